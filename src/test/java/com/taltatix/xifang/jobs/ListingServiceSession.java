package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertTrue;

/** The tests of the listing services (jobs.md C, part 2): the stand-in server, the start, sign-in. */
final class ListingServiceSession {

    final ApiServer server;
    final AppRun run;

    ListingServiceSession() throws Exception {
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
        type(R.id.et_login_mobile, user.get("mobile").getAsString());
        type(R.id.et_login_password, user.get("password").getAsString());
        run.click(R.id.tv_login_submit);
        run.follow();
        assertTrue(run.activity() instanceof HomeActivity);
        return run.activity();
    }

    /** Opens a screen as its caller does (the caller's extras). */
    Activity open(Class<? extends Activity> cls, Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            i.putExtras(extras);
        }
        run.activity().startActivity(i);
        return run.follow();
    }

    /** From HomeActivity: the workbench tab, then one of its tiles. */
    Activity workTile(int tile) {
        run.click(R.id.rb_project_tab_attendance);
        run.click(tile);
        return run.follow();
    }

    String text(int id) {
        return ((TextView) run.activity().findViewById(id)).getText().toString();
    }

    void type(int id, String value) {
        ((EditText) run.activity().findViewById(id)).setText(value);
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks row position of a list view (as a tap on it). */
    void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        run.settle();
    }

    /** Clicks a view of the dialog showing last. */
    void clickInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d != null && d.isShowing());
        View v = d.findViewById(id);
        v.performClick();
        run.settle();
    }

    List<JsonObject> stored(String collection) {
        return server.store().all(collection);
    }

    void stop() {
        server.stop();
    }
}
