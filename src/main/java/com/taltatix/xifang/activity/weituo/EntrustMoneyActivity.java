/*
 * Shows a paged, pull-to-refresh list of entrust records under a three-tab drop-down filter:
 * signing status, approval status, and a "more" panel of grids, number and date fields, and org
 * and agent pickers. init builds the filter views and starts loading the option lists. The first
 * window focus starts a refresh. Until organisation permissions have loaded, a refresh fetches
 * them first; they set which pickers show and the default org or agent scope, and then page 1 is
 * loaded. Every filter choice writes into the one shared mSearchParam that each list request
 * sends, and scrolling to the bottom loads the next page until the last one.
 */
package com.taltatix.xifang.activity.weituo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.DepartmentActivity;
import com.taltatix.xifang.activity.DepartmentAgentActivity;
import com.taltatix.xifang.adapter.EntrustMoneyAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter;
import com.taltatix.xifang.adapter.TimeFilterStatusAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.EntrustMoney;
import com.taltatix.xifang.entity.EntrustMoneySearchParam;
import com.taltatix.xifang.entity.GetEntrustMoneyResult;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.OnlyMoreSetting;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OnlyRequest;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.DropDownMenu;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Every listener that registerEvents installs points back to this activity, so onClick and
 * onItemClick tell their sources apart by view id or by tag.
 */
