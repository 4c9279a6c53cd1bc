/*
 * Drives the approval screen's flows: openApproval signs in and opens the approval tile,
 * startProcess picks a process from its grid by name, and the form it opens is filled and
 * submitted. Results are read from the server's approvals rows, with leaves narrowing them to one
 * user's leave rows. The edit test inserts its own waiting row and reaches it through the list of
 * what the user sent, then through its detail.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ApprovalActivity;
import com.taltatix.xifang.activity.ApprovalOther1Activity;
import com.taltatix.xifang.activity.ApproveListActivity;
import com.taltatix.xifang.activity.EditApprovalOther1Activity;
import com.taltatix.xifang.activity.NewAttendanceDetailsActivity1;
import com.taltatix.xifang.activity.StartApplyActivity;
import com.taltatix.xifang.entity.Matter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Apply for leave and other approvals from the workbench's approval screen, and edit one while it waits. */
@RunWith(RobolectricTestRunner.class)
public class MoneyHrLeaveTest extends MoneyHrTestBase {

    private ApprovalActivity openApproval() {
        // The cast below relies on this assertion that the tile opened ApprovalActivity.
        Activity a = openWorkTile("13800000001", R.id.iconR1);
        assertTrue(a instanceof ApprovalActivity);
        return (ApprovalActivity) a;
    }

