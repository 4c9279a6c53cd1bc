/*
 * Callback for file transfers: a typed response or a failure, plus onUploading, which receives
 * upload progress as a float.
 */
package com.taltatix.xifang.http;

import java.io.IOException;

import okhttp3.Call;

public interface OkHttpFilesCallback<T> {
    public void onResponse(HttpResponse<T> httpResponse) throws IOException;

    public void onFailure(Call call, final IOException error);

    /** 上传进度回调 */
    public void onUploading(float count);
}
