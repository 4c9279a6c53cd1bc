package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.SKTrackDetailActivity;
import com.taltatix.xifang.activity.SkManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Review and approve surveys: 实勘管理 (SkManageActivity) -> SKTrackDetailActivity -> 有效 / 无效 / 反审. */
@RunWith(RobolectricTestRunner.class)
public class ListingServiceSurveyReviewTest {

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
        JsonObject sv = new JsonObject();
        sv.addProperty("company_id", 1);
        sv.addProperty("source_id", sourceId);
        sv.addProperty("user_id", 1);
        sv.addProperty("agent_id", 1);
        sv.addProperty("org_id", 2);
        sv.addProperty("content", content);
        sv.addProperty("room", "3");
        sv.addProperty("hall", "2");
        JsonObject img = new JsonObject();
        img.addProperty("name", "sk1.jpg");
        img.addProperty("url", "http://127.0.0.1/uploads/survey/sk1.jpg");
        img.addProperty("is_cover", true);
        JsonArray images = new JsonArray();
        images.add(img);
        JsonObject group = new JsonObject();
        group.addProperty("title", "客厅");
        group.add("image", images);
        JsonArray groups = new JsonArray();
        groups.add(group);
        sv.add("source_image", groups);
        sv.addProperty("status", "ready");
        sv.addProperty("created_at", "2026-12-15 10:00:00");
        l.server.store().insert("surveys", sv);
    }

    /** Manager: Home -> 工作台 -> 实勘管理, the list loads when the window gains focus. */
    private ListView openList() {
        l.signIn(3);
        Activity list = l.workTile(R.id.rl_sk);
        assertTrue(list instanceof SkManageActivity);
        l.focus();
        // the list is the content of the filter menu
        return list.findViewById(R.id.filter_menu).findViewById(R.id.list);
    }

    private Activity openRow(ListView rows, int row) {
        l.clickRow(rows, rows.getHeaderViewsCount() + row);
        Activity detail = l.run.follow();
        assertTrue(detail instanceof SKTrackDetailActivity);
        return detail;
    }

    @Test
    public void aManagerMarksOneSurveyValidAndAnotherInvalid() {
        surveyed(1, "南北通透");
        surveyed(3, "西晒");
        ListView rows = openList();
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        Activity detail = openRow(rows, 1); // newest first: the survey of listing 1 is second
        assertEquals("南北通透", l.text(R.id.des));
        assertEquals("待审核", l.text(R.id.statue));
        l.run.click(R.id.valid);
        l.clickInDialog("确定");
        assertEquals("valid", l.server.store().find("surveys", 1).get("status").getAsString());

        detail.finish();
        detail = openRow(rows, 0);
        l.run.click(R.id.invalid);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_reason)).setText("照片与房源不符");
        d.findViewById(R.id.positiveButton).performClick();
        l.run.settle();
        JsonObject second = l.server.store().find("surveys", 2);
        assertEquals("invalid", second.get("status").getAsString());
        assertEquals("照片与房源不符", second.get("reason").getAsString());
        assertEquals(3, second.get("reviewer_id").getAsInt());
    }

    @Test
    public void invalidWithoutAReasonIsRefused() {
        surveyed(1, "南北通透");
        openRow(openList(), 0);
        l.run.click(R.id.invalid);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.positiveButton).performClick();
        l.run.settle();
        assertEquals("请输入无效理由", l.toast());
        assertEquals("ready", l.server.store().find("surveys", 1).get("status").getAsString());
    }
}
