// Stand-in for the native render engine's SkeletonVideoResult (not served; native code fills it).
package com.melsatra.arvbmg.skeletondetect;

public class SkeletonVideoResult {
}
