/*
 * Screen for creating a collection (receipt) record. On init it creates the request helper, the
 * empty ApplyRmbParam and the options dialog, then loads the option lists from the server. The
 * pickers, the date dialog, the accepter picker and the image upload each write their result into
 * the shared applyRmbParam as they happen; the typed fields are copied in only at save or submit
 * time. Both buttons run checkinput first: save stores the record and opens its detail screen,
 * while submit stores it and then asks for a collection code to choose between the
 * online-collection screen and the detail screen. registerEvents registers a listener on
 * mOptionsDialog, so init must have run before it.
 */
package com.taltatix.xifang.activity;

import android.app.Activity;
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
import com.taltatix.xifang.entity.CodeEntity;
import com.taltatix.xifang.entity.CommonOptions;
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

public class RmbApplyActivity extends BaseActivity {

    @ViewInject(R.id.editskje)
    private EditText editskje;// 收款金额
    @ViewInject(R.id.rmbtype)
    private TextView rmbtype;// 交易类型
    @ViewInject(R.id.xingzhi)
    private TextView xingzhi;// 收款性质
    @ViewInject(R.id.payway)
    private TextView payway;// 收款方式
    @ViewInject(R.id.skr)
    private TextView skr;// 收款人
    @ViewInject(R.id.date)
    private TextView date;// 收款日期
    @ViewInject(R.id.submit)
    private TextView submit;// 提交

