/*
 * Reads the single EntrustMoney object under data into entrustMoney.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class GetEntrustDetailResult extends BaseEntity{

    @SerializedName("data")
    public EntrustMoney entrustMoney;
}
