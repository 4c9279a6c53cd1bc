/*
 * Holds string-valued query filters: type, relation type and uuid, status, a start/end date range,
 * keyword, box type and report keywords. objectFromData rebuilds an instance from JSON.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class InoutBoxParam extends BaseParam implements Serializable {

    public String type;
    public String relation_type;
    public String relation_uuid;
    public String status;
    public String start_at;
    public String end_at;
    public String keyword;
    public String box_type;
    public String report_keywords;


    /**
     * Each call creates a fresh Gson and maps JSON keys to fields by exact name; a null argument
     * yields null and malformed JSON throws JsonSyntaxException.
     */
    public static InoutBoxParam objectFromData(String str) {

        return new Gson().fromJson(str, InoutBoxParam.class);
    }
}