    @ViewInject(R.id.editperson)
    private ClearEditText editperson;// 付款人
    @ViewInject(R.id.editphone)
    private ClearEditText editphone;// 联系电话
    @ViewInject(R.id.editemail)
    private ClearEditText editemail;// 电子邮箱
    @ViewInject(R.id.des)
    private EditText des;// 说明内容
    /**
     * One dialog serves all three option pickers; the TextView passed to setOptionData is the view
     * handed back to onSelect, and that decides which request field gets updated.
     */
    private OptionsDialog mOptionsDialog;
    /**
     * tradeTypes, xingzhis and fangshis are cleared and refilled by getOptions; the pickers show
     * whatever they hold, so they are empty until a load succeeds.
     */
    private List<String> tradeTypes = new ArrayList<String>();
    private List<String> xingzhis = new ArrayList<String>();
    private List<String> fangshis = new ArrayList<String>();
    private List<String> fpTypes = new ArrayList<String>();
    private List<String> fpContents = new ArrayList<String>();
    private List<String> ttTypes = new ArrayList<String>();
    /**
     * Null until getOptions gets a 200 reply; setOptionsValues reads its param_ways and
     * param_types to turn a chosen label back into an id.
     */
    private CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;
    private String token;
    /**
     * Request body built up across the screen: trade_type, param_type, param_way, paid_at,
     * accepter_id and accessory are set as the user picks them, and the text fields are copied in
     * by applyBill or applyBill1.
     */
    private ApplyRmbParam applyRmbParam;
    private PaymentRequest paymentRequest;
    @ViewInject(R.id.save)
    private TextView save;
    private InvoiceRequest invoiceRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_rmb);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("新增收款");
        // These three objects must exist before any click handler or network callback uses them.
        paymentRequest = new PaymentRequest(mContext);
        applyRmbParam = new ApplyRmbParam();
        mOptionsDialog = new OptionsDialog(mContext);
        // Fetches the option lists at once, so the pickers have content by the time the user taps
        // them.
        getOptions();
    }

    /**
     * Request code for the gallery pick; it differs from the code 1 used for the accepter picker,
     * so onActivityResult can tell the two replies apart.
     */
    private static final int IMAGE_SELECTOR2 = 10;
    @ViewInject(R.id.img)
    private ImageView img;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles two replies: a picked gallery image, which is resolved to a file path and
        // uploaded, and a chosen accepter, whose name and id are stored.
        if (requestCode == IMAGE_SELECTOR2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    // A URI with an authority goes through the content resolver to read the DATA
                    // column as a file path; one without an authority is used as a plain path.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        //查询选择图片
                        Cursor cursor = getContentResolver().query(
                                uri,
                                new String[]{MediaStore.Images.Media.DATA},
                                null, null, null);
                        if (null == cursor) {
                            AlertToast("图片没找到");
                            return;
                        }
                        try {
                            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            // moveToFirst is false for an empty result, and the index is negative
                            // when the provider has no DATA column; either way no path can be
                            // read.
                            if (!cursor.moveToFirst() || index < 0) {
                                AlertToast("图片没找到");
                                return;
                            }
                            picturePath = cursor.getString(index);
                        } finally {
                            // Runs on the early return too, so the cursor is closed on every path
                            // out of the try block.
                            cursor.close();
                        }
                    } else {
                        picturePath = uri.getPath();
                    }
                    // The upload call takes a list, so the single chosen path is wrapped in one.
                    List<String> paths = new ArrayList<String>();
                    paths.add(picturePath);
                    uploadSurveyImage1(paths);
                }
            }
        } else if (requestCode == 1 && resultCode == 1) {
            if (null == data) {
                return;
            }
            String name = data.getStringExtra("name");
            LogUtil.i("wangbo", "name=" + name);
            skr.setText(name);
            String id = data.getStringExtra("agent_id");
            // checkinput rejects the form until this id is set, so returning from the picker is
            // the only way to pass that check.
            applyRmbParam.accepter_id = id;
        }
    }

    String picturePath;// 图片路径
    private SurveyRequest surveyRequest;
    private String url;

    /**
     * Uploads the given files and shows the returned image in img, storing its URL as the record's
     * attachment.
     */
    private void uploadSurveyImage1(List<String> paths1) {
        showProgressDialog();
        if (surveyRequest == null) {
            surveyRequest = new SurveyRequest(mContext);
        }
        LogUtil.i("wangbo","nihao");
        surveyRequest.uploadSurveyImage(paths1, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {

            @Override
            public void onResponse(HttpResponse<SourceImageResult> response) throws IOException {
                hideProgressDialog();
                // Only a 200 reply is used; any other status just closes the progress dialog and
                // leaves the previous attachment in place.
                if (response.response.code() == 200) {
                    if (response.result.sourceImages != null && response.result.sourceImages.size() > 0) {
                        // Each pass overwrites accessory and reloads img, so when several images
                        // come back the last one is kept.
                        for (SourceImageResult.SourceImage sourceImage : response.result.sourceImages) {
                            SurveyImage.Image image = new SurveyImage.Image();
                            applyRmbParam.accessory = sourceImage.url;
                            Glide.with(RmbApplyActivity.this).load(sourceImage.url).into(img);
                            LogUtil.i("wangbo", "url=" + url);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure accessory is left as it was.
                hideProgressDialog();
            }
        });
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE_SELECTOR2);
            }
        });
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View view, int mChoiceMode) {
                // Only TextView targets are handled; the chosen items are shown in the view and
                // then mapped into the request.
                if (view instanceof TextView) {
                    LogUtil.i("wangbo", "size=" + result.size());
                    if (result.size() > 0) {
                        // Items are joined with no separator, so ["A","B"] would read "AB"; all
                        // three pickers use single choice, so normally one item is shown.
                        String string = "";
                        for (String item : result) {
                            string += item;
                        }
                        ((TextView) view).setText(string);
                    } else if (result.size() == 0)
                        ((TextView) view).setText("");
                    setOptionsValues(view, result);
                }
            }
        });
        // Submit and save both validate the same way; submit then goes on to ask for a collection
        // code, while save stops once the record is stored.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkinput()) {
                    applyBill1();
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkinput())
                    applyBill();
            }
        });
        rmbtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the one picker that reloads the options when none have arrived yet; the
                // other two open with whatever their lists hold.
                if (mCommonOptions != null) {
                    mOptionsDialog.setTitle("请选择类型");
                    mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                    mOptionsDialog.setOptionData(tradeTypes, rmbtype);
                } else {
                    getOptions();
                }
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
        // Uses request code 1, which matches the accepter branch in onActivityResult.
        skr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RmbApplyActivity.this, SelectHouseOrgActivity.class);
                intent.putExtra("from", "签约人");
                startActivityForResult(intent, 1);
            }
        });
    }

    /***
     * 保存
     */
    private void applyBill() {
        // Only the typed fields are copied here; the picked fields were already written into
        // applyRmbParam when they were chosen.
        applyRmbParam.payer_name = editperson.getText().toString();
        applyRmbParam.payer_mobile = editphone.getText().toString();
        applyRmbParam.payer_email = editemail.getText().toString();
        applyRmbParam.note = des.getText().toString();
        applyRmbParam.amount = editskje.getText().toString();
        showProgressDialog();
        paymentRequest.applyRmb(applyRmbParam, AddRmbEntity.class, new
                OkHttpCallback<AddRmbEntity>() {
                    @Override
                    public void onResponse(HttpResponse<AddRmbEntity> response) throws
                            IOException {
                        hideProgressDialog();
                        // On 200 the screen closes even when no payment comes back; the detail
                        // screen opens only if the reply carries a payment id.
                        if (response.response.code() == 200) {
                            AlertToast("保存成功");
                            if (response.result != null) {
                                if (response.result.payment != null) {
                                    Intent intent = new Intent(mContext, RmbDetailActivity.class);
                                    intent.putExtra("id", response.result.payment.id);
                                    startActivity(intent);
                                }
                            }
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException exception) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * 提交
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
            public void onResponse(HttpResponse<AddRmbEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result != null) {
                        if (response.result.payment != null) {
                            id = response.result.payment.id;
                            getCode();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Set by applyBill1 before getCode runs, and read by getCode and its callbacks to open the
     * next screen.
     */
    private String id;

    /**
     * 获取付款二维码
     */
    private void getCode() {
        paymentRequest.getCode(id, CodeEntity.class, new OkHttpCallback<CodeEntity>() {
            @Override
            public void onResponse(HttpResponse<CodeEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    if (!TextUtils.isEmpty(response.result.image_url)) {
                        Intent intent = new Intent(RmbApplyActivity.this, RmbOnlineActivity.class);
                        intent.putExtra("id", id);
                        // The values are read from the widgets as they stand now, not from
                        // applyRmbParam, so what is passed is the text on screen.
                        intent.putExtra("person", editperson.getText().toString());
                        intent.putExtra("money", editskje.getText().toString());
                        intent.putExtra("way", payway.getText().toString());
                        startActivity(intent);
                        finish();
                    } else {
                        AlertToast("您选择的收款方式，暂不支持在线收款");
                        Intent intent = new Intent(mContext, RmbDetailActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                // The record is saved already, so its detail screen opens, as for a way without
                // online collection.
                AlertToast("获取收款码失败");
                Intent intent = new Intent(mContext, RmbDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 检查输入信息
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
     * Opens a date-only picker limited to the span from 70 years before now to 10 years after,
     * starting at the current time.
     */
    private void showTimePicker(final View view) {
        Calendar mMinCalendar = Calendar.getInstance();
        mMinCalendar.add(Calendar.YEAR, -70);
        Calendar mMaxCalendar = Calendar.getInstance();
        mMaxCalendar.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {

                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The result is formatted as zero-padded year-month-day and written both
                        // to the date label and to paid_at, which checkinput requires.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        String text = sdf.format(new Date(millseconds));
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
                .setMinMillseconds(mMinCalendar.getTimeInMillis())
                .setMaxMillseconds(mMaxCalendar.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();

        mDialogAll.show(RmbApplyActivity.this.getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * 获取收款选项
     */
    private void getOptions() {
        showProgressDialog();
        if (mCommonRequest == null) {
            mCommonRequest = new CommonRequest(mContext);
        }
        token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {


            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // Stored before the null check, so a reply without a payment section still
                    // counts as loaded and the type picker will not ask again.
                    mCommonOptions = response.result;
                    if (mCommonOptions.options == null || mCommonOptions.options.payment == null) {
                        // With no payment section the lists keep their earlier contents, which are
                        // empty on the first load.
                        return;
                    }
                    tradeTypes.clear();
                    tradeTypes.addAll(mCommonOptions.options.payment.trade_types);
                    xingzhis.clear();
                    for (int i = 0; i < mCommonOptions.options.payment.param_types.size(); i++) {
                        xingzhis.add(mCommonOptions.options.payment.param_types.get(i).content);
                    }
                    fangshis.clear();
                    for (int i = 0; i < mCommonOptions.options.payment.param_ways.size(); i++) {

                        fangshis.add(mCommonOptions.options.payment.param_ways.get(i).content);
                    }
                } else {
                    AlertToast(response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
                String errMsg = "获取选项失败";
                // Only the network-unavailable message is shown as it is; every other failure
                // shows the generic text.
                if ("网络不可用,请检查网络".equals(exception.getMessage())) {
                    errMsg = exception.getMessage();
                }
                AlertToast(errMsg);
            }
        });
    }

    /**
     * 设置选项的值
     */
    private void setOptionsValues(View mSelecterView, List<String> values) {
        switch (mSelecterView.getId()) {
            case R.id.payway:
                String paywayid = values.get(0);
                for (int i = 0; i < mCommonOptions.options.payment.param_ways.size(); i++) {
                    if (paywayid.equals(mCommonOptions.options.payment.param_ways.get(i).content)) {
                        applyRmbParam.param_way = mCommonOptions.options.payment.param_ways.get(i).id;
                        break;
                    }
                }
                break;
            case R.id.rmbtype:
                applyRmbParam.trade_type = values.get(0);
                break;
            case R.id.xingzhi:
                String xingzhiStr = values.get(0);
                for (int i = 0; i < mCommonOptions.options.payment.param_types.size(); i++) {
                    if (xingzhiStr.equals(mCommonOptions.options.payment.param_types.get(i).content)) {
                        applyRmbParam.param_type = mCommonOptions.options.payment.param_types.get(i).id;
                        break;
                    }
                }
                break;
        }

    }
}
