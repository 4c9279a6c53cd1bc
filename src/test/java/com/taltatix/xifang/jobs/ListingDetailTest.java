package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseDesActivity;
import com.taltatix.xifang.activity.HouseDetailActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** View a listing's detail: HouseDetailActivity2 as the sale list opens it (id, category). */
@RunWith(RobolectricTestRunner.class)
public class ListingDetailTest {

    private ListingRun l;

    @Before
    public void setUp() throws Exception {
        l = new ListingRun();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    private Activity detail(long id) {
        Activity a = l.open(1, new Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity2.class)
                .putExtra("id", (int) id).putExtra("category", "出售"));
        assertTrue(a instanceof HouseDetailActivity2);
        return a;
    }

    private int marks() {
        return l.server.store().count("source_marks", m -> m.get("user_id").getAsLong() == 1);
    }

    @Test
    public void detailShowsTheListingAndCollectsIt() {
        Activity a = detail(1);
        assertEquals("房源编号: FY0001", ((TextView) a.findViewById(R.id.txt_uuid)).getText().toString());
        assertEquals("阳光花园", ((TextView) a.findViewById(R.id.txt_community_title)).getText().toString());

        l.run.click(R.id.cb_collect1);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, marks());
        l.clickBound(R.id.cb_collect1);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, marks());
    }

    @Test
    public void editTheDescription() {
        // the detail's 房源描述 row opens HouseDesActivity with the listing's id
        Activity a = l.open(1, new Intent(RuntimeEnvironment.getApplication(), HouseDesActivity.class).putExtra("id", "1"));
        assertEquals("南北通透，精装修，拎包入住", ((EditText) a.findViewById(R.id.houseDes)).getText().toString());
        ((EditText) a.findViewById(R.id.rentdes)).setText("可拎包入住，家电齐全");
        l.run.click(R.id.submit);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject d = l.server.store().find("sources", 1).getAsJsonObject("description");
        assertEquals("可拎包入住，家电齐全", d.get("lease").getAsString());
        assertEquals("满五唯一，税费低", d.get("sale").getAsString());
    }

    @Test
    public void anEmptyDescriptionIsRefused() {
        Activity a = l.open(1, new Intent(RuntimeEnvironment.getApplication(), HouseDesActivity.class).putExtra("id", "1"));
        ((EditText) a.findViewById(R.id.houseDes)).setText("");
        ((EditText) a.findViewById(R.id.saledes)).setText("");
        l.run.click(R.id.submit);
        assertEquals("请填写房源描述", ShadowToast.getTextOfLatestToast());
        assertEquals("南北通透，精装修，拎包入住",
                l.server.store().find("sources", 1).getAsJsonObject("description").get("source").getAsString());
    }

    @Test
    public void aBlockedListingIsNotShown() {
        l.server.store().find("sources", 3).addProperty("source_status", "封盘");
        Activity a = detail(3);
        assertEquals("该房源已封盘!", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
