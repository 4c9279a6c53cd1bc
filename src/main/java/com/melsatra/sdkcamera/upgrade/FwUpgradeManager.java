/*
 * Runs one firmware upload at a time to the primary active camera, using a lazily created
 * singleton that holds the current task. startUpgrade checks three things in order: no task is
 * running, a camera is connected, and the camera has enough battery. Each failed check reports a
 * negative code straight to the caller on the calling thread. If the checks pass, it wraps the
 * caller's listener so the task's callbacks are reposted to the main looper. On success, failure
 * or cancel, the wrapper clears the task so a new upgrade can start.
 */
package com.melsatra.sdkcamera.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melsatra.insta360.basecamera.camera.BaseCamera;
import com.melsatra.insta360.basecamera.camera.CameraManager;
import com.melsatra.insta360.basecamera.camera.CameraType;
import com.melsatra.insta360.basecamera.log.CameraLogger;

import firmware.upload.FirmwareUploadTask;

public class FwUpgradeManager {

    public final static CameraLogger logger = CameraLogger.getLogger(FwUpgradeManager.class);

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A non-null value means an upgrade is in progress. Only the wrapper's success, fail and
     * cancel callbacks set it back to null.
     */
    public FirmwareUploadTask upgradeTask = null;

    /**
     * The JVM creates the instance when this holder class is first loaded, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        public static final FwUpgradeManager instance = new FwUpgradeManager();
    }

    public static FwUpgradeManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * This does not clear upgradeTask, so isUpgrading stays true until the task reports back
     * through one of its terminal callbacks.
     */
    public void cancelUpgrade() {
        if (upgradeTask != null) {
            upgradeTask.cancelUpload();
        }
    }

    public boolean isUpgrading() {
        return upgradeTask != null;
    }

    public void startUpgrade(final String targetZipPath, final FwUpgradeListener upgradeListener) {
        if (isUpgrading()) {
            logger.d("startUpgrade, but already in upgrading");
            if (upgradeListener != null) {
                upgradeListener.onUpgradeFail(-1000, "already in upgrading");
            }
            return;
        }
        BaseCamera primaryActiveCamera = CameraManager.getInstance().getPrimaryActiveCamera(false);
        if (primaryActiveCamera == null) {
            logger.d("startUpgrade, but camera not connected");
            if (upgradeListener != null) {
                upgradeListener.onUpgradeFail(-1001, "camera not connected");
            }
            return;
        }
        // An empty camera type is treated like nanos too, so a camera of unknown type skips the
        // battery check.
        boolean nanos = false;
        if (CameraType.NANOS.type.equals(primaryActiveCamera.getCameraType()) ||
                TextUtils.isEmpty(primaryActiveCamera.getCameraType())) {
            // 只有nanos这代相机不获取电量
            nanos = true;
        }
        // A level of 12 fails with -1002, while 13 proceeds.
        if (nanos || primaryActiveCamera.getBatteryLevel() > 12) {
            logger.d("startUpgrade");
            // Each terminal callback posts the caller's callback and then nulls upgradeTask on the
            // task's callback thread, not on the main thread.
            upgradeTask = new FirmwareUploadTask(primaryActiveCamera, targetZipPath, new FwUpgradeListener() {
                @Override
                public void onUpgradeProgress(double progress) {
                    if (upgradeListener != null) {
                        mainHandler.post(() -> upgradeListener.onUpgradeProgress(progress));
                    }
                }

                @Override
                public void onUpgradeSuccess() {
                    logger.d("onUpgradeSuccess");
                    if (upgradeListener != null) {
                        mainHandler.post(upgradeListener::onUpgradeSuccess);
                    }
                    upgradeTask = null;
                }

                @Override
                public void onUpgradeFail(int errorCode, String reason) {
                    logger.d("onUpgradeFail, errorCode: " + errorCode + ", message: " + reason);
                    if (upgradeListener != null) {
                        mainHandler.post(() -> upgradeListener.onUpgradeFail(errorCode, reason));
                    }
                    upgradeTask = null;
                }

                @Override
                public void onUpgradeCancel() {
                    logger.d("onUpgradeCancel");
                    if (upgradeListener != null) {
                        mainHandler.post(upgradeListener::onUpgradeCancel);
                    }
                    upgradeTask = null;
                }
            });
            // The task is assigned before it is executed, so isUpgrading already returns true when
            // work starts.
            upgradeTask.execute();
        } else {
            logger.d("startUpgrade, but camera low power");
            if (upgradeListener != null) {
                upgradeListener.onUpgradeFail(-1002, "camera low power");
            }
        }
    }

}
