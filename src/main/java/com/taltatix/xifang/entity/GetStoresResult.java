/*
 * Holds a stores list of Store objects plus shared Meta paging data.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetStoresResult extends BaseEntity {

    public Meta meta;
    public List<Store> stores;
}
