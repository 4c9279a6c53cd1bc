/*
 * An invoice application form screen that a user fills in and submits. It is optionally prefilled
 * from a payment passed in the launching intent. init creates the helpers, copies the payment into
 * the form and into a shared ApplyBillParam, then fetches the server's option lists.
 * registerEvents wires each selector TextView to one shared OptionsDialog, whose listener shows
 * the chosen text and records it in the parameter object through setOptionsValues. The submit
 * button runs checkinput, then applyBill, which copies the typed fields into the same object and
 * posts it; a 200 reply sets result code 1 and closes the screen.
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
import com.taltatix.xifang.entity.RmbDetail;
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
 * The layout is set in onCreate, while views and listeners are handled in the BaseActivity hooks
 * init and registerEvents. registerEvents dereferences mOptionsDialog, which only init creates, so
 * init has to have run before it.
 */
public class BillApplyActivity1 extends BaseActivity {

    private InvoiceRequest invoiceRequest;
    private CommonRequest mCommonRequest;
    private OptionsDialog mOptionsDialog;
    private String token;
    /**
     * The request body is built up step by step. Selector fields and paid_at are written as the
     * user picks them, and typed fields are copied in only at submit time; checkinput reads the
     * selector-driven fields from here, not from the views.
     */
    private ApplyBillParam applyBillParam;
    /**
     * Read from the intent extra "data"; when null, nothing is prefilled.
     */
    private RmbDetail.Payment payment;
    /**
     * Read from the intent extra "id"; it is sent as payment_id only when non-empty.
     */
    private String id;

