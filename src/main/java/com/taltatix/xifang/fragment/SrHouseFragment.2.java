package com.taltatix.xifang.fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.AlterAdapter;
import com.taltatix.xifang.adapter.HouseListAdapter33;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter1;
import com.taltatix.xifang.adapter.OptionSingleListAdapter2;
import com.taltatix.xifang.adapter.RangListAdapter;
import com.taltatix.xifang.commons.CommonUtils;
import com.taltatix.xifang.entity.Announcemen;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.entity.HouseSortBean;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.AnnouncementRequest;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.CommunityRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OrganizationRequest;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.SortSelectionDialog;
import com.taltatix.xifang.widget.DragContainerLayout;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenu;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuCreator;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuItem;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 租售页面
 */
public class SrHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack{
	
	//自定义刷新类
	private PullToRefreshLayout swipeRefreshLayout;
	//房源列表适配器
	public HouseListAdapter33 mListAdapter;
	//租售房源数据集合
	private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<GetHouseListResult.HouseInfo>();
	SwipeMenuListView mHouseListView;
	private View mDataContentView;
	private ImageView mEmptyView;
	//页数
	private int mPage = 1;
	//搜索条件
	private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
	//房源搜索
	private HouseRequest mHouseRequest;
	//参数选择
	OptionsDialog mOptionsDialog;
	private ValuePairSelectorDialog mValuePairDialog;
	private NoScrollGridView mPriceGridView;
	private NoScrollGridView mPriceUnitGridView;
	private NoScrollGridView mAreaGridView;
	private NoScrollGridView mRoomRangeGridView;
	//价格搜索条件adapter
	private RangListAdapter mPriceGridAdapter;
	private RangListAdapter mPriceUnitGridAdapter;
	private OptionSingleListAdapter2 mRoomGridAdapter;
	private RangListAdapter mAreaGridAdapter;
	//常用对象
	CommonOptions mCommonOptions;

	private CommonRequest mCommonRequest;
	private CommunityRequest mCommunityRequest;
	private ObjectSingleListAdapter1 mZylpAdapter;
	private SettingNetRequest mSettingNetRequest;
	private CallRequest callRequest;
	private List<String> mSaleStatus;
	
	//无网页面
	private ImageView mNoWifi;
	private String mNumType;
	private TelephonyManager manager;
	private MyPhoneStateListener listener;
	private UserInfo userInfo;
	private boolean is_yz;
	private OrganizationRequest mOrganizationRequest;
	private String mCategory = "租售";
	private String preZylp = "";
	private boolean isFirst = true;
	private ImageView iv_sort;
	List<HouseSortBean> selectionList = new ArrayList<>();
	private SortSelectionDialog selectionDialog;
	private ListView alterList;
	private AnnouncementRequest announcementRequest;
	private CustomDialog.Builder builder;
	private boolean hasGetAnnouncement = false;
	private AlertDialog builder1;
	private AlterAdapter alertAdapter;
	private List<Integer> announcementId = new ArrayList<>();
	
	
	/**
	 * Fills the list from the JSON cached under "sale_house_cache". An adapter is only created
	 * when none exists, so an existing adapter is not handed the cached list here. An empty cache
	 * with no network switches the refresh view to the no-network image; an empty cache with
	 * network does nothing.
	 */
	private void getCachedHouses(){
		String cacheStr = PreferenceUtils.readStrConfig(
				           "sale_house_cache",
				             getContext());
		//若之前已缓存数据则填充缓存数据
		if(!TextUtils.isEmpty(cacheStr)){
			GetHouseListResult cacheData = GsonUtil.jsonToObject(GetHouseListResult.class, cacheStr);
			if(cacheData != null && cacheData.getHouseinfo() != null){
				// mHouseList is replaced by the parsed list, not appended to.
				mHouseList = cacheData.getHouseinfo();
				if(mListAdapter == null){
					mListAdapter = new HouseListAdapter33(getContext(),
							                            cacheData.getHouseinfo(),
							                            mCategory);
					mHouseListView.setAdapter(mListAdapter);
				}
				swipeRefreshLayout.setRefreshView(mHouseListView);
			}
		}else if(!CommonUtils.checkNet(getContext())){
			mNoWifi.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setRefreshView(mNoWifi);
		}
	}
	
