/*
 * Parameters for editing a report: overall scores, status and date, plus items with messages, a
 * score and typed counts.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 修改日报/周报的参数
 */
public class ModifyReportParam {
    public int id;
    /**
     * Boxed, so scores can stay null, while each item's scores is a plain int that defaults to 0.
     */
    public Integer scores;
    public String status;
    public String report_date;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String name;
        public String description;
        public String poster_message;
        public String approvter_message;
        public int scores;
        public List<TypesBean> types;

        public static class TypesBean {
            public String name;
            public String num;
        }
    }
}
