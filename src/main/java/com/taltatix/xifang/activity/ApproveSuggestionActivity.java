/*
 * Collects an approver's comment and submits it together with the approval id and status passed in
 * by the starting intent. The "index" extra only chooses the explanatory text shown above the
 * input. Tapping the title-bar confirm button calls approve(). A 200 reply with business code 1000
 * returns result code 1 to the caller and closes the screen. Other outcomes keep the screen open
 * with a toast.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.http.AttendanceRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class ApproveSuggestionActivity extends BaseActivity implements View.OnClickListener {
    private AttendanceRequest attendanceRequest;
    private String status, id;
    private String unicode;
    @ViewInject(R.id.excuse)
    private EditText excuse;//理由
    @ViewInject(R.id.txt)
    private TextView txt;
    private int index;//1转交下一位审批人，2在此结束申请，3驳回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_suguestion);
    }


    @Override
    public void init() {
        super.init();
        setTitleText("审批意见");
        // The base activity's right title-bar view is reused as the confirm button, and its click
        // is the only path into approve().
        right.setText("确定");
        right.setTextColor(getResources().getColor(R.color.colorAccent));
        right.setVisibility(View.VISIBLE);
        attendanceRequest = new AttendanceRequest(mContext);
        status = getIntent().getStringExtra("status");
        LogUtil.i("wangbo", "status=" + status);
        id = getIntent().getStringExtra("id");
        // With the default of 0, or any value other than 1 to 3, txt keeps its layout text.
        index = getIntent().getIntExtra("index", 0);
        if (index == 1) {
            txt.setText("录入您个人的审批意见后，并将此条申请流转到下一位审批人手中，由他进行审批操作");
        } else if (index == 2) {
            txt.setText("录入您个人的审批意见后，并在此结束此条申请，不再往下一位审批人手中流转");
        } else if (index == 3) {
            txt.setText("录入您的拒绝审批意见后，将会驳回此条申请信息");
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.right){
            approve();
        }
    }

    private void approve() {
        // The comment is sent as typed, with no length or empty check, so an empty reason is
        // submitted as an empty string.
        String excuseText = excuse.getText().toString();
        showProgressDialog();
        LogUtil.d("wangbo", "status=" + status);
        attendanceRequest.approve(id, excuseText, status, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // A missing response or raw response returns silently once the dialog is hidden,
                // with no toast.
                if (response == null || response.response == null) {
                    return;
                }
                if (response.response.code() == 200) {
                    if (response.result == null) {
                        return;
                    }
                    // The server's message is shown for every 200 reply, but only code 1000 counts
                    // as success.
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        setResult(1);
                        finish();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Unlike ApprovalActivity, any failure other than the network-unavailable text
                // falls back to the generic network_error string instead of an empty toast.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }
}
