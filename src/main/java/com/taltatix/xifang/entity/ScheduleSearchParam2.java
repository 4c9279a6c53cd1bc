package com.taltatix.xifang.entity;

import java.util.List;

/**
 * Same filters as ScheduleSearchParam, plus organization and date-range fields. Unset fields stay
 * null.
 */
public class ScheduleSearchParam2 extends BaseParam {
	public String type;  //schedule:日程计划 order 带看单 photolist 摄影单
	public List<String> org_id;  //组织id
	public String agent_id;  //人员id
	public String sponsor;            //my me all
	public String status;  //日程状态 。摄影师公共池，全部类型
	public String client_status;    // 待带看，已带看，全部
	public String start_at;             // 两周内：格式2017-03-08  当前日期-2周
	public String end_at;            // 两周内：格式2017-03-08  当前日期+2周
	public String owner_status;        //业务类型
	public String org_type;  //组织类型
	public String date_type;  //时间类型 摄影师公共池作用
	public String date_type_min;  //时间段最小值 摄影师公共池作用
	public String date_type_max;  //时间段最大值 摄影师公共池作用
}
