/*
 * Checks the financial portal screen: its web view must load an address built from the stored
 * sign-in token, and that address, fetched through the session, must answer with the company's
 * services or with a 403 refusal when the company's is_jinrong flag is false.
 */
package com.taltatix.xifang.jobs;

import android.content.Intent;
import android.webkit.WebView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.FinancialListActivity;
import com.taltatix.xifang.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The financial services H5 portal, opened from HomeFragment1's 金融 entry. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeFinanceTest {

    private NewHomeSession s;

    @Before
    public void setUp() throws Exception {
        s = new NewHomeSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private String openPortal() {
        // Starts FinancialListActivity directly rather than through the home tile, then returns
        // the URL its web view loaded.
        s.open(new Intent(RuntimeEnvironment.getApplication(), FinancialListActivity.class));
        return portalUrl();
    }

    /** The address the portal screen on show loaded. */
    private String portalUrl() {
        // A null result from systemWebView fails the assertion rather than a later call.
        WebView web = NewHomeSession.systemWebView(s.run.activity().findViewById(R.id.wv_financial));
        assertNotNull(web);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void portalShowsTheCompanysServices() throws Exception {
        // Home's 金融 tile, shown to a company with finance opened
        s.home("13800000002");
        s.tapTile("金融");
        assertTrue(s.run.follow() instanceof FinancialListActivity);
        String url = portalUrl();
        // Read with an empty default, so with no stored token the expected address would contain
        // "token=&location".
        String token = PreferenceUtils.readStrConfig("token", RuntimeEnvironment.getApplication(), "");
        // The double slash before erp is part of the expected string, so the address is pinned
        // exactly as the screen builds it.
        assertEquals("http://finance.example//erp/jr?token=" + token + "&location=xifang#/", url);
        // fetch returns the status code as text at index 0 and the body at index 1.
        String[] page = s.fetch(url);
        assertEquals("200", page[0]);
        assertTrue(page[1], page[1].contains("<p id=\"agent\">李娜</p>"));
        assertTrue(page[1].contains("<li>贷款申请</li><li>我的申请</li>"));
    }

    @Test
    public void portalIsClosedToACompanyWithoutFinance() throws Exception {
        // Finance is turned off for company 1 before sign-in, so the same portal address now gets
        // 403 and the refusal text.
        s.server.store().find("companies", 1).addProperty("is_jinrong", false);
        s.signIn("13800000001");
        String[] page = s.fetch(openPortal());
        assertEquals("403", page[0]);
        assertTrue(page[1].contains("未开通金融业务"));
    }
}
