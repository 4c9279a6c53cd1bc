/*
 * One-shot delay timer on an Android Handler. start posts pendingRunnable after delayMs and marks
 * the trigger pending. restart re-posts it only while it is still pending, and cancel clears
 * pending and removes the post. When the runnable runs, it switches pending to fired under the
 * object lock, then calls listener.onFire outside the lock.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 延迟触发器
 * 用于延迟执行某个任务，支持取消和重新启动
 */
public class DelayedTrigger {
    public Handler handler;        // 延迟任务Handler
    public long delayMs;           // 延迟时间（毫秒）
    public boolean fired;           // 是否已触发
    public boolean pending;         // 任务是否正在等待中
    public Listener listener;     // 事件监听器
    // 延迟任务的Runnable，到达延迟时间后执行
    public Runnable pendingRunnable = new Runnable() {
        public boolean wasPending;

        @Override
        public void run() {
            synchronized (DelayedTrigger.this) {
                // A cancel that lands before the run leaves pending false, so this run skips
                // onFire.
                wasPending = pending;
                if (pending) {
                    pending = false;
                    fired = true;
                }
            }
            if (wasPending) {
                // listener is null after construction and is called without a check, so it must be
                // assigned before the delay elapses.
                listener.onFire();
            }
        }
    };

    /**
     * 构造函数
     * 
     * @param handler 用于执行延迟任务的Handler，可为null（将使用主线程Handler）
     */
    public DelayedTrigger(Handler handler) {
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        // The default delay is 1000 ms; change delayMs before start.
        this.delayMs = 1000L;
        this.listener = null;
        this.pending = false;
        this.fired = false;
    }

    /**
     * 取消延迟任务
     */
    public void cancel() {
        synchronized (this) {
            pending = false;
            handler.removeCallbacks(this.pendingRunnable);
        }
    }

    /**
     * 重新启动延迟任务
     * 如果任务正在等待中，则重新计数延迟时间
     */
    public void restart() {
        synchronized (this) {
            // Does nothing unless the trigger is pending; after it fires or is cancelled, call
            // start instead.
            if (pending) {
                handler.removeCallbacks(this.pendingRunnable);
                handler.postDelayed(this.pendingRunnable, delayMs);
            }

        }
    }

    /**
     * 启动延迟任务
     * 取消已有的任务并开始新的延迟计时
     */
    public void start() {
        synchronized (this) {
            // Removing first leaves at most one post outstanding.
            this.handler.removeCallbacks(pendingRunnable);
            this.handler.postDelayed(pendingRunnable, delayMs);
            this.pending = true;
            this.fired = false;
        }
    }

    /**
     * 延迟触发事件监听器接口
     */
    public interface Listener {
        /**
         * 延迟时间到达时触发
         */
        void onFire();
    }
}
