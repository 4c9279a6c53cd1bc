package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BargainListActivity;
import com.taltatix.xifang.activity.DealDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Browse deals (成交管理) and open one's detail. */
@RunWith(RobolectricTestRunner.class)
public class DealBrowseTest {

    private DealSession s;

    @Before
    public void setUp() throws Exception {
        s = new DealSession();
        // the seeded deal signed today: the list opens on the deals signed this month
        s.server.store().find("bargains", 1).addProperty("fixtured_at", LocalDate.now().toString());
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void listShowsTheCompanysDealsAndOpensTheDetail() {
        // a second deal of the same department, signed by another agent
        JsonObject deal = deal("type", "租赁", "type_class", "租赁", "agreement_no", "ZL20261201007", "price", "4500", "status", "未提报",
                "fixtured_at", LocalDate.now().toString());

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

    /** The detail turned with the phone (the screen made again from its saved state) keeps one of each tab. */
    @Test
    public void aTurnedDetailKeepsOneOfEachTab() {
        s.signIn(1);
        org.robolectric.android.controller.ActivityController<DealDetailActivity> detail = org.robolectric.Robolectric.buildActivity(
                DealDetailActivity.class, new android.content.Intent().putExtra("id", "1")).setup();
        s.run.settle();
        detail.recreate();
        s.run.settle();
        assertEquals(3, ((android.view.ViewGroup) detail.get().findViewById(R.id.main_layout)).getChildCount());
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

    /** A deal of the department with these fields (a sale of 张伟 unless they say otherwise). */
    private JsonObject deal(String... fields) {
        JsonObject deal = new JsonObject();
        deal.addProperty("company_id", 1);
        deal.addProperty("org_id", 2);
        deal.addProperty("agent_id", 1);
        deal.addProperty("type", "买卖");
        deal.addProperty("price", "2000000");
        deal.addProperty("status", "已审核");
        for (int i = 0; i < fields.length; i += 2) {
            deal.addProperty(fields[i], fields[i + 1]);
        }
        return s.server.store().insert("bargains", deal);
    }

    /** The list's filter tab at this place (交易类型, 审核状态, 过户状态, 更多) tapped. */
    private void tab(Activity list, int index) {
        s.run.tapSeen(((com.taltatix.xifang.widget.DropDownMenu) list.findViewById(R.id.filter_menu)).tabMenuView.getChildAt(index));
    }

    /** 更多's 确定 (or, with reset, 重置 first): the deals then shown. */
    private List<String> confirm(Activity list, ListView rows, boolean reset) {
        View panel = ListingBrowseTest.panelOf(list.findViewById(R.id.edit_house));
        if (reset) {
            s.run.tapSeen(panel.findViewById(R.id.txt_reset));
        }
        s.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        s.run.pass(Duration.ofSeconds(1)); // the pull-to-refresh's reload
        return deals(s, rows);
    }

    /** 更多's 编号类型 合同编号 with a typed number finds its deal; 过户状态's words are the deals' transfer states and narrow; 重置 and 不限 list all again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTypedContractNumberAndATransferStateFindTheirDeals() {
        deal("agreement_no", "HT20261201009", "fixtured_at", LocalDate.now().toString(), "warrant_status", "办理中");
        s.signIn(1);
        Activity list = s.open(BargainListActivity.class, null);
        ListView rows = list.findViewById(R.id.list);
        assertEquals(List.of("HT20261201009", "HT20261120001"), deals(s, rows));
        // 更多 -> 编号类型 合同编号, the number typed
        tab(list, 3);
        s.run.pickShown(list.findViewById(R.id.bargain_code_type), 1);
        assertEquals("合同编号", s.text(list.getWindow().getDecorView(), R.id.bargain_code_type));
        TextView code = list.findViewById(R.id.txt_bagain_code);
        s.run.tapSeen(code);
        code.setText("HT20261201009");
        assertEquals(List.of("HT20261201009"), confirm(list, rows, false));
        tab(list, 3);
        assertEquals(List.of("HT20261201009", "HT20261120001"), confirm(list, rows, true));
        // 过户状态: 办理中, 未申请 (a sale not yet applied for), then 不限
        View transfers = list.findViewById(R.id.bargaintransferList);
        for (String[] pick : new String[][] {{"办理中", "HT20261201009"}, {"未申请", "HT20261120001"}, {"不限", null}}) {
            tab(list, 2);
            TextView state = ListingRun.withText(transfers, pick[0]);
            assertNotNull(pick[0] + " not among " + DealSession.texts(transfers), state);
            s.run.tapSeen(state);
            s.run.pass(Duration.ofSeconds(1));
            assertEquals(pick[1] != null ? List.of(pick[1]) : List.of("HT20261201009", "HT20261120001"), deals(s, rows));
        }
    }

    /**
     * 更多: the list opens on the deals signed this month; 日期类型 过户日期 lists those transferred this month;
     * 交易 租赁, 签约人 by phone and 来源 each narrow to the deals that have it; 重置 lists all again.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void moreNarrowsByDealTypeDatesSignerAndSource() {
        String today = LocalDate.now().toString();
        String lastMonth = LocalDate.now().withDayOfMonth(1).minusDays(1).toString();
        JsonObject sale = s.server.store().find("bargains", 1);
        sale.addProperty("closed_at", lastMonth);
        sale.addProperty("source_come_from", "门店");
        deal("type", "租赁", "agreement_no", "ZL20261201007", "fixtured_at", today, "client_come_from", "网络");
        deal("org_id", "3", "agent_id", "2", "agreement_no", "HT20261101010", "fixtured_at", lastMonth, "closed_at", today,
                "source_come_from", "门店");
        s.signIn(3); // 总部: all the departments' deals
        Activity list = s.open(BargainListActivity.class, null);
        ListView rows = list.findViewById(R.id.list);
        List<String> all = List.of("HT20261101010", "ZL20261201007", "HT20261120001");
        assertEquals(List.of("ZL20261201007", "HT20261120001"), deals(s, rows));
        // 日期类型 过户日期, this month
        tab(list, 3);
        s.run.pickShown(list.findViewById(R.id.bagain_data_type), 2);
        assertEquals(List.of("HT20261101010"), confirm(list, rows, false));
        tab(list, 3);
        assertEquals(all, confirm(list, rows, true));
        // 交易 租赁
        tab(list, 3);
        s.run.pickShown(list.findViewById(R.id.bargain_type), 2);
        assertEquals(List.of("ZL20261201007"), confirm(list, rows, false));
        // 签约人 by 李娜's phone
        tab(list, 3);
        s.run.pickShown(list.findViewById(R.id.bargain_type), 0);
        s.run.pickShown(list.findViewById(R.id.bargain_name_phone_type), 1);
        TextView signer = list.findViewById(R.id.ed_name_phone);
        s.run.tapSeen(signer);
        signer.setText("13800000002");
        assertEquals(List.of("HT20261101010"), confirm(list, rows, false));
        // 来源 网络
        tab(list, 3);
        s.run.tapSeen(list.findViewById(R.id.txt_reset));
        s.run.pickShown(list.findViewById(R.id.comfrom), 2);
        assertEquals(List.of("ZL20261201007"), confirm(list, rows, false));
        tab(list, 3);
        assertEquals(all, confirm(list, rows, true));
    }
}
