/*
 * Shows one invoice's details and lets the user open, reissue, void, modify or delete it. The
 * screen reads the invoice id from the launching intent and loads the record through
 * InvoiceRequest. On success, initData copies each field into the bound views and shows or hides
 * the action buttons from the server's permission flags. Void, delete, and the screens opened for
 * result each cause either a reload or a finish, so the screen never keeps showing a stale
 * invoice. The shared state is the id, the last loaded invoice, and the one bottom popup menu at a
 * time.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BillDetail;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.InvoiceRequest;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class BillDetailActivity extends BaseActivity {
    /**
     * Each annotated field is bound by xUtils to the view with the given id; initData writes every
     * one of them, so a view id renamed in the layout must also be renamed here.
     */
    @ViewInject(R.id.bank)
    private TextView bank;
    @ViewInject(R.id.banknum)
    private TextView banknum;
    @ViewInject(R.id.zcdh)
    private TextView zcdh;
    @ViewInject(R.id.zcdz)
    private TextView zcdz;
    @ViewInject(R.id.dwsh)
    private TextView dwsh;
    @ViewInject(R.id.dwname)
    private TextView dwname;
    @ViewInject(R.id.img)
    private ImageView img;
    @ViewInject(R.id.can_recreate)
    private TextView can_recreate;
    @ViewInject(R.id.create)
    private TextView create;
    @ViewInject(R.id.can_remove)
    private TextView can_remove;
    @ViewInject(R.id.tttype)
    private TextView tttype;
    @ViewInject(R.id.address)
    private TextView address;
    @ViewInject(R.id.payway)
    private TextView payway;
    @ViewInject(R.id.money)
    private TextView money;
    @ViewInject(R.id.fpcontent)
    private TextView fpcontent;
    @ViewInject(R.id.fptype)
    private TextView fptype;
    @ViewInject(R.id.status)
    private TextView status;
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.email)
    private TextView email;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.payperson)
    private TextView payperson;
    @ViewInject(R.id.htnum)
    private TextView htnum;
    @ViewInject(R.id.type)
    private TextView type;
    @ViewInject(R.id.fkxz)
    private TextView fkxz;
    @ViewInject(R.id.txt_operate)
    private TextView txt_operate;
    /**
     * Invoice id taken from the intent's "id" extra; it goes with every request and is passed on
     * to BillOpenActivity.
     */
    private String id;
    private InvoiceRequest invoiceRequest;
    /**
     * The currently shown operations popup, or null once it has been dismissed through
     * dissmissOperWindow.
     */
    private PopupWindow popWindowOper;
    /**
     * Last invoice loaded by getDetail; null until the first successful response, so the menu
     * actions check it before reading its flags.
     */
    private BillDetail.Invoice invoice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("详情");
        id = getIntent().getStringExtra("id");
        invoiceRequest = new InvoiceRequest(mContext);
        // Loads as soon as the screen is set up; until the response arrives, the views keep their
        // layout defaults.
        getDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used by all three screens launched from here, so any of them returning
        // result code 1 reloads the detail and refreshes the fields and buttons.
        if (requestCode == 0 && resultCode == 1) {
            getDetail();
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        txt_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreOperate();
            }
        });
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "action" extra tells BillOpenActivity which operation to run on the same id;
                // "create" here and "recreate" below.
                Intent intent = new Intent(BillDetailActivity.this, BillOpenActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("action", "create");
                startActivityForResult(intent, 0);
            }
        });
        can_recreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BillDetailActivity.this, BillOpenActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("action", "recreate");
                startActivityForResult(intent, 0);
            }
        });
        can_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Voiding cannot be undone, so it runs only after the user confirms; the negative
                // button just closes the dialog.
                showDialog("是否确认作废当前发票？", "发票作废后不可恢复，需要重新上传发票", "确认", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        zfBill();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * 作废发票
     */
    private void zfBill() {
        showProgressDialog();
        // Voiding goes through the same openBill request with the action string "remove", with
        // null passed for the third argument.
        invoiceRequest.openBill(id, "remove", null, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // Only HTTP 200 counts as success; any other code just closes the progress dialog
                // with no message, and the screen stays as it was.
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    // Result 1 tells the caller the invoice changed; the screen then reloads
                    // instead of finishing because a voided invoice still exists and its buttons
                    // may change.
                    setResult(1);
                    getDetail();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures only close the progress dialog; nothing is shown to the user.
                hideProgressDialog();
            }
        });
    }

    private void getDetail() {
        showProgressDialog();
        invoiceRequest.getDetail(id, BillDetail.class, new OkHttpCallback<BillDetail>() {
            @Override
            public void onResponse(HttpResponse<BillDetail> httpResponse) throws IOException {
                // The progress dialog is hidden before the status check, so it closes whether or
                // not the load succeeded.
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // Replaces the whole cached invoice; initData then rewrites every view from
                    // it, so buttons and fields follow the latest server state.
                    invoice = httpResponse.result.invoice;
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
     * The reference is cleared only when the window was showing; moreOperate overwrites the field
     * anyway, so at most one popup is kept.
     */
    private void dissmissOperWindow() {
        if (popWindowOper != null && popWindowOper.isShowing()) {
            popWindowOper.dismiss();
            popWindowOper = null;
        }
    }

    /**
     * 弹出更多操作窗口
     */
    private void moreOperate() {
        // Closes any popup still open before a new one is built, so repeated taps do not stack
        // windows.
        dissmissOperWindow();
        View popView = View.inflate(this, R.layout.popwindow_bill_operation, null);

        TextView xiugai = (TextView) popView.findViewById(R.id.xiugai);
        TextView delete = (TextView) popView.findViewById(R.id.delete);
        TextView cancel = (TextView) popView.findViewById(R.id.cancle);
        View black = popView.findViewById(R.id.blank);

        popView.measure(0, 0);

        //修改
        xiugai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // can_adjust gates both modify and delete, and it is read at click time, so it
                // reflects the most recently loaded invoice rather than the state when the menu
                // opened.
                if (invoice != null && invoice.can_adjust) {
                    dissmissOperWindow();
                    Intent intent = new Intent(BillDetailActivity.this, BillModifyActivity.class);
                    // The invoice is passed as an intent extra, which requires BillDetail.Invoice
                    // to be Serializable or Parcelable.
                    intent.putExtra("data", invoice);
                    // Request code 0 means a result code of 1 from the modify screen triggers a
                    // reload in onActivityResult.
                    startActivityForResult(intent, 0);
                } else {
                    AlertToast("没有修改权限");
                }
            }
        });

        //删除
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (invoice != null && invoice.can_adjust) {
                    showDialog("是否确认删除当前发票？", "发票删除后不可恢复，需要重新申请开票", "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            // The popup is closed only after the user confirms; choosing cancel
                            // leaves the menu open.
                            dissmissOperWindow();
                            deleteBill();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    AlertToast("没有删除权限");
                }
            }
        });

        //取消
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dissmissOperWindow();
            }
        });

        //空白处隐藏
        black.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dissmissOperWindow();
            }
        });

        // The last argument makes the window focusable, and together with the background drawable
        // this lets the back key and outside touches close it; the blank view also closes it on
        // tap.
        popWindowOper = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowOper.setAnimationStyle(R.style.AnimationPop);
        popWindowOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper.setFocusable(true);
        // Anchored to the decor view and shown at the bottom of the screen, full width, so it does
        // not depend on which button opened it.
        popWindowOper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * 删除
     */
    private void deleteBill() {
        showProgressDialog();
        invoiceRequest.deleteBill(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // A deleted invoice no longer exists, so on success the screen sets result 1 for
                // the caller and finishes instead of reloading.
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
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

    private void initData() {
        // Guard for a 200 response whose body had no invoice; the views keep whatever they showed
        // before.
        if (invoice == null) return;
        // Each text field falls back to an empty string when the value is null or empty, so a
        // reload clears values left over from the previous invoice rather than keeping them.
        if (!TextUtils.isEmpty(invoice.bargain_uuid)) {
            htnum.setText(invoice.bargain_uuid);
        } else {
            htnum.setText("");
        }
        if (!TextUtils.isEmpty(invoice.trade_type)) {
            type.setText(invoice.trade_type);
        } else {
            type.setText("");
        }
        if (!TextUtils.isEmpty(invoice.invoice_type)) {
            fkxz.setText(invoice.invoice_type);
        } else {
            fkxz.setText("");
        }
        if (!TextUtils.isEmpty(invoice.payer_name)) {
            payperson.setText(invoice.payer_name);
        } else {
            payperson.setText("");
        }
        if (!TextUtils.isEmpty(invoice.payer_mobile)) {
            phone.setText(invoice.payer_mobile);
        } else {
            phone.setText("");
        }
        if (!TextUtils.isEmpty(invoice.payer_email)) {
            email.setText(invoice.payer_email);
        } else {
            email.setText("");
        }
        if (!TextUtils.isEmpty(invoice.invoice_way)) {
            payway.setText(invoice.invoice_way);
        } else {
            payway.setText("");
        }
        if (!TextUtils.isEmpty(invoice.paid_at)) {
            date.setText(invoice.paid_at);
        } else {
            date.setText("");
        }
        if (!TextUtils.isEmpty(invoice.address)) {
            address.setText(invoice.address);
        } else {
            address.setText("");
        }

        if (!TextUtils.isEmpty(invoice.status)) {
            status.setText(invoice.status);
        } else {
            status.setText("");
        }

        if (!TextUtils.isEmpty(invoice.category)) {
            fptype.setText(invoice.category);
        } else {
            fptype.setText("");
        }

        if (!TextUtils.isEmpty(invoice.invoice_content)) {
            fpcontent.setText(invoice.invoice_content);
        } else {
            fpcontent.setText("");
        }

        if (!TextUtils.isEmpty(invoice.amount)) {
            // Only a non-empty amount gets the currency suffix; for example "100.00" is shown as
            // "100.00元", while an empty amount shows nothing, not a bare "元".
            money.setText(invoice.amount + "元");
        } else {
            money.setText("");
        }

        if (!TextUtils.isEmpty(invoice.tax_type)) {
            tttype.setText(invoice.tax_type);
        } else {
            tttype.setText("");
        }

        if (!TextUtils.isEmpty(invoice.tax_company)) {
            dwname.setText(invoice.tax_company);
        } else {
            dwname.setText("");
        }

        if (!TextUtils.isEmpty(invoice.tax_no)) {
            dwsh.setText(invoice.tax_no);
        } else {
            dwsh.setText("");
        }

        if (!TextUtils.isEmpty(invoice.tax_address)) {
            zcdz.setText(invoice.tax_address);
        } else {
            zcdz.setText("");
        }

        if (!TextUtils.isEmpty(invoice.tax_mobile)) {
            zcdh.setText(invoice.tax_mobile);
        } else {
            zcdh.setText("");
        }

        if (!TextUtils.isEmpty(invoice.tax_bank_name)) {
            bank.setText(invoice.tax_bank_name);
        } else {
            bank.setText("");
        }
        if (!TextUtils.isEmpty(invoice.tax_bank_no)) {
            banknum.setText(invoice.tax_bank_no);
        } else {
            banknum.setText("");
        }

        // The three action buttons follow the server flags; GONE also removes them from the
        // layout, so the space they used is reclaimed.
        if (invoice.can_recreate) {
            can_recreate.setVisibility(View.VISIBLE);
        } else {
            can_recreate.setVisibility(View.GONE);
        }

        if (invoice.can_create) {
            create.setVisibility(View.VISIBLE);
        } else {
            create.setVisibility(View.GONE);
        }

        if (invoice.can_remove) {
            can_remove.setVisibility(View.VISIBLE);
        } else {
            can_remove.setVisibility(View.GONE);
        }

        // accessory is handed to Glide as the image source; when it is empty, a bundled mipmap is
        // shown, so the image never keeps a picture from an earlier load.
        if (!TextUtils.isEmpty(invoice.accessory)) {
            Glide.with(this).load(invoice.accessory).into(img);
        } else {
            Glide.with(this).load(R.mipmap.zanwu).into(img);
        }


    }
}
