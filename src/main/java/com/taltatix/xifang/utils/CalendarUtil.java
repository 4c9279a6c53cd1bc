/*
 * Date helpers that work on the device's current date. They return the month bounds as
 * "yyyy-MM-dd" strings and this week's Monday as a Date.
 */
package com.taltatix.xifang.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日历工具：本月第一天/最后一天（"yyyy-MM-dd"），本周一
 */
public class CalendarUtil {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * 本月第一天
     */
    public String getFirstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format.format(calendar.getTime());
    }

    /**
     * 本月最后一天
     */
    public String getLastDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum follows the month and year, for example 29 in a leap-year February.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format.format(calendar.getTime());
    }

    /**
     * 本周一（周一为一周的第一天，周日算上一周）
     */
    public Date getMondayOFThisWeek() {
        Calendar calendar = Calendar.getInstance();
        // Calendar counts Sunday as 1 through Saturday as 7, so subtracting 1 gives Monday 1 and
        // Sunday 0. Sunday is then mapped to 7.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0) {
            dayOfWeek = 7;
        }
        // On a Wednesday (3) this moves back 2 days, and on a Sunday (7) it moves back 6. The time
        // of day is kept.
        calendar.add(Calendar.DATE, -dayOfWeek + 1);
        return calendar.getTime();
    }
}
