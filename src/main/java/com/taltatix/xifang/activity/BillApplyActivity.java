/*
 * Collects an invoice application, fills its choice lists from the server, checks the input and
 * submits it. init builds the request helpers, the shared applyBillParam and one OptionsDialog,
 * then calls getOptions, which refills six label lists from the common-options response.
 * registerEvents makes each selector TextView open that one dialog with its own list. A selection
 * is written into the view's text and, through setOptionsValues, into applyBillParam, and the date
 * picker sets paid_at. Submit runs checkinput and then applyBill, which copies the typed fields
 * into the same applyBillParam and posts it.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ApplyBillParam;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.InvoiceRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * The options picked on the screen build up in applyBillParam over the activity's life, while
 * typed text is read only at submit time; checkinput relies on both sources.
 */
public class BillApplyActivity extends BaseActivity{
    /**
     * Shown only while the header type is "单位", and the six text fields below are read only in
     * that case, both in checkinput and in applyBill.
     */
    @ViewInject(R.id.dwLine)
    private LinearLayout dwLine;

    @ViewInject(R.id.yhzh)
    private ClearEditText yhzh;
    @ViewInject(R.id.khyh)
    private ClearEditText khyh;
    @ViewInject(R.id.zcdh)
    private ClearEditText zcdh;
    @ViewInject(R.id.zcdz)
    private ClearEditText zcdz;
    @ViewInject(R.id.dwmc)
    private ClearEditText dwmc;
    @ViewInject(R.id.dwsh)
    private ClearEditText dwsh;
    @ViewInject(R.id.tttype)
    private TextView tttype;

