// Stand-in for the camera SDK's BaseCamera (the camera device, not served): a camera that is
// already connected, with the link, model, battery and HTTP address it was made with.
package com.melsatra.insta360.basecamera.camera;

public class BaseCamera {

    public enum ConnectType {
        USB,
        WIFI,
        BLE
    }

    /** Camera state the controllers set. */
    public enum OooO0O0 {
        READY,
        ERROR,
        FAKE_READY
    }

    private final String cameraType;
    private final ConnectType connectType;
    private final String cameraHost;
    private final int port;
    private final String firmwareUploadPath;
    private final int batteryLevel;

    /**
     * @param cameraHost scheme and host up to the port, e.g. "http://192.168.42.1:"
     */
    public BaseCamera(String cameraType, ConnectType connectType, String cameraHost, int port,
                      String firmwareUploadPath, int batteryLevel) {
        this.cameraType = cameraType;
        this.connectType = connectType;
        this.cameraHost = cameraHost;
        this.port = port;
        this.firmwareUploadPath = firmwareUploadPath;
        this.batteryLevel = batteryLevel;
    }

    public String getCameraType() {
        return cameraType;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public String getCameraHost() {
        return cameraHost;
    }

    public int getPort() {
        return port;
    }

    public String getFirmwareUploadPath() {
        return firmwareUploadPath;
    }

    public ConnectType getConnectType() {
        return connectType;
    }
}
