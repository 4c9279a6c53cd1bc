package app.render.transform;

/**
 * Media file helpers.
 */
public class MediaUtils {

    /** True for .insv and .mp4 paths, in any case. */
    public static boolean isVideoFile(String path) {
        return TransformUtils.isVideoFile(path);
    }
}
