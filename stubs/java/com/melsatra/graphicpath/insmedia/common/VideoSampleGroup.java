// Stand-in for the native render engine's VideoSampleGroup (not served): a group of decoded video samples.
package com.melsatra.graphicpath.insmedia.common;

public class VideoSampleGroup {
}
