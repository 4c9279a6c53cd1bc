/*
 * Base activity that registers itself with the camera manager singleton in onCreate and
 * unregisters in onDestroy. This way, subclasses receive camera callbacks only while they exist.
 * Every callback is an empty default that subclasses override as needed. It also switches the
 * status bar to light mode and wraps the shared loading dialog.
 */
package com.taltatix.xifang.activity.vr;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.melsatra.sdkcamera.camera.InstaCameraManager;
import com.melsatra.sdkcamera.camera.callback.ICameraChangedCallback;
import com.taltatix.xifang.widget.LoadingDialog;

/**
 * 1. 监听相机状态变化
 * 2. 状态栏设为浅色模式
 * 3. showProgressDialog() 打开 loadingDialog
 * 4. hideProgressDialog() 关闭 loadingDialog
 */
public abstract class BaseObserveCameraActivity extends AppCompatActivity implements ICameraChangedCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; without it, the singleton would keep a
        // reference to a destroyed activity.
        InstaCameraManager.getInstance().registerCameraChangedCallback(this);
        setCommonUI(this);
    }

    /**
     * Static so other activities can apply the same look. The light-status-bar flag exists only
     * from API 23 (M) on. setSystemUiVisibility replaces the whole flag set with this single flag.
     */
    public static void setCommonUI(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        InstaCameraManager.getInstance().unregisterCameraChangedCallback(this);
    }

    /**
     * Empty default; subclasses override only the camera events they need.
     */
    @Override
    public void onCameraStatusChanged(boolean enabled) {

    }

    @Override
    public void onCameraConnectError() {

    }

    @Override
    public void onCameraSDCardStateChanged(boolean enabled) {

    }

    @Override
    public void onCameraStorageChanged(long freeSpace, long totalSpace) {

    }

    @Override
    public void onCameraBatteryLow() {

    }

    @Override
    public void onCameraBatteryUpdate(int batteryLevel, boolean isCharging) {

    }

    @Override
    public void onCameraSensorModeChanged(int cameraSensorMode) {

    }

    public void showProgressDialog() {
        // Uses a static helper, so showing and dismissing refer to one shared dialog.
        LoadingDialog.showLoadingDialog(this);
    }

    public void hideProgressDialog() {
        LoadingDialog.dismissLoadingDialog();
    }
}
