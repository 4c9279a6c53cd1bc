/*
 * Shows one payment (collection) record, whose id arrives in the "id" intent extra, and lets the
 * user act on it. getDetail fetches the record and stores it in the shared payment field, and
 * initData copies it into the views. The approve, reverse, refund and delete calls go through
 * PaymentRequest, and the bill call goes through InvoiceRequest. Most successful actions call
 * setResult(1) and then fetch the record again. The bill, online collection and edit screens are
 * started for a result, and onActivityResult refreshes when they return. payment is null until the
 * first successful fetch, so handlers that read it check it first or are only reachable once it is
 * set.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CodeEntity;
import com.taltatix.xifang.entity.RmbDetail;
import com.taltatix.xifang.entity.SurveyTableImage;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.InvoiceRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.PaymentRequest;
import com.taltatix.xifang.utils.BtnDoubleClickUtil;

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
 * Each ViewInject field is bound to the view with the given id in activity_rmb_detail. The field
 * names match those ids, and initData fills them.
 */
public class RmbDetailActivity extends BaseActivity {
    @ViewInject(R.id.sknum)
    private TextView sknum;
    @ViewInject(R.id.type)
    private TextView type;
    @ViewInject(R.id.skxz)
    private TextView skxz;
    @ViewInject(R.id.money)
    private TextView money;
    @ViewInject(R.id.payperson)
    private TextView payperson;
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.email)
    private TextView email;
    @ViewInject(R.id.payway)
    private TextView payway;
    @ViewInject(R.id.skperson)
    private TextView skperson;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.status)
    private TextView status;
    @ViewInject(R.id.shishou)
    private TextView shishou;
    @ViewInject(R.id.bz)
    private TextView bz;
    @ViewInject(R.id.img)
    private ImageView img;
    @ViewInject(R.id.create)
    private TextView create;
    @ViewInject(R.id.txt_operate)
    private TextView txt_operate;
    @ViewInject(R.id.shenhe)
    private TextView shenhe;
    @ViewInject(R.id.online)
    private TextView online;
    @ViewInject(R.id.htnum)
    private TextView htnum;
    private PaymentRequest paymentRequest;
    private InvoiceRequest invoiceRequest;
    /**
     * Record id taken from the intent. It is sent with every request here and passed as "id" to
     * the bill, online and edit screens.
     */
    private String id;
    /**
     * The operations popup. moreOperate creates it and dissmissOperWindow clears it, so at most
     * one is open at a time.
     */
    private PopupWindow popWindowOper;
    /**
     * The latest record from the server. It stays null until getDetail succeeds, and each later
     * successful fetch replaces it.
     */
    private RmbDetail.Payment payment;
    @ViewInject(R.id.oshishou)
    private TextView oshishou;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rmb_detail);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("收款详情");
        // Both request helpers are created before getDetail because getDetail needs paymentRequest
        // straight away.
        id = getIntent().getStringExtra("id");
        invoiceRequest = new InvoiceRequest(mContext);
        paymentRequest = new PaymentRequest(mContext);
        getDetail();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the screens started here: 0 is bill creation, 1 is online collection
        // and 2 is edit. Codes 0 and 2 refresh only when the child returns result 1. Code 1
        // refreshes whatever the result, even when the user backs out of the online screen.
        if(requestCode==0){//创建票据
            if(resultCode==1){
                getDetail();
            }

        }else if (requestCode==2){
            if(resultCode==1){
                getDetail();
            }
        }else if(requestCode==1){//线上收款
            getDetail();
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        txt_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moreOperate reads payment's permission flags, so the popup cannot open before
                // the first successful fetch.
                if(payment!=null){
                    moreOperate();
                }
            }
        });
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RmbDetailActivity.this,RmbPjActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("data",payment);
                // This activity's own result is set to 1 before the child starts. The screen that
                // opened this one then gets 1 even if the child is cancelled.
                setResult(1);
                startActivityForResult(intent,0);
            }
        });
        shenhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(shenhe);
            }
        });
        online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the second tap of a quick double tap so two code requests are not sent and
                // two online screens are not started.
                if (BtnDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                getCode();
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image viewer only when an attachment URL exists. The single URL is
                // wrapped in a one-item list, and position 0 is that item.
                if(payment!=null && !TextUtils.isEmpty(payment.accessory)){
                    List<SurveyTableImage> images=new ArrayList<>();
                    SurveyTableImage image=new SurveyTableImage();
                    image.name="附件";
                    image.url=payment.accessory;
                    images.add(image);
                    Intent intent=new Intent(mContext,HousePicDetailActivity.class);
                    intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) images);
                    intent.putExtra("position", 0);
                    intent.putExtra("from", HousePicDetailActivity.FROM_SURVEY_TABLE_IMAGE);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Asks the server for an online collection code. The only check on the result is that
     * image_url is non-empty. If it is non-empty the online screen opens with the current payer,
     * amount and method; if empty, a toast is shown. A non-200 reply only closes the progress
     * dialog.
     */
    private void getCode() {
        showProgressDialog();
        paymentRequest.getCode(id, CodeEntity.class, new OkHttpCallback<CodeEntity>() {
            @Override
            public void onResponse(HttpResponse<CodeEntity> response) throws IOException {
                hideProgressDialog();
                if(response.response.code()==200){
                    if(!TextUtils.isEmpty(response.result.image_url)){
                        Intent intent=new Intent(RmbDetailActivity.this,RmbOnlineActivity.class);
                        intent.putExtra("id",id);
                        // These extras read the payment field at the moment the reply arrives, not
                        // when the button was pressed.
                        intent.putExtra("person",payment.accepter_agent);
                        intent.putExtra("money",payment.amount);
                        intent.putExtra("way",payment.payment_way);
                        intent.putExtra("sec","tt");
                        setResult(1);
                        startActivityForResult(intent,1);
                    }else{
                        AlertToast("您选择的收款方式，暂不支持在线收款");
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
     * Lets the user choose a date, with no time, for approving arrival. The range runs from 70
     * years before the current moment to 10 years after it, an 80-year window, and the wheel
     * starts at today. The view argument does not affect the dialog.
     */
    private void showTimePicker(View view) {
        Calendar cal_min = Calendar.getInstance();
        cal_min.add(Calendar.YEAR, -70);
        Calendar cal_max = Calendar.getInstance();
        cal_max.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The chosen instant is formatted as yyyy-MM-dd in the device time zone.
                        // For example, a pick of the fourth day of the third month gives a string
                        // like "...-03-04", with zero-padded month and day. That string is sent as
                        // the approval date.
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        String date = sDateFormat.format(new Date(millseconds));
                        shenhep(date);
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("确认到账日期")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(cal_min.getTimeInMillis())
                .setMaxMillseconds(cal_max.getTimeInMillis())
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
     * Sends the "approve" action with the chosen date. On 200 it marks the result and refetches,
     * so the approve button and status reflect the server's new flags. Other status codes only
     * close the progress dialog.
     */
    private void shenhep(String date) {
        showProgressDialog();
        paymentRequest.actionRmb(id, "approve", date, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    setResult(1);
                    getDetail();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Sends the "remove" bill action for this record with no extra argument. On 200 it shows the
     * server's message and refreshes like the other actions.
     */
    private void zfBill() {
        showProgressDialog();
        invoiceRequest.openBill(id,"remove",null,BaseEntity.class ,new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if(response.response.code()==200){
                    AlertToast(response.result.message);
                    setResult(1);
                    getDetail();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }
    /**
     * The single refresh path that every successful action uses. On 200 it replaces payment and
     * redraws through initData. On a non-200 reply or a network failure, the old payment and the
     * views are left as they were.
     */
    private void getDetail(){
        showProgressDialog();
        paymentRequest.getDetail(id, RmbDetail.class, new OkHttpCallback<RmbDetail>() {
            @Override
            public void onResponse(HttpResponse<RmbDetail> response) throws IOException {
                hideProgressDialog();
                if(response.response.code()==200){
                    // If the reply has no payment object, payment becomes null and initData
                    // returns without touching the views.
                    payment=response.result.payment;
                    initData();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }
    /**
     * Dismisses and drops the popup only while it is showing. A popup that has already closed
     * keeps its reference until the next call.
     */
    private void dissmissOperWindow()
    {
        if (popWindowOper != null && popWindowOper.isShowing())
        {
            popWindowOper.dismiss();
            popWindowOper = null;
        }
    }
    /**
     * Builds a fresh bottom popup each time and closes any previous one first. Which rows are
     * visible comes from the can_edit, can_delete, can_cancel and can_refund flags of the current
     * payment.
     */
    private void moreOperate() {
        dissmissOperWindow();
        View mPopView = View.inflate(this, R.layout.popwindow_rmb_operation, null);
        TextView xiugai = (TextView) mPopView.findViewById(R.id.xiugai);
        TextView delete = (TextView) mPopView.findViewById(R.id.delete);
        TextView fs = (TextView) mPopView.findViewById(R.id.fs);
        TextView tk = (TextView) mPopView.findViewById(R.id.tk);
        TextView cancel = (TextView) mPopView.findViewById(R.id.cancle);
        View blank = mPopView.findViewById(R.id.blank);
        mPopView.measure(0, 0);
        // A hidden row uses GONE, so it takes no space and the remaining rows close up.
        if(payment.can_edit){
            xiugai.setVisibility(View.VISIBLE);
        }else{
            xiugai.setVisibility(View.GONE);
        }
        if(payment.can_delete){
            delete.setVisibility(View.VISIBLE);
        }else{
            delete.setVisibility(View.GONE);
        }
        if(payment.can_cancel){
            fs.setVisibility(View.VISIBLE);
        }else{
            fs.setVisibility(View.GONE);
        }
        if(payment.can_refund){
            tk.setVisibility(View.VISIBLE);
        }else{
            tk.setVisibility(View.GONE);
        }
        xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked again at click time. The toast branch runs only if the row
                // was visible while the flag is false.
                if(payment.can_edit) {
                    dissmissOperWindow();
                    Intent intent = new Intent(RmbDetailActivity.this, RmbModifyActivity.class);
                    intent.putExtra("data", payment);
                    intent.putExtra("id", id);
                    setResult(1);
                    // The edit screen gets the whole payment as the "data" extra. It returns under
                    // request code 2, which refreshes only on result 1.
                    startActivityForResult(intent, 2);
                }else{
                    AlertToast("没有修改权限");
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payment.can_delete) {
                    // Deletion needs confirmation. Confirming closes both the dialog and the popup
                    // before the request, and cancelling closes only the dialog, so the popup
                    // stays open.
                    showDialog("是否确认删除当前收款信息？", "收款信息删除后不可恢复，需要重新录入收款", "确认", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    dissmissOperWindow();
                                    deleteRmb();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }else{
                    AlertToast("没有删除权限");
                }
            }
        });
        fs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payment.can_cancel) {
                    // The reverse-approval confirmation follows the same pattern as delete, then
                    // calls fsRmb.
                    showDialog("是否确认反审当前收款？", "反审后到账状态将变更为未到账，需要重新审核到账", "确认", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    dissmissOperWindow();
                                    fsRmb();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }else{
                    AlertToast("没有反审权限");
                }
            }
        });
        tk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payment.can_refund) {
                    // The refund confirmation follows the same pattern, then calls tkRmb.
                    showDialog("是否确认已完成退款？", "退款后不可恢复，需要重新录入收款，已转入实收的收款信息将被同步删除，票据信息将被同步作废", "确认", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    dissmissOperWindow();
                                    tkRmb();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }else{
                    AlertToast("没有退款权限");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
            }
        });
        // A tap on the blank area of the popup layout closes it, just like the cancel row.
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
            }
        });
        // Full width and wrapped height, created focusable. A background drawable is set, which
        // PopupWindow needs on older platform versions before outside touches and the back key
        // will close it.
        popWindowOper = new PopupWindow(mPopView,
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowOper.setAnimationStyle(R.style.AnimationPop);
        popWindowOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper.setFocusable(true);
        // Anchored to the bottom of the window's decor view with no offset, so it slides up from
        // the screen edge with the AnimationPop style.
        popWindowOper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sends the "cancel" action with an empty date. On 200 it marks the result and refetches. No
     * progress dialog is shown, and a failure changes nothing on screen.
     */
    private void fsRmb() {
        paymentRequest.actionRmb(id, "cancel", "", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    setResult(1);
                    getDetail();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }
    /**
     * Sends the "refund" action with an empty date. Success is handled the same way as in fsRmb:
     * set the result, then refetch.
     */
    private void tkRmb() {
        paymentRequest.actionRmb(id, "refund", "", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    setResult(1);
                    getDetail();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }
    /**
     * After a successful delete the record no longer exists, so the screen finishes with result 1
     * instead of refetching. It shows the server's message first.
     */
    private void deleteRmb() {
        showProgressDialog();
        paymentRequest.deleteRmb(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if(response.response.code()==200){
                    AlertToast(response.result.message);
                    setResult(1);
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }
    /**
     * Every text view is either set or cleared. This stops a refresh from leaving values from an
     * earlier fetch when a field comes back empty.
     */
    private void initData() {
        if(payment==null){
            return;
        }
        if(!TextUtils.isEmpty(payment.uuid)){
            sknum.setText(payment.uuid);
        }else{
            sknum.setText("");
        }
        if(!TextUtils.isEmpty(payment.trade_type)){
            type.setText(payment.trade_type);
        }else{
            type.setText("");
        }
        if(!TextUtils.isEmpty(payment.payment_type)){
            skxz.setText(payment.payment_type);
        }else{
            skxz.setText("");
        }
        if(!TextUtils.isEmpty(payment.amount)){
            // The amount string gets a currency suffix. For example, "1200" is shown as "1200元",
            // and an empty amount shows nothing.
            money.setText(payment.amount+"元");
        }else{
            money.setText("");
        }
        if(!TextUtils.isEmpty(payment.payer_name)){
            payperson.setText(payment.payer_name);
        }else{
            payperson.setText("");
        }
        if(!TextUtils.isEmpty(payment.payer_mobile)){
            phone.setText(payment.payer_mobile);
        }else{
            phone.setText("");
        }
        if(!TextUtils.isEmpty(payment.payer_email)){
            email.setText(payment.payer_email);
        }else{
            email.setText("");
        }
        if(!TextUtils.isEmpty(payment.payment_way)){
            payway.setText(payment.payment_way);
        }else{
            payway.setText("");
        }
        if(!TextUtils.isEmpty(payment.accepter_agent)){
            skperson.setText(payment.accepter_agent);
        }else{
            skperson.setText("");
        }
        if(!TextUtils.isEmpty(payment.paid_at)){
            date.setText(payment.paid_at);
        }else{
            date.setText("");
        }
        if(!TextUtils.isEmpty(payment.status)){
            status.setText(payment.status);
        }else{
            status.setText("");
        }
        if(!TextUtils.isEmpty(payment.status)){
            shishou.setText(payment.status);
        }else{
            shishou.setText("");
        }
        // This runs after the status assignment just above, so shishou's final text depends only
        // on whether commission_account_flow_id is non-empty: "已转入" if it is, "未转入" otherwise.
        if(!TextUtils.isEmpty(payment.commission_account_flow_id)){
            shishou.setText("已转入");
        }else{
            shishou.setText("未转入");
        }
        if(!TextUtils.isEmpty(payment.note)){
            bz.setText(payment.note);
        }else{
            // An empty note shows the placeholder "暂无" instead of blank.
            bz.setText("暂无");
        }
        if(!TextUtils.isEmpty(payment.accessory)){
            // Glide loads the attachment URL into img, or the zanwu mipmap when there is none.
            // Tapping img still opens the viewer only when a URL exists.
            Glide.with(this).load(payment.accessory).into(img);
        }else{
            Glide.with(this).load(R.mipmap.zanwu).into(img);
        }
        // The bill-creation button appears only when status equals "已到账" exactly. Any other text,
        // or null, hides it.
        if("已到账".equals(payment.status)){
            create.setVisibility(View.VISIBLE);
        }else{
            create.setVisibility(View.GONE);
        }
        // The approve and online buttons follow the server's can_approve and can_online flags, so
        // they change after each refetch.
        if(payment.can_approve){
            shenhe.setVisibility(View.VISIBLE);
        }else{
            shenhe.setVisibility(View.GONE);
        }
        if(payment.can_online){
            online.setVisibility(View.VISIBLE);
        }else{
            online.setVisibility(View.GONE);
        }
    }
}
