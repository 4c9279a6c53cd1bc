/*
 * Agent lookup filter by name and organisation ids, with a current-organisation flag.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 获取经纪人参数
 */
public class SelectAgentParams1 extends BaseParam {
	public String name;
	public List<String>  org_id;
	public boolean current_org;       //是否查找当前组织下经纪人
}
