/*
 * Shows a paged list of deposit records, filtered by a shared PaySearchParam that three drop-down
 * tabs (type, status, more) edit. init sets the defaults (current month, status 未审核, date type
 * 意向成交日), builds the menus and fetches the option lists; the first window focus starts a refresh.
 * The first refresh loads the user's view and select permissions through getOption1s, which fixes
 * the org or agent scope and then asks for page 1. Later refreshes, filter picks and bottom
 * scrolls call getIntentPayResult. Row taps open the detail screen, and a result code of 1 from it
 * queues another refresh on the next focus.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.OptionSingleListAdapter;
import com.taltatix.xifang.adapter.TimeFilterStatusAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.EarnestOptions;
import com.taltatix.xifang.entity.GetIntentPayResult;
import com.taltatix.xifang.entity.GetOrganizationPermissionResult;
import com.taltatix.xifang.entity.PaySearchParam;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.IntentMoneyRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.DropDownMenu;
import com.taltatix.xifang.widget.NoScrollGridView;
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
 * 意向金
 */
public class IntentPayActivity extends BaseActivity implements ValuePairSelectorDialog.OnSelectListener,
        AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener,
        SwipeMenuListView.MyPullUpListViewCallBack {

    /**
     * List inside the first (type) drop-down tab. It is tagged 0 so onItemClick can tell it apart
     * from the status list, which is inflated from the same layout.
     */
    private ListView payTypeListView;
    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    /**
     * Tab titles, in the same order as the three views that initFilterMenu adds to menuViews:
     * type, status, more.
     */
    private String[] mFilterHeader = {"类型", "未审核", "更多"};
    private TimeFilterStatusAdapter mIntentPayTypes;
    private TimeFilterStatusAdapter mIntentPayStatus;

    private ListView mPayStatusList;
    /**
     * Status and type entries, filled in getOptions. Each list starts with a 不限 entry whose alias
     * is null, so picking it clears the matching param field.
     */
    private ArrayList<BaseObject> mPayStatus;
    private ArrayList<BaseObject> mPayType;

    private TextView mResetView;
    private TextView mStartDateView;
    private TextView mEndDateView;
    private TextView spaceText;
    private TextView mKeyCodeView;
    private TextView mTimeType;
    private TextView confirm;
    private EditText mCodeTexView;
    private TextView mOrgView;
    private TextView mAgentView;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    // 筛选条件
    private ValuePairSelectorDialog mSelectorDialog;
    private NoScrollGridView pay_gridview;
    private OptionSingleListAdapter payment_methodadapter;

    private CommonOptions mCommonOptions;
    /**
     * Permission result from getOption1s. It stays null until the first refresh gets a 200 reply
     * with a body. The org and agent click handlers check it for null before use.
     */
    private GetOrganizationPermissionResult mCommonOptionss;
    private SettingNetRequest settingNetRequest;
    private CommonRequest mCommonRequest;
    private TrackRequest trackRequest;
    private String token;
    private int tracesize = -1;

    private UserInfo userInfo;
    /**
     * The one filter object sent with every list request. The drop-down lists, the selector
     * dialog, the date picker, the confirm and reset buttons and the org or agent picker results
     * all write into it.
     */
    private PaySearchParam param = new PaySearchParam();
    @ViewInject(R.id.list)
    private SwipeMenuListView listview;
    /**
     * Pagination state copied from each successful reply. Both start at 1, so a bottom scroll
     * before any reply shows the finished footer and does not request a page.
     */
    private int curPager = 1;
    private int totalPage = 1;
    /**
     * Org ids handed to the agent picker. The first is set to view_org.org_ids and narrowed to the
     * single picked org after RESULT_FOR_ORG. The second keeps the server default so resetOrg can
     * restore it.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    private List<String> defaultOrgId = new ArrayList<>();
    private IntentpayAdapter mAdapter;
    private ArrayList<BaseObject> mPayCodeType;
    private ArrayList<BaseObject> mPayDateType;
    /**
     * True until getOption1s succeeds. onRefresh uses it to choose between loading permissions and
     * loading page 1 directly.
     */
    private boolean isFirst = true;
    private final static int USER_ROLE_AGENT = 1;
    private final static int USER_ROLE_GROUP = 2;
    private final static int USER_ROLE_STORE = 3;
    private final static int USER_ROLE_AREA = 4;
    private final static int USER_ROLE_SUPER_AREA = 5;
    private final static int USER_ROLE_MANAGER = 6;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.nowifi)
    private ImageView nowifi;

    /**
     * Rows gathered across pages and shared with mAdapter. A page-1 reply clears it and later
     * pages append to it.
     */
    private List<GetIntentPayResult.Data> list = new ArrayList<>();
    private int mRole;
    /**
     * Request codes for the org and agent pickers. Request code 0 is used for the detail screen,
     * and onActivityResult switches on all three.
     */
    private final static int RESULT_FOR_ORG = 1;
    private final static int RESULT_FOR_AGENT = 2;
    /**
     * When true, the next gain of window focus triggers a refresh. It starts true so the first
     * focus loads the list, and it is set again when the detail screen returns result code 1.
     */
    private boolean isFocuse = true;
    private LinearLayout ll_department;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intent_pay);
    }

    @Override
    public void init() {
        super.init();
        LogUtil.i("lihua", "hahah");
        title.setText("意向金");
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        settingNetRequest = new SettingNetRequest(mContext);
        mPayCodeType = new ArrayList<>();
        mPayDateType = new ArrayList<>();
        // initParam must run before initFilterMenu, because the menu copies the default dates and
        // date type into its text views. getPayMethodOptions must run after initFilterMenu,
        // because its callback uses pay_gridview.
        initParam();
        initFilterMenu();
        getPayMethodOptions();
        getOptions();
    }

    /**
     * Fetches the payment methods for the grid in the "more" tab. It puts 不限 at position 0 and
     * selects it, so position 0 means no payment-method filter. On failure the grid keeps no
     * adapter.
     */
    private void getPayMethodOptions() {
        IntentMoneyRequest intentMoneyRequest = new IntentMoneyRequest(this);
        intentMoneyRequest.getEarnestCommon(EarnestOptions.class, new OkHttpCallback<EarnestOptions>() {
            @Override
            public void onResponse(HttpResponse<EarnestOptions> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    List<String> payment_method = httpResponse.result.payment_method;
                    if (payment_method != null) {
                        // The entry is inserted into the reply's own list, so grid positions line
                        // up with the list that the adapter holds.
                        payment_method.add(0, "不限");
                        payment_methodadapter = new OptionSingleListAdapter(BMapManager.getContext(), payment_method);
                        pay_gridview.setAdapter(payment_methodadapter);
                        payment_methodadapter.updateUI(0);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Default range is the first to the last day of the current month. For example, in a 30-day
     * month the dates end in -01 and -30, and in February of a non-leap year the last day is 28
     * via getActualMaximum.
     */
    private void initParam() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        String first = format.format(c.getTime());

        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
        String last = format.format(ca.getTime());
        param.start_date = first;
        param.end_date = last;
        // This matches the 未审核 tab title, and getOptions later highlights that same entry in the
        // status list.
        param.status = "未审核";
        param.date_type = "意向成交日";
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mPayStatusList.setOnItemClickListener(this);
        payTypeListView.setOnItemClickListener(this);
        mKeyCodeView.setOnClickListener(this);
        mOrgView.setOnClickListener(this);
        pay_gridview.setOnItemClickListener(this);
        mAgentView.setOnClickListener(this);
        mTimeType.setOnClickListener(this);
        confirm.setOnClickListener(this);
        mResetView.setOnClickListener(this);
        mStartDateView.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);
        mSelectorDialog.setSelectListener(this);
        listview.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setMyPullUpListViewCallBack(this);
    }

    /**
     * 初始化筛选菜单
     */

    private void initFilterMenu() {
        // Builds the three drop-down panels and the list body, binds their views to fields, and
        // hands them to mFilterMenu.
        List<View> menuViews = new ArrayList<>();
        // 初始化
        View contentView = getLayoutInflater().inflate(R.layout.activity_key_list, null);
        // Binds the @ViewInject fields whose views live in the inflated list layout. This makes
        // swipeRefreshLayout and listview usable on the next line.
        x.view().inject(this, contentView);
        swipeRefreshLayout.setRefreshView(listview);
        // 类型
        View payTypeView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        menuViews.add(payTypeView);
        payTypeListView = (ListView) payTypeView.findViewById(R.id.status_list);
        payTypeListView.setTag(0);
        mPayType = new ArrayList<>();
        if (mIntentPayTypes == null) {
            mIntentPayTypes = new TimeFilterStatusAdapter(mContext, mPayType);
            payTypeListView.setAdapter(mIntentPayTypes);
        }
        // 状态
        View payStatusView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        menuViews.add(payStatusView);
        mPayStatusList = (ListView) payStatusView.findViewById(R.id.status_list);
        mPayStatusList.setTag(1);
        mPayStatus = new ArrayList<>();
        if (mIntentPayStatus == null) {
            mIntentPayStatus = new TimeFilterStatusAdapter(mContext, mPayStatus);
            mPayStatusList.setAdapter(mIntentPayStatus);
        }
        // 更多
        View moreView = getLayoutInflater().inflate(R.layout.key_search_layout, null);
        menuViews.add(moreView);
        mStartDateView = (TextView) moreView.findViewById(R.id.txt_date_start);
        // Shows the defaults that initParam put into param, so the panel and the filter start out
        // in agreement.
        mStartDateView.setText(param.start_date);
        mEndDateView = (TextView) moreView.findViewById(R.id.txt_date_end);
        mEndDateView.setText(param.end_date);
        mTimeType = (TextView) moreView.findViewById(R.id.key_data_type);
        mTimeType.setText(param.date_type);

        pay_gridview = (NoScrollGridView) moreView.findViewById(R.id.gv_pay_mothed);

        mKeyCodeView = (TextView) moreView.findViewById(R.id.key_code_type);
        mResetView = (TextView) moreView.findViewById(R.id.txt_reset);
        mCodeTexView = (EditText) moreView.findViewById(R.id.txt_key_code);
        mOrgView = (TextView) moreView.findViewById(R.id.org);
        mAgentView = (TextView) moreView.findViewById(R.id.agent);
        spaceText = (TextView) moreView.findViewById(R.id.space);

        ll_department = (LinearLayout) moreView.findViewById(R.id.layout_department);

        confirm = (TextView) moreView.findViewById(R.id.txt_confirm);

        // The header texts and menuViews are paired by index, and contentView becomes the body
        // below the tabs.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), menuViews, contentView);
    }

    /**
     * 获取意向金筛选选项
     */
    private void getOptions() {
        if (mCommonRequest == null) {
            mCommonRequest = new CommonRequest(mContext);
        }
        token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                if (httpResponse.response.code() == 200) {

                    mCommonOptions = httpResponse.result;

                    // Position of 未审核 in mPayStatus, shifted by one for the leading 不限 entry. For
                    // example, deposit_status [A, 未审核, B] becomes [不限, A, 未审核, B], and i = 1 gives
                    // pos 2.
                    int pos = 0;
                    // status
                    for (int i = 0; i < mCommonOptions.options.deposit_status.size(); i++) {

                        // The 不限 entry is added only on the first pass through the loop. An empty
                        // list from the server therefore adds nothing, not even 不限.
                        if (mPayStatus.size() == 0) {
                            mPayStatus.add(new BaseObject(i, "不限", null));
                        }

                        if ("未审核".equals(mCommonOptions.options.deposit_status.get(i))) {
                            pos = i + 1;
                        }

                        // Name and alias are both the server string, so the alias carries the
                        // exact value sent as the filter.
                        mPayStatus.add(new BaseObject(i, mCommonOptions.options.deposit_status.get(i),
                                mCommonOptions.options.deposit_status.get(i)));
                    }
                    mIntentPayStatus.setDataSource(mPayStatus);
                    mIntentPayStatus.updateUI(pos);

                    // type
                    for (int i = 0; i < mCommonOptions.options.deposit_sale_type.size(); i++) {

                        if (mPayType.size() == 0) {
                            mPayType.add(new BaseObject(i, "不限", null));

                        }

                        mPayType.add(new BaseObject(i, mCommonOptions.options.deposit_sale_type.get(i),
                                mCommonOptions.options.deposit_sale_type.get(i)));
                    }
                    // Unlike the status list, no entry is highlighted here.
                    mIntentPayTypes.setDataSource(mPayType);

                    // code type

                    for (int i = 0; i < mCommonOptions.options.deposit_code_type.size(); i++) {

                        mPayCodeType.add(new BaseObject(i, mCommonOptions.options.deposit_code_type.get(i),
                                mCommonOptions.options.deposit_code_type.get(i)));
                    }

                    // date type
                    for (int i = 0; i < mCommonOptions.options.deposit_date_type.size(); i++) {

                        if (mPayDateType.size() == 0) {
                            mPayDateType.add(new BaseObject(i, "不限", null));
                        }

                        mPayDateType.add(new BaseObject(i, mCommonOptions.options.deposit_date_type.get(i),
                                mCommonOptions.options.deposit_date_type.get(i)));
                    }

                } else {
                    AlertToast(httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it equals the no-network message; any
                // other failure gets the generic option-load message.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取选项失败");
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gv_pay_mothed) {
            payment_methodadapter.updateUI(position);
            String room = payment_methodadapter.getSelectedOption();
            // Both a null selection and 不限 map to an empty string, which means no payment-method
            // filter.
            if (room == null || room.equals("不限")) {
                param.payment_method = "";
            } else {
                param.payment_method = room;
            }
            // Returns without a refresh. The payment method takes effect when the confirm button
            // in the same panel refreshes.
            return;
        }
        if (parent.getId() == R.id.list) {
            Intent intent = new Intent(mContext, IntentPayDetailActivity.class);
            // The detail screen is started with request code 0, which onActivityResult checks for
            // result code 1.
            intent.putExtra("id", mAdapter.getItem(position).id);
            startActivityForResult(intent, 0);
            return;
        }

        int intValue = (int) parent.getTag();
        switch (intValue) {
            case 0:
                mIntentPayTypes.updateUI(position);
                // The 不限 entry has a null alias, which clears the type filter and puts the tab
                // back to its generic title.
                param.type = mIntentPayTypes.getPositionItem().alias;
                if (param.type == null) {
                    mFilterMenu.setTabText("类型");
                } else {
                    mFilterMenu.setTabText(mIntentPayTypes.getPositionItem().name);
                }
                mFilterMenu.closeMenu();
                break;
            case 1:
                mIntentPayStatus.updateUI(position);
                param.status = mIntentPayStatus.getPositionItem().alias;
                if (param.status == null) {
                    mFilterMenu.setTabText("审核状态");
                } else {
                    mFilterMenu.setTabText(mIntentPayStatus.getPositionItem().name);
                }
                mFilterMenu.closeMenu();
                break;
            default:
                break;
        }
        // Only the type and status lists get here. Each pick closes the menu and reloads the list
        // with the updated param.
        swipeRefreshLayout.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.key_code_type:

                showSelectorDialog("编号类型", mPayCodeType, v);

                break;
            case R.id.key_data_type:
                showSelectorDialog("日期类型", mPayDateType, v);
                break;
            case R.id.org:
                // The org picker is offered the org ids from view_org. Nothing opens until
                // getOption1s has stored the permissions.
                if (mCommonOptionss != null && mCommonOptionss.view_org != null) {
                    Intent intent1 = new Intent(this, DepartmentActivity.class);
                    ArrayList<String> orgId1 = new ArrayList<>();
                    orgId1.addAll(mCommonOptionss.view_org.org_ids);
                    intent1.putStringArrayListExtra("org_id", orgId1);
                    startActivityForResult(intent1, RESULT_FOR_ORG);
                }
                break;
            case R.id.agent:
                if (mCommonOptionss != null) {
                    Intent intent = new Intent(this, DepartmentAgentActivity.class);
                    // A new ArrayList is built because putStringArrayListExtra needs an ArrayList,
                    // and orgIdForAgent is typed only as List.
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.addAll(orgIdForAgent);
                    intent.putStringArrayListExtra("org_id", arrayList);
                    startActivityForResult(intent, RESULT_FOR_AGENT);
                }

                break;
            case R.id.txt_confirm:
                String uuid = mCodeTexView.getText().toString().trim();
                if (!TextUtils.isEmpty(uuid)) {
                    param.uuid = uuid;
                } else {
                    param.uuid = null;
                }
                // Once a code type is chosen, a number must be entered too. Otherwise a toast is
                // shown and the menu stays open without a refresh. An empty text box sets uuid to
                // null.
                if (!TextUtils.isEmpty(param.code)) {
                    if (param.uuid != null) {

                    } else {
                        AlertToast("请输入编号");
                        return;
                    }
                }
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            case R.id.txt_reset:
                // Clears the "more" panel. Dates become null instead of the month default, the
                // status and type tabs are left as they are, and no refresh follows until confirm.
                mStartDateView.setText(null);
                mEndDateView.setText(null);
                mKeyCodeView.setText(null);
                mTimeType.setText(null);
                mCodeTexView.setText(null);
                if (payment_methodadapter != null) {
                    payment_methodadapter.reSet();
                    payment_methodadapter.updateUI(0);
                    param.payment_method = "";
                }
                param.start_date = null;
                param.end_date = null;
                param.date_type = null;
                param.code = null;
                param.uuid = null;
                resetOrg();
                AlertToast("重置成功");
                break;
        }
    }

    /**
     * Clears both labels and, once permissions and user info are loaded, restores the default
     * scope. Agent-position users filter by their own id; all others filter by the default org
     * ids.
     */
    private void resetOrg() {
        mOrgView.setText(null);
        mAgentView.setText(null);

        if (mCommonOptionss != null && userInfo != null) {
            if (mCommonOptionss.agent_position) {
                param.agent_id = userInfo.getId() + "";
                param.org_id = null;
            } else {
                param.org_id = defaultOrgId;
                param.agent_id = null;
            }
            // The agent picker goes back to the full default org list after any narrowing by
            // RESULT_FOR_ORG.
            orgIdForAgent = defaultOrgId;
            mOrgView.setText(null);
            mAgentView.setText(null);
        }

    }

    /**
     * Opens a year-month-day picker spanning 70 years back to 10 years ahead. The view v says
     * whether the start or the end date is being set.
     */
    private void showTimePicker(final View v) {

        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);

        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);

        // 时间选择器
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                // The side not being edited is read from its text view, so the new value is
                // checked against the date shown there.
                String startTime = mStartDateView.getText().toString();
                String endTime = mEndDateView.getText().toString();

                switch (v.getId()) {
                    case R.id.txt_date_start:
                        startTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                        break;
                    case R.id.txt_date_end:
                        endTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                        break;
                    default:
                        break;
                }

                // The check runs only when both dates are present. If
                // DateUtil.isDate2Bigger(start, end) returns false, a toast is shown and neither
                // the labels nor param change. After a reset, picking one side alone is accepted.
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    if (!DateUtil.isDate2Bigger(startTime, endTime)) {
                        AlertToast("开始日期应该小于等于结束日期");
                        return;
                    }
                }

                if (!TextUtils.isEmpty(startTime)) {
                    mStartDateView.setText(startTime);
                    param.start_date = startTime;
                }

                if (!TextUtils.isEmpty(endTime)) {
                    mEndDateView.setText(endTime);
                    param.end_date = endTime;
                }

            }
        }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("").setYearText("年")
                .setMonthText("月").setDayText("日").setHourText("时").setMinuteText("分").setCyclic(false)
                .setMinMillseconds(cMin.getTimeInMillis()).setMaxMillseconds(cMax.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme)).setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16).build();

        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Does nothing if the dialog is missing. v is passed on so onSelect knows which label and
     * param field the choice belongs to.
     */
    private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {

        if (mSelectorDialog == null) {
            return;
        }
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);
    }

    @Override
    public void onSelect(List<BaseObject> result, View v, int choiceMode) {
        if (result.size() == 0) {
            return;
        }
        if (v instanceof TextView) {
            ((TextView) v).setText(result.get(0).name);
        }
        switch (v.getId()) {

            case R.id.key_code_type:
                param.code = result.get(0).alias;
                break;

            case R.id.key_data_type:
                param.date_type = result.get(0).alias;
                break;
        }

    }

    @Override
    public void onRefresh() {
        // getIntentPayResult reads mCommonOptionss without a null check. So the first refresh must
        // load permissions through getOption1s, which then requests page 1 itself. isFirst is
        // cleared only when that call returns 200 with a body.
        if (isFirst) {
            getOption1s();
        } else {
            getIntentPayResult(1);
        }
    }

    /**
     * Loads the org and agent permissions with a progress dialog, applies them to the panel and
     * the default scope, then requests page 1. On any failure it only ends the refresh and shows a
     * toast, so isFirst stays true and the next refresh tries again.
     */
    private void getOption1s() {
        if (settingNetRequest == null) {
            settingNetRequest = new SettingNetRequest(mContext);
        }
        showProgressDialog();
        settingNetRequest.getIntentPayOptions(GetOrganizationPermissionResult.class,
                new OkHttpCallback<GetOrganizationPermissionResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetOrganizationPermissionResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result != null) {
                                isFirst = false;
                                mCommonOptionss = httpResponse.result;
                                // The three view flags decide which of the org label, spacer and
                                // agent label are shown, and the row is hidden when neither org
                                // nor agent may be viewed.
                                mOrgView.setVisibility(mCommonOptionss.isView_department() ? View.VISIBLE : View.GONE);
                                spaceText.setVisibility(mCommonOptionss.view_department ? View.VISIBLE : View.GONE);
                                mAgentView.setVisibility(mCommonOptionss.view_agent ? View.VISIBLE : View.GONE);

                                if (!(mCommonOptionss.view_agent || mCommonOptionss.view_department)) {
                                    ll_department.setVisibility(View.GONE);
                                } else {
                                    ll_department.setVisibility(View.VISIBLE);
                                }

                                // Viewing and selecting are separate permissions: a label can be
                                // visible but not clickable, which keeps its picker shut.
                                mOrgView.setClickable(mCommonOptionss.select_department);
                                mAgentView.setClickable(mCommonOptionss.select_agent);

                                if (mCommonOptionss.view_org != null) {
                                    mOrgView.setText(mCommonOptionss.view_org.org_name);
                                    // When view_org marks the user as an agent, the user's own
                                    // name is shown in the agent label.
                                    mAgentView.setText(mCommonOptionss.view_org.if_agent ? userInfo.getName() : null);
                                    orgIdForAgent = mCommonOptionss.view_org.org_ids;
                                    defaultOrgId = mCommonOptionss.view_org.org_ids;

                                }

                                // Agent-position users are scoped to their own id, and everyone
                                // else to the default org ids.
                                if (mCommonOptionss.agent_position) {
                                    param.agent_id = userInfo.getId() + "";

                                } else {

                                    param.org_id = defaultOrgId;
                                }
                                // Page 1 is requested only after the permissions have been stored,
                                // because getIntentPayResult reads them.
                                getIntentPayResult(1);
                            } else {
                                swipeRefreshLayout.refreshFinish();
                                AlertToast(getString(R.string.network_error));
                            }
                        } else {
                            swipeRefreshLayout.refreshFinish();
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertToast(getString(R.string.network_error));
                        swipeRefreshLayout.refreshFinish();
                        hideProgressDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RESULT_FOR_ORG:
                if (data == null) {
                    return;
                }
                // A picked org replaces the scope with that single id and clears the agent. The
                // same list becomes orgIdForAgent, so the agent picker is next handed only that
                // org.
                param.org_id = new ArrayList<>();
                param.org_id.add(data.getStringExtra("org_id"));
                orgIdForAgent = param.org_id;
                param.agent_id = null;
                mOrgView.setText(data.getStringExtra("org_name"));
                mAgentView.setText(null);
                break;
            case RESULT_FOR_AGENT:
                if (data == null) {
                    return;
                }
                // A picked agent replaces the org scope with the agent's id. Both labels show the
                // org name and agent name returned by the picker.
                param.org_id = null;
                param.agent_id = data.getStringExtra("id");
                mOrgView.setText(data.getStringExtra("org_name"));
                mAgentView.setText(data.getStringExtra("name"));
                break;

            case 0:
                // Result code 1 from the detail screen marks the list for reload at the next focus
                // gain (see onWindowFocusChanged).
                if (resultCode == 1) {
                    isFocuse = true;
                }
                break;
        }

    }

    @Override
    public void scrollBottomState() {
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();
            return;
        }
        if (curPager >= totalPage) {
            listview.setFinishFooter();
            return;
        }
        listview.setResetFooter();
        getIntentPayResult(curPager + 1);
    }

    /**
     * 意向金列表
     *
     * @param page
     *            页码
     */
    public void getIntentPayResult(int page) {
        // If none of the five permission flags is set, no request is made: the refresh ends and
        // the empty image replaces the list.
        if (!(mCommonOptionss.agent_position || mCommonOptionss.view_department || mCommonOptionss.view_agent
                || mCommonOptionss.select_department || mCommonOptionss.select_agent)) {
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            return;
        }
        if (trackRequest == null) {
            trackRequest = new TrackRequest(mContext);
        }
        trackRequest.postEarnestMoneyList(page, param, GetIntentPayResult.class,
                new OkHttpCallback<GetIntentPayResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetIntentPayResult> httpResponse) {

                        swipeRefreshLayout.refreshFinish();

                        if (httpResponse.response.code() == 200) {

                            // Page numbers come from the server reply, not from the page argument,
                            // so scrollBottomState always continues from what the server last
                            // returned.
                            curPager = httpResponse.result.meta.pagination.current_page;
                            totalPage = httpResponse.result.meta.pagination.total_pages;

                            // A page-1 reply replaces the rows, so a refresh or filter change
                            // starts over, while later pages append.
                            if (curPager == 1) {
                                list.clear();
                            }
                            list.addAll(httpResponse.result.data);
                            // The adapter is created once and later given the same list instance
                            // again.
                            if (mAdapter == null) {
                                mAdapter = new IntentpayAdapter(mContext, list);
                                listview.setAdapter(mAdapter);
                            } else {
                                mAdapter.setDataSource(list);
                            }
                            nowifi.setVisibility(View.GONE);
                            // The refresh layout is pointed at whichever view is visible, so
                            // pulling to refresh still works over the empty image.
                            if (list.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshView(empty);
                            } else {
                                empty.setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setRefreshView(listview);
                            }
                        } else {
                            listview.removefooterView();
                            Toast.makeText(BMapManager.getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        listview.removefooterView();
                        swipeRefreshLayout.refreshFinish();
                        Toast.makeText(
                                BMapManager.getContext(), "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                                        : getString(R.string.network_error),
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Adapter for the result rows. Rows are split into two view types by permission.if_approve.
     * getView uses one layout for both types, so the split only keeps recycled views within the
     * same type.
     */
    class IntentpayAdapter extends BaseListAdapter<GetIntentPayResult.Data> {

        static final int viewtype_normaldata = 0;
        static final int viewtype_erpdata = 1;
        /**
         * A single holder field that each getView call reassigns, either to a new holder or to the
         * one tagged on the recycled view.
         */
        ViewHolder viewHolder;

        public IntentpayAdapter(Context context, List<GetIntentPayResult.Data> datas) {
            super(context, datas);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (mDatas.get(position).permission.if_approve) {
                return viewtype_normaldata;
            } else {
                return viewtype_erpdata;
            }
        }

        /**
         * Keeps the first 10 characters, for example a 19-character "yyyy-MM-dd HH:mm:ss" value
         * becomes "yyyy-MM-dd". Null, empty and short strings are returned unchanged.
         */
        private String initDate(String date) {

            if (!TextUtils.isEmpty(date) && date.length() > 10) {
                return date.substring(0, 10);
            } else {
                return date;
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_intent_pay1, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (mDatas.get(position).client != null) {
                viewHolder.name.setText(mDatas.get(position).client.name);
            } else {
                viewHolder.name.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).org_name)) {
                viewHolder.inputperson.setText(mDatas.get(position).org_name);
            } else {
                viewHolder.inputperson.setText("");
            }
            viewHolder.time.setText(mDatas.get(position).fixed_at);
            viewHolder.curStatus.setText(mDatas.get(position).status);
            viewHolder.createtime.setText(initDate(mDatas.get(position).created_at));
            // Colors the status by substring, checked in the order 未审核, 已审核, 已驳回, then gray. When
            // the status is null or empty the color is not set, so a recycled row keeps its
            // previous color.
            if (!TextUtils.isEmpty(mDatas.get(position).status)){
                if (mDatas.get(position).status.contains("未审核")) {
                    viewHolder.curStatus.setTextColor(getResources().getColor(R.color.redfont1));
                } else if (mDatas.get(position).status.contains("已审核")) {
                    viewHolder.curStatus.setTextColor(getResources().getColor(R.color.yishenhe));
                } else if (mDatas.get(position).status.contains("已驳回")) {
                    viewHolder.curStatus.setTextColor(getResources().getColor(R.color.redfont1));
                }else {
                    viewHolder.curStatus.setTextColor(getResources().getColor(R.color.grayfont3));
                }
            }
            if (mDatas.get(position).source != null) {
                viewHolder.title.setText(mDatas.get(position).source.title);
            } else {
                viewHolder.title.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).payment_method)) {
                viewHolder.way.setText(mDatas.get(position).payment_method);
            } else {
                viewHolder.way.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).address)) {
                viewHolder.address.setText(mDatas.get(position).address);
            } else {
                viewHolder.address.setText("");
            }

            viewHolder.createtime.setText(initDate(mDatas.get(position).created_at));
            viewHolder.houseType.setText(mDatas.get(position).type);
            // type is read without a null check, so each row needs a non-null type. Rental types
            // (containing 租) show a price per month, and others show 万元.
            if (mDatas.get(position).type.contains("租")){
                viewHolder.price.setText(mDatas.get(position).price+"元/月");
            }else {
                viewHolder.price.setText(mDatas.get(position).price+"万元");
            }
            viewHolder.money.setText(mDatas.get(position).deposit + "元");
            return convertView;
        }

        @Override
        public void updateUI(int position) {

        }

        class ViewHolder {
            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.inputperson)
            TextView inputperson;
            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.current_status)
            TextView curStatus;
            @ViewInject(R.id.title)
            TextView title;
            @ViewInject(R.id.way)
            TextView way;
            @ViewInject(R.id.address)
            TextView address;
            @ViewInject(R.id.create_time)
            TextView createtime;
            @ViewInject(R.id.house_type)
            TextView houseType;
            @ViewInject(R.id.cur_price)
            TextView price;
            @ViewInject(R.id.enrnest_money)
            TextView money;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFocuse) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.refresh();
                    isFocuse = false;
                }
            }, 50);
        }

    }

}
