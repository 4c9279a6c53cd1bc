package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.activity.HomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The tests of schedule and deals: the stand-in server, the app's start and sign-in as a seeded user. */
final class DealSession {

    final ApiServer server;
    final AppRun run;

    DealSession() throws Exception {
        server = ApiServer.start();
        run = new AppRun(server);
    }

    /** Welcome -> (guide) -> Login -> (Home), signed in as the seeded user with this id. */
    Activity signIn(long userId) {
        JsonObject user = server.store().find("users", userId);
        run.signIn(user.get("mobile").getAsString(), user.get("password").getAsString());
        // signed in: the login screen goes on to the home screen (the jobs' screens are opened from here)
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return run.activity();
    }

    /** Opens a screen as its caller does (intent with the caller's extras). */
    Activity open(Class<? extends Activity> cls, Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            i.putExtras(extras);
        }
        run.activity().startActivity(i);
        run.follow();
        return focus();
    }

    /** The window of the current screen gains focus, as when it is first shown (screens load their data then). */
    Activity focus() {
        run.activity().getWindow().getDecorView().dispatchWindowFocusChanged(true);
        run.pass(Duration.ofSeconds(1));
        return run.activity();
    }

    /** Clicks a view of a screen that is back on top (after a screen it started for a result has closed). */
    void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        run.settle();
    }

    String text(int id) {
        return ((TextView) run.activity().findViewById(id)).getText().toString();
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Enters text into a field (or, for a picker's text view, what the picker writes there). */
    void type(int id, String value) {
        ((TextView) run.activity().findViewById(id)).setText(value);
    }

    /** Clicks row position of a list view (as a tap on it, a user's pace apart from the last). */
    void clickRow(AdapterView<?> list, int position) {
        AppRun.userPace();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        run.settle();
    }

    /** The view showing text under root (depth first), or null. */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The list under root with this id that has an adapter (a screen may hold several views of one id). */
    static ListView list(View root, int id) {
        if (root instanceof ListView && root.getId() == id && ((ListView) root).getAdapter() != null) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView v = list(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The texts shown under root (for failure messages). */
    static String texts(View root) {
        StringBuilder b = new StringBuilder();
        if (root instanceof TextView) {
            b.append('[').append(((TextView) root).getText()).append(']');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                b.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Taps the view showing text under root: the nearest view with a click listener takes it. */
    void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        while (!v.hasOnClickListeners() && v != root && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        run.settle();
    }

    /** Taps the item of an adapter view that shows text (its own click listener, else the item click). */
    void clickItem(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            View v = findText(item, text);
            if (v != null) {
                while (!v.hasOnClickListeners() && v != item) {
                    v = (View) v.getParent();
                }
                if (v.hasOnClickListeners()) {
                    v.performClick();
                } else {
                    list.performItemClick(item, i, list.getAdapter().getItemId(i));
                }
                run.settle();
                return;
            }
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(texts(list.getAdapter().getView(i, null, list)));
        }
        throw new AssertionError("no item shows " + text + " in " + all);
    }

    /** The content of the pop-up window shown last. */
    View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The window content of the dialog on screen that shows text (the newest such). */
    View dialog(String text) {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        StringBuilder all = new StringBuilder();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View decor = shown.get(i).getWindow().getDecorView();
            if (shown.get(i).isShowing() && findText(decor, text) != null) {
                return decor;
            }
            all.append(texts(decor)).append(shown.get(i).isShowing() ? " (showing); " : "; ");
        }
        throw new AssertionError("no dialog shows " + text + ": " + all);
    }

    /** The window content of the dialog on screen that holds the view id (the newest such). */
    View dialogWith(int id) {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View decor = shown.get(i).getWindow().getDecorView();
            if (shown.get(i).isShowing() && decor.findViewById(id) != null) {
                return decor;
            }
        }
        throw new AssertionError("no dialog holds " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    void stop() {
        server.stop();
    }
}
