/*
 * Shows one new-housing project. init reads the project id and city from the launching Intent,
 * wires the Baidu map, POI search and geocoder, builds the photo lists, and then calls getDetail
 * to fetch the project over HTTP. On a 200 response the data is stored and initData fills the text
 * fields, the news list and the floor-plan lists, and then setOldPrictures builds the photo
 * carousel and its category tabs; after that addHouseInfoMark centres the map on the project. The
 * six amenity tabs set a search keyword and marker icon that searchPoi and the zoom listener
 * reuse, and every POI result is drawn through one shared MyPoiOverlay. Map lifecycle calls are
 * forwarded to the MapView, and onDestroy also releases the searches and every BitmapDescriptor
 * collected in mBitmapList.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.NewHouseHxListAdapter;
import com.taltatix.xifang.adapter.NewImageViewAdapter;
import com.taltatix.xifang.adapter.SelectHxTypeAdapter1;
import com.taltatix.xifang.adapter.SelectImageTypeAdapter2;
import com.taltatix.xifang.baidu.overlayutil.PoiOverlay;
import com.taltatix.xifang.entity.NewHouseDetail;
import com.taltatix.xifang.entity.NewHouseHxType;
import com.taltatix.xifang.entity.NewHouseImage;
import com.taltatix.xifang.entity.PictureBean;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewHouseRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.StatusBarUtil;
import com.taltatix.xifang.utils.SystemBarHelper;
import com.taltatix.xifang.widget.NoScrollListView;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新房详情
 */
public class NewHouseDetailActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapStatusChangeListener, OnGetPoiSearchResultListener, BaiduMap.OnMarkerClickListener, OnGetGeoCoderResultListener {
    @ViewInject(R.id.scollview)
    NestedScrollView scrollView;
    @ViewInject(R.id.city)
    TextView city;
    @ViewInject(R.id.qy)
    TextView qy;
    @ViewInject(R.id.xsdz)
    TextView xsdz;
    @ViewInject(R.id.cshx)
    TextView cshx;
    @ViewInject(R.id.txt_community_title)
    TextView mCommTitleTxt;
    @ViewInject(R.id.more)
    TextView more;
    @ViewInject(R.id.appbar)
    AppBarLayout appbar;
    @ViewInject(R.id.navbar_title)
    TextView navbarTitle;
    @ViewInject(R.id.wygs)
    TextView wygs;
    @ViewInject(R.id.wyf)
    TextView wyf;
    @ViewInject(R.id.year)
    TextView year;
    @ViewInject(R.id.rzsj)
    TextView rzsj;
    @ViewInject(R.id.zdmj)
    TextView zdmj;
    @ViewInject(R.id.jzmj)
    TextView jzmj;
    @ViewInject(R.id.gqfs)
    TextView gqfs;
    @ViewInject(R.id.gnfs)
    TextView gnfs;
    @ViewInject(R.id.tcfs)
    TextView tcfs;
    @ViewInject(R.id.tcw)
    TextView tcw;
    @ViewInject(R.id.zlhx)
    TextView zlhx;
    @ViewInject(R.id.jznd)
    TextView jznd;
    @ViewInject(R.id.cqxz)
    TextView cqxz;
    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;
    @ViewInject(R.id.jiaotong)
    TextView jiaotong;
    @ViewInject(R.id.jiaoyu)
    TextView jiaoyu;
    @ViewInject(R.id.yiyuan)
    TextView yiyuan;
    @ViewInject(R.id.gouwu)
    TextView gouwu;
    @ViewInject(R.id.canyin)
    TextView canyin;
    @ViewInject(R.id.yule)
    TextView yule;
    @ViewInject(R.id.txt_call)
    TextView txt_call;
    /**
     * Hidden block that the "more" label reveals; once shown, nothing in this class hides it
     * again.
     */
    @ViewInject(R.id.contentline)
    LinearLayout contentline;
    @ViewInject(R.id.ckqb)
    TextView ckqb;
    @ViewInject(R.id.nnews)
    TextView nnews;
    /**
     * Shown only when the project has news entries; otherwise nnews is shown in its place.
     */
    @ViewInject(R.id.dtlistview)
    NoScrollListView dtListView;
    @ViewInject(R.id.mapView)
    MapView mapView;
    @ViewInject(R.id.qbhx)
    TextView qbhx;
    @ViewInject(R.id.rjl)
    TextView rjl;
    @ViewInject(R.id.lhl)
    TextView lhl;
    @ViewInject(R.id.wybb)
    TextView wybb;
    /**
     * Map controller taken from mapView in init; the marker, camera moves, POI overlay and info
     * windows all go through it.
     */
    private BaiduMap mBaiduMap;
    /**
     * Created on the first successful POI result and reused for every later search; its icon is
     * reset before each redraw.
     */
    PoiOverlay mPoiOverlay;
    private DtAdapter dtAdapter;
    /**
     * Stays null until a detail response with status 200 arrives, so every click handler that
     * reads it returns early before then.
     */
    private NewHouseDetail.Data data;
    @ViewInject(R.id.rv_image)
    RecyclerView rvImage;
    @ViewInject(R.id.rv_image_type)
    RecyclerView rvImageType;//图片类型RecyclerView
    @ViewInject(R.id.iv_back)
    private ImageView ivback;
    @ViewInject(R.id.page)
    TextView page;
    /**
     * Starts as the photo groups from the detail response and may gain a placeholder group when no
     * group has any images.
     */
    public List<NewHouseImage> pictures = new ArrayList<>();
    /**
     * Groups that have at least one image; a group's index here becomes the pos value shared by
     * its carousel images and its tab.
     */
    private List<NewHouseImage> unNullPic = new ArrayList<>();
    private NewImageViewAdapter newImageViewAdapter;
    private SelectImageTypeAdapter2 selectImageTypeAdapter;
    /**
     * One entry per image across all groups, in group order; rvImage's adapter is bound to this
     * same list object.
     */
    public List<PictureBean> picturesList = new ArrayList<>();//水平rv需要的图片实体
    /**
     * One tab per named group, keeping only the first group with a given title; rvImageType's
     * adapter is bound to this list.
     */
    public List<PictureBean> picturesListType = new ArrayList<>();//标题实体
    @ViewInject(R.id.saletype)
    TextView saletype;
    /**
     * City name from the launching Intent; it is used only for the city-wide search that runs when
     * the map zooms out to level 14.
     */
    private String mCityName;
    @ViewInject(R.id.price)
    TextView price;
    @ViewInject(R.id.housetype)
    TextView housetype;
    @ViewInject(R.id.hx)
    TextView hx;
    @ViewInject(R.id.address)
    TextView address;
    @ViewInject(R.id.time)
    TextView time;
    @ViewInject(R.id.hxt)
    RecyclerView hxtRecycleView;
    @ViewInject(R.id.hxd)
    RecyclerView hxdRecycleView;
    private NewHouseHxListAdapter newHouseHxListAdapter;
    private SelectHxTypeAdapter1 selectHxTypeAdapter;

