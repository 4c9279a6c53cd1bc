/*
 * Call-record parameters on BaseParam. objectFromData parses a JSON string into an instance using
 * Gson.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

public class AddCall extends BaseParam {

    public String client_phone_id;
    public String phone;
    public String isadd;
    public String phone_attr;
    public String phone_name;
    public String phone_gender;
    public String weixin;
    public boolean if_change_phone;
    /**
     * Gson reads and writes private fields through reflection, so from_pipe is still sent. It
     * starts as erp_app, and parsed JSON can replace that value.
     */
    private String from_pipe = "erp_app";

   public static AddCall objectFromData(String str) {
     return new Gson().fromJson(str, AddCall.class);
   }

}
