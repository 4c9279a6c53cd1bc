/*
 * Page of Trail entries together with its Meta paging block.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class TrailListResult extends BaseEntity {

    public Meta meta;
    public List<Trail> data;
}
