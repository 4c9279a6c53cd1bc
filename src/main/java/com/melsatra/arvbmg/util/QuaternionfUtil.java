package com.melsatra.arvbmg.util;

import com.melsatra.insbase.joml.Quaternionf;
import com.melsatra.insbase.joml.Vector3f;

/**
 * Quaternion to Euler angles and back, in YXZ order: x is pitch, y is yaw, z is roll (radians).
 */
public class QuaternionfUtil {

    public static Vector3f QuatToEuler(Quaternionf quat) {
        return quat.getEulerAnglesYXZ(new Vector3f());
    }

    public static Quaternionf EulerToEuQaut(Vector3f euler) {
        return new Quaternionf().rotateYXZ(euler.y, euler.x, euler.z);
    }
}
