/*
 * Agent lookup filter by name and organisation ids, with a company-scope flag.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 获取经纪人参数
 */
public class SelectAgentParams extends BaseParam {
	public String name;
	public List<String>  org_id;
	public boolean if_company;       //获取单位，true获取自己公司，false获取全部
}
