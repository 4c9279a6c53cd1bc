package app.flash.controller;

import app.flash.media.edit.render.multiview.controller.api.MultiViewConfig;

import com.melsatra.graphicpath.render.base.BaseCameraController;
import com.melsatra.graphicpath.render.engine.Transform;

/**
 * Keeps the transform and ratios meant for one render camera and pushes them into it.
 */
public class CameraStateHolder {

    public Transform transform;
    public MultiViewConfig config;
    public BaseCameraController cameraController;

    public void setTransform(Transform transform) {
        this.transform = transform;
        if (cameraController != null) {
            cameraController.setTransform(transform);
        }
    }

    public void setConfig(MultiViewConfig config) {
        this.config = config;
    }

    public void setCameraController(BaseCameraController cameraController) {
        this.cameraController = cameraController;
    }

    /** Pushes the transform (when set) and the config's ratios. */
    public void apply() {
        if (cameraController == null) {
            return;
        }
        if (transform != null) {
            cameraController.setTransform(transform);
        }
        update();
    }

    /** Pushes the config's ratios. */
    public void update() {
        if (cameraController != null && config != null) {
            cameraController.setScreenRatio(config.screenRatio);
            cameraController.setConstraintRatio(config.constraintRatio);
        }
    }
}
