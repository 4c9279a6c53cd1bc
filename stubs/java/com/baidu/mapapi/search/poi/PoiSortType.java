// Stand-in for the Baidu search SDK (BaiduMapSDK_Search, not served): how nearby places are sorted.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    comprehensive, distance_from_near_to_far
}
