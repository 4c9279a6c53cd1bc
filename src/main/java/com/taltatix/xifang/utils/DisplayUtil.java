/*
 * Converts dp and sp values to pixels using the context's display metrics and reads the screen
 * size in pixels. It also dims an activity by changing its window alpha.
 */
package com.taltatix.xifang.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 尺寸换算与屏幕工具
 */
public class DisplayUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: at density 1.5, 15dp is 22.5 and becomes
        // 23 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * sp 转 px
     */
    public static float sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Returned as an unrounded float, unlike dip2px.
        return spValue * fontScale;
    }

    /**
     * 屏幕宽高（像素），x 为宽，y 为高
     */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 设置窗口背景透明度（弹出窗口时变暗，1.0f 恢复）
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha applies to the whole activity window, for example 0.5f to dim the screen behind a
        // popup.
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
