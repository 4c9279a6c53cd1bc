// Stand-in for the native render engine's TimeShiftSequence (not served; native code fills it).
package com.melsatra.arvbmg.timeshift;

public class TimeShiftSequence {
}
