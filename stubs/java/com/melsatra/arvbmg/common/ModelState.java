// Stand-in for the native render engine's ModelState (not served; native code fills it).
package com.melsatra.arvbmg.common;

public class ModelState {
}
