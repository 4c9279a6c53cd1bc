/*
 * Adds a fee line to the record given by the "id" intent extra. On start the fee item options are
 * loaded into types. Picking one in the single-choice dialog writes it into fyx and asks the
 * server to compute an amount for that item. The result fills eysyj and, when present, shows an
 * explanatory text in info. The amount field uses a watcher that limits it to two fraction digits.
 * Saving requires only a fee item, sends item, amount and note, and closes with result 1 when the
 * server replies code 1000.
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
import com.taltatix.xifang.entity.BargainOptions;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.FysetEntity;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class AddBargainFymxActivity extends BaseActivity {

	@ViewInject(R.id.fyx)
	private TextView fyx;

	@ViewInject(R.id.eysyj)
	private EditText eysyj;

	@ViewInject(R.id.bz)
	private EditText bz;

	@ViewInject(R.id.save)
	private TextView save;

	@ViewInject(R.id.info)
	private TextView info;

	/**
	 * Created in getRequireOptions and created again in addFymx; getFySettingCompute uses
	 * whichever instance is current.
	 */
	private BarginRequest barginRequest;

	private OptionsDialog mOptionsDialog;

	private String id;

	/**
	 * Fee item choices, filled from agency_fee_type.
	 */
	private List<String> types = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_fymx);
	}

	@Override
	public void init() {
		super.init();
		setTitleText("添加费用明细");
		id = getIntent().getStringExtra("id");
		mOptionsDialog = new OptionsDialog(mContext);
		getRequireOptions();
	}

	@Override
	public void registerEvents() {
		super.registerEvents();

		fyx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOptionsDialog.setTitle("费用项");
				mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
				mOptionsDialog.setOptionData(types, v);
			}
		});

		mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
			@Override
			public void onSelect(List<String> values, View showView, int choiceMode) {
				if (showView instanceof TextView) {
					if (values.size() == 1) {
						String value = "";
						for (String s : values) {
							value += s;
						}
						((TextView) showView).setText(value);
					}
					// Each selection, including a repeat of the same item, requests a fresh
					// computed amount for the id and the chosen item.
					getFySettingCompute(values.get(0));
				}
			}
		});

		eysyj.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only text containing a dot is touched. A leading dot becomes "0.", a leading
				// zero before a later dot is removed, and a third fraction digit is deleted. One
				// fix is applied per pass, because editing s reruns this watcher.
				String temp = s.toString();
				int pos = temp.indexOf(".");
				LogUtil.i("zhangsan", "temp=" + temp + " pos=" + pos);
				if (pos < 0) return;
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
				}
			}
		});


		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkinput()) {
					addFymx();
				}
			}
		});
	}


	private void getFySettingCompute(String type) {

		barginRequest.getFySettingCompute(id, type, FysetEntity.class, new OkHttpCallback<FysetEntity>() {

			@Override
			public void onResponse(HttpResponse<FysetEntity> response) throws IOException {
				// On HTTP 200 the returned commission replaces whatever amount was typed. info is
				// shown only when the server sends a non-empty note and is hidden otherwise, so a
				// note left over from a previous item does not stay on screen.
				if (response.response.code() == 200) {

					if (!TextUtils.isEmpty(response.result.info)) {
						info.setVisibility(View.VISIBLE);
						info.setText(response.result.info);
						// Setting the text runs the amount watcher, so a returned value with more
						// than two fraction digits is cut to two.
						eysyj.setText(response.result.commission);
					} else {
						info.setVisibility(View.GONE);
						eysyj.setText(response.result.commission);
					}

				}
			}

			// A failed computation leaves the amount and info unchanged and shows no prompt.
			@Override
			public void onFailure(Call call, IOException e) {

			}
		});

	}

	private void addFymx() {

		// Item and amount are trimmed; the note is sent exactly as typed.
		String type = fyx.getText().toString().trim();
		String commission = eysyj.getText().toString().trim();
		String summary = bz.getText().toString();

		showProgressDialog();
		barginRequest = new BarginRequest(mContext);
		barginRequest.updateFymx(id, type, commission, summary,null, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

			@Override
			public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
				hideProgressDialog();
				// A 200 reply always toasts the server message; only code 1000 sets result 1 and
				// closes the screen.
				if (response.response.code() == 200) {
					LogUtil.i("zhangsan", "msg=" + response.result.message);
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
				// The exception text is shown only if it is the network-unavailable message;
				// anything else shows the generic save failure.
				AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e
						.getMessage()
						: "保存失败");
			}
		});

	}

	private boolean checkinput() {

		// Only the fee item is required; an empty amount or note still passes.
		if (TextUtils.isEmpty(fyx.getText().toString())) {
			AlertToast("请填写费用项");
			return false;
		}

		if (TextUtils.isEmpty(fyx.getText().toString())) {
			AlertToast("请填写费用项");
			return false;
		}
		return true;

	}

	private void getRequireOptions() {

		// The progress dialog is hidden on both the reply path and the failure path.
		showProgressDialog();
		barginRequest = new BarginRequest(mContext);
		barginRequest.getBargainCommon(BargainOptions.class, new OkHttpCallback<BargainOptions>() {
			@Override
			public void onResponse(HttpResponse<BargainOptions> response) {
				hideProgressDialog();
				if (response.response.code() == 200) {
					if (response != null && response.result != null) {
						// Replacing rather than appending keeps the choices free of repeats if
						// options load again.
						types.clear();
						types.addAll(response.result.agency_fee_type);
					}
				} else {
					AlertToast("获取数据失败");
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e
						.getMessage()
						: "获取数据失败");
			}
		});
	}
}
