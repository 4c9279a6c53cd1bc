/*
 * Gson fills the private districtList from the JSON key data through @SerializedName, and
 * getDistrictList is its only accessor.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DistrictList extends BaseEntity {

    /**
     * district : 闵行
     */

    @SerializedName("data")
    private List<District> districtList;

    public List<District> getDistrictList() {
        return districtList;
    }
}
