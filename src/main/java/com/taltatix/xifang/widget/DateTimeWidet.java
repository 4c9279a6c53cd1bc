/*
 * Shares one date-picker helper and one static Calendar across the app. getInstance creates the
 * singleton on first use, then on every call replaces its listener and builds a new dialog preset
 * to the calendar's date. When the user confirms, the picked date is written into the calendar,
 * the listener runs and reads it through getCalendar, and the calendar is reset to the current
 * time. getInstance must therefore precede showDatePickerDialog, and the picked date can be read
 * only inside callBack.
 */
package com.taltatix.xifang.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeWidet {

    private static DateTimeWidet datetimewWidet = null;
    private DatePickerDialog datePickerDialog = null;
    private static Calendar calendar = null;

    private DateTimeWidet() {
        // The locale sets the calendar's week rules; the initial time is now.
        calendar = Calendar.getInstance(Locale.CHINA);

    }

    private DatetimeSetListener listener = null;

    public interface DatetimeSetListener {
        void callBack();
    }

    public static DateTimeWidet getInstance(Context context, DatetimeSetListener listener) {

        if (datetimewWidet == null) {
            datetimewWidet = new DateTimeWidet();
        }
        // Overwritten on every call, so only the most recent caller's listener is notified.
        datetimewWidet.listener = listener;

        // A fresh dialog each call; Calendar.MONTH is zero-based, matching DatePicker, so March is
        // 2.
        datetimewWidet.datePickerDialog = new MyDatePickerDialog(context,// 上下文
                datetimewWidet.dateSetListener,// 绑定监听器
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // The positive button gets a new label; its handler forwards to DatePickerDialog.onClick,
        // which for BUTTON_POSITIVE reports the picked date to dateSetListener.
        datetimewWidet.datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,
                    "完成", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                datetimewWidet.datePickerDialog.onClick(dialog,which);
                            }
                        });
        return datetimewWidet;
    }
    public static class MyDatePickerDialog extends DatePickerDialog {
        public MyDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, theme, callBack, year, monthOfYear, dayOfMonth);
        }

        public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        /**
         * Overridden with an empty body, so stopping the dialog runs no superclass stop logic.
         */
        @Override
        protected void onStop() {

        }
    }

    /**
     * A null listener passed to getInstance would throw here when a date is confirmed.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Only year, month and day change; hour, minute and second keep the values from the
            // last reset.
            calendar.set(year, monthOfYear, dayOfMonth);
            listener.callBack();
            // Reset after the callback, so getCalendar returns the picked date only while callBack
            // runs, and the next dialog opens on today.
            calendar.setTime(new Date());
        }
    };

    public void showDatePickerDialog() {
        datePickerDialog.show();
    }

    public static Calendar getCalendar() {
        return calendar;
    }
}
