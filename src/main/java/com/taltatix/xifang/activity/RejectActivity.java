/*
 * Collects a free-text reason and, on save, sends one of three requests picked by the "tag" intent
 * extra: 2 rejects a bargain, 3 cancels a bargain, and any value other than 1 rejects an
 * intent-money item. A text watcher keeps the save button disabled until the trimmed reason is
 * non-empty. init stores id, tag and type from the intent, and the save handler and request
 * callbacks read them later. Each request shows a progress dialog and hides it in both callbacks.
 * On success the server message is toasted, a result code is set and the activity finishes. The
 * two confirm-dialog builders inflate the same layout into shared view fields and dialog3, so only
 * the most recently built dialog is held.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.RejectBean;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.IntentMoneyRequest;
import com.taltatix.xifang.http.KeyRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.MyDialog;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 驳回操作
 * tag 1 不做处理
 * 2 驳回
 * 3 取消
 * 其他 意向金驳回
 */
public class RejectActivity extends BaseActivity {

    /**
     * Its trimmed text is the reason sent by every request and decides whether save is enabled.
     */
    @ViewInject(R.id.reject_reason)
    private EditText reject_reason;

    /**
     * Used only for the intent-money reject; the bargain cancel uses barginRequest, while
     * rejectBargain builds its own local BarginRequest.
     */
    private IntentMoneyRequest intentMoneyRequest;
    private BarginRequest barginRequest;

    @ViewInject(R.id.save)
    private TextView save;

    @ViewInject(R.id.txt)
    private TextView txt;

    /**
     * Overwritten by each dialog builder with the freshly inflated confirm layout.
     */
    private View mApproveView;

    /**
     * Replaced in init by the "id" extra, which is null if the extra is missing.
     */
    private String id = "";
    /**
     * The default 0 falls through to the intent-money branch in the save handler.
     */
    private int tag = 0;
    /**
     * Read only by showCancelDialog, which compares it against two literal labels.
     */
    private String type;
    private KeyRequest keyRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("驳回操作");
        // Starts disabled because the reason box starts empty; the text watcher turns it on.
        save.setEnabled(false);
        intentMoneyRequest = new IntentMoneyRequest(mContext);
        barginRequest = new BarginRequest(mContext);
        // Read from the boolean preference "two", false by default; showApproveDialog uses it to
        // hide or show the house-status box.
        twoOpen = PreferenceUtils.readBoolConfig("two", this, false);
        keyRequest = new KeyRequest(mContext);
        id = getIntent().getStringExtra("id");
        tag = getIntent().getIntExtra("tag", 0);
        type = getIntent().getStringExtra("type");

