/*
 * Update data for a bargain: source and client references, prices and commissions, owner and
 * client contact fields, and lists of agencies, assigners, payments and pictures. Owner and client
 * details appear both as flat fields and inside the ClientsBean and SourcesBean objects.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class UpdateBargain {

    public int source_id;
    public String source_uuid;
    public int client_id;
    public String client_uuid;
    /**
     * commission, deal_commission, is_loan and payment start at zero, so an unset value still
     * holds 0 rather than being absent.
     */
    public double commission = 0.0;
    public int deal_commission = 0;
    public int is_loan = 0;
    public String closed_at;
    public String stop_at;
    public String fixtured_at;
    public String type;
    public String type_class;
    public String payment_amount;
    public String receivable_commission;
    public String price;
    public String discount;
    public String rated_price;
    public String paid_commission;
    public String agreement_no;

    public String payment_method;
    public String property_no;
    public String org_name;
    public String source_come_from;
    public String source_area;
    public String unit_price;
    public String owner_name;
    public String owner_phone;
    public String owner_address;
    public String owner_idcard;
    public double payment = 0.0;
    public String client_come_from; //客户来源类型
    public String client_name; //客户姓名
    public String client_phone; //客户电话
    public String client_address; //客户地址
    public String client_idcard; //客户证件号

    public ClientsBean clients;
    public SourcesBean sources;


    public List<AgenciesBean> agencies;
    public List<AssignersBean22> assigners;
    public List<PaymentsBean> payments;
    /**
     * Reuses the Parcelable image type from UploadBargainImageResult, so uploaded images can be
     * placed here directly.
     */
    public List<UploadBargainImageResult.Image> pics;
    public List<String> org_id; //业务归属部门

    /**
     * A boxed Boolean, so unlike the primitive fields it can stay null when no choice is made.
     */
    public Boolean is_change_assigner_ratio; //主动调配佣金分成
    public String id; // 编辑图片删除用的id

    public String community_id;
    public String dealer_id;
    public String agent_name;
    public int agent_id;

    public static class ClientsBean {
        public String client_come_from;
        public String client_name;
    }

    public static class SourcesBean {
        public String source_come_from;
        public String source_area;
        public String unit_price;
        public String owner_name;
        public String price;
    }
}
