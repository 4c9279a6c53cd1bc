/*
 * Lets the user edit an existing payment record. The form and an ApplyRmbParam are prefilled from
 * the RmbDetail.Payment passed in the intent. The user changes fields through a shared options
 * dialog, a date picker, an agent picker screen and a gallery picker, then submits the param with
 * the intent's "id" through PaymentRequest.modifyRmb. CommonRequest.getCommonOptions fills the
 * string lists the dialog shows and keeps mCommonOptions so chosen labels can be mapped back to
 * ids. applyRmbParam is shared state: pickers and callbacks write the coded fields as they happen,
 * while free-text fields are copied from the views only at submit.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AddRmbEntity;
import com.taltatix.xifang.entity.ApplyRmbParam;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.RmbDetail;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.SurveyImage;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.InvoiceRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.PaymentRequest;
import com.taltatix.xifang.http.SurveyRequest;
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

public class RmbShActivity extends BaseActivity {
    @ViewInject(R.id.rmbtype)
    private TextView rmbtype;
    @ViewInject(R.id.xingzhi)
    private TextView xingzhi;
    @ViewInject(R.id.payway)
    private TextView payway;
    @ViewInject(R.id.editskje)
    private EditText editskje;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.editperson)
    private ClearEditText editperson;
    @ViewInject(R.id.editphone)
    private ClearEditText editphone;
    @ViewInject(R.id.editemail)
    private ClearEditText editemail;
    @ViewInject(R.id.skr)
    private TextView skr;
    @ViewInject(R.id.htnum)
    private ClearEditText htnum;
    @ViewInject(R.id.des)
    private EditText des;
    @ViewInject(R.id.img)
    private ImageView img;
    @ViewInject(R.id.submit)
    private TextView submit;
    /**
     * Label lists handed to mOptionsDialog for the type, nature and way fields; they stay empty
     * until the getOptions reply fills them.
     */
    private List<String> tradeTypes = new ArrayList<>();
    private List<String> xingzhis = new ArrayList<>();
    private List<String> fangshis = new ArrayList<>();
    private List<String> fpTypes = new ArrayList<>();
    private List<String> fpContents = new ArrayList<>();
    private List<String> ttTypes = new ArrayList<>();
    private PaymentRequest paymentRequest;
    private InvoiceRequest invoiceRequest;
    /**
     * Request body built up across callbacks; param_type, param_way and accepter_id hold ids,
     * while the matching TextViews show labels.
     */
    private ApplyRmbParam applyRmbParam;
    private OptionsDialog mOptionsDialog;
    private CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;
    private String token;
    /**
     * Request code for the gallery pick; the agent picker uses the literal request code 1 instead.
     */
    private static final int IMAGE_SELECTOR2 = 10;// 图片选择
    /**
     * Record id from the launching intent, sent with every modifyRmb call; onActivityResult
     * declares a local variable with the same name that does not touch this field.
     */
    private String id;
    private RmbDetail.Payment payment;
    /**
     * Local file path of the most recently picked image, resolved in onActivityResult before
     * upload.
     */
    String picturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sh_rmb);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("修改收款");
        paymentRequest = new PaymentRequest(mContext);
        applyRmbParam = new ApplyRmbParam();
        mOptionsDialog = new OptionsDialog(mContext);
        // Both extras are read before initData, which needs payment, and before getOptions starts
        // its request.
        id = getIntent().getStringExtra("id");
        payment = (RmbDetail.Payment) getIntent().getSerializableExtra("data");
        // Prefill does not wait for the options reply because the payment already carries ids as
        // well as display labels.
        initData();
        getOptions();
    }

    private void initData() {
        // Without a payment extra the form starts blank, and checkinput rejects submission until
        // every required field is picked.
        if (payment == null) return;
        rmbtype.setText(payment.trade_type);
        applyRmbParam.trade_type = payment.trade_type;
        xingzhi.setText(payment.payment_type);
        // The view shows payment_type but the param stores param_type, so the visible label and
        // the submitted id come from separate fields.
        applyRmbParam.param_type = payment.param_type;
        payway.setText(payment.payment_way);
        applyRmbParam.param_way = payment.param_way;
        editskje.setText(payment.amount);
        applyRmbParam.amount = payment.amount;
        date.setText(payment.paid_at);
        applyRmbParam.paid_at = payment.paid_at;
        editperson.setText(payment.payer_name);
        applyRmbParam.payer_name = payment.payer_name;
        editphone.setText(payment.payer_mobile);
        applyRmbParam.payer_mobile = payment.payer_mobile;
        editemail.setText(payment.payer_email);
        applyRmbParam.payer_email = payment.payer_email;
        // The name accepter_agent is only displayed; accepter_id is what checkinput requires and
        // what is submitted.
        skr.setText(payment.accepter_agent);
        applyRmbParam.accepter_id = payment.accepter_id;
        des.setText(payment.note);
        applyRmbParam.note = payment.note;
        // Accessory is copied and loaded only when non-empty, so an empty value leaves
        // applyRmbParam.accessory at its default.
        if (!TextUtils.isEmpty(payment.accessory)) {
            Glide.with(this)
                    .load(payment.accessory)
                    .into(img);
            applyRmbParam.accessory = payment.accessory;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two results are handled here: the gallery pick (IMAGE_SELECTOR2) and the agent picker
        // (request 1, which must also return resultCode 1).
        if (requestCode == IMAGE_SELECTOR2) {
            if (resultCode == RESULT_OK && data != null) {

                Uri selectedImage = data.getData();
                // A URI with an authority, such as a content URI, is resolved to a file path
                // through the MediaStore DATA column; a URI without one is taken as a path as it
                // stands.
                if (!TextUtils.isEmpty(selectedImage.getAuthority())) {
                    //查询选择图片
                    Cursor cursor = getContentResolver().query(
                            selectedImage,
                            new String[]{MediaStore.Images.Media.DATA},
                            null,
                            null,
                            null);
                    //返回 没找到选择图片
                    if (null == cursor) {
                        AlertToast("图片没找到");
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    //光标移动至开头 获取图片路径
                    picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    if (picturePath == null) {
                        AlertToast("图片没找到");
                        return;
                    }
                } else {
                    picturePath = selectedImage.getPath();
                }
                // The upload API takes a list, so the single picked path is wrapped in a
                // one-element list.
                List<String> paths = new ArrayList<>();
                paths.add(picturePath);
                uploadSurveyImage1(paths);
            }
        } else if (requestCode == 1 && resultCode == 1) {
            if (data == null)
                return;
            String name = data.getStringExtra("name");
            LogUtil.i("wangbo", "name=" + name);
            // The agent picker's name is only displayed, while its agent_id goes into the param
            // that is submitted.
            skr.setText(name);
            String id = data.getStringExtra("agent_id");
            applyRmbParam.accepter_id = id;
        }
    }

    private SurveyRequest surveyRequest;
    private String url;

    private void uploadSurveyImage1(List<String> paths) {
        showProgressDialog();
        if (surveyRequest == null) {
            surveyRequest = new SurveyRequest(mContext);
        }
        LogUtil.i("wangbo", "nihao");
        surveyRequest.uploadSurveyImage(paths, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {

            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) throws IOException {
                hideProgressDialog();
                // Only HTTP 200 is acted on; any other code just closes the progress dialog.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.sourceImages == null || httpResponse.result.sourceImages.size() <= 0) {
                        return;
                    }
                    // Each returned image overwrites accessory and reloads the ImageView, so if
                    // several come back the last URL is the one submitted.
                    for (SourceImageResult.SourceImage sImage : httpResponse.result.sourceImages) {
                        SurveyImage.Image image = new SurveyImage.Image();
                        applyRmbParam.accessory = sImage.url;
                        Glide.with(RmbShActivity.this)
                                .load(sImage.url)
                                .into(img);
                        LogUtil.i("wangbo", "url=" + url);

                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("图片上传失败");
            }
        });
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system picker over external images; the chosen URI comes back to
                // onActivityResult under IMAGE_SELECTOR2.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE_SELECTOR2);
            }
        });
        // One dialog serves all three option fields. The target view passed to setOptionData comes
        // back here as view, which decides which TextView and which param field get updated.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View view, int choiceMode) {
                if (!(view instanceof TextView))
                    return;
                LogUtil.i("wangbo", "size=" + result.size());
                // Selected labels are joined with no separator. In the single-choice mode used by
                // every caller, a result of ["A"] shows just "A".
                if (result.size() > 0) {
                    String optionValue = "";
                    for (String value : result) {
                        optionValue = optionValue + value;
                    }
                    ((TextView) view).setText(optionValue);
                } else if (result.size() == 0) {
                    ((TextView) view).setText("");
                }
                // The display text is set above; this call stores the matching value or id into
                // applyRmbParam.
                setOptionsValues(view, result);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission goes ahead only when every required check in checkinput passes.
                if (checkinput()) {
                    applyBill();
                }
            }
        });
        rmbtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option field resets the title and choice mode before showing, because the
                // dialog instance is shared.
                mOptionsDialog.setTitle("请选择类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(tradeTypes, rmbtype);
            }
        });
        xingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("请选择收款性质");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(xingzhis, xingzhi);
            }
        });
        payway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("请选择收款方式");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(fangshis, payway);
            }
        });
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(date);
            }
        });
        skr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agent selection screen with a "from" extra; its reply is handled in
                // onActivityResult under request code 1.
                Intent intent = new Intent(RmbShActivity.this, SelectHouseOrgActivity.class);
                intent.putExtra("from","签约人");
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * 提交
     */
    private void applyBill() {
        // The free-text fields have no change listeners, so their current text is copied into the
        // param here. Edits made after initData would otherwise never reach the request.
        applyRmbParam.payer_name = editperson.getText().toString();
        applyRmbParam.payer_mobile = editphone.getText().toString();
        applyRmbParam.payer_email = editemail.getText().toString();
        applyRmbParam.note = des.getText().toString();
        applyRmbParam.amount = editskje.getText().toString();
        showProgressDialog();
        paymentRequest.modifyRmb(id, applyRmbParam, AddRmbEntity.class, new OkHttpCallback<AddRmbEntity>() {

            @Override
            public void onResponse(HttpResponse<AddRmbEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // On 200 the screen reports result code 1 to its caller and closes. Any other
                // status shows the HTTP reason phrase, and a transport failure shows a fixed
                // toast.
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
                AlertToast("修改失败");
            }
        });
    }

    /**
     * 提交,1
     */
    private void applyBill1() {
        // Uses the same field copying as applyBill but creates a new record through applyRmb. On a
        // 200 reply that contains a payment, it opens RmbOnlineActivity with the new id, payer,
        // amount and way label.
        applyRmbParam.payer_name = editperson.getText().toString();
        applyRmbParam.payer_mobile = editphone.getText().toString();
        applyRmbParam.payer_email = editemail.getText().toString();
        applyRmbParam.note = des.getText().toString();
        applyRmbParam.amount = editskje.getText().toString();
        showProgressDialog();
        paymentRequest.applyRmb(applyRmbParam, AddRmbEntity.class, new OkHttpCallback<AddRmbEntity>() {

            @Override
            public void onResponse(HttpResponse<AddRmbEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null && httpResponse.result.payment != null) {
                        Intent intent = new Intent(RmbShActivity.this, RmbOnlineActivity.class);
                        intent.putExtra("id", httpResponse.result.payment.id);
                        intent.putExtra("person", editperson.getText().toString());
                        intent.putExtra("money", editskje.getText().toString());
                        intent.putExtra("way", payway.getText().toString());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 输入检查
     */
    private boolean checkinput() {
        // Checks run in a fixed order, and only the first failure is toasted. Email, note, image
        // and contract number are optional. Coded fields are checked in applyRmbParam; payer name,
        // phone and amount are read from the views.
        if (TextUtils.isEmpty(applyRmbParam.trade_type)) {
            AlertToast("请选择交易类型");
            return false;
        }
        if (TextUtils.isEmpty(applyRmbParam.param_type)) {
            AlertToast("请选择收款性质");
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
        if (TextUtils.isEmpty(applyRmbParam.param_way)) {
            AlertToast("请填写收款方式");
            return false;
        }
        if (TextUtils.isEmpty(applyRmbParam.paid_at)) {
            AlertToast("请填写收款日期");
            return false;
        }
        // Only the amount is trimmed, so an amount of "  " is rejected, while a payer name of
        // spaces passes.
        if (TextUtils.isEmpty(editskje.getText().toString().trim())) {
            AlertToast("请填写收款金额");
            return false;
        }
        if (TextUtils.isEmpty(applyRmbParam.accepter_id)) {
            AlertToast("请填写收款人");
            return false;
        }
        return true;
    }

    private void showTimePicker(View v) {
        // The picker range runs from 70 years before now to 10 years after, with the current time
        // preselected.
        final Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The chosen instant is formatted as zero-padded year-month-day, and the
                        // same string is both shown and stored as paid_at.
                        String text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                        date.setText(text);
                        applyRmbParam.paid_at = text;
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
     * 获取选项值
     */
    private void getOptions() {
        if (mCommonRequest == null) {
            mCommonRequest = new CommonRequest(mContext);
        }
        // Token read from preferences, defaulting to an empty string when none is saved.
        token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    mCommonOptions = httpResponse.result;
                    // If options or the payment section is missing, the method returns and the
                    // lists keep their previous contents.
                    if (mCommonOptions.options == null || mCommonOptions.options.payment == null) {
                        return;
                    }
                    // Each list is cleared before filling, so a repeated reply replaces entries
                    // instead of appending duplicates.
                    tradeTypes.clear();
                    tradeTypes.addAll(mCommonOptions.options.payment.trade_types);
                    xingzhis.clear();
                    // Only content labels go into the dialog lists; the ids stay in mCommonOptions
                    // so setOptionsValues can look them up by label.
                    for (int i = 0; i < mCommonOptions.options.payment.param_types.size(); i++) {
                        xingzhis.add(mCommonOptions.options.payment.param_types.get(i).content);
                    }
                    fangshis.clear();
                    for (int i = 0; i < mCommonOptions.options.payment.param_ways.size(); i++) {
                        fangshis.add(mCommonOptions.options.payment.param_ways.get(i).content);
                    }
                } else {
                    // A non-200 reply shows the HTTP reason phrase; the option lists are left as
                    // they were.
                    AlertToast(httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // A network-unavailable message is passed through as it is; any other failure
                // shows a generic toast.
                String message = "网络不可用,请检查网络".equals(e.getMessage()) ?
                        e.getMessage() : "获取选项失败";
                AlertToast(message);
            }
        });
    }

    /**
     * 设置选项值
     */
    private void setOptionsValues(View v, List<String> result) {
        // Branches on which field the dialog was opened for. Trade type stores the label itself,
        // while nature and way store the id whose content matches the label.
        switch (v.getId()) {
            case R.id.rmbtype:
                applyRmbParam.trade_type = result.get(0);
                break;
            case R.id.xingzhi:
                String str;
                str = result.get(0);
                // A linear search takes the first label match, so duplicate labels map to the
                // earlier id. If nothing matches, param_type keeps its previous value.
                for (int i = 0; i < mCommonOptions.options.payment.param_types.size(); i++) {
                    if (str.equals(mCommonOptions.options.payment.param_types.get(i).content)) {
                        applyRmbParam.param_type = mCommonOptions.options.payment.param_types.get(i).id;
                        break;
                    }
                }
                break;
            case R.id.payway:
                str = result.get(0);
                // Same lookup as for nature, against param_ways, setting param_way.
                for (int i = 0; i < mCommonOptions.options.payment.param_ways.size(); i++) {
                    if (str.equals(mCommonOptions.options.payment.param_ways.get(i).content)) {
                        applyRmbParam.param_way = mCommonOptions.options.payment.param_ways.get(i).id;
                        break;
                    }
                }
                break;
        }
    }
}
