/*
 * Gson target for a paged list response whose JSON "data" array fills newHouseTrackList through
 * @SerializedName, with paging counters under meta.pagination.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetNewHouseTrackListResult extends BaseEntity {

    public MetaBean meta;

    @SerializedName("data")
    public List<NewHouseTrack> newHouseTrackList;

    public static class MetaBean {

        public PaginationBean pagination;

        public static class PaginationBean {

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
        }
    }

    public static class NewHouseTrack {

        /**
         * id is a primitive int, so a record lacking it deserializes with id 0, while the other
         * fields stay null when absent.
         */
        public int id;
        public String community_name;
        public String status;
        public String created_at;
        public String client_gender;
        public String client_name;
        public String client_agent_name_full;
        public String look_agent_name_full;
    }
}
