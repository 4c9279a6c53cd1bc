/*
 * Edits one existing payment record. init reads the record id and a serialized payment from the
 * launching intent, then copies each saved value into both the form views and a single shared
 * ApplyRmbParam. It then fetches the option lists that feed the three pickers. The pickers, the
 * date dialog, the gallery chooser and the payee selection screen each write their choice back
 * into that same param object, so the views show labels while the param holds what is sent.
 * Submitting validates the param and text fields, copies the typed fields in, and sends the
 * modification for the record id. Mapping a picked label to its id relies on the lists that
 * getOptions loaded.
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

/**
 * 修改收款
 *
 */
public class RmbModifyActivity extends BaseActivity {

    /**
     * Request code for the gallery pick. onActivityResult branches on it, separately from code 1,
     * which is used for the payee selection screen.
     */
    private static final int IMAGE_SELECTOR2 = 10;

    @ViewInject(R.id.img)
    private ImageView img;

    @ViewInject(R.id.rmbtype)
    private TextView rmbtype;

    @ViewInject(R.id.xingzhi)
    private TextView xingzhi;

    @ViewInject(R.id.payway)
    private TextView payway;

    @ViewInject(R.id.editperson)
    private ClearEditText editperson;

    @ViewInject(R.id.editphone)
    private ClearEditText editphone;

    @ViewInject(R.id.editemail)
    private ClearEditText editemail;

    @ViewInject(R.id.editskje)
    private EditText editskje;

    @ViewInject(R.id.skr)
    private TextView skr;

    @ViewInject(R.id.date)
    private TextView date;

    @ViewInject(R.id.des)
    private EditText des;

    @ViewInject(R.id.submit)
    private TextView submit;

    private PaymentRequest paymentRequest;

    private InvoiceRequest invoiceRequest;

    private SurveyRequest surveyRequest;

    /**
     * Shared request body. initData fills it from the saved record, each picker and the date
     * dialog update it, and applyBill copies the typed fields in before sending. trade_type holds
     * label text, while param_type and param_way hold option ids.
     */
    private ApplyRmbParam applyRmbParam;

    private OptionsDialog mOptionsDialog;
    private CommonRequest mCommonRequest;
    private CommonOptions mCommonOptions;

    /**
     * Picker labels, rebuilt on each successful getOptions. Until that response arrives, all three
     * lists are empty.
     */
    private List<String> tradeTypes = new ArrayList<String>(); //交易类型
    /**
     * Holds only the content labels. setOptionsValues recovers the matching id by comparing the
     * picked label with the option entries.
     */
    private List<String> xingzhis = new ArrayList<String>(); //收款性质
    private List<String> fangshis = new ArrayList<String>(); //收款方式
    private List<String> fpTypes = new ArrayList<String>();
    private List<String> fpContents = new ArrayList<String>();
    private List<String> ttTypes = new ArrayList<String>();

    private String token;

    /**
     * Id of the record being modified, taken from the "id" extra and passed to modifyRmb.
     */
    private String id;

