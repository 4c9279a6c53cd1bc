/*
 * Robolectric tests of reviewing follow-ups on the records screen, each run against a fresh stub
 * API server seeded with two pending listing follow-ups of today. A test signs in as a user id,
 * opens the list, checks which descriptions it shows, then acts through the detail screen or the
 * row menu. Results are read back from the server's "traces" table, not from the UI. Filtering by
 * type, status and agent goes through helpers of ClientFollowUpTest and ClientJobRun.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.TrackDetailActivity;
import com.taltatix.xifang.activity.TrackRecordActivity;
import com.taltatix.xifang.activity.TrackRecordActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Browse, review and approve follow-ups: workbench 跟进记录 (TrackRecordActivity, today's listing
 * follow-ups at first) -> TrackDetailActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientTrackReviewTest {

    /**
     * The stub server of the current test. It is started in setUp and stopped in tearDown, so each
     * test sees only the two traces seeded there.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // two follow-ups of listings written today by agents of two stores, waiting for review
        trace(1, 2, 1, "DH", "电话沟通,业主同意价格再谈");
        // This trace differs from the first in user (2), org (3), listing (3) and type, so the
        // tests can tell per-agent visibility and the type filter apart.
        trace(2, 3, 3, "JM", "门店见面,业主暂缓出售计划");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Inserts one trace tied to a listing ("sources") and waiting for review ("ready"), created
     * today at 10:00 so the list shows it on opening. A type of "DH" gets the phone label; any
     * other type gets the meeting label.
     */
    private void trace(long userId, long orgId, long sourceId, String type, String text) {
        JsonObject t = new JsonObject();
        t.addProperty("company_id", 1);
        t.addProperty("org_id", orgId);
        t.addProperty("user_id", userId);
        t.addProperty("trackable_type", "sources");
        t.addProperty("trackable_id", sourceId);
        t.addProperty("type", type);
        t.addProperty("type_name", "DH".equals(type) ? "电话" : "见面");
        t.addProperty("description", text);
        t.addProperty("status", "ready");
        t.addProperty("created_at", LocalDate.now() + " 10:00:00");
        server.store().insert("traces", t);
    }

    /**
     * Opens TrackRecordActivity with an empty "type" extra, gives it focus and returns it. The
     * review test calls it again after the detail screen to get a freshly loaded list.
     */
    private static Activity records(AppRun run) {
        Activity a = ClientJobRun.open(run, TrackRecordActivity.class, new Intent().putExtra("type", ""));
        ClientJobRun.focus(run);
        return a;
    }

    /**
     * Takes the first stored trace whose description equals the text and returns its status, so
     * the text must be one of those seeded in setUp.
     */
    private String status(String text) {
        return server.store().where("traces", t -> text.equals(t.get("description").getAsString()))
                .get(0).get("status").getAsString();
    }

    @Test
    public void managerReviewsBothStoresFollowUps() {
        // User 3 sees both stores' follow-ups. The meeting one comes first at row 0 and the phone
        // one at row 1, even though both were created at the same time.
        AppRun run = ClientJobRun.signIn(server, 3);
        Activity list = records(run);
        assertEquals(List.of("门店见面,业主暂缓出售计划", "电话沟通,业主同意价格再谈"),
                ClientFollowUpTest.listed(run, list));

        // open the phone follow-up and find it valid
        ListView rows = list.findViewById(R.id.listview);
        // Position 1 is the phone follow-up, per the order asserted above.
        rows.performItemClick(null, 1, 1);
        Activity detail = run.follow();
        assertTrue(detail instanceof TrackDetailActivity);
        assertEquals("电话沟通,业主同意价格再谈", ((TextView) detail.findViewById(R.id.des)).getText().toString());
        assertFalse(detail.findViewById(R.id.record_start).isShown()); // a call without a recording: no player
        assertFalse(detail.findViewById(R.id.houserate).isShown()); // nor a house rating on a phone follow-up
        assertFalse(detail.findViewById(R.id.housedes).isShown()); // nor its comment, nor survey photos
        assertFalse(detail.findViewById(R.id.gv_survey_pics).isShown());
        // Tapping the valid button moves the trace from "ready" to "finished" on the server.
        run.click(R.id.valid);
        assertEquals("finished", status("电话沟通,业主同意价格再谈"));

        // the other one is found invalid from the list's swipe menu
        list = records(run);
        ((TrackRecordActivity) list).onMenuItemClick(0, null, 1);
        // The menu call with last argument 1 sets the meeting follow-up invalid. settle lets the
        // request and its toast finish before the checks.
        run.settle();
        assertEquals("无效成功", ShadowToast.getTextOfLatestToast());
        assertEquals("invalid", status("门店见面,业主暂缓出售计划"));

        // and taken back: it waits again
        ((TrackRecordActivity) list).onMenuItemClick(0, null, 0);
        // Last argument 0 takes the review back, and the status returns to "ready".
        run.settle();
        assertEquals("反审成功", ShadowToast.getTextOfLatestToast());
        assertEquals("ready", status("门店见面,业主暂缓出售计划"));
    }

    @Test
    public void agentSeesHisOwnAndCannotApprove() {
        // User 1 is the author of only the phone follow-up, so the list holds just that one row at
        // position 0.
        AppRun run = ClientJobRun.signIn(server, 1);
        Activity list = records(run);
        assertEquals(List.of("电话沟通,业主同意价格再谈"), ClientFollowUpTest.listed(run, list));
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        Activity detail = run.follow();
        // no review buttons for him
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom1).getVisibility());
        // With no review buttons the stored status stays "ready".
        assertEquals("ready", status("电话沟通,业主同意价格再谈"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void managerNarrowsTheRecordsByTypeAndStatusFromTheSearchPopUp() {
        // Both seeded traces are waiting, so only the type in the pop-up narrows the list to the
        // phone record.
        AppRun run = ClientJobRun.signIn(server, 3);
        Activity list = records(run);
        assertEquals(List.of("电话沟通,业主同意价格再谈"), ClientFollowUpTest.phoneRecordsWaiting(run, list));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void managerNarrowsTheRecordsToAnAgentFoundByName() {
        AppRun run = ClientJobRun.signIn(server, 3);
        // Both record screens get the same agent filter and must give the same single result, the
        // other store's meeting follow-up.
        for (Class<? extends Activity> screen : List.of(TrackRecordActivity.class, TrackRecordActivity2.class)) {
            Activity list = ClientJobRun.open(run, screen, new Intent().putExtra("type", ""));
            ClientJobRun.focus(run);
            View pop = ClientFollowUpTest.agentPicked(run, list, "李娜");
            assertEquals("李娜", ((TextView) pop.findViewById(R.id.agent)).getText().toString());
            run.tapSeen(pop.findViewById(R.id.txt_confirm));
            // One second of run time passes after confirming, before the narrowed list is read.
            run.pass(Duration.ofSeconds(1));
            assertEquals(List.of("门店见面,业主暂缓出售计划"), ClientFollowUpTest.listed(run, list));
        }
    }
}
