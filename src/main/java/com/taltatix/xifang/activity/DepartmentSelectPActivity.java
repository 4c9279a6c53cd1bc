package com.taltatix.xifang.activity;

/**
 * 选择适用范围的部门（新建提醒）
 * 结果与 DepartmentActivity 相同："org_id"、"org_name"。
 */
public class DepartmentSelectPActivity extends DepartmentActivity {
}
