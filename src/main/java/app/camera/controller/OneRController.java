/*
 * Starts a camera connection and syncs its settings for the OneR gyro type. BLE connections pass
 * through the inherited OooO0O0 step before init; init then hands initCapture to OooO0OO.
 * initCapture either fakes readiness when the OooOo00 flag is set or runs Oooo0o0. OooO00o syncs
 * the general option list, each of the eleven photo modes and each timelapse mode, folding them
 * into one result code; over BLE it syncs nothing and the mode getters return empty arrays.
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
import java.util.TimeZone;

public class OneRController extends BaseCameraController {

    // 拍照参数
    public static final int[] photoModes = new int[]{1, 6, 8, 3, 5, 7, 2, 4, 9, 12, 13};

    // 延时录影参数
    public static final int[] timelapseModes = new int[]{1, 2};

    /**
     * 链接初始化
     */
    @Override
    public void Oooo0O0() {
        // Over BLE the OooO0O0 step runs before init; other connection types init at once.
        if (OooO0Oo == BaseCamera.ConnectType.BLE) {
            runStartupOnThread();
        } else {
            runInitOnThread();
        }
    }

    public final void runStartupOnThread() {
        // Init is handed to OooO0O0 as a callback rather than run here.
        OooO0O0(this::runInitOnThread);
    }

    /**
     * 初始化数据
     */
    public final void runInitOnThread() {
        // Unlike One2Controller, the task handed to OooO0OO is initCapture, so the mock check
        // happens inside that step.
        OooO0OO(this::initCapture);
    }

    private void initCapture() {
        if (OooOo00) { // mock enable
            // Passes the current time in whole seconds (2500 ms becomes 2) and the default time
            // zone to OooO00o, then reports FAKE_READY with 0; Oooo0o0 is skipped in this branch.
            OooO00o(System.currentTimeMillis() / 1000, TimeZone.getDefault());
            OooO00o(BaseCamera.OooO0O0.FAKE_READY, 0);
        } else {
            Oooo0o0();
        }
    }

    /**
     * 获取所有选项值
     */
    @Override
    public void OooO00o(OooOOO callback) {
        // Returns without calling callback, so over BLE a waiting caller gets no result.
        if (OooO0Oo == BaseCamera.ConnectType.BLE) {
            return;
        }

        //同步参数设置命令成功状态
        final boolean[] optionsSyncState = {false};
        // Single-element arrays let the callbacks below share and flip these flags while staying
        // effectively final.
        final boolean[] photoSyncState = {false};
        final boolean[] timelapseSyncState = {false};
        final boolean[] error = {false};
        //同步Options
        OooO00o(CameraOptionsRepository.getOptionTypes(), new OooOo0O() {
            @Override
            public void OooO00o(int errorCode, Options data) {
                if (errorCode == 0) {
                    optionsSyncState[0] = true;
                    // The last stream to succeed sees all three flags true and reports 0.
                    if (optionsSyncState[0] && photoSyncState[0] && timelapseSyncState[0]) {
                        if (callback != null) {
                            callback.OooO00o(0);
                        }
                    }
                } else {
                    // Only the first failure reaches callback; the failed stream's flag never
                    // turns true, so no 0 follows.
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
        // Requests only the first photo mode; each success below requests the next, so one photo
        // request is pending at a time.
        OooO00o(
                photoModes[photoModeIndex[0]],
                CameraOptionsRepository.getPhotoOptionTypes(),
                new OooOo0o() {
                    @Override
                    public void OooO00o(int errorCode, PhotoOptions data) {
                        if (errorCode == 0) {
                            photoModeIndex[0]++;
                            // With 11 modes, the 11th success lifts the index to 11, the check
                            // fails and the photo stream is marked done; the same callback object
                            // is reused for every mode.
                            if (photoModeIndex[0] < photoModes.length) {
                                OneRController.this.OooO00o(photoModes[photoModeIndex[0]], CameraOptionsRepository.getPhotoOptionTypes(), this);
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
        // The timelapse chain works the same way without a photo option list, covering modes 1
        // then 2.
        OooO00o(
                timelapseModes[timelapseModeIndex[0]],
                new OooOo() {
                    @Override
                    public void OooO00o(int errorCode, TimelapseOptionsInfo data) {
                        if (errorCode == 0) {
                            timelapseModeIndex[0]++;
                            if (timelapseModeIndex[0] < timelapseModes.length) {
                                OneRController.this.OooO00o(timelapseModes[timelapseModeIndex[0]], this);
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
    public GyroType OooO0o() {
        return GyroType.OneR;
    }

    @Override
    public int[] OooO0oo() {
        // Empty on BLE, matching OooO00o doing no sync there; otherwise the shared static array
        // itself is returned, not a copy.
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
    public List<String> OooO() {
        return CameraOptionsRepository.getOptionTypes();
    }

    @Override
    public List<String> OooOO0O() {
        return new ArrayList<>();
    }

    @Override
    public boolean OooOoo0() {
        // Returns true, unlike One2Controller and the sync controllers, which return false.
        return true;
    }
}
