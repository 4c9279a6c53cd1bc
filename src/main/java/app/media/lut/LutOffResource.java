package app.media.lut;

/**
 * A "LUT off" filter resource.
 */
public class LutOffResource {
}
