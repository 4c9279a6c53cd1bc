/*
 * Edits one "other split" assignment of a bargain: it pre-fills the form from the AssignersBean
 * passed in the intent, lets the user pick the person through SelectHouseOrgActivity and the
 * reason from server-loaded options, and keeps the percentage ratio and the commission amount in
 * step as either is typed. The shared assignersBean and xaYjfcParam collect the person, org and
 * reason choices, and the field texts are copied into xaYjfcParam at save time. Saving or deleting
 * calls the server and, when the reply code is 1000, returns result 1 to the opener and closes.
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

public class EditBargainOtfcActivity extends BaseActivity {

    @ViewInject(R.id.fcry)
    private TextView fcry;//分成人员
    @ViewInject(R.id.fcyy)
    private TextView fcyy;//分成原因
    @ViewInject(R.id.efcbl)
    private EditText efcbl;//分成比例
    @ViewInject(R.id.efcyj)
    private EditText efcyj;//分成业绩
    @ViewInject(R.id.linefcbl)
    private LinearLayout linefcbl;//分成比例
    @ViewInject(R.id.bz)
    private EditText bz;//备注
    @ViewInject(R.id.save)
    private TextView save;//保存

    private String id;
    private XaYjfcParam xaYjfcParam;
    private BarginRequest barginRequest;
    private OptionsDialog mOptionsDialog;
    /**
     * Formats computed values with two decimals, e.g. 12.5 becomes "12.50" and 0.3 becomes "0.30".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    private String agentid;//经纪人id
    private String name;//经纪人姓名
    /**
     * Filled from the person-selection result; only the first entry is used as the org id.
     */
    private List<String> orgIds = new ArrayList<>();//部门
    private String orgname;// 部门名称
    private AssignersBean assignersBean;
    /**
     * Base amount that the ratio percentage applies to, read from extra "d1" and 0.00 when that
     * extra is absent.
     */
    private double otherMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_fcyj);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("编辑其他分成比例");
        id = getIntent().getStringExtra("id");
        xaYjfcParam = new XaYjfcParam();
        barginRequest = new BarginRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);

        assignersBean = (AssignersBean) getIntent().getSerializableExtra("data");
        otherMoney = getIntent().getDoubleExtra("d1", 0.00);
        // Local name shadows the field of the same name; it builds "agent/org", e.g. agent "X"
        // with org "Y" gives "X/Y", and an empty agent name gives "/Y".
        String name = "";

        if (!TextUtils.isEmpty(assignersBean.agent_name)) {
            name = name + assignersBean.agent_name;
        }
        if (!TextUtils.isEmpty(assignersBean.org_name)) {
            name = name + "/" + assignersBean.org_name;
        }
        fcry.setText(name);
        fcyy.setText(assignersBean.category);
        efcbl.setText(assignersBean.ratio);
        efcyj.setText(assignersBean.commission);
        bz.setText(assignersBean.note);
        // Joined assignments hide the title-bar delete action; the others show it as "删除".
        if (assignersBean.is_joined) {
            right.setVisibility(View.GONE);
        } else {
            right.setText("删除");
            right.setVisibility(View.VISIBLE);
        }
        // Ids are kept as strings in the request object so a save without reselecting the person
        // still sends the original agent and org.
        xaYjfcParam.agent_id = "" + assignersBean.agent_id;
        xaYjfcParam.org_id = "" + assignersBean.org_id;

        // Loads the reason list that the reason dialog shows; until it arrives the dialog has no
        // options.
        getRequireOptions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used when opening the person selector, and result code 1 marks a
        // completed selection.
        if (requestCode == 101) {
            if (resultCode == 1) {
                agentid = data.getStringExtra("agent_id");
                xaYjfcParam.agent_id = agentid;
                orgIds.clear();
                orgIds.addAll(data.getStringArrayListExtra("org_id"));
                orgname = data.getStringExtra("orgname");
                name = data.getStringExtra("name");
                fcry.setText(name);
                // agent_id must be an integer string, or parseInt throws NumberFormatException.
                assignersBean.agent_id = Integer.parseInt(agentid);
                // Only the first selected org is kept; an empty list clears the org on both the
                // bean and the request object.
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

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        //分成人员
        fcry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class)
                        .putExtra("from", "业绩比例分佣"), 101);
            }
        });

        //分成原由
        fcyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOptionsDialog.setTitle("分成原因");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                // types is filled asynchronously by getRequireOptions, so the options offered
                // depend on whether that reply has arrived.
                mOptionsDialog.setOptionData(types, view);
            }
        });
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> textList, View view, int type) {
                if (view instanceof TextView) {
                    // Only a single selection is applied; the loop joins the one item into the
                    // text, and the same item becomes the bean's category.
                    if (textList.size() == 1) {
                        String v = "";
                        for (String s : textList) {
                            v = v + s;
                        }
                        ((TextView) view).setText(v);
                        assignersBean.category = textList.get(0);
                    }
                }
            }
        });

        //如果修改比例，就要计算业绩,比例为百分比
        efcbl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made here by insert or delete fire this watcher again, so each cleanup
                // step returns and the recursive call handles the corrected text.
                String string=s.toString();
                LogUtil.i("tester","string1="+string);

                LogUtil.i("tester","issecond="+isSecond+"");
                if(!TextUtils.isEmpty(string)){
                    // isSecond set means this change came from the commission watcher's setText,
                    // so no recalculation is done and the flag is cleared; otherwise isfirst is
                    // set so the commission watcher skips the setText made below.
                    if(!isSecond){
                        isfirst=true;
                        int posDot = string.indexOf(".");
                        if (posDot >= 0) {
                            // A leading dot gets a zero, e.g. ".5" becomes "0.5".
                            if (string.startsWith(".")&&posDot==0) {
                                s.insert(0, "0");
                                return;
                            }
                            if (string.startsWith("0")&&string.length()>1) {
                                if(posDot==-1) {
                                    s.delete(0, 1);
                                    return;
                                }else if(posDot>1) {
                                    s.delete(0, 1);
                                    return;
                                }
                            }
                            // More than two decimals removes the third, e.g. "12.345" has dot at 2
                            // and 3 decimals, so index 5 is deleted giving "12.34".
                            if (string.length() - posDot - 1 > 2) {
                                s.delete(posDot + 3, posDot + 4);
                                return;
                            }
                        }
                        LogUtil.i("tester","string="+string);
                        // The ratio is a percentage: "25" with otherMoney 1000 gives 0.25 × 1000 =
                        // 250, shown as "250.00".
                        double a=Double.parseDouble(string)/100;
                        double b=otherMoney*a;
                        efcyj.setText(""+fnum.format(b));
                    }else {
                        isSecond=false;
                    }
                }
            }
        });

            //如果修改业绩，就要计算比例,比例百分比
            efcyj.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    LogUtil.i("tester","string2="+s.toString());
                    LogUtil.i("tester","isfirst="+isfirst+"");
                    // Clearing the field leaves the ratio unchanged.
                    if (!TextUtils.isEmpty(s.toString())) {
                        if(!isfirst) {
                            // Commission back to percentage: 250 with otherMoney 1000 gives 250 /
                            // 1000 × 100 = 25, written as "25.00".
                            double a = Double.parseDouble(s.toString());
                            double b = a / otherMoney;
                            double c = b * 100;
                            // Set before setText, so the ratio watcher it fires only clears it.
                            isSecond=true;
                            efcbl.setText(""+fnum.format(c));
                        }else {
                            isfirst=false;
                        }
                    }
                }
            });

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v){
                    // Nothing is sent unless all four required fields have text; the note is
                    // optional.
                    if (checkInput()) {
                        xaYjfc();
                    }

                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v){
                    deleteYjfc();
                }
            });
        }
        /**
         * Flags that stop the two watchers from recomputing each other in a loop: each is set by
         * one watcher before it writes the other field and cleared by the watcher that skips.
         */
        private boolean isfirst=false;
        private boolean isSecond=false;

        private void deleteYjfc () {
            // Deletion is keyed by the assignment record id, not by the bargain id from the
            // intent.
            String yid = "" + assignersBean.id;
            showProgressDialog();
            barginRequest.deleteYjfc(yid, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                @Override
                public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                    hideProgressDialog();
                    // An HTTP 200 always shows the server message, but only result code 1000
                    // counts as success and closes the screen with result 1.
                    if (response.response.code() == 200) {
                        AlertToast(response.result.message);
                        if (response.result.code == 1000) {
                            setResult(1);
                            finish();
                        }
                    }

                }

                @Override
                public void onFailure(Call call, IOException exception) {
                    hideProgressDialog();
                    // The exception message is shown only when it is the network-unavailable text;
                    // any other failure shows the generic "删除失败".
                    AlertToast("网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() : "删除失败");
                }
            });
        }

        /**
         * Checks only the displayed texts, in order person, reason, ratio, commission, and toasts
         * for the first empty one.
         */
        private boolean checkInput () {
            if (TextUtils.isEmpty(fcry.getText().toString())) {
                AlertToast("请选择分成人员");
                return false;
            }
            if (TextUtils.isEmpty(fcyy.getText().toString())) {
                AlertToast("请选择分成原因");
                return false;
            }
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

        /**
         * 修改其他分成
         */
        private void xaYjfc () {
            showProgressDialog();
            // Values are sent as the raw field texts, so the ratio and commission go out as typed
            // or as formatted by the watchers.
            xaYjfcParam.category = fcyy.getText().toString();
            xaYjfcParam.ratio = efcbl.getText().toString();
            xaYjfcParam.commission = efcyj.getText().toString();
            xaYjfcParam.note = bz.getText().toString();
            xaYjfcParam.is_joined_assign = false;
            // The record id goes in the body, while the bargain id from the intent extra "id" is
            // passed separately to the request.
            xaYjfcParam.id = "" + assignersBean.id;//修改其他
            barginRequest.xaYjfc(id, xaYjfcParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                @Override
                public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                    hideProgressDialog();
                    if (response.response.code() == 200) {
                        AlertToast(response.result.message);
                        if (response.result.code == 1000) {
                            setResult(1);
                            finish();
                        }
                    }

                }

                @Override
                public void onFailure(Call call, IOException exception) {
                    hideProgressDialog();
                    AlertToast("网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() : "保存失败");
                }
            });
        }

        private void getRequireOptions () {
            showProgressDialog();
            // Replaces the request object created in init with a new one for the same context.
            barginRequest = new BarginRequest(mContext);
            barginRequest.getBargainCommon(BargainOptions.class, new OkHttpCallback<BargainOptions>() {
                @Override
                public void onResponse(HttpResponse<BargainOptions> response) {
                    hideProgressDialog();
                    // A non-200 reply toasts a failure, and a 200 reply with no result keeps the
                    // previous reason list.
                    if (response.response.code() == 200) {
                        if (response != null) {
                            if (response.result != null) {
                                types.clear();
                                types.addAll(response.result.other_commission_reasons);
                            }
                        }
                    } else {
                        AlertToast("获取数据失败");
                    }

                }

                @Override
                public void onFailure(Call call, IOException exception) {
                    hideProgressDialog();
                    String hint = "网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() : "获取数据失败";
                    AlertToast(hint);
                }
            });
        }

        /**
         * Reason options shared between the server reply in getRequireOptions and the reason
         * dialog; the reply replaces its contents instead of appending.
         */
        private List<String> types = new ArrayList<>();
    }
