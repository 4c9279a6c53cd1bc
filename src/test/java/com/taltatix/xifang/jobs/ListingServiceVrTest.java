package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.LookVrActivity;
import com.taltatix.xifang.activity.TakeVrPictureActivity;
import com.taltatix.xifang.activity.VRActivity;
import com.taltatix.xifang.activity.VRFirstActivity;
import com.taltatix.xifang.activity.VrLoadActivity;
import com.taltatix.xifang.activity.vr.PreviewActivity1;
import com.taltatix.xifang.activity.vr.VrHouseActivity;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.vr.view.MJpegInputStream;
import com.taltatix.xifang.vr.view.MJpegView;
import com.melsatra.sdkcamera.camera.InstaCameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shoot and compose VR panoramas: VrHouseActivity (上传VR of VrLoadActivity) with the camera SDK's
 * stand-in camera (InstaCameraManager) and the capture screen PreviewActivity1.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingServiceVrTest {

    private ListingServiceSession l;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        l = new ListingServiceSession();
        // the device has a camera app for the capture intent
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @After
    public void tearDown() {
        InstaCameraManager.getInstance().closeCamera();
        l.stop();
    }

    /** The extras VrLoadActivity gives: a listing of one living room and one bedroom. */
    private Activity openVr(String id) {
        Intent i = new Intent().putExtra("id", id).putExtra("title", "阳光花园").putExtra("detail", "3室2厅 | 98㎡")
                .putExtra("community_type", "高层").putExtra("room", "1").putExtra("hall", "1");
        return l.open(VrHouseActivity.class, i);
    }

    /** The add cell of the room at row -> VR相机拍摄 -> PreviewActivity1 -> 拍摄; the camera saves a photo. */
    private void shoot(Activity vr, int row) throws Exception {
        ListView rooms = vr.findViewById(R.id.dataListView);
        GridView grid = rooms.getAdapter().getView(row, null, rooms).findViewById(R.id.gv_image);
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.imgView_photo).performClick();
        l.run.settle();
        l.clickInDialog("VR相机拍摄");
        Activity preview = l.run.follow();
        assertTrue(preview instanceof PreviewActivity1);
        l.run.click(R.id.tv_vr_preview_capture);
        Intent capture = shadowOf(preview).peekNextStartedActivityForResult().intent;
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the photo where the uri points (the app's external files, file_paths.xml)
        assertEquals("external_files", out.getPathSegments().get(0));
        File photo = new File(app.getExternalFilesDir(null), out.getPath().substring("/external_files/".length()));
        try (OutputStream os = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        l.answer(Activity.RESULT_OK, new Intent());
        assertTrue(preview.isFinishing());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the camera app's screen is not opened here
        }
    }

    /** The extras HouseDetailActivity2's VR icon gives, in the given mode ("open": may compose one). */
    private Activity openVrLoad(String id, String mode) {
        Intent i = new Intent().putExtra("id", id).putExtra("title", "阳光花园").putExtra("detail", "3室2厅 | 98㎡")
                .putExtra("add", true).putExtra("data", mode)
                .putExtra("community_type", "高层").putExtra("room", "1").putExtra("hall", "1");
        return l.open(VrLoadActivity.class, i);
    }

    /** VrLoadActivity asks every 5 s (a timer thread) whether the VR is composed; waits until it shows. */
    private void waitForVr(Activity load) throws InterruptedException {
        View web = load.findViewById(R.id.webview);
        long end = System.currentTimeMillis() + 10_000;
        while (web.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            l.run.settle();
        }
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's window, where 提交 stays in reach below the photos
    public void anAgentShootsTwoRoomsAndComposesTheVr() throws Exception {
        l.signIn(1);
        l.open(HouseDetailActivity2.class, new Intent().putExtra("id", 1).putExtra("category", "出售"));
        Thread.sleep(350); // 更多 is an xUtils @Event handler, which drops a click within 300 ms of the last one
        l.run.click(R.id.txt_operate);
        l.popup(R.id.quanjing).performClick(); // 全景
        Activity load = l.run.follow();
        assertTrue(load instanceof VrLoadActivity);
        assertEquals("暂未合成VR", l.text(R.id.txtimg));
        l.run.click(R.id.upload);
        Activity vr = l.run.follow();
        assertTrue(vr instanceof VrHouseActivity);
        assertEquals(InstaCameraManager.CONNECT_TYPE_WIFI, InstaCameraManager.getInstance().getCameraConnectedType());
        for (int shot = 0; shot < 6; shot++) { // three of each room
            shoot(vr, shot / 3);
        }
        View submit = vr.findViewById(R.id.submit);
        l.run.tapSeen(submit);
        l.clickInDialog("确认提交");
        assertTrue(vr.isFinishing());

        List<JsonObject> vrs = l.stored("source_vrs");
        assertEquals(1, vrs.size());
        assertEquals(1, vrs.get(0).get("source_id").getAsInt());
        JsonArray pics = vrs.get(0).getAsJsonArray("pics");
        assertEquals(6, pics.size());
        assertEquals("客厅1", pics.get(0).getAsJsonObject().get("title").getAsString()); // the listing's two halls
        assertEquals("客厅2", pics.get(3).getAsJsonObject().get("title").getAsString());
        assertEquals(6, l.stored("vr_images").size());

        l.back(load, vr);
        waitForVr(load);
        assertEquals(View.VISIBLE, load.findViewById(R.id.edit).getVisibility()); // the composer may edit it
    }

    @Test
    public void aComposedVrIsShownAndCanBeDeleted() throws Exception {
        JsonObject composed = new JsonObject(); // as the compose step stores it, photos of the same user
        composed.addProperty("source_id", 1);
        composed.addProperty("user_id", 1);
        composed.addProperty("status", "已合成");
        l.server.store().insert("source_vrs", composed);
        l.signIn(1);
        Activity load = openVrLoad("1", "eurl"); // being composed: the screen waits for it
        waitForVr(load);
        assertEquals(View.VISIBLE, load.findViewById(R.id.vr).getVisibility()); // its delete icon
        l.run.click(R.id.vr);
        l.clickInDialog("确认删除");
        assertEquals("删除成功", l.toast());
        assertTrue(load.isFinishing());
        assertEquals("已删除", l.stored("source_vrs").get(0).get("status").getAsString());
    }

    @Test
    public void submittingWithoutPhotosIsRefused() {
        l.signIn(1);
        Activity vr = openVr("1");
        l.click(vr, R.id.submit);
        assertEquals("请上传VR素材", l.toast());
        assertTrue(l.stored("source_vrs").isEmpty());
    }

    /**
     * TakeVrPictureActivity (VR相机 of VrHouseActivity) shows the camera's live view; the user leaves
     * the app and comes back: the live view goes on. The camera's stream is given to the view here
     * (no camera on this machine: the screen's own preview task is held back, nothing is sent to it).
     */
    @Test
    public void theCamerasLiveViewGoesOnAfterTheUserComesBack() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        l.signIn(1);
        ActivityController<TakeVrPictureActivity> shoot = Robolectric.buildActivity(TakeVrPictureActivity.class,
                new Intent().putExtra("title", "阳光花园")).setup();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] part = ("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.size() + "\r\n\r\n").getBytes();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(part);
        jpeg.writeTo(frame);
        frame.write("\r\n".getBytes());
        byte[] bytes = frame.toByteArray();
        AtomicInteger served = new AtomicInteger();
        InputStream live = new InputStream() { // the same frame over and over, counting the frames read
            private int at;

            @Override
            public int read() {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) {
                if (at == bytes.length) {
                    at = 0;
                    served.incrementAndGet();
                }
                int n = Math.min(len, bytes.length - at);
                System.arraycopy(bytes, at, b, off, n);
                at += n;
                return n;
            }
        };
        MJpegView view = shoot.get().findViewById(R.id.live_view);
        view.setSource(new MJpegInputStream(live));
        view.surfaceCreated(view.getHolder());
        assertTrue(framesPast(served, 0) > 0);
        shoot.pause().stop();
        Thread.sleep(200);
        int before = served.get();
        shoot.restart().resume();
        assertTrue(framesPast(served, before) > before);
        shoot.pause().stop().destroy();
    }

    /** The frames read once more than count were read, or within 2 s. */
    private static int framesPast(AtomicInteger served, int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 2_000; served.get() <= count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        return served.get();
    }

    /** The code the stand-in sent to the user's mobile last. */
    private String smsCode() {
        List<JsonObject> codes = l.stored("panorama_codes");
        return codes.get(codes.size() - 1).get("code").getAsString();
    }

    @Test
    public void aFirstTimeUserConfirmsPanoramasWithTheCodeSentToTheirMobile() {
        l.signIn(1);
        Activity first = l.open(VRFirstActivity.class, null); // HouseDetailActivity2, not yet registered
        assertEquals("13800000001", l.text(R.id.uid));
        l.run.click(R.id.yanzheng);
        assertEquals("验证码已发送,请注意查收", l.toast());
        l.type(R.id.yanzhengma, smsCode());
        l.run.click(R.id.commit);
        assertEquals("认证成功", l.toast());
        assertTrue(first.isFinishing());
        assertEquals(12, shadowOf(first).getResultCode());
        assertTrue(l.server.store().find("users", 1).get("panorama_registered").getAsBoolean());

        first = l.open(VRFirstActivity.class, null);
        l.run.click(R.id.yanzheng);
        assertEquals("该手机已注册，请直接登录", l.toast());
        assertEquals(11, shadowOf(first).getResultCode());
    }

    /** The floating VR button of the listing detail (dc_layout), tapped. */
    private void tapVr(Activity detail) {
        android.view.ViewGroup dc = detail.findViewById(R.id.dc_layout);
        View button = dc.getChildAt(dc.getChildCount() - 1);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        l.run.settle();
    }

    @Test
    public void theDetailsVrButtonHasAFirstTimeUserConfirmThenOpensThePanorama() {
        l.signIn(1);
        Activity detail = l.open(HouseDetailActivity2.class, new Intent().putExtra("id", 1).putExtra("category", "出售"));
        tapVr(detail);
        Activity first = l.run.follow();
        assertTrue(first instanceof VRFirstActivity);
        l.run.click(R.id.yanzheng);
        l.type(R.id.yanzhengma, smsCode());
        l.run.click(R.id.commit);
        l.back(detail, first); // 认证成功: the detail reloads the listing
        tapVr(detail);
        assertTrue(l.run.follow() instanceof VRActivity);
    }

    @Test
    public void aWrongCodeIsRefused() {
        l.signIn(1);
        Activity first = l.open(VRFirstActivity.class, null);
        l.run.click(R.id.commit);
        assertEquals("请输入验证码", l.toast());
        l.run.click(R.id.yanzheng);
        String code = smsCode();
        l.type(R.id.yanzhengma, code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        l.run.click(R.id.commit);
        assertEquals("验证码错误", l.toast());
        assertTrue(!first.isFinishing());
        assertTrue(!l.server.store().find("users", 1).has("panorama_registered"));
    }

    /** The bundle HouseDetailActivity2.startParanma gives (a user who confirmed panoramas). */
    private Activity openPanorama() {
        return openPanorama(false);
    }

    private Activity openPanorama(boolean edit) {
        JsonObject confirmed = new JsonObject();
        confirmed.addProperty("panorama_registered", true);
        l.server.store().update("users", 1, confirmed);
        Bundle b = new Bundle();
        b.putString("title", "阳光花园1-101");
        b.putString("uuid", "FY0001");
        b.putString("houseid", "1");
        b.putString("communityid", "1");
        b.putString("community_type", "高层");
        b.putString("room", "1");
        b.putString("hall", "1");
        b.putString("name", "阳光花园");
        b.putString("type", "0");
        b.putBoolean("isedit", edit);
        return l.open(VRActivity.class, new Intent().putExtra("bundle", b));
    }

    @Test
    public void anAgentComposesAPanoramaFromTheCameraPhotos() throws Exception {
        l.signIn(1);
        Activity pano = openPanorama();
        ListView rows = pano.findViewById(R.id.houseVrPicListView);
        assertEquals(2, rows.getAdapter().getCount()); // 客厅, 卧室
        // the panorama camera's photos, in the app's image folder, named by listing and room
        File dir = new File(CommonParameter.BASE_IMAGE_CACHE);
        dir.mkdirs();
        for (String room : new String[]{"客厅", "卧室"}) {
            try (OutputStream os = new FileOutputStream(new File(dir, "阳光花园1-101_" + room + "_1.jpg"))) {
                Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
        }
        l.run.click(R.id.match);
        assertEquals("匹配完成", l.toast());
        l.run.click(R.id.commit);
        l.clickInDialog("确定");
        assertTrue(pano.isFinishing());

        List<JsonObject> panoramas = l.stored("source_panoramas");
        assertEquals(1, panoramas.size());
        assertEquals(1, panoramas.get(0).get("source_id").getAsInt());
        JsonArray images = panoramas.get(0).getAsJsonArray("image");
        assertEquals(2, images.size());
        assertEquals("客厅", images.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("卧室", images.get(1).getAsJsonObject().get("title").getAsString());

        // composed shortly after: the detail's VR button opens the viewer on the stand-in's page of it
        long end = System.currentTimeMillis() + 5_000;
        while (!"已合成".equals(l.stored("source_panoramas").get(0).get("status").getAsString()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        l.open(HouseDetailActivity2.class, new Intent().putExtra("id", 1).putExtra("category", "出售"));
        l.run.click(R.id.isvr);
        Activity viewer = l.run.follow();
        assertTrue(viewer instanceof LookVrActivity);
        assertEquals("http://127.0.0.1:" + l.server.port() + "/panorama/" + panoramas.get(0).get("id").getAsInt(),
                viewer.getIntent().getStringExtra("url"));

        // editing it later, both rooms show their composed photo
        rows = openPanorama(true).findViewById(R.id.houseVrPicListView);
        for (int row = 0; row < 2; row++) {
            assertEquals(View.VISIBLE, rows.getAdapter().getView(row, null, rows).findViewById(R.id.frame).getVisibility());
        }
    }

    @Test
    public void composingAPanoramaWithoutPhotosIsRefused() {
        l.signIn(1);
        openPanorama();
        l.run.click(R.id.commit);
        assertEquals("合成VR至少需要一张VR图片!", l.toast());
        assertTrue(l.stored("source_panoramas").isEmpty());
    }
}
