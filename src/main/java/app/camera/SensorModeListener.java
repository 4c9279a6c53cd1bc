package app.camera;

import com.melsatra.insta360.basecamera.camera.BaseCameraController;

/**
 * Waits in the controller's sensor-mode table for one notification: on it, it leaves the table
 * and passes the state and mode on to its callback.
 */
public class SensorModeListener implements BaseCameraController.OooOOOo {

    public final BaseCameraController controller;
    public final BaseCameraController.OooOOOo callback;

    public SensorModeListener(BaseCameraController controller, BaseCameraController.OooOOOo callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void OooO0O0(int state, int sensorMode) {
        controller.OooOO0.remove(sensorMode);
        callback.OooO0O0(state, sensorMode);
    }
}
