/*
 * Response whose data is a list of AssignersBean records.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class BargainHouseEdit extends BaseEntity{

    public List<AssignersBean> data;

}
