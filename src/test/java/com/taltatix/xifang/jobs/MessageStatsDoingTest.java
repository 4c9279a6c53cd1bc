/*
 * Drives the house and client statistics screens and checks the per-agent counts and scores they
 * show for one seeded day. setUp seeds follow-up traces, a key, a client and a viewing trace, all
 * stamped with DAY by record. Each test signs in, opens a screen with open, narrows the period
 * with period, and reads rows back through names, row and text. The session holds the server store
 * and the screen runner that every helper uses, and each setUp builds a new one.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseClientStaticalActivity;
import com.taltatix.xifang.activity.HouseClientStaticalActivity1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * House and client statistics (the workbench's 房源统计 and 客源统计): each agent's work of a
 * period, counted from what the listing and client jobs stored, and scored by the company's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStatsDoingTest {

    /** A day no seeded record falls on. */
    private static final String DAY = "2025-06-18";

    /**
     * Rebuilt in every setUp, so records seeded by one test never reach another.
     */
    private MessageStatsSession s;

    @Before
    public void setUp() throws Exception {
        s = new MessageStatsSession();
        // the day's work, as the listing and client jobs store it
        record("traces", "{\"company_id\":1,\"user_id\":1,\"trackable_type\":\"sources\",\"trackable_id\":1,\"type\":\"DH\",\"status\":\"finished\"}");
        // Still ready, so it counts among the first agent's sale follow-ups (2 in the first test)
        // but not among the approved ones (1).
        record("traces", "{\"company_id\":1,\"user_id\":1,\"trackable_type\":\"sources\",\"trackable_id\":4,\"type\":\"JM\",\"status\":\"ready\"}");
        // The second user's only follow-up; the lease check in the first test expects it there and
        // not under sale.
        record("traces", "{\"company_id\":1,\"user_id\":2,\"trackable_type\":\"sources\",\"trackable_id\":2,\"type\":\"DH\",\"status\":\"ready\"}");
        // A key for source 1 held by agent 1, which gives keynum 1 and scores 3.
        record("keys", "{\"company_id\":1,\"source_id\":1,\"agent_id\":1,\"status\":\"在店\"}");
        // record returns the id the store assigned, which the viewing trace below needs as its
        // trackable_id.
        long client = record("clients", "{\"company_id\":1,\"org_id\":2,\"agent_id\":1,\"category\":\"求购\",\"name\":\"孙先生\"}");
        // A viewing (DK) of that client showing two listings; the client screen counts it as 1
        // viewing and 2 listings shown.
        record("traces", "{\"company_id\":1,\"user_id\":1,\"trackable_type\":\"clients\",\"trackable_id\":" + client
                + ",\"type\":\"DK\",\"status\":\"finished\",\"sources\":[{\"source_id\":1},{\"source_id\":4}]}");
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /**
     * Stamps created_at with DAY at 10:00, so every seeded record falls inside a DAY-to-DAY
     * period, then reads the id back from the same object that insert was given.
     */
    private long record(String collection, String json) {
        JsonObject r = JsonParser.parseString(json).getAsJsonObject();
        r.addProperty("created_at", DAY + " 10:00:00");
        s.server.store().insert(collection, r);
        return r.get("id").getAsLong();
    }

    /** Starts the screen as the workbench tile does; its first focus loads the table. */
    private Activity open(Class<? extends Activity> screen) {
        Activity a = s.open(screen);
        // Focus is what starts the load, and the 100 ms passed on the runner lets that load finish
        // before rows are read.
        a.onWindowFocusChanged(true);
        s.run.pass(Duration.ofMillis(100));
        return a;
    }

    /** The filter's "more" panel: the period, then confirm. */
    private void period(String from, String to) {
        ((TextView) s.run.activity().findViewById(R.id.txt_date_start)).setText(from);
        ((TextView) s.run.activity().findViewById(R.id.txt_date_end)).setText(to);
        // Confirm applies the period, and the screen refuses a start after the end (see the last
        // test).
        s.run.click(R.id.txt_confirm);
    }

    /** The names of the table's rows, in order. */
    private String names() {
        ListView list = s.run.activity().findViewById(R.id.list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.rows(R.id.list); i++) {
            // Each row is built afresh through getView with no recycled view, so off-screen rows
            // count too; a comma goes only between names, giving for example "a,b,c".
            out.append(out.length() == 0 ? "" : ",").append(text(list.getAdapter().getView(i, null, list), R.id.post));
        }
        return out.toString();
    }

    private View row(String name) {
        ListView list = s.run.activity().findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < s.rows(R.id.list); i++) {
            View v = adapter.getView(i, null, list);
            if (name.equals(text(v, R.id.post))) {
                return v;
            }
        }
        // The message lists the names actually present, so a wrong order or a missing agent shows
        // at once.
        throw new AssertionError("no row of " + name + " in " + names());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void houseStatisticsCountAndScoreEachAgent() {
        s.signIn("13800000003"); // the head office manager sees every store's staff
        open(HouseClientStaticalActivity.class);
        // All three staff rows are listed before any period is chosen.
        assertEquals(3, s.rows(R.id.list));

        period(DAY, DAY);
        assertEquals("张伟,李娜,王强", names()); // highest total first
        View zhang = row("张伟");
        assertEquals("子部门:东城一店", text(zhang, R.id.bumen));
        assertEquals("2", text(zhang, R.id.mmgjtnum)); // sale follow-ups
        assertEquals("1", text(zhang, R.id.mmgjnum)); // approved ones
        assertEquals("1", text(zhang, R.id.keynum));
        // listings: 2 follow-ups x1 + 1 approved x1 + 1 key x3; clients: 1 new x2 + 1 follow-up x1 + 1 viewing x3
        assertEquals("6", text(zhang, R.id.housescode));
        assertEquals("6", text(zhang, R.id.clientnum));
        // The total is the listing score plus the client score: 6 + 6 = 12.
        assertEquals("12", text(zhang, R.id.hctznum));

        // the lease business: 李娜's follow-up of a rental
        s.clickRow(R.id.businesstypeList, 2);
        // Position 2 of the business list switches the counts to leases, where only the second
        // agent's trace falls and the first agent's sale follow-ups drop to 0.
        assertEquals("1", text(row("李娜"), R.id.mmgjtnum));
        assertEquals("0", text(row("张伟"), R.id.mmgjtnum));

        // the help icon beside the filter (the screen's list part holds a bare view of that id too)
        android.view.ViewGroup screen = (android.view.ViewGroup) ((android.view.ViewGroup) s.run.activity()
                .findViewById(android.R.id.content)).getChildAt(0);
        // Only direct children of the screen's root are checked, so the bare view with the same id
        // inside the list part is not clicked.
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.report) {
                screen.getChildAt(i).performClick();
            }
        }
        // Lets the click's work finish so the help popup exists before it is fetched.
        s.run.settle();
        PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(help);
        ListView rules = help.getContentView().findViewById(R.id.listjifen);
        // Four rule groups; the first holds the listing scores, whose follow-up rate of 1 matches
        // the arithmetic above.
        assertEquals(4, rules.getAdapter().getCount());
        View first = rules.getAdapter().getView(0, null, rules);
        assertEquals("房源积分", text(first, R.id.name));
        assertTrue(text(first, R.id.data).startsWith("新增房源：2分/条；房源跟进：1分/条；"));
    }

    @Test
    public void clientStatisticsCountViewings() {
        s.signIn("13800000003");
        open(HouseClientStaticalActivity1.class);
        period(DAY, DAY);
        View zhang = row("张伟");
        assertEquals("1", text(zhang, R.id.xzqg)); // new buyers
        assertEquals("1", text(zhang, R.id.qggjzs)); // buyers' follow-ups
        assertEquals("1", text(zhang, R.id.qgdk)); // viewings
        assertEquals("2", text(zhang, R.id.qgdkts)); // listings shown
        assertEquals("100%", text(zhang, R.id.qgdkb));
        // The same client score as on the house screen: 1 new buyer x2 + 1 follow-up x1 + 1
        // viewing x3 = 6.
        assertEquals("6", text(zhang, R.id.clientcode));
        // The second agent has no viewing, so the column shows 0, not an empty cell.
        assertEquals("0", text(row("李娜"), R.id.qgdk));
    }

    @Test
    public void byStoreOrByPosition() {
        s.signIn("13800000003");
        open(HouseClientStaticalActivity.class);
        // Position 1 groups the rows by store, so rows carry store names and a head count.
        s.clickRow(R.id.gv_type, 1); // counted by store
        period(DAY, DAY);
        assertEquals("东城一店,西城二店,总部", names());
        assertEquals("人数:1", text(row("东城一店"), R.id.num));
        // The store's total equals the 12 of its only agent in the period.
        assertEquals("12", text(row("东城一店"), R.id.hctznum));

        // a position: the managers
        s.run.click(R.id.zhiwu);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.taltatix.xifang.widget.wheel.views.WheelView) picker.findViewById(R.id.wheel_option)).setCurrentItem(2);
        picker.findViewById(R.id.btn_sure).performClick();
        s.run.settle();
        assertEquals("店长", ((TextView) s.run.activity().findViewById(R.id.zhiwu)).getText().toString());
        s.run.click(R.id.txt_confirm); // still by store: refused by the screen
        assertEquals("按职务职级搜索,仅支持搜索方式为人", ShadowToast.getTextOfLatestToast());
        s.clickRow(R.id.gv_type, 0); // by person
        s.run.click(R.id.txt_confirm);
        // Searching by person with the manager position leaves one row.
        assertEquals("王强", names());
    }

    @Test
    public void anAgentSeesOnlyHimself() {
        s.signIn("13800000002");
        open(HouseClientStaticalActivity.class);
        period(DAY, DAY);
        assertEquals("李娜", names());
        // Signed in as an agent, only his own row shows; its score of 1 comes from his single
        // follow-up x1.
        assertEquals("1", text(row("李娜"), R.id.housescode));
    }

    @Test
    public void aStartAfterTheEndIsRefused() {
        s.signIn("13800000003");
        open(HouseClientStaticalActivity.class);
        period("2025-06-19", DAY);
        assertEquals("开始日期应该小于等于结束日期", ShadowToast.getTextOfLatestToast());
        // The refused period leaves the table unloaded, so the empty view stays visible.
        assertEquals(View.VISIBLE, s.run.activity().findViewById(R.id.empty).getVisibility());
    }
}
