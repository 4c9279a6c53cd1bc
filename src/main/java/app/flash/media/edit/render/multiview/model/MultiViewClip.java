package app.flash.media.edit.render.multiview.model;

import app.flash.model.PointInfo;

import java.util.List;

/**
 * A multi-view span of a clip, from start to end (ms), with its own record and callback items
 * (track records or viewfinder segments); a null recordList means the media's lists are used.
 */
public class MultiViewClip {

    public double start;
    public double end;
    public List<PointInfo> recordList;
    public List<PointInfo> callbackList;
}
