package com.taltatix.xifang.activity.vr.osc.callback;

/**
 * 请求结果回调
 */
public interface IOscCallback {
    /**
     * 请求开始
     */
    default void onStartRequest() {
    }

    /**
     * 请求成功
     */
    void onSuccessful(Object data);

    /**
     * 请求失败
     */
    void onError(String statusText);
}
