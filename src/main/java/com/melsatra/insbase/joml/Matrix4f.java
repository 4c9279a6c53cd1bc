package com.melsatra.insbase.joml;

/**
 * The SDK's 4x4 matrix: org.joml's, under the SDK's name.
 */
public class Matrix4f extends org.joml.Matrix4f {

    public Matrix4f() {
        super();
    }
}
