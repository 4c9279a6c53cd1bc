/*
 * Builds and submits a ratio-based commission split for the record whose id arrives in the Intent,
 * with the base amount in extra "d1". getRequireOptions loads that record's reasons, and each
 * reason carries a preset ratio and a lock flag. Picking a reason writes its ratio into efcbl, and
 * the ratio watcher turns that into an amount. A locked reason then disables both fields. The two
 * TextWatchers sync ratio and amount through the isfirst/isSecond flags. Save requires person,
 * reason, ratio and amount, then posts with is_joined_assign true and returns result 1 when the
 * server answers code 1000.
 */
package com.taltatix.xifang.activity.bargain;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.SelectHouseOrgActivity;
import com.taltatix.xifang.entity.BargainRationEntity;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.XaYjfcParam;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 业绩比例分佣
 */

public class AddBargainYjfcActivity extends BaseActivity {

    @ViewInject(R.id.fcry)
    private TextView fcry;
    @ViewInject(R.id.fcyy)
    private TextView fcyy;
    @ViewInject(R.id.efcbl)
    private EditText efcbl;
    @ViewInject(R.id.efcyj)
    private EditText efcyj;
    @ViewInject(R.id.bz)
    private EditText bz;
    @ViewInject(R.id.save)
    private TextView save;

