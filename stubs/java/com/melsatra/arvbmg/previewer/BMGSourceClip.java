// Stand-in for the native render engine's BMGSourceClip (not served): base of the clips a previewer plays.
package com.melsatra.arvbmg.previewer;

public abstract class BMGSourceClip {
}
