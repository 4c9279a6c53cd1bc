/*
 * Reads the list of Receiver objects under data into the receivers field.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetClientReportErrorReceiversResult extends BaseEntity {
    @SerializedName("data")
    public List<Receiver> receivers;
}
