/*
 * Shows properties on a Baidu map in one of three modes, chosen by the integer "from" intent
 * extra. For a single house or community it centres on that place, drops a pin, and runs nearby
 * POI searches for the amenity category picked in the radio group. For the house list it geocodes
 * the saved city, fetches per-district counts as bubble markers, loads community bubbles when a
 * district is tapped, and opens a paged popup list of houses when a community is tapped. Zoom
 * changes, rounded to whole levels, switch between these searches and layers. Every marker icon is
 * tracked so it can be recycled before redrawing and on destroy.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.HouseListAdapter;
import com.taltatix.xifang.baidu.overlayutil.PoiOverlay;
import com.taltatix.xifang.entity.Business;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.GetCommunityInfoResult;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GetMapCommunityResult;
import com.taltatix.xifang.entity.GetMapDistrictsResult;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.entity.Meta;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.AndroidBaseUtils;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MapActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, OnGetPoiSearchResultListener,
        BaiduMap.OnMarkerClickListener, OnGetGeoCoderResultListener {

    /**
     * Values expected in the "from" extra; init switches on them, and any other value leaves the
     * map with no markers or searches.
     */
    public static final int MAP_FLAG_HOUSEINFO = 0x01;//地图房源
    public static final int MAP_FLAG_HOUSELIST = 0x02;//地图找房
    public static final int MAP_FLAG_COMMUNITY = 0x03;//地图小区

    @ViewInject(R.id.mapView)
    MapView mapView;

    @ViewInject(R.id.rg_supporting)
    RadioGroup mRgSupporting;
    @ViewInject(R.id.rb_bank)
    RadioButton mBankRb;
    @ViewInject(R.id.rb_education)
    RadioButton mEducationRb;
    @ViewInject(R.id.rb_hospital)
    RadioButton mHospitalRb;
    @ViewInject(R.id.rb_shopping)
    RadioButton mShoppingRb;
    @ViewInject(R.id.rb_bus)
    RadioButton mBusRb;
    @ViewInject(R.id.rb_subway)
    RadioButton mSubwayRb;
    @ViewInject(R.id.rb_fitness)
    RadioButton mFitnessRb;
    @ViewInject(R.id.rb_relax)
    RadioButton mRelaxRb;
    @ViewInject(R.id.rb_food)
    RadioButton mFoodRb;
    @ViewInject(R.id.scroll_supporting)
    View mSupportingView;

    PoiOverlay mPoiOverlay;
    private BaiduMap mBaiduMap;
    /**
     * Owns every BitmapDescriptor created here (pins, bubbles and info-window images) so recycleBD
     * can free them before a layer is redrawn and on destroy.
     */
    private List<BitmapDescriptor> mBitmapList = new ArrayList<>();
    /**
     * Marker last tapped in the POI overlay; onGetPoiDetailResult anchors its info window here.
     */
    private Marker mClickPoi;
    private CommonRequest mCommonRequest;
    private int mMapFlag;
    private List<Business> mBusinesses = new ArrayList<>();
    private List<Community> mCommunities = new ArrayList<>();
    private HouseInfo mHouseInfo;
    private GetCommunityInfoResult.CommunityInfo mCommunityInfo;
    private String mCityName;
    /**
     * Fallback centre used by onGetGeoCodeResult when geocoding the city fails.
     */
    private LatLng mDefaultTarget = new LatLng(34.752782, 113.665848);
    /**
     * Starts as the mode's initial zoom, then holds the previous rounded zoom so onMapStatusChange
     * can tell which direction a threshold was crossed.
     */
    private float mZoomValue = 10f;
    private PoiSearch mPoiSearch = null;
    /**
     * Centre for nearby POI searches; moved to the house or community pin, or to a tapped
     * district.
     */
    private LatLng mCenter = new LatLng(34.752782, 113.665848);//地图中心点
    int radius = 1000;//单位米
    /**
     * Icon for POI overlay markers, chosen together with mPoiWord in onCheckedChange.
     */
    private int mPoiOverlayResId = 0;
    private GeoCoder mGeoCoder = null;
    private List<GetMapDistrictsResult.District> mDistricts;
    private GetMapDistrictsResult.District mSelectedDistrict;
    private GetMapCommunityResult.Community mSelectedCommunity;
    private String mPoiWord;
    private int mPage = 1;//当前第几页
    private int mTotalPage = 0;//房源总页数
    private List<Marker> mDistrictMarkers = new ArrayList<>();
    private List<Marker> mCommunityMarkers = new ArrayList<>();
    private static final int MARK_TYPE_DISTRICT = 1;
    private static final int MARK_TYPE_COMMUNITY = 2;
    /**
     * Records which marker layer (district or community) the latest action targeted.
     */
    private int mCurrMarkerType = MARK_TYPE_DISTRICT;

    @Event(type = RadioGroup.OnCheckedChangeListener.class, value = R.id.rg_supporting)
    private void onCheckedChange(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_bank:
                mPoiOverlayResId = R.mipmap.yinhangtubiao;
                mPoiWord = getString(R.string.bank);
                break;
            case R.id.rb_bus:
                mPoiOverlayResId = R.mipmap.gongjiaotubiao;
                mPoiWord = getString(R.string.bus);
                break;
            case R.id.rb_education:
                mPoiOverlayResId = R.mipmap.jiaoyutubiao;
                mPoiWord = getString(R.string.education);
                break;
            case R.id.rb_fitness:
                mPoiOverlayResId = R.mipmap.jianshentubiao;
                mPoiWord = getString(R.string.fitness);
                break;
            case R.id.rb_food:
                mPoiOverlayResId = R.mipmap.meishitubiao;
                mPoiWord = getString(R.string.food);
                break;
            case R.id.rb_hospital:
                mPoiOverlayResId = R.mipmap.yiyuantubiao;
                mPoiWord = getString(R.string.hospital);
                break;
            case R.id.rb_relax:
                mPoiOverlayResId = R.mipmap.xiuxiantubiao;
                mPoiWord = getString(R.string.relaxation);
                break;
            case R.id.rb_shopping:
                mPoiOverlayResId = R.mipmap.gouwutubiao;
                mPoiWord = getString(R.string.shopping);
                break;
            case R.id.rb_subway:
                mPoiOverlayResId = R.mipmap.ditietubiao;
                mPoiWord = getString(R.string.subway);
                break;
        }
        searchPoi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
    }

    @Override
    public void init() {
        // Reads the mode, the saved city name (a fixed default when unset) and the map, and
        // registers the map, POI and geocoder listeners before the mode switch so the geocode
        // request issued for the house list has a listener when it returns.
        mCommonRequest = new CommonRequest(mContext);
        mMapFlag = getIntent().getIntExtra("from", 0);
        mCityName = PreferenceUtils.readStrConfig("city_name", mContext, "郑州");
        mBaiduMap = mapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);

        // 初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // 初始化地址搜索对象
        mGeoCoder = GeoCoder.newInstance();
        //地址解析的监听者
        mGeoCoder.setOnGetGeoCodeResultListener(this);

        switch (mMapFlag) {
            case MAP_FLAG_HOUSEINFO:
                // Single-house mode: starts at zoom 17 and pins the house. No marker listener is
                // registered here; POI taps are handled once the overlay registers itself.
                mapView.showZoomControls(false);//隐藏缩放控件
                mCurrMarkerType = MARK_TYPE_COMMUNITY;
                mHouseInfo = getIntent().getParcelableExtra("house_info");
                setTitleText(mHouseInfo.communityName);
                mZoomValue = 17f;
                addHouseInfoMark();
                break;
            case MAP_FLAG_HOUSELIST:
                // House-list mode hides the amenity bar, geocodes the city to centre the map at
                // zoom 12 and fetches districts. It is the only mode that makes the activity the
                // marker click listener.
                mCurrMarkerType = MARK_TYPE_DISTRICT;
                mSupportingView.setVisibility(View.GONE);
                setTitleText("房源地图");
                mZoomValue = 12f;
                mGeoCoder.geocode(new GeoCodeOption().city(mCityName).address(mCityName));
                getDistrictList();
                mBaiduMap.setOnMarkerClickListener(this);
                break;
            case MAP_FLAG_COMMUNITY:
                // Community mode mirrors single-house mode but reads a Serializable community; a
                // missing extra leaves the title unchanged and addCommunityMarker returns early.
                mapView.showZoomControls(false);//隐藏缩放控件
                mCurrMarkerType = MARK_TYPE_COMMUNITY;
                mCommunityInfo = (GetCommunityInfoResult.CommunityInfo) getIntent().getSerializableExtra("community_info");
                if (mCommunityInfo != null) {
                    setTitleText(mCommunityInfo.title);
                }
                mZoomValue = 17f;
                addCommunityMarker();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // MapView needs the activity's resume and pause forwarded to manage its rendering.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Shuts down the map view, the POI search and the geocoder, then recycles descriptors and
        // drops the list. recycleBD and addDistrictMarkers both accept the null list afterward.
        mapView.onDestroy();
        mPoiSearch.destroy();
        mGeoCoder.destroy();
        recycleBD();
        mBitmapList = null;
        super.onDestroy();
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        // Rounds the zoom to a whole level with BigDecimal rounding mode 4 (half up), e.g. 13.6
        // becomes 14 and 16.4 becomes 16. Exact equality tests then fire when a gesture lands on
        // the threshold level.
        float cZoom = mBaiduMap.getMapStatus().zoom;
        LogUtil.i("onMapStatusChange", "zoom=" + cZoom);
        BigDecimal big = new BigDecimal(cZoom);
        cZoom = big.setScale(0, 4).floatValue();
        switch (mMapFlag) {
            case MAP_FLAG_HOUSEINFO:
                // Single-house mode: zooming out onto level 14 (previous level above 14) widens
                // the search to the whole city; zooming in onto 17 from below returns to the 1000
                // m search around mCenter. Both searches are no-ops until an amenity is chosen.
                if (cZoom == 14f && mZoomValue > cZoom) {
                    searchPoiCity(mCityName);
                } else if (cZoom == 17f && mZoomValue < cZoom) {
                    searchPoi();
                }
                break;
            case MAP_FLAG_HOUSELIST:
                // House-list mode: zooming out onto 12 returns to the district layer, redrawing
                // from the cached mDistricts or refetching them if none are cached. Tapping a
                // district animates to 14 from 12, so this branch does not fire on the way in.
                if (cZoom == 12f && mZoomValue > cZoom) {
                    mCurrMarkerType = MARK_TYPE_DISTRICT;
                    if (mDistricts != null && mDistricts.size() > 0) {
                        addDistrictMarkers(mDistricts);
                    } else {
                        getDistrictList();
                    }
                }
                break;
            default:
                break;
        }
        // Saved last so the next callback compares against this rounded level.
        mZoomValue = cZoom;
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A null result or RESULT_NOT_FOUND only shows a toast; other non-success codes are
        // ignored without a message.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(mContext, "未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // The overlay is made once and then registered as the map's marker click listener,
            // which replaces any earlier listener, including the activity's.
            if (mPoiOverlay == null) {
                mPoiOverlay = new MyPoiOverlay(mBaiduMap, mPoiOverlayResId);
                mBaiduMap.setOnMarkerClickListener((MyPoiOverlay) mPoiOverlay);
            }
            // Closes any open detail bubble and clears the previous category's markers before the
            // new icon and data are applied, then zooms to fit the new results.
            mBaiduMap.hideInfoWindow();
            mPoiOverlay.removeFromMap();
            mPoiOverlay.setOverlayResId(mPoiOverlayResId);
            mPoiOverlay.setData(poiResult);
            mPoiOverlay.addToMap();
            mPoiOverlay.zoomToSpan();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        } else {
            // Builds a bubble from the POI name on the pop background, renders it to a descriptor
            // (tracked for recycling), and shows it as an info window offset -80 in y from the
            // tapped marker's position.
            if (mClickPoi != null) {
                TextView textView = new TextView(mContext);
                textView.setPadding(10, 20, 10, 20);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.mipmap.pop);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setText(poiDetailResult.getName());
                BitmapDescriptor bd = BitmapDescriptorFactory
                        .fromView(textView);
                mBitmapList.add(bd);
                InfoWindow infoWindow = new InfoWindow(bd, mClickPoi.getPosition(), -80, null);
                mBaiduMap.showInfoWindow(infoWindow);
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers carrying an extra Bundle are handled. Those from addDistrictMarkers and
        // addCommunityMarkers hold a "type" key plus the serialized item; others return false so
        // the map keeps its default handling.
        Bundle b = marker.getExtraInfo();
        if (b == null) {
            return false;
        }
        int type = b.getInt("type", 0);
        switch (type) {
            case MARK_TYPE_DISTRICT:
                mCurrMarkerType = MARK_TYPE_DISTRICT;
                mSelectedDistrict = (GetMapDistrictsResult.District) b.getSerializable("district");
                // A district tap loads that district's communities, animates to zoom 14 over the
                // district's coordinates and makes them the new search centre.
                if (mSelectedDistrict != null) {
                    getCommunityList(mSelectedDistrict.id);
                    LatLng target = new LatLng(Double.parseDouble(mSelectedDistrict.latitude), Double.parseDouble(mSelectedDistrict.longitude));
                    MapStatus mapStatus = new MapStatus.Builder().target(target).zoom(14f).build();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                    mCenter = target;
                }
                break;
            case MARK_TYPE_COMMUNITY:
                mCurrMarkerType = MARK_TYPE_COMMUNITY;
                mSelectedCommunity = (GetMapCommunityResult.Community) b.getSerializable("community");
                // A community tap needs a district already chosen, because refresh and load-more
                // later reuse mSelectedDistrict.id; it restarts paging at 1 before loading houses.
                if (mSelectedCommunity != null && mSelectedDistrict != null) {
                    mPage = 1;
                    getHouseList(mSelectedCommunity.districtId, mSelectedCommunity.id);
                }
                break;
        }
        // Returning true consumes the click for tagged markers, including ones whose payload could
        // not be read.
        return true;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // Only house-list mode sends geocode requests, so mZoomValue here is 12; on failure the
        // map falls back to mDefaultTarget at the same zoom.
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            MapStatus mapStatus = new MapStatus.Builder().target(mDefaultTarget).zoom(mZoomValue).build();
            if (mBaiduMap != null) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            }
            return;
        } else {
            MapStatus mapStatus = new MapStatus.Builder().target(geoCodeResult.getLocation()).zoom(mZoomValue).build();
            if (mBaiduMap != null) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            }
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    /**
     * 周边搜索
     */
    private void searchPoi() {
        // Nothing is searched until an amenity has been chosen; results come back through
        // onGetPoiResult.
        if (TextUtils.isEmpty(mPoiWord)) {
            return;
        }
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.keyword(mPoiWord).sortType(PoiSortType.distance_from_near_to_far).location(mCenter).radius(radius);
        mPoiSearch.searchNearby(option);
    }

    /**
     * 城市内搜索
     *
     * @param city
     */
    private void searchPoiCity(String city) {
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(mPoiWord)) {
            return;
        }
        // City-wide search asks for the first page (0) with up to 100 results.
        mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(mPoiWord).pageCapacity(100).pageNum(0));
    }

    /**
     * POI overlay whose marker taps request the POI's details and remember the tapped marker for
     * the info window.
     */
    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        public MyPoiOverlay(BaiduMap baiduMap, int overlayResId) {
            super(baiduMap, overlayResId);
        }

        @Override
        public boolean onPoiClick(int index, Marker marker) {
            super.onPoiClick(index, marker);
            // The overlay reports the tapped marker's index into the result it was given, so it is
            // used to look up that PoiInfo's uid.
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
            mClickPoi = marker;
            return true;
        }
    }

    /**
     * 添加房源位置标记
     */
    private void addHouseInfoMark() {
        // Nothing is drawn if the house or either coordinate string is missing; non-numeric
        // coordinates would make parseDouble throw.
        if (mHouseInfo == null || TextUtils.isEmpty(mHouseInfo.getPosCox()) || TextUtils.isEmpty(mHouseInfo.getPosCoy())) {
            return;
        }
        // posCox is passed as latitude and posCoy as longitude, the LatLng constructor's order;
        // the pin also becomes the centre for nearby searches.
        LatLng target = new LatLng(Double.parseDouble(mHouseInfo.getPosCox()), Double.parseDouble(mHouseInfo.getPosCoy()));
        mCenter = target;
        MapStatus mapStatus = new MapStatus.Builder().target(target).zoom(mZoomValue).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        BitmapDescriptor bd = BitmapDescriptorFactory
                .fromResource(R.mipmap.point_locate);
        mBitmapList.add(bd);
        OverlayOptions option = new MarkerOptions().position(target).icon(bd).zIndex(0);
        //Adjust marker point order(调整marker点的ZIndex值)  数字大覆盖数字小的,数字相同后添加的覆盖先添加的
        ((MarkerOptions) option).animateType(MarkerOptions.MarkerAnimateType.none);//设置动画
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
    }

    private void addCommunityMarker() {
        // Same steps as addHouseInfoMark, using the community's coordinates.
        if (mCommunityInfo == null || TextUtils.isEmpty(mCommunityInfo.posCox) || TextUtils.isEmpty(mCommunityInfo.posCoy)) {
            return;
        }
        LatLng target = new LatLng(Double.parseDouble(mCommunityInfo.posCox), Double.parseDouble(mCommunityInfo.posCoy));
        mCenter = target;
        MapStatus mapStatus = new MapStatus.Builder().target(target).zoom(mZoomValue).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

        BitmapDescriptor bd = BitmapDescriptorFactory
                .fromResource(R.mipmap.point_locate);
        mBitmapList.add(bd);
        OverlayOptions option = new MarkerOptions().position(target).icon(bd).zIndex(0);
        //Adjust marker point order(调整marker点的ZIndex值)  数字大覆盖数字小的,数字相同后添加的覆盖先添加的
        ((MarkerOptions) option).animateType(MarkerOptions.MarkerAnimateType.none);//设置动画
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
    }


    /**
     * An empty or null list returns before anything is removed, so the layer on screen stays.
     * Otherwise both marker layers are removed and every tracked descriptor recycled before the
     * new bubbles are drawn.
     */
    private void addDistrictMarkers(List<GetMapDistrictsResult.District> districts) {
        if (districts == null || districts.isEmpty()) {
            return;
        }
        mBaiduMap.hideInfoWindow();
        for (Marker marker : mDistrictMarkers) {
            marker.remove();
        }
        mDistrictMarkers.clear();
        for (Marker marker : mCommunityMarkers) {
            marker.remove();
        }
        mCommunityMarkers.clear();
        recycleBD();
        for (GetMapDistrictsResult.District d : districts) {
            // Districts without coordinates or with a house count of 0 get no marker.
            if (TextUtils.isEmpty(d.latitude) || TextUtils.isEmpty(d.longitude) || d.sourcesCount == 0) {
                continue;
            }
            LatLng target = new LatLng(Double.parseDouble(d.latitude), Double.parseDouble(d.longitude));
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.circle_green_fill);
            textView.setTextColor(getResources().getColor(R.color.white));
            // Bubble text is the district name over its house count, e.g. a name with 25 houses
            // reads "name\n25套".
            textView.setText(d.name + "\n" + d.sourcesCount + "套");
            BitmapDescriptor bd = BitmapDescriptorFactory.fromView(textView);
            if (mBitmapList == null) {
                mBitmapList = new ArrayList<>();
            }
            mBitmapList.add(bd);
            OverlayOptions option = new MarkerOptions().position(target).icon(bd);
            ((MarkerOptions) option).animateType(MarkerOptions.MarkerAnimateType.grow);//设置动画
            Marker mark = (Marker) mBaiduMap.addOverlay(option);
            // The tag Bundle lets onMarkerClick tell the layer apart and recover the district.
            Bundle bundle = new Bundle();
            bundle.putSerializable("district", d);
            bundle.putInt("type", MARK_TYPE_DISTRICT);
            mark.setExtraInfo(bundle);
            mDistrictMarkers.add(mark);
        }
    }

    /**
     * Same clearing and drawing as addDistrictMarkers, on the pop background, with communities
     * tagged as MARK_TYPE_COMMUNITY.
     */
    private void addCommunityMarkers(List<GetMapCommunityResult.Community> communities) {
        if (communities == null || communities.isEmpty()) {
            return;
        }
        mBaiduMap.hideInfoWindow();
        for (Marker marker : mDistrictMarkers) {
            marker.remove();
        }
        mDistrictMarkers.clear();
        for (Marker marker : mCommunityMarkers) {
            marker.remove();
        }
        mCommunityMarkers.clear();
        recycleBD();
        LogUtil.i("addCommunityMarkers", "community count=" + communities.size());
        for (GetMapCommunityResult.Community c : communities) {
            if (TextUtils.isEmpty(c.posCox) || TextUtils.isEmpty(c.posCoy) || c.sourcesCount == 0) {
                continue;
            }
            LatLng target = new LatLng(Double.parseDouble(c.posCox), Double.parseDouble(c.posCoy));
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.mipmap.pop);
            textView.setPadding(10, 5, 10, 20);
            textView.setTextSize(14);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setText(c.title + "\n" + c.sourcesCount + "套");
            BitmapDescriptor bd = BitmapDescriptorFactory.fromView(textView);
            if (bd == null) {
                continue;
            }
            mBitmapList.add(bd);
            OverlayOptions option = new MarkerOptions().position(target).icon(bd);
            ((MarkerOptions) option).animateType(MarkerOptions.MarkerAnimateType.grow);//设置动画
            Marker mark = (Marker) mBaiduMap.addOverlay(option);
            Bundle bundle = new Bundle();
            bundle.putSerializable("community", c);
            bundle.putInt("type", MARK_TYPE_COMMUNITY);
            mark.setExtraInfo(bundle);
            mCommunityMarkers.add(mark);
            // Drawing stops after the 500th marker is added; skipped communities do not count
            // toward the limit.
            if (mCommunityMarkers.size() >= 500) {
                break;
            }
        }
    }

    private void getDistrictList() {
        showProgressDialog();
        // The city id comes from preferences with a fixed default when unset.
        mCommonRequest.getMapDistricts("" + PreferenceUtils.readIntConfig("cityid", mContext, 159),
                GetMapDistrictsResult.class, new OkHttpCallback<GetMapDistrictsResult>() {

                    @Override
                    public void onResponse(HttpResponse<GetMapDistrictsResult> httpResponse) {
                        hideProgressDialog();
                        // The response body is checked by OkHttpUtil.checkCode before the HTTP
                        // status; on success the districts are cached so zooming back out to 12
                        // can redraw without a request.
                        if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                            return;
                        }
                        if (httpResponse.response.code() == 200) {
                            mDistricts = httpResponse.result.districts;
                            addDistrictMarkers(httpResponse.result.districts);
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        // The exception text is shown only when it equals the specific no-network
                        // message; any other failure shows the generic network error string.
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    private void getCommunityList(int districtId) {
        showProgressDialog();
        // Sends both the city id and the district id; a 200 response goes straight to
        // addCommunityMarkers, so an empty list leaves the district layer showing.
        mCommonRequest.getMapCommunity("" + PreferenceUtils.readIntConfig("cityid", mContext, 159),
                Integer.toString(districtId),
                GetMapCommunityResult.class, new OkHttpCallback<GetMapCommunityResult>() {

                    @Override
                    public void onResponse(HttpResponse<GetMapCommunityResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            addCommunityMarkers(httpResponse.result.communities);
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
     * Bottom popup listing one community's houses; built once in showHousesWindow and reused.
     */
    private PopupWindow mHousesWindow;
    HouseListAdapter mHouseAdapter;
    private MyPullUpListView mHouseListView;
    PullToRefreshLayout mRefreshLayout;
    /**
     * Houses gathered so far for the selected community: page 1 replaces it, later pages append.
     */
    private List<GetHouseListResult.HouseInfo> mHouseList;

    /**
     * @param districtId  区域ID
     * @param communityId 小区ID
     */
    private void getHouseList(int districtId, int communityId) {
        // The blocking progress dialog is skipped while the popup is open, since refresh and
        // load-more there have their own indicators.
        if (mHousesWindow == null || !mHousesWindow.isShowing()) {
            showProgressDialog();
        }
        // The listing category is taken unchanged from the launching intent.
        String category = getIntent().getStringExtra("category");
        mCommonRequest.getMapHouse(category, mPage, "" + PreferenceUtils.readIntConfig("cityid", mContext, 159),
                Integer.toString(districtId), Integer.toString(communityId), AndroidBaseUtils.getAppVersion(mContext),
                GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {

                    @Override
                    public void onResponse(HttpResponse<GetHouseListResult> httpResponse) {
                        // The pull-to-refresh spinner is stopped on both success and failure so it
                        // cannot stay stuck.
                        if (mRefreshLayout != null) {
                            mRefreshLayout.refreshFinish();
                        }
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            Meta meta = httpResponse.result.getMeta();
                            if (meta != null) {
                                // Total pages from the pagination meta decides when load-more
                                // stops in showHousesWindow.
                                mTotalPage = meta.pagination.totalPages;
                            }
                            // For a later page, results are appended only when an earlier page
                            // already created the list.
                            if (mPage == 1) {
                                mHouseList = httpResponse.result.getHouseinfo();
                            } else {
                                if (mHouseList != null) {
                                    mHouseList.addAll(httpResponse.result.getHouseinfo());
                                }
                            }
                            showHousesWindow();
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (mRefreshLayout != null) {
                            mRefreshLayout.refreshFinish();
                        }
                        hideProgressDialog();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    private void showHousesWindow() {
        // Built on first use: full width, half the screen height, focusable. Its listeners capture
        // the fields, so later calls only refresh the title and data.
        if (mHousesWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_map_houses, null);
            mHousesWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenMetrics(mContext).y / 2, true);
            TextView collapseView = view.findViewById(R.id.txt_collapse);
            mHouseListView = view.findViewById(R.id.list_house);
            mHouseListView.initBottomView();
            mRefreshLayout = view.findViewById(R.id.refreshLayout);
            mRefreshLayout.setRefreshView(mHouseListView);

            collapseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideHousesWindow();
                }
            });

            mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh starts over at page 1 for the same district and community.
                    mPage = 1;
                    getHouseList(mSelectedDistrict.id, mSelectedCommunity.id);
                }
            });

            mHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Positions at or past the adapter count (the footer row) are ignored.
                    if (position >= mHouseAdapter.getCount()) {
                        return;
                    }
                    String category;
                    // Any category other than "出租" is sent to the detail screen as "出售".
                    if ("出租".equals(mHouseAdapter.getItem(position).category)) {
                        category = "出租";
                    } else {
                        category = "出售";
                    }

                    startActivity(new Intent(mContext, HouseDetailActivity2.class)
                            .putExtra("id", mHouseAdapter.getItem(position).getId())
                            .putExtra("category", category));
                }
            });

            mHouseListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
                @Override
                public void scrollBottomState() {
                    mHouseListView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after the list finishes its layout pass. With mTotalPage 3,
                            // reaching the bottom on page 2 requests page 3; the next bottom shows
                            // the finished footer.
                            if (mPage == mTotalPage) {
                                //已经最后一页
                                mHouseListView.setFinishFooter();
                            } else {
                                mPage += 1;
                                mHouseListView.setResetFooter();
                                getHouseList(mSelectedDistrict.id, mSelectedCommunity.id);
                            }

                        }
                    });
                }
            });
            mHousesWindow.setAnimationStyle(R.style.AnimationPop_trans);
            // A non-null background lets the popup respond to outside touches and the back key on
            // older platform versions.
            mHousesWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        TextView titleView = (TextView) mHousesWindow.getContentView().findViewById(R.id.txt_title);
        titleView.setText(mSelectedCommunity.title);
        // The adapter is created with the first list and then only fed new data, so the ListView
        // keeps one adapter.
        if (mHouseAdapter == null) {
            mHouseAdapter = new HouseListAdapter(mContext, mHouseList, null);
            mHouseListView.setAdapter(mHouseAdapter);
        } else {
            mHouseAdapter.setDataSource(mHouseList);
        }
        // Showing a window for an activity that is finishing would fail, so the popup is only
        // shown while it is still active.
        if (!isFinishing()) {
            mHousesWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void hideHousesWindow() {
        if (mHousesWindow != null && mHousesWindow.isShowing()) {
            mHousesWindow.dismiss();
        }
    }

    /**
     * Recycles every tracked descriptor and empties the list, so markers still using those
     * descriptors must be removed first, as the layer methods do.
     */
    private void recycleBD() {
        if (mBitmapList == null) {
            return;
        }
        for (BitmapDescriptor bd : mBitmapList) {
            bd.recycle();
        }
        mBitmapList.clear();
    }
}
