/*
 * Bottom dialog for picking a day from a wheel of consecutive dates. Each constructor runs
 * initData, which builds the date list and both adapters and computes the starting position;
 * onCreate binds the views, and show() attaches the adapters and scrolls the wheels to the stored
 * positions. Wheel changes push the new position into the matching adapter. The confirm button
 * reads the date wheel's position, looks up that Date in mDates and hands it to OnSelectListener.
 * The am/pm and minute wheels are hidden, though the am/pm wheel still gets an adapter and
 * listeners.
 */
package com.taltatix.xifang.widget.wheel.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.widget.wheel.adapters.ApmWheelAdapter;
import com.taltatix.xifang.widget.wheel.adapters.ArrayWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateFullPickerDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener
{

    private WheelView mDateWheel;
    private WheelView mApmWheel;
    private WheelView mOtherWheel;

    private DateAdapter mDateAdapter;
    private ApmWheelAdapter mApmAdapter;
    private TextView btnSure;
    private TextView btnCancle;
    private TextView txtTitle;
    private List<Date> mDates;
    private String mTitle;
    private Context context;
    private OnSelectListener mOnSelectListener;
    /**
     * Number of day entries in the wheel; the default is 30 × 24 = 720.
     */
    private int mDays = 30 * 24;
    private String mFormat = DEFAULT_FORMAT;
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Index into mDates; it is set by setCurrentDate and by the confirm click, and applied to the
     * wheel in show().
     */
    private int mDatePosition = 0;
    private int mApmPosition = 0;

    private Date mStartDate;
    private Calendar mStartCalendar;

    public DateFullPickerDialog(Context context)
    {
        // Without a start date, mDays stays at 720 and initData uses the current time as the
        // start.
        super(context, R.style.WheelDialog);
        this.context = context;
        initData();
    }

    public DateFullPickerDialog(Context context, Date startDate, int days)
    {
        super(context, R.style.WheelDialog);
        this.context = context;
        this.mStartDate = startDate;
        this.mDays = days;
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_datetime_picker);
        mDateWheel = (WheelView) findViewById(R.id.wv_date);
        mApmWheel = (WheelView) findViewById(R.id.wv_hour);
        mOtherWheel = (WheelView) findViewById(R.id.wv_minute);
        // Only the date wheel stays visible; the hour wheel is the one paired with the am/pm
        // adapter.
        mApmWheel.setVisibility(View.GONE);
        mOtherWheel.setVisibility(View.GONE);
        btnSure = (TextView) findViewById(R.id.btn_sure);
        btnSure.setText("确定");
        btnCancle = (TextView) findViewById(R.id.btn_cancel);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        btnSure.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

        mDateWheel.addChangingListener(this);
        mApmWheel.addChangingListener(this);

        mDateWheel.addScrollingListener(new OnWheelScrollListener()
        {

            @Override
            public void onScrollingStarted(WheelView wheel)
            {
            }

            @Override
            public void onScrollingFinished(WheelView wheel)
            {
                // When the date wheel stops, the am/pm wheel returns to its first item. If it is
                // already there, setCurrentItem(0) would not change the value, so the adapter is
                // reset and invalidated directly, as onChanged does for a real change.
                if (mApmWheel.getCurrentItem() != 0)
                {
                    mApmWheel.setCurrentItem(0);
                }
                else
                {
                    mApmAdapter.setCurrentIndex(0);
                    mApmAdapter.notifyDataInvalidatedEvent();
                }
            }
        });
        // Seven date rows are visible; the am/pm wheel shows both of its two items.
        mDateWheel.setVisibleItems(7);
        mApmWheel.setVisibleItems(2);
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width= DisplayUtil.getScreenMetrics(context).x;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The title is applied on start, so setTitle can be called any time before show(); a null
        // or empty title keeps the layout's own text.
        if (!TextUtils.isEmpty(mTitle))
        {
            txtTitle.setText(mTitle);
        }
    }


    @Override
    public void show()
    {
        super.show();
        // Dialog.show() runs onCreate on its first call, so the wheels exist only after
        // super.show(); adapters and positions are reapplied on every show.
        mDateWheel.setViewAdapter(mDateAdapter);
        mApmWheel.setViewAdapter(mApmAdapter);
        mDateWheel.setCurrentItem(mDatePosition);
        mApmWheel.setCurrentItem(mApmPosition);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
        // Only the date and hour wheels registered this listener; any other id is ignored.
        switch (wheel.getId())
        {
            case R.id.wv_date:
                mDateAdapter.setCurrentIndex(newValue);
                mDateAdapter.notifyDataInvalidatedEvent();
                break;
            case R.id.wv_hour:
                mApmAdapter.setCurrentIndex(newValue);
                mApmAdapter.notifyDataInvalidatedEvent();
                break;
        }
    }

    /**
     * This String overload only stores the title for onStart; a String argument picks it over
     * Dialog.setTitle(CharSequence).
     */
    public void setTitle(String title)
    {
        this.mTitle = title;
    }

    /**
     * Dates before mStartDate pin the position to 0; otherwise the position is the day offset from
     * the first list item. It needs mDateAdapter, so initData builds the adapter first, and the
     * result takes effect at the next show().
     */
    public void setCurrentDate(Date date)
    {
        if (mStartDate.after(date))
        {
            mDatePosition = 0;
            Calendar c = Calendar.getInstance();
            c.setTime(mStartDate);
            return;
        }
        mDatePosition = mDateAdapter.getItemIndex(date);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
    }

    private void initData()
    {
        if (mStartDate == null)
        {
            mStartDate = new Date();
        }

        // one entry per day, starting one year before today
        mDates = new ArrayList<Date>(mDays);
        // The list is anchored to the current time, not to mStartDate. Because a day is added
        // before each read, the first entry is one day after the date a year back.
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        ca.add(Calendar.YEAR, -1);
        for (int i = 0; i < mDays; i++)
        {
            ca.add(Calendar.DATE, 1);
            Date d = ca.getTime();
            mDates.add(d);
        }

        // DateAdapter holds the same list reference, so wheel positions and mDates indexes match
        // in onClick.
        mDateAdapter = new DateAdapter(context, mDates);

        mDateAdapter.setItemResource(R.layout.item_wheel_view);
        mDateAdapter.setItemTextResource(R.id.text);
        mDateAdapter.setTextGravity(Gravity.CENTER);

        mApmAdapter = new ApmWheelAdapter(context);
        mApmAdapter.setItemResource(R.layout.item_wheel_view);
        mApmAdapter.setItemTextResource(R.id.text);
        mApmAdapter.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // This must follow the adapter setup. With the default start (now), it lands one day short
        // of a full year from the first entry, which is index 364 or 365 depending on leap days.
        setCurrentDate(mStartDate);
    }

    public void setSelectListener(OnSelectListener onSelectListener)
    {
        this.mOnSelectListener = onSelectListener;
    }

    @Override
    public void onClick(View v)
    {
        // Only the confirm button, with a listener set, reports a date; every click, cancel
        // included, then dismisses.
        if (v == btnSure)
        {
            if (mOnSelectListener != null)
            {
                // Positions are saved so a later show() restores the same rows.
                mDatePosition = mDateWheel.getCurrentItem();
                mApmPosition = mApmWheel.getCurrentItem();
                Date date = mDates.get(mDatePosition);

                // The Calendar round trip gives the same instant as the stored entry, including
                // the time of day captured when the list was built.
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                mOnSelectListener.onSelect(c.getTime());
            }
        }
        dismiss();
    }

    public interface OnSelectListener
    {
        void onSelect(Date pickerDate);
    }

    /**
     * Formats each entry with a fixed CHINA-locale year-month-day pattern. It shares one Calendar
     * and one SimpleDateFormat per instance, and neither is thread-safe, so calls should stay on
     * one thread.
     */
    private class DateAdapter extends ArrayWheelAdapter<Date>
    {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

        public DateAdapter(Context context, List<Date> items)
        {
            super(context, items);
        }

        public DateAdapter(Context context, int textViewResource, int textViewId, int currentIndex, List<Date> items)
        {
            super(context, textViewResource, textViewId, currentIndex, items);
        }

        @Override
        public CharSequence getItemText(int index)
        {
            // getItemObject returns null only for an empty list; an index past the end of the list
            // throws.
            Date d = getItemObject(index);
            if (d == null)
            {
                return null;
            }
            calendar.get(Calendar.YEAR);
            calendar.setTime(d);
            calendar.get(Calendar.YEAR);
            return dateFormat.format(d);
        }

        /**
         * This public overload takes a Date and leaves the inherited getItemIndex(Object)
         * unchanged. Dates before the first item map to 0. Across year ends the lengths of the
         * years passed are added. Example: first item on day 360 of a 365-day year, target on day
         * 5 of the next year, gives 365 - 360 + 5 = 10.
         */
        public int getItemIndex(Date date)
        {
            // The list must be non-empty, since item 0 is the reference day.
            Date d = getItemObject(0);
            if (d.after(date))
            {
                return 0;
            }
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            c1.setTime(d);
            c2.setTime(date);
            // Only calendar days are compared, and time of day is ignored; a target one day after
            // item 0 gives index 1.
            if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))
            {
                return c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
            }
            else
            {
                int days = c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
                while (c1.get(Calendar.YEAR) < c2.get(Calendar.YEAR))
                {
                    // getActualMaximum returns 365 or 366 for c1's current year, so leap years add
                    // their extra day.
                    days += c1.getActualMaximum(Calendar.DAY_OF_YEAR);
                    c1.add(Calendar.YEAR, 1);
                }
                return days;
            }

        }
    }

}
