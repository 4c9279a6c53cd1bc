package com.taltatix.xifang.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.AttendanceDetailsActivity;
import com.taltatix.xifang.activity.AttendanceMapActivity;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.CardApplyActivity;
import com.taltatix.xifang.activity.FieldClickActivity;
import com.taltatix.xifang.activity.StartApplyActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.Attendance;
import com.taltatix.xifang.entity.AttendanceCalendar;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ClockConfigResult;
import com.taltatix.xifang.entity.DayAttendanceResult;
import com.taltatix.xifang.entity.LogParams;
import com.taltatix.xifang.http.AttendanceRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.NetWorkUtils;
import com.taltatix.xifang.widget.DragContainerLayout;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.materialcalendarview.spans.DayBackgroundSpan;
import com.taltatix.xifang.widget.materialcalendarview.spans.DayLabelSpan;
import com.taltatix.xifang.widget.materialcalendarview.spans.MultiColorDayBackgroundSpan;
import com.taltatix.xifang.widget.materialcalendarview.spans.MultiColorDayLabelSpan;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;
import com.umeng.socialize.utils.ContextUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own listener for button clicks, calendar day selection and month paging, location
 * fixes and pull-to-refresh; registerEvents attaches these. The view fields below are filled by
 * x.view().inject in onCreateView, so they are null before that call, and every method that
 * touches them depends on the view having been created.
 */
