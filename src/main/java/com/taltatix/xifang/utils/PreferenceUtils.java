/*
 * Stores settings in one private SharedPreferences file named by PREFERENCE_NAME, always opened
 * through the application context. Strings, booleans and ints map directly. Objects are turned
 * into JSON strings with Gson and back, and writing a null object removes its key. Each write
 * commits synchronously before returning.
 */
package com.taltatix.xifang.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 配置存取（SharedPreferences），对象以 Gson 转成 json 字符串保存
 */
public class PreferenceUtils {
    /**
     * 配置文件名
     */
    public static final String PREFERENCE_NAME = "config";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String readStrConfig(String key, Context context) {
        // A missing key reads as null.
        return readStrConfig(key, context, null);
    }

    public static String readStrConfig(String key, Context context, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void writeStrConfig(String key, String value, Context context) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static boolean readBoolConfig(String key, Context context) {
        // A missing key reads as false.
        return readBoolConfig(key, context, false);
    }

    public static boolean readBoolConfig(String key, Context context, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void writeBoolConfig(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static int readIntConfig(String key, Context context, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void writeIntConfig(String key, int value, Context context) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * 读取对象，没有保存过或解析失败时返回 null
     */
    public static <T> T readObjectConfig(String key, Context context, Class<T> cls) {
        String json = getPreferences(context).getString(key, null);
        // An empty string counts as not saved, the same as a removed key.
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            // Malformed JSON or a type mismatch is logged and read as null, so callers can't tell
            // it from a missing key.
            LogUtil.e("PreferenceUtils", "readObjectConfig " + key + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * 保存对象（转成 json），传 null 时删除该项
     */
    public static void writeObjectConfig(String key, Object value, Context context) {
        // Removing instead of storing keeps a later readObjectConfig returning null for this key.
        if (value == null) {
            RemoveConfig(key, context);
            return;
        }
        getPreferences(context).edit().putString(key, new Gson().toJson(value)).commit();
    }

    public static void RemoveConfig(String key, Context context) {
        getPreferences(context).edit().remove(key).commit();
    }
}
