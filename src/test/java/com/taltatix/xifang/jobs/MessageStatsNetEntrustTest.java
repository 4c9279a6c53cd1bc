/*
 * Checks the web-entrustment screen: this month's entrustments listed, two accepted through the
 * row swipe menu, and one that another agent already took refused. setUp gives records 1 to 3
 * today's release time so the default month filter includes them, then signs in and keeps the
 * opened activity so tests can call its menu handler directly. shown and rowText read the list
 * inside filter_menu and skip header views, and assertions check the stored status and agent_id.
 */
package com.taltatix.xifang.jobs;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.NetEntrustActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** Accept web entrustments: the company's entrustments of this month, two taken on. */
@RunWith(RobolectricTestRunner.class)
public class MessageStatsNetEntrustTest {

    private MessageStatsSession s;
    /**
     * Kept so tests can call onMenuItemClick directly instead of swiping.
     */
    private NetEntrustActivity screen;

    @Before
    public void setUp() throws Exception {
        s = new MessageStatsSession();
        // left today on the company's site (the screen shows this month's by default)
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Descending times on ids 1 to 3; the tests expect rows 0, 1 and 2 to map to ids 1, 2 and
        // 3.
        String[] times = {" 10:00:00", " 09:00:00", " 08:00:00"};
        for (int i = 0; i < times.length; i++) {
            s.server.store().find("net_entrusts", i + 1).addProperty("released_at", today + times[i]);
        }
        s.signIn("13800000001");
        screen = (NetEntrustActivity) s.open(NetEntrustActivity.class); // WorkFragment's web entrustment tile
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private JsonObject entrust(long id) {
        return s.server.store().find("net_entrusts", id);
    }

    private int shown() {
        ListView list = screen.findViewById(R.id.filter_menu).findViewById(R.id.listView);
        // Header and footer views are subtracted so only entrustment rows count.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text of a view of the row at this place. */
    private String rowText(int row, int id) {
        ListView list = screen.findViewById(R.id.filter_menu).findViewById(R.id.listView);
        // Offset by the header count so row 0 is the first entrustment.
        View v = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void twoEntrustmentsAreAccepted() {
        assertEquals(3, shown());
        assertEquals("价格：280万", rowText(0, R.id.price2)); // the prices with the units the rows add
        assertEquals("预算：5000元/月", rowText(1, R.id.rentPay1));
        // Row 0's accept; settle lets the request and its toast complete.
        screen.onMenuItemClick(0, null, 0); // the row's swipe menu: accept
        s.run.settle();
        assertEquals("受理成功", ShadowToast.getTextOfLatestToast());
        assertEquals("delegated", entrust(1).get("status").getAsString());
        assertEquals(1, entrust(1).get("agent_id").getAsLong());

        screen.onMenuItemClick(1, null, 0);
        s.run.settle();
        assertEquals("delegated", entrust(2).get("status").getAsString());
        assertEquals(1, entrust(2).get("agent_id").getAsLong());
        // Accepted entrustments stay listed: all three rows remain.
        assertEquals(3, shown());
    }

    @Test
    public void acceptedOneIsRefused() {
        screen.onMenuItemClick(2, null, 0); // already taken on by another agent
        s.run.settle();
        assertEquals("该委托已被受理", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the other agent, id 2, on the record.
        assertEquals(2, entrust(3).get("agent_id").getAsLong());
    }
}
