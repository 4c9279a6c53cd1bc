/*
 * Checks TransformUtils helpers and FourIntHeader: little-endian byte conversion, video file
 * detection by suffix, GPS values as degree/minute/second rationals, which render info
 * combinations are accepted, path point interpolation, and CallbackGuard passing back a callback's
 * value.
 */
package app.render.transform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.preview.track.curve.TrackPoint;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class TransformUtilsTest {

    @Test
    public void littleEndianHeaders() {
        // Twelve bytes fill three words. word3 lies past the end and reads 0.
        byte[] data = {0x01, 0x02, 0x03, (byte) 0x84, 0x05, 0, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        FourIntHeader header = new FourIntHeader(data);
        assertEquals(0x84030201, header.word0);
        assertEquals(5, header.word1);
        assertEquals(-1, header.word2);
        assertEquals(0, header.word3);
        // intToBytes writes the lowest byte first, the same order FourIntHeader reads in.
        assertArrayEquals(new byte[]{0x78, 0x56, 0x34, 0x12}, TransformUtils.intToBytes(0x12345678));
        // The round trip of -2 shows the sign survives all eight bytes.
        assertEquals(-2L, TransformUtils.readLong(TransformUtils.longToBytes(-2L)));
    }

    @Test
    public void videoFilesBySuffix() {
        // The suffix match ignores case, so .INSV counts as video.
        assertTrue(TransformUtils.isVideoFile("/a/VID_1.INSV"));
        assertTrue(TransformUtils.isVideoFile("clip.mp4"));
        assertFalse(TransformUtils.isVideoFile("photo.jpg"));
        assertTrue(TransformUtils.endsWithIgnoreCase(new StringBuilder("A.Mp4"), ".mP4"));
        // A string equal to the suffix without its dot is shorter than the suffix and does not
        // match.
        assertFalse(TransformUtils.endsWithIgnoreCase("mp4", ".mp4"));
    }

    @Test
    public void gpsCoordinateAsRationals() {
        // 22.5 gives 22 degrees, 30 minutes and 0 seconds. The seconds part has denominator 100.
        assertEquals("22/1 30/1 0/100", TransformUtils.formatGpsCoordinate(22.5));
        // The sign is dropped: -10.25 gives 10 degrees and 15 minutes.
        assertEquals("10/1 15/1 0/100", TransformUtils.formatGpsCoordinate(-10.25));
    }

    @Test
    public void renderInfoRules() {
        ClipRenderInfo info = new ClipRenderInfo();
        info.modelType = 3;
        // Type 3 passes with no offset. Type 2 fails until an offset is set, type 5 fails even
        // with that offset, and type 12 fails once a stabilizer is set.
        TransformUtils.validateRenderInfo(info);
        info.modelType = 2;
        assertInvalid(info);
        info.offset = "2_100_100_100";
        TransformUtils.validateRenderInfo(info);
        info.modelType = 5;
        assertInvalid(info);
        info.modelType = 12;
        info.stabilizer = new com.melsatra.graphicpath.render.util.Stabilizer();
        assertInvalid(info);
    }

    @Test
    public void interpolatesPathPoints() {
        List<TrackPoint> path = Arrays.asList(point(10, 0f), point(20, (float) (Math.PI / 2)));
        // Time 15 lies halfway between the points at 10 and 20, so linear blending gives yaw π/4
        // and lat 15.
        TrackPoint lerp = TransformUtils.interpolatePoint(path, 15, null, false);
        assertEquals(Math.PI / 4, lerp.yaw, 1e-5);
        assertEquals(15, lerp.lat, 1e-5);
        // With the last argument true, the blend is spherical. For a turn about one axis it gives
        // the same yaw, and pitch stays 0.
        TrackPoint slerp = TransformUtils.interpolatePoint(path, 15, null, true);
        assertEquals(Math.PI / 4, slerp.yaw, 1e-4);
        assertEquals(0, slerp.pitch, 1e-4);
        // Time 25 is past the last point, so null comes back.
        assertEquals(null, TransformUtils.interpolatePoint(path, 25, null, false));
    }

    @Test
    public void guardReturnsCallbackValue() {
        assertEquals("v", CallbackGuard.runCallbackOrCrash(() -> "v"));
    }

    private static TrackPoint point(double time, float yaw) {
        TrackPoint p = new TrackPoint();
        p.timestamp = time;
        p.yaw = yaw;
        // lat copies the time, so an interpolated lat shows directly where between the points the
        // time fell.
        p.lat = (float) time;
        return p;
    }

    private static void assertInvalid(ClipRenderInfo info) {
        try {
            TransformUtils.validateRenderInfo(info);
            fail("accepted type " + info.modelType);
        } catch (IllegalArgumentException expected) {
        }
    }
}
