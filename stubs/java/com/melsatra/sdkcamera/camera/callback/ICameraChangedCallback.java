// Stand-in for the camera SDK's ICameraChangedCallback (not served): the camera events the app's
// screens (BaseActivity1, BaseObserveCameraActivity) override.
package com.melsatra.sdkcamera.camera.callback;

public interface ICameraChangedCallback {

    void onCameraStatusChanged(boolean enabled);

    void onCameraConnectError();

    void onCameraSDCardStateChanged(boolean enabled);

    void onCameraStorageChanged(long freeSpace, long totalSpace);

    void onCameraBatteryLow();

    void onCameraBatteryUpdate(int batteryLevel, boolean isCharging);

    void onCameraSensorModeChanged(int cameraSensorMode);
}
