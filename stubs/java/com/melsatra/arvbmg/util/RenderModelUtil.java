// Stand-in for the native render engine's RenderModelUtil (not served): makes an (empty) root render model for a clip.
package com.melsatra.arvbmg.util;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.graphicpath.render.rendermodel.RenderModel;

public class RenderModelUtil {

    public static RenderModel createRootRenderModel(ClipRenderInfo clipRenderInfo, Object parent) {
        return new RenderModel();
    }
}
