package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.RmbActivity;
import com.taltatix.xifang.activity.RmbApplyActivity;
import com.taltatix.xifang.activity.RmbDetailActivity;
import com.taltatix.xifang.activity.RmbOnlineActivity;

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
 * screen shows the code to scan, and once paid the agent marks it collected.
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
        chooseOption(0); // 微信支付
        run.click(R.id.date);
        confirmDate((RmbApplyActivity) a);
        a.findViewById(R.id.skr).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(a).receiveResult(picker, 1, new Intent().putExtra("name", "张伟").putExtra("agent_id", "1"));
        type(R.id.editperson, payer);
        type(R.id.editphone, mobile);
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
        assertEquals("微信支付", p.get("param_way").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), p.get("paid_at").getAsString());
        assertEquals("张伟", p.get("accepter_agent").getAsString());
        assertEquals("待收款", p.get("status").getAsString());

        // the code to scan
        assertTrue(run.follow() instanceof RmbOnlineActivity);
        assertEquals("付款人：陈先生", text(R.id.person));
        assertEquals("付款金额：20000元", text(R.id.money));

        // paid: collected
        run.click(R.id.submit);
        assertEquals("已收款", server.store().find("payments", p.get("id").getAsLong()).get("status").getAsString());
        assertTrue(run.follow() instanceof RmbDetailActivity);
    }

    @Test
    public void aWrongMobileIsRefused() {
        fillForm("陈先生", "1390000", "20000");
        run.click(R.id.submit);
        assertEquals("请填写正确的联系电话", ShadowToast.getTextOfLatestToast());
        assertTrue(stored("payments").isEmpty());
    }
}
