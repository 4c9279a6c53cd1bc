/*
 * Downloads the attachment at the "url" extra into the app's cache directory, then opens the saved
 * file in ReadFileActivity and closes itself. init reads the extras, sets the title, and either
 * stops with an empty-address message or calls download(). The OkHttp call runs asynchronously,
 * and both its failure and success paths hand their UI work to OkHttpUtil.MainThreadExecutor. The
 * status text is the only feedback: downloading, empty address, or failed.
 */
package com.taltatix.xifang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

/**
 * 附件预览：下载附件 "url" 到缓存目录（文件名取 "title"），下载完成后交给 ReadFileActivity 打开
 */
public class FujianActivity extends BaseActivity {
    @ViewInject(R.id.tv_fujian_status)
    private TextView mStatusTv;

    private String mUrl;
    private String mTitle;

    /**
     * Entry point for other screens. url and title travel as extras under the keys read back in
     * init, so the two places must use the same keys.
     */
    public static void show(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, FujianActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fujian_screen);
    }

    @Override
    public void init() {
        super.init();
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        setTitleText(TextUtils.isEmpty(mTitle) ? "附件" : mTitle);
        // With no address nothing is requested, and the screen stays open showing only this
        // message.
        if (TextUtils.isEmpty(mUrl)) {
            mStatusTv.setText("附件地址为空");
            return;
        }
        mStatusTv.setText("附件下载中...");
        download();
    }

    private void download() {
        // External cache is preferred. getExternalCacheDir returns null when shared storage is
        // unavailable, and the internal cache is the fallback.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // Without a title the name is the last path segment, so an address ending in
        // /docs/plan.pdf gives plan.pdf. An address with no slash gives the whole address, because
        // lastIndexOf returns -1 and adding 1 makes the start 0. A later download with the same
        // name overwrites the file.
        String name = TextUtils.isEmpty(mTitle) ? mUrl.substring(mUrl.lastIndexOf('/') + 1) : mTitle;
        final File file = new File(dir, name);
        Request request = new Request.Builder().url(mUrl).build();
        OkHttpUtil.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Non-2xx answers and missing bodies count as failures. The response is closed
                // here because this path never enters the try/finally below.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    showFailed();
                    return;
                }
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = response.body().byteStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    out.close();
                    in.close();
                } catch (IOException e) {
                    showFailed();
                    return;
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);
                    response.close();
                }
                // Reached only after the whole body was written without error. The reader gets the
                // file's absolute path in the "path" extra.
                new OkHttpUtil.MainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(mContext, ReadFileActivity.class).putExtra("path", file.getAbsolutePath()));
                        finish();
                    }
                });
            }
        });
    }

    /**
     * A null closeable, as when a stream was never opened, is skipped, and errors on close are
     * swallowed. This lets the finally block close streams that were already closed.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Called from OkHttp's callback thread, so the status text change is passed to
     * MainThreadExecutor instead of being made directly.
     */
    private void showFailed() {
        new OkHttpUtil.MainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mStatusTv.setText("附件下载失败");
            }
        });
    }
}
