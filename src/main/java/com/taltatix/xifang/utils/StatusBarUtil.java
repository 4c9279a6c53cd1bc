/*
 * Asks for dark status bar icons on API 23 and later, and does nothing on older versions. Existing
 * UI visibility flags are kept by OR-ing the new one in.
 */
package com.taltatix.xifang.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    /**
     * 状态栏亮色模式：浅色背景上显示深色图标和文字
     */
    public static void statusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
