/*
 * Holds a native object built from twelve blur parameters for a two-layer transition: six for
 * layer A, then the same six for layer B. Unlike the filters, it extends NativeObjectRef directly,
 * so it takes no RenderLifecycle.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.insbase.nativeref.NativeObjectRef;

public class LottieTransitionEffect extends NativeObjectRef {
    public LottieTransitionEffect(
            float layerA_blur_gaussian_blurriness,
            float layerA_blur_gaussian_direction,
            float layerA_blur_radial_amount,
            float layerA_blur_radial_centerX,
            float layerA_blur_radial_centerY,
            float layerA_blur_radial_type,
            float layerB_blur_gaussian_blurriness,
            float layerB_blur_gaussian_direction,
            float layerB_blur_radial_amount,
            float layerB_blur_radial_centerX,
            float layerB_blur_radial_centerY,
            float layerB_blur_radial_type) {
        // Arguments go to the native factory in exactly the order of the parameter list. Because
        // all of them are floats, a swapped pair still compiles but feeds the value to the wrong
        // blur setting.
        this(createNativeWrap(
                layerA_blur_gaussian_blurriness,
                layerA_blur_gaussian_direction,
                layerA_blur_radial_amount,
                layerA_blur_radial_centerX,
                layerA_blur_radial_centerY,
                layerA_blur_radial_type,
                layerB_blur_gaussian_blurriness,
                layerB_blur_gaussian_direction,
                layerB_blur_radial_amount,
                layerB_blur_radial_centerX,
                layerB_blur_radial_centerY,
                layerB_blur_radial_type));
        // Only this public constructor calls setRequireFreeManually; an object built through the
        // protected pointer constructor does not.
        setRequireFreeManually();
    }

    protected LottieTransitionEffect(long nativeObjPtr) {
        super(nativeObjPtr, "LottieTransitionEffect");
    }

    /**
     * Private, so only this class's public constructor can build the native object.
     */
    private static native long createNativeWrap(
            float layerA_blur_gaussian_blurriness,
            float layerA_blur_gaussian_direction,
            float layerA_blur_radial_amount,
            float layerA_blur_radial_centerX,
            float layerA_blur_radial_centerY,
            float layerA_blur_radial_type,
            float layerB_blur_gaussian_blurriness,
            float layerB_blur_gaussian_direction,
            float layerB_blur_radial_amount,
            float layerB_blur_radial_centerX,
            float layerB_blur_radial_centerY,
            float layerB_blur_radial_type);
}
