/*
 * Gson target for a list of items, each carrying an Agent, a Data1 block under the nested key
 * "data", scored_at and scores. Data1 holds dozens of values, all strings, mostly grouped by all,
 * sale and lease prefixes, many with matching _scores fields. Gson binds each field by its name
 * alone, so declaration order and the section comments have no effect on which key fills which
 * field.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class HcStaticalEntity extends BaseEntity {

    public List<Data> data;

    public static class Data {

        public Agent agent;
        /**
         * This field is named data inside an item that already sits under data, so the JSON nests
         * data within each element; renaming the field breaks that binding.
         */
        public Data1 data;
        public String scored_at;
        /**
         * scored_at and scores are strings, and a missing key leaves null, so numeric use needs a
         * null check first.
         */
        public String scores;

        public static class Agent {

            public String id;
            public String name;
            public String agent_count;
            public String alter;
            /**
             * way is a string list and stays null, not empty, when the key is absent.
             */
            public List<String> way;
        }

        /**
         * Every field here is a String, so a count arrives as text, for example "12", and must be
         * parsed before arithmetic; an absent key yields null.
         */
        public static class Data1 {

            public String all;
            public String sale;
            public String lease;
            public String sk;
            public String all_sk;
            public String lease_sk;

            public String all_dk;
            public String sale_dk;
            public String lease_dk;

            public String all_cj;
            public String sale_cj;
            public String lease_cj;

            public String all_cs;
            public String sale_cs;
            public String lease_cs;

            /**
             * Rate fields are text like the counts, and no division happens here, so any ratio
             * arrives already computed.
             */
            public String all_dk_cj_rate;
            public String sale_dk_cj_rate;
            public String lease_dk_cj_rate;

            public String all_dk_rate;
            public String sale_dk_rate;
            public String lease_dk_rate;

            /**
             * Score totals such as total_scores come as delivered values and are not summed from
             * the parts here.
             */
            public String expand_scores;
            public String source_scores;
            public String client_scores;
            public String key_scores;
            public String delegation_scores;
            public String total_scores;
            public String sale_money;
            public String lease_money;
            public String all_money;


            //钥匙
            public String key;

            // 新增跟进信息评分
            public String new_source_view;        //新钥匙看房
            public String new_source_second_view; //新钥匙二看
            public String new_source_bargain;     //新钥匙议价
            public String new_source_chip;        //新钥匙出筹
            public String new_source_report;      //报告
            //客源维护

            public String other_sk; //其他客源数据
            public String other_sk_scores;

            /**
             * Each field with a twin ending in _scores reads that twin from its own key, and
             * nothing here links the pair.
             */
            public String other_trace_scores;
            public String other_trace;

            public String sale_other;          //二手房维护数目
            public String sale_other_scores;   //二手房维护得分

            public String lease_other;         //出租维护数目
            public String lease_other_scores;  //出租维护得分

            public String vaild_other_trace;   //有效维护数目
            public String vaild_other_trace_scores;//有效维护得分

            public String all_other;           //全部维护条目数

            //成交操作
            public String sale_fine;           //二手成交上报条目数
            public String sale_fine_scores;    //二手成交上报积分

            public String lease_fine;          //二手租赁条目数
            public String lease_fine_scores;   //二手租赁积分

            public String all_fine;            //总上报数

            //审核信息
            public String sale_trace;          //二手审核数量
            public String sale_trace_scores;    //二手审核积分

            public String lease_trace;          //租赁审核数量
            public String lease_trace_scores;   //租赁审核积分

            public String vaild_sale_trace;      //有效审核数量
            public String vaild_sale_trace_scores;//有效审核积分

            public String vaild_lease_trace;     //有效租赁审核
            public String vaild_lease_trace_scores; //有效租赁审核积分

            public String all_review;          //全部审核
            public String sale_review;         //二手审核
            public String lease_review;        //出租审核

            public String sale_review_scores;  //二手审核积分
            public String lease_review_scores; //出租审核积分

            //二手带看

            public String all_dk_more; //实际成交带看
            public String sale_dk_more;
            public String lease_dk_more;

            //二看

            public String all_second_view;     //全部二看
            public String sale_second_view;    //二手二看
            public String lease_second_view;   //出租二看

            public String sale_second_view_scores; //二手二看积分
            public String lease_second_view_scores;//出租二看积分

            //核销
            public String all_verification;        //全部核销
            public String verification_sale;       //二手核销
            public String verification_lease;      //租赁核销

            /**
             * These two score fields pair by name with verification_sale and verification_lease.
             */
            public String verification_sale_scores;
            public String verification_lease_scores;

            //有效空置看房
            public String all_vacancy_view;       //全部空置看房
            public String vacancy_sale_view;      //二手空置看房
            public String vacancy_lease_view;     //租赁空置看房
            public String vacancy_sale_view_scores; //二手空置看房积分
            public String vacancy_lease_view_scores;//租赁空置看房积分
            public String delegation;               //委托件

            //出售修改委托件
            public String delegation_to_sale;
            public String delegation_lease_scores;
            //出租修改委托件
            public String delegation_to_lease;
            public String delegation_to_sale_scores;

            //出租修改出售
            public String delegation_lease;
            public String delegation_to_lease_scores;

            /**
             * verify_inventory and its _scores twin read independent keys, so one may be null
             * while the other is set.
             */
            public String verify_inventory;          //审核存量
            public String verify_inventory_scores;   //审核存量积分

            //新增二手房我的钥匙
            public String all_sk_scores;
            public String sk_scores;
            public String lease_sk_scores;

        }
    }
}
