/*
 * Signs in through AccountHomeBase and checks the home screen: which tab fragment is shown, the
 * notice, badge and helper counts built from the server's store, the side menu's scrolling, a new
 * sign-in when the stored user is gone, the upgrade offer, and paging of the hot-listing list.
 * Rows inserted into server.store() before signIn are what the home loads on its first requests.
 * Tests that reach the version host or the central login call versionHostIsTheStandIn first, and
 * the base class clears that proxy after each test.
 */
package com.taltatix.xifang.jobs;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HomeActivity;
import com.taltatix.xifang.activity.WelcomeActivity;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.fragment.HomeFragment1;
import com.taltatix.xifang.fragment.PersonalFragment2;
import com.taltatix.xifang.fragment.WorkFragment;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.MyPullUpListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.fragment.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home after sign-in: its tabs, the helper counts and news the server sends, the release offer. */
@RunWith(RobolectricTestRunner.class)
public class AccountHomeDashboardTest extends AccountHomeBase {

    /**
     * Assumes the id names a TextView on the home; any other view type throws ClassCastException.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The tab fragment on show. */
    private static Fragment shown(HomeActivity home) {
        // Tab switches hide and show fragments in one container, so the visible tab is the added,
        // unhidden fragment whose id is that container; null if none matches.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.ll_project_child) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheCountsAndNewsAndSwitchesTabs() {
        // Inserted before signIn so the home's first load already includes the notice.
        JsonObject news = new JsonObject(); // the office posts a notice before the agent signs in
        news.addProperty("company_id", 1);
        news.addProperty("title", "周末看房团报名开始");
        server.store().insert("announcements", news);
        JsonObject note = new JsonObject(); // and a colleague's message waits unread
        note.addProperty("to_user_id", 1);
        note.addProperty("from_user_id", 2);
        note.addProperty("type", "received");
        note.addProperty("title", "明天早会改到九点");
        note.addProperty("if_read", false);
        server.store().insert("inner_messages", note);
        HomeActivity home = signIn(user(1));

        assertTrue(shown(home) instanceof HomeFragment1);
        assertEquals("周末看房团报名开始", text(home, R.id.txtgg));
        // the message tab's badge: the unread messages; no to-do waits on this agent
        assertEquals("2", ((cn.bingoogolapple.badgeview.BGABadgeTextView) home.findViewById(R.id.txt_msg_count1))
                .getBadgeViewHelper().getBadgeText());
        assertEquals(android.view.View.GONE, home.findViewById(R.id.workdot).getVisibility());
        // listing helper: labels from the company, counts of the listings waiting on each
        assertEquals("新增房源", text(home, R.id.name1));
        // These labels and counts come from the store's seeded listings, clients and company
        // settings, not from rows this test adds.
        assertEquals("2", text(home, R.id.num1));
        assertEquals("1", text(home, R.id.num2));
        assertEquals("待跟进", text(home, R.id.cname3));
        assertEquals("1", text(home, R.id.cnum3));
        Dialog latest = ShadowDialog.getLatestDialog(); // 1.0.0 is the newest release: no offer
        // Passes when no dialog was made, it is not showing, or it lacks the offer's cancel
        // button.
        assertTrue(latest == null || !latest.isShowing() || find(latest.getWindow().getDecorView(), "取消") == null);

        // Each tab click must swap the visible fragment, and the last click returns to the home
        // fragment.
        run.click(R.id.rb_project_tab_attendance);
        assertTrue(shown(home) instanceof WorkFragment);
        run.click(R.id.rb_project_tab_my);
        assertTrue(shown(home) instanceof PersonalFragment2);
        run.click(R.id.rb_project_tab_home);
        assertTrue(shown(home) instanceof HomeFragment1);
    }

