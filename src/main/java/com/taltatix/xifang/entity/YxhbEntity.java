/*
 * Response whose data holds two lists of key names; Data is a non-static inner class.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class YxhbEntity extends BaseEntity {
    public Data data;

    public class Data {
        public List<String> has_info;//["attachment", "landlord"],有相关信息
        public List<String> no_info;//["head_image", "username"]无相关信息
    }
}
