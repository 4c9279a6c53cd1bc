/*
 * Collects the first step of a deal contract: deal type, sign date, signer, contract number, sale
 * amount or monthly rent, payment method and the lease or transfer dates. These values go into an
 * AddBargainParam, and the Next button forwards them to AddBargainHouseActivity. init reads the
 * optional "data" extra (an existing deal being edited) or the "data1" extra (electronic contract
 * data), prefills from it and then asks the server for options. The options response fills the
 * type list and requireField, then calls initData to switch rows between the lease and non-lease
 * layouts. Pickers, dialogs and text watchers write into the shared addBargainParam and date
 * strings, which checkinput validates before forwarding. registerEvents uses mSelectorDialog,
 * which is created in init, so init has to run first.
 */
package com.taltatix.xifang.activity.bargain;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.SelectHouseOrgActivity;
import com.taltatix.xifang.entity.AddBargainParam;
import com.taltatix.xifang.entity.BargainOptions;
import com.taltatix.xifang.entity.BarginDetail;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.ElContractDetail;
import com.taltatix.xifang.entity.Param;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Form screen whose state lives in fields shared by the dialog, picker and network callbacks, all
 * of which feed addBargainParam.
 */
public class AddBargainActivity extends BaseActivity {
    /**
     * Contract data from the "data1" extra. When set, the agreement number is locked to its value
     * and its params prefill lease dates, rent or sale amount.
     */
    private ElContractDetail.Data elData;
    @ViewInject(R.id.ll_hetongbianhao)
    private LinearLayout llhetongbianhao;
    @ViewInject(R.id.bargainnum)
    private TextView bargainnum;
    @ViewInject(R.id.ebargainnum)
    private EditText ebargainnum;
    @ViewInject(R.id.bargaintype)
    private TextView bargaintype;
    @ViewInject(R.id.peron)
    private TextView peron;
    @ViewInject(R.id.money)
    private EditText money;
    @ViewInject(R.id.rmoney)
    private EditText rmoney;

    @ViewInject(R.id.fukuanfangshi)
    private TextView fukuanfangshi;
    @ViewInject(R.id.schuzuriqi)
    private TextView schuzuriqi;
    @ViewInject(R.id.echuzuriqi)
    private TextView echuzuriqi;
    @ViewInject(R.id.bargaintime)
    private TextView bargaintime;
    @ViewInject(R.id.guohuriqi)
    private TextView guohuriqi;
    /**
     * The *Xing views are required-field markers; init and initData toggle their visibility from
     * requireField.
     */
    @ViewInject(R.id.bargainnumXing)
    private TextView bargainnumXing;
    @ViewInject(R.id.bargaintimeXing)
    private TextView bargaintimeXing;
    @ViewInject(R.id.fukuanfangshiXing)
    private TextView fukuanfangshiXing;
    @ViewInject(R.id.schuzuriqiXing)
    private TextView schuzuriqiXing;
    @ViewInject(R.id.echuzuriqiXing)
    private TextView echuzuriqiXing;
    @ViewInject(R.id.ll_bargaintype)
    private LinearLayout llbargaintype;
    @ViewInject(R.id.ll_person)
    private LinearLayout llperson;
    @ViewInject(R.id.ll_fukuanfangshi)
    private LinearLayout llfukuanfangshi;
    @ViewInject(R.id.ll_bargaintime)
    private LinearLayout llbargaintime;
    @ViewInject(R.id.ll_guohuriqi)
    private LinearLayout llguohuriqi;
    @ViewInject(R.id.ll_schuzuriqi)
    private LinearLayout llschuzuriqi;
    @ViewInject(R.id.ll_echuzuriqi)
    private LinearLayout llechuzuriqi;
    @ViewInject(R.id.ll_money)
    private LinearLayout llmoney;
    @ViewInject(R.id.ll_rmoney)
    private LinearLayout llrmoney;

