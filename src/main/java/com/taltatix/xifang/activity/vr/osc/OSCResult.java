/*
 * Carries a request outcome as a success flag and one string whose meaning follows that flag; both
 * are set once in the constructor and only read afterward.
 */
package com.taltatix.xifang.activity.vr.osc;

/**
 * 相机 OSC 请求结果：由使用者实现的 IOscRequestDelegate 返回
 */
public class OSCResult {
    /**
     * 请求是否成功
     */
    private boolean successful;
    /**
     * 成功时为返回内容，失败时为错误描述
     */
    private String result;

    public OSCResult(boolean successful, String result) {
        this.successful = successful;
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getResult() {
        return result;
    }
}
