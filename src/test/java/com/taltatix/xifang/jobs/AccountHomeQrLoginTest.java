/*
 * Signs in, taps the home's scan icon and feeds a scanned text back to the home activity as the
 * scanner's result, then follows the confirm screen. pcShowsCode adds a waiting qrcode_logins
 * record with a fresh uuid, and login(uuid) reads that record again after each step to see its
 * status move. The uuid rides in the scanned URL's query. A URL without one, or one whose record
 * is already cancelled, must open no confirm screen.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ConfirmLoginActivity;
import com.taltatix.xifang.activity.HomeActivity;
import com.taltatix.xifang.activity.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scan a PC's login code from the home screen, then confirm or cancel the login. The camera scan
 * itself is not run: the test hands its content back as the capture screen's result would.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHomeQrLoginTest extends AccountHomeBase {

    /** A login code as the PC's page shows it (the page's own record of the uuid). */
    private String pcShowsCode() {
        JsonObject r = new JsonObject();
        // nanoTime keeps the uuids distinct between calls within one run.
        r.addProperty("uuid", "pc" + System.nanoTime());
        r.addProperty("status", "waiting");
        server.store().insert("qrcode_logins", r);
        return r.get("uuid").getAsString();
    }

    /** Taps the home's scan icon and gives back content as the scan screen's result. */
    private void scan(HomeActivity home, String content) {
        View icon = home.findViewById(R.id.iv_scan);
        assertEquals(View.VISIBLE, icon.getVisibility()); // the company allows scan login
        run.click(R.id.iv_scan);
        // The home may already have started other screens for a result; those are skipped until
        // the ScanActivity request turns up.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        while (started != null && !ScanActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            started = shadowOf(home).getNextStartedActivityForResult(); // screens started before
        }
        assertNotNull(started);
        assertEquals(ScanActivity.class.getName(), started.intent.getComponent().getClassName());
        // The same ScanActivity start may also sit in the application's queue of started
        // activities. It is taken off so that later getNextStartedActivity checks see only what
        // the scan result caused.
        Intent leftover = shadowOf(app()).peekNextStartedActivity();
        if (leftover != null && ScanActivity.class.getName().equals(leftover.getComponent().getClassName())) {
            shadowOf(app()).getNextStartedActivity();
        }
        // The result uses zxing's scan action, with the scanned text under its RESULT extra.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, content));
        run.settle();
    }

    private JsonObject login(String uuid) {
        return server.store().findBy("qrcode_logins", "uuid", uuid);
    }

    @Test
    public void scanAndConfirmSignsThePcIn() {
        HomeActivity home = signIn(user(1));
        // Uses the first qrcode_logins record already in the store rather than a new one.
        String uuid = server.store().find("qrcode_logins", 1).get("uuid").getAsString();
        scan(home, "http://pc.example/login?uuid=" + uuid);
        // Scanning alone moves the record to scanned, before any choice is made on the confirm
        // screen.
        assertEquals("scanned", login(uuid).get("status").getAsString());

        Activity confirm = run.follow();
        assertTrue(confirm instanceof ConfirmLoginActivity);
        run.click(R.id.tv_ok);

        assertTrue(confirm.isFinishing());
        JsonObject done = login(uuid);
        assertEquals("authorized", done.get("status").getAsString());
        assertEquals(1, done.get("user_id").getAsLong());
        // the PC got a token of the agent's own
        JsonObject pcToken = server.store().findBy("tokens", "token", done.get("token").getAsString());
        assertEquals(1, pcToken.get("user_id").getAsLong());
    }

    @Test
    public void scanAndCancelLeavesThePcOut() {
        HomeActivity home = signIn(user(2));
        String uuid = pcShowsCode();
        scan(home, "http://pc.example/login?uuid=" + uuid);
        Activity confirm = run.follow();
        assertTrue(confirm instanceof ConfirmLoginActivity);
        run.click(R.id.tv_cancle);

        assertTrue(confirm.isFinishing());
        assertEquals("cancelled", login(uuid).get("status").getAsString());
        // Cancelling puts no token on the record, and the tokens table keeps only the row from the
        // phone's own sign-in.
        assertNull(login(uuid).get("token"));
        assertEquals(1, server.store().all("tokens").size()); // only the phone's own
    }

    @Test
    public void aCodeThatIsNoLoginCodeIsRefused() {
        HomeActivity home = signIn(user(1));
        scan(home, "http://pc.example/login");
        assertTrue(toast().startsWith("二维码有误"));
        // Because scan has already removed its own start, a null here means the refused code
        // opened nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aUsedCodeOpensNoConfirmation() {
        HomeActivity home = signIn(user(1));
        String uuid = pcShowsCode();
        JsonObject used = new JsonObject();
        used.addProperty("status", "cancelled");
        // Marks the record as cancelled by its id before scanning, as if the code had already been
        // used.
        server.store().update("qrcode_logins", login(uuid).get("id").getAsLong(), used);

        scan(home, "http://pc.example/login?uuid=" + uuid);
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The status is left as it was, so scanning does not reopen an already decided login.
        assertEquals("cancelled", login(uuid).get("status").getAsString());
    }
}
