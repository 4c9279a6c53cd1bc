package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HomeActivity;
import com.taltatix.xifang.activity.LoginActivity;
import com.taltatix.xifang.activity.WelcomeActivity;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stub.server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the money/HR job tests share: the stand-in server, signing in through the app's own
 * screens to HomeActivity, the device's location fix, and the app's option wheel.
 */
public abstract class MoneyHrTestBase {

    protected ApiServer server;
    protected AppRun run;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        run = new AppRun(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Welcome (guide on first use) -> Login -> Home, as the seeded user of that mobile. */
    protected HomeActivity signIn(String mobile) {
        JsonObject user = server.store().findBy("users", "mobile", mobile);
        run.launch(WelcomeActivity.class);
        run.pass(Duration.ofSeconds(1));
        run.follow();
        if (!(run.activity() instanceof LoginActivity)) {
            run.click(R.id.tv_guide_enter);
            run.follow();
        }
        ((EditText) run.activity().findViewById(R.id.et_login_mobile)).setText(mobile);
        ((EditText) run.activity().findViewById(R.id.et_login_password)).setText(user.get("password").getAsString());
        run.click(R.id.tv_login_submit);
        run.follow();
        assertTrue(run.activity() instanceof HomeActivity);
        return (HomeActivity) run.activity();
    }

    /** From HomeActivity: the workbench tab, then one of its tiles; returns the screen it opens. */
    protected Activity openWorkTile(int tile) {
        run.click(R.id.rb_project_tab_attendance);
        run.click(tile);
        return run.follow();
    }

    /** The device's GPS fix (and the address the geocoder gives for it). */
    protected static void setFix(double latitude, double longitude, String address) {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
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
        a.setAddressLine(0, "中国" + address);
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        ShadowGeocoder.setFromLocation(Collections.singletonList(a));
    }

    /** Lets time pass until the condition holds (the location arrives on a thread of its own). */
    protected void waitFor(BooleanSupplier condition, String what) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            run.pass(Duration.ofMillis(200));
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected void type(int id, String text) {
        ((TextView) run.activity().findViewById(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) run.activity().findViewById(id)).getText().toString();
    }

    /** In the app's OptionsDialog that is showing: turns the wheel to the option at index and confirms. */
    protected void chooseOption(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no option dialog", dialog != null && dialog.isShowing());
        WheelView wheel = dialog.findViewById(R.id.wheel_option);
        wheel.setCurrentItem(index);
        dialog.findViewById(R.id.btn_sure).performClick();
        run.settle();
    }

    protected List<JsonObject> stored(String collection) {
        return server.store().all(collection);
    }
}
