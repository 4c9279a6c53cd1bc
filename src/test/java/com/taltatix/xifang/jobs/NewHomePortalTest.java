/*
 * Robolectric tests of the new-home portal screen, NewHouseActivity. Each test gets a fresh
 * NewHomeSession, signs an agent in or opens the home screen, opens the portal and reads the last
 * URL its web view loaded from the view's shadow. That URL is then fetched through the session, so
 * the test can check the page served for the agent's token and city. One test reaches the city
 * through the feedback screen's location step. It polls the stored "city" preference until the fix
 * arrives. Another test deletes every stored token and expects the same URL to be refused with
 * 401.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.FeedbackActivity;
import com.taltatix.xifang.activity.NewHouseActivity;
import com.taltatix.xifang.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-home H5 portal: its URL, built from the agent's sign-in, loads in the screen's web view. */
@RunWith(RobolectricTestRunner.class)
public class NewHomePortalTest {

    /**
     * Replaced before each test and stopped after it, so no sign-in, stored row or open activity
     * carries from one test to the next.
     */
    private NewHomeSession s;

    @Before
    public void setUp() throws Exception {
        s = new NewHomeSession();
    }

    @After
    public void tearDown() {
        // JUnit runs this even after a failed assertion, so the session is stopped after every
        // test.
        s.stop();
    }

    /**
     * Opens the portal the way the home's entry does, with extra "from" = 1, and returns the URL
     * its web view loaded last.
     */
    private String openPortal() {
        // HomeFragment1's 新房 entry (ll_new_house)
        s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseActivity.class).putExtra("from", 1));
        // systemWebView turns the view found under wv_newhouse into the WebView whose shadow
        // records the loaded URLs.
        WebView web = NewHomeSession.systemWebView(s.run.activity().findViewById(R.id.wv_newhouse));
        // Asserting the web view first makes a missing view fail here, rather than as a null
        // pointer inside shadowOf.
        assertNotNull(web);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void portalShowsTheCitysProjectsToTheSignedInAgent() throws Exception {
        s.signIn("13800000001");
        String url = openPortal();
        // This is the token the sign-in left in the app's preferences. The URL must embed exactly
        // this value, directly after token=.
        String token = PreferenceUtils.readStrConfig("token", RuntimeEnvironment.getApplication(), "");
        assertTrue(url, url.startsWith("http://h5.newhouse.example//erp/new-source?token=" + token + "&location=xifang"));
        assertTrue(url, url.contains("&city_id=159"));
        // fetch returns the HTTP status as text in slot 0 and the body in slot 1.
        String[] page = s.fetch(url);
        assertEquals("200", page[0]);
        assertTrue(page[1], page[1].contains("<p id=\"agent\">张伟</p>"));
        assertTrue(page[1].contains("<li>报备列表</li><li>统计</li>"));
        assertTrue(page[1].contains("示例湾·云境") && page[1].contains("锦绣华庭"));
    }

    @Test
    public void theCityThePhoneLocatedOpensThePortal() throws Exception {
        s.home("13800000001");
        Activity home = s.run.activity();
        // Gives the home 400 ms of simulated time before each tap.
        s.run.pass(Duration.ofMillis(400));
        s.run.click(R.id.toggle); // the home's menu
        s.run.pass(Duration.ofMillis(400));
        s.run.click(R.id.feedback); // 意见反馈 locates the phone
        assertTrue(s.run.follow() instanceof FeedbackActivity);
        // the fix and its address come back on a thread of their own
        for (int i = 0; i < 50 && PreferenceUtils.readStrConfig("city", home, "").isEmpty(); i++) {
            // This loop runs at most 50 rounds of 100 ms looper time plus a 20 ms real sleep, so
            // it waits about one second of real time at most. After that the city must have been
            // stored.
            s.run.pass(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("示例市", PreferenceUtils.readStrConfig("city", home, ""));
        s.run.click(R.id.back);

        Thread.sleep(350); // the 新房 entry is an xUtils @Event handler, which drops a click within 300 ms of the last one
        home.findViewById(R.id.ll_new_house).performClick();
        // Runs the work the click queued, so that the activity it started can be followed.
        s.run.settle();
        s.run.follow();
        String url = shadowOf(NewHomeSession.systemWebView(s.run.activity().findViewById(R.id.wv_newhouse))).getLastLoadedUrl();
        // The located city's name and its id both end up in the loaded URL, ahead of the page
        // fragment.
        assertTrue(url, url.contains("&city=示例市&city_id=159#/"));
        String page = s.fetch(new java.net.URI(url).toASCIIString())[1]; // the web view sends the city's name UTF-8 %-encoded
        assertTrue(page, page.contains("<h1 id=\"city\" data-city-id=\"159\">示例市</h1>"));
        assertTrue(page.contains("示例湾·云境") && page.contains("锦绣华庭"));
    }

    @Test
    public void portalRefusesASignedOutToken() throws Exception {
        s.signIn("13800000001");
        String url = openPortal();
        // Removes every row of the tokens table, so the token already embedded in url matches none
        // of them.
        s.server.store().removeWhere("tokens", t -> true); // signed out elsewhere
        String[] page = s.fetch(url);
        // The same URL that loaded in the web view is now turned away.
        assertEquals("401", page[0]);
        assertTrue(page[1].contains("登录已失效"));
    }
}
