package com.taltatix.xifang.activity;

/**
 * 审批详情（待办/推送进入）
 * 与 NewAttendanceDetailsActivity1 相同：extras "id"、"msg_id"、"is_attendce"，返回结果也相同。
 */
public class NewAttendanceDetailsActivity extends NewAttendanceDetailsActivity1 {
}
