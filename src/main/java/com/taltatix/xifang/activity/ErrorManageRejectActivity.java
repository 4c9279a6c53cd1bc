/*
 * Collects a rejection remark for the report whose id arrives in the "ID" extra and submits it.
 * init reads the id and shows the right title-bar button; registerEvents makes that button check
 * the trimmed remark and call reject. On server code 1000 it sets result 1 and finishes, which
 * makes the detail screen reload the report.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.ReportErrorMessageRequest;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class ErrorManageRejectActivity extends BaseActivity {

    private ReportErrorMessageRequest reportErrorMessageRequest;
    private int ID;

    @ViewInject(R.id.remark)
    EditText remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_manage_reject);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("拒绝报错");
        right.setVisibility(View.VISIBLE);
        // Defaults to 0 when the extra is absent.
        ID = getIntent().getIntExtra("ID", 0);
        reportErrorMessageRequest = new ReportErrorMessageRequest(mContext);

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is trimmed first, so a remark of only spaces counts as empty and is not
                // sent.
                if (TextUtils.isEmpty(remark.getText().toString().trim()))
                    AlertToast("处理意见不能为空");
                else
                    reject();
            }
        });
    }

    private void reject() {
        showProgressDialog();
        // The remark is sent trimmed, matching the check above.
        reportErrorMessageRequest.rejectErrorManage(ID, remark.getText().toString().trim(), new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // The server's success message is replaced by a shorter one; any other message
                    // is shown as-is.
                    AlertToast("报错处理成功".equals(httpResponse.result.message) ? "操作成功" : httpResponse.result.message);
                    // Only code 1000 closes the screen with result 1; other codes keep it open so
                    // the remark can be resubmitted.
                    if (httpResponse.result.code == 1000) {
                        setResult(1);
                        ErrorManageRejectActivity.this.finish();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }
}
