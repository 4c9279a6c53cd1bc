package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BlockHouseActivity;
import com.taltatix.xifang.activity.DeblockHouseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Block (封盘) and unblock (解封) a listing: BlockHouseActivity and DeblockHouseActivity with the
 * extras HouseDetailActivity2's 封盘 menu item gives them from the listing's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingBlockTest {

    private ListingRun l;

    @Before
    public void setUp() throws Exception {
        l = new ListingRun();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    private Activity block(long id) {
        String maxTime = LocalDate.now().plusDays(30).toString();
        Activity a = l.open(1, new Intent(RuntimeEnvironment.getApplication(), BlockHouseActivity.class)
                .putExtra("id", "" + id).putExtra("way", "封电话").putExtra("time", maxTime));
        assertTrue(a instanceof BlockHouseActivity);
        return a;
    }

    private JsonObject source(long id) {
        return l.server.store().find("sources", id);
    }

    @Test
    public void blockThenUnblock() {
        Activity a = block(1);
        // reason: the first of the company's close reasons
        l.run.click(R.id.excuse);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // end date: the picker opens on the latest date allowed
        l.run.click(R.id.time);
        l.clickInDialog("完成");
        ((EditText) a.findViewById(R.id.beizhu)).setText("业主出国三个月");
        l.run.click(R.id.submit);

        assertTrue(a.isFinishing());
        JsonObject s = source(1);
        assertEquals("封盘", s.get("source_status").getAsString());
        JsonObject lock = s.getAsJsonObject("source_lock");
        assertEquals("业主暂不出售", lock.get("close_reason").getAsString());
        assertEquals("封电话", lock.get("locked_way").getAsString());
        assertEquals("业主出国三个月", lock.get("locked_description").getAsString());
        assertEquals(LocalDate.now().plusDays(30).toString(), lock.get("locked_end").getAsString());

        // unblock, from the block's details as the detail screen passes them
        Activity d = l.start(new Intent(RuntimeEnvironment.getApplication(), DeblockHouseActivity.class)
                .putExtra("id", "1").putExtra("lockway", "封电话").putExtra("reason", "业主暂不出售")
                .putExtra("dec", "业主出国三个月").putExtra("time", lock.get("locked_end").getAsString())
                .putExtra("person", "东城一店").putStringArrayListExtra("urls", new ArrayList<>()));
        assertEquals("业主暂不出售", ((TextView) d.findViewById(R.id.excuse)).getText().toString());
        l.run.click(R.id.txt_debolock);
        assertTrue(d.isFinishing());
        assertEquals("流通", source(1).get("source_status").getAsString());
        assertFalse(source(1).has("source_lock") && source(1).get("source_lock").isJsonObject());
    }

    @Test
    public void blockWithoutReasonIsRefused() {
        Activity a = block(1);
        ((EditText) a.findViewById(R.id.beizhu)).setText("业主出国");
        l.run.click(R.id.submit);
        assertEquals("请填写封盘原因", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("流通", source(1).get("source_status").getAsString());
    }
}
