// Stand-in for the native render engine's TrackVideoInfo (not served; native code fills it).
package com.melsatra.arvbmg.common;

import java.util.ArrayList;
import java.util.List;

public class TrackVideoInfo {

    public List<TrackerSequence> trackerSequences = new ArrayList<>();
}
