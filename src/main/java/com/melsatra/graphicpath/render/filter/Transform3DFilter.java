/*
 * Wraps a native 3D transform filter that is fed a matrix as a flat array of sixteen floats.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;
import com.melsatra.insbase.joml.Matrix4f;

public class Transform3DFilter extends FilterObject {
    public Transform3DFilter(RenderLifecycle renderLifecycle) {
        super(createNativeWrap(), "Transform3DFilter", renderLifecycle);
    }

    private static native long createNativeWrap();

    private native void nativeSetTransform(float[] transform16);

    public void setTransform(Matrix4f transform) {
        // Allocates a new array on each call; get fills it from the matrix, and its return value
        // is reassigned before the native call.
        float[] transform16 = new float[16];
        transform16 = transform.get(transform16);
        nativeSetTransform(transform16);
    }
}
