package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.CommonTrackActivity;
import com.taltatix.xifang.activity.TrackRecordActivity1;
import com.taltatix.xifang.entity.TrackRecorderBean;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record a follow-up: client detail -> 写跟进 (its type list) -> CommonTrackActivity -> the client's records. */
@RunWith(RobolectricTestRunner.class)
public class ClientFollowUpTest {

    private ApiServer server;
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        run = ClientJobRun.signIn(server, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the client's detail, the follow-up type at this place of the 写跟进 list. */
    static Activity followUpForm(AppRun run, long clientId, int typePosition) {
        ClientDetailTest.detail(run, clientId);
        run.click(R.id.track);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = pop.getContentView().findViewById(R.id.trackList);
        types.performItemClick(null, typePosition, typePosition);
        return run.follow();
    }

    /** The descriptions the record screen lists. */
    static List<String> listed(AppRun run, Activity records) {
        ClientJobRun.focus(run);
        ListAdapter adapter = ((ListView) records.findViewById(R.id.listview)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TrackRecorderBean.DataBeanX.DataBean) {
                out.add(((TrackRecorderBean.DataBeanX.DataBean) adapter.getItem(i)).getDescription());
            }
        }
        return out;
    }

    @Test
    public void twoFollowUpsAreStoredAndListed() {
        // 电话
        Activity form = followUpForm(run, 1, 0);
        assertTrue(form instanceof CommonTrackActivity);
        ((EditText) form.findViewById(R.id.note)).setText("电话沟通,客户预算可再提高二十万");
        run.click(R.id.submit);
        assertEquals("提交跟进成功", ShadowToast.getTextOfLatestToast());
        Activity records = run.follow();
        assertTrue(records instanceof TrackRecordActivity1);
        assertEquals(List.of("电话沟通,客户预算可再提高二十万"), listed(run, records));

        // 见面
        form = followUpForm(run, 1, 1);
        ((EditText) form.findViewById(R.id.note)).setText("门店见面,客户想看三房带学区");
        run.click(R.id.submit);
        records = run.follow();
        assertEquals(List.of("门店见面,客户想看三房带学区", "电话沟通,客户预算可再提高二十万"), listed(run, records));

        List<JsonObject> traces = server.store().all("traces");
        assertEquals(2, traces.size());
        assertEquals("DH", traces.get(0).get("type").getAsString());
        assertEquals("JM", traces.get(1).get("type").getAsString());
        for (JsonObject t : traces) {
            assertEquals("clients", t.get("trackable_type").getAsString());
            assertEquals(1, t.get("trackable_id").getAsLong());
            assertEquals(1, t.get("user_id").getAsLong());
            assertEquals("ready", t.get("status").getAsString());
        }
        // the client shows when it was followed last
        assertTrue(server.store().find("clients", 1).has("followed_at"));
    }

    @Test
    public void shortNoteIsRefused() {
        Activity form = followUpForm(run, 1, 0);
        ((EditText) form.findViewById(R.id.note)).setText("已联系");
        run.click(R.id.submit);
        assertEquals("备注至少输入8个字", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(server.store().all("traces").isEmpty());
    }

    @Test
    public void followUpAfterACallIsTiedToTheCall() {
        // the call placed from the client's detail, then the screen the detail opens when it ends
        ClientDetailTest.detail(run, 1);
        String sid = ClientDetailTest.placeCall(run, server);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("toable_type", "clients");
        bundle.putString("toable_id", "1");
        bundle.putString("orderId", "");
        bundle.putString("callId", sid);
        bundle.putBoolean("typeb", false);
        Activity form = ClientJobRun.open(run, com.taltatix.xifang.activity.CallTraceActivity.class,
                new android.content.Intent().putExtra("bundle", bundle));
        ((EditText) form.findViewById(R.id.note)).setText("电话已接通,约了周六看房");
        run.click(R.id.submit);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        JsonObject trace = server.store().all("traces").get(0);
        assertEquals("DH", trace.get("type").getAsString());
        assertEquals("电话已接通,约了周六看房", trace.get("description").getAsString());
        JsonObject call = server.store().findBy("calls", "uuid", sid);
        assertEquals(trace.get("id").getAsLong(), call.get("trace_id").getAsLong());
    }
}
