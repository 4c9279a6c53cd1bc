/*
 * Plain data holder for an application record: content, start time, approval id and type.
 */
package com.taltatix.xifang.widget;

public class CardApply {
    public String apply_content;
    public String start_time;
    public String approve_id;
    public String approve_type;
}
