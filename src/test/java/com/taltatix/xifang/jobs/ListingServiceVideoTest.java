/*
 * Drives two video screens for listing 1 under Robolectric: the management screen, with upload,
 * replace and delete, and the manager opened from the listing's video icon, with a title, upload
 * and delete. Clips are temp files whose duration is registered with Robolectric's
 * MediaMetadataRetriever shadow, and the video picker's reply is supplied by answering the request
 * the screen started. Each test checks a toast or label and the source_videos rows the server
 * stores; a new session is built before each test and stopped after it.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.house.HouseSpglActivity;
import com.taltatix.xifang.activity.SelectVideoActivity;
import com.taltatix.xifang.activity.SelectVideoActivity1;
import com.taltatix.xifang.activity.ShipinManagerActivity;
import com.taltatix.xifang.entity.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Manage listing videos: HouseSpglActivity (from HouseDetailActivity2's 视频管理). */
@RunWith(RobolectricTestRunner.class)
public class ListingServiceVideoTest {

    /**
     * Built fresh in setUp and stopped in tearDown.
     */
    private ListingServiceSession l;

    @Before
    public void setUp() throws Exception {
        l = new ListingServiceSession();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    /** The extras HouseDetailActivity2 gives. */
    private Activity openVideos(String id, String uuid) {
        // id and uuid are string extras here, while the listing screen itself is opened with an
        // int id.
        return l.open(HouseSpglActivity.class, new Intent().putExtra("id", id).putExtra("uuid", uuid));
    }

    /** A clip of that many seconds on the device. */
    private static String clip(String name, int seconds) throws IOException {
        File f = Files.createTempFile(name, ".mp4").toFile();
        // The duration is stored in milliseconds as a string keyed by path: 8 seconds registers
        // "8000", and the screen's length check reads it from that path.
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        return f.getPath();
    }

    /** button -> 本地视频 -> the video picker answers with this clip. */
    private void pick(int button, String path) {
        // button is scsp for a first upload or cxsc to replace the current video.
        l.run.click(button);
        l.popup(R.id.local).performClick();
        l.run.settle();
        VideoInfo info = new VideoInfo();
        info.filePath = path;
        // The clip goes back as a VideoInfo under "data"; the request that was started must target
        // SelectVideoActivity1.
        Intent started = l.answer(1, new Intent().putExtra("data", info));
        assertEquals(SelectVideoActivity1.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void anAgentUploadsAVideoThenReplacesIt() throws Exception {
        l.signIn(1);
        openVideos("1", "FY0001");
        // Eight seconds passes the five-second minimum.
        pick(R.id.scsp, clip("first", 8));
        // The upload happens only on tjsh, not when the clip is picked.
        l.run.click(R.id.tjsh);
        assertEquals("上传成功", l.toast());
        // After the upload a delete button shows and the status reads 待审核.
        assertEquals(View.VISIBLE, l.run.activity().findViewById(R.id.delete).getVisibility());
        assertEquals("待审核", l.text(R.id.zhuangtai));

        // Replacing keeps the old row, marked 已替换, and adds a second row awaiting review.
        pick(R.id.cxsc, clip("second", 12));
        l.run.click(R.id.tjsh);
        List<JsonObject> videos = l.stored("source_videos");
        assertEquals(2, videos.size());
        assertEquals("已替换", videos.get(0).get("status").getAsString());
        assertEquals("待审核", videos.get(1).get("status").getAsString());
        assertEquals(1, videos.get(1).get("source_id").getAsInt());
        assertEquals("张伟", l.text(R.id.agent));
    }

    @Test
    public void aClipShorterThanFiveSecondsIsRefused() throws Exception {
        l.signIn(1);
        openVideos("1", "FY0001");
        // Three seconds is below the minimum, so the refusal comes at pick time, before any
        // submit.
        pick(R.id.scsp, clip("short", 3));
        assertEquals("上传视频时长不能小于5秒", l.toast());
        assertTrue(l.stored("source_videos").isEmpty());
    }

    @Test
    public void deletingNeedsAReason() throws Exception {
        l.signIn(1);
        openVideos("1", "FY0001");
        pick(R.id.scsp, clip("clip", 8));
        l.run.click(R.id.tjsh);

        l.run.click(R.id.delete);
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty reason: refused, and the video stays 待审核.
        d.findViewById(R.id.positiveButton).performClick();
        l.run.settle();
        assertEquals("请输入理由", l.toast());
        assertEquals("待审核", l.stored("source_videos").get(0).get("status").getAsString());

        ((EditText) d.findViewById(R.id.et_reason)).setText("画面模糊");
        d.findViewById(R.id.positiveButton).performClick();
        l.run.settle();
        assertEquals("删除成功", l.toast());
        JsonObject video = l.stored("source_videos").get(0);
        assertEquals("已删除", video.get("status").getAsString());
        assertEquals("画面模糊", video.get("delete_reason").getAsString());
        // line1 shows once the video is deleted.
        assertEquals(View.VISIBLE, l.run.activity().findViewById(R.id.line1).getVisibility());
    }

    /** The extras HouseDetailActivity2's video icon gives (a listing without a video yet). */
    private Activity openManager(String id, String url) {
        // status is null when there is no URL and "finished" otherwise; add and delete are both
        // enabled.
        return l.open(ShipinManagerActivity.class, new Intent().putExtra("id", id).putExtra("add", true)
                .putExtra("delete", true).putExtra("url", url).putExtra("status", url == null ? null : "finished"));
    }

    /** 添加 -> 本地视频 -> the video picker answers with this clip. */
    private void pickForManager(String path) {
        l.run.click(R.id.add);
        l.popup(R.id.local).performClick();
        l.run.settle();
        VideoInfo info = new VideoInfo();
        info.filePath = path;
        Intent started = l.answer(1, new Intent().putExtra("data", info));
        // This screen's picker is SelectVideoActivity, not the SelectVideoActivity1 of the
        // management screen.
        assertEquals(SelectVideoActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theVideoManagerUploadsATitledVideoThenDeletesIt() throws Exception {
        l.signIn(1);
        Activity detail = l.open(HouseDetailActivity2.class, new Intent().putExtra("id", 1).putExtra("category", "出售"));
        l.click(detail, R.id.img_shipin); // the detail's video icon (a listing without a video yet)
        assertTrue(l.run.follow() instanceof ShipinManagerActivity);
        pickForManager(clip("walk", 20));
        l.type(R.id.inputname, "客厅实拍");
        l.run.click(R.id.upload);
        // The result shows in the txt label, not as a toast.
        assertEquals("上传成功，视频转码中", l.text(R.id.txt));
        JsonObject video = l.stored("source_videos").get(0);
        assertEquals("客厅实拍", video.get("title").getAsString());
        assertEquals(1, video.get("source_id").getAsInt());

        // Reopened with a URL, as for a listing that has a video, so delete has something to act
        // on.
        Activity manager = openManager("1", "http://127.0.0.1/uploads/videos/1.mp4");
        l.run.click(R.id.delete);
        l.clickInDialog("确定");
        assertEquals("删除成功", l.toast());
        // A successful delete finishes the manager.
        assertTrue(manager.isFinishing());
        assertEquals("已删除", l.stored("source_videos").get(0).get("status").getAsString());
    }

    /** 添加 -> 拍摄: the camera records into the file it was given and answers with no data. */
    @Test
    public void aVideoRecordedWithTheCameraIsUploaded() throws Exception {
        l.signIn(1);
        openManager("1", null);
        l.run.click(R.id.add);
        l.popup(R.id.live).performClick();
        l.run.settle();
        // Peeks without taking the request off the queue, so answer can still reply to it.
        Intent capture = shadowOf(l.run.activity()).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing bytes into the output file the camera was given makes it exist with content, as
        // a recording would.
        Files.write(new File(output.getPath()).toPath(), new byte[]{0, 0, 0, 24});
        // No data intent comes back, so the upload has to use the file passed as EXTRA_OUTPUT.
        l.answer(Activity.RESULT_OK, null);
        l.type(R.id.inputname, "阳台实拍");
        l.run.click(R.id.upload);
        assertEquals("上传成功，视频转码中", l.text(R.id.txt));
        assertEquals("阳台实拍", l.stored("source_videos").get(0).get("title").getAsString());
    }

    @Test
    public void aVideoWithoutATitleIsRefused() throws Exception {
        l.signIn(1);
        openManager("1", null);
        pickForManager(clip("walk", 20));
        // No title was typed.
        l.run.click(R.id.upload);
        assertEquals("请填写标题", l.toast());
        assertTrue(l.stored("source_videos").isEmpty());
    }
}
