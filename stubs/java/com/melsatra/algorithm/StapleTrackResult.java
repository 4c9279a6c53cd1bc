// Stand-in for the native algorithm library's StapleTrackResult (not served; native code fills it).
package com.melsatra.algorithm;

public class StapleTrackResult {
}
