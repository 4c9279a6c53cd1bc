package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ModifyClientActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
     * The page of the screen's pager a tab shows: taps the tab (基本信息, 需求信息, 维护人) as a user
     * switches pages, and checks the pager followed.
     */
    private void page(int tab, int index) {
        run.click(tab);
        assertEquals(index, ((ViewPager) run.activity().findViewById(R.id.vp_client)).getCurrentItem());
    }

    /** A text field of the page shown. */
    private EditText field(int id) {
        EditText f = run.activity().findViewById(id);
        assertNotNull("no field " + run.activity().getResources().getResourceEntryName(id), f);
        return f;
    }

    /** Types into a field of the page shown, replacing its text, as a user does. */
    private void type(int id, String text) {
        EditText f = field(id);
        f.requestFocus();
        f.setText(text);
        run.settle();
    }

    @Test
    public void requirementsChangedAreStored() {
        Activity a = edit(1);
        // 基本信息: the client's name
        page(R.id.rb_baseinfo, 0);
        assertEquals("陈先生", field(R.id.clientName).getText().toString());
        type(R.id.clientName, "陈国强");
        // 需求信息: the stored requirements are shown and changed
        page(R.id.rb_clientinfo, 1);
        assertEquals("200", field(R.id.clientPriceLeast).getText().toString());
        type(R.id.clientPriceLeast, "250");
        type(R.id.clientPriceMost, "350");
        type(R.id.clientDescription, "想要南北通透的三居室");
        run.click(R.id.right);
        assertEquals("修改客源成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        JsonObject c = server.store().find("clients", 1);
        assertEquals("250", c.getAsJsonObject("price_range").get("f").getAsString());
        assertEquals("350", c.getAsJsonObject("price_range").get("t").getAsString());
        assertEquals("想要南北通透的三居室", c.get("description").getAsString());
        assertEquals("陈国强", c.get("name").getAsString());
        assertEquals(1, c.getAsJsonArray("mobiles").size());
    }

    @Test
    public void lowestPriceAboveHighestIsRefused() {
        Activity a = edit(1);
        page(R.id.rb_clientinfo, 1);
        type(R.id.clientPriceLeast, "400");
        type(R.id.clientPriceMost, "300");
        run.click(R.id.right);
        assertEquals("价格最小值不能大于最大值", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("200", server.store().find("clients", 1).getAsJsonObject("price_range").get("f").getAsString());
    }

    @Test
    public void emptyNameIsListedAsRequired() {
        Activity a = edit(1);
        page(R.id.rb_baseinfo, 0);
        type(R.id.clientName, "");
        run.click(R.id.right);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("1. 客户姓名"));
        assertFalse(a.isFinishing());
        assertEquals("陈先生", server.store().find("clients", 1).get("name").getAsString());
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void anotherAgentsClientCannotBeSaved() {
        Activity a = edit(3);
        run.click(R.id.right);
        assertEquals("您不是该客源的维护人,无此权限", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
