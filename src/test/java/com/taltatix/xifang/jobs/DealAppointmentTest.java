/*
 * Tests of the schedule list and of voiding an appointment, built on DealSession, which holds the
 * server, the run and view helpers. The test clears the stored schedules and books three: two for
 * user 1 (today and tomorrow) and one for user 2 today. It then checks that user 1's list shows
 * only his two, with today's first. Finally it voids that appointment from its detail, where a
 * reason shorter than ten characters is refused.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.RemindScheduleActivity;
import com.taltatix.xifang.activity.ScheduleDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Schedule (日程): one's appointments listed by day, and one made void with its reason. */
@RunWith(RobolectricTestRunner.class)
public class DealAppointmentTest {

    /**
     * A fresh session per test, stopped in tearDown.
     */
    private DealSession s;

    @Before
    public void setUp() throws Exception {
        s = new DealSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** An appointment as the clients' booking job stores it. */
    private void booked(long user, String title, LocalDate day) {
        JsonObject a = new JsonObject();
        a.addProperty("company_id", 1);
        a.addProperty("user_id", user);
        a.addProperty("client_id", 1);
        a.addProperty("source_id", 1);
        a.addProperty("title", title);
        a.addProperty("date", day.toString());
        // Every booking is at 10:00 of its day and not done.
        a.addProperty("scheduled_at", day + " 10:00:00");
        a.addProperty("done", false);
        s.server.store().insert("schedules", a);
    }

    @Test
    public void appointmentsAreListedAndOneIsMadeVoid() {
        // Removes every stored schedule, so the counts below depend only on the three bookings
        // made here.
        s.server.store().removeWhere("schedules", r -> true);
        booked(1, "带陈先生看翠湖苑", LocalDate.now().plusDays(1));
        booked(1, "带陈先生看阳光花园", LocalDate.now());
        booked(2, "带赵先生看西湖名邸", LocalDate.now());
        s.signIn(1);

        // 日程 (from the calendar's 查看全部): the appointments tab lists one's own, by day
        Activity schedules = s.open(RemindScheduleActivity.class, null);
        // One second of run time passes before the rows are read.
        s.run.pass(Duration.ofSeconds(1));
        ListView rows = DealSession.list(schedules.getWindow().getDecorView(), R.id.listView);
        // The count excludes header and footer views. User 2's booking is left out, which gives 2.
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // The first data row is today's booking, ahead of tomorrow's.
        assertEquals("带陈先生看阳光花园", s.text(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), R.id.txt_detail));

        // its detail: 无效, with a reason of 10 characters at least
        s.clickRow(rows, rows.getHeaderViewsCount());
        Activity detail = s.run.follow();
        assertTrue(detail instanceof ScheduleDetailActivity);
        // the listing to be shown
        android.widget.AdapterView<?> houses = detail.findViewById(R.id.houselist);
        // The detail lists the single listing the booking refers to (source_id 1).
        assertEquals(1, houses.getAdapter().getCount());
        assertFalse(detail.findViewById(R.id.clientStatue).isShown()); // 提醒 hides the client-status row
        // The void button opens a dialog, found by the reason field it contains.
        s.run.click(R.id.wuxiao);
        View dialog = s.dialogWith(R.id.reason);
        ((EditText) dialog.findViewById(R.id.reason)).setText("客户临时有事");
        dialog.findViewById(R.id.positiveButton).performClick();
        s.run.settle();
        // The first reason has six characters, so it is refused with a toast and nothing is
        // stored.
        assertEquals("请输入至少于10个字的原因", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.reason)).setText("客户临时出差，改期再约看房");
        dialog.findViewById(R.id.positiveButton).performClick();
        s.run.settle();
        // The voided booking is read back: status "invalid" and the reason stored as typed.
        JsonObject a = s.server.store().find("schedules", 2);
        assertEquals("invalid", a.get("status").getAsString());
        assertEquals("客户临时出差，改期再约看房", a.get("reason").getAsString());
    }
}
