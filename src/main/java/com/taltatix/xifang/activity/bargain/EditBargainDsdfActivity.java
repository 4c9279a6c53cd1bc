/*
 * Edits or deletes one payment entry passed in through the intent. init fills the type label and
 * the two amount fields from the serialized PaymentsBean, then loads the selectable types that the
 * options dialog offers when the label is tapped. Save checks that all three fields are non-empty
 * and sends them with both the intent id and the entry's own id; the title-bar button sends a
 * delete for the entry. Both amount fields share the same decimal normalization, and a result code
 * of 1000 makes the screen return result 1 and close.
 */
package com.taltatix.xifang.activity.bargain;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.entity.BargainOptions;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.PaymentsBean;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class EditBargainDsdfActivity extends BaseActivity {
    @ViewInject(R.id.fyx)
    private TextView fyx;

    @ViewInject(R.id.edsje)
    private EditText edsje;
    @ViewInject(R.id.edfje)
    private EditText edfje;
    @ViewInject(R.id.save)
    private TextView save;
    private BarginRequest barginRequest;
    private OptionsDialog mOptionsDialog;
    /**
     * Id taken from the intent, sent as the first argument of the update request next to the
     * entry's own id.
     */
    private String id;
    /**
     * Filled by getRequireOptions from the payment fee types; the dialog is handed this same list
     * object, so it has no options until that request succeeds.
     */
    private List<String> types = new ArrayList<>();
    /**
     * Entry being edited, read from the "data" extra; init reads its fields directly, so the
     * starting intent must carry it.
     */
    private PaymentsBean paymentsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_dsdf);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("编辑");
        right.setText("删除");
        right.setVisibility(View.VISIBLE);
        barginRequest = new BarginRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        id = getIntent().getStringExtra("id");
        paymentsBean = (PaymentsBean) getIntent().getSerializableExtra("data");
        fyx.setText(paymentsBean.type);
        edsje.setText(paymentsBean.receivable_commission);
        edfje.setText(paymentsBean.paid_commission);
        // Types load asynchronously, after the fields are already filled from the intent.
        getRequireOptions();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDsdf();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkinput()) {
                    updateDsdf();
                }
            }
        });
        edsje.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changing the Editable below fires this watcher again, so a value is normalized
                // one step per pass.
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                LogUtil.i("devtag", "temp=" + temp + " pos=" + posDot);
                // Text with no dot, such as "05", is left as typed.
                if (posDot < 0) {
                    return;
                }
                // A leading dot gets a zero in front: ".5" becomes "0.5".
                if (temp.startsWith(".") && posDot == 0) {
                    s.insert(0, "0");
                    return;
                }
                // A leading zero before a later dot is dropped: "05.3" becomes "5.3", while "0.5"
                // keeps its zero because the dot is at index 1. For "00.5" one pass gives "0.5",
                // and the re-fired pass keeps it.
                if (temp.startsWith("0") && temp.length() > 1) {
                    if (posDot == -1 || posDot > 1) {
                        s.delete(0, 1);
                        return;
                    }
                }
                // Caps decimals at two: for "1.234" the count is 5 - 1 - 1 = 3, so the character
                // at index 4 is removed, giving "1.23"; only one extra digit goes per pass.
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
        // Same normalization as the receivable field, applied to the paid amount.
        edfje.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                LogUtil.i("devtag", "temp=" + temp + " pos=" + posDot);
                if (posDot < 0) {
                    return;
                }
                if (temp.startsWith(".") && posDot == 0) {
                    s.insert(0, "0");
                    return;
                }
                if (temp.startsWith("0") && temp.length() > 1) {
                    if (posDot == -1 || posDot > 1) {
                        s.delete(0, 1);
                        return;
                    }
                }
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
        fyx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view is passed as the target, so the selection listener below writes
                // the choice back into this label.
                mOptionsDialog.setTitle("类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(types, v);
            }
        });
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    // Only a single selection is written, so the concatenation loop yields just
                    // that one string.
                    if (result.size() == 1) {
                        String str = "";
                        for (String res : result) {
                            str += res;
                        }
                        ((TextView) v).setText(str);
                    }
                }
            }
        });
    }

    /**
     * Deletes by the entry's own id. On failure the exception message is shown only when it equals
     * the network-unavailable text, otherwise a generic failure toast. A non-200 status or any
     * other result code leaves the screen open with no message.
     */
    private void deleteDsdf() {
        String pid = paymentsBean.id;
        barginRequest.deleteDsdf(pid, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "删除失败");
            }

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        // Result 1 tells the calling screen that the entry changed.
                        setResult(1);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Sends the current field text untrimmed; checkinput has already rejected empty fields.
     */
    private void updateDsdf() {
        String paid_commission = edfje.getText().toString();
        String receivable_commission = edsje.getText().toString();
        String type = fyx.getText().toString();

        String pid = paymentsBean.id;
        barginRequest.updateDsdf(id, type, receivable_commission, paid_commission, pid, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "保存失败");
            }

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    // The server message is shown on every 200 response, whether or not the result
                    // code means success.
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        setResult(1);
                        finish();
                    }
                }
            }

        });
    }

    /**
     * Fields are checked in screen order (type, receivable, paid); the first empty one stops
     * validation with its own toast.
     */
    private boolean checkinput() {
        if (TextUtils.isEmpty(fyx.getText().toString())) {
            AlertToast("请填写类型");
            return false;
        }
        if (TextUtils.isEmpty(edsje.getText().toString())) {
            AlertToast("请填写代收金额");
            return false;
        }
        if (TextUtils.isEmpty(edfje.getText().toString())) {
            AlertToast("请填写代付金额");
            return false;
        }
        return true;
    }

    /**
     * Creates a new BarginRequest and shows a progress dialog that is hidden in both callbacks. On
     * HTTP 200 with a result, types is replaced by payment_fee_type; any other status shows a load
     * failure toast.
     */
    private void getRequireOptions() {
        showProgressDialog();
        barginRequest = new BarginRequest(mContext);
        barginRequest.getBargainCommon(BargainOptions.class, new OkHttpCallback<BargainOptions>() {
            @Override
            public void onResponse(HttpResponse<BargainOptions> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse != null && httpResponse.result != null) {
                        types.clear();
                        types.addAll(httpResponse.result.payment_fee_type);
                    }
                } else {
                    AlertToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }

        });
    }
}
