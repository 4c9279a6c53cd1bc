/*
 * Records, lists, confirms, verifies and deletes new-home viewings (新房带看) through their screens,
 * checking both the toasts shown and the rows the session's server stores. A viewing can only name
 * a project the client is reported to, so the recording tests insert a new_reports row first or
 * deliberately leave it out. The later tests insert new_looks rows directly in the state a step
 * expects and sign in as the user who may take that step: the recorder, the leading agent or a
 * verifier. The status moves 待确认 to 待打卡 on confirm and 待审核 to 已审核 on verify; a step on a row in
 * another state is refused and changes nothing.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.DepartmentAgentActivity;
import com.taltatix.xifang.activity.NewHouseLookActivity;
import com.taltatix.xifang.activity.NewHouseTrackConfirmActivity;
import com.taltatix.xifang.activity.NewHouseTrackVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record a new-home viewing (新房带看) of a client to a project the client is reported to. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeLookTest {

    private NewHomeSession s;

    @Before
    public void setUp() throws Exception {
        s = new NewHomeSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** 陈先生 (client 1) reported to 示例湾·云境, as the report job stores it. */
    private void reported() {
        // One report row for client 1 in company 1, with client_id and community_id stored as
        // strings and status 待确认.
        JsonObject r = new JsonObject();
        r.addProperty("company_id", 1);
        r.addProperty("agent_id", 1);
        r.addProperty("client_id", "1");
        r.addProperty("client_name", "陈先生");
        r.addProperty("community_id", "1");
        r.addProperty("community_name", "示例湾·云境");
        r.addProperty("status", "待确认");
        s.server.store().insert("new_reports", r);
    }

    /** 陈先生's detail (ClientDetailActivity1) -> 写跟进 -> 新房带看, its last follow-up type. */
    private Activity openForm() {
        s.home("13800000001"); // Home stores the user's details the form reads (user_info1)
        // Opens the follow-up form through ClientFollowUpTest's helper; the viewing form must be
        // the screen it returns.
        Activity form = ClientFollowUpTest.followUpForm(s.run, 1, 4);
        assertTrue(form instanceof NewHouseLookActivity);
        return form;
    }

    /** The agent picker answers with the agent chosen. */
    private void pickAgent(Activity form) {
        s.run.click(R.id.ll_agent);
        // The agent field starts DepartmentAgentActivity without a result being awaited, so the
        // test reads it from the application's started intents and answers the form itself.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DepartmentAgentActivity.class.getName(), pick.getComponent().getClassName());
        // The reply carries agent id "2" and org "3"; the stored viewing later shows agent_id 2
        // and look_agent_name_full joined as org name, dash, agent name.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("id", "2").putExtra("name", "李娜")
                .putExtra("org_id", "3").putExtra("org_name", "西城二店"));
        s.run.settle();
        assertEquals("李娜", s.text(R.id.agent));
    }

    /** Types in the community field and picks the first project the picker shows. */
    private int searchProjects(String word) {
        s.type(R.id.houseCommunity, word);
        s.run.settle();
        ListView list = s.run.activity().findViewById(R.id.list_community);
        // Returns 0 when the project list is absent, not visible or has no adapter, so a picker
        // that never appears counts as offering no projects.
        return list == null || list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private void pickFirstProject() {
        ListView list = s.run.activity().findViewById(R.id.list_community);
        ListAdapter adapter = list.getAdapter();
        // Clicks the first row with a view built fresh by the adapter, passing its position and
        // item id.
        list.performItemClick(adapter.getView(0, null, list), 0, adapter.getItemId(0));
        s.run.settle();
    }

    @Test
    public void aViewingOfAReportedProjectIsRecorded() {
        reported();
        Activity form = openForm();
        pickAgent(form);
        // Exactly one project is offered because exactly one report exists for this client.
        assertEquals(1, searchProjects("云境"));
        pickFirstProject();
        s.type(R.id.num, "3");
        s.type(R.id.genjinDes, "客户对样板间满意，约下周复看");
        s.run.click(R.id.save);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        List<JsonObject> looks = s.server.store().all("new_looks");
        assertEquals(1, looks.size());
        JsonObject look = looks.get(0);
        assertEquals("示例湾·云境", look.get("community_name").getAsString());
        assertEquals(2, look.get("agent_id").getAsLong());
        // The visitor count typed as "3" is stored as the string "3" in out_num.
        assertEquals("3", look.get("out_num").getAsString());
        assertEquals("待确认", look.get("status").getAsString());
        assertEquals("西城二店-李娜", look.get("look_agent_name_full").getAsString());
    }

    @Test
    public void onlyReportedProjectsAreOfferedAndContentIsRequired() {
        Activity form = openForm(); // 陈先生 is reported nowhere yet
        // With no report row inserted, the search offers no project at all.
        assertEquals(0, searchProjects("云境"));
        pickAgent(form);
        s.type(R.id.num, "2");
        s.run.click(R.id.save);
        // Content is checked before the project: with an agent and a count but no content the
        // first save names the content, and only the second save names the project.
        assertEquals("请输入跟进内容", ShadowToast.getTextOfLatestToast());
        s.type(R.id.genjinDes, "看房");
        s.run.click(R.id.save);
        assertEquals("请输入带看小区", ShadowToast.getTextOfLatestToast());
        // Neither refused save stores a viewing.
        assertEquals(0, s.server.store().all("new_looks").size());
    }

    /** A viewing of 张伟's client led by 李娜, in state. */
    private long look(String state) {
        JsonObject look = new JsonObject();
        look.addProperty("company_id", 1);
        look.addProperty("user_id", 1);
        look.addProperty("agent_id", 2);
        look.addProperty("client_id", 1);
        look.addProperty("community_id", "1");
        look.addProperty("community_name", "示例湾·云境");
        look.addProperty("status", state);
        // created_at is stamped with the current time in the pattern yyyy-MM-dd HH:mm:ss, in the
        // JVM's default time zone.
        look.addProperty("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        return s.server.store().insert("new_looks", look).get("id").getAsLong();
    }

    /** LookatDetailActivity's 有效 (verify) on an uploaded sheet, then on one not uploaded yet. */
    @Test
    public void anUploadedSheetIsVerifiedAndOneNotUploadedIsRefused() {
        long uploaded = look("待审核");
        long pending = look("待打卡");
        // Signs in as the third user, who verifies here.
        s.signIn("13800000003");
        Activity verify = s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseTrackVerifyActivity.class)
                .putExtra("id", (int) uploaded).putExtra("from", 3));
        assertEquals("有效", s.text(R.id.title));
        s.type(R.id.remake, "凭证齐全");
        s.run.click(R.id.submit);
        assertTrue(verify.isFinishing());
        JsonObject stored = s.server.store().find("new_looks", uploaded);
        assertEquals("已审核", stored.get("status").getAsString());
        assertEquals("凭证齐全", stored.get("verify_remark").getAsString());

        Activity again = s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseTrackVerifyActivity.class)
                .putExtra("id", (int) pending).putExtra("from", 3));
        s.run.click(R.id.submit);
        // For the viewing still at 待打卡, submit leaves the screen open and the stored status
        // unchanged.
        assertTrue(!again.isFinishing());
        assertEquals("待打卡", s.server.store().find("new_looks", pending).get("status").getAsString());
    }

    /** 李娜 leads the viewing 张伟 recorded: she confirms she received it (LookatDetailActivity's 确认). */
    @Test
    public void theLeadingAgentConfirmsTheViewing() {
        JsonObject look = new JsonObject();
        look.addProperty("company_id", 1);
        look.addProperty("user_id", 1);
        look.addProperty("agent_id", 2);
        look.addProperty("client_id", 1);
        look.addProperty("community_id", "1");
        look.addProperty("community_name", "示例湾·云境");
        look.addProperty("status", "待确认");
        long id = s.server.store().insert("new_looks", look).get("id").getAsLong();
        s.signIn("13800000002");
        Activity confirm = s.open(new Intent(RuntimeEnvironment.getApplication(), NewHouseTrackConfirmActivity.class)
                .putExtra("id", (int) id).putExtra("communityId", 1));
        s.run.click(R.id.submit);
        // Submitting without an actual date is refused and the status stays 待确认.
        assertEquals("请选择实际带看日期", ShadowToast.getTextOfLatestToast());
        assertEquals("待确认", s.server.store().find("new_looks", id).get("status").getAsString());

        s.run.click(R.id.date);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // withText finds the dialog's 确定 button by its label; the date is then read back from the
        // field, so the test does not fix a date itself.
        NewHomeSession.withText(picker.getWindow().getDecorView(), "确定").performClick();
        s.run.settle();
        String date = s.text(R.id.date);
        s.type(R.id.remake, "已在售楼处接待");
        // the receiver (案场接待人), from the project's agents
        s.run.click(R.id.recepter);
        Activity agents = s.run.follow();
        assertTrue(agents instanceof com.taltatix.xifang.activity.NewHouseAgentActivity);
        agents.onWindowFocusChanged(true); // the screen in front loads its list
        s.run.settle();
        ListView list = agents.findViewById(R.id.list_agent);
        int pos = -1;
        // Scans every row for the label text; the last matching row wins, and pos stays -1 when
        // none matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (NewHomeSession.withText(list.getAdapter().getView(i, null, list), "李娜/西城二店/总部") != null) {
                pos = i;
            }
        }
        assertTrue("李娜 not offered", pos >= 0);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        // The right-hand button finishes the picker, which leaves its result code and intent on
        // its shadow.
        s.run.click(R.id.right);
        assertTrue(agents.isFinishing());
        // The picker's result is handed to the confirm screen by hand, with a new intent naming
        // NewHouseAgentActivity as the request.
        shadowOf(confirm).receiveResult(new Intent(confirm, com.taltatix.xifang.activity.NewHouseAgentActivity.class),
                shadowOf(agents).getResultCode(), shadowOf(agents).getResultIntent());
        s.run.settle();
        // The confirm screen shows the receiver's parts in the reverse order of the picker's
        // label.
        assertEquals("总部/西城二店/李娜", ((android.widget.TextView) confirm.findViewById(R.id.recepter)).getText().toString());

        confirm.findViewById(R.id.submit).performClick();
        s.run.settle();
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        JsonObject stored = s.server.store().find("new_looks", id);
        // Confirming moves the viewing to 待打卡 and stores the picked date, the remark and receiver
        // id "2".
        assertEquals("待打卡", stored.get("status").getAsString());
        assertEquals(date, stored.get("received_at").getAsString());
        assertEquals("已在售楼处接待", stored.get("receive_remark").getAsString());
        assertEquals("2", stored.get("receive_agent_id").getAsString());
    }

    /** A list of NewHouseTrackActivity's pages (全部, 待确认, 待上传, 待审核, 待打卡), as the screen keeps it. */
    private static ListView page(Activity track, String field) {
        // Reads the screen's private ListView field by name through reflection, so renaming that
        // field breaks these tests; a lookup failure becomes an AssertionError.
        try {
            java.lang.reflect.Field f = track.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (ListView) f.get(track);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The work tab's 新房带看 list: the 待审核 tab lists the sheets to verify; one opens its detail. */
    @Test
    public void theVerifyTabOpensASheetToVerify() {
        long waiting = look("待审核");
        look("待打卡");
        s.signIn("13800000003");
        Activity track = s.open(new Intent(RuntimeEnvironment.getApplication(), com.taltatix.xifang.activity.NewHouseTrackActivity.class));
        s.run.pass(java.time.Duration.ofMillis(100)); // the first load is posted 50 ms on
        // Both inserted viewings appear on the 全部 page, counted without the footer view.
        assertEquals(2, page(track, "allListView").getAdapter().getCount() - page(track, "allListView").getFooterViewsCount());
        ((android.widget.RadioButton) track.findViewById(R.id.rb_verify)).setChecked(true);
        s.run.settle();
        ListView verify = page(track, "verifyListView");
        // Only the 待审核 viewing is listed on the verify page.
        assertEquals(1, verify.getAdapter().getCount() - verify.getFooterViewsCount());
        verify.performItemClick(verify.getAdapter().getView(0, null, verify), 0, verify.getAdapter().getItemId(0));
        s.run.settle();
        Activity detail = s.run.follow();
        assertTrue(detail instanceof com.taltatix.xifang.activity.LookatDetailActivity);
        assertEquals("待审核", s.text(R.id.tv_status));
        assertEquals("示例湾·云境", s.text(R.id.tv_community_name));
        // For a 待审核 viewing the detail screen shows 有效 and hides 打卡.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_avalid).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_dk).getVisibility());
        // The detail was opened with the id of the 待审核 row, not of the other one.
        assertEquals((int) waiting, detail.getIntent().getIntExtra("id", 0));
    }

    /**
     * The list's search window: 阳光花园 picked lists no viewing, 锦绣华庭 (typed 锦绣) its one; the 楼盘
     * box emptied, 确定 lists all three again.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void anEmptiedProjectBoxNoLongerNarrowsTheList() {
        look("待审核");
        look("待打卡");
        JsonObject jinxiu = new JsonObject();
        jinxiu.addProperty("community_id", "2");
        jinxiu.addProperty("community_name", "锦绣华庭");
        // The third viewing is moved to project 2, 锦绣华庭, so the three rows span two projects.
        s.server.store().update("new_looks", look("待确认"), jinxiu);
        s.signIn("13800000003");
        Activity track = s.open(new Intent(RuntimeEnvironment.getApplication(), com.taltatix.xifang.activity.NewHouseTrackActivity.class));
        s.run.pass(java.time.Duration.ofMillis(100)); // the first load is posted 50 ms on
        ListView all = page(track, "allListView");
        // Three rounds through the search window: each types the first two characters of a
        // project, or empties the box when project is null, picks the matching project, confirms
        // and waits for the reload. For example "锦绣华庭".substring(0, 2) gives "锦绣", which lists one
        // viewing; 阳光花园 has none, so 0; the emptied box lists all 3.
        for (String project : new String[] {"阳光花园", "锦绣华庭", null}) {
            s.run.tapSeen(track.findViewById(R.id.message));
            View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            android.widget.EditText box = window.findViewById(R.id.edt_community_name);
            s.run.tapSeen(box);
            // Emptying the box must clear the earlier round's project filter, or the last round
            // would still list 1.
            box.setText(project != null ? project.substring(0, 2) : "");
            s.run.settle();
            if (project != null) {
                s.run.tapSeen(NewHomeSession.withText(window.findViewById(R.id.list_searched_community), project));
            }
            s.run.tapSeen(window.findViewById(R.id.txt_confirm));
            s.run.pass(java.time.Duration.ofSeconds(1)); // the pull-to-refresh's reload
            assertEquals(project == null ? 3 : "锦绣华庭".equals(project) ? 1 : 0, all.getAdapter().getCount() - all.getFooterViewsCount());
        }
    }

    /** LookatDetailActivity's 删除: the recorder deletes a viewing not yet received; its leader cannot. */
    @Test
    public void theRecorderDeletesAViewingNotYetReceived() {
        long id = look("待确认");
        s.signIn("13800000002"); // 李娜 leads it
        s.open(new Intent(RuntimeEnvironment.getApplication(), com.taltatix.xifang.activity.LookatDetailActivity.class).putExtra("id", (int) id));
        // Signed in as the leading agent, the detail hides 删除 and shows the confirm button.
        assertEquals(View.GONE, s.run.activity().findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.VISIBLE, s.run.activity().findViewById(R.id.tv_qr).getVisibility());

        s.signIn("13800000001"); // 张伟 recorded it
        Activity detail = s.open(new Intent(RuntimeEnvironment.getApplication(), com.taltatix.xifang.activity.LookatDetailActivity.class).putExtra("id", (int) id));
        assertEquals("陈先生", s.text(R.id.tv_name));
        s.run.click(R.id.tv_delete);
        android.app.Dialog sure = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The delete only goes through once the dialog's 删除 button is pressed.
        NewHomeSession.withText(sure.getWindow().getDecorView(), "删除").performClick();
        s.run.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // After the delete the store no longer finds the row by its id.
        assertEquals(null, s.server.store().find("new_looks", id));
    }
}
