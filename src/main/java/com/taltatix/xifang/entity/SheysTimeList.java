/*
 * Wraps a list of day schedules, one SheysTime per day, in the data field.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class SheysTimeList extends BaseEntity{
    public List<SheysTime> data;
}
