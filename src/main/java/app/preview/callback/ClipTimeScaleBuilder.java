/*
 * Builds the clip descriptions handed to the previewer and exporter, and lays playback speed out
 * over the source timeline as a list of time-scale pieces. createSourceClip takes the usable range
 * from computeSourceBounds. For video it then gets pieces from buildTimeScales, through an
 * accessor that makes previewer ClipTimeScale objects, and passes them as an array to
 * FileSourceClip. buildTimeScales sees its pieces only through TimeScaleAccessor, so the same
 * fill, split and trim steps also serve other time-scale types such as ExporterTimeScaleAdapter's.
 * createEntireBgmSource and createAudioClip build the audio clips after small corrections to their
 * bounds.
 */
package app.preview.callback;

import com.melsatra.arvbmg.exporter.ExporterAudioClip;
import com.melsatra.arvbmg.previewer.BMGPreviewerSource;
import com.melsatra.arvbmg.previewer.BMGPreviewerSource.ClipTimeScale;
import com.melsatra.arvbmg.previewer.BMGPreviewerSource.EntireBgmSourceClip;
import com.melsatra.arvbmg.previewer.BMGPreviewerSource.FileSourceClip;
import com.melsatra.arvbmg.previewer.BMGPreviewerSource.ImageSourceClip;
import com.melsatra.arvbmg.previewer.BMGSourceClip;
import com.melsatra.insta360.basemedia.log.MediaLogger;

import app.flash.model.SpeedSegment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 剪辑时间缩放构建工具类
 * 负责处理视频剪辑的时间缩放（速度变化）逻辑
 */
public class ClipTimeScaleBuilder {

    /**
     * Shared logger; its only use here is reporting a BGM start that had to be reset.
     */
    public static MediaLogger logger = MediaLogger.getLogger(ClipTimeScaleBuilder.class);

    /**
     * 创建源剪辑对象
     * 根据素材类型（视频/图片）创建对应的剪辑源
     */
    public static BMGSourceClip createSourceClip(
            String[] paths,
            boolean isVideo,
            double bgmDuration,
            double materialDuration,
            boolean mute,
            float isReverseN,
            List<SpeedSegment> speedSegments,
            double presetSpeed,
            double userStartTime,
            double userEndTime,
            long clipStartTime,
            float isFitCutScene,
            long[] cutSceneStartEndTime,
            boolean isCutScene,
            int width,
            int height) {
        
        // availableRange is [start, end]; image clips use only the end value.
        double[] availableRange = computeSourceBounds(materialDuration, userStartTime, userEndTime, isCutScene);

        if (isVideo) {
            // The segment list is copied because buildTimeScales sorts it in place, so the
            // caller's list keeps its order; the cast holds because buildTimeScales returns an
            // ArrayList.
            ArrayList<Object> timeScales = (ArrayList<Object>) buildTimeScales(materialDuration, new ArrayList<>(speedSegments), presetSpeed, userStartTime, userEndTime, isCutScene, new TimeScaleAccessor() {
                // Ignores motionBlur, keepFrameRate and frameRate. The fourth argument is true
                // only when factor is at most 1/16: for example, speed 20 gives factor 0.05, and
                // 0.05 * 16 = 0.8 <= 1. The last argument is always 30.
                @Override
                public Object create(double startMs, double endMs, double factor, boolean motionBlur, Boolean keepFrameRate, Double frameRate) {
                    // 新建一个缩放
                    ClipTimeScale timeScale = new BMGPreviewerSource.ClipTimeScale(startMs, endMs, factor, factor * 16 <= 1, 30);
                    return timeScale;
                }

                @Override
                public double startTime(Object ts) {
                    return ((ClipTimeScale) ts).getStartTimeInSrc();
                }

                @Override
                public double endTime(Object ts) {
                    return ((ClipTimeScale) ts).getEndTimeInSrc();
                }

                @Override
                public double factor(Object ts) {
                    return ((ClipTimeScale) ts).getScale();
                }

                // Previewer pieces report no motion blur, so pieces re-created during splitting
                // pass false.
                @Override
                public boolean motionBlur(Object ts) {
                    return false;
                }

                @Override
                public double repeatToFps(Object ts) {
                    return ((ClipTimeScale) ts).getRepeatToFps();
                }
            });
            // FileSourceClip takes a typed ClipTimeScale[], so the Object list is copied element
            // by element in order.
            ClipTimeScale[] timeScalesArr = new ClipTimeScale[timeScales.size()];
            for (int i = 0; i < timeScales.size(); i++) {
                timeScalesArr[i] = (ClipTimeScale) timeScales.get(i);
            }
            // 1 / isFitCutScene is float division, so a zero value gives infinity instead of
            // throwing.
            return new FileSourceClip(Arrays.asList(paths), availableRange[0], availableRange[1], materialDuration,
                    1 / isFitCutScene, mute, timeScalesArr, clipStartTime, 0, isReverseN, 0, 0,
                    cutSceneStartEndTime,
                    0.8f, 2f, bgmDuration, width, height);
        } else {
            // Only paths[0] is used, and availableRange[1], the end bound, is passed rather than
            // the range length.
            return new ImageSourceClip(paths[0], availableRange[1], bgmDuration, clipStartTime, cutSceneStartEndTime);
        }
    }

