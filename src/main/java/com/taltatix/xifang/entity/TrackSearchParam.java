/*
 * Filter for track searches by organisation scope, date range, ids and status; clone copies it so
 * a variant query can be built from it.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class TrackSearchParam extends BaseParam implements Cloneable {
    public List<String> org_id;
    public String start_at;
    public String end_at;
//    org_type：[auth_organization,channel,partner,own]
//    scope：配合org_id，若为own，则不用传org_id，若为org_id，则org_id必传
//    counter:是否对接(yes或no)
    public String sponsor;
    public String org_type;
    public String scope;
    public String type;
    public String status;
    public String agent_id;
    public String source_id;
    public String client_id;
    public String company_id;
    public List<String> source_trace_status;
    public String uuid;
    public String uuid_type;
    /**
     * Defaults to "no", so an unset counter holds that value rather than null.
     */
    public String counter = "no";

    /**
     * Prints the stack trace and returns null if super.clone throws.
     */
    @Override
    public Object clone() {
        TrackSearchParam param = null;
        try {
            param = (TrackSearchParam) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return param;
    }
}
