/*
 * Pairs a list of Matter records read from data with a Meta object read from meta.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetMatterListResult extends BaseEntity {
    public List<Matter> data;
    public Meta meta;
}
