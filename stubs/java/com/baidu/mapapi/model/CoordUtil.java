// Stand-in for the Baidu map SDK (BaiduMapSDK, not served): CoordUtil turns a LatLng into a map Point (degrees x 1e6)
// and measures the great-circle distance between two such points, in metres.
package com.baidu.mapapi.model;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.Point;

public class CoordUtil {

    public static Point ll2point(LatLng latLng) {
        return new Point((int) Math.round(latLng.longitude * 1e6), (int) Math.round(latLng.latitude * 1e6));
    }

    public static double getDistance(Point p1, Point p2) {
        return DistanceUtil.getDistance(new LatLng(p1.y / 1e6, p1.x / 1e6), new LatLng(p2.y / 1e6, p2.x / 1e6));
    }
}
