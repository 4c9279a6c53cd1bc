/*
 * Form for one operation on a key named by the "key_id" extra: the user types a subscriber, picks
 * an operation type (preset to "借出"), and may add a note. Type options come from the settings
 * service on the first tap, are kept in a list, and later taps reuse that list. The commit button
 * turns green whenever type and subscriber are both non-empty, rechecked after each edit and
 * selection. Commit copies the trimmed fields into one shared parameter object and posts it.
 * Result code 1000 sets result 1 and closes the page.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.KeySetting;
import com.taltatix.xifang.entity.OperateKeyParamer;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KeyRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 钥匙操作
 */
public class KeyOperateActivity extends BaseActivity implements ValuePairSelectorDialog.OnSelectListener {

    @ViewInject(R.id.key_type)
    private LinearLayout type;
    @ViewInject(R.id.key_type_txt)
    private TextView keyType;
    @ViewInject(R.id.commit)
    private Button commitButton;
    @ViewInject(R.id.input_user)
    private EditText inputUser;
    @ViewInject(R.id.note)
    private EditText note;

    /**
     * Single-choice picker for the operation type; its callback comes back to onSelect.
     */
    private ValuePairSelectorDialog mSelectorDialog;
    private SettingNetRequest settingNetRequest;
    /**
     * Cache of type options; it is filled only by a fetch started while it is empty, so later taps
     * open the picker without a request.
     */
    private List<BaseObject> keyOperatorTypeList = new ArrayList<>();
    private boolean isOprate = false;
    private boolean commit = false;
    private String keyId;

    private KeyRequest keyRequest;
    private OperateKeyParamer keyParamer;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_operate);
    }

    @Override
    public void init() {
        super.init();
        title.setText("操作");
        // An empty or missing key id calls finish, but init keeps running and sets up the rest
        // with a null keyId.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("key_id"))) {
            keyId = getIntent().getStringExtra("key_id");
        } else {
            finish();
        }
        keyRequest = new KeyRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        // The type is preset, so a non-empty subscriber alone is enough for checkedKeyParamer to
        // pass.
        keyType.setText("借出");
        keyParamer = new OperateKeyParamer();
        // keyParamer is created once here and changed at each commit.
        keyParamer.source_key_id = keyId;

    }

    /*
    * 操作钥匙
    */
    private void operateKey(String keyId) {
        showProgressDialog();
        // Without a network the dialog is hidden and the commit is dropped with no message.
        if (!OkHttpUtil.checkNet(mContext)) {
            hideProgressDialog();
            return;
        }
        keyRequest.operatedKey(keyId, keyParamer, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // Code 1000 counts as success; result code 1 tells the caller to reload, and
                    // any other code only shows the server message.
                    if (httpResponse.result.code == 1000) {
                        AlertToast(httpResponse.result.message);
                        setResult(1);
                        finish();
                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    AlertToast(httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException Ex) {
                hideProgressDialog();
                // Only the exact no-network message is shown as it is; other IOException messages
                // become a generic failure text.
                AlertToast("网络不可用,请检查网络".equals(Ex.getMessage()) ? Ex.getMessage() : "操作失败");
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        inputUser.addTextChangedListener(new InputListner(inputUser));
        mSelectorDialog.setSelectListener(this);
    }

    /**
     * xUtils binds clicks on both the commit button and the type row to this method, which
     * branches on the view id.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.commit, R.id.key_type})
    private void viewClick(View view) {
        switch (view.getId()) {
            case R.id.commit:
                // The subscriber is checked first, then the type; an empty note is sent as an
                // empty string rather than being left unset.
                if (TextUtils.isEmpty(inputUser.getText().toString().trim())) {
                    AlertToast("请输入使用者");
                    return;
                } else {
                    keyParamer.subscriber = inputUser.getText().toString().trim();
                    if (TextUtils.isEmpty(keyType.getText().toString().trim())) {
                        AlertToast("请选类型");
                        return;
                    } else {
                        keyParamer.status = keyType.getText().toString().trim();
                        if (!TextUtils.isEmpty(note.getText().toString().trim())) {
                            keyParamer.remark = note.getText().toString().trim();
                        } else {
                            keyParamer.remark = "";
                        }
                    }
                }
                if (checkedKeyParamer()) {
                    operateKey(keyId);
                }
                break;
            case R.id.key_type:
                getKeySetting();
                break;
        }
    }

    /**
     * 获取钥匙设置
     */
    private void getKeySetting() {
        if (settingNetRequest == null) {
            settingNetRequest = new SettingNetRequest(mContext);
        }
        // An empty cache shows the loading dialog and fetches the types; a filled cache opens the
        // picker at once and returns.
        if (keyOperatorTypeList == null || keyOperatorTypeList.isEmpty()) {
            LoadingDialog.showLoadingDialog(mContext);
        } else {
            showSelectorDialog("操作", keyOperatorTypeList, type);
            hideProgressDialog();
            return;
        }
        settingNetRequest.getKeySetting(KeySetting.class, new OkHttpCallback<KeySetting>() {
            @Override
            public void onResponse(HttpResponse<KeySetting> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null) {
                        // Each key_type string becomes a BaseObject with only its name set; a null
                        // body still opens the picker with whatever the cache holds.
                        for (String keyOperatorType : httpResponse.result.key_type) {
                            BaseObject baseObject = new BaseObject();
                            baseObject.name = keyOperatorType;
                            keyOperatorTypeList.add(baseObject);
                        }
                    }
                    showSelectorDialog("操作", keyOperatorTypeList, type);
                } else {
                    AlertToast(httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException Ex) {
                // A network failure only closes the loading dialog and shows no message, so the
                // type row can simply be tapped again.
                LoadingDialog.dismissLoadingDialog();
            }
        });
    }

    /**
     * The type row is passed as the anchor view so onSelect can tell which field the choice
     * belongs to.
     */
    private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {
        if (mSelectorDialog == null) return;
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);
    }

    @Override
    public void onSelect(List<BaseObject> result, View v, int choiceMode) {
        if (v.getId() == R.id.key_type) {
            // Single choice returns one item, so only the first entry is used; the button colour
            // is then recomputed from the new type.
            keyType.setText(result.get(0).name);
            if (checkedKeyParamer()) {
                commitButton.setBackground(getResources().getDrawable(R.drawable.rect_grenn_fill));
            } else {
                commitButton.setBackground(getResources().getDrawable(R.drawable.rect_gray_fill));
            }
        }
    }

    /**
     * True only when both type and subscriber are non-blank after trimming; the note is optional.
     */
    private boolean checkedKeyParamer() {
        if (TextUtils.isEmpty(keyType.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(inputUser.getText().toString().trim())) {
            return false;
        }
        return true;
    }

    /**
     * Recomputes the commit button colour after every edit of the subscriber field.
     */
    class InputListner implements TextWatcher {
        private EditText inputEditText;


        public InputListner(EditText inputEditText) {
            this.inputEditText = inputEditText;
        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (checkedKeyParamer()) {
                commitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_grenn_fill));
            } else {
                commitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_gray_fill));
            }
        }
    }
}
