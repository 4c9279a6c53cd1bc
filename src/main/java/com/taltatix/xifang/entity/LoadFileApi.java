/*
 * Retrofit interface that fetches the raw response body from a URL given at call time.
 */
package com.taltatix.xifang.entity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface LoadFileApi {
    @GET
    Call<ResponseBody> loadPdfFile(@Url String url);
}
