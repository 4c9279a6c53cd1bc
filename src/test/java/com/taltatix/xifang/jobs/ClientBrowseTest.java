package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ClientActivity;
import com.taltatix.xifang.activity.SearchClientNumActivity;
import com.taltatix.xifang.entity.ClientInfo;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse, filter and search clients: Home -> 客源 (ClientActivity, its buy/rent tabs) -> number search. */
@RunWith(RobolectricTestRunner.class)
public class ClientBrowseTest {

    private ApiServer server;
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        run = ClientJobRun.signIn(server, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The views of the shown tab (hidden tabs keep theirs). */
    static View shownTab(Activity screen) {
        View tab = null;
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) {
                tab = f.getView();
            }
        }
        return tab;
    }

    /** The clients the shown tab lists. */
    static List<String> names(Activity screen) {
        ListAdapter adapter = ((ListView) shownTab(screen).findViewById(R.id.list)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ClientInfo) {
                out.add(((ClientInfo) adapter.getItem(i)).name);
            }
        }
        return out;
    }

    @Test
    public void myBuyersAndRentersAreListedAndSearchedByName() {
        // Home's 客源 tile
        Activity clients = ClientJobRun.open(run, ClientActivity.class, new Intent().putExtra("from", 1));
        assertTrue(clients instanceof ClientActivity);
        // the agent sees the buyers he maintains (another agent's buyer is not in his list)
        assertEquals(List.of("陈先生"), names(clients));

        // the rent tab lists the renters
        run.click(R.id.rb_want_let);
        run.pass(Duration.ofSeconds(1));
        assertEquals(List.of("刘女士"), names(clients));

        // back to buyers; a second buyer of his own, then a search by its number keeps only that one
        run.click(R.id.rb_want_buy);
        run.pass(Duration.ofSeconds(1));
        JsonObject second = server.store().insert("clients", ClientJobRun.client(server, "周先生", "求购", 1));
        shownTab(clients).findViewById(R.id.searchcl).performClick();
        Activity search = run.follow();
        assertTrue(search instanceof SearchClientNumActivity);
        ((EditText) search.findViewById(R.id.edt_search_word)).setText(second.get("uuid").getAsString());
        run.click(R.id.right);
        ShadowActivity shadow = shadowOf(search);
        assertTrue(search.isFinishing());
        shadowOf(clients).receiveResult(search.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        run.pass(Duration.ofSeconds(1));
        assertEquals(List.of("周先生"), names(clients));
    }

    /** The rent tab searched by a renter's number, then an agent picked in 部门: the number search stays. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anAgentPickedInTheRentTabKeepsItsNumberSearch() {
        server.store().insert("clients", ClientJobRun.client(server, "周女士", "求租", 1));
        Activity clients = ClientJobRun.open(run, ClientActivity.class, new Intent().putExtra("from", 1));
        run.click(R.id.rb_want_let);
        run.pass(Duration.ofSeconds(1));
        assertEquals(2, names(clients).size());
        shownTab(clients).findViewById(R.id.searchcl).performClick();
        Activity search = run.follow();
        ((EditText) search.findViewById(R.id.edt_search_word)).setText(server.store().find("clients", 2).get("uuid").getAsString());
        run.click(R.id.right);
        ClientJobRun.handBack(run, search, clients);
        run.pass(Duration.ofSeconds(1));
        assertEquals(List.of("刘女士"), names(clients));

        // 部门 -> 经纪人: he picks himself
        View tab = shownTab(clients);
        run.tapSeen(ListingRun.withText(tab, "部门"));
        run.tapSeen(tab.findViewById(R.id.txt_agent));
        Activity agents = run.follow();
        ClientJobRun.focus(run);
        ((ListView) agents.findViewById(R.id.list_agent)).performItemClick(null, 0, 0);
        run.click(R.id.right);
        ClientJobRun.handBack(run, clients);
        run.pass(Duration.ofSeconds(1));
        assertEquals("张伟", ((android.widget.TextView) tab.findViewById(R.id.txt_agent)).getText().toString());
        assertEquals(List.of("刘女士"), names(clients));
    }

    /** The company's sort options hold the renters' orders only: the buyers are still listed. */
    @Test
    public void buyersAreListedWhenTheSortOptionsHaveNoBuyersOrder() {
        server.store().find("drop_downs", 1).getAsJsonObject("client_order").remove("client_sale");
        Activity clients = ClientJobRun.open(run, ClientActivity.class, new Intent().putExtra("from", 1));
        run.pass(Duration.ofSeconds(1));
        assertEquals(List.of("陈先生"), names(clients));
    }

    /** The 价格 panel of the shown tab: a typed price range, confirmed. */
    private void priceFilter(Activity screen, String low, String high) {
        View panel = ListingBrowseTest.panelOf(shownTab(screen).findViewById(R.id.lowPrice));
        ((EditText) panel.findViewById(R.id.lowPrice)).setText(low);
        ((EditText) panel.findViewById(R.id.highPrice)).setText(high);
        panel.findViewById(R.id.txt_confirm).performClick();
        run.settle();
    }

    @Test
    public void buyersAreFilteredByTheirPrice() {
        JsonObject other = ClientJobRun.client(server, "周先生", "求购", 1);
        JsonObject range = new JsonObject();
        range.addProperty("f", "400");
        range.addProperty("t", "500");
        other.add("price_range", range);
        server.store().insert("clients", other);
        Activity clients = ClientJobRun.open(run, ClientActivity.class, new Intent().putExtra("from", 1));
        assertEquals(List.of("周先生", "陈先生"), names(clients));

        // a range the wrong way round is refused, the list stays
        priceFilter(clients, "250", "150");
        assertEquals("最低价不能大于最高价", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("周先生", "陈先生"), names(clients));

        // 150-250 万 meets 陈先生's 200-300 only
        priceFilter(clients, "150", "250");
        assertEquals(List.of("陈先生"), names(clients));
    }

    /** Taps a row of a column of the shown tab's area panel (row 0 is 不限) and lets its load finish. */
    private void pickArea(Activity screen, int listId, int position) {
        ListView list = shownTab(screen).findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        run.settle();
    }

    /** 区域 down to a community; then another district, its business and community no longer sent. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void buyersAreFilteredByTheCommunityTheyWant() {
        JsonObject other = ClientJobRun.client(server, "周先生", "求购", 1);
        for (String[] area : new String[][]{{"district_id", "2"}, {"business_id", "3"}, {"community_id", "3"}}) {
            JsonArray ids = new JsonArray();
            ids.add(area[1]);
            other.add(area[0], ids);
        }
        server.store().insert("clients", other);
        // 吴女士 wants 东城区
        JsonObject east = ClientJobRun.client(server, "吴女士", "求购", 1);
        JsonArray district = new JsonArray();
        district.add("1");
        east.add("district_id", district);
        server.store().insert("clients", east);
        Activity clients = ClientJobRun.open(run, ClientActivity.class, new Intent().putExtra("from", 1));
        assertEquals(List.of("吴女士", "周先生", "陈先生"), names(clients));

        // 区域: 西城区, its business 月坛, then that business's community 西湖名邸
        ListingRun.withText(shownTab(clients), "区域").performClick();
        run.settle();
        pickArea(clients, R.id.list_district, 2);
        pickArea(clients, R.id.list_business, 1);
        pickArea(clients, R.id.list_community, 1);
        View panel = ListingBrowseTest.panelOf(shownTab(clients).findViewById(R.id.list_district));
        panel.findViewById(R.id.txt_confirm).performClick();
        run.settle();
        assertEquals(List.of("周先生"), names(clients));

        // another district: 月坛 and 西湖名邸 are no longer sent
        run.tapSeen(ListingRun.withText(shownTab(clients), "区域"));
        run.tapSeen(ListingRun.withText(shownTab(clients).findViewById(R.id.list_district), "东城区"));
        run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("吴女士"), listed(clients));
    }

    /** Another district picked after the confirmed one, left without 确定: a pull to refresh still searches the confirmed one. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aDistrictPickedButNotConfirmedIsNotSearchedOnRefresh() {
        for (String[] wants : new String[][]{{"周先生", "2"}, {"吴女士", "1"}}) { // 西城区, 东城区
            JsonObject r = ClientJobRun.client(server, wants[0], "求购", 1);
            JsonArray district = new JsonArray();
            district.add(wants[1]);
            r.add("district_id", district);
            server.store().insert("clients", r);
        }
        Activity clients = ClientJobRun.open(run, ClientActivity.class, new Intent().putExtra("from", 1));
        View tab = shownTab(clients);
        run.tapSeen(ListingRun.withText(tab, "区域"));
        run.tapSeen(ListingRun.withText(tab.findViewById(R.id.list_district), "东城区"));
        run.tapSeen(ListingBrowseTest.panelOf(tab.findViewById(R.id.list_district)).findViewById(R.id.txt_confirm));
        assertEquals(List.of("吴女士"), listed(clients));

        // 西城区 tapped, the panel closed by its tab, the list pulled down
        run.tapSeen(ListingRun.withText(tab, "区域"));
        run.tapSeen(ListingRun.withText(tab.findViewById(R.id.list_district), "西城区"));
        run.tapSeen(ListingRun.withText(tab, "区域"));
        ((PullToRefreshLayout) tab.findViewById(R.id.refresh_layout)).refresh();
        run.pass(Duration.ofSeconds(1));
        assertEquals(List.of("吴女士"), listed(clients));
    }

    /** A buyer of the signed-in agent wanting this price (万) and area (㎡). */
    private void buyer(String name, String lowPrice, String highPrice, String lowArea, String highArea) {
        JsonObject r = ClientJobRun.client(server, name, "求购", 1);
        String[][] ranges = {{"price_range", lowPrice, highPrice}, {"archsqure_range", lowArea, highArea}};
        for (String[] range : ranges) {
            JsonObject fromTo = new JsonObject();
            fromTo.addProperty("f", range[1]);
            fromTo.addProperty("t", range[2]);
            r.add(range[0], fromTo);
        }
        r.addProperty("followed_at", java.time.LocalDate.now() + " 09:00:00"); // followed today
        server.store().insert("clients", r);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void thePriceAndAreaTypedInTheShownPanelNarrowTheBuyers() {
        buyer("周先生", "400", "500", "120", "150");
        buyer("吴女士", "400", "500", "60", "80");
        Activity clients = ClientJobRun.open(run, ClientActivity.class, new Intent().putExtra("from", 1));
        run.pass(Duration.ofSeconds(1));
        assertEquals(List.of("吴女士", "周先生", "陈先生"), names(clients));
        // the confirm bar is for picking a client only
        assertFalse(clients.findViewById(R.id.ll_selectedNum).isShown());

        // 更多 -> 日期类型 跟进日期, from today to today (the date wheels open on today): 陈先生 was never followed
        run.tapSeen(ListingRun.withText(shownTab(clients), "更多"));
        run.pickShown(shownTab(clients).findViewById(R.id.txt_date_type), 1);
        for (int day : new int[]{R.id.txt_date_start, R.id.txt_date_end}) {
            run.tapSeen(shownTab(clients).findViewById(day));
            ClientJobRun.clickDialog(run, "确定");
        }
        run.tapSeen(ListingBrowseTest.panelOf(shownTab(clients).findViewById(R.id.txt_date_type)).findViewById(R.id.txt_confirm));
        assertEquals(List.of("吴女士", "周先生"), names(clients));

        // 售价: 350-450 万 and 100-130 ㎡ meet 周先生 only (陈先生 wants 200-300 万, 吴女士 60-80 ㎡)
        run.tapSeen(ListingRun.withText(shownTab(clients), "售价"));
        ListingBrowseTest.typeShown(run, shownTab(clients).findViewById(R.id.lowPrice), "350");
        ListingBrowseTest.typeShown(run, shownTab(clients).findViewById(R.id.highPrice), "450");
        ListingBrowseTest.typeShown(run, shownTab(clients).findViewById(R.id.lowArea), "100");
        ListingBrowseTest.typeShown(run, shownTab(clients).findViewById(R.id.highArea), "130");
        View panel = (View) shownTab(clients).findViewById(R.id.lowArea).getParent();
        run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("周先生"), names(clients));
    }

    /** The clients the shown tab lists; none when its empty picture stands in for the list. */
    private static List<String> listed(Activity screen) {
        return shownTab(screen).findViewById(R.id.list).isShown() ? names(screen) : List.of();
    }

    /** The 区域 and 更多 panels scroll to their 确定, which applies the community or level picked. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCommunityAndLevelPickedInTheShownPanelsNarrowTheLists() {
        Activity clients = ClientJobRun.open(run, ClientActivity.class, new Intent().putExtra("from", 1));
        run.pass(Duration.ofSeconds(1));
        assertEquals(List.of("陈先生"), listed(clients));
        // 区域: 西城区, its 月坛, its 西湖名邸 (陈先生 wants none)
        View tab = shownTab(clients);
        run.tapSeen(ListingRun.withText(tab, "区域"));
        run.tapSeen(ListingRun.withText(tab.findViewById(R.id.list_district), "西城区"));
        run.tapSeen(ListingRun.withText(tab.findViewById(R.id.list_business), "月坛"));
        run.tapSeen(ListingRun.withText(tab.findViewById(R.id.list_community), "西湖名邸"));
        android.widget.TextView confirm = ListingBrowseTest.panelOf(tab.findViewById(R.id.list_district)).findViewById(R.id.txt_confirm);
        // its word whole, not squeezed to a sliver at the foot of the panel
        assertTrue(confirm.getHeight() >= confirm.getLineHeight());
        run.tapSeen(confirm);
        assertEquals(List.of(), listed(clients));

        // the rent tab's 更多: level A (刘女士 is B)
        run.click(R.id.rb_want_let);
        run.pass(Duration.ofSeconds(1));
        assertEquals(List.of("刘女士"), listed(clients));
        tab = shownTab(clients);
        run.tapSeen(ListingRun.withText(tab, "更多"));
        run.tapSeen(ListingRun.withText(tab.findViewById(R.id.gv_level), "A"));
        run.tapSeen(ListingBrowseTest.panelOf(tab.findViewById(R.id.gv_level)).findViewById(R.id.txt_confirm));
        assertEquals(List.of(), listed(clients));
    }

    /** A client of the signed-in agent with these fields (JSON) as the add form stores them. */
    private void wanting(String name, String category, String fields) {
        JsonObject r = ClientJobRun.client(server, name, category, 1);
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : com.google.gson.JsonParser.parseString(fields).getAsJsonObject().entrySet()) {
            r.add(e.getKey(), e.getValue());
        }
        server.store().insert("clients", r);
    }

    /** Taps this word of a grid of the shown tab's 更多 panel (opening it first when asked), then 确定 or 重置 there. */
    private void more(Activity screen, boolean open, int grid, String word, int button) {
        View tab = shownTab(screen);
        if (open) {
            run.tapSeen(ListingRun.withText(tab, "更多"));
        }
        if (word != null) {
            run.tapSeen(ListingRun.withText(tab.findViewById(grid), word));
        }
        run.tapSeen(ListingBrowseTest.panelOf(tab.findViewById(R.id.gv_status)).findViewById(button));
    }

    /** 更多's 状态 (流通 at first), 装修, 朝向, 物业类型, 用途 and 楼层 narrow the buyers to those wanting what was picked; 重置 lists all. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theMorePanelsGridsAndFloorsNarrowTheBuyers() {
        wanting("周先生", "求购", "{client_status: '流通', decoration_level: ['精装'], direction: ['南北'], community_type: '高层',"
                + " purpose: '住宅', floor_range: {f: '15', t: '20'}}");
        wanting("吴女士", "求购", "{client_status: '暂缓', decoration_level: ['简装'], direction: ['东西'], community_type: '多层',"
                + " purpose: '商铺', floor_range: {f: '2', t: '5'}}");
        Activity clients = ClientJobRun.open(run, ClientActivity.class, new Intent().putExtra("from", 1));
        run.pass(Duration.ofSeconds(1));
        // 状态 starts at 流通: 吴女士 is 暂缓
        assertEquals(List.of("周先生", "陈先生"), listed(clients));
        more(clients, true, R.id.gv_status, "暂缓", R.id.txt_confirm);
        assertEquals(List.of("吴女士", "周先生", "陈先生"), listed(clients));

        // each grid alone after 重置 (陈先生 wants none of these)
        Object[][] picks = {{R.id.gv_decoration, "精装", "周先生"}, {R.id.gv_direction, "东西", "吴女士"},
                {R.id.gv_type, "高层", "周先生"}, {R.id.gv_usage, "商铺", "吴女士"}, {R.id.gv_floor, "13层以上", "周先生"}};
        for (Object[] pick : picks) {
            more(clients, true, R.id.gv_status, null, R.id.txt_reset);
            more(clients, false, (Integer) pick[0], (String) pick[1], R.id.txt_confirm);
            assertEquals((String) pick[1], List.of((String) pick[2]), listed(clients));
        }

        // 最低/最高楼层 typed: 3 to 4 meets 吴女士's 2-5
        more(clients, true, R.id.gv_status, null, R.id.txt_reset);
        ListingBrowseTest.typeShown(run, shownTab(clients).findViewById(R.id.edt_min_floor), "3");
        ListingBrowseTest.typeShown(run, shownTab(clients).findViewById(R.id.edt_max_floor), "4");
        more(clients, false, R.id.gv_status, null, R.id.txt_confirm);
        assertEquals(List.of("吴女士"), listed(clients));

        // 重置 lists all again
        more(clients, true, R.id.gv_status, null, R.id.txt_reset);
        more(clients, false, R.id.gv_status, null, R.id.txt_confirm);
        assertEquals(List.of("吴女士", "周先生", "陈先生"), listed(clients));
    }

    /** 售价's 户型 narrows the buyers by the rooms they want; the rent tab's 13层以上 narrows its renters too. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theRoomsAndTheRentTabsFloorNarrowTheirLists() {
        wanting("周先生", "求购", "{structure: {r: {f: '3', t: '4'}}}");
        wanting("吴女士", "求购", "{structure: {r: {f: '1', t: '2'}}}");
        wanting("孙女士", "求租", "{floor_range: {f: '15', t: '0'}}");
        Activity clients = ClientJobRun.open(run, ClientActivity.class, new Intent().putExtra("from", 1));
        run.pass(Duration.ofSeconds(1));
        assertEquals(List.of("吴女士", "周先生", "陈先生"), listed(clients));
        View tab = shownTab(clients);
        run.tapSeen(ListingRun.withText(tab, "售价"));
        run.tapSeen(ListingRun.withText(tab.findViewById(R.id.gv_roomRange), "3"));
        run.tapSeen(ListingBrowseTest.panelOf(tab.findViewById(R.id.gv_roomRange)).findViewById(R.id.txt_confirm));
        assertEquals(List.of("周先生"), listed(clients));

        run.click(R.id.rb_want_let);
        run.pass(Duration.ofSeconds(1));
        assertEquals(List.of("孙女士", "刘女士"), listed(clients));
        more(clients, true, R.id.gv_floor, "13层以上", R.id.txt_confirm);
        assertEquals(List.of("孙女士"), listed(clients));
    }
}
