/*
 * Collects a fee type and two money amounts for the record whose id arrives in the intent, and
 * submits them to the server. On start it loads the type options into types. Tapping fyx opens a
 * single-choice OptionsDialog over that list, and the pick is written back into fyx. Both amount
 * fields go through the same watcher, which keeps them in decimal form with at most two fraction
 * digits. Saving checks that all three fields are filled, sends them through the BarginRequest
 * built while loading options, and closes with result 1 when the server answers code 1000.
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

public class AddBargainDsdfActivity extends BaseActivity {

	@ViewInject(R.id.edfje)
	private EditText edfje;

	@ViewInject(R.id.edsje)
	private EditText edsje;

	@ViewInject(R.id.fyx)
	private TextView fyx;

	@ViewInject(R.id.save)
	private TextView save;

	/**
	 * Created in init; registerEvents attaches its select listener, so it must exist before
	 * registerEvents runs.
	 */
	private OptionsDialog mOptionsDialog;

	/**
	 * Record id from the "id" intent extra, sent with every update; it is null if the extra is
	 * absent.
	 */
	private String id;

	/**
	 * Assigned in getRequireOptions, which init calls; updateDsdf reuses it, so saving depends on
	 * that call having run.
	 */
	private BarginRequest barginRequest;

	/**
	 * Fee type choices for the dialog, filled from payment_fee_type once options load and empty
	 * until then.
	 */
	private List<String> types = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_dsdf);
	}

	@Override
	public void init() {
		super.init();
		setTitleText("添加");
		mOptionsDialog = new OptionsDialog(mContext);
		id = getIntent().getStringExtra("id");
		getRequireOptions();

	}

	@Override
	public void registerEvents() {
		super.registerEvents();

		// Nothing is sent unless checkinput passes.
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkinput()) {
					updateDsdf();
				}
			}
		});

		edsje.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Normalizes the amount as it is typed. Each edit to s calls this watcher again,
				// so one fix is applied per pass until the text settles. Text without a dot is
				// left as it is.
				String temp = s.toString();
				int pos = temp.indexOf(".");
				LogUtil.i("zhangsan", "temp=" + temp + " pos=" + pos);
				if (pos < 0) return;
				// A leading dot gets a zero, so ".5" becomes "0.5".
				if (temp.startsWith(".") && pos == 0) {
					s.insert(0, "0");
					return;
				}
				// A leading zero before a dot further right is dropped, so "05.3" becomes "5.3";
				// "0.5" keeps its zero because pos is 1.
				if (temp.startsWith("0") && temp.length() > 1 && (pos == -1 || pos > 1)) {
					s.delete(0, 1);
					return;
				}
				// With more than two digits after the dot, the one at pos+3 is removed. For
				// "12.345", pos is 2 and there are three fraction digits, so index 5 goes and
				// "12.34" remains. A pasted "1.2345" loses one digit per pass until it reads
				// "1.23".
				if ((temp.length() - pos - 1) > 2) {
					s.delete(pos + 3, pos + 4);
				}
			}
		});

		edfje.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rules as the receivable field above, applied to the paid amount.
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

		fyx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOptionsDialog.setTitle("类型");
				mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
				// Passing v as the show view makes the selection callback write into fyx.
				mOptionsDialog.setOptionData(types, v);
			}
		});

		mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
			@Override
			public void onSelect(List<String> values, View showView, int choiceMode) {
				// Only a single chosen value is written; under SINGLE_CHOICE the loop just copies
				// that one string.
				if (showView instanceof TextView) {
					if (values.size() == 1) {
						String value = "";
						for (String s : values) {
							value += s;
						}
						((TextView) showView).setText(value);
					}
				}
			}
		});

	}

	private void updateDsdf() {

		// edfje carries the paid amount and edsje the receivable one; both go out as the trimmed
		// text the watchers left.
		String paid_commission = edfje.getText().toString();
		String receivable_commission = edsje.getText().toString();
		String type = fyx.getText().toString();

		barginRequest.updateDsdf(id, type, receivable_commission, paid_commission, null, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

			@Override
			public void onResponse(HttpResponse<BaseEntity> response) throws IOException {

				// The server message is toasted for any HTTP 200 reply, but only business code
				// 1000 counts as saved. In that case result 1 is set for the caller and the screen
				// closes; otherwise the user stays on the screen to retry.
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
				// The exception text is shown only when it equals the network-unavailable message;
				// any other failure shows a generic save-failed text.
				AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e
						.getMessage()
						: "保存失败");
			}
		});


	}

	private boolean checkinput() {

		// Checks run in the order type, receivable, paid, and stop at the first empty field with
		// its own prompt.
		if (TextUtils.isEmpty(fyx.getText().toString())) {
			AlertToast("请填写类型");
			return false;
		}

		if (TextUtils.isEmpty(edsje.getText().toString())) {
			AlertToast("请填写代收金额");
			return false;
		}

		if (TextUtils.isEmpty(edfje.getText().toString())) {
			AlertToast("请填写代付金额");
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
						// Clearing first means a repeated load replaces the list instead of
						// appending duplicates.
						types.clear();
						types.addAll(response.result.payment_fee_type);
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
