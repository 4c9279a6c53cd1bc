/*
 * Drives the app's loan and fee calculators and compares what they show with sums the test works
 * out again itself. LoanComputeActivity opens on its loan tab with the rate from the company's
 * options. compute opens ComputeResultActivity for a loan, or ComputeSfResultActivity once the
 * sfloan tab is chosen. JsqActivity shows its result on its own screen. The other tests check that
 * the two parts of a combined loan update each other, and that incomplete input is refused without
 * starting any screen.
 */
package com.taltatix.xifang.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.JsqActivity;
import com.taltatix.xifang.activity.jisuanqi.ComputeResultActivity;
import com.taltatix.xifang.activity.jisuanqi.ComputeSfResultActivity;
import com.taltatix.xifang.activity.jisuanqi.LoanComputeActivity;
import com.taltatix.xifang.widget.wheel.views.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mortgage & tax calculators: the workbench's 计算器 tile opens LoanComputeActivity (no extras); the
 * LPR comes from the company's options (setting/drop-down), the sums from the app's own code.
 */
@RunWith(RobolectricTestRunner.class)
public class ListingToolCalculatorTest {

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

    private Activity calculator() {
        Activity a = l.open(1, new Intent(app, LoanComputeActivity.class));
        assertTrue(a instanceof LoanComputeActivity);
        l.run.settle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void commercialLoanAtLprPlusBasisPointsShowsBothSchedules() {
        Activity a = calculator();
        // the company's LPR (seed drop_downs.bank_lpr)
        assertEquals("4.2", text(a, R.id.slilv));
        // price 200 万 at 7成 gives a loan of 140 万; 50 basis points on top: 4.7 %
        ((EditText) a.findViewById(R.id.money)).setText("200");
        // The down-payment ratio is not set here, so 7成 is the form's default: 200 × 0.7 = 140.00.
        assertEquals("140.00", text(a, R.id.dktotoal));
        ((EditText) a.findViewById(R.id.esjd)).setText("50");
        l.run.click(R.id.compute);
        Activity result = l.run.follow();
        assertTrue(result instanceof ComputeResultActivity);

        // The loan is 1,400,000 yuan at a monthly rate of 0.047 / 12 ≈ 0.0039167, over 360 months,
        // which is the 30 shown in bxyear.
        double p = 1400000, r = 0.047 / 12;
        int n = 360;
        // Equal instalments: M = P·r(1+r)^n / ((1+r)^n − 1), and the total interest is M·n − P.
        double annuity = r * Math.pow(1 + r, n) * p / (Math.pow(1 + r, n) - 1);
        // Every figure is shown with two decimals, rounded HALF_EVEN by default.
        DecimalFormat df = new DecimalFormat("#.00");
        assertEquals(df.format(annuity), text(result, R.id.bxmonth));
        assertEquals(df.format(annuity * n - p), text(result, R.id.bxlixi));
        // Equal principal: the first month is 3888.89 + 5483.33 = 9372.22, the interest is 5483.33
        // × 361 / 2, and each month is about 15.23 less than the last.
        assertEquals(df.format(p / n + p * r), text(result, R.id.bjmonth));
        assertEquals(df.format(r * p * (n + 1) / 2), text(result, R.id.bjlixi));
        assertEquals("30", text(result, R.id.bxyear));
        assertEquals("每月递减约" + df.format(p / n * r) + "元", text(result, R.id.dijian));
    }

    /** 组合贷款: each amount the agent gives, in either part, leaves the other part as the rest of the loan. */
    @Test
    public void thePartsOfACombinedLoanFollowEachOther() {
        Activity a = calculator();
        ((EditText) a.findViewById(R.id.money)).setText("200"); // a loan of 140 万
        l.run.click(R.id.ll_type);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_option)).setCurrentItem(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals("组合贷款", text(a, R.id.loantype));
        EditText fund = a.findViewById(R.id.gmoney);
        EditText commercial = a.findViewById(R.id.smoney);
        fund.setText("40");
        // Whichever part was edited last sets the other: 140 − 40 = 100.00, 140 − 90 = 50.00, 140
        // − 30 = 110.00.
        assertEquals("100.00", commercial.getText().toString());
        commercial.setText("90");
        assertEquals("50.00", fund.getText().toString());
        fund.setText("30");
        assertEquals("110.00", commercial.getText().toString());
    }

    @Test
    public void taxesOfASecondHomeAbove90Square() {
        Activity a = calculator();
        l.run.click(R.id.sfloan);
        ((EditText) a.findViewById(R.id.mianji)).setText("120");
        ((EditText) a.findViewById(R.id.moneysf)).setText("200");
        l.run.click(R.id.compute);
        Activity result = l.run.follow();
        assertTrue(result instanceof ComputeSfResultActivity);
        // 首套 above 90 m²: deed tax 1.5 % of 2,000,000; fund 3 %; 80 registration; 3 a m² agency fee
        assertEquals("30000.0", text(result, R.id.qsnum));
        assertEquals("60000.0", text(result, R.id.wxfei));
        assertEquals("80.0", text(result, R.id.qsdjfei));
        assertEquals("360.0", text(result, R.id.jyfei));
        assertEquals("90440.0", text(result, R.id.total));
    }

    /** The listing detail's calculator (JsqActivity): a provident-fund loan at 3.25 %, in floats as the code sums. */
    @Test
    public void providentFundLoanFromTheListingDetail() {
        Activity a = l.open(1, new Intent(app, JsqActivity.class));
        assertTrue(a instanceof JsqActivity);
        l.run.settle();
        l.run.click(R.id.bt_js);
        // An empty ed_ze is refused with a toast before anything is computed.
        assertEquals("请输入贷款总额!", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.ed_ze)).setText("100");
        l.run.click(R.id.bt_js);
        // The rate is 3.25 % / 12, written in float so the sums follow the same float rounding the
        // activity uses; the loan is 100 万.
        float p = 1000000f, r = 0.0027083333F;
        int n = 360;
        float hm = (float) (Math.pow(1 + r, n) - 1);
        // This is the annuity split as P·r + P·r / ((1+r)^n − 1); it comes to about 4352 yuan a
        // month.
        float month = p * r + p * r / hm;
        DecimalFormat one = new DecimalFormat("##0.0");
        // It is written as n * month / n to follow the same float steps as the screen.
        assertEquals("参考月供:" + one.format(n * month / n) + "元/月", text(a, R.id.tx_monthpay));
        // Interest in 万: (360 × about 4352 − 1,000,000) / 10,000 ≈ 56.7.
        assertEquals("利息总额:" + one.format((n * month - p) / 10000) + "万元", text(a, R.id.tx_dklx));
        assertEquals("贷款总额:100.0万元", text(a, R.id.tx_dkze));
    }

    @Test
    public void emptyAreaOrLoanIsRefused() {
        Activity a = calculator();
        l.run.click(R.id.compute);
        assertEquals("请输入贷款总额", ShadowToast.getTextOfLatestToast());
        // A refused compute starts no result screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(a.findViewById(R.id.mianji).isShown()); // the fee tab's area, off on the loan tab
        assertFalse(a.findViewById(R.id.gjjnlilv).isShown()); // the provident-fund rate, off for 商业贷款
        l.run.click(R.id.sfloan);
        assertFalse(a.findViewById(R.id.dktotoal).isShown()); // the loan total, off on the fee tab
        ((EditText) a.findViewById(R.id.moneysf)).setText("200");
        l.run.click(R.id.compute);
        // On the fee tab, a price with no area is refused with its own message, and again no
        // screen opens.
        assertEquals("请输入面积", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
