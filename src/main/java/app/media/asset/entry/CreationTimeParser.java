/*
 * Derives an epoch-millisecond timestamp from an underscore-separated file name. It returns 0 when
 * the name has too few fields or any field fails to parse.
 */
package app.media.asset.entry;

import com.melsatra.insta360.basemedia.log.MediaLogger;

import java.util.Calendar;

/**
 * Parses a media file's creation time from its file name.
 */
public class CreationTimeParser {

    public static final MediaLogger LOG = MediaLogger.getLogger(CreationTimeParser.class);

    public static long parseCreationTime(String filePath) {
        try {
            long size = 0;
            String[] parts = filePath.split("/");
            if (parts.length == 0) {
                return size;
            }
            // Keeps the last path segment and drops everything from its first dot, so the
            // extension is ignored.
            parts = parts[parts.length - 1].split("\\.");
            if (parts.length == 0) {
                return size;
            }
            parts = parts[0].split("_");
            // Fewer than five fields gives 0. With exactly six fields, the date, time and
            // millisecond fields start one place later, as in A_B_yyyyMMdd_HHmmss_mmm_X versus
            // A_yyyyMMdd_HHmmss_mmm_X.
            if (parts.length >= 5) {
                Calendar instance = Calendar.getInstance();
                String tl;
                String timeStamp;
                String millis;
                if (parts.length == 6) {
                    tl = parts[2];
                    timeStamp = parts[3];
                    millis = parts[4];
                } else {
                    tl = parts[1];
                    timeStamp = parts[2];
                    millis = parts[3];
                }
                // Reads yyyyMMdd, then HHmmss, in the default time zone; the month is reduced by
                // one because Calendar months start at zero.
                instance.set(Integer.parseInt(tl.substring(0, 4)), Integer.parseInt(tl.substring(4, 6)) - 1, Integer.parseInt(tl.substring(6, 8)), Integer.parseInt(timeStamp.substring(0, 2)), Integer.parseInt(timeStamp.substring(2, 4)), Integer.parseInt(timeStamp.substring(4, 6)));
                instance.set(Calendar.MILLISECOND, Integer.parseInt(millis));
                return 0 + instance.getTimeInMillis();
            }
            return size;
        } catch (Exception e) {
            LOG.w("parse file name for creation time error, file name is: " + filePath);
            return 0;
        }
    }
}
