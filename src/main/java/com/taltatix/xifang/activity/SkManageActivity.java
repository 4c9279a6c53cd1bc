/*
 * Shows a paged, pull-to-refresh list of review records fetched through
 * TrackRequest.getSKTrackList, with a three-tab drop-down filter menu and a lazily built search
 * popup. init turns intent extras into one shared TrackSearchParam, builds the filter panels, and
 * loads the common options. The first window focus starts a refresh. The first successful refresh
 * loads the organisation permissions, which set the default department or agent scope before page
 * 1 is requested; later refreshes go straight to the list. Swipe-menu actions and picker
 * activities change records or filters, then reload page 1.
 */
package com.taltatix.xifang.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.AgentPickerAdapter;
import com.taltatix.xifang.adapter.MySKTrackListAdapter;
import com.taltatix.xifang.adapter.ObjectListAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter;
import com.taltatix.xifang.adapter.OptionMultiListAdapter;
import com.taltatix.xifang.entity.Agent;
import com.taltatix.xifang.entity.AgentParams;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetAgentsResult;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.GetSKListResult;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.TrackSearchParam;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OrganizationRequest;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.listener.DialogCallBack;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.DropDownMenu;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenu;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuItem;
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
 * Acts as its own listener for clicks, item clicks, pull-to-refresh, swipe-menu clicks and
 * load-more. Each handler dispatches on view or parent ids, so the filter menu and the search
 * popup share one set of handlers.
 */
public class SkManageActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, SwipeMenuListView.OnMenuItemClickListener, SwipeMenuListView.MyPullUpListViewCallBack {

