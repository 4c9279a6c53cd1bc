/*
 * Add-house response giving the new source's uuid, category and id, plus HouseSource.Error
 * details.
 */
package com.taltatix.xifang.entity;

public class AddHouseResult extends BaseEntity {
    public String uuid;
    public String category;
    public String source_id;
    public HouseSource.Error errors;
}
