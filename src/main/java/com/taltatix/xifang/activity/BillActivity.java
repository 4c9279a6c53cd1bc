/*
 * Shows a paged list of invoice records with pull-to-refresh, load-more on scroll and four
 * drop-down filters. init builds the filter panels and fetches their options from the server. Each
 * filter writes one field of billParam and starts a refresh. onRefresh resets mPage to 1 and calls
 * getIntentPayResult, which replaces the list for page 1 and appends for later pages;
 * scrollBottomState asks for the next page while mPage is below mTotalPage. The first load, and a
 * reload after a launched screen returns result code 1, happen when the window gains focus while
 * isFocuse is true.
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
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.OptionSingleListAdapter;
import com.taltatix.xifang.adapter.TimeFilterStatusAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.BillEntity;
import com.taltatix.xifang.entity.BillParam;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetIntentPayResult;
import com.taltatix.xifang.entity.GetOrganizationPermissionResult;
import com.taltatix.xifang.entity.PaySearchParam;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.InvoiceRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.DropDownMenu;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BillActivity extends BaseActivity implements ValuePairSelectorDialog.OnSelectListener, AdapterView.OnItemClickListener, View.OnClickListener,PullToRefreshLayout.OnRefreshListener, SwipeMenuListView.MyPullUpListViewCallBack {

    private TextView mOrgView;
    private TextView mAgentView;

    private LinearLayout ll_department;
    /**
     * Request codes passed to startActivityForResult by onClick for the department and agent
     * pickers.
     */
    private static final int RESULT_FOR_ORG = 1;
    private static final int RESULT_FOR_AGENT = 2;
    private int mRole;
    private static final int USER_ROLE_AGENT = 1;  //经纪人
    private static final int USER_ROLE_GROUP = 2;  //组长
    private static final int USER_ROLE_STORE = 3;  //店长
    private static final int USER_ROLE_AREA = 4;   //区域经理
    private static final int USER_ROLE_SUPER_AREA = 5;
    private static final int USER_ROLE_MANAGER = 6;

    private UserInfo userInfo;
    private CommonRequest mCommonRequest;
    private CommonOptions mCommonOptions;
    private GetOrganizationPermissionResult mCommonOptionss;
    private ArrayList<BaseObject> mPayType;
    private ArrayList<BaseObject> mPayStatus;
    private ArrayList<BaseObject> mPayWays;
    private ArrayList<BaseObject> mKps;
    private ArrayList<BaseObject> mPayCodeType;
    private ArrayList<BaseObject> mPayDateType;
    private EditText mCodeTexView;
    private TextView mKeyCodeView;
    private TextView spaceText;
    private TextView mStartDateView;
    private TextView mEndDateView;
    private TextView mResetView;
    private TextView mTimeType;
    private TextView confirm;
    private ListView payTypeListView;
    private String token;
    private ListView mPayStatusList;
    private ListView mPayWayList;
    private ListView mKpList;
    private NoScrollGridView pay_gridview;
    private OptionSingleListAdapter payment_methodadapter;
    private TrackRequest trackRequest;
    private String viewString;

    private ValuePairSelectorDialog mSelectorDialog;
    private TimeFilterStatusAdapter mIntentPayTypes, mIntentPayStatus, mIntentPayWays, mIntentKps;
    /**
     * Default tab labels, in the same order as the four panels built in initFilterMenu; a tab
     * shows its label again when its "全部" entry is chosen.
     */
    private String[] mFilterHeader = {"交易类型", "付款性质", "付款方式", "开票状态"};
    private BillAdapter mAdapter;
    private int tracesize = -1;
    /**
     * Search parameters written by onSelect and resetOrg; the list request itself sends billParam,
     * not this object.
     */
    private PaySearchParam param = new PaySearchParam();
    /**
     * Counters used only by the fields above; paging for the list is tracked by mPage and
     * mTotalPage.
     */
    private int curPager = 1; //当前请求是第几页
    private int totalPage = 1;
    private List<String> orgIdForAgent = new ArrayList<>();
    private List<String> defaultOrgId = new ArrayList<>();
    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    private boolean isFirst = true;
    /**
     * Page number of the latest list request; it starts at 1 and is stepped back after a failed
     * load-more so the same page is retried.
     */
    private int mPage = 1;
    /**
     * Rows shown by the adapter; on page 1 this becomes the response's own list, and later pages
     * are appended into that same list.
     */
    private List<BillEntity.Data> mCurlist = new ArrayList<>();
    /**
     * Total pages from the last successful response; scrollBottomState stops loading more once
     * mPage reaches it.
     */
    private int mTotalPage;
    @ViewInject(R.id.list)
    private SwipeMenuListView listview;
    private List<GetIntentPayResult.Data> list = new ArrayList<>();
    /**
     * Starts true, so the first focus gain after creation triggers the initial load;
     * onActivityResult sets it again and the focus handler clears it.
     */
    private boolean isFocuse = true;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.nowifi)
    private ImageView nowifi;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    private InvoiceRequest invoiceRequest;
    /**
     * Filter values sent with every list request; a null field means no filter for that category.
     */
    private BillParam billParam;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intent_pay);
    }

    @Override
    public void init() {
        super.init();
        right.setVisibility(View.VISIBLE);
        right.setText("申请");
        // billParam must exist before any filter click or refresh, since those read and write it
        // directly.
        billParam = new BillParam();
        title.setText("发票");
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        settingNetRequest = new SettingNetRequest(mContext);
        mPayCodeType = new ArrayList<>();
        mPayDateType = new ArrayList<>();
        // initFilterMenu creates the list views and adapters that registerEvents and getOptions
        // later use, so it runs before getOptions here.
        initFilterMenu();
        getOptions();
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses request code 0, so a result code of 1 from the apply screen triggers a
                // reload via onActivityResult.
                Intent intent=new Intent(BillActivity.this,BillApplyActivity.class);
                startActivityForResult(intent,0);
            }
        });

        // Each filter panel works the same way: the tapped position becomes the selection, its
        // alias goes into one billParam field, and the menu closes and refreshes. The "全部" entry
        // has a null alias, so choosing it clears that field and restores the header text.
        payTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntentPayTypes.updateUI(position);
                billParam.trade_type = mIntentPayTypes.getPositionItem().alias;
                if (billParam.trade_type == null) {
                    mFilterMenu.setTabText("交易类型");
                } else {
                    mFilterMenu.setTabText(mIntentPayTypes.getPositionItem().name);
                }
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });


        // Payment nature filter; sets billParam.param_type from the chosen option's id.
        mPayStatusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntentPayStatus.updateUI(position);
                billParam.param_type = mIntentPayStatus.getPositionItem().alias;
                if (billParam.param_type == null) {
                    mFilterMenu.setTabText("付款性质");
                } else {
                    mFilterMenu.setTabText(mIntentPayStatus.getPositionItem().name);
                }
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });
        // Payment method filter; sets billParam.param_way from the chosen option's id.
        mPayWayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntentPayWays.updateUI(position);
                billParam.param_way = mIntentPayWays.getPositionItem().alias;
                if (billParam.param_way == null) {
                    mFilterMenu.setTabText("付款方式");
                } else {
                    mFilterMenu.setTabText(mIntentPayWays.getPositionItem().name);
                }
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });
        // Invoicing status filter; sets billParam.status from the chosen status string.
        mKpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntentKps.updateUI(position);
                billParam.status = mIntentKps.getPositionItem().alias;
                if (billParam.status == null) {
                    mFilterMenu.setTabText("开票状态");
                } else {
                    mFilterMenu.setTabText(mIntentKps.getPositionItem().name);
                }
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });
        // The selector dialog is created in init, so this must run after it; it reports choices to
        // onSelect.
        mSelectorDialog.setSelectListener(this);
        listview.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setMyPullUpListViewCallBack(this);

    }

    private void initFilterMenu() {
        List<View> menuViews = new ArrayList<>();
        // The list content view is inflated separately and wrapped by the drop-down menu below,
        // not set as the activity's layout.
        View contentView = getLayoutInflater().inflate(R.layout.activity_key_list, null);
        // Binds the @ViewInject fields from this content view; setRefreshView on the next line
        // needs those fields already bound.
        x.view().inject(this, contentView);
        swipeRefreshLayout.setRefreshView(listview);
        // All four panels come from the same layout, each with its own status_list, and are added
        // to menuViews in header order.
        View payTypeView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        menuViews.add(payTypeView);
        payTypeListView = (ListView) payTypeView.findViewById(R.id.status_list);
        payTypeListView.setTag(0);
        mPayType = new ArrayList<>();
        if (mIntentPayTypes == null) {
            // The adapter starts on an empty list; getOptions fills it once the server answers.
            mIntentPayTypes = new TimeFilterStatusAdapter(mContext, mPayType);
            payTypeListView.setAdapter(mIntentPayTypes);
        }
        View payStatusView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        menuViews.add(payStatusView);
        mPayStatusList = (ListView) payStatusView.findViewById(R.id.status_list);
        mPayStatusList.setTag(1);
        mPayStatus = new ArrayList<>();
        if (mIntentPayStatus == null) {
            mIntentPayStatus = new TimeFilterStatusAdapter(mContext, mPayStatus);
            mPayStatusList.setAdapter(mIntentPayStatus);
        }
        View paywayView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        menuViews.add(paywayView);
        mPayWayList = (ListView) paywayView.findViewById(R.id.status_list);
        mPayWayList.setTag(1);
        mPayWays = new ArrayList<>();
        if (mIntentPayWays == null) {
            mIntentPayWays = new TimeFilterStatusAdapter(mContext, mPayWays);
            mPayWayList.setAdapter(mIntentPayWays);
        }
        View kpView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        menuViews.add(kpView);
        mKpList = (ListView) kpView.findViewById(R.id.status_list);
        mKpList.setTag(1);
        mKps = new ArrayList<>();
        if (mIntentKps == null) {
            mIntentKps = new TimeFilterStatusAdapter(mContext, mKps);
            mKpList.setAdapter(mIntentKps);
        }

        // Panels and header labels pair by index, so the order of menuViews must follow
        // mFilterHeader.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), menuViews, contentView);

    }

    private void getOptions() {
        if (mCommonRequest == null) {
            mCommonRequest = new CommonRequest(mContext);
        }
        // The progress dialog is hidden in both callbacks, whether the request succeeds or fails.
        showProgressDialog();
        token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                hideProgressDialog();
                // Only HTTP 200 fills the filters; any other code shows the response message and
                // leaves the panels empty.
                if (response.response.code() == 200) {
                    mCommonOptions = response.result;
                    if (mCommonOptions.options != null && mCommonOptions.options.invoice != null) {
                        // Each list gets a "全部" entry with a null alias before its first real
                        // item. For example, trade types ["A","B"] become [全部(null), A(A), B(B)],
                        // and position 0 is then selected. An empty server list gets no "全部"
                        // entry.
                        int typesize = 0;
                        for (int i = 0; i < mCommonOptions.options.invoice.trade_types.size(); i++) {
                            if (mPayType.size() == 0) {
                                mPayType.add(new BaseObject(i, "全部", null));
                            }
                            // Trade types are plain strings, so each one serves as both label and
                            // alias.
                            mPayType.add(new BaseObject(i, mCommonOptions.options.invoice.trade_types.get(i), mCommonOptions.options.invoice.trade_types.get(i)));
                        }
                        mIntentPayTypes.setDataSource(mPayType);
                        mIntentPayTypes.updateUI(typesize);
                        int statussize = 0;
                        for (int i = 0; i < mCommonOptions.options.invoice.param_types.size(); i++) {
                            if (mPayStatus.size() == 0) {
                                mPayStatus.add(new BaseObject(i, "全部", null));
                            }
                            // Payment natures carry content and id, so the label is the content
                            // and the alias sent to the server is the id.
                            mPayStatus.add(new BaseObject(i, mCommonOptions.options.invoice.param_types.get(i).content, mCommonOptions.options.invoice.param_types.get(i).id));
                        }
                        mIntentPayStatus.setDataSource(mPayStatus);
                        mIntentPayStatus.updateUI(statussize);
                        int waysize = 0;
                        for (int i = 0; i < mCommonOptions.options.invoice.param_ways.size(); i++) {
                            if (mPayWays.size() == 0) {
                                mPayWays.add(new BaseObject(i, "全部", null));
                            }
                            mPayWays.add(new BaseObject(i, mCommonOptions.options.invoice.param_ways.get(i).content, mCommonOptions.options.invoice.param_ways.get(i).id));
                        }
                        mIntentPayWays.setDataSource(mPayWays);
                        mIntentPayWays.updateUI(waysize);
                        int kpsize = 0;
                        // Invoicing statuses, like trade types, use the same string as label and
                        // alias.
                        for (int i = 0; i < mCommonOptions.options.invoice.status_types.size(); i++) {
                            if (mKps.size() == 0) {
                                mKps.add(new BaseObject(i, "全部", null));
                            }
                            mKps.add(new BaseObject(i, mCommonOptions.options.invoice.status_types.get(i), mCommonOptions.options.invoice.status_types.get(i)));
                        }
                        mIntentKps.setDataSource(mKps);
                        mIntentKps.updateUI(kpsize);
                    }
                } else {
                    AlertToast(response.response.message());
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it is this exact offline message; any
                // other failure shows a generic options error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取选项失败");
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps on the bill list are handled; other list views have their own listeners set in
        // registerEvents.
        switch (parent.getId()) {
            case R.id.list:
                Intent mIntent=new Intent(mContext,BillDetailActivity.class);
                // Passes the tapped row's id to the detail screen; request code 0 means a result
                // code of 1 on return reloads the list.
                mIntent.putExtra("id",mAdapter.getItem(position).id);
                startActivityForResult(mIntent,0);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.org:
                // Nothing happens until the permission result is loaded.
                if (mCommonOptionss == null) {
                    return;
                }
                Intent orgIntent = new Intent(this, DepartmentActivity.class);
                ArrayList<String> orgId = new ArrayList<>();
                // The ids are copied into a new ArrayList because putStringArrayListExtra takes an
                // ArrayList.
                orgId.addAll(mCommonOptionss.view_org.org_ids);
                orgIntent.putStringArrayListExtra("org_id", orgId);
                startActivityForResult(orgIntent, RESULT_FOR_ORG);
                break;
            case R.id.agent:

                if (mCommonOptionss == null) {
                    return;
                }
                Intent agentIntent = new Intent(this, DepartmentAgentActivity.class);
                ArrayList<String> arrayList = new ArrayList<>();
                // The agent picker gets the org ids currently chosen for agents, also copied into
                // a new ArrayList.
                arrayList.addAll(orgIdForAgent);
                agentIntent.putStringArrayListExtra("org_id", arrayList);
                startActivityForResult(agentIntent, RESULT_FOR_AGENT);
                break;
        }

    }

    /**
     * Clears both picker labels and restores the default scope. Agent-position users are scoped to
     * their own user id with no org filter; everyone else gets defaultOrgId and no agent filter.
     */
    private void resetOrg() {
        mOrgView.setText(null);
        mAgentView.setText(null);

        if (mCommonOptionss == null || userInfo == null) {
            return;
        }
        if (mCommonOptionss.agent_position) {
            // 首先判断是否经纪人
            param.agent_id = userInfo.getId() + "";
            param.org_id = null;
        } else {
            param.org_id = defaultOrgId;
            param.agent_id = null;
        }
        // This assigns the same list object, not a copy, so changes through either field affect
        // both.
        orgIdForAgent = defaultOrgId;
        mOrgView.setText(null);
        mAgentView.setText(null);
    }


    private SettingNetRequest settingNetRequest;

    /**
     * Does nothing if the dialog was never created. The view passed here is handed back to
     * onSelect as its title argument, which decides which parameter is set.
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
    public void onSelect(List<BaseObject> list, View title, int choiceMode) {
        // An empty selection is ignored, so the label and parameters keep their previous values.
        if (list.size() == 0) {
            return;
        }
        // The chosen label is shown on the view that opened the dialog, when that view is a
        // TextView.
        if (title instanceof TextView) {
            ((TextView) title).setText(list.get(0).name);
        }
        // The id of the opening view chooses the field: key_code_type sets param.code and
        // key_data_type sets param.date_type, each from the first choice's alias.
        switch (title.getId()) {
            case R.id.key_code_type:
                param.code = list.get(0).alias;
                break;
            case R.id.key_data_type:
                param.date_type = list.get(0).alias;
                break;
        }
    }

    @Override
    public void onRefresh() {
        // a refresh always starts again from the first page
        mPage = 1;
        getIntentPayResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the apply and detail screens are started with request code 0; result code 1 sets
        // isFocuse so that the next focus gain reloads the list.
        if (requestCode == 0 && resultCode == 1) {
            isFocuse = true;
        }
    }

    @Override
    public void scrollBottomState() {
        // With no network, the no-wifi image replaces the list as the refresh target and the
        // pull-to-refresh state ends without a request.
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();
        } else {
            // For example, with mPage 2 and mTotalPage 3, page 3 is requested; on the next scroll
            // 3 >= 3, so only the finished footer is shown.
            if (mPage >= mTotalPage) {
                listview.setFinishFooter();
            } else {
                listview.setResetFooter();
                mPage++;
                getIntentPayResult();
            }
        }

    }

    /**
     * Adapter for bill rows; it keeps a single ViewHolder field that is reassigned on every
     * getView call.
     */
    class BillAdapter extends BaseListAdapter<BillEntity.Data> {
        ViewHolder viewHolder;

        public BillAdapter(Context context, List<BillEntity.Data> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {

        }

        /**
         * A value longer than 10 characters is cut to its first 10; empty or shorter values, and
         * null, come back unchanged.
         */
        private String initDate(String date) {
            if(!TextUtils.isEmpty(date) && date.length() > 10) {
                return date.substring(0, 10);
            }
            return date;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view reuse: a new row is inflated and bound only when there is no recycled
            // view, otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bill_list, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Empty fields are set to "" explicitly so that a recycled row does not keep the
            // previous row's text.
            if(!TextUtils.isEmpty(mDatas.get(position).payer_name)) {
                viewHolder.person.setText(mDatas.get(position).payer_name);
            }else {
                viewHolder.person.setText("");
            }
            viewHolder.current_status.setText(mDatas.get(position).status);
            if(!TextUtils.isEmpty(mDatas.get(position).status)) {
                // Status colours come from substring checks in this order: "未开票" first, then
                // "已开票"; "已作废" and any other status use the same grey. An empty status leaves the
                // colour unchanged.
                if (mDatas.get(position).status.contains("未开票")) {
                    viewHolder.current_status.setTextColor(getResources().getColor(R.color.redfont1));
                } else if (mDatas.get(position).status.contains("已开票")) {
                    viewHolder.current_status.setTextColor(getResources().getColor(R.color.yishenhe));
                } else if (mDatas.get(position).status.contains("已作废")) {
                    viewHolder.current_status.setTextColor(getResources().getColor(R.color.grayfont3));
                } else {
                    viewHolder.current_status.setTextColor(getResources().getColor(R.color.grayfont3));
                }
            }
            if(!TextUtils.isEmpty(mDatas.get(position).category)) {
                viewHolder.bill_type.setText(mDatas.get(position).category);
            }else {
                viewHolder.bill_type.setText("");
            }
            if(!TextUtils.isEmpty(mDatas.get(position).tax_type)) {
                viewHolder.tt_type.setText(mDatas.get(position).tax_type);
            }else {
                viewHolder.tt_type.setText("");
            }
            if(!TextUtils.isEmpty(mDatas.get(position).trade_type)) {
                viewHolder.bargain_type.setText(mDatas.get(position).trade_type);
            }else {
                viewHolder.bargain_type.setText("");
            }
            // The amount is always shown, followed by the currency character, with no empty check.
            viewHolder.money.setText(mDatas.get(position).amount+"元");
            if(!TextUtils.isEmpty(mDatas.get(position).apply_name)) {
                viewHolder.apply_person.setText(mDatas.get(position).apply_name);
            }else {
                viewHolder.apply_person.setText("");
            }
            if(!TextUtils.isEmpty(mDatas.get(position).created_at)) {
                // Only the first 10 characters of created_at are shown, through initDate.
                viewHolder.apply_time.setText(initDate(mDatas.get(position).created_at));
            }else {
                viewHolder.apply_time.setText("");
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.person)
            TextView person;
            @ViewInject(R.id.current_status)
            TextView current_status;
            @ViewInject(R.id.bill_type)
            TextView bill_type;
            @ViewInject(R.id.tt_type)
            TextView tt_type;
            @ViewInject(R.id.bargain_type)
            TextView bargain_type;
            @ViewInject(R.id.money)
            TextView money;
            @ViewInject(R.id.apply_person)
            TextView apply_person;
            @ViewInject(R.id.apply_time)
            TextView apply_time;

        }
    }

    public void getIntentPayResult() {
        if (invoiceRequest == null) {
            invoiceRequest = new InvoiceRequest(mContext);
        }
        // Sends the current filters and mPage; both callbacks end the pull-to-refresh state.
        invoiceRequest.getBillList(billParam, mPage, BillEntity.class, new OkHttpCallback<BillEntity>() {
            @Override
            public void onResponse(HttpResponse<BillEntity> response) {
                swipeRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    nowifi.setVisibility(View.GONE);
                    // Without pagination meta, mTotalPage is set to the current page, so the next
                    // bottom scroll shows the finished footer instead of asking for more.
                    if (response.result.meta != null) {
                        mTotalPage = response.result.meta.pagination.totalPages;
                    } else {
                        mTotalPage = mPage;
                    }
                    // Page 1 replaces the whole list; later pages append to mCurlist, and a null
                    // data list on a later page adds nothing.
                    if (mPage == 1) {
                        mCurlist = response.result.data;
                    } else if (response.result.data != null) {
                        List<BillEntity.Data> addList = mCurlist;
                        addList.addAll(response.result.data);
                    }
                    // An empty result shows the empty image and returns before the adapter is
                    // touched, so the adapter keeps its old rows while hidden.
                    if (mCurlist == null || mCurlist.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                        return;
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listview);
                    }
                    // The adapter is created on the first non-empty result and only given new data
                    // after that.
                    if (mAdapter == null) {
                        mAdapter = new BillAdapter(BillActivity.this, mCurlist);
                        listview.setAdapter(mAdapter);
                    } else {
                        mAdapter.setDataSource(mCurlist);
                    }
                } else {
                    listview.removefooterView();
                    // Stepping mPage back after a failed load-more lets the next bottom scroll
                    // request the same page again; page 1 is never stepped below 1.
                    if (mPage > 1) mPage--;
                    Toast.makeText(BMapManager.getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                listview.removefooterView();
                if (mPage > 1) mPage--;
                swipeRefreshLayout.refreshFinish();
                // As in getOptions, only the exact offline message is shown as is; any other
                // failure shows the network error string.
                Toast.makeText(BMapManager.getContext(), "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_SHORT).show();

            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The refresh is posted with a 50 ms delay, and isFocuse is cleared only when it runs, so
        // it fires once per armed focus gain.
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
