/*
 * Password screen with two flows, chosen by the "from" intent extra. "login" resets a forgotten
 * password and lets the user type a phone number. "personal" changes the password: the phone comes
 * from the "tele" extra and is locked, and an old-password field is shown. baseUrl starts from the
 * stored "base_url" setting. In the reset flow, getLink replaces it with a per-phone link before
 * the code request, so a later submit goes to that link. A 1000 result from either submit clears
 * the session and reopens login.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.ProjectApp;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.LinkBean;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.UserRequest;
import com.taltatix.xifang.utils.CheckFormatUtils;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class ChangeAndResetPwdActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.uid)
	private EditText uid;
	@ViewInject(R.id.yanzhengma)
	private EditText yanzhengma;
	@ViewInject(R.id.yanzheng)
	private TextView yanzheng;
	@ViewInject(R.id.layout_oldpwd)
	private LinearLayout layout_oldpwd;
	@ViewInject(R.id.oldpwd)
	private EditText oldpwd;
	@ViewInject(R.id.newpwd1)
	private EditText newpwd1;
	@ViewInject(R.id.newpwd2)
	private EditText newpwd2;
	@ViewInject(R.id.commit)
	private TextView commit;
	private UserRequest userRequest;
	/**
	 * Any other value matches neither branch in init or onClick. The title is then left unchanged,
	 * and submit does nothing.
	 */
	private String from; // 修改密码为personal;找回密码为login;
	private String mobile;
	private String verifyCode;
	private String oldPassword;
	private String newPassword1;
	private String newPassword2;
	private CommonRequest commonRequest;
	private String baseUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
	}

	@Override
	public void init() {
		super.init();
		commonRequest=new CommonRequest(this);
		from = getIntent().getStringExtra("from");
		if ("login".equals(from)) {// 忘记密码
			title.setText("找回密码");
			uid.setEnabled(true);
			layout_oldpwd.setVisibility(View.GONE);
		} else if ("personal".equals(from)) {// 修改密码
			title.setText("修改密码");
			String tele = getIntent().getStringExtra("tele");
			mobile=tele;
			uid.setText(tele);
			uid.setEnabled(false);
			layout_oldpwd.setVisibility(View.VISIBLE);
		}
		// The given default is used when no "base_url" has been stored.
		baseUrl =PreferenceUtils.readStrConfig("base_url", mContext, "http://api.service.example/v2/");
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
			if ("login".equals(from)) {
				forgetPwd(baseUrl);
			} else if ("personal".equals(from)) {
				changePwd(baseUrl);
			}
			break;
		case R.id.yanzheng:
			// The trimmed phone is stored in mobile, which getLink and getCode read when they
			// build their requests.
			mobile = uid.getText().toString().trim();
			if (!CheckFormatUtils.isMobile(mobile)) {
				AlertToast("请输入有效的手机号");
				return;
			}
			yanzhengma.setText("");
			if ("login".equals(from)) {
				 // In the reset flow the code is not requested here; getLink requests it once the
				 // link arrives.
				 getLink();
			}
			if("personal".equals(from))
			getCode(baseUrl);
			// The countdown starts as soon as the phone format passes, whether or not the code
			// request later succeeds.
			new TimeCount(60000, 500).start();
			break;
		default:
			break;
		}
	}

	/**
	 * @Description 修改密码
	 **/
	private void changePwd(String baseUrl) {
		mobile = uid.getText().toString().trim();
		verifyCode = yanzhengma.getText().toString().trim();
		oldPassword = oldpwd.getText().toString().trim();
		newPassword1 = newpwd1.getText().toString().trim();
		newPassword2 = newpwd2.getText().toString().trim();
		if (TextUtils.isEmpty(verifyCode)) {
			AlertToast("请输入验证码");
			return;
		}
		// Lengths are counted after trimming, so surrounding spaces do not count toward the 6–16
		// range.
		if (TextUtils.isEmpty(oldPassword) || oldPassword.length() < 6 || oldPassword.length() > 16) {
			AlertToast("请输入6-16位原密码");
			oldpwd.setText("");
			return;
		}
		// An empty new password fails here, since its length 0 is under 6.
		if (newPassword1.length() < 6 || newPassword1.length() > 16) {
			AlertToast("请输入6-16位新密码");
			newpwd1.setText("");
			newpwd2.setText("");
			return;
		}
		if (!newPassword2.equals(newPassword1)) {
			AlertToast("两次输入的密码不一致,请重新输入");
			newpwd1.setText("");
			newpwd2.setText("");
			return;
		}
		showProgressDialog();

		userRequest.changePwd(baseUrl,mobile, oldPassword, verifyCode, newPassword1, newPassword2, BaseEntity.class,
				new OkHttpCallback<BaseEntity>() {

					@Override
					public void onResponse(HttpResponse<BaseEntity> httpResponse) {
						hideProgressDialog();
						// Assumes httpResponse and its response are non-null, and that result is
						// non-null on HTTP 200.
						int code = httpResponse.response.code();
						if (code == 200) {
							BaseEntity result = httpResponse.result;
							int resultCode = result.code;
							// 1000 is the server's success code; any other code shows the server's
							// message instead.
							if (resultCode == 1000) {
								AlertToast("修改密码成功!请重新登录");
								goToLogin();
							} else {
								AlertToast(httpResponse.result.message);
							}
						} else {
							AlertToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(Call call, IOException error) {
						hideProgressDialog();
						if ("网络不可用,请检查网络".equals(error.getMessage())) {
							AlertToast(error.getMessage());
						} else {
							AlertToast(getString(R.string.network_error));
						}
					}
				});
	}

	/**
	 * @Description 忘记密码
	 **/
	private void forgetPwd(String baseUrl) {
		// The phone is checked again here because the field stays editable in this flow and may
		// have changed since the code was sent.
		mobile = uid.getText().toString().trim();
		verifyCode = yanzhengma.getText().toString().trim();
		newPassword1 = newpwd1.getText().toString().trim();
		newPassword2 = newpwd2.getText().toString().trim();
		if (!CheckFormatUtils.isMobile(mobile)) {
			AlertToast("请输入有效的手机号");
			return;
		}
		if (TextUtils.isEmpty(verifyCode)) {
			AlertToast("请输入验证码");
			return;
		}
		if (newPassword1.length() < 6 || newPassword1.length() > 16) {
			AlertToast("请输入6-16位新密码");
			newpwd1.setText("");
			newpwd2.setText("");
			return;
		}
		if (!newPassword2.equals(newPassword1)) {
			AlertToast("两次输入的密码不一致,请重新输入");
			newpwd1.setText("");
			newpwd2.setText("");
			return;
		}
		showProgressDialog();
		userRequest.forgetPwd(baseUrl, mobile, verifyCode, newPassword1, newPassword2, BaseEntity.class,
				new OkHttpCallback<BaseEntity>() {

					@Override
					public void onResponse(HttpResponse<BaseEntity> httpResponse) {
						hideProgressDialog();
						int code = httpResponse.response.code();
						if (code == 200) {
							BaseEntity result = httpResponse.result;
							int resultCode = result.code;
							if (resultCode == 1000) {
								AlertToast("重置密码成功!请重新登录");
								goToLogin();
							} else {
								AlertToast(httpResponse.result.message);
							}
						} else {
							AlertToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(Call call, IOException error) {
						hideProgressDialog();
						if ("网络不可用,请检查网络".equals(error.getMessage())) {
							AlertToast(error.getMessage());
						} else {
							AlertToast(getString(R.string.network_error));
						}
					}
				});
	}

	/**
	 * @Description 获取验证码
	 **/
	private void getCode(String baseUrl) {
		LogUtil.d("tester_a","baseUrl: "+baseUrl);
		userRequest.getVerifyCode(baseUrl,mobile, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

			@Override
			public void onResponse(HttpResponse<BaseEntity> httpResponse) {
				if (httpResponse.response.code() == 200) {
					BaseEntity result = httpResponse.result;
					String message=result.message;
					// The server's message text decides the toast. An exact "发送成功" shows a fixed
					// confirmation; anything else is shown as the server sent it.
					if ("发送成功".equals(message)) {
						AlertToast("验证码已发送,请注意查收");
					} else {
						AlertToast(httpResponse.result.message);
					}
				} else {
					AlertToast(getString(R.string.network_error));
				}
			}

			@Override
			public void onFailure(Call call, IOException error) {
				if ("网络不可用,请检查网络".equals(error.getMessage())) {
					AlertToast(error.getMessage());
				} else {
					AlertToast(getString(R.string.network_error));
				}
			}
		});
	}

	private void goToLogin() {
		// Every open activity is finished before the stored token, username and password are
		// removed, so no earlier screen survives with the old session. The login screen is then
		// opened.
		ProjectApp.getApplication().finishAllActivity();
		PreferenceUtils.RemoveConfig("token", mContext);
		PreferenceUtils.RemoveConfig("username", mContext);
		PreferenceUtils.RemoveConfig("password", mContext);
		goActivity(LoginActivity.class);
	}

	/**
	 * Locks the code button during the wait. onTick fires about every 500 ms to update the label
	 * and block taps, and onFinish restores the label and clickability.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			yanzheng.setText("获取验证码");
			yanzheng.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Adding 800 before the integer division makes the label count from 60 down to 1:
			// 59,500 ms gives 60,300 / 1000 = 60, and 1,100 ms gives 1,900 / 1000 = 1.
			yanzheng.setText((millisUntilFinished + 800) / 1000 + "秒后重试");
			yanzheng.setClickable(false);
		}
	}
	public void getLink() {
		commonRequest.getLink(mobile, LinkBean.class, new OkHttpCallback<LinkBean>() {

			@Override
			public void onResponse(HttpResponse<LinkBean> httpResponse) {
				// Reads response.code() before any null check, so httpResponse and its response
				// must be present.
				LogUtil.i("tester_b", "code=" + httpResponse.response.code());
				if (httpResponse.response.code() == 200) {
					if (httpResponse.result != null) {
						// A trailing slash is appended to the returned link. The field is
						// overwritten, so the next forgetPwd submit uses this URL as well.
						baseUrl = httpResponse.result.link + "/";
						getCode(baseUrl);
					}
				} else {
					// On a non-200 status the server's message is shown if a body was parsed, else
					// the generic network error.
					if (httpResponse.result != null) {
						AlertToast(httpResponse.result.message);
					} else {
						AlertToast(R.string.network_error);
					}
				}

			}

			@Override
			public void onFailure(Call call, IOException error) {

				if ("网络不可用,请检查网络".equals(error.getMessage())) {
					AlertToast(error.getMessage());
				} else {
					AlertToast(getString(R.string.network_error));
				}
			}
		});
	}

}