    @ViewInject(R.id.billtype)
    private TextView billtype;
    @ViewInject(R.id.xingzhi)
    private TextView xingzhi;
    @ViewInject(R.id.editperson)
    private ClearEditText editperson;
    @ViewInject(R.id.editphone)
    private ClearEditText editphone;
    @ViewInject(R.id.payway)
    private TextView payway;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.fptype)
    private TextView fptype;
    @ViewInject(R.id.fpnr)
    private TextView fpnr;
    @ViewInject(R.id.editkpje)
    private EditText editkpje;
    @ViewInject(R.id.dwLine)
    private LinearLayout dwLine;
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
    @ViewInject(R.id.editemail)
    private ClearEditText editemail;
    @ViewInject(R.id.editaddress)
    private ClearEditText editaddress;
    @ViewInject(R.id.des)
    private EditText des;
    @ViewInject(R.id.edithtnum)
    private ClearEditText edithtnum;
    @ViewInject(R.id.submit)
    private TextView submit;

    /**
     * Stays null until getOptions gets a 200 reply. setOptionsValues dereferences it for the
     * xingzhi, payway and fpnr selectors.
     */
    private CommonOptions mCommonOptions;
    /**
     * Each list holds the display strings for one selector and is empty until the options arrive,
     * so a selector opened earlier has nothing to offer.
     */
    private List<String> tradeTypes = new ArrayList<>();
    /**
     * xingzhis, fangshis and fpContents keep only the content text of the server items.
     * setOptionsValues later recovers the matching id by comparing that text.
     */
    private List<String> xingzhis = new ArrayList<>();
    private List<String> fangshis = new ArrayList<>();
    private List<String> fpTypes = new ArrayList<>();
    private List<String> fpContents = new ArrayList<>();
    private List<String> ttTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_bill);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("申请");
        invoiceRequest = new InvoiceRequest(mContext);
        applyBillParam = new ApplyBillParam();
        mOptionsDialog = new OptionsDialog(mContext);
        id = getIntent().getStringExtra("id");
        payment = (RmbDetail.Payment) getIntent().getSerializableExtra("data");
        // Prefill runs before the options request and does not depend on its result.
        initData();
        getOptions();
    }

    private void initData() {
        // Setting both the label and applyBillParam.trade_type lets checkinput's trade type check
        // pass without a manual pick. payment_type, payment_way, category and the other selector
        // fields are not prefilled and must still be chosen.
        if (payment != null) {
            billtype.setText(payment.trade_type);
            applyBillParam.trade_type = payment.trade_type;
            applyBillParam.payer_name = payment.payer_name;
            editperson.setText(payment.payer_name);
            applyBillParam.payer_mobile = payment.payer_mobile;
            editphone.setText(payment.payer_mobile);
            applyBillParam.paid_at = payment.paid_at;
            date.setText(payment.paid_at);
            applyBillParam.amount = payment.amount;
            editkpje.setText(payment.amount);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // All selected strings are joined with no separator, so ["A", "B"] shows as "AB". An empty
        // result clears the label and returns early, leaving whatever value applyBillParam already
        // held for that field.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    LogUtil.i("tester", "size=" + result.size());
                    if (result.size() > 0) {
                        String temp = "";
                        for (String i : result) {
                            temp = temp + i;
                        }
                        ((TextView) v).setText(temp);
                    } else if (result.size() == 0) {
                        ((TextView) v).setText("");
                        return;
                    }
                    // Only result.get(0) is used from here on, so later entries of a multi-item
                    // result affect the label alone.
                    setOptionsValues(v, result);
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every required field passes; checkinput has already shown
                // a toast for the first missing one.
                if (checkinput())
                    applyBill();
            }
        });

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

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(date);
            }
        });
    }


    private void applyBill() {
        // Read from the views at submit time, so edits made after prefill overwrite the values
        // copied from the payment.
        applyBillParam.bargain_uuid = edithtnum.getText().toString();
        applyBillParam.payer_name = editperson.getText().toString();
        applyBillParam.payer_mobile = editphone.getText().toString();
        applyBillParam.payer_email = editemail.getText().toString();
        applyBillParam.address = editaddress.getText().toString();
        applyBillParam.amount = editkpje.getText().toString();
        applyBillParam.note = des.getText().toString();
        // Company fields are sent only for the tax type "单位". Otherwise they are nulled, so text
        // typed before switching back to another type is not sent.
        if ("单位".equals(applyBillParam.tax_type)) {
            applyBillParam.tax_company = dwmc.getText().toString();
            applyBillParam.tax_no = dwsh.getText().toString();
            applyBillParam.tax_address = zcdz.getText().toString();
            applyBillParam.tax_mobile = zcdh.getText().toString();
            applyBillParam.tax_bank_name = khyh.getText().toString();
            applyBillParam.tax_bank_no = yhzh.getText().toString();
        } else {
            applyBillParam.tax_company = null;
            applyBillParam.tax_no = null;
            applyBillParam.tax_address = null;
            applyBillParam.tax_mobile = null;
            applyBillParam.tax_bank_name = null;
            applyBillParam.tax_bank_no = null;
        }
        if (!TextUtils.isEmpty(id)) {
            applyBillParam.payment_id = id;
        }
        showProgressDialog();
        invoiceRequest.applyBill(applyBillParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                // Only a 200 code is acted on; any other code just hides the progress dialog with
                // no message.
                if (response.response.code() == 200) {
                    AlertToast("申请成功");
                    setResult(1);
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it is exactly the network-unavailable
                // message; any other failure shows the generic "申请失败".
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "申请失败");
            }
        });
    }

    /**
     * Fields are checked in form order, and the first empty one shows its toast and stops the
     * check. Selector fields are checked on applyBillParam and typed fields on their views.
     * Company name and tax number are required only when the tax type is "单位".
     */
    private boolean checkinput() {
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
        if ("单位".equals(applyBillParam.tax_type)) {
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
     * The allowed range runs from 70 years before to 10 years after the moment of the call,
     * starting at the current time. The view argument is not used; the callback writes to the date
     * field directly.
     */
    private void showTimePicker(final View view) {

        // 可选范围: 70年前至10年后
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView,
                                          long millseconds) {
                        // Formats the picked instant as a four-digit year, a two-digit month and a
                        // two-digit day joined by dashes. The same string goes both to the label
                        // and to paid_at, which is what checkinput tests.
                        String etime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                        date.setText(etime);
                        applyBillParam.paid_at = etime;
                    }
                }).setCancelStringId("取消").setSureStringId("确定")
                .setTitleStringId("").setYearText("年")
                .setMonthText("月").setDayText("日")
                .setHourText("时").setMinuteText("分").setCyclic(false)
                .setMinMillseconds(cMin.getTimeInMillis())
                .setMaxMillseconds(cMax.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(
                        getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16).build();

        // Each tap builds and shows a fresh dialog under the same fragment tag.
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * The request object is created lazily on the first call and reused afterwards. The token
     * comes from preferences, with "" when it is absent.
     */
    private void getOptions() {
        if (mCommonRequest == null) {
            mCommonRequest = new CommonRequest(mContext);
        }
        token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                if (response.response.code() == 200) {
                    mCommonOptions = response.result;
                    // If the reply has no invoice options, every list keeps its earlier contents.
                    // trade_types, category_types and tax_types are copied as plain strings, while
                    // the item lists are reduced to their content text.
                    if (mCommonOptions.options == null || mCommonOptions.options.invoice == null)
                        return;
                    // Each list is cleared before refilling, so repeated calls replace its entries
                    // instead of adding duplicates.
                    tradeTypes.clear();
                    tradeTypes.addAll(mCommonOptions.options.invoice.trade_types);
                    xingzhis.clear();
                    for (int i = 0; i < mCommonOptions.options.invoice.param_types.size(); i++) {
                        xingzhis.add(mCommonOptions.options.invoice.param_types.get(i).content);
                    }
                    fangshis.clear();
                    for (int i = 0; i < mCommonOptions.options.invoice.param_ways.size(); i++) {
                        fangshis.add(mCommonOptions.options.invoice.param_ways.get(i).content);
                    }
                    fpTypes.clear();
                    fpTypes.addAll(mCommonOptions.options.invoice.category_types);
                    fpContents.clear();
                    for (int i = 0; i < mCommonOptions.options.invoice.param_contents.size(); i++) {
                        fpContents.add(mCommonOptions.options.invoice.param_contents.get(i).content);
                    }
                    ttTypes.clear();
                    ttTypes.addAll(mCommonOptions.options.invoice.tax_types);
                } else {
                    // A non-200 reply shows the HTTP status message and leaves the lists
                    // untouched.
                    AlertToast(response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取选项失败");
            }
        });
    }

    /**
     * Maps a selection to a field by the id of the view it was made for. Trade type, category and
     * tax type are stored as the chosen text. payment_type, payment_way and content are stored as
     * the id of the first server item whose content equals the text: picking the text of
     * param_types item 2 stores that item's id. When no item matches, the field keeps its previous
     * value.
     */
    private void setOptionsValues(View v, List<String> result) {
        switch (v.getId()) {
            case R.id.billtype:
                applyBillParam.trade_type = result.get(0);
                break;
            case R.id.xingzhi:
                String xingzhi = result.get(0);
                for (int i = 0; i < mCommonOptions.options.invoice.param_types.size(); i++) {
                    if (xingzhi.equals(mCommonOptions.options.invoice.param_types.get(i).content)) {
                        applyBillParam.param_type = mCommonOptions.options.invoice.param_types.get(i).id;
                        break;
                    }
                }
                break;
            case R.id.payway:
                String payway = result.get(0);
                for (int i = 0; i < mCommonOptions.options.invoice.param_ways.size(); i++) {
                    if (payway.equals(mCommonOptions.options.invoice.param_ways.get(i).content)) {
                        applyBillParam.param_way = mCommonOptions.options.invoice.param_ways.get(i).id;
                        break;
                    }
                }
                break;
            case R.id.fptype:
                applyBillParam.category = result.get(0);
                break;
            case R.id.fpnr:
                String fpnr = result.get(0);
                for (int i = 0; i < mCommonOptions.options.invoice.param_contents.size(); i++) {
                    if (fpnr.equals(mCommonOptions.options.invoice.param_contents.get(i).content)) {
                        applyBillParam.param_content = mCommonOptions.options.invoice.param_contents.get(i).id;
                        break;
                    }
                }
                break;
            case R.id.tttype:
                // Shows the company section only for "单位". Hiding it does not clear its fields,
                // but applyBill ignores them for any other tax type.
                if ("单位".equals(result.get(0))) {
                    dwLine.setVisibility(View.VISIBLE);
                } else {
                    dwLine.setVisibility(View.GONE);
                }
                applyBillParam.tax_type = result.get(0);
                break;
        }
    }
}
