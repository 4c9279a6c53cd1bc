/*
 * Exercises several SDK helpers on input built in place and prints what they return rather than
 * asserting it, so it works as a runnable demonstration. Speed spans, file-name parsing, version
 * ordering, a one-take orientation plan, filter-preset ids, byte headers, a view path and GPS
 * formatting each get one numbered step. The steps share no local state; small helpers at the end
 * build the speed segments, forward orientations and curve points they use.
 */
package app;

import app.flash.model.SpeedSegment;
import app.media.asset.entry.CreationTimeParser;
import app.media.asset.resource.SharedResource;
import app.preview.callback.ClipTimeScaleBuilder;
import app.preview.callback.ExporterTimeScaleAdapter;
import app.render.transform.FourIntHeader;
import app.render.transform.TransformUtils;
import app.util.FilterPresets;

import com.melsatra.arvbmg.Applets.OneTake;
import com.melsatra.arvbmg.exporter.ExporterClip.ExporterTimeScale;
import com.melsatra.arvbmg.util.QuaternionfUtil;
import com.melsatra.graphicpath.render.util.Stabilizer;
import com.melsatra.insbase.joml.Vector3f;

import firmware.version.VersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import track.curve.CurvePoint;
import track.curve.LinearTrack;

/**
 * Runs the SDK's pure-Java jobs on input made here and prints what they compute. The one-take
 * planner logs through android.util.Log, so this runs under Robolectric:
 * mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkExample {

    /**
     * JUnit entry point; it fails only if a step throws, since nothing is compared.
     */
    @Test
    public void run() {
        main(new String[0]);
    }

    public static void main(String[] args) {
        // 1. Clip time-scales: a 10 s clip, 2x from 2 s to 4 s (motion blur), 0.5x from 6 s to 7 s,
        //    trimmed to 1 s .. 9 s.
        List<SpeedSegment> segments = new ArrayList<>();
        // The later span is added first, so the builder receives the list out of time order.
        segments.add(segment(6000, 7000, 0.5, false));
        segments.add(segment(2000, 4000, 2, true));
        System.out.println("== clip time-scales (10000 ms, trim 1000..9000)");
        for (Object o : ClipTimeScaleBuilder.buildTimeScales(10000, segments, 1.0, 1000, 9000, true, new ExporterTimeScaleAdapter())) {
            // Elements come back untyped and are cast, which holds only while the adapter passed
            // in yields ExporterTimeScale objects.
            ExporterTimeScale ts = (ExporterTimeScale) o;
            System.out.printf(Locale.ROOT, "  [%5d, %5d] factor %.2f motionBlur %b%n", ts.startTimeMs, ts.endTimeMs, ts.factor, ts.motionBlur);
        }
        // The trim end 12000 lies past the 10000 ms clip length.
        System.out.println("  source bounds " + Arrays.toString(ClipTimeScaleBuilder.computeSourceBounds(10000, 1000, 12000, true)));

        // 2. Creation time from a file name.
        String name = "/sdcard/DCIM/Camera01/VID_20240315_142530_045_00.insv";
        long created = CreationTimeParser.parseCreationTime(name);
        System.out.println("== creation time of " + name);
        // SimpleDateFormat formats in the JVM default time zone and prints its offset (Z), so the
        // text varies by machine while the millisecond value does not.
        System.out.println("  " + created + " ms = " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.ROOT).format(new Date(created)));

        // 3. Firmware version order.
        List<String> versions = new ArrayList<>(Arrays.asList("1.2.10", "1.10.0", "1.2.9", "1.2.3.7", "0.9.99"));
        // The method reference serves as a Comparator, so compareVersions must follow the
        // negative, zero or positive sign contract for sort to order the list.
        versions.sort(VersionUtils::compareVersions);
        System.out.println("== firmware versions, oldest first: " + versions);
        // The two strings differ only in their fourth part, so the printed sign shows whether that
        // part takes part in the comparison.
        System.out.println("  compare(1.2.3.9, 1.2.3.1) = " + VersionUtils.compareVersions("1.2.3.9", "1.2.3.1"));

        // 4. One-take orientation plan: forward direction turning 0.4 rad over the first take,
        //    second take's lens a quarter turn aside.
        OneTake.OneTakeTimeInfo info = new OneTake.OneTakeTimeInfo();
        info.setFirstOneTakeEndTimeMs(10000);
        info.setCutSceneDurationMs(200);
        info.setSecOneTakeStartMs(20000);
        OneTake oneTake = new OneTake(new OneTake.OneTakeTimeInfo[]{info},
                new OneTake.ForwardDirectionOrientation[]{forward(0, 0f), forward(10000, 0.4f), forward(30000, 0.4f)},
                new Stabilizer(0f, (float) (Math.PI / 2), 0f));
        System.out.println("== one-take plan (yaw/pitch in degrees)");
        // Sample times sit inside the first take (0, 5000), in the last 600 ms before its 10000 ms
        // end (9400, 9700, 10000), and from 50 ms after the second take's 20000 ms start onwards
        // (20050, 20400, 25000).
        for (double t : new double[]{0, 5000, 9400, 9700, 10000, 20050, 20400, 25000}) {
            // Euler y is printed as yaw and x as pitch; roll is not shown.
            Vector3f euler = QuaternionfUtil.QuatToEuler(oneTake.getOrientation(t));
            System.out.printf(Locale.ROOT, "  t=%6.0f yaw %7.2f pitch %6.2f%n", t, Math.toDegrees(euler.y), Math.toDegrees(euler.x));
        }

        // 5. Filter-preset ids.
        System.out.println("== filter presets");
        System.out.println("  lut key " + FilterPresets.buildLutKey(SharedResource.getInstance(), 0.8f)
                + ", intensity of Warm_1_0.35 = " + FilterPresets.parseLutIntensity("Warm_1_0.35")
                + ", beautify 4 -> " + FilterPresets.formatBeautify(4)
                + " -> " + FilterPresets.parseBeautifyLevel(FilterPresets.formatBeautify(4)));

        // 6. Little-endian headers.
        byte[] header = new byte[16];
        // Each value fills four bytes at offsets 0, 4, 8 and 12 of the 16-byte buffer; -2 shows
        // whether the sign survives being read back as a word.
        System.arraycopy(TransformUtils.intToBytes(0x0DEF), 0, header, 0, 4);
        System.arraycopy(TransformUtils.intToBytes(3840), 0, header, 4, 4);
        System.arraycopy(TransformUtils.intToBytes(1920), 0, header, 8, 4);
        System.arraycopy(TransformUtils.intToBytes(-2), 0, header, 12, 4);
        FourIntHeader h = new FourIntHeader(header);
        System.out.println("== little-endian header " + toHex(header));
        System.out.println("  words " + h.word0 + " " + h.word1 + " " + h.word2 + " " + h.word3
                + ", long " + TransformUtils.readLong(TransformUtils.longToBytes(1234567890123L)));

        // 7. A view path: linear track between two keyframes, slerped through rotations.
        LinearTrack track = new LinearTrack();
        // With yaw going from 0 to pi/2 and pitch from 0 to 0.3, a plain halfway blend at 500 ms
        // would give yaw 0.785, pitch 0.150 and fov 80; the printed values can be set against
        // these.
        track.loop = true;
        track.addPoint(curve(0, 0f, 0f, 100f));
        track.addPoint(curve(1000, (float) Math.PI / 2, 0.3f, 60f));
        CurvePoint mid = track.getPointAt(500);
        System.out.printf(Locale.ROOT, "== view path at 500 ms: yaw %.3f pitch %.3f fov %.1f%n", mid.yaw, mid.pitch, mid.fov);

        // 8. GPS as EXIF rationals.
        System.out.println("== GPS 31.2304 -> " + TransformUtils.formatGpsCoordinate(31.2304));
    }

    private static SpeedSegment segment(double start, double end, double speed, boolean motionBlur) {
        SpeedSegment s = new SpeedSegment();
        s.startTime = start;
        s.endTime = end;
        s.speed = speed;
        s.motionBlur = motionBlur;
        return s;
    }

    /**
     * Builds a rotation of yaw radians about the y axis as x, y, z, w with w last; for 0.4 that is
     * (0, 0.199, 0, 0.980).
     */
    private static OneTake.ForwardDirectionOrientation forward(double timeMs, float yaw) {
        OneTake.ForwardDirectionOrientation o = new OneTake.ForwardDirectionOrientation();
        o.setSrcTimeMs(timeMs);
        o.setQuat(new float[]{0f, (float) Math.sin(yaw / 2), 0f, (float) Math.cos(yaw / 2)});
        return o;
    }

    /**
     * Roll, distance and preRoll stay 0 and coords stays null.
     */
    private static CurvePoint curve(double time, float yaw, float pitch, float fov) {
        CurvePoint p = new CurvePoint();
        p.time = time;
        p.yaw = yaw;
        p.pitch = pitch;
        p.fov = fov;
        return p;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Formatter prints a negative byte as its unsigned value, so -2 becomes fe rather than
            // a sign-extended int.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
