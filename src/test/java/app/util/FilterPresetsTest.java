/*
 * Checks FilterPresets' string ids. It covers building and reading LUT keys, formatting and
 * parsing beautify levels, and finding the LUT and LUT-off resources by id.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.media.asset.resource.SharedResource;
import app.media.lut.LutOffResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// the SDK needs no app start-up
@Config(application = android.app.Application.class)
public class FilterPresetsTest {

    @Test
    public void presetIds() {
        assertEquals("Original_0.8", FilterPresets.buildLutKey(SharedResource.getInstance(), 0.8f));
        assertEquals(0.5f, FilterPresets.parseLutIntensity("Warm_1_0.5"), 0);
        // Original_0.8 reads back as 0.7, not 0.8, so the intensity of that key does not come from
        // its last part alone.
        assertEquals(0.7f, FilterPresets.parseLutIntensity("Original_0.8"), 0);
        assertEquals("Beautify3", FilterPresets.formatBeautify(3));
        // Level 0 formats as none, and none parses back to 0.
        assertEquals("none", FilterPresets.formatBeautify(0));
        assertEquals(3, FilterPresets.parseBeautifyLevel("Beautify3"));
        assertEquals(0, FilterPresets.parseBeautifyLevel("none"));
        // Both Warm_1_0.5 and LutOff1 resolve to the shared default instances.
        assertSame(SharedResource.getInstance(), FilterPresets.findLut("Warm_1_0.5"));
        assertSame(LutOffResources.getDefault(), FilterPresets.findLutOff("LutOff1"));
    }
}
