/*
 * Wraps another request body so that each chunk OkHttp writes passes through a counting sink,
 * which reports the running total. The content type and length come from the wrapped body.
 */
package com.taltatix.xifang.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装请求体, 写出时把已写字节数与总长度报给 OnProgressListener(用于上传进度)
 */
public class ProgressRequestBody extends RequestBody {

    /**
     * 上传进度回调
     */
    public interface OnProgressListener {
        void OnProgress(long byteWrite, long contentLength);
    }

    protected RequestBody delegate;
    protected OnProgressListener listener;

    public ProgressRequestBody(RequestBody delegate, OnProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // In OkHttp, -1 means the length is unknown; listeners then receive -1 as the total.
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink is created for each writeTo, so a retried upload counts again from
        // zero.
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        delegate.writeTo(bufferedSink);
        // The flush pushes the last buffered bytes through CountingSink. Without it, the tail
        // would be neither written nor reported before returning.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            if (listener != null) {
                // Runs on the thread doing the write, and asks the delegate for its length on
                // every chunk. For example, a 20000-byte body written in 8192-byte chunks reports
                // 8192, 16384, then 20000 out of 20000.
                listener.OnProgress(bytesWritten, contentLength());
            }
        }
    }
}
