/*
 * Exercises the company announcement screens through a MessageStatsSession: signing in by mobile
 * number, opening the list, following taps to the detail and edit screens, and reading the
 * announcements back from the session server's store. Which actions a user gets is checked by
 * signing in with different numbers: one user can pin and edit, and the other gets no bottom bar.
 * The AnnounceAdapter1 tests build rows directly, without a screen, and lay them out by hand so
 * that each row's commission grid creates its cells.
 */
package com.taltatix.xifang.jobs;

import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.AnnouncementActivity;
import com.taltatix.xifang.activity.AnnouncementDetailActivity;
import com.taltatix.xifang.activity.UpdateAnnouncementActivity;
import com.taltatix.xifang.adapter.AnnounceAdapter1;
import com.taltatix.xifang.entity.Announcemen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Company announcements: the list from the home tab, a detail pinned and edited. */
@RunWith(RobolectricTestRunner.class)
public class MessageStatsAnnouncementTest {

    /**
     * A new session per test, stopped in tearDown.
     */
    private MessageStatsSession s;

    @Before
    public void setUp() throws Exception {
        s = new MessageStatsSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /**
     * The tests treat this as the stored record itself: fields removed from it are gone when the
     * edit screen loads the announcement next.
     */
    private JsonObject announcement(long id) {
        return s.server.store().find("announcements", id);
    }

    /** Announcement list -> the newest announcement. */
    private void openNewest(String mobile) {
        // Opens the list directly, not through the home tab, and taps row 0, which must be the
        // newer of the two seeded announcements. Later tests refer to that announcement as id 2.
        s.signIn(mobile);
        s.open(AnnouncementActivity.class); // HomeFragment1's announcement line (ggline)
        assertTrue(s.run.activity() instanceof AnnouncementActivity);
        assertEquals(2, s.rows(R.id.listview));
        s.clickRow(R.id.listview, 0);
        s.run.follow();
        assertTrue(s.run.activity() instanceof AnnouncementDetailActivity);
        assertEquals("年终总结会安排", ((TextView) s.run.activity().findViewById(R.id.Title)).getText().toString());
    }

    @Test
    public void managerPinsAndEditsAnnouncement() {
        openNewest("13800000003");
        s.pause();
        s.run.click(R.id.stick);
        // Pinning stores a non-null is_top, and the detail then shows the cancel-pin button.
        assertTrue(announcement(2).has("is_top") && !announcement(2).get("is_top").isJsonNull());
        assertEquals(View.VISIBLE, s.run.activity().findViewById(R.id.cancleStick).getVisibility());

        s.pause();
        s.run.click(R.id.modify);
        s.run.follow();
        assertTrue(s.run.activity() instanceof UpdateAnnouncementActivity);
        assertEquals("年终总结会安排", ((TextView) s.run.activity().findViewById(R.id.Title)).getText().toString());
        // the seeded category and viewers show; a tap on each opens its picker
        TextView category = s.run.activity().findViewById(R.id.category);
        TextView org = s.run.activity().findViewById(R.id.org);
        assertEquals("通知", category.getText().toString());
        assertEquals("店长及以上", org.getText().toString());
        // Each pickShown call taps the field and chooses that option from the picker it shows.
        s.run.pickShown(category, 1); // 喜报
        assertEquals("喜报", category.getText().toString());
        s.run.pickShown(org, 0); // 全员
        assertEquals("全员", org.getText().toString());
        s.type(R.id.Title, "年终总结会改期");
        s.type(R.id.detail, "年终总结会改为12月30日下午举行。");
        s.pause();
        s.run.click(R.id.submit);

        assertEquals("年终总结会改期", announcement(2).get("title").getAsString());
        assertEquals("喜报", announcement(2).get("type").getAsString());
        // Choosing 全员 stores role_layer_id 1. The seeded 店长及以上 is 2, as
        // titleEditKeepsCategoryAndOrg shows.
        assertEquals(1, announcement(2).get("role_layer_id").getAsInt());
        // the app sends the text as HTML
        assertTrue(Html.fromHtml(announcement(2).get("description").getAsString()).toString().contains("12月30日"));
        assertFalse(announcement(2).get("is_top").isJsonNull()); // still pinned
        assertTrue(s.run.activity().isFinishing());
    }

    /** Only the title edited: the stored category and viewers stay. */
    @Test
    public void titleEditKeepsCategoryAndOrg() {
        openNewest("13800000003");
        s.pause();
        s.run.click(R.id.modify);
        s.run.follow();
        s.type(R.id.Title, "年终总结会改期");
        s.pause();
        s.run.click(R.id.submit);
        assertEquals("年终总结会改期", announcement(2).get("title").getAsString());
        assertEquals("通知", announcement(2).get("type").getAsString());
        // role_layer_id stays 2, the seeded 店长及以上, since the viewers were not touched.
        assertEquals(2, announcement(2).get("role_layer_id").getAsInt());
    }

    /** An announcement saved with no category and viewers: the empty fields show and open their pickers. */
    @Test
    public void unsetCategoryAndOrgArePicked() {
        openNewest("13800000003");
        // Both fields are removed before modify is clicked, so the edit screen loads the
        // announcement without them.
        announcement(2).remove("type");
        announcement(2).remove("role_layer_id");
        s.pause();
        s.run.click(R.id.modify);
        s.run.follow();
        // In the category picker option 0 is 通知, and in the viewers picker option 1 is 店长及以上;
        // these are the same option lists as in managerPinsAndEditsAnnouncement.
        s.run.pickShown(s.run.activity().findViewById(R.id.category), 0);
        assertEquals("通知", ((TextView) s.run.activity().findViewById(R.id.category)).getText().toString());
        s.run.pickShown(s.run.activity().findViewById(R.id.org), 1);
        assertEquals("店长及以上", ((TextView) s.run.activity().findViewById(R.id.org)).getText().toString());
    }

    @Test
    public void emptyTitleIsRefused() {
        openNewest("13800000003");
        s.pause();
        s.run.click(R.id.modify);
        s.run.follow();
        // An empty title is typed over the loaded one, so the submit is refused.
        s.type(R.id.Title, "");
        s.pause();
        s.run.click(R.id.submit);
        assertEquals("请输入公告标题", ShadowToast.getTextOfLatestToast());
        // The stored title is unchanged, and the edit screen stays open.
        assertEquals("年终总结会安排", announcement(2).get("title").getAsString());
        assertFalse(s.run.activity().isFinishing());
    }

    /** A title search confirmed after the list loaded: only the match shows, and its row opens it. */
    @Test
    public void searchShowsOnlyTheMatchingAnnouncement() {
        s.signIn("13800000001");
        s.open(AnnouncementActivity.class);
        assertEquals(2, s.rows(R.id.listview));
        s.pause();
        // message opens the search pop-up; its fields are reached through the latest popup window
        // the application saw.
        s.run.click(R.id.message);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.searchTitle)).setText("业绩");
        pop.findViewById(R.id.txt_confirm).performClick();
        s.run.settle();
        // Of the two titles, only one contains 业绩.
        assertEquals(1, s.rows(R.id.listview));
        s.clickRow(R.id.listview, 0);
        s.run.follow();
        assertEquals("关于本月业绩评比的通知", ((TextView) s.run.activity().findViewById(R.id.Title)).getText().toString());
    }

    /** AnnounceAdapter1: each row's commission grid shows its own announcement's entries. */
    @Test
    public void eachRowShowsItsOwnCommissions() {
        // Two rows, each with one commission entry for a different person, so a row showing the
        // other row's entry fails the check.
        List<Announcemen.Data> rows = new ArrayList<>();
        for (String person : new String[]{"张伟", "李娜"}) {
            Announcemen.Data.CommionInfo c = new Announcemen.Data.CommionInfo();
            c.type = "成交";
            c.person = person;
            Announcemen.Data a = new Announcemen.Data();
            a.commission_info = new ArrayList<>();
            a.commission_info.add(c);
            rows.add(a);
        }
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        AnnounceAdapter1 adapter = new AnnounceAdapter1(rows, RuntimeEnvironment.getApplication());
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        // Cell 3 of each grid holds the entry's person.
        assertEquals("张伟", commission(first, 3));
        assertEquals("李娜", commission(second, 3));
        // Row 1 is rebound into row 0's view, which checks that a reused view drops the old
        // announcement's entries.
        assertEquals("李娜", commission(adapter.getView(1, first, list), 3)); // a recycled row
    }

    /** AnnounceAdapter1: an announcement without commission info shows an empty grid, fresh or recycled. */
    @Test
    public void aRowWithoutCommissionsShowsNone() {
        Announcemen.Data.CommionInfo c = new Announcemen.Data.CommionInfo();
        c.type = "成交";
        c.person = "张伟";
        Announcemen.Data with = new Announcemen.Data();
        with.commission_info = new ArrayList<>();
        with.commission_info.add(c);
        List<Announcemen.Data> rows = new ArrayList<>();
        rows.add(with);
        // The second row keeps commission_info as the constructor leaves it.
        rows.add(new Announcemen.Data());
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        AnnounceAdapter1 adapter = new AnnounceAdapter1(rows, RuntimeEnvironment.getApplication());
        assertEquals(0, cells(adapter.getView(1, null, list)));
        // The same empty row, bound into a view that showed the other row's entry, must show no
        // cells either.
        assertEquals(0, cells(adapter.getView(1, adapter.getView(0, null, list), list))); // a recycled row
    }

    /** The number of cells a row's commission grid shows, as laid out. */
    private static int cells(View row) {
        // The row is measured at an exact 480 px width and unbounded height, then laid out,
        // because a RecyclerView adds its child views only during layout; without this
        // getChildCount stays 0 whatever the data.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return ((RecyclerView) row.findViewById(R.id.fenyonglist)).getChildCount();
    }

    /** The text of cell i of a row's commission grid, as laid out. */
    private static String commission(View row, int i) {
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        RecyclerView grid = row.findViewById(R.id.fenyonglist);
        // getChildAt gives null if fewer than i + 1 cells were laid out, and the findViewById call
        // then throws.
        return ((TextView) grid.getChildAt(i).findViewById(R.id.blackText)).getText().toString();
    }

    @Test
    public void agentMayNotPin() {
        openNewest("13800000001");
        // The bottom bar that holds pin and edit is hidden, so stick is not shown either.
        assertEquals(View.GONE, s.run.activity().findViewById(R.id.ll_bottom).getVisibility());
        assertFalse(s.run.activity().findViewById(R.id.stick).isShown());
    }
}
