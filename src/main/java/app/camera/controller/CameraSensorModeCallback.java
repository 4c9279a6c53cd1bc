/*
 * Handles the sensor-mode result of the fetch started by CameraOptionsFetcher and completes the
 * sensor branch. On success, when fetcher.OooOOOO() is true, it starts a sequential chain over
 * sensorOptionTypes through SensorOptionsCallback. Otherwise it marks the branch done at once. It
 * writes to the same flag arrays as the other three branches, so it can be the branch that reports
 * 0, and it shares errorReported, so only one failure is reported.
 */
package app.camera.controller;

import com.melsatra.insta360.basecamera.camera.BaseCameraController;

public class CameraSensorModeCallback implements BaseCameraController.OooOOOo {

    public final CameraOptionsFetcher fetcher;
    /**
     * These are aliases of the fetcher's local arrays, not copies, so a write here is seen by
     * every branch.
     */
    public final boolean[] sensorModeFinished;
    public final boolean[] optionsFinished;
    public final boolean[] photoFinished;
    public final boolean[] timelapseFinished;
    public final long startTime;
    public final BaseCameraController.OooOOO callback;
    public final boolean[] errorReported;

    @Override
    public void OooO0O0(int state, int sensorMode) {
        if (state == 0) {
            if (fetcher.OooOOOO()) {
                int[] index = {0};
                // The index array is created for each sensor-mode result and shared with
                // SensorOptionsCallback, which advances it. fetcher.OooOo0o and the OooOO0O name
                // list are passed with every step.
                fetcher.OooO00o(CameraOptionsFetcher.sensorOptionTypes[index[0]], fetcher.OooOo0o, fetcher.OooOO0O(), new SensorOptionsCallback(this, index));
            } else {
                // Without the sensor option chain, the branch counts as finished as soon as the
                // mode arrives.
                sensorModeFinished[0] = true;
                if (optionsFinished[0] && photoFinished[0] && timelapseFinished[0] && sensorModeFinished[0]) {
                    CameraOptionsFetcher.log.i("fetchAllOptions finished by syncCameraSensorMode, cost " + (System.currentTimeMillis() - startTime));
                    if (callback != null) {
                        callback.OooO00o(0);
                    }
                }
            }
        } else {
            if (!errorReported[0]) {
                errorReported[0] = true;
                if (callback != null) {
                    callback.OooO00o(state);
                }
            }
        }
    }

    /**
     * The argument order differs from the order of the fetcher's flag declarations, and swapping
     * two arrays would mark the wrong branch done.
     */
    public CameraSensorModeCallback(CameraOptionsFetcher fetcher,
                                    boolean[] hasCallbackSensorMode, boolean[] hasCallbackOptions,
                                    boolean[] hasCallbackPhotoOptions, boolean[] hasCallbackTimelapseOptions,
                                    long startTime, BaseCameraController.OooOOO callback,
                                    boolean[] hasCallbackError) {
        this.fetcher = fetcher;
        this.sensorModeFinished = hasCallbackSensorMode;
        this.optionsFinished = hasCallbackOptions;
        this.photoFinished = hasCallbackPhotoOptions;
        this.timelapseFinished = hasCallbackTimelapseOptions;
        this.startTime = startTime;
        this.callback = callback;
        this.errorReported = hasCallbackError;
    }
}