public class EntrustMoneyActivity extends BaseActivity implements SwipeMenuListView.MyPullUpListViewCallBack,
		ValuePairSelectorDialog.OnSelectListener, View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener {
	/**
	 * Request codes for the agent and department pickers; request code 0 is used for the detail
	 * screen opened from a list row.
	 */
	private static final int RESULT_FOR_AGENT = 2;
	private static final int RESULT_FOR_ORG = 1;
	/**
	 * Backing list of the main list view; page 1 replaces its contents and later pages append to
	 * it.
	 */
	private List<EntrustMoney> entrustMoneyList = new ArrayList<EntrustMoney>();
	private CommonOptions mCommonOptions;
	private EntrustMoneyAdapter entrustMoneyAdapter;
	@ViewInject(R.id.listview)
	private SwipeMenuListView listview;
	private GridView entrustObjectGrid, gv_onlytype, gv_bargaintype, gv_onlynature, gv_onlystatus;
	private OnlyRequest onlyRequest;
	private ObjectSingleListAdapter entrustObjectAdapter;
	private List<BaseObject> entrustObject = new ArrayList<BaseObject>();
	private List<BaseObject> onlyTypeDatas = new ArrayList<BaseObject>();
	private List<BaseObject> entrustDateType = new ArrayList<BaseObject>();
	private List<BaseObject> mBargainTyes = new ArrayList<BaseObject>();
	private List<BaseObject> enstrustNature = new ArrayList<BaseObject>();
	private List<BaseObject> enstrustStatus = new ArrayList<BaseObject>();
	private TextView mResetView;
	@ViewInject(R.id.filter_menu)
	private DropDownMenu mFilterMenu;
	/**
	 * Tab titles in popup order; indexes 0 and 1 match the tags of the two status list views, and
	 * onItemClick uses them to restore a title when "不限" is picked.
	 */
	private String[] mFilterHeader = new String[] { "签约状态", "审核状态", "更多" };
	private TextView numType, numCode, entrustDateTypeTxt, startDateTxt, endDateTxt, confirm, mOrgView, mAgentView,
			spaceText;
	@ViewInject(R.id.empty)
	private ImageView empty;
	/**
	 * Shared filter state; every list request sends this object as it stands at that moment.
	 */
	private EntrustMoneySearchParam mSearchParam;
	private ValuePairSelectorDialog mSelectorDialog;
	private TimeFilterStatusAdapter mKeyStatusAdapter, mAproStatusAdapter;
	private ListView mKeyStatusListView, mAproStatusListView;
	private List<BaseObject> mKeyStatus, mAproStatus;
	private UserInfo userInfo;
	private int mRole;
	private Object moreSetting;
	/**
	 * Org ids handed to the agent picker; it starts as the permission's org ids and narrows to a
	 * single org after a department pick.
	 */
	private List<String> orgIdForAgent = new ArrayList<String>();
	/**
	 * Permission org ids kept so resetSearch can restore the default scope; it starts as the same
	 * list object as orgIdForAgent.
	 */
	private List<String> defaultOrgId = new ArrayList<String>();
	private String token;
	private EditText search;
	private List<BaseObject> numTypeList = new ArrayList<BaseObject>();
	private CommonRequest mCommonRequest;
	private OrgPermission.OnlyPermission keyPermission;
	private LinearLayout ll_only, ll_department;
	private ObjectSingleListAdapter onlyTypeAdapter, bargainTypeAdapter, enstrustNatrueAdapter, enstrustStatusAdapter;
	/**
	 * Pagination from the last successful list response; scrollBottomState compares them to decide
	 * whether another page exists.
	 */
	private int currentPage, totalPage;
	/**
	 * While true, the next time the window gains focus a refresh starts; it is cleared once that
	 * refresh runs and set again when the detail screen returns result code 1.
	 */
	private boolean isFocuse = true;
	
	@ViewInject(R.id.swipeRefreshLayout) 
	private PullToRefreshLayout swipeRefreshLayout;
	private List<OnlyMoreSetting.OnlySearchTypes> datas = new ArrayList<OnlyMoreSetting.OnlySearchTypes>();
	/**
	 * Stays true until a permission response with only_permission arrives, so each refresh before
	 * then goes through GetOrgPermission instead of the list request.
	 */
	private boolean isfirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrust_money);
	}

	@Override
	public void init() {
		super.init();
		title.setText("委托管理");
		// The two number-type choices; the alias (source_uuid or only_number) becomes code_type
		// when one is picked in the selector.
		BaseObject baseObject = new BaseObject(0, "房源编号", "source_uuid");
		BaseObject baseObject1 = new BaseObject(0, "委托编号", "only_number");
		numTypeList.add(baseObject);
		numTypeList.add(baseObject1);
		// mSearchParam must exist before initFilterMenu, which writes the default code_type and
		// date_type into it.
		mSearchParam = new EntrustMoneySearchParam();
		onlyRequest = new OnlyRequest(mContext);
		mSelectorDialog = new ValuePairSelectorDialog(mContext);
		initSearchParam();
		initFilterMenu();
		// The stored user supplies the id and name used when permissions scope the list to the
		// current agent.
		userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
		// Asynchronous; the status tabs and grids stay empty until this response arrives.
		getOptions();
	}

	/**
	 * Loads the user's permissions for entrust records, applies them to the org and agent pickers
	 * and the default search scope, and then loads page 1; it runs only from onRefresh while
	 * isfirst is true.
	 */
	private void GetOrgPermission() {
		SettingNetRequest request = new SettingNetRequest(mContext);
		request.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
			@Override
			public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
				// On a non-200 code, a missing permission or a failure, isfirst stays true, so the
				// next refresh retries this call; the spinner is stopped and an error shown.
				if (response.response.code() == 200) {
					// Every nested field is checked, because a 200 without only_permission is
					// treated like a failure.
					if (response.result != null && response.result.orgPermission != null
							&& response.result.orgPermission.only_permission != null) {
						isfirst = false;
						keyPermission = response.result.orgPermission.only_permission;
						// The department view and its spacer follow view_department, and the agent
						// view follows view_agent; the whole row is hidden only when both are
						// false.
						mOrgView.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
						spaceText.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
						mAgentView.setVisibility(keyPermission.list.view_agent ? View.VISIBLE : View.GONE);
						if (!keyPermission.list.view_agent && !keyPermission.list.view_department) {
							ll_department.setVisibility(View.GONE);
						} else {
							ll_department.setVisibility(View.VISIBLE);
						}
						// Without the select flags the views still show their text but cannot be
						// tapped to open the pickers.
						mOrgView.setClickable(keyPermission.list.select_department);
						mAgentView.setClickable(keyPermission.list.select_agent);
						if (keyPermission.list.view_org != null) {
							mOrgView.setText(keyPermission.list.view_org.org_name);
							// When if_agent is set the agent field shows the current user's name;
							// otherwise it is blanked.
							mAgentView.setText(keyPermission.list.view_org.if_agent ? userInfo.getName() : null);
							// Both fields point at the same list object; a department pick later
							// replaces orgIdForAgent with a new list, so defaultOrgId keeps the
							// permission ids.
							orgIdForAgent = keyPermission.list.view_org.org_ids;
							defaultOrgId = keyPermission.list.view_org.org_ids;
						}
						// An agent-position user is scoped to their own id; otherwise the search
						// uses the default org ids, and the other field is left as it was.
						if (keyPermission.list.agent_position) {
							mSearchParam.agent_id = userInfo.getId() + "";
						} else {
							mSearchParam.org_id = defaultOrgId;
						}

						getEntrustMoney(1);
						return;
					}
				}
				// Reached on a non-200 code or when any permission field is missing, so the
				// spinner stops and isfirst stays true for the next retry.
				swipeRefreshLayout.refreshFinish();
				AlertToast(R.string.network_error);
			}

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				swipeRefreshLayout.refreshFinish();
				// The exception message is shown only when it equals the offline text; any other
				// failure shows the generic network error.
				AlertToast("网络不可用,请检查网络".equals(arg1.getMessage())?arg1.getMessage(): getString(R.string.network_error));
			}
		});
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		mResetView.setOnClickListener(this);
		mOrgView.setOnClickListener(this);
		mAgentView.setOnClickListener(this);
		confirm.setOnClickListener(this);
		mKeyStatusListView.setOnItemClickListener(this);
		mAproStatusListView.setOnItemClickListener(this);
		entrustObjectGrid.setOnItemClickListener(this);
		gv_onlytype.setOnItemClickListener(this);
		gv_bargaintype.setOnItemClickListener(this);
		gv_onlynature.setOnItemClickListener(this);
		gv_onlystatus.setOnItemClickListener(this);
		entrustDateTypeTxt.setOnClickListener(this);
		startDateTxt.setOnClickListener(this);
		endDateTxt.setOnClickListener(this);
		message.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		listview.setMyPullUpListViewCallBack(this);
		swipeRefreshLayout.setOnRefreshListener(this);
		mSelectorDialog.setSelectListener(this);
		// The number-type field opens the selector with the two choices built in init; the pick
		// comes back through onSelect.
		numType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showSelectorDialog("编号类型", numTypeList, numType);
			}
		});
		
		// Rows of the main list open their swipe menu with a leftward swipe.
		listview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
	}


	/**
	 * setOptionData receives the tapped view, and onSelect later uses that view's id to decide
	 * which search field the pick sets.
	 */
	private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {
		if (mSelectorDialog == null) {
			return;
		} else {
			mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
			mSelectorDialog.setTitle(titile);
			mSelectorDialog.setOptionData(list, v);
		}
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Both conditions are needed, so focus changes after the first refresh, such as returning
		// from a dialog, do not reload the list.
		if (hasFocus && isFocuse) {
			// The refresh runs 50 ms after focus is gained, and isFocuse is cleared only when that
			// runnable runs.
			swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                	swipeRefreshLayout.refresh();
                    isFocuse = false;
                }
            }, 50);
		}
	}

	private void initFilterMenu() {
		List<View> popupViews = new ArrayList<View>();
		// Fills this activity's annotated view fields from the inflated list layout, so the list
		// and refresh layout used on the next line come from it.
		View contentView = getLayoutInflater().inflate(R.layout.list_entrust_money, null);
		x.view().inject(this, contentView);
		swipeRefreshLayout.setRefreshView(listview);
		View keyStatus = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
		popupViews.add(keyStatus);
		mKeyStatusListView = (ListView) keyStatus.findViewById(R.id.status_list);
		// The tags 0 and 1 mark the two status lists; onItemClick treats a non-null tag as a
		// status pick and switches on its value.
		mKeyStatusListView.setTag(0);
		mKeyStatus = new ArrayList<>();
		// The adapters start with empty lists; getOptions fills them later and passes them back in
		// through setDataSource.
		if (mKeyStatusAdapter == null) {
			mKeyStatusAdapter = new TimeFilterStatusAdapter(mContext, mKeyStatus);
			mKeyStatusListView.setAdapter(mKeyStatusAdapter);
		}

		View aproStatus = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
		popupViews.add(aproStatus);
		mAproStatusListView = (ListView) aproStatus.findViewById(R.id.status_list);
		mAproStatusListView.setTag(1);
		mAproStatus = new ArrayList<>();
		if (mAproStatusAdapter == null) {
			mAproStatusAdapter = new TimeFilterStatusAdapter(mContext, mAproStatus);
			mAproStatusListView.setAdapter(mAproStatusAdapter);
		}
		View moreSearch = getLayoutInflater().inflate(R.layout.entrust_search_layout, null);
		popupViews.add(moreSearch);
		entrustDateTypeTxt = (TextView) moreSearch.findViewById(R.id.entrust_data_type);
		startDateTxt = (TextView) moreSearch.findViewById(R.id.txt_date_start);
		endDateTxt = (TextView) moreSearch.findViewById(R.id.txt_date_end);
		mOrgView = (TextView) moreSearch.findViewById(R.id.org);
		ll_department = (LinearLayout) moreSearch.findViewById(R.id.layout_department);
		mAgentView = (TextView) moreSearch.findViewById(R.id.agent);
		spaceText = (TextView) moreSearch.findViewById(R.id.space);
		confirm = (TextView) moreSearch.findViewById(R.id.txt_confirm);
		mResetView = (TextView) moreSearch.findViewById(R.id.txt_reset);
		numType = (TextView) moreSearch.findViewById(R.id.num_type);
		numCode = (TextView) moreSearch.findViewById(R.id.txt_entrust_code);
		entrustObjectGrid = (GridView) moreSearch.findViewById(R.id.gv_entrust_object);
		gv_onlytype = (GridView) moreSearch.findViewById(R.id.gv_onlytype);
		gv_bargaintype = (GridView) moreSearch.findViewById(R.id.gv_bagaintype);
		gv_onlynature = (GridView) moreSearch.findViewById(R.id.gv_onlynature);
		gv_onlystatus = (GridView) moreSearch.findViewById(R.id.gv_onlystauts);
		// Default number type and date type; resetSearch restores these same two values.
		numType.setText("委托编号");
		mSearchParam.code_type = "only_number";
		entrustDateTypeTxt.setText("委托周期");
		mSearchParam.date_type = "only_date";
		// Popup views are added in the same order as mFilterHeader, so each tab opens the panel
		// built for it.
		mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), popupViews, contentView);

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from the detail screen reloads the list now; result code 1 only sets
		// isFocuse, so the reload waits until the window regains focus.
		if (requestCode == 0 && resultCode == 2) {
			swipeRefreshLayout.refresh();
		}
		switch (requestCode) {
			case 0:
				if (resultCode == 1) {
					isFocuse = true;
				}
				break;
			// An agent pick clears the org filter and scopes the search to that agent; nothing is
			// reloaded until the filter is confirmed.
			case RESULT_FOR_AGENT:
				if (data == null) {
					return;
				} else {
					mSearchParam.org_id = null;
					mSearchParam.agent_id = data.getStringExtra("id");
					mOrgView.setText(data.getStringExtra("org_name"));
					mAgentView.setText(data.getStringExtra("name"));
				}
				break;
			// A department pick sets a one-element org list and also makes it the agent picker's
			// scope, so a later agent pick is limited to that department; any agent filter is
			// dropped.
			case RESULT_FOR_ORG:
				if (data == null) {
					return;
				} else {
					mSearchParam.org_id = new ArrayList<String>();
					mSearchParam.org_id.add(data.getStringExtra("org_id"));
					orgIdForAgent = mSearchParam.org_id;
					mSearchParam.agent_id = null;
					mOrgView.setText(data.getStringExtra("org_name"));
					mAgentView.setText(null);
				}
				break;
		}
		
	}

	/**
	 * 初始化查询条件
	 */
	private void initSearchParam() {
		new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	// 获取options数据
	private void getOptions() {
		// The request object is created on first use and then reused.
		if (mCommonRequest == null) {
			mCommonRequest = new CommonRequest(mContext);
		}
		// An absent token is read as an empty string and still sent.
		token = PreferenceUtils.readStrConfig("token", mContext, "");
		mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
			@Override
			public void onResponse(HttpResponse<CommonOptions> response) {
				if (response.response.code() == 200) {
					mCommonOptions = response.result;
					// "不限" with a null alias is added inside the loop only when the list is empty,
					// so an empty option list adds no row at all; two statuses give three rows:
					// 不限, then ids 0 and 1.
					if (mCommonOptions.options.only_new_status != null) {
						for (int i = 0; i < mCommonOptions.options.only_new_status.size(); i++) {
							if (mKeyStatus.size() == 0) {
								mKeyStatus.add(new BaseObject(0, "不限", null));
							}
							mKeyStatus.add(new BaseObject(i, mCommonOptions.options.only_new_status.get(i).name,
									mCommonOptions.options.only_new_status.get(i).type));
						}
						mKeyStatusAdapter.setDataSource(mKeyStatus);
					}
					if (mCommonOptions.options.only_approve_status_new != null) {
						for (int i = 0; i < mCommonOptions.options.only_approve_status_new.size(); i++) {
							if (mAproStatus.size() == 0) {
								mAproStatus.add(new BaseObject(0, "不限", null));
							}
							// Approval statuses are plain strings, so the same text serves as
							// display name and as the value sent.
							mAproStatus.add(new BaseObject(i, mCommonOptions.options.only_approve_status_new.get(i),
									mCommonOptions.options.only_approve_status_new.get(i)));
						}
						mAproStatusAdapter.setDataSource(mAproStatus);
					}
					// These grid lists are cleared and refilled, with names only and null aliases;
					// onItemClick sends the picked name itself as the filter value.
					mBargainTyes.clear();
					if (mCommonOptions.options.only_sale_type != null) {
						for (int i = 0; i < mCommonOptions.options.only_sale_type.size(); i++) {
							mBargainTyes
									.add(new BaseObject(i, mCommonOptions.options.only_sale_type.get(i), null));
						}
					}
					enstrustNature.clear();
					if (mCommonOptions.options.types != null) {
						for (int i = 0; i < mCommonOptions.options.types.size(); i++) {
							enstrustNature.add(new BaseObject(i, mCommonOptions.options.types.get(i), null));
						}
					}
					onlyTypeDatas.clear();
					if (mCommonOptions.options.onlyTypes != null) {
						for (int i = 0; i < mCommonOptions.options.onlyTypes.size(); i++) {
							onlyTypeDatas.add(new BaseObject(i, mCommonOptions.options.onlyTypes.get(i), null));
						}
					}
					enstrustStatus.clear();
					if (mCommonOptions.options.decorate != null) {
						for (int i = 0; i < mCommonOptions.options.decorate.size(); i++) {
							enstrustStatus.add(new BaseObject(i, mCommonOptions.options.decorate.get(i), null));
						}
					}
					// The entrust-object grid has a single fixed choice, added only once.
					if (entrustObject.size() == 0) {
						entrustObject.add(new BaseObject(0, "独家", null));
					}
					// Each grid adapter is created only once, on the first successful response;
					// later responses refill the lists but do not rebuild the adapters.
					if (entrustObjectAdapter == null) {
						entrustObjectAdapter = new ObjectSingleListAdapter(mContext, entrustObject);
						entrustObjectGrid.setAdapter(entrustObjectAdapter);
					}
					// The type and bargain grids get updateUI(0) and their params start as "不限",
					// matching the values resetSearch restores.
					if (onlyTypeAdapter == null) {
						onlyTypeAdapter = new ObjectSingleListAdapter(mContext, onlyTypeDatas);
						gv_onlytype.setAdapter(onlyTypeAdapter);
						onlyTypeAdapter.updateUI(0);
						mSearchParam.only_type = "不限";
					}
					if (bargainTypeAdapter == null) {
						bargainTypeAdapter = new ObjectSingleListAdapter(mContext, mBargainTyes);
						gv_bargaintype.setAdapter(bargainTypeAdapter);
						bargainTypeAdapter.updateUI(0);
						mSearchParam.lease = "不限";
					}
					// Nature and decoration status start with nothing picked, which sends no filter.
					if (enstrustNatrueAdapter == null) {
						enstrustNatrueAdapter = new ObjectSingleListAdapter(mContext, enstrustNature);
						gv_onlynature.setAdapter(enstrustNatrueAdapter);
					}
					if (enstrustStatusAdapter == null) {
						enstrustStatusAdapter = new ObjectSingleListAdapter(mContext, enstrustStatus);
						gv_onlystatus.setAdapter(enstrustStatusAdapter);
					}
				} else {
					AlertToast(response.response.message());
				}
			}

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				hideProgressDialog();
				AlertToast("网络不可用,请检查网络".equals(arg1.getMessage())?arg1.getMessage(): "获取选项失败");
			}
		});
	}

	/**
	 * 获取委托管理列表
	 */
	private void getEntrustMoney(int entrustMenu) {
		// entrustMenu is the page number: onRefresh passes 1 and scrollBottomState passes
		// currentPage + 1. With no view or select permission at all, no request is made and the
		// empty image is shown instead.
		if (!keyPermission.list.agent_position && !keyPermission.list.view_department
				&& !keyPermission.list.view_agent && !keyPermission.list.select_department && !keyPermission.list.select_agent) {
			swipeRefreshLayout.refreshFinish();
			empty.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			// The pull gesture is attached to whichever of the list or the empty image is visible.
			swipeRefreshLayout.setRefreshView(empty);
			return;
		}
		onlyRequest.getEntrustMoney(mSearchParam, entrustMenu, GetEntrustMoneyResult.class, new OkHttpCallback<GetEntrustMoneyResult>() {

					@Override
					public void onResponse(HttpResponse<GetEntrustMoneyResult> response) {
						// The spinner stops before the code is checked, so it stops for both
						// success and error codes.
						swipeRefreshLayout.refreshFinish();
						if (response.response.code() == 200) {
							// Page numbers come from the server: currentPage 1 clears old rows so
							// a refresh replaces them, and currentPage 2 of totalPages 3 appends.
							currentPage = response.result.meta.pagination.currentPage;
							totalPage = response.result.meta.pagination.totalPages;
							LogUtil.d("devuser", "currentPage: " + currentPage + "    totalPage: " + totalPage);
							if(currentPage == 1){
								entrustMoneyList.clear();
							}
							entrustMoneyList.addAll(response.result.entrustMoneyData);
							// The adapter is created on the first success and wraps
							// entrustMoneyList itself, so later pages only need a notify.
							if (entrustMoneyAdapter == null) {
								entrustMoneyAdapter = new EntrustMoneyAdapter(mContext, entrustMoneyList);
								listview.setAdapter(entrustMoneyAdapter);
							} else {
								entrustMoneyAdapter.notifyDataSetChanged();
							}
							// Visibility depends on the whole accumulated list, not on the size of
							// this page.
							if(entrustMoneyList.size() == 0){
								empty.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
								swipeRefreshLayout.setRefreshView(empty);
							}else{
								empty.setVisibility(View.GONE);
								listview.setVisibility(View.VISIBLE);
								swipeRefreshLayout.setRefreshView(listview);
							}
						} else {
							// A failed page request removes the list footer.
							listview.removefooterView();
							AlertToast("获取委托管理列表失败");
						}

					}

					@Override
					public void onFailure(Call arg0, IOException arg1) {
						swipeRefreshLayout.refreshFinish();
						listview.removefooterView();
						AlertToast("网络不可用,请检查网络".equals(arg1.getMessage())?arg1.getMessage(): "获取委托管理列表失败");
					}

				});
	}

	/**
	 * 选择日期
	 */
	private void showTimePicker(View v) {
		// Pickable days run from 70 years before now to 10 years after now.
		Calendar cMin = Calendar.getInstance();
		cMin.add(Calendar.YEAR, -70);
		Calendar cMax = Calendar.getInstance();
		cMax.add(Calendar.YEAR, 10);
		// 年-月-日选择器
		final View view = v;
		TimePickerDialog mDialogAll = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
			@Override
			public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

				// Both current texts are read, and only the one matching the tapped view is
				// replaced, so the order check compares the new day against the other field's
				// shown day.
				String start_time = startDateTxt.getText().toString();
				String end_time = endDateTxt.getText().toString();
				switch (view.getId()) {
					case R.id.txt_date_start:
						start_time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
								.format(new Date(millseconds));
						break;
					case R.id.txt_date_end:
						end_time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
								.format(new Date(millseconds));
						break;
				}
				if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
					// When DateUtil.isDate2Bigger returns false for start and end, a toast asks
					// for start no later than end, and neither the texts nor the params change.
					if (!DateUtil.isDate2Bigger(start_time, end_time)) {
						AlertToast("开始日期应该小于等于结束日期");
						return;
					}
				}
				// Only non-empty values are written, so a date left blank keeps a null param.
				if (!TextUtils.isEmpty(start_time)) {
					startDateTxt.setText(start_time);
					mSearchParam.start_at = start_time;
				}
				if (!TextUtils.isEmpty(end_time)) {
					endDateTxt.setText(end_time);
					mSearchParam.end_at = end_time;
				}
			}
		}).setCancelStringId("取消").setSureStringId("确定")
				.setTitleStringId("").setYearText("年")
				.setMonthText("月").setDayText("日").setHourText("时").setMinuteText("分")
				.setCyclic(false).setMinMillseconds(cMin.getTimeInMillis())
				.setMaxMillseconds(cMax.getTimeInMillis()).setCurrentMillseconds(System.currentTimeMillis())
				.setThemeColor(
						getResources().getColor(R.color.apptheme))
				.setType(Type.YEAR_MONTH_DAY)
				.setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
				.setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
				.setWheelItemTextSize(16)
				.build();
		mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
	}

	@Override
	public void scrollBottomState() {
		// Posted with a 1 ms delay; when currentPage is 3 and totalPage is 3 the footer shows
		// finished, and when currentPage is 2 page 3 is requested.
		listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(currentPage >= totalPage){
					listview.setFinishFooter();
				}else{
					listview.setResetFooter();
					getEntrustMoney(currentPage + 1);
				}
			}
		}, 1);
	}

	@Override
	public void onRefresh() {
		// Called through the refresh layout's listener; permissions load first until they have
		// succeeded once.
		if (isfirst) {
			GetOrgPermission();
		} else {
			getEntrustMoney(1);
		}
	}

	/**
	 * Restores the "more" panel and the org or agent scope to their starting values and clears the
	 * number and dates; the two status tabs are left as they are, and nothing is reloaded until
	 * the next refresh.
	 */
	private void resetSearch() {
		if (onlyTypeAdapter != null) {
			onlyTypeAdapter.updateUI(-1);
			onlyTypeAdapter.updateUI(0);
		}
		if (enstrustNatrueAdapter != null) {
			enstrustNatrueAdapter.updateUI(-1);
		}
		if (enstrustStatusAdapter != null) {
			enstrustStatusAdapter.updateUI(-1);
		}
		if (bargainTypeAdapter != null) {
			bargainTypeAdapter.updateStatusUI(0);
		}
		// These match the starting values set for the type and bargain grids in getOptions.
		mSearchParam.only_type = "不限";
		mSearchParam.lease = "不限";
		mSearchParam.type = null;
		mSearchParam.decorate_status = null;

		mSearchParam.code_type = null;
		mSearchParam.uuid = null;
		numType.setText(null);
		numCode.setText(null);
		mSearchParam.date_type = null;
		mSearchParam.end_at = null;
		mSearchParam.start_at = null;
		entrustDateTypeTxt.setText(null);
		startDateTxt.setText(null);
		endDateTxt.setText(null);
		// The number type and date type go back to the same defaults that initFilterMenu sets.
		numType.setText("委托编号");
		mSearchParam.code_type = "only_number";
		entrustDateTypeTxt.setText("委托周期");
		mSearchParam.date_type = "only_date";
		if (entrustObjectAdapter != null) {
			entrustObjectAdapter.updateUI(-1);
		}
		mSearchParam.uuid = null;
		numCode.setText(null);
		// The scope comes back from the permission only once it has loaded; before that the org
		// and agent fields are left untouched.
		if (keyPermission != null && userInfo != null) {
			if (keyPermission.list.agent_position) {
				mSearchParam.agent_id = userInfo.getId() + "";
				mSearchParam.org_id = null;
			} else {
				mSearchParam.org_id = defaultOrgId;
				mSearchParam.agent_id = null;
			}
			// The agent picker's scope returns to all permission org ids, undoing any narrowing
			// from a department pick.
			orgIdForAgent = defaultOrgId;
			if (keyPermission.list.view_org != null) {
				mOrgView.setText(keyPermission.list.view_org.org_name);
				mAgentView.setText(keyPermission.list.view_org.if_agent ? userInfo.getName() : null);
			}
		}
		AlertToast("已重置条件");
	}

	@Override
	public void onSelect(List<BaseObject> result, View v, int choiceMode) {
		if (result == null || result.size() == 0) {
			return;
		}
		switch (v.getId()) {

			case R.id.entrust_data_type:
				mSearchParam.date_type = result.get(0).alias;
				break;
			case R.id.num_type:
				mSearchParam.code_type = result.get(0).alias;
				break;
		}
		((TextView) v).setText(result.get(0).name);

	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long l) {
		// The grids and the main list carry no tag; only the two status lists were tagged in
		// initFilterMenu.
		if (adapterView.getTag() == null) {
			switch (adapterView.getId()) {
				case R.id.gv_onlytype:
					onlyTypeAdapter.updateStatusUI(position);
					BaseObject onlyobj = onlyTypeAdapter.getSelectedObject();
					// The picked display name is sent as the filter value; grid picks wait for the
					// confirm button before reloading.
					mSearchParam.only_type = onlyobj.name;
					break;
				case R.id.gv_bagaintype:
					bargainTypeAdapter.updateStatusUI(position);
					BaseObject btobj = bargainTypeAdapter.getSelectedObject();
					mSearchParam.lease = btobj.name;
					break;
				case R.id.gv_onlynature:
					enstrustNatrueAdapter.updateStatusUI(position);
					BaseObject enobj = enstrustNatrueAdapter.getSelectedObject();
					// Nature names are shortened for the request: "出售委托" is sent as "出售" and
					// "出租委托" as "出租"; any other name is sent unchanged.
					if ("出售委托".equals(enobj.name)) {
						mSearchParam.type = "出售";
					} else if ("出租委托".equals(enobj.name)) {
						mSearchParam.type = "出租";
					} else {
						mSearchParam.type = enobj.name;
					}
					break;
				case R.id.gv_onlystauts:
					enstrustStatusAdapter.updateStatusUI(position);
					BaseObject esobj = enstrustStatusAdapter.getSelectedObject();
					mSearchParam.decorate_status = esobj.name;
					break;
				case R.id.listview:
					// Opens the detail screen with request code 0, whose result codes 1 and 2 are
					// handled in onActivityResult.
					startActivityForResult(new Intent(mContext, WtDetailActivity.class).putExtra("id", entrustMoneyList.get(position).id+""), 0);
					break;
			}
		} else {
			// Status picks apply at once: the menu closes and the list reloads, and a null alias
			// ("不限") puts the original tab title back.
			switch ((int) adapterView.getTag()) {
				case 0:
					mKeyStatusAdapter.updateUI(position);
					mSearchParam.new_status = mKeyStatusAdapter.getPositionItem().alias;
					if (mSearchParam.new_status == null) {
						mFilterMenu.setTabText(mFilterHeader[0]);
					} else {
						mFilterMenu.setTabText(0, mKeyStatusAdapter.getPositionItem().name);
					}
					break;
				case 1:
					mAproStatusAdapter.updateUI(position);
					mSearchParam.verify_status = mAproStatusAdapter.getPositionItem().alias;
					if (mSearchParam.verify_status == null) {
						mFilterMenu.setTabText(mFilterHeader[1]);
					} else {
						mFilterMenu.setTabText(1, mAproStatusAdapter.getPositionItem().name);
					}
					break;
			}
			mFilterMenu.closeMenu();
			swipeRefreshLayout.refresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_reset:
				resetSearch();
				break;
			case R.id.agent:
				// The agent picker receives a copy of orgIdForAgent, so it lists agents in the
				// current department scope.
				if (keyPermission != null) {
					Intent intent = new Intent(this, DepartmentAgentActivity.class);
					ArrayList<String> ids = new ArrayList<String>();
					ids.addAll(orgIdForAgent);
					intent.putStringArrayListExtra("org_id", ids);
					startActivityForResult(intent, RESULT_FOR_AGENT);
				}

				break;
			case R.id.org:
				// The department picker always receives every permission org id, whatever was
				// picked before.
				if (keyPermission != null && keyPermission.list.view_org != null) {
					Intent orgIntent = new Intent(this, DepartmentActivity.class);
					ArrayList<String> orgIds = new ArrayList<String>();
					orgIds.addAll(keyPermission.list.view_org.org_ids);
					orgIntent.putStringArrayListExtra("org_id", orgIds);
					startActivityForResult(orgIntent, RESULT_FOR_ORG);
				}

				break;
			case R.id.txt_date_start:
				showTimePicker(v);
				break;
			case R.id.txt_date_end:
				showTimePicker(v);
				break;
			case R.id.entrust_data_type:
				// The date-type list is built once, on the first open after the options have loaded,
				// with "不限" (null alias) at the top.
				if (mCommonOptions != null && mCommonOptions.options.only_new_date_type != null && entrustDateType.size() == 0) {
					entrustDateType.add(new BaseObject(0, "不限", null));
					for (CommonOptions.TraceType onlyDateType : mCommonOptions.options.only_new_date_type) {
						entrustDateType.add(new BaseObject(0, onlyDateType.name, onlyDateType.type));
					}
				}
				mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
				mSelectorDialog.setTitle("日期类型");
				mSelectorDialog.setOptionData(entrustDateType, v);
				break;
			case R.id.txt_confirm:// 确定
				// A blank code field sends an empty string rather than null; the reload then uses
				// every filter set so far.
				mSearchParam.uuid = numCode.getText().toString().trim();
				swipeRefreshLayout.refresh();
				mFilterMenu.closeMenu();
				break;

			default:
				break;
		}

	}

	// 更多设置
	public void getMoreSetting() {
		// Fills onlyTypeDatas only while it is empty, with "不限" at id 0 and each search type at
		// index + 1, so two types give ids 0, 1 and 2; a failure or non-200 code leaves the list
		// as it was.
		onlyRequest.getEntrustSetting(OnlyMoreSetting.class, new OkHttpCallback<OnlyMoreSetting>() {

			@Override
			public void onResponse(HttpResponse<OnlyMoreSetting> response) {
				if (response.response.code() == 200) {
					datas = response.result.only_search_types;
					if(onlyTypeDatas.size() == 0){
						onlyTypeDatas.add(new BaseObject(0, "不限", null));
						for (int index = 0; index < datas.size(); index++) {
							onlyTypeDatas.add(new BaseObject(index + 1, datas.get(index).value, null));
						}
					}
				}
			}

			@Override
			public void onFailure(Call arg0, IOException arg1) {
			}
		});

	}
}
