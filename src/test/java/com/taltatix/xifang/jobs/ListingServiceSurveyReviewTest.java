/*
 * Drives the survey-review screens end to end under Robolectric and checks what each action leaves
 * in the server's store. Each test seeds surveys straight into the store with surveyed, then signs
 * in and walks the real navigation: the work tile opens the survey list, a row click is followed
 * into the detail screen, and that screen's buttons and dialogs change a survey's status. Surveys
 * must be stored before openList, because the list loads only when its window gains focus. A new
 * session is built before each test and stopped after it, so stored rows never carry over between
 * tests.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.EditSKTrackDetailActivity;
import com.taltatix.xifang.activity.SKTrackDetailActivity;
import com.taltatix.xifang.activity.SkManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Review and approve surveys: 实勘管理 (SkManageActivity) -> SKTrackDetailActivity -> 有效 / 无效 / 反审. */
@RunWith(RobolectricTestRunner.class)
public class ListingServiceSurveyReviewTest {

    /**
     * Built fresh in setUp and stopped in tearDown; every helper and test goes through it.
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

    /** A survey as the record-a-survey screen stores it (an agent of 东城一店, waiting for review). */
    private void surveyed(int sourceId, String content) {
        // The tests look surveys up in insertion order: the first call here becomes survey 1 and
        // the second becomes survey 2, which the find calls rely on.
        JsonObject sv = new JsonObject();
        sv.addProperty("company_id", 1);
        sv.addProperty("source_id", sourceId);
        sv.addProperty("user_id", 1);
        sv.addProperty("agent_id", 1);
        // user_id and agent_id 1 match the user the edit test signs in as, so that user edits a
        // survey of their own.
        sv.addProperty("org_id", 2);
        sv.addProperty("content", content);
        sv.addProperty("room", "1");
        sv.addProperty("hall", "1");
        // Two photo groups, 客厅 with a cover photo and 卧室 without one; the edit test checks that
        // the first group survives an edit unchanged.
        JsonObject img = new JsonObject();
        img.addProperty("name", "sk1.jpg");
        img.addProperty("url", "http://127.0.0.1/uploads/survey/sk1.jpg");
        img.addProperty("is_cover", true);
        JsonArray images = new JsonArray();
        images.add(img);
        JsonObject group = new JsonObject();
        group.addProperty("title", "客厅");
        group.add("image", images);
        JsonObject bedroom = new JsonObject();
        bedroom.addProperty("title", "卧室");
        JsonArray bedroomImages = new JsonArray();
        JsonObject bed = new JsonObject();
        bed.addProperty("name", "sk2.jpg");
        bed.addProperty("url", "http://127.0.0.1/uploads/survey/sk2.jpg");
        bed.addProperty("is_cover", false);
        bedroomImages.add(bed);
        bedroom.add("image", bedroomImages);
        JsonArray groups = new JsonArray();
        groups.add(group);
        groups.add(bedroom);
        sv.add("source_image", groups);
        // "ready" is the unreviewed state, which the detail screen shows as 待审核; a review changes
        // it to valid or invalid.
        sv.addProperty("status", "ready");
        // The date part comes from the device clock at run time and the time part is fixed, so the
        // row falls inside the list's default day; the day-filter test rewrites survey 2's date to
        // push it out.
        sv.addProperty("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 10:00:00"); // today: the list opens on today's
        l.server.store().insert("surveys", sv);
    }

    /** The bundle SkManageActivity gives SKTrackDetailActivity. */
    private Activity openDetail(int id) {
        // The id goes inside a nested Bundle under "bundle", not as a top-level extra; the
        // listing-detail check at the end reads it back the same way.
        android.os.Bundle b = new android.os.Bundle();
        b.putInt("id", id);
        return l.open(SKTrackDetailActivity.class, new android.content.Intent().putExtra("bundle", b));
    }

