/*
 * Lets the user edit one house contact and send the change to the server, returning the updated
 * contact list to the caller. init reads the intent extras "source_id", "mobile" and "position".
 * It loads relation choices from CommonOptions, fetching them when the "if_change_config" flag is
 * true or missing, and otherwise taking them from preferences. It then fills the form. The name
 * and mobile watchers, and onSelect after a gender or relation pick, turn the save button on or
 * off. On save, checkInput copies the form into mMobile and save posts it through
 * HouseRequest.editContact. The real number is never displayed: the field shows "******" and that
 * mask means "unchanged".
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.HouseContactResult;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CheckFormatUtils;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 编辑联系人Activity
 */
public class EditHouseContactActivity extends BaseActivity implements OptionsDialog.OnSelectListener {

    private OptionsDialog mOptionsDialog;

    private CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;

    private HouseRequest mHouseRequest;

    /**
     * Record the contact belongs to, sent with every edit; 0 when the extra is absent.
     */
    private int mSourceId;

    /**
     * Parcel from the intent; form edits and dialog picks are written straight into it before
     * saving.
     */
    private Mobile mMobile;//联系人实体
    private int mPosition;

    @ViewInject(R.id.name)
    EditText nameEdt;

    @ViewInject(R.id.gender)
    TextView genderTxt;

    @ViewInject(R.id.mobile)
    EditText mobileEdt;

    @ViewInject(R.id.relation)
    TextView relationTxt;

    @ViewInject(R.id.save)
    Button saveBtn;

