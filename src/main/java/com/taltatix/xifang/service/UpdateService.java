/*
 * Downloads an update APK in a started service and shows its progress in a notification under one
 * fixed id. onCreate posts the notification at 0%. onStartCommand reads the url extra and starts a
 * single download, guarded by isDownloading. The FileCallBack then updates the same RemoteViews as
 * data arrives. On success the notification's tap action becomes an install intent for the saved
 * file and the installer is launched. Every failure path shows a toast, clears isDownloading and
 * stops the service.
 */
package com.taltatix.xifang.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.utils.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * 后台更新
 */
public class UpdateService extends Service {
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    /**
     * Every notify call uses this id, so each update replaces the same notification instead of
     * adding a new one.
     */
    private static final int NOTIFICATION_ID = 9999;

    /**
     * Set before a download starts and cleared on every end path, so start requests that arrive
     * during a download do not begin a second one.
     */
    private boolean isDownloading = false;
    private String mUrl;
    /**
     * File name under the cache directory. Both the download target and the install Uri use it.
     */
    private String mFileName = "FangxinErp.apk";
    /**
     * Channel id, used only on Android O and later.
     */
    String id = "channel_001";
    String name="name";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i("onStartCommand", "1--intent=" + intent + "--isDownloading=" + isDownloading + "--url=" + mUrl);
        // A null intent or a running download skips starting, but the toast below still shows on
        // every start request.
        if (!isDownloading && intent != null) {
            mUrl = intent.getStringExtra("url");

            isDownloading = true;
            downLoad();
        }
        LogUtil.i("onStartCommand", "2--intent=" + intent + "--isDownloading=" + isDownloading + "--url=" + mUrl);
        Toast.makeText(this, "正在下载更新", Toast.LENGTH_LONG).show();
        return super.onStartCommand(intent, flags, startId);
    }




    private void initNotification()
    {
        LogUtil.i("wangbo","hhhhhh");
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel, so a low-importance one is created before
        // building. Older versions use the compat builder with ongoing and max priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);

            mNotificationManager.createNotificationChannel(mChannel);

            mNotification  = new Notification.Builder(this)
                    .setChannelId(id)
                    .setSmallIcon(R.mipmap.icon_r).build();
        } else{
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.mipmap.icon_r);
            builder.setOngoing(true);
            builder.setPriority(Notification.PRIORITY_MAX);
            mNotification = builder.build();
        }
        mNotification.tickerText = "房信ERP已经开始下载";
        // The custom layout is attached after building, starting at 0 of 100. The download
        // callbacks later change it in place.
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.download_update_notification);
        rv.setImageViewResource(R.id.imgViewIcon, R.mipmap.launcher);
        rv.setTextViewText(R.id.txt_notice, getString(R.string.download_update_notification_text, "0%"));
        rv.setProgressBar(R.id.progBar, 100, 0, false);
        mNotification.contentView = rv;
        // The initial tap action is an empty intent, which is replaced by the install intent when
        // the download finishes.
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);
        mNotification.contentIntent = pendingIntent;
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    //下载更新
    private void downLoad() {
        String state = Environment.getExternalStorageState();
        // Without mounted external storage nothing is downloaded. The flag is cleared so a later
        // start request can retry.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Toast.makeText(this, "SD卡不可用", Toast.LENGTH_LONG).show();
            isDownloading = false;
            stopSelf();
            return;
        }
        if (TextUtils.isEmpty(mUrl)) {
            Toast.makeText(this, "下载失败", Toast.LENGTH_LONG).show();
            isDownloading = false;
            stopSelf();
            return;
        }
        final String fileDir = CommonParameter.BASE_CACHE;
        File file = new File(fileDir);
        // Proceeds only if the cache path is already a directory or mkdir creates it. mkdir
        // creates only the last level, so a missing parent leads to the else branch.
        if ((file.exists() && file.isDirectory()) || file.mkdir()) {
            String path = fileDir + mFileName;
            File f = new File(path);
            // A file left from an earlier download is removed before the new one is written.
            if (f.exists()) {
                f.delete();
            }
            // Same path the FileCallBack writes to, kept for building the install Uri.
            final File finalF = f;
            OkHttpUtils//
                    .get()//
                    .url(mUrl)//
                    .build()//
                    .execute(new FileCallBack(fileDir, mFileName) {
                        // Same RemoteViews object as mNotification.contentView, so changes made
                        // here show on the next notify.
                        RemoteViews rv = mNotification.contentView;
                        // Last percentage pushed to the notification.
                        int percent = 0;

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Shows the failure in both a toast and the notification. The flag
                            // reset then lets a new start request retry.
                            Toast.makeText(UpdateService.this, "房信ERP下载失败", Toast.LENGTH_LONG).show();
                            mNotification.tickerText = "房信ERP下载失败";
                            mNotification.contentView.setTextViewText(R.id.txt_notice, "房信ERP下载失败，请检查网络");
                            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                            isDownloading = false;
                            stopSelf();
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            // A file Uri to the downloaded APK. The installer intent is set as the
                            // tap action and is also started directly.
                            Uri uri = Uri.fromFile(finalF);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            PendingIntent pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, 0);
                            LogUtil.i("wangbo","wwwwwwww");
                            mNotification.contentIntent = pendingIntent;
                            mNotification.contentView.setTextViewText(R.id.txt_notice, "房信ERP下载完成，点击安装");
                            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                            LogUtil.i("wangbo","yyyyyyyyyyyy");
                            isDownloading = false;
                            startActivity(intent);
                            stopSelf();
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);

                            // Progress is a fraction, and the notification is refreshed only after
                            // a gain of at least 2 points. For example, 0.034 gives 3, which
                            // passes from 0. Then 0.04 gives 4, a gain of 1, which is skipped
                            // until the value reaches 5.
                            int p = (int) (progress * 100);
                            if (p - percent >= 2) {
                                rv.setTextViewText(R.id.txt_notice, getString(R.string.download_update_notification_text, p + "%"));
                                rv.setProgressBar(R.id.progBar, 100, p, false);
                                mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                                LogUtil.i("wangbo","dddhhhhhkkkk");
                                percent = p;
                            }
                        }
                    });
        } else{
            // The cache directory could not be created, so the download is abandoned.
            Toast.makeText(this, "创建下载失败", Toast.LENGTH_LONG).show();
            isDownloading = false;
            stopSelf();
        }

    }
}
