/*
 * Response whose data is a list of AgenciesBean entries.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class BarginFymxDetail extends BaseEntity {

    public List<AgenciesBean> data;

}
