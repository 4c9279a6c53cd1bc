/*
 * Request body for one report: a report_date string, an int score, and a list of items. Each item
 * has a name, a description, a poster_message and a list of typed work counts.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class WriteReportParam extends BaseParam{

    /**
     * report_date : 2016-10-13
     * scores : 3
     * items : [{"name":"项目名称","description":"说明","poster_message":"进度具体描述","types":[{"name":"工作类型","num":10}]}]
     */

    public String report_date;
    public int scores;
    public List<ItemsBean> items;

    public static class ItemsBean {
        /**
         * name : 项目名称
         * description : 说明
         * poster_message : 进度具体描述
         * types : [{"name":"工作类型","num":10}]
         */

        public String name;
        public String description;
        public String poster_message;
        public List<TypesBean> types;

        public static class TypesBean {
            /**
             * name : 工作类型
             * num : 10
             */

            public String name;
            /**
             * A String, even though the sample shows the bare number 10.
             */
            public String num;
        }
    }
}
