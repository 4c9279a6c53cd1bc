package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BargainListActivity;
import com.taltatix.xifang.activity.DealDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Browse deals (成交管理) and open one's detail (G). */
@RunWith(RobolectricTestRunner.class)
public class DealBrowseTest {

    private DealSession s;

    @Before
    public void setUp() throws Exception {
        s = new DealSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void listShowsTheCompanysDealsAndOpensTheDetail() {
        // a second deal of the same department, signed by another agent
        JsonObject deal = new JsonObject();
        deal.addProperty("company_id", 1);
        deal.addProperty("org_id", 2);
        deal.addProperty("agent_id", 1);
        deal.addProperty("type", "租赁");
        deal.addProperty("type_class", "租赁");
        deal.addProperty("agreement_no", "ZL20261201007");
        deal.addProperty("price", "4500");
        deal.addProperty("status", "未提报");
        s.server.store().insert("bargains", deal);

        s.signIn(1);
        Activity list = s.open(BargainListActivity.class, null);
        ListView rows = list.findViewById(R.id.list);
        // newest first: both deals of the department
        assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount() - rows.getHeaderViewsCount());
        assertEquals("ZL20261201007", s.text(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), R.id.txt_bargain_num));
        assertEquals("HT20261120001", s.text(rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows), R.id.txt_bargain_num));

        s.clickRow(rows, rows.getHeaderViewsCount() + 1);
        Activity detail = s.run.follow();
        assertTrue(detail instanceof DealDetailActivity);
        s.focus();
        assertEquals("HT20261120001", s.text(R.id.bargainnum));
        assertEquals("买卖", s.text(R.id.type));
        // a lease has no payment-method row
        Activity lease = s.open(DealDetailActivity.class, new android.content.Intent().putExtra("id", deal.get("id").getAsString()));
        assertFalse(lease.findViewById(R.id.payway).isShown());
        assertFalse(lease.findViewById(R.id.tv_transfer_status).isShown());
    }

    /** Deal numbers the list shows. */
    private static java.util.List<String> deals(DealSession s, ListView rows) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            out.add(s.text(rows.getAdapter().getView(i, null, rows), R.id.txt_bargain_num));
        }
        return out;
    }

    /** 更多's 小区: 翠湖苑 picked lists no deal; the field cleared, a touch below the suggestions closes them, 确定 lists the deal of 阳光花园 again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void aClearedCommunityNoLongerNarrowsTheList() {
        s.signIn(1);
        Activity list = s.open(BargainListActivity.class, null);
        ListView rows = list.findViewById(R.id.list);
        assertEquals(java.util.List.of("HT20261120001"), deals(s, rows));
        android.view.View bar = list.getWindow().getDecorView();
        android.widget.EditText house = list.findViewById(R.id.edit_house);
        for (String community : new String[] {"翠湖苑", null}) {
            s.run.tapSeen(ListingRun.withText(bar, "更多"));
            s.run.tapSeen(house);
            if (community != null) {
                s.run.tapSeen(ListingRun.withText(list.findViewById(R.id.list_community), community));
            } else {
                house.setText("");
                s.run.settle();
                // the blank below the suggestions takes the rest of the overlay: a touch there closes them
                android.view.View blank = list.findViewById(R.id.view_blank);
                assertTrue(blank.getTop() >= list.findViewById(R.id.list_community).getBottom()
                        && blank.getBottom() == ((android.view.View) blank.getParent()).getHeight());
                s.run.tapSeen(blank);
                assertFalse(blank.isShown());
            }
            s.run.tapSeen(ListingBrowseTest.panelOf(house).findViewById(R.id.txt_confirm));
            s.run.pass(java.time.Duration.ofSeconds(1)); // the pull-to-refresh's reload
            assertEquals(community != null ? java.util.List.of() : java.util.List.of("HT20261120001"), deals(s, rows));
        }
    }
}
