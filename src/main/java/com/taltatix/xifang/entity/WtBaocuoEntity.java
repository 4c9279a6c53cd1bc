/*
 * Response for one record holding agent titles, a code, content, the source uuid, a can_approve
 * flag, and two nested blocks, only and report. Only and Report declare the same eight string
 * fields and picture list, yet they are distinct classes, so code handling both must treat them
 * separately. Both use SourceOnlyPic for their images.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class WtBaocuoEntity extends BaseEntity {

    public Data data;


    public static class Data {
        /**
         * agent_title : 111166666
         * code_en : JS
         * content : 未及时跟进房源（无跟进或跟进间隔大于7天）
         * source_uuid : a525555a
         * error_agent_title : 全部店
         * can_approve : true
         */

        public String agent_title;
        public String code_en;
        public String content;
        public String source_uuid;
        public String error_agent_title;
        /**
         * A missing key leaves this at false when read from JSON.
         */
        public boolean can_approve;
        public Only only;
        public Report report;

        public static class Report {
            /**
             * note : 2
             * type : CS02
             * only_number : 4
             * only_money : 1
             * only_date : 2016-11-02
             * sign_date : 2016-11-22
             * only_type : 0
             * decorate_status_name : 精装
             */

            public String note;
            public String type;
            public String only_number;
            public String only_money;
            public String only_date;
            public String sign_date;
            public String only_type;
            public String decorate_status_name;
            /**
             * Stays null rather than empty when the key is absent, so check it before iterating.
             */
            public List<SourceOnlyPic> source_only_pics;
        }

        public static class Only {
            /**
             * note : 2
             * type : CS02
             * only_number : 4
             * only_money : 1
             * only_date : 2016-11-02
             * sign_date : 2016-11-22
             * only_type : 0
             * decorate_status_name : 精装
             */

            public String note;
            public String type;
            public String only_number;
            public String only_money;
            public String only_date;
            public String sign_date;
            public String only_type;
            public String decorate_status_name;
            public List<SourceOnlyPic> source_only_pics;

        }
        /**
         * Shared by Report and Only, with one img_url per picture.
         */
        public static class SourceOnlyPic {
            public String img_url;
        }
    }
}
