/*
 * Schedule request on BaseParam naming a source and a trackable target, a type, a sponsor with
 * location, a due time, a description and a photographer. A request carries either a single
 * inviterable id and type or, for batches, a list of InviterableBean entries.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class AddSchedule extends BaseParam{

    public String source_uuid; // 房源uuid
    public String source_id; // 房源id
    public String trackable_type;
    public String trackable_id;
    public String type;
    public String sponsor;
    public String sponsor_address;
    public String sponsor_pos_cox;
    public String sponsor_pos_coy;
    public String due_at;
    public String description;
    public String photographer_id;// 摄影师id
    public String inviterable_id;// 客户id
    public String inviterable_type;// 客户类型
    public List<InviterableBean> inviterable; // 批量添加请求

    /**
     * The constructors fill progressively more fields. The no-argument one leaves all three null,
     * the two-argument one sets the client id and time, and the three-argument one also sets uuid.
     */
    public static class InviterableBean {
        public String inviterable_id; // 客户id
        public String due_at; // 摄影预约时间
        public String uuid;

        public InviterableBean() {
        }

        public InviterableBean(String client_id, String due_at) {
            this.inviterable_id = client_id;
            this.due_at = due_at;
        }

        /**
         * The third argument is stored in uuid; this class has no source_uuid field.
         */
        public InviterableBean(String inviterable_id, String due_at, String source_uuid) {
            this.inviterable_id = inviterable_id;
            this.due_at = due_at;
            this.uuid = source_uuid;
        }
    }
}
