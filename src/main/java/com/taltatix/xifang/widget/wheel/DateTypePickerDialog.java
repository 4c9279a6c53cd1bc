/*
 * Builds a bottom-sheet dialog with two wheels: a list of consecutive dates and a second list from
 * ApmWheelAdapter, with the third wheel of the layout hidden. The constructor runs initData, which
 * fills mDates with mDays days and creates both adapters. It then sets mDatePosition to today's
 * offset in that list. show() attaches the adapters and restores the saved positions. onChanged
 * and the scroll listener keep each adapter's current index in step with its wheel. The confirm
 * button hands the chosen date and the second wheel's getNumber string to the OnSelectListener.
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
import com.taltatix.xifang.utils.CalendarUtil;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.widget.wheel.adapters.ApmWheelAdapter;
import com.taltatix.xifang.widget.wheel.adapters.ArrayWheelAdapter;
import com.taltatix.xifang.widget.wheel.views.OnWheelChangedListener;
import com.taltatix.xifang.widget.wheel.views.OnWheelScrollListener;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期 + 上下午选择器
 */
public class DateTypePickerDialog extends Dialog implements View.OnClickListener,OnWheelChangedListener{

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private WheelView mDateWheel;
    private WheelView mApmWheel;
    private WheelView mOtherWheel;
    private TextView btnSure;
    private TextView btnCancle;
    private TextView txtTitle;
    private Calendar mStartCalendar;

    private String mTitle;

    private DateAdapter mDateAdapter;
    private ApmWheelAdapter mApmAdapter;
    private OnSelectListener mOnSelectListener;

    private List<Date> mDates;
    private Date mStartDate;

    /**
     * Number of entries in the date list (360 * 2 = 720 by default); the second constructor
     * replaces it before initData runs.
     */
    private int mDays = 360 * 2;
    private String mFormat = DEFAULT_FORMAT;

    /**
     * Wheel positions restored by show(); onClick saves both on confirm, so reopening the dialog
     * shows the last confirmed choice.
     */
    private int mDatePosition = 0;
    private int mApmPosition = 0;

    private Context context;

    public DateTypePickerDialog(Context context) {
        super(context, R.style.WheelDialog);
        this.context = context;
        // The unlimited list runs from the day after one year ago for mDays days.
        initData(false);
    }

