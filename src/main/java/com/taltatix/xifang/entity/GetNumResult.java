/*
 * Reads a response whose "data" value is a single integer into num.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class GetNumResult extends BaseEntity {

    @SerializedName("data")
    public int num;
}
