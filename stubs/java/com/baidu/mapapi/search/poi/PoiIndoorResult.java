// Stand-in for the Baidu search SDK (BaiduMapSDK_Search, not served): indoor places (none here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