    /** A frame drawn after the slide's time: the scroll view takes its scroller's end position. */
    private void slid() {
        // Time passes first so the scroller has run out; drawing the decor view into a bitmap then
        // calls computeScroll, which moves the scroll view to the scroller's end.
        run.pass(java.time.Duration.ofSeconds(1));
        // run.layout gives the decor view measured sizes, which the bitmap needs.
        android.view.View decor = run.layout();
        decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theMenuButtonOpensAndClosesTheSideMenu() {
        HomeActivity home = signIn(user(1));
        android.widget.HorizontalScrollView menu = home.findViewById(R.id.id_menu);
        // Recorded so that the second toggle can be checked against the exact starting offset.
        int closed = menu.getScrollX();
        assertTrue(closed > 0); // the menu starts scrolled out of sight

        run.click(R.id.toggle);
        slid();
        // Open means the menu's scroll offset is back to 0.
        assertEquals(0, menu.getScrollX());
        run.click(R.id.toggle);
        slid();
        assertEquals(closed, menu.getScrollX());
    }

    @Test
    public void aTokenWithoutItsUserSignsInAgainAtTheCentralAddress() {
        signIn(user(1));
        // Only user_info is removed and the token stays in preferences, which is the state in
        // which Welcome signs in again.
        PreferenceUtils.RemoveConfig("user_info", app()); // the token is kept, its user is not

        // The new sign-in goes to the central login address, so the proxy must point at the server
        // before Welcome launches.
        versionHostIsTheStandIn();
        run.launch(WelcomeActivity.class);
        run.pass(java.time.Duration.ofSeconds(1));
        assertTrue(run.follow() instanceof HomeActivity);
        // Two tokens for user 1: one from the first signIn and one from the sign-in that Welcome
        // made.
        assertEquals(2, server.store().where("tokens", t -> t.get("user_id").getAsLong() == 1).size());
        // user_info is written back after that second sign-in.
        assertNotNull(PreferenceUtils.readObjectConfig("user_info", app(), UserInfo.class));
    }

    @Test
    public void aNewerReleaseIsOfferedOnce() {
        JsonObject release = new JsonObject();
        release.addProperty("device", "Android");
        release.addProperty("version", "1.1.0");
        release.addProperty("url", "http://download.example/app-1.1.0.apk");
        release.addProperty("title", "1.1.0 新版本");
        JsonArray tip = new JsonArray();
        tip.add("房源列表支持按面积排序");
        release.add("tip", tip);
        // A release newer than the 1.0.0 that the first test treats as current, with one tip line.
        server.store().insert("app_versions", release);

        versionHostIsTheStandIn();
        // The proxy is set before signIn so that the home's version request reaches the server.
        signIn(user(2));
        run.pass(java.time.Duration.ofMillis(200)); // the home asks the version host once shown
        // The offer appears first as a popup window with the version in parentheses; after it is
        // cancelled, the latest dialog must show the release title and tip.
        android.widget.PopupWindow upgrade = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        assertNotNull(upgrade);
        assertTrue(upgrade.isShowing());
        assertEquals("(v1.1.0)", ((TextView) upgrade.getContentView().findViewById(R.id.version)).getText().toString());
        upgrade.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(upgrade.isShowing());

        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        assertTrue(offer.isShowing());
        assertNotNull(find(offer.getWindow().getDecorView(), "1.1.0 新版本"));
        // The tip line is shown with a trailing newline, so the search text includes it.
        assertNotNull(find(offer.getWindow().getDecorView(), "房源列表支持按面积排序\n"));
        clickInDialog("取消");
        assertFalse(offer.isShowing());
    }


    /** 16 hot listings: the home's next page, failed twice without a network, is asked again once the network is back. */
    @Test
    public void theHomesNextPageThatFailedTwiceIsAskedAgainAtTheBottom() {
        // Thirteen copies of source 1, each inserted without the copied id, bring the hot list to
        // 16 rows: 15 fill the first page, and the 16th comes only with the next page.
        for (int i = 0; i < 13; i++) {
            JsonObject hot = server.store().find("sources", 1).deepCopy();
            hot.remove("id");
            server.store().insert("sources", hot);
        }
        HomeActivity home = signIn(user(1));
        MyPullUpListView rows = home.findViewById(R.id.hothouselist);
        // Header and footer rows are subtracted so that only listing rows are counted.
        assertEquals(15, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        // The active network is saved so the same one can be restored after the failures.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, neither scroll to the bottom loads the next page; these are the
        // two failures the test's name counts.
        run.toBottom(rows);
        run.toBottom(rows);
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, a third scroll to the bottom must ask for the page again,
        // bringing the rows to 16.
        run.toBottom(rows);
        assertEquals(16, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }
}
