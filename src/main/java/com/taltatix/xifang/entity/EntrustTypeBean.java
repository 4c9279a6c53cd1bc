/*
 * Two option lists: data pairs keys such as task and only with display names, and
 * only_search_types holds key and value pairs, typed separately though shaped alike.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class EntrustTypeBean extends BaseEntity {

    /**
     * data : [{"key":"task","name":"委托"},{"key":"only","name":"验证"}]
     * only_search_types:
     */

    public List<DataBean> data;
    public List<OnlySearchTypesBean> only_search_types;

    public static class DataBean {
        /**
         * key : task
         * name : 委托
         */

        public String key;
        public String name;
    }

    public static class OnlySearchTypesBean {
        /**
         * key
         * value
         */

        public String key;
        public String value;
    }
}
