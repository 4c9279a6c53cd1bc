/*
 * Shows a paged list of attendance application notices in selection mode so the user can mark
 * several as read or delete them in one request. init builds the adapter over the shared dataList
 * and requests page 1 with the search parameters from the launching intent. Scrolling to the
 * bottom then requests further pages until the last page the server reported. The adapter keeps
 * chosen ids in listPos, which single taps, checkbox taps and the select-all button fill. The
 * delete and read buttons copy those ids into idsMsg before posting, and a successful batch call
 * sets result 1 and closes the screen.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.AttendanceNoticeParam;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetAttendanceResult;
import com.taltatix.xifang.entity.IdsMsg;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 考勤申请批量操作列表
 */
public class AttendaceOptereActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SwipeMenuListView.MyPullUpListViewCallBack {

	@ViewInject(R.id.im_nonet)
	private ImageView imNoNet;
	@ViewInject(R.id.empty)
	private ImageView empty;
	@ViewInject(R.id.list_msg)
	private SwipeMenuListView listView;
	/**
	 * Created in init over dataList and put into selection mode there, so the paging callback
	 * normally takes its setDataSource branch.
	 */
	private NoticeListAdapter noticeListAdapter;
	@ViewInject(R.id.tv_delete)
	private TextView deletedTv;
	@ViewInject(R.id.tv_reade)
    private TextView readeTv;
	/**
	 * Request body for both batch calls; its ids list is cleared and refilled from the adapter's
	 * selection on every button press.
	 */
	private IdsMsg idsMsg;
    private MsgRequest msgRequest;
	/**
	 * Pagination from the last HTTP 200 page response; before any response both are 0, so a bottom
	 * scroll sees 0 >= 0 and only shows the finish footer.
	 */
	private int totalErrorPage;
	private int currentErrorPage;
	private AttendanceNoticeParam mSearchParam;
	/**
	 * Shared with the adapter; page 1 replaces its contents and later pages append to it.
	 */
	private List<GetAttendanceResult.Data> dataList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_opterlist_layout);
	}

	@Override
	public void init() {
		super.init();
        idsMsg = new IdsMsg();
		idsMsg.ids = new ArrayList<String>();
		right.setText("取消");
		right.setVisibility(View.VISIBLE);
		left.setVisibility(View.VISIBLE);
		back.setVisibility(View.GONE);
        msgRequest = new MsgRequest(mContext);
		// Must run before postAttendanceNotice(1), because that request sends mSearchParam.
		initAnttendaceSeachParam();
		noticeListAdapter =new NoticeListAdapter(mContext,dataList);
		noticeListAdapter.setIsOpter(true);
		listView.setAdapter(noticeListAdapter);
		//考勤消息列表查询
		postAttendanceNotice(1);
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		readeTv.setOnClickListener(this);
		deletedTv.setOnClickListener(this);
		listView.setMyPullUpListViewCallBack(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The label is chosen from the mode before it toggles: from the start, the first tap
			// shows "全不选" and selects every row that has an approve record, and the next tap shows
			// "全选" and clears the selection.
			case R.id.left:
				if (noticeListAdapter!=null) {
					if (noticeListAdapter.getSelectedType()) {
						left.setText("全选");
					}else{
						left.setText("全不选");
					}
					noticeListAdapter.setAllSelectedMode();
					noticeListAdapter.setAllSelected();
				}
				break;
			case R.id.right:
				finish();
				break;
			case R.id.tv_delete:
				// The ids are copied rather than shared, so later taps in the adapter do not
				// change a request that is already built; an empty selection only shows a toast.
				idsMsg.ids.clear();
				idsMsg.ids.addAll(noticeListAdapter.getSelected());
				if (idsMsg.ids.size() == 0) {
					AlertToast("请选择消息");
					return;
				}
				deleteMsgRead();
				break;
			case R.id.tv_reade:
				idsMsg.ids.clear();
				idsMsg.ids.addAll(noticeListAdapter.getSelected());
				if (idsMsg.ids.size() == 0) {
					AlertToast("请选择消息");
					return;
				}
				theMsgRead();
				break;
		}
	}

	/**
	 * 批量已读接口
	 */
	private void theMsgRead(){
		// Sends the selected ids in one mark-as-read call; only HTTP 200 with result code 1000
		// sets result 1 and finishes, and any other response just dismisses the dialog.
		if (msgRequest == null){
			msgRequest = new MsgRequest(mContext);
		}
		showProgressDialog();
		msgRequest.lotReadMsg(idsMsg,BaseEntity.class,new OkHttpCallback<BaseEntity>(){

			@Override
			public void onResponse(HttpResponse<BaseEntity> httpResponse) {
				hideProgressDialog();
				if(httpResponse.response.code() == 200){
					if (httpResponse.result.code == 1000){
						hideProgressDialog();
						setResult(1);
						finish();
					}
				}
			}
			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				AlertToast(getString(R.string.network_error));
				if(e != null){
					String errorMsg = e.getMessage();
				}
			}
		});
	}

	/**
	 * 批量删除接口
	 */
	private void deleteMsgRead(){
		if (msgRequest == null){
			msgRequest = new MsgRequest(mContext);
		}
		showProgressDialog();
		// Same flow as theMsgRead, but the server message is toasted on every HTTP 200, including
		// a success that is about to finish.
		msgRequest.lotDeletdReadMsg(idsMsg,BaseEntity.class,new OkHttpCallback<BaseEntity>(){
			@Override
			public void onResponse(HttpResponse<BaseEntity> httpResponse) {
				hideProgressDialog();
				if(httpResponse.response.code() == 200){
					if (httpResponse.result.code == 1000){
						hideProgressDialog();
						setResult(1);
						finish();
					}
					AlertToast(httpResponse.result.message);
				}
			}
			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				AlertToast(getString(R.string.network_error));
				if(e != null){
					String errorMsg = e.getMessage();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (noticeListAdapter.mDatas!=null){
			// Rows without an approve record are placeholders and cannot be selected by tapping.
			if(noticeListAdapter.mDatas.get(position).approve != null) {
				noticeListAdapter.setSingleSelected(position);
			}
		}
	}

	/**
	 * pager is the 1-based page to fetch; the response decides whether the list is replaced or
	 * extended.
	 */
	private void postAttendanceNotice(int pager){
		if (msgRequest == null){
			msgRequest = new MsgRequest(mContext);
		}
		showProgressDialog();
		msgRequest.postAttendanceMsg(pager,mSearchParam,GetAttendanceResult.class,new OkHttpCallback<GetAttendanceResult>(){

			@Override
			public void onResponse(HttpResponse<GetAttendanceResult> response) {
				hideProgressDialog();
				if (response.response.code() == 200){
					currentErrorPage = response.result.meta.pagination.current_page;
					totalErrorPage =response.result.meta.pagination.total_pages;

					// A returned current_page of 1 means a fresh load, so earlier rows are dropped
					// before the new ones are added.
					if (currentErrorPage == 1){
						dataList.clear();
					}
					dataList.addAll(response.result.data);
					if (noticeListAdapter == null){
						noticeListAdapter =new NoticeListAdapter(mContext,dataList);
						noticeListAdapter.setIsOpter(true);
						listView.setAdapter(noticeListAdapter);
					}else{
						// In select-all mode, the selection is rebuilt from the adapter's rows
						// before the updated list is handed over, so select-all still covers every
						// row with an approve record.
						noticeListAdapter.addAllIds();
						noticeListAdapter.setDataSource(dataList);
					}

					// Shows the empty image when no rows remain and hides the no-network image,
					// which scrollBottomState may have shown.
					if (dataList.size() == 0){
						empty.setVisibility(View.VISIBLE);
						imNoNet.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
					}else{
						empty.setVisibility(View.GONE);
						imNoNet.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				}else{
					AlertToast(getString(R.string.network_error));
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {  hideProgressDialog();
				// The exception text is shown only when it exactly equals that no-network message;
				// any other failure shows the generic network error string.
				Toast.makeText(BMapManager.getContext(), "网络不可用,请检查网络".equals(e.getMessage()) ?
						e.getMessage() : getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 搜索条件的获取
	 */
	private void initAnttendaceSeachParam() {
		// Reads the Serializable extra "param"; when it is absent, mSearchParam stays null and is
		// sent that way.
		mSearchParam = (AttendanceNoticeParam) getIntent().getSerializableExtra("param");
	}

	@Override
	public void scrollBottomState() {
		// Without a connection, only the no-network image is shown and no page is requested.
		if (!OkHttpUtil.checkNet(mContext)) {
			empty.setVisibility(View.GONE);
			imNoNet.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			return;
		}
		// For example, current 2 of total 2 shows the finish footer, while current 1 of total 3
		// resets the footer and requests page 2.
		if (currentErrorPage >= totalErrorPage) {
			listView.setFinishFooter();
		} else {
			listView.setResetFooter();
			postAttendanceNotice(currentErrorPage + 1);
		}
	}
	/**
	 * 适配器
	 */
	class NoticeListAdapter extends BaseListAdapter<GetAttendanceResult.Data> {
		private Context mContext;
		private boolean isOpter = false;
		/**
		 * Holds row ids, not positions, so a selection survives reordering and appending of rows.
		 */
		private List<String> listPos =new ArrayList<>();
		private boolean isClearSelect =false;   //是否清空全选状态
		private boolean isAllSelectedMode =false; //是否选择全部

		public NoticeListAdapter(Context context,List datas) {
			super(context, datas);
			mContext =context;
		}
		@Override
		public int getItemViewType(int position) {
			// Returns 1 for rows whose permission allows deletion, and 0 when deletion is not
			// allowed or the row or its permission is null.
			if (mDatas.get(position) !=null &&mDatas.get(position).permission !=null){
				return mDatas.get(position).permission.if_delete?1:0;
			}
			return 0;
		}

		public void setAllSelectedMode(){
			this.isAllSelectedMode =!this.isAllSelectedMode;
		}

		/**
		 * Has an effect only in select-all mode, where it replaces listPos with the id of every
		 * current row that has an approve record.
		 */
		public void addAllIds(){
			if (isAllSelectedMode){
				listPos.clear();
				for (GetAttendanceResult.Data dataBean:mDatas) {
					if (dataBean.approve != null){
						listPos.add(dataBean.id);
					}
				}
			}
		}

		@Override
		public void updateUI(int position) {
			
		}
		/**
		 * Alternates on isClearSelect: when it is false, every row with an approve record is
		 * selected and the mode is set; when it is true, the list is left empty. The flag flips
		 * after each call, so the button switches between the two.
		 */
		public void setAllSelected(){
			listPos.clear();
			if (!isClearSelect){
				for (GetAttendanceResult.Data dataBean:mDatas) {
					if (dataBean.approve != null){
						listPos.add(dataBean.id);
					}
				}
				isAllSelectedMode =true;
			}
			notifyDataSetChanged();
			//全选和全不选的标识
			isClearSelect		=!isClearSelect;

		}
		public boolean  getSelectedType(){
			return isAllSelectedMode;
		}
		public void setIsOpter(boolean isOpter){
			this.isOpter =isOpter;
		}
		/**
		 * Returns the live selection list, which is why callers copy it before use.
		 */
		public List<String> getSelected(){
			return listPos;
		}
		public void setSingleSelected(int position){
			// Positions outside mDatas and null rows are ignored, and an empty id does not change
			// the selection but still refreshes the list.
			if (position <= mDatas.size() - 1){
				if (mDatas.get(position) == null){
					return;
				}
				String id = mDatas.get(position).id;
				if (!TextUtils.isEmpty(id)){
					if (listPos.contains(id)){
						listPos.remove(id);
					}else{
						listPos.add(id);
					}
				}
				notifyDataSetChanged();
				isAllSelectedMode =false;
				// All-selected means listPos is as large as mDatas. For example, with 3 rows,
				// selecting the third after the first two switches the button to "全不选"; any
				// placeholder row in mDatas keeps this count from being reached.
				if (mDatas.size() == listPos.size()){
					isAllSelectedMode =true;
					left.setText("全不选");
				}else{
					isAllSelectedMode =false;
					left.setText("全选");
				}
				// Any single toggle resyncs the alternation, so the next tap clears when every row
				// is selected and selects everything otherwise.
				isClearSelect =isAllSelectedMode;
			}
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A null approve marks a placeholder row, which is drawn in the else branch without a
			// checkbox.
			GetAttendanceResult.Data.Approve attendance =mDatas.get(position).approve;
			ViewHolder viewHolder;

			// Recycled rows reuse their ViewHolder, so every branch below resets the visibility
			// and text it relies on.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_anttendance_notice2, null);
				x.view().inject(viewHolder,convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (attendance != null){
				viewHolder.llDateFull.setVisibility(View.VISIBLE);
				viewHolder.llDateNull.setVisibility(View.GONE);
				//申请当前状态
				viewHolder.applyCurStatus.setText(attendance.status);
				viewHolder.applyMan.setText(attendance.agent_name);
				viewHolder.applyOrg.setText(attendance.agent_org);
				viewHolder.applyDate.setText(checkedTime(attendance.created_at));
				if (attendance.start_time!=null && !attendance.start_time.equals("")) {
					// Drops everything from the last colon, so a time ending in 08:30:15 is shown
					// ending in 08:30.
					viewHolder.applyTime.setText(attendance.start_time.substring(0,attendance.start_time.lastIndexOf(":")));
				}else{
					viewHolder.applyTime.setText("");
				}

				viewHolder.applyType.setText(attendance.agent_name+"的"+attendance.type);
				// Card-replacement applications show a single time row; other types show the begin
				// and end rows instead.
				if (attendance.type.contains("补卡")) {
					viewHolder.applyLl.setVisibility(View.VISIBLE);
					viewHolder.beginLl.setVisibility(View.GONE);
					viewHolder.endLl.setVisibility(View.GONE);
				}else{
					viewHolder.applyLl.setVisibility(View.GONE);
					viewHolder.beginLl.setVisibility(View.VISIBLE);
					viewHolder.endLl.setVisibility(View.VISIBLE);
					SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					if (attendance.start_time!=null && !attendance.start_time.equals("")) {
						try {
							Date dateStart = formater.parse(attendance.start_time);
							// A start at hour 0 is labelled 上午 (morning), and any other start
							// hour, such as 12:00:00, is labelled 下午 (afternoon).
							if (dateStart.getHours() == 0){
								viewHolder.beginDate.setText(DateUtil.getDateString(dateStart)+" 上午");
							}else{
								viewHolder.beginDate.setText(DateUtil.getDateString(dateStart)+" 下午");
							}
						}catch (ParseException e){
							e.printStackTrace();
						}
					}else{
						viewHolder.beginDate.setText("");
					}
					if (attendance.end_time!=null && !attendance.end_time.equals("")) {
						try {
							Date dateEnd = formater.parse(attendance.end_time);
							// An end at hour 23 is labelled 下午, and any other end hour is labelled
							// 上午.
							if (dateEnd.getHours() == 23){
								viewHolder.endDate.setText(DateUtil.getDateString(dateEnd)+" 下午");
							}else{
								viewHolder.endDate.setText(DateUtil.getDateString(dateEnd)+" 上午");
							}
						}catch (ParseException e){
							e.printStackTrace();
						}
					}else{
						viewHolder.endDate.setText("");
					}
				}

				switch (attendance.status) {
					case "待审批":
						// For pending or in-progress applications, the "需要您审批" suffix appears only
						// when the current user's own status is 待审批.
						if ("待审批".equals(attendance.my_status)) {
							viewHolder.applyType.setText(attendance.agent_name + "的" + attendance.type + "需要您审批");
						}
						viewHolder.applyCurStatus.setTextColor(getResources().getColor(R.color.door_checked));
						break;
					case "已拒绝":
						viewHolder.applyCurStatus.setTextColor(getResources().getColor(R.color.attendance_card));
						break;
					case "已终止":
						viewHolder.applyCurStatus.setTextColor(getResources().getColor(R.color.attendance_card));
						break;
					case "已完结":
						viewHolder.applyCurStatus.setTextColor(getResources().getColor(R.color.schedule_sk));
						break;
					case "审批中":
						if ("待审批".equals(attendance.my_status)) {
							viewHolder.applyType.setText(attendance.agent_name + "的" + attendance.type + "需要您审批");
						}
						viewHolder.applyCurStatus.setTextColor(getResources().getColor(R.color.door_checked));
						break;
				}

				if(!isOpter) {
					//未读状态
					if ("未读".equals(mDatas.get(position).if_read)) {
						viewHolder.ifRead.setVisibility(View.VISIBLE);
					} else {
						viewHolder.ifRead.setVisibility(View.INVISIBLE);
					}
				} else {
					// The listener is set again on each bind so that a recycled checkbox toggles
					// the row now at this position.
					viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setSingleSelected(position);
						}
					});
					viewHolder.ifRead.setVisibility(View.GONE);
					viewHolder.checkBox.setVisibility(View.VISIBLE);
					// The checked state is taken from listPos on every bind, not from the recycled
					// view.
					if(listPos.contains(mDatas.get(position).id)){
						viewHolder.checkBox.setChecked(true);
					}else{
						viewHolder.checkBox.setChecked(false);
					}

				}
			}else{
				// Placeholder rows show the raw created_at text without the same-day formatting.
				viewHolder.applyDate.setText(mDatas.get(position).created_at);
				viewHolder.llDateFull.setVisibility(View.GONE);
				viewHolder.llDateNull.setVisibility(View.VISIBLE);
				viewHolder.applyType.setText("无数据");
				viewHolder.ifRead.setVisibility(View.INVISIBLE);
				viewHolder.checkBox.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder{
			@ViewInject(R.id.apply_man)
			TextView applyMan;
			@ViewInject(R.id.apply_org)
			TextView applyOrg;
			@ViewInject(R.id.apply_date)
			TextView applyDate;
			@ViewInject(R.id.apply_current_status)
			TextView applyCurStatus;
			@ViewInject(R.id.current_checked)
			CheckBox checkBox;
			@ViewInject(R.id.notice_type)
			TextView applyType;
			@ViewInject(R.id.img_if_read)
			ImageView ifRead;
			@ViewInject(R.id.apply_ll)
			LinearLayout applyLl;
			@ViewInject(R.id.apply_time)
			TextView applyTime;
			@ViewInject(R.id.begin_ll)
			LinearLayout beginLl;
			@ViewInject(R.id.bingin_time)
			TextView beginDate;
			@ViewInject(R.id.hint_buka)
			TextView bukaHint;
			@ViewInject(R.id.hint_begin_time)
			TextView beginTimeHint;
			@ViewInject(R.id.end_ll)
			LinearLayout endLl;
			@ViewInject(R.id.end_time)
			TextView endDate;
			@ViewInject(R.id.hint_end_time)
			TextView endTimeHint;
			@ViewInject(R.id.ll_date_full)
			LinearLayout llDateFull;
			@ViewInject(R.id.ll_date_null)
			LinearLayout llDateNull;
		}
	}

	//格式化考勤申请时间
	private String checkedTime(String time){
		// Produces "HH:mm" for a timestamp on today's date and "yyyy-MM-dd" for any other date; if
		// time cannot be parsed, it is returned unchanged.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String applyTime =time;
		// The current time is formatted and parsed with the same pattern, so both dates have the
		// same precision before their fields are compared.
		String nowStr =sdf.format(new Date());
		try {
			Date applyDate = sdf.parse(time);
			Date nowDate = sdf.parse(nowStr);
			// Year, month, day of week and day of month must all match, which means the
			// application falls on today's calendar day.
			if (nowDate.getYear() == applyDate.getYear()
					&&nowDate.getMonth() == applyDate.getMonth()
					&&nowDate.getDay() == applyDate.getDay()
					&&nowDate.getDate() == applyDate.getDate()){
				int hours = applyDate.getHours();
				int minutes = applyDate.getMinutes();
				String hh = "";
				String mm = "";
				// Pads single digits, so 9 hours and 5 minutes become "09:05".
				if (hours >= 0 && hours <= 9) {
					hh = "0" + hours + ":";
				} else {
					hh = hours + ":";
				}
				if (minutes >= 0 && minutes <= 9) {
					mm = "0" + minutes;
				} else {
					mm = minutes + "";
				}
				applyTime = hh + mm;
			}else{
				SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
				applyTime =formater.format(DateUtil.getDate(time));
				LogUtil.i("applyTime",applyTime);
			}
		}catch (ParseException e){
			e.printStackTrace();
		}
		return applyTime;
	}
}
