/*
 * Forwards getScreenWidth to ScreenUtils, so both classes give the same value.
 */
package com.taltatix.xifang.utils;

import android.content.Context;

/**
 * 同 ScreenUtils
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
