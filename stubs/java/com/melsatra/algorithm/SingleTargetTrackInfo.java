// Stand-in for the native algorithm library's SingleTargetTrackInfo (not served; native code fills it).
package com.melsatra.algorithm;

public class SingleTargetTrackInfo {

    public static class TrackResult {
    }
}
