package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.DepartmentAgentActivity;
import com.taltatix.xifang.activity.DepartmentSelectPActivity;
import com.taltatix.xifang.activity.NewRemindActivity;
import com.taltatix.xifang.activity.RemindCanlenderActivity;
import com.taltatix.xifang.activity.RemindScheduleActivity;
import com.taltatix.xifang.activity.ScheduleDetailActivity;
import com.taltatix.xifang.activity.ScheduleDetailActivity1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Schedule and reminders (日程): two reminders made on the new-reminder screen show on today's calendar. */
@RunWith(RobolectricTestRunner.class)
public class DealScheduleTest {

    private DealSession s;

    @Before
    public void setUp() throws Exception {
        s = new DealSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** The new-reminder screen, filled in as a user does; repeat is the label of the repeat kind, aim the row picked in the 提醒范围 picker. */
    private Activity newRemind(String title, String repeat, String aim) {
        s.open(RemindCanlenderActivity.class, null);
        Activity a = s.open(NewRemindActivity.class, null);
        s.type(R.id.remindDes, title);
        // times, as the date-time picker writes them
        s.type(R.id.txttimestart, LocalDate.now() + " 09:00:00");
        s.type(R.id.txttimeend, LocalDate.now().plusDays(14) + " 18:00:00");
        // repeat: chosen in its pop-up list
        s.run.click(R.id.linepinci);
        ListView kinds = s.popup().findViewById(R.id.pincilist);
        s.clickItem(kinds, repeat);
        s.popup().findViewById(R.id.view_blank).performClick(); // the blank area closes it, keeping the choice
        s.run.settle();
        // range: the row picked in the 提醒范围 picker
        s.run.click(R.id.linescope);
        Activity picker = s.run.follow();
        assertEquals(DepartmentSelectPActivity.class, picker.getClass());
        s.run.tapSeen(ListingRun.withText(picker.findViewById(R.id.lv_department), aim));
        assertTrue(picker.isFinishing());
        shadowOf(a).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        s.run.settle();
        return a;
    }

    /** 提醒范围 offers the departments under 总部 and their agents: one reminder for 东城一店, one for 张伟 alone (no 职位 then); 张伟 gets both, 李娜 neither.
     *  With a third for 总部, 张伟's 提醒 tab as it opens lists all three beside his own, 李娜's the 总部 one. */
    @Test
    public void twoRemindersShowOnTodaysCalendar() {
        s.signIn(3);
        Activity a = newRemind("门店周例会", "每周", "东城一店");
        s.click(a, R.id.tv_commichouse);
        assertTrue(a.isFinishing());
        a = newRemind("整理本周成交资料", "每天", "张伟");
        s.click(a, R.id.linepost);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        s.click(a, R.id.tv_commichouse);
        assertTrue(a.isFinishing());

        List<JsonObject> reminds = s.server.store().all("reminds");
        assertEquals(2, reminds.size());
        assertEquals("week", reminds.get(0).get("repeat").getAsString());
        assertEquals("[{\"orgId\":\"2\"}]", reminds.get(0).get("orgAgent").toString());
        assertEquals("[{\"orgId\":\"2\",\"agentId\":\"1\"}]", reminds.get(1).get("orgAgent").toString());

        s.signIn(1);
        // today's list on the calendar: both
        Activity calendar = s.open(RemindCanlenderActivity.class, null);
        ListView today = calendar.findViewById(R.id.list_record);
        assertEquals(2, today.getAdapter().getCount());
        assertEquals("门店周例会", s.text(today.getAdapter().getView(0, null, today), R.id.todo));
        assertEquals(LocalDate.now() + " 09:00:00", s.text(today.getAdapter().getView(0, null, today), R.id.time));

        // a colleague of another department does not get them
        s.signIn(2);
        calendar = s.open(RemindCanlenderActivity.class, null);
        today = calendar.findViewById(R.id.list_record);
        assertEquals(0, today.getAdapter().getCount());

        // 提醒 tab as it opens (类型 不限): 张伟's lists one more for 总部 beside his own, 李娜's that one alone
        s.signIn(3);
        s.click(newRemind("季度总结会", "每周", "总部"), R.id.tv_commichouse);
        remind("回访陈先生", LocalDate.now() + " 11:00:00");
        for (String[] agent : new String[][]{{"1", "回访陈先生", "季度总结会", "整理本周成交资料", "门店周例会"}, {"2", "季度总结会"}}) {
            s.signIn(Long.parseLong(agent[0]));
            RemindScheduleActivity list = (RemindScheduleActivity) s.open(RemindScheduleActivity.class, null);
            s.run.click(R.id.rb_let);
            s.run.pass(java.time.Duration.ofSeconds(1));
            assertEquals(java.util.Arrays.asList(agent).subList(1, agent.length), titles(list.mScheduleFragment2.getView()));
        }
    }

    @Test
    public void aReminderWithoutTitleIsRefused() {
        s.signIn(1);
        Activity a = newRemind("", "每天", "东城一店");
        s.click(a, R.id.tv_commichouse);
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(s.server.store().all("reminds").isEmpty());
    }

    /** 每周 is kept; the repeat pop-up opened again, 每天 only highlighted and left with back: the shown 每周 is stored. */
    @Test
    public void theRepeatShownIsTheOneStored() {
        s.signIn(1);
        Activity a = newRemind("门店周例会", "每周", "东城一店");
        s.click(a, R.id.linepinci);
        s.clickItem((ListView) s.popup().findViewById(R.id.pincilist), "每天");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // back
        s.run.settle();
        assertEquals("每周", s.text(a.getWindow().getDecorView(), R.id.txtpinci));
        s.click(a, R.id.tv_commichouse);
        assertTrue(a.isFinishing());
        assertEquals("week", s.server.store().all("reminds").get(0).get("repeat").getAsString());
    }

    /** A reminder for the caller's department, as the new-reminder screen stores it. */
    private JsonObject remind(String title, String start) {
        JsonObject r = new JsonObject();
        r.addProperty("company_id", 1);
        r.addProperty("user_id", 1);
        r.addProperty("content", title);
        JsonArray range = new JsonArray();
        JsonObject org = new JsonObject();
        org.addProperty("orgId", "2");
        range.add(org);
        r.add("orgAgent", range);
        r.addProperty("startDate", start);
        r.addProperty("endDate", LocalDate.now().plusDays(7) + " 18:00:00");
        r.addProperty("repeat", "day");
        r.addProperty("status", "进行中");
        r.add("date", new JsonArray());
        r.addProperty("created_at", start);
        return s.server.store().insert("reminds", r);
    }

    @Test
    public void customSchedulesAreListedAndOneIsMadeVoid() {
        remind("整理本周成交资料", LocalDate.now() + " 09:00:00");
        JsonObject second = remind("门店周例会", LocalDate.now() + " 10:00:00");
        s.signIn(1);

        // 日程 -> 自定义: the reminders for the caller, newest first
        RemindScheduleActivity schedules = (RemindScheduleActivity) s.open(RemindScheduleActivity.class, null);
        s.run.click(R.id.rb_let);
        s.run.pass(java.time.Duration.ofSeconds(1));
        ListView rows = DealSession.list(schedules.mScheduleFragment2.getView(), R.id.listView);
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertEquals("门店周例会", s.text(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), R.id.txt_detail));
        assertEquals("每天", s.text(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), R.id.txt_type));

