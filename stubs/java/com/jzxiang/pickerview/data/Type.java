// Stand-in for com.jzxiang:pickerview (not served): which wheels the TimePickerDialog shows.
package com.jzxiang.pickerview.data;

public enum Type {
    // 年月日时分
    ALL,
    // 年月日
    YEAR_MONTH_DAY,
    // 年月
    YEAR_MONTH,
    // 年
    YEAR
}
