/*
 * Robolectric tests of how the manager handles error reports: each test seeds rows into the store
 * through report, reportBy, survey or onlyReport, opens the report list or a detail screen, and
 * acts through taps, dialogs and picker results. It then checks toasts, screen text and the stored
 * rows. A fresh ListingRun made in setUp and stopped in tearDown carries each test, and the
 * helpers shown, more, answer and text read or drive the open screens. In these tests agreeing
 * leaves a report at status "5" and rejecting at "6", and an agreed report changes the client,
 * listing, survey or entrustment it names.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ErrorManageActivity;
import com.taltatix.xifang.activity.ErrorManageDetailActivity;
import com.taltatix.xifang.activity.ErrorManageRejectActivity;
import com.taltatix.xifang.activity.ReportErrorHouseActivity1;
import com.taltatix.xifang.activity.SKErrorManageDetailActivity;
import com.taltatix.xifang.activity.TowOpenActivity;
import com.taltatix.xifang.activity.WtErrorManageDetailActivity;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Handle error reports: the manager (王强) opens a report an agent sent on a client
 * (ErrorManageDetailActivity, as the report list opens it) and agrees, which corrects the client;
 * or rejects it with a reason (ErrorManageRejectActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ListingToolErrorManageTest {

    /**
     * The application context that every Intent in these tests is built against.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created anew in setUp and stopped in tearDown, so each test works on its own instance.
     */
    private ListingRun l;

    @Before
    public void setUp() throws Exception {
        l = new ListingRun();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    /** A report of agent 张伟 on client 1, as ReportErrorClientActivity sends it. */
    private long report(String state) {
        // The report asks to set client 1's status to the given state; the agree test expects
        // client_status to become exactly this value, while the reject test expects it unchanged.
        JsonObject e = new JsonObject();
        e.addProperty("company_id", 1);
        e.addProperty("relation_type", "clients");
        e.addProperty("relation_id", 1);
        e.addProperty("relation_uuid", "KY0001");
        e.addProperty("type", "修改状态");
        e.addProperty("setting_type", "状态");
        e.addProperty("setting_state", state);
        e.addProperty("content", "客户已买到房，状态应更改");
        e.addProperty("sender_id", 1);
        e.addProperty("sender_org_id", 2);
        e.addProperty("sender_name_full", "张伟");
        // Status "0" is the waiting state: the list and detail show such a report as 未处理 until it
        // is agreed ("5") or rejected ("6").
        e.addProperty("status", "0");
        e.addProperty("checker_id", 3);
        e.addProperty("checked", false);
        e.addProperty("created_at", TODAY + " 09:00:00"); // the list ends today, as it opens
        // Returns the id the store assigned; callers narrow it to int for the detail screen's "id"
        // extra.
        return l.server.store().insert("errors", e).get("id").getAsLong();
    }

    /**
     * Formatted once, when the class loads, as yyyy-MM-dd in the JVM's default time zone, so
     * reports stamped with it fall inside a list that ends on the current day.
     */
    private static final String TODAY = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());

    /** A report (waiting for the manager) by a sender of a department, on a listing or client of that number. */
    private void reportBy(long sender, long org, String relation, String uuid, String content, String createdAt) {
        JsonObject e = new JsonObject();
        e.addProperty("company_id", 1);
        e.addProperty("relation_type", relation);
        e.addProperty("relation_id", 1);
        e.addProperty("relation_uuid", uuid);
        e.addProperty("type", "其它");
        e.addProperty("report_content", content);
        e.addProperty("content", content);
        e.addProperty("sender_id", sender);
        e.addProperty("sender_org_id", org);
        // The sender's display name is copied from the users row with that id, so sender must name
        // a stored user.
        e.addProperty("sender_name_full", l.server.store().find("users", sender).get("name").getAsString());
        e.addProperty("status", "0");
        e.addProperty("checker_id", 3);
        e.addProperty("checked", false);
        e.addProperty("created_at", createdAt);
        l.server.store().insert("errors", e);
    }

    /** What the rows of the report list say. */
    private static java.util.List<String> shown(ListView rows) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Skips header and footer rows: with, say, one header, three reports and one footer,
        // getCount() is 5 and i runs from 1 to 3.
        for (int i = rows.getHeaderViewsCount(); i < rows.getCount() - rows.getFooterViewsCount(); i++) {
            // Each row's view is built from the adapter rather than read from the ListView's
            // children, so rows out of sight are read too.
            out.add(text(rows.getAdapter().getView(i, null, rows), R.id.content));
        }
        return out;
    }

    /** The list's 更多 tab opened: its view. */
    private View more(Activity list) {
        // Taps the fourth tab (index 3) of the filter menu's tab strip, which opens the 更多 panel.
        l.run.tapSeen(((com.taltatix.xifang.widget.DropDownMenu) list.findViewById(R.id.filter_menu)).tabMenuView.getChildAt(3));
        // The panel is taken as the parent of its number field, and every field of the panel is
        // then looked up from that view.
        return (View) list.findViewById(R.id.number).getParent();
    }

    /** A picker the list started for a result (department, agent) answers with data. */
    private void answer(Activity list, Intent data) {
        // Takes the pending activity the list started for a result; if there is none, the
        // assertion fails before any result is delivered.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertTrue("no picker started", started != null);
        // Delivers RESULT_OK with the picker's extras to the list, as the picker would on
        // finishing, and then settles the run.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, data);
        l.run.settle();
    }

    /** 更多: the start day, the sender (agent, then department) and the number by its type narrow the reports. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void theMoreTabNarrowsByDaySenderAndNumber() {
        // Three waiting reports: two of today, at 09:00 and 10:00, from two senders in two
        // departments, one on a client and one on a listing, and an old one from the first sender;
        // all three show before any filter.
        reportBy(1, 2, "clients", "KY0001", "客户电话有误", TODAY + " 09:00:00");
        reportBy(2, 3, "sources", "FY0001", "房源面积有误", TODAY + " 10:00:00");
        reportBy(1, 2, "clients", "KY0001", "客户已在别处成交", "2020-01-05 09:00:00");
        Activity list = l.open(3, new Intent(app, ErrorManageActivity.class));
        l.run.pass(Duration.ofMillis(500));
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(3, shown(rows).size());

        View more = more(list);
        l.run.tapSeen(more.findViewById(R.id.txt_date_start)); // 开始日期: today, as the wheel opens
        ListingRun.withText(((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager()
                .findFragmentByTag("mDialogAll").getView(), "确定").performClick();
        l.run.tapSeen(more.findViewById(R.id.txt_confirm));
        // With the start day at today the old report drops out; the two left come newest first, so
        // the 10:00 report leads.
        assertEquals(java.util.Arrays.asList("房源面积有误", "客户电话有误"), shown(rows));

        l.run.tapSeen(more(list).findViewById(R.id.agent)); // 经纪人 李娜
        // Picking agent 2 leaves only that sender's report.
        answer(list, new Intent().putExtra("id", "2").putExtra("name", "李娜").putExtra("org_name", "西城二店"));
        l.run.tapSeen(more.findViewById(R.id.txt_confirm));
        assertEquals(java.util.Arrays.asList("房源面积有误"), shown(rows));
        l.run.tapSeen(more(list).findViewById(R.id.org)); // 部门 东城一店
        // Picking department 2 after agent 2 leaves the department-2 report alone. Had the agent
        // filter stayed, agent 2 (department 3) in department 2 would match nothing, so the
        // department takes the agent's place. The old department-2 report stays out because the
        // start day still holds.
        answer(list, new Intent().putExtra("org_id", "2").putExtra("org_name", "东城一店"));
        l.run.tapSeen(more.findViewById(R.id.txt_confirm));
        assertEquals(java.util.Arrays.asList("客户电话有误"), shown(rows));

        // 重置, then 编号类型 房源编号 with 0001: the report on FY0001, not those on KY0001
        l.run.tapSeen(more(list).findViewById(R.id.txt_reset));
        // Index 1 of the number-type picker is 房源编号. The number 0001 then matches FY0001 but not
        // KY0001, so the number is compared under its type.
        l.run.pickShown(more.findViewById(R.id.num_type), 1);
        assertEquals("房源编号", text(more, R.id.num_type));
        l.run.tapSeen(more.findViewById(R.id.number));
        ((EditText) more.findViewById(R.id.number)).setText("0001");
        l.run.tapSeen(more.findViewById(R.id.txt_confirm));
        assertEquals(java.util.Arrays.asList("房源面积有误"), shown(rows));
    }

    /**
     * Reads the report row back from the store by id, as it stands after the screens have acted.
     */
    private JsonObject stored(long id) {
        return l.server.store().find("errors", id);
    }

    /**
     * A client-status report agreed from its detail: the client takes the reported state, and the
     * open screen updates in place.
     */
    @Test
    public void agreeCorrectsTheClient() {
        long id = report("无效");
        // the report list (WorkFragment's 报错管理): the manager's reports waiting (未处理)
        Activity list = l.open(3, new Intent(app, ErrorManageActivity.class));
        l.run.pass(java.time.Duration.ofMillis(500));
        ListView rows = list.findViewById(R.id.listView);
        // Counts report rows without header and footer: the one seeded report, which names user 3
        // as its checker.
        assertEquals(1, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // The detail is opened directly with the report's id narrowed to int, the type the "id"
        // extra is given as throughout.
        Activity a = l.start(new Intent(app, ErrorManageDetailActivity.class).putExtra("id", (int) id));
        l.run.settle();
        assertEquals("未处理", ((TextView) a.findViewById(R.id.status)).getText().toString());
        assertFalse(a.findViewById(R.id.code).isShown()); // a report without a code: no code row
        assertFalse(a.findViewById(R.id.manageTime).isShown()); // not handled: no handling rows
        assertTrue(a.findViewById(R.id.accept).isEnabled());
        l.run.click(R.id.accept);
        l.clickInDialog("同意");
        assertEquals("报错处理成功", ShadowToast.getTextOfLatestToast());
        // Agreeing stores status "5" and writes the requested state onto client 1.
        assertEquals("5", stored(id).get("status").getAsString());
        assertEquals("无效", l.server.store().find("clients", 1).get("client_status").getAsString());
        // The open detail refreshes without being reopened: the status text, the handler's name
        // and the hidden 同意 button all change.
        assertEquals("已同意", ((TextView) a.findViewById(R.id.status)).getText().toString());
        assertEquals("王强", text(a, R.id.manager)); // 处理人: the handler by name
        assertFalse(a.findViewById(R.id.accept).isShown()); // handled: 同意 no longer offered
    }

    /**
     * Rejecting goes through a separate screen whose submit is refused until a reason is typed.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void rejectNeedsAReason() {
        long id = report("无效");
        l.open(3, new Intent(app, ErrorManageDetailActivity.class).putExtra("id", (int) id));
        l.run.settle();
        l.run.click(R.id.reject);
        // The reject button starts another activity; the test continues on the one it started.
        Activity r = l.run.follow();
        assertTrue(r instanceof ErrorManageRejectActivity);
        TextView submit = r.findViewById(R.id.right);
        assertEquals("提交", submit.getText().toString());
        l.run.tapSeen(submit);
        assertEquals("处理意见不能为空", ShadowToast.getTextOfLatestToast());
        EditText remark = r.findViewById(R.id.remark);
        assertEquals("请填写处理意见", remark.getHint().toString());
        l.run.tapSeen(remark);
        assertTrue(remark.isFocused());
        remark.setText("客户仍在看房");
        l.run.tapSeen(submit);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Rejecting stores status "6" and the remark as handle_content, while client 1 keeps 流通
        // instead of taking the reported 无效.
        assertEquals("6", stored(id).get("status").getAsString());
        assertEquals("客户仍在看房", stored(id).get("handle_content").getAsString());
        assertEquals("流通", l.server.store().find("clients", 1).get("client_status").getAsString());
    }

    /**
     * Both overloads cast the found view to TextView, so id must name a TextView inside the given
     * activity or view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The manager's report list (WorkFragment's 报错管理), its only row tapped; the detail it opens. */
    private Activity openFromList() {
        Activity list = l.open(3, new Intent(app, ErrorManageActivity.class));
        l.run.pass(java.time.Duration.ofMillis(600));
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(1, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // the list drops a tap within 500 ms (wall clock) of the one before, as a double tap
        try {
            // 550 ms leaves 50 ms of margin over the 500 ms window; an interrupt is flagged on the
            // thread again rather than swallowed.
            Thread.sleep(550);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Clicks the first adapter position, using a view freshly built for it.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // Which detail class opens depends on the kind of report, as the survey and entrustment
        // tests assert.
        Activity a = l.run.follow();
        l.run.settle();
        return a;
    }

    /**
     * 李娜 reports listing 4 (暂缓, verified by 张伟) back into circulation for sale, asking to be its
     * opener (the form's 新开盘, on); the manager agrees, and confirms on the 再流通清空 screen what
     * goes: the listing circulates again, without its verifier, opened by 李娜.
     */
    @Test
    public void agreeingARecirculationClearsWhatTheManagerConfirms() {
        // The report form opens as user 2 on listing 4, with the community, layout and number
        // extras it is given from outside.
        Activity form = l.open(2, new Intent(app, ReportErrorHouseActivity1.class).putExtra("id", 4)
                .putExtra("community_id", "1").putExtra("community_type", "高层").putExtra("room", "1")
                .putExtra("hall", "1").putExtra("toilet", "1").putExtra("uuid", "FY0004"));
        l.run.settle();
        l.run.click(R.id.txt_type);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_option)).setCurrentItem(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals("流通", text(form, R.id.childOption));
        ((EditText) form.findViewById(R.id.remake)).setText("业主决定继续出售，恢复流通");
        l.run.click(R.id.right);
        // Submitting finishes the form, and the report it stored is read back as the first errors
        // row.
        assertTrue(form.isFinishing());
        long id = l.server.store().all("errors").get(0).get("id").getAsLong();

        Activity a = l.open(3, new Intent(app, ErrorManageDetailActivity.class).putExtra("id", (int) id));
        l.run.settle();
        assertEquals("修改出售状态", text(a, R.id.type));
        l.run.click(R.id.accept);
        l.clickInDialog("同意");
        // Agreeing this kind of report leads to the clear screen first; the success toast only
        // appears after confirming there.
        Activity tow = l.run.follow();
        assertTrue(tow instanceof TowOpenActivity);
        ListView rows = tow.findViewById(R.id.listview);
        // One item to clear, which names the listing's verifier; the new-opener line shows the
        // reporter with the reporter's department.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("清空核盘人：张伟", rows.getAdapter().getItem(0));
        assertEquals("西城二店 李娜", text(tow, R.id.tv_new_open));
        l.run.click(R.id.tv_sure);
        ListingToolRun.back(l, a, tow);
        assertEquals("报错处理成功", ShadowToast.getTextOfLatestToast());

        assertEquals("5", stored(id).get("status").getAsString());
        JsonObject src = l.server.store().find("sources", 4);
        assertEquals("流通", src.get("source_status").getAsString());
        // The verifier id reads 0 once cleared, and agent_id 2 makes the reporter the listing's
        // opener.
        assertEquals(0, src.get("verify_person_id").getAsLong());
        assertEquals(2, src.get("agent_id").getAsLong());
    }

    /** A survey of listing 1 by 张伟 (as the survey job stores it), in force. */
    private long survey() {
        // The survey the report will replace: listing 1, agent 1 of department 2, layout 3-2-1,
        // one photo group, status valid.
        JsonObject sv = new JsonObject();
        sv.addProperty("company_id", 1);
        sv.addProperty("source_id", 1);
        sv.addProperty("user_id", 1);
        sv.addProperty("agent_id", 1);
        sv.addProperty("org_id", 2);
        sv.addProperty("content", "南北通透");
        sv.addProperty("room", "3");
        sv.addProperty("hall", "2");
        sv.addProperty("toilet", "1");
        sv.add("source_image", rooms("客厅"));
        sv.addProperty("status", "valid");
        sv.addProperty("created_at", "2026-12-02 10:00:00");
        return l.server.store().insert("surveys", sv).get("id").getAsLong();
    }

    /** Survey photo groups, one photo each, the first the cover. */
    private static JsonArray rooms(String... titles) {
        JsonArray groups = new JsonArray();
        for (String t : titles) {
            JsonObject img = new JsonObject();
            // Each photo's URL is numbered by its group's position, and is_cover is true only
            // while groups is still empty, so only the first group's photo is the cover;
            // rooms("客厅", "卧室") gives photos 0 and 1, with the cover on 0.
            img.addProperty("url", "http://127.0.0.1/uploads/survey/" + groups.size() + ".jpg");
            img.addProperty("is_cover", groups.size() == 0);
            JsonArray images = new JsonArray();
            images.add(img);
            JsonObject g = new JsonObject();
            g.addProperty("title", t);
            g.add("image", images);
            groups.add(g);
        }
        return groups;
    }

    /**
     * 李娜's survey report on listing 1 (as SkSendErrorActivity sends it) reaches the manager's list;
     * its detail sets the two surveys side by side; agreeing makes hers the listing's survey.
     */
    @Test
    public void agreeingASurveyReportReplacesTheSurvey() {
        long old = survey();
        JsonObject e = new JsonObject();
        e.addProperty("company_id", 1);
        e.addProperty("relation_type", "sources");
        e.addProperty("relation_id", 1);
        e.addProperty("relation_uuid", "FY0001");
        e.addProperty("type", "实勘报错");
        // survey_id holds the old survey's id as a string, and survey carries the replacement
        // content with two photo groups.
        e.addProperty("survey_id", String.valueOf(old));
        JsonObject sv = new JsonObject();
        sv.addProperty("content", "重新实勘，照片为本房源");
        sv.add("source_image", rooms("客厅", "卧室"));
        e.add("survey", sv);
        // new_room and new_hall give the reported layout with no toilet count, so the detail shows
        // 3室1厅 beside the old survey's 3室2厅1卫.
        e.addProperty("new_room", "3");
        e.addProperty("new_hall", "1");
        e.addProperty("content", "原实勘照片不是本房源");
        e.addProperty("sender_id", 2);
        e.addProperty("sender_org_id", 3);
        e.addProperty("sender_name_full", "李娜");
        e.addProperty("status", "0");
        e.addProperty("checker_id", 3);
        e.addProperty("created_at", TODAY + " 09:00:00");
        // Stamped today so that it falls inside the list that openFromList opens.
        long id = l.server.store().insert("errors", e).get("id").getAsLong();

        Activity a = openFromList();
        // The list opens this 实勘报错 report in the survey detail rather than the general one.
        assertTrue(a instanceof SKErrorManageDetailActivity);
        assertFalse(a.findViewById(R.id.code).isShown());
        assertEquals("东城一店 张伟", text(a, R.id.tv_sk_person));
        assertEquals("西城二店 李娜", text(a, R.id.tv_error_person));
        assertEquals("3室2厅1卫", text(a, R.id.tv_huxing1));
        assertEquals("3室1厅", text(a, R.id.tv_huxing2));
        assertEquals(2, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
        l.run.click(R.id.accept);
        // This detail confirms with 确定, where the general detail's dialog uses 同意.
        l.clickInDialog("确定");
        assertEquals("报错处理成功", ShadowToast.getTextOfLatestToast());

        // Agreeing marks the old survey invalid and stores the reported one as the second surveys
        // row, owned by the sender, valid, with both photo groups.
        assertEquals("invalid", l.server.store().find("surveys", old).get("status").getAsString());
        JsonObject now = l.server.store().all("surveys").get(1);
        assertEquals(2, now.get("agent_id").getAsLong());
        assertEquals("valid", now.get("status").getAsString());
        assertEquals("重新实勘，照片为本房源", now.get("content").getAsString());
        assertEquals(2, now.getAsJsonArray("source_image").size());
        // Reopened with the report id and the old survey id as int extras, the handled report no
        // longer offers 同意.
        Activity done = l.start(new Intent(app, SKErrorManageDetailActivity.class).putExtra("id", (int) id).putExtra("surveyid", (int) old));
        assertFalse(done.findViewById(R.id.accept).isShown()); // handled: 同意 no longer offered
    }

    /** An entrustment of listing 1 held by 张伟, and 李娜's report of it (as MaWeituoActivity sends it). */
    private long onlyReport() {
        JsonObject o = new JsonObject();
        o.addProperty("company_id", 1);
        o.addProperty("source_id", 1);
        // agent_id is stored as a string here, and the assertion after agreeing reads it back as a
        // string too.
        o.addProperty("agent_id", "1");
        o.addProperty("user_id", 1);
        o.addProperty("type", "出售委托");
        o.addProperty("only_type", "common");
        o.addProperty("only_number", "WT001");
        o.addProperty("only_money", "5000");
        o.addProperty("sign_date", "2026-11-01");
        o.addProperty("only_date", "2027-05-01");
        o.addProperty("status", "已审核");
        // The entrustment row is inserted first so that its id can link the report row through
        // source_only_id.
        long only = l.server.store().insert("source_onlies", o).get("id").getAsLong();
        JsonObject r = new JsonObject();
        r.addProperty("source_only_id", only);
        r.addProperty("user_id", 2);
        r.addProperty("type", "出售委托");
        r.addProperty("only_type", "only");
        r.addProperty("only_number", "WT002");
        r.addProperty("only_money", "8000");
        r.addProperty("sign_date", "2026-11-05");
        r.addProperty("only_date", "2027-05-05");
        r.addProperty("content", "业主与我签的是独家委托");
        r.addProperty("created_at", "2026-12-03 09:00:00");
        // From user 2, the report gives a different type, number, fee and term for the same
        // entrustment.
        l.server.store().insert("source_only_errors", r);
        return only;
    }

    /** The entrustment report in the manager's list; agreeing (with an opinion) gives 李娜 the entrustment as she reported it. */
    @Test
    public void agreeingAnEntrustmentReportReplacesTheEntrustment() {
        long only = onlyReport();
        Activity a = openFromList();
        assertTrue(a instanceof WtErrorManageDetailActivity);
        assertFalse(a.findViewById(R.id.code).isShown());
        assertEquals("东城一店 张伟", text(a, R.id.tv_wt_person));
        assertEquals("业主与我签的是独家委托", text(a, R.id.tv_content));
        ListView rows = a.findViewById(R.id.listview);
        // Row 3 of the comparison list sets the two entrustment numbers side by side: the stored
        // one in tv1 and the reported one in tv2.
        View number = rows.getAdapter().getView(3, null, rows);
        assertEquals("WT001", ((TextView) number.findViewById(R.id.tv1)).getText().toString());
        assertEquals("WT002", ((TextView) number.findViewById(R.id.tv2)).getText().toString());
        l.run.click(R.id.accept);
        // The accept button opens a dialog with an opinion field, which is filled before the
        // positive button so that the agreement goes through.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_reason)).setText("已核实委托书");
        d.findViewById(R.id.positiveButton).performClick();
        l.run.settle();
        assertEquals("报错处理成功", ShadowToast.getTextOfLatestToast());
        JsonObject o = l.server.store().find("source_onlies", only);
        assertEquals("WT002", o.get("only_number").getAsString());
        assertEquals("only", o.get("only_type").getAsString());
        assertEquals("2", o.get("agent_id").getAsString());
        // Once the report is handled, the whole agree/reject bar is GONE.
        assertEquals(View.GONE, a.findViewById(R.id.rejectOrAccept).getVisibility());
    }

    /** The entrustment report's dialog keeps an empty opinion from the server. */
    @Test
    public void anEmptyOpinionIsRefused() {
        onlyReport();
        Activity a = openFromList();
        l.run.click(R.id.reject);
        // The positive button is pressed with the opinion field left empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals("请填写意见", ShadowToast.getTextOfLatestToast());
        // The first errors row still reads "0", so the refused opinion changed nothing stored, and
        // the screen stays the entrustment detail.
        assertEquals("0", l.server.store().all("errors").get(0).get("status").getAsString());
        assertTrue(a instanceof WtErrorManageDetailActivity);
    }

    /** A waiting report reads 未处理 in red in the list; its row swiped open offers 同意 and 拒绝, and 同意 agrees. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void aWaitingRowIsAgreedFromItsSwipeMenu() {
        long id = report("无效");
        Activity list = l.open(3, new Intent(app, ErrorManageActivity.class));
        l.run.pass(Duration.ofMillis(500));
        ListView rows = list.findViewById(R.id.listView);
        // The list's first child after the headers, which is the first report row on screen.
        android.view.ViewGroup row = (android.view.ViewGroup) rows.getChildAt(rows.getHeaderViewsCount());
        TextView status = row.findViewById(R.id.status);
        assertEquals("未处理", status.getText().toString());
        assertEquals(app.getColor(R.color.redfont1), status.getCurrentTextColor());

        // The drag starts 10 px inside the list's right edge at the row's vertical middle; if the
        // list spans the 720 px window, x is 710 and the finger ends at 110 after moving 600 px
        // left.
        float x = rows.getWidth() - 10;
        float y = row.getTop() + row.getHeight() / 2f;
        // Press, a short move of 50 px, then a long one, and release at the far point.
        ListingRun.touch(rows, android.view.MotionEvent.ACTION_DOWN, x, y);
        ListingRun.touch(rows, android.view.MotionEvent.ACTION_MOVE, x - 50, y);
        ListingRun.touch(rows, android.view.MotionEvent.ACTION_MOVE, x - 600, y);
        ListingRun.touch(rows, android.view.MotionEvent.ACTION_UP, x - 600, y);
        l.run.settle();
        // Once swiped open, the row's second child holds the two menu buttons: 同意 first, 拒绝
        // second.
        android.view.ViewGroup menu = (android.view.ViewGroup) row.getChildAt(1);
        assertEquals(2, menu.getChildCount());
        assertTrue(ListingRun.withText(menu.getChildAt(1), "拒绝") != null);
        assertTrue(ListingRun.withText(menu.getChildAt(0), "同意") != null);
        l.run.tapSeen(menu.getChildAt(0)); // in sight once swiped open
        l.clickInDialog("同意");
        assertEquals("报错处理成功", ShadowToast.getTextOfLatestToast());
        // Agreeing from the swipe menu stores status "5", the same as agreeing from the detail.
        assertEquals("5", stored(id).get("status").getAsString());
    }
}
