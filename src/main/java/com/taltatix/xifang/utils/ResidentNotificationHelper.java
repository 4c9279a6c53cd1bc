/*
 * Builds and posts one ongoing notification whose custom view shows four counts read from
 * preferences, plus helpers to cancel it and to collapse the status bar. sendResidentNoticeType0
 * reloads the counts on each call and picks a layout from tag. It then sets the title, wires taps
 * to MsgActivity and to three broadcasts, and posts under R.string.app_name. That id equals
 * NOTICE_ID_TYPE_0, so clearNotification with that constant removes the notification. The counts
 * and the refresh-icon toggle live in static fields shared by all calls.
 */
package com.taltatix.xifang.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.MsgActivity;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ResidentNotificationHelper {
	/**
	 * Created lazily by getInstance; an instance is needed only for collapseStatusBar, since every
	 * other method here is static.
	 */
	private static ResidentNotificationHelper customNotificationUtils;

	public static final String NOTICE_ID_KEY = "NOTICE_ID";

	/**
	 * Same value passed to manager.notify below, so clearNotification(context, NOTICE_ID_TYPE_0)
	 * cancels the posted notification.
	 */
	public static final int NOTICE_ID_TYPE_0 = R.string.app_name;

	public static final String ACTION_CLOSE_NOTICE = "cn.campusapp.action.closenotice";

	/**
	 * Last counts read from preferences, kept as text; sendResidentNoticeType0 overwrites all four
	 * on every call.
	 */
	static String baobei;
	static String yujing;
	static String shenpi;
	static String chengjiao;
	/**
	 * Flipped on each tag 2 call: starting false, the first such call shows shuaxin1, the next
	 * shuaxin, then shuaxin1 again.
	 */
	private static boolean isVer = false;

	public static ResidentNotificationHelper getInstance() {
		if (customNotificationUtils == null) {
			synchronized (ResidentNotificationHelper.class) {
				// The second check inside the lock stops a thread that waited on the lock from
				// creating another instance.
				if (customNotificationUtils == null) {
					customNotificationUtils = new ResidentNotificationHelper();
				}
			}
		}
		return customNotificationUtils;
	}

	/**
	 * Tag 0 or 2 uses the layout with the four counts and any other value the plain layout; tag 1
	 * picks the expand wording of the title, anything else the collapse wording. Reposting
	 * replaces the earlier notification because the id never changes.
	 */
	public static void sendResidentNoticeType0(Context mCon,int tag) {
		baobei = PreferenceUtils.readStrConfig("baobei",mCon);
		yujing = PreferenceUtils.readStrConfig("yujing",mCon);
		shenpi = PreferenceUtils.readStrConfig("shenpi",mCon);
		chengjiao = PreferenceUtils.readStrConfig("chengjiao",mCon);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mCon);
		builder.setSmallIcon(R.mipmap.icon_r);
		builder.setOngoing(true);//禁止滑动删除
		builder.setPriority(Notification.PRIORITY_MAX);//设置为最大，优先级最大
		RemoteViews remoteViews;
		LogUtil.i("wangbo", "tag=" + tag);
		if (tag ==0 || tag== 2) {//显示各项消息数量
			remoteViews = new RemoteViews(mCon.getPackageName(), R.layout.view_notification_type_0);
			remoteViews.setTextViewText(R.id.tv_baobei, baobei);
			remoteViews.setTextViewText(R.id.tv_yujing, yujing);
			remoteViews.setTextViewText(R.id.tv_shenpi, shenpi);
			remoteViews.setTextViewText(R.id.tv_chengjiao,chengjiao);
		} else {
			remoteViews = new RemoteViews(mCon.getPackageName(), R.layout.view_notification_type_1);
		}
		//设置标题
		try {
			// A null or non-numeric count makes parseInt throw; the catch swallows it and the
			// title keeps the layout's own text. Example: counts 0,0,0,0 with tag 1 give the
			// no-messages expand title, and 0,3,0,0 with tag 0 give the new-messages collapse
			// title.
			if (Integer.parseInt(baobei) == 0 && Integer.parseInt(yujing) == 0 && Integer.parseInt(shenpi) == 0 && Integer.parseInt(chengjiao) == 0) {
				if (tag == 1) {
					remoteViews.setTextViewText(R.id.title_tv, "暂无消息，点击展开");
				} else {
					remoteViews.setTextViewText(R.id.title_tv, "暂无消息，点击收起");
				}
			} else {
				if (tag == 1) {
					remoteViews.setTextViewText(R.id.title_tv, "您有新消息，点击展开");
				} else {
					remoteViews.setTextViewText(R.id.title_tv, "您有新消息，点击收起");
				}
			}
		}catch (Exception e){

		}

		if (tag ==2 ){
			if (!isVer){
				remoteViews.setImageViewResource(R.id.shuaxin1,R.mipmap.shuaxin1);
				isVer = true;
			}else{
				remoteViews.setImageViewResource(R.id.shuaxin1,R.mipmap.shuaxin);
				isVer = false;
			}
		}

		Intent intentSchedule4 = new Intent(mCon, MsgActivity.class);
		// Both the notification body and ll_content open MsgActivity; FLAG_UPDATE_CURRENT reuses
		// the PendingIntent for request code 0 and refreshes its contents.
		PendingIntent pendingIntentSchedule4 = PendingIntent.getActivity(mCon, 0, intentSchedule4,
				PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pendingIntentSchedule4);
		remoteViews.setOnClickPendingIntent(R.id.ll_content,pendingIntentSchedule4);

		//设置按钮事件
		//刷新
		Intent addIntent = new Intent();
		addIntent.setAction("shuaxin");
		// The three button broadcasts share request code 10 but carry different actions, so the
		// system keeps them as separate PendingIntents; receivers must listen for these exact
		// action strings.
		PendingIntent addP =PendingIntent.getBroadcast(mCon,10,addIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.ll_shuaxin1,addP);

		Intent xiaIntent = new Intent();
		xiaIntent.setAction("xiala");
		PendingIntent xiaP =PendingIntent.getBroadcast(mCon,10,xiaIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.ll_type11,xiaP);

		Intent upIntent = new Intent();
		upIntent.setAction("up");
		PendingIntent upP =PendingIntent.getBroadcast(mCon,10,upIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.ll_type00,upP);

		//设置其他配置
		Notification notification = builder.build();
		// On API 16 and up the notification is rebuilt and the same RemoteViews also serves as its
		// expanded view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.build();
			notification.bigContentView = remoteViews;
		}
		notification.contentView = remoteViews;
		// The assignment replaces any flags build() set, leaving only FLAG_ONGOING_EVENT, which
		// with setOngoing keeps the entry from being swiped away.
		notification.flags=Notification.FLAG_ONGOING_EVENT;
		NotificationManager manager = (NotificationManager) mCon.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(R.string.app_name, notification);

	}

	public static int getIconColor() {
		// Parsed into an ARGB int on every call.
		String pink = "#999999";
		return Color.parseColor(pink);
	}

	/***
	 * 获取现在时间
	 *
	 * @return返回字符串格式 HH:mm
	 */
	private static String getTime() {
		// 24-hour clock, so a quarter past two in the afternoon gives 14:15.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE);
		return format.format(new Date());
	}

	/**
	 * 清除消息
	 *
	 * @param mCon
	 * @param whichNotice
	 *            表明哪一条常驻消息
	 */
	public static void clearNotification(Context mCon, int whichNotice) {
		NotificationManager manager = (NotificationManager) mCon.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling an id that has nothing posted under it does nothing.
		manager.cancel(whichNotice);
	}

	/**
	 * 收起通知栏
	 */
	public void collapseStatusBar(Context context) {
		try {
			Object statusBarManager = context.getSystemService("statusbar");
			Method collapse;
			// API 16 and lower name the method collapse and later releases collapsePanels; it is
			// found by reflection because it is not public SDK API.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				collapse = statusBarManager.getClass().getMethod("collapse");
			} else {
				collapse = statusBarManager.getClass().getMethod("collapsePanels");
			}
			collapse.invoke(statusBarManager);
		} catch(Exception localException) {
			localException.printStackTrace();
		}
	}
}
