/*
 * Converts a calendar day to its Chinese lunar label once, when the span is built, and draws that
 * label centered under the day's text line. On the first day of a lunar month the label is the
 * month name, with a leap prefix in leap months; on other days it is the lunar day name.
 */
package com.taltatix.xifang.widget.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.icu.util.ChineseCalendar;
import android.text.style.LineBackgroundSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * 日期数字下方的农历日（初一显示月份，如 "正月"、"闰四月"）
 */
public class LunarSpan implements LineBackgroundSpan {
    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final String lunarText;

    public LunarSpan(CalendarDay day) {
        this.lunarText = toLunar(day);
    }

    /**
     * ICU's ChineseCalendar gives a zero-based MONTH, so it indexes MONTHS directly, and
     * DAY_OF_MONTH runs from 1 to 30.
     */
    static String toLunar(CalendarDay day) {
        ChineseCalendar chinese = new ChineseCalendar(day.getDate());
        int month = chinese.get(ChineseCalendar.MONTH);
        int dayOfMonth = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        if (dayOfMonth == 1) {
            return (leap ? "闰" : "") + MONTHS[month];
        }
        if (dayOfMonth == 10) {
            return "初十";
        }
        if (dayOfMonth == 20) {
            return "二十";
        }
        if (dayOfMonth == 30) {
            return "三十";
        }
        // Other days join a tens word and a units word: day 15 gives DAY_TENS[1] and DAY_UNITS[4],
        // day 23 gives DAY_TENS[2] and DAY_UNITS[2]. Days 10, 20 and 30 are handled above because
        // there dayOfMonth / 10 already points at the next tens word.
        return DAY_TENS[dayOfMonth / 10] + DAY_UNITS[(dayOfMonth - 1) % 10];
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNum) {
        float oldSize = paint.getTextSize();
        Paint.Align oldAlign = paint.getTextAlign();
        paint.setTextSize(oldSize * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text shrinks to 60% of the current size, with its baseline one shrunk text size below
        // the line's bottom: a 20 px paint draws 12 px text whose baseline is 12 px below.
        canvas.drawText(lunarText, (left + right) / 2f, bottom + paint.getTextSize(), paint);
        paint.setTextSize(oldSize);
        paint.setTextAlign(oldAlign);
    }
}
