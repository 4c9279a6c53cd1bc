// Stand-in for the native render engine's render-camera controller (not served): keeps the transform and ratios it is given.
package com.melsatra.graphicpath.render.base;

import com.melsatra.graphicpath.render.engine.Transform;

public class BaseCameraController {

    public Transform transform;
    public int[] screenRatio;
    public int[] constraintRatio;

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    public void setScreenRatio(int[] screenRatio) {
        this.screenRatio = screenRatio;
    }

    public void setConstraintRatio(int[] constraintRatio) {
        this.constraintRatio = constraintRatio;
    }
}
