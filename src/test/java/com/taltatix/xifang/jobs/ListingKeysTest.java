package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.KeyAddActivity;
import com.taltatix.xifang.activity.KeyDetailActivity;
import com.taltatix.xifang.activity.KeyEditActivity;
import com.taltatix.xifang.activity.KeyListActivity;
import com.taltatix.xifang.activity.KeyOpActivity;
import com.taltatix.xifang.activity.SelectStoreActivity;
import com.taltatix.xifang.entity.GetKeyListResult;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Manage listing keys: an agent adds the key of a listing (KeyAddActivity, as the detail's key row
 * opens it), a manager finds it in the key list (WorkFragment's 钥匙 tile), approves it on its
 * detail, and it is lent out and given back (KeyOpActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ListingKeysTest {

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

    /** The add-key form filled with password 8866 and a remark, then 提交: the form. */
    private Activity addKey() {
        Activity a = addKeyForm();
        ((EditText) a.findViewById(R.id.ekeymm)).setText("8866");
        ((EditText) a.findViewById(R.id.ekeymms)).setText("8866");
        ((EditText) a.findViewById(R.id.bz)).setText("业主留下一把");
        l.run.click(R.id.submit);
        return a;
    }

    /** Agent 1 on the add-key screen of listing 1, type 密码锁 and store 东城一店 (id 2) chosen. */
    private Activity addKeyForm() {
        Activity a = l.open(1, new Intent(app, KeyAddActivity.class)
                .putExtra("uuid", "FY0001").putExtra("id", 1).putExtra("isCanCommit", true));
        assertTrue(a instanceof KeyAddActivity);
        // type: the second of the company's key types
        l.run.click(R.id.keyType);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_option)).setCurrentItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals("密码锁", ((TextView) a.findViewById(R.id.keyType)).getText().toString());
        // store: the store screen hands back the department picked
        l.run.click(R.id.store);
        Intent storeScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectStoreActivity.class.getName(), storeScreen.getComponent().getClassName());
        shadowOf(a).receiveResult(storeScreen, 1,
                new Intent().putExtra("key_store_id", "2").putExtra("department", "东城一店"));
        return a;
    }

    /** The key list: the list with an adapter (the layout of the screen and of its filter menu's content both hold one). */
    private static ListView listOf(Activity a) {
        for (View v : ListingRun.withId(a.getWindow().getDecorView(), R.id.list)) {
            if (((ListView) v).getAdapter() != null) {
                return (ListView) v;
            }
        }
        throw new AssertionError("no filled list");
    }

    private List<JsonObject> keys() {
        return l.server.store().all("keys");
    }

    @Test
    public void addApproveLendAndReturnAKey() {
        Activity a = addKey();
        assertTrue(a.isFinishing());
        assertEquals(1, keys().size());
        JsonObject key = keys().get(0);
        assertEquals("密码锁", key.get("key_type").getAsString());
        assertEquals("8866", key.get("key_info").getAsString());
        assertEquals("东城一店", key.get("org_store").getAsString());
        assertEquals("待审核", key.get("approve_status").getAsString());

        // the manager (user 3) sees it in the key list, and approves it on its detail
        Activity list = l.open(3, new Intent(app, KeyListActivity.class));
        l.focus();
        ListAdapter rows = listOf(list).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof GetKeyListResult.DataBean) {
                shown.add(((GetKeyListResult.DataBean) rows.getItem(i)).uuid);
            }
        }
        assertEquals(List.of("FY0001"), shown);
        String id = key.get("id").getAsString();
        Activity detail = l.start(new Intent(app, KeyDetailActivity.class).putExtra("id", id));
        assertFalse(detail.findViewById(R.id.keygbh).isShown()); // a 密码锁: no cupboard-number row
        key.addProperty("key_type", "机械锁"); // a 机械锁: no password row
        assertFalse(l.start(new Intent(app, KeyDetailActivity.class).putExtra("id", id)).findViewById(R.id.keymima).isShown());
        l.run.click(R.id.shenhe);
        l.clickInDialog("确定");
        assertEquals("已通过", key.get("approve_status").getAsString());

        // lent out, then given back
        Activity lend = l.start(new Intent(app, KeyOpActivity.class).putExtra("id", id).putExtra("status", "借出"));
        ((EditText) lend.findViewById(R.id.bz)).setText("带客户看房");
        l.run.click(R.id.submit);
        assertTrue(lend.isFinishing());
        assertEquals("借出", key.get("status").getAsString());
        Activity back = l.start(new Intent(app, KeyOpActivity.class).putExtra("id", id).putExtra("status", "归还"));
        l.run.click(R.id.submit);
        assertTrue(back.isFinishing());
        assertEquals("正常", key.get("status").getAsString());
        assertEquals(4, l.server.store().count("key_logs", x -> x.get("key_id").getAsString().equals(id)));
    }

    /** The key numbers the key list shows. */
    private static List<String> shownKeys(Activity list) {
        ListAdapter rows = listOf(list).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof GetKeyListResult.DataBean) {
                shown.add(((GetKeyListResult.DataBean) rows.getItem(i)).uuid);
            }
        }
        return shown;
    }

    /** The key list's 更多: a 房源编号 no key has lists none; the number cleared, 确定 lists the key again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's 720x1280 window
    public void aClearedNumberNoLongerNarrowsTheKeyList() {
        addKey();
        Activity list = l.open(3, new Intent(app, KeyListActivity.class));
        l.focus();
        assertEquals(List.of("FY0001"), shownKeys(list));
        View bar = list.getWindow().getDecorView();
        l.run.tapSeen(ListingRun.withText(bar, "更多"));
        EditText number = list.findViewById(R.id.txt_key_code);
        l.run.pickShown(list.findViewById(R.id.key_code_type), 2); // 房源编号
        l.run.tapSeen(number);
        number.setText("FY0009");
        l.run.tapSeen(list.findViewById(R.id.txt_confirm));
        l.run.pass(java.time.Duration.ofSeconds(1)); // the pull-to-refresh's reload
        assertEquals(List.of(), shownKeys(list));
        l.run.tapSeen(ListingRun.withText(bar, "更多"));
        l.run.tapSeen(number);
        number.setText("");
        l.run.tapSeen(list.findViewById(R.id.txt_confirm));
        l.run.pass(java.time.Duration.ofSeconds(1));
        assertEquals(List.of("FY0001"), shownKeys(list));
    }

    /** A key added with password 8866, then its detail's 修改: the edit screen. */
    private Activity keyEditScreen() {
        addKey();
        l.start(new Intent(app, KeyDetailActivity.class).putExtra("id", keys().get(0).get("id").getAsString()));
        // the eye shows the password, and the viewing is logged
        l.run.click(R.id.imgmm);
        assertEquals("8866", ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text)).getText().toString());
        assertEquals(1, l.server.store().count("key_logs", x -> "查看密码".equals(x.get("status").getAsString())));
        l.run.click(R.id.right);
        Activity edit = l.run.follow();
        assertTrue(edit instanceof KeyEditActivity);
        return edit;
    }

    @Test
    public void editAKeyFromItsDetail() {
        // a cupboard, a new password and a remark
        Activity edit = keyEditScreen();
        JsonObject key = keys().get(0);
        assertEquals("8866", ((EditText) edit.findViewById(R.id.et_key_edit_info)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_key_edit_cupboard)).setText("A-12");
        ((EditText) edit.findViewById(R.id.et_key_edit_info)).setText("9900");
        ((EditText) edit.findViewById(R.id.et_key_edit_remark)).setText("业主换了密码");
        l.run.click(R.id.tv_key_edit_submit);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals("A-12", key.get("cupboard_number").getAsString());
        assertEquals("9900", key.get("key_info").getAsString());
        assertEquals("业主换了密码", key.get("note").getAsString());
        assertEquals(1, l.server.store().count("key_logs", x -> "编辑".equals(x.get("status").getAsString())));
    }

    @Test
    public void aPasswordLockLeftWithoutPasswordIsRefused() {
        Activity edit = keyEditScreen();
        ((EditText) edit.findViewById(R.id.et_key_edit_info)).setText("");
        l.run.click(R.id.tv_key_edit_submit);
        assertEquals("请填写钥匙密码", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("8866", keys().get(0).get("key_info").getAsString());
    }

    @Test
    public void passwordsThatDifferAreRefused() {
        Activity a = addKeyForm();
        ((EditText) a.findViewById(R.id.ekeymm)).setText("8866");
        ((EditText) a.findViewById(R.id.ekeymms)).setText("8867");
        assertFalse(a.findViewById(R.id.ekeynum).isShown()); // a 密码锁: no key-count row
        ((EditText) a.findViewById(R.id.bz)).setText("业主留下一把");
        l.run.click(R.id.submit);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(keys().isEmpty());
    }

    @Test
    public void aKeyNotYetApprovedCannotBeLent() {
        addKey();
        String id = keys().get(0).get("id").getAsString();
        Activity lend = l.start(new Intent(app, KeyOpActivity.class).putExtra("id", id).putExtra("status", "借出"));
        l.run.click(R.id.submit);
        assertEquals("钥匙未审核通过", ShadowToast.getTextOfLatestToast());
        assertFalse(lend.isFinishing());
        assertEquals("正常", keys().get(0).get("status").getAsString());
    }

    @Test
    public void aKeyInTheStoreIsLentFromItsDetail() {
        addKey();
        JsonObject key = keys().get(0);
        // the manager approves it on its detail: in the store, it may be lent or given back to the owner
        Activity detail = l.open(3, new Intent(app, KeyDetailActivity.class).putExtra("id", key.get("id").getAsString()));
        l.run.click(R.id.shenhe);
        l.clickInDialog("确定");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.jc).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.thyz).getVisibility());

        // 借出
        l.run.click(R.id.jc);
        Activity lend = l.run.follow();
        assertTrue(lend instanceof KeyOpActivity);
        ((EditText) lend.findViewById(R.id.bz)).setText("带客户看房");
        l.run.click(R.id.submit);
        assertTrue(lend.isFinishing());
        assertEquals("借出", key.get("status").getAsString());
        shadowOf(detail).receiveResult(lend.getIntent(), shadowOf(lend).getResultCode(), shadowOf(lend).getResultIntent());
        l.run.settle();
        // lent: only 归还 is offered
        assertEquals(View.VISIBLE, detail.findViewById(R.id.guihuan).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.jc).getVisibility());
    }
}
