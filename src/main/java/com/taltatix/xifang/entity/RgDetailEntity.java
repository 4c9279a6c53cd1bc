package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one client deal record under data. It covers contacts, community and door, area,
 * payment way, prices for each signing stage, key dates, commission, permission flags and links.
 * Data and its Link entries implement Serializable.
 */
public class RgDetailEntity extends BaseEntity {

    public Data data;

    public static class Data implements Serializable {

        public String agent_id;
        public String agent_name;
        public String created_at;
        public String org_id;
        public String client_name;
        public String client_mobile;
        public String create_name;
        public String remarks;
        public String report_name;
        public String community_name;
        public String door_name;
        public String standby_mobile;
        public String arch_square;
        public String pay_way;
        public String server_name;
        /**
         * Each price comes with a matching unit price, and both are kept as strings for the
         * initial, confirmed and network signing stages.
         */
        public String initial_sign_price;
        public String initial_sign_unit_price;
        public String confirm_price;
        public String confirm_unit_price;
        public String sign_mobile;
        public String sign_name;
        public String network_sign_price;
        public String network_sign_unit_price;
        public String initial_signed_at;
        public String network_signed_at;
        public String contract_uuid;
        public String confirmed_at;
        public String mortgaged_at;
        public String receivable_commission;
        public String invoiced_at;
        /**
         * These permission flags stay false when the server omits them.
         */
        public boolean can_approve;
        public boolean can_edit;

        public boolean can_cancel_approve;
        public boolean can_mobile;

        public String client_uuid;
        public List<Link> links;

        public static class Link implements Serializable{

            public String link;
        }
    }
}
