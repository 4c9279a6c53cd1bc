/*
 * Lets the user pick houses from a paged, server-filtered list and hands the picks back to the
 * calling screen. Filters arrive as intent extras and are then edited through six text fields.
 * Each edit writes one field of the shared mSearchParam and asks the pull-to-refresh layout to
 * refresh, which resets to page 1 and calls search. search fetches one page scoped to the stored
 * user's company: page 1 replaces the list, and later pages, requested when the list scrolls to
 * the bottom, are appended. Taps update the adapter's selection, and the counter row returns that
 * selection only when from is 3.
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

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.HouseListSingleAdapter;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GetHouseListResult.HouseInfo;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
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
 * 选择房源（单选）
 */
public class SearchHouseSingleActivity extends BaseActivity implements MyPullUpListView.MyPullUpListViewCallBack, PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Each ViewInject field is bound by xUtils to the view with the given id in the activity's
     * layout.
     */
    @ViewInject(R.id.refreshLayout)
    private PullToRefreshLayout mRefreshLayout;
    @ViewInject(R.id.listview)
    private MyPullUpListView listview;
    @ViewInject(R.id.search)
    private EditText search;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.notSystemHouse)
    private TextView notSystemHouse;
    @ViewInject(R.id.selectedNum)
    private TextView selectedNum;
    @ViewInject(R.id.ll_selectedNum)
    private LinearLayout ll_selectedNum;
    @ViewInject(R.id.content)
    private RelativeLayout content;
    /**
     * Shown instead of content whenever the connectivity check fails before a refresh.
     */
    @ViewInject(R.id.nowifi)
    private ImageView NoNetwork;
    /**
     * Rows currently shown. A page-1 response replaces this reference with the server's list, and
     * later pages are appended to it in place.
     */
    private List<HouseInfo> mHouseList = new ArrayList<>();
    private HouseListSingleAdapter houseListSingleAdapter;
    /**
     * One-based page to request next: onRefresh resets it to 1, scrollBottomState increments it,
     * and a failed load-more rolls it back by one.
     */
    private int currentPage = 1;
    /**
     * 数据总页数
     */
    private int totalPage;
    /**
     * 下页url
     */
    private String nextPageUrl;
    /**
     * Single filter object shared by init, every text watcher and search. It is mutated in place
     * and sent whole with each request.
     */
    private HouseSearchParamNew mSearchParam;
    private HouseRequest mHouseRequest;
    /**
     * Uuids of houses that may not be picked, taken from the "uuid_list" extra. It stays an empty
     * list when the extra is absent.
     */
    private List<String> uuidList = new ArrayList<>();
    /**
     * Replaced with the adapter's selection after each accepted tap. Its size drives the counter
     * and decides whether confirming is allowed.
     */
    private List<HouseInfo> selectedHouseList = new ArrayList<>();
    /**
     * Caller mode from the "from" extra, defaulting to 0. Modes 1 and 2 set if_search, modes 2 and
     * 3 hide the not-system-house link, and only mode 3 lets the counter row return a result.
     */
    private int from;
    @ViewInject(R.id.searchuuid)
    private EditText searchUuid;
    @ViewInject(R.id.edt_ridgepole)
    private EditText mEdtRidgepole;
    @ViewInject(R.id.edt_unit)
    private EditText mEdtUnit;
    @ViewInject(R.id.edt_floor)
    private EditText mEdtFloor;
    @ViewInject(R.id.edt_door)
    private EditText mEdtDoor;

    /**
     * Guards the first automatic load so it runs once, on the first window focus.
     */
    private boolean mRefreshed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchhousemult);
    }

    @Override
    public void init() {
        super.init();

        setTitleText("选择房源");

        from = getIntent().getIntExtra("from", 0);
        // The underline is applied for every mode except 3. Mode 2 still hides the link a few
        // lines below, so the underline never shows there.
        if (from == 3)
            notSystemHouse.setVisibility(View.GONE);
        else
            notSystemHouse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mSearchParam = new HouseSearchParamNew();
        // Every search is limited to these three sale statuses. No field in this activity changes
        // them.
        mSearchParam.saleStatus = Arrays.asList("流通", "暂缓", "成交");
        if (from == 2) {
            notSystemHouse.setVisibility(View.GONE);
            mSearchParam.if_search = "dk_schedule";
        } else if (from == 1) mSearchParam.if_search = "dk_trace";


        // When the extra is missing, the empty list set at declaration is kept, so contains checks
        // in the item click never see null.
        if (getIntent().getStringArrayListExtra("uuid_list") != null) {
            uuidList = getIntent().getStringArrayListExtra("uuid_list");
        }

        // The community extra both filters the first load and prefills the search box so the two
        // stay in step.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("community"))) {
            mSearchParam.communityName = getIntent().getStringExtra("community");
            search.setText(getIntent().getStringExtra("community"));
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("ridgepole"))) {
            // Parsing and re-stringifying normalizes the number, for example "03" becomes "3". A
            // non-numeric extra such as "3A" throws NumberFormatException here. The box still
            // shows the raw text.
            mSearchParam.ridgepole = "" + Integer.parseInt(getIntent().getStringExtra("ridgepole"));
            mEdtRidgepole.setText(getIntent().getStringExtra("ridgepole"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("unit"))) {
            mSearchParam.unity = "" + Integer.parseInt(getIntent().getStringExtra("unit"));
            mEdtUnit.setText(getIntent().getStringExtra("unit"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("floor"))) {
            mSearchParam.floor = "" + Integer.parseInt(getIntent().getStringExtra("floor"));
            mEdtFloor.setText(getIntent().getStringExtra("floor"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("door"))) {
            mSearchParam.doorName = "" + Integer.parseInt(getIntent().getStringExtra("door"));
            mEdtDoor.setText(getIntent().getStringExtra("door"));
        }


        LogUtil.d("searchtag", "community: " + getIntent().getStringExtra("community") + " ridgepole: " + getIntent().getStringExtra("ridgepole") + " unit: " + getIntent().getStringExtra("unit") + " floor: " + getIntent().getStringExtra("floor") + " door: " + getIntent().getStringExtra("door"));

        // The list is the initial refresh target. search swaps it for the empty image when a
        // result has no rows.
        mRefreshLayout.setRefreshView(listview);
        mHouseRequest = new HouseRequest(mContext);
    }


    /**
     * On the first focus, loads data if online or shows the no-network image otherwise. mRefreshed
     * is set in both branches, so an offline start is not retried on later focus changes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !mRefreshed) {
            if (OkHttpUtil.checkNet(mContext)) {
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

    @Override
    public void registerEvents() {
        super.registerEvents();
        listview.setMyPullUpListViewCallBack(this);
        mRefreshLayout.setOnRefreshListener(this);
        ll_selectedNum.setOnClickListener(this);
        notSystemHouse.setOnClickListener(this);
        // Community box: empty text clears the filter to null. Whitespace-only text, such as two
        // spaces, has length 2, so it becomes the empty string instead.
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    mSearchParam.communityName = null;
                } else {
                    mSearchParam.communityName = s.toString().trim();
                }
                // Every change to any filter box triggers a fresh page-1 load when online, and
                // otherwise swaps to the no-network image.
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
        mEdtRidgepole.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ridgepole box: an empty box sends "0" rather than null. Digits are normalized,
                // so "012" becomes "12". A non-numeric entry throws NumberFormatException.
                String num = s.toString().trim();
                if (!TextUtils.isEmpty(num)) {
                    mSearchParam.ridgepole = "" + Integer.parseInt(num);
                } else {
                    mSearchParam.ridgepole = "0";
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
        // Unit box follows the same rule as ridgepole: empty sends "0", and digits are normalized
        // through parseInt.
        mEdtUnit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = s.toString().trim();
                if (!TextUtils.isEmpty(num)) {
                    mSearchParam.unity = "" + Integer.parseInt(num);
                } else {
                    mSearchParam.unity = "0";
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
        // Floor box follows the same rule: empty sends "0", and "05" is sent as "5".
        mEdtFloor.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = s.toString().trim();
                if (!TextUtils.isEmpty(num)) {
                    mSearchParam.floor = "" + Integer.parseInt(num);
                } else {
                    mSearchParam.floor = "0";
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
        // Door box follows the same rule, writing doorName: empty sends "0", and digits are
        // normalized through parseInt.
        mEdtDoor.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = s.toString().trim();
                if (!TextUtils.isEmpty(num)) {
                    mSearchParam.doorName = "" + Integer.parseInt(num);
                } else {
                    mSearchParam.doorName = "0";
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
        // Id box: the trimmed text is sent as id, and an empty or whitespace-only entry clears id
        // to null.
        searchUuid.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    mSearchParam.id = key;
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

        // A tapped house whose uuid is in uuidList is refused with a toast, leaving the selection
        // unchanged. Otherwise the adapter updates the tapped row, selectedHouseList is replaced
        // by the adapter's current selection, and the counter is redrawn.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HouseInfo info = houseListSingleAdapter.getItem(position);

                if (uuidList.contains(info.getUuid())) {
                    AlertToast("您已经选择过此房源");
                    return;
                }
                houseListSingleAdapter.updateUI(position);
                selectedHouseList = houseListSingleAdapter.getSelectedHouse();
                setSelectedNum();
            }
        });
    }

    /**
     * Counter row confirms the selection, while the not-system-house link returns result code 4
     * with an empty intent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_selectedNum:
                // An empty selection is rejected with a toast and nothing is returned.
                if (selectedHouseList.size() == 0) {
                    AlertToast("您还没有选择房源,请选择房源");
                    return;
                }
                LogUtil.i("selecttag", "from=" + from);
                // Only mode 3 returns anything: result code 1 with the picks under "houselist".
                // The cast requires the adapter's selection to be an ArrayList of Parcelable
                // items. In other modes the tap only logs.
                if (from == 3) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("houselist", (ArrayList<? extends Parcelable>) selectedHouseList);
                    LogUtil.d("selecttag", "houseinfo=" + new Gson().toJson(selectedHouseList));
                    setResult(1, intent);
                    finish();
                }
                break;
            case R.id.notSystemHouse:
                Intent intent1 = new Intent();
                setResult(4, intent1);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * A result with null data is ignored. For request code 1, the returned "houselist" extra is
     * forwarded to this activity's caller with result code 3, and the activity finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                Intent intent1 = new Intent();
                intent1.putParcelableArrayListExtra("houselist", data.getParcelableArrayListExtra("houselist"));
                setResult(3, intent1);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Loads currentPage with mSearchParam. The spinner is shown only for page 1 and only when the
     * refresh layout's state is not 2.
     */
    private void search() {

        if (mRefreshLayout.getState() != 2) {
            if (currentPage == 1) showProgressDialog();
        }
        //根据组织机构查询房源列表
        UserInfo userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        // org_id is rebuilt on every call from the stored user's company id, sent as a one-element
        // list of strings.
        int companyid = userInfo.getCompanyId();
        mSearchParam.org_id = new ArrayList<String>();
        mSearchParam.org_id.add("" + companyid);
        // The page is captured so callbacks can tell whether they still match currentPage. For
        // example, a page-3 response arriving after a refresh reset currentPage to 1 is dropped.
        final int page = currentPage;
        mHouseRequest.getHouseList(currentPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {

            @Override
            public void onResponse(HttpResponse<GetHouseListResult> httpResponse) {
                // Stale responses return before the spinner and refresh indicator are cleared,
                // leaving that to the matching response.
                if (page != currentPage) {
                    return;
                }
                hideProgressDialog();
                mRefreshLayout.refreshFinish();
                listview.setVisibility(View.VISIBLE);
                // A result rejected by checkCode ends handling here, after the spinner and refresh
                // state are cleared.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    // An empty or null nextPageUrl makes the next bottom scroll show the finished
                    // footer instead of loading more.
                    nextPageUrl = httpResponse.result.next_page_url;

                    // Page 1 takes the server's list as is, which may be null; the null case is
                    // handled by the check below. Later pages append to the existing list.
                    if (currentPage == 1) {
                        mHouseList = httpResponse.result.getHouseinfo();

                    } else {
                        mHouseList.addAll(httpResponse.result.getHouseinfo());

                    }
                    // With no rows, the empty image becomes the refresh view in place of the
                    // hidden list.
                    if (mHouseList == null || mHouseList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        mRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        mRefreshLayout.setRefreshView(listview);
                        // The adapter is created once. Later loads pass selectedHouseList through
                        // setDataSource so the adapter is given the current selection with each
                        // reload.
                        if (houseListSingleAdapter == null) {
                            houseListSingleAdapter = new HouseListSingleAdapter(mContext, mHouseList, null);
                            listview.setAdapter(houseListSingleAdapter);
                        } else {
                            houseListSingleAdapter.setDataSource(mHouseList, null, selectedHouseList);
                        }
                    }
                } else {
                    LogUtil.i("message", httpResponse.result.message);
                    AlertToast("搜索房源列表失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (page > 1 && page == currentPage) {
                    currentPage = page - 1;
                }
                mRefreshLayout.refreshFinish();
                hideProgressDialog();
                LogUtil.i("onFailure", e.getMessage());
                // The exception text is shown only when it equals the no-network message. Any
                // other text, or an empty one, gives the generic failure toast.
                AlertToast(TextUtils.isEmpty(e.getMessage()) || !"网络不可用,请检查网络".equals(e.getMessage()) ? "搜索房源列表失败" : e.getMessage());
            }
        });
    }

    /**
     * The counter row is made visible in both branches: an empty selection shows "0", otherwise
     * the selection size.
     */
    private void setSelectedNum() {
        if (selectedHouseList.size() == 0) {
            ll_selectedNum.setVisibility(View.VISIBLE);
            selectedNum.setText("0");
        } else {
            ll_selectedNum.setVisibility(View.VISIBLE);
            selectedNum.setText("" + selectedHouseList.size());
        }
    }

    /**
     * Runs on the list's message queue. If no next page URL is known, the finished footer is
     * shown. Otherwise the page advances by one, the footer resets and that page is fetched.
     */
    @Override
    public void scrollBottomState() {

        listview.post(new Runnable() {

            @Override
            public void run() {
                if (TextUtils.isEmpty(nextPageUrl)) {
                    listview.setFinishFooter();
                } else {
                    currentPage += 1;
                    listview.setResetFooter();
                    search();
                }

            }
        });
    }

    /**
     * A pull or programmatic refresh always restarts at page 1, so the response replaces the list
     * instead of appending to it.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        search();
    }

}
