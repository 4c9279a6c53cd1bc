/*
 * Bottom-anchored dialog with three wheels for day, hour and minute that lets the user pick a time
 * from a start date through mDays later days. initData runs in the constructor and builds the list
 * of mDates plus the three adapters before any view exists; show attaches those adapters once
 * onCreate has found the wheels, then applies the stored positions. Scroll listeners raise the
 * hour and minute floors to the start time on the first day and lower them to zero elsewhere.
 * Confirming combines the chosen day, hour and minute into one Date for the OnSelectListener.
 */
package com.taltatix.xifang.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.widget.wheel.adapters.ArrayWheelAdapter;
import com.taltatix.xifang.widget.wheel.adapters.NumericWheelAdapter;
import com.taltatix.xifang.widget.wheel.views.OnWheelChangedListener;
import com.taltatix.xifang.widget.wheel.views.OnWheelScrollListener;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateTimePickerDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private TextView txtTitle;
    private TextView btnSure;
    private TextView btnCancle;
    private WheelView mDateWheel;
    private WheelView mHourWheel;
    private WheelView mMinuteWheel;
    /**
     * Earliest selectable moment; mStartCalendar is kept in step with it and is what the listeners
     * and DateAdapter read.
     */
    private Date mStartDate;

    /**
     * Holds mStartDate followed by one entry per later day, so mDays + 1 entries; setStartDate
     * keeps that size while shifting the window.
     */
    private List<Date> mDates;
    /**
     * Number of days after the start that can be picked; 360 unless the three-argument constructor
     * is used.
     */
    private int mDays = 360;

    private String mFormat = DEFAULT_FORMAT;
    private String mTitle;

    private NumericWheelAdapter mHourAdapter;
    private NumericWheelAdapter mMinuteAdapter;
    private DateAdapter mDateAdapter;

    private OnSelectListener mOnSelectListener;

    private Context context;

    /**
     * Without a start date, initData uses the current time as the start.
     */
    public DateTimePickerDialog(Context context) {
        super(context, R.style.WheelDialog);
        this.context = context;
        initData();
    }

    /**
     * startDate and days must be set before initData, which sizes and fills the date list from
     * them.
     */
    public DateTimePickerDialog(Context context, Date startDate, int days) {
        super(context, R.style.WheelDialog);
        this.context = context;
        this.mStartDate = startDate;
        this.mDays = days;
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_datetime_picker);

        mDateWheel = (WheelView) findViewById(R.id.wv_date);
        mHourWheel = (WheelView) findViewById(R.id.wv_hour);
        mMinuteWheel = (WheelView) findViewById(R.id.wv_minute);

        btnSure = (TextView) findViewById(R.id.btn_sure);
        btnCancle = (TextView) findViewById(R.id.btn_cancel);
        txtTitle = (TextView) findViewById(R.id.txt_title);

        btnSure.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

        // Each change writes the new position into the matching adapter through onChanged.
        mDateWheel.addChangingListener(this);
        mHourWheel.addChangingListener(this);
        mMinuteWheel.addChangingListener(this);

        // On the first day, hours and minutes may not go before the start time
        mDateWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Scrolling back to the first day pushes hour and minute to the start time, since
                // earlier values are not allowed there.
                if (wheel.getCurrentItem() == 0) {
                    mHourAdapter.setMinValue(mStartCalendar.get(Calendar.HOUR_OF_DAY));
                    mMinuteAdapter.setMinValue(mStartCalendar.get(Calendar.MINUTE));

                    // setCurrentItem fires onChanged, which updates the adapter; when the wheel is
                    // already at 0 no change event fires, so the index is set and the adapter
                    // invalidated by hand.
                    if (mHourWheel.getCurrentItem() != 0) {
                        mHourWheel.setCurrentItem(0);
                    } else {
                        mHourAdapter.setCurrentIndex(0);
                        mHourAdapter.notifyDataInvalidatedEvent();
                    }

                    if (mMinuteWheel.getCurrentItem() != 0) {
                        mMinuteWheel.setCurrentItem(0);
                    } else {
                        mMinuteAdapter.setCurrentIndex(0);
                        mMinuteAdapter.notifyDataInvalidatedEvent();
                    }
                } else {
                    // On any later day, every hour and minute is allowed again. The shown hour and
                    // minute are kept as values, so their positions move with the lowered floor.
                    int hour = mHourAdapter.getNumber(mHourWheel.getCurrentItem());
                    int minute = mMinuteAdapter.getNumber(mMinuteWheel.getCurrentItem());
                    // Values were read above while the old floors were still in place; with a
                    // floor of 0 the index equals the value, so start 14:30 with hour index 2 (16)
                    // becomes hour index 16.
                    mHourAdapter.setMinValue(0);
                    mMinuteAdapter.setMinValue(0);
                    mHourAdapter.setCurrentIndex(hour);
                    mMinuteAdapter.setCurrentIndex(minute);

                    mHourAdapter.notifyDataInvalidatedEvent();
                    mMinuteAdapter.notifyDataInvalidatedEvent();
                    // Moves the wheels to the same values they showed before the floors dropped.
                    mHourWheel.setCurrentItem(hour);
                    mMinuteWheel.setCurrentItem(minute);
                }
            }

        });

        // Keeps the minute floor in step with the hour wheel; oldItem is recorded at scroll start
        // but not read afterwards.
        mHourWheel.addScrollingListener(new OnWheelScrollListener() {
            int oldItem = 0;

            @Override
            public void onScrollingStarted(WheelView wheel) {
                oldItem = wheel.getCurrentItem();
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Only the start day together with the start hour (hour index 0 on day 0) limits
                // minutes to the start minute.
                if (mDateWheel.getCurrentItem() == 0 && wheel.getCurrentItem() == 0) {
                    mMinuteAdapter.setMinValue(mStartCalendar.get(Calendar.MINUTE));
                    if (mMinuteWheel.getCurrentItem() != 0) {
                        mMinuteWheel.setCurrentItem(0);
                    } else {
                        mMinuteAdapter.setCurrentIndex(0);
                        mMinuteAdapter.notifyDataInvalidatedEvent();
                    }
                } else {
                    // Any other day or hour allows every minute from 00.
                    mMinuteAdapter.setMinValue(0);
                    mMinuteAdapter.notifyDataInvalidatedEvent();
                }
            }
        });

        mDateWheel.setVisibleItems(7);
        mHourWheel.setVisibleItems(7);
        mMinuteWheel.setVisibleItems(7);

        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setGravity(Gravity.BOTTOM);
        // Stretches the dialog to the full screen width as reported by DisplayUtil.
        getWindow().getAttributes().width = DisplayUtil.getScreenMetrics(context).x;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A title stored with setTitle is applied here, so it appears on the next start; an empty
        // or null title keeps the layout's text.
        if (!TextUtils.isEmpty(mTitle)) {
            txtTitle.setText(mTitle);
        }
    }

    /**
     * Wheel positions applied in show; set by setCurrentDate and saved again on confirm.
     */
    private int mDatePosition = 0;
    private int mHourPosition = 0;
    private int mMinutePosition = 0;

    @Override
    public void show() {
        // super.show creates the dialog on first use, running onCreate so the wheels exist before
        // the adapters and positions are applied below.
        super.show();
        mDateWheel.setViewAdapter(mDateAdapter);
        mHourWheel.setViewAdapter(mHourAdapter);
        mMinuteWheel.setViewAdapter(mMinuteAdapter);

        mDateWheel.setCurrentItem(mDatePosition);
        mHourWheel.setCurrentItem(mHourPosition);
        mMinuteWheel.setCurrentItem(mMinutePosition);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Wheels are told apart by their layout ids; the adapter gets the new index and is
        // invalidated so its items are rebuilt.
        switch (wheel.getId()) {
            case R.id.wv_date:
                mDateAdapter.setCurrentIndex(newValue);
                mDateAdapter.notifyDataInvalidatedEvent();
                break;
            case R.id.wv_hour:
                mHourAdapter.setCurrentIndex(newValue);
                mHourAdapter.notifyDataInvalidatedEvent();
                break;
            case R.id.wv_minute:
                mMinuteAdapter.setCurrentIndex(newValue);
                mMinuteAdapter.notifyDataInvalidatedEvent();
                break;
            default:
                break;
        }
    }

    /**
     * Only stored here; onStart puts it on screen.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Date wheel adapter whose items are the entries of mDates.
     */
    private class DateAdapter extends ArrayWheelAdapter<Date> {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

        public DateAdapter(Context context, int itemResource, int itemTextResource, int currentIndex, List<Date> items) {
            super(context, itemResource, itemTextResource, currentIndex, items);
        }

        public DateAdapter(Context context, List<Date> items) {
            super(context, items);
        }

        /**
         * Shows month, day and weekday, adding the year only for dates outside the start date's
         * year, so the usual case stays short.
         */
        @Override
        public CharSequence getItemText(int index) {
            Date d = getItemObject(index);
            if (d == null) return null;
            int year = mStartCalendar.get(Calendar.YEAR);
            calendar.setTime(d);
            String text;
            // The year is prefixed only when it differs from the start date's year.
            if (calendar.get(Calendar.YEAR) == year) {
                text = dateFormat.format(d) + "  " + DateUtil.getWeekDay(calendar);
            } else {
                text = calendar.get(Calendar.YEAR) + "年" + dateFormat.format(d) + "  " + DateUtil.getWeekDay(calendar);
            }
            return text;
        }

        /**
         * Returns the day offset of date from the first entry, clamped to 0 for dates before it.
         */
        public int getItemIndex(Date date) {
            Date startDate = getItemObject(0);
            if (startDate.after(date)) return 0;
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();

            start.setTime(startDate);
            end.setTime(date);
            // Same year: 5 March (day 64) to 8 March (day 67) gives 3.
            if (start.get(Calendar.YEAR) == end.get(Calendar.YEAR)) {
                return end.get(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR);
            } else {
                // Across a year end: 30 December (day 364 of 365) to 2 January (day 2) gives 365 -
                // 364 + 2 = 3; the formula counts one year change only.
                return start.getActualMaximum(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR) + end.get(Calendar.DAY_OF_YEAR);
            }
        }
    }

    /**
     * Turns a date into the three wheel positions used by the next show; the adapters must already
     * exist, as they do once initData has run.
     */
    public void setCurrentDate(Date date) {
        // Dates before the start select the start itself: first day, start hour and start minute
        // relative to the current floors.
        if (mStartDate.after(date)) {
            mDatePosition = 0;

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(mStartDate);

            mHourPosition = startCalendar.get(Calendar.HOUR_OF_DAY) - mHourAdapter.getNumber(0);
            mMinutePosition = startCalendar.get(Calendar.MINUTE) - mMinuteAdapter.getNumber(0);
        } else {
            mDatePosition = mDateAdapter.getItemIndex(date);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Floors follow the chosen day and hour, as the scrolling listeners set them.
            boolean startHour = mDatePosition == 0 && calendar.get(Calendar.HOUR_OF_DAY) == mStartCalendar.get(Calendar.HOUR_OF_DAY);
            // Example with start 14:30: a pick of tomorrow 09:05 gives floors 0 and 0 and
            // positions 1, 9, 5; today 14:45 gives floors 14 and 30 and positions 0, 0, 15.
            mHourAdapter.setMinValue(mDatePosition == 0 ? mStartCalendar.get(Calendar.HOUR_OF_DAY) : 0);
            mMinuteAdapter.setMinValue(startHour ? mStartCalendar.get(Calendar.MINUTE) : 0);
            mHourPosition = calendar.get(Calendar.HOUR_OF_DAY) - mHourAdapter.getNumber(0);
            mMinutePosition = calendar.get(Calendar.MINUTE) - mMinuteAdapter.getNumber(0);
        }
    }

    /**
     * Moves the pickable window so it begins at date while keeping mDays + 1 entries.
     */
    public void setStartDate(Date date) {
        // A null date or one equal to the current start changes nothing.
        if (date == null || date.compareTo(mStartDate) == 0) return;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The new start's hour and minute become the floors, matching the first-day state set by
        // the date wheel listener.
        mHourAdapter.setMinValue(calendar.get(Calendar.HOUR_OF_DAY));
        mMinuteAdapter.setMinValue(calendar.get(Calendar.MINUTE));
        mHourAdapter.notifyDataChangedEvent();
        mMinuteAdapter.notifyDataChangedEvent();


        // Later start: the list is shifted forward by dropping leading days and appending new ones
        // at the end.
        if (date.after(mStartDate)) {
            // Counts calendar days between the two starts: 20 hours apart across midnight gives 1.
            int daysOffset = mDateAdapter.getItemIndex(date);
            // Places the calendar on the current last day; with mDays 360 and an offset of 2 that
            // is the new date plus 358, so the loop appends days 359 and 360 after it and drops
            // two from the front.
            calendar.add(Calendar.DATE, mDays - daysOffset);
            for (int i = 0; i < daysOffset; i++) {
                calendar.add(Calendar.DATE, 1);
                mDates.add(calendar.getTime());
                mDates.remove(0);
            }
            // The first entry is replaced by the exact new start so it carries its time of day.
            mDates.set(0, date);
        } else {
            Calendar oldStart = Calendar.getInstance();
            oldStart.setTime(mStartDate);
            // Same day counting as getItemIndex, but from the new start to the old one.
            int daysOffset = oldStart.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                    ? oldStart.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR)
                    : calendar.getActualMaximum(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR) + oldStart.get(Calendar.DAY_OF_YEAR);
            // Starts from the old start's day; stepping back daysOffset times prepends each
            // earlier day, ending on the new start itself.
            calendar.add(Calendar.DATE, daysOffset);
            for (int i = 0; i < daysOffset; i++) {
                calendar.add(Calendar.DATE, -1);
                mDates.add(0, calendar.getTime());
                // After each insert the list holds mDays + 2 entries, so removing index mDays + 1
                // drops the last day and restores the size.
                mDates.remove(mDays + 1);
            }
        }
        mDateAdapter.notifyDataChangedEvent();
        // The start fields are updated only after the list shift, because the shift measured
        // offsets from the old start.
        mStartDate = date;
        mStartCalendar.setTime(mStartDate);
    }

    /**
     * Calendar form of mStartDate, read by the scroll listeners, setCurrentDate and DateAdapter.
     */
    private Calendar mStartCalendar;

    /**
     * Runs from the constructors before onCreate, so it only builds data and adapters, never
     * views.
     */
    private void initData() {
        if (mStartDate == null) mStartDate = new Date();
        mStartCalendar = Calendar.getInstance();
        mStartCalendar.setTime(mStartDate);

        mDates = new ArrayList<>(mDays);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mStartDate);
        // The start keeps its exact time; the following entries are whole days after it at the
        // same time of day.
        mDates.add(mStartDate);
        for (int i = 0; i < mDays; i++) {
            calendar.add(Calendar.DATE, 1);
            Date d = calendar.getTime();
            mDates.add(d);
        }

        mDateAdapter = new DateAdapter(context, mDates);
        mDateAdapter.setItemResource(R.layout.item_wheel_view);
        mDateAdapter.setItemTextResource(R.id.text);
        mDateAdapter.setTextGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        // Hours run from the start hour to 23 and minutes from the start minute to 59, the
        // first-day limits, shown as two digits.
        mHourAdapter = new NumericWheelAdapter(context, mStartCalendar.get(Calendar.HOUR_OF_DAY), 23, "%02d");
        mHourAdapter.setItemResource(R.layout.item_wheel_view);
        mHourAdapter.setItemTextResource(R.id.text);
        mHourAdapter.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        mMinuteAdapter = new NumericWheelAdapter(context, mStartCalendar.get(Calendar.MINUTE), 59, "%02d");
        mMinuteAdapter.setItemResource(R.layout.item_wheel_view);
        mMinuteAdapter.setItemTextResource(R.id.text);
        mMinuteAdapter.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // Positions all wheels at the start moment, so the floors stay at the start time and every
        // position is 0.
        setCurrentDate(mStartDate);
    }

    public interface OnSelectListener {
        void onSelect(Date date);
    }

    public void setSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    @Override
    public void onClick(View v) {
        // Any click dismisses, but only the confirm button with a listener set reports a date.
        if (v == btnSure) {
            if (mOnSelectListener != null) {
                // Saves the positions so a later show reopens on the confirmed choice.
                mDatePosition = mDateWheel.getCurrentItem();
                mHourPosition = mHourWheel.getCurrentItem();
                mMinutePosition = mMinuteWheel.getCurrentItem();

                Date date = mDates.get(mDatePosition);
                Calendar calendar = Calendar.getInstance();

                calendar.setTime(date);
                // Wheel positions are turned back into values through the adapters, since with a
                // raised floor a position is not the value itself.
                calendar.set(Calendar.HOUR_OF_DAY, mHourAdapter.getNumber(mHourPosition));
                calendar.set(Calendar.MINUTE, mMinuteAdapter.getNumber(mMinutePosition));
                // Seconds are zeroed, as the wheels offer no choice below minutes.
                calendar.set(Calendar.SECOND, 0);

                mOnSelectListener.onSelect(calendar.getTime());
            }
        }
        dismiss();
    }
}
