package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.activity.HomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertTrue;

/** The way to the listing screens for the listing tests: the stand-in server, then sign in to Home. */
final class ListingRun {

    final ApiServer server;
    final AppRun run;

    ListingRun() throws Exception {
        server = ApiServer.start();
        run = new AppRun(server);
    }

    /** Welcome (guide on first use) -> Login with the seeded user of this id, signed in (Home not opened). */
    void signIn(long userId) {
        JsonObject user = server.store().find("users", userId);
        run.signIn(user.get("mobile").getAsString(), user.get("password").getAsString());
    }

    /** Signed in, on Home. */
    Activity home(long userId) {
        signIn(userId);
        run.follow();
        assertTrue(run.activity() instanceof HomeActivity);
        return run.activity();
    }

    /** Signed in and on Home, then a screen opened with the extras its caller gives. */
    Activity open(long userId, Intent intent) {
        home(userId);
        return start(intent);
    }

    /** Opens a screen with the extras its caller gives. */
    Activity start(Intent intent) {
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return run.follow();
    }

    /** A finger's touch event on the list, as a swipe's steps. */
    static void touch(View list, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The view under v showing exactly this text (a dialog's button, a picker's 完成), or null. */
    static TextView withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Clicks a view whose handler the view binder (xUtils @Event) wires: it drops any such click
     * within 300 ms of the one before, so a user's pace is kept.
     */
    void clickBound(int id) {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        run.click(id);
    }

    /** All views under root with this id. */
    static List<View> withId(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(withId(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** Clicks the view showing this text in the latest dialog, and lets what it starts finish. */
    void clickInDialog(String text) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        run.settle();
    }

    /** The window of the current screen gains focus, as it does once shown (some screens load then). */
    void focus() {
        run.activity().onWindowFocusChanged(true);
        run.pass(Duration.ofMillis(100));
    }

    void stop() {
        server.stop();
    }
}
