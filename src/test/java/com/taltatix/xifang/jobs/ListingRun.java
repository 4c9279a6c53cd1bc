package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
import static org.robolectric.Shadows.shadowOf;

/** The way to the listing screens for the listing tests: the stand-in server, then sign in to Home. */
final class ListingRun {

    final ApiServer server;
    final AppRun run;

    ListingRun() throws Exception {
        System.setProperty("stub.server.log", "true");
        server = ApiServer.start();
        run = new AppRun(server);
    }

    /** Welcome (guide on first use) -> Login with the seeded user of this id, signed in (Home not opened). */
    void signIn(long userId) {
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
    }

    /** Signed in, on Home. */
    Activity home(long userId) {
        signIn(userId);
        run.follow();
        assertTrue(run.activity() instanceof HomeActivity);
        return run.activity();
    }

    /** Signed in, then a screen opened with the extras its caller gives. */
    Activity open(long userId, Intent intent) {
        signIn(userId);
        // Login asked for Home: leave it unopened, and start this screen instead
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return run.follow();
    }

    void stop() {
        server.stop();
    }
}
