/*
 * A Serializable bargain request made only of public fields. It holds property and owner details,
 * client details, the agreement with its dates and prices, consignor and public-party details for
 * both sides, and attached pictures. Every scalar is a String, so dates, areas and prices are
 * carried as text and nothing here parses them.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class AddBargainParam implements Serializable {
  
    public String property_no;
    public String property_address;
    public String type;
    public String owner_name;
    public String owner_phone; //业主手机号
    public String owner_idcard; //业主身份证号 ,
    public String source_area;// 面积
    public String client_come_from;
    public String agent_id;
    public String agreement_no;
    public String payment_method;
    public String start_at;
    public String end_at;
    public String fixtured_at;
    public String closed_at;
    public String price;
    public String unit_price;
    public String description;
    public String type_class;
    public String client_name;
    public String client_phone;
    public String client_idcard; //客户身份证号 ,
    public String client_zipcode;
    public String client_nationality; //客户国籍

    /**
     * This second group links the bargain to an existing source, contract and client. It also
     * carries address, zipcode, nationality and consignor details for both parties.
     */
    public String source_id;
    public String source_uuid;
    public String contract_id;
    public String source_consignor_name;
    public String source_consignor_phone;
    public String source_consignor_idcard;
    public String client_id;
    public String client_address;
    public String owner_address;
    public String owner_zipcode;
    public String owner_nationality;
    public String source_come_from;
    public String source_consignor_code;
    public String client_consignor_code;
    public String client_consignor_name;
    public String client_consignor_phone;
    public String client_consignor_idcard;
    public String source_public_name;
    public String soure_public_idcard;
    public String source_public_phone;
    public String source_public_address;
    public String source_public_zipcode;
    public String source_public_nationality;

    /**
     * The list elements are AddContract.Pic, which implements Serializable and so fits this
     * Serializable class. The nested Pic below has the same four fields but is a separate type, so
     * its instances cannot go into this list.
     */
    public List<AddContract.Pic> pics;

    public static class Pic{
        public String category;
        public String name;
        public String link;
        public String agent_id; //申请人id
    }
}
