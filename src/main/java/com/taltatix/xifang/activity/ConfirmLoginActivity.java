/*
 * Asks the signed-in user to confirm or cancel a pending login, identified by the "uuid" extra of
 * the launching intent. The cancel button, the close button and the back button each send a cancel
 * request and leave the screen at once, ignoring the response. Confirm sends the uuid with the
 * stored user id, and closes the screen only when the server answers with code 1000.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ScanCodeParam;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.QrcodeRequest;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;

public class ConfirmLoginActivity extends BaseActivity {
    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_close)
    TextView tvClose;

    private QrcodeRequest qrcodeRequest;
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_login);
        ButterKnife.bind(this);
        // Read once here; both the cancel and the login request send this same uuid.
        uuid = getIntent().getStringExtra("uuid");
        qrcodeRequest = new QrcodeRequest(mContext);
    }

    @OnClick({R.id.tv_cancle, R.id.tv_ok, R.id.tv_close})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                //取消
                toCancle();
                // finish runs right after the cancel request is sent, without waiting for its
                // result.
                finish();
                break;
            case R.id.tv_close:
                //取消
                toCancle();
                finish();
                break;
            case R.id.tv_ok:
                //确定
                toLogin();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back button sends the same cancel request as the two buttons before leaving.
        toCancle();
        super.onBackPressed();
    }

    //登录员工取消登录
    private void toCancle() {
        ScanCodeParam scanCodeParam = new ScanCodeParam();
        scanCodeParam.uuid = uuid;
        qrcodeRequest.toCancle(scanCodeParam
                , BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    //登录员工确定登录
    private void toLogin() {
        // The user id defaults to 0 when none is stored, and is sent as a string in agent_id.
        int userID = PreferenceUtils.readIntConfig("userid", mContext, 0);
        ScanCodeParam scanCodeParam = new ScanCodeParam();
        scanCodeParam.uuid = uuid;
        scanCodeParam.agent_id = userID + "";
        showProgressDialog();
        qrcodeRequest.toLogin(scanCodeParam, BaseEntity.class,
                new OkHttpCallback<BaseEntity>() {
                    @Override
                    public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                        hideProgressDialog();
                        // Any other code, or a network failure, only hides the dialog and keeps
                        // the screen open, so the user can confirm again or cancel.
                        if (response.result.code == 1000) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                    }
                });
    }
}
