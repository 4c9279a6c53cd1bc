/*
 * One trail entry: sponsor ids and type, organisation names, and a nested Sponsor holding schedule
 * text, type and coordinates. Trail and both nested classes implement Serializable, because
 * serializing a Trail also writes its Sponsor and TracePosition objects.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class Trail implements Serializable {
    public String sponsor_type;
    public String sponsor_uuid;
    public int id;
    public String come_from;
    public String category;
    public int agent_id;
    public String reverse_org_name;
    public String org_name;
    public int sponsor_id;
    public Sponsor sponsor;

    public static class Sponsor implements Serializable {
        /**
         * date : 06.21
         * description : 21321312
         * schedule_summary : asdfgh
         * trace_type : take_commission
         * type : 向下移动物业地址
         * trace_pos : [{"community_pos_cox":"114.01533617","community_pos_coy":"38.27139227"}]
         * type_name : 日程
         * sponsor_pos_cox : 114.01533617
         * sponsor_pos_coy : 38.27139227
         */

        public String title;
        public String address;
        public String date;
        public String description;
        public String schedule_summary;
        public String trace_type;
        public String type;
        /**
         * Coordinates are strings, as in the sample above, and must be parsed before any numeric
         * use.
         */
        public String sponsor_pos_cox;
        public String sponsor_pos_coy;

        /**
         * A list of positions per entry; the sample shows a single community coordinate pair.
         */
        public List<TracePosition> trace_pos;
        public String type_name;
        public String summary;
        public String trace_summary;

        public static class TracePosition implements Serializable {
            public String community_pos_cox;
            public String community_pos_coy;
        }
    }
}