    @ViewInject(R.id.billtype)
    private TextView billtype;
    @ViewInject(R.id.xingzhi)
    private TextView xingzhi;
    @ViewInject(R.id.payway)
    private TextView payway;
    @ViewInject(R.id.editkpje)
    private EditText editkpje;
    @ViewInject(R.id.des)
    private EditText des;
    @ViewInject(R.id.editaddress)
    private ClearEditText editaddress;
    @ViewInject(R.id.editemail)
    private ClearEditText editemail;
    @ViewInject(R.id.editphone)
    private ClearEditText editphone;
    @ViewInject(R.id.editperson)
    private ClearEditText editperson;
    @ViewInject(R.id.edithtnum)
    private ClearEditText edithtnum;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.fptype)
    private TextView fptype;
    @ViewInject(R.id.fpnr)
    private TextView fpnr;
    @ViewInject(R.id.submit)
    private TextView submit;

    /**
     * One dialog instance serves all six selectors; each click resets its title, mode and data
     * before showing it.
     */
    private OptionsDialog mOptionsDialog;
    private CommonRequest mCommonRequest;
    private InvoiceRequest invoiceRequest;
    /**
     * Holds the last successful options response; setOptionsValues reads it to turn a selected
     * label back into an id.
     */
    private CommonOptions mCommonOptions;
    private ApplyBillParam applyBillParam;

    private String token;
    /**
     * These lists are filled by getOptions and handed to the dialog by the click listeners, so a
     * selector opened before the response arrives gets whatever the list holds at that moment.
     */
    private List<String> tradeTypes = new ArrayList<String>();
    private List<String> xingzhis = new ArrayList<String>();
    private List<String> fangshis = new ArrayList<String>();
    private List<String> fpTypes = new ArrayList<String>();
    private List<String> fpContents = new ArrayList<String>();
    private List<String> ttTypes = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_bill);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("申请");
        // Order matters here: registerEvents dereferences mOptionsDialog and applyBillParam, so
        // both must exist before the listeners fire, and getOptions is started last.
        invoiceRequest = new InvoiceRequest(mContext);
        applyBillParam = new ApplyBillParam();
        mOptionsDialog = new OptionsDialog(mContext);
        getOptions();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View view, int choicemode) {
                if(view instanceof TextView){
					LogUtil.i("devtag" ,"size="+result.size());
                    if(result.size()>0){
                        // Joins every selected string with no separator; with SINGLE_CHOICE this
                        // is just the one chosen label.
                        String rStr = "";
                        for(String str:result){
                            rStr+=str;
                        }
                        ((TextView) view).setText(rStr);
                    }else if(result.size()==0){
                        ((TextView) view).setText("");
                    }
                    // An empty result only blanks the text. Because setOptionsValues is skipped,
                    // the value stored earlier in applyBillParam stays as it was.
                    if(result.size()>0){
                        setOptionsValues(view,result);
                    }
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check passes; checkinput shows its own toast for
                // the first field that fails.
                if(checkinput()){
                    applyBill();
                }
            }
        });

        billtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("请选择类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(tradeTypes,billtype);
            }
        });

        xingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("请选择付款性质");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(xingzhis,xingzhi);
            }
        });

        payway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("请选择付款方式");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(fangshis,payway);
            }
        });

        fptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("请选择发票类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(fpTypes,fptype);
            }
        });

        fpnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("请选择发票内容");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(fpContents,fpnr);
            }
        });

        tttype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("请选择抬头类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(ttTypes,tttype);
            }
        });

        // The date is not typed in; it comes from the picker callback, which also sets paid_at.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(date);
            }
        });
    }

    /**
     * Copies the typed fields at the moment of submit, so edits made after a selection are still
     * picked up. It then posts applyBillParam and closes the screen with result 1 only on HTTP
     * 200.
     */
    private void applyBill(){
        applyBillParam.bargain_uuid = edithtnum.getText().toString();
        applyBillParam.payer_name = editperson.getText().toString();
        applyBillParam.payer_mobile = editphone.getText().toString();
        applyBillParam.payer_email = editemail.getText().toString();
        applyBillParam.address = editaddress.getText().toString();
        applyBillParam.amount = editkpje.getText().toString();
        applyBillParam.note = des.getText().toString();

        // For any header type other than "单位", the six tax fields are reset to the defaults of a
        // fresh ApplyBillParam. This keeps values typed while "单位" was chosen earlier out of the
        // request.
        if("单位".equals(applyBillParam.tax_type)){
            applyBillParam.tax_company = dwmc.getText().toString();
            applyBillParam.tax_no= dwsh.getText().toString();
            applyBillParam.tax_address = zcdz.getText().toString();
            applyBillParam.tax_mobile = zcdh.getText().toString();
            applyBillParam.tax_bank_name = khyh.getText().toString();
            applyBillParam.tax_bank_no = yhzh.getText().toString();
        }else{
            ApplyBillParam blank = new ApplyBillParam();
            applyBillParam.tax_company = blank.tax_company;
            applyBillParam.tax_no = blank.tax_no;
            applyBillParam.tax_address = blank.tax_address;
            applyBillParam.tax_mobile = blank.tax_mobile;
            applyBillParam.tax_bank_name = blank.tax_bank_name;
            applyBillParam.tax_bank_no = blank.tax_bank_no;
        }
        showProgressDialog();
        invoiceRequest.applyBill(applyBillParam,BaseEntity.class,new OkHttpCallback<BaseEntity>(){

            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                // A response with any other code only hides the progress dialog; the user gets no
                // message and the screen stays open.
                if(response.response.code() == 200){
					AlertToast("申请成功");
                    setResult(1);
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception message is shown as is only when it equals the network-unavailable
                // text; every other failure shows the generic failure toast.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"申请失败");
            }

        });
    }

    /**
     * Checks run in a fixed order and stop at the first gap, so the user fixes one field at a
     * time. Typed fields are checked through their EditText, while chosen fields are checked
     * through the applyBillParam values set by setOptionsValues and the date picker.
     */
    private boolean checkinput(){
        if(TextUtils.isEmpty(edithtnum.getText().toString())){
            AlertToast("请填写合同编号");
            return false;
        }

        if(TextUtils.isEmpty(applyBillParam.trade_type)){
            AlertToast("请选择交易类型");
            return false;
        }

        if(TextUtils.isEmpty(applyBillParam.param_type)){
            AlertToast("请选择付款性质");
            return false;
        }

        if(TextUtils.isEmpty(editperson.getText().toString())){
            AlertToast("请填写付款人");
            return false;
        }

        if(TextUtils.isEmpty(editphone.getText().toString())){
            AlertToast("请填写联系电话");
            return false;
        }

        if(TextUtils.isEmpty(applyBillParam.param_way)){
            AlertToast("请填写付款方式");
            return false;
        }

        if(TextUtils.isEmpty(applyBillParam.paid_at)){
            AlertToast("请填写付款日期");
            return false;
        }

        if(TextUtils.isEmpty(applyBillParam.category)){
            AlertToast("请填写发票类型");
            return false;
        }

        if(TextUtils.isEmpty(applyBillParam.param_content)){
            AlertToast("请填写发票内容");
            return false;
        }
        if(TextUtils.isEmpty(editkpje.getText().toString())){
            AlertToast("请填写开票金额");
            return false;
        }

        if(TextUtils.isEmpty(applyBillParam.tax_type)){
            AlertToast("请填写抬头类型");
            return false;
        }

        // Organization name and tax number are required only for the "单位" header type; the other
        // four tax fields are never checked.
        if("单位".equals(applyBillParam.tax_type)){
            if(TextUtils.isEmpty(dwmc.getText().toString())){
                AlertToast("请填写单位名称");
                return false;
            }

            if(TextUtils.isEmpty(dwsh.getText().toString())){
                AlertToast("请填写单位税号");
                return false;
            }
        }
        return true;
    }

    /**
     * The callback writes straight into the date field and into paid_at; the view argument is not
     * used for that.
     */
    private void showTimePicker(final View view){

        // The picker can go from seventy years before the current moment to ten years after it,
        // and it opens on the current time.
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Only the year, month and day of the picked millisecond value are kept,
                        // as a dash-separated string. The same string is shown and sent as
                        // paid_at.
                        String startTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                        date.setText(startTime);
                        applyBillParam.paid_at = startTime;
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

        // The tag names the fragment in the support fragment manager; each call builds and shows a
        // new dialog.
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * The helper is created lazily, so later calls reuse the same CommonRequest. The token falls
     * back to an empty string when none is stored.
     */
    private void getOptions(){
        if(mCommonRequest==null) {
            mCommonRequest = new CommonRequest(mContext);
        }
        token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                if(response.response.code()==200){
                    mCommonOptions = response.result;
                    // The lists are filled only when the invoice section is present; otherwise
                    // they keep their earlier contents.
                    if (mCommonOptions.options != null && mCommonOptions.options.invoice != null) {
                        // Each list is cleared before it is filled, so a repeated fetch replaces
                        // the entries rather than adding to them.
                        tradeTypes.clear();
                        tradeTypes.addAll(mCommonOptions.options.invoice.trade_types);

                        xingzhis.clear();
                        // For param_types, param_ways and param_contents, only the display text
                        // goes into the list. setOptionsValues later finds the matching entry
                        // again to get its id.
                        for(int i=0;i<mCommonOptions.options.invoice.param_types.size();i++){
                            xingzhis.add(mCommonOptions.options.invoice.param_types.get(i).content);
                        }

                        fangshis.clear();
                        for(int i=0;i<mCommonOptions.options.invoice.param_ways.size();i++){
                            fangshis.add(mCommonOptions.options.invoice.param_ways.get(i).content);
                        }

                        fpTypes.clear();
                        fpTypes.addAll(mCommonOptions.options.invoice.category_types);

                        fpContents.clear();
                        for(int i=0;i<mCommonOptions.options.invoice.param_contents.size();i++){
                            fpContents.add(mCommonOptions.options.invoice.param_contents.get(i).content);
                        }

                        ttTypes.clear();
                        ttTypes.addAll(mCommonOptions.options.invoice.tax_types);
                    }
                }else{
                    AlertToast(response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"获取选项失败");
            }
        });
    }

    /**
     * Called only with a non-empty result, and it uses just the first element. Trade type, invoice
     * type and header type store the label itself; content, payment way and payment nature store
     * the id of the first entry whose content equals the label.
     */
    private void setOptionsValues(View view,List<String> results){
        switch (view.getId()){
            case R.id.billtype:
                applyBillParam.trade_type = results.get(0);
                break;
            case R.id.fpnr:
                String str = results.get(0);
                // If no entry matches, for example because the options were fetched again with
                // different text, param_content keeps its previous value.
                for(int i=0;i<mCommonOptions.options.invoice.param_contents.size();i++){
                    if(str.equals(mCommonOptions.options.invoice.param_contents.get(i).content)){
                        applyBillParam.param_content=mCommonOptions.options.invoice.param_contents.get(i).id;
                        break;
                    }
                }
                break;
            case R.id.fptype:
                applyBillParam.category = results.get(0);
                break;
            case R.id.payway:
                String str1 = results.get(0);
                // Suppose param_ways holds entries with contents A and B and the user picks B. The
                // loop stops at the second entry, and param_way becomes that entry's id.
                for(int i=0;i<mCommonOptions.options.invoice.param_ways.size();i++){
                    if(str1.equals(mCommonOptions.options.invoice.param_ways.get(i).content)){
                        applyBillParam.param_way=mCommonOptions.options.invoice.param_ways.get(i).id;
                        break;
                    }
                }
                break;
            case R.id.tttype:
                // Toggling visibility here keeps the tax section on screen in step with the header
                // type that checkinput and applyBill test.
                if("单位".equals(results.get(0))){
                    dwLine.setVisibility(View.VISIBLE);
                }else{
                    dwLine.setVisibility(View.GONE);
                }
                applyBillParam.tax_type = results.get(0);
                break;
            case R.id.xingzhi:
                String str2 = results.get(0);
                // The match is an exact string comparison, so the first entry with identical
                // content text wins.
                for(int i=0;i<mCommonOptions.options.invoice.param_types.size();i++){
                    if(str2.equals(mCommonOptions.options.invoice.param_types.get(i).content)){
                        applyBillParam.param_type=mCommonOptions.options.invoice.param_types.get(i).id;
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }
}
