/*
 * Builds a native options object for live streaming, packing video, encoder, audio and network
 * settings into one native handle that the base class tracks under the label "CameraLiveOptions".
 */
package com.melsatra.arvbmg.camerapreview;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

public class CameraLiveOptions extends BMGNativeObjectRef {
    public CameraLiveOptions(String url, int width, int height, int framerate, int bitrate, String format, int encodeFormat, boolean isSphericalVideo, boolean videoX264Encoder, String encoderPreset, boolean isAudioEnabled, int channel, int sampleRate, int audioBitRate, long networkId, int tcpTimeout) {
        super(createNativeWrap(url, width, height, framerate, bitrate, format, encodeFormat, isSphericalVideo, videoX264Encoder, encoderPreset, isAudioEnabled, channel, sampleRate,  audioBitRate, networkId, tcpTimeout), "CameraLiveOptions");
        // Only the public constructor, which creates a fresh native object, makes this call; the
        // protected constructor, which wraps an existing reference, does not.
        setRequireFreeManually();
    }

    protected CameraLiveOptions(long nativeRef) {
        super(nativeRef, "CameraLiveOptions");
    }

    private static native long createNativeWrap(String url, int width, int height, int framerate, int bitrate, String format, int encodeFormat, boolean isSphericalVideo, boolean videoX264Encoder, String encoderPreset, boolean isAudioEnabled, int channel, int sampleRate, int audioBitRate, long networkId, int tcpTimeout);
}
