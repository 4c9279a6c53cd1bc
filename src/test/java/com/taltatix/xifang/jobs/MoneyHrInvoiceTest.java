package com.taltatix.xifang.jobs;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BillActivity;
import com.taltatix.xifang.activity.BillApplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Invoices from the workbench: the agent applies for an invoice of a deal's fee. */
@RunWith(RobolectricTestRunner.class)
public class MoneyHrInvoiceTest extends MoneyHrTestBase {

    /** The application form with everything but the title type filled in. */
    private BillApplyActivity fillForm() {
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
        run.click(R.id.date);
        confirmDate((BillApplyActivity) a);
        run.click(R.id.fptype);
        chooseOption(0); // 电子发票
        run.click(R.id.fpnr);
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
        assertTrue(run.activity().isFinishing());
    }

    @Test
    public void aCompanyTitleNeedsTheCompanysName() {
        fillForm();
        run.click(R.id.tttype);
        chooseOption(1); // 单位
        run.click(R.id.submit);
        assertEquals("请填写单位名称", ShadowToast.getTextOfLatestToast());
        assertTrue(stored("invoices").isEmpty());
        assertFalse(run.activity().isFinishing());
    }
}
