/*
 * Checks the early-warning screens against the fake server's store. Each test seeds follow-ups or
 * listings first and only then signs in and opens EarlyWarningActivity, so the first load already
 * counts the seeds. Rows are reached with tapSeen on shownRow, which scrolls a row into the fixed
 * 720x1280 window and taps it. follow then moves onto the detail screen, whose totals and
 * percentages the test reads. The shared now timestamp dates every seeded row in the current day
 * and month.
 */
package com.taltatix.xifang.jobs;

import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BuildingWarningActivity;
import com.taltatix.xifang.activity.EarlyWarningActivity;
import com.taltatix.xifang.activity.HouseWarningActivity;
import com.taltatix.xifang.activity.TaskWarningActivity;
import com.taltatix.xifang.activity.TrackWarningActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Early warnings: listings about to go public for want of follow-ups, and this month's viewing target. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
public class MessageStatsWarningTest {

    /**
     * Created bare; sign-in waits for openWarnings so that the rows seeded in the store come
     * before the first request.
     */
    private MessageStatsSession s;
    /**
     * Formatted once per test instance in the default time zone. Every row seeded by the test
     * shares this value, so they all count as today's and this month's.
     */
    private final String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    @Before
    public void setUp() throws Exception {
        s = new MessageStatsSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** A follow-up of today, as the follow-up job stores it. */
    private void followUp(String trackableType, long id, String type) {
        // The record belongs to user 1. trackable_type ("sources" or "clients") with trackable_id
        // names what was followed up, and type is the follow-up code the test passes, such as DK.
        JsonObject t = new JsonObject();
        t.addProperty("user_id", 1);
        t.addProperty("trackable_type", trackableType);
        t.addProperty("trackable_id", id);
        t.addProperty("type", type);
        t.addProperty("created_at", now);
        s.server.store().insert("traces", t);
    }

    /**
     * Sign-in happens here, after each test has seeded what it needs.
     */
    private void openWarnings() {
        s.signIn("13800000001");
        s.open(EarlyWarningActivity.class); // WorkFragment's early warning tile
    }

    @Test
    public void followedListingsLeaveThePublicWarning() {
        // 张伟's listings 4 and 5 followed up today; 1 (出售) and 2 (出租) are not
        followUp("sources", 4, "DK");
        // Listings 4 and 5 now have follow-ups of today, so only listings 1 and 2 stay close to
        // going public.
        followUp("sources", 5, "KF");
        openWarnings();
        // The house warning list holds a single row, the public warning.
        assertEquals(1, s.rows(R.id.houseListView));
        // below the sale and lease targets: scrolled into sight, then its row tapped (公盘预警)
        s.run.tapSeen(s.shownRow(R.id.houseListView, 0));
        s.run.follow();
        assertTrue(s.run.activity() instanceof HouseWarningActivity);
        // The total counts the two unfollowed listings.
        assertEquals("共计：2个房源", ((TextView) s.run.activity().findViewById(R.id.number)).getText().toString());
        assertEquals(2, s.rows(R.id.listview));
        // Price and unit are read together: the 翠湖苑 row must read 4500元/月 and the other row 260万.
        for (int i = 0; i < 2; i++) { // the rent listing's price is 元/月, the sale one's 万
            View row = s.shownRow(R.id.listview, i);
            assertEquals(text(row, R.id.houseTitle).startsWith("翠湖苑") ? "4500元/月" : "260万",
                    text(row, R.id.housePrice) + text(row, R.id.housePriceUnit));
        }
    }

    @Test
    public void viewingTargetCountsThisMonthsViewings() {
        // Two DK follow-ups on client 1 count as two viewings this month.
        followUp("clients", 1, "DK"); // a viewing with a buyer
        followUp("clients", 1, "DK");
        openWarnings();
        // The task warning list shows four rows.
        assertEquals(4, s.rows(R.id.saletaskListView));
        // the rows keep the screen's order of labels: find 带看
        int dk = -1;
        // The row is found by the item's key "dk" rather than by position, because the rows follow
        // the screen's order of labels; the list is looked up again on each pass.
        for (int i = 0; i < s.rows(R.id.saletaskListView); i++) {
            android.widget.ListView list = s.run.activity().findViewById(R.id.saletaskListView);
            if ("dk".equals(((com.taltatix.xifang.entity.GetEarlyWarningResult.Data) list.getAdapter().getItem(i)).key)) {
                dk = i;
            }
        }
        s.run.tapSeen(s.shownRow(R.id.saletaskListView, dk));
        s.run.follow();
        assertTrue(s.run.activity() instanceof TaskWarningActivity);
        // The viewing target is 15 and 2 viewings were made, so 15 - 2 = 13 remain.
        assertEquals("15", ((TextView) s.run.activity().findViewById(R.id.plan)).getText().toString());
        assertEquals("2", ((TextView) s.run.activity().findViewById(R.id.real)).getText().toString());
        assertEquals("13", ((TextView) s.run.activity().findViewById(R.id.pending)).getText().toString());
    }
    /**
     * Reads the text of a TextView by id under any view, a row or the whole window.
     */
    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void aCommunityWithFewListingsIsWarnedUntilMoreAreEntered() {
        // Nothing is seeded here: the store's own data gives three building warnings.
        openWarnings();
        assertEquals(3, s.rows(R.id.buildingListView));
        // Row 0 is the 渗透率 warning, whose threshold is 80% of the doors.
        s.run.tapSeen(s.shownRow(R.id.buildingListView, 0)); // 渗透率: listings per door below 80%
        s.run.follow();
        assertTrue(s.run.activity() instanceof BuildingWarningActivity);
        assertEquals("共计：1个楼盘", text(s.run.activity().getWindow().getDecorView(), R.id.number));
        android.widget.ListView list = s.run.activity().findViewById(R.id.listview);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("阳光花园", text(row, R.id.name));
        // Two listings over four doors gives 2/4 = 50%.
        assertEquals("50%", text(row, R.id.progressBarPercent)); // 2 listings, 4 doors

        // the listing job enters two more listings of 阳光花园: 4 of 4 doors
        for (int i = 0; i < 2; i++) {
            // Each added listing is a sale in circulation, created now, for community 1 by agent 1
            // of company 1.
            JsonObject listing = new JsonObject();
            listing.addProperty("company_id", 1);
            listing.addProperty("agent_id", 1);
            listing.addProperty("community_id", 1);
            listing.addProperty("category", "出售");
            listing.addProperty("source_status", "流通");
            listing.addProperty("created_at", now);
            s.server.store().insert("sources", listing);
        }
        // Opens the detail directly with the extras for community penetration and the 渗透率 title,
        // so the new listings are counted on a fresh load.
        s.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), BuildingWarningActivity.class)
                .putExtra("type_class", "community").putExtra("type", "permeate").putExtra("name", "渗透率"));
        // Four listings over four doors is 100%, no longer below 80%, so no community is warned.
        assertEquals("共计：0个楼盘", text(s.run.activity().getWindow().getDecorView(), R.id.number));
    }

    @Test
    public void followUpsApprovedTooRarelyAreWarned() {
        // Two follow-ups by user 1: one on a client, one on a listing.
        followUp("clients", 1, "DK");
        followUp("sources", 1, "DH");
        JsonObject approved = new JsonObject();
        approved.addProperty("status", "finished");
        // Only the first trace in the store's list gets the status "finished", which marks it
        // approved.
        s.server.store().update("traces", s.server.store().all("traces").get(0).get("id").getAsLong(), approved);
        openWarnings();
        // A single agent row is warned.
        assertEquals(1, s.rows(R.id.trackListView));
        s.run.tapSeen(s.shownRow(R.id.trackListView, 0));
        s.run.follow();
        assertTrue(s.run.activity() instanceof TrackWarningActivity);
        android.view.View screen = s.run.activity().getWindow().getDecorView();
        assertEquals("张伟", text(screen, R.id.name));
        // Two follow-ups in total and one approved gives 1/2 = 50% achieved, against a planned
        // 60%.
        assertEquals("2", text(screen, R.id.total));
        assertEquals("1", text(screen, R.id.valid));
        assertEquals("60%", text(screen, R.id.planPercent));
        assertEquals("50%", text(screen, R.id.realPercent));
    }
}
