/*
 * Robolectric tests that drive the deal money screens for deal "1" and then check both the screen
 * and the JSON the session's server store holds. Each test signs in, opens a screen with an Intent
 * carrying the deal id, types into fields, clicks save and asserts whether the screen finishes,
 * which toast shows and what was written under the deal's "agencies", "payments", "assigners" or
 * "receivable_commission". The helpers share the session s and expect a given screen to be on top.
 * addFee needs the fee list already open, and addSplit needs the split screen. Results between
 * screens are handed back by hand with receiveResult so the earlier screen reloads.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.DealDetailActivity;
import com.taltatix.xifang.activity.bargain.AddBargainDsdfActivity;
import com.taltatix.xifang.activity.bargain.AddBargainFymxActivity;
import com.taltatix.xifang.activity.bargain.AddBargainKyslrActivity;
import com.taltatix.xifang.activity.bargain.AddBargainYjfcActivity;
import com.taltatix.xifang.activity.bargain.EditBargainYjfcActivity;
import com.taltatix.xifang.activity.bargain.EditBargainYsyjActivity;
import com.taltatix.xifang.activity.bargain.GlDsdfActivity;
import com.taltatix.xifang.activity.bargain.GlFymxActivity;
import com.taltatix.xifang.activity.bargain.GlYjfcActivity;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deal money: fee items (费用明细) computed from the company's rate, and escrow items (代收代付). */
@RunWith(RobolectricTestRunner.class)
public class DealMoneyTest {

    /**
     * A fresh session per test, built in setUp; tearDown stops it after every test, whether the
     * test passed or failed.
     */
    private DealSession s;

