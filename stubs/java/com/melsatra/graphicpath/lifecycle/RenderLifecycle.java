// Stand-in for the native render engine's RenderLifecycle (not served): a plain handle that render
// objects are attached to.
package com.melsatra.graphicpath.lifecycle;

public class RenderLifecycle {
}
