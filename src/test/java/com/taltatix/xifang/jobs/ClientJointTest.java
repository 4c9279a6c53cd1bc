/*
 * Checks adding and removing a client's co-maintainers on JointClientActivity, opened straight
 * away for client 1 with the extras the client's detail passes. The agent picker itself is never
 * run: addSharer takes the intent the + button starts and hands a result straight back to the
 * screen with receiveResult, carrying result code 1 and the agent and department ids as strings.
 * Assertions compare the names the list's rows show with the sharers array stored on the client.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.JointClientActivity;
import com.taltatix.xifang.activity.SelectHouseOrgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Joint clients: client detail -> 合作 (JointClientActivity) -> pick an agent (SelectHouseOrgActivity). */
@RunWith(RobolectricTestRunner.class)
public class ClientJointTest {

    private ApiServer server;
    private AppRun run;
    /**
     * The screen under test, opened again in each setUp, to which the helpers hand results and
     * from which they read rows.
     */
    private Activity joint;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        run = ClientJobRun.signIn(server, 1);
        // as the client's detail opens it
        joint = ClientJobRun.open(run, JointClientActivity.class,
                new Intent().putExtra("client_id", 1).putExtra("client_uuid", "KY0001"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks + and answers the agent picker with this agent of this department. */
    private void addSharer(long agentId, long orgId) {
        run.click(R.id.iv_add);
        // getNextStartedActivity takes the intent off the queue, so each later call sees the
        // picker started next.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectHouseOrgActivity.class.getName(), picker.getComponent().getClassName());
        // The department arrives as a one-element list of id strings.
        ArrayList<String> orgs = new ArrayList<>(List.of(String.valueOf(orgId)));
        shadowOf(joint).receiveResult(picker, 1,
                new Intent().putExtra("agent_id", String.valueOf(agentId)).putStringArrayListExtra("org_id", orgs));
        run.settle();
    }

    private List<String> sharers() {
        ListView list = joint.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built afresh with getView, so names are read without any layout of the
            // list.
            out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    @Test
    public void twoAgentsJoinAndARepeatIsRefused() {
        addSharer(2, 3);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        addSharer(3, 1);
        // Sharers are listed in the order they were added.
        assertEquals(List.of("李娜", "王强"), sharers());
        JsonArray stored = server.store().find("clients", 1).getAsJsonArray("sharers");
        assertEquals(2, stored.size());
        // The first stored sharer is agent 2, the one added first.
        assertEquals(2, stored.get(0).getAsJsonObject().get("agent_id").getAsLong());

        // the same agent a second time is refused
        addSharer(2, 3);
        // Adding agent 2 again is refused with this toast and the stored count stays at 2.
        assertEquals("该经纪人已是此客源的维护人", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store().find("clients", 1).getAsJsonArray("sharers").size());

        // 李娜 taken off again, confirmed
        ListView list = joint.findViewById(R.id.listview);
        // The delete icon of row 0 asks for confirmation, which clickDialog answers with 确定.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        ClientJobRun.clickDialog(run, "确定");
        assertEquals(List.of("王强"), sharers());
        // Only agent 3 remains, now first in the stored array.
        assertEquals(3, server.store().find("clients", 1).getAsJsonArray("sharers").get(0).getAsJsonObject()
                .get("agent_id").getAsLong());
    }
}
