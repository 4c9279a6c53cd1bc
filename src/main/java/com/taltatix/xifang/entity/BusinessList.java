/*
 * The JSON data array binds to the private businesslist through @SerializedName, readable only via
 * its getter.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusinessList extends BaseEntity {
    @SerializedName("data")
    private List<Business> businesslist;

    public List<Business> getBusinesslist() {
        return businesslist;
    }
}
