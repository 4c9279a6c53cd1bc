package app.camera.options;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Names of the options the controllers sync with the camera. The tree names only "media_offset";
 * the photo option names are not in it, so those lists are empty.
 */
public class CameraOptionsRepository {

    private static final List<String> OPTION_NAMES = Collections.unmodifiableList(Arrays.asList("media_offset"));

    public static List<String> getOptionNames() {
        return OPTION_NAMES;
    }

    public static List<String> getOptionTypes() {
        return OPTION_NAMES;
    }

    public static List<String> getPhotoOptionNames() {
        return Collections.emptyList();
    }

    public static List<String> getPhotoOptionTypes() {
        return Collections.emptyList();
    }
}
