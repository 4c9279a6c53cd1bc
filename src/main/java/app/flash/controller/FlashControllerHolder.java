/*
 * Wraps an EffectController in a listener object whose controller reference is fixed at
 * construction.
 */
package app.flash.controller;

public class FlashControllerHolder implements ControllerCallbacks.Listener {

    public final EffectController controller;

    public FlashControllerHolder(EffectController controller) {
        this.controller = controller;
    }
}
