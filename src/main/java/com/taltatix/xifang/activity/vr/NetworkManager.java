/*
 * Keeps one lazily created instance whose only job is to undo the process-wide network binding.
 */
package com.taltatix.xifang.activity.vr;

import android.net.ConnectivityManager;

/**
 * 进程网络绑定：连相机 Wi-Fi 时进程会绑定到该网络，断开相机后用 clearBindProcess 解除，恢复默认网络
 */
public class NetworkManager {
    private static NetworkManager instance;

    private NetworkManager() {
    }

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * 解除进程的网络绑定
     */
    @SuppressWarnings("deprecation")
    public void clearBindProcess() {
        // Passing null removes the process binding, so new connections use the system default
        // network again.
        ConnectivityManager.setProcessDefaultNetwork(null);
    }
}
