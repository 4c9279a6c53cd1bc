package com.taltatix.xifang.jobs;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's punch pop-up: near the office before clocking in, it offers to clock in at once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountHomePunchTest.PhoneGeocoder.class)
public class AccountHomePunchTest extends AccountHomeBase {

    /** The phone's geocoder: the address of the last fix. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        static Address address;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return address == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
        }
    }

    /** The phone's GPS fix. */
    private static void at(double latitude, double longitude, String street) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        Address a = new Address(Locale.CHINA);
        a.setCountryName("中国");
        a.setAddressLine(0, "中国" + street);
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        PhoneGeocoder.address = a;
    }

    /** The punch pop-up once the fix has come in (the location arrives on a thread of its own), or null. */
    private Dialog punchPopUp() {
        for (int i = 0; i < 50; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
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
        at(39.9151, 116.4041, "示例市东城区和平里北街8号");
        signIn(user(1));
        Dialog pop = punchPopUp();
        assertNotNull(pop);
        pop.findViewById(R.id.layout_click_button).performClick();
        run.settle();

        assertFalse(pop.isShowing());
        List<JsonObject> clocked = server.store().where("attendances", r -> r.get("user_id").getAsLong() == 1);
        assertEquals(1, clocked.size());
        assertEquals("示例市东城区和平里北街8号", clocked.get(0).get("clock_address").getAsString());
    }

    @Test
    public void farFromTheOfficeNoPopUp() {
        at(31.2304, 121.4737, "别的城市");
        signIn(user(2));
        assertNull(punchPopUp());
        assertTrue(server.store().all("attendances").isEmpty());
    }
}
