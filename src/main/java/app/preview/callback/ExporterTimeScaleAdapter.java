/*
 * Connects buildTimeScales to the exporter by creating and reading ExporterClip.ExporterTimeScale
 * objects through the TimeScaleAccessor interface.
 */
package app.preview.callback;

import com.melsatra.arvbmg.exporter.ExporterClip;

public final class ExporterTimeScaleAdapter implements ClipTimeScaleBuilder.TimeScaleAccessor {
    @Override
    public Object create(double start, double end, double factor, boolean motionBlur, Boolean isUseRepeatToFps3, Double cutTime) {
        ExporterClip.ExporterTimeScale timeScale = new ExporterClip.ExporterTimeScale();
        // The cast truncates start and end to whole milliseconds, for example 1234.9 to 1234; the
        // getters return these as doubles.
        timeScale.startTimeMs = (long) start;
        timeScale.endTimeMs = (long) end;
        timeScale.factor = factor;
        // repeatToFps becomes 30 when the flag is TRUE. Otherwise it takes cutTime if that is
        // non-null, else 0. Split pieces pass a null flag together with their existing
        // repeatToFps, so the value carries over.
        timeScale.repeatToFps = isUseRepeatToFps3 != null && isUseRepeatToFps3.booleanValue() ? 30
                : cutTime != null ? cutTime.doubleValue() : 0.0;
        timeScale.motionBlur = motionBlur;
        return timeScale;
    }

    @Override
    public double startTime(Object scale) {
        return ((ExporterClip.ExporterTimeScale) scale).startTimeMs;
    }

    @Override
    public double endTime(Object scale) {
        return ((ExporterClip.ExporterTimeScale) scale).endTimeMs;
    }

    @Override
    public double factor(Object scale) {
        return ((ExporterClip.ExporterTimeScale) scale).factor;
    }

    @Override
    public boolean motionBlur(Object scale) {
        return ((ExporterClip.ExporterTimeScale) scale).motionBlur;
    }

    @Override
    public double repeatToFps(Object scale) {
        return ((ExporterClip.ExporterTimeScale) scale).repeatToFps;
    }
}
