/*
 * Shows a month calendar with a lunar label on each day, red dots on days that have schedules and
 * a highlight on the selected day, and lists the selected day's schedule items underneath. init
 * makes today both the displayed month and the selected day, attaches the lunar and selection
 * decorators, then fetches the current month's schedules. Month swipes and returns from the
 * new-reminder or see-all screens fetch again for the displayed month and replace the dot
 * decorator. Date taps move the selection and rebuild the list from the last fetched response, so
 * the network callback and the listeners share remindInfo, mSelectedDay and mCurrentMonth.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.RemindInfo;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.DragContainerLayout;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.materialcalendarview.spans.DayBackgroundSpan;
import com.taltatix.xifang.widget.materialcalendarview.spans.DotSpan1;
import com.taltatix.xifang.widget.materialcalendarview.spans.LunarSpan;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class RemindCanlenderActivity extends BaseActivity implements OnDateSelectedListener, OnMonthChangedListener{
    @ViewInject(R.id.see_all)
    TextView seeAll;
    @ViewInject(R.id.calendar_view)
    MaterialCalendarView mCalendarView;

    @ViewInject(R.id.root)
    DragContainerLayout root;
    @ViewInject(R.id.list_record)
    NoScrollListView listRemind;
    private RemindListAdapter remindListAdapter;

    /**
     * Day whose schedule items fill the list; both the response callback and onDateSelected
     * compare each schedule day against it.
     */
    private CalendarDay mSelectedDay;

    /**
     * Any day inside the displayed month; onActivityResult formats it as "yyyy-MM-01" to fetch
     * that month again.
     */
    private CalendarDay mCurrentMonth;
    private TrackRequest trackRequest;

    /**
     * Last 200 response, or null until the first one arrives, which is why onDateSelected checks
     * it before reading schedule.
     */
    private RemindInfo remindInfo;
    private DaySelectDecorator mSelectDecorator = new DaySelectDecorator();
    private OtherDayDecorator mOtherDayDecorator = new OtherDayDecorator();
    private List<CalendarDay> mDataDays = new ArrayList<>();
    /**
     * Kept so the next response can remove the old dots before adding new ones; without this, dots
     * from earlier months would pile up as extra decorators.
     */
    private EventDecorator mEventDecorator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_calender);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("日程");
        trackRequest=new TrackRequest(mContext);
        mCurrentMonth=CalendarDay.today();
        mSelectedDay=CalendarDay.today();
        mCalendarView.setCurrentDate(mSelectedDay);
        mCalendarView.setSelectedDate(mSelectedDay);
        // AddDecorator calls removeDecorators, so it has to run before initdata adds the selection
        // decorator, or that decorator would be cleared straight away.
        AddDecorator();
        initdata();
        // The first fetch uses the device's current month, which matches mCurrentMonth at this
        // point.
        getRemindInfo(getFirstDayOfThisMonth());
    }

    private void initdata() {
        mSelectDecorator.setDay(mSelectedDay);
        mCalendarView.invalidateDecorators();
        mCalendarView.addDecorators(mSelectDecorator);
    }
    /**
     * Fetches the schedules for the month that starts on time. On a 200 response it stores the
     * result, redraws the dots from every schedule day, and shows the selected day's items; any
     * other code leaves the previous data and dots in place.
     */
    private void getRemindInfo(String time) {
        LogUtil.i("wangbo","time="+time);
        trackRequest.getRemindInfo(time,RemindInfo.class,new OkHttpCallback<RemindInfo>() {
            @Override
            public void onResponse(HttpResponse<RemindInfo> httpResponse) throws IOException {
                if(httpResponse.response.code()==200){
                    remindInfo=httpResponse.result;
                    List<CalendarDay> mAllSchedule=new ArrayList<>();
                    // Each schedule.day is parsed as "yyyy-MM-dd" into a CalendarDay that the dot
                    // decorator can match.
                    for (RemindInfo.Schedule schedule:httpResponse.result.schedule){
                        mAllSchedule.add(getCalendar(schedule.day));
                    }
                    if (mEventDecorator != null) {
                        mCalendarView.removeDecorator(mEventDecorator);
                    }
                    mEventDecorator = new EventDecorator(Color.RED, mAllSchedule);
                    mCalendarView.addDecorator(mEventDecorator);
                    // An empty adapter goes in first, so a selected day with no schedule shows an
                    // empty list rather than items left over from the previous month.
                    List<RemindInfo.Schedule.Info> info=new ArrayList<>();
                    remindListAdapter=new RemindListAdapter(RemindCanlenderActivity.this, info);
                    listRemind.setAdapter(remindListAdapter);
                    // Only the first schedule whose day equals the selected day fills the list;
                    // the return skips the rest.
                    for (RemindInfo.Schedule schedule:remindInfo.schedule){
                        CalendarDay calendarDay=CalendarDay.from(DateUtil.stringtoDate(schedule.day,"yyyy-MM-dd"));
                        if(calendarDay.equals(mSelectedDay)){
                            remindListAdapter=new RemindListAdapter(RemindCanlenderActivity.this, schedule.info);
                            listRemind.setAdapter(remindListAdapter);
                            return;
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }
    /**
     * 获取当月第一天
     * */
    public String getFirstDayOfThisMonth() {
        // Setting DATE to 1 keeps the current year and month, so the result is always day 01 of
        // this month in yyyy-MM-dd form.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        return myFormatter.format(c.getTime());
    }
    /**
     * Turns a "yyyy-MM-dd" string into a CalendarDay; on a ParseException the trace is printed and
     * date is still null when it reaches CalendarDay.from.
     */
    public CalendarDay  getCalendar(String str){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return CalendarDay.from(date);
    }
    @Override
    public void registerEvents() {
        super.registerEvents();
        mCalendarView.setOnDateChangedListener(this);
        mCalendarView.setOnMonthChangedListener(this);
        root.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                // Request code 2 is for the new-reminder screen, and code 1 below is for the
                // see-all screen; onActivityResult reacts to both.
                startActivityForResult(new Intent(RemindCanlenderActivity.this,NewRemindActivity.class),2);
            }
        });
        seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(RemindCanlenderActivity.this,RemindScheduleActivity.class),1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so a cancelled return also triggers a fetch.
        if(requestCode==2||requestCode==1){
            // In SimpleDateFormat, digits are not pattern letters, so "01" is written literally
            // and the string names the first day of the displayed month.
            getRemindInfo(DateUtil.dateToString(mCurrentMonth.getDate(), "yyyy-MM-01"));
        }

    }

    /**
     * Builds one LunarDecorator for each of 2150 consecutive days starting 30 months before today.
     * 2150 days is about 70.6 months, so the labels reach roughly 40 months ahead of today.
     */
    private void AddDecorator() {
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -30);
        ArrayList<CalendarDay> dates = new ArrayList<>();
        List<DayViewDecorator> mDecorators=new ArrayList<>();
        for (int i = 0; i < 2150; i++) {
            CalendarDay day = CalendarDay.from(calendar);
            dates.add(day);
            calendar.add(Calendar.DATE, 1);
            mDecorators.add(new LunarDecorator(day));
        }

        // Clears every decorator already on the calendar before adding the lunar ones.
        mCalendarView.removeDecorators();
        mCalendarView.addDecorators(mDecorators);
    }

    private void AddDot() {
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -2);
        ArrayList<CalendarDay> dates = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            CalendarDay day = CalendarDay.from(calendar);
            dates.add(day);
            calendar.add(Calendar.DATE, 5);
        }
        mCalendarView.addDecorator(new EventDecorator(Color.RED, dates));
    }

    /**
     * Moves the selection and rebuilds the list from the cached remindInfo, without a network
     * call.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        mSelectedDay = date;
        LogUtil.i("wangbo", "3455");
        LogUtil.i("wangbo", "3466");

        // setDay changes which day the single selection decorator matches, and
        // invalidateDecorators makes the calendar run its decorators again.
        mSelectDecorator.setDay(date);
        mCalendarView.invalidateDecorators();
        mCalendarView.addDecorators(mSelectDecorator);
        // The list is reset to empty first, so a day without a matching schedule, or a tap before
        // any data has loaded, shows nothing.
        List<RemindInfo.Schedule.Info> info=new ArrayList<>();
        remindListAdapter=new RemindListAdapter(RemindCanlenderActivity.this, info);
        listRemind.setAdapter(remindListAdapter);
        // schedule data may not have loaded yet
        if (remindInfo == null) {
            return;
        }
        // Stops at the first schedule whose day equals the selected day.
        for (RemindInfo.Schedule schedule:remindInfo.schedule){
            CalendarDay calendarDay=CalendarDay.from(DateUtil.stringtoDate(schedule.day,"yyyy-MM-dd"));
            if(calendarDay.equals(mSelectedDay)){
                  remindListAdapter=new RemindListAdapter(RemindCanlenderActivity.this, schedule.info);
                    listRemind.setAdapter(remindListAdapter);

                return;
            }
        }

    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // mSelectedDay is left unchanged, so after the fetch the list shows items only if that day
        // appears in the new month's schedules.
        mCurrentMonth = date;
        getRemindInfo(DateUtil.dateToString(date.getDate(), "yyyy-MM-01"));
    }

    /**
     * - 当前选择日期背景修饰
     */
    private class DaySelectDecorator implements DayViewDecorator {
        /**
         * The one day this decorator matches; the no-argument constructor sets it to today.
         */
        CalendarDay day;
        /**
         * Evaluated once when the decorator is created, and used to decide which days count as
         * before today.
         */
        CalendarDay toDay = CalendarDay.today();

        public DaySelectDecorator() {
            this.day = toDay;
        }

        public DaySelectDecorator(CalendarDay day) {
            this.day = day;
        }

        public void setDay(CalendarDay day) {
            this.day = day;
        }

        public CalendarDay getDay() {
            return day;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Matches at most one day, and matches none while day is null.
            return this.day != null && this.day.equals(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // isAfter is true only for days strictly before toDay; for those, a day found in
            // mDataDays gets just a white 11dp background and the day text style.
            if (toDay.isAfter(day)) {
                //当前时间之前的日期
                for (CalendarDay calendarDay : mDataDays) {
                    if (calendarDay.equals(day)) {
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.white), DisplayUtil.dip2px(RemindCanlenderActivity.this, 11)));
                        view.addSpan(new TextAppearanceSpan(RemindCanlenderActivity.this, R.style.calendar_day_text));
                        return;
                    }
                }
            }
            // Other days get an attendance_normal background at 12dp and then a white one 1dp
            // smaller.
            view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_normal), DisplayUtil.dip2px(RemindCanlenderActivity.this, 12)));
            view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.white), DisplayUtil.dip2px(RemindCanlenderActivity.this, 11)));
        }
    }

    private class OtherDayDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // The month is read from mCurrentMonth each time a day is decorated, so it follows
            // month changes.
            return day.getMonth() != mCurrentMonth.getMonth();
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new TextAppearanceSpan(RemindCanlenderActivity.this, R.style.calendar_other_day_text));
        }
    }
    public class LunarDecorator implements DayViewDecorator {

        private CalendarDay date;
        private int color;

        /**
         * One instance is made per day, and each matches only its own date.
         */
        public LunarDecorator(CalendarDay date) {
            this.date = date;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return day.equals(date);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new LunarSpan(date));
        }
    }
    public class EventDecorator implements DayViewDecorator {

        private int color;
        private HashSet<CalendarDay> dates;

        public EventDecorator(int color, Collection<CalendarDay> dates) {
            this.color = color;
            // Copying into a HashSet makes shouldDecorate a hash lookup and drops duplicate days;
            // later changes to the caller's collection do not reach it.
            this.dates = new HashSet<>(dates);
        }


        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new DotSpan1(5, color));
        }
    }
    /**
     * Fills item_remindday_todo rows with each item's title and due_at, keeping a ViewHolder in
     * the row's tag.
     */
    public class RemindListAdapter extends BaseListAdapter<RemindInfo.Schedule.Info> {

        public RemindListAdapter(Context context, List<RemindInfo.Schedule.Info> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A new row is inflated only when no recycled view is given; a recycled row reuses its
            // tagged holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_remindday_todo, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RemindInfo.Schedule.Info bean = mDatas.get(position);
            viewHolder.todo.setText(bean.title);
            viewHolder.time.setText(bean.due_at);
            return convertView;
        }

        @Override
        public void updateUI(int position) {

        }

        public class ViewHolder {

            public View rootView;
            public TextView todo;
            public TextView time;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.todo=(TextView) rootView.findViewById(R.id.todo);
                this.time=(TextView) rootView.findViewById(R.id.time);
            }

        }
    }

}
