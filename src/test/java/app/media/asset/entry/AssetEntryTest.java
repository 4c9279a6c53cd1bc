/*
 * Checks that AssetEntry.insertAsset returns a slot array whose size and filled slot depend on the
 * asset kind. Each call is fed the array that the previous call returned.
 */
package app.media.asset.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class AssetEntryTest {

    @Test
    public void slotsEntriesByKind() {
        AssetEntry entry = new AssetEntry("/a/VID_1.mp4", null);
        AssetEntry[] slots = AssetEntry.insertAsset(0, new AssetEntry[0], entry, "10", 0);
        assertEquals(2, slots.length);
        assertNull(slots[0]);
        assertSame(entry, slots[1]);

        slots = AssetEntry.insertAsset(4, slots, entry, null, 3);
        assertEquals(4, slots.length);
        assertSame(entry, slots[3]);

        // Kind 3 turns the four-slot array from the previous call into a single slot. Only the
        // length is checked here.
        slots = AssetEntry.insertAsset(3, slots, entry, null, 0);
        assertEquals(1, slots.length);

        // an unknown kind uses the index
        slots = AssetEntry.insertAsset(99, new AssetEntry[1], entry, null, 2);
        // Index 2 needs three slots, so a one-slot input grows to length 3 with the entry in the
        // last slot.
        assertEquals(3, slots.length);
        assertSame(entry, slots[2]);
    }
}
