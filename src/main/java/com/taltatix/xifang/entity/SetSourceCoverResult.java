package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Response for setting source cover.
 */
public class SetSourceCoverResult extends BaseEntity{

    /**
     * Read from the data key into HouseSource.SourcePics, not the SourcePics nested in
     * ScheduleGetHouseListResult.
     */
    @SerializedName("data")
    public HouseSource.SourcePics pics;
}