    /**
     * Number as it arrived, kept so save can send the mask instead of an unchanged number.
     */
    private String mPreMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edithousecontact);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("编辑联系人");
        mOptionsDialog = new OptionsDialog(mContext);
        mCommonRequest = new CommonRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        mSourceId = getIntent().getIntExtra("source_id", 0);
        mMobile = getIntent().getParcelableExtra("mobile");
        mPosition = getIntent().getIntExtra("position", 0);
        mPreMobile = mMobile.mobile;

        // The flag defaults to true, so with nothing stored the options are fetched; the null view
        // means the fetch only caches the result and opens no dialog.
        boolean ifChangeConfig = PreferenceUtils.readBoolConfig("if_change_config", mContext, true);
        if (ifChangeConfig) {
            getOptionsData(null);
        } else {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }

        initData();
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        mOptionsDialog.setSelectListener(this);
        // Save is enabled only when both trimmed fields are non-empty; the prefilled mask counts
        // as non-empty, so the button starts enabled for a contact with a name.
        nameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())
                        && !TextUtils.isEmpty(mobileEdt.getText().toString().trim())) {
                    saveBtn.setBackgroundResource(R.drawable.bg_green);
                    saveBtn.setEnabled(true);
                } else {
                    saveBtn.setBackgroundResource(R.drawable.bg_gray);
                    saveBtn.setEnabled(false);
                }
            }
        });
        mobileEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())
                        && !TextUtils.isEmpty(nameEdt.getText().toString().trim())) {
                    saveBtn.setBackgroundResource(R.drawable.bg_green);
                    saveBtn.setEnabled(true);
                } else {
                    saveBtn.setBackgroundResource(R.drawable.bg_gray);
                    saveBtn.setEnabled(false);
                }
            }
        });
    }

    @Event(value = {R.id.gender, R.id.relation, R.id.save}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.gender:
                showOptionsDialog(view);
                break;
            case R.id.relation:
                // Relation choices need loaded options; without them the fetch is started with
                // this view so the dialog opens once the data arrives.
                if (mCommonOptions != null && mCommonOptions.options != null) {
                    showOptionsDialog(view);
                } else {
                    getOptionsData(view);
                }
                break;
            case R.id.save:
                if (checkInput()) {
                    save();
                }
                break;
        }
    }

    @Override
    public void onSelect(List<String> selectPosition, View view, int mode) {
        switch (view.getId()) {
            case R.id.gender:
                genderTxt.setText(selectPosition.get(0));
                mMobile.sex = selectPosition.get(0);
                break;
            case R.id.relation:
                relationTxt.setText(selectPosition.get(0));
                mMobile.relation = selectPosition.get(0);
                break;
        }
        // A dialog pick does not fire the text watchers, so the same name-and-mobile check is
        // repeated here.
        if (!TextUtils.isEmpty(nameEdt.getText().toString().trim())
                && !TextUtils.isEmpty(mobileEdt.getText().toString().trim())) {
            saveBtn.setBackgroundResource(R.drawable.bg_green);
            saveBtn.setEnabled(true);
        } else {
            saveBtn.setBackgroundResource(R.drawable.bg_gray);
            saveBtn.setEnabled(false);
        }
    }

    private void initData() {
        if (mMobile == null) {
            return;
        }

        nameEdt.setText(mMobile.username);
        genderTxt.setText(mMobile.sex);
        // The mask is shown instead of the number; checkInput treats an untouched mask as "keep
        // the stored number".
        mobileEdt.setText("******");
        relationTxt.setText(mMobile.relation);
    }

    /**
     * Writes the trimmed name into mMobile even when it then fails. Empty fields fail without a
     * message. A typed number must pass isMobile or a toast is shown. If the field still reads
     * "******", the format check is skipped and mMobile.mobile keeps the original.
     */
    private boolean checkInput() {
        mMobile.username = nameEdt.getText().toString().trim();
        String mobile = mobileEdt.getText().toString().trim();
        if (TextUtils.isEmpty(mMobile.username)) {
            return false;
        }
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        if (!"******".equals(mobile)) {
            if (!CheckFormatUtils.isMobile(mobile)) {
                AlertToast("手机号格式不正确");
                return false;
            }
            mMobile.mobile = mobile;
        }
        return true;
    }

    private void showOptionsDialog(View view) {
        switch (view.getId()) {
            case R.id.gender:
                // Both branches feed the same dialog; the view passed with the data comes back in
                // onSelect, which routes the pick to sex or relation.
                mOptionsDialog.setTitle("请选择性别");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(Arrays.asList("先生", "女士"), genderTxt);
                break;
            case R.id.relation:
                mOptionsDialog.setTitle("请选择关系");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                // Callers only reach here when mCommonOptions.options is non-null, checked in
                // onClick or in the fetch callback.
                mOptionsDialog.setOptionData(mCommonOptions.options.owner_relation, relationTxt);
                break;
        }
    }

    private void getOptionsData(View view) {
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        // Caches any returned options in preferences so later screens can skip the fetch when the
        // flag is false.
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(final HttpResponse<CommonOptions> response) {
                // With no response or no result, nothing is cached and no dialog opens.
                if (response == null || response.result == null) {
                } else {
                    CommonOptions options = response.result;
                    mCommonOptions = options;
                    PreferenceUtils.writeObjectConfig("common_option", options, mContext);
                    if (options.options != null && view != null) {
                        showOptionsDialog(view);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only this exact network message is shown; other failures pass silently.
                if (!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                }
            }
        });
    }

    private void save() {
        showProgressDialog();
        // If the number equals mPreMobile, which includes a user retyping the same number, the
        // mask is sent rather than the number.
        mHouseRequest.editContact(mSourceId, mMobile.type, mMobile.username, mMobile.relation, mMobile.sex, mMobile.mobile.equals(mPreMobile) ? "******" : mMobile.mobile, mMobile.weixin, HouseContactResult.class, new OkHttpCallback<HouseContactResult>() {
            @Override
            public void onResponse(HttpResponse<HouseContactResult> response) {
                hideProgressDialog();
                // Success needs HTTP 200 and result code 1000; the caller then receives the
                // server's new "mobiles" list with RESULT_OK. The server message is toasted for
                // any code.
                if (response.response.code() == 200 && response.result != null) {
                    if (response.result.code == 1000) {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("mobiles", (ArrayList<? extends Parcelable>) response.result.mobiles);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    AlertToast(response.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

}
