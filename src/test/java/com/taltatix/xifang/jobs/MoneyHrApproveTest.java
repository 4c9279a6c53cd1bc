package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ApprovalActivity;
import com.taltatix.xifang.activity.ApproveListActivity;
import com.taltatix.xifang.activity.ApproveSuggestionActivity;
import com.taltatix.xifang.activity.NewAttendanceDetailsActivity1;
import com.taltatix.xifang.entity.Matter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Approve requests: the manager opens the approvals waiting for him (the seeded leave of 李娜),
 * agrees to one, refuses another with a reason.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyHrApproveTest extends MoneyHrTestBase {

    /** As the manager: approval screen -> "waiting for me" -> the application of that id -> its detail. */
    private void openWaiting(long id) {
        Activity a = openWorkTile("13800000003", R.id.iconR1);
        assertTrue(a instanceof ApprovalActivity);
        run.click(R.id.ll_myapproval);
        assertTrue(run.follow() instanceof ApproveListActivity);
        focus();
        ListView list = run.activity().findViewById(R.id.list);
        ListAdapter rows = list.getAdapter();
        int found = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Matter && ((Matter) rows.getItem(i)).id == id) {
                found = i;
            }
        }
        assertTrue("application " + id + " not listed", found >= 0);
        list.performItemClick(rows.getView(found, null, list), found, found);
        run.settle();
        assertTrue(run.follow() instanceof NewAttendanceDetailsActivity1);
        focus();
    }

    @Test
    public void managerAgreesToALeave() {
        openWaiting(1);
        assertEquals("事假", text(R.id.splc));
        run.click(R.id.agree);
        assertTrue(run.follow() instanceof ApproveSuggestionActivity);
        type(R.id.excuse, "同意，注意交接工作");
        run.click(R.id.right);

        JsonObject leave = server.store().find("approvals", 1);
        assertEquals("已完结", leave.get("status").getAsString()); // no manager above him
        assertTrue(leave.get("checked").getAsBoolean());
        JsonArray steps = leave.getAsJsonArray("steps");
        assertEquals(1, steps.size());
        assertEquals("同意", steps.get(0).getAsJsonObject().get("status").getAsString());
        assertEquals("同意，注意交接工作", steps.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
        assertTrue(run.activity().isFinishing());
    }

    @Test
    public void refusingNeedsAReason() {
        openWaiting(1);
        run.click(R.id.refuse);
        assertTrue(run.follow() instanceof ApproveSuggestionActivity);
        run.click(R.id.right);
        assertEquals("请填写拒绝理由", ShadowToast.getTextOfLatestToast());
        assertEquals("审批中", server.store().find("approvals", 1).get("status").getAsString());
        assertFalse(run.activity().isFinishing());

        type(R.id.excuse, "年底业务繁忙，请改期");
        run.click(R.id.right);
        JsonObject leave = server.store().find("approvals", 1);
        assertEquals("已拒绝", leave.get("status").getAsString());
        assertEquals("拒绝", leave.getAsJsonArray("steps").get(0).getAsJsonObject().get("status").getAsString());
        assertTrue(run.activity().isFinishing());
    }
}
