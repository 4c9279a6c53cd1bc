/*
 * Response wrapper carrying two string lists: status values and type values.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class ApproveEntity extends BaseEntity {
    public List<String> status;
    public List<String> type;
}
