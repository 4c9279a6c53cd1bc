package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RatingBar;

import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.LookHouseActivity;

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

/** Record a viewing: client detail -> 写跟进 -> 带看 (LookHouseActivity); the rules before it is sent. */
@RunWith(RobolectricTestRunner.class)
public class ClientViewingTest {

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

    @Test
    public void viewingWithoutListingsIsRefused() {
        // 带看 is the third type of the 写跟进 list
        Activity form = ClientFollowUpTest.followUpForm(run, 1, 2);
        assertTrue(form instanceof LookHouseActivity);
        for (int id : new int[]{R.id.customrate, R.id.customrate1, R.id.customrate2}) {
            ((RatingBar) form.findViewById(id)).setRating(4);
        }
        ((EditText) form.findViewById(R.id.ed_bz)).setText("带看后客户表示还需比较");
        run.click(R.id.save);
        assertEquals("请选择房源", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(server.store().all("traces").isEmpty());
    }
}
