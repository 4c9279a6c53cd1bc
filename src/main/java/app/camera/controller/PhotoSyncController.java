/*
 * Starts up by handing Oooo0o0 to the inherited OooO0OO, with no connection-type branch. OooO00o
 * syncs the general option list and walks photoModes one request at a time, folding both into one
 * result code for its callback. There is no timelapse stream: timelapseModes is empty and its flag
 * is set to true directly after the requests are issued, so success depends on the options and
 * photo results alone.
 */
package app.camera.controller;

import app.camera.options.CameraOptionsRepository;

import com.melsatra.insta360.basecamera.camera.BaseCameraController;
import com.melsatra.onecamera.Options;
import com.melsatra.onecamera.PhotoOptions;
import com.melsatra.onestream.Gyro.GyroType;

import java.util.ArrayList;
import java.util.List;

public class PhotoSyncController extends BaseCameraController {

    /**
     * Photo mode ids in request order, ending with id 0, which is requested like the others; four
     * successes finish the photo stream.
     */
    public static final int[] photoModes = {1, 6, 7, 0};
    /**
     * Empty, so OooOO0o reports no timelapse modes and OooO00o starts no timelapse requests.
     */
    public static final int[] timelapseModes = {

    };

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
                    // timelapseSyncState is only set at the end of this method, so a check here
                    // reports 0 only if it runs after that.
                    if (optionsSyncState[0] && photoSyncState[0] && timelapseSyncState[0]) {
                        if (callback != null) {
                            callback.OooO00o(0);
                        }
                    }
                } else {
                    // Only the first failure reaches callback; later failures are swallowed.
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
        // Only the first photo mode is requested here; each success below requests the next one.
        OooO00o(
                photoModes[photoModeIndex[0]],
                CameraOptionsRepository.getPhotoOptionTypes(),
                new OooOo0o() {
                    @Override
                    public void OooO00o(int errorCode, PhotoOptions data) {
                        if (errorCode == 0) {
                            photoModeIndex[0]++;
                            // With 4 modes, the 4th success lifts the index to 4, the check fails
                            // and the photo stream is marked done.
                            if (photoModeIndex[0] < photoModes.length) {
                                PhotoSyncController.this.OooO00o(photoModes[photoModeIndex[0]], CameraOptionsRepository.getPhotoOptionTypes(), this);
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
        timelapseSyncState[0] = true;
    }

    @Override
    public GyroType OooO0o() {
        return GyroType.Unknown;
    }

    @Override
    public int[] OooO0oo() {
        // Returned without a BLE check and without copying the shared array.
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
