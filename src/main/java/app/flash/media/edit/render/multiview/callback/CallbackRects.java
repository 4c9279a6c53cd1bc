package app.flash.media.edit.render.multiview.callback;

import app.flash.model.PointInfo;
import app.flash.model.RecordCallback;
import app.flash.model.TrackPoint;
import app.flash.track.ViewfinderTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Puts track records and viewfinder segments into one list of track records.
 */
public class CallbackRects {

    /**
     * Both lists may be null. A track record is kept as it is; a viewfinder segment becomes a
     * viewfinder record through its two points. The result is ordered by centre time.
     */
    public static List<TrackPoint> toRects(List<? extends PointInfo> records, List<? extends PointInfo> callbacks) {
        List<TrackPoint> rects = new ArrayList<>();
        add(rects, records);
        add(rects, callbacks);
        Collections.sort(rects);
        return rects;
    }

    private static void add(List<TrackPoint> rects, List<? extends PointInfo> items) {
        if (items == null) {
            return;
        }
        for (PointInfo item : items) {
            if (item instanceof TrackPoint) {
                rects.add((TrackPoint) item);
            } else if (item instanceof RecordCallback) {
                rects.add(new TrackPoint(0, PointInfo.PointMode.VIEWFINDER, new int[0], null,
                        ((RecordCallback) item).buildPointList(), new ViewfinderTrack(), true, true, 0));
            }
        }
    }
}
