package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HomeActivity;
import com.taltatix.xifang.activity.LoginActivity;
import com.taltatix.xifang.activity.WelcomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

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
        run.launch(WelcomeActivity.class);
        run.pass(Duration.ofSeconds(1));
        run.follow();
        if (!(run.activity() instanceof LoginActivity)) {
            run.click(R.id.tv_guide_enter);
            run.follow();
        }
        Activity login = run.activity();
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(user.get("mobile").getAsString());
        ((EditText) login.findViewById(R.id.et_login_password)).setText(user.get("password").getAsString());
        run.click(R.id.tv_login_submit);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return run;
    }

    /** A client of the agent with this id, as one added through the app is stored. */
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

    /** Opens a screen of the app as its caller does. */
    static Activity open(AppRun run, Class<? extends Activity> cls, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return run.follow();
    }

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
