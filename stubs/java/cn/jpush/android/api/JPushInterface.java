// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush, not served): no push service can be reached here.
// getRegistrationID gives a stable id made from the device's ANDROID_ID; stopPush/resumePush record
// whether push is stopped.
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JPushInterface {

    private static volatile boolean sPushStopped;

    public static String getRegistrationID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes(StandardCharsets.UTF_8));
            StringBuilder id = new StringBuilder();
            for (byte b : digest) {
                id.append(String.format("%02x", b));
            }
            // JPush registration ids are 19 characters long
            return id.substring(0, 19);
        } catch (NoSuchAlgorithmException e) {
            return androidId;
        }
    }

    public static void stopPush(Context context) {
        sPushStopped = true;
    }

    public static void resumePush(Context context) {
        sPushStopped = false;
    }
}
