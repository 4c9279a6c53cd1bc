/*
 * Shows a client's name, phone number, view count and the time the screen opened, and records a
 * phone-viewing follow-up for that client through TrackRequest. When the trace extra is 0 the
 * follow-up form is shown and back is refused with a toast, so the screen closes only after a
 * successful submission. Any other trace value hides the form and lets back work normally. The
 * follow-up text comes from the edit box or from one of three status radios, whose label is copied
 * into the box and submitted at once. A successful submission opens the client's track records and
 * closes this screen.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AddFollow;
import com.taltatix.xifang.entity.GjEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.SlideBackLayout;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class SeeClientMoblieActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.name)
    TextView nameTxt;
    @ViewInject(R.id.mobile)
    TextView mobileTxt;
    @ViewInject(R.id.number)
    TextView numberTxt;
    @ViewInject(R.id.time)
    TextView timeTxt;
    @ViewInject(R.id.call_status_radios)
    RadioGroup callStatusRadios;
    @ViewInject(R.id.fail_radio)
    RadioButton failRadio;
    @ViewInject(R.id.invalid_radio)
    RadioButton invalidRadio;
    @ViewInject(R.id.wrong_radio)
    RadioButton wrongRadio;
    @ViewInject(R.id.trace_content)
    EditText traceContentEdt;
    @ViewInject(R.id.submit)
    Button submitBtn;
    @ViewInject(R.id.trace_layout)
    LinearLayout traceLayout;

    private int trace;
    private String clientId;
    TrackRequest trackRequest;
    private String traceTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_client_mobile);
        // Location lookup starts when the screen is created; commit later sends myLocation along
        // with the follow-up.
        getLocation();
    }

    @Override
    public void init() {
        setTitleText("查看电话");
        if (title != null){
            title.requestFocus();
        }
        // Submit starts disabled. The text watcher below enables it once the box holds non-blank
        // text.
        submitBtn.setEnabled(false);
        // A missing trace extra defaults to 0, which makes the follow-up required.
        trace = getIntent().getIntExtra("trace",0);
        clientId = getIntent().getStringExtra("clientId");
        int times = getIntent().getIntExtra("times",0);
        String name = getIntent().getStringExtra("name");
        String mobile = getIntent().getStringExtra("mobile");
        if (trace == 0){
            traceLayout.setVisibility(View.VISIBLE);
        }else{
            traceLayout.setVisibility(View.GONE);
            // SlideBackLayout is bound only when the follow-up is optional.
            new SlideBackLayout(mContext).bind();
        }
        nameTxt.setText(name);
        mobileTxt.setText(mobile);
        // The time is captured once, when the screen opens. The same string is sent as
        // finished_at, so it does not reflect when submit is pressed.
        traceTime = DateUtil.dateToString(new Date(),"yyyy-MM-dd HH:mm:ss");
        timeTxt.setText(traceTime);
        numberTxt.setText(String.valueOf(times));
        trackRequest = new TrackRequest(mContext);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        callStatusRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing a status copies its label into the box, which through the text watcher
                // enables submit. It then submits straight away, without a tap on submit.
                switch (checkedId){
                    case R.id.fail_radio:
                        traceContentEdt.setText(failRadio.getText());
                        break;
                    case R.id.invalid_radio:
                        traceContentEdt.setText(invalidRadio.getText());
                        break;
                    case R.id.wrong_radio:
                        traceContentEdt.setText(wrongRadio.getText());
                        break;
                }
                commit();
            }
        });

        traceContentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString().trim();
                // Whitespace-only text counts as empty, so submit stays disabled and grey.
                if (TextUtils.isEmpty(txt)) {
                    submitBtn.setEnabled(false);
                    submitBtn.setBackgroundResource(R.drawable.bg_gray);
                } else {
                    submitBtn.setEnabled(true);
                    submitBtn.setBackgroundResource(R.drawable.bg_green);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // When the follow-up is required, both the system back key and the title back button
        // (routed here by onClick) only show a toast.
        if (trace==0){
            AlertToast("请录入跟进");
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.submit:
                commit();
                break;
        }
    }

    /**
     * Builds the follow-up from the box text and sends it with the stored time and location. Only
     * an entirely empty box is rejected here, so text made only of spaces is still sent.
     */
    private void commit(){
        showProgressDialog();
        String content = traceContentEdt.getText().toString();

        if (content.length() == 0) {
            AlertToast("请输入跟进内容");
            return;
        }

        AddFollow addFollow=new AddFollow();
        // The client is the tracked record; the inviter side names sources but carries no id.
        addFollow.trackable_type="clients";
        addFollow.trackable_id=clientId;
        addFollow.inviterable_type="sources";
        addFollow.inviterable_id=null;
        addFollow.type="CKDH";
        addFollow.description=content;
        addFollow.finished_at=traceTime;
        trackRequest.addFollow(addFollow,myLocation, GjEntity.class, new OkHttpCallback<GjEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }

            @Override
            public void onResponse(HttpResponse<GjEntity> response) {
                hideProgressDialog();
                // checkCode first decides whether the result body is acceptable. Only after that
                // is the HTTP status checked, and a non-200 status is reported as a network error.
                if(!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    AlertToast("提交跟进成功");
                    Intent intent = new Intent(mContext, TrackRecordActivity1.class);
                    intent.putExtra("sponsor", "clients");
                    // client_id is sent as an int, so clientId must be a decimal integer string or
                    // parseInt throws NumberFormatException.
                    intent.putExtra("client_id", Integer.parseInt(clientId));
                    intent.putExtra("status", "ready");
                    intent.putExtra("type", "");
                    startActivity(intent);
                    // Finishing after starting the records screen removes this screen from the
                    // back stack.
                    finish();

                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }

}