    /** Manager: Home -> 工作台 -> 实勘管理, the list loads when the window gains focus. */
    private ListView openList() throws Exception {
        // User 3 is the reviewer; the invalid case checks reviewer_id 3, which comes from this
        // sign-in.
        l.signIn(3);
        Activity list = l.workTile(R.id.rl_sk);
        assertTrue(list instanceof SkManageActivity);
        // Without this focus change the list stays empty.
        l.focus();
        // the list is the content of the filter menu
        return list.findViewById(R.id.filter_menu).findViewById(R.id.list);
    }

    private Activity openRow(ListView rows, int row) {
        // row counts from the first survey row, so the header count is added: with one header, row
        // 0 clicks adapter position 1.
        l.clickRow(rows, rows.getHeaderViewsCount() + row);
        // The click starts the detail screen; follow moves to it so later lookups read that
        // screen.
        Activity detail = l.run.follow();
        assertTrue(detail instanceof SKTrackDetailActivity);
        return detail;
    }

    @Test
    public void aManagerMarksOneSurveyValidAndAnotherInvalid() throws Exception {
        surveyed(1, "南北通透");
        surveyed(3, "西晒");
        ListView rows = openList();
        // The adapter count includes header and footer views, so both are subtracted to count
        // survey rows only.
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        Activity detail = openRow(rows, 1); // newest first: the survey of listing 1 is second
        assertEquals("南北通透", l.text(R.id.des));
        assertEquals("待审核", l.text(R.id.statue));
        assertFalse(detail.findViewById(R.id.code).isShown()); // a survey without a code hides its code row
        assertFalse(detail.findViewById(R.id.gv_survey_pics).isShown()); // nor survey-sheet photos: it has none
        // 有效 asks for confirmation first; the status is stored only after 确定 in that dialog.
        l.run.click(R.id.valid);
        l.clickInDialog("确定");
        assertEquals("valid", l.server.store().find("surveys", 1).get("status").getAsString());

        // Finishing the first detail returns to the list, so the same rows view can open the next
        // survey.
        detail.finish();
        detail = openRow(rows, 0);
        l.run.click(R.id.invalid);
        // 无效 opens a reason dialog; its reason field is filled before the positive button is
        // pressed.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_reason)).setText("照片与房源不符");
        d.findViewById(R.id.positiveButton).performClick();
        // Lets the request started by the dialog button finish before the store is read.
        l.run.settle();
        // Row 0 was survey 2, the one for listing 3.
        JsonObject second = l.server.store().find("surveys", 2);
        assertEquals("invalid", second.get("status").getAsString());
        assertEquals("照片与房源不符", second.get("reason").getAsString());
        assertEquals(3, second.get("reviewer_id").getAsInt());

        // listing 1's detail: its 实勘 row opens the survey reviewed valid
        l.open(HouseDetailActivity2.class, new Intent().putExtra("id", 1).putExtra("category", "出售"));
        Thread.sleep(350); // the row is an xUtils @Event handler, which drops a click within 300 ms of the last one
        l.run.click(R.id.layoutsk);
        Activity survey = l.run.follow();
        assertTrue(survey instanceof SKTrackDetailActivity);
        // Survey 1 is listing 1's survey, so bundle id 1 shows the row opened the survey marked
        // valid, not survey 2.
        assertEquals(1, survey.getIntent().getBundleExtra("bundle").getInt("id"));
    }

