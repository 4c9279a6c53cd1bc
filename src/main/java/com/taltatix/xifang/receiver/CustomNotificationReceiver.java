/*
 * Handles three custom broadcast actions that redraw a resident notification through
 * ResidentNotificationHelper. Two of the actions redraw it at once with a fixed argument of 0 or
 * 1. The refresh action first fetches bubble counts over HTTP through a MsgRequest that is created
 * once and then reused. It writes the four counts to preferences, then redraws with argument 2
 * after a failure or after any response that passes the code check.
 */
package com.taltatix.xifang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.taltatix.xifang.entity.BuddleCount;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ResidentNotificationHelper;

import java.io.IOException;

import okhttp3.Call;

public class CustomNotificationReceiver extends BroadcastReceiver {
    private MsgRequest msgRequests;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("sdfsdf", intent.getAction());
        // Actions are matched by exact string, and any other non-empty action is ignored.
        if (!TextUtils.isEmpty(intent.getAction())) {

            String action = intent.getAction();
            if (TextUtils.equals(action, "shuaxin")) {
                getBubbleCounts(context);


            } else if (TextUtils.equals(action, "xiala")) {
                ResidentNotificationHelper.getInstance().sendResidentNoticeType0(context, 0);

            } else if (TextUtils.equals(action, "up")) {
                ResidentNotificationHelper.getInstance().sendResidentNoticeType0(context, 1);

            }
        }
    }



        /**
         * Starts an asynchronous request and returns at once. Both callbacks use the context
         * passed in here.
         */
        public void getBubbleCounts(Context context){

            // Created on first use and reused by later refreshes handled by this receiver
            // instance.
            if(msgRequests==null)
            msgRequests=new MsgRequest(context);
             LogUtil.i("wangbo", "11111111");
            msgRequests.getBuddleCount(BuddleCount.class,new OkHttpCallback<BuddleCount>() {

                @Override
                public void onResponse(HttpResponse<BuddleCount> response) {

                    // A response rejected by the shared code check stops here, and the
                    // notification is not redrawn.
                    if(OkHttpUtil.checkCode(response.result,context)==false){
                        return;
                    }
                // Counts are saved only for HTTP 200 with result code 1000. Each is stored as a
                // string, so a count of 3 becomes "3".
                if (response.response.code()==200&&response.result.code == 1000){
                    PreferenceUtils.writeStrConfig("baobei",""+response.result.new_data.report,context);
                    PreferenceUtils.writeStrConfig("yujing",""+response.result.new_data.warning,context);
                    PreferenceUtils.writeStrConfig("shenpi",""+response.result.new_data.attendance,context);
                    PreferenceUtils.writeStrConfig("chengjiao",""+response.result.new_data.bargarin,context);
                }

                    // Runs for every response that passed the code check, even when the counts
                    // above were not written.
                    ResidentNotificationHelper.getInstance().sendResidentNoticeType0(context, 2);

                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure still redraws the notification with the same argument as a
                    // response.
                    ResidentNotificationHelper.getInstance().sendResidentNoticeType0(context, 2);

                }
            });
    }

}
