/*
 * Query filter with type and status codes and a start and an end time, all plain strings that stay
 * null when unset.
 */
package com.taltatix.xifang.entity;

public class WarningParam extends BaseParam{
    /**
     {
     "type": "0",
     "status":"normal:正常状态，missing：缺失状态",
     "start_at" : "2016-01-01 12:00:00",
     "end_at" : "2016-01-02 12:00:00",
     }
     **/

    public String type;//: 0  /** 预警类型:0所有，1库存， 2维护**/
    public String status;//: "normal:正常状态，missing：缺失状态"
    public String start_at;
    public String end_at;
}
