/*
 * Chart search criteria: agent, date span, date grouping, organisation ids and task type.
 * objectFromData builds an instance from JSON text.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class CartogramSearchParam {


    /**
     * agent_id : 1
     * start_at : 2015-01-01
     * end_at : 2018-01-02
     * date_type : month
     * org_id : ["1","12"]
     * taskType : 0
     */

    public String agent_id;
    public String start_at;
    public String end_at;
    public String date_type;
    public List<String> org_id;
    public String taskType;

    /**
     * A new Gson parses str. Keys missing from the JSON leave their fields null, and malformed
     * text throws a JsonSyntaxException.
     */
    public static CartogramSearchParam objectFromData(String str) {

        return new Gson().fromJson(str, CartogramSearchParam.class);
    }

}
