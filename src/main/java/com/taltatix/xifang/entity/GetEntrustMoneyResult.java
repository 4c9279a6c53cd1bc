/*
 * Reads a page of EntrustMoney records from data, with paging in meta.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetEntrustMoneyResult extends BaseEntity {

    @SerializedName("data")
    public List<EntrustMoney> entrustMoneyData;

    public Meta meta;

}
