/*
 * Lets the user pick a number type and type a keyword, then returns both to the caller. `init`
 * pre-fills the type label and the keyword box from the "type" and "word" extras. Tapping the type
 * label opens a single-choice dialog whose options come from the server on first use and are
 * reused afterwards. The dialog's select listener writes the chosen name onto the label and its
 * alias into `mNumType`. The right title button returns `mNumType` and the box text with result
 * code 1.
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

public class SearchClientNumActivity extends BaseActivity {

    @ViewInject(R.id.edt_search_word)
    private ClearEditText mWordEdt;
    @ViewInject(R.id.txt_num_type)
    private TextView mNumTypeView;

    private String initNumType = "编号类型";

    private String mNumType;
    private String mWord;
    private Boolean mIsMoreDeReset;
    /**
     * Null until the first successful options fetch. While null, every tap on the type label
     * starts a new request.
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
        mValuePairDialog = new ValuePairSelectorDialog(SearchClientNumActivity.this);
        mIsMoreDeReset = getIntent().getBooleanExtra("reset", false);
        mNumType = getIntent().getStringExtra("type");
        mWord = getIntent().getStringExtra("word");
        // The label first shows the raw "type" extra. After a selection it shows the option's
        // name, while `mNumType` holds its alias.
        mNumTypeView.setText(mNumType);
        // A non-empty word is placed in the box with its clear icon shown. A null or empty word
        // empties the box and hides the icon.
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
                // The keyword is read at the moment of the press, so edits made after `init` are
                // what the caller gets.
                mWord=mWordEdt.getText().toString();
                data.putExtra("type", mNumType);
                data.putExtra("word",mWord );
                // Result code 1 carries "type" and "word". "type" is either the original extra or
                // the alias chosen last.
                setResult(1,data);
                finish();
            }
        });

        // 编号类型选择回调
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                // The dialog is in single-choice mode, so only the first entry of `result` is
                // used. The view passed back is the one given to `setOptionData`.
                if (v instanceof TextView) {
                    ((TextView) v).setText(result.get(0).name);
                }
                // The alias, not the shown name, is kept for the result. The id check limits this
                // to the type label.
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
                    // Cached options are shown at once without a request. Passing the tapped view
                    // tells the select listener which view to update.
                    mValuePairDialog.setOptionData(mCommonOptions.options.getClientNumType(), v);
                } else {
                    LoadingDialog.showLoadingDialog(SearchClientNumActivity.this);
                    // The request uses the token stored in preferences under "token".
                    String token = PreferenceUtils.readStrConfig("token", SearchClientNumActivity.this, "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {

                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            LoadingDialog.dismissLoadingDialog();
                            // Only a 200 reply with a parsed body is accepted. It is stored in
                            // preferences under "common_option" and cached in `mCommonOptions` so
                            // later taps skip the request.
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                PreferenceUtils.writeObjectConfig("common_option", httpResponse.result,
                                        SearchClientNumActivity.this);
                                mCommonOptions = httpResponse.result;
                                LogUtil.i("sunqi","nn="+new Gson().toJson(mCommonOptions.options.getSourceNumType()));
                                // `v` is final so this callback can pass the tapped label on to
                                // the dialog.
                                mValuePairDialog.setOptionData(mCommonOptions.options.getClientNumType(), v);
                            } else {
                                AlertToast(R.string.network_error);
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // The loading dialog is dismissed on both outcomes, so a failed fetch
                            // does not leave it on screen.
                            LoadingDialog.dismissLoadingDialog();
                            AlertToast(R.string.network_error);
                        }
                    });
                }
            }
        });
    }
}
