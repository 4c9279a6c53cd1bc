package com.melsatra.insbase.joml;

/**
 * The SDK's quaternion: the maths is org.joml's. The overloads below only hand back this type
 * where the callers keep the result in a com.melsatra.insbase.joml variable.
 */
public class Quaternionf extends org.joml.Quaternionf {

    public Quaternionf() {
        super();
    }

    public Quaternionf(float x, float y, float z, float w) {
        super(x, y, z, w);
    }

    public Quaternionf slerp(org.joml.Quaternionfc target, float alpha, Quaternionf dest) {
        super.slerp(target, alpha, dest);
        return dest;
    }

    @Override
    public Quaternionf invert() {
        super.invert();
        return this;
    }

    @Override
    public Quaternionf rotateYXZ(float angleY, float angleX, float angleZ) {
        super.rotateYXZ(angleY, angleX, angleZ);
        return this;
    }

    public Vector3f transform(Vector3f vec) {
        super.transform(vec);
        return vec;
    }

    public Vector3f getEulerAnglesYXZ(Vector3f eulerAngles) {
        super.getEulerAnglesYXZ(eulerAngles);
        return eulerAngles;
    }
}
