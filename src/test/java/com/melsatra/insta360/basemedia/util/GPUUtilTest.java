/*
 * Checks that GPUUtil takes the largest width and the largest height over all video streams, each
 * one on its own.
 */
package com.melsatra.insta360.basemedia.util;

import static org.junit.Assert.assertEquals;

import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams;

import lib.media.base.core.player.source.video.VideoInfoImpl;

import org.junit.Test;

public class GPUUtilTest {

    @Test
    public void maxSizeOverStreams() {
        VideoInfoImpl info = new VideoInfoImpl();
        info.videoParamsList.add(params(3840, 1920));
        info.videoParamsList.add(params(1440, 2880));
        // 3840 comes from the first stream and 2880 from the second, so the two maxima can come
        // from different streams.
        assertEquals(3840, GPUUtil.getMaxVideoWidth(info));
        assertEquals(2880, GPUUtil.getMaxVideoHeight(info));
    }

    private static IVideoParams params(int w, int h) {
        // Only the two original-size getters are given. Every other IVideoParams method must
        // therefore have a default body for this to compile.
        return new IVideoParams() {
            @Override
            public int getWidthOrigin() {
                return w;
            }

            @Override
            public int getHeightOrigin() {
                return h;
            }
        };
    }
}
