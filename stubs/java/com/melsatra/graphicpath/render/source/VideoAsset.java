// Stand-in for the native render engine's VideoAsset (not served).
package com.melsatra.graphicpath.render.source;

public class VideoAsset extends Asset {

    public VideoAsset(String uri) {
        super(uri);
    }
}