public class CalendarFragment extends BaseFragment implements View.OnClickListener, OnDateSelectedListener, BDLocationListener, OnMonthChangedListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Lists the selected day's clock records through DayAttendanceAdapter; hidden for future days
     * and shown for today and past days.
     */
    @ViewInject(R.id.list_record)
    NoScrollListView mRecordList;
    @ViewInject(R.id.txt_time)
    TextView mTimeTxt;
    /**
     * Its drag-image click opens StartApplyActivity with request code 2, which onActivityResult
     * handles.
     */
    @ViewInject(R.id.root)
    DragContainerLayout mDragContainer;
    /**
     * Shown only for past days, in place of the clock panel mClickLayout; selectDay and
     * onDateSelected toggle the two as a pair.
     */
    @ViewInject(R.id.layout_normal)
    LinearLayout        mNormalLayout;   /*常规界面*/

    /**
     * Shows the day's approval entries via DayApproveListAdapter; getDayAttendance makes it
     * visible only when the reply has a non-empty approve list.
     */
    @ViewInject(R.id.list_approve)
    NoScrollListView mApproveList;

    /**
     * Tapping it opens AttendanceMapActivity; getAttendanceConfig decides whether it is visible.
     */
    @ViewInject(R.id.txt_access_location)
    TextView mAccessLocationTxt;         /*访问位置*/

    /**
     * Status line written by canClick and getAttendanceConfig: the address when clocking is
     * allowed, or a reason text when it is not.
     */
    @ViewInject(R.id.txt_access_status)
    TextView mAccessStatusTxt;           /*访问状态*/

    /**
     * Visible for today and future days; hidden for past days and for future days that already
     * have approvals.
     */
    @ViewInject(R.id.layout_click)
    LinearLayout mClickLayout;           /*点击布局*/
    /**
     * Button caption: a default clock-in text, the server's if_clock_title or if_field_clock_title
     * for today, or the leave text for future days.
     */
    @ViewInject(R.id.txt_click_type)
    TextView mClickTypeTxt;              /*类型*/
    /**
     * Shows the number of loaded records that have a clock time, as built in getDayAttendance.
     */
    @ViewInject(R.id.txt_click_summary)
    TextView mClickSummaryTxt;           /*上下班概括*/

    /**
     * Its enabled state gates clocking, because a disabled view does not deliver clicks to
     * onClick. The same state is sent as isclock to other screens and as is_allowed_clock in the
     * log.
     */
    @ViewInject(R.id.layout_click_button)
    LinearLayout mClickButton;           /*点击按钮*/


    /**
     * Its private title view is restyled by reflection in init; the per-day spans come from the
     * decorators that getCalendar rebuilds.
     */
    @ViewInject(R.id.calendar_view)
    MaterialCalendarView mCalendarView;  /*月历*/

    /**
     * Passed to mRefreshLayout.setRefreshView in init as the scrolling child.
     */
    @ViewInject(R.id.scroll)
    ScrollView mScroll;

    /**
     * A TextView shown for today, for past days and for future days with approvals; hidden for
     * future days without them.
     */
    @ViewInject(R.id.img_ask_for_leave)
    TextView mApplyTime;


    /**
     * Pulling it calls onRefresh; getCalendar's callbacks end the refresh, and getDayAttendance
     * reads its state to decide whether to show the loading dialog.
     */
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout mRefreshLayout;


    /**
     * Created in init; drives the one-second mTimeRunner and the deferred config request posted
     * from onReceiveLocation.
     */
    private Handler mHandler;

    /**
     * Month shown by the calendar. onMonthChanged updates it. It is used to build the month
     * request, to reject stale month replies, and by DayDecorator and OtherDayDecorator.
     */
    private CalendarDay        mCurrentMonth;       /*当前月*/
    /**
     * Day whose records are loaded; the reloads after activity results and after clocking use it,
     * and getDayAttendance compares it with today.
     */
    private CalendarDay        mSelectedDay;        /*选中的一天*/
    /**
     * Reused on each tick by mTimeRunner instead of allocating a new Calendar.
     */
    private Calendar           mCurrTime;           /*当前时间*/
    /**
     * Also records which day is highlighted; onDateSelected and onClick compare against its day.
     */
    private DaySelectDecorator mSelectDecorator = new DaySelectDecorator();

    /**
     * Created in init with the fragment context; every network call here goes through it and
     * returns through an OkHttpCallback.
     */
    private AttendanceRequest     mAttendanceRequest;
    /**
     * Last accepted clock configuration. It stays null until getAttendanceConfig gets a usable
     * reply, and canClick returns early while it is null.
     */
    private ClockConfigResult.Data mClockConfig;
    /**
     * Address of the latest accepted fix, with a leading country name removed; sent with hitCard,
     * with FieldClickActivity and in the log entry.
     */
    private String mAddress;


    /**
     * Latitude and longitude of the latest fix as decimal strings; null until onReceiveLocation
     * accepts a GPS or network fix.
     */
    private String mLatitude;
    private String mLongitude;

    /**
     * Distance from the fix to the configured point, used by canClick. It starts at
     * Double.MAX_VALUE and is reset to it, so a missing or unparsable point counts as out of
     * range.
     */
    private double mDistance = Double.MAX_VALUE;

    /**
     * True means a config request was wanted but skipped for lack of a location, and
     * onReceiveLocation then sends it. It is cleared when a request goes out with a location or
     * when a 200 reply arrives.
     */
    private boolean ifGetAttendanceConfig;



    /**
     * Latest GPS or network fix; whether it exists decides if config requests go out at once or
     * wait.
     */
    private BDLocation mLocation;
    private DayAttendanceAdapter     mAttendanceAdapter;
    private DayApproveListAdapter    mApproveListAdapter;

    /**
     * Built on the first title tap and reused afterwards.
     */
    TimePickerDialog mDialogDate;



    /**
     * Added again after every month reload so that days of other months keep their grey style.
     */
    private OtherDayDecorator mOtherDayDecorator = new OtherDayDecorator();

    /**
     * Days that came back from month requests. Each DayDecorator adds its day when constructed,
     * and DaySelectDecorator scans the list to style a selected past day.
     */
    private List<CalendarDay> mDataDays = new ArrayList<>();

    /**
     * Set by canClick; when true, tapping the button for today opens FieldClickActivity instead of
     * calling hitCard.
     */
    private boolean isWaiqin = false;


    /**
     * Takes no arguments; all state is set up in init.
     */
    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }


    /*设置选中某一天*/
    public void selectDay(String d){
        // Selects the day that DateUtil.getDate parses from d, then sets the same panel states as
        // onDateSelected. Today gets the live clock and a gray, disabled button until a config
        // arrives, a future day gets an enabled leave button, and a past day gets the records plus
        // the normal layout. Unlike onDateSelected it does not return early when the day is
        // already selected, so a repeated call still reloads that day's records.
        Date date = DateUtil.getDate(d);
        CalendarDay calendarDay = CalendarDay.from(date);
        mSelectedDay = calendarDay;
        mCalendarView.setSelectedDate(date);
        // The decorator must hold the new day before invalidateDecorators, because shouldDecorate
        // reads it during the redraw and onClick later compares today against it.
        mSelectDecorator.setDay(CalendarDay.from(date));
        mCalendarView.invalidateDecorators();
        // Moves the calendar to the page that contains the date, so a day outside the shown month
        // becomes visible.
        mCalendarView.setCurrentDate(date);
        // Reloads only the day's records; the month decorators are not requested here.
        getDayAttendance(DateUtil.dateToString(date,"yyyy-MM-dd"));
        CalendarDay today = CalendarDay.today();
        if (calendarDay.equals(today)){  /*今天*/
            // Today: the clock panel, time, status line and record list are shown, while
            // mNormalLayout, which belongs to past days, is hidden.
            mClickLayout.setVisibility(View.VISIBLE);
            mNormalLayout.setVisibility(View.GONE);
            mTimeTxt.setVisibility(View.VISIBLE);
            mAccessStatusTxt.setVisibility(View.VISIBLE);
            mRecordList.setVisibility(View.VISIBLE);
            mApplyTime.setVisibility(View.VISIBLE);
            // In this flow the button stays gray and disabled until a config reply reaches
            // canClick, which then decides whether to enable it.
            mClickButton.setEnabled(false);
            mClickButton.setBackgroundResource(R.drawable.circle_click_gray);
            mClickTypeTxt.setTextSize(13);
            mClickTypeTxt.setText("上班打卡");
            // A config request needs coordinates; without a fix the flag is raised instead, and
            // onReceiveLocation sends the request later.
            if (mLocation!=null){
                ifGetAttendanceConfig=false;
                getAttendanceConfig();
            }else {
                ifGetAttendanceConfig=true;
            }
            // Restarts the time display, which the future and past branches stop.
            mHandler.post(mTimeRunner);
        }else if (calendarDay.isAfter(today)){  /*未来的一天*/
            // Future days: the clock stops and the panel becomes an enabled leave button; onClick
            // sends a tap on a day other than today to StartApplyActivity.
            mHandler.removeCallbacks(mTimeRunner);
            mClickLayout.setVisibility(View.VISIBLE);
            mNormalLayout.setVisibility(View.GONE);
            mTimeTxt.setVisibility(View.GONE);
            mAccessStatusTxt.setVisibility(View.GONE);
            mRecordList.setVisibility(View.GONE);
            mApplyTime.setVisibility(View.GONE);
            mClickButton.setEnabled(true);
            mClickButton.setBackgroundResource(R.drawable.circle_ask_leave);
            mClickTypeTxt.setText("请假");
            mClickTypeTxt.setTextSize(19);
        }else {                                 /*过去的一天*/
            // Past days: the clock stops, the clock panel is hidden, and the records, the normal
            // layout and mApplyTime are shown.
            mHandler.removeCallbacks(mTimeRunner);
            mRecordList.setVisibility(View.VISIBLE);
            mClickLayout.setVisibility(View.GONE);
            mNormalLayout.setVisibility(View.VISIBLE);
            mApplyTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Removes any pending tick so mTimeRunner does not write to mTimeTxt after the fragment is
        // destroyed.
        mHandler.removeCallbacks(mTimeRunner);
        super.onDestroy();
    }

    /*显示当前时间*/
    private Runnable mTimeRunner = new Runnable() {
        // Formats hours, minutes and seconds in 24-hour form; a time of 9:05:07 in the evening
        // shows as 21:05:07.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

        @Override
        public void run() {
            // Schedules the next tick before updating the text, so a single post keeps the clock
            // running every 1000 ms until removeCallbacks is called.
            mHandler.postDelayed(this,1000);
            long sysTime = System.currentTimeMillis();
            // Writes into the mCurrTime Calendar created in init, so init must run before the
            // first post.
            mCurrTime.setTimeInMillis(sysTime);
            String sysTimeStr = format.format(mCurrTime.getTime());
            mTimeTxt.setText(sysTimeStr);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes come from this class's own launches: 1 CardApplyActivity, 2
        // StartApplyActivity, 3 AttendanceDetailsActivity, 4 FieldClickActivity. Only result code
        // 1 triggers a reload; any other result, including a cancel, leaves the screen as it is.
        switch (requestCode){
            case 1:
                if (resultCode==1){
                    // The pattern ends in a literal 1, so any day of the shown month requests the
                    // month from its first day; a day in month 3 becomes year-3-1. The selected
                    // day is then reloaded with the zero-padded yyyy-MM-dd pattern.
                    getCalendar(DateUtil.dateToString(mCurrentMonth.getDate(),"yyyy-M-1"));
                    getDayAttendance(DateUtil.dateToString(mSelectedDay.getDate(),"yyyy-MM-dd"));
                }
                break;
            case 2:
                if (resultCode==1){
                    getCalendar(DateUtil.dateToString(mCurrentMonth.getDate(),"yyyy-M-1"));
                    getDayAttendance(DateUtil.dateToString(mSelectedDay.getDate(),"yyyy-MM-dd"));
                }
                break;
            case 3:
                if (resultCode==1){
                  getCalendar(DateUtil.dateToString(mCurrentMonth.getDate(),"yyyy-M-1"));
                  getDayAttendance(DateUtil.dateToString(mSelectedDay.getDate(),"yyyy-MM-dd"));
                }
                break;
            case 4:
                if (resultCode==1){
                  // A field clock changes the day's records and the next clock step, so the config
                  // is requested again before month and day.
                  getAttendanceConfig();
                  getCalendar(DateUtil.dateToString(mCurrentMonth.getDate(),"yyyy-M-1"));
                  getDayAttendance(DateUtil.dateToString(mSelectedDay.getDate(),"yyyy-MM-dd"));
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching to the container; the returned view is attached by the
        // fragment machinery.
        View v = inflater.inflate(R.layout.fragment_calendar, container, false);
        // Fills every @ViewInject field from the inflated view; any code that reads those fields
        // must run after this.
        x.view().inject(this, v);
        return v;
    }

    @Override
    protected void init() {
        super.init();
        // The Handler binds to the looper of the thread running init; mTimeRunner and the config
        // request posted from onReceiveLocation run there.
        mHandler = new Handler();
        mCurrTime = Calendar.getInstance();
        mAttendanceRequest = new AttendanceRequest(getContext());
        // Both start at today, so the first refresh asks for the current month and today's
        // records.
        mCurrentMonth = CalendarDay.today();
        mSelectedDay  = CalendarDay.today();
        mCalendarView.setTitleFormatter(new DateFormatTitleFormatter(new SimpleDateFormat("yyyy-MM",Locale.CHINA)));
        mClickButton.setEnabled(false); //默认禁用上下班打卡
        // The past-day layout and the approval list start hidden because the first selection is
        // today; getDayAttendance shows the approval list when entries exist.
        mNormalLayout.setVisibility(View.GONE);
        mApproveList.setVisibility(View.GONE);

        // Tells the refresh layout which child scrolls.
        mRefreshLayout.setRefreshView(mScroll);
        // Posted, so refresh runs on a later pass of the main loop after init returns instead of
        // during it.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.refresh();
            }
        });

        // Starts the one-second clock at once because today is the first selection.
        mHandler.post(mTimeRunner);
        // Either starts location updates or asks for location permission; the first accepted fix
        // then lets deferred config requests go out.
        showL();

        // Reads the calendar's private title field by reflection and gives it a down-arrow
        // drawable on its right and 60dp of horizontal padding. getDeclaredMethod searches only
        // the field's declared type, so if the field or either method is not found there, the
        // exception is printed and the title keeps its default look.
        try{
            final Field f = mCalendarView.getClass().getDeclaredField("title");
            f.setAccessible(true);  //设置属性可访问
            final Class<?> cls = f.getType();
            final Method setIcon = cls.getDeclaredMethod("setCompoundDrawablesWithIntrinsicBounds", int.class, int.class, int.class,int.class);
            setIcon.invoke(f.get(mCalendarView),0,0, R.mipmap.icon_down,0);
            final Method setPadding = cls.getDeclaredMethod("setPadding", int.class, int.class, int.class,int.class);
            setPadding.invoke(f.get(mCalendarView),DisplayUtil.dip2px(getContext(),60),0, DisplayUtil.dip2px(getContext(),60),0);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    public void showL(){
        // Starts location updates through the host BaseActivity only when both coarse and fine
        // location are granted, and the cast means the host must be a BaseActivity. Otherwise both
        // permissions are requested together with BAIDU_READ_PHONE_STATE as the request code.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED&&
                ActivityCompat.checkSelfPermission(getContext(),Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
            ((BaseActivity) getActivity()).getLocation(10000,this);
        }else{
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},
                    BAIDU_READ_PHONE_STATE);//自定义的code
        }

    }
    /**
     * Shared by the request in showL and the switch in onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_PHONE_STATE =100;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("calendar_dev","requestcode="+requestCode);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // Only the first result is checked, which belongs to coarse location, the first
                // permission in showL's array. On a grant, location updates start; on a denial the
                // result is only logged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.i("calendar_dev","33333333");
                    ((BaseActivity) getActivity()).getLocation(10000,this);
                } else {
                    LogUtil.i("calendar_dev","666666=");
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();
        // Attaches this fragment as the listener for the button, day selection, month paging and
        // pull-to-refresh.
        mClickButton.setOnClickListener(this);
        mCalendarView.setOnDateChangedListener(this);
        mCalendarView.setOnMonthChangedListener(this);
        mRefreshLayout.setOnRefreshListener(this);

        // Tapping the calendar title opens the year-month picker from showTimePicker.
        mCalendarView.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              showTimePicker();
            }
        });

        // The draggable image starts a new application with request code 2, the same code the
        // future-day button uses.
        mDragContainer.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                startActivityForResult(new Intent(getContext(),StartApplyActivity.class),2);
            }
        });
        mAccessLocationTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map screen; when no config exists yet it starts with no extras.
                Intent intent = new Intent(getActivity(), AttendanceMapActivity.class);
                if (mClockConfig!=null){
                    intent.putExtra("range",mClockConfig.clock_range);
                    intent.putExtra("clocktime",mClockConfig.if_clock_time);
                    // Null or empty origin coordinates are replaced by empty strings, so both
                    // extras are always strings.
                    intent.putExtra("cox",TextUtils.isEmpty(mClockConfig.origin_longitude)?"":mClockConfig.origin_longitude);
                    intent.putExtra("coy",TextUtils.isEmpty(mClockConfig.origin_latitude)?"":mClockConfig.origin_latitude);
                    // isclock mirrors whether the button is enabled at the moment of the tap.
                    if (mClickButton.isEnabled()){
                        intent.putExtra("isclock",true);
                    }else {
                        intent.putExtra("isclock",false);
                    }
                    // The type label follows the same order as getAttendanceConfig's log labels:
                    // cross-store first, then field clocking, else normal.
                    if (mClockConfig!=null&&mClockConfig.if_cross_store_clock){
                        intent.putExtra("type","跨店打卡");
                    }else if (mClockConfig!=null&&mClockConfig.field_clock!=null&&mClockConfig.field_clock.if_field_clock){
                        intent.putExtra("type","外勤打卡");
                    }else {
                        intent.putExtra("type","正常打卡");
                    }
                }
                    startActivity(intent);
                }            
        });

    }
    /**
     * Last distance from the fix to the configured origin point, computed in onClick and handed to
     * FieldClickActivity; when the fix or the origin is missing it keeps its previous value,
     * starting at 0.
     */
    double distance;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the clock button is handled here; the other tappable views have their own
            // listeners.
            case R.id.layout_click_button:
                // The distance is measured to origin_latitude and origin_longitude, not to the pos
                // coordinates that canClick uses; Double.parseDouble throws if either string is
                // not a number.
                if (mClockConfig!=null&&!TextUtils.isEmpty(mClockConfig.origin_longitude)&&!TextUtils.isEmpty(mClockConfig.origin_latitude)){
                    if (mLocation!=null)
                    distance = DistanceUtil.getDistance(new LatLng(mLocation.getLatitude(),mLocation.getLongitude()),
                            new LatLng(Double.parseDouble(mClockConfig.origin_latitude),Double.parseDouble(mClockConfig.origin_longitude)));
                }
                // The decorator's day is the selected day, so this tests whether today is
                // selected; a tap on any other day opens StartApplyActivity.
                if (CalendarDay.today().equals(mSelectDecorator.getDay())) { /*今天*/
                    // isWaiqin holds the value set by the last canClick call.
                    if (isWaiqin) {
                        // Field clocking needs at least one type in the config; with none, a toast
                        // is shown and nothing is sent.
                        if (mClockConfig ==null||mClockConfig.field_clock ==null||mClockConfig.field_clock.field_clock_type ==null||mClockConfig.field_clock.field_clock_type.size()<=0){
                            AlertToast("没有配置外勤打卡类型，无法外勤打卡！");
                        }else {
                            // Copied into an ArrayList because putStringArrayListExtra accepts
                            // only that type.
                            ArrayList<String> strings = new ArrayList<>();
                            strings.addAll(mClockConfig.field_clock.field_clock_type);
                            // FieldClickActivity receives the fix, address, distance, button
                            // state, the config's clock_type and the type list; its result with
                            // code 4 reloads config, month and day.
                            startActivityForResult(new Intent(getContext(), FieldClickActivity.class).putExtra("latitude",mLatitude).
                                    putExtra("longitude",mLongitude).putExtra("address",mAddress).putExtra("distance",distance).
                                    putExtra("isclock",mClickButton.isEnabled()).putExtra("type",mClockConfig.clock_type)
                                    .putStringArrayListExtra("field_type",strings),4);
                        }

                    }else {
                        // Sends the clock request at once; its reply later reloads the config and
                        // the day's records.
                        hitCard();
                        // am_in and pm_in map to 上班, and am_out and pm_out map to 下班; any other or
                        // missing clock_type leaves the label empty, so the logged action is just
                        // 点击打卡.
                        String clock_type="";
                        if (mClockConfig!=null&&!TextUtils.isEmpty(mClockConfig.clock_type)){
                            if (TextUtils.equals(mClockConfig.clock_type,"am_in")){
                                clock_type="上班" ;

                            }else if (TextUtils.equals(mClockConfig.clock_type,"am_out")){
                                clock_type="下班";
                            } else if (TextUtils.equals(mClockConfig.clock_type,"pm_in")){
                                clock_type="上班";
                            }else if (TextUtils.equals(mClockConfig.clock_type,"pm_out")){
                                clock_type = "下班";
                            }

                        }
                        // The log is sent right after hitCard without waiting for its reply, so it
                        // records the button state from before the clock result.
                        if (mClockConfig!=null&&mClockConfig.if_cross_store_clock){
                            getLog("点击打卡"+clock_type,"跨店打卡");
                        }else {
                            getLog("点击打卡"+clock_type,"正常打卡");
                        }

                    }
                } else { /*未来日期*/

                    // Any tap on a day other than today opens a new application with request code
                    // 2.
                    startActivityForResult(new Intent(getContext(), StartApplyActivity.class),2);
                }

                break;
        }


    }







    @Override
    public void onRefresh() {
        // Month and day always reload; the config reloads only when a fix exists, and otherwise
        // the flag defers it to onReceiveLocation. Only getCalendar's callbacks end the refresh
        // animation.
        if (mLocation!=null){
            ifGetAttendanceConfig=false;
            // Marks that this config request came from a refresh; getAttendanceConfig clears it
            // for a usable config or a non-200 reply.
            logss=true;
            getAttendanceConfig();
        }else {
            ifGetAttendanceConfig=true;
        }
        getCalendar(DateUtil.dateToString(mCurrentMonth.getDate(),"yyyy-M-1"));
        getDayAttendance(DateUtil.dateToString(mSelectedDay.getDate(),"yyyy-MM-dd"));
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // Stored before the request so that getCalendar captures the new month as the one its
        // reply must match, and so that OtherDayDecorator greys the right days.
        mCurrentMonth = date;
        getCalendar(DateUtil.dateToString(date.getDate(),"yyyy-M-1"));
    }

    @Override
    public void onDateSelected(MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean b) {
        // Stored before the early return, so even a repeated tap leaves mSelectedDay equal to the
        // tapped day.
        mSelectedDay = calendarDay;
        // Tapping the day that is already highlighted does nothing more: its records are loaded
        // and the panel already matches it.
        if (mSelectDecorator.getDay().equals(calendarDay)){
            return;
        }
        // Same order as selectDay: load the records, move the highlight, then redraw so
        // DaySelectDecorator re-evaluates every day.
        getDayAttendance(DateUtil.dateToString(calendarDay.getDate(),"yyyy-MM-dd"));
        mSelectDecorator.setDay(calendarDay);
        materialCalendarView.invalidateDecorators();
        CalendarDay today = CalendarDay.today();
        if (calendarDay.equals(today)){  /*今天*/
            mClickLayout.setVisibility(View.VISIBLE);
            mNormalLayout.setVisibility(View.GONE);
            mTimeTxt.setVisibility(View.VISIBLE);
            mAccessStatusTxt.setVisibility(View.VISIBLE);
            mRecordList.setVisibility(View.VISIBLE);
            mApplyTime.setVisibility(View.VISIBLE);
            mClickButton.setEnabled(false);
            mClickButton.setBackgroundResource(R.drawable.circle_click_gray);
            mClickTypeTxt.setTextSize(13);
            mClickTypeTxt.setText("上班打卡");
            if (mLocation!=null){
                ifGetAttendanceConfig=false;
                getAttendanceConfig();
            }else {
                ifGetAttendanceConfig=true;
            }
            mHandler.post(mTimeRunner);
        }else if (calendarDay.isAfter(today)){  /*未来的一天*/
            mHandler.removeCallbacks(mTimeRunner);
            mClickLayout.setVisibility(View.VISIBLE);
            mNormalLayout.setVisibility(View.GONE);
            mTimeTxt.setVisibility(View.GONE);
            mAccessStatusTxt.setVisibility(View.GONE);
            mRecordList.setVisibility(View.GONE);
            mApplyTime.setVisibility(View.GONE);
            mClickButton.setEnabled(true);
            mClickButton.setBackgroundResource(R.drawable.circle_ask_leave);
            mClickTypeTxt.setText("请假");
            mClickTypeTxt.setTextSize(19);
        }else {                                 /*过去的一天*/
            mHandler.removeCallbacks(mTimeRunner);
            mRecordList.setVisibility(View.VISIBLE);
            mClickLayout.setVisibility(View.GONE);
            mNormalLayout.setVisibility(View.VISIBLE);
            mApplyTime.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Limits the location-failure toast to the first failure of this fragment instance.
     */
    boolean isFistTimeLocation = true;

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Null fixes are ignored.
        if (bdLocation == null)
            return;
        LogUtil.i("onReceiveLocation","bdLocation="+bdLocation+";LocType="+bdLocation.getLocType());
        // Only GPS and network fixes are accepted; any other type shows the failure toast once and
        // keeps the previous mLocation.
        if (bdLocation.getLocType()==BDLocation.TypeGpsLocation||bdLocation.getLocType()==BDLocation.TypeNetWorkLocation){
          mLocation = bdLocation;
          mLongitude = Double.toString(bdLocation.getLongitude());
          mLatitude = Double.toString(bdLocation.getLatitude());
          // Drops a leading country name from the address: with country C and address C followed
          // by P, mAddress becomes P; otherwise the full address is kept.
          mAddress = bdLocation.getAddrStr().startsWith(bdLocation.getCountry())?bdLocation.getAddrStr().substring(bdLocation.getCountry().length()):bdLocation.getAddrStr();
            // The config request is posted to mHandler and sent only if an earlier path skipped it
            // for lack of a fix; later fixes just update the stored location.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    //ifGetAttendanceConfig为true代表之前因未获取到位置而没有请求打卡配置
                    if (ifGetAttendanceConfig){
                        getAttendanceConfig();
                    }
                }
            });

        }else {
            if (isFistTimeLocation){
                AlertToastLong("定位失败，请检查定位权限是否开启，并尝试开启GPS或移至网络信号好的地方!");
                isFistTimeLocation=false;
            }
        }
    }
    /**
     * Sets the button, the status line and isWaiqin from mClockConfig and the latest fix. With
     * if_clock on, clock_used_range decides whether distance matters: within clock_range normal
     * clocking is enabled, beyond it field clocking is enabled only if field_clock permits, and
     * otherwise the button is disabled. With if_clock off, the button is disabled outside
     * if_clock_time, and inside it only a permitted field clock enables it.
     */
    private void canClick() {
        if (mClockConfig == null)
            return;


        // Any exception while reading the point or computing the distance, such as a non-numeric
        // coordinate, is logged and leaves mDistance at Double.MAX_VALUE, so the range check below
        // fails.
        try {
            // The server's title replaces the default caption before later branches may swap in
            // the field-clock title.
            mClickTypeTxt.setText(mClockConfig.if_clock_title);
            mClickTypeTxt.setTextSize(13);
            if (!TextUtils.isEmpty(mClockConfig.pos_cox)&&!TextUtils.isEmpty(mClockConfig.pos_coy)&&mLocation!=null){
                mDistance = DistanceUtil.getDistance(new LatLng(mLocation.getLatitude(),mLocation.getLongitude()),
                        new LatLng(Double.parseDouble(mClockConfig.pos_cox),Double.parseDouble(mClockConfig.pos_coy)));
            }
        }catch (Exception e){
            LogUtil.i("canClick",e.getMessage());
        }

        LogUtil.i("canClick","distance="+mDistance);


        if (mClockConfig.if_clock) { /*规定了定点打卡*/


            if (mClockConfig.clock_used_range) { /*使用限定距离*/


                // Example: clock_range 300 and mDistance 120 give the green, enabled button with
                // the address shown; mDistance 450 falls through to the next branches.
                if (mDistance <= mClockConfig.clock_range) { /*在打卡范围内*/

                    mAccessStatusTxt.setText(mAddress);
                    mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_address, 0, 0, 0);
                    mAccessStatusTxt.setPadding(0,DisplayUtil.dip2px(getContext(),3), DisplayUtil.dip2px(getContext(),10),DisplayUtil.dip2px(getContext(),3));
                    mClickButton.setEnabled(true);
                    mClickButton.setBackgroundResource(R.drawable.circle_click_green);
                    mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_green);
                    isWaiqin = false;


                } else if (mDistance > mClockConfig.clock_range && mClockConfig.field_clock!=null && mClockConfig.field_clock.if_field_clock) { /*不在打卡范围内，但是允许外勤打卡*/


                    // Out of range but field clocking is allowed: the button stays enabled in the
                    // field style with isWaiqin true, so onClick opens FieldClickActivity.
                    mAccessStatusTxt.setText("您当前位置不在打卡范围");
                    mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mAccessStatusTxt.setPadding(0,DisplayUtil.dip2px(getContext(),3), DisplayUtil.dip2px(getContext(),10),DisplayUtil.dip2px(getContext(),3));
                    mClickButton.setEnabled(true);
                    mClickButton.setBackgroundResource(R.drawable.circle_click_waiqin);
                    mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_gray);
                    isWaiqin = true;
                    mClickTypeTxt.setText(mClockConfig.field_clock.if_field_clock_title);

                } else { /*不在打卡范围内，也不允许外勤打卡*/


                    // Out of range and no field clocking: the button is disabled, and the status
                    // line gets 10dp left padding instead of 0 because its drawable is cleared.
                    mAccessStatusTxt.setText("您当前位置不在打卡范围");
                    mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mAccessStatusTxt.setPadding(DisplayUtil.dip2px(getContext(),10),DisplayUtil.dip2px(getContext(),3), DisplayUtil.dip2px(getContext(),10),DisplayUtil.dip2px(getContext(),3));
                    mClickButton.setEnabled(false);
                    mClickButton.setBackgroundResource(R.drawable.circle_click_gray);
                    mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_gray);
                }

            }else { /*不限定打卡范围*/

                // No distance limit: normal clocking is enabled wherever the fix is.
                mAccessStatusTxt.setText(mAddress);
                mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_address, 0, 0, 0);
                mAccessStatusTxt.setPadding(0,DisplayUtil.dip2px(getContext(),3), DisplayUtil.dip2px(getContext(),10),DisplayUtil.dip2px(getContext(),3));
                mClickButton.setEnabled(true);
                mClickButton.setBackgroundResource(R.drawable.circle_click_green);
                mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_green);
                isWaiqin = false;

            }
        } else { /*未规定定点打卡*/
            // No fixed point: the clock time window decides first.
            if (mClockConfig.if_clock_time) { /*在设置的时间范围内*/

                // Inside the window, clocking is possible only as field clocking, so isWaiqin is
                // set.
                if (mClockConfig.field_clock!=null&&mClockConfig.field_clock.if_field_clock){ /*允许外勤打卡*/
                    isWaiqin = true;
                    mAccessStatusTxt.setText("您当前位置不在打卡范围");
                    mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mAccessStatusTxt.setPadding(0,DisplayUtil.dip2px(getContext(),3), DisplayUtil.dip2px(getContext(),10),DisplayUtil.dip2px(getContext(),3));
                    mClickButton.setEnabled(true);
                    mClickButton.setBackgroundResource(R.drawable.circle_click_waiqin);
                    mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_gray);
                    mClickTypeTxt.setText(mClockConfig.field_clock.if_field_clock_title);
                }else {
                    mAccessStatusTxt.setText("您当前位置不在打卡范围");
                    mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mAccessStatusTxt.setPadding(DisplayUtil.dip2px(getContext(),10),DisplayUtil.dip2px(getContext(),3), DisplayUtil.dip2px(getContext(),10),DisplayUtil.dip2px(getContext(),3));
                    mClickButton.setEnabled(false);
                    mClickButton.setBackgroundResource(R.drawable.circle_click_gray);
                    mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_gray);
                }

            } else {
                // Outside the window the button is disabled whatever the location.
                mAccessStatusTxt.setText("您不在打卡时间范围");
                mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mAccessStatusTxt.setPadding(DisplayUtil.dip2px(getContext(),10),DisplayUtil.dip2px(getContext(),3), DisplayUtil.dip2px(getContext(),10),DisplayUtil.dip2px(getContext(),3));
                mClickButton.setEnabled(false);
                mClickButton.setBackgroundResource(R.drawable.circle_click_gray);
                mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_gray);

            }
        }

      // Reset so that the next call computes a fresh distance; if it cannot, the out-of-range
      // default applies instead of this call's value.
      mDistance=Double.MAX_VALUE;
    }


    /*获取一月所有考勤状态*/
    private void getCalendar(String date) {
        // Captures the month at request time. A reply for an earlier month is discarded if the
        // user has paged on before it arrived, so old decorators do not replace newer ones.
        final CalendarDay month = mCurrentMonth;
        mAttendanceRequest.getCalendar(date,AttendanceCalendar.class,new OkHttpCallback<AttendanceCalendar>(){
            @Override
            public void onResponse(HttpResponse<AttendanceCalendar> httpResponse) {
                // Ends the pull-to-refresh animation on every reply, including errors and stale
                // months.
                mRefreshLayout.refreshFinish();
                if (httpResponse.response.code()==200){
                   // A 200 reply without data keeps the current decorators.
                   if (httpResponse.result.data ==null)
                       return;
                   if (month.getYear()!=mCurrentMonth.getYear()||month.getMonth()!=mCurrentMonth.getMonth())
                       return;
                    // One DayDecorator per returned day; each constructor also appends its day to
                    // mDataDays.
                    List<DayViewDecorator> list = new ArrayList<>();
                    for (AttendanceCalendar.Data data : httpResponse.result.data) {
                        list.add(new DayDecorator(data));
                    }
                    // removeDecorators also clears the shared selection and other-month
                    // decorators, so both are added back after the day decorators.
                    mCalendarView.removeDecorators();
                    mCalendarView.addDecorators(list);
                    mCalendarView.addDecorator(mSelectDecorator);
                    mCalendarView.addDecorator(mOtherDayDecorator);
                } else {
                    AlertToast(R.string.network_error);
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                mRefreshLayout.refreshFinish();
                AlertToast(R.string.network_error);
            }
        });
    }






    /*获取打卡配置*/
    private void getAttendanceConfig() {
        // Sends the Wi-Fi BSSID and the latest coordinates and handles three 200 outcomes. No data
        // shows the server message and disables the button; a range-limited config without pos
        // coordinates shows pos_message and disables it; any other config is stored, applied by
        // canClick, and followed by the map-link visibility and a log entry.
        mAttendanceRequest.getClickConfig(NetWorkUtils.getBSSID(getContext()),mLongitude,mLatitude,ClockConfigResult.class,new OkHttpCallback<ClockConfigResult>(){
            @Override
            public void onResponse(HttpResponse<ClockConfigResult> httpResponse) {
                LogUtil.e("xxxxxx",""+httpResponse.response.code());
                if (httpResponse.response.code()==200){
                    // Any 200 reply counts as handled, so a later fix does not send the request
                    // again.
                    ifGetAttendanceConfig=false;
                    if (httpResponse.result.data ==null){
                        mAccessStatusTxt.setText(httpResponse.result.message);
                        mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mAccessStatusTxt.setPadding(DisplayUtil.dip2px(getContext(),10),DisplayUtil.dip2px(getContext(),3), DisplayUtil.dip2px(getContext(),10),DisplayUtil.dip2px(getContext(),3));
                        mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_gray);
                        mClickButton.setEnabled(false);
                        mClickButton.setBackgroundResource(R.drawable.circle_click_gray);
                    }
                    else if (httpResponse.result.data.clock_used_range&&(TextUtils.isEmpty(httpResponse.result.data.pos_cox)||TextUtils.isEmpty(httpResponse.result.data.pos_coy))){
                        mAccessStatusTxt.setText(httpResponse.result.pos_message);
                        mAccessStatusTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mAccessStatusTxt.setPadding(DisplayUtil.dip2px(getContext(),10),DisplayUtil.dip2px(getContext(),3), DisplayUtil.dip2px(getContext(),10),DisplayUtil.dip2px(getContext(),3));
                        mAccessStatusTxt.setBackgroundResource(R.drawable.round_bar_click_gray);
                        mClickButton.setEnabled(false);
                        mClickButton.setBackgroundResource(R.drawable.circle_click_gray);
                    }
                    else {
                        mClockConfig = httpResponse.result.data;
                        canClick();
                        // While clocking is enabled, the map link shows only for cross-store or
                        // field configs; while it is disabled, the link is shown.
                        if (mClickButton.isEnabled()){
                            if (mClockConfig.if_cross_store_clock){
                                mAccessLocationTxt.setVisibility(View.VISIBLE);
                            }
                            else if (mClockConfig.field_clock!=null&&mClockConfig.field_clock.if_field_clock){
                                mAccessLocationTxt.setVisibility(View.VISIBLE);
                            }else {
                                mAccessLocationTxt.setVisibility(View.GONE);
                            }
                        }else {
                            mAccessLocationTxt.setVisibility(View.VISIBLE);
                        }

                        // An entry-page log is sent only inside the clock time window, labelled
                        // cross-store, field or normal in that order.
                        if (httpResponse.result.data.if_clock_time) {
                            if (mClockConfig!=null&&mClockConfig.if_cross_store_clock){
                                getLog("进入打卡页面","跨店打卡");
                            }else if (mClockConfig!=null&&mClockConfig.field_clock!=null&&mClockConfig.field_clock.if_field_clock){
                                getLog("进入打卡页面","外勤打卡");
                            }else {
                                getLog("进入打卡页面","正常打卡");
                            }
                        }
                        logss=false;
                    }
                }else {
                 logss=false;
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure shows a network toast and leaves the flag untouched, so if the request
                // came from onReceiveLocation the next fix tries again.
                AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * Whether the GPS provider is enabled, as read in onStart and reported by getLog.
     */
    boolean ok;
    /**
     * Whether the network provider is enabled, as read in onStart and reported by getLog.
     */
    boolean okNet;
    /**
     * Set true in onStart only when fine location is granted and at least one provider is enabled.
     */
    boolean okLocation;
    private LocationManager lm;
    @Override
    public void onStart() {
        super.onStart();
        //GPS是否可用
         lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
         // Providers are read on every start, so returning from the system settings refreshes the
         // values that getLog reports.
         ok = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
         okNet=lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);

        //位置权限是否开启
        if (ok||okNet){
            // From Android M on, the permission state comes from checkSelfPermission; earlier
            // versions go through PermissionChecker with this process's pid and uid.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    okLocation=true;
                }
            } else {
                int permissionCheck = PermissionChecker.checkPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION,
                        android.os.Process.myPid(),android.os.Process.myUid(), ContextUtil.getPackageName());
                if (permissionCheck == PermissionChecker.PERMISSION_GRANTED)
                    okLocation=true;
            }
        }

    }

    /**
     * Distance to the origin point that getLog sends as gap; keeps its last value when it cannot
     * be recomputed.
     */
    double dis;
    private LogParams logParams;
    /**
     *  记录打卡的action
     *  action_type
     */
    private void getLog(String action_type,String clock_type) {
        //获取大概距离
        if (!TextUtils.isEmpty(mClockConfig.origin_longitude)&&!TextUtils.isEmpty(mClockConfig.origin_latitude)){
            // Recomputed only when a fix exists and both origin coordinates are non-empty.
            if (mLocation!=null)
                dis = DistanceUtil.getDistance(new LatLng(mLocation.getLatitude(),mLocation.getLongitude()),
                        new LatLng(Double.parseDouble(mClockConfig.origin_latitude),Double.parseDouble(mClockConfig.origin_longitude)));
        }
        // Builds a new LogParams on each call from the action, the platform, the address, the
        // distance, the GPS, network and permission state read in onStart, the button state and
        // the clock type label.
        logParams = new LogParams();
        logParams.action_type=action_type;
        logParams.mobile_device="Android";
        logParams.current_location=mAddress;
        // Sent as a stringified double: a distance of 123.4 is sent as 123.4, and 0.0 before any
        // distance has been computed.
        logParams.gap=""+dis;
        logParams.is_authorized_location=okLocation;
        logParams.is_opened_netwoek=okNet;
        logParams.gps_status=ok;
        if (mClickButton.isEnabled()){
            logParams.is_allowed_clock=true;
        }else {
            logParams.is_allowed_clock=false;
        }
        logParams.clock_type=clock_type;
        // The reply code is read and dropped and failures are ignored, so logging does not change
        // the screen.
        mAttendanceRequest.getLog(logParams, ClockConfigResult.class, new OkHttpCallback<ClockConfigResult>() {
            @Override
            public void onResponse(HttpResponse<ClockConfigResult> httpResponse) {

               httpResponse.response.code();

            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });


    }





    /**
     * Set true by onRefresh before a config request; getAttendanceConfig resets it for a usable
     * config or a non-200 reply.
     */
    boolean logss=false;

    /**
     * Replaced by a new pool on each playSound call.
     */
    SoundPool soundPool=null;
    /**
     * 播放提示音
     */
    private void playSound() {
        // Builds a one-stream SoundPool on the music stream: with the builder on Lollipop and
        // later, with the older constructor before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            /**
             * 第一个参数是可以支持的声音数量，第二个是声音类型，第三个是声音的品质
             */
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        }
        // Loading is asynchronous and a sample can be played only after onLoadComplete reports it,
        // so playback starts from the listener.
        final int id = soundPool.load(getActivity(), R.raw.attendanceaudio, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Plays at full volume on both channels, priority 0, no loop and normal rate.
                soundPool.play(id, 1, 1, 0, 0, 1);
            }
        });
    }



    /*打卡*/
    private void hitCard() {
        // Posts the fix, the address and the Wi-Fi BSSID and SSID. A 200 reply shows the server's
        // message, refreshes the config (or defers it without a fix) and reloads the selected day;
        // the month calendar is not reloaded here.
        mAttendanceRequest.hitCard(mLongitude, mLatitude, mAddress, NetWorkUtils.getBSSID(getContext()), NetWorkUtils.getSSID(getContext()),BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                if (httpResponse.response.code()==200){
                    AlertToastLong(httpResponse.result.message);
                    if (mLocation!=null){
                        ifGetAttendanceConfig=false;
                        getAttendanceConfig();
                    }else {
                        ifGetAttendanceConfig=true;
                    }
                    getDayAttendance(DateUtil.dateToString(mSelectedDay.getDate(),"yyyy-MM-dd"));
                }else {
                    AlertToast(R.string.network_error);
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
            }
        });
    }



    private void clearDayRecords() {
        // The adapter does not exist if no records have arrived yet; in that case only the summary
        // is reset.
        if (mAttendanceAdapter != null) {
            mAttendanceAdapter.setDataSource(new ArrayList<Attendance>());
        }
        // Shows the zero-count summary.
        mClickSummaryTxt.setText("今日打卡0次");
    }

    private void getDayAttendance(String date) {
        // 下拉刷新进行中时不再显示加载框
        if (mRefreshLayout.getState() != 2) {
            // Otherwise a loading dialog is shown, and both the reply and the failure callback
            // dismiss it.
            LoadingDialog.showLoadingDialog(getContext());
        }
        mAttendanceRequest.dayAttendance(date, DayAttendanceResult.class, new OkHttpCallback<DayAttendanceResult>(){
            @Override
            public void onResponse(HttpResponse<DayAttendanceResult> httpResponse) {
                // Dismissed first on every reply so that no path leaves it open.
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code()==200){
                    // Every 200 reply toasts the server message, even when data is present.
                    AlertToast(httpResponse.result.message);
                    // A reply without data clears the records but leaves the approval list as it
                    // was.
                    if (httpResponse.result.data ==null) {
                        clearDayRecords();
                        return;
                    }
                    if (httpResponse.result.data.clock != null) {
                        // The adapter is created on the first reply with records and reused
                        // afterwards through setDataSource.
                        if (mAttendanceAdapter == null) {
                            mAttendanceAdapter = new DayAttendanceAdapter(getContext(), httpResponse.result.data.clock);
                            mRecordList.setAdapter(mAttendanceAdapter);
                        } else {
                            mAttendanceAdapter.setDataSource(httpResponse.result.data.clock);
                        }

                        // Counts only records with a clock time: four records of which two have
                        // times give 今日打卡2次.
                        int sum=0 ;
                        for(Attendance attendance:httpResponse.result.data.clock){
                           if (!TextUtils.isEmpty(attendance.clock_time))
                               ++sum;
                        }
                        mClickSummaryTxt.setText("今日打卡"+sum+"次");


                    } else {
                        clearDayRecords();
                    }
                    // On a future day, approvals replace the leave button: the approval list and
                    // mApplyTime show and the click panel hides.
                    if (httpResponse.result.data.approve != null && httpResponse.result.data.approve.size() > 0) {
                        mApproveList.setVisibility(View.VISIBLE);
                        mApplyTime.setVisibility(View.VISIBLE);
                        if (mSelectedDay.isAfter(CalendarDay.today())) {
                            mClickLayout.setVisibility(View.GONE);
                        }
                        if (mApproveListAdapter == null) {
                            mApproveListAdapter = new DayApproveListAdapter(getContext(),httpResponse.result.data.approve);
                            mApproveList.setAdapter(mApproveListAdapter);
                        } else {
                            mApproveListAdapter.setDataSource(httpResponse.result.data.approve);

                        }
                    } else {
                        // Without approvals, a future day returns to the leave button; today and
                        // past days keep their panels.
                        mApproveList.setVisibility(View.GONE);
                        if (mSelectedDay.isAfter(CalendarDay.today())) {
                            mApplyTime.setVisibility(View.GONE);
                            mClickLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }else {
                    AlertToast(R.string.network_error);
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);

            }
        });
    }


    /**
     * Highlights the selected day. toDay is fixed when the decorator is built and separates past
     * days from today and later days.
     */
    private class DaySelectDecorator implements DayViewDecorator {
        CalendarDay day, toDay;

        public DaySelectDecorator() {
            // Starts with today as both the selected day and the reference day.
            day=toDay=CalendarDay.today();
        }

        public DaySelectDecorator(CalendarDay date) {
            toDay=CalendarDay.today();
            day = date;
        }

        public void setDay(CalendarDay date) {
            day = date;
        }

        public CalendarDay getDay(){
            return day;
        }

        @Override
        public boolean shouldDecorate(CalendarDay date) {
            // Matches only the stored day; a null day matches nothing.
            return day != null && day.equals(date);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Colours and dp sizes need a context, so a detached fragment skips decoration.
            if (getContext() == null)
                return;

            // Only days strictly before toDay count as past.
            if (toDay.isAfter(day)){ /*过去的一天*/

                boolean isWorkDay =false;
                // Linear scan of the days from month replies; whether the day is found decides
                // between the two styles below.
                for (CalendarDay d:mDataDays){
                    if (d.equals(day)){
                        isWorkDay=true;
                        break;
                    }
                }
                // A past day with data gets a white 11dp background and the calendar_day_text
                // style on top of the spans from its DayDecorator.
                if (isWorkDay) {  /*有考勤数据*/
                    view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.white), DisplayUtil.dip2px(getContext(), 11)));
                    view.addSpan(new TextAppearanceSpan(getContext(), R.style.calendar_day_text));
                }else {           /*无考勤数据*/
                    // A past day without data gets a 12dp background in the normal colour followed
                    // by a white 11dp one.
                    view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_normal), DisplayUtil.dip2px(getContext(),12)));
                    view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.white),DisplayUtil.dip2px(getContext(), 11)));
                }

            }else {  /*今天或未来的一天*/

                // Today and later days get the same pair of backgrounds as a past day without
                // data.
                view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_normal), DisplayUtil.dip2px(getContext(),12)));
                view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.white),DisplayUtil.dip2px(getContext(), 11)));
            }

        }
    }


    /**
     * Marks one date, today by default or the one passed to setDate, with a split normal and rest
     * background, a white 11dp background, a 班/休 label and the decorated text style.
     */
    public class OneDayDecorator implements DayViewDecorator {

        private CalendarDay date;

        public OneDayDecorator() {
            date = CalendarDay.today();
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return date != null && day.equals(date);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Three colours for the label: the first two in the normal colour, the last in the
            // rest colour.
            int[] colors = {getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_rest)};
            view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_rest),DisplayUtil.dip2px(getContext(), 12)));
            view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.white),DisplayUtil.dip2px(getContext(), 11)));
            view.addSpan(new MultiColorDayLabelSpan("班/休", colors,DisplayUtil.sp2px(getContext(), 8)));
            view.addSpan(new TextAppearanceSpan(getContext(), R.style.calendar_day_text_decorate));
        }

        public void setDate(Date date) {
            this.date = CalendarDay.from(date);
        }
    }

    /**
     * Colours one day of a month reply by its status. Past days get a coloured background, often
     * with a one-character or split label; today gets only the label plus a light-green and white
     * pair of backgrounds; later days match but receive no spans.
     */
    private class DayDecorator implements DayViewDecorator {

        /**
         * toDay is captured at construction, as in DaySelectDecorator.
         */
        CalendarDay day, toDay;
        AttendanceCalendar.Data data;

        public DayDecorator(CalendarDay date) {
            day = date;
            toDay=CalendarDay.today();
        }

        public DayDecorator(AttendanceCalendar.Data data) {
            toDay=CalendarDay.today();
            this.data = data;
            // The day number comes from data.day within mCurrentMonth: data.day 7 yields the 7th
            // of the shown month. getCalendar builds these only after checking that the reply
            // matches mCurrentMonth. A non-numeric value throws NumberFormatException.
            day = CalendarDay.from(mCurrentMonth.getYear(), mCurrentMonth.getMonth(), Integer.parseInt(this.data.day));
            // Recorded so that DaySelectDecorator can tell which days have data.
            mDataDays.add(day);
        }

        @Override
        public boolean shouldDecorate(CalendarDay date) {
            // Matches exactly one day.
            return date.equals(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            if (getContext() == null)
                return;

            if (toDay.isAfter(day)){ /*过去的一天*/
                // Single statuses add a 12dp background in the status colour and, except for 正常, a
                // one-character label at 8sp.
                switch (data.status){
                    case "正常":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_normal), DisplayUtil.dip2px(getContext(),12)));
                        break;
                    case "迟到":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_late), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("迟",getResources().getColor(R.color.attendance_late),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "早退":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_early), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("退",getResources().getColor(R.color.attendance_early),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "请假":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_off), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("假",getResources().getColor(R.color.attendance_off),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "休息":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_rest), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("休",getResources().getColor(R.color.attendance_rest),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "外勤":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_waiqin), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("外",getResources().getColor(R.color.attendance_waiqin),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "调休":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_lieu_rest), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("调",getResources().getColor(R.color.attendance_lieu_rest),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "缺卡":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_lack), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("缺",getResources().getColor(R.color.attendance_lack),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "旷工":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_absent), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("旷",getResources().getColor(R.color.attendance_absent),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "出差":
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.attendance_business_trip), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new DayLabelSpan("差",getResources().getColor(R.color.attendance_business_trip),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    // Half-day statuses split the background into a morning and an afternoon
                    // colour, and the label gets three colours: the morning colour twice, then the
                    // afternoon colour.
                    case "上午请假":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_normal)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_normal), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("假/班", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "下午请假":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_off) };
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_off),DisplayUtil.dip2px(getContext(),  12)));
                        view.addSpan(new MultiColorDayLabelSpan("班/假", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午调休":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_normal)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_normal), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("调/班", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "下午调休":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_lieu_rest)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_lieu_rest), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("班/调", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午出差":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_normal)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_normal), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("差/班", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "下午出差":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_business_trip)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_business_trip), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("班/差", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午出差下午请假":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_off)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_off), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("差/假", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午出差下午调休":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_lieu_rest)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_lieu_rest), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("差/调", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午请假下午出差":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_business_trip)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_business_trip), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("假/差", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午请假下午调休":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_lieu_rest)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_lieu_rest), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("假/调", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午调休下午出差":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_business_trip)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_business_trip), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("调/差", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午调休下午请假":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_off)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_off), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("调/假", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午出差下午缺卡":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_lack)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_lack), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("差/缺", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午请假下午缺卡":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_lack)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_lack), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("假/缺", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午调休下午缺卡":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_lack)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_lack), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("调/缺", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午缺卡下午出差":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_lack), getResources().getColor(R.color.attendance_lack), getResources().getColor(R.color.attendance_business_trip)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_lack), getResources().getColor(R.color.attendance_business_trip), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("缺/差", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午缺卡下午请假":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_lack), getResources().getColor(R.color.attendance_lack), getResources().getColor(R.color.attendance_off)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_lack), getResources().getColor(R.color.attendance_off), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("缺/假", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午缺卡下午调休":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_lack), getResources().getColor(R.color.attendance_lack), getResources().getColor(R.color.attendance_lieu_rest)};
                        view.addSpan(new MultiColorDayBackgroundSpan(getResources().getColor(R.color.attendance_lack), getResources().getColor(R.color.attendance_lieu_rest), DisplayUtil.dip2px(getContext(), 12)));
                        view.addSpan(new MultiColorDayLabelSpan("缺/调", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    // Unknown statuses get a plain background in money_font_color and no label.
                    default:
                        view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.money_font_color), DisplayUtil.dip2px(getContext(), 12)));
                        break;
                }
                // Every past day with data ends with the decorated text style.
                view.addSpan(new TextAppearanceSpan(getContext(), R.style.calendar_day_text_decorate));
            }else if (toDay.equals(day)){  /*今天*/
                // Today shows labels only, with no status background; 正常 and unknown statuses add
                // no label.
                switch (data.status){
                    case "迟到":
                        view.addSpan(new DayLabelSpan("迟",getResources().getColor(R.color.attendance_late),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "早退":
                        view.addSpan(new DayLabelSpan("退",getResources().getColor(R.color.attendance_early),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "请假":
                        view.addSpan(new DayLabelSpan("假",getResources().getColor(R.color.attendance_off),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "休息":
                        view.addSpan(new DayLabelSpan("休",getResources().getColor(R.color.attendance_rest),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "外勤":
                        view.addSpan(new DayLabelSpan("外",getResources().getColor(R.color.attendance_waiqin),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "调休":
                        view.addSpan(new DayLabelSpan("调",getResources().getColor(R.color.attendance_lieu_rest),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "缺卡":
                        view.addSpan(new DayLabelSpan("缺",getResources().getColor(R.color.attendance_lack),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "旷工":
                        view.addSpan(new DayLabelSpan("旷",getResources().getColor(R.color.attendance_absent),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "出差":
                        view.addSpan(new DayLabelSpan("差",getResources().getColor(R.color.attendance_business_trip),DisplayUtil.sp2px(getContext(), 8)));
                        break;
                    case "上午请假":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_normal)};
                        view.addSpan(new MultiColorDayLabelSpan("假/班", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "下午请假":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_normal),getResources().getColor(R.color.attendance_off) };
                        view.addSpan(new MultiColorDayLabelSpan("班/假", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午调休":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_normal)};
                        view.addSpan(new MultiColorDayLabelSpan("调/班", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "下午调休":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_lieu_rest)};
                        view.addSpan(new MultiColorDayLabelSpan("班/调", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午出差":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_normal)};
                        view.addSpan(new MultiColorDayLabelSpan("差/班", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "下午出差":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_normal), getResources().getColor(R.color.attendance_business_trip)};
                        view.addSpan(new MultiColorDayLabelSpan("班/差", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午出差下午请假":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_off)};
                        view.addSpan(new MultiColorDayLabelSpan("差/假", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午出差下午调休":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_lieu_rest)};
                        view.addSpan(new MultiColorDayLabelSpan("差/调", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午请假下午出差":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_business_trip)};
                        view.addSpan(new MultiColorDayLabelSpan("假/差", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午请假下午调休":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_lieu_rest)};
                        view.addSpan(new MultiColorDayLabelSpan("假/调", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午调休下午出差":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_business_trip)};
                        view.addSpan(new MultiColorDayLabelSpan("调/差", colors,DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午调休下午请假":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_off)};
                        view.addSpan(new MultiColorDayLabelSpan("调/假", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午出差下午缺卡":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_business_trip), getResources().getColor(R.color.attendance_lack)};
                        view.addSpan(new MultiColorDayLabelSpan("差/缺", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午请假下午缺卡":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_off), getResources().getColor(R.color.attendance_lack)};
                        view.addSpan(new MultiColorDayLabelSpan("假/缺", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午调休下午缺卡":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_lieu_rest), getResources().getColor(R.color.attendance_lack)};
                        view.addSpan(new MultiColorDayLabelSpan("调/缺", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午缺卡下午出差":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_lack), getResources().getColor(R.color.attendance_lack), getResources().getColor(R.color.attendance_business_trip)};
                        view.addSpan(new MultiColorDayLabelSpan("缺/差", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午缺卡下午请假":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_lack), getResources().getColor(R.color.attendance_lack), getResources().getColor(R.color.attendance_off)};
                        view.addSpan(new MultiColorDayLabelSpan("缺/假", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                    case "上午缺卡下午调休":
                    {
                        int[] colors = {getResources().getColor(R.color.attendance_lack), getResources().getColor(R.color.attendance_lack), getResources().getColor(R.color.attendance_lieu_rest)};
                        view.addSpan(new MultiColorDayLabelSpan("缺/调", colors, DisplayUtil.sp2px(getContext(), 8)));
                    }
                    break;
                }
                // Today's light-green and white backgrounds are added whatever the status.
                view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.light_green), DisplayUtil.dip2px(getContext(), 12)));
                view.addSpan(new DayBackgroundSpan(getResources().getColor(R.color.white),DisplayUtil.dip2px(getContext(), 11)));
            }
        }
    }

    /**
     * Greys the days whose month value differs from mCurrentMonth's month; the year is not
     * compared.
     */
    private class OtherDayDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay date) {
            return date.getMonth() != mCurrentMonth.getMonth();
        }

        @Override
        public void decorate(DayViewFacade view) {
            // A detached fragment has no context for the style, so decoration is skipped.
            if (getContext() == null)
                return;

            view.addSpan(new TextAppearanceSpan(getContext(), R.style.calendar_other_day_text));
        }
    }


    /**
     * Binds one row per clock record. Each branch sets the visibility of every child it uses, so
     * recycled rows are reset. A tap on the supply status box or the supply button opens the
     * detail screen or the card application screen.
     */
    private class DayAttendanceAdapter extends BaseListAdapter<Attendance> {

        public DayAttendanceAdapter(Context context, List<Attendance> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        /**
         * Injects the row's views once and stores itself as the row's tag, so recycled rows reuse
         * it.
         */
        class ViewHolder {
            @ViewInject(R.id.txt_line)
            TextView txt_line;                  //分割线

            @ViewInject(R.id.txt_click_type)
            TextView txt_click_type;            //打卡类型 上班、下班

            @ViewInject(R.id.txt_work_time)
            TextView txt_work_time;             //上下班时间

            @ViewInject(R.id.txt_attendance_unusual)
            TextView txt_attendance_unusual;    //考勤异常

            @ViewInject(R.id.txt_attendance_unusual_time)
            TextView txt_attendance_unusual_time; //考勤异常-时间

            @ViewInject(R.id.txt_apply_supply)
            TextView txt_apply_supply;             //申请补卡

            @ViewInject(R.id.txt_click_time)
            TextView txt_click_time;               //打卡时间

            @ViewInject(R.id.txt_click_address)
            TextView txt_click_address;            //打卡地址

            @ViewInject(R.id.txt_lack)
            TextView txt_lack;                     //缺卡

            @ViewInject(R.id.layout_supply_status)
            LinearLayout layout_supply_status;

            @ViewInject(R.id.txt_supply_status_title)
            TextView txt_supply_status_title;

            @ViewInject(R.id.txt_supply_status)
            TextView txt_supply_status;        //补卡状态

            @ViewInject(R.id.txt_waiqin)
            TextView txt_waiqin;              //外勤打卡


            public ViewHolder(View convertView) {

                x.view().inject(this, convertView);
                convertView.setTag(this);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated without a parent and reused afterwards through their tag.
            if (convertView == null) {
                convertView = CalendarFragment.this.getActivity().getLayoutInflater().inflate(R.layout.item_click_record_list, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Attendance attendance = mDatas.get(position);

            // The last row hides its divider line; INVISIBLE keeps its space.
            if (position >= getCount() - 1) {
                viewHolder.txt_line.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.txt_line.setVisibility(View.VISIBLE);
            }

            // A new listener on each bind captures this row's record; both tappable views share it
            // and switch on the view id.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.layout_supply_status:
                            // Opens the approval details with the record's approve_id, or 0 when
                            // the record has no approval, using request code 3.
                            CalendarFragment.this.startActivityForResult(new Intent(CalendarFragment.this.getContext(), AttendanceDetailsActivity.class).
                                    putExtra("id",attendance.approve!=null?attendance.approve.approve_id:0),3);
                            break;
                        case R.id.txt_apply_supply:
                            // Starts a card application for this record with its work time, the
                            // selected day as yyyy-MM-dd and the record id, using request code 1.
                            CalendarFragment.this.startActivityForResult(new Intent(CalendarFragment.this.getContext(),CardApplyActivity.class).putExtra("work_time",attendance.on_and_off_time).
                                    putExtra("date", DateUtil.dateToString(mSelectedDay.getDate(), "yyyy-MM-dd")).putExtra("clock_id",attendance.id),1);
                            break;
                    }
                }
            };
            viewHolder.txt_apply_supply.setOnClickListener(clickListener);
            viewHolder.layout_supply_status.setOnClickListener(clickListener);

            viewHolder.txt_click_type.setText(attendance.clock_type);
            // Made visible on every bind because the default branches hide it, and the row may be
            // recycled.
            viewHolder.txt_click_type.setVisibility(View.VISIBLE);
            viewHolder.txt_waiqin.setVisibility(View.GONE);
            if (!attendance.if_show_clock) {  //不是上下班打卡
                viewHolder.txt_apply_supply.setVisibility(View.GONE);
                viewHolder.txt_work_time.setVisibility(View.GONE);
                viewHolder.txt_lack.setVisibility(View.GONE);
                viewHolder.layout_supply_status.setVisibility(View.GONE);
                viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                viewHolder.txt_click_address.setVisibility(View.INVISIBLE);
                viewHolder.txt_attendance_unusual.setVisibility(View.GONE);
                viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_gray);
                // Shows the title up to its last colon with 打卡 removed: a title of the form X打卡:Y
                // shows as X.
                viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
            } else {  //上下班打卡
                // A record with a non-empty approval status takes one of three paths: approved as
                // normal, approved as missing, or still inside an approval workflow.
                if (attendance.tags!=null&&!TextUtils.isEmpty(attendance.tags.approve_status)){ //生成了补卡申请
                    if (attendance.tags.approve_status.contains("改为正常")){ /*生成了补卡申请,且申请通过的状态为:正常*/
                        // Even after approval as normal, a leave status shows a 假 badge, and rest
                        // or lieu rest shows 休.
                        if ("请假".equals(attendance.new_clock_status)) { /*正常/请假*/
                            viewHolder.txt_apply_supply.setVisibility(View.GONE);
                            viewHolder.txt_work_time.setVisibility(View.GONE);
                            viewHolder.txt_lack.setVisibility(View.GONE);
                            viewHolder.layout_supply_status.setVisibility(View.GONE);

                            viewHolder.txt_waiqin.setVisibility(View.GONE);
                            viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                            viewHolder.txt_click_address.setVisibility(TextUtils.isEmpty(attendance.clock_address)?View.INVISIBLE:View.VISIBLE);
                            viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_off);

                            if (!TextUtils.isEmpty(attendance.clock_time)) {
                                // Drops the seconds: clock_time 09:05:30 becomes 09:05, shown
                                // after clock_type and 班打卡时间.
                                viewHolder.txt_click_time.setText(attendance.clock_type+"班打卡时间" + attendance.clock_time.substring(0,attendance.clock_time.lastIndexOf(":")));
                            }else {
                                viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
                            }

                            viewHolder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                            viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                            viewHolder.txt_attendance_unusual.setText("假");
                            viewHolder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_off);
                            viewHolder.txt_click_address.setText(attendance.clock_address);
                        } else if ("休息".equals(attendance.new_clock_status)||"调休".equals(attendance.new_clock_status)) { /*正常/休息*/
                            viewHolder.txt_apply_supply.setVisibility(View.GONE);
                            viewHolder.txt_work_time.setVisibility(View.GONE);
                            viewHolder.txt_lack.setVisibility(View.GONE);
                            viewHolder.layout_supply_status.setVisibility(View.GONE);
                            viewHolder.txt_waiqin.setVisibility(View.GONE);
                            viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                            viewHolder.txt_click_address.setVisibility(TextUtils.isEmpty(attendance.clock_address)?View.INVISIBLE:View.VISIBLE);
                            viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_rest);
                            if (!TextUtils.isEmpty(attendance.clock_time)) {
                                viewHolder.txt_click_time.setText(attendance.clock_type+"班打卡时间" + attendance.clock_time.substring(0,attendance.clock_time.lastIndexOf(":")));
                            }else {
                                viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
                            }
                            viewHolder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                            viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                            viewHolder.txt_attendance_unusual.setText("休");
                            viewHolder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_rest);
                            viewHolder.txt_click_address.setText(attendance.clock_address);
                        }  else {   /*正常*/
                            viewHolder.txt_waiqin.setVisibility(View.GONE);
                            viewHolder.txt_click_address.setVisibility(TextUtils.isEmpty(attendance.clock_address)?View.INVISIBLE:View.VISIBLE);
                            viewHolder.txt_click_address.setText(attendance.clock_address);
                            viewHolder.txt_attendance_unusual.setVisibility(View.GONE);
                            viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                            viewHolder.txt_lack.setVisibility(View.GONE);
                            viewHolder.layout_supply_status.setVisibility(View.GONE);
                            viewHolder.txt_work_time.setVisibility(View.VISIBLE);
                            viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                            viewHolder.txt_apply_supply.setVisibility(View.GONE);
                            viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_normal);
                            if (!TextUtils.isEmpty(attendance.clock_time)) {
                                viewHolder.txt_click_time.setText(attendance.clock_type+"班打卡时间" + attendance.clock_time.substring(0,attendance.clock_time.lastIndexOf(":")));
                            }else {
                                viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
                            }
                            // Normal rows show the sub title in brackets in txt_work_time.
                            viewHolder.txt_work_time.setText("(" + attendance.sub_title + ")");
                        }
                    }else if (attendance.tags.approve_status.contains("改为缺卡")){   /*生成了补卡申请,且申请通过的状态为:缺卡*/
                        // After approval as missing, the row follows new_clock_status like a
                        // record without approval, with two differences in the 缺卡 case: no lack
                        // badge, and the sub title appended to the work time.
                        switch (attendance.new_clock_status) {

                            case "迟到":
                                viewHolder.txt_waiqin.setVisibility(View.GONE);
                                viewHolder.txt_apply_supply.setVisibility(View.GONE);
                                viewHolder.txt_work_time.setVisibility(View.GONE);
                                viewHolder.txt_lack.setVisibility(View.GONE);
                                viewHolder.layout_supply_status.setVisibility(View.GONE);
                                viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                                viewHolder.txt_click_address.setVisibility(TextUtils.isEmpty(attendance.clock_address)?View.INVISIBLE:View.VISIBLE);
                                viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_late);

                                if (!TextUtils.isEmpty(attendance.clock_time)) {
                                    viewHolder.txt_click_time.setText(attendance.clock_type+"班打卡时间" + attendance.clock_time.substring(0,attendance.clock_time.lastIndexOf(":")));
                                }else {
                                    viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
                                }

                                viewHolder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                                viewHolder.txt_attendance_unusual_time.setVisibility(View.VISIBLE);
                                viewHolder.txt_attendance_unusual.setText("迟");
                                viewHolder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_late);
                                viewHolder.txt_attendance_unusual_time.setText("("+attendance.sub_title+")");
                                viewHolder.txt_click_address.setText(attendance.clock_address);
                                break;

                            case "早退":
                                viewHolder.txt_waiqin.setVisibility(View.GONE);
                                viewHolder.txt_apply_supply.setVisibility(View.GONE);
                                viewHolder.txt_work_time.setVisibility(View.GONE);
                                viewHolder.txt_lack.setVisibility(View.GONE);
                                viewHolder.layout_supply_status.setVisibility(View.GONE);
                                viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                                viewHolder.txt_click_address.setVisibility(TextUtils.isEmpty(attendance.clock_address)?View.INVISIBLE:View.VISIBLE);
                                viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_early);
                                if (!TextUtils.isEmpty(attendance.clock_time)) {
                                    viewHolder.txt_click_time.setText(attendance.clock_type+"班打卡时间" + attendance.clock_time.substring(0,attendance.clock_time.lastIndexOf(":")));
                                }else {
                                    viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
                                }
                                viewHolder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                                viewHolder.txt_attendance_unusual_time.setVisibility(View.VISIBLE);
                                viewHolder.txt_attendance_unusual.setText("退");
                                viewHolder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_early);
                                viewHolder.txt_attendance_unusual_time.setText("("+attendance.sub_title+")");
                                viewHolder.txt_click_address.setText(attendance.clock_address);
                                break;

                            case "正常":
                                viewHolder.txt_click_type.setVisibility(View.VISIBLE);
                                viewHolder.txt_apply_supply.setVisibility(View.GONE);
                                viewHolder.txt_work_time.setVisibility(View.GONE);
                                viewHolder.txt_lack.setVisibility(View.GONE);
                                viewHolder.layout_supply_status.setVisibility(View.GONE);
                                viewHolder.txt_waiqin.setVisibility(View.GONE);
                                viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                                viewHolder.txt_click_address.setVisibility(TextUtils.isEmpty(attendance.clock_address)?View.INVISIBLE:View.VISIBLE);
                                viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_normal);

                                if (!TextUtils.isEmpty(attendance.clock_time)) {
                                    viewHolder.txt_click_time.setText(attendance.clock_type+"班打卡时间" + attendance.clock_time.substring(0,attendance.clock_time.lastIndexOf(":")));
                                }else {
                                    viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
                                }

                                viewHolder.txt_attendance_unusual.setVisibility(View.GONE);
                                viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                                viewHolder.txt_click_address.setText(attendance.clock_address);
                                break;

                            case "缺卡":
                                viewHolder.txt_waiqin.setVisibility(View.GONE);
                                viewHolder.txt_click_address.setVisibility(View.INVISIBLE);
                                viewHolder.txt_attendance_unusual.setVisibility(View.GONE);
                                viewHolder.txt_lack.setVisibility(View.GONE);
                                viewHolder.layout_supply_status.setVisibility(View.GONE);
                                viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                                viewHolder.txt_click_time.setVisibility(View.GONE);
                                viewHolder.txt_work_time.setVisibility(View.VISIBLE);
                                viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_lack);

                                // can_reclock decides whether the supply button appears.
                                if (attendance.tags.can_reclock) {
                                    viewHolder.txt_apply_supply.setVisibility(View.VISIBLE);
                                } else {
                                    viewHolder.txt_apply_supply.setVisibility(View.GONE);
                                }
                                // on_and_off_time 18:00:00 gives clock_type, 班时间18:00, two spaces
                                // and the bracketed sub title.
                                viewHolder.txt_work_time.setText(attendance.clock_type + "班时间" + attendance.on_and_off_time.substring(0,attendance.on_and_off_time.lastIndexOf(":")) + "  (" + attendance.sub_title + ")");
                                break;

                            case "外勤":
                                viewHolder.txt_apply_supply.setVisibility(View.GONE);
                                viewHolder.txt_waiqin.setVisibility(View.VISIBLE);
                                viewHolder.txt_work_time.setVisibility(View.GONE);
                                viewHolder.txt_lack.setVisibility(View.GONE);
                                viewHolder.layout_supply_status.setVisibility(View.GONE);
                                viewHolder.txt_attendance_unusual.setVisibility(View.GONE);
                                viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                                viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                                viewHolder.txt_click_address.setVisibility(TextUtils.isEmpty(attendance.clock_address)?View.INVISIBLE:View.VISIBLE);
                                viewHolder.txt_click_address.setText(attendance.clock_address);
                                viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_waiqin);

                                if (!TextUtils.isEmpty(attendance.clock_time)) {
                                    viewHolder.txt_click_time.setText(attendance.clock_type+"班打卡时间" + attendance.clock_time.substring(0,attendance.clock_time.lastIndexOf(":")));
                                }else {
                                    viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
                                }
                                break;

                            case "请假":
                                viewHolder.txt_waiqin.setVisibility(View.GONE);
                                viewHolder.txt_apply_supply.setVisibility(View.GONE);
                                viewHolder.txt_work_time.setVisibility(View.GONE);
                                viewHolder.txt_lack.setVisibility(View.GONE);
                                viewHolder.layout_supply_status.setVisibility(View.GONE);
                                viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                                viewHolder.txt_click_address.setVisibility(TextUtils.isEmpty(attendance.clock_address)?View.INVISIBLE:View.VISIBLE);
                                viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_off);

                                if (!TextUtils.isEmpty(attendance.clock_time)) {
                                    viewHolder.txt_click_time.setText(attendance.clock_type+"班打卡时间" + attendance.clock_time.substring(0,attendance.clock_time.lastIndexOf(":")));
                                }else {
                                    viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
                                }

                                viewHolder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                                viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                                viewHolder.txt_attendance_unusual.setText("假");
                                viewHolder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_off);
                                viewHolder.txt_click_address.setText(attendance.clock_address);
                                break;

                            case "休息":
                            case "调休":
                                viewHolder.txt_waiqin.setVisibility(View.GONE);
                                viewHolder.txt_apply_supply.setVisibility(View.GONE);
                                viewHolder.txt_work_time.setVisibility(View.GONE);
                                viewHolder.txt_lack.setVisibility(View.GONE);
                                viewHolder.layout_supply_status.setVisibility(View.GONE);
                                viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                                viewHolder.txt_click_address.setVisibility(TextUtils.isEmpty(attendance.clock_address)?View.INVISIBLE:View.VISIBLE);
                                viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_rest);

                                if (!TextUtils.isEmpty(attendance.clock_time)) {
                                    viewHolder.txt_click_time.setText(attendance.clock_type+"班打卡时间" + attendance.clock_time.substring(0,attendance.clock_time.lastIndexOf(":")));
                                }else {
                                    viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
                                }

                                viewHolder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                                viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                                viewHolder.txt_attendance_unusual.setText("休");
                                viewHolder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_rest);
                                viewHolder.txt_click_address.setText(attendance.clock_address);
                                break;

                            // Unknown statuses hide all of the row's content, including the type
                            // circle.
                            default:
                                viewHolder.txt_waiqin.setVisibility(View.GONE);
                                viewHolder.txt_apply_supply.setVisibility(View.GONE);
                                viewHolder.txt_work_time.setVisibility(View.GONE);
                                viewHolder.txt_lack.setVisibility(View.GONE);
                                viewHolder.layout_supply_status.setVisibility(View.GONE);
                                viewHolder.txt_attendance_unusual.setVisibility(View.GONE);
                                viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                                viewHolder.txt_click_time.setVisibility(View.GONE);
                                viewHolder.txt_click_address.setVisibility(View.GONE);
                                viewHolder.txt_click_type.setVisibility(View.GONE);
                                break;

                        }
                    }else {        /*生成了补卡申请*/
                        // Workflow path: the status box is shown, and its colours follow the
                        // approval status.
                        viewHolder.txt_attendance_unusual.setVisibility(View.GONE);
                        viewHolder.txt_lack.setVisibility(View.GONE);
                        viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                        viewHolder.layout_supply_status.setVisibility(View.VISIBLE);
                        // Text that is not recognised stays -1 and matches no case below, so only
                        // the settings just above apply.
                        int status = -1;  /*0待审批 1 审批中 2已完结 3已拒绝 4已终止*/
                        switch (attendance.tags.approve_status){
                            case "审批中":
                                status= 1;
                                break;
                            case "已完结":
                                status= 2;
                                break;
                            case "已拒绝":
                                status= 3;
                                break;
                            case "已终止":
                                status= 4;
                                break;
                            case "待审批":
                                status= 0;
                                break;
                        }

                        switch (status){
                            case 1:   //审批中、待审批
                            case 0:
                                // Pending or in progress: the type circle in the lack style, the
                                // scheduled time, and a green status box showing the server's
                                // text.
                                viewHolder.txt_click_address.setVisibility(View.INVISIBLE);
                                viewHolder.txt_apply_supply.setVisibility(View.GONE);
                                viewHolder.txt_click_time.setVisibility(View.GONE);
                                viewHolder.txt_work_time.setVisibility(View.VISIBLE);
                                viewHolder.txt_work_time.setText(attendance.clock_type+"班时间"+ attendance.on_and_off_time.substring(0,attendance.on_and_off_time.lastIndexOf(":")));
                                viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_lack);
                                viewHolder.layout_supply_status.setBackgroundResource(R.drawable.rect_green_border);
                                viewHolder.txt_supply_status_title.setBackgroundResource(R.drawable.rect_green_fill_left_round);
                                viewHolder.txt_supply_status.setTextColor(CalendarFragment.this.getResources().getColor(R.color.app_theme_color));
                                viewHolder.txt_supply_status.setText(attendance.tags.approve_status);
                                viewHolder.txt_supply_status.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.right_green,0);
                                break;
                            case 2:   //已完结  当成正常
                                // A finished workflow shows the row as a normal clock, with 已通过 in
                                // the green status box.
                                viewHolder.txt_click_address.setVisibility(TextUtils.isEmpty(attendance.clock_address)?View.INVISIBLE:View.VISIBLE);
                                viewHolder.txt_apply_supply.setVisibility(View.GONE);
                                viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                                viewHolder.txt_work_time.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(attendance.clock_time)) {
                                    viewHolder.txt_click_time.setText(attendance.clock_type+"班打卡时间" + attendance.clock_time.substring(0,attendance.clock_time.lastIndexOf(":")));
                                }else {
                                    viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
                                }

                                viewHolder.txt_click_address.setText(attendance.clock_address);
                                viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_normal);
                                viewHolder.layout_supply_status.setBackgroundResource(R.drawable.rect_green_border);
                                viewHolder.txt_supply_status_title.setBackgroundResource(R.drawable.rect_green_fill_left_round);
                                viewHolder.txt_supply_status.setTextColor(CalendarFragment.this.getResources().getColor(R.color.app_theme_color));
                                viewHolder.txt_supply_status.setText("已通过");
                                viewHolder.txt_supply_status.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.right_green,0);
                                break;
                            case 3:
                            case 4:
                                // Rejected or terminated: a red status box, the scheduled time,
                                // and the supply button again when can_reclock allows.
                                viewHolder.txt_click_address.setVisibility(View.INVISIBLE);
                                viewHolder.txt_click_time.setVisibility(View.GONE);
                                viewHolder.txt_work_time.setVisibility(View.VISIBLE);
                                if (attendance.tags.can_reclock) {
                                    viewHolder.txt_apply_supply.setVisibility(View.VISIBLE);
                                } else {
                                    viewHolder.txt_apply_supply.setVisibility(View.GONE);
                                }
                                viewHolder.txt_work_time.setText(attendance.clock_type+"班时间"+ attendance.on_and_off_time.substring(0,attendance.on_and_off_time.lastIndexOf(":")));
                                viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_lack);
                                viewHolder.layout_supply_status.setBackgroundResource(R.drawable.rect_aplply_supply_reject);
                                viewHolder.txt_supply_status_title.setBackgroundResource(R.drawable.rect_supply_reject_left_round);
                                viewHolder.txt_supply_status.setTextColor(Color.parseColor("#E46765"));
                                viewHolder.txt_supply_status.setText(attendance.tags.approve_status);
                                viewHolder.txt_supply_status.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.right_red,0);
                                break;
                        }

                    }

                }else{                  /*所有未申请补卡*/
                    // No approval: the row follows new_clock_status alone.
                    switch (attendance.new_clock_status) {

                        case "迟到":
                            viewHolder.txt_waiqin.setVisibility(View.GONE);
                            viewHolder.txt_apply_supply.setVisibility(View.GONE);
                            viewHolder.txt_work_time.setVisibility(View.GONE);
                            viewHolder.txt_lack.setVisibility(View.GONE);
                            viewHolder.layout_supply_status.setVisibility(View.GONE);
                            viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                            viewHolder.txt_click_address.setVisibility(TextUtils.isEmpty(attendance.clock_address)?View.INVISIBLE:View.VISIBLE);
                            viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_late);

                            if (!TextUtils.isEmpty(attendance.clock_time)) {
                                viewHolder.txt_click_time.setText(attendance.clock_type+"班打卡时间" + attendance.clock_time.substring(0,attendance.clock_time.lastIndexOf(":")));
                            }else {
                                viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
                            }

                            viewHolder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                            viewHolder.txt_attendance_unusual_time.setVisibility(View.VISIBLE);
                            viewHolder.txt_attendance_unusual.setText("迟");
                            viewHolder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_late);
                            viewHolder.txt_attendance_unusual_time.setText("("+attendance.sub_title+")");
                            viewHolder.txt_click_address.setText(attendance.clock_address);
                            break;

                        case "早退":
                            viewHolder.txt_waiqin.setVisibility(View.GONE);
                            viewHolder.txt_apply_supply.setVisibility(View.GONE);
                            viewHolder.txt_work_time.setVisibility(View.GONE);
                            viewHolder.txt_lack.setVisibility(View.GONE);
                            viewHolder.layout_supply_status.setVisibility(View.GONE);
                            viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                            viewHolder.txt_click_address.setVisibility(TextUtils.isEmpty(attendance.clock_address)?View.INVISIBLE:View.VISIBLE);
                            viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_early);

                            if (!TextUtils.isEmpty(attendance.clock_time)) {
                                viewHolder.txt_click_time.setText(attendance.clock_type+"班打卡时间" + attendance.clock_time.substring(0,attendance.clock_time.lastIndexOf(":")));
                            }else {
                                viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
                            }
                            viewHolder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                            viewHolder.txt_attendance_unusual_time.setVisibility(View.VISIBLE);
                            viewHolder.txt_attendance_unusual.setText("退");
                            viewHolder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_early);
                            viewHolder.txt_attendance_unusual_time.setText("("+attendance.sub_title+")");
                            viewHolder.txt_click_address.setText(attendance.clock_address);
                            break;

                        case "正常":
                            viewHolder.txt_apply_supply.setVisibility(View.GONE);
                            viewHolder.txt_work_time.setVisibility(View.GONE);
                            viewHolder.txt_lack.setVisibility(View.GONE);
                            viewHolder.layout_supply_status.setVisibility(View.GONE);
                            viewHolder.txt_waiqin.setVisibility(View.GONE);
                            viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                            viewHolder.txt_click_address.setVisibility(TextUtils.isEmpty( attendance.clock_address)?View.INVISIBLE:View.VISIBLE);
                            viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_normal);

                            if (!TextUtils.isEmpty(attendance.clock_time)) {
                                viewHolder.txt_click_time.setText(attendance.clock_type+"班打卡时间" + attendance.clock_time.substring(0,attendance.clock_time.lastIndexOf(":")));
                            }else {
                                viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
                            }

                            viewHolder.txt_attendance_unusual.setVisibility(View.GONE);
                            viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                            viewHolder.txt_click_address.setText(attendance.clock_address);
                            break;

                        case "缺卡":
                            viewHolder.txt_waiqin.setVisibility(View.GONE);
                            viewHolder.txt_click_address.setVisibility(View.INVISIBLE);
                            viewHolder.txt_attendance_unusual.setVisibility(View.GONE);
                            viewHolder.layout_supply_status.setVisibility(View.GONE);
                            viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                            viewHolder.txt_click_time.setVisibility(View.GONE);
                            // Only this branch shows the lack badge.
                            viewHolder.txt_lack.setVisibility(View.VISIBLE);
                            viewHolder.txt_work_time.setVisibility(View.VISIBLE);
                            // tags may be null on this path, so it is checked before can_reclock
                            // is read.
                            if (attendance.tags!=null&&attendance.tags.can_reclock) {
                                viewHolder.txt_apply_supply.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.txt_apply_supply.setVisibility(View.GONE);
                            }
                            viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_lack);
                            viewHolder.txt_work_time.setText(attendance.clock_type+"班时间"+ attendance.on_and_off_time.substring(0,attendance.on_and_off_time.lastIndexOf(":")));
                            break;

                        case "外勤":
                            viewHolder.txt_waiqin.setVisibility(View.VISIBLE);
                            viewHolder.txt_apply_supply.setVisibility(View.GONE);
                            viewHolder.txt_work_time.setVisibility(View.GONE);
                            viewHolder.txt_lack.setVisibility(View.GONE);
                            viewHolder.layout_supply_status.setVisibility(View.GONE);
                            viewHolder.txt_attendance_unusual.setVisibility(View.GONE);
                            viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                            viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                            viewHolder.txt_click_address.setVisibility(TextUtils.isEmpty(attendance.clock_address)?View.INVISIBLE:View.VISIBLE);
                            viewHolder.txt_click_address.setText(attendance.clock_address);
                            viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_waiqin);

                            if (!TextUtils.isEmpty(attendance.clock_time)) {
                                viewHolder.txt_click_time.setText(attendance.clock_type+"班打卡时间" + attendance.clock_time.substring(0,attendance.clock_time.lastIndexOf(":")));
                            }else {
                                viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
                            }
                            break;

                        case "请假":
                            viewHolder.txt_waiqin.setVisibility(View.GONE);
                            viewHolder.txt_apply_supply.setVisibility(View.GONE);
                            viewHolder.txt_work_time.setVisibility(View.GONE);
                            viewHolder.txt_lack.setVisibility(View.GONE);
                            viewHolder.layout_supply_status.setVisibility(View.GONE);
                            viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                            viewHolder.txt_click_address.setVisibility(TextUtils.isEmpty(attendance.clock_address)?View.INVISIBLE:View.VISIBLE);
                            viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_off);
                            if (!TextUtils.isEmpty(attendance.clock_time)) {
                                viewHolder.txt_click_time.setText(attendance.clock_type+"班打卡时间" + attendance.clock_time.substring(0,attendance.clock_time.lastIndexOf(":")));
                            }else {
                                viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
                            }
                            viewHolder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                            viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                            viewHolder.txt_attendance_unusual.setText("假");
                            viewHolder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_off);
                            viewHolder.txt_click_address.setText(attendance.clock_address);

                            break;

                        case "休息":
                        case "调休":
                            viewHolder.txt_waiqin.setVisibility(View.GONE);
                            viewHolder.txt_apply_supply.setVisibility(View.GONE);
                            viewHolder.txt_work_time.setVisibility(View.GONE);
                            viewHolder.txt_lack.setVisibility(View.GONE);
                            viewHolder.layout_supply_status.setVisibility(View.GONE);
                            viewHolder.txt_click_time.setVisibility(View.VISIBLE);
                            viewHolder.txt_click_address.setVisibility(TextUtils.isEmpty(attendance.clock_address)?View.INVISIBLE:View.VISIBLE);
                            viewHolder.txt_click_type.setBackgroundResource(R.drawable.circle_attendance_rest);
                            if (!TextUtils.isEmpty(attendance.clock_time)) {
                                viewHolder.txt_click_time.setText(attendance.clock_type+"班打卡时间" + attendance.clock_time.substring(0,attendance.clock_time.lastIndexOf(":")));
                            }else {
                                viewHolder.txt_click_time.setText(attendance.title.substring(0, attendance.title.lastIndexOf(":")).replace("打卡", ""));
                            }

                            viewHolder.txt_attendance_unusual.setVisibility(View.VISIBLE);
                            viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                            viewHolder.txt_attendance_unusual.setText("休");
                            viewHolder.txt_attendance_unusual.setBackgroundResource(R.drawable.rect_attendance_rest);
                            viewHolder.txt_click_address.setText(attendance.clock_address);
                            break;

                        default:
                            // Unknown statuses hide all of the row's content, including the type
                            // circle.
                            viewHolder.txt_waiqin.setVisibility(View.GONE);
                            viewHolder.txt_apply_supply.setVisibility(View.GONE);
                            viewHolder.txt_work_time.setVisibility(View.GONE);
                            viewHolder.txt_lack.setVisibility(View.GONE);
                            viewHolder.layout_supply_status.setVisibility(View.GONE);
                            viewHolder.txt_attendance_unusual.setVisibility(View.GONE);
                            viewHolder.txt_attendance_unusual_time.setVisibility(View.GONE);
                            viewHolder.txt_click_time.setVisibility(View.GONE);
                            viewHolder.txt_click_address.setVisibility(View.GONE);
                            viewHolder.txt_click_type.setVisibility(View.GONE);
                            break;
                    }
                }

            }

            return convertView;
        }
    }


    /**
     * Binds one row per approval with its name, status, time range and day count; tapping a row
     * opens its details with request code 3.
     */
    private class DayApproveListAdapter extends BaseListAdapter<DayAttendanceResult.Approve> {
        public DayApproveListAdapter(Context context, List<DayAttendanceResult.Approve> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }
        /**
         * Injected once and stored as the row's tag so that recycled rows reuse it.
         */
        class ViewHolder {
            @ViewInject(R.id.txt_apply_title) TextView txt_apply_title;                   /*申请类型*/
            @ViewInject(R.id.txt_apply_time)  TextView txt_apply_time;                    /*时间   */
            @ViewInject(R.id.txt_approval_status)  TextView txt_approval_status;          /*审批状态*/
            @ViewInject(R.id.txt_apply_days) TextView txt_apply_days;
            public ViewHolder(View convertView) {
                x.view().inject(this, convertView);
                convertView.setTag(this);
            }
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder ;
            // Rows are inflated without a parent and reused through their tag.
            if (convertView == null) {
                convertView = CalendarFragment.this.getActivity().getLayoutInflater().inflate(R.layout.item_day_approve_list, null);
                viewHolder = new ViewHolder(convertView);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();
            }
            final DayAttendanceResult.Approve  approve =mDatas.get(position);
            viewHolder.txt_apply_title.setText(approve.approve_setting_name);
            viewHolder.txt_approval_status.setText(approve.status);
            // Range text: a start containing 00:00:00 adds 上午 and one containing 12:00:00 adds 下午;
            // an end containing 12:00:00 adds 上午 and one containing 23:59:59 adds 下午; other times
            // add nothing. A start at 12:00:00 and an end at 23:59:59 therefore read as the start
            // date with 下午, a dash, then the end date with 下午.
            String start="";
            String end="";
            if (!TextUtils.isEmpty(approve.start_time)){
                // DateUtil.dateString turns input in yyyy-MM-dd HH:mm:ss form into the date alone.
                start+=DateUtil.dateString(approve.start_time,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
                if(approve.start_time.contains("00:00:00")){
                    start+="上午";
                }else if (approve.start_time.contains("12:00:00")){
                    start+="下午";
                }
            }
            if (!TextUtils.isEmpty(approve.end_time)){
                end+=DateUtil.dateString(approve.end_time,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
                if (approve.end_time.contains("12:00:00")){
                    end+="上午";
                }else if (approve.end_time.contains("23:59:59")){
                    end+="下午";
                }
            }
            viewHolder.txt_apply_time.setText("请假时间:"+start+" - "+end);
            // A zero day count is hidden but keeps its space.
            if (approve.apply_days==0){
                viewHolder.txt_apply_days.setVisibility(View.INVISIBLE);
            }
            else {
              viewHolder.txt_apply_days.setVisibility(View.VISIBLE);
              viewHolder.txt_apply_days.setText(approve.apply_days+"天");
            }

            // Each bind sets a new listener that captures this row's approval.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarFragment.this.startActivityForResult(new Intent(CalendarFragment.this.getContext(),AttendanceDetailsActivity.class).putExtra("id",approve.approve_id),3);
                }
            });

            return convertView;
        }
    }


   /**
    * Builds the year-month picker once and reuses it; the allowed range runs from 70 years before
    * to 10 years after the first opening, and the wheel starts at that moment.
    */
   private void  showTimePicker(){
        if (mDialogDate == null) {
            Calendar cMin = Calendar.getInstance();
            // The bounds are fixed when the dialog is built and do not move on later openings.
            cMin.add(Calendar.YEAR, -70);
            Calendar cMax = Calendar.getInstance();
            cMax.add(Calendar.YEAR, 10);
            mDialogDate = new TimePickerDialog.Builder()
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerView, final long millseconds) {
                            // Posted to the calendar view so that the page change runs in its own
                            // message after the dialog callback returns.
                            mCalendarView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Moves the calendar to the picked month.
                                    mCalendarView.setCurrentDate(new Date(millseconds));
                                }
                            });
                        }
                    })
                    .setCancelStringId("取消")
                    .setSureStringId("确定")
                    .setTitleStringId("")
                    .setYearText("年")
                    .setMonthText("月")
                    .setDayText("日")
                    .setHourText("时")
                    .setMinuteText("分")
                    .setCyclic(false)
                    .setMinMillseconds(cMin.getTimeInMillis())
                    .setMaxMillseconds(cMax.getTimeInMillis())
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.apptheme))
                    .setType(Type.YEAR_MONTH)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                    .setWheelItemTextSize(16)
                    .build();
        }
        // Shown through the activity's support fragment manager under a fixed tag.
        mDialogDate.show(getActivity().getSupportFragmentManager(), "mDialogDate");
    }


}
