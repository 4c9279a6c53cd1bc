/*
 * Fetches every camera option group over a non-BLE connection and reports one result to the caller
 * once all groups have arrived. OooO00o(OooOOO) starts four branches at once: general options,
 * photo options stepped through photoOptionTypes one request at a time, timelapse options stepped
 * through timelapseOptionTypes, and a sensor-mode branch handed to CameraSensorModeCallback. The
 * branches share single-element boolean arrays as completion flags. Whichever branch finishes last
 * logs the elapsed time and reports 0, while the first branch that fails reports its state
 * instead. The remaining overrides hand out the type lists, which are empty on BLE, and option key
 * names.
 */
package app.camera.controller;

import com.melsatra.insta360.basecamera.camera.BaseCamera;
import com.melsatra.insta360.basecamera.camera.BaseCameraController;
import com.melsatra.insta360.basecamera.log.CameraLogger;
import com.melsatra.onecamera.OneDriverInfo;
import com.melsatra.onecamera.Options;
import com.melsatra.onecamera.PhotoOptions;
import com.melsatra.onecamera.camerarequest.TimelapseOptionsInfo;
import com.melsatra.onestream.Gyro.GyroType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.camera.SensorModeListener;
import app.camera.options.CameraOptionsRepository;

public class CameraOptionsFetcher extends BaseCameraController {

    public static final CameraLogger log = CameraLogger.getLogger(CameraOptionsFetcher.class);

    /**
     * Each list is requested in array order, one request at a time, so the photo chain makes 13
     * requests, the sensor chain 6 and the timelapse chain 2.
     */
    public static final int[] photoOptionTypes = new int[]{1, 6, 8, 3, 5, 14, 15, 7, 2, 4, 9, 13, 12};
    public static final int[] sensorOptionTypes = new int[]{1, 6, 7, 2, 9, 12};
    public static final int[] timelapseOptionTypes = new int[]{1, 2};

    @Override
    public void OooO00o(final OooOOO callback) {
        // On BLE nothing is requested and callback is never invoked.
        if (OooO0Oo == BaseCamera.ConnectType.BLE) {
            return;
        }

        final long startTime = System.currentTimeMillis();
        // Single-element arrays let the anonymous listeners below write shared state, since
        // captured locals must be effectively final. The same arrays are passed to
        // CameraSensorModeCallback, so all four branches see each other's flags.
        final boolean[] hasCallbackOptions = {false};
        final boolean[] hasCallbackPhotoOptions = {false};
        final boolean[] hasCallbackTimelapseOptions = {false};
        final boolean[] hasCallbackSensorMode = {false};
        final boolean[] hasCallbackError = {false};
        // sync options
        OooO00o(CameraOptionsRepository.getOptionNames(), new OooOo0O() {
            @Override
            public void OooO00o(int state, Options options) {
                if (state == 0) {
                    hasCallbackOptions[0] = true;
                    // Completion needs all four flags, and the branches finish in any order, so
                    // each branch checks the full set and only the last one to finish reports 0. A
                    // branch that fails never sets its flag, so success is not reported after a
                    // failure.
                    if (hasCallbackOptions[0] && hasCallbackPhotoOptions[0] && hasCallbackTimelapseOptions[0] && hasCallbackSensorMode[0]) {
                        log.i("fetchAllOptions finished by syncOptions, cost " + (System.currentTimeMillis() - startTime));
                        if (callback != null) {
                            callback.OooO00o(0);
                        }
                    }
                } else {
                    // hasCallbackError limits the error report to one, even when several branches
                    // fail. The other branches are not stopped.
                    if (!hasCallbackError[0]) {
                        hasCallbackError[0] = true;
                        if (callback != null) {
                            callback.OooO00o(state);
                        }
                    }
                }
            }
        });

        // sync photo options
        final int[] photoOptionIndex = {0};
        // Only the first photo type is requested here. The listener requests each following type
        // itself.
        OooO00o(photoOptionTypes[photoOptionIndex[0]], CameraOptionsRepository.getPhotoOptionNames(), new OooOo0o() {
            @Override
            public void OooO00o(int state, PhotoOptions photoOptions) {
                if (state == 0) {
                    photoOptionIndex[0]++;
                    if (photoOptionIndex[0] < photoOptionTypes.length) {
                        // The call is qualified with CameraOptionsFetcher.this because the
                        // listener's own OooO00o hides the outer method name. Passing this reuses
                        // the same listener, so photoOptionIndex keeps counting.
                        CameraOptionsFetcher.this.OooO00o(photoOptionTypes[photoOptionIndex[0]], CameraOptionsRepository.getPhotoOptionNames(), this);
                        return;
                    }
                    // This point is reached after the last of the 13 types succeeds, when the
                    // index has become 13 and equals the length.
                    hasCallbackPhotoOptions[0] = true;
                    if (hasCallbackOptions[0] && hasCallbackPhotoOptions[0] && hasCallbackTimelapseOptions[0] && hasCallbackSensorMode[0]) {
                        log.i("fetchAllOptions finished by syncPhotoOptions, cost " + (System.currentTimeMillis() - startTime));
                        if (callback != null) {
                            callback.OooO00o(0);
                        }
                    }
                } else {
                    if (!hasCallbackError[0]) {
                        hasCallbackError[0] = true;
                        if (callback != null) {
                            callback.OooO00o(state);
                        }
                    }
                }
            }
        });

        // sync timelapse options
        final int[] timelapseOptionIndex = {0};
        OooO00o(timelapseOptionTypes[timelapseOptionIndex[0]], new OooOo() {
            @Override
            public void OooO00o(int state, TimelapseOptionsInfo timelapseOptions) {
                if (state == 0) {
                    timelapseOptionIndex[0]++;
                    if (timelapseOptionIndex[0] < timelapseOptionTypes.length) {
                        // The timelapse chain steps the same way as the photo chain: type 1, then
                        // type 2, after which the flag is set.
                        CameraOptionsFetcher.this.OooO00o(timelapseOptionTypes[timelapseOptionIndex[0]], this);
                        return;
                    }
                    hasCallbackTimelapseOptions[0] = true;
                    if (hasCallbackOptions[0] && hasCallbackPhotoOptions[0] && hasCallbackTimelapseOptions[0] && hasCallbackSensorMode[0]) {
                        log.i("fetchAllOptions finished by syncTimelapseOptions, cost " + (System.currentTimeMillis() - startTime));
                        if (callback != null) {
                            callback.OooO00o(0);
                        }
                    }
                } else {
                    if (!hasCallbackError[0]) {
                        hasCallbackError[0] = true;
                        if (callback != null) {
                            callback.OooO00o(state);
                        }
                    }
                }
            }
        });

        // sync sensor mode
        OooOO0.put(OooO0O0_2.getSensorMode(),
                new SensorModeListener(this, new CameraSensorModeCallback(this, hasCallbackSensorMode,
                        hasCallbackOptions, hasCallbackPhotoOptions, hasCallbackTimelapseOptions,
                        startTime, callback, hasCallbackError)));
    }

