// Stand-in for the camera protocol's OneDriverInfo (not served): MultiVideoOptions holds the names
// of the multi-video options as String constants (the real names are not in the tree).
package com.melsatra.onecamera;

public class OneDriverInfo {

    public static class MultiVideoOptions {
        public static final String RESOLUTION = "multi_video_resolution";
        public static final String BITRATE = "multi_video_bitrate";
    }
}
