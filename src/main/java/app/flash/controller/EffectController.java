package app.flash.controller;

/**
 * Controls one timeline effect.
 */
public interface EffectController {
}
