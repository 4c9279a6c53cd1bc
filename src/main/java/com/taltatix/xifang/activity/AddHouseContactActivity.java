/*
 * Collects a new contact's name, gender, mobile number and relation for the source id passed in
 * the intent, posts it, and returns the server's updated mobile list to the caller. The Mobile
 * object passed as the "mobile" extra is shared state: the pickers write sex and relation into it
 * through onSelect, checkInput copies the two text fields into it, and add sends its fields.
 * Relation choices come from CommonOptions, which are fetched during init when the
 * "if_change_config" preference reads true and otherwise loaded from the cached "common_option"
 * preference. The add button is enabled only while all four values are non-empty, rechecked after
 * every text edit and every selection.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class AddHouseContactActivity extends BaseActivity implements OptionsDialog.OnSelectListener {
    @ViewInject(R.id.name)
    EditText nameEdt;
    @ViewInject(R.id.gender)
    TextView genderTxt;
    @ViewInject(R.id.mobile)
    EditText mobileEdt;
    @ViewInject(R.id.relation)
    TextView relationTxt;
    @ViewInject(R.id.add)
    Button addBtn;

    /**
     * Stays null until a fetch succeeds or the cached copy loads; its options.owner_relation list
     * feeds the relation picker.
     */
    private CommonOptions mCommonOptions;
    //源id
    private int mSourceId;
    /**
     * Mutated in place rather than copied, so selections and typed text accumulate here; its type
     * field is sent to the server unchanged.
     */
    private Mobile mMobile;

    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;

    /**
     * One dialog serves both pickers; showOptionsDialog resets its title, mode and data on every
     * open, and onSelect tells the pickers apart by the ids of the TextViews handed to
     * setOptionData.
     */
    private OptionsDialog mOptionsDialog;

    /**
     * xUtils binds clicks on these three ids to this private method.
     */
    @Event(value = {R.id.gender, R.id.relation,R.id.add}, type = View.OnClickListener.class)
    private void onClick(View view){
        switch (view.getId()){
            case R.id.gender:
                showOptionsDialog(view);
                break;

            case R.id.relation:
                // Options or their inner object still null means neither fetch nor cache supplied
                // them, so fetch now and open the dialog from the callback.
                if (mCommonOptions != null && mCommonOptions.options != null) {
                    showOptionsDialog(view);
                } else {
                    getOptionsData(view);
                }
                break;

            //新增
            case R.id.add:
                // checkInput also copies the trimmed text into mMobile, so it must run before add
                // reads those fields.
                if (checkInput()) {
                    add();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addhousecontact);

    }

    @Override
    public void init() {
        super.init();
        setTitleText("新增联系人");

        // Starts disabled because no field is filled yet; only the watchers and onSelect enable
        // it.
        addBtn.setEnabled(false);
        mOptionsDialog = new OptionsDialog(mContext);
        mCommonRequest = new CommonRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        // Falls back to 0 when the extra is absent.
        mSourceId = getIntent().getIntExtra("source_id", 0);
        mMobile = getIntent().getParcelableExtra("mobile");

        //请求筛选项
        boolean change = PreferenceUtils.readBoolConfig("if_change_config", mContext, true);
        // The fetch passes a null view, so it only refreshes the cache and opens no dialog; the
        // cached object may still be null, in which case the first relation tap fetches instead.
        if (change) {
            getOptionsData(null);
        } else {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mOptionsDialog.setSelectListener(this);

        nameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same four-field rule appears in both watchers and in onSelect, so changing
                // it means changing all three; here the name comes from the edited text and the
                // mobile from its widget.
                if (TextUtils.isEmpty(s.toString().trim()) ||
                        TextUtils.isEmpty(mMobile.sex) ||
                        TextUtils.isEmpty(mobileEdt.getText().toString().trim()) ||
                        TextUtils.isEmpty(mMobile.relation)) {
                    addBtn.setBackgroundResource(R.drawable.bg_gray);
                    addBtn.setEnabled(false);
                } else {
                    addBtn.setBackgroundResource(R.drawable.bg_green);
                    addBtn.setEnabled(true);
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
                // Mirror of the name watcher, reading the mobile from the edited text and the name
                // from its widget.
                if (TextUtils.isEmpty(s.toString().trim()) ||
                        TextUtils.isEmpty(mMobile.sex) ||
                        TextUtils.isEmpty(nameEdt.getText().toString().trim()) ||
                        TextUtils.isEmpty(mMobile.relation)) {
                    addBtn.setBackgroundResource(R.drawable.bg_gray);
                    addBtn.setEnabled(false);
                } else {
                    addBtn.setBackgroundResource(R.drawable.bg_green);
                    addBtn.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onSelect(List<String> list, View view, int choiceMode) {
        // Both pickers are set to single choice, so the first list entry is the selection.
        switch (view.getId()){
            case R.id.gender:
                mMobile.sex = list.get(0);
                genderTxt.setText(mMobile.sex);
                break;

            case R.id.relation:
                mMobile.relation = list.get(0);
                relationTxt.setText(mMobile.relation);
                break;
        }

        // Selections fire no text watcher, so the button state is recomputed here as well.
        if (TextUtils.isEmpty(nameEdt.getText().toString().trim()) ||
                TextUtils.isEmpty(mMobile.sex) ||
                TextUtils.isEmpty(mobileEdt.getText().toString().trim()) ||
                TextUtils.isEmpty(mMobile.relation)) {
            addBtn.setBackgroundResource(R.drawable.bg_gray);
            addBtn.setEnabled(false);
        } else {
            addBtn.setBackgroundResource(R.drawable.bg_green);
            addBtn.setEnabled(true);
        }
    }

    /**
     * 验证输入
     * @return : true : 验证通过，false : 验证不通过
     */
    private boolean checkInput() {
        // The trimmed values are stored before validation so that add sends exactly what was
        // checked.
        mMobile.username = nameEdt.getText().toString().trim();
        mMobile.mobile = mobileEdt.getText().toString().trim();

        // Empty fields fail without a message, since the button is normally disabled in that
        // state; only a badly formatted number shows a toast.
        if (TextUtils.isEmpty(mMobile.username)) {
            return false;
        }

        if (TextUtils.isEmpty(mMobile.sex)) {
            return false;
        }

        if (TextUtils.isEmpty(mMobile.mobile)) {
            return false;
        }

        if (TextUtils.isEmpty(mMobile.relation)) {
            return false;
        }

        if (!CheckFormatUtils.isMobile(mMobile.mobile)) {
            AlertToast("手机号格式不正确");
            return false;
        }

        return true;
    }

    /**
     * 显示筛选项
     * @param view
     */
    private void showOptionsDialog(View view) {
        switch (view.getId()) {
            case R.id.gender:
                mOptionsDialog.setTitle("请选择性别");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(Arrays.asList("先生", "女士"), genderTxt);
                break;

            case R.id.relation:
                mOptionsDialog.setTitle("请选择关系");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                // Reached only after onClick confirmed options is non-null, or from the fetch
                // callback after the same check.
                mOptionsDialog.setOptionData(mCommonOptions.options.owner_relation, relationTxt);
                break;
        }
    }

    /**
     * 请求筛选项数据
     * @param view
     */
    private void getOptionsData(final View view){
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                // A null response or result leaves mCommonOptions unchanged and opens nothing.
                if (response != null && response.result != null) {
                    CommonOptions options = response.result;
                    mCommonOptions = options;
                    // The cache is written even when the inner options are null; a later init with
                    // the preference false loads this copy.
                    PreferenceUtils.writeObjectConfig("common_option", options, mContext);
                    if (options.options != null) {
                        // A null view marks the prefetch from init, so the dialog opens only when
                        // the fetch came from a relation tap.
                        if (view != null) {
                            showOptionsDialog(view);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only the network-unavailable message is shown; every other failure is silent and
                // leaves relation unselectable until the next tap.
                if (!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                }
            }
        });
    }

    /**
     * 点击新增按钮
     */
    private void add(){
        // Both callbacks hide this dialog before anything else.
        showProgressDialog();

        mHouseRequest.addContact(mSourceId, mMobile.type, mMobile.username, mMobile.relation, mMobile.sex, mMobile.mobile,
                HouseContactResult.class, new OkHttpCallback<HouseContactResult>() {
            @Override
            public void onResponse(HttpResponse<HouseContactResult> response) {
                hideProgressDialog();
                // Success needs both HTTP 200 and a parsed body, and then a business code of 1000;
                // any other code only shows the server message.
                if (response.response.code() == 200 && response.result != null) {
                    if (response.result.code == 1000) {
                        Intent intent = new Intent();
                        // putParcelableArrayListExtra takes an ArrayList, hence the cast of the
                        // returned list.
                        intent.putParcelableArrayListExtra("mobiles", (ArrayList<Mobile>) response.result.mobiles);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    // Runs on success too, so the server message is shown as the screen closes.
                    AlertToast(response.result.message);
                } else {
                    // A non-200 status or an unparsed body gets the generic network error.
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures end the same way as a bad status, with the progress dialog
                // dismissed and the form kept for a retry.
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

}
