/*
 * Lists new-house viewing records in five swipeable tabs and offers a drop-down panel that filters
 * them by project name and date range. The first tab has no status filter; the other four each use
 * a status whose title is matched against a list fetched from server settings. Setup builds the
 * pages and the panel, fills default filter values, starts the settings request and then starts
 * the first refresh of the unfiltered tab. The radio group and the pager keep each other in step,
 * and every tab switch chooses the status filter and reloads that tab. All five fetchers share one
 * filter object and one status field, while each keeps its own rows, adapter and page counters.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.BMapManager;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BasePagerAdapter;
import com.taltatix.xifang.adapter.CommunityPickerAdapter;
import com.taltatix.xifang.adapter.NewHouseTrackAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.GetNewHouseSetting;
import com.taltatix.xifang.entity.GetNewHouseTrackListResult;
import com.taltatix.xifang.entity.NewHouseTrackSearchParam;
import com.taltatix.xifang.entity.SearchCommunityResult;
import com.taltatix.xifang.http.CommunityRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewSourceRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CalendarUtil;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/***
 * 新房带看
 *
 */
public class NewHouseTrackActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Empty-state layout of each tab, numbered in tab order: 1 unfiltered, 2 awaiting
     * confirmation, 3 awaiting upload, 4 awaiting review, 5 awaiting check-in. The same numbering
     * runs through the list views, adapters, row lists, refresh layouts and page counters below.
     */
    private LinearLayout emptyList1;
    private LinearLayout emptyList2;
    private LinearLayout emptyList3;
    private LinearLayout emptyList4;
    private LinearLayout emptyList5;
    /**
     * Its buttons map one to one onto the pager's pages, and each listener drives the other.
     */
    @ViewInject(R.id.radioGroup)
    RadioGroup radioGroup;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.rb_all)
    RadioButton rb_all;
    @ViewInject(R.id.rb_confirm)
    RadioButton rb_confirm;
    @ViewInject(R.id.rb_upload)
    RadioButton rb_upload;
    @ViewInject(R.id.rb_verify)
    RadioButton rb_verify;
    @ViewInject(R.id.rb_card)
    RadioButton rb_card;

    /**
     * List views are looked up inside each inflated page rather than injected, because all five
     * pages come from the same layout and share view ids.
     */
    private MyPullUpListView allListView;
    private MyPullUpListView confirmListView;
    private MyPullUpListView uploadListView;
    private MyPullUpListView verifyListView;
    private MyPullUpListView cardListView;

    /**
     * Each adapter stays null until its tab's first successful response creates it. Row clicks
     * read the tapped record through the adapter's data source.
     */
    private NewHouseTrackAdapter allListAdapter;
    private NewHouseTrackAdapter confirmListAdapter;
    private NewHouseTrackAdapter uploadListAdapter;
    private NewHouseTrackAdapter verifyListAdapter;
    private NewHouseTrackAdapter cardListAdapter;

    /**
     * Rows shown per tab. A response that reports page 1 clears the list first; any later page is
     * appended.
     */
    private List<GetNewHouseTrackListResult.NewHouseTrack> allList = new ArrayList<>();
    private List<GetNewHouseTrackListResult.NewHouseTrack> confirmList = new ArrayList<>();
    private List<GetNewHouseTrackListResult.NewHouseTrack> uploadList = new ArrayList<>();
    private List<GetNewHouseTrackListResult.NewHouseTrack> verifyList = new ArrayList<>();
    private List<GetNewHouseTrackListResult.NewHouseTrack> cardList = new ArrayList<>();

    /**
     * Refresh layout wrapping each page. Its refresh listener always requests page 1 of that tab.
     */
    private PullToRefreshLayout refreshLayout1;
    private PullToRefreshLayout refreshLayout2;
    private PullToRefreshLayout refreshLayout3;
    private PullToRefreshLayout refreshLayout4;
    private PullToRefreshLayout refreshLayout5;
    /**
     * Page number last reported by the server for each tab, starting at 1. Loading more asks for
     * this value plus one.
     */
    private int currentPage1 = 1;
    private int currentPage2 = 1;
    private int currentPage3 = 1;
    private int currentPage4 = 1;
    private int currentPage5 = 1;
    /**
     * Total pages last reported for each tab. It stays 0 until a response arrives, so a bottom
     * scroll before then finds 1 >= 0 and shows the finished footer instead of sending a request.
     */
    private int totalPage1;
    private int totalPage2;
    private int totalPage3;
    private int totalPage4;
    private int totalPage5;
    /**
     * Options for the date-type selector, appended from the settings response. It stays empty
     * until that response arrives, and the settings request is only sent from init.
     */
    private List<BaseObject> dateTypes = new ArrayList<>();
    /**
     * Status definitions from the settings response, replaced as a whole when it arrives. While it
     * is empty, every status tab leaves the status filter null.
     */
    private List<GetNewHouseSetting.Data.Status> status = new ArrayList<>();
    /**
     * Filter values read by every tab's request: project name, start date, end date and date type.
     */
    private NewHouseTrackSearchParam mSearchParam;
    /**
     * Status filter passed with every list request; null means no status filter. A tab switch sets
     * it before starting that tab's refresh, and loading more on any tab reuses whatever was set
     * last.
     */
    private GetNewHouseSetting.Data.Status paramStatue;
    private NewSourceRequest newSourceRequest;
    //弹窗
    private PopupWindow mSearchWindow;
    /**
     * The panel is shown as a drop-down below this view, so its height excludes the title bar's
     * height.
     */
    @ViewInject(R.id.layout_title)
    private View mTitleView;
    /**
     * Project-name box in the panel. Edits to it start suggestion searches through the text
     * watcher.
     */
    private EditText mCommunityEdt;
    /**
     * These views show the chosen dates and date type. They are also passed to the dialogs as
     * anchors, so each callback knows which field to update.
     */
    TextView mStartDateView, mEndDateView, mDateType;
    /**
     * Created once in init and reused for every date-type pick.
     */
    private ValuePairSelectorDialog mSelectorDialog;

    private CommunityRequest mCommunityRequest;
    /**
     * Suggestion list. It takes the place of the date section while results are shown.
     */
    private ListView mSearchCommunityList;
    private CommunityPickerAdapter mSearchCommunityAdapter;


    /**
     * Date section of the panel. It is hidden while suggestions are visible and shown again when
     * the box is emptied or an item is picked.
     */
    private LinearLayout lineday;

    //记录 是否 搜索
    private boolean isSearch = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_track);
    }

    @Override
    public void init() {
        // Order matters here: the filter object must exist before initSearchParam writes to it,
        // initSearchWindow must create the panel views that initSearchParam fills, and
        // initViewPager must create the refresh layouts used below.
        super.init();
        setTitleText("新房带看");
        mCommunityRequest = new CommunityRequest(this);
        // The title bar's message icon is reused as the search button; onClick opens the panel
        // when it is tapped.
        message.setImageResource(R.mipmap.search1);
        message.setVisibility(View.VISIBLE);
        newSourceRequest = new NewSourceRequest(mContext);
        mSearchParam = new NewHouseTrackSearchParam();
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        initViewPager();
        initSearchWindow();
        initSearchParam();
        getNewHouseSetting();
        // The first load of the unfiltered tab is started 50 ms later through its refresh layout.
        // The settings request runs in parallel, and paramStatue is still null, so this request
        // carries no status filter.
        refreshLayout1.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout1.refresh();
            }
        }, 50);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // The activity's onClick handles the title icon as well as the panel's buttons.
        message.setOnClickListener(this);
        mCommunityEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Logs the flag on each change to help trace when a search is skipped.
                LogUtil.i("devuser", "hahh=" + isSearch);
                // A false flag means the change came from picking a suggestion. The watcher resets
                // the flag and skips this one change, so the picked name stays in loupan and no
                // new search is sent.
                if (!isSearch) {
                    isSearch = true;
                    return;
                }
                // Any other edit drops the picked project. Only picking a list item sets it again.
                mSearchParam.loupan = null;

                // Trimmed text decides the branch: "  ab " searches for "ab", while "   " counts
                // as empty and brings back the date section.
                String words = s.toString().trim();
                if (!TextUtils.isEmpty(words)) {
                    searchCommunity(words);
                } else {
                    lineday.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                }
            }
        });
        mSearchCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the picked row and stores its title as the project filter before the
                // box text is replaced.
                mSearchCommunityAdapter.updateUI(position);
                Community item = mSearchCommunityAdapter.getItem(position);
                mSearchParam.loupan = item.getTitle();
                lineday.setVisibility(View.VISIBLE);
                mSearchCommunityList.setVisibility(View.GONE);
                // Cleared just before setText, so the watcher call triggered by setText consumes
                // the flag instead of clearing loupan and searching again.
                isSearch = false;
                mCommunityEdt.setText(item.getTitle());
            }
        });

        mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                // An empty result changes nothing. Otherwise only the first entry is used, because
                // the dialog is opened in single-choice mode.
                if (result.size() == 0) {
                    return;
                }
                // The chosen label goes onto the view that opened the dialog, and its alias
                // becomes the date type sent with list requests.
                if (v instanceof TextView) {
                    ((TextView) v).setText(result.get(0).name);
                }
                mSearchParam.time_type = result.get(0).alias;
            }
        });

        // Swiping to a page checks the matching radio button. The group's listener then reloads
        // that page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.rb_all);
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_confirm);
                        break;
                    case 2:
                        radioGroup.check(R.id.rb_upload);
                        break;
                    case 3:
                        radioGroup.check(R.id.rb_verify);
                        break;
                    case 4:
                        radioGroup.check(R.id.rb_card);
                        break;
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Every tab change moves the pager, picks the status filter and reloads that tab
                // from page 1. A radio tap and a swipe both end up here.
                switch (checkedId) {
                    case R.id.rb_all:
                        viewPager.setCurrentItem(0, true);
                        // The unfiltered tab clears the status filter.
                        paramStatue = null;
                        refreshLayout1.refresh();
                        break;
                    case R.id.rb_card:
                        viewPager.setCurrentItem(4, true);
                        paramStatue = null;
                        // The status is found by its exact title among the settings statuses. If
                        // several match, the last one wins; if none match or the settings have not
                        // arrived, the filter stays null and the tab shows unfiltered results.
                        if (!status.isEmpty()) {
                            for (GetNewHouseSetting.Data.Status statue : status) {
                                if (TextUtils.equals("待打卡", statue.title)) {
                                    paramStatue = statue;
                                }
                            }
                        }
                        refreshLayout5.refresh();
                        break;
                    case R.id.rb_confirm:
                        viewPager.setCurrentItem(1, true);
                        paramStatue = null;
                        if (!status.isEmpty()) {
                            for (GetNewHouseSetting.Data.Status statue : status) {
                                if (TextUtils.equals("待确认", statue.title)) {
                                    paramStatue = statue;
                                }
                            }
                        }
                        refreshLayout2.refresh();
                        break;
                    case R.id.rb_upload:
                        viewPager.setCurrentItem(2, true);
                        paramStatue = null;
                        if (!status.isEmpty()) {
                            for (GetNewHouseSetting.Data.Status statue : status) {
                                if (TextUtils.equals("待上传", statue.title)) {
                                    paramStatue = statue;
                                }
                            }
                        }
                        refreshLayout3.refresh();
                        break;
                    case R.id.rb_verify:
                        viewPager.setCurrentItem(3, true);
                        paramStatue = null;
                        if (!status.isEmpty()) {
                            for (GetNewHouseSetting.Data.Status statue : status) {
                                if (TextUtils.equals("待审核", statue.title)) {
                                    paramStatue = statue;
                                }
                            }
                        }
                        refreshLayout4.refresh();
                        break;
                }
            }
        });

        // Called when a list is scrolled to its bottom. The four handlers below repeat the same
        // steps for their own tabs.
        allListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // With currentPage1 = 2 and totalPage1 = 3, page 3 is requested; once its response
                // sets currentPage1 to 3, the next bottom scroll shows the finished footer.
                if (currentPage1 >= totalPage1) {
                    allListView.setFinishFooter();
                } else {
                    // Resets the footer before the request so it looks like loading again; a
                    // failed request removes the footer.
                    allListView.setResetFooter();
                    getAllTrackRecord(currentPage1 + 1);
                }
            }
        });

        confirmListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (currentPage2 >= totalPage2) {
                    confirmListView.setFinishFooter();
                } else {
                    confirmListView.setResetFooter();
                    getConfirmTrackRecord(currentPage2 + 1);
                }
            }
        });

        uploadListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (currentPage3 >= totalPage3) {
                    uploadListView.setFinishFooter();
                } else {
                    uploadListView.setResetFooter();
                    getUploadTrackRecord(currentPage3 + 1);
                }
            }
        });

        verifyListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (currentPage4 >= totalPage4) {
                    verifyListView.setFinishFooter();
                } else {
                    verifyListView.setResetFooter();
                    getVerifyTrackRecord(currentPage4 + 1);
                }
            }
        });

        cardListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (currentPage5 >= totalPage5) {
                    cardListView.setFinishFooter();
                } else {
                    cardListView.setResetFooter();
                    getCardTrackRecord(currentPage5 + 1);
                }
            }
        });

        // Each tab's pull-to-refresh always restarts from page 1, and a page-1 response replaces
        // that tab's rows.
        refreshLayout1.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getAllTrackRecord(1);
            }
        });

        refreshLayout2.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getConfirmTrackRecord(1);
            }
        });
        refreshLayout3.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getUploadTrackRecord(1);
            }
        });

        refreshLayout4.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getVerifyTrackRecord(1);
            }
        });

        refreshLayout5.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getCardTrackRecord(1);
            }
        });

        // Opens the detail screen for the tapped record with request code 1. onActivityResult
        // reloads the visible tab when the screen returns result code 1. The same pattern repeats
        // for each tab.
        allListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(new Intent(mContext, LookatDetailActivity.class).putExtra("id", allListAdapter.getDataSource().get(position).id), 1);
            }
        });

        confirmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(new Intent(mContext, LookatDetailActivity.class).putExtra("id", confirmListAdapter.getDataSource().get(position).id), 1);
            }
        });

        uploadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(new Intent(mContext, LookatDetailActivity.class).putExtra("id", uploadListAdapter.getDataSource().get(position).id), 1);
            }
        });

        verifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(new Intent(mContext, LookatDetailActivity.class).putExtra("id", verifyListAdapter.getDataSource().get(position).id), 1);
            }
        });

        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(new Intent(mContext, LookatDetailActivity.class).putExtra("id", cardListAdapter.getDataSource().get(position).id), 1);
            }
        });


    }

    /**
     * Sends a suggestion query for the typed words and fills the suggestion list from the
     * response's communities.
     */
    private void searchCommunity(String words) {
        mCommunityRequest.searchCommunity1(words, SearchCommunityResult.class,
                new OkHttpCallback<SearchCommunityResult>() {
                    @Override
                    public void onResponse(HttpResponse<SearchCommunityResult> httpResponse) {
                        // Only HTTP 200 updates the list; any other code is logged and the panel
                        // is left as it is.
                        if (httpResponse.response.code() == 200) {
                            // If the box was emptied while the request was in flight, the late
                            // result is dropped so the suggestion list does not cover the date
                            // section again.
                            if (TextUtils.isEmpty(mCommunityEdt.getText().toString().trim())) {
                                return;
                            }
                            lineday.setVisibility(View.GONE);
                            mSearchCommunityList.setVisibility(View.VISIBLE);
                            // The adapter is created on the first result and then only given new
                            // data, so the list keeps one adapter.
                            if (mSearchCommunityAdapter == null) {
                                mSearchCommunityAdapter = new CommunityPickerAdapter(BMapManager.getContext(), httpResponse.result.communities);
                                mSearchCommunityList.setAdapter(mSearchCommunityAdapter);
                            } else {
                                mSearchCommunityAdapter.setDataSource(httpResponse.result.communities);
                            }
                        } else {
                            LogUtil.i("onResponse", httpResponse.response.message() + "---http_code=" + httpResponse.response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failures are only logged; the panel shows nothing.
                        LogUtil.i("onFailure", e.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // One handler serves the title icon and the panel's views, told apart by view id.
        switch (v.getId()) {
            case R.id.message:
                showSearchWindow();
                break;
            case R.id.view_blank:
                dismissSearachWindow();
                break;
            // Applying the filter closes the panel and reloads only the visible tab from page 1
            // with the current filter values; other tabs pick them up on their next refresh.
            case R.id.txt_confirm:
                dismissSearachWindow();
                if (viewPager.getCurrentItem() == 0) {
                    refreshLayout1.refresh();
                } else if (viewPager.getCurrentItem() == 1) {
                    refreshLayout2.refresh();
                } else if (viewPager.getCurrentItem() == 2) {
                    refreshLayout3.refresh();
                } else if (viewPager.getCurrentItem() == 3) {
                    refreshLayout4.refresh();
                } else if (viewPager.getCurrentItem() == 4) {
                    refreshLayout5.refresh();
                }
                break;
            // Reset restores the default values but does not reload any tab.
            case R.id.txt_reset:
                resetSearch();
                break;
            // Opens the single-choice selector with the date types from settings. It is empty if
            // the settings have not arrived.
            case R.id.txt_data_type:
                showSelectorDialog("日期类型", dateTypes, v);
                break;
            // Both date views share one picker; the callback checks the view id to decide which
            // date to set.
            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_date_end:
                showTimePicker(v);
                break;

        }

    }

    /**
     * Builds the five tab pages from one layout and hands them to the pager. The order in which
     * they are added sets the page indexes used by the radio group, onClick and onActivityResult.
     */
    private void initViewPager() {
        View allRecord = getLayoutInflater().inflate(R.layout.info_newhouse_record, null);
        refreshLayout1 = (PullToRefreshLayout) allRecord.findViewById(R.id.swipeRefreshLayout);
        allListView = (MyPullUpListView) allRecord.findViewById(R.id.listView);
        emptyList1 = (LinearLayout) allRecord.findViewById(R.id.emptyList);
        View confirmRecord = getLayoutInflater().inflate(R.layout.info_newhouse_record, null);
        refreshLayout2 = (PullToRefreshLayout) confirmRecord.findViewById(R.id.swipeRefreshLayout);
        confirmListView = (MyPullUpListView) confirmRecord.findViewById(R.id.listView);
        emptyList2 = (LinearLayout) confirmRecord.findViewById(R.id.emptyList);
        View uploadRecord = getLayoutInflater().inflate(R.layout.info_newhouse_record, null);
        refreshLayout3 = (PullToRefreshLayout) uploadRecord.findViewById(R.id.swipeRefreshLayout);
        uploadListView = (MyPullUpListView) uploadRecord.findViewById(R.id.listView);
        emptyList3 = (LinearLayout) uploadRecord.findViewById(R.id.emptyList);
        View verifyRecord = getLayoutInflater().inflate(R.layout.info_newhouse_record, null);
        refreshLayout4 = (PullToRefreshLayout) verifyRecord.findViewById(R.id.swipeRefreshLayout);
        verifyListView = (MyPullUpListView) verifyRecord.findViewById(R.id.listView);
        emptyList4 = (LinearLayout) verifyRecord.findViewById(R.id.emptyList);
        View cardRecord = getLayoutInflater().inflate(R.layout.info_newhouse_record, null);
        refreshLayout5 = (PullToRefreshLayout) cardRecord.findViewById(R.id.swipeRefreshLayout);
        cardListView = (MyPullUpListView) cardRecord.findViewById(R.id.listView);
        emptyList5 = (LinearLayout) cardRecord.findViewById(R.id.emptyList);
        // Page order: unfiltered, confirmation, upload, review, check-in.
        final List<View> mViewList = new ArrayList<>();
        mViewList.add(allRecord);
        mViewList.add(confirmRecord);
        mViewList.add(uploadRecord);
        mViewList.add(verifyRecord);
        mViewList.add(cardRecord);
        viewPager.setAdapter(new BasePagerAdapter<View>(mContext, mViewList) {
            // Pages are prebuilt, so instantiating one just attaches the stored view for that
            // position.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViewList.get(position);
                container.addView(view);
                return view;
            }
        });
    }

    /**
     * Inflates the filter panel, wires its clicks to the activity and sizes the popup to fill the
     * space below the title bar.
     */
    private void initSearchWindow() {
        View layout = getLayoutInflater().inflate(R.layout.newhouse_track_search_layout, null);
        int[] loc = new int[2];
        mTitleView.getLocationInWindow(loc);
        // Screen height minus the status bar, minus 50 dp converted by DisplayUtil.dip2px, minus 1
        // px. For example, a 1920 px screen with a 72 px status bar and 150 px for the 50 dp gives
        // 1920 - 72 - 150 - 1 = 1697 px.
        int height = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusBarHeight(mContext) - DisplayUtil.dip2px(mContext, 50) - 1;
        // The popup is focusable, so the project-name box can receive typing while it is open.
        mSearchWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        mSearchCommunityList = (ListView) layout.findViewById(R.id.list_searched_community);
        lineday = (LinearLayout) layout.findViewById(R.id.lineday);
        TextView searchView = (TextView) layout.findViewById(R.id.txt_confirm);
        TextView resetView = (TextView) layout.findViewById(R.id.txt_reset);
        View blankView = layout.findViewById(R.id.view_blank);
        mCommunityEdt = (EditText) layout.findViewById(R.id.edt_community_name);
        setEditTextInhibitInputSpace(mCommunityEdt);
        mStartDateView = (TextView) layout.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) layout.findViewById(R.id.txt_date_end);
        mDateType = (TextView) layout.findViewById(R.id.txt_data_type);

        searchView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        blankView.setOnClickListener(this);
        mStartDateView.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);
        mDateType.setOnClickListener(this);
        mSearchWindow.setAnimationStyle(R.style.AnimationPop);
        // Gives the popup a background; on older platform versions a PopupWindow needs one before
        // outside taps and the back key can close it.
        mSearchWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Rebuilds the panel if it is missing, then drops it down below the title bar.
     */
    private void showSearchWindow() {
        if (mSearchWindow == null) {
            initSearchWindow();
        }
        mSearchWindow.showAsDropDown(mTitleView);
    }

    /**
     * Closes the panel only when it exists and is showing, so repeated taps do nothing.
     */
    private void dismissSearachWindow() {
        if (mSearchWindow != null && mSearchWindow.isShowing()) {
            mSearchWindow.dismiss();
        }
    }

    /**
     * Fills the default filter: empty project name, the current month from its first day to its
     * last day, and submission time as the date type. Both the filter object and the panel's views
     * are updated.
     */
    private void initSearchParam() {
        // Clearing the box also goes through the text watcher; when the flag is set, that clears
        // loupan and shows the date section again.
        mCommunityEdt.setText(null);
        // Set again directly, so the project filter is null even when the watcher skipped that
        // change.
        mSearchParam.loupan = null;
        String fisrtDayOfMonth = new CalendarUtil().getFirstDayOfMonth();
        String lastDayOfMonth = new CalendarUtil().getLastDayOfMonth();
        mSearchParam.start_at = fisrtDayOfMonth;
        mSearchParam.end_at = lastDayOfMonth;
        mStartDateView.setText(fisrtDayOfMonth);
        mEndDateView.setText(lastDayOfMonth);
        // The default date type sends created_at and shows the submission-time label.
        mSearchParam.time_type = "created_at";
        mDateType.setText("提交时间");
    }

    /**
     * Restores the defaults and shows a toast that the conditions were reset.
     */
    private void resetSearch() {
        initSearchParam();
        AlertToast("已重置条件");
    }

    /**
     * Opens a year-month-day picker that starts at today and allows dates from 70 years back to 10
     * years ahead. The chosen date is written into the filter and onto the tapped view.
     */
    private void showTimePicker(final View v) {
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                // Stays empty if the view is neither date field, so the view is then cleared.
                String time = "";
                switch (v.getId()) {
                    case R.id.txt_date_start:
                        // The picked instant is formatted as yyyy-MM-dd in the device's time zone;
                        // month 3, day 5 becomes -03-05.
                        time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                        mSearchParam.start_at = time;
                        break;
                    case R.id.txt_date_end:
                        time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                        mSearchParam.end_at = time;
                        break;
                }
                ((TextView) v).setText(time);
            }
        }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("").setYearText("年").setMonthText("月").setDayText("日").setHourText("时")
                .setMinuteText("分").setCyclic(false).setMinMillseconds(cMin.getTimeInMillis()).setMaxMillseconds(cMax.getTimeInMillis()).setCurrentMillseconds(System
                .currentTimeMillis()).setThemeColor(getResources().getColor(R.color.apptheme)).setType(Type.YEAR_MONTH_DAY).setWheelItemTextNormalColor(getResources()
                .getColor(R.color.grayfont)).setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg)).setWheelItemTextSize(16).build();
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }


    /**
     * Does nothing when the dialog is missing. Otherwise it opens it in single-choice mode with
     * the given options and anchor view, whose text onSelect later replaces.
     */
    private void showSelectorDialog(String title, List<? extends BaseObject> list, View v) {
        if (mSelectorDialog == null) {
            return;
        } else {
            mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
            mSelectorDialog.setTitle(title);
            mSelectorDialog.setOptionData(list, v);
        }
    }

    /**
     * Requests one page of the unfiltered tab using the shared filter and paramStatue, which is
     * null after a switch to this tab. The four fetchers below follow the same steps for their own
     * tabs.
     */
    private void getAllTrackRecord(int page) {
        newSourceRequest.getNewHouseTrackList(page, mSearchParam, paramStatue, GetNewHouseTrackListResult.class,
                new OkHttpCallback<GetNewHouseTrackListResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetNewHouseTrackListResult> httpResponse) throws IOException {
                        // The refresh spinner is stopped first, whatever the outcome.
                        refreshLayout1.refreshFinish();
                        // Only HTTP 200 with a non-null record list counts as success; any other
                        // response removes the footer and shows the generic network error.
                        if (httpResponse.response.code() == 200 && httpResponse.result.newHouseTrackList != null) {
                            // Page counters take the server's reported values rather than the
                            // requested page number.
                            currentPage1 = httpResponse.result.meta.pagination.current_page;
                            totalPage1 = httpResponse.result.meta.pagination.total_pages;
                            // A reported page 1 means a fresh load, so old rows are dropped before
                            // the new ones are added.
                            if (currentPage1 == 1) {
                                allList.clear();
                            }
                            allList.addAll(httpResponse.result.newHouseTrackList);
                            // The first success binds a new adapter to the list; later successes
                            // only notify the adapter.
                            if (allListAdapter == null) {
                                allListAdapter = new NewHouseTrackAdapter(mContext, allList);
                                allListView.setAdapter(allListAdapter);
                            } else {
                                allListAdapter.notifyDataSetChanged();
                            }

                            // Shows the empty layout when no rows remain and gives it to the
                            // refresh layout as its refresh view; otherwise the list is shown and
                            // given instead.
                            if (allList.isEmpty()) {
                                emptyList1.setVisibility(View.VISIBLE);
                                allListView.setVisibility(View.GONE);
                                refreshLayout1.setRefreshView(emptyList1);
                            } else {
                                emptyList1.setVisibility(View.GONE);
                                allListView.setVisibility(View.VISIBLE);
                                refreshLayout1.setRefreshView(allListView);
                            }
                        } else {
                            // Removing the footer keeps the list from showing a loading footer
                            // after a failed page.
                            allListView.removefooterView();
                            AlertToast(getString(R.string.network_error));
                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        refreshLayout1.refreshFinish();
                        allListView.removefooterView();
                        // The exception text is shown only when it is exactly the no-network
                        // message; any other failure shows the generic network error string.
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    /**
     * Same steps as the unfiltered fetcher, for the awaiting-confirmation tab and its second set
     * of fields.
     */
    private void getConfirmTrackRecord(final int page) {
        newSourceRequest.getNewHouseTrackList(page, mSearchParam, paramStatue, GetNewHouseTrackListResult.class,
                new OkHttpCallback<GetNewHouseTrackListResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetNewHouseTrackListResult> httpResponse) throws IOException {
                        refreshLayout2.refreshFinish();
                        if (httpResponse.response.code() == 200 && httpResponse.result.newHouseTrackList != null) {
                            currentPage2 = httpResponse.result.meta.pagination.current_page;
                            totalPage2 = httpResponse.result.meta.pagination.total_pages;
                            if (currentPage2 == 1) {
                                confirmList.clear();
                            }
                            confirmList.addAll(httpResponse.result.newHouseTrackList);
                            if (confirmListAdapter == null) {
                                confirmListAdapter = new NewHouseTrackAdapter(mContext, confirmList);
                                confirmListView.setAdapter(confirmListAdapter);
                            } else {
                                confirmListAdapter.notifyDataSetChanged();
                            }

                            if (confirmList.isEmpty()) {
                                emptyList2.setVisibility(View.VISIBLE);
                                confirmListView.setVisibility(View.GONE);
                                refreshLayout2.setRefreshView(emptyList2);
                            } else {
                                emptyList2.setVisibility(View.GONE);
                                confirmListView.setVisibility(View.VISIBLE);
                                refreshLayout2.setRefreshView(confirmListView);
                            }
                        } else {
                            confirmListView.removefooterView();
                            AlertToast(getString(R.string.network_error));
                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        refreshLayout2.refreshFinish();
                        confirmListView.removefooterView();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    /**
     * Same steps as the unfiltered fetcher, for the awaiting-upload tab and its third set of
     * fields.
     */
    private void getUploadTrackRecord(final int page) {
        newSourceRequest.getNewHouseTrackList(page, mSearchParam, paramStatue, GetNewHouseTrackListResult.class,
                new OkHttpCallback<GetNewHouseTrackListResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetNewHouseTrackListResult> httpResponse) throws IOException {
                        refreshLayout3.refreshFinish();
                        if (httpResponse.response.code() == 200 && httpResponse.result.newHouseTrackList != null) {
                            currentPage3 = httpResponse.result.meta.pagination.current_page;
                            totalPage3 = httpResponse.result.meta.pagination.total_pages;
                            if (currentPage3 == 1) {
                                uploadList.clear();
                            }
                            uploadList.addAll(httpResponse.result.newHouseTrackList);
                            if (uploadListAdapter == null) {
                                uploadListAdapter = new NewHouseTrackAdapter(mContext, uploadList);
                                uploadListView.setAdapter(uploadListAdapter);
                            } else {
                                uploadListAdapter.notifyDataSetChanged();
                            }

                            if (uploadList.isEmpty()) {
                                emptyList3.setVisibility(View.VISIBLE);
                                uploadListView.setVisibility(View.GONE);
                                refreshLayout3.setRefreshView(emptyList3);
                            } else {
                                emptyList3.setVisibility(View.GONE);
                                uploadListView.setVisibility(View.VISIBLE);
                                refreshLayout3.setRefreshView(uploadListView);
                            }
                        } else {
                            uploadListView.removefooterView();
                            AlertToast(getString(R.string.network_error));
                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        refreshLayout3.refreshFinish();
                        uploadListView.removefooterView();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    /**
     * Same steps as the unfiltered fetcher, for the awaiting-review tab and its fourth set of
     * fields.
     */
    private void getVerifyTrackRecord(final int page) {
        newSourceRequest.getNewHouseTrackList(page, mSearchParam, paramStatue, GetNewHouseTrackListResult.class,
                new OkHttpCallback<GetNewHouseTrackListResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetNewHouseTrackListResult> httpResponse) throws IOException {
                        refreshLayout4.refreshFinish();
                        if (httpResponse.response.code() == 200 && httpResponse.result.newHouseTrackList != null) {
                            currentPage4 = httpResponse.result.meta.pagination.current_page;
                            totalPage4 = httpResponse.result.meta.pagination.total_pages;
                            if (currentPage4 == 1) {
                                verifyList.clear();
                            }
                            verifyList.addAll(httpResponse.result.newHouseTrackList);
                            if (verifyListAdapter == null) {
                                verifyListAdapter = new NewHouseTrackAdapter(mContext, verifyList);
                                verifyListView.setAdapter(verifyListAdapter);
                            } else {
                                verifyListAdapter.notifyDataSetChanged();
                            }

                            if (verifyList.isEmpty()) {
                                emptyList4.setVisibility(View.VISIBLE);
                                verifyListView.setVisibility(View.GONE);
                                refreshLayout4.setRefreshView(emptyList4);
                            } else {
                                emptyList4.setVisibility(View.GONE);
                                verifyListView.setVisibility(View.VISIBLE);
                                refreshLayout4.setRefreshView(verifyListView);
                            }
                        } else {
                            verifyListView.removefooterView();
                            AlertToast(getString(R.string.network_error));
                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        refreshLayout4.refreshFinish();
                        verifyListView.removefooterView();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    /**
     * Same steps as the unfiltered fetcher, for the awaiting-check-in tab and its fifth set of
     * fields.
     */
    private void getCardTrackRecord(final int page) {
        newSourceRequest.getNewHouseTrackList(page, mSearchParam, paramStatue, GetNewHouseTrackListResult.class,
                new OkHttpCallback<GetNewHouseTrackListResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetNewHouseTrackListResult> httpResponse) throws IOException {
                        refreshLayout5.refreshFinish();
                        if (httpResponse.response.code() == 200 && httpResponse.result.newHouseTrackList != null) {
                            currentPage5 = httpResponse.result.meta.pagination.current_page;
                            totalPage5 = httpResponse.result.meta.pagination.total_pages;
                            if (currentPage5 == 1) {
                                cardList.clear();
                            }
                            cardList.addAll(httpResponse.result.newHouseTrackList);
                            if (cardListAdapter == null) {
                                cardListAdapter = new NewHouseTrackAdapter(mContext, cardList);
                                cardListView.setAdapter(cardListAdapter);
                            } else {
                                cardListAdapter.notifyDataSetChanged();
                            }

                            if (cardList.isEmpty()) {
                                emptyList5.setVisibility(View.VISIBLE);
                                cardListView.setVisibility(View.GONE);
                                refreshLayout5.setRefreshView(emptyList5);
                            } else {
                                emptyList5.setVisibility(View.GONE);
                                cardListView.setVisibility(View.VISIBLE);
                                refreshLayout5.setRefreshView(cardListView);
                            }
                        } else {
                            cardListView.removefooterView();
                            AlertToast(getString(R.string.network_error));
                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        refreshLayout5.refreshFinish();
                        cardListView.removefooterView();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    /**
     * Loads the options the screen depends on: the date types for the selector and the statuses
     * used to filter the four status tabs.
     */
    private void getNewHouseSetting() {
        newSourceRequest.getNewHouseSetting(GetNewHouseSetting.class,
                new OkHttpCallback<GetNewHouseSetting>() {

                    @Override
                    public void onResponse(HttpResponse<GetNewHouseSetting> httpResponse) throws IOException {
                        // HTTP 200 with non-null result and data is required; anything else leaves
                        // both lists as they were.
                        if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.data != null) {
                            if (httpResponse.result.data.date_type != null) {
                                for (GetNewHouseSetting.Data.DateType dateType : httpResponse.result.data.date_type) {
                                    // Null entries are skipped, so the selector never receives an
                                    // empty option.
                                    if (dateType != null) {
                                        // This one date-type label is replaced by another wording
                                        // before it is shown.
                                        if (TextUtils.equals("真实带看时间", dateType.value)) {
                                            dateType.value = "实际带看时间";
                                        }
                                        // Each option is built from the setting's value and key;
                                        // onSelect later shows its name and sends its alias as
                                        // time_type.
                                        dateTypes.add(new BaseObject(0, dateType.value, dateType.key));
                                    }
                                }
                            }
                            if (httpResponse.result.data.status != null) {
                                // Replaces the status list as a whole. Tabs chosen before this
                                // point have already queried without a status filter.
                                status = httpResponse.result.data.status;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Uses the same error text choice as the list fetchers.
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from any started screen reloads the visible tab from page 1; the request
        // code is not checked.
        if (resultCode == 1) {
            if (viewPager.getCurrentItem() == 0) {
                refreshLayout1.refresh();
            } else if (viewPager.getCurrentItem() == 1) {
                refreshLayout2.refresh();
            } else if (viewPager.getCurrentItem() == 2) {
                refreshLayout3.refresh();
            } else if (viewPager.getCurrentItem() == 3) {
                refreshLayout4.refresh();
            } else if (viewPager.getCurrentItem() == 4) {
                refreshLayout5.refresh();
            }
        }
    }

}
