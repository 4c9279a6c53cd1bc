/*
 * Drives the message tab, the message detail, report reminders and the batch read/delete screen,
 * and checks both what the screens show and what the server store holds afterwards. setUp signs in
 * and opens MsgActivity directly; tests move on by tapping and then calling follow(), which
 * returns the activity the tap started. message(id) reads the stored record, so assertions see
 * effects such as if_read, replies and receiver_deleted. reminder inserts report messages straight
 * into the store, so a screen shows them only after it reloads.
 */
package com.taltatix.xifang.jobs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ErrorDetailActivity;
import com.taltatix.xifang.activity.MsgActivity;
import com.taltatix.xifang.activity.MsgOpterListActivity;
import com.taltatix.xifang.activity.ReportActivity;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Messages and inbox: the message tab, a message read and answered, batch read and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
public class MessageStatsInboxTest {

    /**
     * A new session in each setUp, so changes to messages made by one test do not leak into the
     * next.
     */
    private MessageStatsSession s;

    @Before
    public void setUp() throws Exception {
        s = new MessageStatsSession();
        s.signIn("13800000001");
        s.open(MsgActivity.class); // HomeActivity's message tab (rb_project_tab_trail)
        assertTrue(s.run.activity() instanceof MsgActivity);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /**
     * Reads the record from the store at call time, so it reflects what the screens have already
     * sent.
     */
    private JsonObject message(long id) {
        return s.server.store().find("inner_messages", id);
    }

    @Test
    public void messageIsReadAndAnswered() {
        // the inbox shows the user's two messages, newest first
        assertEquals(2, s.rows(R.id.lv_msg));
        assertFalse(s.shownRow(R.id.lv_msg, 0).findViewById(R.id.current_checked).isShown()); // no checkbox out of batch mode
        s.run.tapSeen(s.shownRow(R.id.lv_msg, 0));
        // The tap only starts the detail screen; follow() brings it up before its class is
        // checked.
        s.run.follow();
        assertTrue(s.run.activity() instanceof ErrorDetailActivity);
        // Opening the message is enough to mark it read on the server.
        assertTrue(message(1).get("if_read").getAsBoolean());
        // One row before any reply: the message itself.
        assertEquals(1, s.rows(R.id.lv_error_detail));

        s.type(R.id.ed_answer, "好的，今天联系陈先生");
        s.run.click(R.id.btn_send);
        // Each reply is typed afresh, since the box is read at every send.
        s.type(R.id.ed_answer, "已约周六看房");
        s.run.click(R.id.btn_send);

        JsonArray replies = message(1).getAsJsonArray("replies");
        assertEquals(2, replies.size());
        assertEquals("好的，今天联系陈先生", replies.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("已约周六看房", replies.get(1).getAsJsonObject().get("content").getAsString());
        // Three rows: the message plus its two replies, kept in the order they were sent.
        assertEquals(3, s.rows(R.id.lv_error_detail));
    }

    /** A 报备提醒 to the agent, as the server keeps it; report holds its details, or is left out. */
    private void reminder(String content, String at, JsonObject report) {
        // Fixed fields: to user 1, from user 3, unread, of type report; content and time are set
        // by the caller.
        JsonObject m = JsonParser.parseString("{\"to_user_id\": 1, \"from_user_id\": 3, \"type\": \"report\", \"if_read\": false}")
                .getAsJsonObject();
        m.addProperty("content", content);
        m.addProperty("created_at", at);
        // A null report leaves the field absent rather than null, which is the case the second
        // reminder covers.
        if (report != null) {
            m.add("report", report);
        }
        s.server.store().insert("inner_messages", m);
    }

    @Test
    public void aReminderWithoutReportDetailsShowsItsOwnText() {
        reminder("陈先生报备示例花园", "2026-12-10 16:00:00", JsonParser.parseString("{\"num\": \"2\","
                + " \"community_title\": \"示例花园\", \"client_name\": \"陈先生\", \"description\": \"重复报备\"}").getAsJsonObject());
        s.run.click(R.id.tv_msg_report);
        s.run.follow();
        assertTrue(s.run.activity() instanceof ReportActivity);
        // With report details the note shows the description after a 【备注】 prefix.
        assertEquals("【备注】重复报备", ((TextView) s.shownRow(R.id.listview, 0).findViewById(R.id.note)).getText().toString());

        // a reminder without details comes in; the agent pulls the list down, the new one on top
        reminder("请补全今天的报备资料", "2026-12-11 09:00:00", null);
        ((PullToRefreshLayout) s.run.activity().findViewById(R.id.swipeRefreshLayout)).refresh();
        // The pull only starts the reload; settle lets it finish so the new reminder is listed.
        s.run.settle();
        assertEquals(2, s.rows(R.id.listview));
        View row = s.shownRow(R.id.listview, 0);
        assertEquals("请补全今天的报备资料", ((TextView) row.findViewById(R.id.note)).getText().toString());
        // Without details the row shows the message's own text as its note and hides the report
        // block.
        assertFalse(row.findViewById(R.id.ll_report).isShown());
    }

    @Test
    public void emptyReplyIsRefused() {
        s.run.tapSeen(s.shownRow(R.id.lv_msg, 0));
        s.run.follow();
        s.run.click(R.id.btn_send);
        assertEquals("发送数据不能为空", ShadowToast.getTextOfLatestToast());
        // The refused send never reaches the server, so the message gains no replies field.
        assertFalse(message(1).has("replies"));
    }

    @Test
    public void batchReadThenDelete() {
        s.run.click(R.id.right);
        s.run.follow();
        assertTrue(s.run.activity() instanceof MsgOpterListActivity);
        // nothing chosen: refused by the screen
        s.run.click(R.id.tv_reade);
        assertEquals("请选择消息", ShadowToast.getTextOfLatestToast());
        // The refused read leaves the stored flag unchanged.
        assertFalse(message(1).get("if_read").getAsBoolean());

        TextView all = s.run.activity().findViewById(R.id.left);
        assertEquals("全选", all.getText().toString()); // shown before the first tap
        s.run.tapSeen(all);
        assertEquals("全不选", all.getText().toString());
        s.run.tapSeen(all);
        // The header toggles between select-all and select-none, and its label follows each tap.
        assertEquals("全选", all.getText().toString());
        CheckBox box = s.shownRow(R.id.list_msg, 0).findViewById(R.id.current_checked);
        assertTrue(box.isShown());
        // After select-all and select-none the checkboxes stay visible but unchecked.
        assertFalse(box.isChecked());

        // a row chosen by its checkbox, then let go; another by a touch on the row
        s.run.tapSeen(s.shownRow(R.id.list_msg, 1).findViewById(R.id.current_checked));
        assertTrue(((CheckBox) s.shownRow(R.id.list_msg, 1).findViewById(R.id.current_checked)).isChecked());
        s.run.tapSeen(s.shownRow(R.id.list_msg, 1));
        assertFalse(((CheckBox) s.shownRow(R.id.list_msg, 1).findViewById(R.id.current_checked)).isChecked());
        s.run.tapSeen(s.shownRow(R.id.list_msg, 0));
        assertTrue(((CheckBox) s.shownRow(R.id.list_msg, 0).findViewById(R.id.current_checked)).isChecked());
        s.run.click(R.id.tv_reade);
        assertTrue(message(1).get("if_read").getAsBoolean());
        assertTrue(message(2).get("if_read").getAsBoolean());

        s.run.click(R.id.left); // all chosen
        s.run.click(R.id.tv_delete);
        // Deletion is counted by the receiver_deleted flag, so a record may stay in the store and
        // still count as gone for its receiver.
        assertEquals(0, s.server.store().count("inner_messages",
                m -> m.get("to_user_id").getAsLong() == 1 && !(m.has("receiver_deleted") && m.get("receiver_deleted").getAsBoolean())));
    }

    @Test
    public void headerClearsRowsChosenOneByOne() {
        s.run.click(R.id.right);
        s.run.follow();
        TextView all = s.run.activity().findViewById(R.id.left);
        // both rows chosen by touch: the header offers to let them go
        s.run.tapSeen(s.shownRow(R.id.list_msg, 0));
        s.run.tapSeen(s.shownRow(R.id.list_msg, 1));
        // With every row chosen by touch, the header already offers select-none.
        assertEquals("全不选", all.getText().toString());
        s.run.tapSeen(all);
        assertEquals("全选", all.getText().toString());
        assertFalse(((CheckBox) s.shownRow(R.id.list_msg, 0).findViewById(R.id.current_checked)).isChecked());
        s.run.click(R.id.tv_reade);
        assertEquals("请选择消息", ShadowToast.getTextOfLatestToast());
        // The header cleared every choice, so read is refused and the message stays unread.
        assertFalse(message(1).get("if_read").getAsBoolean());
    }
}
