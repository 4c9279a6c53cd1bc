package com.taltatix.xifang.activity;

/**
 * 选择部门（公盘：只选部门不选经纪人）
 * 传入 "from"、"view"、"org_id"，结果与 DepartmentActivity 相同："org_id"、"org_name"。
 */
public class DepartmentPUActivity extends DepartmentActivity {
}
