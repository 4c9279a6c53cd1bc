/*
 * Shows one schedule entry and lets the user act on it: complete it, mark it invalid with a
 * reason, delete it, or push a reminder to a later time. init reads the schedule id from the
 * intent and, when a network is available, getScheduleDetail fetches the detail; initDetail then
 * fills the views and starts paging through the linked houses with getScheduleDetailHouseList
 * until every page is merged into houseInfoList and handed to the adapter. For 提醒 schedules with a
 * client id, getClientInfo also builds a one-row client list. The requesting flag is cleared only
 * after the last house page arrives, and it gates the complete action for non-提醒 types. Each
 * server action that returns 200 sets result code 7 and finishes the screen.
 */
package com.taltatix.xifang.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.HouseListScheduleAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.ScheduleClientListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ClientButtons;
import com.taltatix.xifang.entity.ClientDetail;
import com.taltatix.xifang.entity.ClientInfo;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GetScheduleDetailHouseList;
import com.taltatix.xifang.entity.GetScheduleDetailResult;
import com.taltatix.xifang.entity.SourceIds;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.wheel.DateTimePickerDialog;
import com.taltatix.xifang.widget.wheel.DateTimePickerRemindDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Most view fields carry the xUtils ViewInject annotation with ids from activity_scheduledetail.
 * The other fields hold request helpers, fetched data and paging state, which the asynchronous
 * callbacks below share.
 */
