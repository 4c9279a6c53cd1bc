/*
 * Measures this app's download speed over a short window and sends a package-scoped broadcast when
 * it is slow. onStartCommand records the starting receive-byte count for the app's UID and
 * schedules mSampleRunnable on a main-thread handler. The runnable reposts itself once per second
 * until SAMPLE_COUNT ticks have passed, then compares the average with SLOW_SPEED and stops the
 * service. isChecking turns repeat starts during a window into no-ops.
 */
package com.taltatix.xifang.service;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.taltatix.xifang.utils.LogUtil;

/**
 * 检测网速: 每次请求时由 OkHttpUtil.checkNetSpeed 启动, 在接下来的几秒里按秒统计本应用收到的字节数,
 * 平均下行速度低于阈值时发出 ACTION_NETWORK_SPEED 广播(NetworkSpeedReceiver 提示网络不稳定), 然后停止.
 * 检测进行中再次启动不会重新开始.
 */
public class NetworkService extends Service {
    /**
     * NetworkSpeedReceiver 监听的广播
     */
    public static final String ACTION_NETWORK_SPEED = "com.fangxin.network_speed_action";
    /**
     * 采样次数(每秒一次)
     */
    private static final int SAMPLE_COUNT = 3;
    private static final long SAMPLE_INTERVAL = 1000;
    /**
     * 慢速阈值, 字节/秒
     */
    private static final long SLOW_SPEED = 10 * 1024;

    /**
     * The main looper runs the ticks on the same thread as onStartCommand, so the fields below are
     * never touched from two threads.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when a window starts and cleared in the runnable just before stopSelf.
     */
    private boolean isChecking = false;
    private long mStartBytes;
    private int mSamples;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isChecking) {
            long bytes = getRxBytes();
            // 不支持流量统计时不检测
            if (bytes == TrafficStats.UNSUPPORTED) {
                stopSelf();
                return START_NOT_STICKY;
            }
            isChecking = true;
            mStartBytes = bytes;
            mSamples = 0;
            mHandler.postDelayed(mSampleRunnable, SAMPLE_INTERVAL);
        }
        return START_NOT_STICKY;
    }

    private final Runnable mSampleRunnable = new Runnable() {
        @Override
        public void run() {
            // Ticks fire about 1 s, 2 s and 3 s after the start, and only the third one measures.
            mSamples++;
            if (mSamples < SAMPLE_COUNT) {
                mHandler.postDelayed(this, SAMPLE_INTERVAL);
                return;
            }
            long received = getRxBytes() - mStartBytes;
            // This is the average over the whole window in bytes per second. For example, 30000
            // bytes over 3 × 1000 ms gives 30000 × 1000 / 3000 = 10000, which is under 10 × 1024 =
            // 10240, so the broadcast is sent; 30720 bytes gives exactly 10240 and is not
            // reported.
            long speed = received * 1000 / (SAMPLE_COUNT * SAMPLE_INTERVAL);
            LogUtil.d("NetworkService", "speed=" + speed + "B/s");
            if (speed < SLOW_SPEED) {
                Intent intent = new Intent(ACTION_NETWORK_SPEED);
                // 清单里注册的接收者只收显式广播
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
            isChecking = false;
            stopSelf();
        }
    };

    private long getRxBytes() {
        return TrafficStats.getUidRxBytes(getApplicationInfo().uid);
    }

    @Override
    public void onDestroy() {
        // Drops a pending tick if the service is destroyed before the window ends.
        mHandler.removeCallbacks(mSampleRunnable);
        super.onDestroy();
    }
}
