/*
 * Loads a training video's detail by id and shows its title, a time-and-view-count line, HTML
 * content and cover image. init calls loadDetail, which subclasses may override. showDetail is the
 * shared display step and stores the video URL that play reads later. Tapping the play label opens
 * PlayVideoActivity with that URL, and tapping the info line opens LiveTrainBrowseActivity with an
 * index chosen by the runtime class.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.TrainVedioEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrainRequest;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 培训视频详情：extras "id"（视频 id）、"time"（发布时间），点击封面用 PlayVideoActivity 播放
 */
public class TrainPlayerSkinActivity extends BaseActivity {
    @ViewInject(R.id.iv_player_cover)
    private ImageView mCoverIv;
    @ViewInject(R.id.tv_player_play)
    private TextView mPlayTv;
    @ViewInject(R.id.tv_player_title)
    private TextView mTitleTv;
    @ViewInject(R.id.tv_player_info)
    private TextView mInfoTv;
    @ViewInject(R.id.tv_player_content)
    private TextView mContentTv;

    /**
     * Null until a detail response arrives; play treats null and empty alike and shows a toast
     * instead of starting the player.
     */
    private String mVideoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_player_screen);
    }

    @Override
    public void init() {
        super.init();
        loadDetail();
    }

    /**
     * The base version sets the title and fetches the detail using the "id" and "time" extras.
     */
    protected void loadDetail() {
        setTitleText("培训视频");
        getDetail(getIntent().getStringExtra("id"), getIntent().getStringExtra("time"));
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mPlayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        // 点"浏览 N"看谁看过（LiveTrainBrowseActivity：直播 index 1，培训 index 2）
        mInfoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is 1 when this instance is a LivePlayerSkinActivity and 2 otherwise; the
                // id is read again from the intent, not from the loaded detail.
                startActivity(new Intent(mContext, LiveTrainBrowseActivity.class).putExtra("id", getIntent().getStringExtra("id"))
                        .putExtra("index", TrainPlayerSkinActivity.this instanceof LivePlayerSkinActivity ? 1 : 2));
            }
        });
    }

    protected void play() {
        if (TextUtils.isEmpty(mVideoUrl)) {
            AlertToast("暂无视频");
            return;
        }
        startActivity(new Intent(mContext, PlayVideoActivity.class).putExtra("url", mVideoUrl));
    }

    /**
     * 显示详情，子类（直播）共用
     */
    protected void showDetail(String title, String info, String content, String cover, String videoUrl) {
        mVideoUrl = videoUrl;
        mTitleTv.setText(title);
        mInfoTv.setText(info);
        // Html.fromHtml turns the content's markup into styled text; null or empty content gives
        // an empty view.
        mContentTv.setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
        if (!TextUtils.isEmpty(cover)) {
            // With no cover the image view keeps its layout default.
            Glide.with(mContext).load(cover).into(mCoverIv);
        }
    }

    private void getDetail(String id, final String time) {
        showProgressDialog();
        new TrainRequest(mContext).getTrainDetail(id, TrainVedioEntity.class, new OkHttpCallback<TrainVedioEntity>() {
            @Override
            public void onResponse(HttpResponse<TrainVedioEntity> response) {
                hideProgressDialog();
                // checkCode decides first; when it returns false the handler stops here without
                // any toast of its own.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                // The detail is shown only for HTTP 200, code 1000 and non-null data; otherwise
                // the server message is toasted when present, and nothing is shown when it isn't.
                if (response.response.code() == 200 && response.result.code == 1000 && response.result.data != null) {
                    TrainVedioEntity.Data data = response.result.data;
                    // Each part is added only when present; e.g. time "T" and browse_times "35"
                    // give "T  浏览 35", no time gives "浏览 35", and neither gives "".
                    String info = (TextUtils.isEmpty(time) ? "" : time + "  ")
                            + (TextUtils.isEmpty(data.browse_times) ? "" : "浏览 " + data.browse_times);
                    showDetail(data.title, info, data.content, data.cover, data.video_url);
                } else if (response.result != null && !TextUtils.isEmpty(response.result.message)) {
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception's message is shown only when it is the known no-network text;
                // otherwise the generic string resource is shown.
                AlertToast(e != null && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.screens_network_error));
            }
        });
    }
}
