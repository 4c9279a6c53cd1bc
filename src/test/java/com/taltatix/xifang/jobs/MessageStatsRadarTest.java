/*
 * Checks that the radar and bar chart pages render this month's work of agent 1 as HTML loaded
 * into a WebView. Each test seeds records stamped with the current time, signs in, opens the page,
 * and reads the last loadDataWithBaseURL call from the WebView's shadow. Expected counts are taken
 * from the store at run time, so the checks hold on any day of the month.
 */
package com.taltatix.xifang.jobs;

import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.LdtActivity;
import com.taltatix.xifang.activity.StatisticalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chart pages (radar, bars): this month's work of the agent, by business. */
@RunWith(RobolectricTestRunner.class)
public class MessageStatsRadarTest {

    /**
     * A new session per test, so the records each test adds stay within it.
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

    @Test
    public void radarShowsThisMonthsWork() {
        // two buyers entered today by 张伟
        for (String name : new String[]{"孙先生", "周女士"}) {
            JsonObject r = new JsonObject();
            r.addProperty("company_id", 1);
            r.addProperty("org_id", 2);
            r.addProperty("agent_id", 1);
            r.addProperty("category", "求购");
            r.addProperty("name", name);
            // The current time, so the buyer falls in this month on any run day.
            r.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.server.store().insert("clients", r);
        }
        s.signIn("13800000001");
        s.open(LdtActivity.class); // HomeFragment1's radar tile
        WebView web = s.run.activity().findViewById(R.id.radarWebview);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        // The page is loaded as data under a base URL that names the chart.
        assertTrue(page.baseUrl.endsWith("common/radar"));
        assertTrue(page.data.startsWith("<!doctype html>"));
        // the buyers of this month (the seeded one too when it is of this month) are counted
        String sale = page.data.substring(page.data.indexOf("id=\"sale\""), page.data.indexOf("id=\"lease\""));
        // The expected count comes from the store: every buyer of agent 1 created this month, the
        // seeded one included when its date falls in it.
        long month = s.server.store().count("clients", c -> c.get("agent_id").getAsLong() == 1
                && "求购".equals(c.get("category").getAsString())
                && c.get("created_at").getAsString().startsWith(new SimpleDateFormat("yyyy-MM").format(new Date())));
        assertTrue(sale.contains("<td>新客</td><td class=\"doing\">" + month + "</td>"));
        assertEquals(View.GONE, s.run.activity().findViewById(R.id.loadFail).getVisibility());
    }
    @Test
    public void barChartShowsThisMonthsViewings() {
        // a viewing by 张伟 today, as the follow-up job stores it
        JsonObject t = new JsonObject();
        t.addProperty("user_id", 1);
        t.addProperty("trackable_type", "clients");
        t.addProperty("trackable_id", 2); // 求租
        t.addProperty("type", "DK");
        // Created now, so the viewing falls in the current month.
        t.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        s.server.store().insert("traces", t);
        s.signIn("13800000001");
        s.open(StatisticalActivity.class); // no screen starts it: opened as it stands
        WebView web = s.run.activity().findViewById(R.id.webView);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertTrue(page.baseUrl.endsWith("common/bar"));
        // From the lease section's id to the end of the page.
        String lease = page.data.substring(page.data.indexOf("id=\"lease\""));
        assertTrue(lease.contains("<td>带看</td>"));
        // The cell right before the next row's label is the viewing count, 1 for the trace added
        // above.
        assertTrue(lease.contains("<td class=\"doing\">1</td></tr><tr><td>复看</td>"));
        // A page that rendered keeps the load-failure view hidden.
        assertEquals(View.GONE, s.run.activity().findViewById(R.id.loadFail).getVisibility());
    }
}
