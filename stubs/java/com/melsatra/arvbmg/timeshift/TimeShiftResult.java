// Stand-in for the native render engine's TimeShiftResult (not served; native code fills it).
package com.melsatra.arvbmg.timeshift;

import java.util.ArrayList;
import java.util.List;

public class TimeShiftResult {

    public List<TimeShiftSequence> sequences = new ArrayList<>();
}
