/*
 * Contract creation payload holding the setting id, node and param lists, pictures, client and
 * source identifiers, and an online flag.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class AddContract {
    public String contract_setting_id;
    public List<Node> finalNode;
    public List<Param> params;
    public List<Pic> pics;
    public String client_uuid;
    public String source_uuid;
    public String source_id;
    public boolean online;
    public String client_id;


    /**
     * It is Serializable, so AddBargainParam.pics can hold these entries.
     */
    public static class Pic implements Serializable {
        public String category;
        public String name;
        public String link;
        public String agent_id; //申请人id
    }
}
