/*
 * Reuses the common approval form to edit an existing approval. init prefills start, end, reason
 * and remark from the "data" extra. submit then sends the edited fields, with the original file
 * urls, as an update of that approval id, reusing the parent's settings id and submit callback.
 */
package com.taltatix.xifang.activity;

import android.text.TextUtils;

import com.taltatix.xifang.entity.ApprovalBean1;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.EditApprocalBean;

/**
 * 修改通用审批（审批详情右上角进入）
 * extras："other"（审批类型 id）、"title"（审批名称）、"data"（EditApprocalBean 原审批内容）。
 * 提交调用 attendance/approve/{审批 id}/update-common，原附件原样带上；详情页返回后刷新。
 */
public class EditApprovalOther1Activity extends ApprovalOther1Activity {
    private EditApprocalBean mData;

    @Override
    public void init() {
        super.init();
        String title = getIntent().getStringExtra("title");
        setTitleText(TextUtils.isEmpty(title) ? "修改审批" : title);
        mData = getIntent().getParcelableExtra("data");
        if (mData != null) {
            mStartEdit.setText(mData.start_at);
            mEndEdit.setText(mData.end_at);
            mReasonEdit.setText(mData.reason);
            mNoteEdit.setText(mData.remark);
        }
    }

    @Override
    protected void submit() {
        ApprovalBean1 param = new ApprovalBean1();
        param.approve_setting_id = mSettingId;
        param.started_at = mStartEdit.getText().toString().trim();
        param.ended_at = mEndEdit.getText().toString().trim();
        param.reason = mReasonEdit.getText().toString().trim();
        param.note = mNoteEdit.getText().toString().trim();
        // Existing attachments are resent by url so the update keeps them; without data no files
        // are added.
        if (mData != null && mData.files != null) {
            for (EditApprocalBean.FileTypeBean file : mData.files) {
                param.files.add(file.url);
            }
        }
        showProgressDialog();
        // Without data, the approval id passed is null.
        mAttendanceRequest.postCommonUpdate(mData == null ? null : mData.id, param, BaseEntity.class, mSubmitCallback);
    }
}
