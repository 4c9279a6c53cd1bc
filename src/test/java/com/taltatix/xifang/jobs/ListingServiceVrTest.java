package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.vr.PreviewActivity1;
import com.taltatix.xifang.activity.vr.VrHouseActivity;
import com.melsatra.sdkcamera.camera.InstaCameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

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

    @Test
    public void anAgentShootsTwoRoomsAndComposesTheVr() throws Exception {
        l.signIn(1);
        Activity vr = openVr("1");
        assertEquals(InstaCameraManager.CONNECT_TYPE_WIFI, InstaCameraManager.getInstance().getCameraConnectedType());
        shoot(vr, 0);
        shoot(vr, 1);
        l.click(vr, R.id.submit);
        l.clickInDialog("确认提交");
        assertTrue(vr.isFinishing());

        List<JsonObject> vrs = l.stored("source_vrs");
        assertEquals(1, vrs.size());
        assertEquals(1, vrs.get(0).get("source_id").getAsInt());
        JsonArray pics = vrs.get(0).getAsJsonArray("pics");
        assertEquals(2, pics.size());
        assertEquals("客厅", pics.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("卧室", pics.get(1).getAsJsonObject().get("title").getAsString());
        assertEquals(2, l.stored("vr_images").size());
    }

    @Test
    public void submittingWithoutPhotosIsRefused() {
        l.signIn(1);
        Activity vr = openVr("1");
        l.click(vr, R.id.submit);
        assertEquals("请上传VR素材", l.toast());
        assertTrue(l.stored("source_vrs").isEmpty());
    }
}
