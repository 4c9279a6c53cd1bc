package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.AttendanceActivity;
import com.taltatix.xifang.activity.AttendanceMapActivity;
import com.taltatix.xifang.activity.AttendanceDetailsActivity;
import com.taltatix.xifang.activity.CardApplyActivity;
import com.taltatix.xifang.activity.FieldClickActivity;
import com.taltatix.xifang.widget.materialcalendarview.spans.DayBackgroundSpan;
import com.taltatix.xifang.widget.materialcalendarview.spans.DayLabelSpan;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Clock attendance from the workbench: a punch at the office (the device's fix within the
 * company's range), a field punch away from it, and a re-punch request for a missed clock.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyHrAttendanceTest extends MoneyHrTestBase {

    /** The office of the seeded attendance rules, 500 m range. */
    private static final double LAT = 39.915;
    private static final double LNG = 116.404;

    private AttendanceActivity openAttendance() {
        Activity a = openWorkTile("13800000001", R.id.rl_daka);
        assertTrue(a instanceof AttendanceActivity);
        return (AttendanceActivity) a;
    }

    /** The clock button's label (the day's records, listed above it, use the same id for theirs). */
    private String clockLabel() {
        ViewGroup screen = (ViewGroup) run.activity().findViewById(R.id.layout_click_button).getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.txt_click_type) {
                return ((TextView) screen.getChildAt(i)).getText().toString();
            }
        }
        throw new AssertionError("no clock label");
    }

    private boolean clockEnabled() {
        return run.activity().findViewById(R.id.layout_click_button).isEnabled();
    }

    /** The calendar's cell of that day (yyyy-MM-dd) on the page shown; its text carries the decorators' spans. */
    private static CheckedTextView dayCell(Activity a, String date) throws ReflectiveOperationException {
        CalendarDay day = CalendarDay.from(new SimpleDateFormat("yyyy-MM-dd").parse(date, new java.text.ParsePosition(0)));
        ArrayList<View> cells = new ArrayList<>();
        a.findViewById(R.id.calendar_view).findViewsWithText(cells, String.valueOf(day.getDay()), View.FIND_VIEWS_WITH_TEXT);
        for (View v : cells) {
            if (v.getVisibility() == View.VISIBLE && v.getClass().getSimpleName().equals("DayView")) {
                Method getDate = v.getClass().getDeclaredMethod("getDate");
                getDate.setAccessible(true);
                if (day.equals(getDate.invoke(v))) {
                    return (CheckedTextView) v;
                }
            }
        }
        throw new AssertionError("no calendar cell " + date);
    }

    /** The labels (迟, 缺, ...) the decorators draw on that day's cell. */
    private static List<String> dayLabels(Activity a, String date) throws ReflectiveOperationException {
        Spanned text = (Spanned) dayCell(a, date).getText();
        List<String> labels = new ArrayList<>();
        for (DayLabelSpan span : text.getSpans(0, text.length(), DayLabelSpan.class)) {
            Field label = DayLabelSpan.class.getDeclaredField("label");
            label.setAccessible(true);
            labels.add((String) label.get(span));
        }
        return labels;
    }

    @Test
    public void punchesOnAndOffDutyAtTheOffice() throws Exception {
        setFix(LAT + 0.001, LNG, "北京市东城区东长安街1号"); // about 110 m away
        openAttendance();
        waitFor(this::clockEnabled, "the clock button");
        assertEquals("上班打卡", clockLabel());

        run.click(R.id.layout_click_button);
        List<JsonObject> clocks = stored("attendances");
        assertEquals(1, clocks.size());
        JsonObject on = clocks.get(0);
        assertEquals(1, on.get("user_id").getAsLong());
        assertEquals("上", on.get("clock_type").getAsString());
        assertEquals("北京市东城区东长安街1号", on.get("clock_address").getAsString());
        assertEquals(LAT + 0.001, on.get("sponsor_pos_cox").getAsDouble(), 1e-9);
        assertEquals(LNG, on.get("sponsor_pos_coy").getAsDouble(), 1e-9);
        // the screen shows the day's clock and offers the off-duty clock next
        assertEquals("今日打卡1次", text(R.id.txt_click_summary));
        waitFor(() -> "下班打卡".equals(clockLabel()) && clockEnabled(),
                "the off-duty clock: " + clockLabel() + " / " + text(R.id.txt_access_status));

        run.click(R.id.layout_click_button);
        clocks = stored("attendances");
        assertEquals(2, clocks.size());
        assertEquals("下", clocks.get(1).get("clock_type").getAsString());
        assertEquals("今日打卡2次", text(R.id.txt_click_summary));
        // 考勤 opens again, the month's calendar marking the day clocked
        run.launch(AttendanceActivity.class);
        assertEquals("今日打卡2次", text(R.id.txt_click_summary));
        // a day ahead, without records, picked: its number stays dark on the decorators' white disc
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(next.getTime());
        ((AttendanceActivity) run.activity()).goCalendar(tomorrow);
        run.settle();
        assertTrue(dayCell(run.activity(), tomorrow).isChecked());
        assertEquals(run.activity().getResources().getColor(R.color.blackfont), dayCell(run.activity(), tomorrow).getCurrentTextColor());
        // what the screens saw was logged
        assertTrue(stored("attendance_logs").size() >= 2);
    }

    @Test
    public void awayFromTheOfficeWithoutFieldRulesTheClockStaysOff() {
        server.store().find("attendance_configs", 1).remove("field_clock");
        setFix(LAT + 0.05, LNG, "北京市东城区和平里"); // about 5.5 km away
        openAttendance();
        waitFor(() -> "您当前位置不在打卡范围".equals(text(R.id.txt_access_status)), "the range check");
        assertEquals("上班打卡", clockLabel());
        assertFalse(clockEnabled());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void fieldPunchAwayFromTheOfficeNeedsItsType() {
        setFix(LAT + 0.05, LNG, "北京市东城区和平里"); // about 5.5 km away
        openAttendance();
        waitFor(this::clockEnabled, "the clock button");
        assertEquals("外勤打卡", clockLabel());
        assertEquals("您当前位置不在打卡范围", text(R.id.txt_access_status));

        // the map of where one may clock, as the screen hands it the rules
        run.click(R.id.txt_access_location);
        Activity map = run.follow();
        assertTrue(map instanceof AttendanceMapActivity);
        assertEquals(500, map.getIntent().getIntExtra("range", 0));
        assertEquals("外勤打卡", map.getIntent().getStringExtra("type"));
        map.finish();
        run.launch(AttendanceActivity.class);
        waitFor(this::clockEnabled, "the clock button");

        run.click(R.id.layout_click_button);
        assertTrue(run.follow() instanceof FieldClickActivity);
        assertEquals("北京市东城区和平里", text(R.id.tv_current_address));

        run.click(R.id.tv_submit);
        assertEquals("请选择打卡类型", ShadowToast.getTextOfLatestToast());
        assertTrue(stored("attendances").isEmpty());

        assertEquals("请选择打卡类型", ((TextView) run.activity().findViewById(R.id.tv_type)).getHint().toString());
        run.tapSeen(run.activity().findViewById(R.id.tv_type));
        chooseOption(1); // 实勘
        run.click(R.id.tv_submit);
        List<JsonObject> clocks = stored("attendances");
        assertEquals(1, clocks.size());
        assertEquals("外勤", clocks.get(0).get("new_clock_status").getAsString());
        assertEquals("实勘", clocks.get(0).get("field_clock_type").getAsString());
        assertTrue(run.activity().isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void rePunchRequestForAMissedClock() throws Exception {
        setFix(LAT, LNG, "北京市东城区东长安街1号");
        AttendanceActivity attendance = openAttendance();
        Calendar day = Calendar.getInstance();
        do {
            day.add(Calendar.DAY_OF_MONTH, -1);
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());

        // a past work day without clocks shows both clocks missing, each with a re-punch link
        attendance.goCalendar(date);
        run.settle();
        ListView records = attendance.findViewById(R.id.list_record);
        assertEquals(2, records.getAdapter().getCount());
        View row = records.getAdapter().getView(0, null, records);
        View apply = row.findViewById(R.id.txt_apply_supply);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        assertTrue(run.follow() instanceof CardApplyActivity);
        assertEquals(date + " 09:00", text(R.id.date));

        run.tapSeen(run.activity().findViewById(R.id.submit));
        assertEquals("请输入补卡事由", ShadowToast.getTextOfLatestToast());
        assertTrue(stored("approvals").stream().noneMatch(a -> "补卡".equals(a.get("type").getAsString())));

        EditText excuse = run.activity().findViewById(R.id.excuse);
        assertEquals("请输入补卡事由", excuse.getHint().toString());
        run.tapSeen(run.activity().findViewById(R.id.excuse));
        assertTrue(excuse.isFocused());
        excuse.setText("外出见客户忘记打卡");
        run.tapSeen(run.activity().findViewById(R.id.submit));
        JsonObject request = stored("approvals").stream()
                .filter(a -> "补卡".equals(a.get("type").getAsString())).findFirst().get();
        assertEquals(1, request.get("user_id").getAsLong());
        assertEquals(3, request.get("checker_id").getAsLong()); // the manager above the agent's store
        assertEquals("外出见客户忘记打卡", request.get("apply_content").getAsString());
        JsonObject missed = server.store().find("attendances", request.get("clock_id").getAsLong());
        assertEquals(date, missed.get("clock_date").getAsString());
        assertEquals("审批中", missed.getAsJsonObject("tags").get("approve_status").getAsString());
        assertTrue(run.activity().isFinishing());
        // back on 考勤, which reloads the month's calendar
        org.robolectric.Shadows.shadowOf(attendance).receiveResult(run.activity().getIntent(), org.robolectric.Shadows.shadowOf(run.activity()).getResultCode(), null);
        run.settle();
        // the calendar marks the day's missed clocks 缺
        assertEquals(java.util.Arrays.asList("缺"), dayLabels(attendance, date));
        // its approval, as the calendar's row opens it: a re-punch shows no leave reason/days rows
        attendance.startActivity(new android.content.Intent(attendance, AttendanceDetailsActivity.class).putExtra("id", request.get("id").getAsString()));
        run.follow();
        focus();
        assertEquals("补卡", text(R.id.type_content));
        assertFalse(run.activity().findViewById(R.id.apply_excuse).isShown());
        assertFalse(run.activity().findViewById(R.id.finish_time).isShown());
    }

    /** The text of a row of the statistics list (group view, or one of its children). */
    private static String row(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void statisticsCountTheMonthsClocks() {
        setFix(LAT, LNG, "北京市东城区东长安街1号");
        openAttendance();
        waitFor(this::clockEnabled, "the clock button");
        run.click(R.id.layout_click_button);

        run.click(R.id.txt_statistics);
        ExpandableListView list = run.activity().findViewById(R.id.elv_statistics);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        View worked = groups.getGroupView(0, true, null, list);
        assertEquals("出勤天数", row(worked, R.id.title));
        assertEquals("1 天", row(worked, R.id.days));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(1, groups.getChildrenCount(0));
        assertEquals(today + "  上午", row(groups.getChildView(0, 0, true, null, list), R.id.blackText));
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), text(R.id.tv_statistics_month));

        // the month before the first clock: nothing counted
        run.click(R.id.tv_statistics_prev);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, run.activity().findViewById(R.id.tv_statistics_empty).getVisibility());
    }

    /** A clock of a past day (正常, at its work time) as the clock button stores it. */
    private void clocked(String date, String type, String time) {
        JsonObject r = new JsonObject();
        r.addProperty("user_id", 1);
        r.addProperty("company_id", 1);
        r.addProperty("org_id", 2);
        r.addProperty("clock_date", date);
        r.addProperty("clock_type", type);
        r.addProperty("clock_time", time);
        r.addProperty("clock_status", "正常");
        r.addProperty("new_clock_status", "正常");
        r.addProperty("if_show_clock", true);
        r.addProperty("on_and_off_time", time);
        r.addProperty("title", type + "班打卡:" + time);
        r.addProperty("sub_title", time.substring(0, 5) + ("上".equals(type) ? "以前上班" : "以后下班"));
        server.store().insert("attendances", r);
    }

    /** Turns 考勤's calendar back with its arrow, as a finger taps it, to the month of date. */
    private void showMonthOf(Activity a, String date) {
        MaterialCalendarView calendar = a.findViewById(R.id.calendar_view);
        for (int turns = 0; !new SimpleDateFormat("yyyy-MM").format(calendar.getCurrentDate().getDate()).equals(date.substring(0, 7)); turns++) {
            assertTrue("the calendar turned back to " + date, turns < 2);
            ArrayList<View> back = new ArrayList<>();
            calendar.findViewsWithText(back, "Go to previous", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            run.tapSeen(back.get(0));
            run.settle();
        }
    }

    /** The colour of the disc drawn behind that day's number, and the colour of the number. */
    private static int[] dayColors(Activity a, String date) throws ReflectiveOperationException {
        Spanned text = (Spanned) dayCell(a, date).getText();
        Field color = DayBackgroundSpan.class.getDeclaredField("color");
        color.setAccessible(true);
        DayBackgroundSpan[] discs = text.getSpans(0, text.length(), DayBackgroundSpan.class);
        TextAppearanceSpan[] looks = text.getSpans(0, text.length(), TextAppearanceSpan.class);
        return new int[]{(int) color.get(discs[0]), looks[looks.length - 1].getTextColor().getDefaultColor()};
    }

    /**
     * The two work days before today, one clocked at both times, the other at 上班 only: the
     * calendar marks the latter 缺 before it is opened, each number reads on its disc, and the
     * opened day's missed 下班 row says 缺卡.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void pastDaysReadOnTheirMarks() throws Exception {
        List<String> days = new ArrayList<>(); // latest first
        Calendar day = Calendar.getInstance();
        while (days.size() < 2) {
            day.add(Calendar.DAY_OF_MONTH, -1);
            if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                days.add(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
            }
        }
        String missed = days.get(0);
        clocked(days.get(1), "上", "09:00:00");
        clocked(days.get(1), "下", "18:00:00");
        clocked(missed, "上", "09:00:00");
        setFix(LAT, LNG, "北京市东城区东长安街1号");
        AttendanceActivity attendance = openAttendance();
        run.settle();

        showMonthOf(attendance, missed);
        assertEquals(java.util.Arrays.asList("缺"), dayLabels(attendance, missed));
        for (String d : days) {
            showMonthOf(attendance, d);
            int[] colors = dayColors(attendance, d);
            assertTrue(d + " reads on its disc", colors[0] != colors[1]);
        }

        attendance.goCalendar(missed);
        run.settle();
        ListView records = attendance.findViewById(R.id.list_record);
        assertEquals(2, records.getAdapter().getCount());
        TextView lack = records.getAdapter().getView(1, null, records).findViewById(R.id.txt_lack);
        assertEquals(View.VISIBLE, lack.getVisibility());
        assertEquals("缺卡", lack.getText().toString());
    }
}
