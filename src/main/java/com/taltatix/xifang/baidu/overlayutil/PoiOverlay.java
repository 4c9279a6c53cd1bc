/*
 * Puts markers for one Baidu PoiResult on a BaiduMap and keeps the added overlays so they can be
 * removed or matched on click. Calls go in order: setData, then addToMap, then optionally
 * zoomToSpan, which does nothing until markers exist. Each marker stores its POI's index in the
 * result under "index" in its extra-info Bundle. onMarkerClick reads that index back and hands it
 * to onPoiClick, which returns false here so a subclass can override it.
 */
package com.taltatix.xifang.baidu.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上显示一次 POI 搜索结果：每个 POI 一个标记（图标为 overlayResId），点击标记回调 onPoiClick(序号, 标记)。
 * 需要把本对象设为地图的 OnMarkerClickListener。
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
    /**
     * Only the first 100 POIs of the result are used. addToMap and zoomToSpan apply the same
     * limit, so the zoomed area matches the markers.
     */
    private static final int MAX_POI_SIZE = 100;
    private static final String KEY_INDEX = "index";

    private final BaiduMap mBaiduMap;
    private PoiResult mPoiResult;
    /**
     * A value of 0 leaves the marker icon unset in addToMap.
     */
    private int overlayResId;
    /**
     * Overlays added by this object only. It drives removal and lets onMarkerClick ignore other
     * markers.
     */
    private final List<Overlay> mOverlayList = new ArrayList<>();

    public PoiOverlay(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    public PoiOverlay(BaiduMap baiduMap, int overlayResId) {
        this.mBaiduMap = baiduMap;
        this.overlayResId = overlayResId;
    }

    /**
     * 设置 POI 数据
     */
    public void setData(PoiResult poiResult) {
        this.mPoiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return mPoiResult;
    }

    /**
     * 标记图标
     */
    public void setOverlayResId(int overlayResId) {
        this.overlayResId = overlayResId;
    }

    /**
     * 把标记加到地图上（最多 100 个）
     */
    public void addToMap() {
        // Without a map or POI list there is nothing to draw, and markers from an earlier call
        // stay in place.
        if (mBaiduMap == null || mPoiResult == null || mPoiResult.getAllPoi() == null) {
            return;
        }
        // Clears the previous markers first, so calling addToMap again replaces them instead of
        // adding duplicates.
        removeFromMap();
        List<PoiInfo> pois = mPoiResult.getAllPoi();
        // i is the index in getAllPoi, not a marker count. POIs without a location are skipped, so
        // the stored indices can have gaps. For example, if POI 1 has no location, the markers
        // carry 0, 2 and 3.
        for (int i = 0; i < pois.size() && i < MAX_POI_SIZE; i++) {
            PoiInfo poi = pois.get(i);
            if (poi.location == null) {
                continue;
            }
            MarkerOptions options = new MarkerOptions().position(poi.location);
            if (overlayResId != 0) {
                options.icon(BitmapDescriptorFactory.fromResource(overlayResId));
            }
            Overlay overlay = mBaiduMap.addOverlay(options);
            // Only overlays the map returned are tracked and tagged with their index.
            if (overlay != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_INDEX, i);
                overlay.setExtraInfo(bundle);
                mOverlayList.add(overlay);
            }
        }
    }

    /**
     * 从地图上移除本次加的标记
     */
    public void removeFromMap() {
        // Removes each tracked overlay from the map, then forgets them all.
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /**
     * 缩放地图，使所有标记都在视野内
     */
    public void zoomToSpan() {
        // Returns when no markers were added, so an empty or failed result does not move the
        // camera.
        if (mBaiduMap == null || mOverlayList.isEmpty() || mPoiResult == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<PoiInfo> pois = mPoiResult.getAllPoi();
        // Uses the same rule as addToMap: the first 100 POIs that have a location.
        for (int i = 0; i < pois.size() && i < MAX_POI_SIZE; i++) {
            if (pois.get(i).location != null) {
                builder.include(pois.get(i).location);
            }
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * 点击了第 index 个 POI 的标记；返回 true 表示已处理
     */
    public boolean onPoiClick(int index, Marker marker) {
        // Default hook: returns false, which marks the click as not handled.
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers not added by this overlay are not handled, so the method returns false for them.
        if (!mOverlayList.contains(marker)) {
            return false;
        }
        Bundle extra = marker.getExtraInfo();
        if (extra != null && extra.containsKey(KEY_INDEX)) {
            // The index is the POI's position in getAllPoi, as stored by addToMap.
            return onPoiClick(extra.getInt(KEY_INDEX), marker);
        }
        return false;
    }
}
