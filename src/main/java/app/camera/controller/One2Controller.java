/*
 * Starts a camera connection and syncs its settings for the One2 gyro type. Oooo0O0 picks the
 * start path by connection type: BLE first passes through the inherited OooO0O0 step, then
 * runInitOnThread hands Oooo0o0 to OooO0OO. OooO00o runs three streams (the general option list,
 * one request per photo mode and one per timelapse mode) and folds them into a single result code
 * for its callback. Over BLE it syncs nothing and the mode getters return empty arrays.
 */
package app.camera.controller;

import app.camera.options.CameraOptionsRepository;

import com.melsatra.insta360.basecamera.camera.BaseCamera;
import com.melsatra.insta360.basecamera.camera.BaseCameraController;
import com.melsatra.onecamera.Options;
import com.melsatra.onecamera.PhotoOptions;
import com.melsatra.onecamera.camerarequest.TimelapseOptionsInfo;
import com.melsatra.onestream.Gyro.GyroType;

import java.util.ArrayList;
import java.util.List;

public class One2Controller extends BaseCameraController {

    /**
     * Photo mode ids requested in this order. OooO0oo returns this shared array itself, so writing
     * into it also changes what OooO00o syncs.
     */
    public static final int[] photoModes = new int[]{1, 6, 8, 3, 7, 2, 4, 9};

    public static final int[] timelapseModes = new int[]{1, 2};

    @Override
    public void Oooo0O0() {
        // Over BLE the extra OooO0O0 step comes before init; any other connection type goes
        // straight to init.
        if (OooO0Oo == BaseCamera.ConnectType.BLE) {
            runStartupOnThread();
        } else {
            runInitOnThread();
        }
    }

    public final void runStartupOnThread() {
        // Init is passed to OooO0O0 as a callback rather than run here.
        OooO0O0(this::runInitOnThread);
    }

    public final void runInitOnThread() {
        OooO0OO(this::Oooo0o0);
    }

    @Override
    public void OooO00o(OooOOO callback) {
        // Returns without calling callback, so over BLE a caller waiting on it gets no result.
        if (OooO0Oo == BaseCamera.ConnectType.BLE) {
            return;
        }
        //同步参数设置命令成功状态
        final boolean[] optionsSyncState = {false};
        final boolean[] photoSyncState = {false};
        final boolean[] timelapseSyncState = {false};
        final boolean[] error = {false};
        //同步Options
        OooO00o(CameraOptionsRepository.getOptionTypes(), new OooOo0O() {
            @Override
            public void OooO00o(int errorCode, Options data) {
                if (errorCode == 0) {
                    optionsSyncState[0] = true;
                    // Whichever of the three streams succeeds last sees all flags true and reports
                    // 0.
                    if (optionsSyncState[0] && photoSyncState[0] && timelapseSyncState[0]) {
                        if (callback != null) {
                            callback.OooO00o(0);
                        }
                    }
                } else {
                    // Only the first failure is reported; the failed stream's flag stays false, so
                    // 0 never follows.
                    if (!error[0]) {
                        error[0] = true;
                        if (callback != null) {
                            callback.OooO00o(errorCode);
                        }
                    }
                }
            }

        });

        //同步拍摄类参数
        //获取photo下参数
        final int[] photoModeIndex = {0};
        // Only the first photo mode is requested here; each success requests the next, so one
        // photo request is pending at a time.
        OooO00o(
                photoModes[photoModeIndex[0]],
                CameraOptionsRepository.getPhotoOptionTypes(),
                new OooOo0o() {
                    @Override
                    public void OooO00o(int errorCode, PhotoOptions data) {
                        if (errorCode == 0) {
                            photoModeIndex[0]++;
                            // With 8 modes, the 8th success moves the index to 8, the check fails
                            // and the photo stream is marked done.
                            if (photoModeIndex[0] < photoModes.length) {//继续同步下一个拍摄模式
                                One2Controller.this.OooO00o(photoModes[photoModeIndex[0]], CameraOptionsRepository.getPhotoOptionTypes(), this);
                            } else {
                                photoSyncState[0] = true;
                                if (optionsSyncState[0] && photoSyncState[0] && timelapseSyncState[0]) {
                                    if (callback != null) {
                                        callback.OooO00o(0);
                                    }
                                }
                            }
                        } else {
                            if (!error[0]) {
                                error[0] = true;
                                if (callback != null) {
                                    callback.OooO00o(errorCode);
                                }
                            }
                        }
                    }
                });

        //获取timelapse下参数
        final int[] timelapseModeIndex = {0};
        // The timelapse chain follows the same pattern without a photo option list: mode 1, then
        // mode 2, then done.
        OooO00o(
                timelapseModes[timelapseModeIndex[0]],
                new OooOo() {
                    @Override
                    public void OooO00o(int errorCode, TimelapseOptionsInfo data) {
                        if (errorCode == 0) {
                            timelapseModeIndex[0]++;
                            if (timelapseModeIndex[0] < timelapseModes.length) {//继续同步下一个拍摄模式
                                One2Controller.this.OooO00o(timelapseModes[timelapseModeIndex[0]], this);
                            } else {
                                timelapseSyncState[0] = true;
                                if (optionsSyncState[0] && photoSyncState[0] && timelapseSyncState[0]) {
                                    if (callback != null) {
                                        callback.OooO00o(0);
                                    }
                                }
                            }
                        } else {
                            if (!error[0]) {
                                error[0] = true;
                                if (callback != null) {
                                    callback.OooO00o(errorCode);
                                }
                            }
                        }
                    }
                });

    }

    @Override
    public List<String> OooO() {
        return CameraOptionsRepository.getOptionTypes();
    }

    @Override
    public GyroType OooO0o() {
        return GyroType.One2;
    }

    @Override
    public int[] OooO0oo() {
        // Empty on BLE, matching OooO00o skipping the sync there.
        if (OooO0Oo == BaseCamera.ConnectType.BLE) return new int[0];
        return photoModes;
    }

    @Override
    public int[] OooOO0o() {
        if (OooO0Oo == BaseCamera.ConnectType.BLE) return new int[0];
        return timelapseModes;
    }

    @Override
    public int[] OooOO0() {
        return new int[0];
    }

    @Override
    public List<String> OooOO0O() {
        return new ArrayList<>();
    }

    @Override
    public boolean OooOoo0() {
        return false;
    }
}
