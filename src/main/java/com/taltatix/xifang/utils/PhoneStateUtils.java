/*
 * Gives the app a per-install identifier. A random UUID is generated on first use and stored
 * through PreferenceUtils under KEY_UUID, and later calls read it back.
 */
package com.taltatix.xifang.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识
 */
public class PhoneStateUtils {
    private static final String KEY_UUID = "device_uuid";

    /**
     * 本机的 UUID：第一次生成后保存，之后一直返回同一个
     */
    public static String getUUID(Context context) {
        String uuid = PreferenceUtils.readStrConfig(KEY_UUID, context, "");
        // Empty means nothing has been stored yet. If the stored value is removed, a new and
        // different UUID is created.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PreferenceUtils.writeStrConfig(KEY_UUID, uuid, context);
        }
        return uuid;
    }
}
