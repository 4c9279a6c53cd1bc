/*
 * Pairs the raw OkHttp response with the parsed result object.
 */
package com.taltatix.xifang.http;

import okhttp3.Response;

public class HttpResponse<T> {
    public Response response;
    public T result;
}