public class ScheduleDetailActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.callclient)
	private ImageView callclient;
	@ViewInject(R.id.clientStatue)
	private TextView clientStatue;
	@ViewInject(R.id.scheduleStatue)
	private TextView scheduleStatue;
	@ViewInject(R.id.ownerStatue)
	private TextView ownerStatue;
	@ViewInject(R.id.agent)
	private TextView agent;
	@ViewInject(R.id.type)
	private TextView type;
	@ViewInject(R.id.clientname)
	private TextView clientname;
	@ViewInject(R.id.note)
	private TextView note;
	@ViewInject(R.id.wuxiao)
	private TextView wuxiao;
	@ViewInject(R.id.complete)
	private TextView complete;
	@ViewInject(R.id.im_nonet)
	private ImageView imNonet;
	@ViewInject(R.id.createTime)
	private TextView createTime;
	@ViewInject(R.id.isImg)
	ImageView isImg;
	@ViewInject(R.id.houseTitle)
	TextView houseTitle;
	@ViewInject(R.id.housePrice)
	TextView housePrice;
	@ViewInject(R.id.housePriceUnit)
	TextView housePriceUnit;
	@ViewInject(R.id.houseUnitPriceOrArea)
	TextView houseUnitPriceOrArea;
	@ViewInject(R.id.houseDetail)
	TextView houseDetail;
	@ViewInject(R.id.houseAgent)
	TextView houseAgent;
	@ViewInject(R.id.houseTraceDate)
	TextView houseTraceDate;
	@ViewInject(R.id.isKey)
	ImageView isKey;
	@ViewInject(R.id.isIntrust)
	ImageView isIntrust;
	@ViewInject(R.id.isSchoolDistrict)
	ImageView isSchoolDistrict;
	@ViewInject(R.id.isSubway)
	ImageView isSubway;
	@ViewInject(R.id.isSingle)
	ImageView isSingle;
	@ViewInject(R.id.houselist)
	private NoScrollListView houselist;
	@ViewInject(R.id.clientlist)
	private NoScrollListView clientlist;
	@ViewInject(R.id.clientfaqi)
	private TextView clientfaqi;
	/**
	 * Built on the first showPop call and reused after that; hideMobilePop dismisses it while it
	 * is showing.
	 */
	private PopupWindow RemindPopupWindow;
	@ViewInject(R.id.remind_next)
	private TextView remind_next;
	/**
	 * Recreated by selectTime2 on each tap of remind_next.
	 */
	private DateTimePickerRemindDialog dateTimePickerDialog;
	/**
	 * Due time that remindNext sends: either "yyyy-MM-dd HH:mm" for a relative option, or the
	 * picker option exactly as returned.
	 */
	String timess;
	@ViewInject(R.id.delete)
	private TextView delete;
	@ViewInject(R.id.more)
	private ImageView more;
	@ViewInject(R.id.less)
	private ImageView less;
	@ViewInject(R.id.createperson)
	private TextView createperson;
	@ViewInject(R.id.createdate)
	private TextView createdate;
	@ViewInject(R.id.ll_createperson)
	private LinearLayout ll_createperson;
	@ViewInject(R.id.ll_createTime)
	private LinearLayout ll_createTime;
	@ViewInject(R.id.ll_createdate)
	private LinearLayout ll_createdate;
	@ViewInject(R.id.ll_clientStatue)
	private LinearLayout ll_clientStatue;
	@ViewInject(R.id.ll_ownerStatue)
	private LinearLayout ll_ownerStatue;
	@ViewInject(R.id.ll_client)
	private LinearLayout ll_client;
	@ViewInject(R.id.ll_cameraman)
	private LinearLayout ll_cameraman;
	@ViewInject(R.id.txt_cameraman)
	private TextView txt_cameraman;
	@ViewInject(R.id.layout_house)
	LinearLayout houseLayout;
	@ViewInject(R.id.maincontent)
	private ScrollView maincontent;
	/**
	 * Source ids as strings, appended from the schedule's source_ids in initDetail and sent with
	 * every house page request; nothing clears this list.
	 */
	private List<String> idList = new ArrayList<>();
	/**
	 * Copied from the latest house-list response; when totalPage is greater than currentPage, the
	 * next page is requested.
	 */
	private int currentPage;
	private int totalPage;
	private String scheduleID;
	private String createAt;
	private boolean fromNotice;
	/**
	 * Stays true from creation until the last house page has been merged. While it is true,
	 * tapping complete does nothing for non-提醒 schedules, so complete() can rely on the house
	 * adapter and houseInfoList being ready. It also stays true if there are no source ids, a page
	 * fails, or a page does not return 200.
	 */
	private boolean requesting = true;
	private GetScheduleDetailResult.ScheduleDetail mScheduleDetail;
	/**
	 * Gathers houses across all pages; initHouseList and the 实勘 branch of complete() read it only
	 * after paging ends.
	 */
	private List<GetHouseListResult.HouseInfo> houseInfoList = new ArrayList<>();
	private ScheduleClientListAdapter mListAdapter;
	private HouseListScheduleAdapter houseListScheduleAdapter;
	private TrackRequest mTrackRequest;
	private SimpleDateFormat sdf;
	private SimpleDateFormat sdf2;
	private String mTime;
	private DateTimePickerDialog mTimePickerDialog;
	private MobileListAdapter mobileListAdapter;
	/**
	 * True for "DK" schedules. The intent's type extra takes precedence, and initDetail uses the
	 * schedule's own type only when that extra is absent. The value is passed to the house
	 * adapter.
	 */
	private boolean isCheckMode;
	private PopupWindow mobilePopupWindow;
	private List<SourceIds> sourceIdsList;
	private HouseRequest mHouseRequest;
	private GetHouseListResult.HouseInfo mHouseInfo;
	/**
	 * Shared builder: cancleSchedule creates a new dialog from it on each call and stores it in
	 * dialog, which that dialog's own buttons dismiss.
	 */
	private AlertDialog.Builder adb;
	private AlertDialog dialog;
	/**
	 * Rows of the client list; each successful getClientInfo response appends one entry.
	 */
	List<ClientInfo> clientDatas = new ArrayList<>();
	// 客户数据
	private ClientDetail.Data clientDetailData;
	private ClientRequest clientRequest;
	private boolean isPressClientCall;
	private CustomDialog.Builder builder;
	private int position =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheduledetail);
	}

	@Override
	public void init() {
		super.init();
		title.setText("日程详情");
		message.setVisibility(View.VISIBLE);
		// The content stays hidden until a schedule detail arrives, so a skipped or failed fetch
		// leaves it hidden.
		maincontent.setVisibility(View.GONE);
		adb = new AlertDialog.Builder(this);
		scheduleID = getIntent().getStringExtra("schedule_id");
		// A "DK" type extra turns check mode on; any other value, or no extra, turns it off, and
		// initDetail may then set it from the fetched schedule.
		if ("DK".equals(getIntent().getStringExtra("type"))){
			isCheckMode = true;
		}else{
			isCheckMode = false;
		}
		createAt = getIntent().getStringExtra("create_time");
		fromNotice = getIntent().getBooleanExtra("fromNotice", false);
		mTrackRequest = new TrackRequest(mContext);
		mHouseRequest = new HouseRequest(mContext);
		clientRequest = new ClientRequest(mContext);

		// Without a network only the no-network image is shown; nothing is fetched and
		// mScheduleDetail stays null.
		if (OkHttpUtil.checkNet(mContext)) {
			getScheduleDetail();
		} else {
			imNonet.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void registerEvents() {
		back.setOnClickListener(this);
		message.setOnClickListener(this);
		complete.setOnClickListener(this);
		remind_next.setOnClickListener(this);
		wuxiao.setOnClickListener(this);
		delete.setOnClickListener(this);
		// The call button is hidden here and gets no click listener.
		callclient.setVisibility(View.GONE);
		more.setOnClickListener(this);
		less.setOnClickListener(this);
		// A view holds a single click listener, so this one replaces the activity listener set
		// above for back. When the screen was opened from a notice, back goes to ScheduleActivity2
		// and finishes; otherwise it behaves as a normal back press.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fromNotice) {
					goActivity(ScheduleActivity2.class);
					finish();
				} else {
					onBackPressed();
				}
			}
		});
	}

	/**
	 * 初始化日程详情
	 */
	private void initDetail() {
		// Called from the detail callback; with no detail there is nothing to show.
		if (mScheduleDetail == null) {
			return ;
		}
		// The fetched schedule decides check mode only when the intent carried no type, so a type
		// supplied by the caller always wins.
		if (getIntent().getStringExtra("type")==null){
			if ("DK".equals(mScheduleDetail.type)){
				isCheckMode = true;
			}else{
				isCheckMode = false;
			}
		}
		// With the if_survey preference on, an SK schedule's complete button is relabelled.
		// complete() then sends 实勘 schedules to InsertMeasureTrackActivity1 instead of
		// MeasureTrackActivity.
		if(PreferenceUtils.readBoolConfig("if_survey", this,false)){
			if(TextUtils.equals(mScheduleDetail.type,"SK"))
			complete.setText("确认并录入实勘");
		}
		// Source ids are turned into strings and page 1 is requested; further pages are chained
		// from the response callback.
		sourceIdsList = mScheduleDetail.source_ids;
		// 收集房源id后获取房源列表
		for (SourceIds sourceIds : sourceIdsList) {
			idList.add("" + sourceIds.source_id);
		}
		getScheduleDetailHouseList(1);

		// Client data is loaded only for 提醒 schedules that carry a non-empty client id.
		if (!TextUtils.isEmpty(mScheduleDetail.client_id)) {
			if (TextUtils.equals("提醒",mScheduleDetail.type_name)){
				initClientData();
			}
		}
		// The photographer row appears only when the location setting is "zhongzhu" and the
		// schedule is 实勘.
		if(TextUtils.equals(PreferenceUtils.readStrConfig("location",mContext),"zhongzhu")&&mScheduleDetail.type_name.equals("实勘")){
			//显示摄影信息
			ll_cameraman.setVisibility(View.VISIBLE);
			txt_cameraman.setText(mScheduleDetail.photographer_org);
		}
		agent.setText(mScheduleDetail.agent);
		type.setText(mScheduleDetail.type_name);
		scheduleStatue.setText(mScheduleDetail.status);
		clientStatue.setText(mScheduleDetail.client.client_status);
		ownerStatue.setText(mScheduleDetail.owner.owner_status);
		createTime.setText(createAt);
		// 实勘 schedules hide both client rows.
		if (mScheduleDetail.type_name != null) {
			if (mScheduleDetail.type_name.equals("实勘")) {
				ll_client.setVisibility(View.GONE);
				ll_clientStatue.setVisibility(View.GONE);
			}
		}
		ll_client.setOnClickListener(this);
		// Button visibility first follows the server flags. The type and status checks below may
		// hide these buttons again, so this order must be kept.
		if (mScheduleDetail.show_invalid_button) {
			wuxiao.setVisibility(View.VISIBLE);
		} else {
			wuxiao.setVisibility(View.GONE);
		}
		if (mScheduleDetail.show_complete_button) {
			complete.setVisibility(View.VISIBLE);
		} else {
			complete.setVisibility(View.GONE);
		}
		// 提醒 schedules swap the client, owner and create-time rows for creator rows and never show
		// the invalid button. remind_next is shown for 进行中; for 已完成 it is hidden together with
		// complete. Any other status leaves remind_next as the layout set it.
		if (TextUtils.equals("提醒",mScheduleDetail.type_name)){
			complete.setText("完成");
			ll_client.setVisibility(View.GONE);
			ll_clientStatue.setVisibility(View.GONE);
			ll_ownerStatue.setVisibility(View.GONE);
			ll_createTime.setVisibility(View.GONE);
			ll_createperson.setVisibility(View.VISIBLE);
			ll_createdate.setVisibility(View.VISIBLE);
			wuxiao.setVisibility(View.GONE);
			createperson.setText(mScheduleDetail.creator);
			createdate.setText(mScheduleDetail.created_at);
			if (TextUtils.equals("已完成",mScheduleDetail.status)){
				remind_next.setVisibility(View.GONE);
				complete.setVisibility(View.GONE);
			}else if(TextUtils.equals("进行中",mScheduleDetail.status)){
				remind_next.setVisibility(View.VISIBLE);
			}
		}else {
			remind_next.setVisibility(View.GONE);

			if (TextUtils.equals("已完成",mScheduleDetail.status)){
				complete.setVisibility(View.GONE);
				wuxiao.setVisibility(View.GONE);
			} else if (TextUtils.equals("无效",mScheduleDetail.status)){
				complete.setVisibility(View.GONE);
				wuxiao.setVisibility(View.GONE);
			}
		}

		// The delete button follows the same server flag as the invalid button, but the status
		// checks above do not hide it.
		if (mScheduleDetail.show_invalid_button) {
			delete.setVisibility(View.VISIBLE);
		} else {
			delete.setVisibility(View.GONE);
		}

		// Without permission the name is masked as "***". With permission, an empty name leaves
		// the text view unchanged.
		if(!mScheduleDetail.if_view_client_name){
			clientname.setText("***");
		} else{
			if (!TextUtils.isEmpty(mScheduleDetail.client.client_name)) {
				clientname.setText(
						TextUtils.isEmpty(mScheduleDetail.client.client_name) ? ""
								: mScheduleDetail.client.client_name);
			}
		}
		note.setText(
				TextUtils.isEmpty(mScheduleDetail.description) ? "暂无描述内容" : mScheduleDetail.description);
		// When the description runs past three lines, it is clamped to three and the more arrow is
		// shown; onClick toggles between 3 and 100 lines.
		if (note.getLineCount() > 3) {
			note.setMaxLines(3);
			more.setVisibility(View.VISIBLE);
			less.setVisibility(View.GONE);
		} else {
			more.setVisibility(View.GONE);
			less.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the client and makes every row open ClientDetailActivity1 for the schedule's
	 * client_id. That id must be a decimal integer string, because Integer.parseInt throws
	 * NumberFormatException otherwise.
	 */
	private void initClientData() {
		getClientInfo();
		clientlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ScheduleDetailActivity.this,ClientDetailActivity1.class);
				intent.putExtra("id",Integer.parseInt(mScheduleDetail.client_id));
				startActivity(intent);
			}
		});
	}

	// 获取客户信息
	private void getClientInfo() {
		showProgressDialog();
		// The same parseInt rule applies here; the progress dialog is hidden in both callbacks.
		clientRequest.getClientDetail(Integer.parseInt(mScheduleDetail.client_id), ClientDetail.class, new OkHttpCallback<ClientDetail>() {
			@Override
			public void onResponse(HttpResponse<ClientDetail> httpResponse) {
				hideProgressDialog();
				// checkCode judges the response body before the HTTP status is read. If it rejects
				// the body, the content visibility is left as it was.
				if (!OkHttpUtil.checkCode(httpResponse.result, mContext))
					return;
				if (httpResponse.response.code() == 200) {
					clientDetailData = httpResponse.result.data;
					// The content is shown as soon as the status is 200, even when data is null
					// and no row is added.
					maincontent.setVisibility(View.VISIBLE);
					if (clientDetailData != null) {
						// Flattens the client detail into one ClientInfo in the shape that
						// ScheduleClientListAdapter reads.
						ClientInfo clientInfo = new ClientInfo();
						clientInfo.buttons = new ClientButtons();
						clientInfo.buttons.if_view_client_name = clientDetailData.permissions.if_view_client_name;
						clientInfo.name = clientDetailData.name;
						clientInfo.type = clientDetailData.type;
						clientInfo.priceRange  = new ClientInfo.PriceRange();
						clientInfo.priceRange.f = clientDetailData.price_range.f;
						clientInfo.priceRange.t = clientDetailData.price_range.t;
						clientInfo.rent_price_range  = new ClientInfo.RentPriceRange();
						clientInfo.rent_price_range.f = clientDetailData.price_range.f;
						clientInfo.rent_price_range.t = clientDetailData.price_range.t;
						clientInfo.archsqureRange  = new ClientInfo.ArchsqureRange();
						clientInfo.archsqureRange.f = clientDetailData.archsqure_range.f;
						clientInfo.archsqureRange.t = clientDetailData.archsqure_range.t;

						// Ranges are appended in the order 室, 厅, 厨, 卫, 阳台. Both bounds give "f~t"
						// plus the unit; only the upper bound gives t plus 以下; only the lower
						// bound gives f plus 以上 (followed by two spaces for every part except 室);
						// neither bound adds nothing. Example: r.f="2", r.t="3", t.t="2" gives
						// "2~3室2厅以下".
						String title = "";
						if (clientDetailData.structure != null && clientDetailData.structure.r != null) {
							if (!TextUtils.isEmpty(clientDetailData.structure.r.f) && !TextUtils.isEmpty(clientDetailData.structure.r.t)) {
								title = title + clientDetailData.structure.r.f + "~" + clientDetailData.structure.r.t + "室";
							}else if (TextUtils.isEmpty(clientDetailData.structure.r.f) && !TextUtils.isEmpty(clientDetailData.structure.r.t)){
								title = title + clientDetailData.structure.r.t + "室以下";
							}else if (!TextUtils.isEmpty(clientDetailData.structure.r.f) && TextUtils.isEmpty(clientDetailData.structure.r.t)){
								title = title + clientDetailData.structure.r.f + "室以上";
							}
						}
						if (clientDetailData.structure != null && clientDetailData.structure.t != null) {
							if (!TextUtils.isEmpty(clientDetailData.structure.t.f) && !TextUtils.isEmpty(clientDetailData.structure.t.t)) {
								title = title + clientDetailData.structure.t.f + "~" + clientDetailData.structure.t.t + "厅";
							}else if (TextUtils.isEmpty(clientDetailData.structure.t.f) && !TextUtils.isEmpty(clientDetailData.structure.t.t)){
								title = title + clientDetailData.structure.t.t + "厅以下";
							}else if (!TextUtils.isEmpty(clientDetailData.structure.t.f) && TextUtils.isEmpty(clientDetailData.structure.t.t)){
								title = title + clientDetailData.structure.t.f + "厅以上" + "  ";
							}
						}
						if (clientDetailData.structure != null && clientDetailData.structure.c != null) {
							if (!TextUtils.isEmpty(clientDetailData.structure.c.f) && !TextUtils.isEmpty(clientDetailData.structure.c.t)) {
								title = title + clientDetailData.structure.c.f + "~" + clientDetailData.structure.c.t + "厨";
							}else if (TextUtils.isEmpty(clientDetailData.structure.c.f) && !TextUtils.isEmpty(clientDetailData.structure.c.t)){
								title = title + clientDetailData.structure.c.t + "厨以下";
							}else if (!TextUtils.isEmpty(clientDetailData.structure.c.f) && TextUtils.isEmpty(clientDetailData.structure.c.t)){
								title = title + clientDetailData.structure.c.f + "厨以上" + "  ";
							}
						}
						if (clientDetailData.structure != null && clientDetailData.structure.w != null) {
							if (!TextUtils.isEmpty(clientDetailData.structure.w.f) && !TextUtils.isEmpty(clientDetailData.structure.w.t)) {
								title = title + clientDetailData.structure.w.f + "~" + clientDetailData.structure.w.t + "卫";
							}else if (TextUtils.isEmpty(clientDetailData.structure.w.f) && !TextUtils.isEmpty(clientDetailData.structure.w.t)){
								title = title + clientDetailData.structure.w.t + "卫以下";
							}else if (!TextUtils.isEmpty(clientDetailData.structure.w.f) && TextUtils.isEmpty(clientDetailData.structure.w.t)){
								title = title + clientDetailData.structure.w.f + "卫以上" + "  ";
							}
						}
						if (clientDetailData.structure != null && clientDetailData.structure.y != null) {
							if (!TextUtils.isEmpty(clientDetailData.structure.y.f) && !TextUtils.isEmpty(clientDetailData.structure.y.t)) {
								title = title + clientDetailData.structure.y.f + "~" + clientDetailData.structure.y.t + "阳台";
							}else if(TextUtils.isEmpty(clientDetailData.structure.y.f) && !TextUtils.isEmpty(clientDetailData.structure.y.t)){
								title = title + clientDetailData.structure.y.t + "阳台以下";
							}else if(!TextUtils.isEmpty(clientDetailData.structure.y.f) && TextUtils.isEmpty(clientDetailData.structure.y.t)){
								title = title + clientDetailData.structure.y.f + "阳台以上" + "  ";
							}
						}
						clientInfo.title = title;
						// The due time comes from the schedule, not from the client detail.
						clientInfo.due_at = mScheduleDetail.due_at;
						clientInfo.protector_name = clientDetailData.protector_name;
						clientInfo.district = clientDetailData.district;
						clientInfo.priceUnit = clientDetailData.price_unit;
						clientInfo.archsqureRange  = new ClientInfo.ArchsqureRange();
						clientInfo.archsqureRange.f = clientDetailData.archsqure_range.f;
						clientInfo.archsqureRange.t = clientDetailData.archsqure_range.t;
						// Each successful response adds one row and rebuilds the adapter over the
						// whole clientDatas list.
						clientDatas.add(clientInfo);
						mListAdapter = new ScheduleClientListAdapter(ScheduleDetailActivity.this, clientDatas, "");
						clientlist.setAdapter(mListAdapter);
					}
				} else {
					AlertToast(getString(R.string.network_error));
					maincontent.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				// The exception message is shown as-is only when it equals the no-network text;
				// any other IOException shows the generic network_error string.
				String message = "网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error);
				AlertToast(message);
				maincontent.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.remind_next:
			selectTime2();
			break;
		case R.id.delete:
			showDelete();
			break;
		// Returns without navigating when the detail or its client part is missing.
		case R.id.ll_client:
			if(mScheduleDetail==null||mScheduleDetail.client==null)return;
			startActivity(new Intent(ScheduleDetailActivity.this, ClientDetailActivity1.class)
					.putExtra("id", mScheduleDetail.client.client_id));
			break;
		case R.id.more:
			// 100 lines serves as the expanded state; less restores the three-line clamp.
			note.setMaxLines(100);
			more.setVisibility(View.GONE);
			less.setVisibility(View.VISIBLE);
			break;
		case R.id.less:
			note.setMaxLines(3);
			more.setVisibility(View.VISIBLE);
			less.setVisibility(View.GONE);
			break;
		case R.id.callclient:
			isPressClientCall = true;
			break;
		case R.id.message:
			goActivity(MsgActivity.class);
			break;
		// 提醒 schedules complete at once because they need no house data. Other types are ignored
		// until paging has finished and requesting is false, since complete() reads the house
		// adapter and list.
		case R.id.complete:
			if (TextUtils.equals("提醒",mScheduleDetail.type_name)){
				complete();
			}else{
				if(requesting){
					return;
				}
				complete();
			}
			break;
		case R.id.wuxiao:
			cancleSchedule();
			break;
		default:
			break;
		}
	}

	/**
	 * 删除
	 */
	private void showDelete(){

			// Confirmation dialog. Both buttons dismiss it first, and only the positive button
			// calls deleteSchedule.
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setMessage("您确定删除？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					deleteSchedule();
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
	}

	private void deleteSchedule() {
		// On 200 this sets result code 7 and finishes; any other status keeps the screen open,
		// shows the network error and logs the code and message.
		mTrackRequest.deleteSchedule(mScheduleDetail.id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
			@Override
			public void onResponse(HttpResponse<BaseEntity> httpResponse) {
				hideProgressDialog();
				if (httpResponse.response.code()==200){
					AlertToast("删除日程成功");
					setResult(7);
					finish();
				}else{
					AlertToast(getString(R.string.network_error));
					LogUtil.d("devuser","onError:"+httpResponse.response.code()+httpResponse.response.message());
				}
			}
			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				String message = "网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error);
				AlertToast(message);
				LogUtil.d("devuser","onFailure:" + e.getMessage());
			}
		});
	}

	/**
	 * Builds the popup on the first call only; later calls reuse it. It is focusable, has a
	 * background drawable, and animates with the AnimationPop style.
	 */
	private void showPop() {
		if (RemindPopupWindow == null) {
			View view = View.inflate(this, R.layout.popuwimdow_remind, null);
			RemindPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideMobilePop();
				}
			};

			RemindPopupWindow.setAnimationStyle(R.style.AnimationPop);
			RemindPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			RemindPopupWindow.setFocusable(true);
		}
	}

	/**
	 * Does nothing when the popup was never built or is not showing.
	 */
	private void hideMobilePop() {
		if (null != RemindPopupWindow && RemindPopupWindow.isShowing()) {
			RemindPopupWindow.dismiss();
		}
	}

	/**
	 * A new picker is built on every call, and the chosen option string goes straight to
	 * remindNext.
	 */
	private void selectTime2() {
		dateTimePickerDialog = new DateTimePickerRemindDialog(mContext);
		dateTimePickerDialog.show();
		dateTimePickerDialog.setSelectListener(new DateTimePickerRemindDialog.OnSelectListener() {
			@Override
			public void onSelect(String option) {
				remindNext(option);
				System.out.println("==ss" + option);
			}
		});
	}

	/**
	 * 继续提醒
	 * @param time
	 */
	private void remindNext(String time) {
		// Each relative option adds a fixed offset to the current time. For example, "30分钟后" adds
		// 30*60*1000 = 1,800,000 ms, and the sum is formatted as "yyyy-MM-dd HH:mm". The int
		// products stay below Integer.MAX_VALUE (the largest, 3*60*60*1000, is 10,800,000) before
		// being added to the long.
		long curretntTime = System.currentTimeMillis();

		if (TextUtils.equals("5分钟后", time)){
			curretntTime = curretntTime+5*60*1000;
		}
		if (TextUtils.equals("10分钟后", time)){
			curretntTime = curretntTime+10*60*1000;
		}
		if (TextUtils.equals("30分钟后", time)){
			curretntTime = curretntTime+30*60*1000;
		}
		if (TextUtils.equals("1小时后", time)){
			curretntTime = curretntTime+60*60*1000;
		}
		if (TextUtils.equals("2小时后", time)){
			curretntTime = curretntTime+2*60*60*1000;
		}
		if (TextUtils.equals("3小时后", time)){
			curretntTime = curretntTime+3*60*60*1000;
		}
		// Any option containing 后 is formatted from curretntTime, so such an option that matched
		// none of the checks above sends the current time. Options without 后 are sent exactly as
		// the picker returned them.
		if (time.contains("后")){
			Date date = new Date(curretntTime);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			timess=dateFormat.format(date);
		}else{
			timess=time;
		}

			showProgressDialog();
			// On 200 this sets result code 7 and finishes; on another status the screen stays open
			// and the code is logged.
			mTrackRequest.continueSchedule(timess,mScheduleDetail.id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
				@Override
				public void onResponse(HttpResponse<BaseEntity> httpResponse) {
					hideProgressDialog();
					if (httpResponse.response.code()==200){
						AlertToast("继续提醒成功");
						setResult(7);
						finish();
					}else{
						AlertToast(getString(R.string.network_error));
						LogUtil.d("devuser","onError:"+httpResponse.response.code()+httpResponse.response.message());
					}
				}
				@Override
				public void onFailure(Call call, IOException e) {
					hideProgressDialog();
					String message = "网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error);
					AlertToast(message);
					LogUtil.d("devuser","onFailure:" + e.getMessage());
				}
			});


	}

	private void selectTime() {
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The 10L forces long arithmetic: 10*365 days is 315,360,000,000 ms, which would overflow
		// an int. The picker range runs from now to now plus that span.
		long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
		TimePickerDialog mDialogAll = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
			@Override
			public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
				// Formats the picked moment with sdf and stores it in mTime.
				mTime = sdf.format(new Date(millseconds));
			}
		}).setCancelStringId("取消").setSureStringId("确定").setYearText("年").setMonthText("月").setDayText("日")
				.setHourText("时").setMinuteText("分").setCyclic(false).setMinMillseconds(System.currentTimeMillis())
				.setMaxMillseconds(System.currentTimeMillis() + tenYears).setCurrentMillseconds(System.currentTimeMillis())
				.setThemeColor(getResources().getColor(R.color.apptheme)).setType(Type.ALL)
				.setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
				.setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
				.setWheelItemTextSize(16).build();

		mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
	}

	/**
	 * 跳转完成
	 */
	private void complete() {
		// schedule_id goes into the bundle for every type; each branch then adds the extras its
		// target screen reads.
		Bundle bundle = new Bundle();
		bundle.putInt("schedule_id", mScheduleDetail.id);

		if ("带看".equals(mScheduleDetail.type_name)) {
			// 带看 needs at least one checked house. The adapter exists here because onClick lets
			// this branch run only after paging has ended.
			if (houseListScheduleAdapter.getCheckedHouseInfo() == null||houseListScheduleAdapter.getCheckedHouseInfo().size()==0) {
				AlertToast("请选择添加跟进房源");
				return;
			}

			bundle.putString("type", "DK");
			bundle.putString("clientId", "" + mScheduleDetail.client.client_id);
			bundle.putString("clientUuid", mScheduleDetail.client.client_uuid);
			bundle.putString("clientName", mScheduleDetail.client.client_name);
			bundle.putString("clientGender", mScheduleDetail.client.client_gender);
			bundle.putString("category", mScheduleDetail.client.category);
			bundle.putBoolean("if_view_client_name",mScheduleDetail.if_view_client_name);
			bundle.putInt("schedule_id", mScheduleDetail.id);
			bundle.putInt("flag", 1);
			// The cast requires the adapter to return an ArrayList of Parcelable houses; any other
			// List type throws ClassCastException.
			bundle.putParcelableArrayList("houselist",
					(ArrayList<? extends Parcelable>) houseListScheduleAdapter.getCheckedHouseInfo());
			startActivity(new Intent(this, LookHouseActivity.class).putExtra("bundle", bundle));
		} else if ("实勘".equals(mScheduleDetail.type_name)) {
			// With if_survey on, a non-empty survey_message is shown instead, and the measure
			// screen is not opened.
			if(PreferenceUtils.readBoolConfig("if_survey", this,false)){
				//跳转到实勘录入
				//当有测量状态时，提示
				if(!TextUtils.isEmpty(mScheduleDetail.survey_message)){
					AlertToast(mScheduleDetail.survey_message);
					return;
				}
				// Only the first loaded house is used, so houseInfoList must not be empty here.
				GetHouseListResult.HouseInfo houseInfo = houseInfoList.get(0);
				bundle.putString("houseId", "" + houseInfo.getId());
				bundle.putString("houseUuid", houseInfo.getUuid());
				bundle.putString("community_id", "" + houseInfo.communityId);
				// 小区房源类型
				bundle.putString("category", houseInfo.category);
				bundle.putString("type", "SK");
				// 小区类型（商用，住宅）
				bundle.putString("community_type", houseInfo.communityType);
				bundle.putString("room", houseInfo.room);
				bundle.putString("hall", houseInfo.hall);
				bundle.putString("toilet", houseInfo.toilet);
				bundle.putString("balcony", houseInfo.balcony);
				bundle.putString("kitchen", houseInfo.kitchen);
				startActivity(new Intent(this, InsertMeasureTrackActivity1.class).putExtra("bundle", bundle));
			}else{
				GetHouseListResult.HouseInfo houseInfo = houseInfoList.get(0);
				bundle.putString("houseId", "" + houseInfo.getId());
				bundle.putString("houseUuid", houseInfo.getUuid());
				bundle.putString("community_id", "" + houseInfo.communityId);
				// 小区房源类型
				bundle.putString("category", houseInfo.category);
				bundle.putString("type", "SK");
				// 小区类型（商用，住宅）
				bundle.putString("community_type", houseInfo.communityType);
				bundle.putString("room", houseInfo.room);
				bundle.putString("hall", houseInfo.hall);
				bundle.putString("toilet", houseInfo.toilet);
				bundle.putString("balcony", houseInfo.balcony);
				bundle.putString("kitchen", houseInfo.kitchen);
				startActivity(new Intent(this, MeasureTrackActivity.class).putExtra("bundle", bundle));
			}
		} else if ("提醒".equals(mScheduleDetail.type_name)){
			// 提醒 is completed on the server directly rather than by opening a follow-up screen.
			txComplete();
		}
		// Runs after every branch that did not return early, including those that only opened
		// another screen; this activity stays open in those cases.
		setResult(7);
	}

	private void txComplete() {
		showProgressDialog();
		// On 200 this sets result code 7 and finishes; otherwise the screen stays open and the
		// code and message are logged.
		mTrackRequest.completeSchedule(mScheduleDetail.id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
			@Override
			public void onResponse(HttpResponse<BaseEntity> httpResponse) {
				hideProgressDialog();
				if (httpResponse.response.code()==200){
					AlertToast("完成日程成功");
					setResult(7);
					finish();
				}else{
					AlertToast(getString(R.string.network_error));
					LogUtil.d("devuser","onError:"+httpResponse.response.code()+httpResponse.response.message());
				}
			}
			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				String message = "网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error);
				AlertToast(message);
				LogUtil.d("devuser","onFailure:" + e.getMessage());
			}
		});
	}

	/**
	 * 无效按钮
	 */
	private void cancleSchedule() {
		View dialogview = View.inflate(ScheduleDetailActivity.this, R.layout.dialog_wuxiao, null);
		EditText content = (EditText) dialogview.findViewById(R.id.reason);
		TextView ok = (TextView) dialogview.findViewById(R.id.positiveButton);
		TextView cancle = (TextView) dialogview.findViewById(R.id.negativeButton);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String input = content.getText().toString().trim();
				// At least 10 characters are required after trimming. For example, "  too short "
				// trims to 9 characters and is rejected with a toast while the dialog stays open.
				if (input.length() < 10) {
					AlertToast("请输入至少于10个字的原因");
				} else {
					// dialog is the field assigned below; by the time a button can be tapped,
					// show() has run and the field holds the dialog from this call.
					dialog.dismiss();
					showProgressDialog();
					// The trimmed reason is sent with the schedule id; on 200 result code 7 is set
					// and the screen finishes.
					mTrackRequest.cancleSchedule(input,mScheduleDetail.id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
						@Override
						public void onResponse(HttpResponse<BaseEntity> httpResponse) {
							hideProgressDialog();
							if (httpResponse.response.code()==200){
								AlertToast("取消预约成功");
								setResult(7);
								finish();
							}else{
								AlertToast(getString(R.string.network_error));
								LogUtil.d("devuser","onError:"+httpResponse.response.code()+httpResponse.response.message());
							}
						}
						@Override
						public void onFailure(Call call, IOException e) {
							hideProgressDialog();
							String message = "网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error);
							AlertToast(message);
							LogUtil.d("devuser","onFailure:" + e.getMessage());
						}
					});
				}
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// A new dialog is created from the shared builder on each call and replaces the field
		// before it is shown.
		dialog = adb.create();
		dialog.setView(dialogview);// 自定义dialog
		dialog.show();
	}

	/**
	 * 弹出框关闭监听
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			DisplayUtil.setBackgroundAlpha((Activity) mContext, 1f);
		}

	}

	/**
	 * 获取日程详情
	 */
	private void getScheduleDetail() {
		// With no id nothing is requested, and the content stays hidden.
		if (TextUtils.isEmpty(scheduleID))
			return;
		showProgressDialog();
		mTrackRequest.getScheduleDetail(scheduleID, GetScheduleDetailResult.class,
				new OkHttpCallback<GetScheduleDetailResult>() {
					@Override
					public void onResponse(HttpResponse<GetScheduleDetailResult> httpResponse) {
						hideProgressDialog();
						// When checkCode rejects the body, the callback returns with the content
						// still hidden.
						if (!OkHttpUtil.checkCode(httpResponse.result, mContext))
							return;
						if (httpResponse.response.code() == 200) {
							maincontent.setVisibility(View.VISIBLE);
							// mScheduleDetail must be set before initDetail runs, because
							// initDetail returns at once on null.
							mScheduleDetail = httpResponse.result.scheduleDetail;
							initDetail();
						} else {
							maincontent.setVisibility(View.GONE);
							AlertToast(getString(R.string.network_error));
							LogUtil.d("devuser", "onError: "+ httpResponse.response.code());
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						hideProgressDialog();
						maincontent.setVisibility(View.GONE);
						String message = "网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error);
						AlertToast(message);
						LogUtil.d("devuser", "onFailure: " + e.getMessage());
					}
				});
	}

	/**
	 * 获取日程房源列表
	 */
	private void getScheduleDetailHouseList(int page) {
		// There is nothing to page without an id or source ids; requesting then stays true.
		if (TextUtils.isEmpty(scheduleID) || idList.size() == 0)
			return;
		mTrackRequest.getScheduleDetailHouseList(scheduleID,page,idList, GetScheduleDetailHouseList.class, new OkHttpCallback<GetScheduleDetailHouseList>() {
			@Override
			public void onResponse(HttpResponse<GetScheduleDetailHouseList> httpResponse) {
				if (!OkHttpUtil.checkCode(httpResponse.result, mContext))
					return;
				if (httpResponse.response.code() == 200) {
					// Pages are chained: each response's currentPage picks the next request. For
					// example, with totalPages 3 the requests go to pages 1, 2 and 3, and only the
					// third response calls initHouseList with all three pages merged.
					currentPage = httpResponse.result.meta.pagination.currentPage;
					totalPage = httpResponse.result.meta.pagination.totalPages;
					LogUtil.d("devuser", "currentPage:  " + currentPage + "  totalPage:  " + totalPage);
					houseInfoList.addAll(httpResponse.result.data);
					if (totalPage > currentPage) {
						getScheduleDetailHouseList(currentPage +1);
					} else{
						requesting = false;
						initHouseList(houseInfoList);
					}
				}
			}

			// A failed page stops the paging. The houses loaded so far are not shown, and
			// requesting stays true.
			@Override
			public void onFailure(Call call, IOException e) {
				System.out.println("======llll");
			}
		});
	}

	/**
	 * Called once after the last page; builds the adapter with the schedule's due time, type, id,
	 * source ids, check mode and change flag.
	 */
	private void initHouseList(List<GetHouseListResult.HouseInfo> houseInfoList) {
		if (houseInfoList != null) {
			houseListScheduleAdapter = new HouseListScheduleAdapter(mScheduleDetail.due_at,
					mScheduleDetail.type_name, mContext, scheduleID, houseInfoList,
					sourceIdsList, isCheckMode, mScheduleDetail.if_show_change);
			houselist.setAdapter(houseListScheduleAdapter);
		}


	}


}
