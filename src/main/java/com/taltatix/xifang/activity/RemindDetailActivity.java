/*
 * Shows one reminder's details from intent extras: the person, the creation and due times, the
 * content, and a list of scopes with one bullet line per scope.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.taltatix.xifang.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class RemindDetailActivity extends BaseActivity {
    @ViewInject(R.id.person)
    private TextView person;
    @ViewInject(R.id.createtime)
    private TextView createtime;
    @ViewInject(R.id.remindtime)
    private TextView remindtime;
    @ViewInject(R.id.remindscope)
    private TextView remindscope;
    @ViewInject(R.id.reminddata)
    private TextView reminddata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_detail);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("提醒详情");
        String s=getIntent().getStringExtra("person");
        person.setText(s);
        String ctime=getIntent().getStringExtra("ctime");
        createtime.setText(ctime);
        String ttime=getIntent().getStringExtra("ttime");
        remindtime.setText(ttime);
        String content=getIntent().getStringExtra("content");
        reminddata.setText(content);
        // Each scope becomes "•" plus the text plus a newline, so ["A","B"] gives "•A\n•B\n"; a
        // null or empty list leaves the field blank.
        List<String> scpoe=getIntent().getStringArrayListExtra("scope");
        String scopelist="";
        if(scpoe!=null&&scpoe.size()>0){
            for(String str:scpoe){
                scopelist+="•"+str+"\n";
            }
        }
        remindscope.setText(scopelist);
    }
}
