package com.taltatix.xifang.jobs;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.EarlyWarningActivity;
import com.taltatix.xifang.activity.HouseWarningActivity;
import com.taltatix.xifang.activity.TaskWarningActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Early warnings: listings about to go public for want of follow-ups, and this month's viewing target. */
@RunWith(RobolectricTestRunner.class)
public class MessageStatsWarningTest {

    private MessageStatsSession s;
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
        JsonObject t = new JsonObject();
        t.addProperty("user_id", 1);
        t.addProperty("trackable_type", trackableType);
        t.addProperty("trackable_id", id);
        t.addProperty("type", type);
        t.addProperty("created_at", now);
        s.server.store().insert("traces", t);
    }

    private void openWarnings() {
        s.signIn("13800000001");
        s.open(EarlyWarningActivity.class); // WorkFragment's early warning tile
    }

    @Test
    public void followedListingsLeaveThePublicWarning() {
        // 张伟's listings 1 and 2 followed up today; 4 (entered days ago) is not
        followUp("sources", 1, "DK");
        followUp("sources", 2, "KF");
        openWarnings();
        assertEquals(1, s.rows(R.id.houseListView));
        s.clickRow(R.id.houseListView, 0); // 公盘预警
        s.run.follow();
        assertTrue(s.run.activity() instanceof HouseWarningActivity);
        assertEquals("共计：1个房源", ((TextView) s.run.activity().findViewById(R.id.number)).getText().toString());
        assertEquals(1, s.rows(R.id.listview));
    }

    @Test
    public void viewingTargetCountsThisMonthsViewings() {
        followUp("clients", 1, "DK"); // a viewing with a buyer
        followUp("clients", 1, "DK");
        openWarnings();
        assertEquals(4, s.rows(R.id.saletaskListView));
        // the rows keep the screen's order of labels: find 带看
        int dk = -1;
        for (int i = 0; i < s.rows(R.id.saletaskListView); i++) {
            android.widget.ListView list = s.run.activity().findViewById(R.id.saletaskListView);
            if ("dk".equals(((com.taltatix.xifang.entity.GetEarlyWarningResult.Data) list.getAdapter().getItem(i)).key)) {
                dk = i;
            }
        }
        s.clickRow(R.id.saletaskListView, dk);
        s.run.follow();
        assertTrue(s.run.activity() instanceof TaskWarningActivity);
        assertEquals("15", ((TextView) s.run.activity().findViewById(R.id.plan)).getText().toString());
        assertEquals("2", ((TextView) s.run.activity().findViewById(R.id.real)).getText().toString());
        assertEquals("13", ((TextView) s.run.activity().findViewById(R.id.pending)).getText().toString());
    }
}