    /**
     * Project id from the Intent extra "id", passed unchanged to getNewDetail.
     */
    private String id;
    private NewHouseRequest newHouseRequest;
    private PoiSearch mPoiSearch = null;
    /**
     * Centre of nearby POI searches. It starts at the same fixed point as mDefaultTarget and is
     * replaced by the project's position in addHouseInfoMark.
     */
    private LatLng mCenter = new LatLng(34.752782, 113.665848);
    /**
     * Keyword of the active amenity tab. It is null until a tab is clicked, and both search
     * methods return early while it is empty.
     */
    private String mPoiWord;
    /**
     * Radius passed to the nearby search around mCenter.
     */
    int radius = 1000;
    /**
     * Marker the user last tapped in the POI overlay; the detail callback anchors its info window
     * to it.
     */
    private Marker mClickPoi;
    /**
     * Fallback camera target used when a geocode result is missing or has an error.
     */
    private LatLng mDefaultTarget = new LatLng(34.752782, 113.665848);
    /**
     * Icon resource for POI markers; it stays 0 until an amenity tab is clicked.
     */
    private int mPoiOverlayResId = 0;
    /**
     * Each BitmapDescriptor created here is added to this list so recycleBD can release it in
     * onDestroy; the list is set to null afterwards.
     */
    private List<BitmapDescriptor> mBitmapList = new ArrayList<>();
    private GeoCoder mGeoCoder = null;
    private int mCurrMarkerType = MARK_TYPE_COMMUNITY;
    /**
     * Last rounded zoom level. init sets it to 17, onMapStatusChange compares it against the new
     * level to tell the zoom direction, and camera moves reuse it as their zoom.
     */
    private float mZoomValue = 10;
    public static final int MAP_FLAG_HOUSEINFO = 1;
    private static final int MARK_TYPE_COMMUNITY = 2;
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Distinct room labels from the floor plans, each with a count; the first entry starts
     * checked.
     */
    private List<NewHouseHxType> hxTypes = new ArrayList<>();

