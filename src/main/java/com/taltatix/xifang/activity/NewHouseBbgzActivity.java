/*
 * Shows the report rules passed in the "data" extra as read-only text. Each optional text field
 * shows its value, or an empty string when the value is missing. The hidden-mobile flag chooses
 * between two fixed labels for the reporting phone style.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BbDetail;

import org.xutils.view.annotation.ViewInject;

public class NewHouseBbgzActivity extends BaseActivity {

    @ViewInject(R.id.bhq)
    private TextView bhq;
    @ViewInject(R.id.dkbhq)
    private TextView dkbhq;
    @ViewInject(R.id.bbdh)
    private TextView bbdh;
    @ViewInject(R.id.bbfs)
    private TextView bbfs;
    @ViewInject(R.id.bz1)
    private TextView bz1;
    @ViewInject(R.id.bz2)
    private TextView bz2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_bbgz);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("报备规则");
        BbDetail.Data.Rule rule = (BbDetail.Data.Rule) getIntent().getSerializableExtra("data");
        // If the extra is missing, every field keeps its layout default.
        if (rule==null){
            return;
        }
        if (!TextUtils.isEmpty(rule.report_protect_time)){
            bhq.setText(rule.report_protect_time);
        }else {
            bhq.setText("");
        }

        if (!TextUtils.isEmpty(rule.review_protect_time)){
            dkbhq.setText(rule.review_protect_time);
        }else {
            dkbhq.setText("");
        }

        // A true flag means hidden-number reporting; false means the full number is shown.
        if (rule.is_hidden_mobile){
            bbdh.setText("隐号报备");
        }else {
            bbdh.setText("全号报备");
        }

        if (!TextUtils.isEmpty(rule.agent_report_marks)){
            bz1.setText(rule.agent_report_marks);
        }else {
            bz1.setText("");
        }

        if (!TextUtils.isEmpty(rule.service_report_marks)){
            bz2.setText(rule.service_report_marks);
        }else {
            bz2.setText("");
        }


    }
}
