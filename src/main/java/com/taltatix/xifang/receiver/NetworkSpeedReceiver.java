/*
 * Shows a short toast whenever a broadcast with the network-speed action arrives. The static
 * helper can also be called directly with any text and context.
 */
package com.taltatix.xifang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class NetworkSpeedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.fangxin.network_speed_action")) {
            AlertToast("当前网络信号不稳定,请求比较慢,请耐心等待...",context);
        }
    }

    public static void AlertToast(String text, Context ctx) {
        Toast mToast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);

        mToast.show();
    }
}
