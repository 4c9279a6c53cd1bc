/*
 * Static helpers that parse a minutes-and-seconds string, report whether an active network
 * connection or a ready SIM is present, and recognize a default house image by its file name; none
 * of them keep state.
 */
package com.taltatix.xifang.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 通用功能
 */

public class CommonUtils {


    /**
     * Reads the text as minutes:seconds, so 3:25 gives (3*60+25)*1000 = 205000. Null gives 0. Text
     * without a colon, or with non-numeric parts, throws, and anything after the second part is
     * ignored.
     */
    public static int timeToMillis(String timeStr) {
        if (timeStr != null) {
            String[] time = timeStr.split(":");
            return (Integer.valueOf(time[0]) * 60 + Integer.valueOf(time[1])) * 1000;
        }
        return 0;
    }


    /**
     * 判断网络是否可用
     */
    public static boolean checkNet(Context context) {
        boolean netState = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {

                NetworkInfo info = cm.getActiveNetworkInfo();
                // Both available and connected are required; any exception leaves the result
                // false.
                if (info != null && info.isAvailable() && info.isConnected()) {
                    netState = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return netState;
    }


    public static boolean isDefaultImage(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return false;
        }

        // Matches only by suffix, so any path ending in that file name counts, whatever folder or
        // host it comes from.
        if (imgPath.endsWith("app_default_house.jpg")) {
            return true;
        }
        return false;
    }

    public static boolean checkSIMstate(Context context) {
        boolean simState = false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; absent, locked or unknown states all give false.
        if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
            simState = true;
        }
        return simState;
    }
}
