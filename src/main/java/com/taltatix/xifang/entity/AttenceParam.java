/*
 * Request body whose current_system starts as "Android" unless a caller overwrites it.
 */
package com.taltatix.xifang.entity;

public class AttenceParam {
    public String date;

    public String type;
    public String title;
    public String id;//1审批id 2日历id 3客户id 4房id

    public String current_system="Android";
}
