/*
 * Steps through CameraOptionsFetcher.sensorOptionTypes one request at a time, starting each
 * request from the previous success, and marks the sensor branch finished after the last one. Its
 * state lives in the CameraSensorModeCallback that created it, whose flags, start time, callback
 * and error guard it reads and writes.
 */
package app.camera.controller;

import com.melsatra.insta360.basecamera.camera.BaseCameraController;
import com.melsatra.onecamera.MultiPhotoOptions;

public class SensorOptionsCallback implements BaseCameraController.OooOOo0 {

    public final CameraSensorModeCallback sensorModeCallback;
    public final int[] index;

    @Override
    public void OooO00o(int state, MultiPhotoOptions multiPhotoOptions) {
        if (state == 0) {
            // With six types the chain makes six requests: while index runs from 1 to 5 the next
            // type is requested, and reaching 6 ends the chain.
            index[0]++;
            if (index[0] < CameraOptionsFetcher.sensorOptionTypes.length) {
                CameraOptionsFetcher fetcher = sensorModeCallback.fetcher;
                // Passing this reuses the same listener, so the same index array keeps counting.
                fetcher.OooO00o(CameraOptionsFetcher.sensorOptionTypes[index[0]], fetcher.OooOo0o, fetcher.OooOO0O(), this);
                return;
            }
            sensorModeCallback.sensorModeFinished[0] = true;
            if (sensorModeCallback.optionsFinished[0] && sensorModeCallback.photoFinished[0] && sensorModeCallback.timelapseFinished[0] && sensorModeCallback.sensorModeFinished[0]) {
                CameraOptionsFetcher.log.i("fetchAllOptions finished by syncSingleSensorOptions, cost " + (System.currentTimeMillis() - sensorModeCallback.startTime));
                if (sensorModeCallback.callback != null) {
                    sensorModeCallback.callback.OooO00o(0);
                }
            }
        } else {
            // A failure ends the chain without setting sensorModeFinished, so a success report for
            // the whole fetch cannot follow it.
            if (!sensorModeCallback.errorReported[0]) {
                sensorModeCallback.errorReported[0] = true;
                if (sensorModeCallback.callback != null) {
                    sensorModeCallback.callback.OooO00o(state);
                }
            }
        }
    }

    public SensorOptionsCallback(CameraSensorModeCallback sensorModeCallback, int[] index) {
        this.sensorModeCallback = sensorModeCallback;
        this.index = index;
    }
}
