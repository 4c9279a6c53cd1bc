// Stand-in for the native render engine's Stabilizer (not served; it reads the camera's gyro data natively): gives the
// same Euler angles (x pitch, y yaw, z roll, radians) at every time.
package com.melsatra.graphicpath.render.util;

import com.melsatra.insbase.joml.Vector3f;

public class Stabilizer {

    private final float pitch;
    private final float yaw;
    private final float roll;

    public Stabilizer() {
        this(0f, 0f, 0f);
    }

    public Stabilizer(float pitch, float yaw, float roll) {
        this.pitch = pitch;
        this.yaw = yaw;
        this.roll = roll;
    }

    public Vector3f getEulerAnglesForRenderCamera(double timeMs, int trackId) {
        return new Vector3f(pitch, yaw, roll);
    }
}