    /**
     * 准备完整的BGM资源片段
     */
    public static EntireBgmSourceClip createEntireBgmSource(String bgmFilePath, long bgmTotalDuration, double userStart) {
        double start = userStart;
        // A start at or past the total length falls back to 0. For example, a total of 30000 with
        // a start of 45000 gives 0. Negative starts pass through unchanged.
        if (userStart >= bgmTotalDuration) {
            logger.e("prepareEntireBgmSourceClip, but bgmStartTime > bgmDuration, reset bgmStartTime to 0");
            start = 0;
        }
        return new EntireBgmSourceClip(bgmFilePath, start, bgmTotalDuration, bgmTotalDuration);
    }

    public static ExporterAudioClip createAudioClip(
            String filePath,
            float volume,
            long position,
            long[] cutSceneStartEndTime,
            boolean loop) {
        // A negative cut start is clamped to 0. An end of 0 means a duration of 0; otherwise the
        // duration is end minus the clamped start. For example, [-500, 4000] gives start 0 and
        // duration 4000, while [1000, 4000] gives 3000.
        long start = Math.max(cutSceneStartEndTime[0], 0);
        long duration = cutSceneStartEndTime[1] == 0 ? 0 : cutSceneStartEndTime[1] - start;
        return new ExporterAudioClip(filePath, volume, loop, position, duration, start);
    }

    /**
     * 计算可用的源素材范围
     * 结果为长度为2的数组[startTime, endTime]
     * 
     * @param materialDuration 素材总时长
     * @param userStartTime 用户设置的开始时间
     * @param userEndTime 用户设置的结束时间
     * @param isCutScene 是否按用户设置的时间裁切
     * @return [startTime, endTime]
     */
    public static double[] computeSourceBounds(
            double materialDuration,
            double userStartTime,
            double userEndTime,
            boolean isCutScene) {
        // Defaults to the whole material. With isCutScene, each user bound is taken independently,
        // and only if it lies in [0, materialDuration]. For example, duration 10000 with start
        // 2000 and end 15000 gives [2000, 10000]. Nothing here checks that start is below end.
        double resultBeginTime = 0;
        double resultEndTime = materialDuration;

        if (isCutScene) {
            if (userStartTime >= 0 && userStartTime <= materialDuration) {
                resultBeginTime = userStartTime;
            }
            if (userEndTime >= 0 && userEndTime <= materialDuration) {
                resultEndTime = userEndTime;
            }
        }
        return new double[]{resultBeginTime, resultEndTime};
    }

