/*
 * Reads the list under the data key into agentList; each item adds a full name and three URL
 * strings to BaseObject.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetAssignerAgentListResult extends BaseEntity {

    @SerializedName("data")
    public List<AssignerAgent> agentList;

    public static class AssignerAgent extends BaseObject implements Serializable {

        public String name_full;
        public String store_url;
        public String agent_url;
        public String url;

    }
}
