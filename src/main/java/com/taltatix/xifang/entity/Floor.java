package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

/**
 * unity_id fills unityId, while order keeps its JSON name.
 */
public class Floor extends BaseObject {

    /**
     * id : 1
     * title : 2
     * unity_id : 1
     * prefix : 1
     * order : 1
     * created_at : 1
     * type : 1
     * updated_at :1
     */

    //单元id
    @SerializedName("unity_id")
    public int unityId;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("created_at")
    public String createdAt;
    //标题后缀
    public int order;
}
