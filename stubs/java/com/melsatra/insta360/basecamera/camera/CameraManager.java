// Stand-in for the camera SDK's CameraManager (the camera device layer, not served): keeps the one
// stand-in camera that is connected, or null.
package com.melsatra.insta360.basecamera.camera;

public class CameraManager {

    private static final CameraManager INSTANCE = new CameraManager();

    private BaseCamera primaryActiveCamera;

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    /** The connected camera, or null; the flag (include BLE-only cameras) is ignored here. */
    public BaseCamera getPrimaryActiveCamera(boolean includeBle) {
        return primaryActiveCamera;
    }

    public void setPrimaryActiveCamera(BaseCamera camera) {
        primaryActiveCamera = camera;
    }
}
