/*
 * Group record whose fields are all strings mapped by @SerializedName; Gson reads the numeric
 * manager_id 1 as "1", and a null deleted_at leaves deletedAt null.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class StoreGroup extends BaseObject {

    /**
     * manager_id : 1
     * remark : 呼叫号码所属的门店
     * created_at : 2018-10-15 18:53:19
     * updated_at : 2018-10-15 18:53:19
     * deleted_at : null
     */

    @SerializedName("manager_id")
    public String managerId;
    @SerializedName("remark")
    public String remark;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("deleted_at")
    public String deletedAt;
}
