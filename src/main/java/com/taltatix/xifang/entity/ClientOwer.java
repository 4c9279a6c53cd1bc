/*
 * Request naming an agent and organisation ids. from_pipe defaults to "erp_app" and, although
 * private, is still written by Gson. objectFromData parses JSON text with a new Gson.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class ClientOwer extends BaseParam {


    public String agent_id;
    public List<String> org_id;
    private String from_pipe = "erp_app";

    public static ClientOwer objectFromData(String str) {

        return new Gson().fromJson(str, ClientOwer.class);
    }
}
