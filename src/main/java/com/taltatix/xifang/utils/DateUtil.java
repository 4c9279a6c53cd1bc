/*
 * Formats and parses the server's date strings with SimpleDateFormat, creating a new formatter on
 * each call in the default locale and time zone. Parsing goes through stringtoDate, which yields
 * null on empty or unparseable input. getDate tries the full date-time pattern first and then the
 * date-only pattern, and several display and comparison helpers build on it. The relative helpers
 * compare calendar days through isSameDay, which shifts a base date by whole days before comparing
 * year and day of year.
 */
package com.taltatix.xifang.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化/解析工具，服务器时间格式为 "yyyy-MM-dd HH:mm:ss"
 */
public class DateUtil {
    public static final String FORMAT_DEFAULT = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one. Calendar counts Sunday as 1, so Sunday maps to
     * index 0 and Saturday, 7, maps to index 6.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 按格式把日期转成字符串
     */
    public static String dateToString(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * 按格式把字符串转成日期，解析失败返回 null
     */
    public static Date stringtoDate(String dateStr, String format) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        try {
            // parse reads from the start of the string and ignores trailing text, so a date-time
            // string parsed with the date-only pattern succeeds and loses its time. Parsing is
            // lenient, so out-of-range fields roll over instead of failing, for example month 13
            // becomes January of the next year.
            return new SimpleDateFormat(format).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 把一种格式的日期字符串转成另一种格式，解析失败返回原字符串
     */
    public static String dateString(String dateStr, String fromFormat, String toFormat) {
        Date date = stringtoDate(dateStr, fromFormat);
        if (date == null) {
            // On failure the text is shown unchanged, and null becomes an empty string, so callers
            // never get null back.
            return dateStr == null ? "" : dateStr;
        }
        return dateToString(date, toFormat);
    }

    /**
     * 解析 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"
     */
    public static Date getDate(String dateStr) {
        // A date-only string fails the first pattern because the time part is missing, and then
        // succeeds with the second.
        Date date = stringtoDate(dateStr, FORMAT_DEFAULT);
        if (date == null) {
            date = stringtoDate(dateStr, FORMAT_DATE);
        }
        return date;
    }

    /**
     * 日期部分 "yyyy-MM-dd"
     */
    public static String getDateString(Date date) {
        return dateToString(date, FORMAT_DATE);
    }

    /**
     * 星期几，如 "星期一"
     */
    public static String getWeekDay(Calendar calendar) {
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转成 "yyyy-MM-dd HH:mm"（去掉秒）
     */
    public static String dateStrtoStr(String dateStr) {
        return dateString(dateStr, FORMAT_DEFAULT, "yyyy-MM-dd HH:mm");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转成 "yyyy年MM月dd日 HH:mm"
     */
    public static String default2China(String dateStr) {
        return dateString(dateStr, FORMAT_DEFAULT, "yyyy年MM月dd日 HH:mm");
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"（或 "yyyy-MM-dd"）转成 "yyyy年MM月dd日"，无法解析时返回空串
     */
    public static String defaultToDefaultChina(String dateStr) {
        Date date = getDate(dateStr);
        if (date == null) {
            return "";
        }
        return dateToString(date, "yyyy年MM月dd日");
    }

    /**
     * 通话记录时间：今天的只显示 "HH:mm"，昨天显示 "昨天 HH:mm"，今年内 "MM-dd HH:mm"，更早 "yyyy-MM-dd"
     */
    public static String isTodayCallRecord(String dateStr) {
        Date date = getDate(dateStr);
        if (date == null) {
            return dateStr == null ? "" : dateStr;
        }
        Date now = new Date();
        // Checked in order: today, then yesterday, then same year, then the full date for anything
        // older.
        if (isSameDay(date, now, 0)) {
            return dateToString(date, "HH:mm");
        }
        // Offset -1 crosses year boundaries. When now is January 1, the base moves to December 31
        // of the previous year, so a record from that day still shows "昨天".
        if (isSameDay(date, now, -1)) {
            return "昨天 " + dateToString(date, "HH:mm");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        Calendar n = Calendar.getInstance();
        n.setTime(now);
        // Later days in the current year also land here, since no earlier branch excludes future
        // dates.
        if (c.get(Calendar.YEAR) == n.get(Calendar.YEAR)) {
            return dateToString(date, "MM-dd HH:mm");
        }
        return dateToString(date, FORMAT_DATE);
    }

    /**
     * date2 大于等于 date1（"yyyy-MM-dd"）时为 true，否则为 false；无法解析时为 false
     */
    public static boolean isDate2Bigger(String date1, String date2) {
        Date dt1 = stringtoDate(date1, FORMAT_DATE);
        Date dt2 = stringtoDate(date2, FORMAT_DATE);
        if (dt1 == null || dt2 == null) {
            return false;
        }
        // Both values parse to midnight of their day, so equal dates return true.
        return dt1.getTime() <= dt2.getTime();
    }

    /**
     * 时间（"yyyy-MM-dd HH:mm:ss"）是否晚于 now
     */
    public static boolean isAfterNow(String dateStr, Date now) {
        Date date = getDate(dateStr);
        // now must not be null. A date-only string parses to midnight, so it counts as after now
        // only when it is a later day.
        return date != null && date.getTime() > now.getTime();
    }

    /**
     * 时间（"yyyy-MM-dd HH:mm:ss"）是否与 now 同一天
     */
    public static boolean dayIsToday(String dateStr, Date now) {
        Date date = getDate(dateStr);
        return date != null && isSameDay(date, now, 0);
    }

    /**
     * 时间（"yyyy-MM-dd HH:mm:ss"）是否是 now 的第二天
     */
    public static boolean dayIsTomorrow(String dateStr, Date now) {
        Date date = getDate(dateStr);
        return date != null && isSameDay(date, now, 1);
    }

    /**
     * date 是否落在 base 偏移 offsetDays 天的那一天
     */
    private static boolean isSameDay(Date date, Date base, int offsetDays) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(base);
        // add rolls over month and year ends, so offset 1 on the last day of a year gives the
        // first day of the next.
        c2.add(Calendar.DAY_OF_MONTH, offsetDays);
        // Comparing year and day of year, instead of a millisecond difference, treats any two
        // times on the same calendar day as equal, for example 00:01 and 23:59.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
