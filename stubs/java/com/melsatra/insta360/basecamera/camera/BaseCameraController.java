// Stand-in for the camera SDK's BaseCameraController (the camera protocol, not served; its member
// names are the obfuscated ones the controllers call). Every request is answered at once on the
// caller's thread with state 0 and an empty reply; the sensor-mode reply is delivered by
// dispatchSensorMode(state), which stands for the camera's notification.
package com.melsatra.insta360.basecamera.camera;

import com.melsatra.onecamera.MultiPhotoOptions;
import com.melsatra.onecamera.Options;
import com.melsatra.onecamera.PhotoOptions;
import com.melsatra.onecamera.camerarequest.TimelapseOptionsInfo;
import com.melsatra.onestream.Gyro.GyroType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public abstract class BaseCameraController {

    /** Completion of a whole fetch: 0 or an error code. */
    public interface OooOOO {
        void OooO00o(int state);
    }

    /** Reply to an options request. */
    public interface OooOo0O {
        void OooO00o(int state, Options options);
    }

    /** Reply to a photo options request. */
    public interface OooOo0o {
        void OooO00o(int state, PhotoOptions photoOptions);
    }

    /** Reply to a timelapse options request. */
    public interface OooOo {
        void OooO00o(int state, TimelapseOptionsInfo timelapseOptionsInfo);
    }

    /** Sensor-mode notification. */
    public interface OooOOOo {
        void OooO0O0(int state, int sensorMode);
    }

    /** Reply to a multi-photo (sensor) options request. */
    public interface OooOOo0 {
        void OooO00o(int state, MultiPhotoOptions multiPhotoOptions);
    }

    /** Sensor state of the camera. */
    public static class CameraState {
        public int sensorMode;

        public int getSensorMode() {
            return sensorMode;
        }
    }

    /** Link of the camera. */
    public BaseCamera.ConnectType OooO0Oo = BaseCamera.ConnectType.WIFI;
    /** Listeners waiting for a sensor-mode notification, by sensor mode. */
    public Map<Integer, OooOOOo> OooOO0 = new HashMap<>();
    public CameraState OooO0O0_2 = new CameraState();
    /** Sensor mode passed with a sensor options request. */
    public int OooOo0o;
    /** Mock camera: no requests, the state is faked. */
    public boolean OooOo00;

    /** Last state set, last clock sent (stand-in record of what was sent to the camera). */
    public BaseCamera.OooO0O0 state;
    public long clockSeconds;
    public TimeZone clockTimeZone;

    // ---- requests ----

    public void OooO00o(List<String> optionNames, OooOo0O callback) {
        callback.OooO00o(0, new Options());
    }

    public void OooO00o(int photoMode, List<String> optionNames, OooOo0o callback) {
        callback.OooO00o(0, new PhotoOptions());
    }

    public void OooO00o(int timelapseMode, OooOo callback) {
        callback.OooO00o(0, new TimelapseOptionsInfo());
    }

    public void OooO00o(int sensorOptionType, int sensorMode, List<String> fields, OooOOo0 callback) {
        callback.OooO00o(0, new MultiPhotoOptions());
    }

    public void OooO00o(long epochSeconds, TimeZone timeZone) {
        clockSeconds = epochSeconds;
        clockTimeZone = timeZone;
    }

    public void OooO00o(BaseCamera.OooO0O0 state, int code) {
        this.state = state;
    }

    /** Fetches every option group; the base has none to fetch. */
    public void OooO00o(OooOOO callback) {
        if (callback != null) {
            callback.OooO00o(0);
        }
    }

    // ---- flow ----

    /** BLE handshake step, then next. */
    public void OooO0O0(Runnable next) {
        next.run();
    }

    /** Init step, then next. */
    public void OooO0OO(Runnable next) {
        next.run();
    }

    /** Default sync after connecting: fetch every option group, then READY or ERROR. */
    public void Oooo0o0() {
        OooO00o(code -> OooO00o(code == 0 ? BaseCamera.OooO0O0.READY : BaseCamera.OooO0O0.ERROR, code));
    }

    /** Whether the model has sensor options. */
    public boolean OooOOOO() {
        return OooOO0().length > 0;
    }

    /** Delivers a sensor-mode notification to the listener waiting for the current mode. */
    public void dispatchSensorMode(int state) {
        OooOOOo listener = OooOO0.get(OooO0O0_2.getSensorMode());
        if (listener != null) {
            listener.OooO0O0(state, OooO0O0_2.getSensorMode());
        }
    }

    // ---- per-model hooks ----

    /** Called when the camera is connected. */
    public abstract void Oooo0O0();

    public abstract List<String> OooO();

    public abstract GyroType OooO0o();

    public abstract int[] OooO0oo();

    public abstract int[] OooOO0();

    public abstract int[] OooOO0o();

    public abstract List<String> OooOO0O();

    public abstract boolean OooOoo0();
}
