/*
 * Paging metadata. Through SerializedName, the keys per_page, current_page and total_pages fill
 * camelCase fields, while total and count match by name.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class Pagination {

    public int total;
    public int count;
    @SerializedName("per_page")
    public int perPage;
    @SerializedName("current_page")
    public int currentPage;
    @SerializedName("total_pages")
    public int totalPages;

}
