/*
 * Drives the screens that record a survey and a survey follow-up for listing 1 under Robolectric,
 * and checks the refusal toasts and the rows the server stores. Each test opens a form with the
 * bundle the listing screen would give, adds photos by clicking a grid's add cell and then
 * answering the picker it started with a temporary file, and submits. The survey form checks its
 * note before any photo, and, when the company settings ask for both, the survey table before the
 * floor plan; the follow-up form checks its remark length before its photos. A new session is
 * built before each test and stopped after it.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseTypeActivity22;
import com.taltatix.xifang.activity.ImageSelectActivity;
import com.taltatix.xifang.activity.MeasureTrackActivity;
import com.taltatix.xifang.activity.PhotoPickerActivity;
import com.taltatix.xifang.activity.InsertMeasureTrackActivity1;
import com.taltatix.xifang.activity.SkManageActivity;
import com.taltatix.xifang.activity.SurveyPhotoPickerActivity;
import com.taltatix.xifang.activity.SurveyPictureActivity;
import com.taltatix.xifang.entity.SourceImageResult;

import androidx.recyclerview.widget.RecyclerView;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record a property survey: InsertMeasureTrackActivity1 (录入实勘 of HouseDetailActivity2). */
@RunWith(RobolectricTestRunner.class)
public class ListingServiceSurveyTest {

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

