package firmware.version;

import com.melsatra.insta360.basecamera.log.CameraLogger;

public class VersionUtils {
    public static CameraLogger logger = CameraLogger.getLogger(VersionUtils.class);

    /**
     * Compares two version strings.
     * Returns -1 if newVersion is empty, 1 if oldVersion is empty,
     * otherwise the comparator's result.
     */
    public static int compareVersions(String newVersion, String oldVersion) {
        // Null counts as empty. This check comes first, so two empty versions return -1.
        if (!(newVersion != null && newVersion.length() > 0)) {
            logger.d("newVersion invalid");
            return -1;
        }

        if (!(oldVersion != null && oldVersion.length() > 0)) {
            logger.d("oldVersion invalid");
            return 1;
        }

        VersionComparator comparator = new VersionComparator();
        // Sets partCount to 3 before comparing.
        comparator.partCount = 3;
        return comparator.compare(newVersion, oldVersion);
    }
}
