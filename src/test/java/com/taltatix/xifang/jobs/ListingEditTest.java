package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ModifyHouseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Edit a listing: ModifyHouseActivity as the detail's 编辑 opens it (id, uuid). */
@RunWith(RobolectricTestRunner.class)
public class ListingEditTest {

    private ListingRun l;

    @Before
    public void setUp() throws Exception {
        l = new ListingRun();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    private Activity edit(long userId, long id) {
        Activity a = l.open(userId, new Intent(RuntimeEnvironment.getApplication(), ModifyHouseActivity.class)
                .putExtra("id", (int) id).putExtra("uuid", "FY000" + id));
        assertTrue(a instanceof ModifyHouseActivity);
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void editTitleAreaAndPrice() {
        Activity a = edit(1, 1);
        assertEquals("阳光花园 3栋-1单元-801", ((TextView) a.findViewById(R.id.tv_modify_house_name)).getText().toString());
        assertEquals("260", ((EditText) a.findViewById(R.id.et_modify_house_price)).getText().toString());

        type(a, R.id.et_modify_house_title, "阳光花园 南北通透三居");
        type(a, R.id.et_modify_house_square, "100");
        type(a, R.id.et_modify_house_price, "250");
        l.run.click(R.id.tv_modify_house_submit);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        JsonObject s = l.server.store().find("sources", 1);
        assertEquals("阳光花园 南北通透三居", s.get("title").getAsString());
        assertEquals("100", s.get("arch_square").getAsString());
        assertEquals("250", s.get("price").getAsString());
        assertEquals("25000", s.get("unit_price").getAsString());
        // the change of price is logged for the price trend
        assertEquals(1, l.server.store().count("source_price_changes",
                x -> x.get("source_id").getAsLong() == 1 && x.get("price_diff").getAsDouble() == -10.0));
    }

    @Test
    public void emptyTitleIsRefused() {
        Activity a = edit(1, 1);
        type(a, R.id.et_modify_house_title, "");
        l.run.click(R.id.tv_modify_house_submit);
        assertEquals("请填写房源标题", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("阳光花园 3室2厅", l.server.store().find("sources", 1).get("title").getAsString());
    }

    @Test
    public void anotherAgentsListingIsRefused() {
        Activity a = edit(1, 3);
        type(a, R.id.et_modify_house_price, "500");
        l.run.click(R.id.tv_modify_house_submit);
        assertEquals("无权限编辑该房源", ShadowToast.getTextOfLatestToast());
        assertEquals("520", l.server.store().find("sources", 3).get("price").getAsString());
    }
}
