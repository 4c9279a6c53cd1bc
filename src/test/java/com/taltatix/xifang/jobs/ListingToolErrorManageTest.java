package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ErrorManageActivity;
import com.taltatix.xifang.activity.ErrorManageDetailActivity;
import com.taltatix.xifang.activity.ErrorManageRejectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Handle error reports: the manager (王强) opens a report an agent sent on a client
 * (ErrorManageDetailActivity, as the report list opens it) and agrees, which corrects the client;
 * or rejects it with a reason (ErrorManageRejectActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ListingToolErrorManageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ListingRun l;

    @Before
    public void setUp() throws Exception {
        l = new ListingRun();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    /** A report of agent 张伟 on client 1, as ReportErrorClientActivity sends it. */
    private long report(String state) {
        JsonObject e = new JsonObject();
        e.addProperty("company_id", 1);
        e.addProperty("relation_type", "clients");
        e.addProperty("relation_id", 1);
        e.addProperty("relation_uuid", "KY0001");
        e.addProperty("type", "修改状态");
        e.addProperty("setting_type", "状态");
        e.addProperty("setting_state", state);
        e.addProperty("content", "客户已买到房，状态应更改");
        e.addProperty("sender_id", 1);
        e.addProperty("sender_org_id", 2);
        e.addProperty("sender_name_full", "张伟");
        e.addProperty("status", "0");
        e.addProperty("checker_id", 3);
        e.addProperty("checked", false);
        return l.server.store().insert("errors", e).get("id").getAsLong();
    }

    private JsonObject stored(long id) {
        return l.server.store().find("errors", id);
    }

    @Test
    public void agreeCorrectsTheClient() {
        long id = report("无效");
        // the report list (WorkFragment's 报错管理): the manager's reports waiting (未处理)
        Activity list = l.open(3, new Intent(app, ErrorManageActivity.class));
        l.run.pass(java.time.Duration.ofMillis(500));
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(1, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        Activity a = l.start(new Intent(app, ErrorManageDetailActivity.class).putExtra("id", (int) id));
        l.run.settle();
        assertEquals("未处理", ((TextView) a.findViewById(R.id.status)).getText().toString());
        assertTrue(a.findViewById(R.id.accept).isEnabled());
        l.run.click(R.id.accept);
        l.clickInDialog("同意");
        assertEquals("报错处理成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5", stored(id).get("status").getAsString());
        assertEquals("无效", l.server.store().find("clients", 1).get("client_status").getAsString());
        assertEquals("已同意", ((TextView) a.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void rejectNeedsAReason() {
        long id = report("无效");
        l.open(3, new Intent(app, ErrorManageDetailActivity.class).putExtra("id", (int) id));
        l.run.settle();
        l.run.click(R.id.reject);
        Activity r = l.run.follow();
        assertTrue(r instanceof ErrorManageRejectActivity);
        l.run.click(R.id.right);
        assertEquals("处理意见不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) r.findViewById(R.id.remark)).setText("客户仍在看房");
        l.run.click(R.id.right);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("6", stored(id).get("status").getAsString());
        assertEquals("客户仍在看房", stored(id).get("handle_content").getAsString());
        assertEquals("流通", l.server.store().find("clients", 1).get("client_status").getAsString());
    }
}
