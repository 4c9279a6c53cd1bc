/*
 * Configuration result holding a bargain list and a Circulation block. Circulation implements
 * Serializable because serializing a TwoOpenBean also writes it.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 两开字段配置实体类，备案成交保护期配置实体类
 */
public class TwoOpenBean extends BaseEntity implements Serializable {

    public List<String> bargain;
    public Circulation circulation;

    public static class Circulation implements Serializable{

        public String key;
        public String protector;
        public List<String> sk;
        public String verification;
        public String sale_only;
        public String lease_only;
    }
}
