/*
 * Response holding source, sale and lease description texts inside a Des, plus a can_save flag.
 */
package com.taltatix.xifang.entity;

public class HouseDesEntity extends BaseEntity {
    public Des description;
    public boolean can_save;

    public class Des {
        public String source;
        public String sale;
        public String lease;
    }
}
