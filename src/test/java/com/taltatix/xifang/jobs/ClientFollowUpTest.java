/*
 * Drives the app under Robolectric against a stub API server to check that follow-ups written from
 * a client's or a listing's detail are stored as "traces" rows and shown on the records screen.
 * Each test starts its own server and signs in as seeded user 1 in setUp, then stops the server in
 * tearDown, so no stored row carries over between tests. The static helpers walk the pop-ups and
 * lists a user would tap through, and other tests in the package can call them. Each test then
 * checks both what the screens show (toasts, listed descriptions, whether a form finished) and
 * what the server's store holds.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.CommonTrackActivity;
import com.taltatix.xifang.activity.DiscussTrackActivity;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.TrackRecordActivity1;
import com.taltatix.xifang.entity.TrackRecorderBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record a follow-up: client detail -> 写跟进 (its type list) -> CommonTrackActivity -> the client's records. */
@RunWith(RobolectricTestRunner.class)
public class ClientFollowUpTest {

    /**
     * A fresh stub server for each test; the assertions read the rows its store holds after each
     * submit.
     */
    private ApiServer server;
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // User 1 is the one who writes every follow-up here, which is why the stored traces are
        // expected to carry user_id 1.
        run = ClientJobRun.signIn(server, 1);
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp.
        server.stop();
    }

    /** From the client's detail, the follow-up type at this place of the 写跟进 list. */
    static Activity followUpForm(AppRun run, long clientId, int typePosition) {
        // The 写跟进 button (R.id.track) lives on the client's detail, so that screen must be in
        // front before the click.
        ClientDetailTest.detail(run, clientId);
        run.click(R.id.track);
        // The type list is a PopupWindow, not a new screen, so it is taken from Robolectric's
        // record of the latest pop-up window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = pop.getContentView().findViewById(R.id.trackList);
        // The position is passed as both position and id; the tests use 0 for 电话, 1 for 见面 and 3
        // for 磋商.
        types.performItemClick(null, typePosition, typePosition);
        return run.follow();
    }

    /** The descriptions the record screen lists. */
    static List<String> listed(AppRun run, Activity records) {
        // Some screens load their list only once their window gets focus, so the focus and the
        // wait must come before the adapter is read.
        ClientJobRun.focus(run);
        ListAdapter adapter = ((ListView) records.findViewById(R.id.listview)).getAdapter();
        List<String> out = new ArrayList<>();
        // With no adapter yet the loop does not run and an empty list comes back.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Only DataBean entries are collected; any other kind of adapter item is skipped.
            if (adapter.getItem(i) instanceof TrackRecorderBean.DataBeanX.DataBean) {
                out.add(((TrackRecorderBean.DataBeanX.DataBean) adapter.getItem(i)).getDescription());
            }
        }
        return out;
    }

    @Test
    public void twoFollowUpsAreStoredAndListed() {
        // 电话
        Activity form = followUpForm(run, 1, 0);
        // Type position 0 must open the common form, not the 磋商 one.
        assertTrue(form instanceof CommonTrackActivity);
        ((EditText) form.findViewById(R.id.note)).setText("电话沟通,客户预算可再提高二十万");
        run.click(R.id.submit);
        assertEquals("提交跟进成功", ShadowToast.getTextOfLatestToast());
        // A successful submit moves on to the client's records screen.
        Activity records = run.follow();
        assertTrue(records instanceof TrackRecordActivity1);
        assertEquals(List.of("电话沟通,客户预算可再提高二十万"), listed(run, records));
        ((ListView) records.findViewById(R.id.listview)).performItemClick(null, 0, 0); // its detail: the type's name
        Activity detail = run.follow();
        assertEquals("电话", ((android.widget.TextView) detail.findViewById(R.id.type)).getText().toString());
        // For this record the agent status row stays hidden.
        assertFalse(detail.findViewById(R.id.agentstatus).isShown());

        // 见面, its note from the company's common phrases (常用跟进) and the agent's own words
        form = followUpForm(run, 1, 1);
        ((EditText) form.findViewById(R.id.note)).setText("门店见面,");
        // linecygj opens the common-phrases screen, whose chosen phrase is added after the text
        // already typed.
        run.click(R.id.linecygj);
        Activity phrases = run.follow();
        ((ListView) phrases.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // R.id.right confirms the chosen phrase and finishes the phrases screen.
        run.click(R.id.right);
        // The form is not in front, so its result is handed back by hand; without this the phrase
        // would never reach the note.
        ClientJobRun.handBack(run, form);
        // tap is used because the form is no longer the screen in front, and it keeps a user's
        // pace after the last click.
        ClientJobRun.tap(run, form, R.id.submit);
        records = run.follow();
        // The note is the typed "门店见面," with the first phrase appended, and the newest record is
        // listed first.
        assertEquals(List.of("门店见面,客户意向明确,近期可安排带看", "电话沟通,客户预算可再提高二十万"), listed(run, records));

        List<JsonObject> traces = server.store().all("traces");
        assertEquals(2, traces.size());
        // Traces are stored in the order written: DH for the 电话 follow-up, then JM for the 见面 one.
        assertEquals("DH", traces.get(0).get("type").getAsString());
        assertEquals("JM", traces.get(1).get("type").getAsString());
        for (JsonObject t : traces) {
            assertEquals("clients", t.get("trackable_type").getAsString());
            assertEquals(1, t.get("trackable_id").getAsLong());
            assertEquals(1, t.get("user_id").getAsLong());
            // Every trace ties to client 1 and user 1 and is stored with status ready.
            assertEquals("ready", t.get("status").getAsString());
        }
        // the client shows when it was followed last
        assertTrue(server.store().find("clients", 1).has("followed_at"));
    }

    @Test
    public void shortNoteIsRefused() {
        Activity form = followUpForm(run, 1, 0);
        ((EditText) form.findViewById(R.id.note)).setText("已联系");
        run.click(R.id.submit);
        // "已联系" is only three characters, fewer than the eight the form demands, so the submit
        // stops at this toast.
        assertEquals("备注至少输入8个字", ShadowToast.getTextOfLatestToast());
        // The refused form stays open and nothing reaches the server.
        assertFalse(form.isFinishing());
        assertTrue(server.store().all("traces").isEmpty());
    }

    @Test
    public void followUpAfterACallIsTiedToTheCall() {
        // the call placed from the client's detail, then the screen the detail opens when it ends
        ClientDetailTest.detail(run, 1);
        // The id of the placed call becomes the callId that links the follow-up to it.
        String sid = ClientDetailTest.placeCall(run, server);
        // The bundle holds what the detail passes when a call ends: the client as toable, an empty
        // orderId and the call's id.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("toable_type", "clients");
        bundle.putString("toable_id", "1");
        bundle.putString("orderId", "");
        bundle.putString("callId", sid);
        bundle.putBoolean("typeb", false);
        Activity form = ClientJobRun.open(run, com.taltatix.xifang.activity.CallTraceActivity.class,
                new android.content.Intent().putExtra("bundle", bundle));
        // The call form presets its type to 电话.
        assertEquals("电话", ((android.widget.TextView) form.findViewById(R.id.followtype)).getText().toString());
        ((EditText) form.findViewById(R.id.note)).setText("电话已接通,约了周六看房");
        run.click(R.id.submit);
        // This form's success toast differs from the 写跟进 form's.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        JsonObject trace = server.store().all("traces").get(0);
        assertEquals("DH", trace.get("type").getAsString());
        assertEquals("电话已接通,约了周六看房", trace.get("description").getAsString());
        JsonObject call = server.store().findBy("calls", "uuid", sid);
        // The call row gets the new trace's id, linking the follow-up to the call.
        assertEquals(trace.get("id").getAsLong(), call.get("trace_id").getAsLong());
    }

    /** 磋商 (the fourth type of 写跟进) with the listing chosen from the listing picker. */
    private Activity negotiation(String listing) {
        // Position 3 of the type list opens the 磋商 form.
        Activity form = followUpForm(run, 1, 3);
        assertTrue(form instanceof DiscussTrackActivity);
        run.click(R.id.selecthouse);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The cs choice of the house pop-up starts the listing picker, which pickListings answers
        // and hands back to the form.
        pop.getContentView().findViewById(R.id.cs).performClick();
        ClientJobRun.pickListings(run, form, listing);
        ((EditText) form.findViewById(R.id.note)).setText("磋商价格,客户出价二百五十万");
        // The three client ratings are all set to 4; the owner ratings are left to the caller, so
        // a test can leave them empty.
        for (int id : new int[]{R.id.customrate, R.id.customrate1, R.id.customrate2}) {
            ((RatingBar) form.findViewById(id)).setRating(4);
        }
        return form;
    }

    /** 提交: the form closes on 提交跟进成功; the follow-up as stored. */
    private JsonObject submitted(Activity form) {
        // The click goes to the form itself, then settle lets the submit and its reply finish.
        form.findViewById(R.id.submit).performClick();
        run.settle();
        assertEquals("提交跟进成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The store starts empty in each test, so index 0 is the trace just submitted.
        return server.store().all("traces").get(0);
    }

    @Test
    public void negotiationIsStoredWithItsListingAndRatings() {
        // Listing FY0001, with owner ratings of 3 and 5 added before the submit.
        Activity form = negotiation("FY0001");
        ((RatingBar) form.findViewById(R.id.ownerrate)).setRating(3);
        ((RatingBar) form.findViewById(R.id.ownerrate1)).setRating(5);
        JsonObject t = submitted(form);
        assertEquals("CS", t.get("type").getAsString());
        assertEquals("磋商价格,客户出价二百五十万", t.get("description").getAsString());
        assertEquals(1, t.get("trackable_id").getAsLong());
        assertEquals("sources", t.get("inviterable_type").getAsString());
        // The listing is stored as the source with id "1", the number behind FY0001.
        assertEquals("1", t.get("inviterable_id").getAsString());
        // Scores are stored as strings with one decimal; the client score comes from the three
        // ratings of 4.
        assertEquals("3.0", t.getAsJsonObject("comment").get("owner_score").getAsString());
        assertEquals("4.0", t.getAsJsonObject("comment").get("client_score").getAsString());
    }

    /** 磋商 about a listing outside the system: the house pop-up's 非系统房源, the client rated, 提交. */
    @Test
    public void negotiationAboutANonSystemListingIsStored() {
        Activity form = followUpForm(run, 1, 3);
        run.click(R.id.selecthouse);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The fxt choice starts no picker, so the trace carries no listing.
        pop.getContentView().findViewById(R.id.fxt).performClick();
        ((EditText) form.findViewById(R.id.note)).setText("磋商价格,业主房源未录入系统");
        for (int id : new int[]{R.id.customrate, R.id.customrate1, R.id.customrate2}) {
            ((RatingBar) form.findViewById(id)).setRating(4);
        }
        JsonObject t = submitted(form);
        assertEquals("CS", t.get("type").getAsString());
        assertEquals("磋商价格,业主房源未录入系统", t.get("description").getAsString());
        // The listing id may be absent or a JSON null; both count as no listing.
        assertTrue(!t.has("inviterable_id") || t.get("inviterable_id").isJsonNull());
    }

    @Test
    public void negotiationWithoutOwnerRatingIsRefused() {
        // No owner ratings are set, so the submit must be refused.
        Activity form = negotiation("FY0005");
        form.findViewById(R.id.submit).performClick();
        run.settle();
        assertEquals("请对业主各项进行评分", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(server.store().all("traces").isEmpty());
    }

    /**
     * 360 by 640 dp at xhdpi (2x) gives the 720x1280 pixel window that tapSeen's on-screen checks
     * rely on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void aListingsRecordsNarrowByTypeAndStatusFromTheSearchPopUp() {
        // two follow-ups of listing FY0001 (看房 and 电话) written from its detail
        Intent listing = new Intent().putExtra("id", 1).putExtra("category", "出售");
        // Note index 0 goes with type position 0 (看房), index 1 with position 1 (电话).
        String[] notes = {"看房反馈,客户觉得采光一般", "电话沟通,业主同意价格再谈"};
        for (int type = 0; type < 2; type++) {
            // The detail is opened again on each pass, since the submit leaves it.
            ClientJobRun.open(run, HouseDetailActivity2.class, listing);
            run.click(R.id.txt_track);
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((ListView) pop.getContentView().findViewById(R.id.trackList)).performItemClick(null, type, type);
            Activity form = run.follow();
            ((EditText) form.findViewById(R.id.note)).setText(notes[type]);
            run.click(R.id.submit);
        }
        // the detail's 看 entry lists them with the search icon in the title bar
        ClientJobRun.open(run, HouseDetailActivity2.class, listing);
        // The 看 entry opens the listing's records.
        run.click(R.id.layout_see);
        Activity records = run.follow();
        assertEquals(2, listed(run, records).size());
        // Of the two records, only the 电话 one is left after filtering by 电话 and 待审核.
        assertEquals(List.of("电话沟通,业主同意价格再谈"), phoneRecordsWaiting(run, records));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void anAgentFoundByNameIsShownAndTheNextNameIsSearched() {
        // These are the extras a listing's 看 entry gives: the sources sponsor and listing 1.
        Activity records = ClientJobRun.open(run, TrackRecordActivity1.class,
                new Intent().putExtra("sponsor", "sources").putExtra("source_id", 1)); // as a listing's 看 entry opens it
        ClientJobRun.focus(run);
        View pop = agentPicked(run, records, "张伟");
        assertEquals("张伟", ((android.widget.TextView) pop.findViewById(R.id.agent)).getText().toString());
        ((EditText) pop.findViewById(R.id.search)).setText("张");
        run.settle();
        assertTrue(pop.findViewById(R.id.agentListview).isShown());
    }

    /** The records' search pop-up: 电话 and 待审核 picked and applied by its 确定; the records then listed. */
    static List<String> phoneRecordsWaiting(AppRun run, Activity records) {
        // R.id.message is the search icon in the title bar; tapSeen taps it only where it is on
        // screen.
        run.tapSeen(records.findViewById(R.id.message));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the type and status choices lie below the window's first screenful
        run.tapSeen(ListingRun.withText(pop.findViewById(R.id.gv_track_type), "电话"));
        run.tapSeen(ListingRun.withText(pop.findViewById(R.id.gv_track_status), "待审核"));
        run.tapSeen(pop.findViewById(R.id.txt_confirm));
        // The confirm triggers a pull-to-refresh reload that takes about a second.
        run.pass(Duration.ofSeconds(1)); // the pull-to-refresh's reload
        return listed(run, records);
    }

    /** The records' search pop-up: a name typed in its search box and the first agent found tapped. */
    static View agentPicked(AppRun run, Activity records, String name) {
        run.tapSeen(records.findViewById(R.id.message));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.search)).setText(name);
        run.settle();
        // The first row of the agent list is the first agent found for the typed name.
        run.tapSeen(((ListView) pop.findViewById(R.id.agentListview)).getChildAt(0));
        return pop;
    }
}
