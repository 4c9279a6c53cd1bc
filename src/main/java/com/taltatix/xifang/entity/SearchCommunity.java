/*
 * Defaults is_new to 1 and status to "all"; only keywords starts null.
 */
package com.taltatix.xifang.entity;

/**
 * 查询小区参数
 */
public class SearchCommunity {
	public String keywords;
	public int is_new=1;
	public String status="all";
}
