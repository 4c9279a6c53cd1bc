// Stand-in for the native render engine's BlendImageInfo (not served): an image blended over a frame.
package com.melsatra.arvbmg.render.filter;

public class BlendImageInfo {
}