    /**
     * Record passed in as the "data" extra. When it is null, initData returns early and the form
     * starts blank.
     */
    private RmbDetail.Payment payment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_rmb);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("修改收款");
        paymentRequest = new PaymentRequest(mContext);
        applyRmbParam = new ApplyRmbParam();
        mOptionsDialog = new OptionsDialog(mContext);

        id = getIntent().getStringExtra("id");
        payment = (RmbDetail.Payment) getIntent().getSerializableExtra("data");

        initData();

        // The option lists load asynchronously, so the form already shows the saved values while
        // the pickers wait for data.
        getOptions();
    }

    /**
     * Sets each displayed value and its param field together. Because the saved ids go straight
     * into the param, a field the user never reopens is still sent with its original id.
     */
    private void initData() {
        if (payment==null) {
            return;
        }

        rmbtype.setText(payment.trade_type);
        applyRmbParam.trade_type = payment.trade_type;
        xingzhi.setText(payment.payment_type);
        // The view shows the payment_type label, but the param takes param_type, the id form that
        // setOptionsValues would also produce.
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
        skr.setText(payment.accepter_agent);
        // The payee view shows the agent name, while the param keeps accepter_id, the value
        // checkinput requires.
        applyRmbParam.accepter_id = payment.accepter_id;
        des.setText(payment.note);
        applyRmbParam.note = payment.note;
        // The attachment is only loaded and copied when non-empty, so accessory otherwise keeps
        // its default.
        if (!TextUtils.isEmpty(payment.accessory)) {
            Glide.with(this).load(payment.accessory).into(img);
            applyRmbParam.accessory = payment.accessory;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles two results: the gallery pick under IMAGE_SELECTOR2, and the payee screen under
        // request code 1 with result code 1.
        if (requestCode == IMAGE_SELECTOR2) {
            if (resultCode == RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                // A URI with an authority is resolved to a file path through the MediaStore DATA
                // column. A URI without one, such as a file URI, is used as a path directly.
                if (!TextUtils.isEmpty(selectedImage.getAuthority())) {
                    Cursor cursor = getContentResolver().query(selectedImage, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor == null) {
                        AlertToast("图片没找到");
                        return;
                    }
                    // An empty cursor means no matching image row. The cursor is closed before
                    // returning so it is not leaked.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        AlertToast("图片没找到");
                        return;
                    }
                    picturePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                } else {
                    picturePath = selectedImage.getPath();
                }

                // The upload call takes a list, so the single picked path is wrapped in one.
                List<String> paths = new ArrayList<>();
                paths.add(picturePath);
                uploadSurveyImage1(paths);
            }
        } else if (requestCode == 1 && resultCode == 1) {
            if (data == null) {
                return;
            }
            String name = data.getStringExtra("name");
            LogUtil.i("rmbdebug","name=" + name);
            skr.setText(name);
            // This local id shadows the record id field, so only accepter_id changes and the id
            // sent to modifyRmb stays the same.
            String id = data.getStringExtra("agent_id");
            applyRmbParam.accepter_id = id;
        }
    }

    /**
     * Local path of the most recently picked image. It is set only in onActivityResult, just
     * before the upload.
     */
    String picturePath;

    /**
     * Uploads the picked file and hides the progress dialog on both outcomes. On a 200 with a
     * non-empty sourceImages list, each returned url overwrites accessory and reloads the preview,
     * so with several results the last url wins. Any other response leaves the previous attachment
     * in place.
     */
    private void uploadSurveyImage1(List<String> paths) {
        showProgressDialog();
        if (surveyRequest == null) {
            surveyRequest = new SurveyRequest(mContext);
        }
        LogUtil.i("rmbdebug", "nihao");
        surveyRequest.uploadSurveyImage(paths, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {

            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200 && httpResponse.result.sourceImages != null && httpResponse.result.sourceImages.size() > 0) {
                    for (SourceImageResult.SourceImage sourceImageResult : httpResponse.result.sourceImages) {
                        SurveyImage.Image image = new SurveyImage.Image();
                        applyRmbParam.accessory = sourceImageResult.url;
                        Glide.with(RmbModifyActivity.this).load(sourceImageResult.url).into(img);

                        LogUtil.i("rmbdebug","url=" + url);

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

    private String url;

    @Override
    public void registerEvents() {
        super.registerEvents();
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system image picker on external storage. The choice returns through
                // onActivityResult under IMAGE_SELECTOR2.
                Intent intent2 = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent2, IMAGE_SELECTOR2);
            }
        });
        // One OptionsDialog serves all three pickers. The view bound in setOptionData comes back
        // as v, which tells this listener which field to update. Multiple picks would be joined
        // without a separator, so "A" and "B" display as "AB". setOptionsValues reads only the
        // first entry.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    LogUtil.i("rmbdebug","size=" + result.size());
                    if (result.size() > 0) {
                        String text = "";
                        for (String option : result) {
                            text += option;
                        }
                        ((TextView)v).setText(text);
                    } else if (result.size() == 0) {
                        ((TextView)v).setText("");
                    }
                    setOptionsValues(v, result);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkinput()) {
                    applyBill();
                }
            }
        });

        // Each picker reconfigures the shared dialog's title, choice mode, list and target view
        // before use, because settings from the previous picker would otherwise carry over.
        rmbtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The chosen name and agent_id return through onActivityResult as request code 1
                // with result code 1.
                Intent intent = new Intent(RmbModifyActivity.this, SelectHouseOrgActivity.class);
                intent.putExtra("from", "签约人");
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Sends the modification for id. On 200 it sets result 1 and closes. Any other response or a
     * failure shows a message and keeps the form open.
     */
    private void applyBill() {

        // The typed fields are read only at submit time, so the user's latest text replaces what
        // initData copied in. The amount is sent untrimmed, even though checkinput trims it when
        // testing for emptiness.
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
                if (httpResponse.response.code() == 200) {
                    AlertToast("修改成功");
                    // Result code 1 tells the launching screen that the record was changed before
                    // this screen closes.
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
     * Creates a new payment through applyRmb instead of modifying the record. On a 200 with a
     * payment in the body, it opens RmbOnlineActivity with the new id, payer, amount and displayed
     * payment-way label; that screen uses the label to choose its scan prompt. This screen stays
     * open, and a failure only hides the progress dialog.
     */
    private void applyBill1() {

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
                if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.payment != null) {
                    Intent intent = new Intent(RmbModifyActivity.this, RmbOnlineActivity.class);
                    intent.putExtra("id", httpResponse.result.payment.id);
                    intent.putExtra("person", editperson.getText().toString());
                    intent.putExtra("money", editskje.getText().toString());
                    intent.putExtra("way", payway.getText().toString());
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Stops at the first missing value and shows a toast for it. Picked values are checked through
     * the param, and typed values through the views, because typed text reaches the param only in
     * applyBill. Email, note and attachment are optional. The amount is trimmed, so whitespace
     * alone counts as empty.
     */
    private boolean checkinput() {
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

    /**
     * 选择时间
     * @param v 绑定的view
     */
    private void showTimePicker(final View v) {
        // The selectable range runs from 70 years before now to 10 years after, with the wheel
        // starting at the current time.
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);

        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The picked millis become a yyyy-MM-dd string, stored both in the view
                        // and in paid_at, which checkinput tests. Hour and minute texts are
                        // configured, but YEAR_MONTH_DAY shows only the date wheels.
                        String startTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                        date.setText(startTime);
                        applyRmbParam.paid_at = startTime;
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
     * Reads the saved token, defaulting to an empty string, and requests the common options. On a
     * 200 with non-null options and payment, it rebuilds the three picker lists. Trade types are
     * copied as-is, while param types and ways are reduced to their content labels. mCommonOptions
     * is kept for the id lookups in setOptionsValues.
     */
    private void getOptions() {
        if (mCommonRequest==null) {
            mCommonRequest = new CommonRequest(mContext);
        }
        showProgressDialog();
        token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    mCommonOptions = httpResponse.result;
                    if (mCommonOptions.options == null) {
                        return;
                    }
                    if (mCommonOptions.options.payment != null) {
                        tradeTypes.clear();
                        tradeTypes.addAll(mCommonOptions.options.payment.trade_types);
                        xingzhis.clear();
                        for (int i=0; i<mCommonOptions.options.payment.param_types.size();i++) {
                            xingzhis.add(mCommonOptions.options.payment.param_types.get(i).content);
                        }
                        fangshis.clear();
                        for (int i=0; i<mCommonOptions.options.payment.param_ways.size();i++) {
                            fangshis.add(mCommonOptions.options.payment.param_ways.get(i).content);
                        }
                    }
                } else {
                    AlertToast(httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Shows the exception message only when it is exactly the network-unavailable
                // text; any other failure gets the generic message.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取选项失败");
            }
        });
    }

    /**
     * Writes the first picked label back into the param. A trade type is stored as the label
     * itself. For nature and way, the label is matched against the option content and that entry's
     * id is stored, with the first match winning. If nothing matches, the param keeps its previous
     * value.
     */
    private void setOptionsValues(View v, List<String> result) {
        switch (v.getId()) {
            case R.id.rmbtype:
                applyRmbParam.trade_type = result.get(0);
                break;
            case R.id.xingzhi:
                String str3 = result.get(0);
                for (int i = 0; i < mCommonOptions.options.payment.param_types.size(); i++) {
                    if (str3.equals(mCommonOptions.options.payment.param_types.get(i).content)) {
                        applyRmbParam.param_type = mCommonOptions.options.payment.param_types.get(i).id;
                        break;
                    }
                }
                break;
            case R.id.payway:
                String str7 = result.get(0);
                for (int i = 0; i < mCommonOptions.options.payment.param_ways.size(); i++) {
                    if (str7.equals(mCommonOptions.options.payment.param_ways.get(i).content)) {
                        applyRmbParam.param_way = mCommonOptions.options.payment.param_ways.get(i).id;
                        break;
                    }
                }
                break;
        }
    }
}
