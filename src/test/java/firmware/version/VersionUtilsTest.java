/*
 * Checks that compareVersions orders versions by the numbers in their first three dotted parts,
 * not as text, returning 1, -1 or 0: 10 beats 9 in the same place, and a fourth part is ignored.
 */
package firmware.version;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionUtilsTest {

    @Test
    public void comparesThreeNumericParts() {
        assertEquals(1, VersionUtils.compareVersions("1.2.10", "1.2.9"));
        assertEquals(1, VersionUtils.compareVersions("1.10.0", "1.9.9"));
        assertEquals(-1, VersionUtils.compareVersions("1.0.0", "1.0.1"));
        assertEquals(0, VersionUtils.compareVersions("1.2.3", "1.2.3"));
        // only the first three parts count
        assertEquals(0, VersionUtils.compareVersions("1.2.3.9", "1.2.3.1"));
    }
}
