// Stand-in for the camera SDK's InstaCameraManager (not served; no camera here). openCamera
// "connects" a stand-in camera: it becomes CameraManager's active camera and its state (connected,
// SD card, storage, battery, sensor mode) is reported to the registered callbacks on the main thread.
package com.melsatra.sdkcamera.camera;

import android.os.Handler;
import android.os.Looper;

import com.melsatra.insta360.basecamera.camera.BaseCamera;
import com.melsatra.insta360.basecamera.camera.CameraManager;
import com.melsatra.sdkcamera.camera.callback.ICameraChangedCallback;

import java.util.ArrayList;
import java.util.List;

public class InstaCameraManager {

    public static final int CONNECT_TYPE_NONE = -1;
    public static final int CONNECT_TYPE_USB = 1;
    public static final int CONNECT_TYPE_WIFI = 2;

    /** What the stand-in camera reports. */
    public static final String CAMERA_TYPE = "Stand-in 360";
    public static final int BATTERY_LEVEL = 80;
    public static final long STORAGE_FREE = 32L * 1024 * 1024 * 1024;
    public static final long STORAGE_TOTAL = 64L * 1024 * 1024 * 1024;
    public static final int SENSOR_MODE = 0;

    private static final InstaCameraManager INSTANCE = new InstaCameraManager();

    private final List<ICameraChangedCallback> callbacks = new ArrayList<>();
    private int connectedType = CONNECT_TYPE_NONE;

    public static InstaCameraManager getInstance() {
        return INSTANCE;
    }

    public void registerCameraChangedCallback(ICameraChangedCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCameraChangedCallback(ICameraChangedCallback callback) {
        callbacks.remove(callback);
    }

    /** Connects the stand-in camera over connectType; a second call while connected does nothing. */
    public void openCamera(int connectType) {
        if (connectedType != CONNECT_TYPE_NONE) {
            return;
        }
        connectedType = connectType;
        BaseCamera.ConnectType link = connectType == CONNECT_TYPE_USB ? BaseCamera.ConnectType.USB : BaseCamera.ConnectType.WIFI;
        CameraManager.getInstance().setPrimaryActiveCamera(
                new BaseCamera(CAMERA_TYPE, link, "http://192.168.42.1:", 80, "/osc/firmware/upload", BATTERY_LEVEL));
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ICameraChangedCallback callback : new ArrayList<>(callbacks)) {
                callback.onCameraStatusChanged(true);
                callback.onCameraSDCardStateChanged(true);
                callback.onCameraStorageChanged(STORAGE_FREE, STORAGE_TOTAL);
                callback.onCameraBatteryUpdate(BATTERY_LEVEL, false);
                callback.onCameraSensorModeChanged(SENSOR_MODE);
            }
        });
    }

    /** Disconnects the stand-in camera and reports it. */
    public void closeCamera() {
        if (connectedType == CONNECT_TYPE_NONE) {
            return;
        }
        connectedType = CONNECT_TYPE_NONE;
        CameraManager.getInstance().setPrimaryActiveCamera(null);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ICameraChangedCallback callback : new ArrayList<>(callbacks)) {
                callback.onCameraStatusChanged(false);
            }
        });
    }

    /** The type given to openCamera, or -1 when no camera is connected. */
    public int getCameraConnectedType() {
        return connectedType;
    }
}
