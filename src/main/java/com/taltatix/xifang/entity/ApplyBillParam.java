package com.taltatix.xifang.entity;

/**
 * The allowed values listed in the field comments are not checked here. Any string is sent as
 * given.
 */
public class ApplyBillParam {
    public String address;
    public String tax_address;//单位地址
    public String tax_mobile;//电话
    public String tax_bank_name;//开户银行名称
    public String tax_bank_no;//开户银行账号
    public String category;  //房源类型,	bargain(合同),rents(租房合同),seek-buy(购房保证金),seek-rent(租房保证金),grebe-rent(租房维权佣金),grebe-buy(购房维权佣金)
    public String param_content;//非个人发票抬头
    public String param_way; //发票获取方式	company(公司地址),employee(员工地址),other(其他地址)
    public String param_type; //发票类型,	invoice(电子发票，纸质发票),maoduan(电子冒泡红包)
    public String note;//  个人发票抬头
    public String bargain_uuid;
    public String tax_no;
    public String tax_type;//	与param_type不同的是，使用在trade_type=settlement
    public String tax_company;//企业名称
    public String payer_email;//电子发票邮箱
    /**
     * amount and paid_at are Strings, sent exactly as the caller formatted them.
     */
    public String amount;
    public String paid_at;
    public String payment_id;
    public String payer_mobile;//收件人电话
    public String trade_type;//trade(房源交易)	"settlement(轮端佣金)；rent(租房)等
    public String payer_name;//收件人姓名
}
