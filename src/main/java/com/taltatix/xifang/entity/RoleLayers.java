package com.taltatix.xifang.entity;

/**
 * A role layer row with id, name, order, remark and timestamps, all as strings.
 */
public class RoleLayers {

    public String id;
    public String name;
    public String order;
    public String remark;
    public String created_at;
    public String updated_at;
}