    /** The bundle HouseDetailActivity2.initSk gives; a layout of one bedroom and one living room. */
    private Activity openSurvey(String houseId, String uuid) {
        // With room 1 and hall 1 the form shows three photo groups, 客厅, 卧室 and 其它, as the first
        // test checks.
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
        // getView with a null convert view builds a new row, so its grid reflects the group's
        // current photos.
        GridView grid = groups.getAdapter().getView(row, null, groups).findViewById(R.id.gv_image);
        // The add cell is the grid's last cell: with no photos the count is 1 and the add cell is
        // 0; after one photo it is 1.
        int add = grid.getAdapter().getCount() - 1;
        grid.getAdapter().getView(add, null, grid).findViewById(R.id.imgView_photo).performClick();
        l.run.settle();
        // A real empty temp file, so the path handed back exists.
        File photo = Files.createTempFile("room", ".jpg").toFile();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // Answers the request the add cell started and returns that request's intent, which must
        // target ImageSelectActivity.
        Intent started = l.answer(Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        assertEquals(ImageSelectActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void anAgentRecordsASurveyWithAPhotoOfEachRoom() throws Exception {
        l.signIn(1);
        Activity survey = openSurvey("1", "FY0001");
        ListView groups = survey.findViewById(R.id.housePicListView);
        assertEquals(3, groups.getAdapter().getCount()); // 客厅, 卧室, 其它
        assertFalse(survey.findViewById(R.id.ebcyy).isShown()); // a new survey: no 报错原因 box
        l.type(R.id.housedesnote, "南北通透，采光好");
        // Rows 0 and 1 are 客厅 and 卧室; 其它 gets no photo and the submit still succeeds.
        addPhoto(survey, 0);
        addPhoto(survey, 1);
        l.run.click(R.id.submit);
        assertEquals("实勘录入成功", l.toast());
        Activity list = l.run.follow();
        assertTrue(list instanceof SkManageActivity);
        l.focus(); // the list loads once it shows; it is the content of the filter menu
        ListView rows = list.findViewById(R.id.filter_menu).findViewById(R.id.list);
        // Only survey rows are counted, headers and footers excluded.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        List<JsonObject> surveys = l.stored("surveys");
        assertEquals(1, surveys.size());
        JsonObject s = surveys.get(0);
        // source_id 1 comes from the bundle's houseId "1".
        assertEquals(1, s.get("source_id").getAsInt());
        assertEquals("南北通透，采光好", s.get("content").getAsString());
        assertEquals("ready", s.get("status").getAsString());
        JsonArray rooms = s.getAsJsonArray("source_image");
        assertEquals("客厅", rooms.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals(1, rooms.get(0).getAsJsonObject().getAsJsonArray("image").size());
        // With no cover picked, the living-room photo is stored as the cover.
        assertTrue(rooms.get(0).getAsJsonObject().getAsJsonArray("image").get(0).getAsJsonObject().get("is_cover").getAsBoolean());
        assertEquals(1, rooms.get(1).getAsJsonObject().getAsJsonArray("image").size());
        // One survey_images row per uploaded photo: two photos, two rows.
        assertEquals(2, l.stored("survey_images").size());
    }

    @Test
    public void aRoomWithoutPhotosIsRefused() throws Exception {
        l.signIn(1);
        Activity survey = openSurvey("1", "FY0001");
        l.type(R.id.housedesnote, "南北通透");
        // Only 客厅 gets a photo, so the missing 卧室 photo refuses the submit.
        addPhoto(survey, 0);
        l.run.click(R.id.submit);
        assertEquals("请上传卧室图片", l.toast());
        // Nothing is stored on refusal.
        assertTrue(l.stored("surveys").isEmpty());
    }

    @Test
    public void anEmptySurveyNoteIsRefused() throws Exception {
        l.signIn(1);
        openSurvey("1", "FY0001");
        // Nothing was entered, and the note check fires before any photo check.
        l.run.click(R.id.submit);
        assertEquals("请填写实勘说明", l.toast());
        assertTrue(l.stored("surveys").isEmpty());
    }

    /** The picker a screen started for a result answers with one photo. */
    private void answerPhoto(Activity a) throws IOException {
        // A new temp file path on each call, under select_result as the picker returns it.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(Files.createTempFile("table", ".jpg").toFile().getPath());
        l.answer(a, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    @Test
    public void aCompanyThatRequiresASurveyTableAndAFloorPlanGetsBoth() throws Exception {
        // image turns on the survey-table requirement and source_image_style the floor-plan one,
        // as the two refusals below show; source_image_other stays off. The row is stored before
        // the form opens.
        JsonObject rules = new JsonObject(); // the company's survey settings (set on the web)
        rules.addProperty("image", true);
        rules.addProperty("source_image_style", true);
        rules.addProperty("source_image_other", false);
        l.server.store().update("survey_settings", 1, rules);
        l.signIn(1);
        Activity survey = openSurvey("1", "FY0001");
        l.type(R.id.housedesnote, "满五唯一");
        addPhoto(survey, 0);
        l.run.click(R.id.submit);
        // The table is checked first: a note and one room photo are not enough.
        assertEquals("请上传实勘表", l.toast());

        GridView table = survey.findViewById(R.id.grid_table_photo);
        // Cell 0 is the table grid's add cell while the grid is empty.
        table.getAdapter().getView(0, null, table).findViewById(R.id.imgView_photo).performClick();
        l.run.settle();
        answerPhoto(survey);
        l.run.click(R.id.submit);
        // With the table in place, the floor plan is the next requirement.
        assertEquals("请上传户型图", l.toast());

        // 户型图 from the community's library
        l.run.click(R.id.tv_choose_house_type_photo);
        // Follows into the community's floor-plan library.
        Activity plans = l.run.follow();
        assertTrue(plans instanceof HouseTypeActivity22);
        GridView grid = plans.findViewById(R.id.gridview);
        // The seeded library for community 1 holds two floor plans.
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping a plan's image selects it; txt_conform confirms the choice.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo).performClick();
        l.run.click(R.id.txt_conform);
        // Returns to the survey screen so the submit click lands there.
        l.back(survey, plans);
        l.click(survey, R.id.submit);
        assertEquals("实勘录入成功", l.toast());

        JsonObject s = l.stored("surveys").get(0);
        // image holds the survey-table photo and house_image the chosen plan, by its library URL.
        assertEquals(1, s.getAsJsonArray("image").size());
        assertEquals("http://127.0.0.1/uploads/community/1/3room.jpg",
                s.getAsJsonArray("house_image").get(0).getAsJsonObject().get("url").getAsString());
    }

    /** One survey-table picture is in the grid: the picker lets only five more be picked. */
    @Test
    public void theSurveyTablePickerOffersOnlyTheRoomLeftInTheGrid() throws Exception {
        l.signIn(1);
        Activity survey = openSurvey("1", "FY0001");
        GridView table = survey.findViewById(R.id.grid_table_photo);
        table.getAdapter().getView(0, null, table).findViewById(R.id.imgView_photo).performClick();
        l.run.settle();
        answerPhoto(survey);
        // With one photo in the grid, cell 1 is now the add cell.
        table.getAdapter().getView(1, null, table).findViewById(R.id.imgView_photo).performClick();
        l.run.settle();
        // Cancels the second picker only to read the request it was started with.
        Intent picker = l.answer(survey, Activity.RESULT_CANCELED, null);
        // One picture already shown plus five more makes six in all.
        assertEquals(5, picker.getIntExtra("max_select_count", 0));
    }

    @Test
    public void theAgentMakesTheBedroomPhotoTheCover() throws Exception {
        l.signIn(1);
        Activity survey = openSurvey("1", "FY0001");
        l.type(R.id.housedesnote, "南北通透");
        addPhoto(survey, 0);
        addPhoto(survey, 1);
        // tap the bedroom photo: the photo screen, at that photo -> 设置封面 -> back
        ListView groups = survey.findViewById(R.id.housePicListView);
        GridView bedroom = groups.getAdapter().getView(1, null, groups).findViewById(R.id.gv_image);
        // Tapping an existing photo, not the add cell, opens the photo screen.
        bedroom.getAdapter().getView(0, null, bedroom).findViewById(R.id.imgView_photo).performClick();
        l.run.settle();
        Activity pictures = l.run.follow();
        assertTrue(pictures instanceof SurveyPictureActivity);
        RecyclerView shown = pictures.findViewById(R.id.rv_image);
        // Position 1 holds the bedroom photo here, with the living-room photo at 0; fengmian is
        // its 设置封面 button.
        shown.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fengmian).performClick();
        l.run.click(R.id.back);
        // Returns to the survey screen so the submit click lands there.
        l.back(survey, pictures);
        l.click(survey, R.id.submit);
        assertEquals("实勘录入成功", l.toast());

        JsonArray rooms = l.stored("surveys").get(0).getAsJsonArray("source_image");
        // Only one cover is kept: making the bedroom photo the cover clears the living-room
        // photo's flag.
        assertTrue(!rooms.get(0).getAsJsonObject().getAsJsonArray("image").get(0).getAsJsonObject().get("is_cover").getAsBoolean());
        assertTrue(rooms.get(1).getAsJsonObject().getAsJsonArray("image").get(0).getAsJsonObject().get("is_cover").getAsBoolean());
    }

    /** The bundle HouseDetailActivity2's follow-up menu gives for 实勘 (MeasureTrackActivity). */
    private Activity openSurveyFollowUp() {
        // Unlike the survey bundle, this one carries name 实勘 and no category, and opens the
        // follow-up form.
        Bundle b = new Bundle();
        b.putString("houseId", "1");
        b.putString("houseUuid", "FY0001");
        b.putString("type", "SK");
        b.putString("name", "实勘");
        b.putString("community_id", "1");
        b.putString("community_type", "高层");
        b.putString("room", "1");
        b.putString("hall", "1");
        return l.open(MeasureTrackActivity.class, new Intent().putExtra("bundle", b));
    }

    /** 添加图片 -> the room at row -> the photo screen: one photo, uploaded. */
    private void addRoomPhoto(Activity followUp, int row) throws IOException {
        // img_add opens a popup of room titles; row picks the group, 0 for 客厅 and 1 for 卧室.
        l.click(followUp, R.id.img_add);
        l.clickRow((ListView) l.popup(R.id.list_title), row);
        Activity picker = l.run.follow();
        assertTrue(picker instanceof PhotoPickerActivity);
        // One photo is added on the picker screen, and btn_submit uploads it before going back.
        l.run.click(R.id.img_add);
        answerPhoto(picker);
        l.run.click(R.id.btn_submit);
        assertEquals("上传图片成功", l.toast());
        // Returns to the follow-up screen so the next click lands there.
        l.back(followUp, picker);
    }

    /** Every star rating of the form, as a user taps them. */
    private static void rateAll(Activity a) {
        // Twelve ratings, each set to 4; the stored owner_score reads "4.0".
        for (int id : new int[]{R.id.ownerrate, R.id.ownerrate1, R.id.houserate, R.id.houserate1, R.id.houserate2,
                R.id.houserate3, R.id.houserate4, R.id.houserate5, R.id.plot_rating, R.id.plot_rate1, R.id.plot_rate2, R.id.plot_rate3}) {
            ((RatingBar) a.findViewById(id)).setRating(4);
        }
    }

    @Test
    public void anAgentRecordsASurveyFollowUpWithRoomPhotosAndTheSurveyTable() throws Exception {
        l.signIn(1);
        Activity followUp = openSurveyFollowUp();
        l.type(R.id.note, "业主配合，房屋保养很好");
        rateAll(followUp);
        addRoomPhoto(followUp, 0); // 客厅
        addRoomPhoto(followUp, 1); // 卧室
        GridView table = followUp.findViewById(R.id.grid_table_photo);
        table.getAdapter().getView(0, null, table).findViewById(R.id.imgView_photo).performClick();
        // On this form the add cell opens a source popup, and gallery starts the picker that
        // answerPhoto answers.
        l.popup(R.id.gallery).performClick();
        l.run.settle();
        answerPhoto(followUp);
        l.click(followUp, R.id.submit);
        assertEquals("提交跟进成功", l.toast());

        JsonObject t = l.stored("traces").get(0);
        // type SK and trackable_id 1 come from the bundle's type and houseId.
        assertEquals("SK", t.get("type").getAsString());
        assertEquals(1, t.get("trackable_id").getAsInt());
        assertEquals("业主配合，房屋保养很好", t.get("description").getAsString());
        JsonArray link = t.getAsJsonArray("link");
        // One link entry per room with photos, in room order.
        assertEquals(2, link.size());
        assertEquals("客厅", link.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("卧室", link.get(1).getAsJsonObject().get("title").getAsString());
        // sk_pic holds the single survey-table photo.
        assertEquals(1, t.getAsJsonArray("sk_pic").size());
        assertEquals("4.0", t.getAsJsonObject("comment").get("owner_score").getAsString());
    }

    @Test
    public void bothLivingRoomPhotosDeletedInThePickerLeaveTheFollowUp() throws Exception {
        l.signIn(1);
        Activity followUp = openSurveyFollowUp();
        l.type(R.id.note, "业主配合，房屋保养很好");
        rateAll(followUp);
        addRoomPhoto(followUp, 0); // 客厅
        // Two living-room photos, so both must be deleted to empty the group.
        addRoomPhoto(followUp, 0); // 客厅
        addRoomPhoto(followUp, 1); // 卧室
        // the 客厅 photo screen again: delete both photos, then back
        l.click(followUp, R.id.img_add);
        l.clickRow((ListView) l.popup(R.id.list_title), 0);
        Activity picker = l.run.follow();
        GridView grid = picker.findViewById(R.id.grid_photo);
        for (int i = 0; i < 2; i++) {
            // Cell 0 each time: after the first delete the remaining photo moves to cell 0.
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete).performClick();
            l.clickInDialog("确定");
            assertEquals("删除成功", l.toast());
        }
        l.run.click(R.id.back);
        // Returns to the follow-up screen so the submit click lands there.
        l.back(followUp, picker);
        l.click(followUp, R.id.submit);
        // With 客厅 empty again the follow-up is refused, though 卧室 still has a photo.
        assertEquals("请上传客厅图片", l.toast());
        assertTrue(l.stored("traces").isEmpty());
    }

    @Test
    public void aSurveyFollowUpWithAShortRemarkIsRefused() {
        l.signIn(1);
        Activity followUp = openSurveyFollowUp();
        // Two characters, below the eight the form asks for.
        l.type(R.id.note, "很好");
        rateAll(followUp);
        l.click(followUp, R.id.submit);
        assertEquals("备注至少输入8个字", l.toast());
        assertTrue(l.stored("traces").isEmpty());
    }

    /** The classify screen opened from a listing's photos with the title the user picked: 提交 uploads them under it. */
    @Test
    public void listingPhotosSubmittedFromTheClassifyScreenKeepTheirTitle() throws Exception {
        l.signIn(1);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(Files.createTempFile("room", ".jpg").toFile().getPath());
        ArrayList<SourceImageResult.SourceImage> images = new ArrayList<>();
        // One SourceImage with no fields set goes alongside the one path.
        images.add(new SourceImageResult.SourceImage());
        Activity picker = l.open(SurveyPhotoPickerActivity.class, new Intent()
                .putExtra("from", SurveyPhotoPickerActivity.FROM_ADD_HOUSE).putExtra("title", "客厅")
                .putExtra("source_id", 1).putStringArrayListExtra("paths", paths)
                .putParcelableArrayListExtra("images", images));
        // btn_submit uploads, then sets the result intent read below.
        l.run.click(R.id.btn_submit);
        assertEquals("上传图片成功", l.toast());
        List<SourceImageResult.SourceImage> sent = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("images");
        // The title extra 客厅 has been written into the returned entry.
        assertEquals("客厅", sent.get(0).title);
    }
}
