/*
 * Runs the first-time VR verification step: the stored user's mobile number is pre-filled, a code
 * is requested, and the entered code is then submitted. Tapping yanzheng checks the number,
 * requests a code, and starts a 60-second TimeCount that keeps the button unclickable until it
 * ends. Tapping commit sends the code. A reply with code 1000 finishes with result 12; a reply
 * saying the phone is already registered finishes with result 11.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.entity.VrYanzheng;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.UserRequest;
import com.taltatix.xifang.utils.CheckFormatUtils;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class VRFirstActivity extends BaseActivity {
    @ViewInject(R.id.uid)
    EditText uid;
    @ViewInject(R.id.commit)
    TextView commit;

    @ViewInject(R.id.yanzheng)
    private TextView yanzheng;
    @ViewInject(R.id.yanzhengma)
    EditText yanzhengma;
    private String baseUrl;
    private HouseRequest houseRequest;
    /**
     * Taken from the code field each time commit is tapped; it is only read, never prefilled.
     */
    private String verifyCode;
    private String mobile;
    private UserInfo userInfo;
    private UserRequest userRequest;
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_vr);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks do not touch the views after the activity is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void init() {
        super.init();
        title.setText("初次录入VR认证");
        // The user object is read without a null check, so this screen expects a saved login.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        uid.setText(userInfo.getMobile());
        userRequest = new UserRequest(mContext);
        houseRequest = new HouseRequest(mContext);
        // The stored base URL, or a default; getCode only logs it.
        baseUrl = PreferenceUtils.readStrConfig("base_url", mContext, "http://api.example/v2/");
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        yanzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobile = uid.getText().toString().trim();
                // The code is requested only for a number that passes the format check, and the
                // old code entry is cleared first.
                if (!CheckFormatUtils.isMobile(mobile)) {
                    AlertToast("请输入有效的手机号");
                    return;
                }
                yanzhengma.setText("");
                getCode(baseUrl);
                // The countdown starts right after the request is sent, whatever the reply turns
                // out to be.
                timeCount = new TimeCount(60000, 500);
                timeCount.start();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode = yanzhengma.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    AlertToast("请输入验证码");
                    return;
                }
                VrYanzheng vrYanzheng = new VrYanzheng();
                vrYanzheng.validCode = verifyCode;
                houseRequest.vrYanzheng(vrYanzheng, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                    @Override
                    public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                        // Only HTTP 200 is handled; any other status gives no feedback at all.
                        if (httpResponse.response.code() == 200) {
                            AlertToast(httpResponse.result.message);
                            if (httpResponse.result.code == 1000) {
                                Intent intent = new Intent();
                                // Result 12 tells the caller that verification succeeded.
                                setResult(12, intent);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
            }
        });
    }

    private void getCode(String baseUrl) {
        LogUtil.d("dev_one","baseUrl: " + baseUrl);
        houseRequest.getVrVerifyCode(BaseEntity.class, new OkHttpCallback<BaseEntity>() {

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    // The outcome is chosen by matching the server's message text exactly, not by
                    // a result code.
                    if ("发送成功".equals(httpResponse.result.message)) {
                        AlertToast("验证码已发送,请注意查收");
                    } else if ("该手机已注册，请直接登录".equals(httpResponse.result.message)) {
                        AlertToast(httpResponse.result.message);
                        Intent intent = new Intent();
                        // Result 11 tells the caller that the number is already registered.
                        setResult(11, intent);
                        finish();
                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Counts down 60 s at 500 ms ticks on the yanzheng button. The button stays unclickable while
     * ticks arrive and becomes clickable again on finish.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长, 和计时的时间间隔
        }

        @Override
        public void onFinish() {
            yanzheng.setText("获取验证码");
            yanzheng.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Adding 800 ms rounds the label up. For example, 59,600 ms left shows 60, and 500 ms
            // left shows 1.
            yanzheng.setText((millisUntilFinished + 800) / 1000 + "秒后重试");
            yanzheng.setClickable(false);
        }
    }


}
