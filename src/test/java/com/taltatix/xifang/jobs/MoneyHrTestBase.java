package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HomeActivity;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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

    /** Welcome (guide on first use) -> Login, signed in as the seeded user of that mobile; Home is started next. */
    protected void signIn(String mobile) {
        JsonObject user = server.store().findBy("users", "mobile", mobile);
        run.signIn(mobile, user.get("password").getAsString());
    }

    /** Signed in, the screen a workbench tile opens: HomeActivity's workbench tab, then the tile. */
    protected Activity openWorkTile(String mobile, int tile) {
        signIn(mobile);
        assertTrue(run.follow() instanceof HomeActivity);
        // xUtils drops a click that comes within 300 ms of the one before (the sign-in's)
        run.pass(Duration.ofMillis(400));
        run.click(R.id.rb_project_tab_attendance);
        run.pass(Duration.ofMillis(400));
        if (run.activity().findViewById(tile) == null) {
            throw new AssertionError("the workbench tab did not open: "
                    + ((HomeActivity) run.activity()).getSupportFragmentManager().getFragments());
        }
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
        AppRun.Geocoding.address = a;
    }

    /** Lets time pass until the condition holds (the location, or an image, arrives on a thread of its own). */
    protected void waitFor(BooleanSupplier condition, String what) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            run.pass(Duration.ofMillis(200));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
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

    /** The window gains focus, as it does once a screen is shown (several screens load then). */
    protected void focus() {
        run.activity().onWindowFocusChanged(true);
        run.pass(Duration.ofMillis(200));
    }

    /** Confirms ("确定") the date wheel the screen shows (it opens on today). */
    protected void confirmDate(androidx.fragment.app.FragmentActivity a) {
        run.settle();
        androidx.fragment.app.DialogFragment wheel =
                (androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("mDialogAll");
        assertTrue("no date wheel", wheel != null && clickText(wheel.getDialog().getWindow().getDecorView(), "确定"));
        run.settle();
    }

    /** Taps the button of that text in the dialog showing last (the app's CustomDialog). */
    protected void tapInDialog(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        assertTrue("no " + button, clickText(dialog.getWindow().getDecorView(), button));
        run.settle();
    }

    protected static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected List<JsonObject> stored(String collection) {
        return server.store().all(collection);
    }
}
