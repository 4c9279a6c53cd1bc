/*
 * Shows an attendance clock-in map. It takes the device's Baidu location fix and reports whether
 * it lies within a configurable radius of a check-in point passed in through the Intent. onStart
 * checks the location providers and permission, and init reads the Intent extras and starts a
 * LocationClient. Each accepted fix is drawn by MyLocationListener on the map's main-thread
 * callback, together with the check-in circle and marker. The fix is then handed to mHandler,
 * which shows the address and the in-range or distance panel and, when clocktime is set, sends a
 * log request with the collected provider and permission flags.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.Point;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ClockConfigResult;
import com.taltatix.xifang.entity.LogParams;
import com.taltatix.xifang.http.AttendanceRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Relies on init and registerEvents being called by BaseActivity after setContentView, since they
 * use the injected views and mMapView.getMap().
 */
public class AttendanceMapActivity extends BaseActivity {

    /**
     * Request code for the permission dialog; onRequestPermissionsResult reacts only to this
     * value.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;
    /**
     * Both coarse and fine location are requested together, while the grant checks in onStart look
     * only at fine location.
     */
    static final String[] LOCATIONGPS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    //地图
    @ViewInject(R.id.mapView)
    private MapView mMapView;
    /**
     * Map controller taken from mMapView in init; the listener, handler and lifecycle methods all
     * assume it is set.
     */
    private BaiduMap mBaudumap;
    @ViewInject(R.id.ll_nei)
    private LinearLayout ll_nei;
    @ViewInject(R.id.ll_dis)
    private LinearLayout ll_dis;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_dis)
    private TextView tv_dis;
    @ViewInject(R.id.ll_refresh)
    private LinearLayout ll_refresh;


    // 位置
    private BDLocation mLocation;
    /**
     * Current listener, kept so initLocation can unregister it before replacing the client.
     */
    private MyLocationListener mLocationListener;
    private LocationClient mLoaClient;

    /**
     * Check-in longitude and latitude as strings from the Intent; every LatLng built from them
     * passes pos_coy first, because LatLng takes latitude then longitude.
     */
    private String pos_cox;
    private String pos_coy;
    /**
     * Set from pos_coy and pos_cox in addOverlays and in mHandler; the circle overlay and zoom
     * logic skip or change behaviour while it is null.
     */
    private LatLng mDestinationPoint;   // 目的地经纬度坐标
    /**
     * Marker descriptors created per location fix, kept so onDestroy can recycle them all.
     */
    private List<BitmapDescriptor> mBDList = new ArrayList<BitmapDescriptor>();  // 存放图片资源列表
    private LatLngBounds.Builder boundBuild;
    private LatLngBounds.Builder boundBuild1;
    /**
     * Both written by getZoomScale; mCenterPos is the midpoint of the current and check-in points.
     */
    float mZoomScale;
    LatLng mCenterPos;
    String mAddress;
    /**
     * Allowed check-in radius in meters; init overrides it with the "range" extra, default 300,
     * and it is both the circle radius and the in-range threshold.
     */
    private int DISTANCE = 300;   //打卡范围（米）
    /**
     * Last computed meters between fix and check-in point, reused by getLog as the gap field.
     */
    private double mDistance = 0;
    private String type;
    private boolean clocktime;
    private LocationManager lm;
    private boolean isclock;
    private LogParams logParams;
    double dis;
    private AttendanceRequest mAttendanceRequest;
    /**
     * Flags filled in onStart and later copied into LogParams: GPS provider on, network provider
     * on, and fine location granted.
     */
    boolean ok;
    boolean okNet;
    boolean okLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_map);
    }

    @Override
    public void onStart() {
        super.onStart();
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Provider state is read on every onStart, so values change after the user returns from
        // settings.
        ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        okNet = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With neither GPS nor network provider enabled, the user is offered the system location
        // settings; request code 0 is what onActivityResult waits for.
        if (!(ok || okNet)) {
            showDialog("请打开GPS定位，打卡更精准", null, "打开GPS", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }

            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            // From API 23 permissions are runtime, so a missing grant triggers the request dialog;
            // below that only the manifest grant is checked and nothing is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    // okLocation is only ever set true here, never reset, so once granted it stays
                    // true for the activity's lifetime.
                    okLocation = true;
                } else {
                    ActivityCompat.requestPermissions(this, LOCATIONGPS, BAIDU_READ_PHONE_STATE);
                }
            } else {
                //23以下
                int permissionCheck = PermissionChecker.checkPermission(this
                        , Manifest.permission.ACCESS_FINE_LOCATION, android.os.Process.myPid()
                        , android.os.Process.myUid(), getPackageName());
                if (permissionCheck == PermissionChecker.PERMISSION_GRANTED) {
                    okLocation = true;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen opened by the dialog restarts location so a newly
        // enabled provider is used.
        if (requestCode == 0) {
            initLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == BAIDU_READ_PHONE_STATE) {
            // Only the first result is inspected, which is coarse location given the LOCATIONGPS
            // order; no location restart happens here.
            if ((grantResults.length > 0)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                AlertToast("位置权限已经开启");

            }
        }
        }

    @Override
    public void init() {
        super.init();
        // Reads all configuration from the launching Intent; cox and coy may be absent, in which
        // case no circle, marker or distance is shown.
        DISTANCE = getIntent().getIntExtra("range", 300);
        pos_cox = getIntent().getStringExtra("cox");
        pos_coy = getIntent().getStringExtra("coy");
        isclock = getIntent().getBooleanExtra("isclock", false);
        clocktime = getIntent().getBooleanExtra("clocktime", false);
        type = getIntent().getStringExtra("type");
        mAttendanceRequest = new AttendanceRequest(this);
        // Starts at zoom level 17; later fixes only pan the map with newLatLng, so this zoom is
        // kept.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17f);
        mBaudumap = mMapView.getMap();
        mBaudumap.setMapStatus(msu);
        boundBuild = new LatLngBounds.Builder();
        boundBuild1 = new LatLngBounds.Builder();
        initLocation();
        // The map is made visible one second after setup instead of immediately.
        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMapView.setVisibility(View.VISIBLE);
            }
        }, 1000);

    }

    /**
     * Can be called repeatedly (init, refresh button, return from settings); each call builds a
     * fresh client.
     */
    private void initLocation() {
        // Stops and detaches the old client first, otherwise a refresh would leave an earlier
        // client still delivering fixes to its listener.
        if (mLoaClient != null && mLocationListener != null) {
            mLoaClient.stop();
            mLoaClient.unRegisterLocationListener(mLocationListener);
        }
        mLoaClient = new LocationClient(this);
        mLocationListener = new MyLocationListener();
        mLoaClient.registerLocationListener(mLocationListener);

        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //百度经纬度坐标
        mOption.setCoorType("bd09ll");
        //是否需要地址信息；true为需要地址信息
        mOption.setIsNeedAddress(true);
        //是否需要位置描述
        mOption.setIsNeedLocationDescribe(true);
        //是否需要设备方向
        mOption.setNeedDeviceDirect(true);
        //设置是否在停止定位后kill进程
        mOption.setIgnoreKillProcess(true);
        //设置是否需要位置描述
        mOption.setIsNeedLocationDescribe(false);
        //设置是否需要位置语义化结果
        mOption.setIsNeedLocationPoiList(false);
        //不忽略缓存异常
        mOption.SetIgnoreCacheException(false);
        //打开GPS
        mOption.setOpenGps(true);
        //是否需要海拔高度信息
        mOption.setIsNeedAltitude(false);
        // The options must be applied before start so the first fix already uses them.
        mLoaClient.setLocOption(mOption);
        // The my-location layer must be on for setMyLocationData in the listener to show the blue
        // dot.
        mBaudumap.setMyLocationEnabled(true);
        if (!mLoaClient.isStarted()) {
            mLoaClient.start();
        }
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        //点击刷新
        ll_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLocation();
            }
        });
    }

    /**
     * Receives fixes from LocationClient and draws them on the map before handing the fix to
     * mHandler.
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {

            // Drops fixes that arrive after the activity starts finishing or before the map
            // exists.
            if (mBaudumap == null || location == null || isFinishing()) {
                return;
            }
            mLocation = location;
            //获取定位类型、定位错误返回码，属于BDLocation类
            int errorCode = location.getLocType();
            //61：GPS定位结果，GPS定位成功；
            //161: 网络定位结果，网络定位成功；
            if (errorCode == BDLocation.TypeGpsLocation || errorCode == BDLocation.TypeNetWorkLocation) {
                // 显示小蓝点
                location.setRadius(0);
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                mBaudumap.setMyLocationData(locData);

                // 设置小蓝点属性 (定位模式, 是否显示方向, 图标资源)
                MyLocationConfiguration config = null;

                // 设置小蓝点图标
                View view = View.inflate(AttendanceMapActivity.this, R.layout.map_view, null);
                // A new descriptor is built from the map_view layout for every fix and added to
                // mBDList so it can be recycled in onDestroy.
                BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view));
                config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                        true, mCurrentMarker);
                mBaudumap.setMyLocationConfigeration(config);
                mBDList.add(mCurrentMarker);
                LatLng latLngss = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLng(latLngss);
                mBaudumap.animateMapStatus(msu1);
                // 给定位地点添加覆盖物
                if (!TextUtils.isEmpty(pos_cox) && !TextUtils.isEmpty(pos_coy)) {
                    addOverlays(location, latLngss);
                }
                // Text and visibility changes go through mHandler, which is created with the
                // activity and bound to the main looper.
                Message message = new Message();
                message.obj = location;
                mHandler.sendMessage(message);
            } else {
                AlertToastLong("定位失败");
            }

        }
    }

    /**
     * Handles each successful fix: shows the address, decides in or out of range and optionally
     * logs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BDLocation location = (BDLocation) msg.obj;
            //地址信息
            mAddress = location.getAddrStr() != null && location.getCountry() != null && location.getAddrStr().startsWith(location.getCountry()) ? location.getAddrStr().substring(location.getCountry().length()) : location.getAddrStr();
            tv_address.setText(mAddress);
            LatLng latLngss = new LatLng(location.getLatitude(), location.getLongitude());
            if (!TextUtils.isEmpty(pos_cox) && !TextUtils.isEmpty(pos_coy)) {
                // Parses the coordinates again, so a non-numeric cox or coy throws
                // NumberFormatException here as well as in addOverlays.
                mDestinationPoint = new LatLng(Double.parseDouble(pos_coy), Double.parseDouble(pos_cox));
                mDistance = DistanceUtil.getDistance(mDestinationPoint, latLngss);  //两者之间的距离
                // Distance equal to the radius counts as inside; for example 300 m with a 300 m
                // range shows ll_nei.
                if (mDistance <= DISTANCE) {
                    ll_nei.setVisibility(View.VISIBLE);
                    ll_dis.setVisibility(View.GONE);
                } else {
                    ll_nei.setVisibility(View.GONE);
                    ll_dis.setVisibility(View.VISIBLE);
                    // Shows only the excess beyond the radius: a fix 350.789 m away with range 300
                    // gives 50.789, shown as "50.78米)".
                    double dis = mDistance - DISTANCE;
                    tv_dis.setText(calculateProfit(dis) + "米)");
                }
            }
            // Logging runs only when the caller passed clocktime=true, after mAddress and
            // mDistance have been updated for this fix.
            if (clocktime) {
                getLog();
            }


        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the my-location layer that onStop turns off.
        mBaudumap.setMyLocationEnabled(true);
        //在activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBaudumap.setMyLocationEnabled(false);
        // Stops location updates; they resume only when initLocation runs again, for example via
        // refresh or returning from settings.
        mLoaClient.stop();
    }

    @Override
    protected void onDestroy() {
        // Recycles every marker descriptor before the map itself is destroyed.
        for (BitmapDescriptor bd : mBDList) {
            bd.recycle();
        }
        mBDList.clear();
        mMapView.onDestroy();
        super.onDestroy();
    }


    /**
     * Sends the current address, distance, provider and permission flags and clock settings to the
     * server through AttendanceRequest; the response is not acted on.
     */
    private void getLog() {
        logParams = new LogParams();
        logParams.action_type = "刷新定位";
        logParams.mobile_device = "Android";
        logParams.current_location = mAddress;
        // Distance is sent as the plain double text, for example "350.789".
        logParams.gap = mDistance + "";
        logParams.is_authorized_location = okLocation;
        logParams.is_opened_netwoek = okNet;
        logParams.gps_status = ok;
        logParams.is_allowed_clock = isclock;
        logParams.clock_type = type;
        mAttendanceRequest.getLog(logParams, ClockConfigResult.class, new OkHttpCallback<ClockConfigResult>() {
            @Override
            public void onResponse(HttpResponse<ClockConfigResult> httpResponse) {
                int code = httpResponse.response.code();

            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }


    //先格式化到小数点后四位，再截取到小数点后两位
    public static String calculateProfit(double doubleValue) {
        String cutDoubleValue;
        DecimalFormat df = new DecimalFormat("#.0000");
        String value = df.format(doubleValue);
        String ch = value.substring(0, 1);
        if (".".equals(ch)) {
            value = "0" + value;
        }
        int inde = firstIndexOf(value, ".");
        // Keeps the dot plus two digits; since the format always writes four decimals, inde + 3
        // stays within the string.
        cutDoubleValue = value.substring(0, inde + 3);//小数点后保留两位
        return cutDoubleValue;
    }

    /**
     * Naive substring search returning the first start index of str in source, or -1; it checks
     * start positions from 0 up to source.length() - str.length() - 1.
     */
    public static int firstIndexOf(String source, String str) {
        for (int i = 0; i < (source.length() - str.length()); i++) {
            int j = 0;
            while (j < str.length()) {
                if (source.charAt(i + j) != str.charAt(j)) {
                    break;
                }
                j++;
            }
            if (j == str.length()) {
                return i;
            }
        }
        return -1;
    }


    //去掉小数点后把数字串转换成整型
    public int stringToInt(String fz) {
        // Removes the first dot and parses the rest, so "12.34" becomes 1234; the input must
        // contain a dot, because indexOf returns -1 otherwise and substring(0, -1) throws.
        String digits = fz.substring(0, fz.indexOf(".")) + fz.substring(fz.indexOf(".") + 1);
        return Integer.parseInt(digits);
    }


    /**
     * Redraws the check-in area: clears earlier overlays, then adds the range circle and a
     * labelled marker at the check-in point.
     */
    private void addOverlays(BDLocation location, LatLng latLngss) {
        // 清空地图
        mBaudumap.clear();
        mDestinationPoint = new LatLng(Double.parseDouble(pos_coy), Double.parseDouble(pos_cox));    //打卡地点
        LatLng point = new LatLng(Double.parseDouble(pos_coy), Double.parseDouble(pos_cox));

        // Must run after mDestinationPoint is assigned above, since setCircleOptions returns early
        // while it is null.
        setCircleOptions();
        mDistance = DistanceUtil.getDistance(mDestinationPoint, latLngss);  //两者之间的距离
        // 目的地覆盖物：将提供图标的 View 转换成 Bitmap
        View view2 = View.inflate(AttendanceMapActivity.this, R.layout.map_view, null);
        ImageView img = view2.findViewById(R.id.img);
        TextView tv_name = view2.findViewById(R.id.name);
        img.setImageResource(R.mipmap.loca2);
        tv_name.setText("打卡范围");
        tv_name.setTextColor(Color.parseColor("#EE6062"));
        // The marker uses the same map_view layout as the blue dot, recoloured and relabelled,
        // rendered to a bitmap.
        BitmapDescriptor bm = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view2));
        //在打卡中心点添加标记
        OverlayOptions markerOptions = new MarkerOptions()
                .position(point)
                .icon(bm)
                .zIndex(5);
        // zIndex 5 keeps the marker drawn above the range circle added before it.
        Marker marker2 = (Marker) mBaudumap.addOverlay(markerOptions);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(point);
    }

    /**
     * Renders an unattached view to a Bitmap. Measuring with UNSPECIFIED lets the view take its
     * natural content size, and layout gives it bounds so the drawing cache is not empty.
     */
    private Bitmap getViewBitmap(View v) {
        v.setDrawingCacheEnabled(true);
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View
                .MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        return Bitmap.createBitmap(cacheBitmap);
    }

    // 添加打卡范围的圆形覆盖物
    private void setCircleOptions() {
        if (mDestinationPoint == null) {
            return;
        }
        // Semi-transparent fill with a 1-pixel outline; the radius is DISTANCE in meters, so the
        // circle matches the in-range test.
        OverlayOptions ooCircle = new CircleOptions()
                .fillColor(0x4FC9DAE6)
                .center(mDestinationPoint)
                .stroke(new Stroke(1, Color.parseColor("#38ADFF")))
                .radius(DISTANCE);

        mBaudumap.addOverlay(ooCircle);

    }

    //调整地图可视化大小
    private void setMapZoomScale(LatLng center_Post) {
        // 判断目的地是否为空
        if (mDestinationPoint == null) {
            // 如果目的地为空，则以当前所在位置为中心
            mZoomScale = getZoomScale(center_Post);
            // Without a check-in point the map centres on the given position; otherwise on
            // mCenterPos, which the getZoomScale call just before has refreshed.
            mBaudumap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center_Post, mZoomScale));
        } else {
            // 如果不为空，则以两个点的中心为中心
            mZoomScale = getZoomScale(center_Post);
            mBaudumap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mCenterPos, mZoomScale));
        }
    }

