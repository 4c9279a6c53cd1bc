/*
 * Edits or deletes one fee entry passed in the intent as an AgenciesBean. init fills the type,
 * amount and remark fields when the bean is present and loads the selectable fee types. When the
 * options dialog reports a selection, the type is written to its label and a compute request asks
 * the server for that type's amount and info text, which replace the amount field and show or hide
 * the info line. Save checks type and amount, then sends them trimmed with the remark, the intent
 * id and the entry id; the title-bar button deletes the entry, and result code 1000 returns result
 * 1 and closes.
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
import com.taltatix.xifang.entity.AgenciesBean;
import com.taltatix.xifang.entity.BargainOptions;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.FysetEntity;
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

public class EditBargainFymxActivity extends BaseActivity {
    private BarginRequest barginRequest;
    @ViewInject(R.id.fyx)
    private TextView fyx;
    @ViewInject(R.id.info)
    private TextView info;
    @ViewInject(R.id.eysyj)
    private EditText eysyj;
    @ViewInject(R.id.bz)
    private EditText bz;
    @ViewInject(R.id.save)
    private TextView save;

    /**
     * Filled from agency_fee_type by getRequireOptions; it stays empty until that request
     * succeeds.
     */
    private List<String> types = new ArrayList<>();
    private OptionsDialog mOptionsDialog;
    /**
     * Intent id, sent with both the update and the compute requests.
     */
    private String id;
    /**
     * Entry being edited, read from the "data" extra; its id identifies the entry in delete and
     * update.
     */
    private AgenciesBean agenciesBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_fymx);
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
        agenciesBean = (AgenciesBean) getIntent().getSerializableExtra("data");
        // Without a bean the fields start empty, but the type list is still loaded.
        if (agenciesBean != null) {
            fyx.setText(agenciesBean.type);
            eysyj.setText(agenciesBean.commission);
            bz.setText(agenciesBean.summary);
        }

        getRequireOptions();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        fyx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                // Writes a single selection into the target label, then asks the server for the
                // amount of the first selected type.
                if (v instanceof TextView) {
                    if (result.size() == 1) {
                        String str = "";
                        for (String res : result) {
                            str += res;
                        }
                        ((TextView) v).setText(str);
                    }
                    getFySettingCompute(result.get(0));
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkinput()) updateFymx();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFymx();
            }
        });
        // Same two-decimal normalization as the payment screen: "0.125" has 5 - 1 - 1 = 3
        // decimals, so index 4 is removed, giving "0.12".
        eysyj.addTextChangedListener(new TextWatcher() {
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
    }

    /**
     * The local id shadows the field: here it is the entry's id made a String by concatenation.
     * Unlike the payment screen, the progress dialog is shown, and the server message is toasted
     * on any 200 response.
     */
    private void deleteFymx() {
        showProgressDialog();
        String id = agenciesBean.id + "";
        barginRequest.deleteFymx(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "删除失败");
            }

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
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
     * Type and amount are trimmed, but the remark is sent as typed; the intent id goes first and
     * the entry id last.
     */
    private void updateFymx() {
        String type = fyx.getText().toString().trim();
        String commission = eysyj.getText().toString().trim();
        String summary = bz.getText().toString();
        String fid = agenciesBean.id + "";
        showProgressDialog();
        barginRequest.updateFymx(id, type, commission, summary, fid, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "保存失败");
            }

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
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
     * On HTTP 200 the returned commission replaces whatever amount was typed, and that text passes
     * through the amount watcher. The info line is shown with its text only when info is
     * non-empty, otherwise hidden. A failure does nothing, so the field and info line keep their
     * previous state.
     */
    private void getFySettingCompute(String type) {
        barginRequest.getFySettingCompute(id, type, FysetEntity.class, new OkHttpCallback<FysetEntity>() {
            @Override
            public void onResponse(HttpResponse<FysetEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    if (!TextUtils.isEmpty(httpResponse.result.info)) {
                        info.setVisibility(View.VISIBLE);
                        info.setText(httpResponse.result.info);
                        eysyj.setText(httpResponse.result.commission);
                    } else {
                        info.setVisibility(View.GONE);
                        eysyj.setText(httpResponse.result.commission);
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * The remark is optional; only type and amount must be non-empty.
     */
    private boolean checkinput() {
        if (TextUtils.isEmpty(fyx.getText().toString())) {
            AlertToast("请填写类型");
            return false;
        }
        if (TextUtils.isEmpty(eysyj.getText().toString())) {
            AlertToast("请填写费用金额");
            return false;
        }
        return true;
    }

    /**
     * Same loading flow as the payment screen, but it takes agency_fee_type as the option list.
     * The progress dialog is hidden in both callbacks.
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
                        types.addAll(httpResponse.result.agency_fee_type);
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
