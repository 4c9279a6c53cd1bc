package com.melsatra.insta360.basecamera.camera;

/**
 * Camera models; type is the name the camera reports (BaseCamera.getCameraType()).
 */
public enum CameraType {
    NANOS("Nano S");

    public final String type;

    CameraType(String type) {
        this.type = type;
    }
}
