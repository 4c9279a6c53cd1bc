/*
 * Reads a page of Community items from data, with the page counters and page URLs at the top level
 * of the same JSON object rather than in a meta block.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCommunityListResult extends BaseEntity {

    @SerializedName("data")
    public List<Community> communities;

    public int total;
    public int from; //起始页
    public int to;   //结束页
    public int per_page; //每页数量
    public int current_page; //当前页数
    public int last_page; //last page
    public String next_page_url;//下一页
    public String prev_page_url; //上一页
}
