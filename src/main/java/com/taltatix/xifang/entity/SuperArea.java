/*
 * Higher-level area with an address, an int manager id and a telephone; Gson skips keys with no
 * matching field, such as the sample's pivot.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class SuperArea extends BaseObject {

    /**
     * id : 1
     * address : 丰台区
     * manager_id : 419
     * pivot : {"head_office_id":1,"employee_department_id":14}
     */

    @SerializedName("address")
    public String address;
    @SerializedName("manager_id")
    public int managerId;
    @SerializedName("telephone")
    public String telephone;
}
