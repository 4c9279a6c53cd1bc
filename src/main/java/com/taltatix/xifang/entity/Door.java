/*
 * Door entry extending BaseObject; @SerializedName maps floor_id, created_at and updated_at onto
 * camelCase fields, and the JSON key type fills ifUsed.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class Door extends BaseObject {

    /**
     * id : 1
     * title : 1
     * prefix : 1
     * ifUsed : 1
     * order : 1
     * type : 1
     * created_at : 1
     * updated_at : 1
     */

    @SerializedName("floor_id")
    public int floorId;
    //表示是否设置门牌号,可选项
    @SerializedName("type")
    public String ifUsed;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;
}
