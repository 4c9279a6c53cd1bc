// Stand-in for the native render engine's TrackerSequence (not served; native code fills it).
package com.melsatra.arvbmg.common;

public class TrackerSequence {
}
