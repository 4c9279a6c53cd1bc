package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.DealDetailActivity;
import com.taltatix.xifang.activity.OwnerTransferActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Ownership transfer (申请过户): from the deal's title tab, with the papers at hand (G). */
@RunWith(RobolectricTestRunner.class)
public class DealTransferTest {

    private DealSession s;

    @Before
    public void setUp() throws Exception {
        s = new DealSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void agentAppliesForTheTransferWithPapers() {
        s.signIn(1);
        Intent extras = new Intent();
        extras.putExtra("id", "1");
        s.open(DealDetailActivity.class, extras);
        s.run.click(R.id.rb_property);
        s.run.pass(java.time.Duration.ofMillis(200)); // the tab loads a moment after it shows
        s.run.click(R.id.tv_apply);
        Activity apply = s.run.follow();
        assertTrue(apply instanceof OwnerTransferActivity);
        // the owner's ID card and title deed, the buyer's ID card
        s.clickItem((GridView) apply.findViewById(R.id.nsl_yezhu), "身份证");
        s.clickItem((GridView) apply.findViewById(R.id.nsl_yezhu), "房产证");
        s.clickItem((GridView) apply.findViewById(R.id.nsl_kehu), "身份证");
        s.run.click(R.id.tv_submit);
        assertTrue(apply.isFinishing());

        List<JsonObject> warrants = s.server.store().all("warrants");
        assertEquals(1, warrants.size());
        JsonObject w = warrants.get(0);
        assertEquals("商贷过户", w.get("type_name").getAsString());
        assertEquals(2, w.getAsJsonArray("owner_checked_paper").size());
        assertEquals("身份证", w.getAsJsonArray("client_checked_paper").get(0).getAsString());
        assertEquals("申请中", s.server.store().find("bargains", 1).get("warrant_status").getAsString());

        // applying again is refused
        Intent again = new Intent();
        again.putExtra("bargain_id", "1");
        s.open(OwnerTransferActivity.class, again);
        s.run.click(R.id.tv_submit);
        assertEquals("该成交已申请过户", ShadowToast.getTextOfLatestToast());
        assertEquals(1, s.server.store().all("warrants").size());
    }
}