    /**
     * 构造剪辑的时间缩放数组
     * 考虑了用户设置的开始/结束时间，在边界处插入新的TimeScale
     * 
     * @param materialDuration 素材总时长
     * @param speedSegments 速度变速段列表
     * @param presetSpeed 变速段之外部分的速度
     * @param userStartTime 用户设置的开始时间
     * @param userEndTime 用户设置的结束时间
     * @param isCutScene 是否剔除用户设置区间之外的片段
     * @param accessor 时间缩放对象的创建与读取器
     * @return 时间缩放对象列表
     */
    public static List<Object> buildTimeScales(
            double materialDuration,
            List<SpeedSegment> speedSegments,
            double presetSpeed,
            double userStartTime,
            double userEndTime,
            boolean isCutScene,
            TimeScaleAccessor accessor) {
        List<Object> timeScales = new ArrayList<>();

        // 插入用户设置的时间片段
        Collections.sort(speedSegments);
        // First phase: cover the timeline in segment order, filling gaps with presetSpeed pieces.
        // Each scale is the reciprocal of the speed. For example, duration 10000, preset 1 and one
        // segment [2000, 5000] at speed 2 give [0, 2000]@1, [2000, 5000]@0.5 and [5000, 10000]@1.
        if (speedSegments != null && speedSegments.size() != 0) {
            double lastClip = 0;
            double scale = 0;
            for (int i = 0; i < speedSegments.size(); ++i) {
                // A fill piece is added only when the segment starts after the previous one ended;
                // overlapping segments are added as they are.
                if (speedSegments.get(i).startTime > lastClip) {
                    scale = 1.0 / presetSpeed;
                    timeScales.add(accessor.create(lastClip, speedSegments.get(i).startTime, scale, false, null, null));
                }
                SpeedSegment tempClip = speedSegments.get(i);
                scale = 1.0 / tempClip.speed;
                timeScales.add(accessor.create(tempClip.startTime, tempClip.endTime, scale, tempClip.motionBlur, false, null));
                // lastClip takes the current segment's end, not the largest end seen so far.
                lastClip = speedSegments.get(i).endTime;
            }
            // A trailing fill is added only when the last segment ends before the material does.
            if (lastClip < materialDuration) {
                scale = 1.0 / presetSpeed;
                timeScales.add(accessor.create(lastClip, materialDuration, scale, false, null, null));
            }
        } else {
            // With no segments, one piece spans [0, materialDuration] at the preset speed.
            double scale = 1.0 / presetSpeed;
            timeScales.add(accessor.create(0, materialDuration, scale, false, null, null));
        }

        // 在指定的时间点处拆分TimeScale
        double beginCut = userStartTime;
        double endCut = userEndTime;
        // Out-of-range cut points are clamped to the material bounds, both for splitting and for
        // the removal below.
        if (beginCut < 0 || beginCut > materialDuration) beginCut = 0;
        if (endCut < 0 || endCut > materialDuration) endCut = materialDuration;
        double a = beginCut;
        double b = endCut;
        // Second phase: split each piece that strictly contains a or b, so both cut points fall on
        // piece edges. Continuing the example with a = 3000 and b = 8000, [2000, 5000] becomes
        // [2000, 3000] and [3000, 5000], and [5000, 10000] becomes [5000, 8000] and [8000, 10000].
        ArrayList<Object> output = new ArrayList<>();
        for (int i = 0; i < timeScales.size(); ++i) {
            Object ts = timeScales.get(i);
            double startTime = accessor.startTime(ts);
            double endTime = accessor.endTime(ts);
            // The comparisons are strict, so a cut point on an existing edge leaves that piece
            // whole. Split pieces keep factor, motion blur and repeatToFps, and pass null for the
            // frame-rate flag.
            if (startTime < a && a < endTime) {
                // When a and b both fall inside one piece, that piece becomes three.
                if (startTime < b && b < endTime) {
                    output.add(accessor.create(startTime, a, accessor.factor(ts), accessor.motionBlur(ts), null, accessor.repeatToFps(ts)));
                    output.add(accessor.create(a, b, accessor.factor(ts), accessor.motionBlur(ts), null, accessor.repeatToFps(ts)));
                    output.add(accessor.create(b, endTime, accessor.factor(ts), accessor.motionBlur(ts), null, accessor.repeatToFps(ts)));
                    continue;
                } else {
                    output.add(accessor.create(startTime, a, accessor.factor(ts), accessor.motionBlur(ts), null, accessor.repeatToFps(ts)));
                    output.add(accessor.create(a, endTime, accessor.factor(ts), accessor.motionBlur(ts), null, accessor.repeatToFps(ts)));
                    continue;
                }
            }
            if (startTime < b && b < endTime) {
                output.add(accessor.create(startTime, b, accessor.factor(ts), accessor.motionBlur(ts), null, accessor.repeatToFps(ts)));
                output.add(accessor.create(b, endTime, accessor.factor(ts), accessor.motionBlur(ts), null, accessor.repeatToFps(ts)));
                continue;
            } else {
                // A piece that needs no split is reused as the same object, not re-created.
                output.add(ts);
            }
        }

        // 剔除不在区间内的片段
        if (isCutScene) {
            // Pieces lying wholly outside the clamped range [a, b] are dropped, as is one that
            // ends exactly at the start or begins exactly at the end.
            Iterator<Object> iterator = output.iterator();
            while (iterator.hasNext()) {
                Object ts = iterator.next();
                // In the example, [2000, 3000] (its end equals a) and [8000, 10000] (its start
                // equals b) are removed, leaving [3000, 5000] and [5000, 8000].
                if (accessor.startTime(ts) >= b || accessor.endTime(ts) <= a) {
                    iterator.remove();
                }
            }
        }
        // Without isCutScene, every piece is kept, but the pieces are still split at a and b.
        return output;
    }

    /**
     * Lets buildTimeScales create and read time-scale objects of any type. The getters must accept
     * the objects produced by create on the same accessor.
     */
    public interface TimeScaleAccessor {

        Object create(
                double startTimeInSrc,
                double endTimeInSrc,
                double scale,
                boolean motionBlur,
                Boolean isUseRepeatToFps3,
                Double repeatToFps);

        double startTime(Object timeScale);

        double endTime(Object timeScale);

        double factor(Object timeScale);

        boolean motionBlur(Object timeScale);

        double repeatToFps(Object timeScale);
    }
}
