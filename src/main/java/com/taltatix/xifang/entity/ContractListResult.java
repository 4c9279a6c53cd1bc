package com.taltatix.xifang.entity;

import java.util.List;

public class ContractListResult extends BaseEntity {
    public List<Data> data;
    public Meta meta;

    /**
     * Non-static inner class, so each Data holds a reference to its enclosing ContractListResult.
     */
    public class Data {
        /**
         * id : 3
         * sign_status : signed
         * bargain_type : sale
         * status : approving
         * template_name : 新客户
         * created_at : 03-23 18:02
         */

        public String id;
        public String agreement_no;
        public String owner_name;
        public String client_name;
        public String source_name;
        public String client_uuid;
        public String source_uuid;
        public String sign_status; // 签约状态 pending 未签约 signing 签署中 sgined 已签约
        public String store_agent; // 门店
        public String bargain_type; // 成交方式 lease 租赁 sale 出售
        public String status; // 审核状态 approving 待审批 rejected 已驳回 passed 已通过
        public String template_name; // 合同类型
        public String created_at;  // 时间
        /**
         * Param is nested here and is a different type from the package-level Param used by
         * ContractSetting1.
         */
        public List<Param> params;

        public class Param {
            /**
             * val : 客户二手房成交合同
             * type : title
             */

            public String val;
            public String type;
            /**
             * val and value are two distinct JSON keys; each field is filled only from its own
             * key.
             */
            public String value;
        }
    }
}
