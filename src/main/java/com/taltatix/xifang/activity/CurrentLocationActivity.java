/*
 * Displays a single location on a Baidu map, centred on the point passed in the "location" extra.
 * A toast is shown instead when no point is passed. The locate button starts a LocationClient that
 * reports to onReceiveLocation. The first GPS or network fix stops the client, replaces the point,
 * and redraws the marker through moveMap. MapView lifecycle calls are forwarded from onPause,
 * onResume and onDestroy.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.LogUtil;

public class CurrentLocationActivity extends BaseActivity implements BDLocationListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.message)
    ImageView message;
    @BindView(R.id.text)
    BGABadgeTextView text;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.report)
    ImageView report;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.mapview)
    MapView mapview;
    @BindView(R.id.ib_location)
    ImageView ibLocation;
    private LocationClient locationClient;
    private LatLng point;
    private BaiduMap mBaiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_location);
        ButterKnife.bind(this);
        setTitleText("当前位置");
        mBaiduMap = mapview.getMap();
        mapview.showZoomControls(false);
        point = getIntent().getParcelableExtra("location");

        // The client is configured and registered here but not started; it only starts when the
        // locate button is tapped. The bd09ll coordinate type matches the map's own coordinates,
        // and the 5000 ms scan span repeats requests until a usable fix stops the client.
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
        option.setIsNeedAddress(true);// 设置需要地址信息
        option.setOpenGps(true);// 设置使用gps
        option.setScanSpan(5000);// 设置发起定位请求的间隔
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this);
        if (point == null) {
            AlertToast("定位失败");
        } else {
            moveMap();
        }
    }

    /**
     * Clearing the map first keeps at most one marker on the map when this runs again after a new
     * fix. Zoom 18 is applied through an animated status update centred on the point.
     */
    private void moveMap() {
        mBaiduMap.clear();
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_my_location);
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        mBaiduMap.addOverlay(option);
        MapStatus mapStatus = new MapStatus.Builder().target(point).zoom(18).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed and the client stopped before the map view is destroyed, so no
        // late location callback reaches a torn-down map.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        mapview.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @OnClick({R.id.back, R.id.ib_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ib_location:
                if (locationClient != null)
                    locationClient.start();
                break;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        // Only GPS and network fixes are accepted; every other location type is reported as a
        // failure and the client is left running.
        if (bdLocation == null)
            return;
        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {

            // The fix is stored in myLocation (used for the log below), and the point is rebuilt
            // from its latitude and longitude before the map is moved.
            myLocation = bdLocation;
            //不需要实时更新定位时结束自动定位
            if (locationClient != null && locationClient.isStarted())
                locationClient.stop();
            point = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            LogUtil.d("Location", "address:" + myLocation.getAddrStr()
                    + "  Latitude:" + myLocation.getLatitude()
                    + "  Longitude:" + myLocation.getLongitude());
            moveMap();
        } else {
            AlertToast("定位失败");
        }
    }
}
