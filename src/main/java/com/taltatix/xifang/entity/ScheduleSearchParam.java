/*
 * Schedule search filter whose toString prints each field as name='value', with a null printed as
 * 'null'.
 */
package com.taltatix.xifang.entity;

public class ScheduleSearchParam extends BaseParam {
	@Override
	public String toString() {
		// start_at and end_at are printed under the labels start_date and end_date, so the text
		// differs from the field names.
		return "ScheduleSearchParam{" +
				"type='" + type + '\'' +
				", agent_id='" + agent_id + '\'' +
				", sponsor='" + sponsor + '\'' +
				", status='" + status + '\'' +
				", client_status='" + client_status + '\'' +
				", start_date='" + start_at + '\'' +
				", end_date='" + end_at + '\'' +
				", owner_status='" + owner_status + '\'' +
				'}';
	}

	public String type;
	public String agent_id;
	public String sponsor;            //my me all
	public String status;
	public String client_status;    // 待带看，已带看，全部
	public String start_at;             // 两周内：格式2017-03-08  当前日期-2周
	public String end_at;            // 两周内：格式2017-03-08  当前日期+2周
	public String owner_status;        //业主态度
}
