/*
 * Checks that CreationTimeParser.parseCreationTime reads a capture time from the date, time and
 * millisecond parts of a file name, with or without a directory. It returns 0 when the name has
 * none.
 */
package app.media.asset.entry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class CreationTimeParserTest {

    @Test
    public void readsTimeFromFileName() {
        // The expected value is built in the default time zone, so the parser must read the name
        // as local time for the values to match.
        Calendar expected = Calendar.getInstance();
        expected.set(2020, Calendar.JANUARY, 2, 3, 4, 5);
        expected.set(Calendar.MILLISECOND, 123);

        assertEquals(expected.getTimeInMillis(),
                CreationTimeParser.parseCreationTime("/sdcard/DCIM/VID_20200102_030405_123_00.insv"));
        // the six-part form reads parts 2 to 4
        assertEquals(expected.getTimeInMillis(),
                CreationTimeParser.parseCreationTime("LRV_00_20200102_030405_123_11.mp4"));
        assertEquals(0, CreationTimeParser.parseCreationTime("/sdcard/DCIM/photo.jpg"));
    }
}