    /**
     * Only sets the layout; all other setup lives in init and registerEvents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_detail);
    }

    /**
     * Search and geocoder listeners are registered before getDetail, so any result can be handled.
     * mZoomValue is set to 17 before the detail arrives because addHouseInfoMark zooms to that
     * value. initRecycle must run first because setOldPrictures pushes data into the adapters it
     * creates.
     */
    @Override
    public void init() {
        super.init();
        mBaiduMap = mapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(this);
        mapView.showZoomControls(false);
        mCurrMarkerType = MARK_TYPE_COMMUNITY;
        mZoomValue = 17;
        id = getIntent().getStringExtra("id");
        newHouseRequest = new NewHouseRequest(mContext);
        mCityName = getIntent().getStringExtra("city");
        // Makes the status bar transparent, and then the toolbar gets extra height and padding so
        // its content sits below the status bar.
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, toolbar);
        initRecycle();
        getDetail();
    }

    /**
     * Places the project pin and moves the camera there. pos_cox is used as latitude and pos_coy
     * as longitude, following the LatLng constructor order. It returns without moving the map if
     * data or either coordinate is empty; non-numeric text makes Double.parseDouble throw
     * NumberFormatException, which is not caught here.
     */
    private void addHouseInfoMark() {
        if (data == null || TextUtils.isEmpty(data.pos_cox) || TextUtils.isEmpty(data.pos_coy)) {
            return;
        }
        LatLng point = new LatLng(Double.parseDouble(data.pos_cox), Double.parseDouble(data.pos_coy));
        // Storing the point makes later nearby amenity searches centre on the project rather than
        // on the default point.
        mCenter = point;
        // The zoom is mZoomValue, which is 17 from init unless a map status change has already
        // replaced it.
        MapStatus ms = new MapStatus.Builder().target(point).zoom(mZoomValue).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.mipmap.point_locate);
        // Tracked so onDestroy can recycle it.
        mBitmapList.add(bd);
        OverlayOptions options = new MarkerOptions().position(point).icon(bd).zIndex(0);
        ((MarkerOptions) options).animateType(MarkerOptions.MarkerAnimateType.none);
        Marker marker = (Marker) mBaiduMap.addOverlay(options);
    }

    /**
     * Builds two horizontal lists. rvImage shows one image per page and snaps with
     * PagerSnapHelper; rvImageType shows the category tabs. Both adapters are bound to
     * picturesList and picturesListType, which start empty and are filled later by
     * setOldPrictures. The scroll listener and the tab click listener keep the checked tab, the
     * visible page and the "n/total" counter in step.
     */
    private void initRecycle() {
        rvImage.setHasFixedSize(true);
        LinearLayoutManager lm0 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        rvImage.setLayoutManager(lm0);
        pagerSnapHelper.attachToRecyclerView(rvImage);
        newImageViewAdapter = new NewImageViewAdapter(R.layout.adapter_full_imageview, picturesList);
        rvImage.setAdapter(newImageViewAdapter);
        newImageViewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PictureBean bean = picturesList.get(position);
                // Opens the full-screen viewer with the whole image list, passed as Serializable,
                // and the tapped index under "title_index".
                mContext.startActivity(new Intent(mContext, HousePicDetailActivity1.class).
                        putExtra("from", 1).putExtra("images", (Serializable) picturesList).putExtra("title_index", position));
            }
        });
        rvImageType.setHasFixedSize(true);
        LinearLayoutManager lm1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvImageType.setLayoutManager(lm1);
        selectImageTypeAdapter = new SelectImageTypeAdapter2(R.layout.adapter_select_imagetype2, picturesListType);
        rvImageType.setAdapter(selectImageTypeAdapter);
        // Runs only when a swipe settles, so the tab and counter update once per page rather than
        // on every scroll frame.
        rvImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With snapping, one page fills the view, so the first visible position is the
                    // current image.
                    int position = lm0.findFirstVisibleItemPosition();
                    if (picturesList != null && picturesList.size() > 0) {
                        // The current image's pos names its group; the matching tab is checked and
                        // takes that image's 1-based index within the group, and every other tab
                        // gets "0". For example, settling on the second of three images in group 1
                        // checks the pos-1 tab with size "2".
                        int pos = picturesList.get(position).getPos();
                        int typeIndex = -1;
                        for (int i = 0; i < picturesListType.size(); i++) {
                            if (picturesListType.get(i).getPos() == pos) {
                                picturesListType.get(i).setChecked(true);
                                picturesListType.get(i).setSize(picturesList.get(position).getSize());
                                typeIndex = i;
                            } else {
                                picturesListType.get(i).setChecked(false);
                                picturesListType.get(i).setSize("0");
                            }
                        }
                        selectImageTypeAdapter.setNewData(picturesListType);
                        // Images from an unnamed group have no tab, so typeIndex stays -1 and the
                        // tab strip is not scrolled.
                        if (typeIndex >= 0) {
                            rvImageType.smoothScrollToPosition(typeIndex);
                        }
                        picturesList.get(position).setChecked(true);
                        // The counter is 1-based: position 4 in a list of 10 shows "5/10".
                        int t = 1 + position;
                        page.setText(t + "/" + picturesList.size());
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // A tab tap checks that tab, jumps the carousel to the first image of its group, and sets
        // the counter.
        selectImageTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.i("debug_user", "1212213");
                if (picturesListType != null && picturesListType.size() > 0) {
                    PictureBean bean = picturesListType.get(position);
                    // pos is the group's index in unNullPic, the same value carried by that
                    // group's images in picturesList.
                    int pos = bean.getPos();
                    for (int i = 0; i < picturesListType.size(); i++) {
                        if (picturesListType.get(i).getPos() == pos) {
                            picturesListType.get(i).setChecked(true);
                            // The size is set to "1" because the carousel is about to jump to the
                            // group's first image.
                            picturesListType.get(i).setSize("1");
                        } else {
                            picturesListType.get(i).setChecked(false);
                            picturesListType.get(i).setSize("0");
                        }
                    }
                    selectImageTypeAdapter.setNewData(picturesListType);
                    // A match always exists: each tab is created while its group's images are
                    // being added, so at least one image carries the tab's pos.
                    int rvImagePos = 0;
                    for (int i = 0; i < picturesList.size(); i++) {
                        if (pos == picturesList.get(i).getPos()) {
                            rvImagePos = i;
                            break;
                        }
                    }
                    selectImageTypeAdapter.setNewData(picturesListType);
                    for (int i = 0; i < picturesList.size(); i++) {
                        // Only the target image stays checked, so the highlight does not linger on
                        // the previously shown image.
                        picturesList.get(i).setChecked(i == rvImagePos);
                    }
                    // scrollToPosition jumps straight to the target, and the counter is set here
                    // directly.
                    rvImage.scrollToPosition(rvImagePos);
                    int t = 1 + rvImagePos;
                    page.setText(t + "/" + picturesList.size());
                }
            }
        });
    }


    /**
     * Handlers that need project data return while data is still null. Every amenity tab sets the
     * icon and keyword and then searches near mCenter.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        setAppBarStateChange();
        wybb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data == null)
                    return;
                Intent datas = new Intent(NewHouseDetailActivity.this, NewHouseXzbzActivity.class);
                datas.putExtra("title", data.title);
                datas.putExtra("id", data.id);
                // Opens the related screen for this project with its title and id, using request
                // code 1.
                startActivityForResult(datas, 1);
            }
        });
        txt_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data == null)
                    return;
                if (!TextUtils.isEmpty(data.sale_phone)) {
                    // Asks for confirmation before dialling. The positive button opens the dialer
                    // with a tel: URI through ACTION_DIAL, which fills in the number but does not
                    // place the call; the negative button only closes the dialog.
                    showDialog(data.sale_phone, null,
                            "呼叫", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + data.sale_phone));
                                    startActivity(intent);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            false);
                } else {
                    // Shown when the project has no sales phone.
                    AlertToast("暂无电话");
                }

            }
        });
        ckqb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data == null)
                    return;
                Intent datas = new Intent(NewHouseDetailActivity.this, NewHouseDtListActivity.class);
                // Hands the full news list to the news list screen as Serializable.
                datas.putExtra("data", (Serializable) data.dynamic);
                startActivity(datas);
            }
        });
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reveals the extra details and removes the "more" label; nothing restores either
                // view.
                contentline.setVisibility(View.VISIBLE);
                more.setVisibility(View.GONE);
            }
        });
        qbhx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data == null)
                    return;
                Intent datas = new Intent(NewHouseDetailActivity.this, NewHouseAllHxActivity.class);
                // Passes all floor plans plus the ownership type to the full floor-plan screen.
                datas.putExtra("data", (Serializable) data.house_type);
                datas.putExtra("type", data.ownership_type);
                startActivity(datas);
            }
        });
        // All six amenity tabs follow the same pattern: choose the marker icon and keyword, colour
        // their own label green and the other five black, then run a nearby search. Adding a tab
        // means adding a colour line to every handler.
        jiaotong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPoiOverlayResId = R.mipmap.gongjiaotubiao;
                mPoiWord = getString(R.string.bus);
                jiaotong.setTextColor(getResources().getColor(R.color.wbgreencolor));
                jiaoyu.setTextColor(getResources().getColor(R.color.blackfont1));
                yiyuan.setTextColor(getResources().getColor(R.color.blackfont1));
                gouwu.setTextColor(getResources().getColor(R.color.blackfont1));
                canyin.setTextColor(getResources().getColor(R.color.blackfont1));
                yule.setTextColor(getResources().getColor(R.color.blackfont1));
                // Results arrive in onGetPoiResult, which redraws the shared overlay with the icon
                // chosen here.
                searchPoi();
            }
        });
        jiaoyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPoiOverlayResId = R.mipmap.jiaoyutubiao;
                mPoiWord = getString(R.string.education);
                jiaotong.setTextColor(getResources().getColor(R.color.blackfont1));
                jiaoyu.setTextColor(getResources().getColor(R.color.wbgreencolor));
                yiyuan.setTextColor(getResources().getColor(R.color.blackfont1));
                gouwu.setTextColor(getResources().getColor(R.color.blackfont1));
                canyin.setTextColor(getResources().getColor(R.color.blackfont1));
                yule.setTextColor(getResources().getColor(R.color.blackfont1));
                searchPoi();
            }
        });
        yiyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPoiOverlayResId = R.mipmap.yiyuantubiao;
                mPoiWord = getString(R.string.hospital);
                jiaotong.setTextColor(getResources().getColor(R.color.blackfont1));
                jiaoyu.setTextColor(getResources().getColor(R.color.blackfont1));
                yiyuan.setTextColor(getResources().getColor(R.color.wbgreencolor));
                gouwu.setTextColor(getResources().getColor(R.color.blackfont1));
                canyin.setTextColor(getResources().getColor(R.color.blackfont1));
                yule.setTextColor(getResources().getColor(R.color.blackfont1));
                searchPoi();
            }
        });
        gouwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPoiOverlayResId = R.mipmap.gouwutubiao;
                mPoiWord = getString(R.string.shopping);
                jiaotong.setTextColor(getResources().getColor(R.color.blackfont1));
                jiaoyu.setTextColor(getResources().getColor(R.color.blackfont1));
                yiyuan.setTextColor(getResources().getColor(R.color.blackfont1));
                gouwu.setTextColor(getResources().getColor(R.color.wbgreencolor));
                canyin.setTextColor(getResources().getColor(R.color.blackfont1));
                yule.setTextColor(getResources().getColor(R.color.blackfont1));
                searchPoi();
            }
        });
        canyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPoiOverlayResId = R.mipmap.meishitubiao;
                mPoiWord = getString(R.string.food);
                jiaotong.setTextColor(getResources().getColor(R.color.blackfont1));
                jiaoyu.setTextColor(getResources().getColor(R.color.blackfont1));
                yiyuan.setTextColor(getResources().getColor(R.color.blackfont1));
                gouwu.setTextColor(getResources().getColor(R.color.blackfont1));
                canyin.setTextColor(getResources().getColor(R.color.wbgreencolor));
                yule.setTextColor(getResources().getColor(R.color.blackfont1));
                searchPoi();
            }
        });
        yule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPoiOverlayResId = R.mipmap.xiuxiantubiao;
                mPoiWord = getString(R.string.relaxation);
                jiaotong.setTextColor(getResources().getColor(R.color.blackfont1));
                jiaoyu.setTextColor(getResources().getColor(R.color.blackfont1));
                yiyuan.setTextColor(getResources().getColor(R.color.blackfont1));
                gouwu.setTextColor(getResources().getColor(R.color.blackfont1));
                canyin.setTextColor(getResources().getColor(R.color.blackfont1));
                yule.setTextColor(getResources().getColor(R.color.wbgreencolor));
                searchPoi();
            }
        });
    }

    /**
     * Updates the header as the app bar moves. All three states set the title when data is loaded,
     * give the toolbar a white background and use the back2 icon. Only the collapsed state
     * switches the status bar to light mode. The collapsed and intermediate states make rl_title
     * visible, and nothing here hides it again.
     */
    private void setAppBarStateChange() {
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //扩张状态
                    if (data != null)
                        navbarTitle.setText(data.title);
                    toolbar.setBackgroundResource(R.color.white);
                    ivback.setImageResource(R.mipmap.back2);
                } else if (state == State.COLLAPSED) {
                    rl_title.setVisibility(View.VISIBLE);
                    //折叠状态
                    if (data != null)
                        navbarTitle.setText((data.title));
                    toolbar.setBackgroundResource(R.color.white);
                    ivback.setImageResource(R.mipmap.back2);
                    StatusBarUtil.statusBarLightMode(NewHouseDetailActivity.this);
                } else {
                    rl_title.setVisibility(View.VISIBLE);
                    if (data != null)
                        navbarTitle.setText(data.title);
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundResource(R.color.white);
                    ivback.setImageResource(R.mipmap.back2);
                }
            }
        });
    }

    /**
     * Coarse app bar position reported by AppBarStateChangeListener.
     */
    enum State {
        //扩张
        EXPANDED,
        //折叠
        COLLAPSED,
        //中间，正在滑动，还没有计算出当期的状态
        IDLE
    }

    /**
     * Turns the continuous offset from AppBarLayout into three states, and calls onStateChanged
     * only when the state differs from the last one seen, so subclasses are not called on every
     * pixel of movement.
     */
    public abstract static class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

        /**
         * Starts as IDLE, so a first offset of 0 reports EXPANDED, while a first intermediate
         * offset reports nothing.
         */
        private State mCurrentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // An offset of 0 means fully expanded; an absolute offset at or beyond the total
            // scroll range means collapsed; anything between is IDLE. With a range of 600, -600
            // gives COLLAPSED and -250 gives IDLE.
            if (i == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                mCurrentState = State.IDLE;
            }
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    }

    /**
     * The map-loaded, status-change start and finish callbacks are required by the listener
     * interfaces and do nothing here.
     */
    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    /**
     * Re-runs the POI search when the rounded zoom level reaches 14 (city-wide) or 17 (nearby).
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        float currZoom = mBaiduMap.getMapStatus().zoom;
        LogUtil.i("onMapStatusChange", "zoom=" + currZoom);
        // Rounds half up through BigDecimal, so 13.6 and 14.4 both become 14, and 16.5 becomes 17.
        float roundZoom = new BigDecimal(currZoom).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
        // A search fires only on crossing into a level from the right side: reaching 14 from a
        // higher level (zooming out) searches the whole city, and reaching 17 from a lower level
        // (zooming in) searches near the project. Because mZoomValue is updated on every change,
        // each crossing triggers once. For example, moving from 15.2 to 14.3 compares 14 against
        // 15 and runs the city search.
        if (roundZoom == 14 && mZoomValue > roundZoom) {
            searchPoiCity(mCityName);
        } else if (roundZoom == 17 && mZoomValue < roundZoom) {
            searchPoi();
        }
        mZoomValue = roundZoom;
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Moves the camera to the geocoded location, or to mDefaultTarget when the result is null or
     * has an error; both moves use mZoomValue.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            MapStatus ms = new MapStatus.Builder().target(mDefaultTarget).zoom(mZoomValue).build();
            if (mBaiduMap != null) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
            }
        } else {
            MapStatus ms = new MapStatus.Builder().target(geoCodeResult.getLocation()).zoom(mZoomValue).build();
            if (mBaiduMap != null) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
            }
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    /**
     * A null result or RESULT_NOT_FOUND shows a toast. Other error codes neither toast nor redraw,
     * so the previous markers stay.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(mContext, "未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Built once with the current icon and registered as the map's marker click listener,
            // so taps on POI markers reach MyPoiOverlay.
            if (mPoiOverlay == null) {
                mPoiOverlay = new MyPoiOverlay(mBaiduMap, mPoiOverlayResId);
                mBaiduMap.setOnMarkerClickListener(((MyPoiOverlay) mPoiOverlay));
            }
            // The order matters: the previous POI's info window is hidden, the old markers are
            // removed, the icon is reset for the current category (the overlay is reused across
            // tabs), the new result is attached, markers are added, and the camera fits them all.
            mBaiduMap.hideInfoWindow();
            mPoiOverlay.removeFromMap();
            mPoiOverlay.setOverlayResId(mPoiOverlayResId);
            mPoiOverlay.setData(poiResult);
            mPoiOverlay.addToMap();
            mPoiOverlay.zoomToSpan();
        }
    }

    /**
     * On success, builds a small label showing the POI's name over the pop background, turns it
     * into a bitmap and shows it as an info window at the tapped marker with a y offset of -80.
     * Nothing is shown if no marker has been tapped.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        } else {
            if (mClickPoi != null) {
                TextView textView = new TextView(mContext);
                textView.setPadding(10, 20, 10, 20);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.mipmap.pop);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setText(poiDetailResult.getName());
                BitmapDescriptor bd = BitmapDescriptorFactory.fromView(textView);
                // Tracked with the other descriptors so onDestroy recycles it.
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

    /**
     * Reacts to a tapped POI marker: it looks the POI up by index in the current result, requests
     * its details by uid, and remembers the marker so the detail callback can anchor the name
     * label to it. Returning true marks the tap as handled.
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
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
            mClickPoi = marker;
            return true;
        }
    }

    /**
     * City-wide keyword search, asking for up to 100 results on page 0. It returns early if the
     * city or the keyword is empty, and results go to onGetPoiResult.
     */
    private void searchPoiCity(String city) {
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(mPoiWord)) {
            return;
        }
        mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(mPoiWord).pageCapacity(100).pageNum(0));
    }

    /**
     * Nearby search around mCenter within radius, sorted nearest first. Until addHouseInfoMark
     * runs, mCenter is still the default point.
     */
    private void searchPoi() {
        if (TextUtils.isEmpty(mPoiWord)) {
            return;
        }
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption().keyword(mPoiWord)
                .sortType(PoiSortType.distance_from_near_to_far).location(mCenter).radius(radius);
        mPoiSearch.searchNearby(nearbySearchOption);
    }

    /**
     * Shows a progress dialog that both outcomes hide. Only status 200 stores data and fills the
     * screen; any other status leaves data null, so the screen stays empty and click handlers stay
     * inert.
     */
    private void getDetail() {
        showProgressDialog();
        newHouseRequest.getNewDetail(id, NewHouseDetail.class, new OkHttpCallback<NewHouseDetail>() {
            @Override
            public void onResponse(HttpResponse<NewHouseDetail> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    data = httpResponse.result.data;
                    // initData runs before addHouseInfoMark, and both return at once if the
                    // response carried no data.
                    initData();
                    addHouseInfoMark();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Fills each label from its field, or shows the placeholder when the field is empty. Units are
     * appended only to real values: land_square "12000" shows "12000m²", and current_price "15800"
     * shows "均价：15800元/m²". It then builds the news list, groups the floor plans by room label and
     * builds the photo lists.
     */
    private void initData() {
        if (data == null)
            return;
        if (!TextUtils.isEmpty(data.title)) {
            mCommTitleTxt.setText(data.title);
            navbarTitle.setText(data.title);
        } else {
            mCommTitleTxt.setText(null);
            navbarTitle.setText("");
        }
        if (!TextUtils.isEmpty(data.sale_status)) {
            saletype.setText(data.sale_status);
        } else {
            saletype.setText(null);
        }
        if (!TextUtils.isEmpty(data.ownership_type)) {
            housetype.setText(data.ownership_type);
        } else {
            housetype.setText(null);
        }
        if (!TextUtils.isEmpty(data.current_price)) {
            price.setText("均价：" + data.current_price + "元/m²");
        } else {
            price.setText("均价：暂无");
        }
        if (!TextUtils.isEmpty(data.room_num)) {
            hx.setText(data.room_num + "户");
        } else {
            hx.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.green_rate)) {
            lhl.setText(data.green_rate + "%");
        } else {
            lhl.setText("暂无");
        }
        // Floor-area ratio is shown as received, with no unit added.
        if (!TextUtils.isEmpty(data.plot_rate)) {
            rjl.setText(data.plot_rate);
        } else {
            rjl.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.address)) {
            address.setText(data.address);
        } else {
            address.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.open_time)) {
            time.setText(data.open_time);
        } else {
            time.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.best_room)) {
            zlhx.setText(data.best_room);
        } else {
            zlhx.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.launch_time)) {
            jznd.setText(data.launch_time);
        } else {
            jznd.setText("暂无");
        }
        // ownership_type appears in two places: the header label above and the details grid here.
        if (!TextUtils.isEmpty(data.ownership_type)) {
            cqxz.setText(data.ownership_type);
        } else {
            cqxz.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.sale_company_loc)) {
            xsdz.setText(data.sale_company_loc);
        } else {
            xsdz.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.city_name)) {
            city.setText(data.city_name);
        } else {
            city.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.district_name)) {
            qy.setText(data.district_name);
        } else {
            qy.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.circle_pos)) {
            cshx.setText(data.circle_pos);
        } else {
            cshx.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.service_company)) {
            wygs.setText(data.service_company);
        } else {
            wygs.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.use_right_year)) {
            year.setText(data.use_right_year);
        } else {
            year.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.delivery_time)) {
            rzsj.setText(data.delivery_time);
        } else {
            rzsj.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.land_square)) {
            zdmj.setText(data.land_square + "m²");
        } else {
            zdmj.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.arch_square)) {
            jzmj.setText(data.arch_square + "m²");
        } else {
            jzmj.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.gas_supply)) {
            gqfs.setText(data.gas_supply);
        } else {
            gqfs.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.heating_supply)) {
            gnfs.setText(data.heating_supply);
        } else {
            gnfs.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.parking_type)) {
            tcfs.setText(data.parking_type);
        } else {
            tcfs.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.parking_num)) {
            tcw.setText(data.parking_num + "个");
        } else {
            tcw.setText("暂无");
        }
        if (!TextUtils.isEmpty(data.service_fee)) {
            wyf.setText(data.service_fee + "元/m²/月");
        } else {
            wyf.setText("暂无");
        }
        // With no news, the placeholder is shown and the list hidden; an adapter is created only
        // when entries exist.
        if (data.dynamic == null || data.dynamic.size() == 0) {
            nnews.setVisibility(View.VISIBLE);
            dtListView.setVisibility(View.GONE);
        } else {
            nnews.setVisibility(View.GONE);
            dtListView.setVisibility(View.VISIBLE);
            dtAdapter = new DtAdapter(mContext, data.dynamic);
            dtListView.setAdapter(dtAdapter);
        }
        hxtRecycleView.setHasFixedSize(true);
        LinearLayoutManager lm1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        hxtRecycleView.setLayoutManager(lm1);
        // Groups floor plans by room label and counts them, and the first label found starts
        // checked. With rooms [A, B, A], hxTypes becomes A with size 2 and checked, and B with
        // size 1. Labels are matched with TextUtils.equals, so two null labels count as equal.
        for (NewHouseDetail.Data.HouseType houseType : data.house_type) {
            boolean isHas = false;
            if (hxTypes.size() == 0) {
                NewHouseHxType newHouseHxType = new NewHouseHxType();
                newHouseHxType.name = houseType.room;
                newHouseHxType.size = 1;
                newHouseHxType.setChecked(true);
                hxTypes.add(newHouseHxType);
            } else {
                for (NewHouseHxType newHouseHxType : hxTypes) {
                    if (TextUtils.equals(newHouseHxType.name, houseType.room)) {
                        isHas = true;
                        newHouseHxType.size++;
                        break;
                    }
                }
                if (!isHas) {
                    NewHouseHxType newHouseHxType = new NewHouseHxType();
                    newHouseHxType.name = houseType.room;
                    newHouseHxType.size = 1;
                    hxTypes.add(newHouseHxType);
                }
            }
        }
        selectHxTypeAdapter = new SelectHxTypeAdapter1(R.layout.adapter_select_imagetype4, hxTypes);
        hxtRecycleView.setAdapter(selectHxTypeAdapter);
        hxdRecycleView.setHasFixedSize(true);
        LinearLayoutManager lm2 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        hxdRecycleView.setLayoutManager(lm2);
        // At first only the plans whose room matches the first label are listed; with no floor
        // plans, hxdRecycleView gets no adapter.
        if (hxTypes.size() > 0) {
            List<NewHouseDetail.Data.HouseType> hhs = new ArrayList<>();
            String room = hxTypes.get(0).name;
            for (NewHouseDetail.Data.HouseType houseType : data.house_type) {
                if (TextUtils.equals(room, houseType.room)) {
                    hhs.add(houseType);
                }
            }
            newHouseHxListAdapter = new NewHouseHxListAdapter(R.layout.item_newhouse_datail, hhs);
            hxdRecycleView.setAdapter(newHouseHxListAdapter);
        }
        // Checks only the tapped label, then lists just the plans with that room label through a
        // new adapter, rebuilt from data.house_type on every tap.
        selectHxTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.i("debug_user", "1212213");
                if (hxTypes != null && hxTypes.size() > 0) {
                    for (int i = 0; i < hxTypes.size(); i++) {
                        hxTypes.get(i).setChecked(false);
                    }
                    hxTypes.get(position).setChecked(true);
                    selectHxTypeAdapter.setNewData(hxTypes);
                    NewHouseHxType newHouseHxType = hxTypes.get(position);
                    String room = newHouseHxType.name;
                    List<NewHouseDetail.Data.HouseType> hhs = new ArrayList<>();
                    for (NewHouseDetail.Data.HouseType houseType : data.house_type) {
                        if (TextUtils.equals(room, houseType.room)) {
                            hhs.add(houseType);
                        }
                    }
                    newHouseHxListAdapter = new NewHouseHxListAdapter(R.layout.item_newhouse_datail, hhs);
                    hxdRecycleView.setAdapter(newHouseHxListAdapter);
                }
            }
        });
        setOldPrictures();
    }

    /**
     * Flattens the photo groups into the carousel list and the tab list. pictures refers to the
     * same list object as data.photo, so placeholder groups added here are added to data.photo
     * too. The carousel always ends up with at least one entry, because a group with a single
     * fixed placeholder item is added when no group has images.
     */
    private void setOldPrictures() {
        pictures = data.photo;
        if (pictures == null || pictures.size() == 0) {
            LogUtil.i("debug_user", "2222222");
            if (pictures == null) {
                pictures = new ArrayList<>();
            }
            NewHouseImage sourceImage = new NewHouseImage();
            sourceImage.name = "";
            sourceImage.items = new ArrayList<>();
            sourceImage.items.add("11111111111");
            pictures.add(sourceImage);
        }
        // The lists are cleared in place rather than replaced, because the adapters hold these
        // same list objects.
        unNullPic.clear();
        picturesList.clear();
        picturesListType.clear();
        for (int i = 0; i < pictures.size(); i++) {
            List<String> valueList = pictures.get(i).items;
            if (valueList != null && valueList.size() > 0) {
                unNullPic.add(pictures.get(i));
            }
        }

        // Reached when groups exist but all have empty or null item lists; a placeholder group is
        // appended and the scan repeated, so unNullPic cannot stay empty.
        if (unNullPic.size() == 0) {
            NewHouseImage sourceImage = new NewHouseImage();
            sourceImage.name = "";
            sourceImage.items = new ArrayList<>();
            sourceImage.items.add("11111111111");
            pictures.add(sourceImage);
            for (int i = 0; i < pictures.size(); i++) {
                List<String> valueList = pictures.get(i).items;
                if (valueList != null && valueList.size() > 0) {
                    unNullPic.add(pictures.get(i));
                }
            }
        }

        // Example: groups Ext (2 images), an unnamed group (1 image) and Int (3 images) produce
        // six beans with pos 0,0,1,2,2,2 and size "1","2","1","1","2","3". The tabs are Ext (pos
        // 0, checked, size "1", total 2) and Int (pos 2, size "0", total 3); the unnamed group
        // gets no tab.
        for (int i = 0; i < unNullPic.size(); i++) {
            List<String> valueList = unNullPic.get(i).items;
            for (int j = 0; j < valueList.size(); j++) {
                PictureBean bean = new PictureBean();
                bean.setUrl(valueList.get(j));
                bean.setPos(i);
                bean.setSize((j + 1) + "");
                bean.setTitle(unNullPic.get(i).name);
                // Only the very first image starts checked, matching the initial counter "1/N".
                if (i == 0 && j == 0) {
                    bean.setChecked(true);
                } else {
                    bean.setChecked(false);
                }
                picturesList.add(bean);
                if (!"".equals(unNullPic.get(i).name)) {
                    PictureBean bean1 = new PictureBean();
                    bean1.setPos(i);
                    if (i == 0) {
                        bean1.setChecked(true);
                        bean1.setSize("1");
                    } else {
                        bean1.setChecked(false);
                        bean1.setSize("0");
                    }
                    bean1.setTitle(unNullPic.get(i).name);
                    bean1.setTotal(valueList.size());
                    boolean isHave = false;
                    // Removes duplicate titles: a later group with an already-used name gets no
                    // tab of its own, so its images never check any tab.
                    for (int k = 0; k < picturesListType.size(); k++) {
                        if (TextUtils.equals(picturesListType.get(k).getTitle(), unNullPic.get(i).name)) {
                            isHave = true;
                            break;
                        }
                    }
                    if (!isHave) {
                        picturesListType.add(bean1);
                    }
                }
            }
        }
        LogUtil.i("debug_user", "size=" + picturesList.size());
        newImageViewAdapter.setNewData(picturesList);
        selectImageTypeAdapter.setNewData(picturesListType);
        // The counter starts at the first image; N is at least 1 after the placeholder handling
        // above.
        page.setText("1/" + picturesList.size());
    }

    /**
     * Binds the news items to item_newhouse_dt rows, filling the content and the publish date,
     * with empty text for missing values. getCount is fixed at 1, so only the first item is shown;
     * initData creates this adapter only for a non-empty list, so that item exists.
     */
    class DtAdapter extends BaseListAdapter<NewHouseDetail.Data.Dynamic> {
        ViewHolder viewHolder;

        public DtAdapter(Context context, List<NewHouseDetail.Data.Dynamic> data) {
            super(context, data);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and injects the holder once per row view; reused views take their holder
            // back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_dt, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            NewHouseDetail.Data.Dynamic dynamic = mDatas.get(position);
            if (!TextUtils.isEmpty(mDatas.get(position).content)) {
                viewHolder.data.setText(mDatas.get(position).content);
            } else {
                viewHolder.data.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).published_date)) {
                viewHolder.time.setText(mDatas.get(position).published_date);
            } else {
                viewHolder.time.setText("");
            }
            return convertView;
        }

        @Override
        public void updateUI(int position) {
        }

        class ViewHolder {
            @ViewInject(R.id.data)
            TextView data;
            @ViewInject(R.id.time)
            TextView time;
        }
    }

    /**
     * Forwards lifecycle events to the MapView, as the Baidu map SDK expects of its host.
     */
    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * Releases the map view, both search clients and all tracked bitmaps. Setting mBitmapList to
     * null afterwards lets recycleBD's null check skip any later call.
     */
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        mPoiSearch.destroy();
        mGeoCoder.destroy();
        recycleBD();
        mBitmapList = null;
        super.onDestroy();
    }

    /**
     * Recycles each tracked descriptor and empties the list; it does nothing once the list has
     * been set to null.
     */
    private void recycleBD() {
        if (mBitmapList == null)
            return;
        for (BitmapDescriptor bd : mBitmapList) {
            bd.recycle();
        }
        mBitmapList.clear();
    }
}
