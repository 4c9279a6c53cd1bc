/*
 * Exercises the call-record screens against a fresh ApiServer for each test. The server is seeded
 * with one incoming call that belongs to the signed-in agent, user 1, and that no client or
 * listing is related to yet. The tests cover listing that call, relating it to a client or to a
 * listing, writing follow-ups from the record rows, and opening the records with no network. setUp
 * starts the server and inserts the call before signing in, and tearDown stops the server, so rows
 * added by one test never reach another. The field call keeps the stored row, whose id is passed
 * to the search screens as call_id and used to read the row back.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.AppRun;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.NewCallRecordActivity;
import com.taltatix.xifang.activity.NewCallRecordSearchClientActivity;
import com.taltatix.xifang.activity.NewCallRecordSearchHouseActivity;
import com.taltatix.xifang.activity.NewCallTrackActivity;
import com.taltatix.xifang.entity.CallInfo1;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Call records: workbench 通话记录 (NewCallRecordActivity) -> relate a call to a client. */
@RunWith(RobolectricTestRunner.class)
public class ClientCallRecordTest {

    private ApiServer server;
    private AppRun run;
    /**
     * The seeded call as insert returned it, with the id the store assigned. Tests that copy it to
     * build another call must remove that id first so the copy is stored as a new row.
     */
    private JsonObject call;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // a call from 刘女士's phone that no client or listing is related to yet
        JsonObject c = new JsonObject();
        // The copies made in the tests replace this uuid with their own, sid-0002, so each stored
        // call keeps a distinct uuid.
        c.addProperty("uuid", "sid-0001");
        c.addProperty("company_id", 1);
        c.addProperty("org_id", 2);
        c.addProperty("user_id", 1);
        c.addProperty("from_mobile", "13900000012");
        c.addProperty("to_mobile", "13800000001");
        c.addProperty("call_time", "95");
        // Dated today at 09:00 through LocalDate.now(), so the call's day moves with the day the
        // suite runs instead of being fixed.
        c.addProperty("created_at", LocalDate.now() + " 09:00:00");
        // insert hands back the stored object with its id, which later steps read as
        // call.get("id").
        call = server.store().insert("calls", c);
        // The sign-in comes after the call is stored, as user 1, the same user_id the call
        // carries.
        run = ClientJobRun.signIn(server, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void callIsListedAndRelatedToTheClientOfItsPhone() {
        List<String> listed = new ArrayList<>();
        // The loop variable shadows the field call only inside the loop; after it, call is the
        // seeded row again.
        for (CallInfo1 call : ClientJobRun.calls(run)) {
            listed.add(call.from_mobile);
        }
        // Comparing with a one-element list means an extra or duplicated row fails the test, not
        // only a missing one.
        assertEquals(List.of("13900000012"), listed);

        // 关联客源, as the record's menu opens it: the clients with the caller's phone
        Activity search = ClientJobRun.open(run, NewCallRecordSearchClientActivity.class, new Intent()
                .putExtra("phone", "13900000012").putExtra("call_id", call.get("id").getAsString()));
        // The search screen gets the caller's phone and the call id as a string extra, and exactly
        // one client matches that phone.
        RecyclerView clients = search.findViewById(R.id.rv_client);
        assertEquals(1, clients.getAdapter().getItemCount());
        assertEquals("刘女士", ((TextView) clients.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // 关联, confirmed: the call is now the client's
        clients.getChildAt(0).findViewById(R.id.relate).performClick();
        // The relate click only raises a confirmation dialog; nothing is written until 确定 is
        // clicked.
        ClientJobRun.clickDialog(run, "确定");
        assertEquals("关联成功", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isFinishing());
        // The stored call now carries client_id 2, the id of the client picked in the search row.
        assertEquals(2, server.store().find("calls", call.get("id").getAsLong()).get("client_id").getAsLong());
    }

    @Test
    public void anAgentIsListedOnlyHisOwnCalls() {
        // a call placed by another agent of the same store
        JsonObject colleague = new JsonObject();
        colleague.addProperty("company_id", 1);
        colleague.addProperty("org_id", 2);
        colleague.addProperty("name", "赵敏");
        colleague.addProperty("is_agent", true);
        // A deep copy of the seeded call with its id removed, so insert adds a second row; only
        // uuid, user_id and from_mobile differ.
        JsonObject c = call.deepCopy();
        c.remove("id");
        c.addProperty("uuid", "sid-0002");
        // user_id is the id of the colleague just inserted into users, so this call belongs to
        // another agent with the same company_id 1 and org_id 2.
        c.addProperty("user_id", server.store().insert("users", colleague).get("id").getAsLong());
        c.addProperty("from_mobile", "13900000011");
        server.store().insert("calls", c);

        List<String> listed = new ArrayList<>();
        for (CallInfo1 one : ClientJobRun.calls(run)) {
            listed.add(one.from_mobile);
        }
        // Although both calls share company and org, only the signed-in agent's call is listed.
        assertEquals(List.of("13900000012"), listed);
    }

    /** 录入跟进 on the record's row at this place: the follow-up screen it opens. */
    private Activity followUp(Activity records, int row) {
        ListView list = records.findViewById(R.id.list);
        // The row is built straight from the adapter at the given position, so the check does not
        // depend on the ListView having laid out its children.
        View view = list.getAdapter().getView(row, null, list).findViewById(R.id.lrgj);
        // The follow-up button must be visible on that row; a hidden button fails here instead of
        // the click silently doing nothing.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        // The activity started by the click is taken from run and must be the follow-up form.
        Activity form = run.follow();
        assertTrue(form instanceof NewCallTrackActivity);
        return form;
    }

    @Test
    public void followUpsAreWrittenFromTheRecords() {
        // 刘女士's call, related to her; then a call placed from deal 1 with 陈先生
        JsonObject related = new JsonObject();
        related.addProperty("client_id", 2);
        // The seeded call is related to client 2 by a direct store update, without going through
        // the search screen.
        server.store().update("calls", call.get("id").getAsLong(), related);
        JsonObject d = call.deepCopy();
        d.remove("id");
        d.addProperty("uuid", "sid-0002");
        d.addProperty("client_id", 1);
        // bargain_id is stored as the string "1"; the follow-up written from this row is read back
        // later with bargain_id 1.
        d.addProperty("bargain_id", "1");
        d.addProperty("from_mobile", "13900000011");
        server.store().insert("calls", d);

        Activity records = ClientJobRun.open(run, NewCallRecordActivity.class, null);
        // focus is called after open and before any row is read, as in each test here that reads
        // the records list.
        ClientJobRun.focus(run);
        // the newest first: the deal's call
        Activity form = followUp(records, 0);
        ((EditText) form.findViewById(R.id.note)).setText("已沟通");
        run.click(R.id.confirm);
        // The three-character note 已沟通 is refused with the eight-character minimum, and the form
        // stays open. The thirteen-character note that follows passes.
        assertEquals("备注至少输入8个字", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        ((EditText) form.findViewById(R.id.note)).setText("电话沟通,约定下周签约过户");
        run.click(R.id.confirm);
        assertEquals("提交跟进成功", ShadowToast.getTextOfLatestToast());
        // Control goes back to the records screen before the second row is used.
        ClientJobRun.handBack(run, records);
        // The deal's call writes its follow-up to bargain_traces rather than traces.
        JsonObject dealTrace = server.store().all("bargain_traces").get(0);
        assertEquals(1, dealTrace.get("bargain_id").getAsLong());
        assertEquals("电话沟通,约定下周签约过户", dealTrace.get("description").getAsString());

        // Row 1 is the older seeded call, which is related to client 2 without a deal.
        form = followUp(records, 1);
        ((EditText) form.findViewById(R.id.note)).setText("客户来电询问翠湖苑的租金");
        run.click(R.id.confirm);
        assertEquals("提交跟进成功", ShadowToast.getTextOfLatestToast());
        JsonObject trace = server.store().all("traces").get(0);
        // This follow-up lands in traces. Its trackable_id is the related client 2, its type is
        // DH, and call_id ties it to the seeded call.
        assertEquals(2, trace.get("trackable_id").getAsLong());
        assertEquals("DH", trace.get("type").getAsString());
        assertEquals(call.get("id").getAsLong(), trace.get("call_id").getAsLong());
    }

    /** Taps the first item of one level of the 楼栋 picker (a grid of the room dialog). */
    private void pickFirst(android.app.Dialog picker, int grid) {
        GridView g = picker.findViewById(grid);
        // The view for position 0 is built from the adapter and clicked with position 0 and id 0,
        // so the first cell of that level is chosen.
        g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
        // Settled after each tap, before the next level of the picker is used.
        run.settle();
    }

    @Test
    public void aCallRelatedToDoor801LandsOnItsListing() {
        // 关联房源, as the record's menu opens it: 阳光花园, then 3号楼, 1单元, 8层, 801
        Activity search = ClientJobRun.open(run, NewCallRecordSearchHouseActivity.class, new Intent()
                .putExtra("phone", "13900000012").putExtra("call_id", call.get("id").getAsString()));
        ((EditText) search.findViewById(R.id.houseCommunity)).setText("阳光花园");
        // Settled after typing the community name, before the first entry of the community list is
        // clicked.
        run.settle();
        ListView communities = search.findViewById(R.id.list_community);
        communities.performItemClick(communities.getAdapter().getView(0, null, communities), 0, 0);
        run.settle();
        // Choosing the community shows the room dialog. The latest dialog is taken as the picker,
        // and its four grids are tapped in order: building, unit, floor, door.
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        pickFirst(picker, R.id.gv_ridgepole);
        pickFirst(picker, R.id.gv_unit);
        pickFirst(picker, R.id.gv_floor);
        pickFirst(picker, R.id.gv_door);
        // The search with the chosen room shows the listing's number, which is checked before
        // relating.
        run.click(R.id.tv_search);
        assertEquals("房源编号:FY0001", ((TextView) search.findViewById(R.id.tv_house_number)).getText().toString());
        run.click(R.id.tv_relate);
        ClientJobRun.clickDialog(run, "确定");
        assertEquals("关联成功", ShadowToast.getTextOfLatestToast());
        // After the confirmed relate, the stored call's source_id is 1, the listing shown as
        // FY0001.
        assertEquals(1, server.store().find("calls", call.get("id").getAsLong()).get("source_id").getAsLong());

        // the record's row tells the listing: its category, rooms, area and floor
        Activity records = ClientJobRun.open(run, NewCallRecordActivity.class, null);
        ClientJobRun.focus(run);
        ListView list = records.findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is the only call, and it now reads its listing's category, rooms, area and floor
        // as one line.
        assertEquals("详情：出售 | 3室2厅1卫 | 98m² | 8/18", ((TextView) row.findViewById(R.id.data1)).getText().toString());
    }

    @Test
    public void recordsOpenedWithoutANetworkStopRefreshingAndSaySo() {
        // The active network is cleared through Robolectric's shadow before the records screen
        // opens, so it starts offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity records = ClientJobRun.open(run, NewCallRecordActivity.class, null);
        ClientJobRun.focus(run);
        assertEquals("网络不可用,请检查网络", ShadowToast.getTextOfLatestToast());
        // Only the absence of REFRESHING is asserted, whatever other state the layout settles in.
        assertNotEquals(PullToRefreshLayout.REFRESHING, ((PullToRefreshLayout) records.findViewById(R.id.refresh_layout)).getState());
    }
}
