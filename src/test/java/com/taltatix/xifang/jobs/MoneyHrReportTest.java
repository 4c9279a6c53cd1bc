package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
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
import static org.junit.Assert.assertTrue;

/** Daily work reports from the workbench: write today's report, see it listed, not twice a day. */
@RunWith(RobolectricTestRunner.class)
public class MoneyHrReportTest extends MoneyHrTestBase {

    private void openReports() {
        Activity a = openWorkTile("13800000001", R.id.icon_work_report);
        assertTrue(a instanceof WorkTableActivity);
        focus();
    }

    /**
     * Scrolls to the report item and types into it: into its note box when the item shows the
     * day's counts, else into its content box (the form's items, in order).
     */
    private void write(int item, String text) {
        RecyclerView items = run.activity().findViewById(R.id.rv_content);
        items.scrollToPosition(item);
        run.settle();
        View row = items.getLayoutManager().findViewByPosition(item);
        boolean counted = row.findViewById(R.id.ll_beizhu).getVisibility() == View.VISIBLE;
        ((EditText) row.findViewById(counted ? R.id.et_beiZhu : R.id.et_content)).setText(text);
    }

    @Test
    public void writesTodaysReportAndSeesItListed() {
        openReports();
        run.click(R.id.edit_report);
        assertTrue(run.follow() instanceof WriteReportActivity);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(R.id.tv_time));
        assertEquals(2, ((RecyclerView) run.activity().findViewById(R.id.rv_content)).getAdapter().getItemCount());
        write(0, "带看两组客户，新录入一套房源");
        write(1, "回访昨天的客户，约业主签委托");
        run.click(R.id.tv_submit);

        List<JsonObject> reports = stored("work_reports");
        assertEquals(1, reports.size());
        JsonObject report = reports.get(0);
        assertEquals(1, report.get("user_id").getAsLong());
        assertEquals(today, report.get("reported_at").getAsString());
        assertEquals("待批阅", report.get("status").getAsString());
        assertEquals("王强", report.get("approver_name").getAsString());
        JsonArray items = report.getAsJsonArray("items");
        assertEquals("今日工作", items.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("带看两组客户，新录入一套房源", items.get(0).getAsJsonObject().get("poster_message").getAsString());
        assertEquals("回访昨天的客户，约业主签委托", items.get(1).getAsJsonObject().get("poster_message").getAsString());
        assertTrue(run.activity().isFinishing());

        // the list shows it
        run.launch(WorkTableActivity.class);
        focus();
        ListView list = run.activity().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount());

        // a second report for the same day is refused when the form loads
        run.launch(WriteReportActivity.class);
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
        assertTrue(stored("work_reports").isEmpty());
    }
}
