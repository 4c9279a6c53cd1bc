/*
 * Department picker that lists only stores, still limited by the passed-in ids.
 */
package com.taltatix.xifang.activity;

/**
 * 选择门店：只列出门店（is_store）
 * 结果与 DepartmentActivity 相同："org_id"、"org_name"。
 */
public class DepartmentStoreActivity extends DepartmentActivity {

    @Override
    protected boolean isSelectable(OrgNode node) {
        return node.is_store && super.isSelectable(node);
    }
}
