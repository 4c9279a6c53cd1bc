/*
 * Gson-mapped detail response whose Data gathers the client, community and creating agent, four
 * stage records, progress labels, logs, company info, rules and a set of action flags. Field names
 * are the JSON keys, and every nested type is Serializable so the whole Data graph can go through
 * Java serialization.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class BbDetail extends BaseEntity implements Serializable{
    public Data data;
    public static class Data implements Serializable{
        public String id;
        public String button_zh;
        public String progress_zh;
        /**
         * chip, look, subscribe and contract each hold only an id and a timestamp; a stage missing
         * from the response leaves its field null, so readers check before dereferencing.
         */
        public Chip chip;
        public Look look;
        public Subscribe subscribe;
        public Contract contract;
        public String previewed_at;
        public String city_name;
        public String more_name;
        public String community_id;
        public String community_name;
        public String client_id;
        public String create_agent_name;
        public String create_agent_phone;
        public Client client;
        public String community_address;
        public List<String> progress_list;
        public List<Log> logs;
        public List<String> company_info;
        public String store_name;
        public String pos_coy;
        public String pos_cox;
        public String follower_num;
        public String company_name;
        /**
         * Action flags are booleans that become false when absent; is_invalid is a separate
         * string, not interchangeable with if_invalid.
         */
        public boolean if_cancel;
        public boolean if_mobile;
        public boolean if_edit;
        public boolean if_invalid;
        public boolean if_progress;
        public boolean if_confirm;
        public boolean if_copy;
        public boolean if_new_look;
        public String is_invalid;
        public Rule rule;
        public String description;
        /**
         * Rule mixes one boolean with protect times and marks kept as strings, so the times need
         * parsing before any comparison.
         */
        public static class Rule implements Serializable{
            public boolean is_hidden_mobile;
            public String review_protect_time;
            public String report_protect_time;
            public String service_report_marks;
            public String agent_report_marks;
        }

        public static class Client implements Serializable{
            public String client_phone_id;
            public String uuid;
            public String name;
            public String mobile_text;
            public String standby_mobile;
            public String mobile;
            public String gender;
            public String relation;
            public String named;
            public String house_type;
            public String budget;
            public String phone_attr;
        }
        public static class Log implements Serializable{
            public String type;
            public String id;
            public String content;
            public String type_zh;
            public String agent_org;
            public String agent_id;
            public String created_at;
        }

        public static class Look implements Serializable{
            public String id;
            public String received_at;
        }

        public static class Chip implements Serializable{
            public String chip_at;
            public String id;
        }
        public static class Subscribe implements Serializable{
            public String confirmed_at;
            public String id;
        }
        public static class Contract implements Serializable{
            public String created_at;
            public String id;
        }
    }
}
