/*
 * Total-floor option; both constructors leave all the work to BaseObject.
 */
package com.taltatix.xifang.entity;

/**
 * 总楼层选项
 */
public class TotalFlor extends BaseObject {

    public TotalFlor() {
    }

    public TotalFlor(int id, String name, String alias) {
        super(id, name, alias);
    }
}
