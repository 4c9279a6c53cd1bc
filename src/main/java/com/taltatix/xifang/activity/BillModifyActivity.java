/*
 * Edits an existing invoice request through a form that is pre-filled from a BillDetail.Invoice
 * passed in the intent. init reads the invoice, builds the request helpers and the shared option
 * dialog, fills the form, and then starts an asynchronous fetch of the option lists. Those lists
 * stay empty until the fetch succeeds. applyBillParam is the shared request body: dialog and date
 * choices write into it as they are made, while the plain text inputs are copied into it only when
 * the user submits. Submitting runs checkinput and then applyBill, which sends the edit and on
 * success finishes the activity with result code 1.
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
import com.taltatix.xifang.entity.BillDetail;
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

public class BillModifyActivity extends BaseActivity{
    @ViewInject(R.id.editkpje)
    private EditText editkpje;
    @ViewInject(R.id.fpnr)
    private TextView fpnr;
    @ViewInject(R.id.xingzhi)
    private TextView xingzhi;
    @ViewInject(R.id.fptype)
    private TextView fptype;
    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.editperson)
    private ClearEditText editperson;
    @ViewInject(R.id.editphone)
    private ClearEditText editphone;
    @ViewInject(R.id.dwLine)
    private LinearLayout dwLine;
    @ViewInject(R.id.payway)
    private TextView payway;
    @ViewInject(R.id.billtype)
    private TextView billtype;
    @ViewInject(R.id.tttype)
    private TextView tttype;
    @ViewInject(R.id.dwmc)
    private ClearEditText dwmc;
    @ViewInject(R.id.dwsh)
    private ClearEditText dwsh;
    @ViewInject(R.id.zcdz)
    private ClearEditText zcdz;
    @ViewInject(R.id.zcdh)
    private ClearEditText zcdh;
    @ViewInject(R.id.khyh)
    private ClearEditText khyh;
    @ViewInject(R.id.yhzh)
    private ClearEditText yhzh;
    @ViewInject(R.id.edithtnum)
    private ClearEditText edithtnum;
    @ViewInject(R.id.editemail)
    private ClearEditText editemail;
    @ViewInject(R.id.editaddress)
    private ClearEditText editaddress;
    @ViewInject(R.id.des)
    private EditText des;
    /**
     * The invoice being edited. Its fields seed the form, and its id names the record in
     * modifyBill.
     */
    private BillDetail.Invoice invoice;
    private InvoiceRequest invoiceRequest;
    private CommonRequest mCommonRequest;
    private CommonOptions mCommonOptions;
    /**
     * Request body sent on submit. Payment nature, payment way and invoice content hold option
     * ids. Trade type, category and header type hold the chosen display text as is.
     */
    private ApplyBillParam applyBillParam;
    /**
     * Display strings for the single-choice dialogs, refilled by getOptions on each successful
     * fetch. The dialog's selection is matched back to an option by this text.
     */
    private List<String> tradeTypes = new ArrayList<>();
    private List<String> xingzhis = new ArrayList<>();
    private List<String> fangshis=new ArrayList<>();
    private List<String> fpTypes = new ArrayList<>();
    private List<String> fpContents = new ArrayList<>();
    private List<String> ttTypes = new ArrayList<>();
    /**
     * Login token read from preferences in getOptions. It defaults to an empty string when none is
     * stored.
     */
    private String token;
    private OptionsDialog mOptionsDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_bill);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("修改");
        // The caller must put a BillDetail.Invoice under "data". initData dereferences it without
        // a null check.
        invoice = (BillDetail.Invoice) getIntent().getSerializableExtra("data");
        invoiceRequest = new InvoiceRequest(mContext);
        applyBillParam = new ApplyBillParam();
        mOptionsDialog = new OptionsDialog(mContext);
        // The form is filled from the invoice first. The option lists arrive later from the
        // network, so the pre-filled values do not depend on them.
        initData();
        getOptions();
    }

    private void initData() {
       edithtnum.setText(invoice.bargain_uuid);
       billtype.setText(invoice.trade_type);
        applyBillParam.trade_type = invoice.trade_type;
        // Views show the invoice's display text, while applyBillParam gets the matching param_*
        // ids. If the user never reopens nature, way or content, the original ids are resubmitted
        // unchanged.
        xingzhi.setText(invoice.invoice_type);
        applyBillParam.param_type = invoice.param_type;
        editperson.setText(invoice.payer_name);
        editphone.setText(invoice.payer_mobile);
        editemail.setText(invoice.payer_email);
        payway.setText(invoice.invoice_way);
        applyBillParam.param_way = invoice.param_way;
        date.setText(invoice.paid_at);
        applyBillParam.paid_at = invoice.paid_at;
        editaddress.setText(invoice.address);
        fptype.setText(invoice.category);
        applyBillParam.category = invoice.category;
        fpnr.setText(invoice.invoice_content);
        applyBillParam.param_content = invoice.param_content;
        editkpje.setText(invoice.amount);
        tttype.setText(invoice.tax_type);
        applyBillParam.tax_type = invoice.tax_type;
        // The company block is shown only for the "单位" header type. setOptionsValues and applyBill
        // use the same literal check.
        if("单位".equals(invoice.tax_type)){
            dwLine.setVisibility(View.VISIBLE);
        }else{
            dwLine.setVisibility(View.GONE);
        }
        // Company fields are filled even when the block is hidden. Switching the header type to
        // "单位" later then shows the stored values.
        dwmc.setText(invoice.tax_company);
        dwsh.setText(invoice.tax_no);
        zcdh.setText(invoice.tax_mobile);
        zcdz.setText(invoice.tax_address);
        khyh.setText(invoice.tax_bank_name);
        yhzh.setText(invoice.tax_bank_no);
       des.setText(invoice.note);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                // Selected items are joined with no separator. An empty selection clears the view.
                // The stored value is updated in setOptionsValues only for a non-empty selection.
                if (v instanceof TextView) {
                    LogUtil.i("devtag", "size=" + result.size());
                    if (result.size() > 0) {
                        String text = "";
                        for (String str : result) {
                            text = text + str;
                        }
                        ((TextView) v).setText(text);
                    } else if (result.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    setOptionsValues(v, result);
                }

            }
        });
        // Nothing is sent unless every check in checkinput passes.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(checkinput()){
                  applyBill();
              }
            }
        });
        // Each picker click reconfigures the one shared dialog with a title, single-choice mode,
        // its list and a target view. That view comes back as v in onSelect, and setOptionsValues
        // switches on its id to decide which field to update.
        billtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("请选择类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(tradeTypes, billtype);
            }
        });
        xingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("请选择付款性质");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(xingzhis, xingzhi);
            }
        });
        payway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("请选择付款方式");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(fangshis, payway);
            }
        });
        fptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("请选择发票类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(fpTypes, fptype);
            }
        });
        fpnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("请选择发票内容");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(fpContents, fpnr);
            }
        });
        tttype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("请选择抬头类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(ttTypes, tttype);
            }
        });
        // The date is chosen only through the picker, which writes both the view and
        // applyBillParam.paid_at.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(date);
            }
        });
    }

    private void applyBill() {
        // Text inputs are read only here, so edits to them are not in applyBillParam until submit.
        applyBillParam.bargain_uuid = edithtnum.getText().toString();
        applyBillParam.payer_name = editperson.getText().toString();
        applyBillParam.payer_mobile = editphone.getText().toString();
        applyBillParam.payer_email = editemail.getText().toString();
        applyBillParam.address = editaddress.getText().toString();
        applyBillParam.amount = editkpje.getText().toString();
        applyBillParam.note = des.getText().toString();
        // The tax fields are copied only for the "单位" header type. For other types they are
        // cleared, so none is sent.
        if("单位".equals(applyBillParam.tax_type)){
            applyBillParam.tax_company = dwmc.getText().toString();
            applyBillParam.tax_no = dwsh.getText().toString();
            applyBillParam.tax_address = zcdz.getText().toString();
            applyBillParam.tax_mobile = zcdh.getText().toString();
            applyBillParam.tax_bank_name = khyh.getText().toString();
            applyBillParam.tax_bank_no = yhzh.getText().toString();
        }else{
            applyBillParam.tax_company = null;
            applyBillParam.tax_no = null;
            applyBillParam.tax_address = null;
            applyBillParam.tax_mobile = null;
            applyBillParam.tax_bank_name = null;
            applyBillParam.tax_bank_no = null;
        }
        // The progress dialog is hidden in both callbacks, so it closes whether the request
        // succeeds or fails.
        showProgressDialog();
        invoiceRequest.modifyBill(invoice.id,applyBillParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // Only HTTP 200 counts as success. Result code 1 tells the caller to refresh. Any
                // other code shows the server message and leaves the form open for another try.
                if (httpResponse.response.code() == 200) {
                    AlertToast("修改成功");
                    setResult(1);
                    finish();
                } else {
                    AlertToast(httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only an exception whose message is exactly the network-unavailable text is shown
                // as is. Any other I/O failure, such as a timeout with another message, shows the
                // generic "修改失败".
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"修改失败");
            }
        });

    }

    /**
     * Checks run in form order and stop at the first failure, showing one toast for it.
     * Option-backed fields are tested on applyBillParam rather than on the view text. For example,
     * a nature value from the original invoice passes even if no list has loaded yet. Email,
     * address and note are never required.
     */
    private boolean checkinput() {
        if (TextUtils.isEmpty(edithtnum.getText().toString())) {
            AlertToast("请填写合同编号");
            return false;
        }
        if (TextUtils.isEmpty(applyBillParam.trade_type)) {
            AlertToast("请选择交易类型");
            return false;
        }
        if (TextUtils.isEmpty(applyBillParam.param_type)) {
            AlertToast("请选择付款性质");
            return false;
        }
        if (TextUtils.isEmpty(editperson.getText().toString())) {
            AlertToast("请填写付款人");
            return false;
        }
        if (TextUtils.isEmpty(editphone.getText().toString())) {
            AlertToast("请填写联系电话");
            return false;
        }
        if (TextUtils.isEmpty(applyBillParam.param_way)) {
            AlertToast("请填写付款方式");
            return false;
        }
        if (TextUtils.isEmpty(applyBillParam.paid_at)) {
            AlertToast("请填写付款日期");
            return false;
        }

        if (TextUtils.isEmpty(applyBillParam.category)) {
            AlertToast("请填写发票类型");
            return false;
        }
        if (TextUtils.isEmpty(applyBillParam.param_content)) {
            AlertToast("请填写发票内容");
            return false;
        }
        if (TextUtils.isEmpty(editkpje.getText().toString())) {
            AlertToast("请填写开票金额");
            return false;
        }
        if (TextUtils.isEmpty(applyBillParam.tax_type)) {
            AlertToast("请填写抬头类型");
            return false;
        }
        // For a "单位" header, only the company name and tax number are required. Address, phone,
        // bank and account may stay empty.
        if("单位".equals(applyBillParam.tax_type)){
            if (TextUtils.isEmpty(dwmc.getText().toString())) {
                AlertToast("请填写单位名称");
                return false;
            }
            if (TextUtils.isEmpty(dwsh.getText().toString())) {
                AlertToast("请填写单位税号");
                return false;
            }
        }

        return true;
    }

    /**
     * The picker range is computed from the current time: 70 years back to 10 years ahead. The
     * wheel opens at the current time, not at the invoice's existing paid date.
     */
    private void showTimePicker(final View v) {
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);

        final TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // A chosen instant is formatted as a four-digit year, two-digit month and
                        // two-digit day joined by hyphens. This matches the string form checked by
                        // checkinput and sent as paid_at.
                        String startTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                        date.setText(startTime);
                        applyBillParam.paid_at=startTime;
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
                .setWheelItemTextSize(16).build();
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * The request helper is created lazily on the first call and reused on later calls.
     */
    private void getOptions() {
        if (mCommonRequest == null) {
            mCommonRequest = new CommonRequest(mContext);
        }
        token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    mCommonOptions = httpResponse.result;
                    // If the response lacks options or options.invoice, the lists keep their
                    // previous contents, which are empty on first load.
                    if(mCommonOptions.options!=null&&mCommonOptions.options.invoice!=null){
                        tradeTypes.clear();
                        tradeTypes.addAll(mCommonOptions.options.invoice.trade_types);
                        xingzhis.clear();
                        // For nature, way and content only the display text goes into the list.
                        // The id objects stay in mCommonOptions so setOptionsValues can map the
                        // chosen text back to an id.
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
                } else {
                    AlertToast(httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"获取选项失败");
            }
        });
    }

    // Stores the chosen option in the request; options with ids are mapped from their display text
    private void setOptionsValues(View v, List<String> result){
        // An empty selection leaves the stored value unchanged, even though onSelect has already
        // cleared the view. checkinput may then pass on the old value while the field looks blank.
        if (result.isEmpty()) {
            return;
        }
        // The switch keys on the view id passed to the dialog in registerEvents. An id not listed
        // here changes nothing.
        switch (v.getId()){
            case R.id.xingzhi:
                String paytype=result.get(0);
                // The search is linear and takes the first option whose content equals the chosen
                // text. If nothing matches, the previous param_type is kept. Duplicate display
                // texts always resolve to the earliest one.
                for(int i=0;i<mCommonOptions.options.invoice.param_types.size();i++){
                    if(paytype.equals(mCommonOptions.options.invoice.param_types.get(i).content)){
                        applyBillParam.param_type=mCommonOptions.options.invoice.param_types.get(i).id;
                        break;
                    }
                }
                break;
            case R.id.payway:
                String payway=result.get(0);
                for(int i=0;i<mCommonOptions.options.invoice.param_ways.size();i++){
                    if(payway.equals(mCommonOptions.options.invoice.param_ways.get(i).content)){
                        applyBillParam.param_way=mCommonOptions.options.invoice.param_ways.get(i).id;
                        break;
                    }
                }
                break;
            // Trade types are plain strings in the options, so the text itself is stored.
            case R.id.billtype:

                applyBillParam.trade_type = result.get(0);
                break;
            case R.id.fpnr:
                String paycontent=result.get(0);
                for(int i=0;i<mCommonOptions.options.invoice.param_contents.size();i++){
                    if(paycontent.equals(mCommonOptions.options.invoice.param_contents.get(i).content)){
                        applyBillParam.param_content=mCommonOptions.options.invoice.param_contents.get(i).id;
                        break;
                    }
                }
                break;
            case R.id.fptype:
                applyBillParam.category=result.get(0);
                break;
            case R.id.tttype:
                // Changing the header type toggles the company block immediately. applyBill later
                // decides from tax_type whether to send or clear the tax fields.
                if ("单位".equals(result.get(0))) {
                    dwLine.setVisibility(View.VISIBLE);

                } else {
                    dwLine.setVisibility(View.GONE);
                }
                applyBillParam.tax_type=result.get(0);
                break;

        }
    }
}