        // its detail: 无效, which needs a reason
        s.clickRow(rows, rows.getHeaderViewsCount());
        Activity detail = s.run.follow();
        assertTrue(detail instanceof ScheduleDetailActivity1);
        s.run.click(R.id.wuxiao);
        View pop = s.popup();
        pop.findViewById(R.id.send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.findViewById(R.id.input)).setText("例会改到下周");
        pop.findViewById(R.id.send).performClick();
        s.run.settle();
        assertEquals("已作废", second.get("status").getAsString());
        assertEquals("例会改到下周", second.get("reason").getAsString());
    }

    /** The 日程 tab's 更多 panel shows under its tabs: the agent picked there and its 确定 narrow the list. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theAgentPickedInTheMorePanelNarrowsTheSchedules() {
        s.signIn(3); // the manager, who picks agents
        JsonObject today = new JsonObject(); // the list starts from today
        today.addProperty("date", LocalDate.now().toString());
        s.server.store().update("schedules", 1, today);
        RemindScheduleActivity a = (RemindScheduleActivity) s.open(RemindScheduleActivity.class, null);
        View frag = a.mScheduleFragment1.getView();
        ListView rows = DealSession.list(frag, R.id.listView);
        // 张伟's appointment of the seed, in the manager's orgs
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        s.run.tapSeen(ListingRun.withText(frag, "更多"));
        View agent = frag.findViewById(R.id.agent);
        s.run.tapSeen(agent);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(DepartmentAgentActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("id", "2").putExtra("name", "李娜")
                .putExtra("org_name", "西城二店"));
        s.run.settle();
        s.run.tapSeen(frag.findViewById(R.id.txt_confirm));
        assertFalse(agent.isShown());
        s.run.pass(java.time.Duration.ofSeconds(1)); // the pull-to-refresh's reload
        rows = DealSession.list(frag, R.id.listView);
        assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // the 自定义日程 tab's 更多 panel reaches its 确定 too
        s.run.click(R.id.rb_let);
        View custom = a.mScheduleFragment2.getView();
        s.run.tapSeen(ListingRun.withText(custom, "更多"));
        s.run.tapSeen(custom.findViewById(R.id.txt_confirm));
        assertFalse(custom.findViewById(R.id.agent).isShown());
        // 张伟's seeded row opens its detail, with its 创建时间
        rows = DealSession.list(((RemindScheduleActivity) s.open(RemindScheduleActivity.class, null)).mScheduleFragment1.getView(), R.id.listView);
        s.clickRow(rows, rows.getHeaderViewsCount());
        s.run.follow();
        assertEquals("2026-12-10 10:00:00", s.text(R.id.createdate));
        assertTrue(s.run.activity().findViewById(R.id.ll_createperson).isShown() && s.run.activity().findViewById(R.id.ll_createdate).isShown()); // a 提醒's maker and date
    }

    /** A viewing booked for a client (DK), as the clients' booking job stores it: 预约带看 on the list and the detail, with its client and listing. */
    @Test
    public void aBookedViewingReadsItsType() {
        JsonObject a = new JsonObject();
        a.addProperty("company_id", 1);
        a.addProperty("user_id", 1);
        a.addProperty("client_id", 1);
        a.addProperty("source_id", 1);
        a.addProperty("type", "DK");
        a.addProperty("title", "带陈先生看阳光花园 3室2厅");
        a.addProperty("date", LocalDate.now().toString());
        a.addProperty("scheduled_at", LocalDate.now() + " 18:00:00");
        a.addProperty("done", false);
        s.server.store().insert("schedules", a);
        s.signIn(1);
        RemindScheduleActivity schedules = (RemindScheduleActivity) s.open(RemindScheduleActivity.class, null);
        ListView rows = DealSession.list(schedules.mScheduleFragment1.getView(), R.id.listView);
        assertEquals("预约带看", s.text(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), R.id.txt_type));
        s.clickRow(rows, rows.getHeaderViewsCount());
        Activity detail = s.run.follow();
        assertTrue(detail instanceof ScheduleDetailActivity);
        assertEquals("预约带看", s.text(R.id.type));
        // no maker or date row, which only a 提醒 fills
        assertFalse(detail.findViewById(R.id.ll_createperson).isShown());
        assertFalse(detail.findViewById(R.id.ll_createdate).isShown());
        assertTrue(detail.findViewById(R.id.ll_client).isShown());
        assertEquals("陈先生", s.text(R.id.clientname));
        // its listing's line starts with the district
        android.widget.AdapterView<?> houses = detail.findViewById(R.id.houselist);
        String line = s.text(houses.getAdapter().getView(0, null, houses), R.id.houseDetail);
        assertTrue(line, line.startsWith("东城区 · "));
        // the listing is held for 完成 from the start: its box shows ticked
        android.widget.CheckBox box = houses.getAdapter().getView(0, null, houses).findViewById(R.id.checkbox);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(box.isChecked());
    }

    /** An appointment of agent 1 due on day at time, made on the day made (as the booking screens store it). */
    private void appointment(LocalDate day, String time, LocalDate made) {
        JsonObject a = new JsonObject();
        a.addProperty("company_id", 1);
        a.addProperty("user_id", 1);
        a.addProperty("type", "DK");
        a.addProperty("title", "带看 " + time);
        a.addProperty("date", day.toString());
        a.addProperty("scheduled_at", day + " " + time + ":00");
        a.addProperty("done", false);
        a.addProperty("created_at", made + " 08:00:00");
        s.server.store().insert("schedules", a);
    }

    /** The times the rows of a schedule list show. */
    private static List<String> times(View frag) {
        return rowTexts(frag, R.id.time);
    }

    /** What the given view of each row of the list shows. */
    private static List<String> rowTexts(View frag, int id) {
        ListView rows = DealSession.list(frag, R.id.listView);
        List<String> out = new java.util.ArrayList<>();
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            out.add(((android.widget.TextView) rows.getAdapter().getView(i, null, rows).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** 日程's 更多 -> 日期类型: 创建时间 tests the day an appointment was made, 日程时间 the day it is due; 重置 lists all again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theDateTypeChoosesWhichDayIsTested() {
        LocalDate today = LocalDate.now();
        appointment(today.plusDays(3), "09:30", today.minusDays(5)); // due ahead, made before
        appointment(today.minusDays(3), "16:45", today);             // due before, made today
        s.signIn(1);
        RemindScheduleActivity a = (RemindScheduleActivity) s.open(RemindScheduleActivity.class, null);
        View frag = a.mScheduleFragment1.getView();
        // from today (the list's default start): the one due ahead
        assertEquals(java.util.Arrays.asList("09:30"), times(frag));
        s.run.tapSeen(ListingRun.withText(frag, "更多"));
        s.run.pickShown(frag.findViewById(R.id.key_data_type), 2);
        assertEquals("创建时间", ((android.widget.TextView) frag.findViewById(R.id.key_data_type)).getText().toString());
        s.run.tapSeen(frag.findViewById(R.id.txt_confirm));
        s.run.pass(java.time.Duration.ofSeconds(1));
        assertEquals(java.util.Arrays.asList("16:45"), times(frag));
        s.run.tapSeen(ListingRun.withText(frag, "更多"));
        s.run.pickShown(frag.findViewById(R.id.key_data_type), 1);
        s.run.tapSeen(frag.findViewById(R.id.txt_confirm));
        s.run.pass(java.time.Duration.ofSeconds(1));
        assertEquals(java.util.Arrays.asList("09:30"), times(frag));
        // 重置: no dates, so both and the seed's
        reset(frag);
        assertEquals(3, times(frag).size());
    }

    /** The titles the rows of the reminder list show. */
    private static List<String> titles(View frag) {
        return rowTexts(frag, R.id.txt_detail);
    }

    /** On the reminder list: 类型 -> 提醒人, 更多 -> the agent its picker hands back, 确定. */
    private void pickReminded(RemindScheduleActivity a, String id, String name, String org) {
        View frag = a.mScheduleFragment2.getView();
        s.run.tapSeen(ListingRun.withText(frag, "类型"));
        s.run.tapSeen(ListingRun.withText(frag.findViewById(R.id.type_list), "提醒人"));
        s.run.pass(java.time.Duration.ofSeconds(1));
        s.run.tapSeen(ListingRun.withText(frag, "更多"));
        s.run.tapSeen(frag.findViewById(R.id.agent));
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(DepartmentAgentActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("name", name)
                .putExtra("org_name", org));
        s.run.settle();
        s.run.tapSeen(frag.findViewById(R.id.txt_confirm));
        s.run.pass(java.time.Duration.ofSeconds(1));
    }

    /** 提醒: a 状态 lists its reminders and 不限 all; the 类型 提醒人 with an agent picked lists those reminding him, 重置 all again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void remindersNarrowByStatusAndByTheOneReminded() {
        remind("整理本周成交资料", LocalDate.now() + " 09:00:00");
        remind("门店周例会", LocalDate.now() + " 10:00:00").addProperty("status", "已完成");
        JsonObject visit = remind("回访陈先生", LocalDate.now() + " 11:00:00");
        visit.addProperty("status", "已作废");
        JsonObject li = new JsonObject();
        li.addProperty("orgId", "3");
        li.addProperty("agentId", "2");
        visit.getAsJsonArray("orgAgent").add(li);
        s.signIn(3); // the manager, who picks agents
        RemindScheduleActivity a = (RemindScheduleActivity) s.open(RemindScheduleActivity.class, null);
        s.run.click(R.id.rb_let);
        s.run.pass(java.time.Duration.ofSeconds(1));
        View frag = a.mScheduleFragment2.getView();
        assertEquals(3, titles(frag).size());
        // 状态 -> 已完成, then 不限
        s.run.tapSeen(ListingRun.withText(frag, "状态"));
        s.run.tapSeen(ListingRun.withText(frag.findViewById(R.id.sub_status_list), "已完成"));
        s.run.pass(java.time.Duration.ofSeconds(1));
        assertEquals(java.util.Arrays.asList("门店周例会"), titles(frag));
        s.run.tapSeen(ListingRun.withText(frag, "已完成"));
        s.run.tapSeen(ListingRun.withText(frag.findViewById(R.id.sub_status_list), "不限"));
        s.run.pass(java.time.Duration.ofSeconds(1));
        assertEquals(3, titles(frag).size());
        // 类型 -> 提醒人, 更多 -> 李娜, 确定: the reminder that reminds her
        pickReminded(a, "2", "李娜", "西城二店");
        assertEquals(java.util.Arrays.asList("回访陈先生"), titles(frag));
        // 重置, 确定: all again
        reset(frag);
        assertEquals(3, titles(frag).size());
    }

    /** 提醒人 counts a reminder made for a department that holds the agent; 创建人 lists the maker's own. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theOneRemindedCountsADepartmentThatHoldsHim() {
        remind("整理本周成交资料", LocalDate.now() + " 09:00:00"); // 张伟's own
        s.signIn(3); // the manager makes one for 总部
        Activity made = newRemind("季度总结会", "每周", "总部");
        s.click(made, R.id.tv_commichouse);
        assertEquals("1", s.server.store().all("reminds").get(1).getAsJsonArray("orgAgent").get(0).getAsJsonObject().get("orgId").getAsString());
        RemindScheduleActivity a = (RemindScheduleActivity) s.open(RemindScheduleActivity.class, null);
        s.run.click(R.id.rb_let);
        s.run.pass(java.time.Duration.ofSeconds(1));
        View frag = a.mScheduleFragment2.getView();
        // 类型 -> 提醒人, 更多 -> 张伟, 确定: both remind him
        pickReminded(a, "1", "张伟", "东城一店");
        assertEquals(java.util.Arrays.asList("季度总结会", "整理本周成交资料"), titles(frag));
        // 类型 -> 创建人: his own only
        s.run.tapSeen(ListingRun.withText(frag, "提醒人"));
        s.run.tapSeen(ListingRun.withText(frag.findViewById(R.id.type_list), "创建人"));
        s.run.pass(java.time.Duration.ofSeconds(1));
        assertEquals(java.util.Arrays.asList("整理本周成交资料"), titles(frag));
    }

    /** 更多 -> 重置 -> 确定 on a schedule or reminder list. */
    private void reset(View frag) {
        s.run.tapSeen(ListingRun.withText(frag, "更多"));
        s.run.tapSeen(frag.findViewById(R.id.txt_reset));
        s.run.tapSeen(frag.findViewById(R.id.txt_confirm));
        s.run.pass(java.time.Duration.ofSeconds(1));
    }
}
