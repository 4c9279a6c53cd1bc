package com.taltatix.xifang.jobs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.AgentDetailActivity;
import com.taltatix.xifang.activity.ContactsActivity2;
import com.taltatix.xifang.activity.MessageDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Staff directory and direct messages: a colleague found by name, two messages sent to her. */
@RunWith(RobolectricTestRunner.class)
public class MessageStatsContactsTest {

    private MessageStatsSession s;

    @Before
    public void setUp() throws Exception {
        s = new MessageStatsSession();
        s.signIn("13800000003"); // the head office manager sees all stores
        s.open(ContactsActivity2.class); // HomeActivity's contacts button
        assertTrue(s.run.activity() instanceof ContactsActivity2);
        s.run.activity().onWindowFocusChanged(true); // the first focus loads the list
        s.run.settle();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private List<JsonObject> sentTo(long userId) {
        return s.server.store().where("inner_messages",
                m -> m.get("to_user_id").getAsLong() == userId && m.get("from_user_id").getAsLong() == 3);
    }

    /** Searches the directory by name and opens the one agent found, then the message screen. */
    private void writeTo(String name) {
        s.type(R.id.search, name);
        s.run.settle();
        assertEquals(1, s.rows(R.id.listview));
        s.clickRow(R.id.listview, 0);
        s.run.follow();
        assertTrue(s.run.activity() instanceof AgentDetailActivity);
        assertEquals(name, ((TextView) s.run.activity().findViewById(R.id.txt_agent_name)).getText().toString());
        ImageView message = s.run.activity().findViewById(R.id.message);
        assertNotNull(message.getDrawable()); // the only way to a direct message shows its picture
        s.run.tapSeen(message);
        s.run.follow();
        assertTrue(s.run.activity() instanceof MessageDetailActivity);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void directoryListsCompanyAndMessagesAreSent() {
        // the manager sees the staff of all stores
        assertTrue(s.rows(R.id.listview) >= 3);
        writeTo("李娜");
        s.type(R.id.ed_answer, "李姐，翠湖苑的钥匙在您那吗？");
        s.run.click(R.id.btn_send);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(s.run.activity().isFinishing());
        assertEquals(1, sentTo(2).size());

        // a second message through the same screens
        s.open(ContactsActivity2.class);
        s.run.activity().onWindowFocusChanged(true);
        s.run.settle();
        writeTo("李娜");
        s.type(R.id.ed_answer, "好的，谢谢");
        s.run.click(R.id.btn_send);
        List<JsonObject> sent = sentTo(2);
        assertEquals(2, sent.size());
        assertEquals("李姐，翠湖苑的钥匙在您那吗？", sent.get(0).get("content").getAsString());
        assertEquals("好的，谢谢", sent.get(1).get("content").getAsString());
        // they arrive unread in her inbox
        assertEquals(2, s.server.store().count("inner_messages",
                m -> m.get("to_user_id").getAsLong() == 2 && !m.get("if_read").getAsBoolean()));
    }

    @Test
    public void managerLocksAnAgent() {
        s.type(R.id.search, "李娜");
        s.run.settle();
        s.clickRow(R.id.listview, 0);
        s.run.follow();
        assertEquals(android.view.View.VISIBLE, s.run.activity().findViewById(R.id.suoding).getVisibility());
        s.run.click(R.id.suoding);
        s.clickDialogButton("确定");
        assertTrue(s.server.store().find("users", 2).get("disabled").getAsBoolean());
        // shown locked now, with the unlock button
        assertEquals(android.view.View.VISIBLE, s.run.activity().findViewById(R.id.jiesuo).getVisibility());
        assertEquals(android.view.View.GONE, s.run.activity().findViewById(R.id.suoding).getVisibility());
    }

    @Test
    public void emptyMessageIsRefused() {
        writeTo("李娜");
        s.run.click(R.id.btn_send);
        assertEquals("发送数据不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sentTo(2).size());
    }
}
