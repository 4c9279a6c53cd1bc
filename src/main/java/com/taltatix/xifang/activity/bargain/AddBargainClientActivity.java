/*
 * Collects the client part of a bargain entry and forwards it to AddBargainOtherActivity. init
 * prefills the form and the AddBargainParam from the intent, taking either an existing
 * BarginDetail (edit), an ElContractDetail.Data (prefill from contract), or nothing (blank entry).
 * From then on, text watchers, the search-result callback and the come-from selector all write
 * into that one shared addBargainParam. The come-from options are fetched asynchronously into
 * cfdata. Tapping next runs checkinput against the required-field list from the intent, then
 * passes the param, that list and both detail objects on with request code 2. registerEvents
 * relies on init having already created mSelectorDialog.
 */
package com.taltatix.xifang.activity.bargain;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.entity.AddBargainParam;
import com.taltatix.xifang.entity.BargainClientEntity;
import com.taltatix.xifang.entity.BargainOptions;
import com.taltatix.xifang.entity.BarginDetail;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.ElContractDetail;
import com.taltatix.xifang.entity.Param;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.IDCardUtil;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * The client number is only picked through the search screen. All other client and consignor
 * fields are free text, plus a come-from value picked from server options.
 */
public class AddBargainClientActivity extends BaseActivity {
    @ViewInject(R.id.clientnum)
    private TextView clientnum;
    @ViewInject(R.id.clientname)
    private EditText clientname;
    @ViewInject(R.id.phone)
    private EditText phone;
    @ViewInject(R.id.sfnum)
    private EditText sfnum;
    @ViewInject(R.id.guoji)
    private EditText guoji;
    @ViewInject(R.id.yznum)
    private EditText yznum;
    @ViewInject(R.id.dizhi)
    private EditText dizhi;
    @ViewInject(R.id.wtnum)
    private EditText wtnum;
    @ViewInject(R.id.comefrom)
    private TextView comefrom;
    @ViewInject(R.id.wtrname)
    private EditText wtrname;
    @ViewInject(R.id.wtrphone)
    private EditText wtrphone;
    @ViewInject(R.id.wtrsfz)
    private EditText wtrsfz;
    @ViewInject(R.id.ll_clientnum)
    private LinearLayout llclientnum;
    @ViewInject(R.id.ll_wtr)
    private LinearLayout llwtr;

    @ViewInject(R.id.wtrcheck)
    private RelativeLayout wtrcheck;
    @ViewInject(R.id.wtrcheckbox)
    private CheckBox wtrcheckbox;

    @ViewInject(R.id.next)
    private TextView next;
    @ViewInject(R.id.ll_comefrom)
    private LinearLayout llcomefrom;

    /**
     * These markers start hidden in the layout as far as this class goes; initXing makes one
     * visible when its field name appears in requireField.
     */
    @ViewInject(R.id.clientnameXing)
    private TextView clientnameXing;
    @ViewInject(R.id.sfnumXing)
    private TextView sfnumXing;
    @ViewInject(R.id.wtnumXing)
    private TextView wtnumXing;
    @ViewInject(R.id.comefromXing)
    private TextView comefromXing;
    @ViewInject(R.id.phoneXing)
    private TextView phoneXing;

