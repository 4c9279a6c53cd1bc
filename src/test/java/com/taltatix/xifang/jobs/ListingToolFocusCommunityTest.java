package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseDictionaryActivity;
import com.taltatix.xifang.activity.PrimaryVillageActivity;
import com.taltatix.xifang.activity.SearchHouseSingleActivity;
import com.taltatix.xifang.entity.GetPrimaryListResult;
import com.taltatix.xifang.entity.GetHouseListResult.HouseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/**
 * Focus communities (精耕小区, Home's tile): the company's communities, each with its doors and the
 * rates of the listings of the agent's department beside those of the whole company.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingToolFocusCommunityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ListingRun l;

    @Before
    public void setUp() throws Exception {
        l = new ListingRun();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    @Test
    public void communitiesWithTheirRates() {
        Activity a = l.open(1, new Intent(app, PrimaryVillageActivity.class));
        assertTrue(a instanceof PrimaryVillageActivity);
        l.run.pass(java.time.Duration.ofMillis(500));
        ListView list = a.findViewById(R.id.listView);
        int rows = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        assertEquals(6, rows);
        TextView total = list.findViewById(R.id.totalNum);
        assertEquals("共计：6个精耕小区", total.getText().toString());
        GetPrimaryListResult.Data first = null;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof GetPrimaryListResult.Data
                    && "阳光花园".equals(((GetPrimaryListResult.Data) list.getItemAtPosition(i)).title)) {
                first = (GetPrimaryListResult.Data) list.getItemAtPosition(i);
            }
        }
        // 阳光花园: the doors of its buildings, and its listings (both of user 1's department)
        // 阳光花园: 4 doors; 2 listings (both of user 1's department 东城一店), 1 of them for sale in circulation
        assertEquals(4, first.door_count);
        assertEquals("50.00%", first.stl);
        assertEquals("50.00%", first.company_stl);
        assertEquals("25.00%", first.ltl_sale);
        assertEquals("0.00%", first.ltl_lease);
        int at = 0;
        while (list.getItemAtPosition(at) != first) {
            at++;
        }
        View row = list.getAdapter().getView(at, null, list);
        assertEquals("阳光花园", ((TextView) row.findViewById(R.id.villageName)).getText().toString());
        assertEquals("4套", ((TextView) row.findViewById(R.id.houseCount)).getText().toString());
        assertEquals("50.00%", ((TextView) row.findViewById(R.id.firstProNum)).getText().toString());
        TextView box = a.findViewById(R.id.search); // typed, its suggestions open below the box
        l.run.tapSeen(box);
        box.setText("阳光");
        l.run.settle();
        int[] under = new int[2], pick = new int[2];
        box.getLocationInWindow(under);
        ((View) a.findViewById(R.id.list_community).getParent()).getLocationInWindow(pick);
        assertTrue(pick[1] >= under[1] + box.getHeight());
    }

    /** The community picker as the deposit form's 房源 row opens it (no extras), its list loaded. */
    private Activity picker() {
        Activity a = l.open(1, new Intent(app, HouseDictionaryActivity.class));
        assertTrue(a instanceof HouseDictionaryActivity);
        l.focus();
        l.run.settle();
        return a;
    }

    /** The community of this title tapped in the picker's list. */
    private static void tapCommunity(Activity a, String title) {
        ListView list = a.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.txt_community_name)).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no community " + title);
    }

    /** A name typed whole with its "&" (龙湖&万科·天街) finds that community, not all those named 龙湖. */
    @Test
    public void aNameWithAnAmpersandFindsItsCommunity() {
        for (String title : new String[]{"龙湖&万科·天街", "龙湖·春江郦城"}) {
            JsonObject community = l.server.store().find("communities", 1).deepCopy(); // 阳光花园's district
            community.addProperty("title", title);
            l.server.store().insert("communities", community);
        }
        Activity a = picker();
        ((TextView) a.findViewById(R.id.et_clear_view)).setText("龙湖&万科");
        l.run.settle();
        ListView list = a.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("龙湖&万科·天街", ((TextView) row.findViewById(R.id.txt_community_name)).getText().toString());
    }

    /**
     * Door picker of the deposit form: the community (阳光花园) opens the listings in it
     * (SearchHouseSingleActivity); the one picked goes back to the form with its number and id.
     */
    @Test
    public void pickAListingOfACommunity() {
        Activity a = picker();
        assertEquals(6, ((ListView) a.findViewById(R.id.list_view)).getAdapter().getCount());
        tapCommunity(a, "阳光花园");
        Activity houses = l.run.follow();
        assertTrue(houses instanceof SearchHouseSingleActivity);
        l.focus();
        l.run.settle();
        ListView list = houses.findViewById(R.id.listview);
        // only 阳光花园's listings, newest first
        assertEquals("FY0004", ((HouseInfo) list.getAdapter().getItem(0)).getUuid());
        assertEquals("FY0001", ((HouseInfo) list.getAdapter().getItem(1)).getUuid());
        assertFalse(list.getAdapter().getCount() > 2 && list.getAdapter().getItem(2) instanceof HouseInfo);
        int at = 0;
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        l.run.click(R.id.ll_selectedNum);
        ListingToolRun.back(l, a, houses);
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());
        Intent picked = shadowOf(a).getResultIntent();
        assertEquals("FY0004", picked.getStringExtra("uuid"));
        assertEquals(4, picked.getIntExtra("id", 0));
    }

    /** A community kept door by door (closed_state): the door picked hands back the listing at that door. */
    @Test
    public void pickAListingByItsDoor() {
        JsonObject closed = new JsonObject();
        closed.addProperty("closed_state", true);
        l.server.store().update("communities", 1, closed);
        Activity a = picker();
        tapCommunity(a, "阳光花园");
        l.run.settle();
        Dialog rooms = ShadowDialog.getLatestDialog();
        // building 3, unit 2, floor 3, door 302 (FY0004's)
        for (int[] pick : new int[][]{{R.id.gv_ridgepole, 0}, {R.id.gv_unit, 1}, {R.id.gv_floor, 0}, {R.id.gv_door, 0}}) {
            GridView grid = rooms.findViewById(pick[0]);
            grid.performItemClick(null, pick[1], grid.getAdapter().getItemId(pick[1]));
            l.run.settle();
        }
        assertTrue(a.isFinishing());
        assertEquals("FY0004", shadowOf(a).getResultIntent().getStringExtra("uuid"));
        assertEquals(4, shadowOf(a).getResultIntent().getIntExtra("id", 0));
    }

    /** 枫林苑 (no building on record) is refused; 翠湖苑, its two listings at their doors, opens them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void aCommunityWithoutDoorsIsRefused() {
        Activity a = picker();
        ListView communities = a.findViewById(R.id.list_view);
        l.run.tapSeen(ListingRun.withText(communities, "枫林苑"));
        assertEquals("该楼盘暂无房源", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        l.run.tapSeen(ListingRun.withText(communities, "翠湖苑"));
        Activity houses = l.run.follow();
        assertTrue(houses instanceof SearchHouseSingleActivity);
        l.focus();
        l.run.settle();
        ListView list = houses.findViewById(R.id.listview);
        assertEquals("FY0005", ((HouseInfo) list.getAdapter().getItem(0)).getUuid());
        assertEquals("FY0002", ((HouseInfo) list.getAdapter().getItem(1)).getUuid());
    }
}
