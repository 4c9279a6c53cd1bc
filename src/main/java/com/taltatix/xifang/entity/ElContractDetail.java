/*
 * Electronic contract detail response whose Data block carries ids, parties, prices, a download
 * link, form params, pictures and button keys.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class ElContractDetail extends BaseEntity {


    public Data data;

    /**
     * Data and Pic implement Serializable, so Data serializes whole only if the Node and Param
     * elements in its lists are serializable too.
     */
    public static class Data implements Serializable {
        /**
         * agent_id : 8
         * agreement_no : 1
         * bargain_type : lease
         * template_name : 老客户
         * client_come_from :
         * source_come_from :
         * pics : []
         * button : ["local_sign"]
         */

        public String agent_id;
        public String id;
        public String source_uuid;
        public String org_name;
        public String owner_name;
        public String client_uuid;
        public String agreement_no;
        public String bargain_type;
        public String template_name;
        public String client_come_from;
        public String source_come_from;
        public String download_link;
        public String contract_id;
        public String contract_setting_id;
        public String bargain_id;
        public String client_id;
        public String sale_price;
        public String source_id;
        public String type_class;
        // 房源名称
        public String address;

        public String client_name;


        public boolean flag;
        public List<Node> finalNode;
        public List<Param> params;
        public List<Pic> pics;
        /**
         * Action keys as plain strings, such as local_sign in the sample.
         */
        public List<String> button;

        public String fadada_link;

        /**
         * Picture record with its agent id, name, category and link.
         */
        public static class Pic implements Serializable {
            public String id;
            public String agent_id;
            public String name;
            public String category;
            public String link;
        }
    }
}
