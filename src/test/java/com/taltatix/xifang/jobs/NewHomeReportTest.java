/*
 * Drives the client-report flow through real screens under Robolectric and judges each outcome by
 * toasts, by whether the form is finishing, and by the records in the server's store. openForm
 * signs in and then openFormAgain goes from project 1's detail page to the report form. A client
 * is then chosen in one of two ways: pickFromList runs the real client list and forwards its
 * result, while pickClient hands the form a made-up result. pickTime accepts the time picker's
 * default. These helpers read from and type into run.activity(), so the form must be the current
 * screen when they run.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ClientActivity;
import com.taltatix.xifang.activity.NewHouseDetailActivity;
import com.taltatix.xifang.activity.NewHouseXzbzActivity;
import com.taltatix.xifang.entity.ClientInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register a client to a project (报备) from the project's detail page. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeReportTest {

    /**
     * Replaced in every setUp, so no test reuses another test's server or app runner.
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

    /** Detail of project 1 -> 我要报备 -> the form, the project filled in. */
    private Activity openForm() {
        s.signIn("13800000001");
        return openFormAgain();
    }

    /**
     * Skips sign-in so that a second report in the same test keeps the session already open. The
     * asserts check that the form arrives with the project and the person filled in from the
     * detail page.
     */
    private Activity openFormAgain() {
        s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseDetailActivity.class).putExtra("id", "1"));
        s.run.click(R.id.wybb);
        // follow returns the screen the click started, and the instanceof check fails at once if
        // the button opened a different one.
        Activity form = s.run.follow();
        assertTrue(form instanceof NewHouseXzbzActivity);
        assertEquals("示例湾·云境", s.text(R.id.house));
        assertEquals("张伟", s.text(R.id.person));
        return form;
    }

    /** The client list in single-pick mode answers with the client's id and name. */
    private void pickClient(Activity form, String id, String name) {
        s.run.click(R.id.client);
        // Reads the next started intent off the application's record; it must be the client list
        // in single-pick mode.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClientActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("true", pick.getStringExtra("is_single_select"));
        // Robolectric finds the request code by matching this intent with the one the form
        // started. The result code is 1, not RESULT_OK (-1), and the extras carry the client's id
        // and name.
        shadowOf(form).receiveResult(pick, 1, new Intent().putExtra("id", id).putExtra("name", name));
        s.run.settle();
    }

    /** The client list in single-pick mode: the agent's client tapped, then its 确定 bar. */
    private void pickFromList(Activity form, String name) {
        s.run.click(R.id.client);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // opened beside the form (as the form's own request for a result stays on record)
        Activity clients = Robolectric.buildActivity(ClientActivity.class, pick).setup().get();
        s.run.settle();
        android.widget.ListView list = ClientBrowseTest.shownTab(clients).findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Rows that are not ClientInfo are skipped, and every row with a matching name is
            // clicked, so two clients with the same name would both be tapped.
            if (row instanceof ClientInfo && name.equals(((ClientInfo) row).name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        clients.findViewById(R.id.ll_selectedNum).performClick();
        // The latest toast is the failure message, so if the list refuses to close, its reason
        // shows in the report.
        assertTrue(ShadowToast.getTextOfLatestToast(), clients.isFinishing());
        // Hands the form the list's own result code and intent, under the intent that started the
        // list.
        shadowOf(form).receiveResult(pick, shadowOf(clients).getResultCode(), shadowOf(clients).getResultIntent());
        s.run.settle();
    }

    private void pickTime() {
        s.run.click(R.id.time);
        Dialog picker = ShadowDialog.getLatestDialog();
        // getLatestDialog returns whatever dialog opened last, so the click on R.id.time must be
        // what opens the picker. No value is chosen, so the picker's default time is kept.
        View sure = NewHomeSession.withText(picker.getWindow().getDecorView(), "确定");
        assertNotNull(sure);
        sure.performClick();
        s.run.settle();
    }

    @Test
    public void aClientIsReportedOnceToAProject() {
        Activity form = openForm();
        pickFromList(form, "陈先生");
        pickTime();
        s.type(R.id.num, "2");
        s.type(R.id.bz, "周六上午看样板间");
        // Submits the form. On success the form finishes and the store holds exactly one report
        // with the typed fields and the pending status.
        s.run.click(R.id.right);
        assertEquals("报备成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        List<JsonObject> reports = s.server.store().all("new_reports");
        assertEquals(1, reports.size());
        JsonObject r = reports.get(0);
        assertEquals("1", r.get("community_id").getAsString());
        assertEquals("陈先生", r.get("client_name").getAsString());
        assertEquals("2", r.get("follower_num").getAsString());
        assertEquals("周六上午看样板间", r.get("description").getAsString());
        assertEquals("待确认", r.get("status").getAsString());

        // the same client again: refused with the server's reason, the form stays open
        Activity again = openFormAgain();
        // This time the same client is given by id through a made-up result; the store still
        // holding one report afterwards shows that nothing new was saved.
        pickClient(again, "1", "陈先生");
        pickTime();
        s.type(R.id.num, "1");
        s.run.click(R.id.right);
        assertEquals("该客户已报备此楼盘", ShadowToast.getTextOfLatestToast());
        assertTrue(!again.isFinishing());
        assertEquals(1, s.server.store().all("new_reports").size());

        // the reports list (NewHouseListActivity's 报备客户) shows it
        s.open(new Intent(RuntimeEnvironment.getApplication(), com.taltatix.xifang.activity.NewHouseBbClientActivity.class));
        android.widget.ListView list = s.run.activity().findViewById(R.id.list);
        int headers = list.getHeaderViewsCount();
        // Data rows are the adapter's count less the header and footer views: with one header and
        // no footers, a count of 2 gives the single report.
        assertEquals(1, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
        View row = list.getAdapter().getView(headers, null, list);
        assertNotNull(NewHomeSession.withText(row, "示例湾·云境"));
    }

    @Test
    public void theNumberOfVisitorsIsRequired() {
        Activity form = openForm();
        pickClient(form, "2", "客户二");
        pickTime();
        // No number of visitors was typed, so saving is refused before anything reaches the store.
        s.run.click(R.id.right);
        assertEquals("请选择带看人数", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
        assertEquals(0, s.server.store().all("new_reports").size());
    }

    /** The report list's add button opens the form without a project: it is picked from the project list. */
    @Test
    public void theProjectIsPickedWhenNoneIsGiven() {
        s.signIn("13800000001");
        // Opened without an id extra, so the form has no project and the first save immediately
        // asks for one.
        Activity form = s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseXzbzActivity.class));
        s.run.click(R.id.right);
        assertEquals("请选择带看楼盘", ShadowToast.getTextOfLatestToast());
        s.run.click(R.id.house);
        Activity select = s.run.follow();
        assertTrue(select instanceof com.taltatix.xifang.activity.NewHouseSelectActivity);
        android.widget.ListView list = select.findViewById(R.id.list);
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        assertEquals(2, rows);
        int pos = -1;
        // Only data positions are searched; if two rows had the name, the later one would win.
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows; i++) {
            if (NewHomeSession.withText(list.getAdapter().getView(i, null, list), "锦绣华庭") != null) {
                pos = i;
            }
        }
        assertTrue(pos >= 0);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        s.run.click(R.id.ll_selectedNum);
        assertTrue(select.isFinishing());
        // A new intent naming the select screen stands for the one the form started, and
        // Robolectric matches it to the form's pending request.
        shadowOf(form).receiveResult(new Intent(form, com.taltatix.xifang.activity.NewHouseSelectActivity.class),
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        s.run.settle();
        assertEquals("锦绣华庭", ((android.widget.TextView) form.findViewById(R.id.house)).getText().toString());
    }
}