/**
 * 获取缩放值并且计算出地图中心点
 */
    private float getZoomScale(LatLng center_post) {

        // Collects the given position and the check-in point, if each is non-null; at least one
        // must be present, or get(0) below throws.
        List<Double> longItems = new ArrayList<>();
        List<Double> latItems = new ArrayList<>();
        int zoomLevel[] = new int[]{2500000, 2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000,
                5000, 2000, 1000, 500, 100, 50, 20, 0};

        if (center_post != null) {
            longItems.add(center_post.longitude);
            latItems.add(center_post.latitude);
        }

        if (mDestinationPoint != null) {
            longItems.add(mDestinationPoint.longitude);
            latItems.add(mDestinationPoint.latitude);
        }


//设置经纬度范围大小
        double MinLong = longItems.get(0);
        double MaxLong = longItems.get(0);
        double MinLat = latItems.get(0);
        double MaxLat = latItems.get(0);
//获取最大最小经纬度
        for (int i = 0; i < longItems.size(); i++) {
            MaxLong = Math.max(MaxLong, longItems.get(i));
            MinLong = Math.min(MinLong, longItems.get(i));
        }

        for (int i = 0; i < latItems.size(); i++) {
            MaxLat = Math.max(MaxLat, latItems.get(i));
            MinLat = Math.min(MinLat, latItems.get(i));
        }

//计算出中心点坐标
        double CLat = (MaxLat + MinLat) / 2.0;
        double CLong = (MaxLong + MinLong) / 2.0;
//计算出距离
        int jl = (int) getDistance(new LatLng(MaxLat, MaxLong), new LatLng(MinLat, MinLong));
        mCenterPos = new LatLng(CLat, CLong);


        // Finds the first scale entry smaller than the span and adds 4. For jl = 1500, entries
        // down to 2000 are not smaller, index 12 (1000) is, giving level 16. For jl = 0, no entry
        // qualifies, index reaches 18 and the result is 22.
        int index = 0;
        //由比例尺计算等级
        for (; index < 18; index++) {
            if (zoomLevel[index] < jl) {
                break;
            }
        }
        index = index + 4;
        return index;
    }


    //获取两个点之间的距离
    public double getDistance(LatLng latlng1, LatLng latlng2) {
        double distance = -1;
        if (latlng1 == null || latlng2 == null) {
            return -1d;
        }
        Point point1 = CoordUtil.ll2point(latlng1);
        Point point2 = CoordUtil.ll2point(latlng2);
        if (point1 == null || point2 == null) {
            return distance;
        }
        distance = CoordUtil.getDistance(point1, point2);
        return distance;
    }
}
