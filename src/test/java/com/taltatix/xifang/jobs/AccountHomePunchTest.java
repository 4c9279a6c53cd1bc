/*
 * Sets the device's location fix and the geocoder's address, signs in, and then polls for the
 * punch dialog that the home shows when the fix is near the user's office. Near the office,
 * tapping the dialog's button writes one attendance row that carries the address. Far away, no
 * dialog appears and no attendance row is written.
 */
package com.taltatix.xifang.jobs;

import android.app.Dialog;
import android.location.Address;
import android.view.View;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home's punch pop-up: near the office before clocking in, it offers to clock in at once. */
@RunWith(RobolectricTestRunner.class)
public class AccountHomePunchTest extends AccountHomeBase {

    /** The punch pop-up once the fix has come in (the location arrives on a thread of its own), or null. */
    private Dialog punchPopUp() {
        // Up to 50 rounds, each moving the run's clock on by 100 ms and sleeping 20 ms of real
        // time so the location thread can deliver. That is about one second of real waiting and
        // five of run time before giving up.
        for (int i = 0; i < 50; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing dialog that has layout_click_button counts, so any other dialog shown
            // on the way is passed over.
            if (d != null && d.isShowing() && d.findViewById(R.id.layout_click_button) != null) {
                return d;
            }
            run.pass(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    @Test
    public void nearTheOfficeThePopUpClocksIn() {
        MoneyHrTestBase.setFix(39.9151, 116.4041, "示例市东城区和平里北街8号");
        Address parts = new Address(Locale.CHINA); // this device's geocoder names the parts, no country
        parts.setLocality("示例市");
        parts.setSubLocality("东城区");
        parts.setThoroughfare("和平里北街");
        parts.setSubThoroughfare("8号");
        // Set before sign-in so the address parts are in place when the fix arrives.
        AppRun.Geocoding.address = parts;
        signIn(user(1));
        Dialog pop = punchPopUp();
        assertNotNull(pop);
        pop.findViewById(R.id.layout_click_button).performClick();
        run.settle();

        assertFalse(pop.isShowing());
        List<JsonObject> clocked = server.store().where("attendances", r -> r.get("user_id").getAsLong() == 1);
        assertEquals(1, clocked.size());
        // The stored address is the four parts joined in order: locality, sub-locality,
        // thoroughfare, then sub-thoroughfare.
        assertEquals("示例市东城区和平里北街8号", clocked.get(0).get("clock_address").getAsString());
    }

    @Test
    public void farFromTheOfficeNoPopUp() {
        MoneyHrTestBase.setFix(31.2304, 121.4737, "别的城市");
        signIn(user(2));
        // Null here means the whole polling window passed without the dialog.
        assertNull(punchPopUp());
        assertTrue(server.store().all("attendances").isEmpty());
    }
}
