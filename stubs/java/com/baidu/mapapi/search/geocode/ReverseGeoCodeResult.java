// Stand-in for the Baidu search SDK (BaiduMapSDK_Search, not served): the address at a point (none here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private String mAddress;

    public String getAddress() {
        return mAddress;
    }
}
