/*
 * Lets callers supply their own HTTP transport, POST with a JSON body or GET, each with headers,
 * returning an OSCResult.
 */
package com.taltatix.xifang.activity.vr.osc.delegate;

import com.taltatix.xifang.activity.vr.osc.OSCResult;

import java.util.Map;

/**
 * 使用者自己实现网络请求
 */
public interface IOscRequestDelegate {

    OSCResult sendRequestByPost(String url, String json, Map<String, String> header);

    OSCResult sendRequestByGet(String url, Map<String, String> header);
}
