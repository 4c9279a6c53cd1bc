/*
 * Setting lists grouped by key: each Data names a group, such as manager or other in the sample,
 * and holds titled Value entries whose types list status keys.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class ErrorManageSetting extends BaseEntity {


    /**
     * data : [{"key":"manager","value":[{"title":"管理显示","types":["all","approved","rejected","expired","put_off","deleted"]},{"title":"管理操作","types":["station","approved","rejected","put_off","deleted"]}]},{"key":"other","value":[{"title":"申请中","types":["all","business","approving","returned"]},{"title":"审批中","types":["all","business","approved"]},{"title":"已审批","types":["approved","rejected"]}]}]
     * meta : {"pagination":{"total":0,"count":0,"per_page":10,"current_page":1,"total_pages":0,"links":[]}}
     */

    public List<Data> data;

    public static class Data {
        /**
         * key : manager
         * value : [{"title":"管理显示","types":["all","approved","rejected","expired","put_off","deleted"]},{"title":"管理操作","types":["station","approved","rejected","put_off","deleted"]}]
         */

        public String key;
        /**
         * Kept in the order sent; the sample gives manager two entries and other three.
         */
        public List<Value> value;

        public static class Value {
            /**
             * title : 管理显示
             * types : ["all","approved","rejected","expired","put_off","delete","return"]
             * "return" 在返回值中替换为 "returned"
             * "all" 在返回值中替换为 ""
             */

            public String title;
            /**
             * Raw status keys; the sample includes station, business and put_off besides the
             * common approval states.
             */
            public List<String> types;
        }
    }
}
