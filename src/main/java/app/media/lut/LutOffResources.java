package app.media.lut;

/**
 * The built-in "LUT off" resources.
 */
public class LutOffResources {

    private static final LutOffResource DEFAULT = new LutOffResource();

    /** The resource used when no other matches; always the same instance. */
    public static LutOffResource getDefault() {
        return DEFAULT;
    }
}
