// Stand-in for the native render engine's Section (not served; native code fills it).
package com.melsatra.arvbmg.common;

public class Section {
}
