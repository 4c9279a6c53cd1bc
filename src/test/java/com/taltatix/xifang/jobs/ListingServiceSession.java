package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HomeActivity;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tests of the listing services: the stand-in server, the start, sign-in. */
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
        run.signIn(user.get("mobile").getAsString(), user.get("password").getAsString());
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
    Activity workTile(int tile) throws InterruptedException {
        // HomeActivity's tabs are xUtils @Event handlers, which drop a click that comes within 300 ms
        // of the last @Event click (the sign-in button's): a user's next tap comes later
        Thread.sleep(400);
        run.click(R.id.rb_project_tab_attendance);
        run.click(tile);
        return run.follow();
    }

    /** The window gains focus, as on a device once the screen shows (some screens load then). */
    void focus() {
        run.activity().onWindowFocusChanged(true);
        run.pass(Duration.ofMillis(200));
    }

    String text(int id) {
        return text(run.activity(), id);
    }

    /** The text of a view of a screen that is not the newest one. */
    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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

    /** A view of the popup window showing last. */
    View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The screen a click started for a result, answered with resultCode and data (as a picker would). */
    Intent answer(int resultCode, Intent data) {
        return answer(run.activity(), resultCode, data);
    }

    /** The same, for a screen that is not the newest one (one a result came back to). */
    Intent answer(Activity a, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertTrue("no screen started for a result", started != null);
        shadowOf(a).receiveResult(started.intent, resultCode, data);
        run.settle();
        return started.intent;
    }

    /**
     * The screen child (finished) answers caller, as the system does on returning to it: the result
     * comes through a parcel (a copy, not the objects the child holds).
     */
    void back(Activity caller, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " did not finish", child.isFinishing());
        ShadowActivity shadow = shadowOf(child);
        Intent data = shadow.getResultIntent();
        if (data != null) {
            Parcel p = Parcel.obtain();
            try {
                data.writeToParcel(p, 0);
                p.setDataPosition(0);
                data = Intent.CREATOR.createFromParcel(p);
                data.setExtrasClassLoader(caller.getClassLoader());
            } finally {
                p.recycle();
            }
        }
        shadowOf(caller).receiveResult(child.getIntent(), shadow.getResultCode(), data);
        run.settle();
    }

    /** Clicks a view of a screen that is not the newest one (one a result came back to). */
    void click(Activity a, int id) {
        a.findViewById(id).performClick();
        run.settle();
    }

    /** In the app's option dialog that is showing: turns the wheel to index and confirms. */
    void chooseOption(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no option dialog", dialog != null && dialog.isShowing());
        WheelView wheel = dialog.findViewById(R.id.wheel_option);
        wheel.setCurrentItem(index);
        dialog.findViewById(R.id.btn_sure).performClick();
        run.settle();
    }

    /** Clicks the view showing this text in the dialog showing last (dialogs whose buttons have no id). */
    void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d != null && d.isShowing());
        View v = withText(d.getWindow().getDecorView(), text);
        assertTrue("no " + text + " in the dialog", v != null);
        v.performClick();
        run.settle();
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    List<JsonObject> stored(String collection) {
        return server.store().all(collection);
    }

    void stop() {
        server.stop();
    }
}
