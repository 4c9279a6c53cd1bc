package com.taltatix.xifang;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.taltatix.xifang.activity.LoginActivity;
import com.taltatix.xifang.activity.WelcomeActivity;

import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.MyPullUpListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.Dispatcher;
import com.google.gson.JsonObject;

import stub.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part when the app runs in Robolectric: starts the screens the app asks for (following
 * its startActivity calls, with the usual lifecycle), lets the main looper and the OkHttp calls
 * finish, and saves a PNG of a screen.
 */
public final class AppRun {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> current;
    private int shots;

    /** Points the app at the stand-in server (the base_url preference) and grants what a user would. */
    public AppRun(ApiServer server) {
        PreferenceUtils.writeStrConfig("base_url", server.baseUrl(), app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone's GPS fix: in the seed's city (示例市, 东城区); its address comes from Geocoding
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.928);
        fix.setLongitude(116.416);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address a = new Address(Locale.CHINA);
        a.setCountryName("中国");
        a.setLocality("示例市");
        a.setSubLocality("东城区");
        a.setLatitude(fix.getLatitude());
        a.setLongitude(fix.getLongitude());
        Geocoding.address = a;
    }

    /**
     * The host's geocoder as a phone's (Robolectric's has no data and keeps answers per Geocoder, and
     * the location stand-in makes a new one for each fix): the address of the fix. Every test has it
     * (robolectric.properties); AppRun sets the start's, a test may set its own.
     */
    @Implements(Geocoder.class)
    public static class Geocoding {
        public static Address address;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return address == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
        }
    }

    public Activity activity() {
        return current.get();
    }

    /** Starts the app's screen as the launcher would. */
    public Activity launch(Class<? extends Activity> cls) {
        return open(new Intent(app, cls));
    }

    /**
     * Welcome -> (guide on first use) -> Login, signed in with this mobile and password (signed out
     * first, as logging out leaves it). On success Login has started Home: follow() opens it.
     */
    public Activity signIn(String mobile, String password) {
        PreferenceUtils.writeStrConfig("token", "", app);
        launch(WelcomeActivity.class);
        pass(Duration.ofSeconds(1));
        follow();
        if (!(activity() instanceof LoginActivity)) {
            click(R.id.tv_guide_enter);
            follow();
        }
        ((EditText) activity().findViewById(R.id.et_login_mobile)).setText(mobile);
        ((EditText) activity().findViewById(R.id.et_login_password)).setText(password);
        click(R.id.tv_login_submit);
        return activity();
    }

    /** Opens the screen the current one started (fails when it started none). */
    public Activity follow() {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(activity().getClass().getSimpleName() + " started no screen");
        }
        return open(next);
    }

    private Activity open(Intent intent) {
        ActivityController<? extends Activity> previous = current;
        if (previous != null) {
            previous.pause();
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        current = Robolectric.buildActivity(cls, intent).setup();
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        settle();
        return current.get();
    }

    /** Clicks a view of the current screen and lets what it starts finish. */
    public void click(int id) {
        View v = activity().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + app.getResources().getResourceEntryName(id));
        }
        userPace();
        v.performClick();
        settle();
    }

    /**
     * Taps a view where a person sees it: scrolled into sight as a finger scrolls (a view that no
     * scroll view holds stays where it is), its middle must be inside the window and the view shown;
     * a real touch (down and up) goes there, so a view that is off-screen, 0 in size or covered gets none.
     */
    public void tapSeen(View v) {
        layout();
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View window = v.getRootView();
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        if (!(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && x < window.getWidth() && y < window.getHeight())) {
            throw new AssertionError("not in the window: " + v);
        }
        userPace();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));
        pass(Duration.ofMillis(200));
    }

    /** Taps the field where it shows; its option wheel (OptionsDialog) turned to this place and confirmed. */
    public void pickShown(View field, int index) {
        tapSeen(field);
        android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (options == null || !options.isShowing()) {
            throw new AssertionError("no picker from " + field);
        }
        ((com.taltatix.xifang.widget.wheel.views.WheelView) options.findViewById(R.id.wheel_option)).setCurrentItem(index);
        options.findViewById(R.id.btn_sure).performClick();
        settle();
    }

    /**
     * xUtils drops an @Event click within 300 ms, BtnDoubleClickUtil within 500 ms (wall clock, kept
     * in static fields, so across tests too) of the last one; a user's taps come further apart than a
     * test's, so the time of the last click is cleared before each.
     */
    public static void userPace() {
        try {
            for (String guard : new String[]{"org.xutils.view.EventListenerManager$DynamicHandler", "com.taltatix.xifang.utils.BtnDoubleClickUtil"}) {
                java.lang.reflect.Field last = Class.forName(guard).getDeclaredField("lastClickTime");
                last.setAccessible(true);
                last.setLong(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The list scrolled down to its end comes to rest there (a load-more list asks for its next page). */
    public void toBottom(MyPullUpListView rows) {
        for (int i = 0; i < 100 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) {
            rows.scrollListBy(rows.getHeight());
        }
        rows.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    /** Lets time pass on the main looper (the app's delayed posts), then settles. */
    public void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    /**
     * Runs the main looper until it is idle and no OkHttp call is queued or running (their
     * callbacks come back through the main looper). Bounded.
     */
    public void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        Dispatcher calls = OkHttpUtil.getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            main.idle();
            // calls first: a call posts its callback before it leaves the dispatcher
            if (calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0 && main.isIdle()) {
                if (current != null && !current.get().isFinishing()) {
                    layout();
                }
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("HTTP calls still running after 30 s: " + calls.runningCalls());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lays the current window out at the screen's size if a layout is pending (as a frame would). */
    public View layout() {
        Activity a = activity();
        View decor = a.getWindow().getDecorView();
        if (decor.isLayoutRequested() || decor.getWidth() == 0) {
            DisplayMetrics dm = a.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        return decor;
    }

    /**
     * Dates the records of a seeded collection today (the time of day kept): the screens that list
     * this month's or week's records from today show the seed's on any day the tests run.
     */
    public static void datedToday(ApiServer server, String collection) {
        for (JsonObject r : server.store().all(collection)) {
            JsonObject today = new JsonObject();
            today.addProperty("created_at", java.time.LocalDate.now() + r.get("created_at").getAsString().substring(10));
            server.store().update(collection, r.get("id").getAsLong(), today);
        }
    }

    /** Saves a PNG of the current screen's window (decor view) under dir; needs native graphics. */
    public File screenshot(File dir, String name) throws IOException {
        View decor = layout();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
