/*
 * Groups pictures under one source_id; each picture has a title, url and fullUrl plus org and
 * agent ids, all strings matching the sample keys.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class VrTypeEntity1 {

    /**
     * source_id : 1
     */

    public String source_id;
    public List<Pic> pics;

    public static class Pic {
        /**
         * title : 客厅
         * org_id : 1
         * agent_id : 39
         */

        public String title;
        public String url;
        public String fullUrl;
        public String org_id;
        public String agent_id;
    }
}
