/*
 * Shows follow-up records ("trails") on a map and in a draggable bottom list, filtered by
 * department, agent, follow-up type and date, with optional store markers. init wires the map,
 * location, search defaults, marker icons and the filter menu. On the first window focus the
 * layout is measured and a pull-to-refresh is posted. The first refresh fetches the org
 * permission, which sets the default org or agent scope in mSearchParam and then starts two
 * loaders: getTrails chains through every page to place markers and count records, while
 * getTrailsToshow loads list pages as the user scrolls. Marker taps enlarge the chosen marker,
 * draw dotted lines to related communities and open a detail popup. dispatchTouchEvent drags the
 * bottom panel and snaps it to fixed heights, and every marker bitmap goes into mBDList so
 * onDestroy can recycle it.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.OptionMultiListAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.StoreInfo;
import com.taltatix.xifang.entity.StoresResult;
import com.taltatix.xifang.entity.TrackType;
import com.taltatix.xifang.entity.Trail;
import com.taltatix.xifang.entity.TrailListResult;
import com.taltatix.xifang.entity.TrailSearchParam2;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OrgRequest;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.BtnDoubleClickUtil;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.DropDownMenu;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.ScrollDisableListView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的跟进 -- 查询等条件跟进内容
 */

public class MyTrailActivity2 extends BaseActivity implements BaiduMap.OnMarkerClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * 部门
     */
    private static final int RESULT_FOR_ORG = 1;

    /**
     * 经纪人
     */
    private static final int RESULT_FOR_AGENT = 2;

    @ViewInject(R.id.mapView)
    private MapView mMapView;

    @ViewInject(R.id.empty)
    private ImageView empty;

    @ViewInject(R.id.hide_marker)
    private ImageView hideMarker;

    @ViewInject(R.id.listview)
    private ScrollDisableListView listView;

    @ViewInject(R.id.progressText)
    private TextView progressText;

    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;

    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.timeGroup)
    private RadioGroup timeGroup;
    @ViewInject(R.id.time)
    private TextView time;

    /**
     * Adapter for the client follow-up type grid. It is created lazily by whichever runs first,
     * the radio-group listener in initFilterMenu or showOptions, and is reused after that.
     */
    private OptionMultiListAdapter mTraceClintTypeAdapter;

    private OptionMultiListAdapter mTraceHouseTypeAdapter;

    private LinearLayout deparmentView;
    private TextView orgText;
    private TextView agentText;
    private TextView spaceText;

    private NoScrollGridView clientGridView;

    private NoScrollGridView houseGridView;

    /**
     * Page position of the marker loader (getTrails/getTrailList). It is separate from
     * showCurrentPage, so the map chain and the list paging advance independently even though both
     * send the same mSearchParam.
     */
    private int currentPage;

    private int totalPage;

    /**
     * Generation counter for the marker page chain. Each page-1 request in getTrails increments
     * it, and each response compares it with the value it captured, so a chain from an earlier
     * refresh stops at its next response instead of mixing its pages into the new one.
     */
    private int mTrailLoadId;

    /**
     * Pagination of the visible list. These values come from getTrailsToshow responses, and the
     * scroll-bottom callback compares them to decide between requesting showCurrentPage + 1 and
     * showing the finished footer.
     */
    private int showCurrentPage;
    private int showTotalPage;

    /**
     * Pagination of the store marker chain. showStoreMarkers reads them from each response and
     * requests the next page while current < total.
     */
    private int storeCurrentPage;

    private int storeTotalPage;

    /**
     * Org ids handed to the agent picker. It starts as the permission's view_org ids, is narrowed
     * to the single department picked in onActivityResult, and goes back to defaultOrgId in
     * resetSearch.
     */
    private List<String> orgIdForAgent = new ArrayList<>();

    /**
     * Org ids granted by the permission response. They are the default org scope for searches
     * whenever the user is not limited to their own records.
     */
    private List<String> defaultOrgId = new ArrayList<>();

    private BaiduMap mBaudumap;

    private LatLng mDefaultTarget = new LatLng(34.752782, 113.665848);

    private LocationClient mLoaClient;
    /**
     * Last location delivered to MyLocationListener. showStoreInfo computes the distance to a
     * store only when this is non-null, so store popups show no distance before the first fix.
     */
    private BDLocation mLocation;

    /**
     * Trail permission from GetOrgPermission, null until that call succeeds. getTrails and
     * getTrailsToshow read its flags without a null check, so onRefresh only calls them once
     * isFirstGo has been cleared, and that happens only after this field is set.
     */
    private OrgPermission.TrailPermission keyPermission;


    /**
     * The single filter object sent by both trail loaders. The filter menu, the period radios, the
     * date picker, the picker results and resetSearch all change it in place, and a refresh sends
     * whatever state it holds at that moment.
     */
    private TrailSearchParam2 mSearchParam = new TrailSearchParam2();

    private MyLocationListener mLocationListener;

    private boolean mLocated = false;

    private OrgRequest mOrgRequest;

    private int mRole;

    /**
     * showList backs the list adapter and grows one page per scroll, while list collects every
     * page of the marker chain and only feeds the "loaded N of total" progress text.
     */
    private List<Trail> showList = new ArrayList<>();
    private List<Trail> list = new ArrayList<>();
    private List<StoresResult.Data> storesList = new ArrayList<>();

    /**
     * Every BitmapDescriptor handed to the map (marker icons, info-window labels, the location
     * icon). recycle() releases them all in onDestroy. The shared icons from initBds are added
     * once per marker that uses them.
     */
    private List<BitmapDescriptor> mBDList = new ArrayList<>();

    /**
     * Text shown in userOrgTxt. On confirm it is rebuilt from backArea and backPerson, or reset to
     * the default label when no department was picked.
     */
    private String userOrg = "我的轨迹";

    /**
     * Stored org name without its last path segment, keeping a trailing slash; for example "A/B/C"
     * becomes "A/B/".
     */
    private String userOrgName = "";

    /**
     * Tab titles of the drop-down filter. Index 0 is the department panel and index 1 the type
     * panel, matching the tab listeners registered in setMenuCliclLister.
     */
    private String[] mFilterHeader = new String[]{"部门", "类型"};

    private TrailListAdapter trailListAdapter;

    private List<BaseObject> mTraceClientTypes = new ArrayList<>();
    private List<BaseObject> mTraceHouseTypes = new ArrayList<>();

    /**
     * Small round marker icon for each follow-up type code. getBd falls back to the "QT" entry for
     * codes that have no icon here.
     */
    private HashMap<String, BitmapDescriptor> bds;


    /**
     * Department and agent names returned by the pickers. They only reach the title and the org
     * label when the filter is confirmed, and resetSearch clears them.
     */
    private String backArea = "";
    private String backPerson = "";

    /**
     * Id of the period radio last acted on. A check event with the same id is ignored. It is set
     * to -1 whenever the group is cleared, so a later pick of any period fires again.
     */
    private int checkedRadioId = 0;

    /**
     * True until the first automatic refresh posted from onWindowFocusChanged has run, so
     * regaining focus later does not refresh again.
     */
    private boolean mRefreshed = true;

    /**
     * Makes the layout measurement in onWindowFocusChanged run only once, on the first focus
     * change, after the views have real sizes.
     */
    private boolean isFirst = true;

    /**
     * True until a permission response has been applied. onRefresh calls GetOrgPermission while it
     * is true and the trail loaders directly once it is false, so a failed permission call is
     * retried on the next pull.
     */
    private boolean isFirstGo = true;

    private CommonOptions mCommonOptions;
    private TrackRequest mTrackRequest;
    /**
     * Set when the last page of stores (isNeedBound) or of trails (isBound) arrives. The next
     * marker batch then animates the map to fit all collected points and clears the flag.
     */
    private boolean isNeedBound = false;
    private boolean isBound = false;

    private Trail mTrail;
    private View popView;
    /**
     * Both popups are inflated on first use and reused; their child views are looked up only then.
     */
    private PopupWindow mDetailWindow, mStoreInfoWindow;

    private UserInfo userInfo;

    //标主题
    private TextView titile, name;
    //标签
    private TextView type;
    //地址
    private TextView address, instance;
    //跟进时间
    private TextView time1;
    //跟进人
    private TextView person, adress, sellNum, rentNum, clientRentNum, clientSellNum;
    //查看房源
    private LinearLayout trackContentLl;
    //跟进内容
    private TextView trackContent, trackType;
    private ImageView imIcon, locationIcon;

    @ViewInject(R.id.top_view)
    private View topView;
    @ViewInject(R.id.top_ll)
    private LinearLayout ropLl;
    @ViewInject(R.id.bottom_ll)
    private LinearLayout botttomLl;
    @ViewInject(R.id.content_ll)
    private View contentLl;

    @ViewInject(R.id.parent_ll)
    private View parentLl;

    /**
     * Bounds builders for store points (boundBuild) and trail points (boundBuild1). They are
     * created once in init, so each fit-to-bounds covers every point included since then.
     */
    private LatLngBounds.Builder boundBuild, boundBuild1;

    /**
     * Height of the root layout, measured on first focus. The spacer topView is always sized to
     * parentHeight minus the panel height so the two fill the parent.
     */
    private int parentHeight;

    /**
     * Layout params of the bottom content panel. The touch handling writes its height directly,
     * and the new height takes effect when topView's params are set again.
     */
    private ViewGroup.LayoutParams params;

    /**
     * Snap heights derived in initPositon. With mScreenHeight 1450 px they are quarter 362, half
     * 725 and three-quarters 1086 (integer division), and dispatchTouchEvent snaps the released
     * panel to one of them or to the collapsed bar height.
     */
    private int mHalfScreenHeight;

    private int mQuaterScreenHeight;


    private int mTopPartScreenHeight;

    private int mScreenHeight;

    /**
     * Layout params of the spacer above the panel. They are taken on each ACTION_DOWN in
     * dispatchTouchEvent, which runs before the map's touch listener reads them.
     */
    ViewGroup.LayoutParams topLp;

    private TextView detailTopOrg, storeTopOrg;
    @ViewInject(R.id.layout_title)
    private View mTitleView;

    @ViewInject(R.id.layout_trail_list)
    private ViewGroup trailListLayout;

    @ViewInject(R.id.user_org)
    private TextView userOrgTxt;


    //主题
    private ScrollView typeMenu;

    /**
     * Marker icons for store locations and for the community points linked from a selected trail.
     */
    private BitmapDescriptor storeBd, houseBd;

    /**
     * Trail marker currently shown with the large icon. It is switched back to the small icon when
     * another trail marker is chosen or a store popup opens, and then replaced or set to null.
     */
    private Marker mLastMarker;

    /**
     * Panel height at ACTION_DOWN; each ACTION_MOVE adds the finger offset to it.
     */
    private int initHeight = 0;

    @ViewInject(R.id.line)
    private View line;

    @ViewInject(R.id.not_click_view)
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trail);
    }


    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Turns the my-location layer back on after onStop disabled it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mBaudumap.setMyLocationEnabled(true);
        mMapView.onResume();
    }

    /**
     * Disables the my-location layer and stops the location client; onResume re-enables only the
     * layer.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mBaudumap.setMyLocationEnabled(false);
        mLoaClient.stop();
    }

    /**
     * Descriptors are recycled first, while the map view still exists, and only then is the map
     * view destroyed.
     */
    @Override
    protected void onDestroy() {
        recycle();
        super.onDestroy();
        mMapView.onDestroy();
    }


    /**
     * Recycles every collected descriptor and empties the list so a second call does nothing.
     */
    private void recycle() {
        if (mBDList == null) return;
        for (BitmapDescriptor bd : mBDList) {
            bd.recycle();
        }
        mBDList.clear();
    }

    /**
     * Closes with no exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The first focus change comes after layout, so parent heights are real here. initPositon must
     * run before initHeight because initHeight reads mHalfScreenHeight. The refresh is posted 50
     * ms later and clears mRefreshed inside the runnable, so it fires once after the first gain of
     * focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.d("wangbo", "focuss===" + hasFocus);
        if (isFirst) {
            initPositon();
            initHeight();
            isFirst = false;
        }
        if (hasFocus && mRefreshed) {

            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.refresh();
                    mRefreshed = false;
                }
            }, 50);
        }

    }

    /**
     * Opens the panel at half height and gives the spacer the rest. For example, a 1600 px parent
     * with a 1450 px usable height gives a 725 px panel and an 875 px spacer.
     */
    private void initHeight() {
        params = contentLl.getLayoutParams();
        params.height = mHalfScreenHeight;
        topView.getLayoutParams().height = parentHeight - params.height;
        topView.setLayoutParams(topView.getLayoutParams());
    }

    /**
     * Order matters: mBaudumap must exist before initLocation enables its location layer and
     * before registerEvents adds listeners. initFilterMenu injects the content views and loads the
     * type options. The map view is only made visible one second later.
     */
    @Override
    public void init() {
        setTitleText("轨迹");
        String tempStr = PreferenceUtils.readStrConfig("org_name", mContext, "");
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        // Splitting on "/" and skipping the last segment keeps the leading path with trailing
        // slashes; a name with no slash leaves userOrgName empty.
        String[] strs = tempStr.split("\\/");
        for (int i = 0; i < strs.length - 1; i++) {
            userOrgName += strs[i];
            userOrgName += "/";
        }
        userOrgTxt.setText(userOrg);
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
        mBaudumap = mMapView.getMap();
        mBaudumap.setMapStatus(msu);
        boundBuild = new LatLngBounds.Builder();
        boundBuild1 = new LatLngBounds.Builder();

        initLocation();
        initSearchParam();
        initBds();
        initFilterMenu();
        mTrackRequest = new TrackRequest(mContext);
        mOrgRequest = new OrgRequest(mContext);

        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMapView.setVisibility(View.VISIBLE);
            }
        }, 1000);

    }

    /**
     * Fetches the trail permission that decides what the user may see and filter. On a 200
     * response with a complete permission it clears isFirstGo, shows or hides the org and agent
     * fields, sets the default scope in mSearchParam and starts both loaders at page 1. Any other
     * response leaves isFirstGo true, which finishes the refresh with an error toast so the next
     * pull retries.
     */
    private void GetOrgPermission() {
        new SettingNetRequest(mContext).getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null && httpResponse.result.orgPermission != null && httpResponse.result.orgPermission.trail_permission != null) {
                        isFirstGo = false;
                        keyPermission = httpResponse.result.orgPermission.trail_permission;
                        orgText.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
                        spaceText.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
                        agentText.setVisibility(keyPermission.list.view_agent ? View.VISIBLE : View.GONE);
                        if (keyPermission.list.view_agent || keyPermission.list.view_department) {
                            deparmentView.setVisibility(View.VISIBLE);
                        } else {
                            deparmentView.setVisibility(View.GONE);
                        }
                        orgText.setClickable(keyPermission.list.select_department);
                        agentText.setClickable(keyPermission.list.select_agent);
                        if (keyPermission.list.view_org != null) {
                            orgText.setText(keyPermission.list.view_org.org_name);
                            // The agent field shows the user's own name only when view_org marks
                            // the user as an agent, otherwise it is cleared.
                            agentText.setText(keyPermission.list.view_org.if_agent ? userInfo.getName() : null);
                            orgIdForAgent = keyPermission.list.view_org.org_ids;
                            defaultOrgId = keyPermission.list.view_org.org_ids;
                        }
                        // Users with agent_position are limited to their own records through
                        // agent_id. All others search by the permitted department ids.
                        if (keyPermission.list.agent_position) {
                            mSearchParam.agent_id = userInfo.getId() + "";
                        } else {
                            mSearchParam.org_id = defaultOrgId;
                        }
                        getTrails(1);
                        getTrailsToshow(1);
                    }
                }
                // Reached with isFirstGo still true when the status was not 200 or the permission
                // body was incomplete.
                if (isFirstGo) {
                    swipeRefreshLayout.refreshFinish();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                AlertToast(getString(R.string.network_error));
            }
        });

    }

    /**
     * Derives the snap heights from the measured parent, minus 50 dp. Example: parent 1600 px at
     * density 3 gives 1600 - 150 = 1450, half 725, quarter 362, and 1450 / 4 * 3 = 362 * 3 = 1086,
     * because the division truncates before the multiplication.
     */
    @SuppressWarnings("all")
    private void initPositon() {
        parentHeight = parentLl.getHeight();
        mScreenHeight = parentHeight - DisplayUtil.dip2px(mContext, 50);
        mHalfScreenHeight = mScreenHeight / 2;
        mQuaterScreenHeight = mHalfScreenHeight / 2;
        mTopPartScreenHeight = mScreenHeight / 4 * 3;
    }

    /**
     * Configures the location client for bd09ll coordinates with address and GPS, registers
     * MyLocationListener and starts the client if it is not already running; results arrive
     * asynchronously in onReceiveLocation.
     */
    private void initLocation() {
        mLoaClient = new LocationClient(this);
        mLocationListener = new MyLocationListener();
        mLoaClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setScanSpan(0);
        mLoaClient.setLocOption(option);
        mBaudumap.setMyLocationEnabled(true);
        if (!mLoaClient.isStarted()) {
            mLoaClient.start();
        }
    }

    /**
     * trails_search_layout is inflated twice. The first copy (moreView) is the department panel:
     * its org, agent, reset and confirm views are wired. The second copy (view) is the type panel:
     * it supplies the two type grids, the department block and the radio group. Both copies are
     * handed to the drop-down menu above the injected content layout.
     */
    private void initFilterMenu() {
        List<View> menuViews = new ArrayList<>();
        View contentView = getLayoutInflater().inflate(R.layout.content_target_house, null);
        x.view().inject(this, contentView);
        // The list is the pull target by default; the loaders swap in the empty image when there
        // are no results or no permission.
        swipeRefreshLayout.setRefreshView(listView);

        //筛选
        View moreView = getLayoutInflater().inflate(R.layout.trails_search_layout, null);
        menuViews.add(moreView);
        TextView  resetView = (TextView) moreView.findViewById(R.id.txt_reset);
        resetView.setOnClickListener(this);


        // typeMenu belongs to moreView. The tv lookup below returns the same ScrollView, so it
        // ends up visible until a tab click toggles it.
        typeMenu = (ScrollView) moreView.findViewById(R.id.type_drop_menu);
        typeMenu.setVisibility(View.GONE);
        orgText = (TextView) moreView.findViewById(R.id.org);
        orgText.setOnClickListener(this);
        agentText = (TextView) moreView.findViewById(R.id.agent);
        agentText.setOnClickListener(this);
        spaceText = (TextView) moreView.findViewById(R.id.space);

        TextView searchView = (TextView) moreView.findViewById(R.id.txt_confirm);
        searchView.setOnClickListener(this);

        View view = getLayoutInflater().inflate(R.layout.trails_search_layout, null);
        houseGridView = (NoScrollGridView) view.findViewById(R.id.trace_house_type);
        clientGridView = (NoScrollGridView) view.findViewById(R.id.trace_client_type);
        deparmentView = (LinearLayout) view.findViewById(R.id.layout_department);
        ScrollView tv = (ScrollView) moreView.findViewById(R.id.type_drop_menu);
        tv.setVisibility(View.VISIBLE);
        TextView search = (TextView) view.findViewById(R.id.txt_confirm);
        TextView reset = (TextView) view.findViewById(R.id.txt_reset);
        search.setOnClickListener(this);
        reset.setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        // The two radios switch between the house type grid and the client type grid. The adapter
        // for the grid that appears is created the first time; after that its data is reset from
        // the type list without clearing selections.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_done:
                        clientGridView.setVisibility(View.GONE);
                        houseGridView.setVisibility(View.VISIBLE);
                        if (mTraceHouseTypeAdapter == null) {
                            mTraceHouseTypeAdapter = new OptionMultiListAdapter(null, mContext, mTraceHouseTypes);
                            houseGridView.setAdapter(mTraceHouseTypeAdapter);
                        } else {
                            mTraceHouseTypeAdapter.resetDateSouce(mTraceHouseTypes, false);
                        }
                        break;
                    case R.id.rb_my:
                        houseGridView.setVisibility(View.GONE);
                        clientGridView.setVisibility(View.VISIBLE);
                        if (mTraceClintTypeAdapter == null) {
                            mTraceClintTypeAdapter = new OptionMultiListAdapter(null
                                    , mContext, mTraceClientTypes);
                            clientGridView.setAdapter(mTraceClintTypeAdapter);
                        } else {
                            mTraceClintTypeAdapter.resetDateSouce(mTraceClientTypes, false);
                        }
                        break;
                }

            }
        });

        houseGridView.setOnItemClickListener(this);
        clientGridView.setOnItemClickListener(this);
        // Checking rb_done here fires the listener at once, so the house grid shows and gets an
        // adapter even if the option lists are still empty; showOptions refreshes both adapters
        // once the options arrive.
        radioGroup.check(R.id.rb_done);
        menuViews.add(view);
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), menuViews, contentView);
        mFilterMenu.setTabClickable(true);
        getOptions();
    }

    /**
     * Search defaults: no sponsor types, no period flag, and start_at set to today's date in
     * yyyy-MM-dd, also shown in the time field.
     */
    private void initSearchParam() {
        mSearchParam.sponsor_types = new ArrayList<>();
        mSearchParam.current_quarter = false;
        mSearchParam.current_month = false;
        mSearchParam.current_week = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        mSearchParam.start_at = format.format(new Date());
        time.setText(mSearchParam.start_at);
    }

    /**
     * A single ImageView is reused: each fromView call makes a bitmap of whatever image is set at
     * that moment, so every key gets its own icon. PTDH shares the DH picture, and the Chinese
     * keys are the literal type codes that appear in sponsor.type.
     */
    private void initBds() {
        ImageView view = new ImageView(mContext);
        bds = new HashMap<>();
        //拜访
        view.setImageResource(R.drawable.circle_baifang);
        bds.put("BF", BitmapDescriptorFactory.fromView(view));
        //电话
        view.setImageResource(R.drawable.circle_dianhua);
        bds.put("DH", BitmapDescriptorFactory.fromView(view));
        //电话
        view.setImageResource(R.drawable.circle_dianhua);
        bds.put("PTDH", BitmapDescriptorFactory.fromView(view));
        //实勘
        view.setImageResource(R.drawable.circle_shikan);
        bds.put("SK", BitmapDescriptorFactory.fromView(view));
        //带看
        view.setImageResource(R.drawable.circle_daikan);
        bds.put("DK", BitmapDescriptorFactory.fromView(view));

        //查看电话
        view.setImageResource(R.drawable.circle_chakandianhua);
        bds.put("CKDH", BitmapDescriptorFactory.fromView(view));
        //接待
        view.setImageResource(R.drawable.circle_jiedai);
        bds.put("JD", BitmapDescriptorFactory.fromView(view));
        //磋商
        view.setImageResource(R.drawable.circle_cuoshang);
        bds.put("CS", BitmapDescriptorFactory.fromView(view));
        //委托
        view.setImageResource(R.drawable.circle_weituo);
        bds.put("WT", BitmapDescriptorFactory.fromView(view));
        //陪看
        view.setImageResource(R.drawable.circle_peikan);
        bds.put("PK", BitmapDescriptorFactory.fromView(view));
        //其他
        view.setImageResource(R.drawable.circle_qita);
        bds.put("QT", BitmapDescriptorFactory.fromView(view));
        view.setImageResource(R.drawable.circle_chakanfangyuan);
        bds.put("CKFY", BitmapDescriptorFactory.fromView(view));
        //新增房源
        view.setImageResource(R.drawable.circle_add_house);
        bds.put("新增房源", BitmapDescriptorFactory.fromView(view));
        //新增客源
        view.setImageResource(R.drawable.circle_add_client);
        bds.put("新增客源", BitmapDescriptorFactory.fromView(view));
        view.setImageResource(R.drawable.circle_cuoshang);
        bds.put("CS", BitmapDescriptorFactory.fromView(view));


        //店铺
        ImageView storeImage = new ImageView(mContext);
        storeImage.setImageResource(R.mipmap.icon_store_location);
        storeBd = BitmapDescriptorFactory.fromView(storeImage);
        ImageView houseImage = new ImageView(mContext);
        houseImage.setImageResource(R.mipmap.icon_house_location);
        houseBd = BitmapDescriptorFactory.fromView(houseImage);
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        hideMarker.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        mBaudumap.setOnMarkerClickListener(this);
        time.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // When the list reaches the bottom, it either shows the finished footer or requests the
        // next list page. Posting defers this until the current scroll event has been handled.
        listView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (showCurrentPage >= showTotalPage) {
                            listView.setFinishFooter();
                        } else {
                            listView.setResetFooter();
                            getTrailsToshow(showCurrentPage + 1);
                        }
                    }
                });
            }
        });

        // Any touch on the map collapses a taller panel to the height of its top and bottom bars
        // and keeps the spacer in step. The list area hides when that height is not above the tab
        // bar plus the top bar.
        mBaudumap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (params.height > (ropLl.getHeight() + botttomLl.getHeight())) {
                    params.height = ropLl.getHeight() + botttomLl.getHeight();
                    if (params.height <= mFilterMenu.tabMenuView.getHeight() + ropLl.getHeight()) {
                        trailListLayout.setVisibility(View.GONE);
                    } else {
                        trailListLayout.setVisibility(View.VISIBLE);
                    }
                    topLp.height = parentHeight - params.height;
                    topView.setLayoutParams(topLp);

                }
            }
        });

        // Each period pick clears the three flags and the start date, sets one flag, clears the
        // date text and refreshes. A check event for the id already in checkedRadioId returns
        // right after the flags are cleared. The -1 that clearCheck delivers matches no case.
        timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mSearchParam.current_quarter = false;
                mSearchParam.current_month = false;
                mSearchParam.current_week = false;
                if (checkedId == checkedRadioId) return;
                switch (checkedId) {
                    case R.id.weekButton:
                        checkedRadioId = checkedId;
                        mSearchParam.current_week = true;
                        mSearchParam.start_at = null;
                        swipeRefreshLayout.refresh();
                        time.setText(null);
                        break;
                    case R.id.monthButton:
                        checkedRadioId = checkedId;
                        mSearchParam.current_month = true;
                        mSearchParam.start_at = null;
                        swipeRefreshLayout.refresh();
                        time.setText(null);
                        break;
                    case R.id.quarterButton:
                        checkedRadioId = checkedId;
                        mSearchParam.current_quarter = true;
                        mSearchParam.start_at = null;
                        swipeRefreshLayout.refresh();
                        time.setText(null);
                        break;
                }
            }
        });
        setMenuCliclLister();
    }

    /**
     * The store toggle goes back to its hidden state because mBaudumap.clear() removes every
     * overlay, store markers included. Before the permission is known, GetOrgPermission runs and
     * starts the loaders itself. Afterwards both loaders restart at page 1; the map is cleared
     * after the requests are issued, and new markers are added when responses arrive.
     */
    @Override
    public void onRefresh() {
        hideMarker.setImageResource(R.mipmap.store);
        isHide = true;
        if (isFirstGo) {
            GetOrgPermission();
        } else {
            getTrails(1);
            getTrailsToshow(1);
            mBaudumap.clear();
        }
    }

    /**
     * Cached options are used only when the "if_change_config" flag is stored as false. Otherwise
     * they are fetched with the stored token, cached and shown. On failure, an exception message
     * equal to the known offline text is shown as is; any other failure shows the generic network
     * error.
     */
    private void getOptions() {
        if (!PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
        String token;
        if (mCommonOptions == null) {
            showProgressDialog();
            token = PreferenceUtils.readStrConfig("token", mContext, "");
            new CommonRequest(mContext).getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                    hideProgressDialog();
                    if (httpResponse.response.code() == 200) {
                        PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, mContext);
                        mCommonOptions = httpResponse.result;
                        showOptions();
                    } else {
                        AlertToast(getString(R.string.network_error));
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    hideProgressDialog();
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                }
            });
        } else {
            showOptions();
        }
    }

    /**
     * The type lists are filled only while empty, so repeated calls do not add duplicates. Each
     * option becomes BaseObject(0, name, type). Both adapters are then created or pointed at the
     * lists again, whichever applies.
     */
    private void showOptions() {
        if (mTraceClientTypes.size() == 0) {
            for (TrackType traceType : mCommonOptions.options.trail_client_trace_type) {
                mTraceClientTypes.add(new BaseObject(0, traceType.name, traceType.type));
            }
        }
        if (mTraceHouseTypes.size() == 0) {
            for (TrackType traceType : mCommonOptions.options.trail_source_trace_type) {
                mTraceHouseTypes.add(new BaseObject(0, traceType.name, traceType.type));
            }
        }
        if (mTraceClintTypeAdapter == null) {
            mTraceClintTypeAdapter = new OptionMultiListAdapter(null, mContext, mTraceClientTypes);
            clientGridView.setAdapter(mTraceClintTypeAdapter);
        } else {
            mTraceClintTypeAdapter.resetDateSouce(mTraceClientTypes, false);
        }

        if (mTraceHouseTypeAdapter == null) {
            mTraceHouseTypeAdapter = new OptionMultiListAdapter(null, mContext, mTraceHouseTypes);
            houseGridView.setAdapter(mTraceHouseTypeAdapter);
        } else {
            mTraceHouseTypeAdapter.resetDateSouce(mTraceHouseTypes, false);
        }
    }


    //获取店铺信息
    private void getStrores(int currentPage) {
        mOrgRequest.postStores(currentPage, StoresResult.class, new OkHttpCallback<StoresResult>() {
            @Override
            public void onResponse(HttpResponse<StoresResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    showStoreMarkers(httpResponse.result);
                } else {
                    restoreStoreToggle();
                    AlertToast(getString(R.string.network_error));
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                restoreStoreToggle();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Store markers currently on the map; resetMarker removes them when the user hides stores.
     */
    private List<Marker> markerList = new ArrayList<>();

    /**
     * 显示店铺信息
     *
     * @param result
     */
    private void showStoreMarkers(StoresResult result) {

        if (result == null || result.data.size() == 0) {
            restoreStoreToggle();
            return;
        }

        if (isFinishing()) return;

        storeCurrentPage = result.meta.pagination.current_page;
        storeTotalPage = result.meta.pagination.total_pages;
        if (storeCurrentPage < storeTotalPage) {
            getStrores(storeCurrentPage + 1);
        } else {
            isNeedBound = true;
        }
        // Page 1 starts a new list of stores and markers; later pages append.
        if (storeCurrentPage == 1) {
            storesList.clear();
            markerList.clear();
        }
        storesList.addAll(result.data);
        LatLng ll;
        for (StoresResult.Data store : result.data) {
            // Stores without info or coordinates get no marker. Coordinates are parsed with
            // Double.parseDouble, which throws on text that is not a number.
            if (store.info == null) continue;
            if (TextUtils.isEmpty(store.info.latitude)) continue;
            if (TextUtils.isEmpty(store.info.longitude)) continue;
            ll = new LatLng(Double.parseDouble(store.info.latitude),
                    Double.parseDouble(store.info.longitude));

            MarkerOptions mo = new MarkerOptions().position(ll).icon(storeBd);
            mo.animateType(MarkerOptions.MarkerAnimateType.grow);
            // The "store" entry in the marker's extra bundle is how onMarkerClick tells store
            // markers from trail markers.
            Marker marker = (Marker) mBaudumap.addOverlay(mo);
            Bundle bundle = new Bundle();
            bundle.putSerializable("store", store);
            marker.setExtraInfo(bundle);
            boundBuild.include(ll);
            mBDList.add(storeBd);
            markerList.add(marker);
        }

        if (isNeedBound) {
            mBaudumap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(boundBuild.build()));
            isNeedBound = false;
            isHide = false;
            hideMarker.setClickable(true);
        }

    }

    /**
     * 获取跟进列表
     *
     * @param currentPage
     */
    private void getTrails(int currentPage) {
        progressText.setText("跟进数量正在统计中...");

        if (!keyPermission.list.view_department && !keyPermission.list.view_agent && !keyPermission.list.select_department && !keyPermission.list.select_agent) {
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            progressText.setText("无权限查看数据");
            return;
        }
        // Example: a refresh at id 3 is loading page 2 when the user refreshes again. The new
        // page-1 request makes the id 4, so the page-2 response that captured 3 is dropped and the
        // old chain stops there.
        if (currentPage == 1) mTrailLoadId++;
        final int loadId = mTrailLoadId;
        mTrackRequest.getTrailList(mSearchParam, currentPage, TrailListResult.class
                , new OkHttpCallback<TrailListResult>() {
                    @Override
                    public void onResponse(HttpResponse<TrailListResult> httpResponse) {

                        if (loadId != mTrailLoadId) return;
                        if (httpResponse.response.code() == 200) {
                            LogUtil.e("libaiwen", "222222");
                            getTrailList(httpResponse.result);
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertToast(getString(R.string.network_error));
                    }
                });
    }

    /**
     * Loads one page for the visible list. Page 1 replaces showList and later pages append to it.
     * The adapter wraps showList itself, so notifyDataSetChanged is enough after the first page.
     * The list or the empty image becomes the pull target depending on whether anything is loaded.
     */
    private void getTrailsToshow(int currentPage) {
        if (!keyPermission.list.agent_position && !keyPermission.list.view_department && !keyPermission.list.view_agent && !keyPermission.list.select_department && !keyPermission.list.select_agent) {
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            return;
        }
        mTrackRequest.getTrailList(mSearchParam, currentPage, TrailListResult.class
                , new OkHttpCallback<TrailListResult>() {
                    @Override
                    public void onResponse(HttpResponse<TrailListResult> httpResponse) {

                        swipeRefreshLayout.refreshFinish();
                        if (httpResponse.response.code() == 200) {
                            LogUtil.e("libaiwen", "111111");
                            // A 200 response with no data stops here, after the refresh indicator
                            // has already been finished.
                            if (httpResponse.result.data == null) return;
                            showCurrentPage = httpResponse.result.meta.pagination.currentPage;
                            showTotalPage = httpResponse.result.meta.pagination.totalPages;
                            if (showCurrentPage == 1) {
                                showList.clear();
                            }
                            showList.addAll(httpResponse.result.data);
                            LogUtil.e("libaiwen", showList.size() + "");

                            if (trailListAdapter == null) {
                                trailListAdapter = new TrailListAdapter(mContext, showList);
                                listView.setAdapter(trailListAdapter);
                            } else {
                                trailListAdapter.notifyDataSetChanged();
                            }
                            if (showList.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshView(empty);
                            } else {
                                empty.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setRefreshView(listView);
                            }
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        swipeRefreshLayout.refreshFinish();
                        AlertToast(getString(R.string.network_error));
                    }
                });
    }

    /**
     * Handles one marker page. The next page is requested before this page is processed, and the
     * last page sets isBound so showTrailMarkers fits the map. The progress text compares the
     * loaded count with the server total.
     */
    private void getTrailList(TrailListResult result) {
        if (result.meta == null || result.meta.pagination == null) {
            return;
        }
        currentPage = result.meta.pagination.currentPage;
        totalPage = result.meta.pagination.totalPages;
        if (currentPage < totalPage) {
            getTrails(currentPage + 1);
        } else {
            isBound = true;
        }
        if (currentPage == 1) {
            list.clear();
        }
        if (result.data == null) return;
        list.addAll(result.data);

        // Example: total 120 and 50 loaded gives "共计120条跟进  已加载50条". The span starts at length
        // minus the length of "50条" and ends before the final character, so only "50" is coloured.
        if (list.size() < result.meta.pagination.total) {
            String str = "共计" + result.meta.pagination.total + "条跟进  已加载" + list.size() + "条";
            SpannableString spanText = new SpannableString(str);
            spanText.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.order_price_text_color)),
                    spanText.length() - String.valueOf(list.size() + "条").length(),
                    spanText.length() - 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
            progressText.setText(spanText);
        } else {
            progressText.setText("共计" + result.meta.pagination.total + "条跟进  全部加载完毕！");
        }

        showTrailMarkers(result.data);
    }

    /**
     * Returns the small icon for a type code, or the "QT" icon for unknown codes.
     */
    private BitmapDescriptor getBd(String type) {
        BitmapDescriptor bd = bds.get(type);
        if (bd == null) return bds.get("QT");
        return bd;
    }

    /**
     * Places a small marker for each trail that has a sponsor with positive coordinates;
     * sponsor_pos_cox is used as latitude and sponsor_pos_coy as longitude. type_name is filled
     * here for later use as the marker's info-window label. The fit-to-bounds runs only when
     * isBound is set and this batch added at least one marker; otherwise isBound stays set until a
     * later batch.
     */
    private void showTrailMarkers(List<Trail> trails) {
        if (trails == null || trails.size() == 0) return;
        if (isFinishing()) return;
        LatLng ll;
        Marker marker = null;
        BitmapDescriptor bd;
        for (Trail t : trails) {
            if (t.sponsor == null) continue;
            if (TextUtils.isEmpty(t.sponsor.sponsor_pos_cox)) continue;
            if (TextUtils.isEmpty(t.sponsor.sponsor_pos_coy)) continue;
            if (Double.parseDouble(t.sponsor.sponsor_pos_cox) <= 0) {
                continue;
            }
            if (Double.parseDouble(t.sponsor.sponsor_pos_coy) <= 0) {
                continue;
            }

            switch (t.sponsor.type) {
                case "BF":
                    t.sponsor.type_name = "拜访";
                    break;
                case "DH":
                    t.sponsor.type_name = "录音电话";
                    break;
                case "PTDH":
                    t.sponsor.type_name = "普通电话";
                    break;
                case "SK":
                    t.sponsor.type_name = "实勘";
                    break;
                case "DK":
                    t.sponsor.type_name = "带看";
                    break;
                case "CKDH":
                    t.sponsor.type_name = "查看电话";
                    break;
                case "JD":
                    t.sponsor.type_name = "接待";
                    break;
                case "CS":
                    t.sponsor.type_name = "磋商";
                    break;
                case "WT":
                    t.sponsor.type_name = "委托";
                    break;
                case "PK":
                    t.sponsor.type_name = "陪看";
                    break;
                case "KK":
                    t.sponsor.type_name = "空看";
                    break;
                case "QT":
                    t.sponsor.type_name = "其他";
                    break;
                case "CKFY":
                    t.sponsor.type_name = "查看房源";
                    break;
                case "新增房源":
                    t.sponsor.type_name = "新增房源";
                    break;
                case "新增客源":
                    t.sponsor.type_name = "新增客源";
                    break;
                default:
                    t.sponsor.type_name = "其他";
                    break;
            }

            bd = getBd(t.sponsor.type);
            ll = new LatLng(Double.parseDouble(t.sponsor.sponsor_pos_cox),
                    Double.parseDouble(t.sponsor.sponsor_pos_coy));
            MarkerOptions mo = new MarkerOptions().position(ll).icon(bd);
            mo.animateType(MarkerOptions.MarkerAnimateType.grow);
            marker = (Marker) mBaudumap.addOverlay(mo);
            Bundle bundle = new Bundle();
            // Each marker carries its Trail under "trail", which onMarkerClick reads back.
            bundle.putSerializable("trail", t);
            marker.setExtraInfo(bundle);
            mBDList.add(bd);
            boundBuild1.include(ll);
        }

        if (isBound && marker != null) {
            mBaudumap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(boundBuild1.build()));
            isBound = false;
        }
    }


    //获取店铺信息
    private void getStoreInfo(String id) {
        if (mOrgRequest == null) mOrgRequest = new OrgRequest(mContext);
        showProgressDialog();
        mOrgRequest.getSoreInfo(id, StoreInfo.class, new OkHttpCallback<StoreInfo>() {
            @Override
            public void onResponse(HttpResponse<StoreInfo> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    StoreInfo data = httpResponse.result;
                    showStoreInfo(data.data);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));

            }
        });

    }


    /**
     * Fills the store popup, which is inflated once, with the org label, address and sale and rent
     * counts for houses and clients ("套" is appended). With a known location it also shows the
     * distance and a name label above the store point, and it shrinks any enlarged trail marker
     * back to its small icon.
     */
    private void showStoreInfo(StoreInfo.Data data) {
        if (data == null) return;
        if (mStoreInfoWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.trail_store_details, null);
            mStoreInfoWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            name = (TextView) view.findViewById(R.id.name);
            instance = (TextView) view.findViewById(R.id.instance);
            adress = (TextView) view.findViewById(R.id.adress);
            sellNum = (TextView) view.findViewById(R.id.sell_num);
            rentNum = (TextView) view.findViewById(R.id.rent_num);
            clientSellNum = (TextView) view.findViewById(R.id.client_sell_num);
            clientRentNum = (TextView) view.findViewById(R.id.client_rent_num);
            storeTopOrg = (TextView) view.findViewById(R.id.user_org);
        }
        if (userOrgTxt != null)
            storeTopOrg.setText(userOrgTxt.getText().toString().trim());
        adress.setText(data.address);
        name.setText(data.name);
        if (data.client != null) {
            clientRentNum.setText(data.client.rent + "套");
            clientSellNum.setText(data.client.sale + "套");
        } else {
            clientRentNum.setText(null);
            clientSellNum.setText(null);
        }
        if (data.source != null) {
            sellNum.setText(data.source.sale + "套");
            rentNum.setText(data.source.rent + "套");
        } else {
            sellNum.setText(null);
            rentNum.setText(null);
        }

        if (mLocation == null) {
            instance.setText(null);
        } else {
            if (!TextUtils.isEmpty(data.latitude + "") && !TextUtils.isEmpty(data.longitude + "")) {
                double mDistance = DistanceUtil.getDistance(new LatLng(mLocation.getLatitude(), mLocation.getLongitude())
                        , new LatLng(Double.parseDouble(data.latitude + ""), Double.parseDouble(data.longitude + "")));
                DecimalFormat df = new DecimalFormat("#.#");
                // Under 1 km the distance is shown in whole metres (850.7 becomes 850); otherwise
                // in kilometres with one decimal (2345 m shows as 2.3).
                if (mDistance / 1000 < 1) {
                    int a = (int) ((mDistance / 1000) * 1000);
                    instance.setText("距您" + a + "米");
                } else {
                    instance.setText("距您" + df.format(mDistance / 1000) + "公里");
                }
            }

            TextView textView = new TextView(mContext);
            textView.setPadding(10, 20, 10, 20);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.mipmap.map_pop);
            textView.setTextColor(getResources().getColor(R.color.neirong));
            textView.setText(data.name);
            BitmapDescriptor bd = BitmapDescriptorFactory.fromView(textView);
            // The negative offset raises the label 25 dp so it sits above the marker rather than
            // on it.
            InfoWindow infoWindow = new InfoWindow(bd, new LatLng(data.latitude, data.longitude), -DisplayUtil.dip2px(mContext, 25), null);
            mBaudumap.showInfoWindow(infoWindow);
            // Sets the previously selected trail marker back to its small icon and forgets it, so
            // a later tap on it is handled as a new selection.
            if (mLastMarker != null) {
                Bundle lastBundle = mLastMarker.getExtraInfo();
                if (lastBundle != null) {
                    Trail lastTrail = (Trail) lastBundle.getSerializable("trail");
                    if (lastTrail != null) {
                        ImageView view = new ImageView(mContext);
                        switch (lastTrail.sponsor.type) {
                            //拜访
                            case "BF":
                                view.setImageResource(R.drawable.circle_baifang);
                                break;
                            //电话
                            case "DH":
                                view.setImageResource(R.drawable.circle_dianhua);
                                break;
                            //电话
                            case "PTDH":
                                view.setImageResource(R.drawable.circle_dianhua);
                                break;
                            //实勘
                            case "SK":
                                view.setImageResource(R.drawable.circle_shikan);
                                break;
                            //带看
                            case "DK":
                                view.setImageResource(R.drawable.circle_daikan);
                                break;
                            //查看电话
                            case "CKDH":
                                view.setImageResource(R.drawable.circle_chakandianhua);
                                break;
                            //接待
                            case "JD":
                                view.setImageResource(R.drawable.circle_jiedai);
                                break;
                            //磋商
                            case "CS":
                                view.setImageResource(R.drawable.circle_cuoshang);
                                break;
                            //委托
                            case "WT":
                                view.setImageResource(R.drawable.circle_weituo);
                                break;
                            //陪看
                            case "PK":
                                view.setImageResource(R.drawable.circle_peikan);
                                break;
                            //其他
                            case "QT":
                                view.setImageResource(R.drawable.circle_qita);
                                break;
                            case "CKFY":
                                view.setImageResource(R.drawable.circle_chakanfangyuan);
                                break;
                            //新增房源
                            case "新增房源":
                                view.setImageResource(R.drawable.circle_add_house);
                                break;
                            //新增客源
                            case "新增客源":
                                view.setImageResource(R.drawable.circle_add_client);
                                break;
                            default:
                                view.setImageResource(R.drawable.circle_qita);
                                break;

                        }
                        BitmapDescriptor bd1 = BitmapDescriptorFactory.fromView(view);
                        mLastMarker.setIcon(bd1);
                        mBDList.add(bd1);
                    }
                }
                mLastMarker = null;
            }
        }


        // The popup is anchored to the bottom of the window. The empty background drawable lets
        // the focusable popup be dismissed by touches outside it.
        mStoreInfoWindow.setAnimationStyle(R.style.AnimationPop_trans);
        mStoreInfoWindow.setBackgroundDrawable(new BitmapDrawable());
        mStoreInfoWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Fills and shows the trail detail popup. Its click listener is replaced on every call so it
     * opens the detail screen for the trail shown now: "新增客源" goes to the client screen, "新增房源" to
     * the house screen, DK to the viewing screen, and anything else to the follow-up screen.
     */
    private void showDetailWindow1(final Trail trail) {
        if (trail == null || trail.sponsor == null) return;
        if (mDetailWindow == null) {
            popView = getLayoutInflater().inflate(R.layout.trail_house_details, null);
            mDetailWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            titile = (TextView) popView.findViewById(R.id.title);
            address = (TextView) popView.findViewById(R.id.address);
            type = (TextView) popView.findViewById(R.id.type);
            time1 = (TextView) popView.findViewById(R.id.time);
            person = (TextView) popView.findViewById(R.id.person);
            trackContentLl = (LinearLayout) popView.findViewById(R.id.track_content_ll);
            imIcon = (ImageView) popView.findViewById(R.id.im_type);
            locationIcon = (ImageView) popView.findViewById(R.id.location);
            trackContent = (TextView) popView.findViewById(R.id.trace_content);
            trackType = (TextView) popView.findViewById(R.id.track_type);
            detailTopOrg = (TextView) popView.findViewById(R.id.user_org);
        }

        popView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (trail.sponsor.type.contains("新增客源")) {
                    startActivity(new Intent(mContext, ClientDetailActivity1.class)
                            .putExtra("id", trail.sponsor_id));
                } else if (trail.sponsor.type.contains("新增房源")) {
                    startActivity(new Intent(mContext, HouseDetailActivity2.class)
                            .putExtra("id", trail.sponsor_id));
                } else {
                    if ("DK".equals(trail.sponsor.type)) {
                        startActivity(new Intent(mContext, LookHouseDetailActivity.class)
                                .putExtra("trackID", trail.sponsor_id));
                    } else {
                        startActivity(new Intent(mContext, TrackDetailActivity.class)
                                .putExtra("trackID", trail.sponsor_id));
                    }

                }
            }
        });


        titile.setText(trail.sponsor.title);
        address.setText(trail.sponsor.address);
        person.setText(trail.reverse_org_name);
        if (userOrgTxt != null && detailTopOrg != null)
            detailTopOrg.setText(userOrgTxt.getText().toString().trim());
        // An empty come_from or "app" gets the app location icon; any other source gets the PC
        // icon.
        if (TextUtils.isEmpty(trail.come_from)) {
            locationIcon.setImageResource(R.mipmap.app_adress_icon);
        } else {
            if (trail.come_from.equals("app")) {
                locationIcon.setImageResource(R.mipmap.app_adress_icon);
            } else {
                locationIcon.setImageResource(R.mipmap.pc_adress_icon);

            }
        }

        if ("SK".equals(trail.sponsor.type)) {
            type.setText("实勘");
        } else if ("DK".equals(trail.sponsor.type)) {
            type.setText("带看");
        } else if ("KK".equals(trail.sponsor.type)) {
            type.setText("空看");
        } else if ("CS".equals(trail.sponsor.type)) {
            type.setText("磋商");
        } else if ("DH".equals(trail.sponsor.type)) {
            type.setText("录音电话");
        } else if ("PTDH".equals(trail.sponsor.type)) {
            type.setText("普通电话");
        } else if ("WT".equals(trail.sponsor.type)) {
            type.setText("委托");
        } else if ("BF".equals(trail.sponsor.type)) {
            type.setText("拜访");
        } else if ("JD".equals(trail.sponsor.type)) {
            type.setText("接待");
        } else if ("QT".equals(trail.sponsor.type)) {
            type.setText("其他");
        } else if ("CKDH".equals(trail.sponsor.type)) {
            type.setText("查看电话");
        } else if ("PK".equals(trail.sponsor.type)) {
            type.setText("陪看");
        } else if ("CKFY".equals(trail.sponsor.type)) {
            type.setText("查看房源");
        } else if ("新增房源".equals(trail.sponsor.type)) {
            type.setText("新增房源");
        } else if ("新增客源".equals(trail.sponsor.type)) {
            type.setText("新增客源");
        } else {
            type.setText(null);
        }

        // New client records show their description and new house records their summary, both
        // under a remarks label. Other follow-ups show trace_summary, with an icon chosen by
        // category: "sources" for house, any other non-empty value for client, and empty for the
        // generic icon.
        if (trail.sponsor.type.contains("新增客源")) {
            trackType.setText("备注：");
            imIcon.setBackgroundResource(R.mipmap.trail_client);
            trackContent.setText(trail.sponsor.description);
        } else if (trail.sponsor.type.contains("新增房源")) {
            trackType.setText("备注：");
            imIcon.setBackgroundResource(R.mipmap.trail_house);
            trackContent.setText(trail.sponsor.summary);
        } else {
            trackType.setText("跟进内容：");
            trackContent.setText(trail.sponsor.trace_summary);
            if (!TextUtils.isEmpty(trail.category)) {
                if ("sources".equals(trail.category)) {
                    imIcon.setBackgroundResource(R.mipmap.trail_house);
                } else {
                    imIcon.setBackgroundResource(R.mipmap.trail_client);
                }
            } else
                imIcon.setBackgroundResource(R.mipmap.other_type);
        }

        time1.setText(resetDateTime(trail.sponsor.date));
        mDetailWindow.setAnimationStyle(R.style.AnimationPop_trans);
        mDetailWindow.setBackgroundDrawable(new BitmapDrawable());
        mDetailWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Normalises a timestamp to "yyyy-MM-dd HH:mm". parse reads only the leading part, so trailing
     * seconds are dropped, and text that cannot be parsed becomes an empty string.
     */
    private String resetDateTime(String time) {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = formater.parse(time);
            return formater.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the first 10 characters only when the text is longer than 10; exactly 10 characters,
     * empty or null give "".
     */
    private String initStr(String datetime) {
        String str = "";
        if (!TextUtils.isEmpty(datetime)) {
            if (datetime.length() > 10)
                str = datetime.substring(0, 10);
        }
        return str;
    }

    /**
     * Returns characters 10 to 15 (the separator plus HH:mm) only when the text is longer than 16.
     */
    private String initStr1(String datetime) {
        String str = "";
        if (!TextUtils.isEmpty(datetime)) {
            if (datetime.length() > 16)
                str = datetime.substring(10, 16);
        }
        return str;
    }

    /**
     * Drag direction of the current gesture: 1 while the panel grows (finger moving up), -1 while
     * it shrinks, 0 after release or while the full-height list handles the touch itself.
     */
    private int direction = 1;
    private int initY = 0;

    /**
     * Every touch in the activity passes through here before normal dispatch, so the panel can be
     * dragged from anywhere. DOWN records the start point and height, MOVE resizes the panel, and
     * UP snaps it to fixed heights. The list scrolls only when the panel is at full height, and
     * the event is always passed on afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                topLp = topView.getLayoutParams();
                params = contentLl.getLayoutParams();
                initY = (int) ev.getRawY();
                initHeight = params.height;
                if (params.height != mScreenHeight) {
                    listView.setScrollAble(false);
                } else {
                    listView.setScrollAble(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                progressText.setVisibility(View.VISIBLE);
                int mLastHeight = params.height;
                // Upward release snapping with the example sizes (quarter 362, half 725,
                // three-quarters 1086, full 1450): at or below 362 it collapses to the bars, 363
                // to 1086 snaps to 725, and above 1086 expands to 1450.
                if (direction > 0) {
                    if (mLastHeight <= mQuaterScreenHeight) {
                        params.height = ropLl.getHeight() + botttomLl.getHeight();
                    }
                    if (mLastHeight > mQuaterScreenHeight && mLastHeight <= mHalfScreenHeight) {
                        params.height = mHalfScreenHeight;
                    }
                    if (mLastHeight > mHalfScreenHeight && mLastHeight <= mTopPartScreenHeight) {
                        params.height = mHalfScreenHeight;
                    }
                    if (mLastHeight > mTopPartScreenHeight && mLastHeight <= mScreenHeight) {
                        params.height = mScreenHeight;
                    }

                    if (params.height <= mFilterMenu.tabMenuView.getHeight() + ropLl.getHeight()) {
                        trailListLayout.setVisibility(View.GONE);
                    } else {
                        trailListLayout.setVisibility(View.VISIBLE);
                    }
                    topLp.height = parentHeight - params.height;
                    topView.setLayoutParams(topLp);
                }

                // Downward release: at or below half it collapses to the bar height, and above
                // half it drops to half.
                if (direction < 0) {
                    if (mLastHeight <= mHalfScreenHeight) {
                        params.height = ropLl.getHeight() + botttomLl.getHeight();
                        topLp.height = parentHeight - params.height;
                        if (params.height <= mFilterMenu.tabMenuView.getHeight() + ropLl.getHeight()) {
                            trailListLayout.setVisibility(View.GONE);
                        } else {
                            trailListLayout.setVisibility(View.VISIBLE);
                        }
                        topView.setLayoutParams(topLp);
                    }
                    if (mLastHeight > mHalfScreenHeight && mLastHeight <= mScreenHeight) {
                        params.height = mHalfScreenHeight;
                        topLp.height = parentHeight - params.height;
                        topView.setLayoutParams(topLp);
                    }
                }

                direction = 0;
                // At full height the org label is hidden and list scrolling is enabled; at any
                // other height the label shows and the list cannot scroll.
                if (params.height == mScreenHeight) {
                    userOrgTxt.setVisibility(View.INVISIBLE);
                } else {
                    userOrgTxt.setVisibility(View.VISIBLE);
                }
                if (params.height != mScreenHeight) {
                    listView.setScrollAble(false);
                } else {
                    listView.setScrollAble(true);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                progressText.setVisibility(View.GONE);
                // A full-height panel touched below the top of the list leaves the height alone so
                // the gesture scrolls the list instead.
                if (params.height == mScreenHeight && initY > (ScreenUtils.getScreenHeight(mContext) - listView.getHeight())) {
                    direction = 0;
                } else {
                    // diff is the start Y minus the current Y, so it is positive when the finger
                    // moves up. Example: down at 1200, now at 1000 gives diff 200, and the height
                    // becomes initHeight + 200, capped at mScreenHeight and floored at the bar
                    // height.
                    int diff = (int) (0 - ev.getRawY() + initY);
                    if (diff < 0) {
                        direction = -1;
                    }
                    if (diff > 0) {
                        direction = 1;
                    }
                    params.height = Math.min(mScreenHeight, initHeight + diff);
                    if (params.height < ropLl.getHeight() + botttomLl.getHeight()) {
                        params.height = ropLl.getHeight() + botttomLl.getHeight();
                    }
                    if (params.height != mScreenHeight) {
                        listView.setScrollAble(false);
                    } else {
                        listView.setScrollAble(true);
                    }

                    if (params.height <= mFilterMenu.tabMenuView.getHeight() + ropLl.getHeight()) {
                        trailListLayout.setVisibility(View.GONE);
                    } else {
                        trailListLayout.setVisibility(View.VISIBLE);
                    }
                    topLp.height = parentHeight - params.height;
                    topView.setLayoutParams(topLp);
                }

                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Applies the department or agent picker results; the result code is not checked, only the
     * presence of data. An agent pick filters by that agent id alone. A department pick filters by
     * that one org and also limits the agent picker to it. The labels update now, the title only
     * on confirm.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_FOR_AGENT:
                if (data == null) return;
                mSearchParam.org_id = null;
                mSearchParam.agent_id = data.getStringExtra("id");
                backArea = data.getStringExtra("org_name");
                backPerson = data.getStringExtra("name");
                orgText.setText(data.getStringExtra("org_name"));
                agentText.setText(data.getStringExtra("name"));
                break;
            case RESULT_FOR_ORG:
                if (data == null) return;
                mSearchParam.org_id = new ArrayList<>();
                mSearchParam.org_id.add(data.getStringExtra("org_id"));
                orgIdForAgent = mSearchParam.org_id;
                mSearchParam.agent_id = null;
                backArea = data.getStringExtra("org_name");
                backPerson = "";
                orgText.setText(data.getStringExtra("org_name"));
                agentText.setText(null);
                break;
        }
    }

    /**
     * Tab 0 shows the department block and hides the type menu, and tab 1 does the reverse. The
     * two views come from the two separately inflated filter layouts.
     */
    private void setMenuCliclLister() {
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deparmentView.setVisibility(View.VISIBLE);
                typeMenu.setVisibility(View.GONE);
            }
        }, 0);

        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deparmentView.setVisibility(View.GONE);
                typeMenu.setVisibility(View.VISIBLE);
            }
        }, 1);
    }

    /**
     * Grid taps toggle an option's selection, which is read on confirm. List taps open a detail
     * screen. Without a category the choice depends on the new-record type codes. With a category,
     * "survey" records route DK to the viewing screen, SK to the survey screen (id sent in a
     * Bundle) and others to the follow-up screen. Non-survey records route only DK separately.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.trace_client_type:
                mTraceClintTypeAdapter.updateBaseObjectUI(position);
                break;
            case R.id.trace_house_type:
                mTraceHouseTypeAdapter.updateBaseObjectUI(position);
                break;
            case R.id.listview:
                Trail trail = trailListAdapter.getItem(position);
                if (trail != null) {
                    if (TextUtils.isEmpty(trail.category)) {
                        if (trail.sponsor.type.contains("新增客源")) {
                            startActivity(new Intent(mContext, ClientDetailActivity1.class)
                                    .putExtra("id", trail.sponsor_id));
                        } else if (trail.sponsor.type.contains("新增房源")) {
                            startActivity(new Intent(mContext, HouseDetailActivity2.class)
                                    .putExtra("id", trail.sponsor_id));
                        } else {
                            startActivity(new Intent(mContext, TrackDetailActivity.class)
                                    .putExtra("trackID", trail.sponsor_id));
                        }
                    } else {

                        if (!TextUtils.isEmpty(trail.sponsor.type)) {
                            if (TextUtils.equals("survey", trail.sponsor_type)) {
                                if ("DK".equals(trail.sponsor.type)) {
                                    startActivity(new Intent(mContext, LookHouseDetailActivity.class)
                                            .putExtra("trackID", trail.sponsor_id));
                                } else if ("SK".equals(trail.sponsor.type)) {

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("id", trail.sponsor_id);
                                    startActivity(new Intent(mContext, SKTrackDetailActivity.class).putExtra("bundle", bundle));
                                } else {
                                    startActivity(new Intent(mContext, TrackDetailActivity.class)
                                            .putExtra("trackID", trail.sponsor_id));
                                }


                            } else {
                                if ("DK".equals(trail.sponsor.type)) {
                                    startActivity(new Intent(mContext, LookHouseDetailActivity.class)
                                            .putExtra("trackID", trail.sponsor_id));
                                } else {
                                    startActivity(new Intent(mContext, TrackDetailActivity.class)
                                            .putExtra("trackID", trail.sponsor_id));
                                }
                            }
                        }

                    }
                }


                break;
        }
    }

    /**
     * Store markers open the store popup. For trail markers, tapping the already enlarged marker
     * only reopens its popup. A new selection shrinks the previous marker, enlarges this one,
     * replaces the dotted lines and community markers of the previous selection, and shows a type
     * label above it. Returning true marks the click as handled.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle bundle = marker.getExtraInfo();
        if (bundle == null) return true;
        final StoresResult.Data store = (StoresResult.Data) bundle.getSerializable("store");
        Trail trail = (Trail) bundle.getSerializable("trail");
        if (store != null) {
            getStoreInfo(store.id + "");
            return true;
        }
        if (trail == null) return true;
        mTrail = trail;
        if (marker == mLastMarker) {
            if (trail != null)
                showDetailWindow1(trail);
            return true;
        }

        if (mLastMarker != null) {
            Bundle lastBundle = mLastMarker.getExtraInfo();
            if (lastBundle != null) {
                Trail lastTrail = (Trail) lastBundle.getSerializable("trail");
                if (lastTrail != null) {
                    ImageView view = new ImageView(mContext);
                    switch (lastTrail.sponsor.type) {
                        //拜访
                        case "BF":
                            view.setImageResource(R.drawable.circle_baifang);
                            break;
                        //电话
                        case "DH":
                            view.setImageResource(R.drawable.circle_dianhua);
                            break;
                        //电话
                        case "PTDH":
                            view.setImageResource(R.drawable.circle_dianhua);
                            break;
                        //实勘
                        case "SK":
                            view.setImageResource(R.drawable.circle_shikan);
                            break;
                        //带看
                        case "DK":
                            view.setImageResource(R.drawable.circle_daikan);
                            break;
                        //查看电话
                        case "CKDH":
                            view.setImageResource(R.drawable.circle_chakandianhua);
                            break;
                        //接待
                        case "JD":
                            view.setImageResource(R.drawable.circle_jiedai);
                            break;
                        //磋商
                        case "CS":
                            view.setImageResource(R.drawable.circle_cuoshang);
                            break;
                        //委托
                        case "WT":
                            view.setImageResource(R.drawable.circle_weituo);
                            break;
                        //陪看
                        case "PK":
                            view.setImageResource(R.drawable.circle_peikan);
                            break;
                        //其他
                        case "QT":
                            view.setImageResource(R.drawable.circle_qita);
                            break;
                        case "CKFY":
                            view.setImageResource(R.drawable.circle_chakanfangyuan);
                            break;
                        //新增房源
                        case "新增房源":
                            view.setImageResource(R.drawable.circle_add_house);
                            break;
                        //新增客源
                        case "新增客源":
                            view.setImageResource(R.drawable.circle_add_client);
                            break;
                        //空看
                        case "KK":
                            view.setImageResource(R.drawable.circle_kongkan);
                            break;
                        default:
                            view.setImageResource(R.drawable.circle_qita);
                            break;

                    }
                    BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view);
                    mLastMarker.setIcon(bd);
                    mBDList.add(bd);
                }
            }
        }
        mLastMarker = marker;
        if (trail != null) {

            showDetailWindow1(trail);
            for (Overlay lineOverLay : lastLineOverLays) {
                lineOverLay.remove();
            }
            for (Marker houseMarker : lastHouseMarkers) {
                houseMarker.remove();
            }
            lastLineOverLays.clear();
            lastHouseMarkers.clear();
            // For each related community with coordinates, a dotted line in the type's colour
            // joins the trail point to the community, and a house marker is placed at the
            // community. Both are kept so the next selection can remove them.
            if (trail.sponsor.trace_pos != null && trail.sponsor.trace_pos.size() > 0) {
                for (Trail.Sponsor.TracePosition positon : trail.sponsor.trace_pos) {
                    if (positon == null || TextUtils.isEmpty(positon.community_pos_cox) || TextUtils.isEmpty(positon.community_pos_coy)) {
                        continue;
                    }

                    List<LatLng> points = new ArrayList<LatLng>();
                    LatLng pt1 = new LatLng(Double.parseDouble(trail.sponsor.sponsor_pos_cox), Double.parseDouble(trail.sponsor.sponsor_pos_coy));
                    LatLng pt2 = new LatLng(Double.parseDouble(positon.community_pos_cox), Double.parseDouble(positon.community_pos_coy));
                    points.add(pt1);
                    points.add(pt2);
                    OverlayOptions ooPolyline = new PolylineOptions().dottedLine(true).color(getColor(trail.sponsor.type)).points(points);
                    Overlay lineOverLay = mBaudumap.addOverlay(ooPolyline);
                    lastLineOverLays.add(lineOverLay);
                    LatLng ll = new LatLng(Double.parseDouble(positon.community_pos_cox), Double.parseDouble(positon.community_pos_coy));
                    MarkerOptions mo = new MarkerOptions().position(ll).icon(houseBd);
                    mo.animateType(MarkerOptions.MarkerAnimateType.grow);
                    Marker houseMarker = (Marker) mBaudumap.addOverlay(mo);
                    lastHouseMarkers.add(houseMarker);

                }
            }
            TextView textView = new TextView(mContext);
            textView.setPadding(10, 20, 10, 20);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.mipmap.map_pop);
            textView.setTextColor(getResources().getColor(R.color.neirong));
            textView.setText(trail.sponsor.type_name);
            BitmapDescriptor bd = BitmapDescriptorFactory.fromView(textView);
            InfoWindow infoWindow = new InfoWindow(bd, new LatLng(Double.parseDouble(trail.sponsor.sponsor_pos_cox)
                    , Double.parseDouble(trail.sponsor.sponsor_pos_coy))
                    , -DisplayUtil.dip2px(mContext, 25), null);
            mBaudumap.showInfoWindow(infoWindow);
            ImageView view = new ImageView(mContext);
            switch (trail.sponsor.type) {
                //拜访
                case "BF":
                    view.setImageResource(R.drawable.circle_baifang_big);
                    break;
                //电话
                case "DH":
                    view.setImageResource(R.drawable.circle_dianhua_big);
                    break;
                //电话
                case "PTDH":
                    view.setImageResource(R.drawable.circle_dianhua_big);
                    break;
                //实勘
                case "SK":
                    view.setImageResource(R.drawable.circle_shikan_big);
                    break;
                //带看
                case "DK":
                    view.setImageResource(R.drawable.circle_daikan_big);
                    break;
                //查看电话
                case "CKDH":
                    view.setImageResource(R.drawable.circle_chakandianhua_big);
                    break;
                //接待
                case "JD":
                    view.setImageResource(R.drawable.circle_jiedai_big);
                    break;
                //磋商
                case "CS":
                    view.setImageResource(R.drawable.circle_cuoshang_big);
                    break;
                //委托
                case "WT":
                    view.setImageResource(R.drawable.circle_weituo_big);
                    break;
                //陪看
                case "PK":
                    view.setImageResource(R.drawable.circle_peikan_big);
                    break;
                //其他
                case "QT":
                    view.setImageResource(R.drawable.circle_qita_big);
                    break;
                case "CKFY":
                    view.setImageResource(R.drawable.circle_chakanfangyuan_big);
                    break;

                //新增房源
                case "新增房源":
                    view.setImageResource(R.drawable.circle_add_house_big);
                    break;
                //新增客源
                case "新增客源":
                    view.setImageResource(R.drawable.circle_add_client_big);
                    break;

                default:
                    view.setImageResource(R.drawable.circle_qita_big);
                    break;

            }
            BitmapDescriptor bdLarge = BitmapDescriptorFactory.fromView(view);
            marker.setIcon(bdLarge);
            // Both the label bitmap and the enlarged icon are tracked for recycling in onDestroy.
            mBDList.add(bd);
            mBDList.add(bdLarge);
        }
        return true;
    }


    /**
     * Line colour for a type code. PTDH uses the DH colour, and empty or unknown codes use the
     * "QT" colour.
     */
    private int getColor(String type) {
        if (TextUtils.isEmpty(type)) return getResources().getColor(R.color.track_QT);
        int color;
        switch (type) {
            case "BF":
                color = getResources().getColor(R.color.track_BF);
                break;
            case "DH":
                color = getResources().getColor(R.color.track_DH);
                break;
            case "PTDH":
                color = getResources().getColor(R.color.track_DH);
                break;
            case "SK":
                color = getResources().getColor(R.color.track_SK);
                break;
            case "DK":
                color = getResources().getColor(R.color.track_DK);
                break;
            case "CKDH":
                color = getResources().getColor(R.color.track_CKDH);
                break;
            case "JD":
                color = getResources().getColor(R.color.track_JD);
                break;
            case "CS":
                color = getResources().getColor(R.color.track_CS);
                break;
            case "WT":
                color = getResources().getColor(R.color.track_WT);
                break;
            case "PK":
                color = getResources().getColor(R.color.track_PK);
                break;
            case "QT":
                color = getResources().getColor(R.color.track_QT);
                break;
            case "CKFY":
                color = getResources().getColor(R.color.track_CKFY);
                break;

            //新增房源
            case "新增房源":
                color = getResources().getColor(R.color.trail_add_house);
                break;
            //新增客源
            case "新增客源":
                color = getResources().getColor(R.color.trail_add_client);
                break;

            default:
                color = getResources().getColor(R.color.track_QT);
                break;
        }
        return color;
    }

    /**
     * Dotted lines and community markers drawn for the currently selected trail; they are removed
     * and cleared on the next trail selection.
     */
    private List<Overlay> lastLineOverLays = new ArrayList<>();
    private List<Marker> lastHouseMarkers = new ArrayList<>();

    /**
     * Only the location type codes 61 and 161 are treated as a usable fix. The radius is set to 0
     * so no accuracy circle is drawn, the custom location icon is applied, and the map is centred
     * on the fix. Any other code shows a failure toast.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (mBaudumap == null || location == null) return;
            if (isFinishing()) return;
            mLocation = location;
            int code = location.getLocType();
            if (code == 61 || code == 161) {
                location.setRadius(0);
                MyLocationData data = new MyLocationData
                        .Builder()
                        .accuracy(location.getRadius())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                mBaudumap.setMyLocationData(data);
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.location);
                MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration
                        .LocationMode
                        .NORMAL, true, descriptor);
                mBaudumap.setMyLocationConfigeration(configuration);
                mBDList.add(descriptor);

                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                mBaudumap.animateMapStatus(msu);
            } else {
                AlertToastLong("定位失败");
            }
        }
    }

    /**
     * True while store markers are hidden, so the next toggle tap loads them; false once all store
     * pages are drawn.
     */
    private boolean isHide = true;

    /**
     * Puts the store toggle back in its "show stores" state and re-enables it after an empty or
     * failed store load.
     */
    private void restoreStoreToggle() {
        isHide = true;
        hideMarker.setImageResource(R.mipmap.store);
        hideMarker.setClickable(true);
    }

    /**
     * Shows or hides store markers. Showing disables the button, requests page 1 and switches the
     * icon; showStoreMarkers re-enables it after the last page, or restoreStoreToggle does after a
     * failure. Hiding removes each store marker and the info window, then re-enables the button
     * and sets isHide when the last marker is removed.
     */
    private synchronized void resetMarker() {
        if (isHide) {
            hideMarker.setClickable(false);
            getStrores(1);
            hideMarker.setImageResource(R.mipmap.no_store);

        } else {
            hideMarker.setClickable(false);
            hideMarker.setImageResource(R.mipmap.store);
            mBaudumap.hideInfoWindow();
            for (int i = 0; i < markerList.size(); i++) {
                markerList.get(i).remove();
                if (i == markerList.size() - 1) {
                    isHide = true;
                    hideMarker.setClickable(true);
                }
            }
        }
    }

    /**
     * Renders showList rows with the same type labels, icons and content rules as the detail
     * popup.
     */
    private class TrailListAdapter extends BaseListAdapter<Trail> {

        ViewHolder holder;

        public TrailListAdapter(Context context, List<Trail> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
        }

        /**
         * Views are recycled through a ViewHolder filled by xUtils injection. Rows whose trail or
         * sponsor is null return before any text is set.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_trail_list1, null);
                holder = new ViewHolder();

                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Trail trail = mDatas.get(position);
            if (trail == null) return convertView;
            if (trail.sponsor == null) return convertView;
            holder.titile.setText(trail.sponsor.title);
            holder.address.setText(trail.sponsor.address);
            holder.person.setText(trail.reverse_org_name);
            holder.trackContentLl.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(trail.come_from)) {
                holder.locationIcon.setImageResource(R.mipmap.app_adress_icon);
            } else {
                if (trail.come_from.equals("app")) {
                    holder.locationIcon.setImageResource(R.mipmap.app_adress_icon);
                } else {
                    holder.locationIcon.setImageResource(R.mipmap.pc_adress_icon);

                }
            }

            if ("SK".equals(trail.sponsor.type)) {
                holder.type.setText("实勘");
            } else if ("DK".equals(trail.sponsor.type)) {
                holder.type.setText("带看");
            } else if ("KK".equals(trail.sponsor.type)) {
                holder.type.setText("空看");
            } else if ("CS".equals(trail.sponsor.type)) {
                holder.type.setText("磋商");
            } else if ("DH".equals(trail.sponsor.type)) {
                holder.type.setText("录音电话");
            } else if ("PTDH".equals(trail.sponsor.type)) {
                holder.type.setText("普通电话");
            } else if ("WT".equals(trail.sponsor.type)) {
                holder.type.setText("委托");
            } else if ("BF".equals(trail.sponsor.type)) {
                holder.type.setText("拜访");
            } else if ("JD".equals(trail.sponsor.type)) {
                holder.type.setText("接待");
            } else if ("QT".equals(trail.sponsor.type)) {
                holder.type.setText("其他");
            } else if ("CKDH".equals(trail.sponsor.type)) {
                holder.type.setText("查看电话");
            } else if ("PK".equals(trail.sponsor.type)) {
                holder.type.setText("陪看");
            } else if ("CKFY".equals(trail.sponsor.type)) {
                holder.type.setText("查看房源");
            } else if ("新增房源".equals(trail.sponsor.type)) {
                holder.type.setText("新增房源");
            } else if ("新增客源".equals(trail.sponsor.type)) {
                holder.type.setText("新增客源");
            } else {
                holder.type.setText(null);
            }

            if (trail.sponsor.type.contains("新增客源")) {
                holder.trackType.setText("备注：");
                holder.imIcon.setBackgroundResource(R.mipmap.trail_client);
                holder.trackContent.setText(trail.sponsor.description);
            } else if (trail.sponsor.type.contains("新增房源")) {
                holder.trackType.setText("备注：");
                holder.imIcon.setBackgroundResource(R.mipmap.trail_house);
                holder.trackContent.setText(trail.sponsor.summary);
            } else {
                holder.trackType.setText("跟进内容：");
                holder.trackContent.setText(trail.sponsor.trace_summary);
                if (!TextUtils.isEmpty(trail.category)) {
                    if ("sources".equals(trail.category)) {
                        holder.imIcon.setBackgroundResource(R.mipmap.trail_house);
                    } else {
                        holder.imIcon.setBackgroundResource(R.mipmap.trail_client);
                    }
                } else
                    holder.imIcon.setBackgroundResource(R.mipmap.other_type);
            }
            holder.time.setText(resetDateTime(trail.sponsor.date));

            return convertView;
        }

        /**
         * Same slicing as the activity's initStr.
         */
        private String initStr(String datetime) {
            String str = "";
            if (!TextUtils.isEmpty(datetime)) {
                if (datetime.length() > 10)
                    str = datetime.substring(0, 10);
            }
            return str;
        }

        /**
         * Same slicing as the activity's initStr1.
         */
        private String initStr1(String datetime) {
            String str = "";
            if (!TextUtils.isEmpty(datetime)) {
                if (datetime.length() > 16)
                    str = datetime.substring(10, 16);
            }
            return str;
        }


        class ViewHolder {
            //标主题
            @ViewInject(R.id.title)
            TextView titile;
            //标签
            @ViewInject(R.id.type)
            TextView type;
            //地址
            @ViewInject(R.id.address)
            TextView address;
            //跟进时间
            @ViewInject(R.id.time)
            TextView time;
            //跟进人
            @ViewInject(R.id.person)
            TextView person;
            //查看房源
            @ViewInject(R.id.track_content_ll)
            LinearLayout trackContentLl;
            //跟进内容
            @ViewInject(R.id.trace_content)
            TextView trackContent;
            @ViewInject(R.id.im_type)
            ImageView imIcon;
            @ViewInject(R.id.location)
            ImageView locationIcon;
            //跟进类型
            @ViewInject(R.id.track_type)
            TextView trackType;
        }
    }

    /**
     * Handles the store toggle (debounced against quick double taps), the two pickers, the date
     * field, and the confirm and reset buttons of both filter panels, which share ids. The pickers
     * return nothing before the permission has loaded.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.hide_marker:
                if (BtnDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                resetMarker();
                break;
            case R.id.org:
                if (keyPermission == null) return;
                intent = new Intent(this, DepartmentActivity.class);
                // The department picker is always offered every permitted org, even after a
                // narrower department was picked.
                ArrayList<String> orgId = new ArrayList<>();
                orgId.addAll(keyPermission.list.view_org.org_ids);
                intent.putStringArrayListExtra("org_id", orgId);
                startActivityForResult(intent, RESULT_FOR_ORG);
                break;
            case R.id.agent:
                if (keyPermission == null) return;
                intent = new Intent(this, DepartmentAgentActivity.class);
                ArrayList<String> orgIds = new ArrayList<>();
                orgIds.addAll(orgIdForAgent);
                intent.putStringArrayListExtra("org_id", orgIds);
                startActivityForResult(intent, RESULT_FOR_AGENT);
                break;

            case R.id.time:
                showTimePicker(v);
                break;
            case R.id.txt_confirm:
                // Builds the type filters from the selected option codes. The code "client" or
                // "source" is sent in sponsor_types rather than as a trace type. A group's
                // category is "clients" or "sources" only when it keeps at least one trace type,
                // and is an empty string otherwise. A group with nothing selected is sent as null.
                mSearchParam.sponsor_types.clear();
                if (mTraceClintTypeAdapter != null && mTraceHouseTypeAdapter != null) {
                    List<String> clientTraceType = mTraceClintTypeAdapter.getSelectedOptions();
                    List<String> houseTraceType = mTraceHouseTypeAdapter.getSelectedOptions();
                    if (clientTraceType.size() > 0) {
                        mSearchParam.client_trace_types = new TrailSearchParam2.TraceType();
                        mSearchParam.client_trace_types.trace_types = new ArrayList<>();
                        for (String type : clientTraceType) {
                            if (type.equals("client")) {
                                mSearchParam.sponsor_types.add(type);
                            } else {
                                mSearchParam.client_trace_types.trace_types.add(type);
                            }
                            if (mSearchParam.client_trace_types.trace_types.size() > 0) {
                                mSearchParam.client_trace_types.category = "clients";
                            } else {
                                mSearchParam.client_trace_types.category = "";
                            }
                        }

                    } else {
                        mSearchParam.client_trace_types = null;
                    }
                    if (houseTraceType.size() > 0) {
                        mSearchParam.source_trace_types = new TrailSearchParam2.TraceType();
                        mSearchParam.source_trace_types.trace_types = new ArrayList<>();
                        for (String type : houseTraceType) {
                            if (type.equals("source")) {
                                mSearchParam.sponsor_types.add("source");
                            } else {
                                mSearchParam.source_trace_types.trace_types.add(type);
                            }
                        }
                        if (mSearchParam.source_trace_types.trace_types.size() > 0) {
                            mSearchParam.source_trace_types.category = "sources";
                        } else {
                            mSearchParam.source_trace_types.category = "";
                        }
                    } else {
                        mSearchParam.source_trace_types = null;
                    }
                }
                // Example: picked path "A/B/C/D" with agent "E" gives "A/B/C/D/E". The title
                // becomes "E的轨迹" and the org label shows only the last three segments, "C/D/E".
                // With no department picked, both show the default label.
                userOrg = "";
                if (!TextUtils.isEmpty(backArea)) {
                    if (!TextUtils.isEmpty(backPerson)) {
                        userOrg = backArea + "/" + backPerson;
                    } else {
                        userOrg = backArea;
                    }
                    String[] tempStrs = userOrg.split("\\/");
                    setTitleText(tempStrs[tempStrs.length - 1] + "的轨迹");
                    String tempOrg = userOrg;
                    if (tempStrs.length > 3) {
                        tempOrg = tempStrs[tempStrs.length - 3] + "/" + tempStrs[tempStrs.length - 2] + "/" + tempStrs[tempStrs.length - 1];
                    }
                    userOrgTxt.setText(tempOrg);
                } else {
                    setTitleText("我的轨迹");
                    userOrgTxt.setText("我的轨迹");
                }
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
                break;
            case R.id.txt_reset:
                // Clears the selections in both grids, drops the trace type filters and resets the
                // rest through resetSearch; nothing is reloaded until the user confirms or
                // refreshes.
                if (mTraceClintTypeAdapter != null && mTraceHouseTypeAdapter != null) {
                    mTraceClintTypeAdapter.updateUI();
                    mTraceHouseTypeAdapter.updateUI();
                    mSearchParam.source_trace_types = null;
                    mSearchParam.client_trace_types = null;
                }
                resetSearch();
                break;
        }
    }

    /**
     * Clears the date, the period flags and radio, and the picked names, then restores the default
     * scope: the user's own id for agent_position users, otherwise the permitted departments. The
     * org label and title are not touched here; confirm rebuilds them.
     */
    private void resetSearch() {
        mSearchParam.sponsor_types.clear();
        mSearchParam.start_at = null;
        mSearchParam.current_quarter = false;
        mSearchParam.current_month = false;
        mSearchParam.current_week = false;
        time.setText(null);
        backArea = "";
        backPerson = "";
        timeGroup.clearCheck();
        checkedRadioId = -1;
        if (keyPermission != null && userInfo != null) {
            if (keyPermission.list.agent_position) {
                mSearchParam.agent_id = userInfo.getId() + "";
                mSearchParam.org_id = null;
            } else {
                mSearchParam.org_id = defaultOrgId;
                mSearchParam.agent_id = null;
            }
            orgIdForAgent = defaultOrgId;
            orgText.setText(null);
            agentText.setText(null);
        }
        AlertToast("已重置条件");
    }


    /**
     * Date-only picker ranging from 70 years ago to now. Choosing a date clears the period flags
     * and radios; when the picker was opened from the time field, it also sets start_at and
     * refreshes. The chosen date is then written into that view.
     */
    private void showTimePicker(final View v) {
        Calendar cMin = Calendar.getInstance();
        int  offY = -70;
        cMin.add(Calendar.YEAR, offY);
        Calendar cMax = Calendar.getInstance();
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        mSearchParam.current_quarter = false;
                        mSearchParam.current_month = false;
                        mSearchParam.current_week = false;
                        timeGroup.clearCheck();
                        checkedRadioId = -1;
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        String timeString = format.format(new Date(millseconds));
                        if (v.getId() == R.id.time) {
                            mSearchParam.start_at = timeString;
                            swipeRefreshLayout.refresh();
                        }
                        ((TextView) v).setText(timeString);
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
}
