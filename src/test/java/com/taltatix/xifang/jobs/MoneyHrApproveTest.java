/*
 * Runs approvals as the manager who signs in with 13800000003, using MoneyHrTestBase's run,
 * server, type and text helpers. openWaiting walks from the approval tile to the list waiting for
 * him, picks the application by its Matter id and opens its detail. Each test then agrees or
 * refuses through ApproveSuggestionActivity and checks the approvals record in the store: its
 * status, its checked flag and its steps. The attendance-tab tests reach the same to-do through
 * the ViewPager of AttendanceActivity and count rows per page with page and rows.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ApprovalActivity;
import com.taltatix.xifang.activity.ApproveListActivity;
import com.taltatix.xifang.activity.ApproveSuggestionActivity;
import com.taltatix.xifang.activity.AttendanceActivity;
import com.taltatix.xifang.activity.NewAttendanceDetailsActivity;
import com.taltatix.xifang.activity.NewAttendanceDetailsActivity1;
import com.taltatix.xifang.adapter.BasePagerAdapter;
import com.taltatix.xifang.entity.Matter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Approve requests: the manager opens the approvals waiting for him (the seeded leave of 李娜),
 * agrees to one, refuses another with a reason; the same to-do from the attendance screen's
 * approval tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyHrApproveTest extends MoneyHrTestBase {

    /** As the manager: approval screen -> "waiting for me" -> the application of that id -> its detail. */
    private void openWaiting(long id) {
        // Signs in as the manager and taps the iconR1 work tile, which must open ApprovalActivity.
        Activity a = openWorkTile("13800000003", R.id.iconR1);
        assertTrue(a instanceof ApprovalActivity);
        // ll_myapproval leads to the list of applications waiting for this manager.
        run.click(R.id.ll_myapproval);
        assertTrue(run.follow() instanceof ApproveListActivity);
        focus();
        ListView list = run.activity().findViewById(R.id.list);
        ListAdapter rows = list.getAdapter();
        // Rows are scanned and only Matter items are compared by id, so other kinds of items are
        // skipped. With no break, the last match wins, and found stays -1 when the id is missing.
        int found = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Matter && ((Matter) rows.getItem(i)).id == id) {
                found = i;
            }
        }
        assertTrue("application " + id + " not listed", found >= 0);
        // The tap passes the matched row's view with its index as both position and id, as a list
        // tap would.
        list.performItemClick(rows.getView(found, null, list), found, found);
        run.settle();
        assertTrue(run.follow() instanceof NewAttendanceDetailsActivity1);
        focus();
    }

    @Test
    public void managerAgreesToALeave() {
        openWaiting(1);
        // The seeded application 1 is a 事假 leave.
        assertEquals("事假", text(R.id.splc));
        assertFalse(run.activity().findViewById(R.id.bksplx).isShown()); // a leave shows no re-punch rows
        assertFalse(run.activity().findViewById(R.id.right).isShown()); // 李娜's leave: he may not edit it
        run.click(R.id.agree);
        assertTrue(run.follow() instanceof ApproveSuggestionActivity);
        // The reason is typed into excuse before the confirm button, and it is stored as the
        // step's content.
        type(R.id.excuse, "同意，注意交接工作");
        run.click(R.id.right);

        // After agreeing, application 1 is 已完结 and checked, with exactly one step, 同意, carrying
        // the typed reason.
        JsonObject leave = server.store().find("approvals", 1);
        assertEquals("已完结", leave.get("status").getAsString()); // no manager above him
        assertTrue(leave.get("checked").getAsBoolean());
        JsonArray steps = leave.getAsJsonArray("steps");
        assertEquals(1, steps.size());
        assertEquals("同意", steps.get(0).getAsJsonObject().get("status").getAsString());
        assertEquals("同意，注意交接工作", steps.get(0).getAsJsonObject().get("content").getAsString());
        // Success shows the 审批成功 toast and closes the suggestion screen.
        assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
        assertTrue(run.activity().isFinishing());
    }

    @Test
    public void refusingNeedsAReason() {
        openWaiting(1);
        run.click(R.id.refuse);
        assertTrue(run.follow() instanceof ApproveSuggestionActivity);
        // Confirming a refusal with an empty reason only shows a toast. The record stays 审批中 and
        // the screen stays open.
        run.click(R.id.right);
        assertEquals("请填写拒绝理由", ShadowToast.getTextOfLatestToast());
        assertEquals("审批中", server.store().find("approvals", 1).get("status").getAsString());
        assertFalse(run.activity().isFinishing());

        // Once a reason is typed, the same button refuses: status 已拒绝 with a 拒绝 step.
        type(R.id.excuse, "年底业务繁忙，请改期");
        run.click(R.id.right);
        JsonObject leave = server.store().find("approvals", 1);
        assertEquals("已拒绝", leave.get("status").getAsString());
        assertEquals("拒绝", leave.getAsJsonArray("steps").get(0).getAsJsonObject().get("status").getAsString());
        assertTrue(run.activity().isFinishing());
    }

    /** The list of a page (0 to do, 1 done, 2 applied for) of the attendance screen's approval tab. */
    @SuppressWarnings("unchecked")
    private ListView page(int index) {
        // The pager's adapter holds the page views; each page's list has the id list_track.
        ViewPager pager = run.activity().findViewById(R.id.viewpager);
        return ((BasePagerAdapter<View>) pager.getAdapter()).getItem(index).findViewById(R.id.list_track);
    }

    private static int rows(ListView list) {
        // Counts only data rows: header and footer views are subtracted, and a list without an
        // adapter counts 0.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void managerDoesHisToDoFromTheAttendanceApprovalTab() {
        // Dates the approvals today, because the to-do pages only list this month's applications.
        AppRun.datedToday(server, "approvals"); // the to-do pages list this month's applications
        // The rl_daka tile opens attendance; txt_record switches to the approval tab, which starts
        // on pager item 2, the applied-for page.
        assertTrue(openWorkTile("13800000003", R.id.rl_daka) instanceof AttendanceActivity);
        run.click(R.id.txt_record);
        assertFalse(run.activity().findViewById(R.id.txt_card).isShown()); // the approval tab hides the tab bar
        assertEquals(2, ((ViewPager) run.activity().findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(0, rows(page(2))); // he applied for nothing
        ListView todo = page(0);
        // One to-do row, titled from applicant and leave type: 李娜的事假审批.
        assertEquals(1, rows(todo));
        View row = todo.getAdapter().getView(0, null, todo);
        assertEquals("李娜的事假审批", ((TextView) row.findViewById(R.id.title)).getText().toString());

        // This list tap opens NewAttendanceDetailsActivity, not the NewAttendanceDetailsActivity1
        // opened from the approval screen.
        todo.performItemClick(row, 0, 0);
        assertTrue(run.follow() instanceof NewAttendanceDetailsActivity);
        focus();
        run.click(R.id.agree);
        assertTrue(run.follow() instanceof ApproveSuggestionActivity);
        type(R.id.excuse, "同意");
        run.click(R.id.right);
        // Agreeing from here finishes the application as well.
        assertEquals("已完结", server.store().find("approvals", 1).get("status").getAsString());

        // done: it moved from the to-do page to the done page
        run.launch(AttendanceActivity.class);
        run.click(R.id.txt_record);
        assertEquals(0, rows(page(0)));
        assertEquals(1, rows(page(1)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void managerNarrowsTheToDoPageByStatusAndApplicantFromTheSearchPopUp() {
        // Dated today again so that the to-do page lists the seeded leave.
        AppRun.datedToday(server, "approvals"); // the to-do pages list this month's applications
        assertTrue(openWorkTile("13800000003", R.id.rl_daka) instanceof AttendanceActivity);
        run.click(R.id.txt_record);
        // rb_todo shows the to-do page; tapSeen taps it as a finger would in the fixed window.
        run.tapSeen(run.activity().findViewById(R.id.rb_todo));
        assertEquals(1, rows(page(0))); // 李娜's leave
        // a status of the options, then 重置 and all again
        for (int id : new int[] {R.id.gv_track_status, R.id.txt_reset}) {
            // The message view opens the filter pop-up, read back as the latest popup window.
            run.tapSeen(run.activity().findViewById(R.id.message));
            View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // The first pass picks the 已拒绝 status option; the second taps 重置 to clear it.
            run.tapSeen(id == R.id.txt_reset ? pop.findViewById(id) : ListingRun.withText(pop.findViewById(id), "已拒绝"));
            run.tapSeen(pop.findViewById(R.id.txt_confirm));
            // One second of time lets the page reload after confirm.
            run.pass(java.time.Duration.ofSeconds(1));
            // Filtering by 已拒绝 hides the leave, which is 审批中 (0 rows); after reset it shows again
            // (1 row).
            assertEquals(id == R.id.txt_reset ? 1 : 0, rows(page(0)));
        }
        run.tapSeen(run.activity().findViewById(R.id.message));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the applicant search lies at the bottom of the pop-up
        EditText search = pop.findViewById(R.id.search);
        // Typing a name fills the pop-up's agent list, from which 张伟 is then picked.
        run.tapSeen(search);
        search.setText("张伟");
        run.settle();
        run.tapSeen(ListingRun.withText(pop.findViewById(R.id.agentListview), "张伟"));
        run.tapSeen(pop.findViewById(R.id.txt_confirm));
        run.pass(java.time.Duration.ofSeconds(1)); // the pull-to-refresh's reload
        // 张伟 applied for nothing waiting here, since the only to-do is 李娜's, so the page is empty.
        assertEquals(0, rows(page(0)));
    }
}