    @Before
    public void setUp() throws Exception {
        s = new DealSession();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** The fee list as the fee tab opens it. */
    private Activity feeList() {
        Intent extras = new Intent();
        // An empty "datas" list is passed in, so the rows asserted later on a reopened list come
        // from what the save wrote, not from the extras.
        extras.putExtra("datas", new ArrayList<>());
        extras.putExtra("id", "1");
        return s.open(GlFymxActivity.class, extras);
    }

    /** 添加: the fee item picked on its wheel (position), a note, save. */
    private Activity addFee(int position, String note) {
        // R.id.right is the fee list's 添加 button, and follow() returns the screen that click
        // started, so this fails unless the fee list is on top.
        s.run.click(R.id.right);
        Activity add = s.run.follow();
        assertTrue(add instanceof AddBargainFymxActivity);
        // A negative position skips the wheel entirely, leaving the fee item blank;
        // aFeeWithoutItemIsRefused passes -1 to reach the refusal.
        if (position >= 0) {
            s.run.click(R.id.fyx);
            // The dialog is found by its 费用项 title; setting the wheel's current item and then
            // pressing 确定 is what writes the choice back to the form.
            View dialog = s.dialog("费用项");
            ((WheelView) dialog.findViewById(R.id.wheel_option)).setCurrentItem(position);
            dialog.findViewById(R.id.btn_sure).performClick();
            s.run.settle();
        }
        s.type(R.id.bz, note);
        s.run.click(R.id.save);
        return add;
    }

    @Test
    public void twoFeeItemsAreComputedStoredAndListed() {
        s.signIn(1);
        feeList();
        // Wheel position 0 is the item whose computed amount is 1% of the deal's 2600000, that is
        // 26000.00, shown in eysyj before the save finishes the screen.
        Activity add = addFee(0, "买方承担");
        // 1% of the deal's 2600000
        assertEquals("26000.00", s.text(add.getWindow().getDecorView(), R.id.eysyj));
        assertTrue(add.isFinishing());
        feeList();
        // Position 1 is 评估费, stored below as 2600.00, which is 2600000 × 0.001.
        addFee(1, "卖方承担");

        // Items sit in the deal's "agencies" array in the order they were saved, so index 1 is the
        // 卖方承担 one added second.
        JsonArray items = s.server.store().find("bargains", 1).getAsJsonArray("agencies");
        assertEquals(2, items.size());
        JsonObject second = items.get(1).getAsJsonObject();
        assertEquals("评估费", second.get("type").getAsString());
        assertEquals("2600.00", second.get("commission").getAsString());
        assertEquals("卖方承担", second.get("summary").getAsString());

        // A new list screen is opened rather than reusing the first, so its two rows reflect what
        // was stored; row 0 is the 代理费 item from position 0.
        Activity list = feeList();
        ListView rows = list.findViewById(R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("代理费", s.text(rows.getAdapter().getView(0, null, rows), R.id.type));
    }

    /** 代收代付: an escrow item picked on its wheel, the amounts collected and paid out, save. */
    private Activity addEscrow(int position, String collected, String paid) {
        // Unlike addFee, each call opens its own escrow list first, so callers need no screen on
        // top.
        Intent extras = new Intent();
        extras.putExtra("id", "1");
        s.open(GlDsdfActivity.class, extras);
        s.run.click(R.id.right);
        Activity add = s.run.follow();
        assertTrue(add instanceof AddBargainDsdfActivity);
        if (position >= 0) {
            s.run.click(R.id.fyx);
            // The escrow wheel's dialog is found by the wheel it holds instead of by a title.
            View dialog = s.dialogWith(R.id.wheel_option);
            ((WheelView) dialog.findViewById(R.id.wheel_option)).setCurrentItem(position);
            dialog.findViewById(R.id.btn_sure).performClick();
            s.run.settle();
        }
        s.type(R.id.edsje, collected);
        s.type(R.id.edfje, paid);
        s.run.click(R.id.save);
        return add;
    }

    @Test
    public void escrowItemsAreStoredWithTheirBalance() {
        s.signIn(1);
        assertTrue(addEscrow(0, "39000", "39000").isFinishing());
        // The balance is what was collected minus what was paid out: (39000 + 26000) − (39000 +
        // 20000) = 6000, checked on the total row below.
        assertTrue(addEscrow(1, "26000", "20000").isFinishing());
        JsonArray items = s.server.store().find("bargains", 1).getAsJsonArray("payments");
        assertEquals(2, items.size());
        assertEquals("个税", items.get(1).getAsJsonObject().get("type").getAsString());

        // the list shows both and their total, whose balance is what is still to pay out
        Intent extras = new Intent();
        extras.putExtra("id", "1");
        Activity list = s.open(GlDsdfActivity.class, extras);
        ListView rows = list.findViewById(R.id.list);
        // Three rows: the two items plus a trailing 总计 row at index 2.
        assertEquals(3, rows.getAdapter().getCount());
        View total = rows.getAdapter().getView(2, null, rows);
        assertEquals("总计", s.text(total, R.id.type));
        assertEquals("￥ 6000.00", s.text(total, R.id.ce));
        // without a type, an item is refused
        Activity add = addEscrow(-1, "100", "100");
        assertEquals("请填写类型", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void receivableCommissionIsChanged() {
        s.signIn(1);
        Intent extras = new Intent();
        // "data" carries the current receivable commission, which prefills eysyj as 52000.
        extras.putExtra("data", "52000");
        extras.putExtra("id", "1");
        Activity edit = s.open(EditBargainYsyjActivity.class, extras);
        assertEquals("52000", s.text(R.id.eysyj));
        s.type(R.id.eysyj, "");
        s.run.click(R.id.right);
        assertEquals("请填写应收业绩", ShadowToast.getTextOfLatestToast());
        // The value is stored exactly as typed, "56000.5", with no reformatting to two decimals.
        s.type(R.id.eysyj, "56000.5");
        s.run.click(R.id.right);
        assertTrue(edit.isFinishing());
        assertEquals("56000.5", s.server.store().find("bargains", 1).get("receivable_commission").getAsString());
    }

    @Test
    public void aFeeWithoutItemIsRefused() {
        s.signIn(1);
        feeList();
        Activity add = addFee(-1, "无费用项");
        assertEquals("请填写费用项", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The seeded deal has no "agencies" array and a refused save must not create one, so the
        // lookup gives null.
        assertTrue(s.server.store().find("bargains", 1).getAsJsonArray("agencies") == null);
    }

    /** 业绩分成, as the fee tab opens it. */
    private Activity split() {
        Intent extras = new Intent();
        extras.putExtra("id", "1");
        return s.open(GlYjfcActivity.class, extras);
    }

    /** 添加分配比例: the kind of split picked on its wheel (0 其他分成人员, 1 客源首录人). */
    private Activity addSplit(int kind) {
        // tjfpbl opens the wheel of split kinds; the kind confirmed decides which add screen
        // follow() returns, AddBargainKyslrActivity for 1 and AddBargainYjfcActivity for 0.
        s.run.click(R.id.tjfpbl);
        View dialog = s.dialogWith(R.id.wheel_option);
        ((WheelView) dialog.findViewById(R.id.wheel_option)).setCurrentItem(kind);
        dialog.findViewById(R.id.btn_sure).performClick();
        s.run.settle();
        return s.run.follow();
    }

    /** Deal 1 with one 代理费 item: 52000 to split. */
    private JsonObject dealWith52000ToSplit() {
        // The fee item is added straight onto the stored deal, and later asserts read "assigners"
        // from this same object after the screens save.
        JsonObject deal = s.server.store().find("bargains", 1);
        JsonObject fee = new JsonObject();
        fee.addProperty("id", "1");
        fee.addProperty("type", "代理费");
        fee.addProperty("commission", "52000.00");
        JsonArray fees = new JsonArray();
        fees.add(fee);
        deal.add("agencies", fees);
        return deal;
    }

    @Test
    public void commissionIsSplitBetweenAgents() {
        // the deal's fee items give 52000 to split; the listing side has it all
        JsonObject deal = dealWith52000ToSplit();
        s.signIn(1);

        // the listing side's 100% lowered to 60%
        Activity list = split();
        ListView rows = list.findViewById(R.id.listyjbl);
        // Row 0 is the seeded listing side at 100%; its bj view opens the edit screen.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.bj).performClick();
        Activity edit = s.run.follow();
        assertTrue(edit instanceof EditBargainYjfcActivity);
        // 60% of 52000 gives the 31200.00 checked below; the first recorder's 40% gives 20800.00,
        // and together they total 100.0000%.
        s.type(R.id.efcbl, "60");
        s.run.click(R.id.save);
        assertTrue(edit.isFinishing());
        // the client's first recorder gets the 40% the company sets
        split();
        Activity first = addSplit(1);
        assertTrue(first instanceof AddBargainKyslrActivity);
        // The first recorder's ratio arrives prefilled as 40, the company's set share, so saving
        // needs no typing.
        assertEquals("40", s.text(R.id.efcbl));
        s.run.click(R.id.save);
        assertTrue(first.isFinishing());

        JsonArray assigners = deal.getAsJsonArray("assigners");
        assertEquals(2, assigners.size());
        assertEquals("31200.00", assigners.get(0).getAsJsonObject().get("commission").getAsString());
        JsonObject second = assigners.get(1).getAsJsonObject();
        assertEquals("客源首次录入人", second.get("category").getAsString());
        assertEquals("20800.00", second.get("commission").getAsString());
        list = split();
        assertEquals("100.0000%", s.text(R.id.zfcbl));
        rows = list.findViewById(R.id.listyjbl);
        assertEquals(2, rows.getAdapter().getCount());

        // another agent's 50% would pass 100%: refused with the reason
        Activity other = addSplit(0);
        assertTrue(other instanceof AddBargainYjfcActivity);
        s.run.click(R.id.fcry);
        Intent agent = new Intent();
        agent.putExtra("agent_id", "2");
        agent.putExtra("name", "李娜");
        agent.putStringArrayListExtra("org_id", new ArrayList<>(java.util.Collections.singletonList("3")));
        // The agent picker's answer is fed back by hand with request code 1 and an Intent holding
        // agent_id, name and an org_id list.
        shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivityForResult().intent, 1, agent);
        // The dialog fcyy opens, confirmed as it stands, fills efcbl with 50.
        s.run.click(R.id.fcyy);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        s.run.settle();
        assertEquals("50", s.text(R.id.efcbl));
        s.run.click(R.id.save);
        // 60 + 40 + 50 = 150 exceeds 100, so the save is refused and the assigners stay at two.
        assertEquals("分成比例合计不能超过100%", ShadowToast.getTextOfLatestToast());
        assertFalse(other.isFinishing());
        assertEquals(2, deal.getAsJsonArray("assigners").size());
    }

    @Test
    public void aRatioTypedAfterAnAmountGivesItsAmount() {
        // 52000 to split; the listing side holds 50%
        JsonObject deal = dealWith52000ToSplit();
        // The seeded listing side is set to 50% and 26000, leaving the other half of 52000 open.
        JsonObject own = deal.getAsJsonArray("assigners").get(0).getAsJsonObject();
        own.addProperty("ratio", "50");
        own.addProperty("commission", "26000");
        s.signIn(1);

        // the first recorder's amount typed, then his ratio
        split();
        Activity first = addSplit(1);
        assertTrue(first instanceof AddBargainKyslrActivity);
        // Typing the amount derives the ratio, 26000 / 52000 = 50.00; typing a ratio afterwards
        // derives the amount, 52000 × 0.45 = 23400.00.
        s.type(R.id.efcyj, "26000");
        assertEquals("50.00", s.text(R.id.efcbl));
        s.type(R.id.efcbl, "45");
        assertEquals("23400.00", s.text(R.id.efcyj));
        s.run.click(R.id.save);
        assertTrue(first.isFinishing());
        JsonObject second = deal.getAsJsonArray("assigners").get(1).getAsJsonObject();
        // The ratio is stored as typed, "45", while the commission is stored with two decimals.
        assertEquals("45", second.get("ratio").getAsString());
        assertEquals("23400.00", second.get("commission").getAsString());
    }

    @Test
    public void theLastSplitRemovedLeavesTheListEmpty() {
        s.signIn(1);
        Activity list = split();
        ListView rows = list.findViewById(R.id.listyjbl);
        // The seed holds a single split row, the listing side's.
        assertEquals(1, rows.getAdapter().getCount());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.bj).performClick();
        Activity edit = s.run.follow();
        assertTrue(edit instanceof EditBargainYjfcActivity);
        // On the edit screen R.id.right is 删除, which removes the row and finishes.
        s.run.click(R.id.right); // 删除
        assertTrue(edit.isFinishing());
        assertEquals(0, s.server.store().find("bargains", 1).getAsJsonArray("assigners").size());
        // back on the split screen, which loads again
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        s.run.settle();
        assertEquals(0, ((ListView) list.findViewById(R.id.listyjbl)).getAdapter().getCount());
    }

    /** The deal detail's fee tab (费用详情): a fee item added through its 费用明细 is the money to split. */
    @Test
    public void feeTabShowsTheMoneyToSplit() {
        s.signIn(1);
        Intent extras = new Intent();
        extras.putExtra("id", "1");
        Activity detail = s.open(DealDetailActivity.class, extras);
        s.run.click(R.id.rb_fyxq);
        // Before any fee item exists the distributable total reads 0.0000.
        assertEquals("可分配总金额：￥0.0000元", s.text(R.id.distribution1));
        s.run.click(R.id.glfymx);
        Activity fees = s.run.follow();
        assertTrue(fees instanceof GlFymxActivity);
        Activity add = addFee(0, "买方承担");
        assertTrue(add.isFinishing());
        // back on the fee list, then back on the detail: each passes the change on
        shadowOf(fees).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        s.run.settle();
        fees.onBackPressed();
        shadowOf(detail).receiveResult(fees.getIntent(), shadowOf(fees).getResultCode(), null);
        s.run.settle();
        assertEquals("可分配总金额：￥26000.0000元", ((TextView) detail.findViewById(R.id.distribution1)).getText().toString());
        assertEquals("可分配金额：￥26000.0000元", ((TextView) detail.findViewById(R.id.distribution2)).getText().toString());
        assertEquals("可分配金额：￥26000.0000元", ((TextView) detail.findViewById(R.id.distribution3)).getText().toString());
        // 业绩分成 opens with those amounts
        s.click(detail, R.id.glyjfc);
        Intent split = s.run.follow().getIntent();
        assertEquals(26000, split.getDoubleExtra("d1", 0), 0.001);
        assertEquals(26000, split.getDoubleExtra("d2", 0), 0.001);
        assertEquals(26000, split.getDoubleExtra("d3", 0), 0.001);
    }
}
