/*
 * Drives the viewing-sheet screens under Robolectric, checking both what each screen shows and
 * what the ListingRun's server stores in its look_source_orders and common_words collections.
 * Every test gets a new ListingRun in setUp and stops it in tearDown. Screens are opened with
 * l.open or l.start. A screen launched by a click or tap is picked up with l.run.follow, and
 * l.run.settle lets pending loads finish before views or the store are read. Results from child
 * screens reach their callers only when ListingToolRun.back or answer hands them over, so a
 * caller's refresh after a child closes is checked right after that call.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.fenxianghaibao.FxhbMutiDetailActivity;
import com.taltatix.xifang.activity.kfd.KfdActivity;
import com.taltatix.xifang.activity.kfd.KfdAddActivity;
import com.taltatix.xifang.activity.kfd.KfdBjActivity;
import com.taltatix.xifang.activity.kfd.KfdBjcyyActivity;
import com.taltatix.xifang.activity.kfd.KfdGlcyyActivity;
import com.taltatix.xifang.activity.kfd.KfdDetailActivity;
import com.taltatix.xifang.activity.kfd.KfdTjActivity;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.entity.KfdDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Viewing sheets for clients: the listing detail's 看房单 pop-up (新建) opens KfdAddActivity with the
 * listing (index 2); the agent gives a title and a recommendation and saves; the sheet's detail
 * (KfdDetailActivity) shows it with its listing. The pop-up adds a listing to a sheet and opens
 * the agent's sheets (KfdActivity), where a sheet is opened and edited (KfdBjActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ListingToolViewingSheetTest {

    /**
     * The application serves as the Context of every Intent built here, and its shadow gives
     * popup() the latest popup window.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the runner (l.run) that clicks, settles and follows screens, and the server (l.server)
     * whose store the assertions read.
     */
    private ListingRun l;

    @Before
    public void setUp() throws Exception {
        // Built anew before each test; the assertions count saved sheets from zero, so they rely
        // on each run starting with none saved.
        l = new ListingRun();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, so a failing test still stops its
        // run.
        l.stop();
    }

    /** The new-sheet form with listing 1, as the listing detail hands it over. */
    private Activity newSheet() {
        // Only the id and community name are set. Id 1 is what ends up as source_ids ["1"] after
        // saving, and "index" 2 is the value the listing detail's 新建 hands over.
        HouseInfo house = new HouseInfo();
        house.setId(1);
        house.communityName = "阳光花园";
        Activity a = l.open(1, new Intent(app, KfdAddActivity.class).putExtra("index", 2).putExtra("data", house));
        assertTrue(a instanceof KfdAddActivity);
        return a;
    }

    private List<JsonObject> sheets() {
        // Every stored sheet; the tests read get(0) as the only sheet or the first one.
        return l.server.store().all("look_source_orders");
    }

    @Test
    public void makeASheetOfAListingAndSeeItsDetail() {
        Activity a = newSheet();
        ((EditText) a.findViewById(R.id.srbt)).setText("陈先生的看房单");
        ((EditText) a.findViewById(R.id.srtjy)).setText("南北通透，近地铁");
        // A save needs both the title and the recommendation filled;
        // noTitleOrNoRecommendationIsRefused covers the cases where either is missing.
        l.run.click(R.id.bc);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(1, sheets().size());
        JsonObject sheet = sheets().get(0);
        assertEquals("陈先生的看房单", sheet.get("title").getAsString());
        assertEquals("南北通透，近地铁", sheet.get("content").getAsString());
        // source_ids is a JSON array of strings, so toString gives ["1"] for the listing with id 1
        // set in newSheet, and not [1].
        assertEquals("[\"1\"]", sheet.get("source_ids").toString());

        // Only the stored id goes in, as a string, so the detail has to load the sheet back from
        // the server to show its title and recommendation.
        Activity detail = l.start(new Intent(app, KfdDetailActivity.class).putExtra("id", sheet.get("id").getAsString()));
        l.run.settle();
        assertEquals("陈先生的看房单", ((TextView) detail.findViewById(R.id.wdkfd)).getText().toString());
        assertEquals("南北通透，近地铁", ((TextView) detail.findViewById(R.id.tjy)).getText().toString());
        ListView houses = detail.findViewById(R.id.list);
        // One row, for the single id in source_ids.
        assertEquals(1, houses.getAdapter().getCount());

        // 分享看房单: the poster draws the code image of the stand-in's share answer (mnpImageCode)
        l.run.tapSeen(detail.findViewById(R.id.fxhk));
        Activity poster = l.run.follow();
        assertTrue(poster instanceof FxhbMutiDetailActivity);
        // A non-null private xbitmap on the poster view, read by reflection, is taken as proof
        // that the poster drew its code image.
        assertNotNull(ReflectionHelpers.getField(poster.findViewById(R.id.drawview2), "xbitmap"));
    }

    /**
     * From a listing's detail (分享 -> 加入看房单) the agent adds it to his sheet; from the same pop-up
     * (我的房单) he opens his sheets, the sheet, and edits its title.
     */
    @Test
    public void addAListingToASheetThenOpenAndEditIt() {
        // The agent already has a sheet holding listing 1, so adding listing 3 from its detail
        // must append to that sheet and not create a second one.
        JsonObject sheet = new JsonObject();
        sheet.addProperty("company_id", 1);
        sheet.addProperty("user_id", 1);
        sheet.addProperty("title", "陈先生的看房单");
        sheet.addProperty("content", "南北通透，近地铁");
        JsonArray ids = new JsonArray();
        ids.add("1");
        sheet.add("source_ids", ids);
        sheet.addProperty("updated_at", "2026-12-10 10:00:00");
        l.server.store().insert("look_source_orders", sheet);

        // The detail of listing 3 (category 出售) is the screen whose share pop-up adds the listing
        // to a sheet.
        l.open(1, new Intent(app, HouseDetailActivity2.class).putExtra("id", 3).putExtra("category", "出售"));
        l.clickBound(R.id.share);
        // popup() is fetched again after each click, because it returns whichever popup window is
        // the latest; jrkfd swaps the share menu for the list of the agent's sheets.
        popup().findViewById(R.id.jrkfd).performClick();
        l.run.settle();
        ListView mine = popup().findViewById(R.id.list);
        // performItemClick needs a row view, so one is built from the adapter; row 0 is the only
        // seeded sheet.
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
        l.run.settle();
        assertEquals("已添加成功", ShadowToast.getTextOfLatestToast());
        // The new id is appended after the existing one, giving ["1","3"]; a sheet that had its
        // ids replaced would show ["3"].
        assertEquals("[\"1\",\"3\"]", sheets().get(0).get("source_ids").toString());

        // The pop-up is opened a second time to reach the 我的房单 header, which counts the agent's
        // sheets: one.
        l.clickBound(R.id.share);
        popup().findViewById(R.id.jrkfd).performClick();
        l.run.settle();
        TextView header = popup().findViewById(R.id.wdfd);
        assertEquals("我的房单(1)", header.getText().toString());
        header.performClick();
        l.run.settle();
        Activity list = l.run.follow();
        assertTrue(list instanceof KfdActivity);
        ListView rows = list.findViewById(R.id.list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        l.run.settle();
        Activity detail = l.run.follow();
        assertTrue(detail instanceof KfdDetailActivity);
        // Two rows now, for listings 1 and 3.
        assertEquals(2, ((ListView) detail.findViewById(R.id.list)).getAdapter().getCount());

        l.run.click(R.id.bj);
        Activity edit = l.run.follow();
        assertTrue(edit instanceof KfdBjActivity);
        ((EditText) edit.findViewById(R.id.srbt)).setText("陈先生周末看房");
        l.run.click(R.id.bc);
        // The edit screen writes the new title to the store as soon as bc is clicked, before its
        // result reaches the detail.
        assertEquals("陈先生周末看房", sheets().get(0).get("title").getAsString());
        // The detail shows the new title only after the edit screen's result is handed to it here.
        ListingToolRun.back(l, detail, edit);
        assertEquals("陈先生周末看房", ((TextView) detail.findViewById(R.id.wdkfd)).getText().toString());
    }

    /** A sheet without listings, edited (KfdBjActivity): a listing added from the picker shows its price in 万. */
    @Test
    public void aListingAddedToAnEmptySheetShowsItsPriceWithItsUnit() {
        // A sheet with no listings, passed under "data" with only id, title and content set.
        KfdDetail.Data sheet = new KfdDetail.Data();
        sheet.id = "1";
        sheet.title = "陈先生的看房单";
        sheet.content = "南北通透，近地铁";
        Activity edit = l.open(1, new Intent(app, KfdBjActivity.class).putExtra("data", sheet));
        // tjfy starts the listing picker for a result; answer then replies to that start.
        l.run.click(R.id.tjfy);
        // the picker hands back listing 1 as the listings route gives it: 260 万, 26531 a m²
        ArrayList<GetHouseListResult.HouseInfo> picked = new ArrayList<>();
        // The picked listing is parsed with Gson from stored source 1, so its fields have the same
        // shape as a listing from the server.
        picked.add(new Gson().fromJson(l.server.store().find("sources", 1), GetHouseListResult.HouseInfo.class));
        // The picker replies with result code 1, not RESULT_OK, and puts the chosen listings under
        // "houselist".
        ListingToolRun.answer(l, edit, 1, new Intent().putParcelableArrayListExtra("houselist", picked));
        ListView houses = edit.findViewById(R.id.list);
        View row = houses.getAdapter().getView(0, null, houses);
        // The price cell shows the stored amount with its unit appended: 260 and 万 give 260万.
        assertEquals("260万", ((TextView) row.findViewById(R.id.price)).getText().toString());
    }

    private View popup() {
        // Only the most recent popup window can be reached this way, so callers read it right
        // after the click that shows it.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** A stock phrase (常用语) made from the sheet form's phrase pop-up (新建), then listed for managing. */
    @Test
    public void makeAStockPhrase() {
        Activity a = l.open(1, new Intent(app, KfdBjcyyActivity.class).putExtra("index", 1));
        // right is the save; with the phrase field empty it only shows a toast, and the test then
        // fills the field and saves again.
        l.run.click(R.id.right);
        assertEquals("请填写常用语", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.data)).setText("交通便利，学区优质");
        l.run.click(R.id.right);
        assertTrue(a.isFinishing());
        List<JsonObject> words = l.server.store().all("common_words");
        assertEquals(1, words.size());
        assertEquals("交通便利，学区优质", words.get(0).get("content").getAsString());
        // The managing list is opened on its own with l.start and has loaded from the server once
        // settle returns.
        Activity manage = l.start(new Intent(app, KfdGlcyyActivity.class));
        l.run.settle();
        ListView phrases = manage.findViewById(R.id.list);
        assertEquals(1, phrases.getAdapter().getCount());
        // 删除 the only phrase: the list reloads empty
        phrases.getAdapter().getView(0, null, phrases).findViewById(R.id.sc).performClick();
        l.run.settle();
        assertEquals(0, l.server.store().all("common_words").size());
        assertEquals(0, phrases.getAdapter().getCount());
    }

    @Test
    public void noTitleOrNoRecommendationIsRefused() {
        Activity a = newSheet();
        // The title is checked first: with both fields empty only 请填写标题 shows. With a title
        // filled, the next save shows 请填写推荐语. Neither save closes the form or stores a sheet.
        l.run.click(R.id.bc);
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.srbt)).setText("陈先生的看房单");
        l.run.click(R.id.bc);
        assertEquals("请填写推荐语", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(0, sheets().size());
    }

    /** 我的房单's 推荐房单: the company's sheet opened and kept (保存至我的) as one of the agent's own. */
    @Test
    public void keepARecommendedSheetAsOnesOwn() {
        // No sheet is seeded here, so the single 推荐房单 row and its two listings come from the
        // server's starting data.
        Activity mine = l.open(1, new Intent(app, KfdActivity.class));
        l.run.click(R.id.linetjfd);
        Activity recommended = l.run.follow();
        assertTrue(recommended instanceof KfdTjActivity);
        ListView rows = recommended.findViewById(R.id.tjlist);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        l.run.settle();
        Activity detail = l.run.follow();
        assertTrue(detail instanceof KfdDetailActivity);
        assertEquals("东城精选房源", ((TextView) detail.findViewById(R.id.wdkfd)).getText().toString());
        assertEquals(2, ((ListView) detail.findViewById(R.id.list)).getAdapter().getCount());

        // bczwd opens the new-sheet form prefilled from the recommended sheet; saving it stores
        // the agent's own copy with the same title and listing ids ["1","5"].
        l.run.click(R.id.bczwd);
        Activity form = l.run.follow();
        assertTrue(form instanceof KfdAddActivity);
        assertEquals("东城精选房源", ((EditText) form.findViewById(R.id.srbt)).getText().toString());
        l.run.click(R.id.bc);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sheets().size());
        assertEquals("东城精选房源", sheets().get(0).get("title").getAsString());
        assertEquals("[\"1\",\"5\"]", sheets().get(0).get("source_ids").toString());
        // the detail and 推荐房单 close on the save: 我的房单 lists the sheet
        ListingToolRun.back(l, detail, form);
        ListingToolRun.back(l, recommended, detail);
        ListingToolRun.back(l, mine, recommended);
        // 我的房单 reloads when the result reaches it and lists the newly kept sheet.
        assertEquals(1, ((ListView) mine.findViewById(R.id.list)).getAdapter().getCount());
    }
}
