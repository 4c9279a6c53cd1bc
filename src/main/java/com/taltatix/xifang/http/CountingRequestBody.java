package com.taltatix.xifang.http;

import okhttp3.RequestBody;

/**
 * Wraps a request body to count the number of bytes being written.
 */
public class CountingRequestBody extends ProgressRequestBody {

    /**
     * This class adds nothing of its own, so all of its behaviour is inherited from
     * ProgressRequestBody.
     */
    public CountingRequestBody(RequestBody delegate, OnProgressListener progressListener) {
        super(delegate, progressListener);
    }
}
