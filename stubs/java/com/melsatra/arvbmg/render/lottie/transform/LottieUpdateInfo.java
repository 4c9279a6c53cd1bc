// Stand-in for the native render engine's LottieUpdateInfo (not served): a lottie layer update.
package com.melsatra.arvbmg.render.lottie.transform;

public class LottieUpdateInfo {
}
