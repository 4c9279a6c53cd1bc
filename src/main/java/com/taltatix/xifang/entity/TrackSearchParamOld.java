/*
 * Track filter in which agent_id is a list and source_id and client_id are ints, unlike the string
 * ids of TrackSearchParam; an unset int id reads as 0.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class TrackSearchParamOld extends BaseParam implements Cloneable {
    public String sponsor;
    public String type;
    public String status;
    public List<String> agent_id;
    public int source_id;
    public int client_id;
    public List<String> source_trace_status;
    public String start_at;
    public String end_at;
    public String counter = "no";

    /**
     * Returns null if super.clone throws.
     */
    @Override
    public Object clone() {
        TrackSearchParamOld param = null;
        try {
            param = (TrackSearchParamOld) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return param;
    }
}