	/**
	 * 无网点击重新刷新
	 */
	public void refreshData() {
		// The no-network image is only hidden here, never shown, so without a network it keeps its
		// current visibility.
		if (OkHttpUtil.checkNet(getContext())) {
			mNoWifi.setVisibility(View.GONE);
		}
		// Every refresh restarts at the first page and scrolls back to the top.
		mPage = 1;
		// The first load goes through the org permission check, and any exception from it is
		// swallowed. Later refreshes search directly.
		if(isFirst){
			try {
				GetOrgPermission();
			} catch (Exception e) {
			}
		}else{
			search(true);
		}
		mHouseListView.setSelection(0);

	}
	
	@Override
	protected void init() {
		mNumType = "房源编号";
		manager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		listener = new MyPhoneStateListener();
		userInfo = PreferenceUtils.readObjectConfig("user_info", getContext() , UserInfo.class);
		is_yz = PreferenceUtils.readBoolConfig("yz", getContext(), false);
		mSaleStatus = new ArrayList<>();
		mSaleStatus.add("流通");
		mSearchParam.category = mCategory;
		mSearchParam.saleStatus = new ArrayList<>();
		//租售添加默认流通搜索
		mSearchParam.saleStatus.add("流通");
		mSearchParam.openWay = "open_agent_id";
		mSearchParam.org = "不限";
		mOptionsDialog = new OptionsDialog(getContext());
		mValuePairDialog = new ValuePairSelectorDialog(getContext());
		//常用请求
		mCommonRequest = new CommonRequest(getContext());
		mHouseRequest = new HouseRequest(getContext());
		mSettingNetRequest = new SettingNetRequest(getContext());
		callRequest = new CallRequest(getContext());
		mOrganizationRequest = new OrganizationRequest(getContext());
		mCommunityRequest = new CommunityRequest(getContext());
		//配置未变更时读取缓存的常用对象
		if(!PreferenceUtils.readBoolConfig("if_change_config",
                getContext(), true)){
			mCommonOptions = PreferenceUtils.readObjectConfig("common_option",
									getContext(),
			                        CommonOptions.class);
		}
		mDataContentView = LayoutInflater.from(getContext()).inflate(R.layout.source_content_layout, null);
		mHouseListView = (SwipeMenuListView)mDataContentView.findViewById(R.id.list);
		//底部加载更多
		mHouseListView.initBottomView();
		mEmptyView = (ImageView)mDataContentView.findViewById(R.id.empty);
		final DragContainerLayout dc_layout = (DragContainerLayout)mDataContentView.findViewById(R.id.dc_layout);
		iv_sort = (ImageView)mDataContentView.findViewById(R.id.img_ask_for_leave);
		dc_layout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
			@Override
			public void onClick() {
				// Sorting works only after initOptions has filled selectionList and built
				// selectionDialog. Until then a tap only logs.
				if(selectionList != null && selectionList.size() > 0){
					if(selectionDialog == null){
						LogUtil.e("xxx","2222");
						return;
					}
					selectionDialog.OnClick(new SortSelectionDialog.MyOnClickListener() {
						@Override
						public void select(int position) {
							selectionDialog.dismiss();
							// position indexes selectionList, the same list given to
							// SortSelectionDialog when it was built.
							HouseSortBean houseSortBean = selectionList.get(position);
							mSearchParam.order = houseSortBean.key;
							mSearchParam.direction_x = houseSortBean.value;
							// The chosen key and direction are written before refreshData, which
							// resets to page 1 and reloads with the new order.
							refreshData();
						}
					});
					selectionDialog.show();
				}else{
					LogUtil.e("xxx","111");
				}
			}
		});
		//确定自定义下拉刷新组件中内容区域视图
		mNoWifi = (ImageView)mDataContentView.findViewById(R.id.nowifi);
		swipeRefreshLayout = (PullToRefreshLayout)mDataContentView.findViewById(R.id.refresh_layout);
		// The list is the initial refresh target; getCachedHouses may swap it for the no-network
		// image.
		swipeRefreshLayout.setRefreshView(mHouseListView);
		//创建左滑菜单
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem callItem = new SwipeMenuItem(getContext());
				callItem.setBackground(getResources().getDrawable(R.drawable.bg_slidinggreen));
				// set item width
				callItem.setWidth(DisplayUtil.dip2px(getContext(), 80));
				// set item title
				callItem.setTitle("打电话");
				// set item title fontsize
				callItem.setTitleSize(15);
				// set item title font color
				callItem.setTitleColor(Color.WHITE);
				//set item icon
				callItem.setIcon(R.mipmap.phone_white);
				// add to menu
				menu.addMenuItem(callItem);
				// create "appoint" item
				SwipeMenuItem appointItem = new SwipeMenuItem(getContext());
				appointItem.setBackground(new ColorDrawable(Color.parseColor("#FF7676")));
				// set item width
				appointItem.setWidth(DisplayUtil.dip2px(getContext(), 80));
				// set item title
				appointItem.setTitle("预约");
				// set item title fontsize
				appointItem.setTitleSize(15);
				// set item title font color
				appointItem.setTitleColor(Color.WHITE);
				//set item icon
				appointItem.setIcon(R.mipmap.schedule_white);
				// add to menu
				menu.addMenuItem(appointItem);
			}
		};
		// set creator
		mHouseListView.setMenuCreator(creator);
		//设置滑动方向
		mHouseListView.setSwipeDirection(1);
		initFilterView();
		getAnnouncement();
	}

	private void getAnnouncement(){
		// The flag is set before the request is sent, so this fragment asks for announcements only
		// once, even if that request fails.
		if(hasGetAnnouncement){
			return;
		}
		if(announcementRequest == null && getContext() != null){
			announcementRequest = new AnnouncementRequest(getContext());
		}
		hasGetAnnouncement = true;
		announcementRequest.getAnnouncement(Announcemen.class, new OkHttpCallback<Announcemen>(){

			@Override
			public void onResponse(HttpResponse<Announcemen> httpResponse) {
				// The dialog appears only for a 200 response with at least one view_mobile_alerts
				// entry.
				if(httpResponse.response.code() == 200){
					Announcemen announcemen = httpResponse.result;
					if(announcemen.view_mobile_alerts!=null&&announcemen.view_mobile_alerts.size()>0){
						showAleterDiolog2(announcemen.view_mobile_alerts);
					}
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {

			}
		});
	}
	private void showAleterDiolog2(List<Announcemen.AlterPopup> mDates){
		// Ids are collected before the already-showing check, so ids from a later call are still
		// reported when the open dialog is dismissed. announcementId is never cleared here, so it
		// keeps growing across calls.
		for(Announcemen.AlterPopup announcemnt: mDates){
			announcementId.add(announcemnt.id);
		}
		if( builder1 != null && builder1.isShowing()){
			return;
		}
		// From API 17 a null context aborts the dialog. Below that level the dialog is still
		// built.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() == null){
			return;
		}
		builder1 = new AlertDialog.Builder(getContext(), R.style.AnnouncementDialog).create();
		// show() runs before the window content is set, so the custom pop_alert view replaces the
		// layout the AlertDialog installs when it is shown.
		builder1.show();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_alert, null);
		alterList = (ListView) view.findViewById(R.id.list_alert);
		alertAdapter = new AlterAdapter(mDates, getContext());

		ImageView alterClose = (ImageView)view.findViewById(R.id.iv_alter_close);
		alterList.setAdapter(alertAdapter);
		builder1.getWindow().setContentView(view);
		Window dialogWindow = builder1.getWindow();
		dialogWindow.setGravity(Gravity.TOP);
		dialogWindow.setWindowAnimations(R.style.announceDialogWindowAnim);
		alterClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder1.dismiss();
			}
		});
		builder1.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Every collected id is posted as read on any dismissal, including a tap on the
				// close icon.
				if(announcementId.size() != 0){
					//消息已读状态请求
					closeAnnouncement(announcementId);
				}
			}
		});
	}
	//消息已读状态请求
	private void closeAnnouncement(List<Integer> id){
		if(announcementRequest == null ){
			announcementRequest = new AnnouncementRequest(getContext());
		}
		announcementRequest.postAnnouncement(id, BaseEntity.class, new OkHttpCallback<BaseEntity>(){

			@Override
			public void onResponse(HttpResponse<BaseEntity> httpResponse) {
				// The response code is read but not acted on; a failed read receipt is ignored.
				httpResponse.response.code();
			}

			@Override
			public void onFailure(Call call, IOException e) {
				
			}
		});
	}
	/**
	 * 抓取常用对象
	 */
	private void initOptions(){
		// A missing token is sent as an empty string.
		final String mToken = PreferenceUtils.readStrConfig("token", getContext(), "");
		
		mCommonRequest.getCommonOptions(mToken,
                CommonOptions.class,
                new OkHttpCallback<CommonOptions>() {
					
					@Override
					public void onResponse(HttpResponse<CommonOptions> httpResponse) {
						// The loading dialog is dismissed on both success and failure before
						// anything else runs.
						LoadingDialog.dismissLoadingDialog();
						if(httpResponse.response.code() == 200 ){
							if(httpResponse.result != null){
								if(getContext() != null){
									// Options are cached only while the fragment still has a
									// context, but they are still applied to the in-memory state.
									PreferenceUtils.writeObjectConfig("common_option",
										httpResponse.result, getContext());
								}
								mCommonOptions = httpResponse.result;
								mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade,"万");
								mPriceGridView.setAdapter(mPriceGridAdapter);
								mPriceUnitGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_single,"k");
								mPriceUnitGridView.setAdapter(mPriceUnitGridAdapter);
								mRoomGridAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.room_range);
								mRoomRangeGridView.setAdapter(mRoomGridAdapter);
								mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range,"㎡");
								mAreaGridView.setAdapter(mAreaGridAdapter);

								//排序规则
								List<HouseSortBean> source_order = mCommonOptions.source_order.sale;
								if(source_order != null){
									// addAll appends to whatever selectionList already holds, so
									// each successful call adds the sale sort entries again.
									selectionList.addAll(source_order);
								}
								// If the fragment has lost its activity, the code stops after
								// storing options and sort entries, before touching the filter
								// adapter, the dialog or the search.
								if(getActivity() == null){
									return;
								}
								// The first sale sort entry becomes the default order and
								// direction.
								if(source_order != null && source_order.size() > 0){
									mSearchParam.order = source_order.get(0).key;
									mSearchParam.direction_x = source_order.get(0).value;
								}
								//判断是否主盘总控权限
								if(mCommonOptions.options.main_community_default){
									mZylpAdapter.updateStatusUI(1);
									mSearchParam.main_community_search = mZylpAdapter.getSelectedObject().alias;
									preZylp = mZylpAdapter.getSelectedObject().alias;
								}else{
									mZylpAdapter.updateStatusUI(0);
									mSearchParam.main_community_search = "";
									preZylp = "";
								}
								// The dialog is built only after selectionList has been filled,
								// and the sort click handler depends on it being non-null.
								selectionDialog = new SortSelectionDialog(getActivity(),selectionList).builder();
								// The first search starts only once the default sort and main
								// community filter are in place.
								search(true);
							} else{
								AlertToast(R.string.network_error);
								return;
							}
						}else{
							AlertToast(R.string.network_error);
						}
					}
					@Override
					public void onFailure(Call call, IOException e) {
						LoadingDialog.dismissLoadingDialog();
						AlertToast(R.string.network_error);
					}
				});
	}

}
