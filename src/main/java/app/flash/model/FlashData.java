/*
 * Describes a flash span by its time range, flags and timed points, with a target made of indices
 * and a transform.
 */
package app.flash.model;

import com.melsatra.graphicpath.render.engine.Transform;

import java.util.ArrayList;
import java.util.List;

public class FlashData {

    public static class FlashTarget {
        public int[] indices;
        public Transform transform;
    }

    public double startTime;
    public double endTime;
    public boolean visible = true;
    public boolean enabled = true;
    /**
     * FlashController's nearest-point search expects these in ascending time order.
     */
    public List<FlashPoint> points = new ArrayList<>();
    public boolean repeat = true;

    public static class FlashPoint {
        public double time;

    }
}
