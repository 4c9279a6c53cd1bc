/*
 * Update fields for a contract identified by contract_uuid: signing dates, prices and unit prices
 * kept as strings, payment and signer data, remarks, links and client info.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class UpdateRgParam {
    public String agent_id;
    public String contract_uuid;

    public String door_name;
    public String arch_square;
    public String network_signed_at;
    public String initial_signed_at;
    public String mortgaged_at;
    public String received_at;
    public String confirmed_at;
    public String invoiced_at;
    public String network_sign_price;
    public String initial_sign_price;
    public String confirm_price;
    public String network_sign_unit_price;
    public String initial_sign_unit_price;
    public String confirm_unit_price;

    public String pay_way;
    public String sign_name;
    public String sign_mobile;
    public String receivable_commission;
    public String remarks;
    /**
     * Reuses RgDetailEntity.Data.Link, so links read from a detail can be passed back as they are.
     */
    public List<RgDetailEntity.Data.Link> links;
    /**
     * Inside this class, ClientInfo refers to the nested class below, not to any top-level
     * ClientInfo.
     */
    public ClientInfo client_info;

    public String org_id;

    public static class ClientInfo {
        public String name;
        public String client_mobile;
        public String standby_mobile;
    }
}
