package com.melsatra.arvbmg.aieditor;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.graphicpath.render.util.Stabilizer;

/**
 * Auto clip arithmetic.
 */
public class AutoClip extends BMGNativeObjectRef {

	/**
	 * Passed to getResult to receive the output. Its times are microseconds, unlike the
	 * milliseconds of durationMs and the seconds of outTime.
	 */
	public static final class AutoClipResult {
		public AutoClipTimeRange section; // [mus]
		public AutoClipTimeRange secondarySection; // [mus]
		public int[] changePoints; // 转场
		public ScoreStruct[] scoreStructs;

		public void setSection(AutoClipTimeRange section) {
			this.section = section;
		}

		public void setSecondarySection(AutoClipTimeRange section) {
			this.secondarySection = section;
		}

		private void setChangePoints(int[] changePoints) {
			this.changePoints = changePoints;
		}

		private void setScoreStructs(ScoreStruct[] scoreStructs) {
			this.scoreStructs = scoreStructs;
		}
	}

	public static final class AutoClipTimeRange {
		public long startTime; // [mus]
		public long endTime; // [mus]

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime( long startTime ) {
			this.startTime = startTime;
		}

		public long getEndTime() {
			return endTime;
		}

		public void setEndTime( long endTime ) {
			this.endTime = endTime;
		}
	}

	public static final class ScoreStruct {
		public String name;
		public double[] scores;

		private void setName(String name) {
			this.name = name;
		}

		private void setScores(double[] scores) {
			this.scores = scores;
		}
	}

	/**
	 * Plain int constants rather than an enum, so these numbers are the values carried in
	 * AutoClipOutCfg.mode. Renumbering them changes what the mode means.
	 */
	public static final class AutoClipOutMode {
		public static final int CENTER = 0;
		public static final int SCORE = 1;
	}

	public static final class AutoClipOutCfg {
		/**
		 * Falls back to CENTER when the caller leaves mode unset.
		 */
		public int mode = AutoClipOutMode.CENTER;
		public double outTime; // 输出的时长, 单位s
	}

	/**
	 * frameRate defaults to 1.6667 unless the caller overrides it.
	 */
	public static final class AutoClipConfig {
		// 视频帧的宽高
		public int width;
		public int height;
		// 视频帧率
		public float fps;
		// 视频时长, 单位ms
		public long durationMs;
		// 素材帧的抽帧间隔
		public float frameRate = 1.6667f;
		// texture model的路径
		public String nimaModelPath;
		// 块模型的路径
		public String blockModelPath;
		// 计算结果的缓存目录
		public String cacheDir;
	}

	private static native long nativeCreateObj();

	private native void nativeRelease();

	private native int nativeInit(String[] urls, String skyOffset, Stabilizer stabilizer,
								  AutoClipConfig config);

	private native int nativeProcessFrame(FrameExporterSample exporterSample);

	private native int nativeGetResult(AutoClipOutCfg config, AutoClipResult result);

	public AutoClip() {
		// Allocates a fresh native object, whereas the long constructor wraps a handle that
		// already exists.
		this(nativeCreateObj());
	}

	public AutoClip(long ptr) {
		super(ptr, "AutoClip");
	}

	/**
	 * Init
	 * 多路同步导出时, 并不一定保证每次传入帧在时间轴上的顺序
	 * @param urls Files to calculate.
	 * @param skyOffset Sky interline deviation.
	 * @param stabilizer Stabilizer
	 * @return 0: Success; others: Failure.
	 */
	public int init(String[] urls, String skyOffset, Stabilizer stabilizer,
					AutoClipConfig config) {
		return nativeInit(urls, skyOffset, stabilizer, config);
	}

	/**
	 * Process data.
	 *
	 * @param exporterSample FrameExporterSample obtain from FrameExporterReader.
	 * @return 0: Success; others: Failure.
	 */
	public int processFrame(FrameExporterSample exporterSample) {
		return nativeProcessFrame(exporterSample);
	}

	/**
	 * Get result.
	 *
	 * @param config AutoClipOutCfg
	 * @param result Result struct
	 * @return 0: Success; others: Failure.
	 */
	public int getResult(AutoClipOutCfg config, AutoClipResult result) {
		// The output is written into the caller-supplied result. Check for a zero return before
		// reading its fields.
		return nativeGetResult(config, result);
	}

	/**
	 * Release
	 */
	public void release() {
		nativeRelease();
	}

}
