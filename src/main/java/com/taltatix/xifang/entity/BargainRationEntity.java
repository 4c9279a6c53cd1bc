/*
 * Response listing performance ratios under data; ratio is a string such as 0.50, and lock_ratio
 * blocks editing.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class BargainRationEntity extends BaseEntity {
    public List<Data> data;


    public static class Data {
        /**
         * category : 外社/前台接待
         * ratio : 0.50
         * lock_ratio 如果是真 那么业绩比例不能编辑
         */
        public String category;
        public String ratio;
        public boolean lock_ratio;
    }
}
