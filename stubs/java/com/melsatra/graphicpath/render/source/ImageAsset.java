// Stand-in for the native render engine's ImageAsset (not served): EXIF tags set on it are kept in a map; save() writes
// nothing.
package com.melsatra.graphicpath.render.source;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImageAsset extends Asset {

    public final Map<String, String> exifMetadata = new LinkedHashMap<>();

    public ImageAsset(String uri) {
        super(uri);
    }

    public void setExifMetadata(String key, String value) {
        exifMetadata.put(key, value);
    }

    public void save() {
    }
}
