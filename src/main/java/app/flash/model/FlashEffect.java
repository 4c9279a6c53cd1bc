/*
 * An effect that reports whether it is enabled and can be applied.
 */
package app.flash.model;

public interface FlashEffect {

    boolean isEnabled();

    void apply();
}
