/*
 * Collects one search word whose hint and title follow the "type" extra, and returns it to the
 * caller with result code 1. An empty word is rejected with a toast, and the screen stays open.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.widget.ClearEditText;

import org.xutils.view.annotation.ViewInject;

public class SearchHouseNumActivity2 extends BaseActivity {

	private String mWord;
	@ViewInject(R.id.edt_search_word)
	private ClearEditText mWordEdt;

	CommonOptions mCommonOptions;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_num1);
	}

	@Override
	public void init() {
		super.init();
		right.setVisibility(View.VISIBLE);
		right.setText("确定");
		type = getIntent().getStringExtra("type");
		// Any type other than the house-number and owner-name values, including a missing extra,
		// falls through to the owner phone-number prompt.
		if ("房源编号".equals(type)) {
			mWordEdt.setHint("请输入房源编号");
			setTitleText("房源编号");
		} else if ("业主姓名".equals(type)) {
			mWordEdt.setHint("请输入业主姓名");
			setTitleText("业主姓名");
		} else {
			mWordEdt.setHint("请输入业主手机号");
			setTitleText("业主手机号");
		}
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mWord = mWordEdt.getText().toString();
				// An empty box keeps the screen open; only a non-empty word finishes the activity.
				if (TextUtils.isEmpty(mWord)) {
					AlertToast("请输入相关内容");
				} else {
					Intent intent = new Intent();
					// Only the word is returned; the caller already knows the type it passed in.
					intent.putExtra("word", mWord);
					setResult(1, intent);
					finish();
				}
			}
		});
	}
}
