/*
 * Reports the active network type as a Chinese label, and the SSID and BSSID of the connected
 * Wi-Fi. All three methods use the application context's system services. Each returns a fallback
 * string instead of null when the service, connection or value is missing.
 */
package com.taltatix.xifang.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络信息：网络类型，当前连接 wifi 的 SSID/BSSID（考勤打卡用）
 */
public class NetWorkUtils {

    /**
     * 网络类型："WIFI"、"2G网络"、"3G网络"、"4G网络"、"5G网络"、"无网络"
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "无网络";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any connected type that is neither Wi-Fi nor mobile, such as Ethernet, is also reported
        // as "WIFI".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "WIFI";
        }
        // Only the listed 2G subtypes, LTE and NR get their own labels. Every other mobile
        // subtype, including unknown ones, falls through to "3G网络".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G网络";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G网络";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G网络";
            default:
                return "3G网络";
        }
    }

    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /**
     * 当前连接 wifi 的 BSSID（路由器 mac），未连接时为空串
     */
    public static String getBSSID(Context context) {
        WifiInfo info = getWifiInfo(context);
        // Null from either the manager or the BSSID becomes an empty string.
        if (info == null || info.getBSSID() == null) {
            return "";
        }
        return info.getBSSID();
    }

    /**
     * 当前连接 wifi 的名称（去掉两端引号），未连接时为空串
     */
    public static String getSSID(Context context) {
        WifiInfo info = getWifiInfo(context);
        // The system reports "<unknown ssid>" when the name is unavailable, and this is mapped to
        // an empty string like a missing value.
        if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        // Android wraps a readable SSID in double quotes, which are stripped here. The length
        // check stops a lone quote character, which both starts and ends with a quote, from
        // reaching substring(1, 0).
        if (ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() >= 2) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
