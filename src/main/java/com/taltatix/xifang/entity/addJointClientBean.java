/*
 * Request parameters for a joint-client call, extending BaseParam.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class addJointClientBean extends BaseParam {

	public String client_uuid;
	public List<String> org_id;
	public String client_id ;
	public String agent_id;
}
