/*
 * Loads one live broadcast's detail by the "id" extra and hands it to the inherited detail page.
 * loadDetail sets the title and starts the request. The callback then picks a play address, joins
 * a status line and calls showDetail, or shows a toast for a server message or a network failure.
 */
package com.taltatix.xifang.activity;

import android.text.TextUtils;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.LiveVedioEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrainRequest;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;

import okhttp3.Call;

/**
 * 直播详情：extra "id"（直播 id），页面与培训视频详情相同，播放地址依次取 m3u8、flv、video_url
 */
public class LivePlayerSkinActivity extends TrainPlayerSkinActivity {

    @Override
    protected void loadDetail() {
        setTitleText("直播");
        getLiveDetail(getIntent().getStringExtra("id"));
    }

    /**
     * Shows the progress dialog before the request, and each callback path hides it as its first
     * step.
     */
    private void getLiveDetail(String id) {
        showProgressDialog();
        new TrainRequest(mContext).getLiveDetail(id, LiveVedioEntity.class, new OkHttpCallback<LiveVedioEntity>() {
            @Override
            public void onResponse(HttpResponse<LiveVedioEntity> response) {
                hideProgressDialog();
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200 && response.result.code == 1000 && response.result.data != null) {
                    LiveVedioEntity.Data data = response.result.data;
                    // Takes the first non-empty of m3u8_url and flv_url, then falls back to
                    // video_url as is, even when that is empty. For example, an empty m3u8 and a
                    // set flv give the flv address.
                    String url = !TextUtils.isEmpty(data.m3u8_url) ? data.m3u8_url
                            : !TextUtils.isEmpty(data.flv_url) ? data.flv_url : data.video_url;
                    // Each part is skipped when empty and followed by two spaces when present. For
                    // example, status "直播中", an empty scope_time and browse_times "12" give "直播中
                    // 浏览 12".
                    String info = (TextUtils.isEmpty(data.alias_status) ? "" : data.alias_status + "  ")
                            + (TextUtils.isEmpty(data.scope_time) ? "" : data.scope_time + "  ")
                            + (TextUtils.isEmpty(data.browse_times) ? "" : "浏览 " + data.browse_times);
                    showDetail(data.title, info, data.content, null, url);
                } else if (response.result != null && !TextUtils.isEmpty(response.result.message)) {
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only that exact no-network message is shown as is; any other message, or a null
                // exception, falls back to the generic network error string.
                AlertToast(e != null && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.screens_network_error));
            }
        });
    }
}
