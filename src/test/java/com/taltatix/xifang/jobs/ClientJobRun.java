package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HomeActivity;
import com.taltatix.xifang.activity.LoginActivity;
import com.taltatix.xifang.activity.WelcomeActivity;

import java.time.Duration;

import stub.server.ApiServer;

import static org.junit.Assert.assertTrue;

/**
 * What the client and follow-up job tests share: the start as a user goes through it (Welcome, the
 * guide on first use, Login with a seeded user) up to HomeActivity.
 */
final class ClientJobRun {

    private ClientJobRun() {
    }

    /** Signs in as the seeded user with this id and returns the run standing on HomeActivity. */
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
        run.follow();
        assertTrue(run.activity() instanceof HomeActivity);
        return run;
    }
}
