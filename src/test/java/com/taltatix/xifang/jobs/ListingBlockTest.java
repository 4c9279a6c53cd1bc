/*
 * Robolectric tests of three listing actions, each run against a fresh ListingRun that is stopped
 * after every test. Blocking fills in BlockHouseActivity's pickers, and unblocking is then reached
 * through HouseDetailActivity2's 更多 popup. Opening goes through HouseKpActivity, which needs the
 * entrustment code the server stored when it was sent. The code is read back from the
 * "source_verify_codes" records. Each test checks what the screens show and toast, then reads the
 * stored "sources" records to see what the requests changed. The refusal tests also check that a
 * record's status or the number of records stayed the same.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BlockHouseActivity;
import com.taltatix.xifang.activity.DeblockHouseActivity;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.HouseKpActivity;
import com.taltatix.xifang.activity.ModifyHouseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Open (开盘), block (封盘) and unblock (解封) a listing: HouseKpActivity, BlockHouseActivity and
 * DeblockHouseActivity with the extras HouseDetailActivity2's menu items give them.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingBlockTest {

    private ListingRun l;

    @Before
    public void setUp() throws Exception {
        l = new ListingRun();
    }

    @After
    public void tearDown() {
        l.stop();
    }

    private Activity block(long id) {
        // The "time" extra is the latest end date allowed, 30 days from today, as ISO text such as
        // 2024-05-31.
        String maxTime = LocalDate.now().plusDays(30).toString();
        Activity a = l.open(1, new Intent(RuntimeEnvironment.getApplication(), BlockHouseActivity.class)
                .putExtra("id", "" + id).putExtra("way", "封电话").putExtra("time", maxTime));
        assertTrue(a instanceof BlockHouseActivity);
        return a;
    }

    /**
     * Reads the stored record each time it is called, so it reflects every request made since.
     */
    private JsonObject source(long id) {
        return l.server.store().find("sources", id);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's window, where the reason and end date are tapped
    public void blockThenUnblock() {
        Activity a = block(1);
        // reason: the first of the company's close reasons
        l.run.tapSeen(a.findViewById(R.id.excuse));
        // btn_sure keeps the picker's first reason, which the stored close_reason below shows is
        // 业主暂不出售.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // end date: the picker opens on the latest date allowed
        l.run.tapSeen(a.findViewById(R.id.time));
        l.clickInDialog("完成");
        l.run.tapSeen(a.findViewById(R.id.blockphone)); // the parts the phone way hides
        // Each part is toggled by its visible text, and btn_sure then confirms both.
        l.clickInDialog("封楼栋");
        l.clickInDialog("封房号");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        ((EditText) a.findViewById(R.id.beizhu)).setText("业主出国三个月");
        l.run.tapSeen(a.findViewById(R.id.submit));

        assertTrue(a.isFinishing());
        JsonObject s = source(1);
        assertEquals("封盘", s.get("source_status").getAsString());
        JsonObject lock = s.getAsJsonObject("source_lock");
        assertEquals("业主暂不出售", lock.get("close_reason").getAsString());
        assertEquals("封电话", lock.get("locked_way").getAsString());
        assertEquals("业主出国三个月", lock.get("locked_description").getAsString());
        // 完成 keeps the date the picker opened on, so the stored end equals the "time" extra passed
        // in block().
        assertEquals(LocalDate.now().plusDays(30).toString(), lock.get("locked_end").getAsString());

        // unblock, from the detail's 更多 -> 封盘 item
        l.start(new Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity2.class).putExtra("id", 1).putExtra("category", "出售"));
        l.run.click(R.id.txt_operate);
        // The 更多 popup is found through the application's shadow, since txt_operate shows it as a
        // PopupWindow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fengpan).performClick();
        Activity d = l.run.follow();
        assertTrue(d instanceof DeblockHouseActivity);
        assertEquals("业主暂不出售", ((TextView) d.findViewById(R.id.excuse)).getText().toString());
        // Each picked part is shown followed by a space, hence the trailing one.
        assertEquals("封楼栋 封房号 ", ((TextView) d.findViewById(R.id.dt)).getText().toString()); // the parts picked
        l.run.click(R.id.txt_debolock);
        assertTrue(d.isFinishing());
        assertEquals("流通", source(1).get("source_status").getAsString());
        // Passes whether source_lock was removed or left as a non-object value such as JSON null.
        assertFalse(source(1).has("source_lock") && source(1).get("source_lock").isJsonObject());
    }

    /** 开盘 of a listing on hold, as the detail's 出售开盘 item opens HouseKpActivity. */
    private Activity openForSale(String price, String lowest) {
        // The id goes in as a string, while price and dprice carry the preset sale price and
        // lowest price.
        Activity a = l.open(1, new Intent(RuntimeEnvironment.getApplication(), HouseKpActivity.class)
                .putExtra("type", "出售开盘").putExtra("id", "4").putExtra("mj", "48").putExtra("index", 1)
                .putExtra("pw", "全款").putExtra("price", price).putExtra("dprice", lowest));
        assertTrue(a instanceof HouseKpActivity);
        return a;
    }

    /** The entrustment code texted to the owner (what the owner reads out to the agent). */
    private String codeSentToOwner() {
        List<JsonObject> sent = l.server.store().all("source_verify_codes");
        // The newest record is the code just sent, and its mobile shows it went to listing 4's
        // owner.
        assertEquals("13900004444", sent.get(sent.size() - 1).get("mobile").getAsString());
        return sent.get(sent.size() - 1).get("code").getAsString();
    }

    @Test
    public void openAListingOnHold() {
        // The preset price 128 is then replaced by 130 typed into esp, which the stored price
        // checks, while the lowest price keeps the 120 from dprice.
        Activity a = openForSale("128", "120");
        ((EditText) a.findViewById(R.id.esp)).setText("130");
        // the company asks for the owner's entrustment code: sent to the owner, then typed in
        l.run.click(R.id.fsdxyz);
        assertEquals("验证码已发送至业主手机", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.ewtm)).setText(codeSentToOwner());
        // The typed code must equal the stored one for the open to succeed, as the wrong-code test
        // shows.
        l.run.click(R.id.kp);
        assertEquals("开盘成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        JsonObject s = source(4);
        assertEquals("流通", s.get("source_status").getAsString());
        assertEquals("130", s.get("price").getAsString());
        assertEquals("120", s.get("low_price").getAsString());
        assertEquals("全款", s.get("sale_pay_way").getAsString());
    }

    /** The detail's 类型 picker with its first item, 出售开盘. */
    private void saleOpen(Activity detail) {
        // type1 opens the 类型 picker, and btn_sure takes its first item, 出售开盘.
        detail.findViewById(R.id.type1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // settle lets the resulting toast or activity start happen before the caller checks for
        // it.
        l.run.settle();
    }

    @Test
    public void openAListingAfterEditingItsPayWayAndLowestPrice() {
        l.home(1);
        Activity detail = l.start(new Intent(RuntimeEnvironment.getApplication(), HouseDetailActivity2.class)
                .putExtra("id", 4).putExtra("category", "出售"));
        saleOpen(detail);
        // Listing 4 has no pay way yet, so this first attempt only toasts and the test does not
        // follow any activity here.
        assertEquals("请在房源编辑里面输入付款方式", ShadowToast.getTextOfLatestToast());

        // 更多 -> 编辑: the pay way and the lowest price
        l.run.click(R.id.txt_operate);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.edit_house).performClick();
        Activity edit = l.run.follow();
        assertTrue(edit instanceof ModifyHouseActivity);
        ((EditText) edit.findViewById(R.id.et_modify_house_pay_way)).setText("全款");
        ((EditText) edit.findViewById(R.id.et_modify_house_low_price)).setText("120");
        l.run.click(R.id.tv_modify_house_submit);
        assertTrue(edit.isFinishing());
        // The edit's result is delivered to the detail by hand, so the detail can act on it before
        // 出售开盘 is tried again.
        shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        l.run.settle();

        saleOpen(detail);
        // With a pay way now set, the same picker starts HouseKpActivity.
        Activity a = l.run.follow();
        assertTrue(a instanceof HouseKpActivity);
        l.run.click(R.id.fsdxyz);
        ((EditText) a.findViewById(R.id.ewtm)).setText(codeSentToOwner());
        l.run.click(R.id.kp);
        assertEquals("开盘成功", ShadowToast.getTextOfLatestToast());
        JsonObject s = source(4);
        assertEquals("流通", s.get("source_status").getAsString());
        assertEquals("全款", s.get("sale_pay_way").getAsString());
        // Both values were typed in the edit screen, so this shows the edit's changes were saved
        // to listing 4.
        assertEquals("120", s.get("low_price").getAsString());
    }

    @Test
    public void sendingTheCodeWithoutPriceIsRefused() {
        Activity a = openForSale("128", "120");
        ((EditText) a.findViewById(R.id.esp)).setText("");
        l.run.click(R.id.fsdxyz);
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        // An empty store shows the blank price stopped the request before any code was created.
        assertTrue(l.server.store().all("source_verify_codes").isEmpty());
    }

    @Test
    public void aWrongCodeOrALowestPriceAboveThePriceIsRefused() {
        Activity a = openForSale("128", "150");
        l.run.click(R.id.fsdxyz);
        String code = codeSentToOwner();
        ((EditText) a.findViewById(R.id.ewtm)).setText(code.equals("000000") ? "111111" : "000000");
        l.run.click(R.id.kp);
        assertEquals("委托码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.ewtm)).setText(code);
        l.run.click(R.id.kp);
        // With the right code the check moves on to the prices, where lowest 150 is above price
        // 128.
        assertEquals("底价不能高于售价", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Status 暂缓 is unchanged, so neither refused attempt opened listing 4.
        assertEquals("暂缓", source(4).get("source_status").getAsString());
    }

    @Test
    public void blockWithoutReasonIsRefused() {
        Activity a = block(1);
        ((EditText) a.findViewById(R.id.beizhu)).setText("业主出国");
        // No reason was picked, so submit is refused even though the remark is filled in.
        l.run.click(R.id.submit);
        assertEquals("请填写封盘原因", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("流通", source(1).get("source_status").getAsString());
    }
}