    private String agentid;
    private String orgname;
    private String name;
    private String id;
    private BarginRequest barginRequest;
    /**
     * Request body: agent and org are set in onActivityResult, and category, ratio and commission
     * are set in xaYjfc.
     */
    private XaYjfcParam xaYjfcParam;
    private ValuePairSelectorDialog mSelectorDialog;
    /**
     * Base amount the ratio applies to; it is 0 when "d1" is absent.
     */
    private double distrMoney;
    private List<String> orgIds = new ArrayList<String>();
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    /**
     * isfirst silences the amount watcher once after the ratio watcher writes the amount. isSecond
     * silences the ratio watcher once after the amount watcher writes the ratio.
     */
    private boolean isfirst = false;
    private boolean isSecond = false;
    /**
     * Reasons built by getRequireOptions; the list is empty until that request succeeds.
     */
    private List<BaseObject> types = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_fcyj);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("添加业绩比例");
        id = getIntent().getStringExtra("id");
        // getRequireOptions assigns a new client again, and xaYjfc uses that later one.
        barginRequest = new BarginRequest(mContext);
        xaYjfcParam = new XaYjfcParam();
        // Has to exist before registerEvents attaches the select listener.
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        distrMoney = getIntent().getDoubleExtra("d1", 0);
        getRequireOptions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with result code 1 changes the form.
        if (requestCode == 101 && resultCode == 1) {
            agentid = data.getStringExtra("agent_id");
            xaYjfcParam.agent_id = agentid;
            orgIds.clear();
            // Only the first org id is sent; an empty list clears org_id.
            orgIds.addAll(data.getStringArrayListExtra("org_id"));
            orgname = data.getStringExtra("orgname");
            name = data.getStringExtra("name");
            fcry.setText(name);
            if (orgIds.size() > 0) {
                xaYjfcParam.org_id = orgIds.get(0);
            } else {
                xaYjfcParam.org_id = null;
            }
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        fcry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 routes the picker's reply to onActivityResult.
                startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class).putExtra("from", "业绩比例分佣"), 101);
            }
        });

        fcyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the reasons have not loaded yet, the dialog gets an empty list.
                showSelectorDialog("分成原因", types, v);
            }
        });

        mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {

            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    ((TextView) v).setText(result.get(0).name);
                }
                // Only the first selected entry is used. Writing its ratio fires the ratio
                // watcher, so the amount is recalculated before the lock state is applied. For
                // example, ratio "30" with distrMoney 20000 gives "6000.00".
                efcbl.setText(result.get(0).alias + "");
                // id 1 marks a locked ratio that may not be edited
                if (result.get(0).id == 1) {
                    // The disabled fields keep the values just written, so a locked reason submits
                    // its preset ratio and the computed amount.
                    efcbl.setEnabled(false);
                    efcyj.setEnabled(false);

                } else {
                    efcbl.setEnabled(true);
                    efcyj.setEnabled(true);
                }
            }
        });

        /**
         * 设置比例
         */
        efcbl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string1 = s.toString();
                // An empty ratio leaves the amount and the flags untouched.
                if (!TextUtils.isEmpty(string1)) {
                    // If isSecond is set, the amount watcher wrote this text, so the flag is
                    // cleared without recalculating.
                    if (!isSecond) {
                        isfirst = true;
                        int posDot = string1.indexOf(".");
                        if (posDot >= 0) {
                            // ".5" becomes "0.5". The insert fires this watcher again, and the
                            // inner pass computes the amount.
                            if (string1.startsWith(".") && posDot == 0) {
                                s.insert(0, "0");
                                return;
                            }
                            // Here posDot is at least 0, so only inputs like "05.5" lose their
                            // leading zero; "0.5" stays as it is.
                            if (string1.startsWith("0") && string1.length() > 1 && (posDot == -1 || posDot > 1)) {
                                s.delete(0, 1);
                                return;
                            }
                            // Drops the third decimal digit. The re-entered watcher repeats this
                            // until two decimals remain, for example "1.2345" becomes "1.23".
                            if (string1.length() - posDot - 1 > 2) {
                                s.delete(posDot + 3, posDot + 4);
                                return;
                            }
                        }
                        // Example: "12.5" with distrMoney 20000 gives 2500, shown as "2500.00".
                        // isfirst keeps the amount watcher from writing back.
                        Double pert = Double.parseDouble(string1) / 100;
                        Double money = distrMoney * pert;
                        efcyj.setText(fnum.format(money));

                    } else {
                        isSecond = false;
                    }
                }
            }
        });

        /**
         * 设置金额
         */
        efcyj.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // When isfirst is true, the ratio watcher wrote this amount, so the flag is
                    // only cleared.
                    if (!isfirst) {
                        // Example: "5000" with distrMoney 20000 gives per 0.25 and bfb 25, so the
                        // ratio shows "25.00". isSecond keeps the ratio watcher from rewriting the
                        // amount.
                        double newMoney = Double.parseDouble(s.toString());
                        double per = newMoney / distrMoney;
                        double bfb = per * 100;
                        isSecond = true;
                        efcbl.setText(fnum.format(bfb) + "");
                    } else {
                        isfirst = false;
                    }
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    xaYjfc();
                }
            }
        });
    }

    private void xaYjfc() {
        xaYjfcParam.category = fcyy.getText().toString();
        xaYjfcParam.ratio = efcbl.getText().toString();
        xaYjfcParam.commission = efcyj.getText().toString();
        // AddBargainOtfcActivity sends the same request with false.
        xaYjfcParam.is_joined_assign = true;
        barginRequest.xaYjfc(id, xaYjfcParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                // With a 200 status the server message is always shown, and only code 1000 closes
                // the screen with result 1. Any other status does nothing.
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        setResult(1);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The exception text appears only when it equals the network-unavailable message;
                // otherwise the generic save-failed text is shown.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "保存失败");
            }
        });

    }

    private boolean checkInput() {
        if (TextUtils.isEmpty(fcry.getText().toString())) {
            AlertToast("请选择分成人员");
            return false;
        }

        if (TextUtils.isEmpty(fcyy.getText().toString())) {
            AlertToast("请选择分成原因");
            return false;
        }

        // Unlike the extra split screen, an empty ratio blocks saving here.
        if (TextUtils.isEmpty(efcbl.getText().toString())) {
            AlertToast("请填写分成比例");
            return false;

        }

        if (TextUtils.isEmpty(efcyj.getText().toString())) {
            AlertToast("请填写分成业绩");
            return false;
        }
        return true;
    }

    private void getRequireOptions() {
        showProgressDialog();
        barginRequest = new BarginRequest(mContext);
        // Reasons are requested per record id, so each record can offer its own presets and locks.
        barginRequest.getBarginFcyy(id, BargainRationEntity.class, new OkHttpCallback<BargainRationEntity>() {
            @Override
            public void onResponse(HttpResponse<BargainRationEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {

                    if (httpResponse != null && httpResponse.result != null) {
                        types.clear();
                        for (BargainRationEntity.Data bargain_ratio : httpResponse.result.data) {
                            // lock_ratio becomes 1 or 0. The select listener compares id with 1
                            // and uses name and alias as the label and the ratio.
                            BaseObject baseObject = new BaseObject(bargain_ratio.lock_ratio?1:0, bargain_ratio.category, bargain_ratio.ratio);
                            types.add(baseObject);

                        }

                    }
                } else {
                    // A 200 answer with a null result keeps the old list.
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

   private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {

        // The dialog is created in init, so this guard only matters if the method runs before
        // init.
        if (mSelectorDialog == null)
            return;

        // Single choice matches the listener, which uses only the first entry of the result.
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);


    }
}
