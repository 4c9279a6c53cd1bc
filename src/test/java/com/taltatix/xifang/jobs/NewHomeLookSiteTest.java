/*
 * Walks a new-home viewing through its on-site steps and checks what the session's server stores.
 * The leading agent's punch needs a GPS fix near the project and a photo before it can be sent,
 * and it moves the viewing from 待打卡 to 待上传. The sheet upload needs at least one photo, from the
 * gallery or the camera, and moves the viewing to 待审核. Rows are inserted straight into new_looks
 * with the status each step expects. The fix and street are set before the punch screen opens, and
 * punchScreen then waits for the screen to show them.
 */
package com.taltatix.xifang.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ImageSelectActivity;
import com.taltatix.xifang.activity.NewHouseTrackUploadActivity;
import com.taltatix.xifang.activity.PunchCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a viewing led by 李娜: the punch at the project (打卡), then the viewing sheet's upload (上传). */
@RunWith(RobolectricTestRunner.class)
public class NewHomeLookSiteTest {

    private NewHomeSession s;

    @Before
    public void setUp() throws Exception {
        s = new NewHomeSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** 张伟's client's viewing of 示例湾·云境, led by 李娜, in state. */
    private long look(String state) {
        // Inserts one viewing row into new_looks and returns the id the store gave it; the screens
        // are opened with this id cast to int.
        JsonObject look = new JsonObject();
        look.addProperty("company_id", 1);
        look.addProperty("user_id", 1);
        look.addProperty("agent_id", 2);
        look.addProperty("client_id", 1);
        look.addProperty("community_id", "1");
        look.addProperty("community_name", "示例湾·云境");
        look.addProperty("status", state);
        return s.server.store().insert("new_looks", look).get("id").getAsLong();
    }

    /** The phone's GPS fix and its street. */
    private static void at(double latitude, double longitude, String street) {
        // Turns location on and enables the GPS provider on Robolectric's LocationManager shadow,
        // then hands it a fix with 10 m accuracy and the current time.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, street);
        // AppRun.Geocoding.address is a static field, so this street stays set for later code in
        // the same process until at is called again.
        AppRun.Geocoding.address = a;
    }

    /** LookatDetailActivity's 打卡: the punch screen once the fix (found on a thread of its own) came in. */
    private Activity punchScreen(long id) {
        // The punch screen takes the viewing id and the project id under the extra key
        // communityid.
        Activity punch = s.open(new Intent(RuntimeEnvironment.getApplication(), PunchCardActivity.class)
                .putExtra("id", (int) id).putExtra("communityid", 1));
        // Polls up to 100 times, each pass advancing the main looper 20 ms and sleeping 20 ms of
        // real time, because the fix arrives on another thread; if the text never appears the loop
        // just ends and the caller's assertions fail.
        for (int i = 0; i < 100 && !s.text(R.id.tv_current).startsWith("当前位置"); i++) {
            s.run.pass(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        s.run.settle();
        return punch;
    }

    /** The add tile of a photo grid; the photo the camera takes; the screen uploads it. */
    private void takePhoto(Activity a, GridView grid) throws IOException {
        // The add tile is the adapter's last item; its view is built fresh with a null convertView
        // and its photo view is clicked.
        View add = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
        add.findViewById(R.id.imgView_photo).performClick();
        s.run.settle();
        // The camera intent is only recorded, not run; the test writes a 64x48 JPEG to the path of
        // its EXTRA_OUTPUT uri and then returns RESULT_OK with an empty intent, since the photo is
        // found at that uri.
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = new FileOutputStream(new File(out.getPath()))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        s.run.settle();
    }

    @Test
    public void theLeadingAgentPunchesAtTheSalesCentre() throws IOException {
        long id = look("待打卡");
        // A fix at which the screen lists two places to punch at.
        at(39.9005, 116.4003, "东城区示例路1号附近");
        s.signIn("13800000002");
        Activity punch = punchScreen(id);
        assertEquals("当前位置：东城区示例路1号附近", s.text(R.id.tv_current));
        ListView places = punch.findViewById(R.id.listview);
        // Counts only data rows by subtracting header and footer views from the adapter's count.
        assertEquals(2, places.getAdapter().getCount() - places.getHeaderViewsCount() - places.getFooterViewsCount());
        // without a photo there is nothing to send
        assertTrue(!punch.findViewById(R.id.tv_save).isEnabled());
        takePhoto(punch, punch.findViewById(R.id.gridview));
        // Taking the photo already uploads it: exactly one row appears in uploads before save is
        // pressed.
        assertEquals(1, s.server.store().all("uploads").size());
        assertTrue(punch.findViewById(R.id.tv_save).isEnabled());
        ((android.widget.EditText) punch.findViewById(R.id.et_beizhu)).setText("客户已到售楼处");
        // No place in the list is tapped, yet the stored clock row names the sales centre, as the
        // assertions below require.
        s.run.click(R.id.tv_save);
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        assertTrue(punch.isFinishing());
        // A successful punch moves the viewing from 待打卡 to 待上传.
        assertEquals("待上传", s.server.store().find("new_looks", id).get("status").getAsString());
        JsonObject clock = s.server.store().all("new_look_clocks").get(0);
        assertEquals("东城区示例路1号售楼处", clock.get("community_place").getAsString());
        assertEquals("community_sale_center", clock.get("placeable_type").getAsString());
        assertEquals("客户已到售楼处", clock.get("remark").getAsString());
    }

    @Test
    public void farFromTheProjectThereIsNoPlaceToPunch() {
        long id = look("待打卡");
        // A fix far from the project: the screen lists no places, save stays disabled and the
        // status is unchanged.
        at(31.2304, 121.4737, "外滩");
        s.signIn("13800000002");
        Activity punch = punchScreen(id);
        ListView places = punch.findViewById(R.id.listview);
        assertEquals(0, places.getAdapter().getCount() - places.getHeaderViewsCount() - places.getFooterViewsCount());
        assertTrue(!punch.findViewById(R.id.tv_save).isEnabled());
        assertEquals("待打卡", s.server.store().find("new_looks", id).get("status").getAsString());
    }

    /** LookatDetailActivity's 上传: the sheet's photos from the gallery, with a remark. */
    @Test
    public void theViewingSheetIsUploaded() throws IOException {
        long id = look("待上传");
        s.signIn("13800000002");
        Activity upload = s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseTrackUploadActivity.class)
                .putExtra("id", (int) id));
        // Submitting with no photo is refused with a toast and leaves the status unchanged.
        s.run.click(R.id.submit);
        assertEquals("请选择上传凭证", ShadowToast.getTextOfLatestToast());
        assertEquals("待上传", s.server.store().find("new_looks", id).get("status").getAsString());

        GridView grid = upload.findViewById(R.id.gridView);
        // In the empty grid the add tile sits at position 0.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgView_photo).performClick();
        s.run.settle();
        // Tapping it shows a popup window with camera and gallery choices.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sheet.findViewById(R.id.gallery).performClick();
        s.run.settle();
        // The gallery is started for a result; the test answers it with a select_result list of
        // two JPEG paths written to the cache directory.
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertNotNull(pick);
        ArrayList<String> chosen = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File f = new File(upload.getCacheDir(), "sheet" + i + ".jpg");
            try (OutputStream os = new FileOutputStream(f)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            chosen.add(f.getAbsolutePath());
        }
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        s.run.settle();
        assertEquals("上传图片完毕", ShadowToast.getTextOfLatestToast());
        s.type(R.id.remake, "看房单两张");
        s.run.click(R.id.submit);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(upload.isFinishing());
        JsonObject stored = s.server.store().find("new_looks", id);
        assertEquals("待审核", stored.get("status").getAsString());
        // Both chosen photos end up in the stored links array, and the remark in upload_remark.
        assertEquals(2, stored.getAsJsonArray("links").size());
        assertEquals("看房单两张", stored.get("upload_remark").getAsString());
    }

    /** Storage not yet allowed: 相册 asks for it, and once allowed the gallery opens. */
    @Test
    public void theGalleryAsksForStorageFirst() {
        long id = look("待上传");
        s.signIn("13800000002");
        // Both storage permissions are denied before the screen opens, so 相册 must request them
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity upload = s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseTrackUploadActivity.class)
                .putExtra("id", (int) id));
        GridView grid = upload.findViewById(R.id.gridView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgView_photo).performClick();
        s.run.settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gallery).performClick();
        s.run.settle();
        // Robolectric only records the request; the test grants the permissions and calls
        // onRequestPermissionsResult itself with both results granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(upload).getLastRequestedPermission();
        assertNotNull(asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        upload.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // After the grant, the next screen started for a result is ImageSelectActivity.
        assertEquals(ImageSelectActivity.class.getName(),
                shadowOf(upload).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The phone makes the upload screen again (from its saved state) while the camera app is open: the sheet's photo still goes up. */
    @Test
    public void aSheetShotWhileTheScreenIsMadeAgainIsUploaded() throws IOException {
        long id = look("待上传");
        s.signIn("13800000002");
        // Built through an ActivityController so recreate() can be called; setup() takes the
        // screen through create, start and resume.
        org.robolectric.android.controller.ActivityController<NewHouseTrackUploadActivity> upload = org.robolectric.Robolectric.buildActivity(
                NewHouseTrackUploadActivity.class, new Intent().putExtra("id", (int) id)).setup();
        GridView grid = upload.get().findViewById(R.id.gridView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgView_photo).performClick();
        s.run.settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera).performClick();
        // The capture intent and its output uri are kept from the first instance before it is made
        // again.
        ShadowActivity.IntentForResult capture = shadowOf(upload.get()).getNextStartedActivityForResult();
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // recreate() destroys the screen and builds a new instance from its saved state; from here
        // upload.get() returns the new instance, which must still know where the photo was
        // written.
        upload.recreate();
        // the camera app writes the photo where the uri points
        try (OutputStream os = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The old instance's capture intent is delivered as a result to the new instance.
        shadowOf(upload.get()).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        s.run.settle();
        ((android.widget.EditText) upload.get().findViewById(R.id.remake)).setText("看房单");
        upload.get().findViewById(R.id.submit).performClick();
        s.run.settle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Exactly one link is stored: the photo shot while the screen was made again.
        assertEquals(1, s.server.store().find("new_looks", id).getAsJsonArray("links").size());
    }
}
