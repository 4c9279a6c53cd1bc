package com.taltatix.xifang.entity;

import java.util.List;

/**
 * Does not extend BaseParam, so it carries only the fields declared here.
 */
public class ContractSearchParamer {
    public String agent_id;
    // ele_contract 电子合同

    public String type;
    // pending 等待签约
    // approving 等待审批
    // signing  签名中
    // signed 已签约
    // passed 审批通过
    // rejected 审批驳回
    public String status;
    // sale 售中合同
    // lease 租中合同
    // store_sale 门店出售
    // store_lease 门店租赁
    public String bargain_type;
    public String name;
    public List<String> org_id;
}
