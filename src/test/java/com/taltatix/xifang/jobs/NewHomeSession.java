package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HomeActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way in for the tests of the new-home and other jobs: the stand-in server, a seeded user signed
 * in through Welcome and Login, and the job's screen started with the extras its caller gives.
 */
final class NewHomeSession {

    final ApiServer server;
    final AppRun run;

    NewHomeSession() throws Exception {
        server = ApiServer.start();
        run = new AppRun(server);
    }

    /** Signs in as the seeded user with this mobile through Welcome and Login (HomeActivity is not opened). */
    void signIn(String mobile) {
        JsonObject user = server.store().findBy("users", "mobile", mobile);
        run.signIn(mobile, user.get("password").getAsString());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Signs in and opens HomeActivity as Login starts it. */
    HomeActivity home(String mobile) {
        signIn(mobile);
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return (HomeActivity) run.follow();
    }

    /** The view showing exactly this text under v, or null. */
    static View withText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the home grid's tile with this label (its ll_content, as the grid's adapter makes it:
     * the grid inside the scrolling home lays out only its first row) and lets what it starts finish.
     */
    void tapTile(String label) {
        android.widget.GridView grid = run.activity().findViewById(R.id.gridview);
        android.widget.ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, grid);
            if (withText(item, label) != null) {
                item.findViewById(R.id.ll_content).performClick();
                run.settle();
                return;
            }
        }
        throw new AssertionError("no tile " + label + " of " + adapter.getCount());
    }

    /** Clicks item position of the RecyclerView id of the current screen and lets it finish. */
    void clickItem(int id, int position) {
        androidx.recyclerview.widget.RecyclerView list = run.activity().findViewById(id);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.requestLayout();
            run.layout();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        if (holder == null) {
            // not laid out (the list sits under a tall header): the adapter's item click, as a tap gives it
            try {
                java.lang.reflect.Field f = com.chad.library.adapter.base.BaseQuickAdapter.class.getDeclaredField("mOnItemClickListener");
                f.setAccessible(true);
                com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
                int headers = 0; // rows before the first record
                while (headers < adapter.getItemCount() && adapter.getItemViewType(headers) != 0) {
                    headers++;
                }
                ((com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener) f.get(adapter))
                        .onItemClick(adapter, list, position - headers);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            run.settle();
            return;
        }
        holder.itemView.performClick();
        run.settle();
    }

    /** The text of the TextView id of the current screen. */
    String text(int id) {
        return ((android.widget.TextView) run.activity().findViewById(id)).getText().toString();
    }

    /** Starts a screen of the app with the extras its caller gives. */
    Activity open(Intent intent) {
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return run.follow();
    }

    void type(int id, String text) {
        ((EditText) run.activity().findViewById(id)).setText(text);
    }

    /** The system web view inside a view (the X5 web view falls back to it). */
    static android.webkit.WebView systemWebView(View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = systemWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Fetches a page of a fixed host the way the web view would: the host resolves (hosts file) to
     * this machine, where the stand-in serves it on its own port. Returns status and body.
     */
    String[] fetch(String url) throws IOException {
        URL u = new URL(url);
        assertEquals("127.0.0.1", InetAddress.getByName(u.getHost()).getHostAddress());
        URL local = new URL("http", u.getHost(), server.port(), u.getFile());
        HttpURLConnection conn = (HttpURLConnection) local.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        conn.disconnect();
        return new String[]{String.valueOf(status), out.toString(StandardCharsets.UTF_8)};
    }

    void stop() {
        server.stop();
    }
}
