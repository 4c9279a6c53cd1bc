// Stand-in for the native render engine's JumpTrimInfo (not served; native code fills it).
package com.melsatra.arvbmg.jumpplanet;

public class JumpTrimInfo {
}
