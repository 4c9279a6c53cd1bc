// Stand-in for the Baidu search SDK (BaiduMapSDK_Search, not served): the point an address stands at (none here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private LatLng mLocation;

    public LatLng getLocation() {
        return mLocation;
    }
}
