package com.melsatra.arvbmg.removeperson;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.graphicpath.render.util.Stabilizer;

import java.util.Arrays;

public class RemovePerson extends BMGNativeObjectRef {

//	Do not modify unless you are familiar with the code.
	public static class RemovePersonConfig {
		/**
		 * Path to store cache images.
		 */
		public String cacheDir;
		/**
		 * size for panoramic images.
		 */
		public int imageWidth = 5760;
		/**
		 * The defaults give a 2:1 panorama: 5760 / 2880 = 2.
		 */
		public int imageHeight = 2880;
		public int num = 15;
		/**
		 * Use image fusion for camera vibration.
		 */
		public boolean useImageFusion = true;
		/**
		 * Models loading path for detecting.
		 */
		public String detectModelPath;
	}

//	Do not modify unless you are familiar with code.
	public static class SelectTimeResult {
		@Override
		public String toString() {
			// Before a result is filled in, selectFrameIds is null and prints as
			// "selectFrameIds=null".
			return "SelectTimeResult{selectFrameIds=" + Arrays.toString(selectFrameIds) + "}";
		}

		public void setSelectFrameIds(long[] selectFrameIds) {
			// The array is stored as given, without a copy. Later changes by the caller show up in
			// this result.
			this.selectFrameIds = selectFrameIds;
		}

		public long[] selectFrameIds;
	}

	public interface IRemovePersonListener {
		void progress(int progress);
	}

	public RemovePerson() {
		this(nativeCreateObj());
	}

	private RemovePerson(long nativeRefPtr) {
		super(nativeRefPtr, "RemovePerson");
		// Register the callback only after super() has stored the native handle, so the native
		// side can reach onProgress on this object.
		setCallback();
	}

	private void setCallback() {
		nativeSetCallback();
	}

	private native static long nativeCreateObj();

	private native void nativeSetCallback();

	/**
	 * Initialize the remove person function.<br>
	 * <br>
	 * @param removePersonConfig - Configuration file.<br>
	 * @param rawImagePaths      - The list of raw image paths.<br>
	 * @param stabilizer 	 - setting parameters.<br>
	 * @param offset - Offset string.<br>
	 * @param intervalShotting - is interval shooting or not.<br>
	 * @return Status of initialization. 0 for success, others for error.<br>
	 */
	public int init(RemovePersonConfig removePersonConfig, String[] rawImagePaths, Stabilizer stabilizer, String offset, boolean intervalShotting) {
		// The native status code is returned as is: 0 means success, any other value is an error.
		return nativeInitRemovePerson(removePersonConfig, rawImagePaths, stabilizer, offset, intervalShotting);
	}

	private native int nativeInitRemovePerson(RemovePersonConfig config, String[] rawImagePaths, Stabilizer stabilizer, String offset, boolean intervalShotting);

	/**
	 * <p>Process raw image.</p>
	 * <p>Once prepared and initialized,
	 * process the panoramic images frame by frame.
     * </p>
	 * @param filePath Raw image path/URI.
     * @param frameId Id of the frame.
     * @param save Whether to save the frame.
     * @return
     * 0: success <br>
     * 100: error: input stabilizer_parameters invalid <br>
     * 101: error: output cache dir error <br>
     * 102: error: other errors <br>
     */
	public int processFrame(String filePath, long frameId, boolean save) {
		// Returns 0 for success, or 100–102 on error. Frames are expected only after init has
		// returned 0.
		return nativeProcessFrames3(filePath, frameId, save);
	}

	private native int nativeProcessFrames3(String filePath, long frameId, boolean save);

	/**
	 * <p>Process raw image.</p>
	 * <p>Once prepared and initialized,
	 * process the panoramic images frame by frame.
	 * </p>
	 * @param frameExporterSample Frame exporter sample contains the video frames.
	 * @param frameId Id of the frame.
	 * @param save Whether to save the frame.
	 * @return
	 * 0: success <br>
	 * 100: error: input stabilizer_parameters invalid <br>
	 * 101: error: output cache dir error <br>
	 * 102: error: other errors <br>
	 */
	public int processFrame(FrameExporterSample frameExporterSample, long frameId, boolean save) {
		return nativeProcessFrames4(frameExporterSample, frameId, save);
	}

	private native int nativeProcessFrames4(FrameExporterSample frameExporterSample, long frameId, boolean save);

