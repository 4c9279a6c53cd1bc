/*
 * Abstract base for resources read from the application's bundled assets through MediaModule.
 * loadFromAssets fills data and values in place; on an IOException it prints the stack trace and
 * leaves both fields as they were.
 */
package app.media.asset.resource;

import android.text.TextUtils;

import com.melsatra.insta360.basemedia.MediaModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Holds data read from a bundled asset file; the file's first four bytes give the
 * value stored in {@link #values}.
 */
public abstract class AssetResource implements Comparable {
    @Override
    public int compareTo(Object o) {
        if ((AssetResource) o == null) {
            throw new NullPointerException();
        }
        return 1;
    }

    public float[] values;
    public byte[] data;

    public final void loadFromAssets() {
        String path = null;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            InputStream open = MediaModule.getApplication().getAssets().open(path);
            int available = open.available();
            byte[] tmp = new byte[available];
            open.read(tmp);
            open.close();
            // Assembles the integer in little-endian order, so byte 0 is the lowest; for example,
            // bytes 16, 0, 0, 0 give 16.
            int width = tmp[0] + (tmp[1] << 8) + (tmp[2] << 16) + (tmp[3] << 24);
            // Skips an eight-byte header, and values repeats the integer three times.
            this.data = Arrays.copyOfRange(tmp, 8, available);
            this.values = new float[]{(float) width, (float) width, (float) width};
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
