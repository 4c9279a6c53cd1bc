// Stand-in for okhttputils (com.zhy:okhttputils 2.x, not served): what a request reports to: parse the response on
// the network thread, then onResponse or onError on the main thread; inProgress for downloads.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
