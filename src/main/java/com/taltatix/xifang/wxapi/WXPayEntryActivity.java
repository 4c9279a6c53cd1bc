/*
 * Activity that receives WeChat Pay results and shows either a success panel or a failure panel.
 * onCreate and onNewIntent hand the incoming intent to the SDK, which calls back onReq or onResp
 * on this object; onResp acts only on pay responses. One button calls the application's
 * finishOtherActivity with FxhbActivity, and the other closes this screen.
 */
package com.taltatix.xifang.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltatix.xifang.ProjectApp;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.fenxianghaibao.FxhbActivity;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.view.annotation.ViewInject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler
{

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	@ViewInject(R.id.zfje)
	private TextView zfje;
	@ViewInject(R.id.fxhb)
	private TextView fxhb;
	@ViewInject(R.id.jxcz)
	private TextView jxcz;
	@ViewInject(R.id.linemain)
	private LinearLayout linemain;
	@ViewInject(R.id.linemain1)
	private LinearLayout linemain1;
	@Override

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pay_result);
		// The API object must exist before handleIntent runs, here and in onNewIntent.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	public void init() {
		super.init();
		setTitleText("支付");
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		fxhb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ProjectApp.getApplication().finishOtherActivity(FxhbActivity.class);

			}
		});
		jxcz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WXPayEntryActivity.this.finish();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest intent before it is dispatched again
		// to the SDK.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
		LogUtil.i("xflog", "req=" +new Gson().toJson(req));
	}

	@Override
	public void onResp(BaseResp baseResp )
	{
		LogUtil.i("xflog", "bse=" + new Gson().toJson(baseResp));
		// Error code 0 is success: the success panel is shown with the amount stored under the
		// tcjq preference key. Code -2 is the user-cancel code and shows the other panel; any
		// other code leaves both panels unchanged.
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (baseResp.errCode) {
				case 0: {
					linemain.setVisibility(View.VISIBLE);
					linemain1.setVisibility(View.GONE);
					String price = PreferenceUtils.readStrConfig("tcjq", mContext);
					zfje.setText("支付金额：￥" + price);
					return;
				}
				case -2: {
					linemain.setVisibility(View.GONE);
					linemain1.setVisibility(View.VISIBLE);
					return;
				}
			}

		}
	}
}