    /** The listing numbers of the surveys the list shows. */
    private static java.util.List<String> shown(ListView rows) {
        // Asks the adapter for a fresh view at each data position and reads its R.id.uuid text,
        // skipping headers at the start and footers at the end: with one header, one footer and
        // two surveys the count is 4 and positions 1 and 2 are read.
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            out.add(((android.widget.TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.uuid)).getText().toString());
        }
        return out;
    }

    /** 更多 (the list's third tab): a number typed, with its type picked first when index is not -1, then 确定. */
    private void searchNumber(Activity list, int index, String number) {
        // Child 2 of the tab bar is the third tab, which opens the 更多 panel.
        l.run.tapSeen(((com.taltatix.xifang.widget.DropDownMenu) list.findViewById(R.id.filter_menu)).tabMenuView.getChildAt(2));
        // The number field's parent holds the panel's other controls, so lookups go through it to
        // stay inside 更多.
        View more = (View) list.findViewById(R.id.number).getParent();
        // -1 leaves the number type as the panel opened with it; any other value picks that entry
        // of the type picker before typing.
        if (index != -1) {
            l.run.pickShown(more.findViewById(R.id.num_type), index);
        }
        l.run.tapSeen(more.findViewById(R.id.number));
        ((EditText) more.findViewById(R.id.number)).setText(number);
        l.run.tapSeen(more.findViewById(R.id.txt_confirm));
    }

    /** The list opens on today's surveys, 重置 drops the dates; 编号类型 says which number is typed. */
    @Test
    public void theMoreTabNarrowsByDayAndByTheNumberPicked() throws Exception {
        surveyed(1, "南北通透"); // survey 1, today
        surveyed(3, "西晒"); // survey 2, long ago
        JsonObject old = new JsonObject();
        old.addProperty("created_at", "2020-01-05 10:00:00");
        // Moving survey 2's date into the past leaves only survey 1 inside the default day filter.
        l.server.store().update("surveys", 2, old);
        ListView rows = openList();
        Activity list = l.run.activity();
        // FY0001 is listing 1's number; only today's survey appears.
        assertEquals(java.util.Arrays.asList("FY0001"), shown(rows));

        l.run.tapSeen(((com.taltatix.xifang.widget.DropDownMenu) list.findViewById(R.id.filter_menu)).tabMenuView.getChildAt(2));
        View more = (View) list.findViewById(R.id.number).getParent();
        // 重置 clears the dates, so after 确定 both surveys show, newest first.
        l.run.tapSeen(more.findViewById(R.id.txt_reset));
        l.run.tapSeen(more.findViewById(R.id.txt_confirm));
        assertEquals(java.util.Arrays.asList("FY0003", "FY0001"), shown(rows));

        // With the default type, "2" matches survey 2, which belongs to listing 3, hence FY0003.
        searchNumber(list, -1, "2"); // 实勘编号, as the screen opens: the survey's own number
        assertEquals(java.util.Arrays.asList("FY0003"), shown(rows));
        // Type 1 matches listing numbers, so FY0001 finds listing 1's survey.
        searchNumber(list, 1, "FY0001"); // 房源编号
        assertEquals(java.util.Arrays.asList("FY0001"), shown(rows));
    }

    @Test
    public void theSurveyorCorrectsTheNoteOfAWaitingSurvey() throws Exception {
        surveyed(1, "南北通透");
        // Signs in as user 1, the survey's agent, and opens the detail directly instead of through
        // the list.
        l.signIn(1);
        openDetail(1);
        l.run.click(R.id.edit22);
        Activity edit = l.run.follow();
        assertTrue(edit instanceof EditSKTrackDetailActivity);
        assertEquals("南北通透", l.text(R.id.housedesnote));
        // The note is replaced as a whole, not appended to.
        l.type(R.id.housedesnote, "南北通透，满五唯一");
        l.run.click(R.id.submit);
        assertEquals("修改成功", l.toast());
        // A successful edit finishes the edit screen.
        assertTrue(edit.isFinishing());
        JsonObject sv = l.server.store().find("surveys", 1);
        assertEquals("南北通透，满五唯一", sv.get("content").getAsString());
        // The photo groups are sent back unchanged: the first keeps its title and its single
        // photo.
        assertEquals("客厅", sv.getAsJsonArray("source_image").get(0).getAsJsonObject().get("title").getAsString());
        assertEquals(1, sv.getAsJsonArray("source_image").get(0).getAsJsonObject().getAsJsonArray("image").size());
    }

    @Test
    public void invalidWithoutAReasonIsRefused() throws Exception {
        surveyed(1, "南北通透");
        openRow(openList(), 0);
        l.run.click(R.id.invalid);
        Dialog d = ShadowDialog.getLatestDialog();
        // The reason field is left empty.
        d.findViewById(R.id.positiveButton).performClick();
        l.run.settle();
        assertEquals("请输入无效理由", l.toast());
        // The refused review leaves the survey unreviewed.
        assertEquals("ready", l.server.store().find("surveys", 1).get("status").getAsString());
    }
}
