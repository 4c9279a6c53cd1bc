package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.activity.HouseKpActivity;
import com.taltatix.xifang.activity.MapActivity;
import com.taltatix.xifang.activity.SearchHouseActivity1;
import com.taltatix.xifang.activity.SearchHouseActivity3;
import com.taltatix.xifang.activity.SearchHouseNumActivity2;
import com.taltatix.xifang.entity.Announcemen;
import com.taltatix.xifang.entity.GetMapCommunityResult;
import com.taltatix.xifang.entity.GetMapDistrictsResult;
import com.taltatix.xifang.entity.GetHouseListResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse, filter and search listings: Home -> 房源 tile -> HouseActivity1 (sale tab). */
@RunWith(RobolectricTestRunner.class)
public class ListingBrowseTest {

    private ListingRun l;

    @Before
    public void setUp() throws Exception {
        l = new ListingRun();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    /** 王强 of 总部 on the 房源 list: all the company's listings. */
    private Activity houses() {
        return houses(3);
    }

    private Activity houses(long userId) {
        // Home's 房源 tile (ll_house)
        l.home(userId);
        l.clickBound(R.id.ll_house);
        Activity a = l.run.follow();
        assertTrue(a instanceof HouseActivity1);
        return a;
    }

    /** The list of the tab on show. */
    private static ListView shownList(Activity a) {
        ListView list = null;
        for (View v : ListingRun.withId(a.getWindow().getDecorView(), R.id.list)) {
            if (v.isShown() && ((ListView) v).getAdapter() != null) {
                list = (ListView) v;
            }
        }
        return list;
    }

    /** The uuids in the list of the tab on show. */
    private static List<String> shown(Activity a) {
        ListView list = shownList(a);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        List<String> uuids = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof GetHouseListResult.HouseInfo) {
                uuids.add(((GetHouseListResult.HouseInfo) item).getUuid());
            }
        }
        return uuids;
    }

    /** The drop-down panel holding this view: the one with its 确定. */
    static View panelOf(View v) {
        while (v.findViewById(R.id.txt_confirm) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The 房型/价格 panel (house_filter_fw): the one holding the direction grid. */
    private static View fwPanel(Activity a) {
        View v = a.findViewById(R.id.gv_direction);
        while (((View) v.getParent()).getId() != R.id.list && v.findViewById(R.id.lowPrice) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    private void priceFilter(Activity a, String low, String high) {
        View panel = fwPanel(a);
        ((EditText) panel.findViewById(R.id.lowPrice)).setText(low);
        ((EditText) panel.findViewById(R.id.highPrice)).setText(high);
        panel.findViewById(R.id.txt_confirm).performClick();
        l.run.settle();
    }

    /** Taps a row of a column of the area panel (row 0 is 不限) and lets its load finish. */
    private void pickArea(Activity a, int listId, int position) {
        for (View v : ListingRun.withId(a.getWindow().getDecorView(), listId)) {
            if (v.isShown()) {
                ListView list = (ListView) v;
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
                l.run.settle();
                return;
            }
        }
        throw new AssertionError("column not shown");
    }

    @Test
    public void saleTabListsCirculatingSaleListingsAndFiltersByPrice() {
        // 李娜 viewed the owner's number of 张伟's FY0001: the list pops it up to 张伟 until closed
        JsonObject view = new JsonObject();
        view.addProperty("source_id", 1);
        view.addProperty("user_id", 2);
        l.server.store().insert("mobile_views", view);
        Activity a = houses(1);
        // 张伟's sale listings in circulation (流通), newest first: FY0004 is 暂缓, FY0002 is for rent,
        // FY0005 for sale and rent
        assertEquals(List.of("FY0005", "FY0001"), shown(a));
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("查看了房源FY0001的业主电话", ((Announcemen.AlterPopup) ((ListView) alert.findViewById(R.id.list_alert))
                .getAdapter().getItem(0)).content);
        alert.findViewById(R.id.iv_alter_close).performClick();
        l.run.settle();
        assertTrue(view.get("alerted").getAsBoolean());

        priceFilter(a, "250", "300");
        assertEquals(List.of("FY0001"), shown(a));
    }

    /**
     * The 房屋 panel's 朝向 and 楼层 (the grid's 13层以上, then typed floors), each applied by 确定 and
     * undone by 重置; the rent tab's 朝向 likewise.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theDirectionAndFloorPickedInTheShownHousePanelNarrowTheList() {
        HouseActivity1 a = (HouseActivity1) houses();
        View sale = a.mSaleHouseFragment.getView();
        l.run.tapSeen(ListingRun.withText(sale, "房屋"));
        View panel = panelOf(sale.findViewById(R.id.gv_floor));
        // all in circulation face 南北 but FY0004 (东西, on hold)
        l.run.tapSeen(ListingRun.withText(sale.findViewById(R.id.gv_direction), "东西"));
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of(), shown(a));
        l.run.tapSeen(ListingRun.withText(sale, "房屋"));
        l.run.tapSeen(panel.findViewById(R.id.txt_reset));
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0005", "FY0003", "FY0001"), shown(a));
        // FY0003 on the 20th floor, FY0001 on the 8th, FY0005 on the 5th
        l.run.tapSeen(ListingRun.withText(sale, "房屋"));
        l.run.tapSeen(ListingRun.withText(sale.findViewById(R.id.gv_floor), "13层以上"));
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0003"), shown(a));
        l.run.tapSeen(ListingRun.withText(sale, "房屋"));
        typeShown(l.run, panel.findViewById(R.id.edt_min_floor), "6");
        typeShown(l.run, panel.findViewById(R.id.edt_max_floor), "8");
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0001"), shown(a));

        // the rent tab: FY0002 faces 南, FY0005 南北
        l.run.click(R.id.rentline);
        View rent = a.mRentHouseFragment.getView();
        l.run.tapSeen(ListingRun.withText(rent, "房屋"));
        l.run.tapSeen(ListingRun.withText(rent.findViewById(R.id.gv_direction), "南"));
        l.run.tapSeen(panelOf(rent.findViewById(R.id.gv_direction)).findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0002"), shown(a));
    }

    /**
     * The 更多 panel's 用途, 建筑类型, 装修, VR看房 and 日期类型 with its days, each applied by 确定;
     * 重置 lists all again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theMorePanelsUsageTypeDecorationVrAndDatesNarrowTheList() {
        // FY0003's panorama composed; FY0005 followed up today
        JsonObject panorama = new JsonObject();
        panorama.addProperty("source_id", 3);
        panorama.addProperty("status", "已合成");
        panorama.addProperty("url", "panorama/1");
        l.server.store().insert("source_panoramas", panorama);
        JsonObject followed = new JsonObject();
        followed.addProperty("followed_at", java.time.LocalDate.now() + " 09:30:00");
        l.server.store().update("sources", 5, followed);
        HouseActivity1 a = (HouseActivity1) houses();
        View sale = a.mSaleHouseFragment.getView();
        l.run.tapSeen(ListingRun.withText(sale, "更多"));
        View panel = panelOf(sale.findViewById(R.id.gv_usage));
        // 用途 多层: FY0005 (FY0003 and FY0001 高层)
        l.run.tapSeen(ListingRun.withText(sale.findViewById(R.id.gv_usage), "多层"));
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0005"), shown(a));
        l.run.tapSeen(ListingRun.withText(sale, "更多"));
        l.run.tapSeen(panel.findViewById(R.id.txt_reset));
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0005", "FY0003", "FY0001"), shown(a));
        // 建筑类型 板楼: FY0001 only
        l.run.tapSeen(ListingRun.withText(sale, "更多"));
        l.run.tapSeen(ListingRun.withText(sale.findViewById(R.id.gv_type), "板楼"));
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0001"), shown(a));
        // 板楼 dropped, 装修 精装: FY0003 and FY0001 (FY0005 简装)
        l.run.tapSeen(ListingRun.withText(sale, "更多"));
        l.run.tapSeen(ListingRun.withText(sale.findViewById(R.id.gv_type), "板楼"));
        l.run.tapSeen(ListingRun.withText(sale.findViewById(R.id.zx_type), "精装"));
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0003", "FY0001"), shown(a));
        // and VR看房: FY0003
        l.run.tapSeen(ListingRun.withText(sale, "更多"));
        l.run.tapSeen(sale.findViewById(R.id.vr_house));
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0003"), shown(a));
        // 重置, then 跟进日期 from today to today (the date wheels open on today): FY0005
        l.run.tapSeen(ListingRun.withText(sale, "更多"));
        l.run.tapSeen(panel.findViewById(R.id.txt_reset));
        l.run.pickShown(sale.findViewById(R.id.txt_date_type), 1);
        for (int day : new int[]{R.id.txt_date_start, R.id.txt_date_end}) {
            l.run.tapSeen(sale.findViewById(day));
            ClientJobRun.clickDialog(l.run, "确定");
        }
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0005"), shown(a));
    }

    /** 区域 down to a community; then another district, its business and community no longer sent. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void areaFilterDownToACommunity() {
        Activity a = houses();
        ListingRun.withText(a.getWindow().getDecorView(), "区域").performClick();
        l.run.settle();
        pickArea(a, R.id.list_district, 2); // 西城区
        pickArea(a, R.id.list_business, 1); // 月坛, its communities listed
        String business = ((TextView) panelOf(a.findViewById(R.id.list_district)).findViewById(R.id.txt_communities)).getText().toString();
        pickArea(a, R.id.list_community, 1); // 西湖名邸
        View panel = panelOf(a.findViewById(R.id.list_district));
        assertEquals("西湖名邸", ((android.widget.TextView) panel.findViewById(R.id.txt_communities)).getText().toString());
        panel.findViewById(R.id.txt_confirm).performClick();
        l.run.settle();
        assertEquals(List.of("FY0003"), shown(a));
        // the listing's row names the business area picked in the panel
        assertEquals(business, ((GetHouseListResult.HouseInfo) shownList(a).getAdapter().getItem(0)).getBusiness());
        View sale = ((HouseActivity1) a).mSaleHouseFragment.getView();
        l.run.tapSeen(ListingRun.withText(sale, "区域"));
        l.run.tapSeen(ListingRun.withText(sale.findViewById(R.id.list_district), "东城区"));
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0005", "FY0001"), shown(a));
    }

    @Test
    public void rentAndVerifiedOnlyTabs() {
        Activity a = houses();
        l.run.click(R.id.rentline);
        assertEquals(List.of("FY0005", "FY0002"), shown(a));
        // 仅核盘: verified listings, those on hold (暂缓) at first
        l.run.click(R.id.jhpline);
        assertEquals(List.of("FY0004"), shown(a));
    }

    @Test
    public void saleAndRentTabListsAListingOpenedForBoth() {
        // FY0004, for sale and on hold, opened for rent (出租开盘, confirmed with the owner's code): 租售
        Activity kp = l.open(1, new Intent(RuntimeEnvironment.getApplication(), HouseKpActivity.class)
                .putExtra("type", "出租开盘").putExtra("id", "4").putExtra("mj", "48").putExtra("index", 1)
                .putExtra("pw", "押一付三").putExtra("price", "").putExtra("dprice", ""));
        ((EditText) kp.findViewById(R.id.esp)).setText("3000");
        ((EditText) kp.findViewById(R.id.edp)).setText("2800");
        l.run.click(R.id.fsdxyz);
        List<JsonObject> sent = l.server.store().all("source_verify_codes");
        ((EditText) kp.findViewById(R.id.ewtm)).setText(sent.get(sent.size() - 1).get("code").getAsString());
        l.run.click(R.id.kp);
        assertTrue(kp.isFinishing());

        Activity a = houses();
        l.run.click(R.id.zsline);
        assertEquals(List.of("FY0005", "FY0004"), shown(a));
    }

    @Test
    public void searchByTheOwnersName() {
        Activity a = houses();
        // the 业务 panel's 业主姓名 opens the search-word screen
        View owner = a.findViewById(R.id.yzname);
        owner.performClick();
        Activity search = l.run.follow();
        assertTrue(search instanceof SearchHouseNumActivity2);
        l.run.click(R.id.right);
        assertEquals("请输入相关内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.edt_search_word)).setText("吴刚");
        l.run.click(R.id.right);
        assertTrue(search.isFinishing());
        shadowOf(a).receiveResult(search.getIntent(), 1, shadowOf(search).getResultIntent());

        View panel = panelOf(owner);
        panel.findViewById(R.id.txt_confirm).performClick();
        l.run.settle();
        assertEquals(List.of("FY0003"), shown(a));
    }

    /** The markers the map screen has put on the map (its district or community markers). */
    @SuppressWarnings("unchecked")
    private static List<Marker> markers(Activity map, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = MapActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        return (List<Marker>) f.get(map);
    }

    @Test
    public void theMapShowsDistrictsThenCommunitiesThenTheirListings() throws Exception {
        houses();
        l.clickBound(R.id.imgView_map);
        MapActivity map = (MapActivity) l.run.follow();
        // the districts with the company's listings in circulation
        List<String> shown = new ArrayList<>();
        for (Marker m : markers(map, "mDistrictMarkers")) {
            GetMapDistrictsResult.District d = (GetMapDistrictsResult.District) m.getExtraInfo().getSerializable("district");
            shown.add(d.name + d.sourcesCount);
        }
        assertEquals(List.of("东城区3", "西城区1"), shown);

        // a tap on 东城区: its communities; a tap on 阳光花园: its listings for sale
        map.onMarkerClick(markers(map, "mDistrictMarkers").get(0));
        l.run.settle();
        List<Marker> communities = markers(map, "mCommunityMarkers");
        shown.clear();
        for (Marker m : communities) {
            GetMapCommunityResult.Community c = (GetMapCommunityResult.Community) m.getExtraInfo().getSerializable("community");
            shown.add(c.title + c.sourcesCount);
        }
        assertEquals(List.of("阳光花园1", "翠湖苑2"), shown);
        map.onMarkerClick(communities.get(0));
        l.run.settle();
        ListView houses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_house);
        List<String> uuids = new ArrayList<>();
        for (int i = 0; i < houses.getAdapter().getCount(); i++) {
            if (houses.getAdapter().getItem(i) instanceof GetHouseListResult.HouseInfo) {
                uuids.add(((GetHouseListResult.HouseInfo) houses.getAdapter().getItem(i)).getUuid());
            }
        }
        assertEquals(List.of("FY0001"), uuids);
    }

    @Test
    public void priceRangeTheWrongWayRoundIsRefused() {
        Activity a = houses();
        priceFilter(a, "300", "200");
        assertEquals("最低价不能大于最高价", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("FY0005", "FY0003", "FY0001"), shown(a));
    }

    /** The rent tab's 房屋 menu: its rent ranges (in thousands); 4千以上 lists the dearer rent. */
    @Test
    public void rentTabsHouseMenuFiltersByRent() {
        Activity a = houses();
        l.run.click(R.id.rentline);
        View rent = ((HouseActivity1) a).mRentHouseFragment.getView();
        ListingRun.withText(rent, "房屋").performClick();
        l.run.settle();
        android.widget.GridView prices = rent.findViewById(R.id.gv_housePrice);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < prices.getAdapter().getCount(); i++) {
            labels.add(((android.widget.TextView) prices.getAdapter().getView(i, null, prices)).getText().toString());
        }
        assertEquals(List.of("2千以下", "2千-4千", "4千以上"), labels);
        prices.performItemClick(prices.getAdapter().getView(2, null, prices), 2, prices.getAdapter().getItemId(2));
        panelOf(prices).findViewById(R.id.txt_confirm).performClick();
        l.run.settle();
        assertEquals(List.of("FY0002"), shown(a));
    }

    /** The 租售 tab lists the listing for sale and for rent. */
    @Test
    public void saleAndRentTabListsTheListingForBoth() {
        Activity a = houses();
        l.run.click(R.id.zsline);
        assertEquals(List.of("FY0005"), shown(a));
        // its row shows the sale price and the rent
        ListView list = shownList(a);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("230", ((android.widget.TextView) row.findViewById(R.id.sprice)).getText().toString());
        assertEquals("3500", ((android.widget.TextView) row.findViewById(R.id.rprice)).getText().toString());
    }

    @Test
    public void saleRowsNameTheirOpener() {
        Activity a = houses();
        ListView list = shownList(a);
        List<String> openers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof GetHouseListResult.HouseInfo) {
                View row = list.getAdapter().getView(i, null, list);
                openers.add(((android.widget.TextView) row.findViewById(R.id.houseSaleAgent)).getText().toString());
            }
        }
        // FY0005 and FY0001 opened by 张伟 (东城一店), FY0003 by 李娜 (西城二店)
        assertEquals(List.of("出售开盘人: 东城一店 张伟", "出售开盘人: 西城二店 李娜", "出售开盘人: 东城一店 张伟"), openers);
    }

    /** Taps a field where it shows and types into it. */
    static void typeShown(AppRun run, View field, String text) {
        run.tapSeen(field);
        ((EditText) field).setText(text);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void thePriceTypedInTheShownHousePanelNarrowsTheList() {
        Activity a = houses();
        l.run.tapSeen(ListingRun.withText(a.getWindow().getDecorView(), "房屋"));
        View panel = fwPanel(a);
        typeShown(l.run, panel.findViewById(R.id.lowPrice), "200");
        typeShown(l.run, panel.findViewById(R.id.highPrice), "300");
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertFalse(panel.isShown());
        assertEquals(List.of("FY0005", "FY0001"), shown(a));
    }

    /** The 房屋 panel's unit price (thousands of 元/㎡): an option, then typed bounds, narrow the list. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theUnitPricePickedOrTypedInTheHousePanelNarrowsTheList() {
        Activity a = houses();
        l.run.tapSeen(ListingRun.withText(a.getWindow().getDecorView(), "房屋"));
        View panel = fwPanel(a);
        android.widget.GridView units = panel.findViewById(R.id.gv_houseunitPrice);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < units.getChildCount(); i++) {
            labels.add(((android.widget.TextView) units.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("20k以下", "20-30k", "30k以上"), labels);
        // FY0003 at 36620元/㎡; FY0005 and FY0001 under 30k
        l.run.tapSeen(ListingRun.withText(units, "30k以上"));
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0003"), shown(a));
        // typed bounds replace the option: 26744 and 26531元/㎡
        l.run.tapSeen(ListingRun.withText(a.getWindow().getDecorView(), "房屋"));
        EditText low = panel.findViewById(R.id.unitlowPrice);
        assertEquals("最低单价(千元/㎡)", low.getHint().toString());
        typeShown(l.run, low, "26");
        typeShown(l.run, panel.findViewById(R.id.uinthighPrice), "27");
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0005", "FY0001"), shown(a));
    }

    /** Taps a field where it shows and types into it key by key, as a person would. */
    static void keys(AppRun run, EditText field, String text) {
        run.tapSeen(field);
        for (android.view.KeyEvent key : android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD)
                .getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
    }

    /** The 租售 tab's 房屋 panel: its unit price fields take digits only, so 26.5 typed reads 265. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSaleAndRentTabsUnitPriceTakesDigitsOnly() {
        HouseActivity1 a = (HouseActivity1) houses();
        l.run.click(R.id.zsline);
        View sr = a.mSrHouseFragment.getView();
        l.run.tapSeen(ListingRun.withText(sr, "房屋"));
        View panel = panelOf(sr.findViewById(R.id.gv_direction));
        EditText low = panel.findViewById(R.id.unitlowPrice), high = panel.findViewById(R.id.uinthighPrice);
        keys(l.run, low, "26");
        keys(l.run, high, "26.5");
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0005"), shown(a));
        assertEquals("265", high.getText().toString());
    }

    /**
     * The 租售 tab's 更多 重置 leaves the 业务 panel's status as it reads (流通): 暂缓 picked after it
     * replaces it, as it does anywhere, and no listing for sale and rent is on hold.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSaleAndRentTabsMoreResetLeavesTheShownStatus() {
        HouseActivity1 a = (HouseActivity1) houses();
        l.run.click(R.id.zsline);
        View sr = a.mSrHouseFragment.getView();
        l.run.tapSeen(ListingRun.withText(sr, "更多"));
        View levels = sr.findViewById(R.id.gvlevel);
        l.run.tapSeen(ListingRun.withText(levels, "A"));
        l.run.tapSeen(panelOf(levels).findViewById(R.id.txt_reset));
        l.run.tapSeen(ListingRun.withText(sr, "业务"));
        View status = sr.findViewById(R.id.gv_status);
        l.run.tapSeen(ListingRun.withText(status, "暂缓"));
        assertEquals(a.getResources().getColor(R.color.txtcolor), ListingRun.withText(status, "流通").getCurrentTextColor());
        l.run.tapSeen(panelOf(status).findViewById(R.id.txt_confirm));
        assertEquals(List.of(), shown(a));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theListFillsTheScreenBelowItsTabs() {
        Activity a = houses();
        // the refresh header's wait and slide back
        l.run.pass(Duration.ofSeconds(1));
        ListView list = shownList(a);
        // the listings' rows in sight
        assertEquals(List.of("FY0005", "FY0003", "FY0001"), shown(a));
        Rect seen = new Rect();
        assertTrue(list.getChildCount() >= 2 && list.getChildAt(1).getGlobalVisibleRect(seen));
        // the refresh header (刷新完成 at the end of a refresh) back out of sight above the rows
        View head = ((android.view.ViewGroup) list.getParent()).getChildAt(0);
        assertFalse(head.getGlobalVisibleRect(seen));
        // no confirm bar (it is for picking) and no radio of the old tabs
        assertFalse(a.findViewById(R.id.ll_selectedNum).isShown());
        assertFalse(a.findViewById(R.id.rb_let).isShown());
    }

    /** The 业务 panel's 业主手机号 search, applied by the panel's 确定 (the panel scrolls to it). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theOwnersPhoneSearchedInTheShownBusinessPanelNarrowsTheList() {
        Activity a = houses();
        View sale = ((HouseActivity1) a).mSaleHouseFragment.getView();
        l.run.tapSeen(ListingRun.withText(sale, "业务"));
        View phone = panelOf(sale.findViewById(R.id.yzname)).findViewById(R.id.phone);
        l.run.tapSeen(phone);
        Activity search = l.run.follow();
        typeShown(l.run, search.findViewById(R.id.edt_search_word), "13900001111");
        l.run.tapSeen(search.findViewById(R.id.right));
        shadowOf(a).receiveResult(search.getIntent(), 1, shadowOf(search).getResultIntent());
        l.run.tapSeen(panelOf(phone).findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0001"), shown(a));
    }

    /** The search box under the tabs: a community picked in the search screen narrows the list. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCommunityPickedFromTheShownSearchBoxNarrowsTheList() {
        HouseActivity1 a = (HouseActivity1) houses();
        TextView box = a.mSaleHouseFragment.getView().findViewById(R.id.searchlp);
        l.run.tapSeen(box);
        Activity search = l.run.follow();
        assertTrue(search instanceof SearchHouseActivity1);
        assertFalse(search.findViewById(R.id.hlistview).isShown()); // no history yet
        ((EditText) search.findViewById(R.id.edsearch)).setText("西湖");
        l.run.settle();
        assertFalse(search.findViewById(R.id.tlistview).isShown()); // the suggestions replace the recommended list
        shadowOf((ListView) search.findViewById(R.id.slistview)).performItemClick(0);
        l.run.tapSeen(search.findViewById(R.id.right));
        shadowOf(a).receiveResult(search.getIntent(), 2, shadowOf(search).getResultIntent());
        l.run.settle();
        assertEquals("西湖名邸", box.getText().toString());
        assertEquals(List.of("FY0003"), shown(a));
    }

    /** In the search screen, a building and unit of one community, then another community: no door of the first is offered. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anotherCommunityPickedInTheSearchOffersNoDoorOfTheFirst() {
        HouseActivity1 a = (HouseActivity1) houses();
        l.run.tapSeen(a.mSaleHouseFragment.getView().findViewById(R.id.searchlp));
        Activity search = l.run.follow();
        ListView suggestions = search.findViewById(R.id.slistview);
        ((EditText) search.findViewById(R.id.edsearch)).setText("阳光花园");
        l.run.settle();
        shadowOf(suggestions).performItemClick(0);
        l.run.tapSeen(search.findViewById(R.id.edt_ridgepole));
        shadowOf(suggestions).performItemClick(0); // 3
        l.run.tapSeen(search.findViewById(R.id.edt_unit));
        shadowOf(suggestions).performItemClick(0); // 1
        ((EditText) search.findViewById(R.id.edsearch)).setText("翠湖苑");
        l.run.settle();
        shadowOf(suggestions).performItemClick(0);
        l.run.tapSeen(search.findViewById(R.id.edt_door));
        assertFalse(suggestions.isShown()); // not 阳光花园's 801, 802 and 901
    }

    /** The rent tab's search box opens its community search. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theRentTabsShownSearchBoxOpensTheSearch() {
        HouseActivity1 a = (HouseActivity1) houses();
        l.run.click(R.id.rentline);
        l.run.tapSeen(a.mRentHouseFragment.getView().findViewById(R.id.searchlp));
        assertTrue(l.run.follow() instanceof SearchHouseActivity3);
    }

    /** The 区域 panel's district, tapped and applied by the panel's 确定. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theDistrictPickedInTheShownAreaPanelNarrowsTheList() {
        Activity a = houses();
        View sale = ((HouseActivity1) a).mSaleHouseFragment.getView();
        l.run.tapSeen(ListingRun.withText(sale, "区域"));
        View districts = sale.findViewById(R.id.list_district);
        l.run.tapSeen(ListingRun.withText(districts, "西城区"));
        l.run.tapSeen(panelOf(districts).findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0003"), shown(a));
    }

    /** The 更多 panel's level A, tapped and applied by the panel's 确定. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theLevelPickedInTheShownMorePanelNarrowsTheList() {
        Activity a = houses();
        View sale = ((HouseActivity1) a).mSaleHouseFragment.getView();
        l.run.tapSeen(ListingRun.withText(sale, "更多"));
        View levels = sale.findViewById(R.id.gvlevel);
        l.run.tapSeen(ListingRun.withText(levels, "A"));
        l.run.tapSeen(panelOf(levels).findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0003", "FY0001"), shown(a));
    }

    /**
     * The rent and 核盘 tabs' 区域, 房屋, 业务 and 更多 panels scroll to their 确定, which closes them;
     * the rent tab's 房屋 panel has its total price and area but no unit price (rent has none).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theRentAndVerifiedTabsPanelsReachTheirConfirm() {
        HouseActivity1 a = (HouseActivity1) houses();
        for (int tab : new int[] {R.id.rentline, R.id.jhpline}) {
            l.run.click(tab);
            View frag = tab == R.id.rentline ? a.mRentHouseFragment.getView() : a.mHpHouseFragment.getView();
            String[] menus = {"区域", "房屋", "业务", "更多"};
            int[] inPanel = {R.id.list_district, R.id.gv_direction, R.id.yzname, R.id.gvlevel};
            for (int i = 0; i < menus.length; i++) {
                l.run.tapSeen(ListingRun.withText(frag, menus[i]));
                View panel = panelOf(frag.findViewById(inPanel[i]));
                if (tab == R.id.rentline && inPanel[i] == R.id.gv_direction) {
                    for (int shown : new int[] {R.id.gv_housePrice, R.id.lowPrice, R.id.highPrice, R.id.gv_houseArea}) {
                        assertTrue(panel.findViewById(shown).isShown());
                    }
                    for (int unit : new int[] {R.id.gv_houseunitPrice, R.id.unitlowPrice, R.id.uinthighPrice}) {
                        assertFalse(panel.findViewById(unit).isShown());
                    }
                }
                l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
                assertFalse(menus[i], panel.isShown());
            }
        }
    }

    /** The 核盘 tab's 业务 panel: 流通 picked in its status grid lists the verified listings in circulation. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theStatusPickedInTheVerifiedTabsBusinessPanelNarrowsItsList() {
        HouseActivity1 a = (HouseActivity1) houses();
        l.run.click(R.id.jhpline);
        assertEquals(List.of("FY0004"), shown(a));
        View frag = a.mHpHouseFragment.getView();
        l.run.tapSeen(ListingRun.withText(frag, "业务"));
        View panel = panelOf(frag.findViewById(R.id.yzname));
        l.run.tapSeen(ListingRun.withText(panel.findViewById(R.id.gv_status), "流通"));
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        l.run.pass(java.time.Duration.ofSeconds(1));
        assertEquals(List.of("FY0003", "FY0001"), shown(a));
    }

    /** The sale tab's 业务 panel as signed in by the user of this id. */
    private View businessPanel(long userId, Activity[] shownIn) {
        l.home(userId);
        l.clickBound(R.id.ll_house);
        HouseActivity1 a = (HouseActivity1) l.run.follow();
        shownIn[0] = a;
        View sale = a.mSaleHouseFragment.getView();
        l.run.tapSeen(ListingRun.withText(sale, "业务"));
        return panelOf(sale.findViewById(R.id.gv_only));
    }

    /** Taps the option of a grid of the panel, then 确定. */
    private void pickAndConfirm(View panel, int grid, String option) {
        l.run.tapSeen(ListingRun.withText(panel.findViewById(grid), option));
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
    }

    /**
     * The 业务 panel's 委托类型 (不限 picked first), 钥匙, 实勘, 验真 and 公共盘 narrow the sale list to the
     * listings that have what was picked; 不限 and 重置 list all again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theBusinessPanelsEntrustmentKeySurveyVerifiedAndPublicNarrowTheList() {
        // FY0005 under an approved exclusive entrustment, FY0001 an ordinary one; FY0001's key held;
        // FY0003 surveyed valid (FY0001 and FY0003 verified, FY0003 shared as public in the seed)
        String[][] onlies = {{"5", "only"}, {"1", ""}};
        for (String[] o : onlies) {
            JsonObject only = new JsonObject();
            only.addProperty("company_id", 1);
            only.addProperty("source_id", Long.parseLong(o[0]));
            only.addProperty("only_type", o[1]);
            only.addProperty("status", "已审核");
            l.server.store().insert("source_onlies", only);
        }
        JsonObject key = new JsonObject();
        key.addProperty("company_id", 1);
        key.addProperty("source_id", 1);
        key.addProperty("status", "在店");
        l.server.store().insert("keys", key);
        JsonObject survey = new JsonObject();
        survey.addProperty("source_id", 3);
        survey.addProperty("status", "valid");
        l.server.store().insert("surveys", survey);

        Activity[] a = new Activity[1];
        View panel = businessPanel(3, a); // 王强 of 总部: all the company's listings
        android.widget.GridView only = panel.findViewById(R.id.gv_only);
        TextView first = (TextView) only.getChildAt(0);
        assertEquals("不限", first.getText().toString());
        assertEquals(a[0].getResources().getColor(R.color.wbgreencolor), first.getCurrentTextColor());
        List<String> all = List.of("FY0005", "FY0003", "FY0001");
        String[][] picks = {
                {"独家", "FY0005"}, {"普通委托", "FY0001"}, {"不限", "FY0005,FY0003,FY0001"},
                {"有钥匙", "FY0001"}, {"无钥匙", "FY0005,FY0003"}, {"不限", "FY0005,FY0003,FY0001"},
                {"已实勘", "FY0003"}, {"未实勘", "FY0005,FY0001"}, {"不限", "FY0005,FY0003,FY0001"},
                {"已验真", "FY0003,FY0001"}, {"未验真", "FY0005"}};
        int[] grids = {R.id.gv_only, R.id.gv_only, R.id.gv_only, R.id.gv_key, R.id.gv_key, R.id.gv_key,
                R.id.gv_sk, R.id.gv_sk, R.id.gv_sk, R.id.gv_yz, R.id.gv_yz};
        for (int i = 0; i < picks.length; i++) {
            View sale = ((HouseActivity1) a[0]).mSaleHouseFragment.getView();
            if (!panel.isShown()) {
                l.run.tapSeen(ListingRun.withText(sale, "业务"));
            }
            pickAndConfirm(panel, grids[i], picks[i][0]);
            assertEquals(picks[i][0], List.of(picks[i][1].split(",")), shown(a[0]));
        }
        View sale = ((HouseActivity1) a[0]).mSaleHouseFragment.getView();
        l.run.tapSeen(ListingRun.withText(sale, "业务"));
        l.run.tapSeen(panel.findViewById(R.id.txt_reset));
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(all, shown(a[0]));
        l.run.tapSeen(ListingRun.withText(sale, "业务"));
        pickAndConfirm(panel, R.id.gv_scope, "公共盘");
        assertEquals(List.of("FY0003"), shown(a[0]));
        // 我的房源 (开盘人 王强 alone): he opened none
        l.run.tapSeen(ListingRun.withText(sale, "业务"));
        pickAndConfirm(panel, R.id.gv_scope, "我的房源");
        assertEquals(List.of(), shown(a[0]));
        // 张伟 (an agent): his list at first and 我的房源 hold the listings he opened
        panel = businessPanel(1, a);
        assertEquals(List.of("FY0005", "FY0001"), shown(a[0]));
        pickAndConfirm(panel, R.id.gv_scope, "我的房源");
        assertEquals(List.of("FY0005", "FY0001"), shown(a[0]));
    }

    /**
     * 开盘人/核盘人 of the department or agent picked (the picker's answer) narrow the sale list.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theBusinessPanelsOpenerOrVerifierPickedNarrowsTheList() {
        Activity[] a = new Activity[1];
        View panel = businessPanel(1, a);
        View sale = ((HouseActivity1) a[0]).mSaleHouseFragment.getView();
        // 开盘人 of 东城一店, no agent picked, as the picker answers
        l.run.tapSeen(panel.findViewById(R.id.jsselect));
        Activity picker = l.run.follow();
        shadowOf(a[0]).receiveResult(picker.getIntent(), 1, new Intent().putExtra("way", "open_agent_id")
                .putStringArrayListExtra("orgid", new ArrayList<>(List.of("2"))).putExtra("org", "东城一店"));
        l.run.settle();
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0005", "FY0001"), shown(a[0]));
        // 核盘人 李娜 of 西城二店
        l.run.tapSeen(ListingRun.withText(sale, "业务"));
        l.run.tapSeen(panel.findViewById(R.id.jsselect));
        picker = l.run.follow();
        shadowOf(a[0]).receiveResult(picker.getIntent(), 1, new Intent().putExtra("way", "verify_agent_id")
                .putStringArrayListExtra("orgid", new ArrayList<>(List.of("3"))).putExtra("org", "西城二店")
                .putExtra("agentid", "2").putExtra("agent", "李娜"));
        l.run.settle();
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0003"), shown(a[0]));
    }

    /**
     * A plain agent's 业务 (类型 开盘人, his department and name) keeps his own listings on 确定 as it
     * reads and on 范围 全部; 开盘人 of another department lists that department's.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPlainAgentsBusinessPanelKeepsHisOwnListingsUntilWidened() {
        Activity[] a = new Activity[1];
        View panel = businessPanel(1, a);
        View sale = ((HouseActivity1) a[0]).mSaleHouseFragment.getView();
        assertEquals("开盘人", ((TextView) panel.findViewById(R.id.jstype)).getText().toString());
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0005", "FY0001"), shown(a[0]));
        l.run.tapSeen(ListingRun.withText(sale, "业务"));
        pickAndConfirm(panel, R.id.gv_scope, "我的房源");
        l.run.tapSeen(ListingRun.withText(sale, "业务"));
        pickAndConfirm(panel, R.id.gv_scope, "全部");
        assertEquals(List.of("FY0005", "FY0001"), shown(a[0]));
        // 开盘人 of 西城二店, no agent picked, as the picker answers
        l.run.tapSeen(ListingRun.withText(sale, "业务"));
        l.run.tapSeen(panel.findViewById(R.id.jsselect));
        Activity picker = l.run.follow();
        shadowOf(a[0]).receiveResult(picker.getIntent(), 1, new Intent().putExtra("way", "open_agent_id")
                .putStringArrayListExtra("orgid", new ArrayList<>(List.of("3"))).putExtra("org", "西城二店"));
        l.run.settle();
        l.run.tapSeen(panel.findViewById(R.id.txt_confirm));
        assertEquals(List.of("FY0003"), shown(a[0]));
    }
}
