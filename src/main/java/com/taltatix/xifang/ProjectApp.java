/*
 * Application subclass that stores itself as a static instance, sets up xUtils and Universal Image
 * Loader, and reads the device id at start-up. It also keeps the open activities in the order they
 * were opened, so they can be looked up or finished by class or all at once.
 */
package com.taltatix.xifang;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taltatix.xifang.utils.PhoneStateUtils;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存全局实例、维护打开的Activity列表，并初始化各个库
 */
public class ProjectApp extends Application {

    private static ProjectApp instance;

    /**
     * 设备标识，登录日志里作为 app_uuid 上传
     */
    public static String MEID;

    /**
     * 打开中的Activity，按打开顺序排列
     */
    private final List<Activity> activityList = new ArrayList<>();

    public static ProjectApp getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance is assigned here, so getApplication() returns null until onCreate
        // has run.
        instance = this;

        // xUtils（@ViewInject 注入、图片、网络）
        x.Ext.init(this);

        // Universal Image Loader，默认配置
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        MEID = PhoneStateUtils.getUUID(this);
    }

    public void addActivity(Activity activity) {
        // Null, and any activity already in the list, are ignored, so each activity appears once
        // and keeps its first position.
        if (activity != null && !activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 最后打开的Activity
     */
    public Activity getLastActivity() {
        if (activityList.isEmpty()) {
            return null;
        }
        return activityList.get(activityList.size() - 1);
    }

    /**
     * 关闭指定类的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy because the loop removes items from activityList; removing while
        // iterating the list itself would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityList)) {
            // Compares the exact runtime class with equals, so subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                activityList.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 关闭除指定类以外的所有Activity
     */
    public void finishOtherActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.getClass().equals(cls)) {
                activityList.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 关闭所有Activity
     */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }

    /**
     * 退出应用
     */
    public void exit() {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
