/*
 * Drives the client detail screen against a fresh ApiServer for each test, signed in as user 1. It
 * checks the client's shown fields, collecting and uncollecting, seeing and calling a phone, the
 * viewing stage, offering the client to new homes and taking it back, and opening a listed
 * follow-up. The static helpers take the run and server as arguments instead of using the fields.
 * Both the see and the call steps go through one path that opens the detail's phone popup and
 * clicks a button on the popup's first row. Each test checks what the screen shows (texts, toasts,
 * dialogs) as well as the rows left in the server's store.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ClientDetailActivity1;
import com.taltatix.xifang.activity.TrackDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** View a client's detail: from the client list to ClientDetailActivity1; collect, see the phone, call. */
@RunWith(RobolectricTestRunner.class)
public class ClientDetailTest {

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

    /** The detail screen as the client list opens it. */
    static Activity detail(AppRun run, long clientId) {
        // The screen is opened the way the client list opens it, with the id put as an int extra,
        // so the long clientId is cast down to int.
        return ClientJobRun.open(run, ClientDetailActivity1.class, new Intent().putExtra("id", (int) clientId));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the dialog shown last. */
    static List<String> dialogTexts() {
        // Reads the most recent dialog Robolectric recorded, so it must be called after the step
        // that shows the dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        List<String> out = new ArrayList<>();
        // Walks the dialog's whole decor view, so the texts of the title, the message and the
        // buttons are all collected.
        collect(d.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Depth first: a TextView's own text is added before any children, buttons are included
     * because they are TextViews, and any other view adds nothing by itself.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Calls the client's first phone from its detail; the call's sid. */
    static String placeCall(AppRun run, ApiServer server) {
        // The call goes through the same phone popup the tests use. The sid is then the uuid of
        // the last row in the store's calls list, and an empty calls table would throw at that
        // read.
        phoneRow(run, R.id.call);
        List<JsonObject> calls = server.store().all("calls");
        return calls.get(calls.size() - 1).get("uuid").getAsString();
    }

    private void phoneRow(int button) {
        // Instance shortcut that passes this test's run to the static version.
        phoneRow(run, button);
    }

    /** Opens the phone list (the detail's 电话 button) and clicks a button of its first row. */
    private static void phoneRow(AppRun run, int button) {
        // The detail's 电话 button always opens the popup first, whichever row button is clicked
        // afterwards.
        run.click(R.id.call);
        // The popup is the latest one the application showed, read through Robolectric's shadow of
        // the application.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(R.id.mobileList);
        View row = list.getAdapter().getView(0, null, list);
        // The chosen button must be visible on the first row before it is clicked, so a button the
        // screen hides fails here.
        assertEquals(View.VISIBLE, row.findViewById(button).getVisibility());
        row.findViewById(button).performClick();
        run.settle();
    }

    @Test
    public void detailShownCollectedAndPhoneSeenAndCalled() {
        // The area is set up before opening; district and business are then compared with AREA[0]
        // and AREA[1] joined.
        ClientJobRun.area(server, 1);
        Activity a = detail(run, 1);
        assertEquals("陈先生", text(a, R.id.name));
        assertEquals(ClientJobRun.AREA[0] + ClientJobRun.AREA[1], text(a, R.id.district) + text(a, R.id.business));
        assertEquals("客源编号 : KY0001", text(a, R.id.uuid));
        assertFalse(a.findViewById(R.id.gridview).isShown()); // no facilities: the facilities row hidden

        // collect, then take it back
        run.click(R.id.cb_collect1);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Collecting stores exactly one client_marks row for client 1 and user 1. The second click
        // removes it and leaves the table empty.
        assertEquals(1, server.store().where("client_marks", m -> m.get("client_id").getAsLong() == 1
                && m.get("user_id").getAsLong() == 1).size());
        run.click(R.id.cb_collect1);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().all("client_marks").isEmpty());

        // see the phone: the number and how often it was seen today; the view is logged
        phoneRow(R.id.see);
        // Seeing the phone shows the number, reports today's count as 1, and logs one
        // client_phone_views row.
        assertTrue(dialogTexts().contains("电话：13900000011"));
        assertTrue(dialogTexts().contains("今日已查看电话 1 次"));
        assertEquals(1, server.store().all("client_phone_views").size());

        // call: the company's line places the call, the app offers to dial the number it shows
        phoneRow(R.id.call);
        List<JsonObject> calls = server.store().all("calls");
        // Exactly one calls row exists, so seeing the phone wrote none. The row is for client 1
        // and the first phone, and the dialog offers 呼叫.
        assertEquals(1, calls.size());
        assertEquals(1, calls.get(0).get("client_id").getAsLong());
        assertEquals("13900000011", calls.get(0).get("to_mobile").getAsString());
        assertTrue(dialogTexts().contains("呼叫"));
    }

    @Test
    public void anotherAgentsClientCannotBeCalled() {
        // 赵先生 is maintained by another agent of another store: his name is hidden too
        Activity a = detail(run, 3);
        // Client 3 is another agent's client, so the detail shows *** instead of the name.
        assertEquals("***", text(a, R.id.name));
        phoneRow(R.id.call);
        // The refusal comes as a dialog with the permission message, and no calls row is written.
        assertTrue(dialogTexts().contains("您不是该客源的维护人,无此权限"));
        assertTrue(server.store().all("calls").isEmpty());
    }

    @Test
    public void stageShowsTheFirstViewing() {
        // a viewing of two listings, as the viewing screen stores it
        JsonObject t = new JsonObject();
        t.addProperty("company_id", 1);
        t.addProperty("org_id", 2);
        t.addProperty("user_id", 1);
        t.addProperty("trackable_type", "clients");
        t.addProperty("trackable_id", 1);
        t.addProperty("type", "DK");
        t.addProperty("description", "带看两套,客户倾向阳光花园");
        t.addProperty("created_at", "2026-12-15 10:00:00");
        com.google.gson.JsonArray shown = new com.google.gson.JsonArray();
        // For listings 1 and 4, the source_id is copied along with the uuid and title from the
        // stored sources rows, in the shape the viewing screen stores.
        for (int id : new int[]{1, 4}) {
            JsonObject src = server.store().find("sources", id);
            JsonObject one = new JsonObject();
            one.addProperty("source_id", id);
            one.addProperty("uuid", src.get("uuid").getAsString());
            one.addProperty("title", src.get("title").getAsString());
            shown.add(one);
        }
        t.add("sources", shown);
        server.store().insert("traces", t);

        detail(run, 1);
        run.click(R.id.layoutjd);
        // Tapping the stage layout opens the stage screen, which shows this viewing as the first
        // one, with its agent and both listings.
        Activity stage = run.follow();
        assertEquals("首看", text(stage, R.id.tv_first));
        assertEquals("经纪人:张伟", text(stage, R.id.tv_first_agent));
        ListView houses = stage.findViewById(R.id.nolist_first);
        assertEquals(2, houses.getAdapter().getCount());
    }

    @Test
    public void clientIsOfferedToNewHomesAndTakenBack() {
        detail(run, 1);
        run.click(R.id.txt_operate);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Before syncing, the take-back item is gone from the menu and the offer item is clicked.
        assertEquals(View.GONE, menu.findViewById(R.id.ntbxf).getVisibility());
        menu.findViewById(R.id.tbxf).performClick();
        run.settle();
        assertEquals("同步新房成功", ShadowToast.getTextOfLatestToast());
        // Offering sets the stored class_id to 2, and taking the client back sets it to 1 again.
        assertEquals(2, server.store().find("clients", 1).get("class_id").getAsLong());

        // the detail reloaded: the menu now offers to take it back
        run.click(R.id.txt_operate);
        // The menu is read again from the latest popup, and now only the take-back item is
        // visible.
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.tbxf).getVisibility());
        menu.findViewById(R.id.ntbxf).performClick();
        run.settle();
        assertEquals("取消同步新房成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().find("clients", 1).get("class_id").getAsLong());
    }

    @Test
    public void recentFollowUpsAreListedAndOpen() {
        JsonObject t = new JsonObject(); // a follow-up the agent wrote on the client earlier
        t.addProperty("company_id", 1);
        t.addProperty("org_id", 2);
        t.addProperty("user_id", 1);
        t.addProperty("trackable_type", "clients");
        t.addProperty("trackable_id", 1);
        t.addProperty("type", "DH");
        t.addProperty("description", "电话回访,客户想看三居");
        t.addProperty("status", "ready");
        t.addProperty("created_at", "2026-12-15 10:00:00");
        // One follow-up of type DH for client 1, inserted before the detail opens so that the
        // detail lists it.
        server.store().insert("traces", t);

        Activity a = detail(run, 1);
        ListView rows = a.findViewById(R.id.listview);
        assertEquals(1, rows.getAdapter().getCount());
        // Clicked with a null view at position 0, which opens the one listed follow-up.
        rows.performItemClick(null, 0, 0);
        Activity track = run.follow();
        assertTrue(track instanceof TrackDetailActivity);
        assertEquals("电话回访,客户想看三居", text(track, R.id.des));
    }
}
