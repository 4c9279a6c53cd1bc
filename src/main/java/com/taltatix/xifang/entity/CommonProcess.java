/*
 * Lists approval processes, each DataBean giving an id, a name and a can_add flag.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 审批流程
 */
public class CommonProcess extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        /**
         * A boxed Boolean, so getCan_add returns null when no value was set.
         */
        private Boolean can_add;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Boolean getCan_add() {
            return can_add;
        }
    }
}
