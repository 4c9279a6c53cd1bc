/*
 * Paged contract log: meta carries pagination, and each Data row holds an id, an agent name,
 * content text and a short date string.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class ContractLogResult extends BaseEntity{

    /**
     * meta : {"pagination":{"total":"5","count":"5","per_page":10,"current_page":1,"total_pages":1}}
     */

    public Meta meta;
    public List<Data> data;

    public class Data {
        /**
         * id : 62
         * content : 位置信息调整，已保存
         * created_at : 02-07
         */

        public String id;
        public String agent_name;
        public String content;
        public String created_at;
    }
}
