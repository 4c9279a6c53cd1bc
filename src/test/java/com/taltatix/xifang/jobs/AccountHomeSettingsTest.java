/*
 * Walks from the me tab into settings and through its rows, checking what reaches the server store
 * and which screen opens. sendFeedback opens the feedback screen from the settings row and submits
 * text, which the feedbacks table keeps in submit order. The version list is built from
 * app_versions rows that the test inserts with release. Logging out goes through a confirm dialog
 * and must clear both the tokens table and the saved token preference.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.FeedbackActivity;
import com.taltatix.xifang.activity.LoginActivity;
import com.taltatix.xifang.activity.SettingActivity;
import com.taltatix.xifang.activity.VersionActivity;
import com.taltatix.xifang.activity.VersionDetailActivity;
import com.taltatix.xifang.activity.XieyiActivity;
import com.taltatix.xifang.activity.YinsiActivity;
import com.taltatix.xifang.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the "me" tab: feedback, terms and privacy, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountHomeSettingsTest extends AccountHomeBase {

    private Activity toSettings(JsonObject user) {
        signIn(user);
        run.click(R.id.rb_project_tab_my);
        run.click(R.id.personl_setting);
        Activity settings = run.follow();
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    private Activity sendFeedback(Activity settings, String text) {
        settings.findViewById(R.id.feedback).performClick(); // settings' row (the feedback screen's text has the same id)
        run.settle();
        Activity feedback = run.follow();
        assertTrue(feedback instanceof FeedbackActivity);
        // type acts on the screen now in front, so this id now means the feedback screen's text
        // field.
        type(R.id.feedback, text);
        run.click(R.id.submit);
        return feedback;
    }

    @Test
    public void feedbackIsSent() {
        JsonObject user = user(1);
        Activity settings = toSettings(user);
        Activity first = sendFeedback(settings, "#android客户端反馈# 房源列表希望能按面积排序");
        assertEquals("提交成功,感谢您的反馈", toast());
        assertTrue(first.isFinishing());
        // A successful submit closes the screen, and the screen showed the user's mobile in tele.
        assertEquals(user.get("mobile").getAsString(), ((TextView) first.findViewById(R.id.tele)).getText().toString());

        // The same settings screen is reused for a second round; the rows come back in submit
        // order.
        sendFeedback(settings, "客源详情页打电话按钮太小");
        List<JsonObject> sent = server.store().all("feedbacks");
        assertEquals(2, sent.size());
        assertEquals("#android客户端反馈# 房源列表希望能按面积排序", sent.get(0).get("decription").getAsString());
        assertEquals("客源详情页打电话按钮太小", sent.get(1).get("decription").getAsString());
        assertEquals(user.get("mobile").getAsString(), sent.get(1).get("mobile").getAsString());
        assertEquals(1, sent.get(1).get("user_id").getAsLong());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        // Empty text is refused on the phone itself: a toast appears, the screen stays open and no
        // row is written.
        Activity feedback = sendFeedback(toSettings(user(2)), "");
        assertEquals("请填写您的宝贵意见或建议", toast());
        assertTrue(!feedback.isFinishing());
        assertTrue(server.store().all("feedbacks").isEmpty());
    }

    @Test
    public void termsAndPrivacyOpen() {
        Activity settings = toSettings(user(1));
        run.click(R.id.yonghuxieyi);
        Activity terms = run.follow();
        assertTrue(terms instanceof XieyiActivity);
        assertEquals("https://support.company.example/xf/contract.html",
                shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        // Finishing the terms screen returns to settings, whose privacy row is then clicked
        // directly on that activity.
        terms.finish();
        settings.findViewById(R.id.yinsizhengce).performClick();
        run.settle();
        Activity privacy = run.follow();
        assertTrue(privacy instanceof YinsiActivity);
        assertEquals("https://support.company.example/xf/privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Each row gets a one-entry tip array holding the title, which the detail screen shows as
     * title1, and a created_at of the given day at 10:00:00.
     */
    private void release(String device, String version, String title, String day) {
        JsonObject r = new JsonObject(); // published on the version host
        r.addProperty("device", device);
        r.addProperty("version", version);
        r.addProperty("url", "http://download.example/app");
        r.addProperty("title", title);
        com.google.gson.JsonArray tip = new com.google.gson.JsonArray();
        tip.add(title);
        r.add("tip", tip);
        r.addProperty("created_at", day + " 10:00:00");
        server.store().insert("app_versions", r);
    }

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void versionNotesListTheReleases() {
        release("Android", "1.1.0", "房源列表支持按面积排序", "2026-12-12");
        release("iOS", "1.2.0", "iOS 新版本", "2026-12-13"); // another platform: not listed
        versionHostIsTheStandIn();
        toSettings(user(1));
        run.click(R.id.bbsm);
        Activity notes = run.follow();
        assertTrue(notes instanceof VersionActivity);
        ListView list = notes.findViewById(R.id.list);
        // Two rows once header and footer views are taken off the count: the inserted Android
        // release and a 1.0.0 entry. The iOS release is left out.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // getView with no recycled view builds row 0 afresh, which holds the newest release.
        android.view.View newest = list.getAdapter().getView(0, null, list);
        assertEquals("当前版本：v1.1.0", text(newest, R.id.top));
        assertEquals("发布于：2026-12-12", text(newest, R.id.bottom));
        assertEquals("当前版本：v1.0.0", text(list.getAdapter().getView(1, null, list), R.id.top));

        // Clicking row 0, with id 0, opens that release's detail screen.
        list.performItemClick(newest, 0, 0);
        run.settle();
        Activity detail = run.follow();
        assertTrue(detail instanceof VersionDetailActivity);
        assertEquals("房源列表支持按面积排序", text(detail.getWindow().getDecorView(), R.id.title1));
        assertEquals("当前版本：v1.1.0", text(detail.getWindow().getDecorView(), R.id.top));
    }

    @Test
    public void logOutEndsTheSession() {
        toSettings(user(1));
        // Signing in leaves exactly one token row, the session that logging out must end.
        assertEquals(1, server.store().all("tokens").size());
        run.click(R.id.logout);
        clickInDialog("取消"); // changing one's mind keeps the session
        assertEquals(1, server.store().all("tokens").size());

        run.click(R.id.logout);
        // Confirming signs out: the token row goes, the saved token reads as empty, and the login
        // screen opens.
        clickInDialog("确定");
        assertEquals("登出成功", toast());
        assertTrue(server.store().all("tokens").isEmpty());
        assertEquals("", PreferenceUtils.readStrConfig("token", app(), ""));
        assertTrue(run.follow() instanceof LoginActivity);
    }
}
