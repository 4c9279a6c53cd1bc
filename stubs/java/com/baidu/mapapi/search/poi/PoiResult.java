// Stand-in for the Baidu search SDK (BaiduMapSDK_Search, not served): the places a POI search found (none here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> mPoiList = new ArrayList<>();

    public List<PoiInfo> getAllPoi() {
        return mPoiList;
    }
}
