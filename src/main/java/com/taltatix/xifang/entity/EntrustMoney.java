/*
 * One entrust or verification record with status, date, decoration and signing fields, plus nested
 * permission flags, a source, and owner, link and log lists. The record and agent ids are ints,
 * while company_id, org_id, is_only and last_days stay Strings, so those are compared as text, for
 * example is_only equal to "1".
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class EntrustMoney extends BaseEntity {

    /**
     * agent_id : 51
     * id : 1393
     * status : pending_approval
     * company_id : 1
     * type : lease
     * org_name : 行政
     * create_date : 12-27 10:02
     * is_only : 1
     * only_date : 01-27
     * last_days : 32
     * permission : {"if_edit":false,"if_delete":false,"view_agreement":true,"if_approve":true,"if_reject":false,"edit_only_agent":{"sale":"","rent":""},"if_confirm":false,"if_reapprove":false}
     */

    public int agent_id;
    public int id;
    public String status;
    public String type;  // entrust 委托  or  only 唯一
    public String note;
    public String company_id;
    public String org_id;
    public String org_name;
    public String create_date;
    public String is_only;//1是唯一，0不是唯一
    public String only_date;  // 唯一期限
    public String last_days;  // 距过期
    public boolean is_can_error; //是否可以错约

    public String photo_type; //验证信息（空占位符、linshi、ben）
    public String sign_type; //委托
    public String sign_status; //签约状态
    public String decorate_status; //装修状态
    public String decorate_start_at; //装修状态开始时间
    public String decorate_end_at; //装修状态结束时间
    public String time_limit; //是否签约时间限制
    public String only_number; //唯一编号
    public String only_money; //唯一金额

    public String address;
    public String only_name; //房源读取房源地址、业主读取业主姓名、客户读取电话
    public String only_type; //验证人信息（客户、业主、房源）
    public String source_price; //服务费
    public String sign_date; //签约日期
    public Permission permission;
    public Source source;

    public List<OnlyLink> only_link;
    public List<Mobile> owners;  // 业主列表
    public List<Log> logs;
    public String expire_date;
    public String uuid;

    /**
     * Per-record switches saying which actions this record allows; each is false when its key is
     * missing from the JSON.
     */
    public static class Permission {
        public boolean if_edit;
        public boolean if_reapprove;
        public boolean if_delete;
        public boolean if_reject;
        public boolean if_approve;
        public boolean view_agreement;
        public boolean if_confirm;
        /**
         * Nested object with separate sale and rent strings, both empty in the sample.
         */
        public Agent edit_only_agent;
    }

    /**
     * History entry; updated_at holds a full date-time string, unlike the short create_date on the
     * record.
     */
    public static class Log {
        /**
         * id : 524
         * updated_at : 2019-04-09 09:12:39
         * status : sign
         */

        public int id;
        public String updated_at;
        public String status;
        public String remark;
        public String agent_name;
    }

    public static class Agent {
        public String sale;
        public String rent;
    }

    /**
     * Linked source with an int id, a uuid and a title.
     */
    public static class Source {
        /**
         * id : 2804
         * uuid : 031798_05ac2c8c
         */

        public int id;
        public String uuid;
        public String title;
    }
}
