/*
 * Syncs one option at start-up and turns the outcome into a ready or error state; every other
 * getter reports nothing.
 */
package app.camera.controller;

import com.melsatra.insta360.basecamera.camera.BaseCamera;
import com.melsatra.insta360.basecamera.camera.BaseCameraController;
import com.melsatra.insta360.basecamera.log.CameraLogger;
import com.melsatra.onecamera.Options;
import com.melsatra.onestream.Gyro.GyroType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionsSyncController extends BaseCameraController {

    public static CameraLogger logger = CameraLogger.getLogger(OptionsSyncController.class);

    @Override
    public void Oooo0O0() {
        // The list holds just media_offset, and the result goes to onSyncResult.
        OooO00o(Arrays.asList("media_offset"), this::onSyncResult);
    }

    private void onSyncResult(int errorCode, Options data) {
        logger.d("syncOptions, errorCode: " + errorCode);
        // Code 0 sets READY and any other code sets ERROR, both with 0; the code is logged first
        // either way.
        if (errorCode == 0) {
            OooO00o(BaseCamera.OooO0O0.READY, 0);
        } else {
            OooO00o(BaseCamera.OooO0O0.ERROR, 0);
        }
    }

    @Override
    public GyroType OooO0o() {
        // No gyro type is claimed, and the mode and option getters below all return empty
        // collections.
        return GyroType.Unknown;
    }

    @Override
    public int[] OooO0oo() {
        return new int[0];
    }

    @Override
    public int[] OooOO0() {
        return new int[0];
    }

    @Override
    public int[] OooOO0o() {
        return new int[0];
    }

    @Override
    public List<String> OooO() {
        return new ArrayList<>();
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
