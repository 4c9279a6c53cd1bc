/*
 * A statistics screen that loads one page of per-agent or per-department figures from the server
 * and shows each entry as a card. The filters, read from a three-tab drop-down and a "more" panel,
 * all write into hcStaticParam. Changing a filter asks the pull-to-refresh layout to refresh, and
 * registerEvents makes onRefresh its listener. The first refresh calls GetOrgPermission, which
 * must succeed before anything else runs: it stores sourceDoingPermission, sets the default org or
 * agent, and then calls getSetting and getHcStatical, both of which read that permission object.
 * The help icon fetches score rules into jifenObject and shows them in a full-screen popup.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.gridlayout.widget.GridLayout;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.CommunitySearchAdapter;
import com.taltatix.xifang.adapter.OptionSingleListAdapter;
import com.taltatix.xifang.adapter.OptionSingleListAdapter1;
import com.taltatix.xifang.adapter.TimeFilterStatusAdapter;
import com.taltatix.xifang.entity.BargainOptions;
import com.taltatix.xifang.entity.BargainSearchParamer;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.HcStaticParam;
import com.taltatix.xifang.entity.HcStaticalEntity;
import com.taltatix.xifang.entity.JifenEntity;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.StaticalSetting;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.DictionaryRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.ManagementRequst;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.DropDownMenuBargain;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.ParseException;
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

//房客统计
public class HouseClientStaticalActivity1 extends BaseActivity implements MyPullUpListView.MyPullUpListViewCallBack, PullToRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, ValuePairSelectorDialog.OnSelectListener, DropDownMenuBargain.onTabClickListener {
    @ViewInject(R.id.staus_title)
    private View statusTitile;
    @ViewInject(R.id.list)
    private MyPullUpListView listview;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.nowifi)
    private ImageView nowifi;
    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.click)
    private Button click;
    /**
     * Three tabs, whose headers come from mFilterHeader and whose panels are added in initFilter
     * in this order: business type, department type, and the "more" panel.
     */
    @ViewInject(R.id.filter_menu)
    private DropDownMenuBargain mFilterMenu;
    /**
     * Both grids sit in the "more" panel. Tapping an item only marks it in its adapter, and
     * getSearchInfo reads the marked items when the confirm button is tapped.
     */
    private NoScrollGridView mWayGrid, mStatusGrid;
    OptionSingleListAdapter1 mWayListAdapter;
    OptionSingleListAdapter mWorkStatusListAdapter;

    private ListView mBussinessTypeListView;
    private ListView mDepartmentTypeListView;
    private ClearEditText edHouse;
    private ClearEditText edBargainNamePhone;
    private ClearEditText etBargainCode;
    private ManagementRequst managementRequst;
    private SettingNetRequest settingNetRequest;
    private ObjectMutiListAdapter mStatusTypeAdapter;
    private GridLayout gridLayout;

    private ListView mBargainTypeListView;
    /**
     * setData fills these as yyyy-MM-dd strings: the first day of the current month and today.
     * They are the default date range and the values that resetSeachInfo restores.
     */
    private String first, last;
    private List<BaseObject> mSaleTypelist = new ArrayList<>();
    private List<BaseObject> mDepartmentTypelist = new ArrayList<>();
    private List<BaseObject> mWaylist = new ArrayList<>();
    private List<BaseObject> mZhiwulist = new ArrayList<>();
    private List<BaseObject> mZhijilist = new ArrayList<>();
    private List<String> mWorkStatuslist = new ArrayList<>();

    private List<BaseObject> mBargainTransferType = new ArrayList<>();
    private ObjectSingleListAdapter mTransferAdapter;
    private String mSelectOrgId = "";
    private String mSelectOrgX = "";

    private TextView shenhe_submit;
    /**
     * Every refresh resets this to 1, and it is the page number passed to postHcStatical.
     * Scrolling to the bottom never increases it.
     */
    private int curPager = 1;
    private int totalPager;
    private TimeFilterStatusAdapter mSaleTypeAdapter, mDepartmentTypeAdapter;
    /**
     * One list object is kept for the life of the screen. Each successful load clears and refills
     * it, and each new HcStaticalListAdapter wraps the same list.
     */
    private List<HcStaticalEntity.Data> mCurList = new ArrayList<>();
    private HcStaticalListAdapter mCurAdapter;
    private Boolean isTab = false;

    private TextView bargainCodeType;
    private TextView bargainDateType;
    private TextView bargainType;
    private TextView bargainArea;
    private TextView bargainNamePhoneType;
    private boolean isReset = false;
    private List<BaseObject> selectOpitons = new ArrayList<>();
    private List<BaseObject> selectOpitons_shenhe = new ArrayList<>();

    private int communityId = -1;
    /**
     * Stays true until the window first gains focus, so the automatic first refresh happens only
     * once.
     */
    private boolean mRefreshed = true;
    private boolean isSommunityWindow = false;
    private CommunitySearchAdapter mCommunityAdapter;
    private PopupWindow mSearchWindow;
    private String backArea = "";
    private String backPerson = "";
    private BarginRequest bargainRequest;
    private DictionaryRequest mDictionaryRequest;
    private BargainOptions mCommonOptionss;
    private BargainSearchParamer mSearchParam;
    private UserInfo userInfo;
    /**
     * The last start and end dates accepted by the picker. getSearchInfo reads the text views, not
     * these fields.
     */
    private String endTime;
    private String starTime;
    private TextView spaceText;
    @ViewInject(R.id.report)
    private ImageView report;
    private TextView submit;
    private JifenEntity jifenEntity;
    /**
     * The request body for postHcStatical. Filter handlers, resets and picker results write their
     * values here, and each refresh sends the whole object.
     */
    private HcStaticParam hcStaticParam;

    private TextView mOrgView, mAgentView, mStartTime, mEndTime, mZhiwu, mJibie;
    private LinearLayout department;
    private View view_blank, view_blank1, view_blank2, v_line;
    /**
     * Stays true until a permission fetch succeeds. While it is true, onRefresh fetches
     * permissions instead of data, so a failed fetch is tried again on the next pull.
     */
    private boolean isFirst = true;
    /**
     * Set only when the settings request returns 200, so onRefresh calls getSetting again until
     * one succeeds.
     */
    private boolean isSettingLoaded = false;
    private ValuePairSelectorDialog mSelectorDialog;
    private int mRole;
    private static final int USER_ROLE_AGENT = 1;//经纪人
    private static final int USER_ROLE_GROUP = 2;//组长
    private static final int USER_ROLE_STORE = 3;//店长
    private static final int USER_ROLE_AREA = 4;//区总
    private static final int USER_ROLE_SUPER_AREA = 5;//高级区总
    private static final int USER_ROLE_MANAGER = 6;//总经理
    /**
     * Null until GetOrgPermission succeeds. getSetting and getHcStatical read it without a null
     * check, and they are called only from that success path or from onRefresh once isFirst is
     * false.
     */
    private OrgPermission.SourceDoingPermission sourceDoingPermission;
    /**
     * Request codes passed to startActivityForResult for the department picker and the agent
     * picker. onActivityResult tells the two results apart by these codes.
     */
    private static final int RESULT_FOR_ORG = 1;
    private static final int RESULT_FOR_AGENT = 2;
    private ListView jifenListView;
    /**
     * The org ids handed to the agent picker. After permissions load, this field and defaultOrgId
     * refer to the same list. Picking a department replaces it with that single org, so the next
     * agent search is limited to that org.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    /**
     * The org ids from the permission response. resetSeachInfo restores org_id and orgIdForAgent
     * from this list.
     */
    private List<String> defaultOrgId = new ArrayList<>();
    private ArrayList<String> defaultOrgIds = new ArrayList<>();
    private int tracesize = -1;

    private TextView txtJieYong;
    private TextView txt_yidong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain_list);
    }

    @Override
    public void init() {
        super.init();
        report.setVisibility(View.VISIBLE);
        report.setOnClickListener(this);
        click.setVisibility(View.GONE);
        report.setImageResource(R.mipmap.help);
        hcStaticParam = new HcStaticParam();
        // The statistics type this screen asks for. No filter changes it.
        hcStaticParam.type = "client_doing";
        managementRequst = new ManagementRequst(mContext);
        settingNetRequest = new SettingNetRequest(mContext);
        bargainRequest = new BarginRequest(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        location = PreferenceUtils.readStrConfig("location", mContext);
        title.setText("客源统计");
        mSearchParam = new BargainSearchParamer();
        initData();
        initFilter();
        listview.initBottomView();
        listview.setAdapter(mCurAdapter);
        swipeRefreshLayout.setRefreshView(listview);
    }

    /**
     * Shows a progress dialog and requests the score rules. On a 200 response it rebuilds
     * jifenObject as four rows and opens the popup. On any other status, or on failure, it only
     * hides the dialog.
     */
    private void getJifenSetting() {
        showProgressDialog();
        settingNetRequest.getJifenSetting(JifenEntity.class, new OkHttpCallback<JifenEntity>() {
            @Override
            public void onResponse(HttpResponse<JifenEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    jifenEntity = response.result;
                    // The list is cleared first so that tapping the help icon again does not add a
                    // second set of four rows.
                    jifenObject.clear();
                    String fyjf = "";
                    // Each category's array of strings is joined with no separator, so ["a", "b"]
                    // becomes "ab". The joined text goes into the row's alias, which JifenAdapter
                    // shows in its data column.
                    for (String s : jifenEntity.房源积分) {
                        fyjf += s;
                    }
                    String kyjf = "";
                    for (String s : jifenEntity.客源积分) {
                        kyjf += s;
                    }
                    String tzjf = "";
                    for (String s : jifenEntity.拓展积分) {
                        tzjf += s;
                    }
                    String xfjf = "";
                    for (String s : jifenEntity.新房积分) {
                        xfjf += s;
                    }
                    // The first argument is an id that JifenAdapter never reads; each row shows
                    // only its name label and its alias text.
                    BaseObject object1 = new BaseObject(1, "房源积分", fyjf);
                    BaseObject object2 = new BaseObject(2, "客源积分", kyjf);
                    BaseObject object3 = new BaseObject(2, "拓展积分", tzjf);
                    BaseObject object4 = new BaseObject(2, "新房积分", xfjf);
                    jifenObject.add(object1);
                    jifenObject.add(object2);
                    jifenObject.add(object3);
                    jifenObject.add(object4);
                    // The popup is built when popWindow is null or no longer showing.
                    // dissmissPopWindow resets it to null so the next tap builds it again.
                    showjifenprogress();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });

    }

    /**
     * Clears the reference even when the window was already closed, so showjifenprogress always
     * builds a new popup with fresh data.
     */
    private void dissmissPopWindow() {
        // The reference is cleared whether or not the window was still showing.
        if (popWindow != null) {
            if (popWindow.isShowing()) {
                popWindow.dismiss();
            }
            popWindow = null;
        }
    }

    /**
     * Builds the popup only when none is visible. The old reference is dropped first, then a new
     * view and a new JifenAdapter over jifenObject are created. Either of the two blank areas
     * closes the popup.
     */
    private void showjifenprogress() {

        if (popWindow == null || !popWindow.isShowing()) {
            dissmissPopWindow();

            View popView = View.inflate(this, R.layout.progress_jifen_dialog, null);
            jifenListView = (ListView) popView.findViewById(R.id.listjifen);
            view_blank1 = popView.findViewById(R.id.view_blank);
            view_blank2 = popView.findViewById(R.id.view_blank1);
            jifenAdapter = new JifenAdapter(this, jifenObject);
            jifenListView.setAdapter(jifenAdapter);
            view_blank1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissmissPopWindow();
                }
            });
            view_blank2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissmissPopWindow();
                }
            });
            // A full-screen window, so the blank areas around the list cover the rest of the
            // screen and act as tap-to-close zones.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //有了这句就可以点击外部和点击返回键然popwindow消失  同时它会拦截touch事件。该方法会拦截外部事件，所以
            //你的activity中对外部事件的监听将会失效。
            popWindow.setBackgroundDrawable(new ColorDrawable(0));

            popWindow.setFocusable(true);     //重点，不设置这个没得玩
            popWindow.setAnimationStyle(R.style.AnimationPop);  //可选，设置外观动画啥的  不想要？那就不要填
            popWindow.setClippingEnabled(false);   //重点

            // Anchored to the decor view so it can be shown from any point in the screen's life,
            // centered with no offset.
            popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);//很重要
        }
    }

    private JifenAdapter jifenAdapter;
    /**
     * Filled by getJifenSetting and read by JifenAdapter. The adapter is handed this same list
     * object, not a copy.
     */
    private List<BaseObject> jifenObject = new ArrayList<>();
    private PopupWindow popWindow = null;

    private String location;

    /**
     * Shows each score-rule row as a name and a data text. It tracks a selected index through
     * updateUI, but getView does not highlight that index.
     */
    public class JifenAdapter extends BaseListAdapter<BaseObject> {
        private int mPosition = -1;

        public JifenAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        /**
         * Returns null when nothing is selected (index -1) or when the data list is empty;
         * otherwise it returns the item at the stored index.
         */
        public BaseObject getSelectedObject() {
            if (mPosition < 0 || mDatas == null || mDatas.size() == 0)
                return null;
            else
                return mDatas.get(mPosition);

        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaseObject> datas) {
            // Resets the selection before swapping data so that an old index never points past the
            // end of a shorter new list.
            mPosition = -1;
            super.setDataSource(datas);
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder holder;
            // Reuses a recycled row and its tagged holder; a new row is inflated only when none is
            // passed in.
            if (view == null) {
                holder = new ViewHolder();
                // Inflated against the parent so layout params apply, but not attached, because
                // the ListView attaches the returned view itself.
                view = LayoutInflater.from(HouseClientStaticalActivity1.this).inflate(com.taltatix.xifang.R.layout.item_jifen, arg2, false);
                holder.tv_name = (TextView) view.findViewById(R.id.name);
                holder.tv_data = (TextView) view.findViewById(R.id.data);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_name.setText(mDatas.get(position).name);
            holder.tv_data.setText(mDatas.get(position).alias);

            return view;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_data;

        }
    }

    /**
     * Fills the fixed option lists. In each BaseObject the name is the label shown and the alias
     * is a value such as "sale" or "salesman"; the defaults written in initFilter use those same
     * strings. The work status list holds only labels.
     */
    private void initData() {
        //===============
        mSaleTypelist.clear();
        BaseObject type = new BaseObject(1, "不限", "all");
        BaseObject type1 = new BaseObject(2, "买卖", "sale");
        BaseObject type2 = new BaseObject(3, "租赁", "lease");
        mSaleTypelist.add(type);
        mSaleTypelist.add(type1);
        mSaleTypelist.add(type2);
        //===============
        mDepartmentTypelist.clear();
        BaseObject type3 = new BaseObject(1, "不限", "all");
        BaseObject type4 = new BaseObject(2, "业务部门", "salesman");
        BaseObject type5 = new BaseObject(3, "职能部门", "function");
        mDepartmentTypelist.add(type3);
        mDepartmentTypelist.add(type4);
        mDepartmentTypelist.add(type5);

        //===============
        mWorkStatuslist.clear();
        mWorkStatuslist.add("不限");
        mWorkStatuslist.add("在职");
        mWorkStatuslist.add("离职");

    }

    /**
     * Appends to mWaylist, mZhiwulist and mZhijilist without clearing them. It is called from the
     * successful permission fetch, and again on refresh until a settings request succeeds.
     */
    private void getSetting() {
        settingNetRequest.getStaticalSetting(StaticalSetting.class, new OkHttpCallback<StaticalSetting>() {
            @Override
            public void onResponse(HttpResponse<StaticalSetting> response) throws IOException {
                if (response.response.code() == 200) {
                    isSettingLoaded = true;
                    // Each search_data entry becomes a way option with its key as the label and
                    // its id as the alias.
                    for (StaticalSetting.SearchData searchData : response.result.search_data) {
                        BaseObject baseObject = new BaseObject(1, searchData.key, searchData.id);
                        mWaylist.add(baseObject);
                    }
                    // For users who are not in an agent position, the grid gets a new adapter over
                    // the filled list with the first entry preselected. onItemClick and
                    // getSearchInfo use the field, so they see the new adapter.
                    if (!sourceDoingPermission.list.agent_position) {
                        mWayListAdapter = new OptionSingleListAdapter1(HouseClientStaticalActivity1.this, mWaylist);
                        mWayGrid.setAdapter(mWayListAdapter);
                        mWayListAdapter.updateUI1(0);
                    }
                    //===============
                    BaseObject bobject = new BaseObject(1, "不限", null);
                    mZhiwulist.add(bobject);
                    for (StaticalSetting.Position position : response.result.positions) {
                        BaseObject baseObject = new BaseObject(1, position.key, position.id);
                        mZhiwulist.add(baseObject);
                    }
                    //===============
                    BaseObject bobject2 = new BaseObject(1, "不限", null);
                    mZhijilist.add(bobject2);
                    for (StaticalSetting.Grade grade : response.result.grades) {
                        BaseObject baseObject = new BaseObject(1, grade.key, grade.id);
                        mZhijilist.add(baseObject);
                    }

                }
            }

            // Failure leaves isSettingLoaded false, so the next refresh asks again.
            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }


    private List<BaseObject> mFromTypeList = new ArrayList<>();
    private List<BaseObject> mBargainType = new ArrayList<>();
    private List<BaseObject> mBargainArea = new ArrayList<>();
    private List<BaseObject> mBargainCodeType = new ArrayList<>();
    private List<BaseObject> mBargainDateType = new ArrayList<>();
    private List<BaseObject> mNamePhoneTypes = new ArrayList<>();

    /**
     * Builds the three drop-down panels and sets the defaults in hcStaticParam. view2 is the
     * content shown under the menu, and xUtils binds this activity's annotated fields against it.
     */
    private void initFilter() {
        View view2 = LayoutInflater.from(this).inflate(R.layout.houseclientstatical_layout, null);
        x.view().inject(this, view2);


        View view_buss = LayoutInflater.from(this).inflate(R.layout.bussiness_type_layout, null);
        mBussinessTypeListView = (ListView) view_buss.findViewById(R.id.businesstypeList);
        mBussinessTypeListView.setOnItemClickListener(this);
        // Business-type choices are applied as soon as they are tapped; see the businesstypeList
        // branch of onItemClick.
        mSaleTypeAdapter = new TimeFilterStatusAdapter(mContext, mSaleTypelist);
        mBussinessTypeListView.setAdapter(mSaleTypeAdapter);


        View view2_department = LayoutInflater.from(this).inflate(R.layout.department_type_layout, null);
        mDepartmentTypeListView = (ListView) view2_department.findViewById(R.id.departmenttypeList);
        mDepartmentTypeListView.setOnItemClickListener(this);
        mDepartmentTypeAdapter = new TimeFilterStatusAdapter(mContext, mDepartmentTypelist);
        mDepartmentTypeListView.setAdapter(mDepartmentTypeAdapter);


        // The "more" panel holds the date range, the org and agent pickers, the way and
        // work-status grids, the two dialog-backed fields, and the confirm and reset buttons.
        View moreView = LayoutInflater.from(this).inflate(R.layout.houseclientstatical_more_layout, null);
        v_line = moreView.findViewById(R.id.v_line);
        mStartTime = (TextView) moreView.findViewById(R.id.txt_date_start);
        mEndTime = (TextView) moreView.findViewById(R.id.txt_date_end);
        mOrgView = (TextView) moreView.findViewById(R.id.txt_sub_area);
        mAgentView = (TextView) moreView.findViewById(R.id.txt_agent);

        mWayGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_type);
        mWayGrid.setOnItemClickListener(this);
        mWayListAdapter = new OptionSingleListAdapter1(HouseClientStaticalActivity1.this, mWaylist);
        mWayGrid.setAdapter(mWayListAdapter);
        mStatusGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_status);
        mStatusGrid.setOnItemClickListener(this);
        mWorkStatusListAdapter = new OptionSingleListAdapter(HouseClientStaticalActivity1.this, mWorkStatuslist);
        mStatusGrid.setAdapter(mWorkStatusListAdapter);
        // Preselects the first work status, "不限", and sets agent_status to "" to match it, which
        // is the value getSearchInfo also writes for "不限".
        mWorkStatusListAdapter.updateUI1(0);
        hcStaticParam.agent_status = "";
        mZhiwu = (TextView) moreView.findViewById(R.id.zhiwu);
        mJibie = (TextView) moreView.findViewById(R.id.jibie);

        TextView txt_confirm = (TextView) moreView.findViewById(R.id.txt_confirm);
        TextView txt_reset = (TextView) moreView.findViewById(R.id.txt_reset);

        department = (LinearLayout) moreView.findViewById(R.id.layout_department);

        mZhiwu.setOnClickListener(this);
        mJibie.setOnClickListener(this);

        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mOrgView.setOnClickListener(this);
        mAgentView.setOnClickListener(this);
        // Must run before the two setText calls that follow, because it is the step that computes
        // first and last.
        setData();
        mStartTime.setText(first);
        mEndTime.setText(last);
        txt_confirm.setOnClickListener(this);
        txt_reset.setOnClickListener(this);


        List<View> popupViews = new ArrayList<>();
        popupViews.add(view_buss);
        popupViews.add(view2_department);
        popupViews.add(moreView);

        // The three headers line up one-to-one with the three panels added just above.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), popupViews, view2);

        // The tab texts are set to match the defaults written into hcStaticParam: category "sale"
        // and department_type "salesman". status "0" and an empty way go out with the first
        // request.
        mFilterMenu.setFirstTabText("买卖");
        hcStaticParam.category = "sale";
        mFilterMenu.setSecondTabText("业务部门");
        hcStaticParam.department_type = "salesman";
        hcStaticParam.status = "0";
        hcStaticParam.way = "";

        mFilterMenu.setOnTabListener(this);
    }

    /**
     * Besides being the initial tab titles, the first two entries are the labels put back on a tab
     * when its "不限" option is picked.
     */
    private String[] mFilterHeader = {"交易类型", "部门类型", "更多"};

    /**
     * Example: if today is the 17th, first becomes the 1st of this month and last becomes the
     * 17th. Both use the device's default locale and are also stored as the request's date range.
     */
    private void setData() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // Adding zero months changes nothing; only the day-of-month set on the next line moves the
        // date.
        c.add(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        first = format.format(c.getTime());
        Calendar ca = Calendar.getInstance();
        last = format.format(ca.getTime());

        hcStaticParam.start_at = first;
        hcStaticParam.end_at = last;
        mSearchParam.is_commission = false;

    }


    @Override
    public void onRefresh() {
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();
            return;
        }
        curPager = 1;
        if (isFirst) {
            GetOrgPermission();
        } else {
            if (!isSettingLoaded) {
                getSetting();
            }
            getHcStatical(curPager);
        }

    }

    /**
     * 获取部门显示权限
     */
    private void GetOrgPermission() {
        SettingNetRequest request = new SettingNetRequest(mContext);
        request.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                if (response.response.code() == 200 && response.result != null &&
                        response.result.orgPermission != null && response.result.orgPermission.source_doing_permission != null) {
                    isFirst = false;
                    sourceDoingPermission = response.result.orgPermission.source_doing_permission;
                    // The department row and its divider follow view_department, the agent row
                    // follows view_agent, and the section stays visible if either flag is set.
                    // Clickability follows the separate select flags.
                    mOrgView.setVisibility(sourceDoingPermission.list.view_department ? View.VISIBLE : View.GONE);//展示部门
                    v_line.setVisibility(sourceDoingPermission.list.view_department ? View.VISIBLE : View.GONE);//展示部门2
                    mAgentView.setVisibility(sourceDoingPermission.list.view_agent ? View.VISIBLE : View.GONE);//展示经纪人
                    department.setVisibility((sourceDoingPermission.list.view_agent || sourceDoingPermission.list.view_department) ? View.VISIBLE : View.GONE);//展示业务部门
                    mOrgView.setClickable(sourceDoingPermission.list.select_department);//选择部门
                    mAgentView.setClickable(sourceDoingPermission.list.select_agent);//选择经纪人
                    if (sourceDoingPermission.list.view_org != null) {
                        mOrgView.setText(sourceDoingPermission.list.view_org.org_name);
                        // When if_agent is false the text is set to null, which a TextView shows
                        // as empty.
                        mAgentView.setText(sourceDoingPermission.list.view_org.if_agent ? userInfo.getName() : null);
                        // Both fields are given the same list object from the response.
                        orgIdForAgent = sourceDoingPermission.list.view_org.org_ids;
                        defaultOrgId = sourceDoingPermission.list.view_org.org_ids;
                    }
                    // Agent-position users are filtered by their own user id; all other users are
                    // filtered by the default org ids. In the agent case org_id is not set here.
                    if (sourceDoingPermission.list.agent_position) {
                        hcStaticParam.agent_id = userInfo.getId() + "";
                    } else {
                        hcStaticParam.org_id = defaultOrgId;
                    }
                    //===========================
                    getSetting();
                    //===========================
                    getHcStatical(curPager);
                } else {
                    showPermissionFailed();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                showPermissionFailed();
            }
        });
    }

    /**
     * Ends the refresh spinner and makes the empty image the only visible view and the pull
     * target.
     */
    private void showPermissionFailed() {
        swipeRefreshLayout.refreshFinish();
        empty.setVisibility(View.VISIBLE);
        nowifi.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshView(empty);
    }

    /**
     * 房客统计
     */
    private void getHcStatical(int pager) {
        if (!sourceDoingPermission.list.view_department && !sourceDoingPermission.list.view_agent && !sourceDoingPermission.list.select_department && !sourceDoingPermission.list.select_agent) {
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            return;
        }
        if (!OkHttpUtil.checkNet(mContext)) {
            swipeRefreshLayout.refreshFinish();
            return;
        }
        managementRequst.postHcStatical(pager, hcStaticParam, HcStaticalEntity.class, new OkHttpCallback<HcStaticalEntity>() {
            @Override
            public void onResponse(HttpResponse<HcStaticalEntity> response) throws IOException {
                swipeRefreshLayout.refreshFinish();
                LogUtil.i("lisi", "ddddddddd" + response.response.code());
                if (response.response.code() == 200) {
                    // A status_code of 1001 inside a 200 response shows the server's message and
                    // the empty view. mCurList is left as it was.
                    if (response.result.status_code == 1001) {
                        AlertToast(response.result.message);
                        empty.setVisibility(View.VISIBLE);
                        nowifi.setVisibility(View.GONE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                        return;
                    }
                    // The list is replaced, not appended to, so each refresh shows only the rows
                    // of the page that was just requested.
                    mCurList.clear();
                    if (response.result.data != null)
                        mCurList.addAll(response.result.data);
                    if (mCurList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        nowifi.setVisibility(View.GONE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        nowifi.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        // A new adapter is built for every load because the category is fixed at
                        // construction. It selects the fields and labels getView shows, so the
                        // cards follow the category that was sent with this request.
                        mCurAdapter = new HcStaticalListAdapter(mContext, mCurList, hcStaticParam.category);
                        listview.setAdapter(mCurAdapter);
                        swipeRefreshLayout.setRefreshView(listview);
                    }
                }
            }

            // On a network failure only the spinner is stopped; the previous list or empty view
            // stays on screen.
            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
            }
        });

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mSelectorDialog.setSelectListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setOnItemClickListener(this);
        listview.setMyPullUpListViewCallBack(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.businesstypeList:
                mSaleTypeAdapter.updateUI(position);
                hcStaticParam.category = mSaleTypeAdapter.getSelect();
                // Example: tapping "租赁" puts "租赁" on the tab. Tapping "不限" puts the header label
                // "交易类型" back.
                mFilterMenu.setTabText(!TextUtils.equals(mSaleTypeAdapter.getDataSource().get(position).name, "不限") ? mSaleTypeAdapter.getDataSource().get(position).name : "交易类型");
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            case R.id.departmenttypeList:
                mDepartmentTypeAdapter.updateUI(position);
                hcStaticParam.department_type = mDepartmentTypeAdapter.getSelect();
                mFilterMenu.setTabText(!TextUtils.equals(mDepartmentTypeAdapter.getDataSource().get(position).name, "不限") ? mDepartmentTypeAdapter.getDataSource().get(position).name : "部门类型");
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            // Only the adapter's selection changes here; agent_status and way are written when
            // getSearchInfo runs.
            case R.id.gv_status:
                mWorkStatusListAdapter.updateUI(position);
                break;
            case R.id.gv_type:
                mWayListAdapter.updateUI(position);
                break;


            case R.id.bargaintypeList:
                isTab = false;
                mSaleTypeAdapter.updateUI(position);
                break;
            case R.id.bargaintransferList:

                // Maps the chosen transfer status into mSearchParam. Picking the "不限" entry or
                // having no selection clears warrant_status, and the tab then shows the default
                // label.
                mTransferAdapter.updateUI(position);
                if (mTransferAdapter.getSelectedObject() != null) {
                    if (!mTransferAdapter.getSelectedObject().name.contains("不限")) {
                        mSearchParam.warrant_status = mTransferAdapter.getSelectedObject().name;
                        mFilterMenu.setTabText(mTransferAdapter.getSelectedObject().name);
                    } else {
                        mSearchParam.warrant_status = null;
                        mFilterMenu.setTabText("过户状态");
                    }

                } else {
                    mSearchParam.warrant_status = null;
                }
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;

            case R.id.bargaincheckList:
                isTab = false;
                mStatusTypeAdapter.updateUI(position);
                break;

            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            case R.id.txt_jieyong:
                if (txtJieYong.isSelected()) {
                    txtJieYong.setSelected(false);
                    mSearchParam.is_commission = false;
                } else {
                    txtJieYong.setSelected(true);
                    mSearchParam.is_commission = true;
                }
                break;
            case R.id.txt_yidong:
                if (txt_yidong.isSelected()) {
                    txt_yidong.setSelected(false);
                    mSearchParam.is_change = false;
                } else {
                    txt_yidong.setSelected(true);
                    mSearchParam.is_change = true;
                }
                break;

            case R.id.txt_sub_area:
                // Waits for the permission response, because the picker is seeded with the org ids
                // that the permission allows.
                if (sourceDoingPermission != null) {
                    Intent chooseDepartment = new Intent(HouseClientStaticalActivity1.this, DepartmentActivity.class);
                    // Copied into an ArrayList because putStringArrayListExtra accepts only that
                    // type.
                    ArrayList<String> org_ids = new ArrayList<>();
                    org_ids.addAll(sourceDoingPermission.list.view_org.org_ids);
                    chooseDepartment.putStringArrayListExtra("org_id", org_ids);
                    startActivityForResult(chooseDepartment, RESULT_FOR_ORG);
                }
                break;
            case R.id.jibie:
                showSelectorDialog("职级", mZhijilist, mJibie);
                break;

            case R.id.zhiwu:
                showSelectorDialog("职务", mZhiwulist, mZhiwu);
                break;

            case R.id.txt_agent:
                if (sourceDoingPermission != null) {
                    Intent chooseDepartment = new Intent(HouseClientStaticalActivity1.this, DepartmentAgentActivity.class);
                    ArrayList<String> org_ids = new ArrayList<>();
                    // Uses orgIdForAgent rather than the permission list, so once a department has
                    // been picked the agent search is limited to it.
                    org_ids.addAll(orgIdForAgent);
                    chooseDepartment.putStringArrayListExtra("org_id", org_ids);
                    startActivityForResult(chooseDepartment, RESULT_FOR_AGENT);
                }
                break;
            case R.id.txt_confirm:
                getSearchInfo();
                break;
            case R.id.txt_reset:
                resetSeachInfo();
                break;
            case R.id.bagain_data_type:
                // Each of these dialog-backed fields opens only when its option list has entries;
                // with an empty list the tap does nothing.
                if (mBargainDateType != null && mBargainDateType.size() > 0) {
                    showSelectorDialog("日期", mBargainDateType, v);
                }
                break;
            case R.id.bargain_area:

                if (mBargainArea != null && mBargainArea.size() > 0) {
                    showSelectorDialog("种类", mBargainArea, v);
                }
                break;
            case R.id.bargain_code_type:
                //房源编号  姓名 或者电话
                if (mBargainCodeType != null && mBargainCodeType.size() > 0) {
                    showSelectorDialog("编号类型", mBargainCodeType, v);
                }
                break;
            case R.id.bargain_name_phone_type:
                //房源编号  姓名 或者电话
                if (mNamePhoneTypes != null && mNamePhoneTypes.size() > 0) {
                    showSelectorDialog("类型", mNamePhoneTypes, v);
                }
                break;
            case R.id.bargain_type:
                //交易
                if (mBargainType != null && mBargainType.size() > 0) {
                    showSelectorDialog("交易", mBargainType, v);
                }
                break;
            case R.id.comfrom:
                //来源
                if (mFromTypeList != null && mFromTypeList.size() > 0) {
                    showSelectorDialog("来源", mFromTypeList, v);
                }
                break;


            case R.id.shenhe_submit:
                //确定按钮
                if (mStatusTypeAdapter != null && mStatusTypeAdapter.getSelectedName().size() > 0) {
                    selectOpitons_shenhe.clear();
                    selectOpitons_shenhe.addAll(mStatusTypeAdapter.getmSelectedOptions());
                    if (mStatusTypeAdapter.getSelectedName().contains("不限")) {
                        mSearchParam.status = null;
                        mFilterMenu.setTabText("审核状态");
                    } else {
                        mSearchParam.status = mStatusTypeAdapter.getSelectedName();
                        if (mStatusTypeAdapter.getSelectedName().size() == 1) {
                            mFilterMenu.setTabText(mStatusTypeAdapter.getSelectedName().get(0));
                        } else {
                            mFilterMenu.setTabText("多选");
                        }
                    }
                    isTab = true;
                    mFilterMenu.closeMenu();
                    swipeRefreshLayout.refresh();
                }


                break;
            case R.id.report:
                getJifenSetting();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && mRefreshed) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (OkHttpUtil.checkNet(mContext))
                        swipeRefreshLayout.refresh();
                    else {
                        nowifi.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(nowifi);
                        swipeRefreshLayout.refreshFinish();
                    }
                }
            }, 50);
            mRefreshed = false;
        }

    }


    /**
     * Single-choice only. The tapped view is passed along and returned to onSelect, which uses its
     * id to know which field the choice belongs to.
     */
    private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {
        if (mSelectorDialog == null)
            return;
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);
    }

    /**
     * 判断第二个时间是否大于等于第一个时间
     *
     * @param str1
     * @param str2
     * @return true:第二个时间大于等于第一个时间 false:第二个时间小于第一个时间
     */
    public static boolean isDate2Bigger(String str1, String str2) {
        boolean isBigger = false;
        java.text.DateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.util.Date dt1 = null;
        java.util.Date dt2 = null;
        try {
            dt1 = df.parse(str1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            dt2 = df.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = false;
        } else if (dt1.getTime() <= dt2.getTime()) {
            isBigger = true;
        }
        return isBigger;
    }

    /**
     * Opens a year-month-day picker covering 70 years back to 10 years ahead. The chosen date is
     * checked against the other field; a pick that would put the end before the start shows a
     * toast and leaves the field unchanged.
     */
    private void showTimePicker(final View v) {
        //时间选择器
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        //设置末尾日期 10年后
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        if (v.getId() == R.id.txt_date_start) {
                            String text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                            // The check is skipped when the other field is empty or still shows
                            // its placeholder text, because there is no date there to compare
                            // with.
                            if (!TextUtils.isEmpty(mEndTime.getText().toString()) && !mEndTime.getText().toString().equals("结束时间")) {
                                if (!isDate2Bigger(text, mEndTime.getText().toString())) {
                                    Toast.makeText(mContext, "结束时间必须大于等于开始时间", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            starTime = text;
                            ((TextView) v).setText(starTime);
                        }
                        if (v.getId() == R.id.txt_date_end) {
                            String text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                            if (!TextUtils.isEmpty(mStartTime.getText().toString()) && !mStartTime.getText().toString().equals("开始时间")) {
                                if (!isDate2Bigger(mStartTime.getText().toString(), text)) {
                                    Toast.makeText(mContext, "结束时间必须大于等于开始时间", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            endTime = text;
                            ((TextView) v).setText(endTime);
                        }
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(cMin.getTimeInMillis())
                .setMaxMillseconds(cMax.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Puts the "more" panel back to its defaults: the month-to-date range, no position or grade,
     * "不限" work status, and the org or agent from the permission response. It neither closes the
     * menu nor refreshes, but it writes hcStaticParam directly, so the next refresh of any kind
     * uses these values.
     */
    private void resetSeachInfo() {
        mSelectOrgX = "";
        mSelectOrgId = "";
        hcStaticParam.start_at = first;
        hcStaticParam.end_at = last;
        mStartTime.setText(first);
        mEndTime.setText(last);
        isReset = true;
        mZhiwu.setText("不限");
        hcStaticParam.position_ids = null;
        mJibie.setText("不限");
        hcStaticParam.grade_ids = null;
        hcStaticParam.agent_status = "";
        if (mWorkStatusListAdapter != null) {
            mWorkStatusListAdapter.updateUI1(0);
        }
        // Org and agent defaults can be restored only once permissions and the user are known.
        // Before that, only the dates and the position, grade and status fields are reset.
        if (sourceDoingPermission != null && userInfo != null) {
            // Agent-position users get back both their own id and the default orgs. Everyone else
            // gets the default orgs with the agent cleared.
            if (sourceDoingPermission.list.agent_position) {//经纪人显示经纪人
                hcStaticParam.agent_id = userInfo.getId() + "";
                hcStaticParam.org_id = defaultOrgId;
            } else {
                hcStaticParam.org_id = defaultOrgId;
                hcStaticParam.agent_id = null;
            }
            orgIdForAgent = defaultOrgId;
            mOrgView.setText(sourceDoingPermission.list.view_org.org_name);
            mAgentView.setText(sourceDoingPermission.list.view_org.if_agent ? userInfo.getName() : null);
            // For agent-position users way becomes null; for others it becomes "" and the grid
            // goes back to its first entry, matching what getSetting set up for each kind of user.
            if (sourceDoingPermission.list.agent_position) {//经纪人显示经纪人
                hcStaticParam.way = null;
            } else {
                hcStaticParam.way = "";
                if (mWayListAdapter != null) {
                    mWayListAdapter.updateUI1(0);
                }
            }
        }

    }

    /**
     * Applies the "more" panel. The && clauses bind first, so the search goes ahead when position
     * and grade are both "不限", or when the selected way is named "人". Example: picking a position
     * while the way is "人" proceeds; picking one with any other way shows a toast and changes
     * nothing.
     */
    private void getSearchInfo() {
        if ("不限".equals(mZhiwu.getText().toString()) && "不限".equals(mJibie.getText().toString()) || mWayListAdapter.getSelectedName() != null && "人".equals(mWayListAdapter.getSelectedName())) {
            // An empty list, left by choosing "不限" in the dialog, is sent as null instead of [].
            if (hcStaticParam.grade_ids != null && hcStaticParam.grade_ids.size() == 0) {
                hcStaticParam.grade_ids = null;
            }
            if (hcStaticParam.position_ids != null && hcStaticParam.position_ids.size() == 0) {
                hcStaticParam.position_ids = null;
            }

            // way changes only when the grid has a selection, so with no selection the value set
            // at startup or by reset is kept.
            if (mWayListAdapter.getSelectedOption() != null) {
                hcStaticParam.way = mWayListAdapter.getSelectedOption();
            }
            if (mWorkStatusListAdapter.getSelectedOption() != null) {
                if ("不限".equals(mWorkStatusListAdapter.getSelectedOption())) {
                    hcStaticParam.agent_status = "";
                } else {
                    hcStaticParam.agent_status = mWorkStatusListAdapter.getSelectedOption();
                }
            }
            // The dates are read from the text views, which hold either the defaults or the last
            // accepted picker values.
            hcStaticParam.start_at = mStartTime.getText().toString().trim();
            hcStaticParam.end_at = mEndTime.getText().toString().trim();
            mFilterMenu.closeMenu();
            swipeRefreshLayout.refresh();
        } else {
            AlertToast("按职务职级搜索,仅支持搜索方式为人");
            return;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 1) {
            swipeRefreshLayout.refresh();
        }
        if (requestCode == RESULT_FOR_ORG) {
            if (data == null)
                return;
            // Picking a department replaces the org filter with that single org and clears any
            // agent. It also narrows orgIdForAgent, so a later agent pick searches only that org.
            hcStaticParam.org_id = new ArrayList<>();
            hcStaticParam.org_id.add(data.getStringExtra("org_id"));
            orgIdForAgent = hcStaticParam.org_id;
            hcStaticParam.agent_id = null;
            mOrgView.setText(data.getStringExtra("org_name"));
            mAgentView.setText(null);
        } else if (requestCode == RESULT_FOR_AGENT) {
            if (data == null)
                return;
            // Picking an agent sets both the agent id and that agent's org, and shows both names.
            // orgIdForAgent is left unchanged.
            hcStaticParam.org_id = new ArrayList<>();
            hcStaticParam.agent_id = data.getStringExtra("id");
            hcStaticParam.org_id.add(data.getStringExtra("org_id"));
            mOrgView.setText(data.getStringExtra("org_name"));
            mAgentView.setText(data.getStringExtra("name"));
        }

    }

    @Override
    public void onSelect(List<BaseObject> result, View v, int choiceMode) {
        if (v instanceof TextView)
            ((TextView) v).setText(result.get(0).name);
        switch (v.getId()) {
            case R.id.bargain_name_phone_type:
                mSearchParam.sponsor_type = result.get(0).alias;
                break;
            case R.id.comfrom:
                // Choosing "不限" clears come_from; any other name is stored as given.
                if (!"不限".contains(result.get(0).name)) {
                    mSearchParam.come_from = result.get(0).name;
                } else {
                    mSearchParam.come_from = null;
                }
                break;
            case R.id.zhiwu://职务
                // A new list is built for each pick. Example: a position whose id is "12" gives
                // position_ids ["12"]; "不限" has a null alias and gives [].
                hcStaticParam.position_ids = new ArrayList<>();
                if (result.get(0).alias != null) {
                    hcStaticParam.position_ids.add(result.get(0).alias);
                }
                break;
            case R.id.jibie://职级
                hcStaticParam.grade_ids = new ArrayList<>();
                if (result.get(0).alias != null)
                    hcStaticParam.grade_ids.add(result.get(0).alias);
                break;
        }
    }

    @Override
    public void onTabListener() {
        if (!isTab) {

        }
        // The flag is true only while the menu reports tab index 3 as the current one.
        if (mFilterMenu.getCurrentTabPosition() != 3) {
            isSommunityWindow = false;
        } else {
            isSommunityWindow = true;
        }
    }


    /**
     * 上拉加载
     */
    @Override
    public void scrollBottomState() {
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            return;
        }
        listview.setFinishFooter();
    }

    /**
     * A null time returns "". Otherwise the text is parsed as yyyy-MM-dd and formatted back.
     * Parsing stops after the date pattern, so a date followed by a time of day comes back as the
     * date alone.
     */
    private String formTime(String time) {
        if (time == null) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return simpleDateFormat.format(date);
    }

    //对事件进行拦截
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the search panel is showing, a back press returns false without calling super, so
        // the activity does not handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//物理返回键
            if (mSearchWindow != null && mSearchWindow.isShowing())//判断关键字搜索面板是否打开
                return false;
            else
                return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


    /**
     * A multi-select list adapter in which "不限" is exclusive. Selection is kept as a list of
     * objects but is compared by name, so two items with the same name show as selected together.
     */
    public class ObjectMutiListAdapter extends BaseListAdapter<BaseObject> {
        private List<BaseObject> mSelectedOptions = new ArrayList<>();
        private int mPosition = -1;


        public ObjectMutiListAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        /**
         * Reads the single index, which updateUI in this adapter never sets, so the index stays -1
         * after construction and after setDataSource.
         */
        public BaseObject getSelectedObject() {
            if (mPosition < 0 || mDatas == null || mDatas.size() == 0)
                return null;
            else
                return mDatas.get(mPosition);
        }

        /**
         * Builds a new list of names on each call; updateUI and getView use it for every
         * membership check.
         */
        private List<String> getSelectedName() {
            List<String> names = new ArrayList<>();
            for (BaseObject object : mSelectedOptions) {
                names.add(object.name);
            }
            return names;
        }

        private List<BaseObject> getmSelectedOptions() {
            return mSelectedOptions;
        }

        private void setmSelectedOptions(List<BaseObject> options) {
            mSelectedOptions.clear();
            mSelectedOptions.addAll(options);
            notifyDataSetChanged();
        }

        @Override
        public void updateUI(int position) {
            // An index past the end is ignored, and -1 clears the whole selection.
            if (position > mDatas.size() - 1)
                return;
            if (position == -1) {
                mSelectedOptions.clear();
            } else {
                BaseObject object = mDatas.get(position);
                // Picking "不限" replaces the selection with that item alone. Picking any other item
                // first drops "不限", then toggles the item. Example: ["不限"], tap A → [A]; tap A
                // again → [].
                if ("不限".contains(object.name)) {
                    LogUtil.e("---", "===");
                    mSelectedOptions.clear();
                    mSelectedOptions.add(object);
                } else {
                    if (getSelectedName().contains("不限")) {
                        mSelectedOptions.clear();

                    }
                    if (!getSelectedName().contains((object.name))) {
                        mSelectedOptions.add(object);
                    } else {
                        mSelectedOptions.remove(object);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaseObject> datas) {
            mPosition = -1;
            super.setDataSource(datas);
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(HouseClientStaticalActivity1.this).inflate(R.layout.adapter_bargain_setting, arg2, false);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_check = (TextView) view.findViewById(R.id.tv_check);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //初始化每个选项的name
            BaseObject object = mDatas.get(position);
            //根据是否已经选择了 ，来设置字体颜色
            if (getSelectedName().contains((object.name))) {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                holder.tv_check.setVisibility(View.VISIBLE);
            } else {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
                holder.tv_check.setVisibility(View.INVISIBLE);
            }
            holder.tv_name.setText(object.name);
            return view;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_check;
        }
    }

    /**
     * A single-select list adapter: the tapped index is remembered and that row is highlighted.
     */
    public class ObjectSingleListAdapter extends BaseListAdapter<BaseObject> {
        private int mPosition = -1;

        public ObjectSingleListAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        public BaseObject getSelectedObject() {
            if (mPosition < 0 || mDatas == null || mDatas.size() == 0)
                return null;
            else
                return mDatas.get(mPosition);
        }


        @Override
        public void updateUI(int position) {
            // No range check is made here; a stored index outside the list makes getSelectedObject
            // fail when it reads from the list.
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaseObject> datas) {
            mPosition = -1;
            super.setDataSource(datas);
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(HouseClientStaticalActivity1.this).inflate(R.layout.adapter_bargain_setting, arg2, false);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_check = (TextView) view.findViewById(R.id.tv_check);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_name.setText(mDatas.get(position).name);
            // Only the stored index is drawn as selected, so each new tap moves the highlight.
            if (position == mPosition) {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                holder.tv_check.setVisibility(View.VISIBLE);
            } else {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
                holder.tv_check.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_check;

        }
    }


    /**
     * 房客统计适配器
     */
    class HcStaticalListAdapter extends BaseListAdapter<HcStaticalEntity.Data> {
        private boolean isSure = true;
        private Drawable checkedDrawable;
        ViewHolder viewHolder;
        private String category;

        public void setSure(boolean sure) {
            isSure = sure;
        }

        public HcStaticalListAdapter(Context context, List<HcStaticalEntity.Data> mDatas, String category) {
            super(context, mDatas);
            this.category = category;
        }

        /**
         * Does nothing; the cards have no selection state.
         */
        @Override
        public void updateUI(int position) {

        }

        class ViewHolder {
            @ViewInject(R.id.post)
            TextView post;
            @ViewInject(R.id.bumen)
            TextView bumen;
            @ViewInject(R.id.num)
            TextView num;

            @ViewInject(R.id.clientcode)
            TextView clientcode;
            @ViewInject(R.id.mmcs)
            TextView mmcs;
            @ViewInject(R.id.hint_bargain_price)
            TextView hint_bargain_price;
            @ViewInject(R.id.xzqg)
            TextView xzqg;
            @ViewInject(R.id.add)
            TextView add;
            @ViewInject(R.id.qgyxj)
            TextView qgyxj;
            @ViewInject(R.id.yxj)
            TextView yxj;
            @ViewInject(R.id.qggjzs)
            TextView qggjzs;
            @ViewInject(R.id.gjzs)
            TextView gjzs;
            @ViewInject(R.id.mmcj)
            TextView mmcj;
            @ViewInject(R.id.cj)
            TextView cj;
            @ViewInject(R.id.yxgjzs)
            TextView yxgjzs;
            @ViewInject(R.id.vgj)
            TextView vgj;
            @ViewInject(R.id.qgdkb)
            TextView qgdkb;
            @ViewInject(R.id.dkb)
            TextView dkb;
            @ViewInject(R.id.qgdk)
            TextView qgdk;
            @ViewInject(R.id.dk)
            TextView dk;
            @ViewInject(R.id.qgdkcjb)
            TextView qgdkcjb;
            @ViewInject(R.id.cjb)
            TextView cjb;
            @ViewInject(R.id.qgdkts)
            TextView qgdkts;
            @ViewInject(R.id.dknum)
            TextView dknum;
            @ViewInject(R.id.fydf)
            TextView fydf;
            @ViewInject(R.id.qgfk)
            TextView qgfk;
            @ViewInject(R.id.fk)
            TextView fk;
            @ViewInject(R.id.tzdf)
            TextView tzdf;
            @ViewInject(R.id.qgek)
            TextView qgek;
            @ViewInject(R.id.ek)
            TextView ek;
            @ViewInject(R.id.fkytzdf)
            TextView fkytzdf;

            @ViewInject(R.id.xfbb)
            TextView xfbb;

            @ViewInject(R.id.xfrc)
            TextView xfrc;

            @ViewInject(R.id.xfdk)
            TextView xfdk;

            @ViewInject(R.id.xfcj)
            TextView xfcj;

            @ViewInject(R.id.xfek)
            TextView xfek;

            @ViewInject(R.id.line1)
            LinearLayout line1;
            @ViewInject(R.id.line2)
            LinearLayout line2;
            @ViewInject(R.id.line3)
            LinearLayout line3;

        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and bound through xUtils on every call, and the adapter's
            // holder field is overwritten each time.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hc_statical1, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
            HcStaticalEntity.Data data = mDatas.get(position);
            // The header comes from the entry's agent part: its name, the alter text labelled as a
            // sub-department, and the agent count.
            viewHolder.post.setText(data.agent.name);
            viewHolder.bumen.setText("子部门:" + data.agent.alter);
            viewHolder.num.setText("人数:" + data.agent.agent_count);
            viewHolder.clientcode.setText(data.data.client_scores);
            // "sale" fills the slots from the sale_* fields with buy-side labels and shows the
            // three extra rows.
            if ("sale".equals(category)) {
                viewHolder.mmcs.setText(data.data.sale_cs);
                viewHolder.hint_bargain_price.setText("买卖磋商");
                viewHolder.xzqg.setText(data.data.sale);
                viewHolder.add.setText("新增求购");
                viewHolder.qgyxj.setText(data.data.sale_money);
                viewHolder.yxj.setText("求购意向金");
                viewHolder.qggjzs.setText(data.data.sale_trace);
                viewHolder.gjzs.setText("求购跟进总数");
                viewHolder.mmcj.setText(data.data.sale_cj);
                viewHolder.cj.setText("买卖成交");
                viewHolder.yxgjzs.setText(data.data.vaild_sale_trace);
                viewHolder.vgj.setText("有效求购跟进");
                viewHolder.qgdkb.setText(data.data.sale_dk_rate);
                viewHolder.dkb.setText("求购带看比");
                viewHolder.qgdk.setText(data.data.sale_dk);
                viewHolder.dk.setText("求购带看");
                viewHolder.qgdkcjb.setText(data.data.sale_dk_cj_rate);
                viewHolder.cjb.setText("求购带看成交比");
                viewHolder.qgdkts.setText(data.data.sale_dk_more);
                viewHolder.dknum.setText("求购带看套数");
                viewHolder.fydf.setText(data.data.source_scores);
                viewHolder.qgfk.setText(data.data.sale_review);
                viewHolder.fk.setText("求购复看");
                viewHolder.tzdf.setText(data.data.expand_scores);
                viewHolder.qgek.setText(data.data.sale_second_view);
                viewHolder.ek.setText("求购二看");
                viewHolder.fkytzdf.setText(data.data.total_scores);

                // The new-property figures are filled from the same fields in all three branches.
                viewHolder.xfbb.setText(data.data.new_source_report);
                viewHolder.xfrc.setText(data.data.new_source_chip);
                viewHolder.xfdk.setText(data.data.new_source_view);
                viewHolder.xfcj.setText(data.data.new_source_bargain);
                viewHolder.xfek.setText(data.data.new_source_second_view);

                viewHolder.line1.setVisibility(View.VISIBLE);
                viewHolder.line2.setVisibility(View.VISIBLE);
                viewHolder.line3.setVisibility(View.VISIBLE);
            } else if ("lease".equals(category)) {
                viewHolder.mmcs.setText(data.data.lease_cs);
                viewHolder.hint_bargain_price.setText("租赁磋商");
                viewHolder.xzqg.setText(data.data.lease);
                viewHolder.add.setText("新增租赁");
                viewHolder.qgyxj.setText(data.data.lease_money);
                viewHolder.yxj.setText("求租意向金");
                viewHolder.qggjzs.setText(data.data.lease_trace);
                viewHolder.gjzs.setText("求租跟进总数");
                viewHolder.mmcj.setText(data.data.lease_cj);
                viewHolder.cj.setText("租赁成交");
                viewHolder.yxgjzs.setText(data.data.vaild_lease_trace);
                viewHolder.vgj.setText("有效求租跟进");
                viewHolder.qgdkb.setText(data.data.lease_dk_rate);
                viewHolder.dkb.setText("求租带看比");
                viewHolder.qgdk.setText(data.data.lease_dk);
                viewHolder.dk.setText("求租带看");
                viewHolder.qgdkcjb.setText(data.data.lease_dk_cj_rate);
                viewHolder.cjb.setText("求租带看成交比");
                viewHolder.qgdkts.setText(data.data.lease_dk_more);
                viewHolder.dknum.setText("求租带看套数");
                viewHolder.fydf.setText(data.data.source_scores);
                viewHolder.qgfk.setText(data.data.lease_review);
                viewHolder.fk.setText("求租复看");
                viewHolder.tzdf.setText(data.data.expand_scores);
                viewHolder.qgek.setText(data.data.lease_second_view);
                viewHolder.ek.setText("求租二看");
                viewHolder.fkytzdf.setText(data.data.total_scores);

                viewHolder.xfbb.setText(data.data.new_source_report);
                viewHolder.xfrc.setText(data.data.new_source_chip);
                viewHolder.xfdk.setText(data.data.new_source_view);
                viewHolder.xfcj.setText(data.data.new_source_bargain);
                viewHolder.xfek.setText(data.data.new_source_second_view);

                viewHolder.line1.setVisibility(View.GONE);
                viewHolder.line2.setVisibility(View.GONE);
                viewHolder.line3.setVisibility(View.GONE);

            } else {
                viewHolder.mmcs.setText(data.data.all_cs);
                viewHolder.hint_bargain_price.setText("磋商");
                viewHolder.xzqg.setText(data.data.all);
                viewHolder.add.setText("新增");
                viewHolder.qgyxj.setText(data.data.all_money);
                viewHolder.yxj.setText("意向金");
                viewHolder.qggjzs.setText(data.data.other_trace);
                viewHolder.gjzs.setText("跟进总数");
                viewHolder.mmcj.setText(data.data.all_cj);
                viewHolder.cj.setText("成交");
                viewHolder.yxgjzs.setText(data.data.vaild_other_trace);
                viewHolder.vgj.setText("有效跟进");
                viewHolder.qgdkb.setText(data.data.all_dk_rate);
                viewHolder.dkb.setText("带看比");
                viewHolder.qgdk.setText(data.data.all_dk);
                viewHolder.dk.setText("带看");
                viewHolder.qgdkcjb.setText(data.data.all_dk_cj_rate);
                viewHolder.cjb.setText("带看成交比");
                viewHolder.qgdkts.setText(data.data.all_dk_more);
                viewHolder.dknum.setText("带看套数");
                viewHolder.fydf.setText(data.data.source_scores);
                viewHolder.qgfk.setText(data.data.all_review);
                viewHolder.fk.setText("复看");
                viewHolder.tzdf.setText(data.data.expand_scores);
                viewHolder.qgek.setText(data.data.all_second_view);
                viewHolder.ek.setText("二看");
                viewHolder.fkytzdf.setText(data.data.total_scores);
                viewHolder.xfbb.setText(data.data.new_source_report);
                viewHolder.xfrc.setText(data.data.new_source_chip);
                viewHolder.xfdk.setText(data.data.new_source_view);
                viewHolder.xfcj.setText(data.data.new_source_bargain);
                viewHolder.xfek.setText(data.data.new_source_second_view);

                viewHolder.line1.setVisibility(View.VISIBLE);
                viewHolder.line2.setVisibility(View.VISIBLE);
                viewHolder.line3.setVisibility(View.VISIBLE);

            }
            return convertView;
        }
    }


}
