package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ImageSelectActivity;
import com.taltatix.xifang.activity.InsertMeasureTrackActivity1;
import com.taltatix.xifang.activity.SkManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Record a property survey: InsertMeasureTrackActivity1 (录入实勘 of HouseDetailActivity2). */
@RunWith(RobolectricTestRunner.class)
public class ListingServiceSurveyTest {

    private ListingServiceSession l;

    @Before
    public void setUp() throws Exception {
        l = new ListingServiceSession();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    /** The bundle HouseDetailActivity2.initSk gives; a layout of one bedroom and one living room. */
    private Activity openSurvey(String houseId, String uuid) {
        Bundle b = new Bundle();
        b.putString("type", "SK");
        b.putString("houseId", houseId);
        b.putString("houseUuid", uuid);
        b.putString("category", "出售");
        b.putString("community_id", "1");
        b.putString("community_type", "高层");
        b.putString("room", "1");
        b.putString("hall", "1");
        return l.open(InsertMeasureTrackActivity1.class, new Intent().putExtra("bundle", b));
    }

    /** The add cell of the photo group at row, then the image picker answers with one photo. */
    private void addPhoto(Activity survey, int row) throws IOException {
        ListView groups = survey.findViewById(R.id.housePicListView);
        GridView grid = groups.getAdapter().getView(row, null, groups).findViewById(R.id.gv_image);
        int add = grid.getAdapter().getCount() - 1;
        grid.getAdapter().getView(add, null, grid).findViewById(R.id.imgView_photo).performClick();
        l.run.settle();
        File photo = Files.createTempFile("room", ".jpg").toFile();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        Intent started = l.answer(Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        assertEquals(ImageSelectActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void anAgentRecordsASurveyWithAPhotoOfEachRoom() throws Exception {
        l.signIn(1);
        Activity survey = openSurvey("1", "FY0001");
        ListView groups = survey.findViewById(R.id.housePicListView);
        assertEquals(3, groups.getAdapter().getCount()); // 客厅, 卧室, 其它
        l.type(R.id.housedesnote, "南北通透，采光好");
        addPhoto(survey, 0);
        addPhoto(survey, 1);
        l.run.click(R.id.submit);
        assertEquals("实勘录入成功", l.toast());
        assertTrue(l.run.follow() instanceof SkManageActivity);

        List<JsonObject> surveys = l.stored("surveys");
        assertEquals(1, surveys.size());
        JsonObject s = surveys.get(0);
        assertEquals(1, s.get("source_id").getAsInt());
        assertEquals("南北通透，采光好", s.get("content").getAsString());
        assertEquals("ready", s.get("status").getAsString());
        JsonArray rooms = s.getAsJsonArray("source_image");
        assertEquals("客厅", rooms.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals(1, rooms.get(0).getAsJsonObject().getAsJsonArray("image").size());
        assertTrue(rooms.get(0).getAsJsonObject().getAsJsonArray("image").get(0).getAsJsonObject().get("is_cover").getAsBoolean());
        assertEquals(1, rooms.get(1).getAsJsonObject().getAsJsonArray("image").size());
        assertEquals(2, l.stored("survey_images").size());
    }

    @Test
    public void aRoomWithoutPhotosIsRefused() throws Exception {
        l.signIn(1);
        Activity survey = openSurvey("1", "FY0001");
        l.type(R.id.housedesnote, "南北通透");
        addPhoto(survey, 0);
        l.run.click(R.id.submit);
        assertEquals("请上传卧室图片", l.toast());
        assertTrue(l.stored("surveys").isEmpty());
    }

    @Test
    public void anEmptySurveyNoteIsRefused() throws Exception {
        l.signIn(1);
        openSurvey("1", "FY0001");
        l.run.click(R.id.submit);
        assertEquals("请填写实勘说明", l.toast());
        assertTrue(l.stored("surveys").isEmpty());
    }
}
