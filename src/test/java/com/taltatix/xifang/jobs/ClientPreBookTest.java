package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.OrderFollowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pre-book viewings: client detail -> 日程 -> 预约带看 (OrderFollowActivity); the rule before it is sent. */
@RunWith(RobolectricTestRunner.class)
public class ClientPreBookTest {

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
    public void bookingWithoutListingsIsRefused() {
        int before = server.store().all("schedules").size();
        ClientDetailTest.detail(run, 1);
        run.click(R.id.appoint);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = pop.getContentView().findViewById(R.id.scheduleList);
        types.performItemClick(null, 0, 0);
        Activity form = run.follow();
        assertTrue(form instanceof OrderFollowActivity);
        run.click(R.id.bt_orber);
        assertEquals("请选择房源", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(before, server.store().all("schedules").size());
    }
}
