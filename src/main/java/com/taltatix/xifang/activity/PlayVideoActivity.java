/*
 * Plays the video at the "url" intent extra in an AliyunVodPlayerView with the blue theme and
 * auto-play. init reads the URL and starts playback, while onResume and onDestroy pass the
 * lifecycle on to the player. When the player reports expired credentials, the static listener
 * classes reach the activity through weak references and fetch new STS values for the video id in
 * PlayParameter. Those values are written into PlayParameter's shared static fields.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.os.Environment;

import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;
import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.playview.AliyunVodPlayerView;
import com.taltatix.xifang.widget.playview.PlayParameter;
import com.taltatix.xifang.widget.playview.VidStsUtil;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ViewInject;

public class PlayVideoActivity extends BaseActivity {
    @ViewInject(R.id.videoview)
    private AliyunVodPlayerView videoView;

    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
    }

    @Override
    public void init() {
        super.init();
        // getStringExtra gives null when the extra is absent; that null is logged and passed on to
        // the player as it is.
        url = getIntent().getStringExtra("url");
        LogUtil.i("sunhao", "url=" + url);
        videoView.setControlModeViewVisible(false);
        initNetVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and nulls the field, so the null checks in the lifecycle methods
        // skip it afterwards.
        if (null != videoView) {
            videoView.onDestroy();
            videoView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != videoView) {
            // Auto-play is enabled again before onResume is passed on to the player.
            videoView.setAutoPlay(true);
            videoView.onResume();
        }
    }

    private void initNetVideo() {
        videoView.setKeepScreenOn(true);
        // The URL is also stored in the static PlayParameter field, which other code reading that
        // field will see.
        PlayParameter.PLAY_PARAM_URL = url;
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save_cache";
        videoView.setPlayingCache(false, savePath, 60 * 60, 300L);
        videoView.setTheme(AliyunVodPlayerView.Theme.Blue);
        videoView.setOnTimeExpiredErrorListener(new MyOnTimeExpiredErrorListener(this));
        videoView.setAutoPlay(true);
        // The player plays a UrlSource built from the intent URL, with an empty title.
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(url);
        urlSource.setTitle("");
        videoView.setLocalSource(urlSource);

    }

    private void onTimExpiredError() {
        // The retry uses the video id held in PlayParameter.PLAY_PARAM_VID, not the URL this
        // screen plays.
        VidStsUtil.getVidSts(PlayParameter.PLAY_PARAM_VID, new RetryExpiredSts(this));
    }

    private static class RetryExpiredSts implements VidStsUtil.OnStsResultListener {
        /**
         * A weak reference lets the activity be collected while the request is pending; if it has
         * been collected, the result is dropped.
         */
        private WeakReference<PlayVideoActivity> weakReference;
        public RetryExpiredSts(PlayVideoActivity activity) {
            weakReference = new WeakReference<PlayVideoActivity>(activity);
        }

        @Override
        public void onSuccess(String vid, String akid, String akSecret, String token) {
            PlayVideoActivity activity = weakReference.get();
            if(null != activity) {
                activity.onStsRetrySuccess(vid, akid, akSecret, token);
            }
        }

        @Override
        public void onFail() {

        }

    }

    private void onStsRetrySuccess(String mVid, String akid, String akSecret, String token) {
        // The new credentials overwrite the static PlayParameter fields, then are copied together
        // with the stored region into a fresh VidSts.
        PlayParameter.PLAY_PARAM_VID = mVid;
        PlayParameter.PLAY_PARAM_AK_ID = akid;
        PlayParameter.PLAY_PARAM_AK_SECRE = akSecret;
        PlayParameter.PLAY_PARAM_SCU_TOKEN = token;
        VidSts vidSts = new VidSts();
        vidSts.setVid(PlayParameter.PLAY_PARAM_VID);
        vidSts.setRegion(PlayParameter.PLAY_PARAM_REGION);
        vidSts.setAccessKeyId(PlayParameter.PLAY_PARAM_AK_ID);
        vidSts.setAccessKeySecret(PlayParameter.PLAY_PARAM_AK_SECRE);
        vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN);
    }

    /**
     * A static nested class holds no hidden reference to the activity, only the weak one below.
     */
    public static class MyOnTimeExpiredErrorListener implements AliyunVodPlayerView.OnTimeExpiredErrorListener {
        WeakReference<PlayVideoActivity> weakReference;
        public MyOnTimeExpiredErrorListener(PlayVideoActivity activity) {
            weakReference = new WeakReference<PlayVideoActivity>(activity);
        }
        @Override
        public void onTimeExpiredError() {
            PlayVideoActivity activity = weakReference.get();
            if(null != activity) {
                activity.onTimExpiredError();
            }
        }
    }
}
