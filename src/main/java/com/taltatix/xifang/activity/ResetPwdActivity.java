/*
 * Screen for replacing an initial password. It hides the old-password, phone and code rows and
 * reads only the two new-password fields when commit is tapped. changePwd checks length, that the
 * two entries match, and that the new value differs from the stored password, then sends it
 * through UserRequest with the stored user id and the base URL. A successful reply clears the
 * stored credentials and returns to login; every other outcome shows a toast. init must run before
 * a commit click, because it creates userRequest and loads baseUrl, which changePwd uses.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.ProjectApp;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.UserRequest;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
    private CommonRequest commonRequest;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.yanzhengma)
    private EditText yanzhengma;
    @ViewInject(R.id.uid)
    private EditText uid;
    @ViewInject(R.id.oldpwd)
    private EditText oldpwd;
    @ViewInject(R.id.newpwd1)
    private EditText newpwd1;
    @ViewInject(R.id.newpwd2)
    private EditText newpwd2;
    @ViewInject(R.id.commit)
    private TextView commit;
    @ViewInject(R.id.yanzheng)
    private TextView yanzheng;
    @ViewInject(R.id.layout_oldpwd)
    private LinearLayout layout_oldpwd;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.ll_code)
    private LinearLayout ll_code;
    private String oldPassword;
    private String newPassword1;
    private String newPassword2;
    private String verifyCode;
    private String mobile;
    private String from;
    private String baseUrl;
    private UserRequest userRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd22);

    }


    @Override
    public void init() {
        super.init();
        // The layout also holds old-password, phone and verification-code rows, which this flow
        // never reads, so they are hidden.
        layout_oldpwd.setVisibility(View.GONE);
        ll_code.setVisibility(View.GONE);
        ll_phone.setVisibility(View.GONE);
        title.setText("修改初始密码");
        commonRequest = new CommonRequest(this);
        from = getIntent().getStringExtra("from");
        // Read once here from preferences, with a built-in default when nothing is stored, and
        // passed to every change request.
        baseUrl = PreferenceUtils.readStrConfig("base_url", mContext, "http://api.example/v2/");
        userRequest = new UserRequest(mContext);
    }

    @Override
    public void registerEvents() {
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
        yanzheng.setOnClickListener(this);
        super.registerEvents();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.commit:
                changePwd(baseUrl);
                break;
        }
    }

    private void changePwd(String baseUrl) {
        newPassword1 = newpwd1.getText().toString().trim();
        newPassword2 = newpwd2.getText().toString().trim();
        // Both bounds are exclusive, so 6 to 12 trimmed characters pass: "abc123" (6) passes,
        // while "abc12" (5) or any 13-character entry fails.
        if (newPassword1.length() > 5 && newPassword1.length() < 13) {
            if (newPassword2.equals(newPassword1)) {
                String pwd = PreferenceUtils.readStrConfig("password", mContext, "");
                // Rejects a new password identical to the password kept in preferences.
                if (TextUtils.equals(newPassword2, pwd)) {
                    AlertToast("重置密码不能和原密码重复!");
                } else {
                    // The user id is stored as an int, 0 when absent, and concatenated into a
                    // string for the request.
                    String userId = PreferenceUtils.readIntConfig("userid", mContext, 0) + "";
                    // The dialog is hidden in both onResponse and onFailure, so it closes on every
                    // outcome of the call.
                    showProgressDialog();
                    userRequest.changeChuPwd(userId, baseUrl, newPassword2, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                        @Override
                        public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                            hideProgressDialog();
                            // Success needs HTTP 200 and then a body code of 1000. Any other body
                            // code shows the server's message, and any other HTTP status shows the
                            // generic network error.
                            if (httpResponse.response.code() == 200) {
                                if (httpResponse.result.code == 1000) {
                                    AlertToastView(R.mipmap.icon_tick, httpResponse.result.message);
                                    goToLogin();
                                } else {
                                    AlertToast(httpResponse.result.message);
                                }
                            } else {
                                AlertToast(getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            hideProgressDialog();
                            // Only an exception whose message equals the offline text is shown as
                            // it is; any other failure shows the generic network error string.
                            AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                        }
                    });
                }
            } else {
                AlertToast("两次输入的密码不一致,请重新输入");
                // Both fields are cleared together on a mismatch so the user types the pair again
                // from scratch.
                newpwd1.setText("");
                newpwd2.setText("");
            }
        } else {
            AlertToast("请输入6-12位新密码");
            newpwd1.setText("");
            newpwd2.setText("");
        }
    }

    private void goToLogin() {
        // Every open activity is finished and the token, username and password are removed before
        // login opens, so no earlier screen stays on the back stack with the old session.
        ProjectApp.getApplication().finishAllActivity();
        PreferenceUtils.RemoveConfig("token", mContext);
        PreferenceUtils.RemoveConfig("username", mContext);
        PreferenceUtils.RemoveConfig("password", mContext);
        goActivity(LoginActivity.class);
    }
}
