/*
 * Locates flash points around a time and fetches the flash effect, both from a FlashSource that
 * must be set, through setSource or the public field, before either method runs.
 */
package app.flash.controller;

import app.flash.controller.api.FlashSource;
import app.flash.model.FlashData;
import app.flash.model.FlashEffect;

import com.melsatra.arvbmg.render.filter.BlendImageInfo;

import java.util.List;

public class FlashController {

    public FlashSource source;

    public FlashEffect effect;

    /**
     * Searches only FlashData whose startTime to endTime range contains timeCoordinate, walking
     * its points to the first one at or after it; if that is index 0, or every point is earlier,
     * no bracketing pair exists.
     */
    public BlendImageInfo findFlashPoint(double time, double timeCoordinate, FlashData.FlashTarget target) {
        for (FlashData flashData : source.getFlashDataList()) {
            if (flashData.startTime > timeCoordinate || flashData.endTime < timeCoordinate) {
                continue;
            }
            List<FlashData.FlashPoint> points = flashData.points;
            for (int i = 0; i < points.size(); i++) {
                FlashData.FlashPoint point = points.get(i);

                if (point.time < timeCoordinate) {
                    if (i == points.size() - 1) {
                        break;
                    }
                } else {
                    if (i == 0) {
                        break;
                    }
                    FlashData.FlashPoint lastPoint = points.get(i - 1);
                    // A tie picks the current point: with points at 2 and 6 and timeCoordinate 4,
                    // both are 2 away.
                    boolean selectCurrent = Math.abs(lastPoint.time - timeCoordinate) >= Math.abs(point.time - timeCoordinate);



                    break;
                }
            }
        }
        return null;
    }

    public void setSource(FlashSource source) {
        this.source = source;
    }

    public boolean applyFlashEffect() {
        effect = source.getFlashEffect();
        return effect != null && effect.isEnabled();
    }
}
