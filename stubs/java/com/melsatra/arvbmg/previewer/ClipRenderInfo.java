// Stand-in for the native render engine's ClipRenderInfo (not served): how one clip is rendered (model type, lens offset,
// stabilizer and its type, filters).
package com.melsatra.arvbmg.previewer;

import com.melsatra.graphicpath.render.util.Stabilizer;

public class ClipRenderInfo {

    public static class FilterInfo {
    }

    public int modelType;
    public String offset;
    public Stabilizer stabilizer;
    public Integer stabilizingType;
    public FilterInfo[] filterInfos = new FilterInfo[0];

    public int getModelType() {
        return modelType;
    }

    public String getOffset() {
        return offset;
    }

    public Stabilizer getStabilizer() {
        return stabilizer;
    }

    public Integer getStabilizingType() {
        return stabilizingType;
    }
}
