package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HomeActivity;
import com.taltatix.xifang.activity.LoginActivity;
import com.taltatix.xifang.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.ApiServer;

import static org.junit.Assert.assertTrue;

/**
 * What the tests of the account and home jobs share: the stand-in server started in-process, and
 * the way in through the app's own screens (Welcome -> Login -> Home) as a seeded agent.
 */
public abstract class AccountHomeBase {

    protected ApiServer server;
    protected AppRun run;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        run = new AppRun(server);
    }

    /**
     * The code's fixed hosts (the version host http://dc.example/..., the central login
     * http://api.sample-host.example/v2/login) are reached through the JVM's http proxy setting
     * pointed at the stand-in, which serves those hosts' paths (calls to 127.0.0.1 stay direct).
     */
    protected void versionHostIsTheStandIn() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The seeded user of id. */
    protected JsonObject user(long id) {
        return server.store().find("users", id);
    }

    /** Welcome (Guide on first use) -> Login, signs in with the user's mobile and password, -> Home. */
    protected HomeActivity signIn(JsonObject user) {
        run.signIn(user.get("mobile").getAsString(), user.get("password").getAsString());
        run.follow();
        assertTrue(run.activity() instanceof HomeActivity);
        return (HomeActivity) run.activity();
    }

    protected Activity toLogin() {
        run.launch(WelcomeActivity.class);
        run.pass(Duration.ofSeconds(1));
        run.follow();
        if (!(run.activity() instanceof LoginActivity)) {
            run.click(R.id.tv_guide_enter);
            run.follow();
        }
        assertTrue(run.activity() instanceof LoginActivity);
        return run.activity();
    }

    protected void login(String mobile, String password) {
        type(R.id.et_login_mobile, mobile);
        type(R.id.et_login_password, password);
        run.click(R.id.tv_login_submit);
    }

    /**
     * Clicks a view of the home's header (the helper rows), which the home adds to its hot-listing
     * list as the list's header view.
     */
    protected void homeClick(int id) {
        android.widget.ListView list = run.activity().findViewById(R.id.hothouselist);
        android.view.View header = list.getAdapter().getView(0, null, list);
        android.view.View v = header.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + app().getResources().getResourceEntryName(id) + " in the home's header");
        }
        v.performClick();
        run.settle();
    }

    /** Types text into a field of the current screen. */
    protected void type(int id, String text) {
        ((EditText) run.activity().findViewById(id)).setText(text);
        run.settle(); // what the screen's text watchers ask
    }

    /** Clicks the view showing text in the latest dialog (the app's CustomDialog builds its buttons in code). */
    protected void clickInDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View button = find(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        button.performClick();
        run.settle();
    }

    protected static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
