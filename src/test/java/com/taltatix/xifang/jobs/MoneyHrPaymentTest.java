/*
 * Drives the payment screens against the fake server. fillForm signs in, opens the payment list
 * and fills a new collection, choosing the collector by answering the picker intent the form
 * starts. payment inserts a row in a given status and openPayment opens its detail from the list.
 * The tests then submit, work through the detail's popup menu and dialogs, and check the payments
 * and invoices rows along with the screen each step leads to. The refund test ties an invoice row
 * to its payment through payment_id.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BillApplyActivity1;
import com.taltatix.xifang.activity.RmbActivity;
import com.taltatix.xifang.activity.RmbApplyActivity;
import com.taltatix.xifang.activity.RmbDetailActivity;
import com.taltatix.xifang.activity.RmbModifyActivity;
import com.taltatix.xifang.activity.RmbOnlineActivity;
import com.taltatix.xifang.activity.RmbPjActivity;
import com.taltatix.xifang.entity.RmbEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Collect payments from the workbench: the agent records a deposit to collect by WeChat, the
 * screen shows the code to scan, and once paid the agent marks it collected; he edits one still
 * to collect, confirms a transfer on the day it arrived, reverses and refunds it, and applies for the
 * invoice of a received payment from its tickets.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyHrPaymentTest extends MoneyHrTestBase {

    /** The payment form, filled as the agent would: type, nature, way, today, the collector, the payer. */
    private RmbApplyActivity fillForm(String payer, String mobile, String amount) {
        Activity list = openWorkTile("13800000001", R.id.rl_rmb);
        assertTrue(list instanceof RmbActivity);
        run.click(R.id.right);
        Activity a = run.follow();
        assertTrue(a instanceof RmbApplyActivity);
        run.click(R.id.rmbtype);
        chooseOption(0); // 买卖
        run.click(R.id.xingzhi);
        chooseOption(0); // 意向金
        run.click(R.id.payway);
        chooseOption(0); // 微信转账
        run.click(R.id.date);
        confirmDate((RmbApplyActivity) a);
        // skr starts a picker activity; the test captures that intent and answers it with result
        // code 1 and a name and agent_id as extras, which the form keeps as the collector, stored
        // as accepter_agent.
        a.findViewById(R.id.skr).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(a).receiveResult(picker, 1, new Intent().putExtra("name", "张伟").putExtra("agent_id", "1"));
        type(R.id.editperson, payer);
        type(R.id.editphone, mobile);
        // The three arguments are typed last, so each test varies payer, mobile and amount over
        // the same filled form.
        type(R.id.editskje, amount);
        return (RmbApplyActivity) a;
    }

    @Test
    public void collectsADepositByWeChat() {
        fillForm("陈先生", "13900000011", "20000");
        run.click(R.id.submit);

        List<JsonObject> payments = stored("payments");
        assertEquals(1, payments.size());
        JsonObject p = payments.get(0);
        assertEquals("20000", p.get("amount").getAsString());
        assertEquals("陈先生", p.get("payer_name").getAsString());
        assertEquals("买卖", p.get("trade_type").getAsString());
        assertEquals("意向金", p.get("param_type").getAsString());
        assertEquals("微信转账", p.get("param_way").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), p.get("paid_at").getAsString());
        assertEquals("张伟", p.get("accepter_agent").getAsString());
        // A WeChat collection is stored at once as 未付款, and the form then moves on to the code
        // screen.
        assertEquals("未付款", p.get("status").getAsString());

        // the code to scan
        assertTrue(run.follow() instanceof RmbOnlineActivity);
        // The code screen's labels come from the payer and amount, e.g. 20000 shown as
        // 付款金额：20000元.
        assertEquals("付款人：陈先生", text(R.id.person));
        assertEquals("付款金额：20000元", text(R.id.money));
        assertEquals("请使用微信扫码付款", text(R.id.txt));
        android.widget.ImageView code = run.activity().findViewById(R.id.img);
        waitFor(() -> code.getDrawable() != null, "the code's image"); // Glide loads it on threads of its own

        // paid: collected
        run.click(R.id.submit);
        // The row read through stored carries the id the store gave it.
        assertEquals("已到账", server.store().find("payments", p.get("id").getAsLong()).get("status").getAsString());
        assertTrue(run.follow() instanceof RmbDetailActivity);
    }

    @Test
    public void aWrongMobileIsRefused() {
        // The 7-digit mobile is refused on submit with nothing stored, while the 11-digit one in
        // the other tests passes.
        fillForm("陈先生", "1390000", "20000");
        run.click(R.id.submit);
        assertEquals("请填写正确的联系电话", ShadowToast.getTextOfLatestToast());
        assertTrue(stored("payments").isEmpty());
    }

    /** The 收款性质 filter set to an option, then back to 全部: its tab shows its own name again. */
    @Test
    public void theNatureFilterBackToAllShowsItsName() {
        Activity list = openWorkTile("13800000001", R.id.rl_rmb);
        focus();
        com.taltatix.xifang.widget.DropDownMenu menu = list.findViewById(R.id.filter_menu);
        // Child 1 of the menu's tab bar is the second tab; findViewWithTag(1) finds the panel list
        // tagged with the Integer 1.
        android.widget.TextView tab = (android.widget.TextView) menu.tabMenuView.getChildAt(1);
        View natures = menu.findViewWithTag(1); // the second panel's list
        // Each choice takes two taps: the tab opens its panel, then the option's view, found by
        // its text inside that panel.
        run.tapSeen(tab);
        run.tapSeen(ListingRun.withText(natures, "意向金"));
        // Choosing an option renames the tab after it; choosing 全部 puts the filter's own name back
        // instead of showing 全部.
        assertEquals("意向金", tab.getText().toString());
        run.tapSeen(tab);
        run.tapSeen(ListingRun.withText(natures, "全部"));
        assertEquals("收款性质", tab.getText().toString());
    }

    /** A payment of the agent's in that status, as collecting leaves it. */
    private JsonObject payment(String status) {
        JsonObject p = new JsonObject();
        for (String[] f : new String[][]{{"trade_type", "买卖"}, {"param_type_id", "2"}, {"param_type", "中介费"},
                {"param_way_id", "4"}, {"param_way", "银行转账"}, {"payer_name", "陈先生"}, {"payer_mobile", "13900000011"},
                {"paid_at", "2026-12-01"}, {"amount", "30000"}, {"accepter_id", "1"}, {"accepter_agent", "张伟"},
                {"apply_agent", "张伟"}, {"status", status}, {"uuid", "SK202612010001"}}) {
            // As in the other helpers, pairs become string columns and the three ids below become
            // numbers.
            p.addProperty(f[0], f[1]);
        }
        p.addProperty("company_id", 1);
        p.addProperty("org_id", 2);
        p.addProperty("agent_id", 1);
        // Returns the inserted row, whose id finds it again in the store.
        return server.store().insert("payments", p);
    }

    /** The agent's payment list, then the (only) payment's detail. */
    private Activity openPayment() {
        Activity list = openWorkTile("13800000001", R.id.rl_rmb);
        focus();
        ListView rows = list.findViewById(R.id.list);
        ListAdapter adapter = rows.getAdapter();
        int row = -1;
        // Only RmbEntity.Data items count and the last one wins; row stays -1 if the list has
        // none.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof RmbEntity.Data) {
                row = i;
            }
        }
        rows.performItemClick(adapter.getView(row, null, rows), row, row);
        Activity detail = run.follow();
        assertTrue(detail instanceof RmbDetailActivity);
        return detail;
    }

    /** A payment deleted after the list showed it: its detail's 更多 button does nothing. */
    @Test
    public void theMenuOfAPaymentDeletedMeanwhileDoesNothing() {
        JsonObject p = payment("未付款");
        Activity list = openWorkTile("13800000001", R.id.rl_rmb);
        focus();
        // The row is removed after the list loaded, so the list still shows it and its detail
        // opens on a payment the server no longer has.
        server.store().remove("payments", p.get("id").getAsLong());
        ListView rows = list.findViewById(R.id.list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertTrue(run.follow() instanceof RmbDetailActivity);
        run.click(R.id.txt_operate);
        // The detail never filled its number, and opening the menu must leave it so without
        // throwing.
        assertEquals("", text(R.id.sknum));
    }

    @Test
    public void editsAPaymentStillToCollect() {
        JsonObject p = payment("未付款");
        openPayment();
        run.click(R.id.txt_operate);
        // The popup's xiugai item is clicked directly and settled before following to the edit
        // form, which opens filled from the stored row.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.xiugai).performClick();
        run.settle();
        assertTrue(run.follow() instanceof RmbModifyActivity);
        assertEquals("中介费", text(R.id.xingzhi));
        type(R.id.editperson, "陈女士");
        type(R.id.editskje, "25000");
        run.click(R.id.submit);
        JsonObject changed = server.store().find("payments", p.get("id").getAsLong());
        assertEquals("陈女士", changed.get("payer_name").getAsString());
        assertEquals("25000", changed.get("amount").getAsString());
        // param_type, untouched in the form, comes back unchanged with the new payer and amount.
        assertEquals("中介费", changed.get("param_type").getAsString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(run.activity().isFinishing());
    }

    @Test
    public void appliesForTheInvoiceOfAReceivedPayment() {
        JsonObject paid = payment("已到账");
        Activity detail = openPayment();
        assertEquals("中介费", text(R.id.skxz));
        assertEquals("已到账", text(R.id.status));

        // the payment's tickets: none yet; apply for its invoice there
        run.click(R.id.create);
        assertTrue(run.follow() instanceof RmbPjActivity);
        assertEquals(View.VISIBLE, run.activity().findViewById(R.id.empty).getVisibility());
        run.click(R.id.right);
        Activity apply = run.follow();
        assertTrue(apply instanceof BillApplyActivity1);
        // The invoice form starts with the payment's payer and amount filled; the choices below
        // are left to the test.
        assertEquals("陈先生", text(R.id.editperson)); // from the payment
        assertEquals("30000", text(R.id.editkpje));
        run.click(R.id.xingzhi);
        chooseOption(0); // 中介费
        run.click(R.id.payway);
        chooseOption(1); // 银行转账
        run.click(R.id.fptype);
        chooseOption(0); // 电子发票
        run.click(R.id.fpnr);
        chooseOption(0); // 居间服务费
        run.click(R.id.tttype);
        chooseOption(0); // 个人
        run.click(R.id.submit);
        List<JsonObject> invoices = stored("invoices");
        assertEquals(1, invoices.size());
        // The invoice links back by the payment's id, compared as strings, and takes the payment's
        // paid_at value rather than today's date.
        assertEquals(paid.get("id").getAsString(), invoices.get(0).get("payment_id").getAsString());
        assertEquals("30000", invoices.get(0).get("amount").getAsString());
        assertEquals("2026-12-01", invoices.get(0).get("paid_at").getAsString());
        assertTrue(apply.isFinishing());

        // the tickets show it now
        detail.findViewById(R.id.create).performClick();
        assertTrue(run.follow() instanceof RmbPjActivity);
        assertEquals("待开票", text(R.id.status));
        assertEquals("电子发票", text(R.id.type));
    }

    @Test
    public void collectorConfirmsATransferOnItsDayThenRefundsIt() {
        JsonObject p = payment("未付款");
        JsonObject invoice = new JsonObject(); // one applied for from it
        invoice.addProperty("payment_id", p.get("id").getAsString());
        invoice.addProperty("status", "待开票");
        invoice.addProperty("company_id", 1);
        invoice.addProperty("agent_id", 1);
        server.store().insert("invoices", invoice);
        RmbDetailActivity detail = (RmbDetailActivity) openPayment();
        // On a 未付款 payment create is hidden, while the 已到账 one in
        // appliesForTheInvoiceOfAReceivedPayment shows it.
        assertEquals(View.GONE, detail.findViewById(R.id.create).getVisibility());

        // the day it arrived, from the date wheel
        run.click(R.id.shenhe);
        confirmDate(detail);
        JsonObject arrived = server.store().find("payments", p.get("id").getAsLong());
        assertEquals("已到账", arrived.get("status").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), arrived.get("finished_at").getAsString());
        assertEquals("已到账", text(R.id.status));

        // reversed (反审): received no more, until it is confirmed again
        run.click(R.id.txt_operate);
        // The fs item, confirmed in its dialog, turns the payment back to 未付款; confirming on the
        // date wheel again returns it to 已到账.
        run.tapSeen(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fs));
        tapInDialog("确认");
        assertEquals("未付款", server.store().find("payments", p.get("id").getAsLong()).get("status").getAsString());
        run.click(R.id.shenhe);
        confirmDate(detail);
        assertEquals("已到账", text(R.id.status));

        // refunded: its invoice is voided with it
        run.click(R.id.txt_operate);
        // The tk item, confirmed in its dialog, marks the payment 已退款, and the invoice pointing at
        // it is checked to have become 已作废.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tk).performClick();
        tapInDialog("确认");
        assertEquals("已退款", server.store().find("payments", p.get("id").getAsLong()).get("status").getAsString());
        assertEquals("已作废", server.store().find("invoices", invoice.get("id").getAsLong()).get("status").getAsString());
    }
}
