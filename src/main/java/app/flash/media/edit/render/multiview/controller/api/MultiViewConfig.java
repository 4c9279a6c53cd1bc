/*
 * Holds a screen ratio and a constraint ratio as {w, h} pairs, each starting at {1, 1}; the
 * setters store the array they are given, and clone() gives a fully separate copy.
 */
package app.flash.media.edit.render.multiview.controller.api;

/**
 * Aspect ratios a multi-view camera renders with: the screen's and the constraint's, as {w, h}.
 */
public class MultiViewConfig implements Cloneable {

    public int[] screenRatio = {1, 1};
    public int[] constraintRatio = {1, 1};

    public void setScreenRatio(int[] screenRatio) {
        this.screenRatio = screenRatio;
    }

    public void setConstraintRatio(int[] constraintRatio) {
        this.constraintRatio = constraintRatio;
    }

    @Override
    public MultiViewConfig clone() {
        try {
            MultiViewConfig config = (MultiViewConfig) super.clone();
            // super.clone() copies only the array references, so both arrays are cloned; without
            // this, changing an element in the copy would also change the original.
            config.screenRatio = screenRatio.clone();
            config.constraintRatio = constraintRatio.clone();
            return config;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
