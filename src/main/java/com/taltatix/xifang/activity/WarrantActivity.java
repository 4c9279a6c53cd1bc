package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.taltatix.xifang.adapter.TimeFilterStatusAdapter;
import com.taltatix.xifang.adapter.WarrantListAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.GetWarrantResult;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.entity.WarrantSearchParam;
import com.taltatix.xifang.entity.WarrantSettingBean;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.http.WarrantRequest;
import com.taltatix.xifang.utils.DateUtil;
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

public class WarrantActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, SwipeMenuListView.MyPullUpListViewCallBack, View.OnClickListener, ValuePairSelectorDialog.OnSelectListener {
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.listview)
    private SwipeMenuListView listview;
    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    private ListView mAproStatusListView;
    private TimeFilterStatusAdapter mAproStatusAdapter;
    private List<BaseObject> mAproStatus;
    private ListView mTypeListView;
    private TimeFilterStatusAdapter mTypeAdapter;
    private List<BaseObject> mType;
    private List<BaseObject> mCode;
    private List<BaseObject> mDate;
    private List<BaseObject> mBank;
    private TextView mKeyCodeView;
    private EditText mCodeTexView;
    private TextView mStartDateView;
    private TextView mEndDateView;
    private TextView date_type;
    private TextView mOrgView;
    private TextView mAgentView;
    private TextView spaceText;
    private LinearLayout layout_department;
    private TextView bank;
    private TextView mResetView;
    private TextView confirm;
    private ValuePairSelectorDialog mSelectorDialog;
    private WarrantSearchParam warrantSearchParam;

    private String[] mFilterHeader = {"过户状态", "过户类型", "更多"};

    private static final int RESULT_FOR_ORG = 1;//选择组织返回值
    private static final int RESULT_FOR_AGENT = 2;//选择经纪人返回值
    private List<String> orgIdForAgent = new ArrayList<>();//选择组织id
    private WarrantSettingBean warrantSettingBean;
    private List<String> defaultOrgId = new ArrayList<>();
    /**
     * True until permissions load successfully; onRefresh uses it to fetch org permissions before
     * the first list request, because that request needs the default org filter.
     */
    private boolean isFirst = true;


    private int curPager = 1;//当前页
    private int totalPage = 1;//总页数
    private List<GetWarrantResult.DataBean> list = new ArrayList<GetWarrantResult.DataBean>();

    private WarrantRequest warrantRequest;
    WarrantListAdapter warrantListAdapter;

    private String token;
    private UserInfo userInfo;

    private OrgPermission.KeyPermission warrantPermission;
    private CommonRequest mCommonRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warrant);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("权证");
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        warrantSearchParam = new WarrantSearchParam();
        initFilterMenu();
        getOptions();
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                WarrantActivity.this.swipeRefreshLayout.refresh();
            }
        });
    }

    /**
     * 四个布局
     */
    private void initFilterMenu() {
        //init dropdownview
        List<View> menuViews = new ArrayList<>();
        View contentView = getLayoutInflater().inflate(R.layout.list_entrust_money, null);
        // Binds the @ViewInject fields from contentView into this activity; it must run before
        // listview is handed to swipeRefreshLayout, or that call gets a null view.
        x.view().inject(this, contentView);
        swipeRefreshLayout.setRefreshView(listview);
        View aproStatusView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        menuViews.add(aproStatusView);
        mAproStatusListView = (ListView) aproStatusView.findViewById(R.id.status_list);
        // The tags 0 and 1 are how onItemClick tells the two filter lists apart; the warrant list
        // itself is recognised by its view id instead.
        mAproStatusListView.setTag(0);
        mAproStatus = new ArrayList<BaseObject>();
        if (mAproStatusAdapter == null) {
            mAproStatusAdapter = new TimeFilterStatusAdapter(mContext, mAproStatus);
            mAproStatusListView.setAdapter(mAproStatusAdapter);
        }
        View keyStatusView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        menuViews.add(keyStatusView);
        mTypeListView = (ListView) keyStatusView.findViewById(R.id.status_list);
        mTypeListView.setTag(1);

        mType = new ArrayList<BaseObject>();
        if (mTypeAdapter == null) {
            mTypeAdapter = new TimeFilterStatusAdapter(mContext, mType);
            mTypeListView.setAdapter(mTypeAdapter);
            warrantSearchParam.status = null;
        }
        View moreView = getLayoutInflater().inflate(R.layout.warrant_maore_layout, null);
        menuViews.add(moreView);
        mKeyCodeView = (TextView) moreView.findViewById(R.id.key_code_type);
        mCodeTexView = (EditText) moreView.findViewById(R.id.txt_key_code);
        mStartDateView = (TextView) moreView.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) moreView.findViewById(R.id.txt_date_end);
        date_type = (TextView) moreView.findViewById(R.id.date_type);
        mOrgView = (TextView) moreView.findViewById(R.id.org);
        mAgentView = (TextView) moreView.findViewById(R.id.agent);
        spaceText = (TextView) moreView.findViewById(R.id.space);
        layout_department = (LinearLayout) moreView.findViewById(R.id.layout_department);
        bank = (TextView) moreView.findViewById(R.id.bank);
        mResetView = (TextView) moreView.findViewById(R.id.txt_reset);
        confirm = (TextView) moreView.findViewById(R.id.txt_confirm);
        // The order of menuViews must match mFilterHeader: tab 0 status, tab 1 type, tab 2 the
        // "more" panel.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), menuViews, contentView);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mTypeListView.setOnItemClickListener(this);
        mAproStatusListView.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setMyPullUpListViewCallBack(this);
        listview.setOnItemClickListener(this);
        mStartDateView.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);
        mKeyCodeView.setOnClickListener(this);
        mSelectorDialog.setSelectListener(this);
        mResetView.setOnClickListener(this);
        mOrgView.setOnClickListener(this);
        mAgentView.setOnClickListener(this);
        confirm.setOnClickListener(this);
        bank.setOnClickListener(this);
        date_type.setOnClickListener(this);
    }

    /**
     * 获取下拉选项
     */
    private void getOptions() {
        //获取下拉选项
        if (warrantRequest == null) {
            warrantRequest = new WarrantRequest(mContext);
        }
        token = PreferenceUtils.readStrConfig("token", mContext, "");
        warrantRequest.getDropDownSetting(WarrantSettingBean.class, new OkHttpCallback<WarrantSettingBean>() {
            @Override
            public void onResponse(HttpResponse<WarrantSettingBean> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    warrantSettingBean = httpResponse.result;
                    if (warrantSettingBean.getTransfer_type() != null) {
                        for (int i = 0; i < warrantSettingBean.getTransfer_type().size(); i++) {
                            // A single "不限" entry with a null alias is put at position 0 the first
                            // time through; a null alias later means that filter is cleared.
                            if (mType.size() == 0) {
                                mType.add(new BaseObject(i, "不限", null));
                            }
                            mType.add(new BaseObject(i, warrantSettingBean.getTransfer_type().get(i).getName(), warrantSettingBean.getTransfer_type().get(i).getId()));
                        }
                        mTypeAdapter.setDataSource(mType);
                    }
                    if (warrantSettingBean.getWarrant_status() != null) {
                        for (int i = 0; i < warrantSettingBean.getWarrant_status().size(); i++) {
                            if (mAproStatus.size() == 0) {
                                mAproStatus.add(new BaseObject(i, "不限", null));
                            }
                            // Status values are plain strings, so each one serves as both the
                            // shown name and the value sent to the server.
                            mAproStatus.add(new BaseObject(i, warrantSettingBean.getWarrant_status().get(i), warrantSettingBean.getWarrant_status().get(i)));
                        }
                        mAproStatusAdapter.setDataSource(mAproStatus);
                        // Starts with position 0 ("不限") selected and the plain header text on the
                        // status tab.
                        mFilterMenu.setTabText(0, mFilterHeader[0]);
                        mAproStatusAdapter.updateUI(0);
                    }
                    if (warrantSettingBean.getWarrant_search() != null) {
                        // These option lists are created only when the server sends the matching
                        // field, so they stay null otherwise and the selector dialog then receives
                        // null.
                        if (mCode == null) {
                            mCode = new ArrayList<BaseObject>();
                        }
                        for (int i = 0; i < warrantSettingBean.getWarrant_search().size(); i++) {
                            if (mCode.size() == 0) {
                                mCode.add(new BaseObject(i, "不限", null));
                            }
                            mCode.add(new BaseObject(i, warrantSettingBean.getWarrant_search().get(i).getName(), warrantSettingBean.getWarrant_search().get(i).getCode_type()));
                        }
                    }
                    if (warrantSettingBean.getWarrant_date_search() != null) {
                        if (mDate == null) {
                            mDate = new ArrayList<BaseObject>();
                        }
                        for (int i = 0; i < warrantSettingBean.getWarrant_date_search().size(); i++) {
                            if (mDate.size() == 0) {
                                mDate.add(new BaseObject(i, "不限", null));
                            }
                            mDate.add(new BaseObject(i, warrantSettingBean.getWarrant_date_search().get(i).getName(), warrantSettingBean.getWarrant_date_search().get(i).getDate_type()));
                        }
                    }
                    if (warrantSettingBean.getBank_name() != null) {
                        if (mBank == null) {
                            mBank = new ArrayList<BaseObject>();
                        }
                        for (int i = 0; i < warrantSettingBean.getBank_name().size(); i++) {
                            if (mBank.size() == 0) {
                                mBank.add(new BaseObject(i, "不限", null));
                            }
                            mBank.add(new BaseObject(i, warrantSettingBean.getBank_name().get(i), warrantSettingBean.getBank_name().get(i)));
                        }
                    }
                } else {
                    AlertToast(httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only the exact offline message is shown as is; any other failure text is
                // replaced by a generic message.
                AlertToast(("网络不可用,请检查网络".equals(e.getMessage())) ? e.getMessage() : "获取选项失败");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.listview) {
            //进入权证详情
            Intent intent = new Intent(this, WarrantDetail2Activity.class);
            intent.putExtra("id", "" + warrantListAdapter.getItem(position).id);
            // Request code 0 is handled in onActivityResult, which reloads the list whenever the
            // detail screen returns, whatever its result code.
            startActivityForResult(intent, 0);
            return;
        }
        int index = (Integer) parent.getTag();
        switch (index) {
            case 0:
                mAproStatusAdapter.updateUI(position);
                warrantSearchParam.status = mAproStatusAdapter.getPositionItem().alias;
                // A null alias means "不限" was picked, so the tab falls back to its default title
                // instead of showing the option name.
                if (warrantSearchParam.status == null) {
                    mFilterMenu.setTabText(mFilterHeader[0]);
                } else {
                    mFilterMenu.setTabText(mAproStatusAdapter.getPositionItem().name);
                }
                mFilterMenu.closeMenu();
                break;
            case 1:
                mTypeAdapter.updateUI(position);
                warrantSearchParam.type = mTypeAdapter.getPositionItem().alias;
                if (warrantSearchParam.type == null) {
                    mFilterMenu.setTabText(mFilterHeader[1]);
                } else {
                    mFilterMenu.setTabText(mTypeAdapter.getPositionItem().name);
                }
                mFilterMenu.closeMenu();
                break;
        }
        // Any filter pick reloads from page 1 at once; the "more" panel only reloads through its
        // confirm button.
        swipeRefreshLayout.refresh();
    }

    @Override
    public void onRefresh() {
        if (isFirst) {
            GetOrgPermission();
        } else {
            getWarrantList(1);
        }
    }

    /**
     * 获取权证列表
     */
    public void getWarrantList(int index) {
        warrantRequest.getWarrantList(index, warrantSearchParam, GetWarrantResult.class, new OkHttpCallback<GetWarrantResult>() {
            @Override
            public void onResponse(HttpResponse<GetWarrantResult> httpResponse) {
                swipeRefreshLayout.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    // HTTP 200 can still carry code 1001 in the body; its message is shown and the
                    // current list is left unchanged.
                    if (httpResponse.result.code == 1001) {
                        AlertToast(httpResponse.result.message);
                        return;
                    }
                    curPager = httpResponse.result.meta.pagination.current_page;
                    totalPage = httpResponse.result.meta.pagination.total_pages;
                    // Page 1 replaces the list and later pages are appended; curPager comes from
                    // the server's reply, not from the page that was asked for.
                    if (curPager == 1 && list != null) {
                        list.clear();
                    }
                    list.addAll(httpResponse.result.data);
                    if (warrantListAdapter == null) {
                        // The adapter is built once around the shared list; later replies pass the
                        // same list object back in.
                        warrantListAdapter = new WarrantListAdapter(BMapManager.getContext(), list);
                        listview.setAdapter(warrantListAdapter);
                    } else {
                        warrantListAdapter.setDataSource(list);
                    }
                    // When nothing matches, the empty image becomes the refresh target so the user
                    // can still pull to reload while the list is hidden.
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
                    Toast.makeText(BMapManager.getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                listview.removefooterView();
                swipeRefreshLayout.refreshFinish();
                Toast.makeText(BMapManager.getContext(), ("网络不可用,请检查网络".equals(e.getMessage())) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void GetOrgPermission() {
        SettingNetRequest settingNetRequest = new SettingNetRequest(mContext);
        settingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> result) {
                // The list is loaded only once the full permission tree is present; until then
                // isFirst stays true and every pull-to-refresh asks for permissions again instead
                // of loading the list.
                if (result.response.code() == 200 && result.result != null && result.result.orgPermission != null && result.result.orgPermission.warrant_permission != null) {
                    isFirst = false;
                    warrantPermission = result.result.orgPermission.warrant_permission;

                    // Org and agent pickers are shown per permission; the whole row is hidden only
                    // when both are hidden.
                    mOrgView.setVisibility(warrantPermission.list.view_department ? View.VISIBLE : View.GONE);
                    spaceText.setVisibility(warrantPermission.list.view_department ? View.VISIBLE : View.GONE);
                    mAgentView.setVisibility(warrantPermission.list.view_agent ? View.VISIBLE : View.GONE);
                    if (mOrgView.getVisibility() == View.GONE && mAgentView.getVisibility() == View.GONE) {
                        layout_department.setVisibility(View.GONE);
                    }

                    // A picker can be visible but not clickable when the user may view the org or
                    // agent and not change it.
                    mOrgView.setClickable(warrantPermission.list.select_department);
                    mAgentView.setClickable(warrantPermission.list.select_agent);
                    if (warrantPermission.list.view_org != null) {
                        mOrgView.setText(warrantPermission.list.view_org.org_name);
                        // The agent field shows the signed-in user's name only when if_agent is
                        // set.
                        mAgentView.setText(warrantPermission.list.view_org.if_agent ? userInfo.getName() : null);
                        // Both fields point at the server's org id list; if view_org is null they
                        // keep their empty lists, and the first request is sent with an empty org
                        // filter.
                        orgIdForAgent = warrantPermission.list.view_org.org_ids;
                        defaultOrgId = warrantPermission.list.view_org.org_ids;
                    }
                    // The default org filter must be set before the first list request.
                    warrantSearchParam.org_id = defaultOrgId;
                    getWarrantList(1);
                } else {
                    swipeRefreshLayout.refreshFinish();
                    Toast.makeText(BMapManager.getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                Toast.makeText(BMapManager.getContext(), ("网络不可用,请检查网络".equals(e.getMessage())) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void scrollBottomState() {
        // Paging stops once the last page has loaded; otherwise the footer is reset and the next
        // page is requested.
        if (curPager >= totalPage) {
            listview.setFinishFooter();
        } else {
            listview.setResetFooter();
            getWarrantList(curPager + 1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_date_start:
            case R.id.txt_date_end:
                showTimePicker(view);
                break;
            case R.id.key_code_type:
                showSelectorDialog("编号类型", mCode, view);
                break;
            case R.id.date_type:
                showSelectorDialog("日期类型", mDate, view);
                break;
            case R.id.bank:
                showSelectorDialog("银行类型", mBank, view);
                break;
            // Reset clears only the "more" panel; the status and type tabs keep their picks, and
            // nothing is reloaded until confirm.
            case R.id.txt_reset: //重置
                mStartDateView.setText(null);
                mEndDateView.setText(null);
                date_type.setText(null);
                mKeyCodeView.setText(null);
                mCodeTexView.setText(null);
                mOrgView.setText(null);
                mAgentView.setText(null);
                bank.setText(null);
                warrantSearchParam.date_type_min = null;
                warrantSearchParam.date_type_max = null;
                warrantSearchParam.date_type = null;
                warrantSearchParam.code_type = null;
                warrantSearchParam.code = null;
                warrantSearchParam.bank = null;
                resetOrg();
                AlertToast("重置成功");
                break;
            case R.id.org://组织
                if (warrantPermission != null && warrantPermission.list.view_org != null) {
                    Intent intent_org = new Intent(this, DepartmentActivity.class);
                    ArrayList<String> temp = new ArrayList<>();
                    // Lets the department picker choose only among the orgs the permission allows;
                    // the extra has to be an ArrayList.
                    temp.addAll(warrantPermission.list.view_org.org_ids);
                    intent_org.putStringArrayListExtra("org_id", temp);
                    startActivityForResult(intent_org, RESULT_FOR_ORG);
                }
                break;
            case R.id.agent://经纪人
                if (warrantPermission != null) {
                    Intent intent_agent = new Intent(this, DepartmentAgentActivity.class);
                    ArrayList<String> temp = new ArrayList<>();
                    // The agent picker is limited to the org currently picked, or to the default
                    // orgs after a reset.
                    temp.addAll(orgIdForAgent);
                    intent_agent.putStringArrayListExtra("org_id", temp);
                    startActivityForResult(intent_agent, RESULT_FOR_AGENT);
                }
                break;
            case R.id.txt_confirm:
                //确定提交
                checkParam();
                break;
        }
    }

    /**
     * An agent-position user is filtered by their own id and other users by the default orgs;
     * org_id and deal_id are never set together here. This does nothing until permissions have
     * loaded.
     */
    private void resetOrg() {
        if (warrantPermission != null && userInfo != null) {
            if (warrantPermission.list.agent_position) {
                warrantSearchParam.deal_id = "" + userInfo.getId();
                warrantSearchParam.org_id = null;
            } else {
                warrantSearchParam.org_id = defaultOrgId;
                warrantSearchParam.deal_id = null;
            }
            orgIdForAgent = defaultOrgId;
            mOrgView.setText(null);
            mAgentView.setText(null);
        }
    }

    @Override
    public void onSelect(List<BaseObject> result, View view, int mode) {
        // An empty pick is ignored; only the first picked item is used.
        if (result.size() == 0) {
            return;
        }
        // The clicked view shows the chosen name; picking "不限" sets the alias to null, which
        // clears that filter.
        if (view instanceof TextView) {
            ((TextView) view).setText(result.get(0).name);
        }
        switch (view.getId()) {
            case R.id.date_type:
                warrantSearchParam.date_type = result.get(0).alias;
                break;
            case R.id.key_code_type:
                warrantSearchParam.code_type = result.get(0).alias;
                break;
            case R.id.bank:
                warrantSearchParam.bank = result.get(0).alias;
                break;
        }
    }

    private void checkParam() {
        warrantSearchParam.code = mCodeTexView.getText().toString().trim();
        // A code typed without a code type is rejected and the menu stays open; an empty field is
        // saved as "" and needs no type.
        if (!TextUtils.isEmpty(warrantSearchParam.code) && warrantSearchParam.code_type == null) {
            AlertToast("请选择编号类型");
            return;
        }
        mFilterMenu.closeMenu();
        swipeRefreshLayout.refresh();
    }

    /**
     * 显示时间选择器
     */
    private void showTimePicker(final View v) {
        // The date picker runs from 70 years ago to 10 years ahead.
        Calendar c_min = Calendar.getInstance();
        c_min.add(Calendar.YEAR, -70);
        Calendar c_max = Calendar.getInstance();
        c_max.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millSeconds) {
                        // Both bounds are read from the views so the new date is checked against
                        // the one already set.
                        String start_time = mStartDateView.getText().toString();
                        String end_time = mEndDateView.getText().toString();
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                // Dates are kept as yyyy-MM-dd text, the same form sent as
                                // date_type_min and date_type_max.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                String d = dateFormat.format(new Date(millSeconds));
                                start_time = d;
                                break;
                            case R.id.txt_date_end:
                                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                String d1 = dateFormat1.format(new Date(millSeconds));
                                end_time = d1;
                                break;
                        }
                        if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
                            // A pair for which DateUtil.isDate2Bigger(start, end) is false is
                            // rejected and neither field changes.
                            if (!DateUtil.isDate2Bigger(start_time, end_time)) {
                                AlertToast("开始日期应该小于等于结束日期");
                                return;
                            }
                        }

                        // Only non-empty values are written, so a date can't be cleared here; only
                        // reset clears it.
                        if (!TextUtils.isEmpty(start_time)) {
                            mStartDateView.setText(start_time);
                            warrantSearchParam.date_type_min = start_time;
                        }
                        if (!TextUtils.isEmpty(end_time)) {
                            mEndDateView.setText(end_time);
                            warrantSearchParam.date_type_max = end_time;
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
                .setMinMillseconds(c_min.getTimeInMillis())
                .setMaxMillseconds(c_max.getTimeInMillis())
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
     * 显示选项对话框
     *
     * @param titile filter value title
     * @param list   option list
     * @param v      filter TextView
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_FOR_ORG://组织返回
                // A cancelled picker gives no data and leaves the filters unchanged; resultCode is
                // not checked.
                if (data == null) return;
                // Picking an org replaces the filter with that single id in a new list, so
                // defaultOrgId stays intact for reset, and it clears any agent filter.
                warrantSearchParam.org_id = new ArrayList<>();
                warrantSearchParam.org_id.add(data.getStringExtra("org_id"));
                // Later agent picks are limited to the org chosen here.
                orgIdForAgent = warrantSearchParam.org_id;
                warrantSearchParam.deal_id = null;
                mOrgView.setText(data.getStringExtra("org_name"));
                mAgentView.setText(null);
                break;
            case RESULT_FOR_AGENT://经纪人返回
                if (data == null) return;
                // Picking an agent replaces the org filter with the agent's id; orgIdForAgent is
                // kept, so the next agent pick uses the same orgs.
                warrantSearchParam.org_id = null;
                warrantSearchParam.deal_id = data.getStringExtra("id");
                mOrgView.setText(data.getStringExtra("org_name"));
                mAgentView.setText(data.getStringExtra("name"));
                break;
            // Returning from the warrant detail screen always reloads the list.
            case 0:
                swipeRefreshLayout.refresh();
                break;
        }

    }
}
