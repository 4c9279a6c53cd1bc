package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ModifyClientActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Edit a client: client detail -> 编辑 (ModifyClientActivity) -> 保存. */
@RunWith(RobolectricTestRunner.class)
public class ClientEditTest {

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

    /** The edit screen as the client's detail opens it. */
    private Activity edit(long clientId) {
        return ClientJobRun.open(run, ModifyClientActivity.class, new Intent().putExtra("id", (int) clientId));
    }

    /**
     * The field of the screen's form (its pages hold views of the same ids, the form reads those
     * of the 维护人 page it binds last, so that page is shown before typing).
     */
    private EditText field(String name) {
        try {
            java.lang.reflect.Field f = ModifyClientActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return (EditText) f.get(run.activity());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void set(String name, String text) {
        field(name).setText(text);
    }

    @Test
    public void requirementsChangedAreStored() {
        Activity a = edit(1);
        run.click(R.id.rb_ownerinfo);
        // the stored requirements are shown
        assertEquals("200", field("clientPriceLeast").getText().toString());
        set("clientPriceLeast", "250");
        set("clientPriceMost", "350");
        set("clientDescription", "想要南北通透的三居室");
        run.click(R.id.right);
        assertEquals("修改客源成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        JsonObject c = server.store().find("clients", 1);
        assertEquals("250", c.getAsJsonObject("price_range").get("f").getAsString());
        assertEquals("350", c.getAsJsonObject("price_range").get("t").getAsString());
        assertEquals("想要南北通透的三居室", c.get("description").getAsString());
        assertEquals("陈先生", c.get("name").getAsString());
        assertEquals(1, c.getAsJsonArray("mobiles").size());
    }

    @Test
    public void lowestPriceAboveHighestIsRefused() {
        Activity a = edit(1);
        run.click(R.id.rb_ownerinfo);
        set("clientPriceLeast", "400");
        set("clientPriceMost", "300");
        run.click(R.id.right);
        assertEquals("价格最小值不能大于最大值", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("200", server.store().find("clients", 1).getAsJsonObject("price_range").get("f").getAsString());
    }

    @Test
    public void anotherAgentsClientCannotBeSaved() {
        Activity a = edit(3);
        run.click(R.id.right);
        assertEquals("您不是该客源的维护人,无此权限", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
