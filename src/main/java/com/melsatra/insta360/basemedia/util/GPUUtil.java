/*
 * Reads the largest video dimensions and queries GPU limits so callers can tell whether frames fit
 * the GPU's texture size. The two max helpers scan every stream entry of a VideoInfoImpl, while
 * detectGPUSupport compares a given width and height against the limit returned by GPUCapability.
 */
package com.melsatra.insta360.basemedia.util;

import lib.media.base.core.player.source.video.VideoInfo;
import lib.media.base.core.player.source.video.VideoInfoImpl;

import com.melsatra.graphicpath.render.util.GPUCapability;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;

public class GPUUtil {

    public static final MediaLogger logger = MediaLogger.getLogger(GPUUtil.class);

    /**
     * The cast means any other VideoInfo implementation throws ClassCastException; an empty list
     * yields 0.
     */
    public static int getMaxVideoHeight(VideoInfo videoInfo) {
        int maxHeight = 0;
        for (IVideoParams videoParams : ((VideoInfoImpl) videoInfo).videoParamsList) {
            if (videoParams.getHeightOrigin() > maxHeight) {
                maxHeight = videoParams.getHeightOrigin();
            }
        }
        return maxHeight;
    }

    /**
     * Computed independently of height, so the widest and tallest values may come from different
     * entries.
     */
    public static int getMaxVideoWidth(VideoInfo videoInfo) {
        int maxWidth = 0;
        for (IVideoParams videoParams : ((VideoInfoImpl) videoInfo).videoParamsList) {
            if (videoParams.getWidthOrigin() > maxWidth) {
                maxWidth = videoParams.getWidthOrigin();
            }
        }
        return maxWidth;
    }

    public static boolean isGpuFlagEnabled() {
        // True only when the query returns exactly 1.
        return GPUCapability.queryGPULimit(0xFFFE) == 1;
    }

    /**
     * Checks whether the GPU can handle textures of the given size.
     * @return 0 if supported, -10005 if the render environment is invalid,
     *         -10003 if the maximum texture size is too small
     */
    public static int detectGPUSupport(int width, int height) {
        if (GPUCapability.queryGPULimit(0xFFFD) == 0) {
            logger.e("render env invalid!");
            return -10005;
        }
        int maxTextureSize = GPUCapability.queryGPULimit(0);
        // Both sides must fit: with a limit of 4096, 5760x2880 fails on width and returns -10003.
        if (maxTextureSize >= width && maxTextureSize >= height) {
            return 0;
        }
        logger.e("GPU texture size not support!");
        return -10003;
    }
}
