/*
 * Reuses GetHouseListResult.HouseInfo for the data list, with paging in the shared Meta.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetScheduleDetailHouseList extends BaseEntity {

    public List<GetHouseListResult.HouseInfo> data;
    public Meta meta;
}
