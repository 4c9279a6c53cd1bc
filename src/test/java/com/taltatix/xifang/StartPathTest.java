/*
 * Drives the app's start screens under Robolectric against an ApiServer started fresh for each
 * test, so every test begins with the server's seeded store. The helpers toLogin and signIn share
 * the AppRun held in run, and toLogin must come first, since signIn types into whatever screen is
 * current. One test follows a correct sign-in to Home and checks what the server issued and what
 * the app stored; the other submits a wrong password and checks that nothing was issued, stored or
 * started.
 */
package com.taltatix.xifang;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.activity.HomeActivity;
import com.taltatix.xifang.activity.LoginActivity;
import com.taltatix.xifang.activity.WelcomeActivity;
import com.taltatix.xifang.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start path through the app's own screens against the stand-in server: Welcome (Guide on
 * first use) -> Login -> Home; and a wrong password refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * Set anew before each test, so no token, user or screen carries over from one test to the
     * next.
     */
    private ApiServer server;
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        run = new AppRun(server);
    }

    @After
    public void tearDown() {
        // Stops this test's server; the next test's setUp starts another with its own store.
        server.stop();
    }

    /** Welcome, then the guide on first use, to the login screen. */
    private Activity toLogin() {
        // The one-second pass lets Welcome's delayed login check run before follow picks up the
        // screen it started.
        run.launch(WelcomeActivity.class);
        run.pass(Duration.ofSeconds(1));
        run.follow();
        // On first use Welcome opens the guide instead, whose enter button leads on to Login;
        // otherwise the guide step is skipped.
        if (!(run.activity() instanceof LoginActivity)) {
            run.click(R.id.tv_guide_enter);
            run.follow();
        }
        assertTrue(run.activity() instanceof LoginActivity);
        return run.activity();
    }

    /**
     * Fills both fields and taps submit but does not follow, so each caller decides whether a new
     * screen is expected.
     */
    private void signIn(String mobile, String password) {
        ((EditText) run.activity().findViewById(R.id.et_login_mobile)).setText(mobile);
        ((EditText) run.activity().findViewById(R.id.et_login_password)).setText(password);
        run.click(R.id.tv_login_submit);
    }

    @Test
    public void signInReachesHome() {
        // The first seeded user, whose mobile and password the server accepts.
        JsonObject user = server.store().all("users").get(0);
        toLogin();
        signIn(user.get("mobile").getAsString(), user.get("password").getAsString());
        run.follow();

        Activity home = run.activity();
        assertTrue(home instanceof HomeActivity);
        assertFalse(home.isFinishing());

        // the server issued one token to this user, and the app keeps it and the server's root
        List<JsonObject> tokens = server.store().all("tokens");
        // Exactly one row in tokens means the sign-in asked for one token, and its user_id ties it
        // to the user who signed in.
        assertEquals(1, tokens.size());
        assertEquals(user.get("id").getAsLong(), tokens.get(0).get("user_id").getAsLong());
        assertEquals(tokens.get(0).get("token").getAsString(),
                PreferenceUtils.readStrConfig("token", RuntimeEnvironment.getApplication(), ""));
        // The stored base_url must equal the root of this test's server.
        assertEquals(server.baseUrl(),
                PreferenceUtils.readStrConfig("base_url", RuntimeEnvironment.getApplication(), ""));

        // the home tab is up, and the company's feature flags the server sent are kept
        assertNotNull(((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.ll_project_child));
        // The expected flags are read from the company the user belongs to, so the check follows
        // whatever the seed holds.
        JsonObject features = server.store().find("companies", user.get("company_id").getAsLong())
                .getAsJsonObject("features");
        assertEquals(features.get("if_open_attendance").getAsBoolean(),
                PreferenceUtils.readBoolConfig("if_open_attendance", RuntimeEnvironment.getApplication(), false));
        assertEquals(features.get("college_name").getAsString(),
                PreferenceUtils.readStrConfig("college_name", RuntimeEnvironment.getApplication(), ""));

        // the "me" tab shows the signed-in agent
        run.pass(Duration.ofMillis(400)); // xUtils drops a click within 300 ms of the last one
        run.click(R.id.rb_project_tab_my);
        // The agent name on the "me" tab is the seeded user's name field.
        assertEquals(user.get("name").getAsString(),
                ((TextView) home.findViewById(R.id.agent_name)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() {
        JsonObject user = server.store().all("users").get(0);
        Activity login = toLogin();
        // Prefixing "not-" gives a password that differs from the seeded one, while the mobile
        // still matches a real user.
        signIn(user.get("mobile").getAsString(), "not-" + user.get("password").getAsString());

        // The refusal shows only as this toast, and the login screen stays current and unfinished.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(run.activity() instanceof LoginActivity);
        assertFalse(login.isFinishing());
        // No activity was queued to start, so the app did not move on toward Home.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(server.store().all("tokens").isEmpty());
        // The token preference reads back its default, so nothing was stored.
        assertEquals("", PreferenceUtils.readStrConfig("token", RuntimeEnvironment.getApplication(), ""));
    }
}
