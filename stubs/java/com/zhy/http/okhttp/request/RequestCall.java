// Stand-in for okhttputils (com.zhy:okhttputils 2.x, not served): one request ready to run.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Request;

public class RequestCall {
    private final String mUrl;

    public RequestCall(String url) {
        mUrl = url;
    }

    public void execute(Callback<?> callback) {
        OkHttpUtils.enqueue(new Request.Builder().url(mUrl).get().build(), 0, callback);
    }
}