    /**
     * 确定日期范围
     * @param beforeDate 从本周一开始列出的天数
     */
    public DateTypePickerDialog(Context context,int beforeDate) {
        super(context, R.style.WheelDialog);
        this.context = context;
        this.mDays = beforeDate;
        // The limited list starts on this week's Monday, so beforeDate counts days from that
        // Monday.
        initData(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_datetime_picker);
        mDateWheel = (WheelView) findViewById(R.id.wv_date);
        mApmWheel = (WheelView) findViewById(R.id.wv_hour);
        mOtherWheel = (WheelView) findViewById(R.id.wv_minute);
        // Only the date wheel and the wv_hour wheel are used; wv_hour holds the ApmWheelAdapter
        // items.
        mOtherWheel.setVisibility(View.GONE);

        btnSure = (TextView) findViewById(R.id.btn_sure);
        btnSure.setText("确定");
        btnCancle = (TextView) findViewById(R.id.btn_cancel);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        btnSure.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

        mDateWheel.addChangingListener(this);
        mApmWheel.addChangingListener(this);

        mDateWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                //日期滚动结束后把上下午重置为第0项，已在第0项时只刷新显示
                if (mApmWheel.getCurrentItem() != 0){
                    mApmWheel.setCurrentItem(0);
                }else {
                    // Sets the same index and refresh that onChanged applies for the wv_hour
                    // wheel.
                    mApmAdapter.setCurrentIndex(0);
                    mApmAdapter.notifyDataInvalidatedEvent();
                }
            }
        });

        mDateWheel.setVisibleItems(7);
        mApmWheel.setVisibleItems(2);

        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setGravity(Gravity.BOTTOM);
        // Stretches the window to the full screen width reported by DisplayUtil.
        getWindow().getAttributes().width = DisplayUtil.getScreenMetrics(context).x;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied on every start, so setTitle must be called before show() to take effect on that
        // showing.
        if (!TextUtils.isEmpty(mTitle)){
            txtTitle.setText(mTitle);
        }
    }

    @Override
    public void show() {
        super.show();
        // Views are only looked up in onCreate, which Dialog.show runs on the first showing, so
        // super.show() must come before these calls.
        mDateWheel.setViewAdapter(mDateAdapter);
        mApmWheel.setViewAdapter(mApmAdapter);

        mDateWheel.setCurrentItem(mDatePosition);
        mApmWheel.setCurrentItem(mApmPosition);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Dispatches by view id; only the two wheels that registered this listener reach here.
        switch (wheel.getId()){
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
     * This String overload only stores the text for onStart; it does not call Dialog's own
     * setTitle.
     */
    public void setTitle(String title){
        this.mTitle = title;
    }

    /**
     * 根据当前日期设定显示在界面上的日期
     * @param date 当前日期
     */
    public void setCurrentDate(Date date){
        if (mStartDate.after(date)){
            mDatePosition = 0;
            Calendar c = Calendar.getInstance();
            c.setTime(mStartDate);
        }else{
            mDatePosition = mDateAdapter.getItemIndex(date);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
        }
    }

    private void   initData(boolean ifLimit) {
        //若起始日期不存在，则使用系统时间
        if (mStartDate == null){
            mStartDate = new Date();
        }
        mDates = new ArrayList<>(mDays);

        if (ifLimit){

            Calendar ca = Calendar.getInstance();
            CalendarUtil calendarUtil = new CalendarUtil();
            ca.setTime(calendarUtil.getMondayOFThisWeek());
            // Step back one day because the loop adds a day before reading each entry. For
            // example, with mDays = 3 the list is Monday, Tuesday and Wednesday.
            ca.add(Calendar.DATE, -1);

            for (int i = 0; i < mDays; i++) {
                ca.add(Calendar.DATE, 1);
                Date d = ca.getTime();
                mDates.add(d);
            }
        }else{
            Calendar ca = Calendar.getInstance();

            ca.setTime(new Date());
            // The first entry is one year ago plus one day. Across a 365-day year, today therefore
            // lands at index 364.
            ca.add(Calendar.YEAR,-1);
            for (int i = 0; i < mDays; i++) {
                ca.add(Calendar.DATE, 1);
                Date d = ca.getTime();
                mDates.add(d);
            }
        }

        mDateAdapter = new DateAdapter(context, mDates);
        mDateAdapter.setItemResource(R.layout.item_wheel_view);
        mDateAdapter.setItemTextResource(R.id.text);
        mDateAdapter.setTextGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        mApmAdapter = new ApmWheelAdapter(context);
        mApmAdapter.setItemResource(R.layout.item_wheel_view);
        mApmAdapter.setItemTextResource(R.id.text);
        mApmAdapter.setTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // Initial selection is today's position in the freshly built list.
        setCurrentDate(mStartDate);
    }

    public static Date getNowWeekBegin() {
        Calendar calendar = Calendar.getInstance();
        // Sunday gives 0, Monday 1, Saturday 6. mondayPlus = 1 - id moves back to Monday, and
        // Sunday moves back six days to the Monday of its week. The time of day is kept.
        int id=calendar.get(Calendar.DAY_OF_WEEK)-1;
        int mondayPlus;
        if (id == 1){
            mondayPlus = 0;
        }else if (id == 0){
            mondayPlus = -6;
        }else{
            mondayPlus=1-id;
        }
        // A new GregorianCalendar starts at the current time in the default zone, so only the date
        // moves back.
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE,mondayPlus);
        Date monday = currentDate.getTime();
        DateFormat df = DateFormat.getDateInstance();
        String preMonday = df.format(monday);


        return monday;
    }

    public void setSelectListener(OnSelectListener listener){
        mOnSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only confirm with a listener set reads the wheels; every click, including cancel,
        // dismisses.
        if (v == btnSure){
            if (mOnSelectListener != null) {
                mDatePosition = mDateWheel.getCurrentItem();
                mApmPosition = mApmWheel.getCurrentItem();
                Date date = mDates.get(mDatePosition);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Calendar.getTime returns a new Date, so the listener gets its own object with
                // the list entry's instant.
                mOnSelectListener.onSelect(c.getTime(),mApmAdapter.getNumber(mApmPosition));
            }
        }
        dismiss();
    }


    /**
     * Renders each Date in mDates as year-month-day text and maps a Date back to its list index.
     */
    private class DateAdapter extends ArrayWheelAdapter<Date> {

        Calendar calendar = Calendar.getInstance();
        /**
         * Chinese year/month/day pattern under Locale.CHINA, independent of the device locale.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

        public DateAdapter(Context context, List<Date> items) {
            super(context, items);

        }

        public DateAdapter(Context context, int itemResource, int itemTextResource, int currentIndex, List<Date> items) {
            super(context, itemResource, itemTextResource, currentIndex, items);
        }

        @Override
        public CharSequence getItemText(int index) {
            Date d = getItemObject(index);
            if (d == null){
                return null;
            }
            int pre_year = calendar.get(Calendar.YEAR);
            calendar.setTime(d);
            int chose_year = calendar.get(Calendar.YEAR);

            return dateFormat.format(d);
        }

        /**
         * Returns 0 for any date before the first entry. Later dates give a day count that ignores
         * the time of day.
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
            // Day offset from the first entry. Across year ends: days left in the first year, plus
            // the lengths of any whole years between, plus the target's day of year. For example,
            // a first entry on day 364 of a 365-day year
            // and a target on January 2 give 365 - 364 + 2 = 3.
            if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)){
                return c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
            }else{
                int days = c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
                while (c1.get(Calendar.YEAR) < c2.get(Calendar.YEAR)) {
                    days += c1.getActualMaximum(Calendar.DAY_OF_YEAR);
                    c1.add(Calendar.YEAR, 1);
                }
                return days;
            }
        }
    }

    /**
     * Receives the chosen date and the getNumber string of the selected row in the second wheel.
     */
    public interface OnSelectListener{
        void onSelect(Date date, String ampm);
    }
}
