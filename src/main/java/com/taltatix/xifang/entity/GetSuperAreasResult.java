/*
 * Maps the JSON key company_big_areas onto a SuperArea list named superAreas.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSuperAreasResult extends BaseEntity {

    @SerializedName("company_big_areas")
    public List<SuperArea> superAreas;
}
