/*
 * Plays an MJPEG stream on a SurfaceView. setSource swaps the stream and calls play, which starts
 * a PlayThread only when a stream is set, the surface exists and no thread is alive. The thread
 * reads frames, draws each one fitted and centred on black, then recycles it. playing records the
 * wish to play across surface loss. surfaceLock keeps surfaceDestroyed from clearing surfaceReady
 * while a frame is being drawn.
 */
package com.taltatix.xifang.vr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.taltatix.xifang.utils.LogUtil;

import java.io.IOException;

/**
 * 显示 MJPEG 实时预览：setSource 设置流后在后台线程逐帧读出并按比例铺满画面；
 * stopPlay 停止，play 重新开始播放当前的流
 */
public class MJpegView extends SurfaceView implements SurfaceHolder.Callback {
    private MJpegInputStream mIn;
    private PlayThread thread;
    private boolean surfaceReady;
    private volatile boolean playing;
    private final Object surfaceLock = new Object();

    public MJpegView(Context context) {
        super(context);
        init();
    }

    public MJpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
        setFocusable(true);
    }

    /**
     * 设置要播放的流并开始播放；传 null 时停止并关闭当前流
     */
    public void setSource(MJpegInputStream source) {
        stopPlay();
        // The old stream is closed only when a different one replaces it, so passing the same
        // stream again keeps it open.
        if (mIn != null && mIn != source) {
            try {
                mIn.close();
            } catch (IOException e) {
                LogUtil.e("MJpegView", "close: " + e.getMessage());
            }
        }
        mIn = source;
        if (source != null) {
            play();
        }
    }

    public synchronized void play() {
        // playing is set even when no thread can start yet, so surfaceCreated starts one later.
        playing = true;
        if (mIn != null && surfaceReady && (thread == null || !thread.isAlive())) {
            thread = new PlayThread();
            thread.start();
        }
    }

    public synchronized void stopPlay() {
        playing = false;
        if (thread != null) {
            // The thread stops at its next loop check.
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (playing) {
            play();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (surfaceLock) {
            // Cleared under surfaceLock, so no lockCanvas starts on a surface that is being
            // destroyed.
            surfaceReady = false;
        }
        boolean wasPlaying = playing;
        stopPlay();
        // The earlier playing value is restored after stopPlay cleared it, so playback resumes in
        // surfaceCreated.
        playing = wasPlaying;
    }

    private class PlayThread extends Thread {
        @Override
        public void run() {
            // The stream is captured once, so a later setSource affects only a new thread.
            MJpegInputStream in = mIn;
            while (playing && surfaceReady && !isInterrupted() && in != null) {
                Bitmap frame;
                try {
                    frame = in.readMJpegFrame();
                } catch (IOException e) {
                    LogUtil.e("MJpegView", "read frame: " + e.getMessage());
                    break;
                }
                if (frame == null) {
                    // A null frame means the stream ended or no further SOI marker was found,
                    // which ends this thread.
                    break;
                }
                Canvas canvas = null;
                SurfaceHolder holder = getHolder();
                synchronized (surfaceLock) {
                    try {
                        canvas = surfaceReady ? holder.lockCanvas() : null;
                        if (canvas != null) {
                            canvas.drawColor(Color.BLACK);
                            canvas.drawBitmap(frame, null, fitRect(frame, canvas.getWidth(), canvas.getHeight()), null);
                        }
                    } finally {
                        if (canvas != null) {
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
                // Each frame is a new bitmap that the canvas no longer needs after posting.
                frame.recycle();
            }
        }
    }

    /**
     * 按比例缩放后居中的区域
     */
    private static Rect fitRect(Bitmap frame, int width, int height) {
        // The smaller ratio makes the whole frame fit. E.g. a 1920x960 frame on a 1080x1920 canvas
        // gives scale 0.5625, size 1080x540 and top 690.
        float scale = Math.min((float) width / frame.getWidth(), (float) height / frame.getHeight());
        int w = (int) (frame.getWidth() * scale);
        int h = (int) (frame.getHeight() * scale);
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
