/*
 * Handles JPush broadcasts. A received notification only logs its extra payload. An opened
 * notification parses its JSON extra into a JPushMessage and launches WelcomeActivity with extras
 * that depend on the message type. Five types are handled: inner_message, schedule, announcement,
 * warning_message and entrust. Any other type does nothing. Every launch targets WelcomeActivity
 * and sets msg_type, and the type-specific keys below are the only other data passed along.
 */
package com.taltatix.xifang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.taltatix.xifang.activity.WelcomeActivity;
import com.taltatix.xifang.entity.JPushMessage;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

public class JiGuangPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i("wangbo","enter");
        Bundle bundle = intent.getExtras();
        // A broadcast with no extras has nothing to read, so it is dropped before any action
        // check.
        if (bundle == null) {
            return;
        }
        LogUtil.i("wangbo","enter="+intent.getAction());
        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            LogUtil.i("JPUSH_ACTION_NOTIFICATION_RECEIVED", "EXTRA:" + extras);
        }
        // The two action checks are independent, and one intent can match only one of them.
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtil.i("JPUSH_ACTION_NOTIFICATION_OPENED", "TITLE:" + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
                    + "---ALERT:" + bundle.getString("cn.jpush.android.ALERT"));
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            LogUtil.i("JPUSH_ACTION_NOTIFICATION_OPENED", "EXTRA:" + extras);
            LogUtil.i("wangbo", "EXTRA:" + extras);
            JPushMessage message = GsonUtil.jsonToObject(JPushMessage.class, extras);
            LogUtil.i("wangbo", "message=" + new Gson().toJson(message));
            // A null result from parsing ends handling without opening any screen.
            if (message == null) {
                return;
            }
            switch (message.type) {
                case "inner_message": // "inner_message": 内部消息
                    Intent toLetterDetail = new Intent(context, WelcomeActivity.class);
                    // A receiver context has no activity task, so FLAG_ACTIVITY_NEW_TASK is added
                    // before startActivity. Every case below does the same.
                    toLetterDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    toLetterDetail.putExtra("msg_type", message.type);
                    // The id is passed as a String here, but announcement and entrust pass it as
                    // an int, so the reader must use the getter that matches each type.
                    toLetterDetail.putExtra("id", Integer.toString(message.id));
                    // sender_name is stored under both the title and sendername keys.
                    toLetterDetail.putExtra("title", message.sender_name);
                    toLetterDetail.putExtra("sendername", message.sender_name);
                    toLetterDetail.putExtra("relation_id", message.relation_id);
                    toLetterDetail.putExtra("is_attendance", message.is_attendance);
                    toLetterDetail.putExtra("type", message.relation_type);
                    toLetterDetail.putExtra("if_read", message.if_read);
                    toLetterDetail.putExtra("approve_type", message.approve_type);

                    context.startActivity(toLetterDetail);
                    break;
                case "schedule": // "schedule": 日程提醒的系统消息
                    Intent toScheduleDetail = new Intent(context, WelcomeActivity.class);
                    toScheduleDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    toScheduleDetail.putExtra("msg_type", message.type);
                    toScheduleDetail.putExtra("schedule_id", Integer.toString(message.id));
                    // The creation date is passed only when it has at least 16 characters, and
                    // then only its first 16. A shorter or missing date adds no create_time extra.
                    if (message.created_at != null && message.created_at.date != null && message.created_at.date.length() >= 16) {
                        toScheduleDetail.putExtra("create_time", message.created_at.date.substring(0, 16));
                    }
                    toScheduleDetail.putExtra("fromNotice", true);

                    context.startActivity(toScheduleDetail);
                    break;
                case "announcement":
                    Intent toAnnouncementDetail = new Intent(context, WelcomeActivity.class);
                    toAnnouncementDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    toAnnouncementDetail.putExtra("msg_type", message.type);
                    toAnnouncementDetail.putExtra("id", message.id);

                    context.startActivity(toAnnouncementDetail);
                    break;
                case "warning_message":
                    Intent toWarning_messageDetail= new Intent(context, WelcomeActivity.class);
                    toWarning_messageDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    toWarning_messageDetail.putExtra("msg_type", message.type);
                    // Same 16-character trim as the schedule case, but stored under the key time.
                    if (message.created_at != null && message.created_at.date != null && message.created_at.date.length() >= 16) {
                        toWarning_messageDetail.putExtra("time", message.created_at.date.substring(0, 16));
                    }
                    toWarning_messageDetail.putExtra("content", message.content);
                    // Concatenating with an empty string makes this a String extra, matching
                    // inner_message.
                    toWarning_messageDetail.putExtra("id", ""+message.id);
                    toWarning_messageDetail.putExtra("if_read", message.if_read);

                    // The warning type reuses the key type, which inner_message fills with
                    // relation_type instead.
                    toWarning_messageDetail.putExtra("type", message.warning_type);

                    toWarning_messageDetail.putExtra("type_class", message.warning_type_class);
                    context.startActivity(toWarning_messageDetail);
                    break;
                case "entrust":
                    Intent toEntrust = new Intent(context, WelcomeActivity.class);
                    toEntrust.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    toEntrust.putExtra("msg_type", message.type);
                    toEntrust.putExtra("id", message.id);

                    context.startActivity(toEntrust);
                    break;
                // Unknown message types are ignored.
                default:
                    break;
            }
        }
    }

}
