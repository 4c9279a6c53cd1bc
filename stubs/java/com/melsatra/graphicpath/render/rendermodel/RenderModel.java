// Stand-in for the native render engine's RenderModel (not served): a render model tree node.
package com.melsatra.graphicpath.render.rendermodel;

public class RenderModel {
}
