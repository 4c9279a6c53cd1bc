package com.melsatra.insbase.joml;

/**
 * The SDK's 3-vector: org.joml's, under the SDK's name.
 */
public class Vector3f extends org.joml.Vector3f {

    public Vector3f() {
        super();
    }

    public Vector3f(float x, float y, float z) {
        super(x, y, z);
    }
}
