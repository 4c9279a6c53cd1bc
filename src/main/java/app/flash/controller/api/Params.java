package app.flash.controller.api;

/**
 * Marks a set of job parameters.
 */
public interface Params {
}
