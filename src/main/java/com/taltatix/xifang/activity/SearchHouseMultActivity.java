/*
 * Lets the user pick several houses from a paged, filterable house list and hands the picks back
 * to the screen that opened it. A refresh started on the pull-to-refresh layout is handled by
 * onRefresh. The first such refresh loads the user's viewable organisations before searching;
 * later ones call search() directly. search() fills a shared list page by page, and bottom scrolls
 * ask for the next page while nextPageUrl is non-empty. Each edit in a filter field rewrites one
 * field of mSearchParam and starts a new refresh. How the picks leave the screen depends on the
 * "from" extra: either straight back to the caller, or through FollowCommentActivity first.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.HouseListMultAdapter;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Shared state is mSearchParam, currentPage, nextPageUrl and the two house lists. Every network
 * callback reads currentPage, so the page counter must be set before a request starts.
 */
public class SearchHouseMultActivity extends BaseActivity implements MyPullUpListView.MyPullUpListViewCallBack, PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    @ViewInject(R.id.listview)
    private MyPullUpListView listview;
    @ViewInject(R.id.selectedNum)
    private TextView selectedNum;
    @ViewInject(R.id.search)
    private EditText search;
    @ViewInject(R.id.searchuuid)
    private EditText searchUuid;
    @ViewInject(R.id.ll_selectedNum)
    private LinearLayout ll_selectedNum;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.nowifi)
    private ImageView NoNetwork;
    @ViewInject(R.id.content)
    private RelativeLayout content;
    @ViewInject(R.id.refreshLayout)
    private PullToRefreshLayout mRefreshLayout;
    @ViewInject(R.id.notSystemHouse)
    private TextView notSystemHouse;
    @ViewInject(R.id.edt_ridgepole)
    private EditText mEdtRidgepole;
    @ViewInject(R.id.edt_unit)
    private EditText mEdtUnit;
    @ViewInject(R.id.edt_floor)
    private EditText mEdtFloor;
    @ViewInject(R.id.edt_door)
    private EditText mEdtDoor;
    private HouseListMultAdapter houseListMultAdapter;
    /**
     * Next-page link from the last successful response; empty or null means there are no more
     * pages to load.
     */
    private String nextPageUrl;
    /**
     * Accumulated rows across pages: page 1 replaces it and later pages append to it.
     */
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    private HouseSearchParamNew mSearchParam;//查询参数
    private int currentPage = 1;
    private int totalPage; //最大页数
    /**
     * Only the values 1 and 2 lead anywhere when the selection is confirmed; any other value
     * leaves the confirm button doing nothing.
     */
    private int from;//是客户跟进还是跟进计划进来的
    /**
     * UUIDs the caller already holds; rows with these UUIDs cannot be selected again.
     */
    private List<String> uuidList = new ArrayList<>();
    /**
     * Mirrors the adapter's selection after each row tap and is passed back into the adapter when
     * it gets new data.
     */
    private List<GetHouseListResult.HouseInfo> selectedHouseList = new ArrayList<>();
    private HouseRequest mHouseRequest;
    /**
     * Guards the one-time load on first window focus.
     */
    private boolean mRefreshed = false;
    private SettingNetRequest mSettingNetRequest;
    /**
     * Stays true until an organisation permission response arrives with a non-null
     * source_permission, so every refresh before that retries the permission request instead of
     * searching.
     */
    private boolean isFirst = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchhousemult);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("选择房源");
        // Missing extra defaults to 0, which selects neither branch below and leaves if_search
        // unset.
        from = getIntent().getIntExtra("from", 0);
        notSystemHouse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSearchParam = new HouseSearchParamNew();
        // New searches are limited to these three sale statuses; no field on this screen changes
        // them.
        mSearchParam.saleStatus = Arrays.asList(new String[]{"流通", "暂缓", "成交"});
        // from == 2 also hides the "not a system house" link, so that mode can only return a
        // picked list.
        if(from == 2) {//跟进计划进入,只需要 自选房源
            notSystemHouse.setVisibility(View.GONE);
            mSearchParam.if_search = "dk_schedule";
        } else if(from == 1){
            mSearchParam.if_search = "dk_trace";
            int tag = getIntent().getIntExtra("tag", 0);
            if(tag == 1){
                initSearchParamer();
            }
        }
        // The extra is read twice; the field keeps its empty default when the extra is absent.
        if(getIntent().getStringArrayListExtra("uuid_list")!=null){
            uuidList = getIntent().getStringArrayListExtra("uuid_list");
        }
        // Each prefilled extra is written both into the query and into its input field, so the
        // field shows the filter that is already applied.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("community"))){
            mSearchParam.communityName=getIntent().getStringExtra("community");
            search.setText(getIntent().getStringExtra("community"));
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("ridgepole"))){
            mSearchParam.ridgepole = getIntent().getStringExtra("ridgepole");
            mEdtRidgepole.setText(getIntent().getStringExtra("ridgepole"));
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("unit"))){
            mSearchParam.unity = getIntent().getStringExtra("unit");
            mEdtUnit.setText(getIntent().getStringExtra("unit"));
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("floor"))){
            mSearchParam.floor = getIntent().getStringExtra("floor");
            mEdtFloor.setText(getIntent().getStringExtra("floor"));
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("door"))){
            mSearchParam.doorName = getIntent().getStringExtra("door");
            mEdtDoor.setText(getIntent().getStringExtra("door"));
        }
        LogUtil.d("alexdoe", "community: " + getIntent().getStringExtra("community")
                + " ridgepole: " + getIntent().getStringExtra("ridgepole")
                + " unit: " + getIntent().getStringExtra("unit")
                + " floor: " + getIntent().getStringExtra("floor")
                + " door: " + getIntent().getStringExtra("door"));
        mSettingNetRequest = new SettingNetRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        // The list starts as the pull target; search() swaps it for the empty image when no rows
        // come back.
        mRefreshLayout.setRefreshView(listview);
    }

    /**
     * 只查看自己的房源，组织不限
     */
    private void initSearchParamer() {
        UserInfo userInfo = PreferenceUtils.readObjectConfig("user_info",mContext,UserInfo.class);
        // Own sources only, with the organisation filter left open; the UserInfo read above is not
        // used by these assignments.
        mSearchParam.my_source = true;
        mSearchParam.org = "不限";
        mSearchParam.openWay = "open_agent_id";
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only once per activity instance; mRefreshed is set even when offline, so a later
        // focus change does not retry.
        if(hasFocus && !mRefreshed){
            if(OkHttpUtil.checkNet(mContext)) {
                content.setVisibility(View.VISIBLE);
                NoNetwork.setVisibility(View.GONE);
                mRefreshLayout.refresh();
            } else {
                content.setVisibility(View.GONE);
                NoNetwork.setVisibility(View.VISIBLE);
            }
            mRefreshed = true;
        }
    }

    /**
     * Every filter watcher follows one pattern: update one mSearchParam field, then refresh if
     * online, otherwise swap the content for the no-network image.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        listview.setMyPullUpListViewCallBack(this);
        mRefreshLayout.setOnRefreshListener(this);
        ll_selectedNum.setOnClickListener(this);
        notSystemHouse.setOnClickListener(this);
        //search框监听
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a truly empty field clears the filter to null; whitespace-only text trims
                // to an empty string and is kept as that.
                if (s.length() == 0) {
                    mSearchParam.communityName = null;
                } else {
                    mSearchParam.communityName = s.toString().trim();
                }
                if(OkHttpUtil.checkNet(mContext)) {
                    content.setVisibility(View.VISIBLE);
                    NoNetwork.setVisibility(View.GONE);
                    mRefreshLayout.refresh();
                } else {
                    content.setVisibility(View.GONE);
                    NoNetwork.setVisibility(View.VISIBLE);
                }
            }
        });

        //楼栋监听
        mEdtRidgepole.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String ridgepole = editable.toString().trim();
                // Unlike the community filter, a blank building number is stored as an empty
                // string rather than null.
                if(!TextUtils.isEmpty(ridgepole)){
                    mSearchParam.ridgepole = ridgepole;
                } else {
                    mSearchParam.ridgepole = "";
                }
                if(OkHttpUtil.checkNet(mContext)) {
                    content.setVisibility(View.VISIBLE);
                    NoNetwork.setVisibility(View.GONE);
                    mRefreshLayout.refresh();
                } else {
                    content.setVisibility(View.GONE);
                    NoNetwork.setVisibility(View.VISIBLE);
                }
            }
        });

        //单元监听
        mEdtUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String unit = editable.toString().trim();
                if(!TextUtils.isEmpty(unit)) {
                    mSearchParam.unity = unit;
                } else {
                    mSearchParam.unity = "";
                }
                if(OkHttpUtil.checkNet(mContext)) {
                    content.setVisibility(View.VISIBLE);
                    NoNetwork.setVisibility(View.GONE);
                    mRefreshLayout.refresh();
                } else {
                    content.setVisibility(View.GONE);
                    NoNetwork.setVisibility(View.VISIBLE);
                }
            }
        });

        //楼层监听
        mEdtFloor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String floor = editable.toString().trim();
                if(!TextUtils.isEmpty(floor)) {
                    mSearchParam.floor = floor;
                } else {
                    mSearchParam.floor = "";
                }
                if(OkHttpUtil.checkNet(mContext)) {
                    content.setVisibility(View.VISIBLE);
                    NoNetwork.setVisibility(View.GONE);
                    mRefreshLayout.refresh();
                } else {
                    content.setVisibility(View.GONE);
                    NoNetwork.setVisibility(View.VISIBLE);
                }
            }
        });

        //门牌号监听
        mEdtDoor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String door = editable.toString().trim();
                if(!TextUtils.isEmpty(door)) {
                    mSearchParam.doorName = door;
                } else {
                    mSearchParam.doorName = "";
                }
                if(OkHttpUtil.checkNet(mContext)) {
                    content.setVisibility(View.VISIBLE);
                    NoNetwork.setVisibility(View.GONE);
                    mRefreshLayout.refresh();
                } else {
                    content.setVisibility(View.GONE);
                    NoNetwork.setVisibility(View.VISIBLE);
                }
            }
        });

        //uuid监听
        searchUuid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String uuid = editable.toString().trim();
                // A blank ID is cleared to null, as the community filter is, while building, unit,
                // floor and door use an empty string.
                if (!TextUtils.isEmpty(uuid)) {
                    mSearchParam.id = uuid;
                } else {
                    mSearchParam.id = null;
                }
                if (OkHttpUtil.checkNet(mContext)) {
                    content.setVisibility(View.VISIBLE);
                    NoNetwork.setVisibility(View.GONE);
                    mRefreshLayout.refresh();
                } else {
                    content.setVisibility(View.GONE);
                    NoNetwork.setVisibility(View.VISIBLE);
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetHouseListResult.HouseInfo houseInfo = houseListMultAdapter.getItem(position);
                // Rows the caller already holds are rejected before the adapter is touched, so
                // they never reach the selection.
                if(uuidList.contains(houseInfo.getUuid())){
                    AlertToast("您已经选择过此房源");
                    return;
                }
                // The adapter updates that row's selection state; its selected list then becomes
                // the activity's selection and the counter is redrawn.
                houseListMultAdapter.updateUI(position);
                selectedHouseList = houseListMultAdapter.getSelectedHouse();
                setSelectedNum();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_selectedNum:
                // Confirming with nothing picked only shows a toast and keeps the screen open.
                if (selectedHouseList.size() == 0) {
                    AlertToast("您还没有选择房源,请选择房源");
                    return;
                }
                LogUtil.i("samroe", "from=" + from);
                // With from == 1 the picks go to FollowCommentActivity under request code 1, and
                // onActivityResult forwards what comes back.
                if (from == 1) {
                    // The cast needs the selection to be an ArrayList at runtime, or it throws
                    // ClassCastException.
                    Intent intent = new Intent(this, FollowCommentActivity.class).putParcelableArrayListExtra("houselist", (ArrayList<? extends Parcelable>) selectedHouseList);
                    startActivityForResult(intent, 1);
                } else if (from == 2) {
                    // With from == 2 the picks return to the caller at once with result code 1.
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("houselist", (ArrayList<? extends Parcelable>) selectedHouseList);
                    setResult(1, intent);
                    finish();
                }
                break;
            case R.id.notSystemHouse:
                // Result code 4, with an empty intent, tells the caller the house is outside the
                // system.
                Intent intent = new Intent();
                setResult(4, intent);
                finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data intent, such as a plain back press in the follow-up screen, leaves
        // this screen open with no result set.
        if (data == null) {
            return;
        }
        // The list from the follow-up screen is passed back under result code 3, and this screen
        // closes too.
        if (requestCode == 1) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("houselist", data.getParcelableArrayListExtra("houselist"));
            setResult(3, intent);
            finish();
        }
    }

    /**
     * 搜索
     */
    private void search() {
        // 2: 下拉刷新中，不再显示进度框
        if (mRefreshLayout.getState() != 2) {
            // The blocking dialog appears only for page 1; bottom-scroll page loads rely on the
            // list footer instead.
            if(currentPage == 1){
                showProgressDialog();
            }
        }

        // Captured so a late response can be recognised: if a page-2 request is in flight and the
        // user edits a filter, onRefresh sets currentPage to 1, and the page-2 reply then fails
        // the check below.
        final int page = currentPage;
        mHouseRequest.getHouseList(currentPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> response) {
                // A stale response is dropped before the dialog and refresh indicator are cleared;
                // the newer request's callback clears them.
                if (page != currentPage) {
                    return;
                }
                hideProgressDialog();
                mRefreshLayout.refreshFinish();
                listview.setVisibility(View.VISIBLE);
                if (!OkHttpUtil.checkCode(response.result, SearchHouseMultActivity.this.mContext)) {
                    return;
                }
                // Only HTTP 200 is treated as data; any other code rolls the page back so that the
                // same page is requested again.
                if (response.response.code() == 200) {
                    nextPageUrl = response.result.next_page_url;
                    // Page 1 replaces the list reference with the response's list, so earlier rows
                    // from an older search disappear.
                    if (currentPage == 1) {
                        mHouseList = response.result.getHouseinfo();
                    } else {
                        mHouseList.addAll(response.result.getHouseinfo());
                    }

                    // With no rows, the empty image becomes the pull target so the user can still
                    // pull to refresh, and the adapter is left untouched.
                    if(mHouseList ==null || mHouseList.size()==0){
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        mRefreshLayout.setRefreshView(empty);
                        return;
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        mRefreshLayout.setRefreshView(listview);
                    }
                    // The adapter is built once; later results go through setDataSource together
                    // with the current selection, so picks survive new pages and new filters.
                    if (houseListMultAdapter == null) {
                        houseListMultAdapter = new HouseListMultAdapter(mContext, mHouseList ,null);
                        listview.setAdapter(houseListMultAdapter);
                    } else {
                        houseListMultAdapter.setDataSource(mHouseList,null,selectedHouseList);
                    }
                }else {
                    // Page 1 is never rolled back, so currentPage stays at least 1.
                    if (currentPage > 1) {
                        currentPage -= 1;
                    }
                    LogUtil.i("message", response.result.message);
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mRefreshLayout.refreshFinish();
                hideProgressDialog();
                // Same rollback as for a non-200 reply; for example, a failed page 3 leaves
                // currentPage at 2.
                if (currentPage > 1) {
                    currentPage -= 1;
                }
                LogUtil.i("onFailure", e.getMessage());
                // The exception text is shown only when it equals the app's own no-network
                // message; any other failure shows the generic network error string.
                AlertToast(!(TextUtils.isEmpty(e.getMessage())) && "网络不可用,请检查网络".equals(e.getMessage()) ?e.getMessage():getString(R.string.network_error));
            }


        });
    }

    /**
     * 设置选择房源数量
     */
    private void setSelectedNum(){
        // Both branches show the counter bar; an empty selection shows "0" rather than hiding it.
        if(selectedHouseList.size() == 0){
            ll_selectedNum.setVisibility(View.VISIBLE);
            selectedNum.setText("0");
        } else {
            ll_selectedNum.setVisibility(View.VISIBLE);
            selectedNum.setText(""+selectedHouseList.size());
        }

    }

    @Override
    public void scrollBottomState() {
        // Posted to the list's message queue, so the footer change and page increase run after the
        // current layout or scroll pass.
        listview.post(new Runnable() {
            @Override
            public void run() {
                // A missing next-page link marks the end of the data; no request is made.
                if (TextUtils.isEmpty(nextPageUrl)) {
                    listview.setFinishFooter();
                } else {
                    // The page number is raised before the request and rolled back if the request
                    // fails, so the next bottom-scroll asks for the same page again.
                    currentPage += 1;
                    listview.setResetFooter();
                    search();
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Every refresh, whether from a pull, a filter edit or first focus, restarts from page 1.
        currentPage = 1;
        // Until permissions arrive, the refresh asks for the organisation list; GetOrgPermission
        // calls search() itself once the ids are known.
        if(isFirst) {
            try {
                GetOrgPermission();
            } catch(Exception e){

            }
        } else {
            search();
        }
    }

    /**
     * 获取用户可查看的组织
     */
    private void GetOrgPermission() {
        // Successful responses feed the organisation ids into mSearchParam before the first
        // search, so no search is sent without them.
        mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                if (response.response.code() == 200) {
                    // Only source_permission and the objects above it are checked here; the list
                    // and view_org levels below it are read without a check.
                    if(response.result!=null && response.result.orgPermission!=null && response.result.orgPermission.source_permission!=null) {
                        isFirst = false;
                        // Clearing isFirst before search() means later refreshes skip this request
                        // and search directly.
                        mSearchParam.org_id = response.result.orgPermission.source_permission.list.view_org.org_ids;
                        search();
                        return;
                    }
                }
                // Reached on a non-200 code or missing permission data; the spinner stops with no
                // toast and no search, and the next refresh tries again.
                mRefreshLayout.refreshFinish();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mRefreshLayout.refreshFinish();
                AlertToast(getString(R.string.network_error));
            }
        });
    }
}
