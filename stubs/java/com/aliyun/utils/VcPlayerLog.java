// Stand-in for the Aliyun player SDK (AliyunPlayer, not served): VcPlayerLog, the player's log, here
// written to Android's Log.
package com.aliyun.utils;

import android.util.Log;

public class VcPlayerLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