	/**
	 * Last page number reported by the list response's pagination. scrollBottomState compares it
	 * with totalPage and asks for currentPage + 1.
	 */
	private int currentPage;
	@ViewInject(R.id.list)
	private SwipeMenuListView listview;
	@ViewInject(R.id.empty)
	private ImageView empty;
	@ViewInject(R.id.swipeRefreshLayout)
	private PullToRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.layout_title)
	private View mTitleView;
	/**
	 * Created on the first successful list response around trackList itself. Later responses only
	 * notify it, because they mutate that same list in place.
	 */
	private MySKTrackListAdapter myTrackListAdapter;
	private ValuePairSelectorDialog mSelectorDialog;
	// 跟进记录
	private List<GetSKListResult.DataBean> trackList = new ArrayList<>();
	/**
	 * The one filter object that every filter widget writes into and every list request sends. Its
	 * fields persist between requests until reset or overwritten.
	 */
	private TrackSearchParam mSearchParam;
	private TrackRequest mTrackRequest;
	private int totalPage;
	private List<BaseObject> mTraceTypes = new ArrayList<>();
	private List<BaseObject> mTraceObjects = new ArrayList<>();
	private List<BaseObject> mTraceStatus = new ArrayList<>();
	// 编号类型
	private List<BaseObject> numTypeList = new ArrayList<>();
	private List<String> datas = new ArrayList<>();

	@ViewInject(R.id.filter_menu)
	private DropDownMenu mFilterMenu;
	LinearLayout shikanline;
	// 筛选
	private PopupWindow mSearchWindow;
	/**
	 * Option data, either read from the preference cache or fetched in getOptions. showOptions
	 * dereferences it, so it must be set before that call.
	 */
	private CommonOptions mCommonOptions;

	private ObjectSingleListAdapter mTraceTypeAdapter;
	private ObjectSingleListAdapter mTraceObjectAdapter;
	/**
	 * Backs the review-status list in the second filter tab. It is created once in showOptions and
	 * keeps a reference to mTraceStatus.
	 */
	private ObjectListAdapter mTraceStatusAdapter;
	LinearLayout ll_options;
	EditText search;//编辑框
	TextView cancel;//取消
	/**
	 * Shows agent search results in the popup. The search box watcher swaps it with ll_options.
	 */
	MyPullUpListView agentListView;//经纪人列表

	LinearLayout layout_department;//部门经纪人layout
	TextView orgText;
	TextView spaceText;
	TextView agentText;
	/**
	 * Stays null until GetOrgPermission succeeds. While it is null, the reset, department and
	 * agent handlers do nothing. getTrackList reads its flags without a null check, so it must be
	 * loaded before any list request.
	 */
	private OrgPermission.KeyPermission tracePermission;
	/**
	 * Organisation ids passed to the agent picker. The department picker result and the reset
	 * handler replace it; plain assignment makes it share the same list object as its source.
	 */
	private List<String> orgIdForAgentSource = new ArrayList<>();
	private List<String> orgIdForAgentClient = new ArrayList<>();
	/**
	 * Organisation ids from the permission response. The reset handler restores the scope to this
	 * list, and the department picker receives it.
	 */
	private List<String> defaultOrgIdSource = new ArrayList<>();
	private List<String> defaultOrgIdClient = new ArrayList<>();
	/**
	 * Request codes for the department and agent pickers. Request code 0 is used for the detail
	 * screen, and onActivityResult branches on all three.
	 */
	private static final int RESULT_FOR_ORG = 1;
	private static final int RESULT_FOR_AGENT = 2;
	private static final int USER_ROLE_AGENT = 1;
	private static final int USER_ROLE_GROUP = 2;
	private static final int USER_ROLE_STORE = 3;
	private static final int USER_ROLE_AREA = 4;
	private static final int USER_ROLE_SUPER_AREA = 5;
	private static final int USER_ROLE_MANAGER = 6;
	/**
	 * Copied from the "sponsor" extra. When the extra is absent it stays null, and init
	 * substitutes a default sponsor plus a one-day date range.
	 */
	private String sponsor = "";
	private UserInfo userInfo;

	/**
	 * The "from" extra. Values 1 and 2 limit the list to two source trace statuses and a
	 * detail-page scope; 0 means the extra was absent.
	 */
	private int mFrom;
	private int mRole;
	private String locations = "";

	/**
	 * Only sets the layout. Views are wired in init and registerEvents, which override
	 * BaseActivity hooks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sk);
	}

	/**
	 * Prepares the number-type choices, reads the intent extras into mSearchParam, creates the
	 * request helpers, then builds the filter menu and loads options. initFilterMenu must run
	 * before getOptions, because showOptions attaches an adapter to mTrackStatusList, which
	 * initFilterMenu creates.
	 */
	@Override
	public void init(){
		super.init();
		setTitleText("实勘管理");
		// The aliases of these two entries are what the selector listener copies into uuid_type
		// when the number type is picked.
		BaseObject obj1=new BaseObject(0, "实勘编号", "errors");
		BaseObject obj2=new BaseObject(0, "房源编号", "sources");
		numTypeList.add(obj1);
		numTypeList.add(obj2);

		locations = PreferenceUtils.readStrConfig("location", mContext);
		message.setImageResource(R.mipmap.search1);
		message.setVisibility(View.GONE);//隐藏搜索图标
		type = getIntent().getStringExtra("type");
		mTrackRequest = new TrackRequest(mContext);
		mOrganizationRequest=new OrganizationRequest(mContext);
		mSelectorDialog = new ValuePairSelectorDialog(mContext);
		// May be null if nothing was stored. The reset handler checks for that, but
		// GetOrgPermission dereferences it when building the agent scope.
		userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
		mFrom = getIntent().getIntExtra("from",0);

		// A missing extra reads as 0, so only non-zero ids become string filters; for example,
		// source_id 57 becomes "57".
		int source_id = getIntent().getIntExtra("source_id",0);
		int client_id = getIntent().getIntExtra("client_id",0);
		sponsor = getIntent().getStringExtra("sponsor");
		String status = getIntent().getStringExtra("status");
		mSearchParam = new TrackSearchParam();
		if (source_id!=0){
			mSearchParam.source_id=""+source_id;
		}
		if (client_id!=0){
			mSearchParam.client_id=""+client_id;
		}
		mSearchParam.sponsor = sponsor;
		mSearchParam.type = type;
		mSearchParam.status = status;
		// With no sponsor extra, the start and end dates get the same yyyy-MM-dd string for the
		// current day, so the first query covers a single day.
		if(sponsor==null){
			mSearchParam.sponsor = "sources";
			String dateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
			mSearchParam.start_at = dateTime;
			mSearchParam.end_at = dateTime;
		}
		// Both entry points set the same two trace statuses and scope, and keep the search icon
		// hidden.
		if (mFrom == 1 || mFrom == 2){
			mSearchParam.source_trace_status = new ArrayList<String>();
			mSearchParam.source_trace_status.add("finished");
			mSearchParam.source_trace_status.add("ready");
			mSearchParam.scope = "order_for_source_or_client_detail";
			message.setVisibility(View.GONE);//隐藏搜索图标
		}
		initFilterMenu();
		getOptions();
	}

	TextView mNumType;
	ClearEditText mNumber;
	TextView mStartDateView;
	TextView mEndDateView;
	GridView mTrackTypeGrid;
	GridView mTrackObjectGrid;
	ListView mTrackStatusList;
	private NoScrollGridView mStatusGrid;
	OptionMultiListAdapter mStatusListAdapter;
	/**
	 * Tab titles, in the same order as the three panels that initFilterMenu adds to menuViews:
	 * department and agent, review status, and more.
	 */
	private String[] mFilterHeader = new String[] { "部门","审核状态", "更多"};
	/**
	 * Inflates the list content and the three filter panels, wires their buttons, and hands
	 * everything to mFilterMenu. The annotated fields found in the inflated content are bound by
	 * the injection call, so listview and swipeRefreshLayout exist only after it runs.
	 */
	private void initFilterMenu() {
		final List<View> menuViews = new ArrayList<>();

		final View contentView = getLayoutInflater().inflate(R.layout.activity_key_list, null);
		x.view().inject(this, contentView);
		// The refresh layout tracks one child as its pull target. This starts as the list, and
		// getTrackList later switches it between the list and the empty image.
		swipeRefreshLayout.setRefreshView(listview);
		final View bmView = getLayoutInflater().inflate(R.layout.sk_bm_layout, null);
		menuViews.add(bmView);

		layout_department = (LinearLayout) bmView.findViewById(R.id.layout_department);
		orgText = (TextView) bmView.findViewById(R.id.org);
		spaceText = (TextView) bmView.findViewById(R.id.space);
		agentText = (TextView) bmView.findViewById(R.id.agent);
		orgText.setOnClickListener(this);
		agentText.setOnClickListener(this);

		TextView resetView = (TextView) bmView.findViewById(R.id.txt_reset);
		TextView confimView = (TextView) bmView.findViewById(R.id.txt_confirm);
		// Restores the department and agent scope to the permission defaults without reloading the
		// list; the confirm button does the reload. Users with agent_position are scoped to their
		// own id, and everyone else to the default organisation ids.
		resetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (tracePermission != null && userInfo != null) {
					if (tracePermission.list.agent_position) {
						mSearchParam.agent_id = userInfo.getId() + "";
						mSearchParam.org_id = null;
					} else {
						mSearchParam.org_id = defaultOrgIdSource;
						mSearchParam.agent_id = null;
					}
					orgIdForAgentSource=defaultOrgIdSource;
					orgIdForAgentClient=defaultOrgIdClient;

					orgText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);//部门
					spaceText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);//间隔
					agentText.setVisibility(tracePermission.list.view_agent ? View.VISIBLE : View.GONE);//经纪人

					// The row is hidden only when both the department text and the agent text are
					// hidden.
					if (orgText.getVisibility() == View.GONE && agentText.getVisibility() == View.GONE) {
						layout_department.setVisibility(View.GONE);
					} else {
						layout_department.setVisibility(View.VISIBLE);
					}
					if (tracePermission.list.view_org != null) {
						// An empty, non-null org_ids list hides the whole row, even when the
						// permission flags made its texts visible.
						if (tracePermission.list.view_org.org_ids != null && tracePermission.list.view_org.org_ids.size() == 0){
							layout_department.setVisibility(View.GONE);
						}
						orgText.setText(tracePermission.list.view_org.org_name);
						// The user's name is shown only when if_agent is set; otherwise the agent
						// text is cleared.
						agentText.setText(tracePermission.list.view_org.if_agent?userInfo.getName():null);
					}

					// Visibility and clickability come from separate flags, so a text can be
					// visible but not open its picker.
					orgText.setClickable(tracePermission.list.select_department);
					agentText.setClickable(tracePermission.list.select_agent);

				}
			}
		});

		// Closes the menu and starts a refresh, which goes through onRefresh and so reloads page 1
		// with the current mSearchParam.
		confimView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mFilterMenu.closeMenu();
				swipeRefreshLayout.refresh();
			}
		});

		View shView = getLayoutInflater().inflate(R.layout.sk_sh_layout, null);
		// Item clicks on this list reach onItemClick's shlist branch, which sets the status filter
		// and refreshes.
		mTrackStatusList = (ListView) shView.findViewById(R.id.shlist);
		mTrackStatusList.setOnItemClickListener(this);
		menuViews.add(shView);

		View moreView = getLayoutInflater().inflate(R.layout.sk_more_layout, null);
		menuViews.add(moreView);

		// Both date views start with the initial start date, which init set to the current day
		// when no sponsor was given.
		mStartDateView = (TextView) moreView.findViewById(R.id.txt_date_start);
		mEndDateView = (TextView) moreView.findViewById(R.id.txt_date_end);
		mStartDateView.setText(mSearchParam.start_at);
		mEndDateView.setText(mSearchParam.start_at);

		mStartDateView.setOnClickListener(this);
		mEndDateView.setOnClickListener(this);

		mNumType = (TextView) moreView.findViewById(R.id.num_type);
		shikanline = (LinearLayout)moreView.findViewById(R.id.shikanline);
		shikanline.setVisibility(View.VISIBLE);
		mNumType.setText("实勘编号");
		// The default uuid_type matches the first numTypeList entry and the label set above, so
		// the label and the filter agree before any choice is made.
		mSearchParam.uuid_type="errors";
		mNumber = (ClearEditText) moreView.findViewById(R.id.number);

		// This panel's confirm, reset and blank-area views use ids that onClick handles: confirm
		// refreshes, reset calls resetSearch, and the blank area just closes the menu.
		TextView searchView = (TextView) moreView.findViewById(R.id.txt_confirm);
		TextView resetView1 = (TextView) moreView.findViewById(R.id.txt_reset);
		View blankView = moreView.findViewById(R.id.view_blank);
		searchView.setOnClickListener(this);
		resetView1.setOnClickListener(this);
		blankView.setOnClickListener(this);
		// The header list and the panel list must have the same length and order, because each tab
		// opens the panel at the same index.
		mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), menuViews, contentView);
	}

	/**
	 * Must run after init, because it uses mNumType, mNumber and listview, which initFilterMenu
	 * set.
	 */
	@Override
	public void registerEvents() {
		super.registerEvents();
		message.setOnClickListener(this);
		mNumType.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		// Prepares the list's footer, which load-more switches between its reset and finished
		// states.
		listview.initBottomView();
		listview.setMyPullUpListViewCallBack(this);
		listview.setOnMenuItemClickListener(this);
		swipeRefreshLayout.setOnRefreshListener(this);
		// Left swipes reveal the menu items. Their titles are what onMenuItemClick matches.
		listview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

		// An empty selection is ignored. Otherwise the first chosen entry's name is shown on the
		// view that opened the dialog. For the number-type view, its alias becomes uuid_type;
		// picking the second entry sets "sources".
		mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
			@Override
			public void onSelect(List<BaseObject> result, View v, int choiceMode) {
				if(result.size() == 0) {
					return ;
				}
				if (v instanceof TextView) {
					((TextView)v).setText(result.get(0).name);
				}
				if (v.getId() == R.id.num_type) {
					mSearchParam.uuid_type = result.get(0).alias;
				}
			}
		});

		// Keeps uuid in step with the number box on every edit. Clearing the box leaves an empty
		// string rather than null.
		mNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mSearchParam.uuid = s.toString().trim();
			}
		});
	}

	/**
	 * Makes only the first time the window gains focus start a refresh. Focus coming back later,
	 * such as after a dialog closes, does not reload.
	 */
	private boolean mRefreshed = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (!mRefreshed) {
				swipeRefreshLayout.refresh();
				mRefreshed = true;
			}
		}
	}

	/**
	 * Builds a modal dialog from the ok_sk layout, sized to the screen width minus 150 pixels; a
	 * 1080-pixel screen gives a 930-pixel dialog. Back presses and outside touches are disabled,
	 * and the cancel text dismisses the dialog.
	 */
	private void showOkSk() {
		final Dialog dialog = new Dialog(this,R.style.mask_dialog);
		final View inflate = View.inflate(this, R.layout.ok_sk, null);
		TextView tv_delete = (TextView) inflate.findViewById(R.id.tv_delete);
		TextView tv_cancle = (TextView) inflate.findViewById(R.id.tv_cancle);
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()){ }
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		int dm2 = getResources().getDisplayMetrics().widthPixels;
		dialog.setContentView(inflate, new LinearLayout.LayoutParams(dm2 - 150, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(0,1);
		dialog.show();
	}

	/**
	 * Built the same way as showOkSk, using the invalid_sk layout.
	 */
	private void showSkInvalid() {
		final Dialog dialog = new Dialog(this,R.style.mask_dialog);
		final View inflate = View.inflate(this, R.layout.invalid_sk, null);
		TextView tv_delete = (TextView) inflate.findViewById(R.id.tv_delete);
		TextView tv_cancle = (TextView) inflate.findViewById(R.id.tv_cancle);
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()){ }
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		int dm2 = getResources().getDisplayMetrics().widthPixels;
		dialog.setContentView(inflate, new LinearLayout.LayoutParams(dm2 - 150, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(0,1);
		dialog.show();
	}

	/**
	 * Built the same way as showOkSk, using the umpire_sk layout.
	 */
	private void showSkUmpire() {
		final Dialog dialog = new Dialog(this,R.style.mask_dialog);
		final View inflate = View.inflate(this, R.layout.umpire_sk, null);
		TextView tv_delete = (TextView) inflate.findViewById(R.id.tv_delete);
		TextView tv_cancle = (TextView) inflate.findViewById(R.id.tv_cancle);
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()){ }
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		int dm2 = getResources().getDisplayMetrics().widthPixels;
		dialog.setContentView(inflate, new LinearLayout.LayoutParams(dm2 - 150, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(0,1);
		dialog.show();
	}

	/**
	 * True until a permission response with a non-null list arrives. onRefresh uses it to choose
	 * between loading permissions first and loading the list directly. A failed fetch leaves it
	 * true, so the next refresh tries again.
	 */
	boolean isFirst = true;
	/**
	 * Fetches the organisation permissions, applies their visibility and clickability to the
	 * department row, stores the default organisation ids, sets the initial agent or organisation
	 * scope, and then loads page 1.
	 */
	private void GetOrgPermission() {
		SettingNetRequest request = new SettingNetRequest(mContext);
		request.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
			@Override
			public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
				if (response.response.code() == 200) {
					// If any level of the response is missing, execution falls through to stopping
					// the refresh indicator and showing the network error toast.
					if (response.result != null && response.result.orgPermission != null && response.result.orgPermission.sk_permission != null && response.result.orgPermission.sk_permission.list != null) {
						isFirst = false;
						tracePermission = response.result.orgPermission.sk_permission;

						orgText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);//部门
						spaceText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);//间隔
						agentText.setVisibility(tracePermission.list.view_agent ? View.VISIBLE : View.GONE);//经纪人
						if (orgText.getVisibility() == View.GONE && agentText.getVisibility() == View.GONE) {
							layout_department.setVisibility(View.GONE);
						} else {
							layout_department.setVisibility(View.VISIBLE);
						}

						orgText.setClickable(tracePermission.list.select_department);
						agentText.setClickable(tracePermission.list.select_agent);
						if (tracePermission.list.view_org != null) {
							orgText.setText(tracePermission.list.view_org.org_name);
							agentText.setText(tracePermission.list.view_org.if_agent?userInfo.getName():null);
							// Both fields point at the same org_ids list, so the agent picker
							// starts limited to the default organisations.
							orgIdForAgentSource = tracePermission.list.view_org.org_ids;
							defaultOrgIdSource = tracePermission.list.view_org.org_ids;
							if (tracePermission.list.view_org.org_ids != null && tracePermission.list.view_org.org_ids.size() == 0){
								layout_department.setVisibility(View.GONE);
							}
						}

						// Sets the scope of the first query: an agent-position user sees only
						// their own records, and anyone else sees the default organisations.
						if (tracePermission.list.agent_position) {
							mSearchParam.agent_id = "" + userInfo.getId();
						} else {
							mSearchParam.org_id = defaultOrgIdSource;
						}

						// Returning here skips the error handling below, which is meant only for a
						// missing or non-200 response.
						getTrackList(1);
						return;
					}
				}
				swipeRefreshLayout.refreshFinish();
				AlertToast(getString(R.string.network_error));
			}

			@Override
			public void onFailure(final Call call, final IOException e) {
				swipeRefreshLayout.refreshFinish();
				// The IOException's own message is shown only when it equals the app's no-network
				// text; any other failure shows the generic network error string.
				AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
			}
		});

	}

	/**
	 * Reuses cached options only when the "if_change_config" flag is stored as false; its default
	 * of true forces a fetch when the key is absent. A value already held in mCommonOptions also
	 * skips the fetch, so later calls go straight to showOptions.
	 */
	private void getOptions() {
		if (!PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
			mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
		}
		if (mCommonOptions == null) {
			showProgressDialog();
			String token = PreferenceUtils.readStrConfig("token", mContext, "");

			CommonRequest request = new CommonRequest(mContext);
			request.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
				@Override
				public void onResponse(HttpResponse<CommonOptions> response) {
					hideProgressDialog();
					if(response.response.code() == 200) {
						// Caches the result so that a later visit, when the flag is false, can
						// skip the request.
						PreferenceUtils.writeObjectConfig("common_option", response.result, mContext);
						mCommonOptions = response.result;
						showOptions();
					} else {
						AlertToast(getString(R.string.network_error));
					}
				}

				@Override
				public void onFailure(final Call call, final IOException e) {
					hideProgressDialog();
					AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
				}
			});
		} else {
			showOptions();
		}
	}

	/**
	 * Fills the option lists used by the filter widgets. The type and object lists are filled only
	 * while empty, so repeated calls do not add duplicates. The status list is rebuilt each time
	 * in place, so the adapter, which holds the same list, keeps exactly four entries.
	 */
	private void showOptions() {
		if (mCommonOptions.options.traceType != null && mTraceTypes.size() == 0) {
			for (CommonOptions.TraceType traceType : mCommonOptions.options.traceType) {
				mTraceTypes.add(new BaseObject(0, traceType.name, traceType.type));
			}
		}
		
		if (mTraceObjects.size() == 0) {
			mTraceObjects.add(new BaseObject(1, "房源", "sources"));
			mTraceObjects.add(new BaseObject(2, "客源", "clients"));
		}

		mTraceStatus.clear();
		// The first entry has a null alias, so choosing it clears the status filter.
		mTraceStatus.add(new BaseObject(0, "全部", null));
		mTraceStatus.add(new BaseObject(1, "待审核", "ready"));
		mTraceStatus.add(new BaseObject(2, "有效", "valid"));
		mTraceStatus.add(new BaseObject(3, "无效", "invalid"));
		if (mTraceStatusAdapter == null) {
			mTraceStatusAdapter = new ObjectListAdapter(mContext, mTraceStatus);
			mTrackStatusList.setAdapter(mTraceStatusAdapter);
			// Preselects the first entry, the one that means no status filter.
			mTraceStatusAdapter.updateUI(0);
		}
	}

	private String type;

	/**
	 * Requests one page of records with mSearchParam. Page 1 replaces trackList and later pages
	 * append to it. If all five permission flags are false, no request is sent: the empty image is
	 * shown and becomes the pull target.
	 */
	private void getTrackList(final int page) {
		if(!tracePermission.list.agent_position&&!tracePermission.list.view_department&&!tracePermission.list.view_agent&&!tracePermission.list.select_department&&!tracePermission.list.select_agent) {
			swipeRefreshLayout.refreshFinish();
			empty.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			swipeRefreshLayout.setRefreshView(empty);
			return;
		}

		// Only first-page loads show the progress dialog, and not while the refresh layout reports
		// state 2. Later pages rely on the list footer instead.
		if (swipeRefreshLayout.getState() != 2 && page == 1) {
			showProgressDialog();
		}
		// These three fields are cleared before every request, so the sponsor and type values set
		// in init are not present when getSKTrackList reads the param.
		mSearchParam.counter = null;
		mSearchParam.sponsor = null;
		mSearchParam.type = null;
		mTrackRequest.getSKTrackList(mSearchParam, page, GetSKListResult.class, new OkHttpCallback<GetSKListResult>() {
			@Override
			public void onResponse(final HttpResponse<GetSKListResult> response) {
				swipeRefreshLayout.refreshFinish();
				hideProgressDialog();
				// The refresh indicator and progress dialog are already stopped before this early
				// return, so a rejected code leaves no spinner showing.
				if (!OkHttpUtil.checkCode(response.result, mContext)) {
					return;
				}
				if (response.response.code() == 200) {
					currentPage = response.result.meta.pagination.current_page;
					totalPage = response.result.meta.pagination.total_pages;
					// The server's page number decides whether the list is replaced. For example,
					// a response for page 2 of 3 appends its rows after page 1.
					if (currentPage == 1){
						trackList.clear();
					}
					trackList.addAll(response.result.data);
					if (myTrackListAdapter == null) {
						myTrackListAdapter = new MySKTrackListAdapter(mContext, trackList);
						// The list view gets the same trackList, which its swipe menus presumably
						// index with the same positions used in onMenuItemClick.
						listview.setSKTrackAdapter(myTrackListAdapter, trackList);
					} else {
						myTrackListAdapter.notifyDataSetChanged();
					}
					// The pull target follows whichever view is visible, so pull-to-refresh keeps
					// working on an empty result.
					if(trackList.size()==0){
						empty.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
						swipeRefreshLayout.setRefreshView(empty);
					}else{
						empty.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						swipeRefreshLayout.setRefreshView(listview);
					}
				} else {
					// Removing the footer stops the load-more row from showing after a failed
					// page.
					hideProgressDialog();
					listview.removefooterView();
					AlertToast(getString(R.string.network_error));
				}
			}

			@Override
			public void onFailure(final Call call, final IOException e) {
				swipeRefreshLayout.refreshFinish();
				hideProgressDialog();
				listview.removefooterView();
				AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
			}
		});
	}
	/**
	 * Agent search paging state, updated from each agent response and read by the popup's
	 * load-more callback.
	 */
	int agentCurrentPage;
	int agentTotalPage;
	/**
	 * Set when an agent row is picked. The next searchAgent call then returns at once and clears
	 * the flag, so exactly one search is skipped.
	 */
	private boolean clickAgent=false;
	private AgentPickerAdapter agentPickerAdapter;
	private AgentParams agentparams=new AgentParams();
	private List<Agent> agentList=new ArrayList<>();
	private OrganizationRequest mOrganizationRequest;
	/**
	 * Searches agents by name and page with agentparams. Page 1 replaces agentList, later pages
	 * append, and the result list is shown in place of the option panel.
	 */
	private void searchAgent(String key,int page) {
		if(clickAgent) {
			clickAgent = false;
			return;
		}
		agentparams.name=key;

		mOrganizationRequest.getAgentsList(page,agentparams,GetAgentsResult.class,new OkHttpCallback<GetAgentsResult>() {
			@Override
			public void onResponse(HttpResponse<GetAgentsResult> response) {
				if(response.response.code()==200){
					// If the box was emptied while the request was in flight, the response is
					// dropped, so the option panel stays visible.
					if(search.getText().toString().trim().length()==0){
						return;
					}
					agentListView.setVisibility(View.VISIBLE);
					ll_options.setVisibility(View.GONE);
					// This response's pagination uses camelCase fields, unlike the list response's
					// current_page and total_pages.
					agentCurrentPage=response.result.meta.pagination.currentPage;
					agentTotalPage=response.result.meta.pagination.totalPages;
					LogUtil.d("devuser","agentCurrentPage: "+agentCurrentPage+"  agentTotalPage: "+agentTotalPage);
					if (agentCurrentPage == 1){
						agentList.clear();
					}
					agentList.addAll(response.result.agents);
					if(agentPickerAdapter==null) {
						agentPickerAdapter = new AgentPickerAdapter(mContext, agentList);
						agentListView.setAdapter(agentPickerAdapter);
					}else {
						agentPickerAdapter.notifyDataSetChanged();
					}
				}else {
					agentListView.removefooterView();
					AlertToast(getString(R.string.network_error));
				}
			}

			@Override
			public void onFailure(Call call,IOException e) {
				AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
			}
		});
	}

	/**
	 * Opens a year-month-day picker limited to 70 years back and 10 years ahead of now, starting
	 * at the current time. The chosen day is formatted as yyyy-MM-dd into start_at or end_at
	 * depending on which date view was clicked, and is shown on that view.
	 */
	private void showTimePicker(final View v) {
		Calendar cMin = Calendar.getInstance();
		cMin.add(Calendar.YEAR, -70);
		Calendar cMax = Calendar.getInstance();
		cMax.add(Calendar.YEAR, 10);

		TimePickerDialog mDialogAll = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
			@Override
			public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
				String text = "";
				switch (v.getId()) {
					case R.id.txt_date_start:
						text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
						mSearchParam.start_at = text;
						break;
					case R.id.txt_date_end:
						text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
						mSearchParam.end_at = text;
						break;
				}
				((TextView)v).setText(text);
			}
		}).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("")
				.setYearText("年").setMonthText("月").setDayText("日").setHourText("时").setMinuteText("分")
				.setCyclic(false)//是否循环滚动
				.setMinMillseconds(cMin.getTimeInMillis())
				.setMaxMillseconds(cMax.getTimeInMillis())
				.setCurrentMillseconds(System.currentTimeMillis())
				.setThemeColor(getResources().getColor(R.color.apptheme))
				.setType(Type.YEAR_MONTH_DAY)
				.setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
				.setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
				.setWheelItemTextSize(16)
				.build();

		// Shown through the support fragment manager under a fixed tag.
		mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
	}

	/**
	 * Builds the search popup below the title bar. Its height is the screen height minus the
	 * status bar, a 50dp title bar and one pixel; for example, 1920 − 60 − 150 − 1 gives 1709
	 * pixels at 3x density.
	 */
	private void initSearchWindow() {
		final View contentView = getLayoutInflater().inflate(R.layout.sk_trace_search_layout, null);
		int[] location = new int[2];
		mTitleView.getLocationInWindow(location);
		int screenHeight = ScreenUtils.getScreenHeight(mContext);
		int statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
		int titleBarHeight = DisplayUtil.dip2px(mContext, 50.0F);
		int height = screenHeight - statusBarHeight - titleBarHeight - 1;
		mSearchWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);

		mStatusGrid = (NoScrollGridView) contentView.findViewById(R.id.gv_status);
		if (TextUtils.equals(PreferenceUtils.readStrConfig("location", mContext),"zhongzhu")) {
			//中州版本才显示状态
			mStatusGrid.setVisibility(View.VISIBLE);
		}
		// Refilled from scratch on each build, so the list holds exactly these three labels.
		datas.clear();
		datas.add("不限");
		datas.add("跟进人");
		datas.add("摄影师");


		TextView searchView = (TextView) contentView.findViewById(R.id.txt_confirm);
		TextView resetView = (TextView) contentView.findViewById(R.id.txt_reset);
		View blankView = contentView.findViewById(R.id.view_blank);
		searchView.setOnClickListener(this);
		resetView.setOnClickListener(this);
		blankView.setOnClickListener(this);

		search = (EditText) contentView.findViewById(R.id.search);
		cancel = (TextView) contentView.findViewById(R.id.cancle);
		ll_options = (LinearLayout) contentView.findViewById(R.id.ll_options);
		agentListView = (MyPullUpListView) contentView.findViewById(R.id.agentListview);
		// From here on, mNumType, mNumber, the date views, orgText, agentText and
		// layout_department point at the popup's views. Later updates from resetSearch,
		// GetOrgPermission and onActivityResult therefore change the popup rather than the filter
		// menu panels.
		mNumType = (TextView) contentView.findViewById(R.id.num_type);
		shikanline = (LinearLayout)contentView.findViewById(R.id.shikanline);
		shikanline.setVisibility(View.VISIBLE);
		mNumType.setText("实勘编号");
		mSearchParam.uuid_type="errors";
		mNumber = (ClearEditText) contentView.findViewById(R.id.number);

		ViewGroup.LayoutParams layoutParams = agentListView.getLayoutParams();
		// The agent results list is given the full popup height so it can cover the option panel.
		layoutParams.height = height ;
		agentListView.setLayoutParams(layoutParams);
		agentListView.setOnItemClickListener(this);
		// Agent load-more: it marks the footer finished on the last page; otherwise it resets the
		// footer and fetches the next page with the current trimmed text.
		agentListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
			@Override
			public void scrollBottomState() {
				if (agentCurrentPage >= agentTotalPage) {
					agentListView.setFinishFooter();
					return;
				}
				agentListView.setResetFooter();
				searchAgent(search.getText().toString().trim(), agentCurrentPage+1);
			}
		});

		mStartDateView = (TextView) contentView.findViewById(R.id.txt_date_start);
		mEndDateView = (TextView) contentView.findViewById(R.id.txt_date_end);
		mTrackTypeGrid = (GridView) contentView.findViewById(R.id.gv_track_type);
		mTrackObjectGrid = (GridView) contentView.findViewById(R.id.gv_track_object);
		orgText = (TextView) contentView.findViewById(R.id.org);
		spaceText = (TextView) contentView.findViewById(R.id.space);
		agentText = (TextView) contentView.findViewById(R.id.agent);
		layout_department = (LinearLayout) contentView.findViewById(R.id.layout_department);
		mStartDateView.setText(mSearchParam.start_at);
		mEndDateView.setText(mSearchParam.start_at);
		mStartDateView.setOnClickListener(this);
		mEndDateView.setOnClickListener(this);

		mTrackTypeGrid.setOnItemClickListener(this);
		mTrackObjectGrid.setOnItemClickListener(this);
		orgText.setOnClickListener(this);
		agentText.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// Each edit that leaves non-blank text starts a new page-1 agent search. Blank text hides
		// the results and shows the option panel again.
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().trim().length() > 0) {
					searchAgent(s.toString().trim(),1);
				} else {
					agentListView.setVisibility(View.GONE);
					ll_options.setVisibility(View.VISIBLE);
				}
			}
		});

		mSearchWindow.setAnimationStyle(R.style.AnimationPop);
		mSearchWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Builds the popup on first use only, then drops it down under the title bar each time.
	 */
	private void showSearchWindow() {
		if (mSearchWindow == null) {
			initSearchWindow();
		}
		mSearchWindow.showAsDropDown(mTitleView);
	}

	/**
	 * Clears the dates and number search, restores the default number type, and sets sponsor to
	 * "sources". It leaves the organisation, agent and status filters untouched and does not
	 * reload the list.
	 */
	private void resetSearch() {
		mSearchParam.end_at = null;
		mSearchParam.start_at = null;
		mNumType.setText("实勘编号");
		mSearchParam.uuid_type="errors";
		mNumber.setText(null);
		mSearchParam.uuid = null;
		mSearchParam.sponsor = "sources";
		mStartDateView.setText(null);
		mEndDateView.setText(null);

		AlertToast("已重置条件");
	}

	/**
	 * Opens the selector in single-choice mode. The clicked view is passed along so the select
	 * listener knows which view and field to update.
	 */
	private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {
		if (mSelectorDialog == null) {
			return;
		}
		mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
		mSelectorDialog.setTitle(titile);
		mSelectorDialog.setOptionData(list, v);
	}

	/**
	 * Shared by the filter menu panels and the search popup, which reuse the same ids for their
	 * confirm, reset, blank, date, department and agent views.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_date_start:
			case R.id.txt_date_end:
				showTimePicker(v);
				break;
			case R.id.txt_reset:
				resetSearch();
				break;
			case R.id.txt_confirm:
				mFilterMenu.closeMenu();
				swipeRefreshLayout.refresh();
				break;
			case R.id.view_blank:
				mFilterMenu.closeMenu();
				break;
			case R.id.message:
				showSearchWindow();
				getOptions();
				// Permissions are requested here only when none are loaded yet.
				if (tracePermission == null) {
					GetOrgPermission();
				}
				break;
			case R.id.num_type:
				showSelectorDialog("编号类型", numTypeList, v);
				break;
			case R.id.org:
				if (tracePermission != null) {
					// The department picker receives the default organisation ids and returns its
					// choice under RESULT_FOR_ORG.
					Intent intent1 = new Intent(SkManageActivity.this, DepartmentActivity.class);
					List<String> listg = new ArrayList<>();
					intent1.putStringArrayListExtra("org_id", (ArrayList<String>) defaultOrgIdSource);
					startActivityForResult(intent1, RESULT_FOR_ORG);
				}
				break;
			case R.id.agent:
				if (tracePermission != null) {
					Intent intent = new Intent(this, DepartmentAgentActivity.class);
					ArrayList<String> list = new ArrayList<>();
					// Copied into a new ArrayList for the extra, limiting the agent picker to the
					// current organisation scope.
					list.addAll(orgIdForAgentSource);
					intent.putStringArrayListExtra("org_id", list);
					startActivityForResult(intent, RESULT_FOR_AGENT);
				}
				break;
			// Clearing the text also fires the search watcher with blank text, which hides the
			// results as well.
			case R.id.cancle:
				agentListView.setVisibility(View.GONE);
				ll_options.setVisibility(View.VISIBLE);
				search.setText(null);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				//得到InputMethodManager的实例
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
				break;
			default:
				break;
		}
	}


	/**
	 * Dispatches on the parent list's id: the status list, the trace type grid, the record list,
	 * or the popup's agent results.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			// Applies the tapped status. Its alias becomes the status filter and its name becomes
			// the tab text, then the menu closes and the list reloads.
			case R.id.shlist:
				mTraceStatusAdapter.updateUI(position);
				BaseObject statusObject = mTraceStatusAdapter.getSelectedObject();
				if (statusObject != null) {
					mSearchParam.status = statusObject.alias;
				} else {
					mSearchParam.status = null;
				}
				mFilterMenu.setTabText(statusObject.name);
				mFilterMenu.closeMenu();

				swipeRefreshLayout.refresh();
				break;
			case R.id.gv_track_type:
				mTraceTypeAdapter.updateUI(position);
				BaseObject object = mTraceTypeAdapter.getSelectedObject();
				if (object != null) {
					mSearchParam.type = object.alias;
				} else {
					mSearchParam.type = null;
				}

				break;
			case R.id.list:{
				// Positions at or past the adapter count, such as the footer row, are ignored.
				if(position>=myTrackListAdapter.getCount()) return;
				Bundle bundle = new Bundle();
				// The record id string is parsed to an int for the detail screen. Request code 0
				// makes onActivityResult refresh the list on return.
				bundle.putInt("id", Integer.parseInt(trackList.get(position).id));
				startActivityForResult(new Intent(mContext, SKTrackDetailActivity.class).putExtra("bundle", bundle), 0);
				break;
			}
			case R.id.agentListview:{
				// The flag makes the next searchAgent call return without a request.
				clickAgent = true;
				search.setSelection(search.getText().toString().length());
				agentListView.setVisibility(View.GONE);
				ll_options.setVisibility(View.VISIBLE);
				orgText.setText(null);
				agentText.setText(null);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				//得到InputMethodManager的实例
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void scrollBottomState() {
		// Deferred by 1ms. On the last page it only marks the footer finished; otherwise it
		// requests the next page.
		listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (currentPage >= totalPage) {
					listview.setFinishFooter();
					return;
				}
				listview.setResetFooter();
				getTrackList(currentPage + 1);
			}
		}, 1);

	}

	/**
	 * 下拉刷新操作
	 */
	@Override
	public void onRefresh() {
		// Deferred by 2ms. Until permissions load, it fetches them, and that response itself calls
		// getTrackList(1); afterwards it reloads page 1 directly.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFirst) {
					GetOrgPermission();
				} else {
					getTrackList(1);
				}


			}
		}, 2);
	}

	/**
	 * Chooses the action by the tapped menu item's title. Reverse review asks for a required
	 * reason and sends "restore"; the warning text is omitted when the row's status is already the
	 * invalid label. Marking valid asks for confirmation and sends an empty reason with "valid".
	 * Marking invalid requires a reason and sends "invalid". It always reports the click as
	 * handled.
	 */
	@Override
	public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
		SwipeMenuItem mSwipeMenuItem = menu.getMenuItems().get(index);
		String  state = mSwipeMenuItem.getTitle();
		if ("反审".equals(state)) {
			//无效 反审
			if (TextUtils.equals(trackList.get(position).status, "无效")){
				showEdittextCustomDialog("实勘反审", "反审理由", "请输入反审理由", "", this, new DialogCallBack() {
					@Override
					public void callBack(String note, Dialog dialog) {
						// An empty reason keeps the dialog open and shows a prompt; only a
						// non-empty reason dismisses it and sends the request.
						if (TextUtils.isEmpty(note)){
							AlertToast("请输入反审理由");
						}else {
							dialog.dismiss();
							reApproveTrack(note,trackList.get(position).id,"restore");
						}
					}
				});
			}else {
				showEdittextCustomDialog("实勘反审", "反审理由", "请输入反审理由", "反审后，该房源对应的实勘人和房源实勘图片会被清除！", this, new DialogCallBack() {
					@Override
					public void callBack(String note, Dialog dialog) {
						if (TextUtils.isEmpty(note)) {
							AlertToast("请输入反审理由");
						} else {
							dialog.dismiss();
							reApproveTrack(note, trackList.get(position).id, "restore");
						}
					}
				});
			}
		} else if ("有效".equals(state)) {
			showDialog("确认要审核该条实勘吗?", null, "确定", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					reApproveTrack("",trackList.get(position).id,"valid");
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else if ("无效".equals(state)) {
			//无效
			showEdittextCustomDialog("实勘无效", "无效理由", "请输入无效理由", "", this, new DialogCallBack() {
				@Override
				public void callBack(String note, Dialog dialog) {
					if (TextUtils.isEmpty(note)) {
						AlertToast("请输入无效理由");
					} else {
						dialog.dismiss();
						reApproveTrack(note, trackList.get(position).id, "invalid");
					}
				}
			});
		}
		return true;
	}

	/**
	 * Sends the new status with its reason for one record. Success requires HTTP 200 and a result
	 * code of 1000; it then reloads page 1 and sets result code 2 for the caller. On any 200
	 * response the server's message is shown.
	 */
	private void reApproveTrack(String reason,String id,String status) {
		showProgressDialog();
		mTrackRequest.reSKApproveTrack(reason,id,status, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
			@Override
			public void onResponse(HttpResponse<BaseEntity> response) {
				hideProgressDialog();
				if (response.response.code() == 200) {
					if (response.result.code == 1000) {
						getTrackList(1);
						setResult(2);
					}
					AlertToast(response.result.message);
				} else {
					AlertToast(getString(R.string.network_error));
				}
			}

			@Override
			public void onFailure(final Call call, final IOException e) {
				hideProgressDialog();
				AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
			}
		});
	}

	/**
	 * Marks one record valid by numeric id. On HTTP 200 it shows a success toast, reloads page 1
	 * and sets result code 2.
	 */
	private void approveValidTrack(int id,final int pos) {
		showProgressDialog();
		mTrackRequest.approveValidTrack(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
			@Override
			public void onResponse(HttpResponse<BaseEntity> response) {
				hideProgressDialog();
				if (response.response.code() == 200) {
					AlertToast("有效成功");
					getTrackList(1);
					setResult(2);
				} else {
					AlertToast(getString(R.string.network_error));
				}
			}

			@Override
			public void onFailure(final Call call, final IOException e) {
				hideProgressDialog();
				AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
			}
		});
	}

	/**
	 * Marks one record invalid by numeric id, handling the response in the same way as
	 * approveValidTrack.
	 */
	private void approveInvalidTrack(int id, final int pos) {
		showProgressDialog();
		mTrackRequest.approveInvalidTrack(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
			@Override
			public void onResponse(HttpResponse<BaseEntity> response) {
				hideProgressDialog();
				if (response.response.code() == 200) {
					AlertToast("无效成功");
					setResult(2);
					getTrackList(1);
				} else {
					AlertToast(getString(R.string.network_error));
				}
			}

			@Override
			public void onFailure(final Call call, final IOException e) {
				hideProgressDialog();
				AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));

			}
		});
	}

	/**
	 * Request 0 comes back from the detail screen and always refreshes. The picker branches ignore
	 * a null Intent, such as after the user backs out.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0: {
				swipeRefreshLayout.refresh();
				break;
			}
			case RESULT_FOR_ORG: {
				if (data == null) {
					break;
				}
				// The single chosen organisation replaces the scope and clears the agent filter.
				// orgIdForAgentSource shares this list, so a later agent pick is limited to that
				// organisation.
				mSearchParam.org_id = new ArrayList<>();
				mSearchParam.org_id.add(data.getStringExtra("org_id"));
				orgIdForAgentSource=mSearchParam.org_id;
				mSearchParam.agent_id = null;
				orgText.setText(data.getStringExtra("org_name"));
				agentText.setText(null);
				break;
			}
			case RESULT_FOR_AGENT:{
				if (data == null) {
					break;
				}
				// Sets only agent_id. The organisation filter stays as it was, and both texts show
				// the picked agent and their organisation.
				mSearchParam.agent_id=data.getStringExtra("id");
				orgText.setText(data.getStringExtra("org_name"));
				agentText.setText(data.getStringExtra("name"));
				break;
			}
			default:
				break;
		}
	}

}