    @Override
    public int[] OooO0oo() {
        if (OooO0Oo == BaseCamera.ConnectType.BLE) {
            return new int[]{};
        } else {
            // The shared static array itself is returned, not a copy, so a caller writing into it
            // would change the photo requests OooO00o makes.
            return photoOptionTypes;
        }
    }

    @Override
    public int[] OooOO0() {
        if (OooO0Oo == BaseCamera.ConnectType.BLE) {
            return new int[]{};
        } else {
            return sensorOptionTypes;
        }
    }

    @Override
    public List<String> OooOO0O() {
        List<String> list = new ArrayList<>();
        // Collects the values of String-typed fields of MultiVideoOptions, read with get(null), in
        // getDeclaredFields order, which the JVM does not guarantee. The list is rebuilt on every
        // call, including each step of the sensor chain.
        Field[] fields = OneDriverInfo.MultiVideoOptions.class.getDeclaredFields();
        for (Field field : fields) {
            if (field.getType().equals(String.class)) {
                try {
                    list.add((String) field.get(null));
                } catch (IllegalAccessException e) {
                    // A field that can't be read is left out of the list, and the call still
                    // returns.
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    @Override
    public int[] OooOO0o() {
        if (OooO0Oo == BaseCamera.ConnectType.BLE) {
            return new int[]{};
        } else {
            return timelapseOptionTypes;
        }
    }

    @Override
    public void Oooo0O0() {
        // On BLE, OooO0O0 receives fetchOptionsNormal as its continuation, so the normal path also
        // runs afterwards through that call.
        if (OooO0Oo == BaseCamera.ConnectType.BLE) {
            fetchOptionsBle();
        } else {
            fetchOptionsNormal();
        }
    }

    @Override
    public List<String> OooO() {
        // This is the same list the general-options request uses in OooO00o(OooOOO).
        return CameraOptionsRepository.getOptionNames();
    }

    @Override
    public GyroType OooO0o() {
        return GyroType.Unknown;
    }

    @Override
    public boolean OooOoo0() {
        return true;
    }

    public final void fetchOptionsNormal() {
        OooO0OO(this::Oooo0o0);
    }

    public final void fetchOptionsBle() {
        OooO0O0(this::fetchOptionsNormal);
    }
}
