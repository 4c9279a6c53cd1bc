/*
 * Drives the invoice screens end to end against the fake server and checks results through stored
 * rows, toasts and whether the screen is finishing. fillForm walks from the workbench tile to the
 * application form and fills every field but the title type. Each application test then picks the
 * title type, submits and reads the stored row back. The issuing and editing tests instead insert
 * a waiting row with waitingInvoice, open it with openInvoice under a given mobile, and check the
 * row again after that screen's submit.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BillActivity;
import com.taltatix.xifang.activity.BillApplyActivity;
import com.taltatix.xifang.activity.BillDetailActivity;
import com.taltatix.xifang.activity.BillModifyActivity;
import com.taltatix.xifang.activity.BillOpenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Invoices from the workbench: the agent applies for an invoice of a deal's fee, and edits it while
 * it waits; the manager issues it with its picture.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyHrInvoiceTest extends MoneyHrTestBase {

    /** The view of the form scrolled to, as a person's finger does, and tapped where it shows. */
    private View tap(int id) {
        // The view is looked up in whichever activity run currently holds, so only ids on the
        // screen in front can be tapped.
        View v = run.activity().findViewById(id);
        run.tapSeen(v);
        return v;
    }

    /** The application form with everything but the title type filled in. */
    private BillApplyActivity fillForm() {
        // Opening the invoice tile must land on the list, whose right-hand title button opens the
        // application form that run.follow returns.
        Activity list = openWorkTile("13800000001", R.id.rl_fp);
        assertTrue(list instanceof BillActivity);
        run.click(R.id.right);
        Activity a = run.follow();
        assertTrue(a instanceof BillApplyActivity);
        type(R.id.edithtnum, "HT20261201");
        run.click(R.id.billtype);
        chooseOption(0); // 买卖
        run.click(R.id.xingzhi);
        chooseOption(0); // 中介费
        type(R.id.editperson, "陈先生");
        type(R.id.editphone, "13900000011");
        run.click(R.id.payway);
        chooseOption(1); // 银行转账
        // The date, invoice type and content fields go through tap, which brings them into view
        // first; confirmDate accepts the picker as it opens, the day the tests later expect to be
        // today.
        tap(R.id.date);
        confirmDate((BillApplyActivity) a);
        tap(R.id.fptype);
        chooseOption(0); // 电子发票
        tap(R.id.fpnr);
        chooseOption(0); // 居间服务费
        type(R.id.editkpje, "30000");
        type(R.id.editemail, "chen@example.com");
        return (BillApplyActivity) a;
    }

    @Test
    public void appliesForAnInvoice() {
        fillForm();
        run.click(R.id.tttype);
        chooseOption(0); // 个人
        assertFalse(run.activity().findViewById(R.id.dwmc).isShown()); // the company's fields hide
        run.click(R.id.submit);

        List<JsonObject> invoices = stored("invoices");
        assertEquals(1, invoices.size());
        JsonObject i = invoices.get(0);
        assertEquals("HT20261201", i.get("bargain_uuid").getAsString());
        assertEquals("买卖", i.get("trade_type").getAsString());
        assertEquals("中介费", i.get("param_type").getAsString());
        assertEquals("银行转账", i.get("param_way").getAsString());
        assertEquals("电子发票", i.get("category").getAsString());
        assertEquals("居间服务费", i.get("param_content").getAsString());
        assertEquals("30000", i.get("amount").getAsString());
        assertEquals("个人", i.get("tax_type").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), i.get("paid_at").getAsString());
        assertEquals("待开票", i.get("status").getAsString());
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // A successful submit toasts and finishes the form; run.activity still returns it, so
        // isFinishing can be read.
        assertTrue(run.activity().isFinishing());
    }

    @Test
    public void aCompanyTitleNeedsTheCompanysName() {
        fillForm();
        run.click(R.id.tttype);
        chooseOption(1); // 单位
        run.click(R.id.submit);
        // Choosing 单位 makes the company name required: submit stops at this toast, stores nothing
        // and keeps the form open.
        assertEquals("请填写单位名称", ShadowToast.getTextOfLatestToast());
        assertTrue(stored("invoices").isEmpty());
        assertFalse(run.activity().isFinishing());
    }

    /** A company's invoice, at the start's window: its bank and registration, typed where the form asks for them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void appliesForACompanysInvoice() {
        // The qualifiers fix a 360x640 dp window at xhdpi, which is 720x1280 pixels at its factor
        // of 2; every field below is reached through tap, which scrolls to it.
        fillForm();
        tap(R.id.tttype);
        chooseOption(1); // 单位
        // The arrays pair by index: dwmc gets the company name that returns as tax_company, and
        // yhzh, last, the account that returns as tax_bank_no, so a new field goes into both at
        // the same position.
        int[] fields = {R.id.dwmc, R.id.dwsh, R.id.zcdz, R.id.zcdh, R.id.khyh, R.id.yhzh};
        String[] values = {"示例科技有限公司", "91110000000000001X", "北京市东城区示例路1号", "010-60000001", "示例银行东城支行", "6222000000000001"};
        // tap returns the view it tapped, so the text is set straight on it as a TextView.
        for (int f = 0; f < fields.length; f++) {
            ((android.widget.TextView) tap(fields[f])).setText(values[f]);
        }
        tap(R.id.submit);

        JsonObject i = stored("invoices").get(0);
        assertEquals("单位", i.get("tax_type").getAsString());
        assertEquals("示例科技有限公司", i.get("tax_company").getAsString());
        assertEquals("91110000000000001X", i.get("tax_no").getAsString());
        assertEquals("北京市东城区示例路1号", i.get("tax_address").getAsString());
        assertEquals("010-60000001", i.get("tax_mobile").getAsString());
        assertEquals("示例银行东城支行", i.get("tax_bank_name").getAsString());
        assertEquals("6222000000000001", i.get("tax_bank_no").getAsString());
        assertTrue(run.activity().isFinishing());
    }

    /** An application of the agent's still waiting, as the form leaves it. */
    private long waitingInvoice() {
        // Each pair is a column and a string value; the three ids below go in as numbers instead.
        JsonObject r = new JsonObject();
        for (String[] f : new String[][]{{"bargain_uuid", "HT20261201"}, {"trade_type", "买卖"}, {"param_type_id", "1"},
                {"param_type", "中介费"}, {"param_way_id", "2"}, {"param_way", "银行转账"}, {"param_content_id", "1"},
                {"param_content", "居间服务费"}, {"payer_name", "陈先生"}, {"payer_mobile", "13900000011"},
                {"paid_at", "2026-12-01"}, {"category", "电子发票"}, {"amount", "30000"}, {"tax_type", "个人"},
                {"apply_name", "张伟"}, {"status", "待开票"}}) {
            r.addProperty(f[0], f[1]);
        }
        r.addProperty("company_id", 1);
        r.addProperty("org_id", 2);
        r.addProperty("agent_id", 1);
        // The store returns the inserted row with its assigned id, which finds the row again after
        // a screen changes it.
        return server.store().insert("invoices", r).get("id").getAsLong();
    }

    /** Signed in with that mobile: the invoice list, then the (only) application's detail. */
    private void openInvoice(String mobile) {
        Activity list = openWorkTile(mobile, R.id.rl_fp);
        focus();
        ListView rows = list.findViewById(R.id.list);
        // Row 0's view is built from the adapter with no view to reuse and clicked at position 0,
        // which assumes the inserted invoice is the first row.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertTrue(run.follow() instanceof BillDetailActivity);
    }

    @Test
    public void managerIssuesTheInvoice() throws Exception {
        long id = waitingInvoice();
        openInvoice("13800000003");
        run.click(R.id.create);
        assertTrue(run.follow() instanceof BillOpenActivity);
        // Submitting before any picture stops at this toast.
        run.click(R.id.submit);
        assertEquals("请上传发票", ShadowToast.getTextOfLatestToast());

        // the invoice's picture, picked from the gallery
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "invoice.png");
        // An 8x8 PNG is written to the cache directory so the upload has a real file; the stream
        // closes before the picker answers with its Uri.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity open = run.activity();
        open.findViewById(R.id.upload).performClick();
        // Robolectric records the picker intent the upload button starts instead of running it,
        // and the test answers it with RESULT_OK and the file's Uri.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(open).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Pending work is settled before the second submit so the picture's handling is done when
        // the form checks for it.
        run.settle();
        run.click(R.id.submit);
        JsonObject issued = server.store().find("invoices", id);
        assertEquals("已开票", issued.get("status").getAsString());
        assertTrue(issued.get("accessory").getAsString().contains("/uploads/survey/"));
        assertTrue(open.isFinishing());
    }

    @Test
    public void editsAnApplicationStillWaiting() {
        long id = waitingInvoice();
        // a company's application: its bank account is the one it was applied with, and stays so
        JsonObject company = new JsonObject();
        company.addProperty("tax_type", "单位");
        company.addProperty("tax_company", "示例科技有限公司");
        company.addProperty("tax_no", "91110000000000001X");
        company.addProperty("tax_bank_name", "示例银行东城支行");
        company.addProperty("tax_bank_no", "6222000000000001");
        // The update adds the company's title fields to the waiting row; its other columns,
        // param_type among them, stay as waitingInvoice wrote them.
        server.store().update("invoices", id, company);
        openInvoice("13800000001");
        assertEquals("中介费", text(R.id.fkxz));
        assertEquals("居间服务费", text(R.id.fpcontent));
        run.click(R.id.txt_operate);
        // txt_operate opens a popup window; its xiugai item is found in the popup's content view
        // and clicked directly, then settled before following to the edit form.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.xiugai).performClick();
        run.settle();
        assertTrue(run.follow() instanceof BillModifyActivity);
        assertEquals("中介费", text(R.id.xingzhi));
        assertEquals("6222000000000001", text(R.id.yhzh));
        type(R.id.editkpje, "28000");
        type(R.id.editemail, "chen@example.com");
        run.click(R.id.submit);
        JsonObject changed = server.store().find("invoices", id);
        assertEquals("28000", changed.get("amount").getAsString());
        assertEquals("chen@example.com", changed.get("payer_email").getAsString());
        assertEquals("中介费", changed.get("param_type").getAsString());
        // Fields left untouched in the edit form, such as the tax number and account, are sent
        // back unchanged with the new amount and email.
        assertEquals("91110000000000001X", changed.get("tax_no").getAsString());
        assertEquals("6222000000000001", changed.get("tax_bank_no").getAsString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(run.activity().isFinishing());
    }
}
