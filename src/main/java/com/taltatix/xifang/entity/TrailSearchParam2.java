/*
 * Trail filter built on BaseListOrgParamer, in which source and client trace types each get their
 * own TraceType: a category plus a list of types.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class TrailSearchParam2 extends BaseListOrgParamer {
    public List<String> sponsor_types;
    public TraceType source_trace_types;
    public TraceType client_trace_types;
    public String trace_type;
    public String start_at;
    public boolean current_week;
    public boolean current_month;
    public boolean current_quarter;

    public static class TraceType{
        public String category;
        public List<String> trace_types;
    }
}
