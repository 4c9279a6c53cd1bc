/*
 * Lets the user add or edit one contact phone of a client and sends it to the server. init reads
 * intent extras to choose add or edit mode, prefills the fields in edit mode with the phone shown
 * as asterisks, and loads relation options from the network or a preference cache. Text changes
 * and gender taps call canCommit, which recolours the save button. A save click runs isCommit,
 * which validates and copies the fields into mAddCall; addOrUpdateCall then posts it and hands the
 * returned mobile list back to the caller through setResult.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AddCall;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetClientCall;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CheckFormatUtils;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements TextWatcher so that this one instance listens to the name, number and relation fields
 * and rechecks the save button after each edit.
 */
public class AddUpdateClientMobiles extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.client_mobile_name)
    private EditText mobileName;
    @ViewInject(R.id.client_iphone_num)
    private EditText mobileNum;
    @ViewInject(R.id.client_contacts_relation)
    private EditText relation;
    @ViewInject(R.id.client_weixin_num)
    private EditText weixinNum;
    @ViewInject(R.id.save_button)
    private Button saveButton;
    /**
     * Set only in edit mode from the "mobile" extra; stays null when adding.
     */
    private Mobile mMobile;
    @ViewInject(R.id.manclient_sex)
    private ImageView manSexImg;
    @ViewInject(R.id.womenclient_sex)
    private ImageView womenSexImg;
    /**
     * Copied into mAddCall.client_phone_id in init and sent with every request.
     */
    private String whom;
    /**
     * Request body built up field by field in init, initView, onViewClick, canCommit and isCommit
     * before addOrUpdateCall sends it.
     */
    private AddCall mAddCall = new AddCall();
    private int clientId;// 客户id
    /**
     * Read from the "isadd" extra; a missing extra gives 0, which means edit mode.
     */
    private int ifAddCode;// 用户标记，新增为1，其他为编辑
    private ClientRequest mClientRequest;
    private OptionsDialog mOptionsDialog;
    private CommonRequest mCommonRequest;
    private CommonOptions mCommonOptions;
    /**
     * Unmasked original number in edit mode, sent again when the user leaves the masked text
     * untouched.
     */
    private String phoneNum = "";
    /**
     * False only when isadd is 1; selects which phone validation path canCommit and isCommit take.
     */
    private boolean isUpdate = true;
    /**
     * Mask shown in the number field; matching the field text against it tells whether the user
     * typed a new number.
     */
    private String star = "";
    private GetClientCall mGetClientCall = new GetClientCall();
    /**
     * True once a gender is chosen, either from the prefilled Mobile or by tapping an icon; both
     * save checks require it.
     */
    private boolean isSelected = false;
    /**
     * Holds the outcome of the last isCommit run.
     */
    private boolean isCommit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addupdate_clientmobiles);
    }

    /**
     * A null v only fills the options cache, while a non-null v also configures the dialog for
     * that view once the options arrive. Options are saved under "common_option" only when both
     * the result and its options list are non-null.
     */
    private void getCommonOptions(final View v) {
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    mCommonOptions = httpResponse.result;
                    if (mCommonOptions != null && mCommonOptions.options != null) {
                        if (v != null) {
                            showOptionsDialog(v);
                        }
                        PreferenceUtils.writeObjectConfig("common_option", mCommonOptions, mContext);
                    }

                } else {
                    // Non-200 replies show the server's message if a body was parsed, or else the
                    // generic network error.
                    AlertToast(httpResponse.result != null ? httpResponse.result.message : getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is shown only when its message equals this exact no-network text; any
                // other failure passes silently.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Returns without effect until options are loaded. Only the relation field is handled, set up
     * as a single-choice list of owner_relation values that targets the relation EditText.
     */
    private void showOptionsDialog(View v) {
        if (mCommonOptions == null || mCommonOptions.options == null) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.client_contacts_relation:
                mOptionsDialog.setTitle("请选择关系");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.owner_relation, relation);
                break;
        }
    }

    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        // Add mode only when isadd equals 1; every other value, including the default 0, is
        // treated as edit.
        ifAddCode = intent.getIntExtra("isadd", 0);
        clientId = intent.getIntExtra("id", 0);
        whom = intent.getStringExtra("whom");
        mAddCall.client_phone_id = whom;
        if (ifAddCode == 1) {
            isUpdate = false;
            mAddCall.isadd = "add";
            mAddCall.if_change_phone = false;
            setTitleText("新增联系人");
        } else {
            isUpdate = true;
            setTitleText("编辑联系人");
            // Edit mode requires the "mobile" extra, since its phone is read on the next line.
            mMobile = intent.getParcelableExtra("mobile");
            mAddCall.isadd = "update";
            mAddCall.if_change_phone = false;
            phoneNum = mMobile.phone;
            initView(mMobile);
        }
        mCommonRequest = new CommonRequest(mContext);
        // The flag defaults to true, so options are fetched unless it was explicitly stored as
        // false. The cached object read otherwise may be null, in which case a touch on the
        // relation field fetches it.
        if (PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
            getCommonOptions(null);
        } else {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
        // The dialog must exist before setOptionListener attaches to it.
        mOptionsDialog = new OptionsDialog(mContext);
        setOptionListener();
        mClientRequest = new ClientRequest(mContext);
    }

    /**
     * Copies each non-empty field into both the view and mAddCall, so an unedited record can be
     * saved unchanged. The number field gets the mask, while mAddCall.phone keeps the real number.
     */
    private void initView(Mobile mMobile) {
        if (mMobile == null) {
            return;
        }
        if (!TextUtils.isEmpty(mMobile.username)) {
            mobileName.setText(mMobile.username);
            mAddCall.phone_name = mMobile.username;
        }
        if (!TextUtils.isEmpty(mMobile.phone)) {
            star = setMobiles(mMobile.phone);
            mobileNum.setText(star);
            mAddCall.phone = mMobile.phone;
        }
        if (!TextUtils.isEmpty(mMobile.weixin)) {
            weixinNum.setText(mMobile.weixin);
            mAddCall.weixin = mMobile.weixin;
        }
        if (!TextUtils.isEmpty(mMobile.phone_attr)) {
            relation.setText(mMobile.phone_attr);
            mAddCall.phone_attr = mMobile.phone_attr;
        }
        if (!TextUtils.isEmpty(mMobile.gender)) {
            // Accepts either the localized label or the short code "m" or "f". A gender matching
            // neither still sets isSelected, but leaves the icons unchanged.
            if (mContext.getResources().getString(R.string.man).equals(mMobile.gender) || "m".equals(mMobile.gender)) {
                manSexImg.setImageResource(R.mipmap.man);
                womenSexImg.setImageResource(R.mipmap.women_gray);
            }
            if (mContext.getResources().getString(R.string.women).equals(mMobile.gender) || "f".equals(mMobile.gender)) {
                manSexImg.setImageResource(R.mipmap.man_gray);
                womenSexImg.setImageResource(R.mipmap.women);
            }
            isSelected = true;
            mAddCall.phone_gender = mMobile.gender;
        } else {
            isSelected = false;
        }

        // Recolours the save button to match the prefilled values.
        canCommit();
    }

    /**
     * Builds one asterisk per character, so "12345" becomes "*****"; null or empty input gives "".
     */
    private String setMobiles(String mobilesNum) {
        StringBuffer mobiles = new StringBuffer();
        if (TextUtils.isEmpty(mobilesNum)) {
            return "";
        }
        for (int i = 0; i < mobilesNum.length(); i++) {
            mobiles.append("*");
        }
        return mobiles.toString();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Returns true for every event so the field's own touch handling never runs. Only
        // ACTION_UP opens the dialog, or fetches options first if none are loaded yet.
        relation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                if (mCommonOptions != null) {
                    showOptionsDialog(v);
                } else {
                    getCommonOptions(v);
                }
                return true;
            }
        });
        // The WeChat field is optional, so it has no watcher and never affects the button colour.
        mobileName.addTextChangedListener(this);
        mobileNum.addTextChangedListener(this);
        relation.addTextChangedListener(this);
    }

    /**
     * Bound by the xUtils Event annotation instead of setOnClickListener.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.save_button, R.id.manclient_sex, R.id.womenclient_sex})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.save_button:
                // isCommit both validates and fills mAddCall; the request is sent only when it
                // returns true.
                if (isCommit()) {
                    addOrUpdateCall(clientId);
                }
                break;
            case R.id.manclient_sex:
                isSelected = true;
                manSexImg.setImageResource(R.mipmap.man);
                womenSexImg.setImageResource(R.mipmap.women_gray);
                // Gender codes sent to the server are "m" and "f", the same short codes initView
                // accepts.
                mAddCall.phone_gender = "m";
                canCommit();
                break;
            case R.id.womenclient_sex:
                isSelected = true;
                manSexImg.setImageResource(R.mipmap.man_gray);
                womenSexImg.setImageResource(R.mipmap.women);
                mAddCall.phone_gender = "f";
                canCommit();
                break;
        }
    }

    /**
     * Add and update use the same call, and mAddCall.isadd tells the server which one is meant.
     * Success needs both HTTP 200 and a body code of 1000. The cast needs result.data to be an
     * ArrayList of Parcelable items, which is returned under "mobiles" with result code 0 before
     * finishing.
     */
    private void addOrUpdateCall(final int clientId) {
        if (mClientRequest == null) {
            mClientRequest = new ClientRequest(mContext);
        }
        showProgressDialog();
        mClientRequest.updateClientCall(clientId + "", mAddCall, GetClientCall.class, new OkHttpCallback<GetClientCall>() {
            @Override
            public void onResponse(HttpResponse<GetClientCall> httpResponse) {
                hideProgressDialog();
                LogUtil.i("code", httpResponse.response.code() + "");
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null) {
                        if (httpResponse.result.code == 1000) {
                            LogUtil.i("code", httpResponse.response.code() + "");
                            AlertToast(httpResponse.result.message);
                            mGetClientCall = httpResponse.result;
                            mGetClientCall.data = httpResponse.result.data;
                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("mobiles", (ArrayList<? extends Parcelable>) httpResponse.result.data);
                            setResult(0, intent);
                            finish();
                        } else {
                            AlertToast(httpResponse.result.message);
                        }
                    } else {
                        AlertToast(getString(R.string.network_error));
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Hides the progress dialog first so a failure does not leave it on screen.
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Fires for any of the three watched fields and reruns the button check.
     */
    @Override
    public void afterTextChanged(Editable s) {
        canCommit();
    }

    /**
     * Writes the first selected item into the target EditText, which fires afterTextChanged and so
     * canCommit. result must hold at least one item.
     */
    private void setOptionListener() {
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {

            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof EditText) {
                    ((EditText) v).setText(result.get(0));
                }
            }
        });
    }

    /**
     * Only changes the button colour: gray at the first failing check in the order name, number,
     * relation, gender, and green when all pass. It does not block saving, since isCommit repeats
     * the checks.
     */
    private void canCommit() {
        if (TextUtils.isEmpty(mobileName.getText().toString().trim())) {
            saveButton.setBackgroundResource(R.drawable.rect_gray_fill);
            return;
        }
        if (TextUtils.isEmpty(mobileNum.getText().toString().trim())) {
            saveButton.setBackgroundResource(R.drawable.rect_gray_fill);
            return;
        }
        if (isUpdate) {
            if (isUpdate) {
                // When the field still shows the mask, the number counts as unchanged and format
                // checking is skipped. With original "12345", keeping "*****" passes, while typing
                // "12" is checked as a new number.
                if (!star.equals(mobileNum.getText().toString().trim())) {
                    if (!CheckFormatUtils.isMobileOrFixedPhones(mobileNum.getText().toString().trim())) {
                        saveButton.setBackgroundResource(R.drawable.rect_gray_fill);
                        return;
                    }
                } else {
                    // Restores the real number, since the field holds only asterisks.
                    mAddCall.phone = phoneNum;
                }
            }
        } else {
            if (!CheckFormatUtils.isMobileOrFixedPhones(mobileNum.getText().toString().trim())) {
                saveButton.setBackgroundResource(R.drawable.rect_gray_fill);
                return;
            }

        }
        if (TextUtils.isEmpty(relation.getText().toString().trim())) {
            saveButton.setBackgroundResource(R.drawable.rect_gray_fill);
            return;
        }
        if (!isSelected) {
            saveButton.setBackgroundResource(R.drawable.rect_gray_fill);
            return;
        }

        saveButton.setBackgroundResource(R.drawable.bg_green);
    }

    /**
     * Repeats canCommit's checks in the same order but shows a toast for the first failure and
     * writes the values into mAddCall. It stops at the first failure, so fields before it may
     * already be written.
     */
    private boolean isCommit() {
        if (TextUtils.isEmpty(mobileName.getText().toString().trim())) {
            AlertToast("请输入姓名");
            isCommit = false;
            return false;
        } else {
            isCommit = true;
            mAddCall.phone_name = mobileName.getText().toString().trim();
        }
        if (TextUtils.isEmpty(mobileNum.getText().toString().trim())) {
            AlertToast("请输入电话号码");
            isCommit = false;
            return false;
        }
        if (isUpdate) {
            if (!star.equals(mobileNum.getText().toString().trim())) {
                if (!CheckFormatUtils.isMobileOrFixedPhones(mobileNum.getText().toString().trim())) {
                    isCommit = false;
                    AlertToast("输入的客户号码不合法");
                    return isCommit;
                } else {
                    isCommit = true;
                    mAddCall.phone = mobileNum.getText().toString().trim();
                    // if_change_phone becomes true only when the typed number differs from the
                    // original. In add mode mMobile is null, so it keeps the false set in init.
                    if (mMobile != null) {
                        if (mMobile.phone.equals(mAddCall.phone)) {
                            mAddCall.if_change_phone = false;
                        } else {
                            mAddCall.if_change_phone = true;
                        }
                    }
                }
            } else {
                // An untouched mask resends the original number, and if_change_phone is not
                // updated here.
                mAddCall.phone = phoneNum;
            }
        } else {
            if (!CheckFormatUtils.isMobileOrFixedPhones(mobileNum.getText().toString().trim())) {
                isCommit = false;
                AlertToast("输入的客户号码不合法");
                return isCommit;
            } else {
                isCommit = true;
                mAddCall.phone = mobileNum.getText().toString().trim();
                if (mMobile != null) {
                    if (mMobile.phone.equals(mAddCall.phone)) {
                        mAddCall.if_change_phone = false;
                    } else {
                        mAddCall.if_change_phone = true;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(relation.getText().toString().trim())) {
            AlertToast("请选择关系");
            isCommit = false;
            return false;
        } else {
            isCommit = true;
            mAddCall.phone_attr = relation.getText().toString().trim();
        }
        // WeChat is optional; a blank field sends an empty string rather than a stale value.
        if (!TextUtils.isEmpty(weixinNum.getText().toString().trim())) {
            mAddCall.weixin = weixinNum.getText().toString().trim();
        } else {
            mAddCall.weixin = "";
        }
        // Gender is checked last, so its toast appears only after every other field is valid.
        if (!isSelected) {
            isCommit = false;
            AlertToast("请选择性别");
            return isCommit;
        } else {
            isCommit = true;
        }
        return true;
    }
}
