/*
 * Search filters for keys: uuid, status, type, a date range with its date type, agent, approval
 * status and a list of organisation ids; objectFromData rebuilds one from JSON.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class KeySearchParam {

    public String uuid;
    public String status;
    public String type_uuid;
    public String start_at;
    public String end_at;
    public String date_type;
    public String agent_id;
    public String approve_status;
    public List<String> org_id;

    public static KeySearchParam objectFromData(String str) {

        return new Gson().fromJson(str, KeySearchParam.class);
    }

}
