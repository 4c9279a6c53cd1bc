/*
 * Checks the business statistics screen: setUp seeds today's clients and a trace for one agent,
 * signs in, and opens CartogramActivity for the sale business. Each test then changes the period,
 * the business or the filters and reads the result. Bar values come from HistogramLayout's private
 * histogramView and that view's list, read by reflection through done(chart). The resulting map
 * from bar label to done value is checked against the counts the seeded records give.
 */
package com.taltatix.xifang.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.CartogramActivity;
import com.taltatix.xifang.widget.cartogtramView.HistogramData;
import com.taltatix.xifang.widget.cartogtramView.HistogramLayout;
import com.taltatix.xifang.widget.cartogtramView.HistogramView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Business statistics: the agent's work of a period, counted from his records, against the targets. */
@RunWith(RobolectricTestRunner.class)
public class MessageStatsCartogramTest {

    private MessageStatsSession s;
    /**
     * Uses the same yyyy-MM-dd form as the screen's date fields, so the expected range text and
     * the record stamps are built from it.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        s = new MessageStatsSession();
        // today's work of 张伟 (id 1), as the client jobs store it: two buyers and a tenant, one viewing
        record("clients", "{\"company_id\":1,\"org_id\":2,\"agent_id\":1,\"category\":\"求购\",\"name\":\"孙先生\"}");
        record("clients", "{\"company_id\":1,\"org_id\":2,\"agent_id\":1,\"category\":\"求购\",\"name\":\"周女士\"}");
        record("clients", "{\"company_id\":1,\"org_id\":2,\"agent_id\":1,\"category\":\"求租\",\"name\":\"钱先生\"}");
        // One trace, of type DK, on a client; in the sale chart it counts as one 跟进 and one 带看.
        record("traces", "{\"user_id\":1,\"type\":\"DK\",\"trackable_type\":\"clients\",\"trackable_id\":1}");
        s.signIn("13800000001");
        // HomeFragment1's statistics page asks for it with the business type
        s.open(new Intent(RuntimeEnvironment.getApplication(), CartogramActivity.class).putExtra("type", "sale"));
        s.run.activity().onWindowFocusChanged(true); // the first focus loads
        s.run.settle();
    }

    /**
     * Every record is stamped today at 10:00, so it falls inside both the 当日 period and
     * yesterday-to-today.
     */
    private void record(String collection, String json) {
        JsonObject r = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        r.addProperty("created_at", today + " 10:00:00");
        s.server.store().insert(collection, r);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** A chart's bars (the top one: R.id.all): label -> done. */
    private Map<String, Float> done(int chart) throws Exception {
        HistogramLayout all = s.run.activity().findViewById(chart);
        Field view = HistogramLayout.class.getDeclaredField("histogramView");
        view.setAccessible(true);
        Field list = HistogramView.class.getDeclaredField("list");
        list.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<HistogramData> bars = (List<HistogramData>) list.get(view.get(all));
        Map<String, Float> out = new LinkedHashMap<>();
        for (HistogramData bar : bars) {
            out.put(bar.getBottomText(), bar.getForValue());
        }
        return out;
    }

    @Test
    public void todaysWorkBySaleAndLease() throws Exception {
        // quick period: 当日
        s.clickRow(R.id.status_list, 0);
        assertEquals(today + " 至 " + today, ((TextView) s.run.activity().findViewById(R.id.search_time)).getText().toString());
        assertEquals("东城一店 张伟", ((TextView) s.run.activity().findViewById(R.id.org_name)).getText().toString());
        Map<String, Float> sale = done(R.id.all);
        // The two 求购 clients give 2 新客; the 求租 client does not count for sale.
        assertEquals(2f, sale.get("新客"), 0);
        assertEquals(1f, sale.get("跟进"), 0);
        assertEquals(1f, sale.get("带看"), 0);
        assertEquals(0f, sale.get("成交"), 0);

        // the lease business over yesterday and today: the new clients' day bars carry their own dates
        s.clickRow(R.id.gv_type, 1);
        s.clickRow(R.id.gv_type, 1); // touched again, 租赁 stays picked
        // Yesterday is the current time less 24 hours, formatted with the same pattern as today.
        Date yesterday = new Date(System.currentTimeMillis() - 86_400_000L);
        ((TextView) s.run.activity().findViewById(R.id.txt_date_start)).setText(new SimpleDateFormat("yyyy-MM-dd").format(yesterday));
        ((TextView) s.run.activity().findViewById(R.id.txt_date_end)).setText(today);
        s.run.click(R.id.txt_confirm);
        SimpleDateFormat bar = new SimpleDateFormat("MM.dd");
        // The add chart has one bar per day of the range, labelled MM.dd in date order: yesterday,
        // then today.
        assertEquals(java.util.Arrays.asList(bar.format(yesterday), bar.format(new Date())), new java.util.ArrayList<>(done(R.id.add).keySet()));
        Map<String, Float> lease = done(R.id.all);
        // Only the 求租 client counts for lease, giving 1 新客, and 带看 is 0 because the one viewing
        // counts under sale.
        assertEquals(1f, lease.get("新客"), 0);
        assertEquals(0f, lease.get("带看"), 0);
    }

    @Test
    public void resetKeepsTheAgentToHisOwnWork() {
        // Reset leaves the agent filter on the signed-in agent instead of clearing it, and
        // confirming shows the same store and agent.
        s.run.click(R.id.txt_reset);
        assertEquals("张伟", ((TextView) s.run.activity().findViewById(R.id.agent)).getText().toString());
        s.run.click(R.id.txt_confirm);
        assertEquals("东城一店 张伟", ((TextView) s.run.activity().findViewById(R.id.org_name)).getText().toString());
    }

    @Test
    public void anotherPeriodRedrawsTheChartOfTheSameSize() throws Exception {
        // The invalidation flags are cleared first, so the assertions only see invalidations
        // caused by the period change; both the bars and the axis must redraw.
        HistogramLayout all = s.run.activity().findViewById(R.id.all);
        Field histogram = HistogramLayout.class.getDeclaredField("histogramView");
        histogram.setAccessible(true);
        Field axis = HistogramLayout.class.getDeclaredField("axisView");
        axis.setAccessible(true);
        View bars = (View) histogram.get(all);
        View scale = (View) axis.get(all);
        shadowOf(bars).clearWasInvalidated();
        shadowOf(scale).clearWasInvalidated();
        s.clickRow(R.id.status_list, 0);
        assertTrue(shadowOf(bars).wasInvalidated());
        assertTrue(shadowOf(scale).wasInvalidated());
    }
}
