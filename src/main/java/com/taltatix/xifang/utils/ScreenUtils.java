/*
 * Reads screen and status bar sizes in pixels from a Context's resources, and derives a banner
 * height from the width.
 */
package com.taltatix.xifang.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status bar dimension. If it is absent, 25dp converted by
        // DisplayUtil.dip2px is used instead.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return DisplayUtil.dip2px(context, 25);
    }

    /**
     * 轮播图高度：屏幕宽度的一半
     */
    public static int getViewPagerHeight(Context context) {
        // Integer halving, e.g. 1080 px wide gives 540.
        return getScreenWidth(context) / 2;
    }
}
