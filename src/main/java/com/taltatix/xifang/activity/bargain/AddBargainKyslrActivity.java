/*
 * Edits a commission split ratio and amount for the record given by the "id" intent extra. init
 * reads the amount to split from the "d1" extra and loads the current split. That load fills the
 * display fields, pre-populates xaYjfcParam and may lock the two number fields. The ratio and
 * amount fields are kept in step: editing either one recomputes the other against distrMoney, and
 * isfirst and isSecond stop the two watchers from feeding each other. Saving copies ratio, amount
 * and note into xaYjfcParam, submits it, and closes with result 1 when the server replies code
 * 1000.
 */
package com.taltatix.xifang.activity.bargain;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.entity.AssignersBean;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.SlrEntity;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.entity.XaYjfcParam;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class AddBargainKyslrActivity extends BaseActivity{

	@ViewInject(R.id.fcyy)
	private TextView fcyy;

	@ViewInject(R.id.fcry)
	private TextView fcry;

	@ViewInject(R.id.slrq)
	private TextView slrq;

	@ViewInject(R.id.efcbl)
	private EditText efcbl;

	@ViewInject(R.id.efcyj)
	private EditText efcyj;

	@ViewInject(R.id.bz)
	private EditText bz;

	@ViewInject(R.id.save)
	private TextView save;

	private String id;
	private UserInfo userInfo;
	/**
	 * Amount the split applies to, read from the "d1" extra and 0 when that extra is absent; ratio
	 * and commission are converted against it.
	 */
	private double distrMoney;
	private BarginRequest barginRequest;
	private AssignersBean assignersBean;
	/**
	 * Formats computed values with two fraction digits, so 300 shows as "300.00" and 12.5 as
	 * "12.50".
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	/**
	 * Request body built in two stages: getSlr sets category, org, agent, creation time and the
	 * joined flag, and xaYjfc adds ratio, commission and note just before sending.
	 */
	private XaYjfcParam xaYjfcParam;

	/**
	 * Set when the ratio watcher is about to write the amount, so the amount watcher skips that
	 * write and clears the flag; isSecond does the same in the other direction.
	 */
	private boolean isfirst =false;
	private boolean isSecond =false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_kyslr);
	}

	@Override
	public void init() {
		super.init();

		barginRequest = new BarginRequest(mContext);
		xaYjfcParam = new XaYjfcParam();
		setTitleText("首录人分佣比例");
		assignersBean = new AssignersBean();
		id = getIntent().getStringExtra("id");
		distrMoney = getIntent().getDoubleExtra("d1",0);
		getSlr();
	}

	private void getSlr() {

		showProgressDialog();
		barginRequest.getBargainSlr(id,SlrEntity.class, new OkHttpCallback<SlrEntity>() {

			@Override
			public void onResponse(HttpResponse<SlrEntity> response) throws IOException {
				hideProgressDialog();
				if (response.response.code() == 200) {
					// Without a result or data nothing is filled, and the fields keep their layout
					// values.
					if(response.result == null || response.result.data == null){
						return;
					}

					xaYjfcParam.category = response.result.data.category;
					xaYjfcParam.org_id = response.result.data.org_id;
					xaYjfcParam.agent_id = response.result.data.agent_id;
					xaYjfcParam.created_at = response.result.data.created_at;
					xaYjfcParam.is_joined_assign =true;

					fcyy.setText(xaYjfcParam.category);

					String fcry = response.result.data.agent_name + "/"+response.result.data.org_name;
					AddBargainKyslrActivity.this.fcry.setText(fcry);

					// Shows the creation time cut by initDate, a bar, then to_today as the server
					// sends it.
					slrq.setText(initDate(response.result.data.created_at) +"|"+ response.result.data.to_today);

					// Setting the ratio runs the ratio watcher, so the amount field is filled from
					// it as well.
					efcbl.setText(response.result.data.ratio);

					// When the server locks the ratio, both number fields are disabled, so the
					// loaded values are the ones that get saved.
					if(response.result.data.lock_ratio){
						efcbl.setEnabled(false);
						efcyj.setEnabled(false);
					}else {
						efcbl.setEnabled(true);
						efcyj.setEnabled(true);
					}

				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
			}
		});
	}

	/**
	 * Cuts a timestamp longer than ten characters to its first ten; shorter strings are returned
	 * unchanged.
	 */
	private String initDate(String time) {
		if(time.length() > 10){
			return time.substring(0,10);
		}
		return time;
	}

	@Override
	public void registerEvents() {
		super.registerEvents();


		efcbl.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// Clearing the field writes nothing back, so the amount keeps its last value.
				if (TextUtils.isEmpty(temp)) return;

				// isSecond is set when this text came from the amount watcher; in that case the
				// change is accepted and the flag is cleared instead of recomputing the amount.
				if(!isSecond) {
					// Raised before any write to efcyj so that the amount watcher treats that
					// write as an echo.
					isfirst = true;
					int pos = temp.indexOf(".");
					if (pos >= 0) {
						// Each dot fix returns because editing s reruns this watcher on the
						// corrected text, and that rerun then does the calculation.
						if (temp.startsWith(".") && pos == 0) {
							s.insert(0, "0");
							return;
						}
						if (temp.startsWith("0") && temp.length() > 1 && (pos == -1 || pos > 1)) {
							s.delete(0, 1);
							return;
						}
						if ((temp.length() - pos - 1) > 2) {
							s.delete(pos + 3, pos + 4);
							return;
						}
					}

					// The ratio is a percentage. With distrMoney 2000, typing "15" gives 0.15 *
					// 2000 = 300, shown as "300.00".
					double value = Double.parseDouble(temp) / 100;
					double per = distrMoney * value;
					efcyj.setText(fnum.format(per));
				}else {
					isSecond = false;
				}
			}
		});


		efcyj.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				if (TextUtils.isEmpty(temp)) return;

				// isfirst marks an amount written by the ratio watcher; that write only clears the
				// flag.
				if(!isfirst) {
					// Reverse conversion: 300 over a distrMoney of 2000 is 0.15, and times 100
					// gives "15.00" in the ratio field.
					double per = Double.parseDouble(s.toString()) / distrMoney;
					per = per * 100;
					// Set before writing the ratio, so the ratio watcher ignores that write.
					// Otherwise it would recompute the amount and replace the typed figure with a
					// rounded one.
					isSecond = true;
					efcbl.setText(fnum.format(per));


				}else {
					isfirst =false;
				}
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInput()) {
					xaYjfc();
				}
			}
		});
	}

	private void xaYjfc(){

		showProgressDialog();

		// These fields are sent as displayed text; the rest of xaYjfcParam comes from the earlier
		// getSlr reply.
		xaYjfcParam.ratio =efcbl.getText().toString();
		xaYjfcParam.commission = efcyj.getText().toString();
		xaYjfcParam.note = bz.getText().toString();

		barginRequest.xaYjfc(id,xaYjfcParam,BaseEntity.class, new OkHttpCallback<BaseEntity>() {
			// On a network failure a toast tells the user the split was not saved.

			@Override
			public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
				hideProgressDialog();
				// On HTTP 200 the server message is shown; only code 1000 sets result 1 and closes
				// the screen.
				if (response.response.code() == 200) {
					AlertToast(response.result.message);
					if (response.result.code == 1000) {

						setResult(1);
						finish();
					}

				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				AlertToast("保存失败，请检查网络");
			}
		});

	}


	private boolean checkInput() {


		// Both ratio and amount must be filled; the note may be empty.
		if(TextUtils.isEmpty(efcbl.getText().toString())){
			AlertToast("请填写分成比例");
			return false;
		}

		if(TextUtils.isEmpty(efcyj.getText().toString())){
			AlertToast("请填写分成业绩");
			return false;
		}

		return true;
	}

}
