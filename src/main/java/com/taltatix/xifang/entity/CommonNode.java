package com.taltatix.xifang.entity;

/**
 * 审批的通用节点
 */
public class CommonNode extends BaseEntity {
}
