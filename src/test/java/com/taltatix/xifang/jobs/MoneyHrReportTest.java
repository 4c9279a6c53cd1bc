/*
 * Robolectric tests that drive daily work reports through the app's own screens, signed in against
 * the ApiServer from MoneyHrTestBase, and then check the "work_reports" records the server stored.
 * The helpers open the report list from the workbench tile, type into the report form's
 * RecyclerView items, and open the list's first report. Each test gets a fresh server and AppRun
 * from the base class's @Before, so reports stored in one test never reach another. The third test
 * first seeds a report, then edits it as the agent and scores it as the manager, in that order.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ReportDetailActivity;
import com.taltatix.xifang.activity.ReportDetailModifyActivity;
import com.taltatix.xifang.activity.WorkTableActivity;
import com.taltatix.xifang.activity.WriteReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Daily work reports from the workbench: write today's report, see it listed, not twice a day;
 * edit it while it waits, and the manager scores it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyHrReportTest extends MoneyHrTestBase {

    /**
     * The default mobile signs in as the agent; the first test shows this user's reports are
     * stored with user_id 1.
     */
    private void openReports() {
        openReports("13800000001");
    }

    private void openReports(String mobile) {
        Activity a = openWorkTile(mobile, R.id.icon_work_report);
        assertTrue(a instanceof WorkTableActivity);
        // The list screen loads when its window gains focus, so focus() must run before anything
        // reads R.id.list.
        focus();
    }

    /**
     * Scrolls to the report item and types into it: into its note box when the item shows the
     * day's counts, else into its content box (the form's items, in order).
     */
    private void write(int item, String text) {
        View row = item(item);
        // item() has already scrolled and settled, so the row is bound and its visibility reflects
        // that item's own data.
        boolean counted = row.findViewById(R.id.ll_beizhu).getVisibility() == View.VISIBLE;
        ((EditText) row.findViewById(counted ? R.id.et_beiZhu : R.id.et_content)).setText(text);
    }

    private View item(int item) {
        RecyclerView items = run.activity().findViewById(R.id.rv_content);
        // findViewByPosition returns null for a position that is not laid out, so the scroll and
        // settle() must come first.
        items.scrollToPosition(item);
        run.settle();
        return items.getLayoutManager().findViewByPosition(item);
    }

    /** The report list's first report, then its detail screen. */
    private void openFirstReport() {
        ListView list = run.activity().findViewById(R.id.list);
        // Headers come before the first report in the adapter, so its position equals the header
        // count; for example, one header gives row 1.
        int row = list.getHeaderViewsCount();
        // getView builds a fresh row view for the click, and performItemClick hands it to the
        // list's item listener, which starts the detail screen.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(run.follow() instanceof ReportDetailActivity);
    }

    @Test
    public void writesTodaysReportAndSeesItListed() {
        openReports();
        run.click(R.id.edit_report);
        assertTrue(run.follow() instanceof WriteReportActivity);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(R.id.tv_time));
        // The form has two items, so write() below targets positions 0 and 1.
        assertEquals(2, ((RecyclerView) run.activity().findViewById(R.id.rv_content)).getAdapter().getItemCount());
        write(0, "带看两组客户，新录入一套房源");
        write(1, "回访昨天的客户，约业主签委托");
        run.tapSeen(item(1).findViewById(R.id.rl_open)); // 收起 folds the item's boxes away
        // The fold is checked on item 1 after re-fetching it, because item() scrolls and may
        // rebind the row.
        assertFalse(item(1).findViewById(R.id.et_content).isShown());
        run.click(R.id.tv_submit);

        List<JsonObject> reports = stored("work_reports");
        assertEquals(1, reports.size());
        JsonObject report = reports.get(0);
        assertEquals(1, report.get("user_id").getAsLong());
        assertEquals(today, report.get("reported_at").getAsString());
        assertEquals("待审核", report.get("status").getAsString());
        assertEquals("王强", report.get("approver_name").getAsString());
        JsonArray items = report.getAsJsonArray("items");
        assertEquals("今日工作", items.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("带看两组客户，新录入一套房源", items.get(0).getAsJsonObject().get("poster_message").getAsString());
        assertEquals("回访昨天的客户，约业主签委托", items.get(1).getAsJsonObject().get("poster_message").getAsString());
        // A successful submit finishes the form.
        assertTrue(run.activity().isFinishing());

        // the list shows it
        run.launch(WorkTableActivity.class);
        focus();
        ListView list = run.activity().findViewById(R.id.list);
        // Header and footer rows are subtracted, so only stored reports are counted.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount());

        // a second report for the same day is refused when the form loads
        run.launch(WriteReportActivity.class);
        // The refusal comes on load, from the report already stored for today, not on submit.
        assertEquals("该日期的报告已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, run.activity().findViewById(R.id.rl_subimt).getVisibility());
    }

    @Test
    public void anEmptyReportIsRefused() {
        openReports();
        run.click(R.id.edit_report);
        run.follow();
        run.click(R.id.tv_submit);
        assertEquals("请填写报告内容", ShadowToast.getTextOfLatestToast());
        // The refusal happens before anything reaches the server.
        assertTrue(stored("work_reports").isEmpty());
    }

    @Test
    public void agentEditsHisReportAndTheManagerScoresIt() {
        // today's report of the agent's, as writing it leaves it
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The JSON mirrors what the first test's submit stores: status 待审核, scores 0, approver 3,
        // and two items.
        JsonObject r = JsonParser.parseString("{\"user_id\": 1, \"agent_name\": \"张伟\", \"company_id\": 1, \"org_id\": 2,"
                + " \"org_name\": \"东城一店\", \"position_name\": \"经纪人\", \"status\": \"待审核\", \"scores\": 0,"
                + " \"approver_id\": 3, \"approver_name\": \"王强\", \"items\": ["
                + "{\"name\": \"今日工作\", \"description\": \"今天的房源、客源和带看情况\", \"poster_message\": \"带看两组客户\","
                + " \"types\": [{\"name\": \"新增房源\", \"num\": \"0\"}]},"
                + "{\"name\": \"明日计划\", \"description\": \"明天的工作安排\", \"poster_message\": \"回访客户\", \"types\": []}]}")
                .getAsJsonObject();
        // reported_at is set to today so the seeded report counts as today's.
        r.addProperty("reported_at", today);
        // insert returns the record with its new id, which the later checks use to re-read it.
        long id = server.store().insert("work_reports", r).get("id").getAsLong();

        openReports();
        openFirstReport();
        ListView shown = run.activity().findViewById(R.id.nsl_content);
        // performClick works without scrolling the fold control into view; settle() then lets the
        // fold run.
        shown.getChildAt(0).findViewById(R.id.rl_open).performClick(); // 收起 (below this small window) folds the boxes
        run.settle();
        assertFalse(shown.getChildAt(0).findViewById(R.id.et_content).isShown());
        run.click(R.id.ll_modify);
        assertTrue(run.follow() instanceof ReportDetailModifyActivity);
        // The modify screen reuses R.id.rv_content, so write() finds item 1's content box there
        // too.
        write(1, "回访客户，约业主周六看房");
        run.click(R.id.tv_submit);
        JsonArray items = server.store().find("work_reports", id).getAsJsonArray("items");
        assertEquals("回访客户，约业主周六看房", items.get(1).getAsJsonObject().get("poster_message").getAsString());
        assertTrue(run.activity().isFinishing());

        // the manager reads it: scores and a word for each item
        openReports("13800000003");
        openFirstReport();
        run.click(R.id.ll_approve);
        assertTrue(run.follow() instanceof ReportDetailModifyActivity);
        ((EditText) item(0).findViewById(R.id.et_score)).setText("40");
        ((EditText) item(0).findViewById(R.id.et_feedback)).setText("带看多跟进");
        ((EditText) item(1).findViewById(R.id.et_score)).setText("45");
        // The total sums the typed scores: 40 + 45 = 85. Item 1 gets no feedback.
        assertEquals("85", text(R.id.tv_scores));
        run.click(R.id.tv_submit);
        JsonObject read = server.store().find("work_reports", id);
        assertEquals("已审核", read.get("status").getAsString());
        assertEquals(85, read.get("scores").getAsInt());
        // The manager's word is stored under "approvter_message", while the agent's edit to item 1
        // stays in poster_message.
        assertEquals("带看多跟进", read.getAsJsonArray("items").get(0).getAsJsonObject().get("approvter_message").getAsString());
        assertEquals("回访客户，约业主周六看房", read.getAsJsonArray("items").get(1).getAsJsonObject().get("poster_message").getAsString());
    }
}
