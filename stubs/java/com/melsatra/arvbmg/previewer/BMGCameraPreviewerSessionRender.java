// Stand-in for the native render engine's BMGCameraPreviewerSessionRender (not served): the callbacks of a live camera
// previewer session.
package com.melsatra.arvbmg.previewer;

import com.melsatra.onestream.pipeline.ICameraPreviewPipeline;

public class BMGCameraPreviewerSessionRender {

    public interface CameraPipelineCallback {
        void onCameraMultiviewTrackError(int rectIndex, int errorCode, double timestamp);
        void onCameraMultiviewTrackInfo(float[] trackData, double timestamp);
        void onCameraRotation(int rotation);
        void onCreateCameraPipeline(ICameraPreviewPipeline pipeline);
        void onReleaseCameraPipeline(ICameraPreviewPipeline pipeline);
        void onUpdateHistogram(int[] histogramData);
    }
}
