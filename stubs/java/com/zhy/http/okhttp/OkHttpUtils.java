// Stand-in for okhttputils (com.zhy:okhttputils 2.x, not served): OkHttpUtils runs GET requests on one shared
// okhttp3 client and hands the outcome to a Callback on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static volatile OkHttpUtils sInstance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
    }

    static OkHttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpUtils();
                }
            }
        }
        return sInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** Used by RequestCall: runs the request and reports to the callback on the main thread. */
    public static void enqueue(Request request, final int id, final Callback<?> callback) {
        // A null callback is not checked in this stub and fails on first use, unlike okhttputils,
        // which swaps in a default callback.
        final OkHttpUtils utils = getInstance();
        utils.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                utils.sendFail(call, e, id, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        utils.sendFail(call, new IOException("Canceled!"), id, callback);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        utils.sendFail(call, new IOException("request failed , reponse's code is : " + response.code()), id, callback);
                        return;
                    }
                    Object result = callback.parseNetworkResponse(response, id);
                    utils.sendSuccess(result, id, callback);
                } catch (Exception e) {
                    utils.sendFail(call, e, id, callback);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void sendFail(final Call call, final Exception e, final int id, final Callback<?> callback) {
        // Only onError is posted here and onBefore is never called, while okhttputils calls
        // onBefore first and onAfter after the result.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccess(final Object result, final int id, final Callback<?> callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ((Callback<Object>) callback).onResponse(result, id);
            }
        });
    }

    /** Posts to the main thread (download progress). */
    public static void runOnMain(Runnable runnable) {
        getInstance().mMainHandler.post(runnable);
    }
}
