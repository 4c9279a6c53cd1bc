/*
 * Tests of recording a viewing follow-up in LookHouseActivity for client 1, each against a fresh
 * stub server with user 1 signed in. One test shows that sending without listings is refused and
 * stores nothing. The other picks two listings and rates each through FollowCommentActivity before
 * sending. It then follows the stored trace through the client's records and its detail, and
 * finally a manager's approval.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.FollowCommentActivity;
import com.taltatix.xifang.activity.LookHouseActivity;
import com.taltatix.xifang.activity.LookHouseDetailActivity;
import com.taltatix.xifang.activity.TrackRecordActivity1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record a viewing: client detail -> 写跟进 -> 带看 (LookHouseActivity); the rules before it is sent. */
@RunWith(RobolectricTestRunner.class)
public class ClientViewingTest {

    /**
     * The stub server of the current test, started and stopped around each test.
     */
    private ApiServer server;
    /**
     * The signed-in run. The second test replaces it with a manager's run.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // Every test starts signed in as user 1.
        run = ClientJobRun.signIn(server, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void viewingWithoutListingsIsRefused() {
        // 带看 is the third type of the 写跟进 list
        Activity form = ClientFollowUpTest.followUpForm(run, 1, 2);
        assertTrue(form instanceof LookHouseActivity);
        // All three client ratings and the remark are filled, so the missing listings are the only
        // cause of the refusal.
        for (int id : new int[]{R.id.customrate, R.id.customrate1, R.id.customrate2}) {
            ((RatingBar) form.findViewById(id)).setRating(4);
        }
        ((EditText) form.findViewById(R.id.ed_bz)).setText("带看后客户表示还需比较");
        run.click(R.id.save);
        assertEquals("请选择房源", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The refusal happens before anything is sent, so no trace is stored.
        assertTrue(server.store().all("traces").isEmpty());
    }

    /** Rates the listing of the row at this place (带看评价: every score of the house and owner). */
    private void rate(Activity form, int row) {
        ((ListView) form.findViewById(R.id.listview)).performItemClick(null, row, row);
        // Clicking a listing row opens its rating screen.
        Activity comment = run.follow();
        assertTrue(comment instanceof FollowCommentActivity);
        for (int id : new int[]{R.id.house_huxing_rat, R.id.house_zhuangxiu_rat, R.id.house_caiguang_rat,
                R.id.house_shiye_rat, R.id.house_sheshi_rat, R.id.ower_comment_rat, R.id.ower_peihe_rat,
                R.id.house_comment_rat}) {
            ((RatingBar) comment.findViewById(id)).setRating(4);
        }
        ((EditText) comment.findViewById(R.id.house_comment)).setText("采光很好");
        // The next button leaves the rating screen, and handBack returns its result to the viewing
        // form.
        run.click(R.id.house_next_bt);
        ClientJobRun.handBack(run, form);
    }

    @Test
    public void viewingOfTwoListingsIsStoredAndListed() {
        Activity form = ClientFollowUpTest.followUpForm(run, 1, 2);
        // The select button opens a pop-up, and its cs entry leads to the listing picker.
        run.click(R.id.selecthouse);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.cs).performClick();
        // Listings are picked by uuid, in this order, which is the order the stored trace keeps.
        ClientJobRun.pickListings(run, form, "FY0001", "FY0005");
        assertEquals(2, ((ListView) form.findViewById(R.id.listview)).getAdapter().getCount());
        rate(form, 0);
        rate(form, 1);
        for (int id : new int[]{R.id.customrate, R.id.customrate1, R.id.customrate2}) {
            ((RatingBar) form.findViewById(id)).setRating(5);
        }
        ((EditText) form.findViewById(R.id.ed_bz)).setText("带看两套,客户倾向阳光花园");
        ClientJobRun.tap(run, form, R.id.save);
        assertEquals("添加跟进成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        // Only one trace exists, so the first one is the viewing just sent.
        JsonObject t = server.store().all("traces").get(0);
        assertEquals("DK", t.get("type").getAsString());
        assertEquals(1, t.get("trackable_id").getAsLong());
        // The stored trace carries the shown listings in a "sources" array.
        JsonArray shown = t.getAsJsonArray("sources");
        assertEquals(2, shown.size());
        assertEquals("FY0001", shown.get(0).getAsJsonObject().get("uuid").getAsString());
        assertEquals("FY0005", shown.get(1).getAsJsonObject().get("uuid").getAsString());
        // the client's follow-ups the app opens next show it
        Activity records = run.follow();
        // After a successful send the app opens the client's follow-up records.
        assertTrue(records instanceof TrackRecordActivity1);
        assertEquals(List.of("带看两套,客户倾向阳光花园"), ClientFollowUpTest.listed(run, records));
        // its detail shows the two listings shown
        ((ListView) records.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        Activity detail = run.follow();
        assertTrue(detail instanceof LookHouseDetailActivity);
        assertEquals(2, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());

        // the manager opens it from the client's detail and finds it 有效
        run = ClientJobRun.signIn(server, 3);
        Activity client = ClientDetailTest.detail(run, 1);
        ((ListView) client.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        detail = run.follow();
        assertTrue(detail instanceof LookHouseDetailActivity);
        // The valid button on the viewing detail sets the trace "finished".
        run.tapSeen(detail.findViewById(R.id.valid));
        assertEquals("有效成功", ShadowToast.getTextOfLatestToast());
        assertEquals("finished", server.store().all("traces").get(0).get("status").getAsString());
    }
}
