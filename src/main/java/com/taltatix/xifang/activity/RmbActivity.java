/*
 * Shows a paged list of payment records that four drop-down filters narrow down. init builds the
 * four filter lists and their adapters, then getOptions fills them from the server; each list
 * starts with a "全部" entry whose alias is null. Tapping a filter item copies its alias into one
 * billParam field and refreshes the list. onRefresh sets mPage back to 1, getIntentPayResult sends
 * billParam and mPage, and scrollBottomState loads further pages until mTotalPage. The isFocuse
 * flag makes the first window focus reload the list, and so does focus after returning from a
 * screen started with request code 0.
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
import com.taltatix.xifang.entity.BillParam;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetIntentPayResult;
import com.taltatix.xifang.entity.GetOrganizationPermissionResult;
import com.taltatix.xifang.entity.PaySearchParam;
import com.taltatix.xifang.entity.RmbEntity;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.InvoiceRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.PaymentRequest;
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

/**
 * 收款页面
 */
public class RmbActivity extends BaseActivity implements ValuePairSelectorDialog.OnSelectListener,
        AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener,
        SwipeMenuListView.MyPullUpListViewCallBack {
    /**
     * Shown in place of the list when the loaded rows are empty; it also becomes the
     * pull-to-refresh view then, so a pull still works.
     */
    @ViewInject(R.id.empty)
    private ImageView empty;
    /**
     * Shown, and made the refresh view, when scrollBottomState finds no network.
     */
    @ViewInject(R.id.nowifi)
    private ImageView nowifi;
    /**
     * Read from preferences in getOptions and sent with the options request.
     */
    private String token;

    @ViewInject(R.id.list)
    private SwipeMenuListView listview;
    /**
     * Created on the first non-empty result; later results are handed to it through setDataSource.
     */
    private BillAdapter mAdapter;

    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;

    /**
     * Page count from the last response's pagination, or the current page when meta is missing;
     * scrollBottomState stops paging once mPage reaches it.
     */
    private int mTotalPage;
    private CommonRequest mCommonRequest;
    private CommonOptions mCommonOptions;
    private GetOrganizationPermissionResult mCommonOptionss;

    private TextView confirm;

    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;

    /**
     * Tab titles, matched by index to the views that initFilterMenu adds. Each click handler
     * writes its title back when "全部" is chosen.
     */
    private String[] mFilterHeader = {"交易类型", "收款性质", "收款方式", "收款状态"};

    /**
     * Trade-type options for the first tab, with the adapter and list view that show them.
     */
    private ArrayList<BaseObject> mPayType;
    private TimeFilterStatusAdapter mIntentPayTypes;
    private ListView payTypeListView;

    /**
     * Holds the param_types options, shown under the second tab.
     */
    private ArrayList<BaseObject> mPayStatus;
    private TimeFilterStatusAdapter mIntentPayStatus;
    private ListView mPayStatusList;

    /**
     * Holds the param_ways options, shown under the third tab.
     */
    private ArrayList<BaseObject> mPayWays;
    private TimeFilterStatusAdapter mIntentPayWays;
    private ListView mPayWayList;

    /**
     * Holds the status_types options, shown under the fourth tab.
     */
    private ArrayList<BaseObject> mKps;
    private TimeFilterStatusAdapter mIntentKps;
    private ListView mKpList;

    /**
     * Used in single-choice mode; its picks come back through onSelect.
     */
    private ValuePairSelectorDialog mSelectorDialog;
    private SettingNetRequest settingNetRequest;

    private ArrayList<BaseObject> mPayCodeType;
    private ArrayList<BaseObject> mPayDateType;
    private int tracesize = -1;

    private int mRole;
    /**
     * onSelect writes date_type and code into this object.
     */
    private PaySearchParam param = new PaySearchParam();
    private int curPager = 1;
    private int totalPage = 1;

    //部门对应选中的id
    private List<String> orgIdForAgent = new ArrayList<>();
    //权限中对应内容id
    private List<String> defaultOrgId = new ArrayList<>();

    /**
     * Request codes for the department screens opened from onClick.
     */
    private static final int RESULT_FOR_ORG = 1;
    private static final int RESULT_FOR_AGENT = 2;

    private boolean isFirst = true;
    /**
     * Filter state sent with every list request. A null field means that filter is off, which is
     * what the leading "全部" entry sets.
     */
    private BillParam billParam;
    private UserInfo userInfo;
    private TrackRequest trackRequest;
    private InvoiceRequest invoiceRequest;

    /**
     * 1-based page number of the latest list request; onRefresh resets it and scrollBottomState
     * raises it.
     */
    private int mPage = 1;
    /**
     * Rows gathered across pages; page 1 replaces it and later pages append to it.
     */
    private List<RmbEntity.Data> mCurlist = new ArrayList<>();
    private PaymentRequest paymentRequest;
    private List<GetIntentPayResult.Data> list = new ArrayList<>();

    private LinearLayout ll_department;
    private OptionSingleListAdapter payment_methodadapter;
    private NoScrollGridView pay_gridview;

    /**
     * Starts true so the first window focus loads the list. The delayed refresh clears it, and a
     * return with request code 0 sets it again.
     */
    private boolean isFocuse = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intent_pay);
    }

    @Override
    public void init() {
        super.init();

        right.setVisibility(View.VISIBLE);
        right.setText("我要收款");
        billParam = new BillParam();
        title.setText("收款");

        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);

        mSelectorDialog = new ValuePairSelectorDialog(mContext);

        settingNetRequest = new SettingNetRequest(mContext);

        mPayCodeType = new ArrayList<BaseObject>();
        mPayDateType = new ArrayList<BaseObject>();

        // Must run before getOptions, because the options callback fills mPayType and the other
        // lists and calls adapters that only initFilterMenu creates.
        initFilterMenu();

        getOptions();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        // Opens the apply screen with request code 0, so the list reloads when focus comes back.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(RmbActivity.this, RmbApplyActivity.class);
                startActivityForResult(data, 0);
            }
        });
        // updateUI marks the tapped row. Position 0 ("全部") has a null alias, so trade_type becomes
        // null and the tab shows "交易类型" again; any other row puts its name on the tab. Reloading
        // goes through swipeRefreshLayout, whose refresh listener is onRefresh.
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

        // Same pattern for param_type: a null alias clears it and restores the "收款性质" title.
        mPayStatusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntentPayStatus.updateUI(position);
                billParam.param_type = mIntentPayStatus.getPositionItem().alias;
                if (billParam.param_type == null) {
                    mFilterMenu.setTabText("收款性质");
                } else {
                    mFilterMenu.setTabText(mIntentPayStatus.getPositionItem().name);
                }
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });

        // Same pattern for param_way, with "收款方式" as the cleared title.
        mPayWayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntentPayWays.updateUI(position);
                billParam.param_way = mIntentPayWays.getPositionItem().alias;
                if (billParam.param_way == null) {
                    mFilterMenu.setTabText("收款方式");
                } else {
                    mFilterMenu.setTabText(mIntentPayWays.getPositionItem().name);
                }
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });

        // Same pattern for status, with "收款状态" as the cleared title.
        mKpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIntentKps.updateUI(position);
                billParam.status = mIntentKps.getPositionItem().alias;
                if (billParam.status == null) {
                    mFilterMenu.setTabText("收款状态");
                } else {
                    mFilterMenu.setTabText(mIntentKps.getPositionItem().name);
                }
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });

        // These listeners depend on initFilterMenu having already assigned the list views and the
        // dialog, which init creates.
        mSelectorDialog.setSelectListener(this);
        listview.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setMyPullUpListViewCallBack(this);

    }

    private void initFilterMenu() {
        // Injecting into contentView binds the list, empty, nowifi and swipeRefreshLayout fields
        // from that layout. This has to happen before setRefreshView uses them on the next lines.
        final View contentView = getLayoutInflater().inflate(R.layout.activity_key_list, null);
        List<View> menuViews = new ArrayList<>();
        x.view().inject(this, contentView);
        swipeRefreshLayout.setRefreshView(listview);

        // All four tabs inflate the same msg_filter_status layout and take its status_list. Each
        // gets an adapter over a new empty list, which getOptions fills later.
        final View view_1 = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        menuViews.add(view_1);
        payTypeListView = (ListView) view_1.findViewById(R.id.status_list);
        payTypeListView.setTag(0);
        mPayType = new ArrayList<>();
        if (mIntentPayTypes == null) {
            mIntentPayTypes = new TimeFilterStatusAdapter(mContext, mPayType);
            payTypeListView.setAdapter(mIntentPayTypes);
        }

        final View view_2 = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        menuViews.add(view_2);
        mPayStatusList = (ListView) view_2.findViewById(R.id.status_list);
        mPayStatusList.setTag(1);
        mPayStatus = new ArrayList<>();
        if (mIntentPayStatus == null) {
            mIntentPayStatus = new TimeFilterStatusAdapter(mContext, mPayStatus);
            mPayStatusList.setAdapter(mIntentPayStatus);
        }

        final View view_3 = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        menuViews.add(view_3);
        mPayWayList = (ListView) view_3.findViewById(R.id.status_list);
        mPayWayList.setTag(1);
        mPayWays = new ArrayList<>();
        if (mIntentPayWays == null) {
            mIntentPayWays = new TimeFilterStatusAdapter(mContext, mPayWays);
            mPayWayList.setAdapter(mIntentPayWays);
        }

        final View view_4 = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        menuViews.add(view_4);
        mKpList = (ListView) view_4.findViewById(R.id.status_list);
        mKpList.setTag(1);
        mKps = new ArrayList<>();
        if (mIntentKps == null) {
            mIntentKps = new TimeFilterStatusAdapter(mContext, mKps);
            mKpList.setAdapter(mIntentKps);
        }

        // Headers and menuViews are paired by index, so the order of the four adds decides which
        // list sits under which tab.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), menuViews, contentView);
    }


    /**
     * The request object is made once and reused; the token is read again on every call.
     */
    private void getOptions() {
        if (mCommonRequest == null) {
            mCommonRequest = new CommonRequest(mContext);
        }
        token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                // A non-200 reply shows the server message. Null options or payment leaves all
                // four menus empty.
                if (response.response.code() == 200) {
                    mCommonOptions = response.result;
                    if (mCommonOptions.options != null) {
                        if (mCommonOptions.options.payment != null) {
                            // Every position stays 0, so each menu selects its leading "全部" entry
                            // after loading.
                            int positionA = 0;
                            int positionB = 0;
                            int positionC = 0;
                            int positionD = 0;

                            for (int i = 0; i < mCommonOptions.options.payment.trade_types.size(); i++) {
                                // "全部" is added only while the list is empty, that is, just before
                                // the first server item. For trade_types ["a","b"] the list
                                // becomes 全部(0,null), a(0,"a"), b(1,"b"). An empty server list
                                // adds no "全部" entry either.
                                if (mPayType.size() == 0) {
                                    mPayType.add(new BaseObject(i, "全部", null));
                                }
                                // Trade types are plain strings, used as both the label and the
                                // alias sent in billParam.
                                BaseObject object = new BaseObject(i, mCommonOptions.options.payment.trade_types.get(i), mCommonOptions.options.payment.trade_types.get(i));
                                mPayType.add(object);
                            }

                            mIntentPayTypes.setDataSource(mPayType);
                            mIntentPayTypes.updateUI(positionA);


                            for (int i = 0; i < mCommonOptions.options.payment.param_types.size(); i++) {
                                if (mPayStatus.size() == 0) {
                                    mPayStatus.add(new BaseObject(i, "全部", null));
                                }
                                // Each param type shows its content as the label and sends its id
                                // as the alias.
                                BaseObject object = new BaseObject(i, mCommonOptions.options.payment.param_types.get(i).content, mCommonOptions.options.payment.param_types.get(i).id);
                                mPayStatus.add(object);
                            }

                            mIntentPayStatus.setDataSource(mPayStatus);
                            mIntentPayStatus.updateUI(positionB);


                            for (int i = 0; i < mCommonOptions.options.payment.param_ways.size(); i++) {
                                if (mPayWays.size() == 0) {
                                    mPayWays.add(new BaseObject(i, "全部", null));
                                }
                                // Ways follow the same rule: content is the label and id is the
                                // alias.
                                BaseObject object = new BaseObject(i, mCommonOptions.options.payment.param_ways.get(i).content, mCommonOptions.options.payment.param_ways.get(i).id);
                                mPayWays.add(object);
                            }

                            mIntentPayWays.setDataSource(mPayWays);
                            mIntentPayWays.updateUI(positionC);


                            for (int i = 0; i < mCommonOptions.options.payment.status_types.size(); i++) {
                                if (mKps.size() == 0) {
                                    mKps.add(new BaseObject(i, "全部", null));
                                }
                                // Status types are plain strings, used as both label and alias,
                                // like the trade types.
                                BaseObject object = new BaseObject(i, mCommonOptions.options.payment.status_types.get(i), mCommonOptions.options.payment.status_types.get(i));
                                mKps.add(object);
                            }

                            mIntentKps.setDataSource(mKps);
                            mIntentKps.updateUI(positionD);

                        }
                    }
                } else {
                    AlertToast(response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The fixed no-network text is kept only when the exception message equals it
                // exactly; any other failure shows "获取选项失败".
                hideProgressDialog();
                String msg = "网络不可用,请检查网络";
                if (!msg.equals(e.getMessage())) {
                    msg = "获取选项失败";
                }
                AlertToast(msg);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps on the record list are handled. They open the detail screen with the row's id,
        // using request code 0 so the list reloads on return.
        switch (parent.getId()) {
            case R.id.list:
                Intent intent = new Intent(mContext, RmbDetailActivity.class);
                intent.putExtra("id", mAdapter.getItem(position).id);
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }

    }


    /**
     * Fills each row of the record list from one RmbEntity.Data; updateUI does nothing here.
     */
    class BillAdapter extends BaseListAdapter<RmbEntity.Data> {

        /**
         * A single holder field, reassigned on every getView call.
         */
        ViewHolder viewHolder;

        public BillAdapter(Context context, List<RmbEntity.Data> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {

        }

        /**
         * A string longer than 10 characters is cut to its first 10. Shorter or empty strings come
         * back unchanged, and null comes back as null.
         */
        private String initDate(String date) {
            if (!TextUtils.isEmpty(date) && date.length() > 10) {
                date = date.substring(0, 10);
            }
            return date;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row inflates item_rmb_list and keeps its injected holder in the tag; a
            // recycled row takes the holder back from there.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rmb_list, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Empty values are set to "" so a recycled row does not show the previous record's
            // text.
            if (!TextUtils.isEmpty(mDatas.get(position).payer_name)) {
                viewHolder.person.setText(mDatas.get(position).payer_name);
            } else {
                viewHolder.person.setText("");
            }
            viewHolder.current_status.setText(mDatas.get(position).status);
            // The colour depends on which text the status contains: 未付款 gives redfont1, 已到账 gives
            // yishenhe, and anything else gives grayfont3.
            if (!TextUtils.isEmpty(mDatas.get(position).status)) {
                if (mDatas.get(position).status.contains("未付款")) {
                    viewHolder.current_status.setTextColor(getResources().getColor(R.color.redfont1));
                } else if (mDatas.get(position).status.contains("已到账")) {
                    viewHolder.current_status.setTextColor(getResources().getColor(R.color.yishenhe));
                } else if (mDatas.get(position).status.contains("已退款")) {
                    viewHolder.current_status.setTextColor(getResources().getColor(R.color.grayfont3));
                } else {
                    viewHolder.current_status.setTextColor(getResources().getColor(R.color.grayfont3));
                }
            }
            if (!TextUtils.isEmpty(mDatas.get(position).param_type)) {
                viewHolder.rmb_type.setText(mDatas.get(position).param_type);
            } else {
                viewHolder.rmb_type.setText("");
            }

            if (!TextUtils.isEmpty(mDatas.get(position).param_way)) {
                viewHolder.rmb_way.setText(mDatas.get(position).param_way);
            } else {
                viewHolder.rmb_way.setText("");
            }

            if (!TextUtils.isEmpty(mDatas.get(position).trade_type)) {
                viewHolder.bargain_type.setText(mDatas.get(position).trade_type);
            } else {
                viewHolder.bargain_type.setText("");
            }

            // The amount is always followed by "元".
            viewHolder.money.setText(mDatas.get(position).amount + "元");

            if (!TextUtils.isEmpty(mDatas.get(position).accepter_agent)) {
                viewHolder.rmb_person.setText(mDatas.get(position).accepter_agent);
            } else {
                viewHolder.rmb_person.setText("");
            }

            if (!TextUtils.isEmpty(mDatas.get(position).created_at)) {
                viewHolder.rmb_time.setText(initDate(mDatas.get(position).created_at));
            } else {
                viewHolder.rmb_time.setText("");
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.person)
            TextView person;
            @ViewInject(R.id.current_status)
            TextView current_status;
            @ViewInject(R.id.rmb_type)
            TextView rmb_type;
            @ViewInject(R.id.rmb_way)
            TextView rmb_way;
            @ViewInject(R.id.bargain_type)
            TextView bargain_type;
            @ViewInject(R.id.money)
            TextView money;
            @ViewInject(R.id.rmb_person)
            TextView rmb_person;
            @ViewInject(R.id.rmb_time)
            TextView rmb_time;
        }
    }


    /**
     * Both branches do nothing until mCommonOptionss is set. The values are copied into an
     * ArrayList because putStringArrayListExtra takes that type.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.agent) {
            if (mCommonOptionss == null) {
                return;
            }
            Intent intent2 = new Intent(this, DepartmentAgentActivity.class);
            ArrayList<String> arrayList2 = new ArrayList<>();
            arrayList2.addAll(orgIdForAgent);
            intent2.putStringArrayListExtra("org_id", arrayList2);
            startActivityForResult(intent2, RESULT_FOR_AGENT);

        } else if (view.getId() == R.id.org) {
            if (mCommonOptionss == null) {
                return;
            }
            // The org picker gets the org_ids from the permission result's view_org.
            Intent intent = new Intent(this, DepartmentActivity.class);
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.addAll(mCommonOptionss.view_org.org_ids);
            intent.putStringArrayListExtra("org_id", arrayList);
            startActivityForResult(intent, RESULT_FOR_ORG);
        }

    }

    /**
     * Returns quietly when the dialog has not been created. Otherwise it sets single choice, the
     * title, and the options tied to view v.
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
        // An empty pick is ignored. Otherwise the first picked name goes onto v when v is a
        // TextView, and v's id decides which param field receives the alias.
        if (result.size() == 0) {
            return;
        }
        if (v instanceof TextView) {
            ((TextView) v).setText(result.get(0).name);
        }
        switch (v.getId()) {
            case R.id.key_data_type:
                param.date_type = result.get(0).alias;
                break;
            case R.id.key_code_type:
                param.code = result.get(0).alias;
                break;
        }
    }

    /**
     * Goes back to page 1 so getIntentPayResult replaces the rows instead of appending.
     */
    @Override
    public void onRefresh() {
        mPage = 1;
        getIntentPayResult();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the apply screen and the detail screen use request code 0, so returning from either
        // makes the next focus reload the list.
        if (requestCode == 0) {//返回后刷新列表
            isFocuse = true;
        }
    }


    /**
     * With no network, the nowifi view replaces the list and the refresh ends. Otherwise, with
     * mPage 2 and mTotalPage 3, the footer resets and page 3 is requested; at page 3 the footer
     * shows as finished.
     */
    @Override
    public void scrollBottomState() {

        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();
            return;
        }

        if (mPage >= mTotalPage) {
            listview.setFinishFooter();
        } else {
            listview.setResetFooter();
            mPage++;
            getIntentPayResult();
        }
    }

    /**
     * Sends billParam with mPage. The reply either replaces the rows or appends to them, and then
     * decides whether the list or the empty view is shown.
     */
    public void getIntentPayResult() {
        if (paymentRequest == null) {
            paymentRequest = new PaymentRequest(mContext);
        }

        paymentRequest.getPayList(billParam, mPage, RmbEntity.class, new OkHttpCallback<RmbEntity>() {
            @Override
            public void onResponse(HttpResponse<RmbEntity> response) {
                // Ends the refresh animation for every reply, whatever its status code.
                swipeRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    nowifi.setVisibility(View.GONE);
                    // Without meta, mTotalPage becomes the current page, so scrolling to the
                    // bottom loads no more pages.
                    if (response.result.meta != null) {
                        mTotalPage = response.result.meta.pagination.totalPages;
                    } else {
                        mTotalPage = mPage;
                    }
                    // Page 1 swaps in the response list, or an empty list when it is null.
                    // Later pages append to it.
                    if (mPage == 1) {
                        mCurlist = response.result.data != null ? response.result.data : new ArrayList<RmbEntity.Data>();
                    } else if (response.result.data != null) {
                        mCurlist.addAll(response.result.data);
                    }

                    // The visible view becomes the refresh view, so the pull gesture always has a
                    // target.
                    if (mCurlist == null || mCurlist.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listview);
                        if (mAdapter == null) {
                            mAdapter = new BillAdapter(RmbActivity.this, mCurlist);
                            listview.setAdapter(mAdapter);
                        } else {
                            // The adapter is given the updated row list on every later load.
                            mAdapter.setDataSource(mCurlist);
                        }
                    }


                } else {
                    // A non-200 reply removes the footer and shows the generic network error,
                    // using the Baidu map manager's context for the toast.
                    listview.removefooterView();
                    Toast.makeText(BMapManager.getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                listview.removefooterView();
                swipeRefreshLayout.refreshFinish();
                // Same message rule as in getOptions, except that other failures show the
                // network_error string.
                String msg = "网络不可用,请检查网络";
                if (!msg.equals(e.getMessage())) {
                    msg = getString(R.string.network_error);
                }
                Toast.makeText(BMapManager.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * When the window gains focus and isFocuse is set, a refresh is posted 50 ms later; the
     * runnable then clears isFocuse, so later focus changes do not reload.
     */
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
