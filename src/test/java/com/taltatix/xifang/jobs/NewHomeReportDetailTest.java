/*
 * Robolectric tests of the report detail screen, NewHouseBbDetailActivity, run through a
 * NewHomeSession whose server store holds the rows. Each test inserts one report with report(),
 * sometimes rewrites fields of that row straight in the store, signs an agent in, and opens the
 * detail with the row's id as a String extra. Taps on the screen, its popup sheets and the wheel
 * dialog are then checked in two places. One is the UI: toasts, the lists of the follow-on
 * screens, and the clipboard. The other is the stored rows of new_reports, new_subscriptions and
 * new_chips. Which actions are offered depends on whether the signed-in agent is the report's own
 * reporter.
 */
package com.taltatix.xifang.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.NewHouseBbDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A report (报备) is confirmed from its detail page by someone other than its reporter. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeReportDetailTest {

    /**
     * Replaced before each test and stopped after it, so rows inserted by one test never reach
     * another.
     */
    private NewHomeSession s;

    @Before
    public void setUp() throws Exception {
        s = new NewHomeSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** 张伟's report of 陈先生 to 示例湾·云境, as the report form stores it. */
    private long report() {
        // The report starts in progress 报备 with status 待确认, and its fields are the ones the
        // detail, the sheets and the clipboard read.
        JsonObject r = new JsonObject();
        r.addProperty("company_id", 1);
        r.addProperty("agent_id", 1);
        r.addProperty("create_agent_name", "张伟");
        r.addProperty("client_id", "1");
        r.addProperty("client_name", "陈先生");
        r.addProperty("client_mobile", "13900000011");
        r.addProperty("community_id", "1");
        r.addProperty("community_name", "示例湾·云境");
        r.addProperty("progress", "报备");
        r.addProperty("status", "待确认");
        // The store adds an id to the object it returns. The tests then pass that id to the detail
        // as a String.
        return s.server.store().insert("new_reports", r).get("id").getAsLong();
    }

    /** The reports list opens the detail with the report's id; 操作 opens the action sheet. */
    private View actions(long id) {
        s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseBbDetailActivity.class).putExtra("id", String.valueOf(id)));
        // Checking the title first makes sure the report has loaded before 操作 is tapped.
        assertEquals("示例湾·云境", s.text(R.id.title1));
        s.run.click(R.id.txt_operate);
        // The action sheet is a PopupWindow, not an activity, so it is reached through the
        // application shadow's latest popup.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return sheet.getContentView();
    }

    @Test
    public void anotherAgentConfirmsTheReport() {
        long id = report();
        s.signIn("13800000003");
        View sheet = actions(id);
        // queren is the sheet's confirm entry. It is shown only when the signed-in agent differs
        // from the reporter, as this test and the next one show.
        View confirm = sheet.findViewById(R.id.queren);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        s.run.settle();
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        // The stored row carries the new status, and its logs array has a first entry of type 确认.
        JsonObject stored = s.server.store().find("new_reports", id);
        assertEquals("已确认", stored.get("status").getAsString());
        assertEquals("确认", stored.getAsJsonArray("logs").get(0).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void theReporterCannotConfirmTheirOwnReport() {
        long id = report();
        s.signIn("13800000001");
        View sheet = actions(id);
        // For the reporter the confirm entry is gone, and the row keeps its unconfirmed status.
        assertEquals(View.GONE, sheet.findViewById(R.id.queren).getVisibility());
        assertEquals("待确认", s.server.store().find("new_reports", id).get("status").getAsString());
    }

    /** A confirmed report moved on to 认购 with its units: the subscription is recorded and listed. */
    @Test
    public void reachingSubscriptionRecordsIt() {
        long id = report();
        // Skips the confirm step by writing the confirmed status straight into the row.
        s.server.store().update("new_reports", id, statusConfirmed());
        s.signIn("13800000003");
        s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseBbDetailActivity.class).putExtra("id", String.valueOf(id)));
        // gxjd opens the progress sheet. Its jindu field in turn opens a wheel of progress
        // options.
        s.run.click(R.id.gxjd);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sheet.findViewById(R.id.jindu).performClick();
        s.run.settle();
        // The wheel lives in a Dialog, found as the latest one shown. Index 3 on it is 认购, as the
        // comment below notes.
        android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.taltatix.xifang.widget.wheel.views.WheelView) options.findViewById(R.id.wheel_option)).setCurrentItem(3); // 认购
        // Confirming the wheel writes the chosen option back into the sheet's jindu text.
        options.findViewById(R.id.btn_sure).performClick();
        s.run.settle();
        assertEquals("认购", ((android.widget.TextView) sheet.findViewById(R.id.jindu)).getText().toString());
        // the units are required from 认筹 on
        sheet.findViewById(R.id.save).performClick();
        s.run.settle();
        // Saving without a unit count is refused with this toast.
        assertEquals("请填写套数", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) sheet.findViewById(R.id.ets)).setText("2");
        ((android.widget.EditText) sheet.findViewById(R.id.beizhu)).setText("已交定金");
        // This second save carries 2 units and a note. The report's progress moves to 认购 and
        // exactly one subscription row is added.
        sheet.findViewById(R.id.save).performClick();
        s.run.settle();

        assertEquals("认购", s.server.store().find("new_reports", id).get("progress").getAsString());
        java.util.List<JsonObject> subs = s.server.store().all("new_subscriptions");
        assertEquals(1, subs.size());
        assertEquals("陈先生", subs.get(0).get("client_name").getAsString());
        // The typed unit count is stored as buy_num, and the client comes from the report.
        assertEquals("2", subs.get(0).get("buy_num").getAsString());

        // A new subscription starts out awaiting review.
        assertEquals("待审核", subs.get(0).get("status_zh").getAsString());

        // the detail's 认购 entry lists it (NewHouseRgjlActivity)
        s.run.click(R.id.layout_rg);
        // The 认购 entry starts the subscription list.
        assertTrue(s.run.follow() instanceof com.taltatix.xifang.activity.NewHouseRgjlActivity);
        android.widget.ListView list = s.run.activity().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // Builds the first row through the adapter, so that its status and reporter texts can be
        // read without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("待审核", ((android.widget.TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals("张伟", ((android.widget.TextView) row.findViewById(R.id.bbr)).getText().toString());
    }

    /** The detail's 认筹 entry lists the client's chips, as reaching 认筹 records them (NewHouseRcjlActivity). */
    @Test
    public void theChipsOfTheClientAreListed() {
        long id = report();
        s.server.store().update("new_reports", id, statusConfirmed());
        s.signIn("13800000003");
        s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseBbDetailActivity.class).putExtra("id", String.valueOf(id)));
        // layoutrc opens the chip list. It shows its empty view while the store holds no chip for
        // the report.
        s.run.click(R.id.layoutrc);
        assertTrue(s.run.follow() instanceof com.taltatix.xifang.activity.NewHouseRcjlActivity);
        assertEquals(View.VISIBLE, s.run.activity().findViewById(R.id.lempty).getVisibility());

        // The chip is tied to the report by report_id and inserted straight into the store, as
        // reaching 认筹 would do.
        JsonObject chip = new JsonObject();
        chip.addProperty("company_id", 1);
        chip.addProperty("report_id", id);
        chip.addProperty("client_id", "1");
        chip.addProperty("door_title", "示例湾·云境");
        chip.addProperty("money", "20000");
        chip.addProperty("chip_date", "2026-12-10");
        chip.addProperty("status_zh", "已认筹");
        s.server.store().insert("new_chips", chip);
        // The detail is reopened so that it reads the new chip. The chip's date then shows under
        // txtrc.
        s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseBbDetailActivity.class).putExtra("id", String.valueOf(id)));
        assertEquals("2026-12-10", s.text(R.id.txtrc));
        s.run.click(R.id.layoutrc);
        s.run.follow();
        android.widget.ListView list = s.run.activity().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The list appends 元 to the stored money.
        assertEquals("20000元", ((android.widget.TextView) row.findViewById(R.id.num)).getText().toString());
        assertEquals("已认筹", ((android.widget.TextView) row.findViewById(R.id.status)).getText().toString());
    }

    /** 复制 puts the ticked fields of the report on the clipboard, one "label：value" line each; on a report of each project. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's window
    public void theTickedFieldsAreCopied() {
        // The report is inserted before sign-in; the reporter then opens it.
        long id = report();
        s.signIn("13800000001");
        // Runs the same copy for two projects. Each pass points the report at the project by
        // updating its community fields and then reopens the detail.
        for (String[] project : new String[][]{{"1", "示例湾·云境"}, {"2", "锦绣华庭"}}) {
            JsonObject to = new JsonObject();
            to.addProperty("community_id", project[0]);
            to.addProperty("community_name", project[1]);
            s.server.store().update("new_reports", id, to);
            s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseBbDetailActivity.class).putExtra("id", String.valueOf(id)));
            // fz on the detail opens the copy sheet. On the sheet, clpmc ticks the project name,
            // cbbgs ticks the reporting company, and the sheet's own fz does the copy.
            s.run.tapSeen(s.run.activity().findViewById(R.id.fz));
            View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            s.run.tapSeen(sheet.findViewById(R.id.clpmc));
            s.run.tapSeen(sheet.findViewById(R.id.cbbgs));
            s.run.tapSeen(sheet.findViewById(R.id.fz));
            android.content.ClipboardManager clip = (android.content.ClipboardManager) RuntimeEnvironment.getApplication()
                    .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            // The project name line comes first, then the company line. Each line ends in a
            // newline and uses a full-width colon. The company's name is not a field of the report
            // row, which holds only company_id.
            assertEquals("楼盘名称：" + project[1] + "\n报备公司：示例房产经纪有限公司\n", clip.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    /** 复制 on a report of a project that sets no reporting rules (no 报备规则): the ticked field is copied. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's window
    public void aProjectWithoutRulesIsCopiedToo() {
        // The new project row has only a title and a city_id, so it carries no rules. The report
        // is then pointed at the id the store gives that row.
        long id = report();
        JsonObject project = new JsonObject();
        project.addProperty("title", "外市新城");
        project.addProperty("city_id", "159");
        JsonObject to = new JsonObject();
        // The id is read as a String because report() stores community_id as a string.
        to.addProperty("community_id", s.server.store().insert("new_communities", project).get("id").getAsString());
        to.addProperty("community_name", "外市新城");
        s.server.store().update("new_reports", id, to);
        s.signIn("13800000001");
        s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseBbDetailActivity.class).putExtra("id", String.valueOf(id)));
        s.run.tapSeen(s.run.activity().findViewById(R.id.fz));
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        s.run.tapSeen(sheet.findViewById(R.id.clpmc));
        s.run.tapSeen(sheet.findViewById(R.id.fz));
        android.content.ClipboardManager clip = (android.content.ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Only the ticked project name is copied, just as it is for projects that have rules.
        assertEquals("楼盘名称：外市新城\n", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * A one-field object passed to update to set the confirmed status. The report's other fields
     * stay readable afterwards, for example the client name later found on the subscription.
     */
    private static JsonObject statusConfirmed() {
        JsonObject c = new JsonObject();
        c.addProperty("status", "已确认");
        return c;
    }
}
