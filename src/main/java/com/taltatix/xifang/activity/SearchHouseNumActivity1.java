/*
 * Lets the user pick a number type and enter a search word, then returns both to the calling
 * screen. init seeds the type and word from the launching intent's extras; a reset request
 * replaces them with the house-number type and an empty word. Tapping the type label opens a
 * single-choice dialog. Its options come from cached CommonOptions, or from a network request if
 * none are cached yet. The dialog's select listener writes the chosen name into the label and its
 * alias into mNumType. The confirm button sends mNumType and the current word back with result
 * code 1.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class SearchHouseNumActivity1 extends BaseActivity {
	private String initNumType = "编号类型";
	private String mNumType, mWord;

	private Boolean mIsMoreDeReset;// 判断是否是精确查找重置回来的

	@ViewInject(R.id.txt_num_type)
	private TextView mNumTypeView;

	@ViewInject(R.id.edt_search_word)
	private ClearEditText mWordEdt;

	/**
	 * Null until the first successful options request in this activity; after that, later taps
	 * reuse it without another request.
	 */
	CommonOptions mCommonOptions;
	private CommonRequest mCommonRequest;

	private ValuePairSelectorDialog mValuePairDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_num);
	}

	@Override
	public void init() {
		super.init();
		right.setVisibility(View.VISIBLE);
		right.setText("确定");
		mCommonRequest=new CommonRequest(this);
		mValuePairDialog = new ValuePairSelectorDialog(this);
		// A missing "reset" extra counts as false, so the type and word extras are used as given.
		mIsMoreDeReset=getIntent().getBooleanExtra("reset",false);
		mNumType=getIntent().getStringExtra("type");
		mWord=getIntent().getStringExtra("word");
		if (mIsMoreDeReset){
			// The forced type here is display text; once the user picks from the dialog, mNumType
			// holds the option's alias instead.
			mNumType="房源编号";
			mNumTypeView.setText("房源编号");
			mWordEdt.setText(null);
		}else{
			mNumTypeView.setText(mNumType);
			mWordEdt.setText(mWord);
		}
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				// The word is read from the edit box when confirm is tapped, so edits made after
				// init are returned.
				mWord=mWordEdt.getText().toString();
				intent.putExtra("type", mNumType);
				intent.putExtra("word", mWord);
				setResult(1, intent);
				finish();
			}
		});
		mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
			@Override
			public void onSelect(List<BaseObject> bos, View view,
					int choiceMode) {
				// Single-choice mode is set before the dialog opens, so only the first selected
				// item is used: its name is shown and its alias is kept as the type.
				if (view instanceof TextView) {
					((TextView) view).setText(bos.get(0).name);
				}
					if (view.getId()==R.id.txt_num_type) {
						mNumType = bos.get(0).alias;
					}
			}
		});
		mNumTypeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mValuePairDialog.setTitle("编号类型");
				mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
				if (mCommonOptions != null) {
					mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(), v);
				} else {
					LoadingDialog.showLoadingDialog(SearchHouseNumActivity1.this);
					// If no token is stored, an empty string is sent.
					String token=PreferenceUtils.readStrConfig("token", SearchHouseNumActivity1.this,"");
					mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
						
						@Override
						public void onResponse(HttpResponse<CommonOptions> response) {
							LoadingDialog.dismissLoadingDialog();
							// Both a 200 status and a non-null body are required; anything else
							// shows the network-error toast and leaves the cache null, so the next
							// tap tries again.
							if (response.response.code() == 200&&response.result!=null) {
								// The options are also saved to preferences under "common_option".
								PreferenceUtils.writeObjectConfig("common_option", response.result, SearchHouseNumActivity1.this);
								mCommonOptions=response.result;
								LogUtil.i("searchnum", "nn="+new Gson().toJson(mCommonOptions.options.getSourceNumType()));
								// Passing the tapped view lets the select listener write the
								// choice back into that same label.
								mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(), v);
							} else {
								AlertToast(R.string.network_error);
							}
						}
						
						@Override
						public void onFailure(Call call, IOException e) {
							LoadingDialog.dismissLoadingDialog();
							AlertToast(R.string.network_error);
						}
					});
				}
			}
		});
	}
}
