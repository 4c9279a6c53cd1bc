/*
 * Shows the deed tax, maintenance fund, registration fee, handling fee and total passed in the
 * intent as floats, each defaulting to 0 when absent. Tapping the compute view closes the screen.
 */
package com.taltatix.xifang.activity.jisuanqi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * 税费计算结果
 */
public class ComputeSfResultActivity extends BaseActivity {

    @ViewInject(R.id.qsnum)
    private TextView qsnum;
    @ViewInject(R.id.jyfei)
    private TextView jyfei;
    @ViewInject(R.id.wxfei)
    private TextView wxfei;
    @ViewInject(R.id.qsdjfei)
    private TextView qsdjfei;
    @ViewInject(R.id.total)
    private TextView total;
    @ViewInject(R.id.compute)
    private TextView compute;

    /**
     * Values are displayed as received and not recomputed, so the total shown is whatever the
     * caller sent rather than a sum computed here.
     */
    private float qs; // 契税
    private float wxjj; // 维修基金
    private float qsdjf; // 权属登记费
    private float sxf; // 手续费
    private float sftotal; // 税费合计

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sf_result);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("税费计算结果");
        Intent dataIntent = getIntent();
        qs = dataIntent.getFloatExtra("qs", 0);
        wxjj = dataIntent.getFloatExtra("wxjj", 0);
        qsdjf = dataIntent.getFloatExtra("qsdjf", 0);
        sxf = dataIntent.getFloatExtra("sxf", 0);
        sftotal = dataIntent.getFloatExtra("total", 0);
        // String concatenation uses Java's default float text, e.g. 1500.0 rather than a fixed
        // two-decimal form.
        qsnum.setText(qs + "");
        jyfei.setText(sxf + "");
        wxfei.setText(wxjj + "");
        qsdjfei.setText(qsdjf + "");
        total.setText(sftotal + "");
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // The compute view only finishes this screen, returning to whichever screen started it.
        compute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
