/*
 * Robolectric tests of the expansion-record screens against the fake server's store, as the store
 * manager's account. openAdd goes from the workbench tile through the list to the add form. The
 * pickers for department, agent and items never run as real screens: tap reads the intent the form
 * started, and receiveResult hands a chosen answer back to the form. After saving, the tests read
 * the expands rows from the store. The edit-and-approve test first inserts a record directly, then
 * edits and approves it through the list, detail and form screens.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.DepartmentActivity;
import com.taltatix.xifang.activity.DepartmentAgentActivity;
import com.taltatix.xifang.activity.tzjl.TzjlAddMActivity;
import com.taltatix.xifang.activity.tzjl.TzjlDetailActivity;
import com.taltatix.xifang.activity.tzjl.TzjlListActivity;
import com.taltatix.xifang.activity.tzjl.TzjlSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Business expansion records from the workbench: the store manager records what an agent of his
 * store did for expansion on a day (department and agent from the pickers, the day from the date
 * wheel, the items from the item screen); a record without its day is refused; he edits a record
 * and approves it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyHrExpandTest extends MoneyHrTestBase {

    /**
     * The list is given window focus by hand and 100 ms to pass before its right button is tapped;
     * the screen that follows must be the add form.
     */
    private TzjlAddMActivity openAdd() {
        Activity list = openWorkTile("13800000003", R.id.icontztj);
        assertTrue(list instanceof TzjlListActivity);
        list.onWindowFocusChanged(true);
        run.pass(Duration.ofMillis(100));
        run.click(R.id.right);
        Activity add = run.follow();
        assertTrue(add instanceof TzjlAddMActivity);
        return (TzjlAddMActivity) add;
    }

    /** Taps a view of a screen that started another one, and returns what it started. */
    private static Intent tap(Activity a, int id) {
        // getNextStartedActivity takes the oldest start not yet taken from the application's
        // queue, so callers rely on earlier starts having been taken already.
        a.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void managerRecordsAnAgentsExpansion() {
        TzjlAddMActivity add = openAdd();

        // the store and the agent, as the pickers hand them back
        Intent org = tap(add, R.id.linebm);
        assertEquals(DepartmentActivity.class.getName(), org.getComponent().getClassName());
        // The department picker's answer is org id "2" with its name, given as a RESULT_OK intent.
        shadowOf(add).receiveResult(org, Activity.RESULT_OK,
                new Intent().putExtra("org_id", "2").putExtra("org_name", "东城一店"));
        Intent agent = tap(add, R.id.linery);
        assertEquals(DepartmentAgentActivity.class.getName(), agent.getComponent().getClassName());
        // The agent picker is started with the chosen org id as the first entry of a string list.
        assertEquals("2", agent.getStringArrayListExtra("org_id").get(0));
        shadowOf(add).receiveResult(agent, Activity.RESULT_OK,
                new Intent().putExtra("org_id", "2").putExtra("id", "1").putExtra("name", "张伟").putExtra("org_name", "东城一店"));
        assertEquals("张伟", ((TextView) add.findViewById(R.id.ry)).getText().toString());

        // today, from the date wheel
        add.findViewById(R.id.linedate).performClick();
        confirmDate(add);
        // Today is formatted as yyyy-MM-dd, the form the date label shows and score_at stores.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, ((TextView) add.findViewById(R.id.date)).getText().toString());

        // two items, picked on the item screen
        Intent items = tap(add, R.id.linetzx);
        // The item screen is launched on its own, and its result code and intent are then handed
        // back against the intent the form started.
        Activity setting = run.launch(TzjlSettingActivity.class);
        GridView grid = setting.findViewById(R.id.grid);
        assertEquals(3, grid.getAdapter().getCount());
        // Items at positions 0 and 2 of the three are picked; they are saved as actions
        // visit_property and owner_meeting, with scores "5".
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        run.click(R.id.right);
        assertTrue(setting.isFinishing());
        shadowOf(add).receiveResult(items, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());

        ((TextView) add.findViewById(R.id.bz)).setText("带店员拜访物业并组织业主座谈");
        add.findViewById(R.id.save).performClick();
        run.settle();

        List<JsonObject> records = stored("expands");
        assertEquals(1, records.size());
        JsonObject r = records.get(0);
        // user_id is the signed-in manager (3), while agent_id is the agent the picker returned.
        assertEquals(3, r.get("user_id").getAsLong());
        assertEquals("1", r.get("agent_id").getAsString());
        assertEquals("东城一店", r.get("org_name").getAsString());
        assertEquals(today, r.get("score_at").getAsString());
        // actions is compared as serialized JSON, so its order follows the order in which the
        // items were picked.
        assertEquals("[\"visit_property\",\"owner_meeting\"]", r.get("actions").toString());
        assertEquals("5", r.get("scores").getAsString());
        assertEquals("带店员拜访物业并组织业主座谈", r.get("content").getAsString());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // back on the list: 审核状态 未审核 lists the new record
        Activity list = run.launch(TzjlListActivity.class);
        list.onWindowFocusChanged(true);
        run.pass(Duration.ofMillis(100));
        com.taltatix.xifang.widget.DropDownMenu menu = list.findViewById(R.id.filter_menu);
        // The fourth tab of the filter menu is the review state; in the list tagged 1, position 2
        // is 未审核.
        run.tapSeen(menu.tabMenuView.getChildAt(3));
        ListView statuses = menu.findViewWithTag(1);
        statuses.performItemClick(statuses.getAdapter().getView(2, null, statuses), 2, 2);
        run.settle();
        ListView rows = list.findViewById(R.id.list);
        assertTrue(rows.isShown()); // an empty answer hides the list (and keeps its old rows)
        // Header and footer views are taken off the adapter count, leaving the one new record.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("状态：未审核", ((TextView) row.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void aRecordWithoutItsDayIsRefused() {
        // A new form with no date chosen: the save shows a toast asking for the expansion date,
        // stores nothing and keeps the form open.
        openAdd();
        run.click(R.id.save);
        assertEquals("请选择拓展日期", ShadowToast.getTextOfLatestToast());
        assertTrue(stored("expands").isEmpty());
        assertTrue(!run.activity().isFinishing());
    }

    @Test
    public void managerEditsARecordAndApprovesIt() {
        // a record of the manager's about 张伟, as adding it leaves it
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The record is built with the fields adding leaves, and actions and attachments are JSON
        // arrays, not strings.
        JsonObject r = new JsonObject();
        for (String[] f : new String[][]{{"score_at", today}, {"org_id", "2"}, {"org_name", "东城一店"}, {"agent_id", "1"},
                {"agent_name", "张伟"}, {"position_name", "经纪人"}, {"scores", "2"}, {"content", "拜访物业"},
                {"status", "未审核"}, {"agent_status", "在职"}, {"created_at", today + " 09:00:00"}}) {
            r.addProperty(f[0], f[1]);
        }
        r.add("actions", com.google.gson.JsonParser.parseString("[\"visit_property\"]"));
        r.add("attachments", new com.google.gson.JsonArray());
        r.addProperty("user_id", 3);
        r.addProperty("company_id", 1);
        // insert returns the stored row, and its id is used to read the same record back after the
        // edit and the approval.
        long id = server.store().insert("expands", r).get("id").getAsLong();

        Activity list = openWorkTile("13800000003", R.id.icontztj);
        list.onWindowFocusChanged(true);
        run.pass(Duration.ofMillis(100));
        ListView rows = list.findViewById(R.id.list);
        // The first record row sits right after the list's header views.
        int row = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Activity detail = run.follow();
        assertTrue(detail instanceof TzjlDetailActivity);
        // the items: 拜访物业 done (a check mark), the next one not (否)
        GridView items = detail.findViewById(R.id.gridview);
        View done = items.getAdapter().getView(0, null, items);
        // A done item shows a check-mark image in value2, and an item not done shows 否 in value1.
        assertTrue(((android.widget.ImageView) done.findViewById(R.id.value2)).getDrawable() != null);
        View notDone = items.getAdapter().getView(1, null, items);
        assertEquals("否", ((TextView) notDone.findViewById(R.id.value1)).getText().toString());

        run.click(R.id.xiugai);
        assertTrue(run.follow() instanceof TzjlAddMActivity);
        assertEquals("张伟", text(R.id.ry));
        type(R.id.bz, "拜访物业，约定下周进小区派单");
        run.click(R.id.save);
        // Saving the form writes the new content into the same record id instead of adding a new
        // record.
        assertEquals("拜访物业，约定下周进小区派单", server.store().find("expands", id).get("content").getAsString());
        assertTrue(run.activity().isFinishing());

        // The detail screen is still alive under the form; approving through its dialog sets 已审核
        // and fills approve_name.
        detail.findViewById(R.id.shenhe).performClick();
        tapInDialog("确定");
        JsonObject approved = server.store().find("expands", id);
        assertEquals("已审核", approved.get("status").getAsString());
        assertEquals("王强", approved.get("approve_name").getAsString());
    }
}
