/*
 * Checks four ClipTimeScaleBuilder jobs: splitting a clip into time scales from speed segments and
 * a cut, choosing source bounds, building a previewer source clip, and building an exporter audio
 * clip. Each test builds its inputs by hand and asserts on the fields of the objects that come
 * back.
 */
package app.preview.callback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.flash.model.SpeedSegment;

import com.melsatra.arvbmg.exporter.ExporterAudioClip;
import com.melsatra.arvbmg.exporter.ExporterClip.ExporterTimeScale;
import com.melsatra.arvbmg.previewer.BMGPreviewerSource;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ClipTimeScaleBuilderTest {

    @Test
    public void speedSegmentsAndCutGiveTimeScales() {
        SpeedSegment fast = new SpeedSegment();
        fast.startTime = 2000;
        fast.endTime = 4000;
        fast.speed = 2;
        fast.motionBlur = true;
        List<SpeedSegment> segments = new ArrayList<>();
        segments.add(fast);

        // A 10000 ms source with the cut 1000 to 9000. The adapter makes the list hold
        // ExporterTimeScale objects, which assertScale casts to.
        List<Object> scales = ClipTimeScaleBuilder.buildTimeScales(10000, segments, 1.0, 1000, 9000, true,
                new ExporterTimeScaleAdapter());

        // [0,2000] split at 1000 and [4000,10000] split at 9000; the pieces outside the cut go.
        assertEquals(3, scales.size());
        assertScale(scales.get(0), 1000, 2000, 1.0, false);
        // Speed 2 shows as factor 0.5 and keeps the segment's motion blur. The ranges around it
        // get factor 1.0 and no blur.
        assertScale(scales.get(1), 2000, 4000, 0.5, true);
        assertScale(scales.get(2), 4000, 9000, 1.0, false);
    }

    @Test
    public void sourceBoundsFallBackPerSide() {
        // With the flag true, the start 2000 is kept but the end 12000, which is past the 10000 ms
        // length, falls back to 10000. With false, both ends fall back to 0 and the length even
        // though 8000 is in range.
        assertArrayEquals(new double[]{2000, 10000},
                ClipTimeScaleBuilder.computeSourceBounds(10000, 2000, 12000, true), 0);
        assertArrayEquals(new double[]{0, 10000},
                ClipTimeScaleBuilder.computeSourceBounds(10000, 2000, 8000, false), 0);
    }

    @Test
    public void videoClipGetsPreviewerTimeScalesAndBounds() {
        SpeedSegment slow = new SpeedSegment();
        slow.startTime = 1000;
        slow.endTime = 2000;
        slow.speed = 0.5;
        List<SpeedSegment> segments = new ArrayList<>();
        segments.add(slow);
        // The arguments include a slow segment at speed 0.5 on 1000 to 2000 and the source bounds
        // 500 and 3000.
        BMGPreviewerSource.FileSourceClip clip = (BMGPreviewerSource.FileSourceClip) ClipTimeScaleBuilder.createSourceClip(
                new String[]{"/a.insv"}, true, 0, 4000, false, 0f, segments, 1.0, 500, 3000, 0L, 1f,
                new long[]{0, 0}, true, 1920, 1080);
        assertArrayEquals(new double[]{500, 3000}, new double[]{clip.srcStartTime, clip.srcEndTime}, 0);
        // There are three scales, before, inside and after the slow segment, so the one inside is
        // at index 1 and starts at 1000.
        assertEquals(3, clip.timeScales.length);
        assertEquals(1000, clip.timeScales[1].getStartTimeInSrc(), 0);
        // A scale of 2.0 for speed 0.5 is 1/speed, the same rule that gives the exporter factor
        // 0.5 for speed 2 above.
        assertEquals(2.0, clip.timeScales[1].getScale(), 1e-9);
        // the caller's list is not reordered or changed
        assertEquals(1, segments.size());
    }

    @Test
    public void audioClipClampsStart() {
        // A start of -200 comes back as 0, while the duration 1000 is kept.
        ExporterAudioClip audio = ClipTimeScaleBuilder.createAudioClip("/bgm.mp3", 0.5f, 100, new long[]{-200, 1000}, true);
        assertEquals(0, audio.start);
        assertEquals(1000, audio.duration);
    }

    private static void assertScale(Object o, long start, long end, double factor, boolean motionBlur) {
        ExporterTimeScale ts = (ExporterTimeScale) o;
        assertEquals(start, ts.startTimeMs);
        assertEquals(end, ts.endTimeMs);
        assertEquals(factor, ts.factor, 1e-9);
        assertEquals(motionBlur, ts.motionBlur);
    }
}
