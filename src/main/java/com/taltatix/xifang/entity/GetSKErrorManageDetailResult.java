/*
 * Gson target for one record's detail under "data": report and survey texts, an old and new
 * department, an approval flag, and image_data groups. Each Image group has a title and two Report
 * lists, report and survey, whose entries keep size, name and url as strings.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetSKErrorManageDetailResult extends BaseEntity {

    public Detail data;

    public static class Detail {

        public String agent_org;
        public String agent_title;
        public String code;
        public String content;
        public String old_department;
        public String new_department;
        public String report_agent_org;
        public String report_agent_title;
        public String report_content;
        public String report_description;
        public String source_uuid;
        public String survey_content;
        public String survey_description;
        public String survey_status;
        /**
         * can_approve stays false unless the response sets it true.
         */
        public boolean can_approve;

        public List<Image> image_data;
    }

    public class Image {
        public String title;
        public List<Report> report;
        public List<Report> survey;
    }

    public class Report {
        public String height;
        public String leng;
        public String title;
        public String url;
        public String width;
        public String name;
        public String summary;
    }

}
