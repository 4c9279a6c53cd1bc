package app.flash.controller;

/**
 * Callbacks of the effect controllers.
 */
public class ControllerCallbacks {

    /** Listens to an effect controller. */
    public interface Listener {
    }
}