	/**
	 * Get selected frame ids.
	 * @param result The result to update.
     * @return
     * 0: success <br>
     * 103: error: No best selected frame <br>
     * 104: error: No best frame id stored in memory <br>
     */
	public int getBestSelectFrame(SelectTimeResult result) {
		// The native call fills result.selectFrameIds. Check for a return of 0 before reading it.
		return nativeGetBestSelectFrame(result);
	}

	private native int nativeGetBestSelectFrame(SelectTimeResult result);

	/**
	 * <p>Load the images to cpu.</p>
	 * <p>
	 * Once started(prepareAlgo),
	 * the processed images are being cached in gpu.
	 * Cache the images from gpu to cpu is required if
	 * the gpu trends to run out of memory.
	 * </p>
	 * <p>
     * The load operation is a time-consuming operation.
     * Make sure to call it AFTER all input images are processed!
     * </p>
     * @return
     * 0: success <br>
     * 1: error: save decay parameter error <br>
     * 2: error: cannot find cache image of frame_id <br>
     * 3: error: cannot save final image of frame_id <br>
     * 4: error: cannot find registration parameter of frame_id <br>
     * 5: error: cannot open file of frame_id <br>
     * 6: error: cannot allocate memory for decay parameter information <br>
     * 7: error: cannot allocate memory for decay parameter information for cache <br>
	 */
	public int prepareSave() {
		return nativePrepareSave();
	}

	private native int nativePrepareSave();

	/**
	 * Finish loading the images.
	 */
	public void finishSave() {
		nativeFinishSave();
	}

	private native void nativeFinishSave();

	/**
	 * Start the algorithm processing.
     * @return
     * 0: success <br>
     * 1: error: decay parameter error <br>
     * 2: error: output path error <br>
     * 3: error: initialize error, please check input images and parameters <br>
     * 4: error: initialize blend error <br>
     * 5: error: image h != w <br>
     * 6: error: image channel != 3(BGR) <br>
     * 7: error: image number need to be 3(A/B/C view) <br>
     * 8: error: max calculate number must bigger than 0 <br>
     * 9: error: decay parameter error <br>
	 */
	public int prepareAlgo() {
		return nativePrepareAlgo();
	}

	private native int nativePrepareAlgo();

	/**
	 * <p>Get the processed(filtered) images.</p>
	 * <p>
	 * BE AWARED! <br>
	 * If prepareSave called after filtration,
	 * the images should NOT be taken from the returned path.<br>
	 * The included images are images BEFORE been filtrated.(Invalid anchor points)
	 * </p>
	 *
     * @param selectArr The ids of the images to be extracted.
     * @param filtered_out_path The path to save the filtered images.
     *
     * @return
     * 0: Success <br>
     * 1: error：params init error <br>
     * 2: error：path cant be write <br>
     * 3: error：fail to load cache <br>
	 */
	public int getFilterImage(long[] selectArr, String filtered_out_path) {
		// If prepareSave ran after filtering, files in filtered_out_path hold the images from
		// before filtering.
		return nativeGetFilterImage(selectArr, filtered_out_path);
	}

	private native int nativeGetFilterImage(long[] selectArr, String filtered_out_path);

	/**
	 * Check if the cache files are accessible.
	 * @param selectTimeResult The selected frames to check.
	 * @return True if the cached images are available.
	 */
	public boolean hasCachedImages(SelectTimeResult selectTimeResult) {
		// The frames checked are taken from selectTimeResult.selectFrameIds.
		return nativeHasCachedImages(selectTimeResult);
	}

	private native boolean nativeHasCachedImages(SelectTimeResult selectTimeResult);

	// Called from native code to report progress.
	private void onProgress(int progress) {
		// Read the field once into a local. A concurrent setProcessListener(null) then cannot
		// empty it between the null check and the call.
		IRemovePersonListener listener = mRemovePersonListener;
		if (listener != null) {
			listener.progress(progress);
		}
	}

	private IRemovePersonListener mRemovePersonListener;
	public void setProcessListener(IRemovePersonListener listener) {
		// A null listener is allowed. Progress reports are then dropped.
		mRemovePersonListener = listener;
	}

	private native void nativeRelease();

	public void release() {
		// Repeated calls return at once, so the native object is never released or freed twice.
		if (mReleased) {
			return;
		}
		// Release the native resources first, then free the reference. Set the flag only after
		// both have returned.
		nativeRelease();
		free();
		mReleased = true;
	}

	protected boolean mReleased;

	@Override
	protected void finalize() throws Throwable {
		// Release here only if release() was not already called; release() checks the flag as
		// well.
		if (!mReleased) {
			release();
		}
		// The base finalizer runs in every case, whether or not release ran here.
		super.finalize();
	}
}
