/*
 * Trail filter by agents, sponsor and trace type, and start date; the three current_* flags
 * default to false.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class TrailSearchParam extends BaseParam {
    public List<String> agent_id;
    public String sponsor_type;
    public String trace_type;
    public String start_at;
    public boolean current_week;
    public boolean current_month;
    public boolean current_quarter;
}
