/*
 * Response pairing a user block holding name and position with datas items shaped like
 * WriteReportParam's items. The nested types are declared separately here, so moving data between
 * the two means copying it field by field.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class WriteReportResult extends BaseEntity{

    /**
     * datas : [{"name":"项目名称","description":"说明","poster_message":"进度具体描述","types":[{"name":"工作类型","num":10}]}]
     */

    public UserBean user;
    public List<DatasBean> datas;

    public static class UserBean {
        /**
         * position : 调试部门
         */

        public String name;
        public String position;
    }

    public static class DatasBean {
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
            public String num;
        }
    }
}
