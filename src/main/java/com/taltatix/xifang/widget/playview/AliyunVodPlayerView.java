/*
 * Plays a video from a URL inside a black FrameLayout that holds a full-size VideoView and a
 * MediaController anchored to this view. setLocalSource hands the URI to the VideoView and clears
 * the prepared flag. The prepared callback sets that flag and starts playback when autoPlay is on.
 * onResume restarts a prepared, auto-playing video that is not playing, and onDestroy stops
 * playback and clears the flag. Theme, cache settings and the expiry listener are kept in fields.
 */
package com.taltatix.xifang.widget.playview;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.aliyun.player.source.UrlSource;
import com.taltatix.xifang.utils.LogUtil;

/**
 * 视频播放 view：按地址（UrlSource）播放，带播放控制条。
 * 用系统 VideoView 播放；播放缓存参数只记录，不做本地缓存。
 */
public class AliyunVodPlayerView extends FrameLayout {

    /**
     * 控制条主题
     */
    public enum Theme {
        Blue, Green, Orange, Red
    }

    public interface OnTimeExpiredErrorListener {
        void onTimeExpiredError();
    }

    private final VideoView videoView;
    private final MediaController mediaController;
    /**
     * Read when preparation finishes and in onResume, so turning it on after the video is already
     * prepared starts nothing until the next onResume or source.
     */
    private boolean autoPlay;
    /**
     * True from the player's prepared callback until the next source change or onDestroy; onResume
     * checks it so it never starts a video that is still loading.
     */
    private boolean prepared;
    private boolean controlVisible = true;
    private Theme theme = Theme.Blue;
    private OnTimeExpiredErrorListener onTimeExpiredErrorListener;
    private UrlSource urlSource;

    private boolean cacheEnable;
    private String cacheDir;
    private int cacheMaxDuration;
    private long cacheMaxSize;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mediaController = new MediaController(context);
        mediaController.setAnchorView(this);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (autoPlay) {
                    videoView.start();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.e("AliyunVodPlayerView", "play error what=" + what + " extra=" + extra);
                // Returning false leaves the error unhandled here, so VideoView's own error
                // handling still runs after the log line.
                return false;
            }
        });
    }

    /**
     * 按地址播放
     */
    public void setLocalSource(UrlSource source) {
        this.urlSource = source;
        // Cleared before the new URI is set so onResume waits for the new source to be prepared; a
        // null source or null URI only clears state and leaves the previous video in the
        // VideoView.
        prepared = false;
        if (source != null && source.getUri() != null) {
            videoView.setVideoURI(Uri.parse(source.getUri()));
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * 是否显示播放控制条
     */
    public void setControlModeViewVisible(boolean visible) {
        this.controlVisible = visible;
        // Passing null detaches the controller; the same controller instance is attached again
        // when shown.
        videoView.setMediaController(visible ? mediaController : null);
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    /**
     * 边播边缓存的设置（记录下来；系统播放器不做本地缓存）
     */
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
        this.cacheEnable = enable;
        this.cacheDir = saveDir;
        this.cacheMaxDuration = maxDuration;
        this.cacheMaxSize = maxSize;
    }

    /**
     * vid 播放的凭证过期时回调（按地址播放时不会发生）
     */
    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener listener) {
        this.onTimeExpiredErrorListener = listener;
    }

    public void onResume() {
        if (prepared && autoPlay && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    public void onDestroy() {
        videoView.stopPlayback();
        mediaController.hide();
        prepared = false;
    }
}
