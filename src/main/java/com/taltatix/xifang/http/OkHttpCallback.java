/*
 * Typed callback that receives either the parsed HttpResponse or the failed Call with its
 * IOException.
 */
package com.taltatix.xifang.http;

import java.io.IOException;

import okhttp3.Call;

public interface OkHttpCallback<T> {
    public void onResponse(HttpResponse<T> response) throws IOException;

    public void onFailure(Call call, final IOException error);
}
