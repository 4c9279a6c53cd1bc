/*
 * Maps the JSON key company_areas onto a SubArea list named subAreas.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSubAreasResult extends BaseEntity {

    @SerializedName("company_areas")
    public List<SubArea> subAreas;
}
