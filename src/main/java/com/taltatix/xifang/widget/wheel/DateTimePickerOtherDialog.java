/*
 * Shows a dialog anchored to the bottom of the screen with three wheels for date, hour and minute,
 * and passes the combined choice to an OnSelectListener when the confirm button is pressed.
 * initData builds a fixed-length list of consecutive days, plus hour and minute adapters whose
 * lowest number can be raised. The start date and time set that floor, so on the start day no
 * earlier hour or minute is offered. Listeners that run when the date and hour wheels stop
 * scrolling raise or lower these floors and reposition the other wheels, while onChanged copies
 * each wheel's index into its adapter. Positions are computed ahead of time and applied in show.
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

/**
 * 日期时间选择的dialog
 */
public class DateTimePickerOtherDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private Context context;
    private WheelView mDateWheel;
    private WheelView mHourWheel;
    private WheelView mMinuteWheel;

    private TextView warn;

    private DateAdapter mDateAdapter;
    private NumericWheelAdapter mHourAdapter;
    private NumericWheelAdapter mMinuteAdapter;
    private List<Date> mDates;
    /**
     * 开始时间，默认为当前时间
     */
    private Date mStartDate;
    /**
     * Number of consecutive days in the date list. setStartDate slides the list but keeps this
     * length, and it relies on the list holding exactly mDays entries.
     */
    private int mDays = 1600;
    /**
     * Calendar set to mStartDate and read for the start hour and minute used as floors.
     * setStartDate updates both together.
     */
    private Calendar mStartCalendar;

    private OnSelectListener mOnSelectListener;
    private String mFormat = DEFAULT_FORMAT;

    private TextView txtTitle;
    private TextView btnSure;
    private TextView btnCancle;
    private String mTitle;

    /**
     * Wheel indexes that show applies. setCurrentDate computes them, and the confirm button saves
     * the last choice here, so reopening the dialog restores it.
     */
    private int mDatePosition = 0;
    private int mHourPosition = 0;
    private int mMinutePosition = 0;

    public DateTimePickerOtherDialog(Context context) {
        super(context, R.style.WheelDialog);
        this.context = context;
        initData();
    }

    /**
     * A null start falls back to the current time in initData. days sets how many entries the date
     * list holds.
     */
    public DateTimePickerOtherDialog(Context context, Date start, int days) {
        super(context, R.style.WheelDialog);
        this.context = context;
        this.mStartDate = start;
        this.mDays = days;
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_datetime_picker);


        // The views exist only from here on, so the wheel, button and warn fields stay null until
        // the dialog has been created.
        warn = (TextView) findViewById(R.id.warn);
        mDateWheel = (WheelView) findViewById(R.id.wv_date);
        mHourWheel = (WheelView) findViewById(R.id.wv_hour);
        mMinuteWheel = (WheelView) findViewById(R.id.wv_minute);
        btnSure = (TextView) findViewById(R.id.btn_sure);
        btnCancle = (TextView) findViewById(R.id.btn_cancel);
        txtTitle = (TextView) findViewById(R.id.txt_title);

        btnSure.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

        mDateWheel.addChangingListener(this);
        mHourWheel.addChangingListener(this);
        mMinuteWheel.addChangingListener(this);

        mDateWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // On the start date, hours and minutes may not go below the start time, and earlier
                // dates go back to the start date. Both wheels go back to index 0, the start hour
                // and minute.
                int startIndex = mDateAdapter.getItemIndex(mStartDate);
                if (wheel.getCurrentItem() < startIndex) {
                    wheel.setCurrentItem(startIndex);
                }
                if (wheel.getCurrentItem() == startIndex) {
                    mHourAdapter.setMinValue(mStartCalendar.get(Calendar.HOUR_OF_DAY));
                    mMinuteAdapter.setMinValue(mStartCalendar.get(Calendar.MINUTE));

                    // If the wheel already sits at 0 it is not moved. Instead the adapter's
                    // current index is reset and the adapter redrawn directly, so the range with
                    // its new floor still shows.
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
                    // On any later date the whole 0-23 and 0-59 ranges are shown again. The shown
                    // hour and minute are kept as values, so their positions move with the lowered
                    // floor.
                    int hour = mHourAdapter.getNumber(mHourWheel.getCurrentItem());
                    int minute = mMinuteAdapter.getNumber(mMinuteWheel.getCurrentItem());
                    // Example: with start hour 14, hour wheel index 2 shows 16. After the floor
                    // drops to 0, both the adapter and the wheel move to index 16.
                    mHourAdapter.setMinValue(0);
                    mMinuteAdapter.setMinValue(0);
                    mHourAdapter.setCurrentIndex(hour);
                    mMinuteAdapter.setCurrentIndex(minute);

                    mHourAdapter.notifyDataInvalidatedEvent();
                    mMinuteAdapter.notifyDataInvalidatedEvent();
                    mHourWheel.setCurrentItem(hour);
                    mMinuteWheel.setCurrentItem(minute);
                }
            }
        });

        mHourWheel.addScrollingListener(new OnWheelScrollListener() {
            int oldItem = 0;

            @Override
            public void onScrollingStarted(WheelView wheel) {
                oldItem = wheel.getCurrentItem();
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The minute limit applies only when both the start date and the first allowed
                // hour are selected.
                if (mDateWheel.getCurrentItem() == mDateAdapter.getItemIndex(mStartDate) && wheel.getCurrentItem() == 0) {
                    mMinuteAdapter.setMinValue(mStartCalendar.get(Calendar.MINUTE));
                    if (mMinuteWheel.getCurrentItem() != 0) {
                        mMinuteWheel.setCurrentItem(0);
                    } else {
                        mMinuteAdapter.setCurrentIndex(0);
                        mMinuteAdapter.notifyDataInvalidatedEvent();
                    }

                } else {
                    // Away from the start hour, all minutes 0-59 are offered again, and the minute
                    // wheel's index is left as it was.
                    mMinuteAdapter.setMinValue(0);
                    mMinuteAdapter.notifyDataInvalidatedEvent();
                }
            }
        });

        mDateWheel.setVisibleItems(7);
        mHourWheel.setVisibleItems(7);
        mMinuteWheel.setVisibleItems(7);

        this.setCanceledOnTouchOutside(true);

        // The window slides in from the bottom. Its width is set to the x of DisplayUtil's screen
        // metrics.
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getAttributes().width = DisplayUtil.getScreenMetrics(context).x;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is applied only when a non-empty one was set; otherwise the layout's own title
        // text stays. Because setTitle only stores the string, a title set while the dialog is
        // showing appears at the next start.
        if (!TextUtils.isEmpty(mTitle)) {
            txtTitle.setText(mTitle);
        }
    }

    /**
     * Needs onCreate to have run, since warn is looked up there. GONE rather than INVISIBLE, so a
     * hidden warning takes no space.
     */
    public void setWarnTxtVisible(boolean visible) {
        if (visible)
            warn.setVisibility(View.VISIBLE);
        else
            warn.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // Adapters are attached after super.show() because the wheels are created in onCreate,
        // which the first show triggers.
        super.show();
        mDateWheel.setViewAdapter(mDateAdapter);
        mHourWheel.setViewAdapter(mHourAdapter);
        mMinuteWheel.setViewAdapter(mMinuteAdapter);

        // Positions come from setCurrentDate or from the last confirmed choice.
        mDateWheel.setCurrentItem(mDatePosition);
        mHourWheel.setCurrentItem(mHourPosition);
        mMinuteWheel.setCurrentItem(mMinutePosition);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The wheel's layout id picks the matching adapter. Its new index is copied into that
        // adapter, which is then redrawn, so the adapter tracks which item is current.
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
        }

    }

    /**
     * Overload taking a String. It only stores the title, which onStart applies.
     */
    public void setTitle(String title) {

        mTitle = title;
    }

    /**
     * Turns a date into the three wheel positions that the next show applies. It does not move
     * wheels that are already displayed.
     */
    public void setCurrentDate(Date date) {
        // A date before the start falls back to the start time. The date position is left at 0,
        // and hour and minute are counted from each adapter's current first number.
        if (mStartDate.after(date)) {
            mDatePosition = 0;

            Calendar c = Calendar.getInstance();
            c.setTime(mStartDate);
            mHourPosition = c.get(Calendar.HOUR_OF_DAY) - mHourAdapter.getNumber(0);
            mMinutePosition = c.get(Calendar.MINUTE) - mMinuteAdapter.getNumber(0);

        } else {
            mDatePosition = mDateAdapter.getItemIndex(date);

            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Floors follow the chosen date and hour, as the scrolling listeners set them.
            boolean startDay = mDatePosition == mDateAdapter.getItemIndex(mStartDate);
            boolean startHour = startDay && c.get(Calendar.HOUR_OF_DAY) == mStartCalendar.get(Calendar.HOUR_OF_DAY);
            mHourAdapter.setMinValue(startDay ? mStartCalendar.get(Calendar.HOUR_OF_DAY) : 0);
            mMinuteAdapter.setMinValue(startHour ? mStartCalendar.get(Calendar.MINUTE) : 0);
            // Positions are offsets from the first number shown. Example: start 14:30 and a date
            // on the start day at 15:10 give hour floor 14 and minute floor 0 (the hour differs),
            // so the positions are 1 and 10.
            mHourPosition = c.get(Calendar.HOUR_OF_DAY) - mHourAdapter.getNumber(0);
            mMinutePosition = c.get(Calendar.MINUTE) - mMinuteAdapter.getNumber(0);
        }
    }

    /**
     * Moves the start to a new moment. It raises the hour and minute floors to that time, slides
     * the date window by the whole days between the old and new start, and then records the new
     * start.
     */
    public void setStartDate(Date start) {
        if (start == null) {
            return;
        }
        // The same instant changes nothing.
        if (start.compareTo(mStartDate) == 0) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(start);

        mHourAdapter.setMinValue(c.get(Calendar.HOUR_OF_DAY));
        mMinuteAdapter.setMinValue(c.get(Calendar.MINUTE));

        mHourAdapter.notifyDataChangedEvent();
        mMinuteAdapter.notifyDataChangedEvent();

        if (start.after(mStartDate)) {
            // Whole days come from integer division of milliseconds, so a gap of 3 days and 5
            // hours shifts the list by 3. Each step appends the day after the last entry and drops
            // the first, keeping mDays entries.
            int day = (int) ((start.getTime() - mStartDate.getTime()) / (1000 * 60 * 60 * 24));
            for (int i = 0; i < day; i++) {
                c.setTime(mDates.get(mDays - 1));
                c.add(Calendar.DATE, 1);
                mDates.add(c.getTime());

                mDates.remove(0);
            }
        } else {
            int day = (int) ((mStartDate.getTime() - start.getTime()) / (1000 * 60 * 60 * 24));

            // Inserts at the head and drops the tail, sliding the window without changing its size.
            for (int i = 0; i < day; i++) {
                c.setTime(mDates.get(0));
                c.add(Calendar.DATE, -1);
                mDates.add(0, c.getTime());
                mDates.remove(mDays);
            }
        }

        mDateAdapter.notifyDataChangedEvent();

        // mStartDate is replaced only after the shift, because the day counts above are measured
        // from the old start.
        mStartDate = start;

        mStartCalendar.setTime(start);

    }

    /**
     * Creates the date list and the three adapters. Both constructors call it before any view
     * exists.
     */
    private void initData() {
        if (mStartDate == null) {
            mStartDate = new Date();
        }

        mStartCalendar = Calendar.getInstance();
        mStartCalendar.setTime(mStartDate);

        mDates = new ArrayList<>(mDays);

        /**
         * 从一年前的次日起，逐日生成mDays天
         */

        Calendar c = Calendar.getInstance();
        // The list is anchored on today, not on mStartDate, and each entry carries the current
        // time of day. Example: with the default 1600 and today D, entries run from D minus one
        // year plus one day to D minus one year plus 1600 days.
        Date date = new Date();
        c.setTime(date);

        c.add(Calendar.YEAR, -1);
        for (int day = 0; day < mDays; day++) {

            c.add(Calendar.DATE, 1);
            Date date_ = c.getTime();
            mDates.add(date_);
        }

        mDateAdapter = new DateAdapter(context, mDates);
        mDateAdapter.setItemResource(R.layout.item_wheel_view);
        mDateAdapter.setItemTextResource(R.id.text);
        mDateAdapter.setTextGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        // Hours 0-23 and minutes 0-59 are formatted with two digits, so 7 shows as 07. setMinValue
        // later raises the first number.
        mHourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
        mHourAdapter.setItemResource(R.layout.item_wheel_view);
        mHourAdapter.setItemTextResource(R.id.text);
        mHourAdapter.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        mMinuteAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
        mMinuteAdapter.setItemResource(R.layout.item_wheel_view);
        mMinuteAdapter.setItemTextResource(R.id.text);
        mMinuteAdapter.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // Must come after the adapters exist, since it reads and sets their floors. For the start
        // date itself, both floors become the start hour and minute and both positions become 0.
        setCurrentDate(mStartDate);
    }

    public void setSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * Every click dismisses the dialog. Only the confirm button with a listener set builds a Date:
     * it takes the list entry at the date wheel's index, sets hour and minute from the numbers the
     * adapters hold at the wheels' indexes, zeroes the seconds, and saves the indexes for the next
     * show.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSure) {
            if (mOnSelectListener != null) {
                mDatePosition = mDateWheel.getCurrentItem();
                mHourPosition = mHourWheel.getCurrentItem();
                mMinutePosition = mMinuteWheel.getCurrentItem();
                Date date = mDates.get(mDatePosition);

                Calendar c = Calendar.getInstance();
                c.setTime(date);

                c.set(Calendar.HOUR_OF_DAY, mHourAdapter.getNumber(mHourPosition));
                c.set(Calendar.MINUTE, mMinuteAdapter.getNumber(mMinutePosition));
                c.set(Calendar.SECOND, 0);

                mOnSelectListener.onSelect(c.getTime());
            }
        }
        this.dismiss();
    }

    /**
     * Wheel adapter over the date list. It renders each entry as year, month and day with Chinese
     * unit characters and maps a Date back to its list index.
     */
    private class DateAdapter extends ArrayWheelAdapter<Date> {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();

        public DateAdapter(Context context, List<Date> items) {
            super(context, items);
        }

        public DateAdapter(Context context, int resource, int textViewResourceId, int currentIndex, List<Date> items) {
            super(context, resource, textViewResourceId, currentIndex, items);

            // This constructor switches to a month-day pattern without the year.
            dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        }

        /**
         * A missing item gives null; otherwise the entry is formatted with dateFormat.
         */
        @Override
        public CharSequence getItemText(int index) {
            String value;
            Date d = getItemObject(index);
            if (d == null) {
                return null;
            }
            int y = calendar.get(Calendar.YEAR);
            calendar.setTime(d);
            y = calendar.get(Calendar.YEAR);
            value = dateFormat.format(d);
            return value;
        }

        /**
         * Counts calendar days from the first entry, ignoring time of day, and maps dates before
         * it to 0. Example within one year: first entry Mar 1 and date Mar 5 give 4.
         */
        public int getItemIndex(Date date) {
            Date start = getItemObject(0);
            if (start.after(date)) {
                return 0;
            }
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            c1.setTime(start);
            c2.setTime(date);
            if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
                // Days after the first entry. Across a year end, the days left in the first
                // entry's year and the days of any whole years between are added to the day of
                // the later year. Example: Dec 30 (day 364 of
                // 365) to Jan 2 gives 365 - 364 + 2 = 3.
                return c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
            } else {
                int index = c1.getActualMaximum(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
                c1.add(Calendar.YEAR, 1);
                while (c1.get(Calendar.YEAR) < c2.get(Calendar.YEAR)) {
                    index += c1.getActualMaximum(Calendar.DAY_OF_YEAR);
                    c1.add(Calendar.YEAR, 1);
                }
                return index + c2.get(Calendar.DAY_OF_YEAR);
            }
        }
    }

    /**
     * Receives the chosen date and time, with seconds set to zero, when the confirm button is
     * pressed.
     */
    public interface OnSelectListener {
        void onSelect(Date date);
    }

}
