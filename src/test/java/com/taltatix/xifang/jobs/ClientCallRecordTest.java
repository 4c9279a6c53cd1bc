package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.NewCallRecordActivity;
import com.taltatix.xifang.activity.NewCallRecordSearchClientActivity;
import com.taltatix.xifang.entity.CallInfo1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Call records: workbench 通话记录 (NewCallRecordActivity) -> relate a call to a client. */
@RunWith(RobolectricTestRunner.class)
public class ClientCallRecordTest {

    private ApiServer server;
    private AppRun run;
    private JsonObject call;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // a call from 刘女士's phone that no client or listing is related to yet
        JsonObject c = new JsonObject();
        c.addProperty("uuid", "sid-0001");
        c.addProperty("company_id", 1);
        c.addProperty("org_id", 2);
        c.addProperty("user_id", 1);
        c.addProperty("from_mobile", "13900000012");
        c.addProperty("to_mobile", "13800000001");
        c.addProperty("call_time", "95");
        c.addProperty("created_at", LocalDate.now() + " 09:00:00");
        call = server.store().insert("calls", c);
        run = ClientJobRun.signIn(server, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void callIsListedAndRelatedToTheClientOfItsPhone() {
        Activity records = ClientJobRun.open(run, NewCallRecordActivity.class, null);
        ClientJobRun.focus(run);
        ListAdapter adapter = ((ListView) records.findViewById(R.id.list)).getAdapter();
        List<String> listed = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CallInfo1) {
                listed.add(((CallInfo1) adapter.getItem(i)).from_mobile);
            }
        }
        assertEquals(List.of("13900000012"), listed);

        // 关联客源, as the record's menu opens it: the clients with the caller's phone
        Activity search = ClientJobRun.open(run, NewCallRecordSearchClientActivity.class, new Intent()
                .putExtra("phone", "13900000012").putExtra("call_id", call.get("id").getAsString()));
        RecyclerView clients = search.findViewById(R.id.rv_client);
        assertEquals(1, clients.getAdapter().getItemCount());
        assertEquals("刘女士", ((TextView) clients.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // 关联, confirmed: the call is now the client's
        clients.getChildAt(0).findViewById(R.id.relate).performClick();
        ClientJobRun.clickDialog(run, "确定");
        assertEquals("关联成功", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isFinishing());
        assertEquals(2, server.store().find("calls", call.get("id").getAsLong()).get("client_id").getAsLong());
    }
}
