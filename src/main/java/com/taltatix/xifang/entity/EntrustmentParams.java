/*
 * Adds start and end times, a status and a type filter to BaseParam.
 */
package com.taltatix.xifang.entity;

public class EntrustmentParams extends BaseParam {

    public String start_at;
    public String end_at;
    public String status;
    public String type;
}
