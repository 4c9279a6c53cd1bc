/*
 * Lists the extra entrustment search types, each holding just a value string.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 委托的更多筛选设置
 */
public class OnlyMoreSetting extends BaseEntity {
    public List<OnlySearchTypes> only_search_types;

    public static class OnlySearchTypes {
        public String value;
    }
}