    /** Taps the process of that name in the approval screen's grid; returns the screen it opens, if any. */
    private void startProcess(String name) {
        GridView grid = run.activity().findViewById(R.id.other_approval);
        // Grid items are compared to the name with equals, so a label differing even by a space is
        // not found and the AssertionError below fails the test.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(grid.getAdapter().getItem(i))) {
                // The item is clicked with its position also passed as its id, then settled;
                // whether a screen follows is left to the caller's run.follow.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                run.settle();
                return;
            }
        }
        throw new AssertionError("no process " + name);
    }

    private List<JsonObject> leaves() {
        // A row counts only if it has approve_setting_name, its type is 请假 and its user_id is 1; a
        // 外出 row, for one, is left out.
        return stored("approvals").stream().filter(a -> a.has("approve_setting_name")
                && "请假".equals(a.get("type").getAsString()) && a.get("user_id").getAsLong() == 1)
                .collect(Collectors.toList());
    }

    @Test
    public void appliesForADayOfAnnualLeave() {
        openApproval();
        startProcess("请假");
        assertTrue(run.follow() instanceof StartApplyActivity);
        run.click(R.id.apply_type);
        chooseOption(1); // 事假, 年假, 病假, 调休 (补卡 is not offered)
        assertEquals("年假", text(R.id.apply_type).trim());
        type(R.id.excuse, "回老家探亲");
        run.click(R.id.submit);

        List<JsonObject> leaves = leaves();
        assertEquals(1, leaves.size());
        JsonObject leave = leaves.get(0);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("年假", leave.get("approve_setting_name").getAsString());
        // With no dates set, the form's default range is the whole current day, 00:00:00 to
        // 23:59:59, counted as 1.0 day.
        assertEquals(today + " 00:00:00", leave.get("start_time").getAsString());
        assertEquals(today + " 23:59:59", leave.get("end_time").getAsString());
        assertEquals("1.0", leave.get("apply_days").getAsString());
        assertEquals("回老家探亲", leave.get("apply_content").getAsString());
        assertEquals("审批中", leave.get("status").getAsString());
        assertEquals(3, leave.get("checker_id").getAsLong()); // the manager above the agent's store
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(run.activity().isFinishing());
    }

    @Test
    public void leaveNeedsAReasonAndMayNotOverlap() {
        openApproval();
        startProcess("请假");
        run.follow();
        run.click(R.id.apply_type);
        chooseOption(0); // 事假
        // A leave type without a reason stops at this toast and stores nothing.
        run.click(R.id.submit);
        assertEquals("请写入请假事由", ShadowToast.getTextOfLatestToast());
        assertTrue(leaves().isEmpty());

        type(R.id.excuse, "办理证件");
        run.click(R.id.submit);
        assertEquals(1, leaves().size());

        // the same day again is refused by the server with its reason, and the form stays open
        run.launch(StartApplyActivity.class);
        run.click(R.id.apply_type);
        chooseOption(2); // 病假
        type(R.id.excuse, "发烧");
        run.click(R.id.submit);
        assertEquals("该时间段已有请假申请", ShadowToast.getTextOfLatestToast());
        assertEquals(1, leaves().size());
        assertFalse(run.activity().isFinishing());
    }

    @Test
    public void startsAnOtherApprovalWithinItsPermission() {
        openApproval();
        startProcess("费用报销"); // managers only
        // A refused process only toasts and opens nothing, so the approval screen stays in front
        // for the next startProcess.
        assertEquals("您没有发起该审批的权限", ShadowToast.getTextOfLatestToast());

        startProcess("外出");
        assertTrue(run.follow() instanceof ApprovalOther1Activity);
        type(R.id.et_approval_start, "2026-12-20 09:00");
        type(R.id.et_approval_end, "2026-12-20 12:00");
        // With start and end filled but no reason, submit stops at this toast.
        run.click(R.id.tv_approval_submit);
        assertEquals("请填写审批内容", ShadowToast.getTextOfLatestToast());

        type(R.id.et_approval_reason, "客户签约");
        type(R.id.et_approval_note, "上午外出到客户公司签约");
        run.click(R.id.tv_approval_submit);
        // findFirst().get() throws if no 外出 row was stored, failing the test there.
        JsonObject out = stored("approvals").stream().filter(a -> "外出".equals(a.get("type").getAsString()))
                .findFirst().get();
        assertEquals(1, out.get("user_id").getAsLong());
        assertEquals("2026-12-20 09:00", out.get("start_time").getAsString());
        assertEquals("上午外出到客户公司签约", out.get("note").getAsString());
        assertEquals("客户签约", out.get("reason").getAsString());
        assertTrue(run.activity().isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void editsAnOtherApprovalStillWaiting() {
        // the agent's 外出 application, as starting it leaves it
        JsonObject out = new JsonObject();
        // String columns are written as given; the ids in the next loop are parsed so they are
        // stored as numbers, e.g. "3" becomes 3 for checker_id.
        for (String[] f : new String[][]{{"agent_name", "张伟"}, {"agent_org", "东城一店"}, {"checker_name", "王强"},
                {"type", "外出"}, {"status", "审批中"}, {"approve_setting_id", "6"}, {"approve_setting_name", "外出"},
                {"start_time", "2026-12-20 09:00"}, {"end_time", "2026-12-20 12:00"}, {"reason", "客户签约"},
                {"note", "上午外出到客户公司签约"}}) {
            out.addProperty(f[0], f[1]);
        }
        for (String[] f : new String[][]{{"user_id", "1"}, {"agent_id", "1"}, {"company_id", "1"}, {"org_id", "2"}, {"checker_id", "3"}}) {
            out.addProperty(f[0], Long.parseLong(f[1]));
        }
        out.addProperty("checked", false);
        // created_at is stamped with the current time in yyyy-MM-dd HH:mm:ss form.
        out.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        long id = server.store().insert("approvals", out).get("id").getAsLong();

        // what he applied for -> the application -> edit
        openApproval();
        run.click(R.id.ll_mysend);
        assertTrue(run.follow() instanceof ApproveListActivity);
        focus();
        ListView list = run.activity().findViewById(R.id.list);
        ListAdapter rows = list.getAdapter();
        int found = -1;
        // Items that are not Matter are skipped, and the last row whose id matches the inserted
        // one is kept; found stays -1 if none matches.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Matter && ((Matter) rows.getItem(i)).id == id) {
                found = i;
            }
        }
        list.performItemClick(rows.getView(found, null, list), found, found);
        assertTrue(run.follow() instanceof NewAttendanceDetailsActivity1);
        focus();
        // The detail's right button reads 编辑 for this waiting row, and tapSeen brings it into view
        // before tapping.
        assertEquals("编辑", text(R.id.right));
        run.tapSeen(run.activity().findViewById(R.id.right));
        assertTrue(run.follow() instanceof EditApprovalOther1Activity);
        assertEquals("客户签约", text(R.id.et_approval_reason));
        type(R.id.et_approval_end, "2026-12-20 15:00");
        type(R.id.et_approval_note, "下午三点前回店");
        // Only the end time and note change; the reason, checked after, must come back as stored.
        run.click(R.id.tv_approval_submit);
        JsonObject changed = server.store().find("approvals", id);
        assertEquals("2026-12-20 15:00", changed.get("end_time").getAsString());
        assertEquals("下午三点前回店", changed.get("note").getAsString());
        assertEquals("客户签约", changed.get("reason").getAsString());
        assertTrue(run.activity().isFinishing());
    }
}
