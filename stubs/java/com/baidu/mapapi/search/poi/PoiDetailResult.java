// Stand-in for the Baidu search SDK (BaiduMapSDK_Search, not served): the details of one place (none here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private String mName;

    public String getName() {
        return mName;
    }
}
