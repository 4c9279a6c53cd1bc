// Stand-in for the Baidu search SDK (BaiduMapSDK_Search, not served): a search for one place's details.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
    String mUid;

    public PoiDetailSearchOption poiUid(String uid) {
        mUid = uid;
        return this;
    }
}
