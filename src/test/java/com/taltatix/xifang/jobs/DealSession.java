package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HomeActivity;
import com.taltatix.xifang.activity.LoginActivity;
import com.taltatix.xifang.activity.WelcomeActivity;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.server.ApiServer;

import static org.junit.Assert.assertTrue;

/** The tests of groups F and G: the stand-in server, the app's start and sign-in as a seeded user. */
final class DealSession {

    final ApiServer server;
    final AppRun run;

    DealSession() throws Exception {
        server = ApiServer.start();
        run = new AppRun(server);
    }

    /** Welcome -> (guide) -> Login -> Home, signed in as the seeded user with this id. */
    Activity signIn(long userId) {
        JsonObject user = server.store().find("users", userId);
        run.launch(WelcomeActivity.class);
        run.pass(Duration.ofSeconds(1));
        run.follow();
        if (!(run.activity() instanceof LoginActivity)) {
            run.click(R.id.tv_guide_enter);
            run.follow();
        }
        ((EditText) run.activity().findViewById(R.id.et_login_mobile)).setText(user.get("mobile").getAsString());
        ((EditText) run.activity().findViewById(R.id.et_login_password)).setText(user.get("password").getAsString());
        run.click(R.id.tv_login_submit);
        run.follow();
        assertTrue(run.activity() instanceof HomeActivity);
        return run.activity();
    }

    /** Opens a screen as its caller does (intent with the caller's extras). */
    Activity open(Class<? extends Activity> cls, Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            i.putExtras(extras);
        }
        run.activity().startActivity(i);
        return run.follow();
    }

    String text(int id) {
        return ((TextView) run.activity().findViewById(id)).getText().toString();
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    void type(int id, String value) {
        ((EditText) run.activity().findViewById(id)).setText(value);
    }

    /** Clicks row position of a list view (as a tap on it). */
    void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        run.settle();
    }

    void stop() {
        server.stop();
    }
}
