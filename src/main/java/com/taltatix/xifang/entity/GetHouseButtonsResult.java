/*
 * Carries the permission buttons for a house, parsed from the response's data key.
 */
package com.taltatix.xifang.entity;

/**
 * 获取房源权限
 */

public class GetHouseButtonsResult extends BaseEntity{
    public HouseButton data;
}
