/*
 * Drives the error-report forms for a client, a listing and a survey under Robolectric, checking
 * toasts, whether the form finishes, and the rows in the store's errors table. reportForm and
 * listingForm open ReportErrorClientActivity and ReportErrorHouseActivity1 as agent 1 with the
 * extras their detail screens would pass. surveyReportForm first inserts a valid survey by agent 1
 * and opens its detail as agent 2. It then follows that detail's right button to
 * SkSendErrorActivity and fills in the note. In the survey tests, photos are added through
 * ListingToolRun before submitting. Each refusal test checks the toast, that the form stays open
 * and that errors is still empty.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ReportErrorClientActivity;
import com.taltatix.xifang.activity.ReportErrorHouseActivity1;
import com.taltatix.xifang.activity.SKTrackDetailActivity;
import com.taltatix.xifang.activity.SkSendErrorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Report an error on a client: the client detail's 报错 opens ReportErrorClientActivity with the
 * client's id and number; the agent picks a type of the company's (its setting and state come
 * preset), writes a remark and sends it; the report waits for a manager.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingToolReportErrorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built fresh in setUp and stopped in tearDown, so store rows and started screens belong to a
     * single test.
     */
    private ListingRun l;

    @Before
    public void setUp() throws Exception {
        l = new ListingRun();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    private Activity reportForm() {
        // The extras are client id 1 as an int and its number KY0001, opened as agent 1; settle
        // lets the company's report types load before a test picks one.
        Activity a = l.open(1, new Intent(app, ReportErrorClientActivity.class).putExtra("id", 1).putExtra("uuid", "KY0001"));
        assertTrue(a instanceof ReportErrorClientActivity);
        l.run.settle();
        return a;
    }

    /** The listing error form, as the listing detail's 报错 opens it. */
    private Activity listingForm() {
        // id is passed as an int, while the community and room, hall and toilet counts are passed
        // as strings, just as the listing detail gives them.
        Activity a = l.open(1, new Intent(app, ReportErrorHouseActivity1.class).putExtra("id", 1)
                .putExtra("community_id", "1").putExtra("community_type", "高层").putExtra("room", "3")
                .putExtra("hall", "2").putExtra("toilet", "1").putExtra("uuid", "FY0001"));
        assertTrue(a instanceof ReportErrorHouseActivity1);
        l.run.settle();
        return a;
    }

    /**
     * Reads the errors table again on every call, so counts reflect what the last send wrote.
     */
    private List<JsonObject> errors() {
        return l.server.store().all("errors");
    }

    @Test
    public void reportAClientsStatus() {
        Activity a = reportForm();
        assertEquals("KY0001", ((TextView) a.findViewById(R.id.uuid)).getText().toString());
        // each row touched where it shows: the type (empty at first), then its setting and state
        l.run.pickShown(a.findViewById(R.id.type), 1);
        assertEquals("状态", ((TextView) a.findViewById(R.id.option)).getText().toString());
        assertEquals("有效", ((TextView) a.findViewById(R.id.childOption)).getText().toString());
        assertFalse(a.findViewById(R.id.childEdit).isShown()); // a state takes no typed value
        // Setting index 0 keeps 状态; state index 1 gives 无效, which is trimmed because a wheel pick
        // can end in a space.
        l.run.pickShown(a.findViewById(R.id.option), 0);
        l.run.pickShown(a.findViewById(R.id.childOption), 1);
        assertEquals("无效", ((TextView) a.findViewById(R.id.childOption)).getText().toString().trim());
        ((EditText) a.findViewById(R.id.remake)).setText("客户已买到房，状态应为无效");
        l.run.click(R.id.right);
        assertTrue(a.isFinishing());
        // The form returns result code 2 to whoever opened it before finishing.
        assertEquals(2, shadowOf(a).getResultCode());

        assertEquals(1, errors().size());
        JsonObject e = errors().get(0);
        assertEquals("clients", e.get("relation_type").getAsString());
        assertEquals(1, e.get("relation_id").getAsLong());
        assertEquals("修改状态", e.get("type").getAsString());
        assertEquals("状态", e.get("setting_type").getAsString());
        assertEquals("无效", e.get("setting_state").getAsString());
        assertEquals("客户已买到房，状态应为无效", e.get("content").getAsString());
        // A new report has status 0 and checker 3: it waits for agent 3's decision.
        assertEquals("0", e.get("status").getAsString());
        assertEquals(3, e.get("checker_id").getAsLong());
    }

    /** A client's new phone that is a landline: its area code's leading zero stays. */
    @Test
    public void reportAClientsLandline() {
        Activity a = reportForm();
        // Type index 2 is 电话, which takes a typed value in childEdit instead of a state.
        l.run.pickShown(a.findViewById(R.id.type), 2);
        assertEquals("电话", ((TextView) a.findViewById(R.id.option)).getText().toString());
        ((EditText) a.findViewById(R.id.childEdit)).setText("01088886666");
        ((EditText) a.findViewById(R.id.remake)).setText("客户换了家里的座机号码");
        l.run.click(R.id.right);
        assertTrue(a.isFinishing());
        JsonObject e = errors().get(0);
        assertEquals("修改电话", e.get("type").getAsString());
        // The number is kept as a string; read as a number, 01088886666 would lose its leading
        // zero and become 1088886666.
        assertEquals("01088886666", e.get("setting_state").getAsString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void reportAListingsPrice() {
        Activity a = listingForm();
        assertFalse(a.findViewById(R.id.txt_type_close2).isShown()); // no way picked: no 区域
        l.run.pickShown(a.findViewById(R.id.txt_type), 0);
        assertEquals("售价", ((TextView) a.findViewById(R.id.option)).getText().toString());
        assertFalse(a.findViewById(R.id.bc_content).isShown()); // not a survey report: no survey boxes
        assertFalse(a.findViewById(R.id.childOption).isShown()); // a price takes no state
        assertFalse(a.findViewById(R.id.childEdit_name).isShown()); // nor an added phone's owner
        // The price is empty, so sending is refused with a toast before the remark is even
        // considered.
        l.run.click(R.id.right);
        assertEquals("请输入售价", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.childEdit)).setText("245");
        ((EditText) a.findViewById(R.id.remake)).setText("业主已降价到245万");
        l.run.click(R.id.right);
        // The remark 业主已降价到245万 has ten characters, enough for the eight-character minimum.
        assertTrue(a.isFinishing());
        assertEquals(1, errors().size());
        JsonObject e = errors().get(0);
        assertEquals("sources", e.get("relation_type").getAsString());
        assertEquals("修改售价", e.get("type").getAsString());
        assertEquals("245", e.get("setting_state").getAsString());
        // relation_uuid comes from the uuid extra, FY0001, and relation_type is sources for a
        // listing.
        assertEquals("FY0001", e.get("relation_uuid").getAsString());
    }

    /** A listing's sale state: its setting and state, each picked where it shows once a type is. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void reportAListingsSaleState() {
        Activity a = listingForm();
        TextView option = a.findViewById(R.id.option);
        TextView state = a.findViewById(R.id.childOption);
        l.run.tapSeen(option);
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        // The toast record is cleared so that the next assertion can only pass on a toast from the
        // second tap.
        ShadowToast.reset();
        l.run.tapSeen(state);
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        // Type index 2 is 修改出售状态; only after that do the setting and the state open their pickers.
        l.run.pickShown(a.findViewById(R.id.txt_type), 2);
        l.run.pickShown(option, 0);
        assertEquals("出售状态", option.getText().toString().trim()); // the wheel's pick ends in a space
        l.run.pickShown(state, 1);
        assertEquals("暂缓", state.getText().toString().trim());
        ((EditText) a.findViewById(R.id.remake)).setText("业主近期出国，暂缓出售");
        l.run.click(R.id.right);
        assertTrue(a.isFinishing());
        JsonObject e = errors().get(0);
        assertEquals("修改出售状态", e.get("type").getAsString());
        assertEquals("出售状态", e.get("setting_type").getAsString());
        assertEquals("暂缓", e.get("setting_state").getAsString());
    }

    @Test
    public void noTypeOrAShortRemarkIsRefused() {
        Activity a = reportForm();
        l.run.click(R.id.right);
        // The type is checked before the remark, so an empty form gives 请选择类型.
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        l.run.pickShown(a.findViewById(R.id.type), 1);
        ((EditText) a.findViewById(R.id.remake)).setText("状态不对");
        l.run.click(R.id.right);
        // 状态不对 has four characters, under the eight the form requires.
        assertEquals("备注至少输入8个字", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(0, errors().size());
    }

    /**
     * A survey report: the survey detail's 我要报错 (a valid survey by another agent) opens
     * SkSendErrorActivity; 李娜 surveys the listing anew (a note, a photo of each room) and gives her reason.
     */
    private Activity surveyReportForm() {
        // The survey is valid and belongs to agent 1; the detail is opened as agent 2, which is
        // the case in which its right button (我要报错) must show.
        JsonObject sv = new JsonObject();
        sv.addProperty("company_id", 1);
        sv.addProperty("source_id", 1);
        sv.addProperty("agent_id", 1);
        sv.addProperty("org_id", 2);
        sv.addProperty("status", "valid");
        sv.addProperty("room", "1");
        sv.addProperty("hall", "1");
        // The survey's one room and one hall give the photo rows that addPhoto fills by index.
        l.server.store().insert("surveys", sv);
        Bundle b = new Bundle(); // as the listing detail gives its survey
        b.putInt("id", 1);
        b.putString("houseId", "1");
        b.putString("community_id", "1");
        b.putString("community_type", "高层");
        Activity detail = l.open(2, new Intent(app, SKTrackDetailActivity.class).putExtra("bundle", b));
        l.run.settle();
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.right).getVisibility());
        l.run.click(R.id.right);
        // The report form is the activity started by the detail's 我要报错.
        Activity a = l.run.follow();
        assertTrue(a instanceof SkSendErrorActivity);
        l.run.settle();
        ((EditText) a.findViewById(R.id.housedesnote)).setText("重新实勘，照片为本房源");
        return a;
    }

    @Test
    public void reportASurveyWithOnesOwn() throws Exception {
        Activity a = surveyReportForm();
        // One photo each for rows 0 and 1, one per room.
        ListingToolRun.addPhoto(l, a, 0);
        ListingToolRun.addPhoto(l, a, 1);
        ((EditText) a.findViewById(R.id.ebcyy)).setText("原实勘照片不是本房源");
        l.run.click(R.id.submit);
        assertTrue(a.isFinishing());
        assertEquals(1, errors().size());
        JsonObject e = errors().get(0);
        assertEquals("实勘报错", e.get("type").getAsString());
        assertEquals("1", e.get("survey_id").getAsString());
        assertEquals("原实勘照片不是本房源", e.get("content").getAsString());
        JsonObject survey = e.getAsJsonObject("survey");
        assertEquals("重新实勘，照片为本房源", survey.get("content").getAsString());
        // Row 1 of source_image carries the single photo added for it.
        assertEquals(1, survey.getAsJsonArray("source_image").get(1).getAsJsonObject().getAsJsonArray("image").size());
    }

    /** The company requires the survey table (实勘表): it is asked for, then sent with the report. */
    @Test
    public void aRequiredSurveyTableIsAskedForThenSent() throws Exception {
        JsonObject required = new JsonObject();
        required.addProperty("image", true);
        // Setting image to true in company 1's survey settings makes the survey table required.
        l.server.store().update("survey_settings", 1, required);
        Activity a = surveyReportForm();
        ListingToolRun.addPhoto(l, a, 0);
        ListingToolRun.addPhoto(l, a, 1);
        ((EditText) a.findViewById(R.id.ebcyy)).setText("原实勘照片不是本房源");
        l.run.click(R.id.submit);
        assertEquals("请上传实勘表", ShadowToast.getTextOfLatestToast());
        // The refused submit wrote nothing, even though every other field was filled.
        assertEquals(0, errors().size());

        GridView table = a.findViewById(R.id.grid_table_photo);
        // Tapping the first cell of the table grid starts the picture picker; settle lets that
        // start happen.
        table.getAdapter().getView(0, null, table).findViewById(R.id.imgView_photo).performClick();
        l.run.settle();
        ArrayList<String> paths = new ArrayList<>();
        // A real temporary file stands in as the chosen picture, since the form is handed a path.
        paths.add(Files.createTempFile("table", ".jpg").toFile().getPath());
        // Answers the picker with RESULT_OK and the path list under select_result, as a gallery
        // would.
        ListingToolRun.answer(l, a, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        l.run.click(R.id.submit);
        assertTrue(a.isFinishing());
        // The single table path is sent in the survey's image list.
        assertEquals(1, errors().get(0).getAsJsonObject("survey").getAsJsonArray("image").size());
    }

    @Test
    public void aSurveyReportWithoutReasonIsRefused() throws Exception {
        Activity a = surveyReportForm();
        ListingToolRun.addPhoto(l, a, 0);
        ListingToolRun.addPhoto(l, a, 1);
        // Photos and note are present but the reason field is empty, so the submit is refused with
        // 请填写报错原因.
        l.run.click(R.id.submit);
        assertEquals("请填写报错原因", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(0, errors().size());
    }
}
