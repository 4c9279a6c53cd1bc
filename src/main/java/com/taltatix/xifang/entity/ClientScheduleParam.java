/*
 * Request that schedules a client visit across one or more sources: client id and uuid, type,
 * description, sponsor location, and a list pairing each source with its time. In the sample,
 * min_due_at equals the 15:00 time given to both sources.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class ClientScheduleParam extends BaseParam {

    /**
     * client_id : 100000158
     * type : 带看
     * description : 看房带客测试
     * schedule_sources : [{"source_id":202854,"scheduled_at":"2018-05-07 15:00:00"},{"source_id":198033,"scheduled_at":"2018-05-07 15:00:00"}]
     * min_due_at : 2018-05-07 15:00:00
     * sponsor_address :
     * sponsor_pos_cox : 38.00
     * sponsor_pos_coy : 38.00
     * client_uuid : EBTH0004763
     */

    public int client_id;
    public String type;
    public String description;
    public String min_due_at;
    public String sponsor;
    public String sponsor_address;
    public String sponsor_pos_cox;
    public String sponsor_pos_coy;
    public String client_uuid;
    /**
     * Each entry holds a source_id, a scheduled_at string in yyyy-MM-dd HH:mm:ss form and a
     * source_uuid. The sample lists two sources at the same time.
     */
    public List<Source> schedule_sources;

    public static class Source {
        /**
         * source_id : 202854
         * scheduled_at : 2018-05-07 15:00:00
         */
        public int source_id;
        public String scheduled_at;
        public String source_uuid;

    }
}
