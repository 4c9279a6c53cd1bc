/*
 * Shows a reminder-time picker dialog at the bottom of the screen, with two modes chosen by a
 * radio group: a grid of six preset labels, or three wheels for day, hour and minute. The day
 * wheel lists the start date followed by mDays later calendar days. While the first day is
 * selected, the hour wheel starts at the start hour, and while the start hour is also selected the
 * minute wheel starts at the start minute; scroll-finished listeners raise or drop these floors.
 * initData builds the adapters in the constructor, setCurrentDate and setStartDate adjust
 * positions and the day list, and show attaches the adapters and restores positions.
 */
package com.taltatix.xifang.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.OptionSingleListRemindAdapter;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.widget.wheel.adapters.ArrayWheelAdapter;
import com.taltatix.xifang.widget.wheel.adapters.NumericWheelAdapter;
import com.taltatix.xifang.widget.wheel.views.OnWheelChangedListener;
import com.taltatix.xifang.widget.wheel.views.OnWheelScrollListener;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateTimePickerRemindDialog extends Dialog implements View.OnClickListener,OnWheelChangedListener{

    private String mTitle;

    private WheelView mDateWheel;
    private WheelView mHourWheel;
    private WheelView mMinuteWheel;

    private NumericWheelAdapter mHourAdapter;
    private NumericWheelAdapter mMinuteAdapter;
    private DateAdapter mDateAdapter;
    OptionSingleListRemindAdapter mOnlyListAdapter ;

    private TextView btnSure;
    private TextView btnCancle;
    private TextView txtTitle;
    private RadioGroup radiogroup;
    private LinearLayout layout_single_choice;
    private GridView gv_date;

    private OnSelectListener mOnSelectListener;

    /**
     * Number of days after the start date on the day wheel. The list holds mDays + 1 entries, so
     * the default gives 361.
     */
    private int mDays = 360;
    private String mFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * Wheel positions applied by show. setCurrentDate sets them, and confirming a custom time
     * saves them back, so reopening the dialog restores the last choice.
     */
    private int mDatePosition = 0;
    private int mHourPosition = 0;
    private int mMinutePosition = 0;

    List<String> lists = new ArrayList<>();
    /**
     * Label of the last tapped preset. It stays empty if none was tapped, and that empty string is
     * what confirm reports in preset mode.
     */
    String selectTime = "";

    private Context context;

    /**
     * First selectable moment. mStartCalendar mirrors it and supplies the hour and minute floors
     * and the reference year for day labels.
     */
    private Date mStartDate;
    private Calendar mStartCalendar;

    /**
     * Day wheel entries, one per calendar day, each carrying the start date's time of day; index 0
     * is the start date itself.
     */
    private List<Date> mDates;

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public DateTimePickerRemindDialog(Context context) {
        super(context, R.style.WheelDialog);
        this.context = context;
        initData();
    }

    /**
     * days must be stored before initData runs, since it sizes the day list; a null startDate
     * falls back to the current time there.
     */
    public DateTimePickerRemindDialog(Context context, Date startDate, int days) {
        super(context, R.style.WheelDialog);
        this.context = context;
        mStartDate = startDate;
        mDays = days;
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_datetime_pickerremind);
        mDateWheel = (WheelView) findViewById(R.id.wv_date);
        mHourWheel = (WheelView) findViewById(R.id.wv_hour);
        mMinuteWheel = (WheelView) findViewById(R.id.wv_minute);
        btnSure = (TextView) findViewById(R.id.btn_sure);
        btnCancle = (TextView) findViewById(R.id.btn_cancel);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        radiogroup=(RadioGroup) findViewById(R.id.radioGroup);
        layout_single_choice=(LinearLayout)findViewById(R.id.layout_single_choice);
        gv_date=(GridView)findViewById(R.id.gv_date);
        // Wires the preset/custom switch and the preset grid; it must follow the findViewById
        // calls because it uses radiogroup and gv_date.
        registEvent();
        btnSure.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

        mDateWheel.addChangingListener(this);
        mHourWheel.addChangingListener(this);
        mMinuteWheel.addChangingListener(this);

        mDateWheel.addScrollingListener(new OnWheelScrollListener(){
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Back on the first day, the hour and minute wheels restart at the start time, and
                // both jump to their first item so no earlier time stays selected.
                if (wheel.getCurrentItem() == 0 ){
                    mHourAdapter.setMinValue(mStartCalendar.get(Calendar.HOUR_OF_DAY));
                    mMinuteAdapter.setMinValue(mStartCalendar.get(Calendar.MINUTE));

                    // A wheel already at item 0 does not move, so the highlight index is set and
                    // the adapter redrawn directly instead.
                    if (mHourWheel.getCurrentItem() != 0 ){
                        mHourWheel.setCurrentItem(0);
                    }else {
                        mHourAdapter.setCurrentIndex(0);
                        mHourAdapter.notifyDataInvalidatedEvent();
                    }
                    if (mMinuteWheel.getCurrentItem() != 0 ){
                        mMinuteWheel.setCurrentItem(0);
                    }else {
                        mMinuteAdapter.setCurrentIndex(0);
                        mMinuteAdapter.notifyDataInvalidatedEvent();
                    }

                }else {
                    // The shown hour and minute are kept as values, so their positions move with
                    // the lowered floor.
                    int hour = mHourAdapter.getNumber(mHourWheel.getCurrentItem());
                    int minute = mMinuteAdapter.getNumber(mMinuteWheel.getCurrentItem());
                    mHourAdapter.setMinValue(0);
                    mMinuteAdapter.setMinValue(0);
                    mHourAdapter.setCurrentIndex(hour);
                    mMinuteAdapter.setCurrentIndex(minute);
                    mHourAdapter.notifyDataInvalidatedEvent();
                    mMinuteAdapter.notifyDataInvalidatedEvent();
                    // Example: start 14:30 with 15 shown at hour index 1 on the first day; moving
                    // to a later day drops the hour floor to 0, so the wheel moves to index 15 and
                    // still shows 15.
                    mHourWheel.setCurrentItem(hour);
                    mMinuteWheel.setCurrentItem(minute);
                }
            }
        });

        mHourWheel.addScrollingListener(new OnWheelScrollListener(){

            int oldItem = 0;

            @Override
            public void onScrollingStarted(WheelView wheel) {
                oldItem = wheel.getCurrentItem();
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Only the start hour on the first day limits the minutes. With start 14:30,
                // choosing 14 on day 0 floors minutes at 30 and resets the minute wheel, while 15
                // allows 00 to 59.
                if (mDateWheel.getCurrentItem() == 0 && wheel.getCurrentItem() == 0 ){

                    mMinuteAdapter.setMinValue(mStartCalendar.get(Calendar.MINUTE));

                    if (mMinuteWheel.getCurrentItem() != 0 ){
                        mMinuteWheel.setCurrentItem(0);
                    }else {
                        mMinuteAdapter.setCurrentIndex(0);
                        mMinuteAdapter.notifyDataInvalidatedEvent();
                    }
                }else {
                    mMinuteAdapter.setMinValue(0);
                    mMinuteAdapter.notifyDataInvalidatedEvent();
                }
            }
        });

        mDateWheel.setVisibleItems(7);
        mHourWheel.setVisibleItems(7);
        mMinuteWheel.setVisibleItems(7);

        // Tapping outside closes the dialog; the window animates from the bottom and is widened to
        // the screen width reported by DisplayUtil.
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getAttributes().width = DisplayUtil.getScreenMetrics(context).x;
    }

    private void registEvent() {
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Preset mode shows the label grid and hides the wheel layout; custom mode does
                // the reverse.
                switch (i){
                    case R.id.rb_kjdate: //快捷选项
                        gv_date.setVisibility(View.VISIBLE);
                        layout_single_choice.setVisibility(View.GONE);
                        break;
                    case R.id.rb_zdydate://自定义选项
                        gv_date.setVisibility(View.GONE);
                        layout_single_choice.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Clearing first keeps the grid from holding duplicate labels if this setup runs again.
        lists.clear();
        lists.add("5分钟后");
        lists.add("10分钟后");
        lists.add("30分钟后");
        lists.add("1小时后");
        lists.add("2小时后");
        lists.add("3小时后");
        mOnlyListAdapter = new OptionSingleListRemindAdapter(getContext(), lists);
        gv_date.setAdapter(mOnlyListAdapter);

        gv_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mOnlyListAdapter.updateUI(i);
                selectTime = mOnlyListAdapter.getItem(i);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, so a title set before a later show is applied then; a null or empty
        // title leaves the layout's text in place.
        if (!TextUtils.isEmpty(mTitle)) {
            txtTitle.setText(mTitle);
        }
    }

    @Override
    public void show() {
        // On first show, super.show() runs onCreate, so the wheels exist before the adapters are
        // attached below.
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
        // Keeps each adapter's current index equal to its wheel's selected item and redraws that
        // adapter; the wheels are told apart by view id.
        switch (wheel.getId()){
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


    public void setTitle(String title) {
        mTitle = title;
    }

    public void setCurrentDate(Date date) {
        // A date before the start is clamped to the start moment: first day, with hour and minute
        // positions measured from the adapters' current floors.
        if (mStartDate.after(date)){
            mDatePosition = 0;
            Calendar c = Calendar.getInstance();
            c.setTime(mStartDate);
            mHourPosition = c.get(Calendar.HOUR_OF_DAY) - mHourAdapter.getNumber(0);
            mMinutePosition = c.get(Calendar.MINUTE) - mMinuteAdapter.getNumber(0);
        }else {
            mDatePosition = mDateAdapter.getItemIndex(date);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Floors follow the chosen day and hour, as the scrolling listeners set them.
            boolean startHour = mDatePosition == 0 && c.get(Calendar.HOUR_OF_DAY) == mStartCalendar.get(Calendar.HOUR_OF_DAY);
            // Example: start 14:30, date 16:05 the same day. Day position is 0, the hour floor is
            // 14, and the minute floor is 0 because 16 is not the start hour, so the positions are
            // 2 and 5.
            mHourAdapter.setMinValue(mDatePosition == 0 ? mStartCalendar.get(Calendar.HOUR_OF_DAY) : 0);
            mMinuteAdapter.setMinValue(startHour ? mStartCalendar.get(Calendar.MINUTE) : 0);
            mHourPosition = c.get(Calendar.HOUR_OF_DAY) - mHourAdapter.getNumber(0);
            mMinutePosition = c.get(Calendar.MINUTE) - mMinuteAdapter.getNumber(0);
        }
    }

    public void setStartDate(Date date){

        // A null date, or one equal to the current start, changes nothing. Otherwise the floors
        // move to the new time and the day list is shifted so its size stays mDays + 1.
        if (date != null && date.compareTo(mStartDate) != 0){

            Calendar c = Calendar.getInstance();
            c.setTime(date);

            mHourAdapter.setMinValue(c.get(Calendar.HOUR_OF_DAY));
            mMinuteAdapter.setMinValue(c.get(Calendar.MINUTE));
            mHourAdapter.notifyDataChangedEvent();
            mMinuteAdapter.notifyDataChangedEvent();

            if (date.after(mStartDate)){
                // Calendar days between the two starts: 20 hours apart across midnight gives 1.
                int diff = mDateAdapter.getItemIndex(date);
                // c jumps to the old last day, then each loop step appends the next day and drops
                // the head. With mDays 360 and diff 2, days 361 and 362 past the old start are
                // appended and the first two are removed.
                c.add(Calendar.DAY_OF_MONTH, mDays - diff);
                for (int i = 0 ; i < diff ; i++){
                    c.add(Calendar.DAY_OF_MONTH,1);
                    mDates.add(c.getTime());
                    mDates.remove(0);
                }
                // After shifting, the head is the old start plus diff days at the old time of day;
                // it is replaced by the exact new date.
                mDates.set(0, date);
            } else {
                Calendar oldStart = Calendar.getInstance();
                oldStart.setTime(mStartDate);
                // Across a year boundary this counts the days left in the new date's year plus the
                // old start's day of year; Dec 30 to Jan 2 in a 365-day year gives 365 - 364 + 2 =
                // 3.
                int diff = oldStart.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                        ? oldStart.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR)
                        : c.getActualMaximum(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR) + oldStart.get(Calendar.DAY_OF_YEAR);
                // c moves to the old start day. Each loop step then goes back one day, inserts it
                // at the head and drops the tail, so the last insert is the new date with its own
                // time.
                c.add(Calendar.DAY_OF_MONTH, diff);
                for (int i = 0 ; i < diff ; i++){
                    c.add(Calendar.DAY_OF_MONTH,-1);
                    mDates.add(0,c.getTime());
                    mDates.remove(mDates.size() - 1);
                }
            }

            // mStartDate and mStartCalendar change only after the list is shifted, because
            // getItemIndex above measures from the old head.
            mDateAdapter.notifyDataChangedEvent();
            mStartDate = date;
            mStartCalendar.setTime(date);
        }
    }

    private void initData() {
        // A null start, as from the one-argument constructor, means the current moment.
        if (mStartDate == null){
            mStartDate = new Date();
        }
        mStartCalendar = Calendar.getInstance();
        mStartCalendar.setTime(mStartDate);

        mDates = new ArrayList<Date>(mDays);
        Calendar c = Calendar.getInstance();
        c.setTime(mStartDate);

        // The start date is added unchanged, followed by mDays entries, each one calendar day
        // later at the same time of day.
        mDates.add(mStartDate);
        for (int i = 0 ; i< mDays ; i++){
            c.add(Calendar.DAY_OF_MONTH,1);
            Date d = c.getTime();
            mDates.add(d);
        }
        mDateAdapter = new DateAdapter(context,mDates);
        mDateAdapter.setItemResource(R.layout.item_wheel_view);
        mDateAdapter.setItemTextResource(R.id.text);
        mDateAdapter.setTextGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        // Hours run from the start hour to 23 and minutes from the start minute to 59, both shown
        // with two digits, matching the first-day floors.
        mHourAdapter = new NumericWheelAdapter(context, mStartCalendar.get(Calendar.HOUR_OF_DAY), 23,"%02d");
        mHourAdapter.setItemResource(R.layout.item_wheel_view);
        mHourAdapter.setItemTextResource(R.id.text);
        mHourAdapter.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        mMinuteAdapter = new NumericWheelAdapter(context,mStartCalendar.get(Calendar.MINUTE), 59,"%02d");
        mMinuteAdapter.setItemResource(R.layout.item_wheel_view);
        mMinuteAdapter.setItemTextResource(R.id.text);
        mMinuteAdapter.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // Must follow adapter creation, since setCurrentDate reads their first numbers; for the
        // start date itself it sets all three positions to 0.
        setCurrentDate(mStartDate);
    }
    
    
    /**
     * Without a listener, confirm still dismisses but reports nothing and saves no positions.
     */
    public void setSelectListener(OnSelectListener OnSelectListener) {
        mOnSelectListener = OnSelectListener;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public Listener
    ///////////////////////////////////////////////////////////////////////////

    public interface OnSelectListener {
        
        /**
         * Receives either a preset label or a yyyy-MM-dd HH:mm string.
         */
        void onSelect(String dateStr);
        
    }

    @Override
    public void onClick(View v) {
        // Confirm reports the preset label in preset mode and the wheel choice otherwise; cancel
        // only dismisses.
        if (v == btnSure) {
            if (radiogroup.getCheckedRadioButtonId()==R.id.rb_kjdate){
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(selectTime);
                }
            }else {
                if (mOnSelectListener != null) {
                    // Saving the positions lets the next show restore them; this happens only when
                    // a listener is set.
                    mDatePosition = mDateWheel.getCurrentItem();
                    mHourPosition = mHourWheel.getCurrentItem();
                    mMinutePosition = mMinuteWheel.getCurrentItem();
                    Date date = mDates.get(mDatePosition);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.set(Calendar.HOUR_OF_DAY, mHourAdapter.getNumber(mHourPosition));
                    c.set(Calendar.MINUTE, mMinuteAdapter.getNumber(mMinutePosition));
                    // Seconds are zeroed, and the reported string has minute precision in any
                    // case.
                    c.set(Calendar.SECOND, 0);
                    mOnSelectListener.onSelect(ConverToString(c.getTime()));
                }
            }

        }
        // Runs for both buttons, after the listener has been called.
        dismiss();
    }



    private class DateAdapter extends ArrayWheelAdapter<Date> {

        /**
         * Shared by every getItemText call, which formats one label at a time with this calendar
         * and the fixed month-day pattern.
         */
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        
        public DateAdapter(Context context, List<Date> items) {
            super(context, items);
        }

        public DateAdapter(Context context, int itemResource, int itemTextResource, int currentIndex, List<Date> items) {
            super(context, itemResource, itemTextResource, currentIndex, items);
        }
        
        @Override
        public CharSequence getItemText(int index) {
            // A null entry yields null text.
            Date d = getItemObject(index);
            if (d == null) {
                return null;
            }
            String text;
            int oldY = mStartCalendar.get(Calendar.YEAR);
            c.setTime(d);
            int y = c.get(Calendar.YEAR);
            // The year is prefixed only when it differs from the start date's year.
            if (y == oldY){
                text = sdf.format(d) + "  " + DateUtil.getWeekDay(c);
            }else {
                text = y + "年" +  sdf.format(d) + "  " + DateUtil.getWeekDay(c);
            }

            return text;
        }


        /**
         * Returns the number of calendar days from the head of the list to date. A date before the
         * head gives 0, and so does a later time on the head's own day.
         */
        public int getItemIndex(Date date){
            Date d = getItemObject(0);
            if (d.after(date)){
                return 0;
            }
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            c1.setTime(d);
            c2.setTime(date);
            if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)){
               return c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
            }

            // For a different year it adds the days left in the head's year to date's day of year;
            // head Dec 31 of a 365-day year and date Jan 1 gives 365 - 365 + 1 = 1.
            return c1.getActualMaximum(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR) + c2.get(Calendar.DAY_OF_YEAR);
        }
    }


    /**
     * Formats to minute precision with the default locale, as sent to OnSelectListener on confirm;
     * a new formatter is created on each call.
     */
    public static String ConverToString(Date date) {
        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return df.format(date);
    }

}
