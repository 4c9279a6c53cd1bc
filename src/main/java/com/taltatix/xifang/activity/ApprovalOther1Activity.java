/*
 * Form screen for a general approval: init reads the approval type id and the title from the
 * intent. The submit click checks that start, end and content are filled in, then submit posts an
 * ApprovalBean through AttendanceRequest while a progress dialog is shown. The response callback
 * finishes the screen on success; otherwise it shows the server's message or a network error.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ApprovalBean;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.http.AttendanceRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 发起通用审批（请假以外的审批流程）
 * extras："other"（审批类型 approve_setting_id）、"name"（审批名称，作标题）。
 * 提交调用 attendance/approve/{other}/save-common，成功后以结果码 1 返回。
 */
public class ApprovalOther1Activity extends BaseActivity {
    @ViewInject(R.id.et_approval_start)
    protected EditText mStartEdit;
    @ViewInject(R.id.et_approval_end)
    protected EditText mEndEdit;
    @ViewInject(R.id.et_approval_reason)
    protected EditText mReasonEdit;
    @ViewInject(R.id.et_approval_note)
    protected EditText mNoteEdit;
    @ViewInject(R.id.tv_approval_submit)
    private TextView mSubmitTv;

    protected AttendanceRequest mAttendanceRequest;
    /**
     * 审批类型 id
     */
    protected String mSettingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_other_screen);
    }

    @Override
    public void init() {
        super.init();
        mAttendanceRequest = new AttendanceRequest(mContext);
        // getStringExtra gives null when the extra is missing; the id is passed both as the
        // request's path argument and in the body.
        mSettingId = getIntent().getStringExtra("other");
        String name = getIntent().getStringExtra("name");
        setTitleText(TextUtils.isEmpty(name) ? "发起审批" : name);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only start, end and content are required; the reason may be left empty.
                if (TextUtils.isEmpty(mStartEdit.getText().toString().trim())
                        || TextUtils.isEmpty(mEndEdit.getText().toString().trim())) {
                    AlertToast("请填写开始和结束时间");
                    return;
                }
                if (TextUtils.isEmpty(mNoteEdit.getText().toString().trim())) {
                    AlertToast("请填写审批内容");
                    return;
                }
                submit();
            }
        });
    }

    protected void submit() {
        ApprovalBean param = new ApprovalBean();
        param.approve_setting_id = mSettingId;
        param.started_at = mStartEdit.getText().toString().trim();
        param.ended_at = mEndEdit.getText().toString().trim();
        param.reason = mReasonEdit.getText().toString().trim();
        param.note = mNoteEdit.getText().toString().trim();
        showProgressDialog();
        // The progress dialog shown above is hidden first in both onResponse and onFailure, so
        // every outcome dismisses it.
        mAttendanceRequest.postCommonSave(mSettingId, param, BaseEntity.class, mSubmitCallback);
    }

    protected OkHttpCallback<BaseEntity> mSubmitCallback = new OkHttpCallback<BaseEntity>() {
        @Override
        public void onResponse(HttpResponse<BaseEntity> httpResponse) {
            hideProgressDialog();
            // Success needs HTTP 200 and a body code of 1000; for example, HTTP 200 with code 1001
            // and message "x" falls to the next branch, which shows "x" and leaves the screen
            // open.
            if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.code == 1000) {
                AlertToast(TextUtils.isEmpty(httpResponse.result.message) ? "提交成功" : httpResponse.result.message);
                setResult(1);
                finish();
            } else if (httpResponse.result != null && !TextUtils.isEmpty(httpResponse.result.message)) {
                AlertToast(httpResponse.result.message);
            } else {
                // Reached when there is no body or its message is empty, including a 200 status
                // with a code other than 1000.
                AlertToast(getString(R.string.screens_network_error));
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            hideProgressDialog();
            // The exception's own message is shown only when it equals the exact no-network text;
            // any other failure, or a null exception, shows the generic network error string.
            AlertToast(e != null && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.screens_network_error));
        }
    };
}
