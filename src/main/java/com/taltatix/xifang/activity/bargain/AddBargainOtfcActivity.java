/*
 * Builds and submits one extra commission split for the record whose id arrives in the launching
 * Intent, with the base amount in extra "d1". init creates the request client through
 * getRequireOptions, which loads the reason list. The person comes back from a picker screen
 * through onActivityResult, and the reason comes from the OptionsDialog listener. Two TextWatchers
 * keep the percentage and the amount in step, using the isfirst/isSecond flags so that neither
 * reacts to the other's write. Save runs checkInput, then xaYjfc posts the form with
 * is_joined_assign false and closes with result 1 when the server answers code 1000.
 */
package com.taltatix.xifang.activity.bargain;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.SelectHouseOrgActivity;
import com.taltatix.xifang.entity.AssignersBean;
import com.taltatix.xifang.entity.BargainOptions;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.XaYjfcParam;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 其他分成
 */

public class AddBargainOtfcActivity extends BaseActivity {

    @ViewInject(R.id.linefcbl)
    private LinearLayout linefcbl;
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
     * Request body: agent and org are filled in onActivityResult, and the other fields are read
     * from the views in xaYjfc just before sending.
     */
    private XaYjfcParam xaYjfcParam;
    private OptionsDialog mOptionsDialog;
    /**
     * Receives the same agent, org and reason values as the user picks them.
     */
    private AssignersBean assignersBean;
    /**
     * Always prints two decimals and at least one integer digit, so 0.5 becomes "0.50" and 1250
     * becomes "1250.00".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    private List<String> orgIds = new ArrayList<String>();
    /**
     * Base amount the percentage applies to; it is 0 when the launching Intent has no "d1" extra.
     */
    private double otherMoney;
    /**
     * The ratio watcher sets isfirst just before it writes the amount, and the amount watcher
     * clears it and skips its own recalculation once. isSecond does the same in the other
     * direction.
     */
    private boolean isfirst = false;
    private boolean isSecond = false;
    /**
     * Reason labels for the dialog; the list stays empty until getRequireOptions gets a 200
     * answer.
     */
    private List<String> types = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_fcyj);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("添加其他比例");
        id = getIntent().getStringExtra("id");
        xaYjfcParam = new XaYjfcParam();
        assignersBean = new AssignersBean();
        // Created here because registerEvents attaches its select listener to this instance, so
        // init has to run before registerEvents.
        mOptionsDialog = new OptionsDialog(mContext);
        otherMoney = getIntent().getDoubleExtra("d1", 0);
        // Besides loading reasons, this creates barginRequest, which xaYjfc needs.
        getRequireOptions();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to request code 101 that returns result code 1 is applied; any other
        // result, such as a cancel, leaves the form as it was.
        if (requestCode == 101 && resultCode == 1) {
            agentid = data.getStringExtra("agent_id");
            xaYjfcParam.agent_id = agentid;
            orgIds.clear();
            // Only the first org id is kept. An empty list sets org_id to null rather than keeping
            // the value from an earlier pick.
            orgIds.addAll(data.getStringArrayListExtra("org_id"));
            orgname = data.getStringExtra("orgname");
            name = data.getStringExtra("name");
            fcry.setText(name);
            // agent_id must be a decimal integer string here, otherwise parseInt throws
            // NumberFormatException.
            assignersBean.agent_id = Integer.parseInt(agentid);
            if (orgIds.size() > 0) {
                assignersBean.org_id = orgIds.get(0);
                xaYjfcParam.org_id = orgIds.get(0);
            } else {
                assignersBean.org_id = null;
                xaYjfcParam.org_id = null;
            }
            assignersBean.org_name = orgname;
            assignersBean.agent_name = name;
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        fcry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class).putExtra("from", "业绩比例分佣"), 101);
            }
        });

        fcyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("分成原因");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                // The tapped view is passed along so that the select listener can write the choice
                // back into it.
                mOptionsDialog.setOptionData(types, v);
            }
        });

        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {

                String str = "";
                // A result is applied only when it holds exactly one entry and the view is a
                // TextView. The loop then joins that single entry, so str equals result.get(0).
                if (v instanceof TextView && result.size() == 1) {
                    for (String s : result) {
                        str += s;
                    }
                    ((TextView) v).setText(str);
                    assignersBean.category = result.get(0);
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
                LogUtil.i("devtag", "string1=" + string1);
                LogUtil.i("devtag", "issecond=" + isSecond);
                // Clearing the field leaves the amount and both flags untouched.
                if (!TextUtils.isEmpty(string1)) {
                    // When isSecond is true, this text was written by the amount watcher, so the
                    // flag is cleared and nothing is recalculated.
                    if (!isSecond) {
                        isfirst = true;
                        int posDot = string1.indexOf(".");
                        if (posDot >= 0) {
                            // ".5" becomes "0.5". The insert re-enters this watcher with the new
                            // text, and that inner pass does the calculation, so this pass stops.
                            if (string1.startsWith(".") && posDot == 0) {
                                s.insert(0, "0");
                                return;
                            }
                            // This check sits inside the dot branch, so posDot is never -1 here.
                            // "05.5" loses its leading zero and becomes "5.5", while "0.5" is kept
                            // because posDot is 1.
                            if (string1.startsWith("0") && string1.length() > 1 && (posDot == -1 || posDot > 1)) {
                                s.delete(0, 1);
                                return;
                            }
                            // Removes the third decimal digit. Each delete re-enters the watcher,
                            // so "1.2345" becomes "1.235" and then "1.23".
                            if (string1.length() - posDot - 1 > 2) {
                                s.delete(posDot + 3, posDot + 4);
                                return;
                            }
                        }
                        LogUtil.i("devtag", "string=" + string1);
                        // Example: "12.5" with otherMoney 10000 gives pert 0.125 and money 1250,
                        // so the amount shows "1250.00". isfirst, set above, makes the amount
                        // watcher ignore this write.
                        Double pert = Double.parseDouble(string1) / 100;
                        Double money = otherMoney * pert;
                        efcyj.setText(fnum.format(money) + "");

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
                LogUtil.i("devtag", "string2=" + s.toString());
                LogUtil.i("devtag", "isfirst=" + isfirst);
                if (!TextUtils.isEmpty(s.toString())) {
                    // When isfirst is true, this text came from the ratio watcher, so the flag is
                    // only cleared.
                    if (!isfirst) {
                        // Example: "2500" with otherMoney 10000 gives per 0.25 and bfb 25, so the
                        // ratio shows "25.00". isSecond stops the ratio watcher from rewriting the
                        // amount that was typed.
                        double newMoney = Double.parseDouble(s.toString());
                        double per = newMoney / otherMoney;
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
        showProgressDialog();
        // The category sent is the reason label as displayed.
        xaYjfcParam.category = fcyy.getText().toString();
        xaYjfcParam.ratio = efcbl.getText().toString();
        xaYjfcParam.commission = efcyj.getText().toString();
        xaYjfcParam.note = bz.getText().toString();
        // AddBargainYjfcActivity sends this same request with true.
        xaYjfcParam.is_joined_assign = false;
        barginRequest.xaYjfc(id, xaYjfcParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // With any status other than 200 the progress dialog just closes. With 200 the
                // server message is always shown, and only code 1000 ends the screen with result
                // 1.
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
                hideProgressDialog();
                // The exception message is shown only when it equals the network-unavailable text;
                // every other failure shows the generic save-failed text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "保存失败");
            }
        });

    }

    private boolean checkInput() {
        // The ratio is not required here, because typing an amount fills it in through the
        // watcher.
        if (TextUtils.isEmpty(fcry.getText().toString())) {
            AlertToast("请选择分成人员");
            return false;
        }

        if (TextUtils.isEmpty(fcyy.getText().toString())) {
            AlertToast("请选择分成原因");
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
        // xaYjfc later sends through the client created here.
        barginRequest = new BarginRequest(mContext);
        barginRequest.getBargainCommon(BargainOptions.class, new OkHttpCallback<BargainOptions>() {
            @Override
            public void onResponse(HttpResponse<BargainOptions> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {

                    if (httpResponse != null && httpResponse.result != null) {

                        types.clear();
                        // Replaces the reason labels with other_commission_reasons from the shared
                        // options.
                        types.addAll(httpResponse.result.other_commission_reasons);

                    }
                } else {
                    // A 200 answer whose result is null leaves types unchanged.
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
