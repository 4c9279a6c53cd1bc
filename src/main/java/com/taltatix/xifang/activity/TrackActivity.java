/*
 * Shows the follow-up records of one property (TRACK_SOURCE) or one client (TRACK_CLIENT) in
 * tabbed, paginated lists, chosen by the "from", "id" and "type" intent extras. init builds four
 * identical list pages and places them in two pagers: a four-page pager for clients and a two-page
 * pager (survey and track only) for any other from value. Only one pager is made visible. A radio
 * group and the visible pager keep each other in sync, and the first window focus pull-refreshes
 * every page, whose listener loads page 1. Each fetch method requests one page of one record kind
 * and writes into that tab's shared state (data list, current and total page, adapter, empty
 * image), which pull-up loading then reads to request the next page.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BasePagerAdapter;
import com.taltatix.xifang.adapter.TrackListAdapter;
import com.taltatix.xifang.entity.GetTrackResult;
import com.taltatix.xifang.entity.Track;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 房源|客户跟进记录
 */
public class TrackActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.back)
    private ImageView back;
    /**
     * Four-page pager used when from is TRACK_CLIENT; its pages are survey, see, discuss and
     * track, at indexes 0 to 3.
     */
    @ViewInject(R.id.vp_track_list)
    ViewPager mTrackListVp;
    /**
     * Two-page pager used for any other from value; page 0 is the survey view and page 1 the track
     * view, the same View objects that mPagerViews holds at indexes 0 and 3.
     */
    @ViewInject(R.id.vp_track_list0)
    ViewPager mTrackListVp0;

    /**
     * One list per tab, each taken from its own inflation of item_list_viewpager by
     * R.id.list_track.
     */
    private MyPullUpListView mTrackListView, mSurveyListView, mSeeListView, mDiscussListView;

    /**
     * Copied from the "from" extra in init; every fetch, refresh and pull-up callback branches on
     * it to pick the property or the client request.
     */
    private String from;

    /**
     * Numbered like the tabs (1 track, 2 survey, 3 see, 4 discuss); each wraps its list, and its
     * refresh view is swapped to the empty image when that list has no rows.
     */
    private PullToRefreshLayout swipeRefreshLayout1, swipeRefreshLayout2, swipeRefreshLayout3, swipeRefreshLayout4;

    /**
     * Pages of mTrackListVp by index: survey, see, discuss, track.
     */
    private List<View> mPagerViews = new ArrayList<>();
    /**
     * Pages of mTrackListVp0: survey, then track.
     */
    private List<View> mPagerViews0 = new ArrayList<>();

    /**
     * Empty-state images, one per page, shown when the matching data list is still empty after a
     * successful response.
     */
    private ImageView empty1, empty2, empty3, empty4;
    /**
     * Record owner id from the "id" extra, 0 when the extra is absent; sent unchanged in every
     * getAllTracks call.
     */
    private int ID;
    private TrackRequest mTrackRequest;
    /**
     * Rows of the track tab; cleared when a response reports page 1 and appended to for later
     * pages, so the list grows as the user scrolls.
     */
    private List<Track.Data> trackList = new ArrayList<>();
    /**
     * Rows of the survey slot; in client mode they come from the "QT" request instead of the "SK"
     * one.
     */
    private List<Track.Data> surveyList = new ArrayList<>();
    private List<Track.Data> seeList = new ArrayList<>();
    private List<Track.Data> discussList = new ArrayList<>();
    @ViewInject(R.id.message)
    private ImageView message;
    @ViewInject(R.id.rg_track_type)
    RadioGroup mTrackTypeRg;
    @ViewInject(R.id.rb_survey)
    RadioButton rb_survey;
    @ViewInject(R.id.rb_see)
    RadioButton rb_see;
    @ViewInject(R.id.rb_discuss)
    RadioButton rb_discuss;
    /**
     * 默认选中的页签 1跟进 2实勘 3带看 4磋商
     */
    private int type;

    /**
     * 跳转来源 客户
     */
    public static final String TRACK_CLIENT = "client";
    /**
     * 跳转来源 房源
     */
    public static final String TRACK_SOURCE = "source";

    /**
     * Pagination per tab (same numbering as the refresh layouts), copied from each successful
     * response. Both values are 0 until then, so a pull-up before any response sees 0 >= 0 and
     * only shows the finish footer.
     */
    private int currentPage1, totalPage1, currentPage2, totalPage2, currentPage3, totalPage3, currentPage4, totalPage4;
    /**
     * Each is created on its tab's first successful response and bound to the list at that point;
     * later responses only call notifyDataSetChanged on it.
     */
    private TrackListAdapter trackListAdapter1, trackListAdapter2, trackListAdapter3, trackListAdapter4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
    }

    @Override
    public void init() {
        super.init();
        title.setText("记录");
        message.setVisibility(View.VISIBLE);
        // type defaults to 1, the track tab; id defaults to 0.
        ID = getIntent().getIntExtra("id", 0);
        from = getIntent().getStringExtra("from");
        type = getIntent().getIntExtra("type",1);
        // A from value matching neither constant leaves both pagers as the layout declares them.
        if (from.equals(TRACK_SOURCE)) {
            mTrackListVp0.setVisibility(View.VISIBLE);
            mTrackListVp.setVisibility(View.GONE);
        } else if (from.equals(TRACK_CLIENT)) {
            mTrackListVp0.setVisibility(View.GONE);
            mTrackListVp.setVisibility(View.VISIBLE);
        }
        LogUtil.d("track_dev", "from: " + from + "ID: " + ID);
        mTrackRequest = new TrackRequest(mContext);
        // Four separate inflations of one layout give four independent pages; each page's list,
        // refresh layout and empty image are looked up inside its own root, so identical ids do
        // not clash.
        View view = getLayoutInflater().inflate(R.layout.item_list_viewpager, null);
        View view1 = getLayoutInflater().inflate(R.layout.item_list_viewpager, null);
        View view2 = getLayoutInflater().inflate(R.layout.item_list_viewpager, null);
        View view3 = getLayoutInflater().inflate(R.layout.item_list_viewpager, null);
        mTrackListView = view.findViewById(R.id.list_track);
        mSurveyListView = view1.findViewById(R.id.list_track);
        mSeeListView = view2.findViewById(R.id.list_track);
        mDiscussListView = view3.findViewById(R.id.list_track);
        swipeRefreshLayout1 = (PullToRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout2 = (PullToRefreshLayout) view1.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout3 = (PullToRefreshLayout) view2.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout4 = (PullToRefreshLayout) view3.findViewById(R.id.swipeRefreshLayout);
        empty1 = view.findViewById(R.id.empty);
        empty2 = view1.findViewById(R.id.empty);
        empty3 = view2.findViewById(R.id.empty);
        empty4 = view3.findViewById(R.id.empty);

        // Each refresh layout starts out tracking pulls on its list; a response later swaps this
        // to the empty image when no rows are loaded.
        swipeRefreshLayout1.setRefreshView(mTrackListView);
        swipeRefreshLayout2.setRefreshView(mSurveyListView);
        swipeRefreshLayout3.setRefreshView(mSeeListView);
        swipeRefreshLayout4.setRefreshView(mDiscussListView);

        // This order fixes the page indexes that initTab, the radio listener and onPageSelected
        // hard-code: 0 survey, 1 see, 2 discuss, 3 track.
        mPagerViews.add(view1);
        mPagerViews.add(view2);
        mPagerViews.add(view3);
        mPagerViews.add(view);

        // Reuses view1 and view for the two-page pager, so here the indexes are 0 survey and 1
        // track.
        mPagerViews0.add(view1);
        mPagerViews0.add(view);

        // A limit of 3 keeps up to three pages on each side of the current one, so with four pages
        // none is torn down and every list stays alive for the initial refresh and later updates.
        mTrackListVp.setOffscreenPageLimit(3);
        mTrackListVp.setAdapter(new BasePagerAdapter<View>(mContext, mPagerViews) {
            // Adds the page's prebuilt view to the container and returns that view as the page
            // key.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mPagerViews.get(position);
                container.addView(view);
                LogUtil.i("instantiateItem", "view=" + view.toString());
                return view;
            }
        });

        // Keeps ViewPager's default offscreen limit of 1, which already covers both pages of this
        // pager.
        mTrackListVp0.setAdapter(new BasePagerAdapter<View>(mContext, mPagerViews0) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mPagerViews0.get(position);
                container.addView(view);
                return view;
            }
        });

        // Runs after both adapters are set, because setCurrentItem needs the pager to have pages
        // to select.
        initTab();
    }

    /**
     * Selects the starting tab from type, setting both the radio button and the pager page
     * directly. For clients, type 1 to 4 map to pages 3, 0, 1 and 2 (track, survey, see, discuss).
     * For any other from, the survey button is relabelled, see and discuss are hidden, and type 1
     * or 2 maps to page 1 or 0. A type outside these cases leaves the radio group and pager at
     * their defaults.
     */
    private void initTab() {

        if (TRACK_CLIENT.equals(from)) {
            switch (type){
                case 1:
                    // Example: type 1 from a client checks rb_track and shows page 3, the last
                    // entry of mPagerViews.
                    mTrackTypeRg.check(R.id.rb_track);
                    mTrackListVp.setCurrentItem(3);
                    break;
                case 2:
                    mTrackTypeRg.check(R.id.rb_survey);
                    mTrackListVp.setCurrentItem(0);
                    break;
                case 3:
                    mTrackTypeRg.check(R.id.rb_see);
                    mTrackListVp.setCurrentItem(1);
                    break;
                case 4:
                    mTrackTypeRg.check(R.id.rb_discuss);
                    mTrackListVp.setCurrentItem(2);
                    break;
            }
        } else {
            // Only the survey and track buttons stay visible, matching the two pages of
            // mTrackListVp0.
            rb_survey.setText("实勘");
            rb_discuss.setVisibility(View.GONE);
            rb_see.setVisibility(View.GONE);

            switch (type){
                case 1:
                    mTrackTypeRg.check(R.id.rb_track);
                    mTrackListVp0.setCurrentItem(1);
                    break;
                case 2:
                    mTrackTypeRg.check(R.id.rb_survey);
                    mTrackListVp0.setCurrentItem(0);
                    break;
            }
        }
    }

    /**
     * Wires the back and message buttons, two-way sync between the radio group and both pagers,
     * item clicks that open detail screens, and pull-up paging and pull-down refresh on all four
     * lists.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
        message.setOnClickListener(this);
        // Radio to pager: each button maps to the page index fixed by the order of mPagerViews or
        // mPagerViews0, and the pager scrolls there with animation.
        mTrackTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                // Branches on from because the same button stands for a different index in each
                // pager; for example, rb_track is page 3 for clients and page 1 otherwise.
                if (TRACK_CLIENT.equals(from)) {
                    switch (checkId) {
                        case R.id.rb_track:
                            mTrackListVp.setCurrentItem(3, true);
                            break;
                        case R.id.rb_survey:
                            mTrackListVp.setCurrentItem(0, true);
                            break;
                        case R.id.rb_see:
                            mTrackListVp.setCurrentItem(1, true);
                            break;
                        case R.id.rb_discuss:
                            mTrackListVp.setCurrentItem(2, true);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (checkId) {
                        case R.id.rb_track:
                            mTrackListVp0.setCurrentItem(1, true);
                            break;
                        case R.id.rb_survey:
                            mTrackListVp0.setCurrentItem(0, true);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Pager to radio: a swipe checks the matching button. The onCheckedChanged that follows
        // asks for the page already selected, which ViewPager treats as no change, so the two
        // listeners do not keep calling each other.
        mTrackListVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mTrackTypeRg.check(R.id.rb_survey);
                        break;
                    case 1:
                        mTrackTypeRg.check(R.id.rb_see);
                        break;
                    case 2:
                        mTrackTypeRg.check(R.id.rb_discuss);
                        break;
                    case 3:
                        mTrackTypeRg.check(R.id.rb_track);
                        break;
                }
            }
        });

        // Same sync for the two-page pager. It is registered whatever from is, but only the
        // visible pager can be swiped.
        mTrackListVp0.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mTrackTypeRg.check(R.id.rb_survey);
                        break;
                    case 1:
                        mTrackTypeRg.check(R.id.rb_track);
                        break;
                }
            }
        });

//        查看全部跟进记录
        mTrackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows past the end of the data, such as a footer, are ignored so get(i) stays in
                // range.
                if (i >= trackList.size()) {
                    return;
                }
                // The track tab mixes record kinds, so each row is routed by its own type. "DK"
                // rows open LookHouseDetailActivity and every other type opens
                // TrackDetailActivity, both keyed by the record id under "trackID".
                if ("DK".equals(trackList.get(i).type)) {//看房记录
                    startActivity(new Intent(mContext, LookHouseDetailActivity.class)
                            .putExtra("trackID", trackList.get(i).id));
                } else {//其他跟进的详情
                    LogUtil.i("item_dev", "hhhhhhhhhhhhh");
                    startActivity(new Intent(mContext, TrackDetailActivity.class)
                            .putExtra("trackID", trackList.get(i).id));
                }
            }
        });

//        点击实勘记录跳转到详情
        mSurveyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same bounds guard; every survey-slot row opens TrackDetailActivity.
                if (i >= surveyList.size()) {
                    return;
                }
                startActivity(new Intent(mContext, TrackDetailActivity.class)
                        .putExtra("trackID", surveyList.get(i).id));
            }
        });

//        带看记录跳转到看房详情
        mSeeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every row of this tab opens LookHouseDetailActivity, the same screen the track
                // tab uses for "DK" rows.
                if (i >= seeList.size()) {
                    return;
                }
                startActivity(new Intent(mContext, LookHouseDetailActivity.class)
                        .putExtra("trackID", seeList.get(i).id));
            }
        });

//        点击磋商跳转到磋商详情
        mDiscussListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Discussion rows open TrackDetailActivity with the record id.
                if (i >= discussList.size()) {
                    return;
                }
                startActivity(new Intent(mContext, TrackDetailActivity.class)
                        .putExtra("trackID", discussList.get(i).id));
            }
        });

//        上拉加载
        mTrackListView.initBottomView();
        // On reaching the bottom, waits 100 ms on the list's message queue. It then shows the
        // finish footer if the last known page is loaded; otherwise it resets the footer and
        // requests currentPage1 + 1. Example: after a response with currentPage1 = 2 and
        // totalPage1 = 3, the next bottom reach requests page 3; once that reports 3 of 3, later
        // ones only show the finish footer.
        mTrackListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                mTrackListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the pages reported by the last successful response; a request still
                        // in flight has not changed these counters yet.
                        if (currentPage1 >= totalPage1) {
                            mTrackListView.setFinishFooter();
                        } else {
                            mTrackListView.setResetFooter();
                            // A from matching neither constant resets the footer but sends no
                            // request.
                            if (from.equals(TRACK_SOURCE)) {
                                getHouseTrace(currentPage1 + 1);
                            } else if (from.equals(TRACK_CLIENT)) {
                                getClientTrace(currentPage1 + 1);
                            }
                        }
                    }
                }, 100L);
            }
        });
//        上拉加载
        mSurveyListView.initBottomView();
        // Same paging for the survey slot with currentPage2 and totalPage2; for clients it calls
        // getClientSurvey, which requests "QT" records.
        mSurveyListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                mSurveyListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPage2 >= totalPage2) {
                            mSurveyListView.setFinishFooter();
                        } else {
                            mSurveyListView.setResetFooter();
                            if (from.equals(TRACK_SOURCE)) {
                                getHouseSurvey(currentPage2 + 1);
                            } else if (from.equals(TRACK_CLIENT)) {
                                getClientSurvey(currentPage2 + 1);
                            }
                        }
                    }
                }, 100L);
            }
        });
//        上拉加载
        mSeeListView.initBottomView();
        // Same paging for the see tab with currentPage3 and totalPage3.
        mSeeListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                mSeeListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPage3 >= totalPage3) {
                            mSeeListView.setFinishFooter();
                        } else {
                            mSeeListView.setResetFooter();
                            if (from.equals(TRACK_SOURCE)) {
                                getHouseSee(currentPage3 + 1);
                            } else if (from.equals(TRACK_CLIENT)) {
                                getClientSee(currentPage3 + 1);
                            }
                        }
                    }
                }, 100L);
            }
        });
//        上拉加载
        mDiscussListView.initBottomView();
        // Same paging for the discuss tab with currentPage4 and totalPage4.
        mDiscussListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                mDiscussListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPage4 >= totalPage4) {
                            mDiscussListView.setFinishFooter();
                        } else {
                            mDiscussListView.setResetFooter();
                            if (from.equals(TRACK_SOURCE)) {
                                getHouseDiscuss(currentPage4 + 1);
                            } else if (from.equals(TRACK_CLIENT)) {
                                getClientDiscuss(currentPage4 + 1);
                            }
                        }
                    }
                }, 100L);
            }
        });

//        下拉刷新
        swipeRefreshLayout1.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down reloads page 1 after a 200 ms delay. The page-1 response clears
                // trackList before adding, so the rows are replaced, not extended.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (from.equals(TRACK_SOURCE)) {
                            getHouseTrace(1);
                        } else if (from.equals(TRACK_CLIENT)) {
                            getClientTrace(1);
                        }
                    }
                }, 200L);
            }
        });

//        下拉刷新
        swipeRefreshLayout2.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Survey-slot refresh: getHouseSurvey ("SK") for properties, getClientSurvey
                // ("QT") for clients.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (from.equals(TRACK_SOURCE)) {
                            getHouseSurvey(1);
                        } else if (from.equals(TRACK_CLIENT)) {
                            getClientSurvey(1);
                        }
                    }
                }, 200L);
            }
        });

//        下拉刷新
        swipeRefreshLayout3.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh of the see tab with "DK" records for the current mode.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (from.equals(TRACK_SOURCE)) {
                            getHouseSee(1);
                        } else if (from.equals(TRACK_CLIENT)) {
                            getClientSee(1);
                        }
                    }
                }, 200L);
            }
        });

//        下拉刷新
        swipeRefreshLayout4.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh of the discuss tab with "CS" records for the current mode.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (from.equals(TRACK_SOURCE)) {
                            getHouseDiscuss(1);
                        } else if (from.equals(TRACK_CLIENT)) {
                            getClientDiscuss(1);
                        }
                    }
                }, 200L);
            }
        });
    }

    /**
     * Set on the first focus gain, so the automatic refresh of all lists happens once per activity
     * instance; when focus returns later, for example from a detail screen, nothing reloads.
     */
    private boolean mRefreshed = false;

    /**
     * 首次获得焦点时刷新所有列表
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !mRefreshed) {
            // Page-1 requests come from the OnRefreshListeners set in registerEvents, so loading
            // depends on those being registered first. All four layouts are refreshed in both
            // modes.
            swipeRefreshLayout1.refresh();
            swipeRefreshLayout2.refresh();
            swipeRefreshLayout3.refresh();
            swipeRefreshLayout4.refresh();
            mRefreshed = true;
        }
    }

    /**
     * Handles only the back icon, which behaves like the system back, and the message icon, which
     * opens MsgActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // 返回按钮
                onBackPressed();
                break;
            case R.id.message:
                goActivity(MsgActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Offline: only a toast, no request. Online: page 1 of the track and survey slots for
        // properties and of all four tabs for clients, matching the tabs each mode shows.
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用,请检查网络");
            return;
        } else {
            if (TrackActivity.TRACK_SOURCE.equals(from)) {
                getHouseTrace(1);
                getHouseSurvey(1);
            } else if (TrackActivity.TRACK_CLIENT.equals(from)) {
                getClientTrace(1);
                getClientSurvey(1);
                getClientSee(1);
                getClientDiscuss(1);
            }
        }
    }

    /**
     * 获取房源跟进
     */
    private void getHouseTrace(int page) {
        // 状态2为下拉刷新中，此时不再弹出进度框
        if (swipeRefreshLayout1.getState() != 2 && page == 1) {
            // Load-more pages and pull-refreshes show no dialog; only a page-1 load not started by
            // a pull does.
            showProgressDialog();
        }
        // Requests one page of track records for property ID. The first argument selects the
        // record kind; the survey, see and discuss fetches pass their own codes.
        mTrackRequest.getAllTracks("", TRACK_SOURCE, ID, page, GetTrackResult.class, new OkHttpCallback<GetTrackResult>() {

            @Override
            public void onResponse(HttpResponse<GetTrackResult> httpResponse) {
                // The dialog and spinner are stopped before any check, so they end even when
                // checkCode rejects the result.
                hideProgressDialog();
                swipeRefreshLayout1.refreshFinish();
                // Only the two track fetches run OkHttpUtil.checkCode; on rejection they return
                // without touching the list, footer or page counters.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    // Pagination is taken from the response meta, not from the requested page, so
                    // currentPage1 reflects what was actually returned.
                    currentPage1 = httpResponse.result.meta.pagination.currentPage;
                    totalPage1 = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("track_dev", "currentPage1: " + currentPage1 + "totalPage1: " + totalPage1);
                    // Page 1 replaces the rows and later pages append. Example: page 1 with 10
                    // rows, then page 2 with 10, leaves 20 rows; a pull-refresh then reports page
                    // 1 and brings it back to 10.
                    if (currentPage1 == 1) {
                        trackList.clear();
                    }
                    trackList.addAll(httpResponse.result.tracks);
                    // The adapter is built once around trackList; later responses change that list
                    // and only notify.
                    if (trackListAdapter1 == null) {
                        trackListAdapter1 = new TrackListAdapter(mContext, trackList);
                        mTrackListView.setAdapter(trackListAdapter1);
                    } else {
                        trackListAdapter1.notifyDataSetChanged();
                    }
                    // An empty result shows the image and makes it the pull target, so the user
                    // can still pull to reload; any rows switch the target back to the list.
                    if (trackList.size() == 0) {
                        empty1.setVisibility(View.VISIBLE);
                        swipeRefreshLayout1.setRefreshView(empty1);
                    } else {
                        empty1.setVisibility(View.GONE);
                        swipeRefreshLayout1.setRefreshView(mTrackListView);
                    }
                } else {
                    // On a non-200 status the footer is removed, while the rows and page counters
                    // from earlier responses stay.
                    mTrackListView.removefooterView();
                    AlertToast("获取跟进记录失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failure follows the non-200 path: stop the dialog and spinner, drop the footer,
                // keep existing rows.
                hideProgressDialog();
                swipeRefreshLayout1.refreshFinish();
                mTrackListView.removefooterView();
                // The exception message is shown only when it equals the offline text; any other
                // failure gets the generic message.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取跟进记录失败");
            }
        });
    }

    /**
     * 获取房源实勘
     */
    private void getHouseSurvey(int page) {
        if (swipeRefreshLayout2.getState() != 2 && page == 1) {
            showProgressDialog();
        }
        // Same flow as getHouseTrace for the survey slot ("SK"), using layout 2, surveyList,
        // currentPage2/totalPage2 and adapter 2, but without the checkCode step.
        mTrackRequest.getAllTracks("SK", TRACK_SOURCE, ID, page, GetTrackResult.class, new OkHttpCallback<GetTrackResult>() {

            @Override
            public void onResponse(HttpResponse<GetTrackResult> httpResponse) {
                // Here the spinner finishes before the dialog is hidden; both happen before the
                // status check.
                swipeRefreshLayout2.refreshFinish();
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    currentPage2 = httpResponse.result.meta.pagination.currentPage;
                    totalPage2 = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("track_dev", "currentPage2: " + currentPage2 + "totalPage2: " + totalPage2);
                    if (currentPage2 == 1) {
                        surveyList.clear();
                    }
                    surveyList.addAll(httpResponse.result.tracks);
                    if (trackListAdapter2 == null) {
                        trackListAdapter2 = new TrackListAdapter(mContext, surveyList);
                        mSurveyListView.setAdapter(trackListAdapter2);
                    } else {
                        trackListAdapter2.notifyDataSetChanged();
                    }
                    // An empty survey result makes empty2 the pull target so this page can still
                    // be refreshed.
                    if (surveyList.size() == 0) {
                        empty2.setVisibility(View.VISIBLE);
                        swipeRefreshLayout2.setRefreshView(empty2);
                    } else {
                        empty2.setVisibility(View.GONE);
                        swipeRefreshLayout2.setRefreshView(mSurveyListView);
                    }
                } else {
                    mSurveyListView.removefooterView();
                    AlertToast("获取实勘记录失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                swipeRefreshLayout2.refreshFinish();
                mSurveyListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取实勘记录失败");
            }
        });
    }

    /**
     * 获取房源带看
     */
    private void getHouseSee(int page) {
        if (swipeRefreshLayout3.getState() != 2 && page == 1) {
            showProgressDialog();
        }
        // Property see records ("DK") feed seeList and page counters 3; there is no checkCode
        // step.
        mTrackRequest.getAllTracks("DK", TRACK_SOURCE, ID, page, GetTrackResult.class, new OkHttpCallback<GetTrackResult>() {

            @Override
            public void onResponse(HttpResponse<GetTrackResult> httpResponse) {
                hideProgressDialog();
                swipeRefreshLayout3.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    currentPage3 = httpResponse.result.meta.pagination.currentPage;
                    totalPage3 = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("track_dev", "currentPage3: " + currentPage3 + "totalPage3: " + totalPage3);
                    if (currentPage3 == 1) {
                        seeList.clear();
                    }
                    seeList.addAll(httpResponse.result.tracks);
                    if (trackListAdapter3 == null) {
                        trackListAdapter3 = new TrackListAdapter(mContext, seeList);
                        mSeeListView.setAdapter(trackListAdapter3);
                    } else {
                        trackListAdapter3.notifyDataSetChanged();
                    }
                    if (seeList.size() == 0) {
                        empty3.setVisibility(View.VISIBLE);
                        swipeRefreshLayout3.setRefreshView(empty3);
                    } else {
                        empty3.setVisibility(View.GONE);
                        swipeRefreshLayout3.setRefreshView(mSeeListView);
                    }
                } else {
                    mSeeListView.removefooterView();
                    AlertToast("获取带看记录失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                swipeRefreshLayout3.refreshFinish();
                mSeeListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取带看记录失败");
            }
        });
    }

    /**
     * 获取房源磋商
     */
    private void getHouseDiscuss(int page) {
        if (swipeRefreshLayout4.getState() != 2 && page == 1) {
            showProgressDialog();
        }
        // Property discuss records ("CS") feed discussList and page counters 4; there is no
        // checkCode step.
        mTrackRequest.getAllTracks("CS", TRACK_SOURCE, ID, page, GetTrackResult.class, new OkHttpCallback<GetTrackResult>() {

            @Override
            public void onResponse(HttpResponse<GetTrackResult> httpResponse) {
                hideProgressDialog();
                swipeRefreshLayout4.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    currentPage4 = httpResponse.result.meta.pagination.currentPage;
                    totalPage4 = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("track_dev", "currentPage4: " + currentPage4 + "totalPage4: " + totalPage4);
                    if (currentPage4 == 1) {
                        discussList.clear();
                    }
                    discussList.addAll(httpResponse.result.tracks);
                    if (trackListAdapter4 == null) {
                        trackListAdapter4 = new TrackListAdapter(mContext, discussList);
                        mDiscussListView.setAdapter(trackListAdapter4);
                    } else {
                        trackListAdapter4.notifyDataSetChanged();
                    }
                    if (discussList.size() == 0) {
                        empty4.setVisibility(View.VISIBLE);
                        swipeRefreshLayout4.setRefreshView(empty4);
                    } else {
                        empty4.setVisibility(View.GONE);
                        swipeRefreshLayout4.setRefreshView(mDiscussListView);
                    }
                } else {
                    mDiscussListView.removefooterView();
                    AlertToast("获取磋商记录失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                swipeRefreshLayout4.refreshFinish();
                mDiscussListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取磋商记录失败");
            }
        });
    }

    /**
     * 获取客户跟进
     */
    private void getClientTrace(int page) {
        if (swipeRefreshLayout1.getState() != 2 && page == 1) {
            showProgressDialog();
        }
        // Client counterpart of getHouseTrace: same steps including checkCode, with TRACK_CLIENT
        // sent instead of TRACK_SOURCE. Both write trackList and currentPage1/totalPage1.
        mTrackRequest.getAllTracks("", TRACK_CLIENT, ID, page, GetTrackResult.class, new OkHttpCallback<GetTrackResult>() {

            @Override
            public void onResponse(HttpResponse<GetTrackResult> httpResponse) {
                hideProgressDialog();
                swipeRefreshLayout1.refreshFinish();
                // As in getHouseTrace, a rejected result leaves the list and page counters
                // untouched.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    currentPage1 = httpResponse.result.meta.pagination.currentPage;
                    totalPage1 = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("track_dev", "currentPage1: " + currentPage1 + "totalPage1: " + totalPage1);
                    if (currentPage1 == 1) {
                        trackList.clear();
                    }
                    trackList.addAll(httpResponse.result.tracks);
                    if (trackListAdapter1 == null) {
                        trackListAdapter1 = new TrackListAdapter(mContext, trackList);
                        mTrackListView.setAdapter(trackListAdapter1);
                    } else {
                        trackListAdapter1.notifyDataSetChanged();
                    }
                    if (trackList.size() == 0) {
                        empty1.setVisibility(View.VISIBLE);
                        swipeRefreshLayout1.setRefreshView(empty1);
                    } else {
                        empty1.setVisibility(View.GONE);
                        swipeRefreshLayout1.setRefreshView(mTrackListView);
                    }
                } else {
                    mTrackListView.removefooterView();
                    AlertToast("获取跟进记录失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                swipeRefreshLayout1.refreshFinish();
                mTrackListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取跟进记录失败");
            }
        });
    }

    /**
     * 获取客户其他记录
     */
    private void getClientSurvey(int page) {
        if (swipeRefreshLayout2.getState() != 2 && page == 1) {
            showProgressDialog();
        }
        // Fills the survey slot for clients with "QT" records, so surveyList, its footer and its
        // messages refer to these rows.
        mTrackRequest.getAllTracks("QT", TRACK_CLIENT, ID, page, GetTrackResult.class, new OkHttpCallback<GetTrackResult>() {

            @Override
            public void onResponse(HttpResponse<GetTrackResult> httpResponse) {
                hideProgressDialog();
                swipeRefreshLayout2.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    currentPage2 = httpResponse.result.meta.pagination.currentPage;
                    totalPage2 = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("track_dev", "currentPage2: " + currentPage2 + "totalPage2: " + totalPage2);
                    // Clearing depends on the reported page, so a pull-refresh answered with page
                    // 1 drops all earlier "QT" rows first.
                    if (currentPage2 == 1) {
                        surveyList.clear();
                    }
                    surveyList.addAll(httpResponse.result.tracks);
                    if (trackListAdapter2 == null) {
                        trackListAdapter2 = new TrackListAdapter(mContext, surveyList);
                        mSurveyListView.setAdapter(trackListAdapter2);
                    } else {
                        trackListAdapter2.notifyDataSetChanged();
                    }
                    if (surveyList.size() == 0) {
                        empty2.setVisibility(View.VISIBLE);
                        swipeRefreshLayout2.setRefreshView(empty2);
                    } else {
                        empty2.setVisibility(View.GONE);
                        swipeRefreshLayout2.setRefreshView(mSurveyListView);
                    }
                } else {
                    mSurveyListView.removefooterView();
                    AlertToast("获取其他记录失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                swipeRefreshLayout2.refreshFinish();
                mSurveyListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取其他记录失败");
            }
        });
    }

    /**
     * 获取客户带看
     */
    private void getClientSee(int page) {
        if (swipeRefreshLayout3.getState() != 2 && page == 1) {
            showProgressDialog();
        }
        // Client see records ("DK") go into seeList; every row of this tab opens
        // LookHouseDetailActivity.
        mTrackRequest.getAllTracks("DK", TRACK_CLIENT, ID, page, GetTrackResult.class, new OkHttpCallback<GetTrackResult>() {

            @Override
            public void onResponse(HttpResponse<GetTrackResult> httpResponse) {
                hideProgressDialog();
                swipeRefreshLayout3.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    currentPage3 = httpResponse.result.meta.pagination.currentPage;
                    totalPage3 = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("track_dev", "currentPage3: " + currentPage3 + "totalPage3: " + totalPage3);
                    // Page 1 resets seeList; later pages are appended after the rows already
                    // shown.
                    if (currentPage3 == 1) {
                        seeList.clear();
                    }
                    seeList.addAll(httpResponse.result.tracks);
                    if (trackListAdapter3 == null) {
                        trackListAdapter3 = new TrackListAdapter(mContext, seeList);
                        mSeeListView.setAdapter(trackListAdapter3);
                    } else {
                        trackListAdapter3.notifyDataSetChanged();
                    }
                    if (seeList.size() == 0) {
                        empty3.setVisibility(View.VISIBLE);
                        swipeRefreshLayout3.setRefreshView(empty3);
                    } else {
                        empty3.setVisibility(View.GONE);
                        swipeRefreshLayout3.setRefreshView(mSeeListView);
                    }
                } else {
                    mSeeListView.removefooterView();
                    AlertToast("获取带看记录失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                swipeRefreshLayout3.refreshFinish();
                mSeeListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取带看记录失败");
            }
        });
    }

    /**
     * 获取客户磋商
     */
    private void getClientDiscuss(int page) {
        if (swipeRefreshLayout4.getState() != 2 && page == 1) {
            showProgressDialog();
        }
        // Client discuss records ("CS") go into discussList and page counters 4.
        mTrackRequest.getAllTracks("CS", TRACK_CLIENT, ID, page, GetTrackResult.class, new OkHttpCallback<GetTrackResult>() {

            @Override
            public void onResponse(HttpResponse<GetTrackResult> httpResponse) {
                hideProgressDialog();
                swipeRefreshLayout4.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    currentPage4 = httpResponse.result.meta.pagination.currentPage;
                    totalPage4 = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("track_dev", "currentPage4: " + currentPage4 + "totalPage4: " + totalPage4);
                    if (currentPage4 == 1) {
                        discussList.clear();
                    }
                    discussList.addAll(httpResponse.result.tracks);
                    if (trackListAdapter4 == null) {
                        trackListAdapter4 = new TrackListAdapter(mContext, discussList);
                        mDiscussListView.setAdapter(trackListAdapter4);
                    } else {
                        trackListAdapter4.notifyDataSetChanged();
                    }
                    // As in the other fetches, an empty result makes empty4 the pull target so an
                    // empty tab can still be refreshed.
                    if (discussList.size() == 0) {
                        empty4.setVisibility(View.VISIBLE);
                        swipeRefreshLayout4.setRefreshView(empty4);
                    } else {
                        empty4.setVisibility(View.GONE);
                        swipeRefreshLayout4.setRefreshView(mDiscussListView);
                    }
                } else {
                    mDiscussListView.removefooterView();
                    AlertToast("获取磋商记录失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                swipeRefreshLayout4.refreshFinish();
                mDiscussListView.removefooterView();
                // Failure keeps the loaded rows; the next pull-up is still driven by the page
                // counters from the last success.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取磋商记录失败");
            }
        });
    }
}
