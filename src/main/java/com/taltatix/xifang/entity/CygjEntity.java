/*
 * List of category and content pairs; per the sample, one content string may join several items.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class CygjEntity extends BaseEntity {

    public List<Data> data;

    public class Data{

        /**
         * category : 服务竞品
         * content : 中原、华住会
         */

        public String category;
        public String content;
    }
}
