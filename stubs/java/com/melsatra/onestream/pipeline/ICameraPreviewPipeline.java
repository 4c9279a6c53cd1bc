// Stand-in for the camera stream SDK's ICameraPreviewPipeline (not served): a live preview pipeline handle.
package com.melsatra.onestream.pipeline;

public interface ICameraPreviewPipeline {
}
