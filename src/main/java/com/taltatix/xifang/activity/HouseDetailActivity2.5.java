package com.taltatix.xifang.activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.CustomAgentsAdapter;
import com.taltatix.xifang.adapter.FullImageViewAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.OpenMobileListAdapter;
import com.taltatix.xifang.adapter.SelectImageTypeAdapter2;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.entity.PanoramaStatus;
import com.taltatix.xifang.entity.PictureBean;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.CommunityRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtil;
import com.taltatix.xifang.utils.SystemBarHelper;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import org.xutils.view.annotation.ViewInject;

/**
 * Detail screen for one house. It also receives item events from the mobile-list, open-mobile-list
 * and agent adapters, and it watches phone call state.
 */
public class HouseDetailActivity2 extends BaseActivity implements MobileListAdapter.EventCallBack,
        OpenMobileListAdapter.EventCallBack, CustomAgentsAdapter.EventCallBack {

    private int mHouseId;
    private HouseRequest              mHouseRequest;
    private HouseInfo                 mHouseInfo;
    FullImageViewAdapter fullImageViewAdapter;

    @ViewInject(R.id.rv_image)
    RecyclerView             rvImage;
    SelectImageTypeAdapter2 selectImageTypeAdapter;
    @ViewInject(R.id.rv_image_type)
    RecyclerView   rvImageType;
    @ViewInject(R.id.page)
    TextView       page;
    private ValuePairSelectorDialog mValuePairDialog;
    public  List<PictureBean> picturesList     = new ArrayList<>();
    public  List<PictureBean> picturesListType = new ArrayList<>();
    private PictureBean       bean;
    @ViewInject(R.id.im_nonet)
    ImageView                 mImNonet;
    @ViewInject(R.id.toolbar)
    Toolbar   toolbar;
    @ViewInject(R.id.appbar)
    AppBarLayout      appbar;
    @ViewInject(R.id.ptgridview)
    NoScrollGridView  ptgridview;
    private String     mCategory;
    private CommonOptions            mCommonOptions;
    private boolean                  show_whr         = false;


    private CommunityRequest         mCommunityRequest;

    private String shareUrl;
    private               CallRequest           callRequest;
    private TrackRequest                   mTrackRequest;
    private int sendId;
    int colnum = 1;
    private String vrContentPlus;
    List<BaseObject> typeObjects = new ArrayList<>();
    private TelephonyManager manager;
    private MyPhoneStateListener listener;
    private String contentPluss;

    /**
     * Only the return to idle does any work. Ringing and off-hook states are just logged.
     */
    private class MyPhoneStateListener extends PhoneStateListener{

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch(state){
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i("wangbo","calling");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i("wangbo","idle");
                    // Record the follow-up only once, after the first return to idle
                    if (calltrace==0) {
                        goToTrack();
                        calltrace = 1;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i("wangbo","guaqi");
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }


    /**
     * Location is read only when both coarse and fine permissions are granted. The request code
     * 100 must stay equal to the value checked in onRequestPermissionsResult.
     */
    public void showL() {
        boolean hasLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (hasLocationPermission) {
            getLocation();
        } else {
            //没有权限，申请权限。
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("wangbo","requestcode="+requestCode);
        if (requestCode == 100) { //刚才的识别码
            // Only the first result is checked. An empty grantResults array, as returned when the
            // request is cancelled, leads to no location read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意权限,执行我们的操作
                getLocation();
            }
        }
    }


    @Override
    public void init() {
        super.init();
        mValuePairDialog = new ValuePairSelectorDialog(this);
        initType();
        //获取移动电话的信息
        manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        //监听电话拨打的状态
        listener = new MyPhoneStateListener();

        // When the intent has no "id" extra, the house id falls back to 0.
        mHouseId = getIntent().getIntExtra("id", 0);
        mCategory = getIntent().getStringExtra("category");

        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, toolbar);


        mHouseRequest = new HouseRequest(mContext);
        mCommunityRequest = new CommunityRequest(mContext);
        callRequest = new CallRequest(mContext);
        mTrackRequest = new TrackRequest(mContext);

        sendId = PreferenceUtils.readIntConfig("userid", mContext, 0);
        show_whr = PreferenceUtils.readBoolConfig("if_show_whr", mContext, false);

        //设置图片的大小
        setImageHeight();
        // Integer division truncates. For example, 1080 px wide at density 3 gives 80dp = 240 px,
        // so 1080 / 240 = 4.5 becomes 4 columns.
        colnum = getResources().getDisplayMetrics().widthPixels / dpTpPx(80);
        ptgridview.setNumColumns(colnum);
        if (OkHttpUtil.checkNet(this)) {
            getHouseInfo();
            // The flag defaults to true, so options are fetched from the server unless the flag
            // was explicitly stored as false. Otherwise the cached CommonOptions object is used.
            if (PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
                getOptionsData();
            } else {
                mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
            }


        } else {
            // Offline, only the no-network image is shown. Neither getHouseInfo nor getOptionsData
            // is called.
            mImNonet.setVisibility(View.VISIBLE);

        }

        initRecyclerView();
        shareUrl = PreferenceUtils.readStrConfig("share_icon_link", mContext, "http://share.example/img/app_launcher.png");

        // This warns when the device is on a Wi-Fi network that isWifi1 treats as the camera
        // network.
        if (isWifi1()){
            showDialog("请从相机网络切换到可用网络");
        }

        getPay();
        getNewHb();
    }

    private void initType() {
        BaseObject baseObject1= new BaseObject(1,"出售开盘","出售开盘");
        BaseObject baseObject2= new BaseObject(2,"出租开盘","出租开盘");
        typeObjects.add(baseObject1);
        typeObjects.add(baseObject2);
    }
    /**
     * The 0.5 is added before the int cast so the result rounds to the nearest pixel. For example,
     * 80dp at density 1.5 gives 120.0 + 0.5, which becomes 120, and 10dp at 2.625 gives 26.25 +
     * 0.5, which becomes 26.
     */
    public int dpTpPx(float dp) {//dp转px
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm) + 0.5);
    }
    /**
     * The main image strip is horizontal, and PagerSnapHelper stops it on one picture at a time. A
     * second horizontal strip shows the picture types.
     */
    private void initRecyclerView() {
        rvImage.setHasFixedSize(true);
        LinearLayoutManager lm0 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        rvImage.setLayoutManager(lm0);
        pagerSnapHelper.attachToRecyclerView(rvImage);
        fullImageViewAdapter = new FullImageViewAdapter(R.layout.adapter_full_imageview, picturesList);
        rvImage.setAdapter(fullImageViewAdapter);
        fullImageViewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The picture title decides the action. "视频" plays the video, and an empty URL
                // means the video is still transcoding. "VR全景图" opens the VR viewer. Any other
                // title opens the picture detail screen at the tapped position.
                PictureBean pictureBean = picturesList.get(position);
                if ("视频".equals(pictureBean.getTitle())) {
                    if (!TextUtils.isEmpty(pictureBean.getUrl())) {
                        startActivity(new Intent(HouseDetailActivity2.this, PlayVideoActivity.class).putExtra("url", pictureBean.getUrl()));
                    } else {
                        AlertToast("视频正在转码中，请稍后");
                    }
                } else if ("VR全景图".equals(pictureBean.getTitle())) {
                    showShare1();
                    // This builds the VR detail line from the non-empty fields, joined with " | ".
                    // For example, room type "3室2厅" and area "89" give "3室2厅 | 89㎡". With no room
                    // type it is just "89㎡". The floor part needs a floor name but appends
                    // total_floor.
                    String s = "";
                    if (!TextUtils.isEmpty(mHouseInfo.getRoomType())) {
                        s = mHouseInfo.getRoomType();
                    }
                    if (!TextUtils.isEmpty(s)) {
                        if (!TextUtils.isEmpty(mHouseInfo.getArchSquare())) {
                            s = s + " | " + mHouseInfo.getArchSquare() + "㎡";
                        }
                    } else {
                        if (!TextUtils.isEmpty(mHouseInfo.getArchSquare())) {
                            s = mHouseInfo.getArchSquare() + "㎡";
                        }
                    }
                    if (!TextUtils.isEmpty(mHouseInfo.getFloorName()) && !TextUtils.isEmpty(mHouseInfo.total_floor)) {
                        s = s + " | " + mHouseInfo.total_floor;
                    }
                    if (!TextUtils.isEmpty(mHouseInfo.getDirection())) {
                        s = s + " | " + mHouseInfo.getDirection();
                    }
                    if (!TextUtils.isEmpty(mHouseInfo.district_name)) {
                        s = s + " | " + mHouseInfo.district_name;
                    }
                    startActivity(new Intent(mContext, LookVrActivity.class)
                            .putExtra("url", mHouseInfo.panorama_url)
                            .putExtra("detail", s)
                            .putExtra("delete", mHouseInfo.vr_delete)
                            .putExtra("edit", mHouseInfo.vr_edit)
                            .putExtra("eurl", mHouseInfo.vr_url)
                            .putExtra("name", mHouseInfo.communityName)
                            .putExtra("sharecontent", vrContentPlus)
                            .putExtra("imgurl", shareUrl)
                            .putExtra("houseId", "" + mHouseInfo.getId())
                            .putExtra("content", contentPluss)
                    );
                } else {
                    mContext.startActivity(new Intent(mContext, HousePicDetailActivity1.class).putExtra("from", 1).putExtra("images", (Serializable) picturesList)
                            .putExtra("title_index", position));
                }
            }
        });
        rvImageType.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvImageType.setLayoutManager(lm);
        selectImageTypeAdapter = new SelectImageTypeAdapter2(R.layout.adapter_select_imagetype2, picturesListType);
        rvImageType.setAdapter(selectImageTypeAdapter);
        rvImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Syncing happens only when scrolling settles, not on every scrolled pixel. The
                // type entry whose getPos matches the visible picture is checked and takes that
                // picture's size. Every other type entry gets size "0".
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int pos = lm0.findFirstVisibleItemPosition();
                    if (picturesList != null && picturesList.size() > 0) {
                        int position = picturesList.get(pos).getPos();
                        for (int i = 0; i < picturesListType.size(); i++) {
                            if (picturesListType.get(i).getPos() == position) {
                                picturesListType.get(i).setChecked(true);
                                picturesListType.get(i).setSize(picturesList.get(pos).getSize());
                            } else {
                                picturesListType.get(i).setChecked(false);
                                picturesListType.get(i).setSize("0");
                            }
                        }
                        selectImageTypeAdapter.setNewData(picturesListType);
                        // getPos() is used directly as the adapter position in the type strip.
                        rvImageType.smoothScrollToPosition(position);
                        picturesList.get(pos).setChecked(true);
                        // The counter is 1-based. The first picture of 12 shows "1/12".
                        page.setText((pos + 1) + "/" + picturesList.size());
                    }


                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        selectImageTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.i("wangbo", "1212213");
                if (picturesListType != null && picturesListType.size() > 0) {
                    picturesList.get(position).setChecked(true);
                    PictureBean bean = picturesListType.get(position);

                    int position1 = bean.getPos();
                    // The tapped type is marked with size "1" and all other types are reset to
                    // "0".
                    for (int i = 0; i < picturesListType.size(); i++) {
                        if (picturesListType.get(i).getPos() == position1) {
                            picturesListType.get(i).setChecked(true);
                            picturesListType.get(i).setSize("1");
                        } else {
                            picturesListType.get(i).setChecked(false);
                            picturesListType.get(i).setSize("0");
                        }
                    }
                    selectImageTypeAdapter.setNewData(picturesListType);
                    int pos = 0;
                    // This jumps to the first picture whose getPos matches the tapped type. If
                    // none matches, pos stays 0 and the strip goes to the first picture.
                    for (int i = 0; i < picturesList.size(); i++) {
                        if (position1 == picturesList.get(i).getPos()) {
                            pos = i;
                            break;
                        }
                    }

                    selectImageTypeAdapter.setNewData(picturesListType);
                    // scrollToPosition jumps without animation. The counter is set here directly
                    // because it is not updated by the scroll listener.
                    rvImage.scrollToPosition(pos);
                    page.setText((pos + 1) + "/" + picturesList.size());
                }
            }
        });
    }

    private void setImageHeight() {
        int width = ScreenUtil.getScreenWidth(this);
        // The app bar height is kept at a 4:3 ratio to the screen width. For example, a width of
        // 1080 gives a height of 810.
        Integer higth = width * 3 / 4;
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        layoutParams.height = higth;
        appbar.setLayoutParams(layoutParams);
    }

    /**
     * Returns true only when Wi-Fi is obtaining an address or already connected and the SSID
     * contains "THETAYL". getSSID usually returns the name wrapped in quotes, and contains still
     * matches it.
     */
    public boolean isWifi1(){
        if (mContext!=null){
            WifiManager wifiMan = (WifiManager) mContext.getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            LogUtil.i("wangbo"," "+wifiInfo.getSSID());
            if (wifiInfo != null && (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.OBTAINING_IPADDR || WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED)) {
                if (wifiInfo.getSSID().contains("THETAYL")){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * On status "true" the VR house info is loaded, and on "false" a "still generating" toast is
     * shown. Any other status, a non-200 code or a failure only hides the progress dialog.
     */
    private void getPanoramaStatus() {
        showProgressDialog();
        mHouseRequest.getPanoramaStatus("" + mHouseInfo.getId(), PanoramaStatus.class, new OkHttpCallback<PanoramaStatus>() {
            @Override
            public void onResponse(HttpResponse<PanoramaStatus> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if ("true".equals(httpResponse.result.status)) {
                        getHouseInfoVr();
                    } else if ("false".equals(httpResponse.result.status)) {
                        AlertToast("VR图片正在生成，请稍后在试");
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();

            }
        });
    }

    /**
     * This makes the same status check as getPanoramaStatus, but a "true" status starts the
     * panorama flow instead of loading VR house info.
     */
    private void getPanoramaStatus1() {
        showProgressDialog();
        mHouseRequest.getPanoramaStatus("" + mHouseInfo.getId(), PanoramaStatus.class, new OkHttpCallback<PanoramaStatus>() {
            @Override
            public void onResponse(HttpResponse<PanoramaStatus> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if ("true".equals(httpResponse.result.status)) {
                        startParanma();
                    } else if ("false".equals(httpResponse.result.status)) {
                        AlertToast("VR图片正在生成，请稍后在试");
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }
}
