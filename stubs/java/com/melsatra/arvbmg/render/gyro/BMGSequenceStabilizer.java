// Stand-in for the native render engine's BMGSequenceStabilizer (not served).
package com.melsatra.arvbmg.render.gyro;

public class BMGSequenceStabilizer {
}
