// Stand-in for the Baidu search SDK (BaiduMapSDK_Search, not served): PoiSearch; with no search service here every search
// reports RESULT_NOT_FOUND to the listener, on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return reportPoiResult();
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return reportPoiResult();
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (mListener == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiDetailResult(new PoiDetailResult());
                    mListener.onGetPoiDetailResult(new PoiDetailSearchResult());
                }
            }
        });
        return true;
    }

    private boolean reportPoiResult() {
        if (mListener == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiResult(new PoiResult());
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
