/*
 * Starts up by handing Oooo0o0 to the inherited OooO0OO, with no connection-type branch. OooO00o
 * runs three streams (the general option list, one request per photo mode and one per timelapse
 * mode) and reports a single result code: 0 once all three have succeeded, or the first failing
 * code. The mode getters return the static arrays as they are, with no BLE check.
 */
package app.camera.controller;

import app.camera.options.CameraOptionsRepository;

import com.melsatra.insta360.basecamera.camera.BaseCameraController;
import com.melsatra.onecamera.Options;
import com.melsatra.onecamera.PhotoOptions;
import com.melsatra.onecamera.camerarequest.TimelapseOptionsInfo;
import com.melsatra.onestream.Gyro.GyroType;

import java.util.ArrayList;
import java.util.List;

public class TimelapseSyncController extends BaseCameraController {

    /**
     * Nine photo mode ids in request order, ending with id 0; the photo stream needs nine
     * successes.
     */
    public static final int[] photoModes = {6, 8, 3, 7, 10, 4, 2, 11, 0};

    /**
     * Four timelapse mode ids, requested 1, 2, 3, 4 one after another.
     */
    public static final int[] timelapseModes = {1, 2, 3, 4};

    @Override
    public void Oooo0O0() {
        runSyncOnThread();
    }

    public final void runSyncOnThread() {
        OooO0OO(this::Oooo0o0);
    }

    @Override
    public void OooO00o(OooOOO callback) {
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
                    // The last of the three streams to succeed sees every flag true and reports 0.
                    if (optionsSyncState[0] && photoSyncState[0] && timelapseSyncState[0]) {
                        if (callback != null) {
                            callback.OooO00o(0);
                        }
                    }
                } else {
                    // The error flag lets only the first failure through; the failed stream stays
                    // false, so 0 never follows.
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
        // Requests only the first photo mode; each success below asks for the next, so one photo
        // request is pending at a time.
        OooO00o(
                photoModes[photoModeIndex[0]],
                CameraOptionsRepository.getPhotoOptionTypes(),
                new OooOo0o() {
                    @Override
                    public void OooO00o(int errorCode, PhotoOptions data) {
                        if (errorCode == 0) {
                            photoModeIndex[0]++;
                            // With 9 modes, the 9th success lifts the index to 9, the check fails
                            // and photoSyncState turns true.
                            if (photoModeIndex[0] < photoModes.length) {
                                TimelapseSyncController.this.OooO00o(photoModes[photoModeIndex[0]], CameraOptionsRepository.getPhotoOptionTypes(), this);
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
        // Timelapse chain, same pattern without a photo option list.
        OooO00o(
                timelapseModes[timelapseModeIndex[0]],
                new OooOo() {
                    @Override
                    public void OooO00o(int errorCode, TimelapseOptionsInfo data) {
                        if (errorCode == 0) {
                            timelapseModeIndex[0]++;
                            // Index 1 to 3 requests modes 2 to 4; after the 4th success the index
                            // is 4 and the stream is done.
                            if (timelapseModeIndex[0] < timelapseModes.length) {
                                TimelapseSyncController.this.OooO00o(timelapseModes[timelapseModeIndex[0]], this);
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
        return GyroType.Unknown;
    }

    @Override
    public int[] OooO0oo() {
        // The shared static array itself is returned, so writing into it changes what OooO00o
        // syncs.
        return photoModes;
    }

    @Override
    public int[] OooOO0() {
        return new int[0];
    }

    @Override
    public int[] OooOO0o() {
        return timelapseModes;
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
        return false;
    }
}
