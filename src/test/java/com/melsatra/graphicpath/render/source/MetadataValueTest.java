/*
 * Checks that MetadataValue returns a string as given, including non-ASCII text. It also checks
 * that the byte constructor skips the given number of leading bytes before decoding as UTF-8.
 */
package com.melsatra.graphicpath.render.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class MetadataValueTest {

    @Test
    public void stringsAndBytesRoundTrip() {
        assertEquals("拍摄 360°", new MetadataValue("拍摄 360°").getString());
        byte[] bytes = "xxmodel=X3".getBytes(StandardCharsets.UTF_8);
        MetadataValue value = new MetadataValue(bytes, 2);
        assertEquals("model=X3", value.getString());
        // getBufferOfBytes returns only the bytes after the skipped two.
        assertArrayEquals("model=X3".getBytes(StandardCharsets.UTF_8), value.getBufferOfBytes());
    }
}
