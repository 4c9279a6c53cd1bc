/*
 * Seeds subscription records straight into the server's store, then reaches them as a user would:
 * home, the new-home tile, the subscription-management entry, the list, the detail and the edit
 * screen. subscription inserts one pending record and returns its id, and openList signs in by
 * mobile and returns the list. rows counts the list's data rows, and openEdit goes from the first
 * row through the detail to the edit form. One account fills in and approves a record, and another
 * is refused a blank door number and shown no approve button. The status tab narrows the list.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.NewHouseEditRgActivity;
import com.taltatix.xifang.activity.NewHouseListActivity;
import com.taltatix.xifang.activity.NewHouseRgActivity;
import com.taltatix.xifang.activity.NewHouseRgDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subscriptions (认购): listed under 认购管理, their details filled in, approved by a manager. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeSubscribeTest {

    /**
     * A new session for each test, made in setUp and stopped in tearDown.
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

    /** 陈先生's subscription to 示例湾·云境, as a report reaching 认购 records it (张伟's report). */
    private long subscription() {
        // Every call inserts another record with the same fields, so two calls give two rows;
        // status starts as uncheck, the pending state.
        JsonObject r = new JsonObject();
        r.addProperty("company_id", 1);
        r.addProperty("report_id", 1);
        r.addProperty("agent_id", "1");
        r.addProperty("agent_name", "张伟");
        r.addProperty("org_id", "2");
        r.addProperty("report_name", "张伟");
        r.addProperty("create_agent_id", "3");
        r.addProperty("create_name", "王强");
        r.addProperty("client_id", "1");
        r.addProperty("client_name", "陈先生");
        r.addProperty("mobile", "13900000011");
        r.addProperty("client_mobile", "13900000011");
        r.addProperty("community_id", "1");
        r.addProperty("community_name", "示例湾·云境");
        r.addProperty("buy_num", "1");
        r.addProperty("status", "uncheck");
        r.addProperty("status_zh", "待审核");
        r.addProperty("created_at", "2026-12-01 10:00:00");
        // The id is read back from the stored object, so it is the store that assigns it.
        return s.server.store().insert("new_subscriptions", r).get("id").getAsLong();
    }

    /** Home -> 新房 -> 认购管理: the rows of the subscription list. */
    private ListView openList(String mobile) {
        s.home(mobile);
        s.tapTile("新房");
        assertTrue(s.run.follow() instanceof NewHouseListActivity);
        // 认购管理, in the list's header row
        androidx.recyclerview.widget.RecyclerView projects = s.run.activity().findViewById(R.id.newhouselist);
        // The management entry lives in the adapter's row type at position 0. A holder is created
        // from that type and its llrg clicked, so the entry is reached without the row being laid
        // out.
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) projects.getAdapter();
        adapter.onCreateViewHolder(projects, adapter.getItemViewType(0)).itemView.findViewById(R.id.llrg).performClick();
        s.run.settle();
        assertTrue(s.run.follow() instanceof NewHouseRgActivity);
        return s.run.activity().findViewById(R.id.list);
    }

    private static int rows(ListView list) {
        // With no adapter yet, the list counts as having no rows. Otherwise headers and footers
        // are taken off: for example, 3 items with one header and one footer give 1.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** From the list's first row to the detail, then 编辑. */
    private Activity openEdit(ListView list) {
        // The first record sits just after the header views.
        int pos = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        s.run.settle();
        assertTrue(s.run.follow() instanceof NewHouseRgDetailActivity);
        assertEquals("陈先生", s.text(R.id.khxm));
        // The seeded record has no door number, so the detail shows its placeholder text.
        assertEquals("暂无", s.text(R.id.fwmp));
        s.run.click(R.id.bj);
        Activity edit = s.run.follow();
        assertTrue(edit instanceof NewHouseEditRgActivity);
        assertEquals("示例湾·云境", s.text(R.id.lp));
        return edit;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's window, where the order date is tapped
    public void aManagerFillsInAndApprovesASubscription() {
        long id = subscription();
        ListView list = openList("13800000003");
        assertEquals(1, rows(list));
        assertNotNull(NewHomeSession.withText(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), "待审核"));
        Activity edit = openEdit(list);
        s.type(R.id.emph, "3号楼1单元1201");
        s.type(R.id.emj, "98");
        s.type(R.id.edgzj, "2550000");
        s.run.tapSeen(edit.findViewById(R.id.dgrq));
        // The picker's default date is confirmed and the shown text is read back, so the stored
        // confirmed_at is compared with that text rather than with a fixed date.
        Dialog picker = ShadowDialog.getLatestDialog();
        NewHomeSession.withText(picker.getWindow().getDecorView(), "确定").performClick();
        s.run.settle();
        String date = s.text(R.id.dgrq);
        View save = edit.findViewById(R.id.save);
        s.run.tapSeen(save);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // The store is read directly once the form has finished, to show that the edit reached the
        // server.
        JsonObject stored = s.server.store().find("new_subscriptions", id);
        assertEquals("3号楼1单元1201", stored.get("door_name").getAsString());
        assertEquals("98", stored.get("arch_square").getAsString());
        assertEquals(date, stored.get("confirmed_at").getAsString());

        // the detail (reopened as the list opens it) shows them; the manager approves
        s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseRgDetailActivity.class).putExtra("id", String.valueOf(id)));
        assertEquals("3号楼1单元1201", s.text(R.id.fwmp));
        // The detail appends units to the stored area and total price.
        assertEquals("98m²", s.text(R.id.fwmj));
        assertEquals("2550000元", s.text(R.id.dgzj));
        s.run.click(R.id.sh);
        // The approve button opens a confirmation dialog, and its right-hand button confirms.
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.button_right).performClick();
        s.run.settle();
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        assertEquals("checked", s.server.store().find("new_subscriptions", id).get("status").getAsString());
        // After approval the approve and edit buttons are hidden and the cancel-approval button is
        // shown.
        assertEquals(View.GONE, s.run.activity().findViewById(R.id.sh).getVisibility());
        assertEquals(View.VISIBLE, s.run.activity().findViewById(R.id.qxsh).getVisibility());
        assertEquals(View.GONE, s.run.activity().findViewById(R.id.bj).getVisibility());
    }

    @Test
    public void theDoorNumberIsRequiredAndAnAgentCannotApprove() {
        long id = subscription();
        ListView list = openList("13800000001");
        assertEquals(1, rows(list)); // 张伟's own subscription
        Activity edit = openEdit(list);
        // Cleared explicitly so that the check sees an empty field, whatever the form loaded.
        s.type(R.id.emph, "");
        s.type(R.id.emj, "98");
        s.run.click(R.id.save);
        assertEquals("请填写门牌号", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        JsonObject stored = s.server.store().find("new_subscriptions", id);
        // No door_name key in the stored record shows that the refused save sent nothing.
        assertTrue(!stored.has("door_name"));
        // the agent's detail offers no approval
        s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseRgDetailActivity.class).putExtra("id", String.valueOf(id)));
        // This account's detail hides the approve button.
        assertEquals(View.GONE, s.run.activity().findViewById(R.id.sh).getVisibility());
    }

    /** The 状态 tab: 已审核 lists only the approved ones. */
    @Test
    public void theStatusTabFiltersTheList() {
        subscription();
        // Two records, the second turned to checked through the store, so the filter has one of
        // each state to choose from.
        long approved = subscription();
        JsonObject checked = new JsonObject();
        checked.addProperty("status", "checked");
        checked.addProperty("status_zh", "已审核");
        s.server.store().update("new_subscriptions", approved, checked);
        ListView list = openList("13800000003");
        assertEquals(2, rows(list));
        ListView states = s.run.activity().findViewById(R.id.newList); // 不限, 待提交, 待审核, 已审核, ...
        // Position 3 is the fourth state in the order noted above, the approved one.
        states.performItemClick(states.getAdapter().getView(3, null, states), 3, states.getAdapter().getItemId(3));
        s.run.settle();
        // After filtering, only the approved record remains, and its row shows the approved label.
        assertEquals(1, rows(list));
        assertNotNull(NewHomeSession.withText(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), "已审核"));
    }
}
