/*
 * Holds phone entries from the data and contacts keys, together with caller details, a scope
 * message and a call-owner flag.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 房源电话
 */

public class GetHouseMobilesResult extends BaseEntity{

	public List<Mobile> data;
	public List<Mobile> contacts;

	public HouseInfo.CallBean callers;
	public String community_scope_message;
	public boolean is_call_owner;

	public class CallBean{
		public String title;
		public List<HouseInfo.CallersBean> callers;
	}
}
