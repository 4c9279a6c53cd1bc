/*
 * Shows a fixed wifi-connection tutorial layout under its title; everything else is set up by
 * BaseActivity's init.
 */
package com.taltatix.xifang.activity.vr;

import android.os.Bundle;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;

public class VrEducation360Activity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_education360);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("连接wifi教程");
    }
}
