/*
 * Column settings result in which each Serializable Data entry pairs a key with a displayName.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class TztjSetEntity extends BaseEntity implements Serializable{
    public List<Data> columns;

    public static class Data implements Serializable{
        public String key;
        public String displayName;
    }
}
