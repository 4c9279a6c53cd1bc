/*
 * Builds and sends an error report about one client record, whose id and uuid come from the
 * launching intent and whose reporter comes from stored preferences. The allowed error types and
 * each type's settings are fetched from the server. Three cascading single-choice pickers (type,
 * setting, sub-setting) then write into one shared ClientReportError, and each level resets the
 * levels below it. A phone field and a remark field are checked by checkInput before submit posts
 * the report. A body code of 1000 hands the server message back to the caller with result code 2
 * and closes the screen.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.ClientErrorSetting;
import com.taltatix.xifang.entity.ClientReportError;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.CheckFormatUtils;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * The picker callbacks, the text watcher and the network callbacks all read and write the same
 * fields, so the state of reportError at submit time is whatever the last selection left there.
 */
public class ReportErrorClientActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.uuid)
    private TextView uuid;

    @ViewInject(R.id.type)
    private TextView type;
    @ViewInject(R.id.option)
    private TextView option;
    @ViewInject(R.id.childOption)
    private TextView childOption;
    @ViewInject(R.id.childEdit)
    private EditText childEdit;
    @ViewInject(R.id.receiver)
    private TextView receiver;
    @ViewInject(R.id.childOrgName)
    private TextView childOrgName;
    @ViewInject(R.id.sender)
    private TextView sender;
    @ViewInject(R.id.remake)
    private EditText remake;
    @ViewInject(R.id.layout_option)
    private LinearLayout layout_option;
    @ViewInject(R.id.layout_childOption)
    private LinearLayout layout_childOption;
    @ViewInject(R.id.layout_input)
    private LinearLayout layout_input;
    @ViewInject(R.id.layout_org)
    private LinearLayout layout_org;

    private CommonRequest mCommonRequest;
    private OptionsDialog mOptionsDialog;
    private ValuePairSelectorDialog selectorDialog;

    private UserInfo userInfo;
    /**
     * Replaced wholesale by the server's list; while it is still empty, tapping the type field
     * triggers a new fetch instead of opening the picker.
     */
    private List<String> mErrorTypes = new ArrayList<>();
    /**
     * Backs the second picker; setOptionsAndLayout points it at a list inside typesConfig rather
     * than building a new one.
     */
    private List<String> optionsList = new ArrayList<>();
    /**
     * Backs the third picker; setOptionsAndLayout and setChildOptions point it at a list inside
     * typesConfig, and it keeps its previous list when the chosen setting matches no branch.
     */
    private List<String> childOptionsList = new ArrayList<>();
    /**
     * Filled from the same response as mErrorTypes, so once the type picker has options this holds
     * the per-type settings that setOptionsAndLayout and setChildOptions read.
     */
    private ClientErrorSetting.Data.TypesConfig typesConfig;
    private String orgName;

    /**
     * Request body for submit; holds the fixed ids set in init plus every picker choice, the phone
     * number and the remark.
     */
    private ClientReportError reportError;
    private MsgRequest msgRequest;

    private String clientUuid;

    /**
     * Defaults to 0 when the intent carries no "id" extra; the same value is used both for
     * fetching settings and as relation_id.
     */
    private int clientID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_report_error);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("报错");
        right.setVisibility(View.VISIBLE);
        right.setText("发送");
        clientID = getIntent().getIntExtra("id", 0);
        clientUuid = getIntent().getStringExtra("uuid");
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        // When no org name is stored, the user's name is the fallback, and the fallback is "" when
        // no user is stored either.
        orgName = PreferenceUtils.readStrConfig("org_name", mContext, userInfo != null ? userInfo.getName() : "");
        uuid.setText(clientUuid);
        sender.setText(userInfo != null ? userInfo.getName() : "");
        childOrgName.setText(orgName);
        mCommonRequest = new CommonRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        selectorDialog = new ValuePairSelectorDialog(mContext);
        msgRequest = new MsgRequest(mContext);
        reportError = new ClientReportError();
        reportError.relation_id = clientID;
        reportError.relation_uuid = clientUuid;
        // agent_id stays at the entity's default when no user info is stored.
        if (userInfo != null)
            reportError.agent_id = userInfo.getId();

        // A null view makes the response only store the options, without opening a picker.
        getErrorOptions(null);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(this);
        type.setOnClickListener(this);
        receiver.setOnClickListener(this);
        option.setOnClickListener(this);
        childOption.setOnClickListener(this);

        // Runs for every picker; the view passed back is the field that opened the dialog, which
        // is how setOptionsValues knows which level was chosen.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(final List<String> result, final View v, final int choiceMode) {
                if (v instanceof TextView) {
                    if (result.size() > 0) {
                        String str = "";
                        for (String value : result) {
                            // Each value is followed by a space, so a result of ["A", "B"] shows
                            // as "A B ".
                            str += value + " ";
                        }
                        ((TextView) v).setText(str);
                    } else if (result.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    setOptionsValues(v, result);
                }
            }
        });

        // Selections from the key/value dialog go to setSelectorValues.
        selectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(final List<BaseObject> result, final View v, final int choiceMode) {
                setSelectorValues(v, result);
            }
        });

        // Cleans the typed number in place; each setText call fires this watcher again, so every
        // rule must leave text that it accepts unchanged on the next pass.
        childEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Keeps at most two digits after the dot: "3.14159" has its dot at index 1, so
                    // it is cut to index 1 + 3 and becomes "3.14", with the cursor moved to the
                    // end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        childEdit.setText(s);
                        childEdit.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so only a lone "." matches; it becomes
                // "0." with the cursor after the dot at position 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    childEdit.setText(s);
                    childEdit.setSelection(2);
                }

                // Outside the phone type, a leading zero may be followed only by a dot, so "05"
                // collapses to "0" and "0.5" is kept.
                if (!TextUtils.equals(reportError.type, "修改电话")
                        && s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        childEdit.setText(s.subSequence(0, 1));
                        childEdit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString().trim();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The report is sent only after checkInput has passed and has copied the remark and,
            // for phone reports, the number into reportError.
            case R.id.right:
                if (checkInput()) {
                    submit();
                }
                break;
            case R.id.type:
                // If the first fetch failed or has not returned yet, fetch again and pass the view
                // so the picker opens once the data arrives.
                if (mErrorTypes.isEmpty())
                    getErrorOptions(v);
                else showOptionsDialog(v);
                break;
            case R.id.option:
                if (TextUtils.isEmpty(reportError.type)) {
                    AlertToast("请选择类型");
                    return;
                }
                // The setting picker needs a type first because its list is set by
                // setOptionsAndLayout; the config is fetched again if it is still missing.
                if (typesConfig==null)
                    getErrorOptions(v);
                else
                    showOptionsDialog(v);
                break;
            case R.id.childOption:
                if (TextUtils.isEmpty(reportError.type)) {
                    AlertToast("请选择类型");
                    return;
                }
                if (TextUtils.isEmpty(reportError.setting_type)) {
                    AlertToast("请选择设置");
                    return;
                }
                // The sub-setting picker needs both earlier levels, and it shows whatever
                // childOptionsList the last type or setting choice left in place.
                showOptionsDialog(v);
                break;

        }
    }

    /**
     * Fetches the error types and per-type settings for this client; v is the field to open a
     * picker for after loading, or null to only preload.
     */
    private void getErrorOptions(final View v){
        showProgressDialog();
        SettingNetRequest settingNetRequest = new SettingNetRequest(mContext);
        settingNetRequest.getClientErrorSetting(clientID, new OkHttpCallback<ClientErrorSetting>() {
            @Override
            public void onResponse(HttpResponse<ClientErrorSetting> httpResponse) throws IOException {
                hideProgressDialog();
                // Data is stored only for HTTP 200 with a non-null data object; any other response
                // leaves the earlier values in place and shows nothing.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.data != null) {
                        typesConfig = httpResponse.result.data.types_config;
                        mErrorTypes = httpResponse.result.data.types;
                        if (v != null)
                            showOptionsDialog(v);
                    }
                }
            }

            @Override
            public void onFailure(final Call call, final IOException e) {
                hideProgressDialog();
                // Only the exact network-unavailable message is shown; other failures just close
                // the progress dialog without a toast.
                if (!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage()))
                    AlertToast(e.getMessage());
            }
        });
    }

    /**
     * Checks the form in this order: type, then that type's requirements, then the remark. The
     * first failure shows a toast and returns false; on success it writes the remark, and for
     * phone reports the number, into reportError.
     */
    private boolean checkInput(){

        if (TextUtils.isEmpty(reportError.type)){
            AlertToast("请选择类型");
            return false;
        }
        if (TextUtils.equals(reportError.type,"修改状态")){
            if (TextUtils.isEmpty(reportError.setting_type)){
                AlertToast("请选择设置");
                return false;
            }
            // The status value is required only when the setting is exactly "状态"; any other
            // setting under this type passes with an empty setting_state.
            if (TextUtils.equals(reportError.setting_type,"状态")
                    && TextUtils.isEmpty(reportError.setting_state)){
                AlertToast("请选择状态");
                return false;
            }
        }
        if (TextUtils.equals(reportError.type,"修改基本信息")){
            if (TextUtils.isEmpty(reportError.setting_type)){
                AlertToast("请选择设置");
                return false;
            }
            // Each of the four settings under this type needs a matching sub-setting value;
            // settings other than these four pass without one.
            if (TextUtils.equals(reportError.setting_type,"交易")
                    && TextUtils.isEmpty(reportError.setting_state)){
                AlertToast("请选择交易类型");
                return false;
            }
            if (TextUtils.equals(reportError.setting_type,"来源")
                    && TextUtils.isEmpty(reportError.setting_state)){
                AlertToast("请选择来源");
                return false;
            }
            if (TextUtils.equals(reportError.setting_type,"用途")
                    && TextUtils.isEmpty(reportError.setting_state)){
                AlertToast("请选择用途");
                return false;
            }
            if (TextUtils.equals(reportError.setting_type,"等级")
                    && TextUtils.isEmpty(reportError.setting_state)){
                AlertToast("请选择等级");
                return false;
            }

        }
        if (TextUtils.equals(reportError.type,"修改电话")){
            if (TextUtils.isEmpty(reportError.setting_type)){
                AlertToast("请选择设置");
                return false;
            }
            String mobile = childEdit.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                AlertToast("请输入联系方式");
                return false;
            }
            // The number is checked by its trimmed text, so the two-decimal and leading-zero rules
            // in the watcher do not apply to phone reports.
            if (!CheckFormatUtils.isMobileOrFixedPhone(mobile)) {
                AlertToast("请输入正确的联系方式");
                return false;
            }
            // Phone reports carry the validated number as setting_state, taking the place of a
            // picked sub-setting.
            reportError.setting_state = mobile;
        }
        if (TextUtils.equals(reportError.type,"修改维护人")){
            if (TextUtils.isEmpty(reportError.setting_type)){
                AlertToast("请选择设置");
                return false;
            }

        }

        String msg = remake.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            AlertToast("请填写备注");
            return false;
        }
        // Length counts chars, so 7 characters are refused and 8 pass, whether Latin or CJK.
        if (msg.length() < 8) {
            AlertToast("备注至少输入8个字");
            return false;
        }
        reportError.content = msg;
        return true;
    }

    /**
     * Posts reportError. Success needs both HTTP 200 and body code 1000; another body code shows
     * the server message with a warning icon, and any other HTTP status shows a generic failure
     * toast.
     */
    private void submit() {
        showProgressDialog();
        msgRequest.reportErrorMessage(reportError, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        // Result code 2 with the server message lets the calling screen report
                        // success after this one closes.
                        setResult(2, new Intent().putExtra("message", httpResponse.result.message));
                        finish();
                    } else {
                        AlertToastView(R.mipmap.icon_warn, httpResponse.result.message);
                    }
                } else {
                    AlertToast("发送失败,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exact network-unavailable message is shown as is; every other failure falls
                // back to the generic send-failed text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e
                        .getMessage() : "发送失败,请稍后再试");
            }
        });
    }

    /**
     * Sets up the single-choice picker for the clicked field and gives it that field's list and
     * view; the same view comes back in onSelect.
     */
    private void showOptionsDialog(View v) {
        switch (v.getId()) {
            case R.id.type:
                mOptionsDialog.setTitle("请选择类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mErrorTypes, v);
                break;
            case R.id.option:
                mOptionsDialog.setTitle("请选择设置");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(optionsList, v);
                break;
            case R.id.childOption:
                mOptionsDialog.setTitle("请选择设置");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(childOptionsList, v);
                break;
        }
    }


    /**
     * Stores the first selected value at the level of the clicked field and resets the levels
     * below it: a new type resets setting and sub-setting, and a new setting resets the
     * sub-setting.
     */
    private void setOptionsValues(final View v, final List<String> result) {
        switch (v.getId()) {
            case R.id.type:
                reportError.type = result.get(0);
                setOptionsAndLayout();
                break;
            case R.id.option:
                reportError.setting_type = result.get(0);
                setChildOptions();
                break;
            case R.id.childOption:
                reportError.setting_state = result.get(0);
                break;
        }
    }
    /**
     * Hides every optional section and clears the setting, sub-setting and phone text first, so
     * switching type never carries values over; each known type then shows its sections and
     * preselects defaults.
     */
    private void setOptionsAndLayout(){
        layout_option.setVisibility(View.GONE);
        layout_childOption.setVisibility(View.GONE);
        layout_input.setVisibility(View.GONE);
        layout_org.setVisibility(View.GONE);
        option.setText(null);
        reportError.setting_type = "";
        childOption.setText(null);
        childEdit.setText(null);
        reportError.setting_state = "";
        if (TextUtils.equals(reportError.type, "修改状态")){//修改状态
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改状态.setting_types;
            layout_childOption.setVisibility(View.VISIBLE);
            reportError.is_org = false;
            // Preselects the first setting and the first status. With a setting list of ["X", ...]
            // and a status list of ["Y", ...], the report holds setting_type "X" and setting_state
            // "Y" without any further tapping.
            reportError.setting_type = typesConfig.修改状态.setting_types.get(0);
            option.setText(typesConfig.修改状态.setting_types.get(0));
            reportError.setting_state = typesConfig.修改状态.setting_status.状态.get(0);
            childOption.setText(typesConfig.修改状态.setting_status.状态.get(0));
            childOptionsList = typesConfig.修改状态.setting_status.状态;
        } else if (TextUtils.equals(reportError.type, "修改基本信息")) {//修改基本信息
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改基本信息.setting_types;
            layout_childOption.setVisibility(View.VISIBLE);
            reportError.is_org = false;
            reportError.setting_type = typesConfig.修改基本信息.setting_types.get(0);
            option.setText(typesConfig.修改基本信息.setting_types.get(0));
            // The four checks use contains and are not exclusive, so a setting name holding more
            // than one keyword runs each matching block, and the last match (in the order 交易, 来源,
            // 用途, 等级) sets the sub-setting.
            if (reportError.setting_type.contains("交易")){
                reportError.setting_state = typesConfig.修改基本信息.setting_status.交易.get(0);
                childOption.setText(typesConfig.修改基本信息.setting_status.交易.get(0));
                childOptionsList = typesConfig.修改基本信息.setting_status.交易;
            }
            if (reportError.setting_type.contains("来源")){
                reportError.setting_state = typesConfig.修改基本信息.setting_status.来源.get(0);
                childOption.setText(typesConfig.修改基本信息.setting_status.来源.get(0));
                childOptionsList = typesConfig.修改基本信息.setting_status.来源;
            }
            if (reportError.setting_type.contains("用途")){
                reportError.setting_state = typesConfig.修改基本信息.setting_status.用途.get(0);
                childOption.setText(typesConfig.修改基本信息.setting_status.用途.get(0));
                childOptionsList = typesConfig.修改基本信息.setting_status.用途;
            }
            if (reportError.setting_type.contains("等级")){
                reportError.setting_state = typesConfig.修改基本信息.setting_status.等级.get(0);
                childOption.setText(typesConfig.修改基本信息.setting_status.等级.get(0));
                childOptionsList = typesConfig.修改基本信息.setting_status.等级;
            }
        } else if (TextUtils.equals(reportError.type, "修改电话")) {//修改电话
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改电话.setting_types;
            layout_input.setVisibility(View.VISIBLE);
            // Phone reports use a typed number instead of a sub-setting list; checkInput later
            // copies it into setting_state.
            childEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            reportError.is_org = false;
            reportError.setting_type = typesConfig.修改电话.setting_types.get(0);
            option.setText(typesConfig.修改电话.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "修改维护人")){//修改维护人
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改维护人.setting_types;
            layout_org.setVisibility(View.VISIBLE);
            // Only this type sets is_org and shows the org-name row.
            reportError.is_org = true;
            reportError.setting_type = typesConfig.修改维护人.setting_types.get(0);
            option.setText(typesConfig.修改维护人.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "其他")){//其他
            reportError.setting_show = false;
            reportError.is_org = false;
        } else {
            reportError.setting_show = false;
            reportError.is_org = false;
        }
    }
    /**
     * Clears the sub-setting, then for the status and basic-info types preselects the first entry
     * of the list that matches the new setting; for other types setting_state stays "".
     */
    private void setChildOptions(){
        childOption.setText(null);
        childEdit.setText(null);
        reportError.setting_state = "";

        if (TextUtils.equals(reportError.type, "修改状态")) {
            // A setting that does not contain "状态" leaves setting_state empty and childOptionsList
            // on its previous list.
            if (reportError.setting_type.contains("状态")) {
                childOptionsList = typesConfig.修改状态.setting_status.状态;
                reportError.setting_state = typesConfig.修改状态.setting_status.状态.get(0);
                childOption.setText(typesConfig.修改状态.setting_status.状态.get(0));
            }
        }
        if (TextUtils.equals(reportError.type, "修改基本信息")) {
            if (reportError.setting_type.contains("交易")){
                childOptionsList = typesConfig.修改基本信息.setting_status.交易;
                reportError.setting_state = typesConfig.修改基本信息.setting_status.交易.get(0);
                childOption.setText(typesConfig.修改基本信息.setting_status.交易.get(0));
            }
            if (reportError.setting_type.contains("来源")){
                childOptionsList = typesConfig.修改基本信息.setting_status.来源;
                reportError.setting_state = typesConfig.修改基本信息.setting_status.来源.get(0);
                childOption.setText(typesConfig.修改基本信息.setting_status.来源.get(0));
            }
            if (reportError.setting_type.contains("用途")){
                childOptionsList = typesConfig.修改基本信息.setting_status.用途;
                reportError.setting_state = typesConfig.修改基本信息.setting_status.用途.get(0);
                childOption.setText(typesConfig.修改基本信息.setting_status.用途.get(0));
            }
            if (reportError.setting_type.contains("等级")){
                childOptionsList = typesConfig.修改基本信息.setting_status.等级;
                reportError.setting_state = typesConfig.修改基本信息.setting_status.等级.get(0);
                childOption.setText(typesConfig.修改基本信息.setting_status.等级.get(0));
            }
        }
        TextUtils.equals(reportError.type, "修改电话");
        TextUtils.equals(reportError.type, "修改维护人");
    }

    private void showSelectorDialog(List<? extends BaseObject> list, View v) {
        v.getId();
    }

    /**
     * Takes the first entry of the key/value dialog's result.
     */
    private void setSelectorValues(final View v, final List<BaseObject> result) {
        final BaseObject object = result.get(0);
    }

}
