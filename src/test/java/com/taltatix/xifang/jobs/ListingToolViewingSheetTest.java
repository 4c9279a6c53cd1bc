package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.kfd.KfdAddActivity;
import com.taltatix.xifang.activity.kfd.KfdBjcyyActivity;
import com.taltatix.xifang.activity.kfd.KfdGlcyyActivity;
import com.taltatix.xifang.activity.kfd.KfdDetailActivity;
import com.taltatix.xifang.entity.HouseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Viewing sheets for clients: the listing detail's 看房单 pop-up (新建) opens KfdAddActivity with the
 * listing (index 2); the agent gives a title and a recommendation and saves; the sheet's detail
 * (KfdDetailActivity) shows it with its listing.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingToolViewingSheetTest {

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

    /** The new-sheet form with listing 1, as the listing detail hands it over. */
    private Activity newSheet() {
        HouseInfo house = new HouseInfo();
        house.setId(1);
        house.communityName = "阳光花园";
        Activity a = l.open(1, new Intent(app, KfdAddActivity.class).putExtra("index", 2).putExtra("data", house));
        assertTrue(a instanceof KfdAddActivity);
        return a;
    }

    private List<JsonObject> sheets() {
        return l.server.store().all("look_source_orders");
    }

    @Test
    public void makeASheetOfAListingAndSeeItsDetail() {
        Activity a = newSheet();
        ((EditText) a.findViewById(R.id.srbt)).setText("陈先生的看房单");
        ((EditText) a.findViewById(R.id.srtjy)).setText("南北通透，近地铁");
        l.run.click(R.id.bc);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(1, sheets().size());
        JsonObject sheet = sheets().get(0);
        assertEquals("陈先生的看房单", sheet.get("title").getAsString());
        assertEquals("南北通透，近地铁", sheet.get("content").getAsString());
        assertEquals("[\"1\"]", sheet.get("source_ids").toString());

        Activity detail = l.start(new Intent(app, KfdDetailActivity.class).putExtra("id", sheet.get("id").getAsString()));
        l.run.settle();
        assertEquals("陈先生的看房单", ((TextView) detail.findViewById(R.id.wdkfd)).getText().toString());
        assertEquals("南北通透，近地铁", ((TextView) detail.findViewById(R.id.tjy)).getText().toString());
        ListView houses = detail.findViewById(R.id.list);
        assertEquals(1, houses.getAdapter().getCount());
    }

    /** A stock phrase (常用语) made from the sheet form's phrase pop-up (新建), then listed for managing. */
    @Test
    public void makeAStockPhrase() {
        Activity a = l.open(1, new Intent(app, KfdBjcyyActivity.class).putExtra("index", 1));
        l.run.click(R.id.right);
        assertEquals("请填写常用语", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.data)).setText("交通便利，学区优质");
        l.run.click(R.id.right);
        assertTrue(a.isFinishing());
        List<JsonObject> words = l.server.store().all("common_words");
        assertEquals(1, words.size());
        assertEquals("交通便利，学区优质", words.get(0).get("content").getAsString());
        Activity manage = l.start(new Intent(app, KfdGlcyyActivity.class));
        l.run.settle();
        assertEquals(1, ((ListView) manage.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void noTitleOrNoRecommendationIsRefused() {
        Activity a = newSheet();
        l.run.click(R.id.bc);
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.srbt)).setText("陈先生的看房单");
        l.run.click(R.id.bc);
        assertEquals("请填写推荐语", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(0, sheets().size());
    }
}
