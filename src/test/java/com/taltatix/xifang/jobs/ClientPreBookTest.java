/*
 * Checks booking viewings for client 1 on OrderFollowActivity, reached from the detail's 日程 pop-up
 * at position 0. The test picks its listings by typing a community, tapping it among the
 * suggestions and selecting rows in SearchHouseMultActivity, whose result handBack returns to the
 * form. Each row then gets a time through its swipe menu, and the 预约 button stores one schedule
 * per listing. A second test checks that a form with no listings is refused and stores nothing.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.OrderFollowActivity;
import com.taltatix.xifang.activity.SearchHouseMultActivity;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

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

    /** From the client's detail, 日程 -> 预约带看. */
    private Activity bookingForm() {
        ClientDetailTest.detail(run, 1);
        // The 日程 button opens a PopupWindow whose list holds the schedule types.
        run.click(R.id.appoint);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = pop.getContentView().findViewById(R.id.scheduleList);
        types.performItemClick(null, 0, 0);
        Activity form = run.follow();
        assertTrue(form instanceof OrderFollowActivity);
        return form;
    }

    @Test
    public void twoListingsAreBookedForTheClient() {
        Activity form = bookingForm();
        // the community typed, picked from the list it offers, then its listings
        ((EditText) form.findViewById(R.id.tv_inputhouse)).setText("阳光花园");
        // settle lets the community suggestions fill after the text is typed.
        run.settle();
        ListView communities = form.findViewById(R.id.list_community);
        communities.performItemClick(null, 0, 0);
        Activity search = run.follow();
        assertTrue(search instanceof SearchHouseMultActivity);
        ClientJobRun.focus(run);
        ListView houses = search.findViewById(R.id.listview);
        ListAdapter adapter = houses.getAdapter();
        // Only house items whose uuid is FY0001 or FY0004 are tapped; any other adapter item is
        // skipped.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof GetHouseListResult.HouseInfo
                    && List.of("FY0001", "FY0004").contains(((GetHouseListResult.HouseInfo) item).getUuid())) {
                houses.performItemClick(null, i, i);
            }
        }
        // ll_selectedNum confirms the selection and finishes the search screen, whose result
        // handBack then gives to the form.
        run.click(R.id.ll_selectedNum);
        ClientJobRun.handBack(run, form);
        // no time picked yet: the rows show no time line
        assertFalse(form.findViewById(R.id.listview).findViewById(R.id.time).isShown());

        // a time for each listing (the row's swipe menu 预约时间, then the time picker)
        for (int row = 0; row < 2; row++) {
            // A swipe menu of view type 0 is built by hand and passed with item 0, the row's 预约时间
            // entry, as a swipe would pass it.
            SwipeMenu menu = new SwipeMenu(form);
            menu.setViewType(0);
            ((OrderFollowActivity) form).onMenuItemClick(row, menu, 0);
            // btn_sure accepts the time the picker dialog offers.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        }
        ((EditText) form.findViewById(R.id.et_remark)).setText("客户周六上午有空,约看阳光花园两套");
        // tap keeps a user's pace after the previous click before 预约 is pressed.
        ClientJobRun.tap(run, form, R.id.bt_orber);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        // Schedules are filtered by client 1; the has check skips rows with no client_id.
        List<JsonObject> booked = server.store().where("schedules", r -> r.has("client_id") && r.get("client_id").getAsLong() == 1);
        assertEquals(2, booked.size());
        // The two schedules are compared as a set, so their stored order does not matter; ids 1
        // and 4 are FY0001 and FY0004.
        assertEquals(java.util.Set.of(1L, 4L), java.util.Set.of(booked.get(0).get("source_id").getAsLong(),
                booked.get(1).get("source_id").getAsLong()));
        // The remark is stored as the description; only the first row is checked.
        assertEquals("客户周六上午有空,约看阳光花园两套", booked.get(0).get("description").getAsString());
    }

    /** 西湖名邸, its one listing (FY0003) at its door: the community tapped lists it for booking. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void aListingOfAnotherCommunityIsListedForBooking() {
        Activity form = bookingForm();
        ((EditText) form.findViewById(R.id.tv_inputhouse)).setText("西湖名邸");
        run.settle();
        // tapSeen taps the suggestion whose text is 西湖名邸, only where it is on screen.
        run.tapSeen(ListingRun.withText(form.findViewById(R.id.list_community), "西湖名邸"));
        Activity search = run.follow();
        assertTrue(search instanceof SearchHouseMultActivity);
        ClientJobRun.focus(run);
        ListView houses = search.findViewById(R.id.listview);
        // The search lists FY0003 first for that community.
        assertEquals("FY0003", ((GetHouseListResult.HouseInfo) houses.getAdapter().getItem(0)).getUuid());
    }

    @Test
    public void bookingWithoutListingsIsRefused() {
        // The count before the test covers any seeded schedules, so only a new row would change
        // it.
        int before = server.store().all("schedules").size();
        Activity form = bookingForm();
        run.click(R.id.bt_orber);
        // With no listings picked, the submit stops at this toast and the form stays open.
        assertEquals("请选择房源", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(before, server.store().all("schedules").size());
    }
}
