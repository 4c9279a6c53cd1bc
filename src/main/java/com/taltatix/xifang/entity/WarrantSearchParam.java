package com.taltatix.xifang.entity;

import java.util.List;

public class WarrantSearchParam extends BaseParam {
    /**
     * A list, so several departments can be filtered at once.
     */
    public List<String> org_id;   //部门id
    public String deal_id;   //案场id
    public String bank;   //贷款银行
    public String code;   //编号
    public String code_type;   //贷款银行
    public String status;   //状态    0为维权中，1为维权成功，2为维权失败
    public String type;   //类型 1,买卖案 2,租赁案 3,新房案
    public String date_type;   //选中的时间类型
    /**
     * date_type_min and date_type_max bound the range chosen by date_type.
     */
    public String date_type_min;   //开始时间
    public String date_type_max;   //结束时间
}
