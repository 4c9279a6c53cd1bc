package com.taltatix.xifang.entity;

import java.util.List;

/**
 * Unset fields stay null. org_type and date_type take the codes listed beside them.
 */
public class ScheduleSearchParam3 extends BaseParam {
	public String org_type;             //组织类型	own_agent	本人,has_sub_org下级组织,own_org当前组织
	public List<String> org_id;            //组织ID
	public String  agent_id;
	public String status;    //摄影单状态
	public String date_type;        //请求时间类型	order_date_str	下单时间 beike_date_str	攒场时间 takephoto_date_str	拍摄时间
	public String date_type_min;    // 时间范围最小时间 date_type 没有的时候不传
	public String date_type_max;    // 时间范围最大时间 date_type 没有的时候不传
}
