package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HomeActivity;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.activity.NewCallRecordActivity;
import com.taltatix.xifang.entity.CallInfo1;
import com.taltatix.xifang.entity.GetHouseListResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the client and follow-up job tests share: the start as a user goes through it (Welcome, the
 * guide on first use, Login with a seeded user) up to HomeActivity.
 */
final class ClientJobRun {

    private ClientJobRun() {
    }

    /**
     * Signs in as the seeded user with this id through LoginActivity; the login screen has started
     * HomeActivity, whose screens the tests then open with the extras Home gives them.
     */
    static AppRun signIn(ApiServer server, long userId) {
        AppRun run = new AppRun(server);
        JsonObject user = server.store().find("users", userId);
        run.signIn(user.get("mobile").getAsString(), user.get("password").getAsString());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return run;
    }

    /**
     * The window of the current screen gets the focus, as the system gives it to the screen in
     * front (some screens load their list only then), and the time of their delayed loads passes.
     */
    static void focus(AppRun run) {
        run.activity().onWindowFocusChanged(true);
        run.pass(Duration.ofSeconds(1));
    }

    /** Clicks the button with this text of the dialog shown last. */
    static void clickDialog(AppRun run, String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no " + text + " in the dialog");
        }
        button.performClick();
        run.settle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The area stored by area(): district, business, community. */
    static final String[] AREA = {"东城区", "安贞", "翠湖苑"};

    /** Stores the client's wanted area (ids, as the edit form sends them): 东城区, 安贞, 翠湖苑. */
    static void area(ApiServer server, long clientId) {
        JsonObject ids = new JsonObject();
        for (String field : new String[]{"district_id", "business_id", "community_id"}) {
            JsonArray id = new JsonArray();
            id.add("district_id".equals(field) ? "1" : "2");
            ids.add(field, id);
        }
        server.store().update("clients", clientId, ids);
    }

    /** Opens a screen of the app as its caller does. */
    static Activity open(AppRun run, Class<? extends Activity> cls, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return run.follow();
    }

    /** The call records that NewCallRecordActivity lists, opened as the app opens it. */
    static List<CallInfo1> calls(AppRun run) {
        Activity records = open(run, NewCallRecordActivity.class, null);
        focus(run);
        ListAdapter adapter = ((ListView) records.findViewById(R.id.list)).getAdapter();
        List<CallInfo1> listed = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CallInfo1) {
                listed.add((CallInfo1) adapter.getItem(i));
            }
        }
        return listed;
    }

    /**
     * Answers the listing picker the current screen has started (HouseActivity1 in picking mode):
     * taps the listings with these numbers on its sale tab, confirms, and hands its result back to
     * the screen that asked, as the system does when the picker finishes.
     */
    static void pickListings(AppRun run, Activity caller, String... uuids) {
        Activity picker = run.follow();
        assertTrue(picker instanceof HouseActivity1);
        ListView list = null;
        for (View v : withId(picker.getWindow().getDecorView(), R.id.list)) {
            if (v.isShown() && ((ListView) v).getAdapter() != null) {
                list = (ListView) v;
            }
        }
        assertEquals(0, list.getHeaderViewsCount());
        ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        for (String uuid : uuids) {
            int at = -1;
            for (int i = 0; i < adapter.getCount(); i++) {
                if (uuid.equals(((GetHouseListResult.HouseInfo) adapter.getItem(i)).getUuid())) {
                    at = i;
                }
            }
            assertTrue("no listing " + uuid + " in the picker", at >= 0);
            list.performItemClick(null, at, at);
            run.settle();
        }
        run.click(R.id.ll_selectedNum);
        handBack(run, caller);
    }

    /** The screen in front has finished: its result goes back to the screen that started it. */
    static void handBack(AppRun run, Activity caller) {
        handBack(run, run.activity(), caller);
    }

    /** This screen has finished: its result goes back to the screen that started it. */
    static void handBack(AppRun run, Activity done, Activity caller) {
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        run.settle();
    }

    private static List<View> withId(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(withId(((ViewGroup) v).getChildAt(i), id));
            }
        }
        return out;
    }

    /**
     * Clicks a view of a screen that is not the one in front (the one a picker hands its result
     * back to), a user's pace apart from the last click (see AppRun.click), and lets what it
     * starts finish.
     */
    static void tap(AppRun run, Activity screen, int id) {
        AppRun.userPace();
        screen.findViewById(id).performClick();
        run.settle();
    }

    /** A client of the agent with this id, as one added through the app is stored. */
    static JsonObject client(ApiServer server, String name, String category, long agentId) {
        JsonObject agent = server.store().find("users", agentId);
        JsonObject r = new JsonObject();
        r.addProperty("company_id", agent.get("company_id").getAsLong());
        r.addProperty("org_id", agent.get("org_id").getAsLong());
        r.addProperty("agent_id", agentId);
        r.addProperty("user_id", agentId);
        r.addProperty("category", category);
        r.addProperty("name", name);
        r.addProperty("uuid", "KT" + (1000 + Math.abs(name.hashCode()) % 9000));
        r.addProperty("client_status", "流通");
        JsonObject phone = new JsonObject();
        phone.addProperty("client_phone_id", "9" + name.hashCode());
        phone.addProperty("phone", "1370000" + String.format("%04d", Math.abs(name.hashCode()) % 10000));
        phone.addProperty("main_num", true);
        phone.addProperty("if_can_call", true);
        JsonArray mobiles = new JsonArray();
        mobiles.add(phone);
        r.add("mobiles", mobiles);
        r.add("sharers", new JsonArray());
        r.addProperty("created_at", "2026-12-12 10:00:00");
        return r;
    }
}
