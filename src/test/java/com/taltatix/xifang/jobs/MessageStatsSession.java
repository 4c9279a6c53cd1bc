package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.activity.HomeActivity;

import org.robolectric.RuntimeEnvironment;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way in for the tests of the communication and statistics jobs: the stand-in server, a seeded
 * user signed in through Welcome and Login, and the job's screen started as HomeActivity's tab or
 * tile starts it. Plus the few moves those screens need (typing, clicking a row).
 */
final class MessageStatsSession {

    final ApiServer server;
    final AppRun run;

    MessageStatsSession() throws Exception {
        server = ApiServer.start();
        run = new AppRun(server);
    }

    /**
     * Signs in as the seeded user with this mobile through Welcome and Login; Login then starts
     * HomeActivity (not opened: the tests start the job's screen as HomeActivity's tabs and tiles do).
     */
    void signIn(String mobile) {
        JsonObject user = server.store().findBy("users", "mobile", mobile);
        run.signIn(mobile, user.get("password").getAsString());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Starts a screen of the app with the extras its caller gives. */
    Activity open(Intent intent) {
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return run.follow();
    }

    Activity open(Class<? extends Activity> screen) {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    void type(int id, String text) {
        ((EditText) run.activity().findViewById(id)).setText(text);
    }

    /**
     * Waits past xUtils' guard against quick repeated clicks (a second @Event click within 300 ms
     * of the last is dropped), as a user's next tap would.
     */
    void pause() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Clicks item position of the RecyclerView id of the current screen and lets it finish. */
    void clickItem(int id, int position) {
        RecyclerView list = run.activity().findViewById(id);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.requestLayout();
            run.layout();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        if (holder == null) {
            throw new AssertionError("item " + position + " not laid out: " + list.getWidth() + "x" + list.getHeight()
                    + " children " + list.getChildCount() + " of " + list.getAdapter().getItemCount());
        }
        holder.itemView.performClick();
        run.settle();
    }

    /** Clicks the button with this text of the dialog shown last and lets it finish. */
    void clickDialogButton(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View button = withText(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        button.performClick();
        run.settle();
    }

    private static View withText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row at position of the list view id as shown on the current screen. */
    View shownRow(int id, int position) {
        run.layout();
        ListView list = run.activity().findViewById(id);
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    /** Clicks row position of the list view id of the current screen and lets it finish. */
    void clickRow(int id, int position) {
        AdapterView<?> list = run.activity().findViewById(id);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        View row = adapter.getView(position, null, list);
        list.performItemClick(row, position, adapter.getItemId(position));
        run.settle();
    }

    /** The rows of the list view id that show records (its header and footer views not counted). */
    int rows(int id) {
        AdapterView<?> list = run.activity().findViewById(id);
        if (list.getAdapter() == null) {
            return 0;
        }
        int n = list.getAdapter().getCount();
        if (list instanceof ListView) {
            n -= ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount();
        }
        return n;
    }

    void stop() {
        server.stop();
    }
}
