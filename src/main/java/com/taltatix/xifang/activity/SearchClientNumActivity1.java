/*
 * Collects a number type and a keyword from the user and returns them through the right title
 * button with result code 1. Startup copies the "type" and "word" extras into the label and the
 * edit box. A tap on the label opens a single-choice dialog whose options are loaded from the
 * server the first time and kept in `mCommonOptions` afterwards. Choosing an option shows its name
 * on the label and keeps its alias in `mNumType`, which is the value sent back.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class SearchClientNumActivity1 extends BaseActivity {

    @ViewInject(R.id.edt_search_word)
    private ClearEditText mWordEdt;
    @ViewInject(R.id.txt_num_type)
    private TextView mNumTypeView;

    private String initNumType = "编号类型";

    private String mNumType;
    private String mWord;
    private Boolean mIsMoreDeReset;
    /**
     * Stays null until a fetch succeeds, so each tap on the label requests the options again until
     * then.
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
        mCommonRequest = new CommonRequest(this);
        mValuePairDialog = new ValuePairSelectorDialog(SearchClientNumActivity1.this);
        mIsMoreDeReset = getIntent().getBooleanExtra("reset", false);
        mNumType = getIntent().getStringExtra("type");
        mWord = getIntent().getStringExtra("word");
        // The label shows the passed type as given. A later selection replaces the label with a
        // name and `mNumType` with an alias.
        mNumTypeView.setText(mNumType);
        // The clear icon is shown only when a non-empty word was passed in. Otherwise the box is
        // emptied and the icon hidden.
        if (!TextUtils.isEmpty(mWord)) {
            mWordEdt.setText(mWord);
            mWordEdt.setClearIconVisible(true);
        } else {
            mWordEdt.setText(null);
            mWordEdt.setClearIconVisible(false);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // The box is read when the button is pressed, so the caller gets the current text,
                // not the original extra.
                mWord=mWordEdt.getText().toString();
                data.putExtra("type", mNumType);
                data.putExtra("word",mWord );
                // The caller receives result code 1 with "type" set to `mNumType` and "word" set
                // to the text just read.
                setResult(1,data);
                finish();
            }
        });

        // 编号类型选择回调
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                // Only `result.get(0)` is used because the dialog is set to single choice before
                // it opens.
                if (v instanceof TextView) {
                    ((TextView) v).setText(result.get(0).name);
                }
                // The select listener keeps the alias for the result, and only when the view is
                // the type label.
                if (v.getId() == R.id.txt_num_type) {
                    mNumType = result.get(0).alias;
                }
            }
        });

        mNumTypeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                mValuePairDialog.setTitle("编号类型");
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                if (mCommonOptions != null) {
                    // Once options are cached they go straight to the dialog, together with the
                    // tapped view that the select listener will update.
                    mValuePairDialog.setOptionData(mCommonOptions.options.getClientNumType(), v);
                } else {
                    LoadingDialog.showLoadingDialog(SearchClientNumActivity1.this);
                    // The stored "token" preference is sent with the options request.
                    String token = PreferenceUtils.readStrConfig("token", SearchClientNumActivity1.this, "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {

                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            LoadingDialog.dismissLoadingDialog();
                            // The result is accepted only with code 200 and a non-null body. It is
                            // saved to preferences and to the field before the dialog is filled.
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                PreferenceUtils.writeObjectConfig("common_option", httpResponse.result,
                                        SearchClientNumActivity1.this);
                                mCommonOptions = httpResponse.result;
                                LogUtil.i("sunqi","nn="+new Gson().toJson(mCommonOptions.options.getSourceNumType()));
                                // The captured final `v` ties this reply back to the label that
                                // was tapped.
                                mValuePairDialog.setOptionData(mCommonOptions.options.getClientNumType(), v);
                            } else {
                                AlertToast(R.string.network_error);
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // The loading dialog closes on failure as well, and the user sees the
                            // network error text.
                            LoadingDialog.dismissLoadingDialog();
                            AlertToast(R.string.network_error);
                        }
                    });
                }
            }
        });
    }
}
