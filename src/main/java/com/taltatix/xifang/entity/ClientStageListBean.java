/*
 * Wraps a list of client stages read from JSON, where each stage carries its own list of related
 * house entries under paths.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class ClientStageListBean extends BaseEntity {



    /**
     * Null when the response has no data key, while an empty JSON array yields an empty list.
     */
    public List<ClientStage> data;


    public static class ClientStage implements Serializable {
        public String agent;
        public int bargain_id;
        public boolean delete;
        public int deposit_id;
        public String desc;
        public boolean is_light;
        public boolean is_show;
        public String name;
        public List<ClientHouseInfo> paths;
        public boolean sort;
        public int source_id;
        public String time;

    }

    public static class ClientHouseInfo implements Serializable{
        public String desc;
        public boolean review;
        public int source_id;
        public String source_name;

    }

}
