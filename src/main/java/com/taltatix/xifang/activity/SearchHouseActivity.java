/*
 * Lets the user search a paged house list by rent or sale category, community name and building,
 * unit, floor and door text, then returns the chosen house to the calling screen through
 * setResult. Every filter change writes into the one shared mSearchParam and calls
 * mRefreshLayout.refresh(). That layout's refresh listener is this activity, whose onRefresh
 * resets mPage to 1 and calls search(). Scrolling to the bottom raises mPage and calls search()
 * again while nextPageUrl is non-empty. search() replaces or extends mHouseList and swaps the
 * visible view between the list and the empty image. When launched with type "appoint", tapping a
 * row first opens a date-time picker, and the picked time is returned along with the house.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.HouseListAdapter1;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Acts as its own listener for the back button, row taps, the community-name field, the list's
 * bottom-reached callback and pull-to-refresh, so all of these share the paging fields below.
 */
public class SearchHouseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, MyPullUpListView.MyPullUpListViewCallBack, PullToRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.listview)
    private MyPullUpListView listview;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.search)
    private EditText search;
    @ViewInject(R.id.empty)
    private ImageView empty;

    /**
     * Intent extra; the value "appoint" makes a row tap open the time picker instead of returning
     * at once.
     */
    private String type;
    /**
     * Intent extra; "求购" preselects sale and "求租" preselects rent, and any other value leaves
     * category null.
     */
    private String from;
    /**
     * Replaced outright when page 1 arrives, so the adapter must be handed the new reference
     * through setDataSource.
     */
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    private HouseListAdapter1 houseListAdapter;
    private String category;

    private String searchString;
    private SimpleDateFormat sdf;
    private String time;
    private HouseRequest mHouseRequest;
    private int totalPage;
    /**
     * Set from each successful response; null or empty means there is no further page to load.
     */
    private String nextPageUrl;
    /**
     * One-based page counter; it is stepped back after a failed later page so the next scroll
     * retries that same page.
     */
    private int mPage = 1;
    private HouseSearchParamNew mSearchParam;

    @ViewInject(R.id.rb_rent)
    private RadioButton rb_rent;
    @ViewInject(R.id.rb_sale)
    private RadioButton rb_sale;
    @ViewInject(R.id.edt_ridgepole)
    private EditText mEdtRidgepole;
    @ViewInject(R.id.edt_unit)
    private EditText mEdtUnit;
    @ViewInject(R.id.edt_floor)
    private EditText mEdtFloor;
    @ViewInject(R.id.edt_door)
    private EditText mEdtDoor;
    @ViewInject(R.id.rg_house)
    private RadioGroup rg_house;
    @ViewInject(R.id.refreshLayout)
    private PullToRefreshLayout mRefreshLayout;

    /**
     * Makes sure the first load happens only on the first window focus, not on every later focus
     * change.
     */
    private boolean mRefreshed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchhouse);
    }

    @Override
    public void init() {
        super.init();

        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("from");
            type = intent.getStringExtra("type");
        }

        // With neither value, no radio button is checked and the search is sent with a null
        // category.
        if ("求购".equals(from)) {
            rb_sale.setChecked(true);
            category = "出售";
        } else if ("求租".equals(from)) {
            category = "出租";
            rb_rent.setChecked(true);
        }

        LogUtil.d("devtag","category: " + category);
        mSearchParam = new HouseSearchParamNew();
        mSearchParam.category = category;

        // The adapter starts on the initially empty list; search() later either feeds it the new
        // list or builds it if it is null.
        houseListAdapter = new HouseListAdapter1(mContext, mHouseList, category);
        listview.setAdapter(houseListAdapter);
        // The list is the pull target at first; search() switches the target to the empty image
        // when there are no rows.
        mRefreshLayout.setRefreshView(listview);
        mHouseRequest = new HouseRequest(mContext);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        listview.setMyPullUpListViewCallBack(this);
        search.addTextChangedListener(this);

        mRefreshLayout.setOnRefreshListener(this);

        rg_house.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.rb_rent:			//出租
                        category = "出租";
                        mSearchParam.category = category;
                        // Switching category restarts from page 1 through onRefresh, so rows from
                        // the old category are replaced rather than appended.
                        mRefreshLayout.refresh();
                        break;
                    case R.id.rb_sale:			//出售
                        category = "出售";
                        mSearchParam.category = category;
                        mRefreshLayout.refresh();
                        break;
                }

            }
        });

        // The four building-field watchers follow one pattern: trimmed text goes into its own
        // param field, blank text becomes "" rather than null, and each edit triggers a full
        // refresh.
        mEdtRidgepole.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // Trimming first means input made only of spaces is stored as "".
                if (!TextUtils.isEmpty(str)) {
                    mSearchParam.ridgepole = str;
                } else {
                    mSearchParam.ridgepole = "";
                }
                mRefreshLayout.refresh();
            }
        });

        mEdtUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    mSearchParam.unity = str;
                } else {
                    mSearchParam.unity = "";
                }
                mRefreshLayout.refresh();
            }
        });

        mEdtFloor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    mSearchParam.floor = str;
                } else {
                    mSearchParam.floor = "";
                }
                mRefreshLayout.refresh();
            }
        });

        mEdtDoor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    mSearchParam.doorName = str;
                } else {
                    mSearchParam.doorName = "";
                }
                mRefreshLayout.refresh();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waits for the first window focus so the initial refresh runs once the layout is on
        // screen.
        if (hasFocus && !mRefreshed) {
            mRefreshLayout.refresh();
            mRefreshed = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if ("appoint".equals(type)) {
            selectTime(position);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The numeric id is passed as a string; the result always uses code 100.
            bundle.putString("resultId", mHouseList.get(position).getId() + "");
            bundle.putString("resultUuid", mHouseList.get(position).getUuid());
            intent.putExtra("bundle", bundle);
            // house_info is added to the bundle after the bundle has been attached to the intent.
            bundle.putParcelable("house_info", mHouseList.get(position));
            setResult(100, intent);
            finish();
        }
    }

    private void selectTime(final int position) {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Ten years of 365 days in milliseconds: 3650 × 86,400,000 = 315,360,000,000, with leap
        // days ignored. It caps the picker range from now to now plus that amount.
        long tenYear = 315360000000L;
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The picked millisecond value is formatted with the "yyyy-MM-dd HH:mm:ss"
                        // pattern set above and returned as resultTime.
                        time = sdf.format(new Date(millseconds));
                        LogUtil.d("devtag", time);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The appointment result also carries the house title, which the
                        // direct-return path does not.
                        bundle.putString("resultName", mHouseList.get(position).getTitle());
                        bundle.putString("resultId", mHouseList.get(position).getId() + "");
                        bundle.putString("resultUuid", mHouseList.get(position).getUuid());
                        bundle.putString("resultTime", time);
                        intent.putExtra("bundle", bundle);
                        setResult(100, intent);
                        finish();
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择预约时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + tenYear)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setType(Type.ALL)
                .setThemeColor(getResources().getColor(R.color.app_theme_color))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.blackfont))
                .setWheelItemTextSize(16)
                .setToolBarTextColor(getResources().getColor(R.color.white))
                .build();
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    private void search() {
        // state 2: layout is already showing its own refresh indicator
        if (mRefreshLayout.getState() != 2 && mPage == 1) {
            showProgressDialog();
        }
        // Captures the requested page so that responses arriving after mPage has changed can be
        // spotted. For example, if page 2 is in flight and the user refreshes, mPage becomes 1,
        // and the late page-2 reply is dropped at the check below.
        final int page = mPage;
        mHouseRequest.getHouseList(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> httpResponse) {
                if (page != mPage) {
                    return;
                }
                hideProgressDialog();
                mRefreshLayout.refreshFinish();
                // On a rejected result code, the page counter is stepped back so the next bottom
                // scroll requests the same page again.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    if (mPage > 1) {
                        mPage--;
                    }
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    nextPageUrl = httpResponse.result.next_page_url;
                    if (mPage == 1) {
                        // Page 1 replaces the list reference, which is why the adapter gets the
                        // new list through setDataSource further down.
                        mHouseList = httpResponse.result.getHouseinfo();
                    } else {
                        mHouseList.addAll(httpResponse.result.getHouseinfo());
                    }

                    // The null check covers a first page whose house list comes back null.
                    if (mHouseList == null || mHouseList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        // Makes the empty image the pull target, so the user can still pull to
                        // refresh when there are no rows.
                        mRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        mRefreshLayout.setRefreshView(listview);
                        if (houseListAdapter == null) {
                            houseListAdapter = new HouseListAdapter1(mContext, mHouseList, category);
                            listview.setAdapter(houseListAdapter);
                        } else {
                            houseListAdapter.setDataSource(mHouseList, category);
                        }
                    }
                } else {
                    // A successful call with a non-200 HTTP code also rolls back the page, logs
                    // the server message and shows a generic network error.
                    if (mPage > 1) {
                        mPage--;
                    }
                    LogUtil.i("message", httpResponse.result.message);
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                mRefreshLayout.refreshFinish();
                hideProgressDialog();
                if (mPage > 1) {
                    mPage--;
                }
                LogUtil.i("onFailure", e.getMessage());
                // Shows the exception text only when it is exactly the network-unavailable
                // message; every other failure gets the generic network_error string.
                AlertToast(!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        if (s.length() == 0) {
            Log.d("devtag", "没有输入");
            mSearchParam.communityName = null;
        } else {
            searchString = search.getText().toString();
            Log.d("devtag", searchString);
            mSearchParam.communityName = s.toString().trim();
        }

        mRefreshLayout.refresh();
    }

    @Override
    public void scrollBottomState() {
        // Posting defers the paging decision to the list's message queue, so it runs after the
        // current scroll callback has returned.
        listview.post(new Runnable() {

            @Override
            public void run() {
                // With no next page the footer shows its finished state and no request is made.
                if (TextUtils.isEmpty(nextPageUrl)) {
                    listview.setFinishFooter();
                } else {
                    // Advances the page before search() so the request asks for the next page and
                    // its result is appended.
                    mPage++;
                    listview.setResetFooter();
                    search();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        search();
    }
}
