/*
 * Request parameters for an owner transfer, with a static helper that builds an instance from a
 * JSON string.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class OwnerTransferParamer extends BaseParam {

    public String type_name;
    public int transfer_type_id;
    public int bargain_id;
    public String deal_name;
    public String deal_id;
    public String approve_setting_id;
    public int company_id;
    public String org_id;
    public List<String> owner_checked_paper;
    public List<String> client_checked_paper;
    public List<String> other_checked_paper;


    /**
     * Creates a new Gson on every call. JSON keys that do not match the field names are ignored,
     * and those fields keep their defaults.
     */
    public static OwnerTransferParamer objectFromData(String str) {

        return new Gson().fromJson(str, OwnerTransferParamer.class);
    }

}