        // Tag 3 is the cancel flow, so the title and prompt label are reworded for a cancellation
        // reason.
        if (tag==3) {
            setTitleText("操作");
            txt.setText("取消原因");
        }
    }

    /**
     * 意向金驳回
     *
     * @param id
     * @param content 驳回原因
     */
    private void rejectIntentMoney(String id, String content) {
        showProgressDialog();
        intentMoneyRequest.rejectIntentMoney(content, id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                RejectActivity.this.hideProgressDialog();
                // A missing response or HTTP response ends the callback with no toast.
                if (httpResponse == null || httpResponse.response == null) {
                    return;
                }
                // Only an HTTP 200 body is parsed; any other status gives the generic failure
                // toast.
                if (httpResponse.response.code() == 200) {
                    BaseEntity baseEntity = httpResponse.result;
                    if (baseEntity == null) {
                        return;
                    }
                    AlertToast(baseEntity.message);
                    // Success is either server code 1000 or an exact match on the success message;
                    // either way result code 4 goes back to the caller.
                    if (baseEntity.code == 1000 || "驳回成功".equals(baseEntity.message)) {
                        setResult(4);
                        finish();
                    }
                } else {
                    AlertToast("操作失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                RejectActivity.this.hideProgressDialog();
                // The exception message is shown only when it is exactly the network-unavailable
                // text; any other message is replaced by the generic failure text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "操作失败");
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        reject_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means whitespace-only input counts as empty, e.g. "  " becomes "" and
                // keeps save gray and disabled.
                String content = s.toString().trim();
                if (TextUtils.isEmpty(content)) {
                    save.setBackgroundResource(R.drawable.bg_gray_round_bar);
                    save.setEnabled(false);
                } else {
                    save.setBackgroundResource(R.drawable.bg_blue_round_bar);
                    save.setEnabled(true);
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 1 does nothing, so the screen stays open and no result is set.
                if (tag==1){
                    // tag 1 不做处理
                }else if (tag==2){
                    // Sends the same trimmed text the watcher checked, so it is non-empty whenever
                    // save can be clicked.
                    rejectBargain(reject_reason.getText().toString().trim());
                }else if (tag==3){
                    cancelBargain(reject_reason.getText().toString().trim());
                }else {
                    rejectIntentMoney(id, reject_reason.getText().toString().trim());
                }
            }
        });
   }

    /**
     * These fields are shared by both dialog builders and are reassigned on every inflate.
     */
    private CheckBox housetatus;
    private CheckBox clientstatus;
    private CheckBox houseinfo;
    private CheckBox clientinfo;
    private TextView approveconfirm;
    private ImageView cancels;
    /**
     * Set to null after any dismiss, so it only refers to a dialog while one is open.
     */
    MyDialog dialog3;
    boolean twoOpen;

    /**
     * 取消确认对话框
     *
     * @param content
     */
    private void showCancelDialog(final String content) {

        LayoutInflater inflater2 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mApproveView = inflater2.inflate(R.layout.dialog_bargain_confirm, null);
        housetatus = (CheckBox) mApproveView.findViewById(R.id.housestatus);
        clientstatus = (CheckBox) mApproveView.findViewById(R.id.clientstatus);
        houseinfo = (CheckBox) mApproveView.findViewById(R.id.houseinfo);
        houseinfo.setVisibility(View.GONE);
        clientinfo = (CheckBox) mApproveView.findViewById(R.id.clientinfo);
        clientinfo.setVisibility(View.GONE);
        approveconfirm = (TextView) mApproveView.findViewById(R.id.confirm);
        cancels = (ImageView) mApproveView.findViewById(R.id.cancels);

        // "新房" disables and unchecks only the house box, "其他" disables and unchecks both boxes,
        // and any other type, including null, leaves both checked and enabled.
        if ("新房".equals(type)) {
            housetatus.setChecked(false);
            housetatus.setEnabled(false);
        } else if ("其他".equals(type)) {
            housetatus.setChecked(false);
            housetatus.setEnabled(false);
            clientstatus.setChecked(false);
            clientstatus.setEnabled(false);
        } else {
            housetatus.setChecked(true);
            housetatus.setEnabled(true);
            clientstatus.setChecked(true);
            clientstatus.setEnabled(true);
        }

        // Each call builds a new dialog and replaces any earlier reference.
        dialog3 = new MyDialog(this);
        dialog3.setContentView(mApproveView);
        dialog3.show();
        cancels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog3.dismiss();
                dialog3 = null;
            }
        });
        approveconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the cancel with the reason captured when the dialog was built, then closes
                // the dialog while the request runs.
                cancelBargain(content);
                dialog3.dismiss();
                dialog3 = null;
            }
        });
    }

    /**
     * 取消预约看房
     *
     * @param content
     */
    private void cancelBargain(String content) {
        showProgressDialog();
        barginRequest.cancelBargain(id,content,BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                // A null response or non-200 status hides the progress dialog and shows nothing
                // else.
                if (response != null && response.response != null) {
                    if (response.response.code() == 200) {
                        BaseEntity baseEntity = response.result;
                        AlertToast(baseEntity.message);
                        if (response.result.code == 1000) {
                            // Result code 1 marks a finished bargain operation, which differs from
                            // the 4 used for intent money.
                            setResult(1);
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure hides the progress dialog and shows a toast, like the other
                // two requests.
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "操作失败");
            }
        });
    }

    /**
     * 确认对话框，确认按钮只关闭对话框
     */
    private void showApproveDialog(String content) {
        LayoutInflater inflater2 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mApproveView = inflater2.inflate(R.layout.dialog_bargain_confirm, null);
        housetatus = (CheckBox) mApproveView.findViewById(R.id.housestatus);
        // When the "two" preference is off the house-status box is shown; when it is on the box is
        // hidden.
        if (!twoOpen) {
            housetatus.setVisibility(View.VISIBLE);
        }else {
            housetatus.setVisibility(View.GONE);
        }
        clientstatus = (CheckBox) mApproveView.findViewById(R.id.clientstatus);
        houseinfo = (CheckBox) mApproveView.findViewById(R.id.houseinfo);
        houseinfo.setVisibility(View.GONE);
        clientinfo = (CheckBox) mApproveView.findViewById(R.id.clientinfo);
        clientinfo.setVisibility(View.GONE);
        approveconfirm = (TextView) mApproveView.findViewById(R.id.confirm);
        cancels = (ImageView) mApproveView.findViewById(R.id.cancels);

        dialog3 = new MyDialog(this);
        dialog3.setContentView(mApproveView);
        dialog3.show();
        cancels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog3.dismiss();
                dialog3 = null;
            }
        });
        // Confirm here only closes the dialog; no request is sent.
        approveconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog3.dismiss();
                dialog3 = null;
            }
        });
    }

    /**
     * 驳回
     *
     * @param reason 驳回原因
     */
    private void rejectBargain(String reason) {
        // The reason travels inside a RejectBean body rather than as a bare string.
        RejectBean reject = new RejectBean();
        reject.reason = reason;
        showProgressDialog();
         BarginRequest barginRequest=new BarginRequest(mContext);
        barginRequest.bargainReject(id, reject, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                // On HTTP 200 the server message is toasted, and code 1000 sets result 1 and
                // finishes; any other status shows the reject-failed toast.
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        setResult(1);
                        finish();
                    }
                } else {
                    AlertToast("驳回失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Same network-message rule as the other requests, with the reject-specific
                // fallback text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "驳回失败");
            }
        });
    }

}
