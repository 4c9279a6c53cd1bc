/*
 * Signs a user in with phone and password and stores the session. The submit click checks the
 * input, picks the login address from the stored base address and posts it with the push
 * registration id. A 1001 reply with a link repeats the request at that link. A 1000 reply writes
 * the token, user data and role flags to preferences, then opens either the password reset page or
 * the home page. Other replies and network failures only show a toast and hide the progress
 * dialog.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.LoginResult;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.UserRequest;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 登录
 * 登录地址取配置中的 base_url + "login"，未配置时用中心地址；返回 1001 且带 link 时到 link + "/login" 重新登录。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_login_mobile)
    private EditText mMobileEdit;
    @ViewInject(R.id.et_login_password)
    private EditText mPasswordEdit;
    @ViewInject(R.id.tv_login_submit)
    private TextView mLoginTv;
    @ViewInject(R.id.tv_login_forget)
    private TextView mForgetTv;

    private UserRequest mUserRequest;
    /**
     * Phone and password as read at the last submit click. They are held in fields so saveLogin
     * stores exactly what was sent, also after a 1001 retry.
     */
    private String mUserName;
    private String mPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
    }

    @Override
    public void init() {
        super.init();
        mUserRequest = new UserRequest(mContext);
        // 退出登录时用户名被清除；保留时带出上次的手机号
        String userName = PreferenceUtils.readStrConfig("username", mContext, "");
        if (!TextUtils.isEmpty(userName)) {
            mMobileEdit.setText(userName);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mLoginTv.setOnClickListener(this);
        mForgetTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_submit:
                // Both values are trimmed, so input made only of spaces counts as empty and is
                // rejected below.
                mUserName = mMobileEdit.getText().toString().trim();
                mPwd = mPasswordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(mUserName)) {
                    AlertToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(mPwd)) {
                    AlertToast("请输入密码");
                    return;
                }
                dismissInputMethod();
                showProgressDialog();
                // The progress dialog stays up through any 1001 redirects; logIn's callback hides
                // it only on a final outcome.
                logIn(getLoginUrl());
                break;
            case R.id.tv_login_forget:
                startActivity(new Intent(mContext, ChangeAndResetPwdActivity.class).putExtra("from", "login"));
                break;
        }
    }

    /**
     * 已配置 base_url（如指向本地服务）时登录发到 base_url + "login"，否则发到中心登录地址
     */
    private String getLoginUrl() {
        String baseUrl = PreferenceUtils.readStrConfig(CommonParameter.SP_KEY_BASE_URL, mContext, "");
        if (TextUtils.isEmpty(baseUrl)) {
            return CommonParameter.LOGIN_URL;
        }
        // A stored base with or without a trailing slash gives the same path: base "X/" and base
        // "X" both become "X/login".
        return baseUrl.endsWith("/") ? baseUrl + "login" : baseUrl + "/login";
    }

    private void logIn(final String url) {
        // Sends the JPush registration id with the credentials. Because logIn calls itself on a
        // redirect, the first request and each redirected one share this callback logic.
        mUserRequest.logIn(url, mUserName, mPwd, JPushInterface.getRegistrationID(mContext), LoginResult.class, new OkHttpCallback<LoginResult>() {
            @Override
            public void onResponse(HttpResponse<LoginResult> httpResponse) {
                // Only an HTTP 200 with a parsed body is checked by code. 1000 finishes, 1001 with
                // a link redirects, and anything else shows the server message or "登录失败".
                if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                    LoginResult result = httpResponse.result;
                    if (result.code == 1000) {
                        hideProgressDialog();
                        saveLogin(url, result);
                        goNext(result);
                    } else if (result.code == 1001 && !TextUtils.isEmpty(result.link)) {
                        //1001：使用返回的地址重新登录
                        logIn(result.link + "/login");
                    } else {
                        hideProgressDialog();
                        AlertToast(TextUtils.isEmpty(result.message) ? "登录失败" : result.message);
                    }
                } else {
                    hideProgressDialog();
                    // A non-200 or unparsed reply shows the server message when there is one, else
                    // the generic network error string.
                    if (httpResponse.result != null && !TextUtils.isEmpty(httpResponse.result.message)) {
                        AlertToast(httpResponse.result.message);
                    } else {
                        AlertToast(getString(R.string.screens_network_error));
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(e != null && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.screens_network_error));
            }
        });
    }

    /**
     * 保存登录信息（只有登录页写这些配置）
     */
    private void saveLogin(String url, LoginResult result) {
        // 接口根地址：返回了 link 用 link + "/"，否则用本次登录地址去掉 "login"
        String baseUrl;
        // For example, link "L" saves "L/". With no link, url "B/login" saves "B/" by dropping the
        // last five characters, so the url is expected to end in "login".
        if (!TextUtils.isEmpty(result.link)) {
            baseUrl = result.link + "/";
        } else {
            baseUrl = url.substring(0, url.length() - "login".length());
        }
        PreferenceUtils.writeStrConfig(CommonParameter.SP_KEY_BASE_URL, baseUrl, mContext);
        // Token and credentials are written on each successful login, replacing the previous
        // session's values.
        PreferenceUtils.writeStrConfig(CommonParameter.SP_KEY_TOKEN, result.getToken(), mContext);
        PreferenceUtils.writeStrConfig(CommonParameter.SP_KEY_USER_NAME, mUserName, mContext);
        PreferenceUtils.writeStrConfig(CommonParameter.SP_KEY_USER_PASSWORD, mPwd, mContext);
        UserInfo userInfo = result.getUserInfo();
        // These four user keys are written only when the reply carries user info; otherwise their
        // earlier stored values stay in place.
        if (userInfo != null) {
            PreferenceUtils.writeObjectConfig(CommonParameter.SP_KEY_USER_INFO, userInfo, mContext);
            PreferenceUtils.writeIntConfig(CommonParameter.SP_KEY_USER_ID, userInfo.getId(), mContext);
            PreferenceUtils.writeStrConfig(CommonParameter.SP_KEY_AGENT_URL, userInfo.my_url, mContext);
            PreferenceUtils.writeStrConfig(CommonParameter.SP_KEY_STORE_URL, userInfo.store_url, mContext);
        }
        PreferenceUtils.writeIntConfig(CommonParameter.SP_KEY_CITY_ID, result.getCityId(), mContext);
        PreferenceUtils.writeStrConfig(CommonParameter.SP_KEY_LOCATION, result.location, mContext);
        PreferenceUtils.writeStrConfig(CommonParameter.SP_ORG_NAME, result.org_name, mContext);
        PreferenceUtils.writeStrConfig(CommonParameter.SP_KEY_CITY_NAME, result.city_name, mContext);
        PreferenceUtils.writeStrConfig(CommonParameter.SP_CITY_PREFIX, result.client_prefix, mContext);
        PreferenceUtils.writeStrConfig(CommonParameter.SP_KEY_AGENT_CODE, result.agent_store_image, mContext);
        PreferenceUtils.writeBoolConfig(CommonParameter.SP_KEY_IS_AGENT, result.is_agent, mContext);
        PreferenceUtils.writeBoolConfig(CommonParameter.SP_KEY_IS_MANAGER, result.if_manager, mContext);
        PreferenceUtils.writeBoolConfig(CommonParameter.SP_KEY_IS_WUGUAN, result.is_wuguan, mContext);
        PreferenceUtils.writeBoolConfig(CommonParameter.SP_KEY_ISHAVE_XINFANG_BUTTON, result.is_xinfang, mContext);
        PreferenceUtils.writeBoolConfig(CommonParameter.SP_KEY_ISHAVE_JINRONG_BUTTON, result.is_jinrong, mContext);
        // A missing is_change_password is stored as an empty string rather than null.
        PreferenceUtils.writeStrConfig(CommonParameter.SP_RESET_PWD,
                TextUtils.isEmpty(result.is_change_password) ? "" : result.is_change_password, mContext);
        // Marks the app as used once a login has succeeded.
        PreferenceUtils.writeBoolConfig(CommonParameter.FIRST_USE, false, mContext);
    }

    /**
     * is_change_password 为 "0" 时须先修改初始密码，否则进入首页
     */
    private void goNext(LoginResult result) {
        Intent intent;
        // TextUtils.equals accepts null, so a missing flag leads to the home page.
        if (TextUtils.equals("0", result.is_change_password)) {
            intent = new Intent(mContext, ResetPwdActivity.class);
        } else {
            intent = new Intent(mContext, HomeActivity.class);
            // 推送点击经 Welcome 转来的参数继续带给首页
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
        }
        startActivity(intent);
        // finish removes the login screen, so Back from the next page does not return here.
        finish();
    }
}
