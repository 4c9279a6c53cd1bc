package com.melsatra.sdkcamera.upgrade;

/**
 * Firmware upgrade progress and result.
 */
public interface FwUpgradeListener {

    /** @param progress 0..1 */
    void onUpgradeProgress(double progress);

    void onUpgradeSuccess();

    void onUpgradeFail(int errorCode, String message);

    void onUpgradeCancel();
}