    /**
     * This is the last client returned by SearchBargainClientActivity; it is null until a search
     * result with data comes back.
     */
    private BargainClientEntity.Data searchData;
    private ElContractDetail.Data elData ;
    private ValuePairSelectorDialog mSelectorDialog;
    /**
     * This holds the options from getBargainCommon; only its come_from list is used here.
     */
    private BargainOptions mCommonOptionss;
    /**
     * The display names of required fields, from the intent extra "name". initXing and checkinput
     * call contains on it without a null check, so the caller must always supply it.
     */
    private List<String> requireField;
    /**
     * It stays null until the options request succeeds; the come-from row ignores taps while it is
     * null or empty.
     */
    private List<BaseObject> cfdata;//客户来源
    private BarginRequest bargainRequest;
    private String dtype;
    /**
     * The param comes from the intent extra "param" and is written by init, every watcher and the
     * selectors without null checks, so the launching screen must always pass one.
     */
    private AddBargainParam addBargainParam;
    private BarginDetail barginDetail;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bargainclient);
    }

    @Override
    public void init() {
        // The title and the prefill source depend on which extra is present; barginDetail takes
        // priority over elData when both are given.
        super.init();
        barginDetail = (BarginDetail) getIntent().getSerializableExtra("data");
        elData  =  (ElContractDetail.Data) getIntent().getSerializableExtra("data1");
        addBargainParam = (AddBargainParam) getIntent().getSerializableExtra("param");
        // Each value is set on its view and also assigned to the param directly, so the param
        // holds it even if no text watcher has seen it yet.
        if (barginDetail != null) {
            setTitleText("修改客源信息");
            clientnum.setText(barginDetail.data.client.uuid);
            // The numeric id is turned into a String with + "" because the param stores client_id
            // as text.
            addBargainParam.client_id = barginDetail.data.client.id + "";
            clientname.setText(barginDetail.data.client.client_name);
            addBargainParam.client_name = barginDetail.data.client.client_name;

            // An empty mobile leaves the phone field editable and client_phone untouched.
            // Otherwise the view shows the setXingMobile form while client_phone keeps the raw
            // number, assigned after setText so any copy made by the phone watcher is replaced.
            // Disabling the field stops user edits from overwriting it.
            if (!TextUtils.isEmpty(barginDetail.data.client.mobile.mobile)) {
                phone.setText(setXingMobile(barginDetail.data.client.mobile.mobile));
                addBargainParam.client_phone = barginDetail.data.client.mobile.mobile;
                phone.setEnabled(false);
            }

            sfnum.setText(barginDetail.data.bargain_client.client.idcard);
            addBargainParam.client_idcard = barginDetail.data.bargain_client.client.idcard;
            guoji.setText(barginDetail.data.bargain_client.client.nationality);
            addBargainParam.client_nationality = barginDetail.data.bargain_client.client.nationality;
            yznum.setText(barginDetail.data.bargain_client.client.zipconde);
            addBargainParam.client_zipcode = barginDetail.data.bargain_client.client.zipconde;
            dizhi.setText(barginDetail.data.bargain_client.client.address);
            addBargainParam.client_address = barginDetail.data.bargain_client.client.address;
            wtnum.setText(barginDetail.data.client.client_consignor_code);
            addBargainParam.client_consignor_code = barginDetail.data.client.client_consignor_code;
            comefrom.setText(barginDetail.data.client.client_come_from);
            addBargainParam.client_come_from = barginDetail.data.client.client_come_from;
            wtrname.setText(barginDetail.data.bargain_client.consignor.name);
            addBargainParam.client_consignor_name = barginDetail.data.bargain_client.consignor.name;
            wtrphone.setText(barginDetail.data.bargain_client.consignor.phone);
            addBargainParam.client_consignor_phone = barginDetail.data.bargain_client.consignor.phone;
            wtrsfz.setText(barginDetail.data.bargain_client.consignor.idcard);
            addBargainParam.client_consignor_idcard = barginDetail.data.bargain_client.consignor.idcard;

        } else if (elData !=null){
            setTitleText("录入客源信息");
            clientnum.setText(elData.client_uuid);
            addBargainParam.client_id = elData.client_id;
            clientname.setText(elData.client_name);
            addBargainParam.client_name = elData.client_name;
            for (Param param:elData.params){
                if ("KHDH".equals(param.key)){
                    if (!TextUtils.isEmpty(param.val)){
                        phone.setText(setXingMobile(param.val));
                        addBargainParam.client_phone = param.val;
                        phone.setEnabled(false);
                    }
                }
            }
            comefrom.setText(elData.client_come_from);
            addBargainParam.client_come_from = elData.client_come_from;
        }else
            setTitleText("录入客源信息");

        // These are created here and not at field declaration, so registerEvents and the come-from
        // row depend on init having run first.
        bargainRequest = new BarginRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        requireField = getIntent().getStringArrayListExtra("name");
        dtype = getIntent().getStringExtra("dtype");
        initXing();
        // The request is asynchronous, so until it answers, tapping the come-from row does
        // nothing.
        getBargainCommon();
    }

    /**
     * Matching is by exact string against the labels in requireField. These same four labels are
     * the only optional checks in checkinput.
     */
    private void initXing() {
        if (requireField.contains("客源来源")) {
            comefromXing.setVisibility(View.VISIBLE);
        }
        if (requireField.contains("客户姓名")) {
            clientnameXing.setVisibility(View.VISIBLE);
        }
        if (requireField.contains("客户联系电话")) {
            phoneXing.setVisibility(View.VISIBLE);
        }
        if (requireField.contains("客户证件")) {
            sfnumXing.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (data == null) return;
            BargainClientEntity.Data searchItem = (BargainClientEntity.Data) data.getSerializableExtra("data");
            searchData = searchItem;
            if (searchData != null) {
                clientnum.setText(searchItem.uuid);
                addBargainParam.client_id = searchData.id;
                // The field always shows the picked name, so an empty or null name clears it and
                // client_name is overwritten with that name.
                clientname.setText(searchItem.name);
                addBargainParam.client_name = searchData.name;
                comefrom.setText(searchItem.come_from);
                addBargainParam.client_come_from = searchData.come_from;
                // The view gets phone1 while the param gets phone. The field is locked only when
                // phone is non-empty, and client_phone is assigned after setText so the raw value
                // replaces whatever the watcher copied.
                phone.setText(searchData.phone1);
                if(!TextUtils.isEmpty(searchData.phone)){
                    phone.setEnabled(false);
                } else {
                    phone.setEnabled(true);
                }
                addBargainParam.client_phone = searchData.phone;
            }

        }
    }


    public void registerEvents() {
        super.registerEvents();
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check passes; checkinput shows its own toast on
                // failure.
                if (checkinput()) {
                    Intent intent = new Intent(AddBargainClientActivity.this, AddBargainOtherActivity.class);
                    intent.putExtra("param", addBargainParam);
                    // requireField came from getStringArrayListExtra, so it is an ArrayList and
                    // the raw cast holds.
                    intent.putStringArrayListExtra("name", (ArrayList) requireField);
                    intent.putExtra("data",barginDetail);
                    intent.putExtra("data1",elData);
                    startActivityForResult(intent, 2);
                }

            }
        });
        // Tapping the whole row flips the checkbox, and its change listener below then shows or
        // hides the consignor block.
        wtrcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wtrcheckbox.isChecked()) {
                    wtrcheckbox.setChecked(false);
                } else {
                    wtrcheckbox.setChecked(true);
                }
            }
        });
        // One listener serves every selector use. It writes the first selected name onto the view
        // passed in, and records it in the param only when that view is comefrom, so it expects at
        // least one selected value.
        mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> selectedValues, View v, int mode) {
                if (v instanceof TextView)
                    ((TextView) v).setText(selectedValues.get(0).name);
                switch (v.getId()){
                    case R.id.comefrom:addBargainParam.client_come_from = selectedValues.get(0).name;break;
                }

            }
        });
        // The tap is ignored until getBargainCommon has filled cfdata with at least one option.
        llcomefrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cfdata == null || cfdata.size() <= 0)
                    return;
                showSelectorDialog("客源来源", cfdata, comefrom);
            }
        });
        // dtype from the launching intent is passed on as "type"; the chosen client arrives in
        // onActivityResult under request code 0.
        llclientnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddBargainClientActivity.this, SearchBargainClientActivity.class);
                intent.putExtra("type", dtype);
                startActivityForResult(intent, 0);
            }
        });

        // Hiding the block does not clear the consignor values already in addBargainParam, so
        // unchecking after typing still sends them.
        wtrcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llwtr.setVisibility(View.VISIBLE);
                } else {
                    llwtr.setVisibility(View.GONE);
                }
            }
        });

        // Each watcher below mirrors one EditText into one param field on every change. Because
        // afterTextChanged also fires for setText, later programmatic fills flow through too.
        clientname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                addBargainParam.client_name = s.toString();
            }
        });

        // This copies the displayed text, so wherever a masked number is set on phone, the raw
        // number must be assigned to client_phone afterwards.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                addBargainParam.client_phone = s.toString();
            }
        });

        sfnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                addBargainParam.client_idcard = s.toString();
            }
        });
        guoji.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                addBargainParam.client_nationality = s.toString();
            }
        });
        yznum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                addBargainParam.client_zipcode = s.toString();
            }
        });
        dizhi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                addBargainParam.client_address = s.toString();
            }
        });
        wtnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                addBargainParam.client_consignor_code = s.toString();
            }
        });
        wtrname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                addBargainParam.client_consignor_name = s.toString();
            }
        });
        wtrphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                addBargainParam.client_consignor_phone = s.toString();
            }
        });
        wtrsfz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                addBargainParam.client_consignor_idcard = s.toString();
            }
        });


    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one toast. For
     * example, requireField ["客户姓名"] with a client number set and an empty name returns false with
     * the name toast, without looking at the ID. The client number is required whatever the list
     * says, and consignor fields are never checked.
     */
    private boolean checkinput() {
        if (TextUtils.isEmpty(clientnum.getText().toString())) {
            AlertToast("客户编号不能为空");
            return false;
        }

        if (requireField.contains("客户姓名")) {
            if (TextUtils.isEmpty(clientname.getText().toString())) {
                AlertToast("客户姓名不能为空");
                return false;
            }
        }

        if (requireField.contains("客户联系电话")) {
            if (TextUtils.isEmpty(phone.getText().toString())) {
                AlertToast("客户联系电话不能为空");
                return false;
            }
        }

        if (requireField.contains("客源来源")) {
            if (TextUtils.isEmpty(comefrom.getText().toString())) {
                AlertToast("客源来源不能为空");
                return false;
            }
        }
        if (requireField.contains("客户证件")) {
            if (TextUtils.isEmpty(sfnum.getText().toString())) {
                AlertToast("客户证件不能为空");
                return false;
            }
        }

        // The ID is validated whenever it is non-empty, even when it is not in requireField, so a
        // filled but invalid ID blocks the next step.
        if(!TextUtils.isEmpty(sfnum.getText().toString())){
            if (!IDCardUtil.validateAllCard(sfnum.getText().toString())) {
                AlertToast("不是有效身份证");
                return false;
            }
        }

        return true;

    }


    /**
     * A 200 response with a body replaces cfdata with one BaseObject per come_from string, with
     * only name set. A 200 response with no body leaves cfdata as it was. Any other status, or a
     * transport failure, shows the same toast.
     */
    private void getBargainCommon() {
        bargainRequest.getBargainCommon(BargainOptions.class, new OkHttpCallback<BargainOptions>() {
            @Override
            public void onResponse(HttpResponse<BargainOptions> response) {
                if (response.response.code() == 200) {
                    if (null != response.result) {
                        mCommonOptionss = response.result;
                        cfdata = new ArrayList<BaseObject>();
                        for (String s : mCommonOptionss.come_from) {
                            BaseObject baseObject = new BaseObject();
                            baseObject.name = s;
                            cfdata.add(baseObject);
                        }
                    }

                } else {
                    AlertToast("获取选项失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("获取选项失败");
            }
        });
    }


    /**
     * 显示选择器对话框
     *
     */
    private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {

        // It returns quietly if init has not created the dialog yet.
        if (mSelectorDialog == null) return;
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);


        // The wildcard list is cast unchecked to List<BaseObject>, which matches the only caller,
        // which passes cfdata.
        mSelectorDialog.setOptionData((List<BaseObject>) list,v);
    }
}
