/*
 * Robolectric tests of changing a report and recording viewings, run through a NewHomeSession
 * whose server store holds the rows. report(status) inserts a report in the given state. The tests
 * open its detail and follow each started screen in turn: the edit form, the viewing list, the
 * viewing form and the project picker. Picks made on other screens are handed back with
 * receiveResult, since the client list is not run and the picker's result is not delivered on its
 * own. Each save is checked twice. First a missing required field gives a toast and leaves the
 * store unchanged. Then the success toast, the finishing form and the stored fields are checked.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ClientActivity;
import com.taltatix.xifang.activity.NewHouseAddLookActivity;
import com.taltatix.xifang.activity.NewHouseBbDetailActivity;
import com.taltatix.xifang.activity.NewHouseDkjlActivity;
import com.taltatix.xifang.activity.NewHouseSelectActivity;
import com.taltatix.xifang.activity.NewHouseXgbzActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A report (报备) changed by its reporter, and a viewing recorded from it (带看列表 -> 录入带看). */
@RunWith(RobolectricTestRunner.class)
public class NewHomeReportEditTest {

    private NewHomeSession s;

    @Before
    public void setUp() throws Exception {
        s = new NewHomeSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** 张伟's report of 陈先生 to 示例湾·云境, in this state, as the report form stores it. */
    private long report(String status) {
        JsonObject r = new JsonObject();
        r.addProperty("company_id", 1);
        r.addProperty("agent_id", 1);
        r.addProperty("create_agent_name", "张伟");
        r.addProperty("client_id", "1");
        r.addProperty("client_name", "陈先生");
        r.addProperty("client_mobile", "13900000011");
        r.addProperty("community_id", "1");
        r.addProperty("community_name", "示例湾·云境");
        // follower_num is the visitor count that the edit test later clears and replaces.
        r.addProperty("follower_num", "2");
        r.addProperty("previewed_at", "2026-12-20 10:00:00");
        r.addProperty("progress", "报备");
        r.addProperty("status", status);
        return s.server.store().insert("new_reports", r).get("id").getAsLong();
    }

    /**
     * Opens the detail with the id as a String extra and returns the activity started.
     */
    private Activity detail(long id) {
        return s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseBbDetailActivity.class).putExtra("id", String.valueOf(id)));
    }

    /**
     * Confirms the latest dialog, the time picker, by its 确定 button, keeping whatever time it
     * shows. settle then lets the form take the chosen time.
     */
    private void pickTime() {
        Dialog picker = ShadowDialog.getLatestDialog();
        NewHomeSession.withText(picker.getWindow().getDecorView(), "确定").performClick();
        s.run.settle();
    }

    @Test
    public void theReporterChangesTheClientAndVisitors() {
        long id = report("待确认");
        s.signIn("13800000001");
        detail(id);
        // The edit button, right, is shown to the reporter on this report, which is still awaiting
        // confirmation.
        assertEquals(View.VISIBLE, s.run.activity().findViewById(R.id.right).getVisibility());
        s.run.click(R.id.right);
        Activity form = s.run.follow();
        assertTrue(form instanceof NewHouseXgbzActivity);
        assertEquals("陈先生", s.text(R.id.client));
        // another client, from the client list in single-pick mode
        s.run.click(R.id.client);
        // The client list is not run. Its started intent is taken and answered with result code 1
        // and a chosen client's id and name.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClientActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(form).receiveResult(pick, 1, new Intent().putExtra("id", "2").putExtra("name", "刘女士"));
        s.run.settle();
        // the number of visitors is required
        s.type(R.id.num, "");
        s.run.click(R.id.right);
        assertEquals("请选择带看人数", ShadowToast.getTextOfLatestToast());
        assertEquals("1", s.server.store().find("new_reports", id).get("client_id").getAsString());

        s.type(R.id.num, "3");
        s.type(R.id.bz, "改约周日下午");
        s.run.click(R.id.right);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful save finishes the form.
        assertTrue(form.isFinishing());
        JsonObject stored = s.server.store().find("new_reports", id);
        assertEquals("2", stored.get("client_id").getAsString());
        assertEquals("刘女士", stored.get("client_name").getAsString());
        assertEquals("3", stored.get("follower_num").getAsString());
        // shown back on the detail
        detail(id);
        // The detail reads the changed client and the note back from the stored row.
        assertEquals("刘女士", s.text(R.id.name));
        assertEquals("改约周日下午", s.text(R.id.bz));
        // the project reports with hidden numbers: its rules (报备规则) say so
        assertEquals("139****0012", s.text(R.id.phone));
        s.run.click(R.id.gz);
        assertTrue(s.run.follow() instanceof com.taltatix.xifang.activity.NewHouseBbgzActivity);
        // The rules screen shows the rules behind the masked phone number.
        assertEquals("30天", s.text(R.id.bhq));
        assertEquals("隐号报备", s.text(R.id.bbdh));
    }

    @Test
    public void aViewingIsRecordedFromTheReport() {
        long id = report("已确认");
        s.signIn("13800000001");
        detail(id);
        s.run.click(R.id.layout_dk);
        Activity looks = s.run.follow();
        assertTrue(looks instanceof NewHouseDkjlActivity);
        // The empty view shows while the report has no viewing.
        assertEquals(View.VISIBLE, s.run.activity().findViewById(R.id.lempty).getVisibility());
        s.run.click(R.id.right);
        Activity form = s.run.follow();
        assertTrue(form instanceof NewHouseAddLookActivity);
        // Opened from a report, the form comes with the project and the client already filled in
        // from it.
        assertEquals("示例湾·云境", s.text(R.id.house));
        assertEquals("陈先生", s.text(R.id.client));
        s.type(R.id.num, "2");
        s.run.click(R.id.right);
        // Without a time, the save is refused and no viewing row is written.
        assertEquals("请选择带看时间", ShadowToast.getTextOfLatestToast());
        assertEquals(0, s.server.store().all("new_looks").size());

        s.run.click(R.id.time);
        pickTime();
        s.type(R.id.des, "带客户看样板间");
        s.run.click(R.id.right);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        List<JsonObject> stored = s.server.store().all("new_looks");
        assertEquals(1, stored.size());
        // agent_id is the signed-in reporter's id. out_num holds the typed visitor count.
        assertEquals(1, stored.get(0).get("agent_id").getAsLong());
        assertEquals("1", stored.get(0).get("community_id").getAsString());
        assertEquals("2", stored.get(0).get("out_num").getAsString());
        assertEquals("带客户看样板间", stored.get(0).get("description").getAsString());

        // back on the viewing list (the form answered 1): the viewing is listed
        shadowOf(looks).receiveResult(new Intent(looks, NewHouseAddLookActivity.class), 1, null);
        s.run.settle();
        ListView list = looks.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Rows show the count with 人 appended, and a new viewing's status reads 待确认.
        assertEquals("2人", ((android.widget.TextView) row.findViewById(R.id.num)).getText().toString());
        assertEquals("待确认", ((android.widget.TextView) row.findViewById(R.id.status)).getText().toString());
    }

    /** 录入带看 opened without a report: the project and the client are picked. */
    @Test
    public void aViewingIsRecordedWithAPickedProjectAndClient() {
        s.signIn("13800000001");
        Activity form = s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseAddLookActivity.class));
        s.run.click(R.id.client);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClientActivity.class.getName(), pick.getComponent().getClassName());
        // Picks the report's usual client, so that the stored client name can be checked below.
        shadowOf(form).receiveResult(pick, 1, new Intent().putExtra("id", "1").putExtra("name", "陈先生"));
        s.run.settle();
        s.run.click(R.id.time);
        pickTime();
        s.type(R.id.num, "2");

        s.run.click(R.id.house);
        Activity select = s.run.follow();
        assertTrue(select instanceof NewHouseSelectActivity);
        ListView list = select.findViewById(R.id.list);
        // Skips any header views, so that the click lands on the first project row.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, list.getAdapter().getItemId(first));
        // ll_selectedNum confirms the picker's selection and sets its result.
        s.run.click(R.id.ll_selectedNum);
        // The picker's result code and intent are forwarded to the form by hand, which is how the
        // form learns the project.
        shadowOf(form).receiveResult(new Intent(form, NewHouseSelectActivity.class),
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        s.run.settle();
        // Whichever project was first in the list. The stored viewing must carry this same name.
        String project = ((android.widget.TextView) form.findViewById(R.id.house)).getText().toString();

        // Clicked directly rather than through s.run.click.
        form.findViewById(R.id.right).performClick();
        s.run.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = s.server.store().all("new_looks").get(0);
        assertEquals(project, stored.get("community_name").getAsString());
        assertEquals("陈先生", stored.get("client_name").getAsString());
    }
}
