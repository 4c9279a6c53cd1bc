/*
 * Shows a house contact's name, phone number, view count and the time the screen opened, and
 * records a phone-viewing follow-up for the house given by the houseId extra through TrackRequest.
 * Location lookup starts at creation. The status radios fill the follow-up box and submit
 * immediately, and commit posts the follow-up with the stored time and location. Back is refused
 * with a toast only when the config extra is true and trace is 0; in every other case it works
 * normally. A successful submission just closes the screen.
 */
package com.taltatix.xifang.activity;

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

public class SeeHouseMoblieActivity  extends BaseActivity implements View.OnClickListener{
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
    private String houseId;
    TrackRequest trackRequest;
    private String traceTime;
    /**
     * Defaults to false. In that case the follow-up is never enforced on back, even when trace is
     * 0.
     */
    private boolean config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_house_moblie);
        getLocation();
    }

    @Override
    public void init() {
        setTitleText("查看电话");
        if (title != null){
            title.requestFocus();
        }
        // Submit stays disabled until the text watcher sees non-blank text.
        submitBtn.setEnabled(false);
        config = getIntent().getBooleanExtra("config",false);
        trace = getIntent().getIntExtra("trace",0);
        houseId = getIntent().getStringExtra("houseId");
        int times = getIntent().getIntExtra("times",0);
        String name = getIntent().getStringExtra("name");
        String mobile = getIntent().getStringExtra("mobile");
        // trace 0 (also the default) shows the follow-up form. Any other value hides it and binds
        // SlideBackLayout.
        if (trace == 0){
            traceLayout.setVisibility(View.VISIBLE);
        }else{
            traceLayout.setVisibility(View.GONE);
            new SlideBackLayout(mContext).bind();
        }
        nameTxt.setText(name);
        mobileTxt.setText(mobile);
        // Stamped once, when the screen opens, and sent later as finished_at regardless of when
        // submit is pressed.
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
                // Runs for every radio change, so picking a status submits at once with that
                // status's label as the content.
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
                // Trimmed-empty text disables submit and greys it; anything else enables it and
                // turns it green.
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
        // Both the system back key and the title back button reach this check. Back is blocked
        // only when config is true and trace is 0.
        if (config && trace==0){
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
     * Reads the box without trimming and rejects only zero-length content before building and
     * sending the follow-up with the stored time and location.
     */
    private void commit(){
        showProgressDialog();
        String content = traceContentEdt.getText().toString();

        if (content.length() == 0) {
            AlertToast("请输入跟进内容");
            return;
        }

        AddFollow addFollow = new AddFollow();
        addFollow.type = "CKDH";
        // Here the house is the tracked record, and the inviter side names clients without an id.
        addFollow.trackable_type = "sources";
        addFollow.trackable_id = houseId;
        addFollow.inviterable_type = "clients";
        addFollow.inviterable_id = null;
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
                // A result rejected by checkCode ends handling here. Otherwise a 200 status counts
                // as success, and any other status is shown as a network error.
                if(!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    AlertToast("提交跟进成功");
                    // On success this screen only closes; no other screen is opened.
                    finish();
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }

}
