/*
 * Answers a vid request by posting onFail to the main thread's looper. onSuccess is never called,
 * and the callback always arrives later, even when the request is made on the main thread.
 */
package com.taltatix.xifang.widget.playview;

import android.os.Handler;
import android.os.Looper;

/**
 * 获取 vid 播放用的 STS 凭证。
 * 本应用没有配置凭证服务（视频都按地址播放），所以总是回调 onFail。
 */
public class VidStsUtil {

    public interface OnStsResultListener {
        void onSuccess(String vid, String akid, String akSecret, String token);

        void onFail();
    }

    public static void getVidSts(String vid, final OnStsResultListener listener) {
        // A null listener returns at once without posting anything.
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail();
            }
        });
    }
}
