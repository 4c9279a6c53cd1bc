/*
 * Holds a native object built from sixteen transform parameters for a two-layer transition, eight
 * per layer in this order: opacity, tr position X and Y, rc position X and Y, scale X and Y, and
 * rotation. It extends NativeObjectRef directly and takes no RenderLifecycle.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.insbase.nativeref.NativeObjectRef;

public class LottieTransitionTransform extends NativeObjectRef {
    public LottieTransitionTransform(
            float layerA_tr_opacity,
            float layerA_tr_positionX,
            float layerA_tr_positionY,
            float layerA_rc_positionX,
            float layerA_rc_positionY,
            float layerA_tr_scaleX,
            float layerA_tr_scaleY,
            float layerA_tr_rotation,
            float layerB_tr_opacity,
            float layerB_tr_positionX,
            float layerB_tr_positionY,
            float layerB_rc_positionX,
            float layerB_rc_positionY,
            float layerB_tr_scaleX,
            float layerB_tr_scaleY,
            float layerB_tr_rotation) {
        // Argument order must match the parameter list one to one. All the arguments are floats,
        // so a swapped pair compiles yet sets the wrong value.
        this(createNativeWrap(
                layerA_tr_opacity,
                layerA_tr_positionX,
                layerA_tr_positionY,
                layerA_rc_positionX,
                layerA_rc_positionY,
                layerA_tr_scaleX,
                layerA_tr_scaleY,
                layerA_tr_rotation,
                layerB_tr_opacity,
                layerB_tr_positionX,
                layerB_tr_positionY,
                layerB_rc_positionX,
                layerB_rc_positionY,
                layerB_tr_scaleX,
                layerB_tr_scaleY,
                layerB_tr_rotation));
        // As in the effect class, only this public constructor calls setRequireFreeManually.
        setRequireFreeManually();
    }

    protected LottieTransitionTransform(long nativeObjPtr) {
        super(nativeObjPtr, "LottieTransitionTransform");
    }

    /**
     * Protected rather than private, so a subclass can create the native object itself and pass
     * the pointer to the protected constructor.
     */
    protected static native long createNativeWrap(
            float layerA_tr_opacity,
            float layerA_tr_positionX,
            float layerA_tr_positionY,
            float layerA_rc_positionX,
            float layerA_rc_positionY,
            float layerA_tr_scaleX,
            float layerA_tr_scaleY,
            float layerA_tr_rotation,
            float layerB_tr_opacity,
            float layerB_tr_positionX,
            float layerB_tr_positionY,
            float layerB_rc_positionX,
            float layerB_rc_positionY,
            float layerB_tr_scaleX,
            float layerB_tr_scaleY,
            float layerB_tr_rotation);
}
