/*
 * Fields for confirming a new-house visit: agent id, receive time and remark.
 */
package com.taltatix.xifang.entity;

/**
 * 新房带看确认/审核
 */
public class NewHouseTrackConfirm {
    public String agent_id;
    public String received_at;
    public String remark;
}