    @ViewInject(R.id.next)
    private TextView next;//下一步
    /**
     * Existing deal from the "data" extra. A non-null value means edit mode and takes precedence
     * over elData in every prefill branch.
     */
    private BarginDetail barginDetail;
    /**
     * Type code of the selected deal type, copied from the server options and forwarded to the
     * next step as the "dtype" extra.
     */
    private String dtype;
    //需要必填的字段合集
    private List<String>requireField = new ArrayList<>();
    //成交类型
    private String selectname;
    /**
     * Server options; null until getBargainCommon succeeds, so the contract-number row ignores
     * taps before then.
     */
    private BargainOptions mCommonOptionss;
    /**
     * Names shown in the type dialog, rebuilt from the options on each successful response; while
     * empty, the type row does nothing.
     */
    private List<BaseObject> typeNames = new ArrayList<>();
    /**
     * The four fixed payment-method choices, built once in init.
     */
    private List<BaseObject> fukuanNames = new ArrayList<>();
    private ValuePairSelectorDialog mSelectorDialog;
    /**
     * Chosen dates as yyyy-MM-dd strings (sign, lease start, lease end, transfer). checkinput
     * tests these strings rather than the TextViews.
     */
    private String qyTime;
    private String starTime;
    private String endTime;
    private String ghTime;
    private BarginRequest bargainRequest;
    private String initname;
    /**
     * Accumulates every form value and is passed as the "param" extra to the next step.
     */
    private AddBargainParam addBargainParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bargain);
    }

    @Override
    public void init() {
        super.init();
        // "data" selects edit mode and "data1" selects entry from contract data. If neither extra
        // is present, the screen creates a new deal, and the title follows that choice.
        barginDetail = (BarginDetail) getIntent().getSerializableExtra("data");
        elData = (ElContractDetail.Data) getIntent().getSerializableExtra("data1");
        if(barginDetail != null){
            setTitleText("编辑成交合同");
        }else if (elData != null){
            setTitleText("录入成交合同");
        }else {
            setTitleText("创建成交合同");
        }
        // These objects must exist before registerEvents' listeners and the getBargainCommon
        // callback write into them.
        addBargainParam = new AddBargainParam();
        bargainRequest = new BarginRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);

        // The sign-date marker is always shown, because checkinput always requires qyTime.
        bargaintimeXing.setVisibility(View.VISIBLE);
        BaseObject baseObject = new BaseObject();
        baseObject.name="不限";
        BaseObject baseObject1 = new BaseObject();
        baseObject1.name="一次性";
        BaseObject baseObject2 = new BaseObject();
        baseObject2.name= "按揭贷款";
        BaseObject baseObject3 = new BaseObject();
        baseObject3.name="公积金";
        fukuanNames.add(baseObject);
        fukuanNames.add(baseObject1);
        fukuanNames.add(baseObject2);
        fukuanNames.add(baseObject3);
        // Edit mode prefills type, sign date and signer. qyTime is set too so the sign date passes
        // checkinput without being picked again; the type-specific rows wait for initData.
        if(barginDetail!=null){
            bargaintype.setText(barginDetail.data.type);
            selectname =barginDetail.data.type;
            addBargainParam.type_class = barginDetail.data.type_class;
            addBargainParam.type = barginDetail.data.type;
            bargaintime.setText(barginDetail.data.fixtured_at);
            addBargainParam.fixtured_at = barginDetail.data.fixtured_at;
            qyTime = barginDetail.data.fixtured_at;
            if(barginDetail.data.agent_info!=null){
                peron.setText(barginDetail.data.agent_info.name);
                addBargainParam.agent_id = barginDetail.data.agent_info.agent_id;
            }
        }else if(elData != null){
            // contract_id is set only in this branch, so only deals entered from contract data
            // carry it.
            addBargainParam.contract_id = elData.id;
            bargaintype.setText(elData.bargain_type);
            selectname = elData.bargain_type;
            addBargainParam.type_class = elData.type_class;
            addBargainParam.type = elData.bargain_type;
            peron.setText(elData.org_name);
            addBargainParam.agent_id = elData.agent_id;
        }else {
            // New deals default to 买卖; getBargainCommon later looks up the required fields by this
            // exact name.
            bargaintype.setText("买卖");
            selectname ="买卖";
        }
        // Asynchronous; requireField and the row visibility stay at their layout defaults until
        // the response arrives.
        getBargainCommon();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen and the Next step are both started with request code 0, so a result
        // code 1 carrying "id" from either one is taken as the agreement number.
        if(requestCode == 0){
            if(resultCode == 1){
                if(data == null){
                    return;
                }
                String id = data.getStringExtra("id");
                bargainnum.setText(id);
                addBargainParam.agreement_no = id;
            }
        }else if(requestCode == 1){
            if(resultCode == 1){
                if(data == null){
                    return;
                }
                // The signer picker returns the agent id for the request and a name for display.
                addBargainParam.agent_id = data.getStringExtra("agent_id");
                peron.setText(data.getStringExtra("name"));
            }
        }


    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener()

        {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                // The chosen name is written into whichever TextView the dialog was opened for,
                // before branching on its id.
                if (v instanceof  TextView){
                    ((TextView) v).setText(result.get(0).name);
                }
                // A type change rebuilds requireField from the option whose name matches, then
                // re-lays out the form. If no option matches, requireField stays empty and the
                // layout is not refreshed.
                if (v.getId() == R.id.bargaintype){
                    selectname=result.get(0).name;
                    requireField.clear();
                    //获得必添字段
                    for (BargainOptions.BargainTypeBean bargainTypeBean: mCommonOptionss.bargain_type){
                        if(selectname.equals(bargainTypeBean.name)){
                            for (BargainOptions.BargainTypeBean.RequireBean requireBean:bargainTypeBean.require){
                                requireField.add(requireBean.value);
                            }
                            addBargainParam.type_class = bargainTypeBean.type;
                            addBargainParam.type = bargainTypeBean.name;
                            dtype = bargainTypeBean.type;
                            initData(selectname);
                            initXing();
                        }
                    }

                }else if(v.getId() == R.id.fukuanfangshi){
                    // The payment method is stored as its display name.
                    addBargainParam.payment_method =result.get(0).name;
                    fukuanfangshi.setText(result.get(0).name);
                }
            }
        });

        llhetongbianhao.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Numbers are picked from the search screen only when the options say they are
                // linked (bargainRelationship); otherwise the editable field is shown instead.
                // With contract data the number is fixed, so the tap is ignored.
                if(mCommonOptionss != null && mCommonOptionss.bargainRelationship){
                    if(elData != null){
                        return;
                    }
                    Intent intent = new Intent(AddBargainActivity.this,SearchBargainNumActivity.class);
                    // The search is scoped to the currently selected type name.
                    intent.putExtra("type",selectname);
                    startActivityForResult(intent,0);
                };
            }
        });
        llbargaintype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(typeNames!=null&&typeNames.size()>0){
                    showSelectorDialog("类型",typeNames,bargaintype);
                }
            }
        });

        llperson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back under request code 1, which onActivityResult reads as the
                // signer.
                Intent data = new Intent(AddBargainActivity.this,SelectHouseOrgActivity.class);
                data.putExtra("from","签约人");
                startActivityForResult(data,1);
            }
        });

        llfukuanfangshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fukuanNames!=null&&fukuanNames.size()>0){
                    showSelectorDialog("付款方式",fukuanNames,fukuanfangshi);
                }
            }
        });
        llbargaintime.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // The four date rows share showTimePicker, which decides which field to fill from
                // the passed view's id.
                showTimePicker(bargaintime);
            }
        });
        llguohuriqi.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                showTimePicker(guohuriqi);
            }
        });

        llschuzuriqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(schuzuriqi);
            }
        });


        llechuzuriqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(echuzuriqi);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is forwarded unless checkinput passes; it shows a toast only for the
                // first missing value it finds.
                if(checkinput()){

                Intent intent = new Intent(AddBargainActivity.this, AddBargainHouseActivity.class);
                // The cast holds because requireField is created as an ArrayList. The next screen
                // receives the required names, the param, the type code and the type name.
                intent.putStringArrayListExtra("name", (ArrayList<String>) (requireField));
                intent.putExtra("param", addBargainParam);
                intent.putExtra("dtype",dtype);
                intent.putExtra("sname",selectname);
                    // Whichever source object opened this screen is passed along so the next step
                    // can prefill as well.
                    if(barginDetail!=null){
                    intent.putExtra("data", barginDetail);
                    }else if(elData != null){
                        intent.putExtra("data1",elData);
                    }
                startActivityForResult(intent,0);
            }

            }
        });

        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Normalises the sale amount only when it contains a dot; text without a dot is
                // stored unchanged.
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                LogUtil.i("devuser","temp="+temp+" pos="+posDot);
                if (posDot >= 0) {
                    // ".5" becomes "0.5". Editing the Editable re-enters afterTextChanged, which
                    // then stores the corrected text, so returning early does not lose the price.
                    if (temp.startsWith(".") && posDot == 0) {
                        s.insert(0, "0");
                        return;
                    }
                    // "05.3" (posDot 2) becomes "5.3", while "0.5" is kept because its dot is at
                    // index 1.
                    if (temp.startsWith("0") && temp.length() > 1 && (posDot == -1 || posDot > 1) ) {
                        s.delete(0, 1);
                        return;
                    }
                    // Trims to two decimals one character per pass. For "12.345", length 6 minus
                    // posDot 2 minus 1 is 3, so index 5 is deleted, giving "12.34".
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
                // price is shared with the rent field. Whichever watcher ran last wins, and
                // initData resets it from the visible field on each type change.
                addBargainParam.price = s.toString();
            }
        });

        rmoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the rent field keeps the previous price, because empty text returns
                // before the assignment.
                if(TextUtils.isEmpty(s.toString()))return;
                 addBargainParam.price = s.toString();
            }
        });

        ebargainnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s.toString()))return;
                // Also fires when getBargainCommon fills ebargainnum programmatically; an empty
                // field leaves the earlier agreement number in place.
                addBargainParam.agreement_no = s.toString();
            }
        });
    }

    private boolean checkinput() {
        // Checks run in a fixed order and stop at the first failure. qyTime is set only by the
        // picker or by edit-mode prefill.
        if(TextUtils.isEmpty(qyTime)){
            AlertToast("签约日期不能为空");
            return false;
        }
        // The signer is checked through the label text, since agent_id arrives separately through
        // the picker result or the prefill.
        if(TextUtils.isEmpty(peron.getText().toString())){
            AlertToast("签约人员不能为空");
            return false;
        }
        // The contract-number rule comes from the server's require list, so it applies only after
        // the options have loaded.
        if (requireField.contains("合同编号")){
            if(TextUtils.isEmpty(addBargainParam.agreement_no)){
                AlertToast("合同编号不能为空");
                return false;
            }
        }
        if(TextUtils.isEmpty(bargaintype.getText().toString())){
            AlertToast("交易类型不能为空");
            return false;
        }
        // Lease types (names containing 租赁) always require the rent; payment method and both lease
        // dates are required only when the server lists them.
        if(selectname.contains("租赁")){
            if(TextUtils.isEmpty(rmoney.getText().toString())){
                AlertToast("月租金不能为空");
                return false;
            }
            if (requireField.contains("付款方式")) {
                if (TextUtils.isEmpty(fukuanfangshi.getText().toString())) {
                    AlertToast("付款方式不能为空");
                    return false;
                }
            }
            if (requireField.contains("出租日期")) {
                if (TextUtils.isEmpty(starTime) || TextUtils.isEmpty(endTime)) {
                    AlertToast("出租日期不能为空");
                    return false;
                }
            }

        }else {
            // Non-lease types always require the amount. Payment method is skipped for 其他,
            // matching initData hiding that row, and the transfer date is checked through ghTime.
            if(TextUtils.isEmpty(money.getText().toString())){
                AlertToast("成交额不能为空");
                return false;
            }

            if (!selectname.equals("其他")) {
                if (requireField.contains("付款方式")) {
                    if (TextUtils.isEmpty(fukuanfangshi.getText().toString())) {
                        AlertToast("付款方式不能为空");
                        return false;
                    }
                }
            }

            if (requireField.contains("过户日期")) {
                if (TextUtils.isEmpty(ghTime)) {
                    AlertToast("过户日期不能为空");
                    return false;
                }
            }
        }

        return true;
    }

    //显示哪些项目
    private void initData(String selectname) {
        // Switches rows by whether the type name contains 租赁 and prefills them. It reads
        // requireField, so callers rebuild that list first.
        if(requireField.contains("合同编号")){
            bargainnumXing.setVisibility(View.VISIBLE);
        }
        if(selectname.contains("租赁")){
            llguohuriqi.setVisibility(View.GONE);
            llschuzuriqi.setVisibility(View.VISIBLE);
            llechuzuriqi.setVisibility(View.VISIBLE);
            llrmoney.setVisibility(View.VISIBLE);
            llmoney.setVisibility(View.GONE);
            // Points price at the visible amount field, so a value typed into the now-hidden sale
            // field is not submitted.
            addBargainParam.price = rmoney.getText().toString();
            llfukuanfangshi.setVisibility(requireField.contains("付款方式") ? View.VISIBLE : View.GONE);
            if(requireField.contains("出租日期")){
                schuzuriqiXing.setVisibility(View.VISIBLE);
                echuzuriqiXing.setVisibility(View.VISIBLE);
            }else {
                schuzuriqiXing.setVisibility(View.GONE);
                echuzuriqiXing.setVisibility(View.GONE);
            }
            // Edit mode: rated_price becomes the monthly rent. start_at and stop_at fill both the
            // TextViews and the strings that checkinput reads.
            if (barginDetail!=null){
                schuzuriqi.setText(barginDetail.data.start_at);
                starTime =barginDetail.data.start_at;
                addBargainParam.start_at = barginDetail.data.start_at;
                echuzuriqi.setText(barginDetail.data.stop_at);
                endTime = barginDetail.data.stop_at;
                addBargainParam.end_at = barginDetail.data.stop_at;
                rmoney.setText(barginDetail.data.rated_price);
                addBargainParam.price = barginDetail.data.rated_price;
            }else if(elData != null){
                // Each param whose key matches one of the three literals sets the matching view,
                // date string and param field; other keys are ignored.
                for(Param param:elData.params){
                    if("ZLQZR".equals(param.key)){
                        schuzuriqi.setText(param.val);
                        starTime = param.val;
                        addBargainParam.start_at = param.val;
                    }
                    if("ZLJZR".equals(param.key)){
                        echuzuriqi.setText(param.val);
                        endTime = param.val;
                        addBargainParam.end_at = param.val;
                    }
                    if("YZJXX".equals(param.key)){
                        rmoney.setText(param.val);
                        addBargainParam.price = param.val;
                    }
                }
            }
        }else {
            llguohuriqi.setVisibility(View.VISIBLE);
            llschuzuriqi.setVisibility(View.GONE);
            llechuzuriqi.setVisibility(View.GONE);
            llrmoney.setVisibility(View.GONE);
            llmoney.setVisibility(View.VISIBLE);
            addBargainParam.price = money.getText().toString();
            // The payment row is always shown for non-lease types and marked when required, except
            // for 其他, which hides it below.
            llfukuanfangshi.setVisibility(View.VISIBLE);
            if(requireField.contains("付款方式")){
                fukuanfangshiXing.setVisibility(View.VISIBLE);
            }else {
                fukuanfangshiXing.setVisibility(View.GONE);
            }
            if (selectname.equals("其他")) {
                llfukuanfangshi.setVisibility(View.GONE);
                fukuanfangshiXing.setVisibility(View.GONE);
            }
            // Edit mode prefills payment method, transfer date and amount, setting ghTime so the
            // transfer-date check passes.
            if(barginDetail !=null){
                fukuanfangshi.setText(barginDetail.data.payment_method);
                addBargainParam.payment_method = barginDetail.data.payment_method;
                ghTime = barginDetail.data.closed_at;
                addBargainParam.closed_at = barginDetail.data.closed_at;
                guohuriqi.setText(barginDetail.data.closed_at);
                money.setText(barginDetail.data.rated_price);
                addBargainParam.price = barginDetail.data.rated_price;
            }else if(elData != null){
                if(!TextUtils.isEmpty(elData.sale_price)){
                    // The sale price is multiplied by 10000 and written in plain decimal form,
                    // without an exponent. For example, "150" becomes "1500000.0". A non-numeric
                    // sale_price throws NumberFormatException.
                    double price = Double.parseDouble(elData.sale_price)*10000;
                    String priceText = BigDecimal.valueOf(price).toPlainString();
                    money.setText(priceText);
                    addBargainParam.price = priceText;
                }else{
                    // An empty sale price clears both the field and the param.
                    money.setText(null);
                    addBargainParam.price = null;
                }
            }
        }
    }

    private void initXing() {
        if(selectname.contains("租赁")){



        }else {

        }

    }

    /**
     * setOptionData receives the target view, and the dialog returns that same view as v in the
     * select listener.
     */
    private void showSelectorDialog(String title, List<? extends BaseObject> data, final View view) {
        if (mSelectorDialog == null) {
            return;
        }
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(title);
        mSelectorDialog.setOptionData(data,view);
    }


    private void getBargainCommon(){
        // Loads the deal options once per init. The callback sets the number-field mode, the type
        // list and the required fields.
        bargainRequest.getBargainCommon(BargainOptions.class, new OkHttpCallback<BargainOptions>() {
            @Override
            public void onResponse(HttpResponse<BargainOptions> response) {
                // Only HTTP 200 with a non-null body is applied. Other codes show a toast, and a
                // 200 with no body changes nothing.
                if (response.response.code()==200) {
                    if(response.result!=null){
                        mCommonOptionss = response.result;
                        // Linked numbers show the read-only label, filled later by the search
                        // screen; otherwise the editable field is shown. Contract data disables it
                        // after filling.
                        if(mCommonOptionss.bargainRelationship){
                            bargainnum.setVisibility(View.VISIBLE);
                            ebargainnum.setVisibility(View.GONE);

                            if(barginDetail !=null){
                                bargainnum.setText(barginDetail.data.agreement_no);
                                addBargainParam.agreement_no = barginDetail.data.agreement_no;
                            }else if(elData != null){
                                bargainnum.setText(elData.agreement_no);
                                addBargainParam.agreement_no = elData.agreement_no;
                            }

                        }else {
                            bargainnum.setVisibility(View.GONE);
                            ebargainnum.setVisibility(View.VISIBLE);
                            if(barginDetail !=null){
                             ebargainnum.setText(barginDetail.data.agreement_no);
                            addBargainParam.agreement_no = barginDetail.data.agreement_no;
                            }else if(elData != null){
                                ebargainnum.setText(elData.agreement_no);
                                addBargainParam.agreement_no = elData.agreement_no;
                                ebargainnum.setEnabled(false);
                            }
                        }

                        // Cleared first so that a repeated response does not duplicate the type
                        // names.
                        typeNames.clear();
                        for (BargainOptions.BargainTypeBean bargainTypeBean: mCommonOptionss.bargain_type){
                            BaseObject baseObject = new BaseObject();
                            baseObject.name = bargainTypeBean.name;
                            typeNames.add(baseObject);
                        }
                        // Same lookup as in the type listener, using the default or prefilled type
                        // name. If several options share that name, each one runs the block in
                        // turn.
                        requireField.clear();
                        //获得必添字段
                        for( BargainOptions.BargainTypeBean bargainTypeBean: mCommonOptionss.bargain_type){
                            if(selectname.equals(bargainTypeBean.name)){
                                for (BargainOptions.BargainTypeBean.RequireBean requireBean:bargainTypeBean.require){
                                    requireField.add(requireBean.value);
                                }
                                addBargainParam.type_class = bargainTypeBean.type;
                                addBargainParam.type = bargainTypeBean.name;
                                dtype = bargainTypeBean.type;
                                initData(selectname);
                                initXing();
                            }
                        }
                    }
                }else {
                    AlertToast("获取选项失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure leaves mCommonOptionss null, so the type and number rows stay
                // inert.
                AlertToast("获取选项失败");
            }
        });
    }

    /**
     * 选择日期，并写入对应的字段
     */
    private void showTimePicker(final View v) {
        // The picker allows dates from 70 years back to 10 years ahead and always opens at the
        // current time. Its type limits the choice to year, month and day.
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR,10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String text;
                        switch (v.getId()){
                            case R.id.bargaintime:
                                // Formats with the same yyyy-MM-dd pattern that isDate2Bigger
                                // parses, so the start and end strings compare correctly.
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                qyTime = text;
                                addBargainParam.fixtured_at = qyTime;
                                ((TextView)v).setText(qyTime);
                                break;
                            case R.id.guohuriqi:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                ghTime = text;
                                addBargainParam.closed_at = ghTime;
                                ((TextView)v).setText(ghTime);
                                break;
                            case R.id.schuzuriqi:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                // A start date is accepted only if it is not after the current end
                                // date; the same day is allowed. A start one day past the end is
                                // rejected with a toast, and the earlier value is kept.
                                if (!TextUtils.isEmpty(echuzuriqi.getText().toString())){
                                    if(isDate2Bigger(text,echuzuriqi.getText().toString())){
                                        starTime = text;
                                        addBargainParam.start_at = starTime;
                                        ((TextView)v).setText(starTime);
                                    }else {
                                        Toast.makeText(mContext,"结束时间必须大于等于开始时间",Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    starTime = text;
                                    addBargainParam.start_at = starTime;
                                    ((TextView)v).setText(starTime);
                                }
                                break;
                            case R.id.echuzuriqi:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                // Mirror of the start check: an end date earlier than the shown
                                // start date is rejected, and the previous value is kept.
                                if (!TextUtils.isEmpty(schuzuriqi.getText().toString())){
                                    if(isDate2Bigger(schuzuriqi.getText().toString(),text)){
                                        endTime = text;
                                        addBargainParam.end_at = endTime;
                                        ((TextView)v).setText(endTime);
                                    }else {
                                        Toast.makeText(mContext,"结束时间必须大于等于开始时间",Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    endTime = text;
                                    addBargainParam.end_at = endTime;
                                    ((TextView)v).setText(endTime);
                                }
                                break;
                        }
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(cMin.getTimeInMillis())
                .setMaxMillseconds(cMax.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * 判断时间大小：第二个日期不早于第一个日期时返回true
     */
    public static boolean isDate2Bigger(String str1, String str2) {
        // Returns true when the first date is not after the second. Parsed dates carry no time of
        // day, so the same day compares equal and yields true.
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(str1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            dt2 = sdf.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The two branches cover every case, so the result is simply whether dt1 is at or before
        // dt2.
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = false;
        } else if (dt1.getTime() <= dt2.getTime()) {
            isBigger = true;
        }
        return isBigger;
    }
}
