/*
 * Response that adds one client_sharer object of type JointClientBean to BaseEntity.
 */
package com.taltatix.xifang.entity;

public class addClientJointResult extends BaseEntity{

    public JointClientBean client_sharer;

}
