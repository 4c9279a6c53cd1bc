/*
 * Edits one split entry of a deal's performance and either saves it or deletes it. The screen is
 * filled from the intent: an AssignersBean under "data", the deal id under "id" and the total
 * amount to split under "d1". The person comes back from SelectHouseOrgActivity, and the reason
 * comes from a single-choice dialog whose options getRequireOptions loads. The ratio and amount
 * fields recompute each other against distrMoney, with the isfirst and isSecond flags stopping the
 * two watchers from feeding back forever. init must run before registerEvents, because
 * registerEvents attaches a listener to the dialog that init creates.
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
import com.taltatix.xifang.entity.AssignersBean;
import com.taltatix.xifang.entity.BargainRationEntity;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.XaYjfcParam;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 修改业绩分成
 */
public class EditBargainYjfcActivity extends BaseActivity {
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
    private String id,agentid,name,orgname;
    private AssignersBean assignersBean;
    /**
     * Total amount the ratio is applied to; stays 0.0 when the "d1" extra is absent.
     */
    private double distrMoney=0.0;
    private ValuePairSelectorDialog mSelectorDialog;
    /**
     * Both conversions print with exactly two decimals, for example 250 as "250.00" and 0.5 as
     * "0.50".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    /**
     * Org ids from the person picker; only the first one is stored.
     */
    private List<String> orgIds = new ArrayList<>();
    /**
     * Request body for the save, seeded from the bean in init and completed from the fields in
     * xaYjfc.
     */
    private XaYjfcParam xaYjfcParam;
    private BarginRequest barginRequest;
    /**
     * Set by the ratio watcher just before it writes the amount field, so the amount watcher skips
     * that one update and clears the flag.
     */
    private boolean isfirst=false;
    /**
     * Set by the amount watcher before it writes the ratio field, so the ratio watcher skips that
     * update and clears the flag.
     */
    private boolean isSecond=false;
    /**
     * Reason options; the dialog gets this same list object, so refilling it later still changes
     * what the dialog shows.
     */
    private List<BaseObject> types=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_fcyj);
    }

    @Override
    public void init() {
        super.init();
        xaYjfcParam =new XaYjfcParam();
        barginRequest=new BarginRequest(mContext);
        setTitleText("业绩比例");
        id=getIntent().getStringExtra("id");
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        assignersBean= (AssignersBean) getIntent().getSerializableExtra("data");
        distrMoney=getIntent().getDoubleExtra("d1",0.0);
        // Label is "agent/org"; when only the org name is present it starts with "/".
        String s="";
        if(!TextUtils.isEmpty(assignersBean.agent_name)){
            s+=assignersBean.agent_name;
        }
        if(!TextUtils.isEmpty(assignersBean.org_name)){
            s+="/"+assignersBean.org_name;
        }
        fcry.setText(s);
        // The header's right button is the delete action and is hidden for entries marked
        // is_joined.
        if(assignersBean.is_joined){
            right.setVisibility(View.GONE);
        }else {
            right.setText("删除");
            right.setVisibility(View.VISIBLE);
        }

        fcyy.setText(assignersBean.category);
        // For this one fixed category, the person and reason fields are disabled, so their click
        // listeners cannot open the pickers.
        if("客源首次录入人".equals(assignersBean.category)){
            fcyy.setEnabled(false);
            fcry.setEnabled(false);
        }else {
            fcyy.setEnabled(true);
            fcry.setEnabled(true);
        }
        efcbl.setText(assignersBean.ratio);
        efcyj.setText(assignersBean.commission);
        bz.setText(assignersBean.note);
        xaYjfcParam.agent_id=""+assignersBean.agent_id;
        xaYjfcParam.org_id=""+assignersBean.org_id;
        xaYjfcParam.category=assignersBean.category;

        getRequireOptions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code of the person picker started from fcry; only result code 1
        // is applied.
        if (requestCode == 101 && resultCode == 1) {
            agentid = data.getStringExtra("agent_id");
            xaYjfcParam.agent_id=agentid;
            orgIds.clear();
            orgIds.addAll(data.getStringArrayListExtra("org_id"));
            orgname = data.getStringExtra("orgname");
            name = data.getStringExtra("name");
            fcry.setText(name);

            // agent_id must be a decimal integer string, or parseInt throws.
            assignersBean.agent_id=Integer.parseInt(agentid);
            // With several orgs returned only the first is kept, and with none the org id is
            // cleared on both the bean and the request.
            if(orgIds.size()>0){
                assignersBean.org_id=orgIds.get(0);
                xaYjfcParam.org_id=orgIds.get(0);
            }else{
                assignersBean.org_id=null;
                xaYjfcParam.org_id=null;
            }
            assignersBean.org_name=orgname;
            assignersBean.agent_name=name;
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        fcry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SelectHouseOrgActivity.class);
                it.putExtra("from", "业绩比例分佣");
                startActivityForResult(it, 101);
            }

        });
        fcyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the clicked view lets onSelect write the chosen name back into it.
                showSelectorDialog("分成原因",types,v);
            }
        });
        mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {

            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    ((TextView) v).setText(result.get(0).name);

                }
                // Uses only the first selected item, as the dialog is put in single-choice mode.
                assignersBean.category=result.get(0).name;
                // Setting the ratio text fires the ratio watcher, which fills in the amount from
                // distrMoney.
                efcbl.setText(""+result.get(0).alias);
                // Options loaded with lock_ratio true were built with 1 as their first value;
                // choosing one disables manual edits to the ratio and the amount.
                if(result.get(0).id==1){
                    efcbl.setEnabled(false);
                    efcyj.setEnabled(false);
                }else {
                    efcbl.setEnabled(true);
                    efcyj.setEnabled(true);
                }
            }
        });
        efcbl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1=s.toString();
                LogUtil.i("devtag","string1="+s1);
                LogUtil.i("devtag","issecond="+isSecond);
                // An empty field leaves both flags as they are and computes nothing.
                if(!TextUtils.isEmpty(s1)) {
                    if(!isSecond) {
                        isfirst=true;
                        // The edits below change s, which runs this watcher again with the new
                        // text; each one returns at once, and the pass that finds nothing to fix
                        // does the conversion.
                        int posDot = s1.indexOf(".");
                        if (posDot >= 0) {
                            // ".5" becomes "0.5".
                            if (s1.startsWith(".")) {
                                if (posDot == 0) {
                                    s.insert(0, "0");
                                    return;
                                }
                            }
                            // A leading zero before a multi-digit integer part is dropped, for
                            // example "05.5" becomes "5.5"; "0.5" is kept.
                            if (s1.startsWith("0") && s1.length() > 1) {
                                if (posDot == -1 || posDot > 1) {
                                    s.delete(0, 1);
                                    return;
                                }
                            }
                            // Cuts the third decimal, for example "1.234" (dot at 1) loses index 4
                            // and becomes "1.23"; longer tails shrink one character per pass.
                            if (s1.length() - posDot - 1 > 2) {
                                s.delete(posDot + 3, posDot + 4);
                                return;
                            }
                        }
                        LogUtil.i("devtag","string="+s1);
                        // The ratio is a percentage, for example "12.5" with distrMoney 2000 gives
                        // 0.125 × 2000 = 250 and the amount shows "250.00".
                        double d2 = Double.parseDouble(s1) / 100;
                        double d3 = distrMoney * d2;
                        efcyj.setText("" + fnum.format(d3));
                    }else {
                        isSecond=false;
                    }
                }
            }
        });
        efcyj.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.i("devtag","string2="+s.toString());
                LogUtil.i("devtag","isfirst="+isfirst);
                if(!TextUtils.isEmpty(s.toString())) {
                    if(!isfirst) {
                        // The reverse of the ratio watcher, for example 500 with distrMoney 2000
                        // gives 500 / 2000 × 100 = 25, shown as "25.00".
                        double d2=Double.parseDouble(s.toString());
                        double d3 = d2 / distrMoney;
                        double d4 = d3 * 100;
                        isSecond=true;
                        efcbl.setText(fnum.format(d4));
                    }else {
                        isfirst=false;
                    }
                }

            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation only checks that the four fields are non-empty; the numbers
                // themselves are not range-checked.
                if(checkInput()) {
                    xaYjfc();
                }
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteYjfc();
            }
        });
    }

    private void deleteYjfc() {
        // Deletes by the entry's own id from the bean, not by the deal id.
        String yid=""+assignersBean.id;
        showProgressDialog();
        barginRequest.deleteYjfc(yid, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // The server's message is shown for any HTTP 200, but only result code 1000 counts
                // as success. Result 1 is then returned to the caller. A network failure closes
                // the progress dialog and shows a message.
                if(httpResponse.response.code()==200){
                    AlertToast(httpResponse.result.message);
                    if(httpResponse.result.code==1000){
                        EditBargainYjfcActivity.this.setResult(1);
                        EditBargainYjfcActivity.this.finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The network-unavailable text is shown as it is; any other failure shows a fixed
                // delete-failed message.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "删除失败");
            }
        });
    }

    private void xaYjfc() {
        showProgressDialog();
        // The category, ratio, amount and note are read from the fields at save time, so whatever
        // the watchers last wrote is what gets sent.
        xaYjfcParam.category=fcyy.getText().toString();
        xaYjfcParam.ratio=efcbl.getText().toString();
        xaYjfcParam.commission=efcyj.getText().toString();
        xaYjfcParam.note=bz.getText().toString();
        xaYjfcParam.is_joined_assign=true;
        xaYjfcParam.id=""+assignersBean.id;
        // The deal id goes in the request path argument, while the entry's own id travels in the
        // body.
        barginRequest.xaYjfc(id, xaYjfcParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // Same handling as the delete: any HTTP 200 shows the server message, and only
                // result code 1000 returns 1 and closes.
                if(httpResponse.response.code()==200){
                    AlertToast(httpResponse.result.message);
                    if(httpResponse.result.code==1000){
                        EditBargainYjfcActivity.this.setResult(1);
                        EditBargainYjfcActivity.this.finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "保存失败");
            }
        });
    }

    private boolean checkInput() {
        // Checks run in screen order, and only the first missing field is reported.
        if(TextUtils.isEmpty(fcry.getText().toString())){
            AlertToast("请选择分成人员");
            return false;
        }else if(TextUtils.isEmpty(fcyy.getText().toString())){
            AlertToast("请选择分成原因");
            return false;
        }else if(TextUtils.isEmpty(efcbl.getText().toString())){
            AlertToast("请填写分成比例");
            return false;
        }else if(TextUtils.isEmpty(efcyj.getText().toString())){
            AlertToast("请填写分成业绩");
            return false;
        }
        return true;
    }
    private void getRequireOptions() {
        showProgressDialog();
        // Replaces the request object created in init.
        barginRequest=new BarginRequest(mContext);
        barginRequest.getBarginFcyy(id, BargainRationEntity.class, new OkHttpCallback<BargainRationEntity>() {
            @Override
            public void onResponse(HttpResponse<BargainRationEntity> httpResponse) {
                hideProgressDialog();
                // The option list is replaced only on HTTP 200; other codes keep the previous
                // options and show a failure message.
                if(httpResponse.response.code()==200){
                    if(httpResponse!=null&&httpResponse.result!=null){
                        types.clear();
                        // Each option is built from lock_ratio (as 1 or 0), the category and the
                        // ratio.
                        for(BargainRationEntity.Data bargain_ratio:httpResponse.result.data){
                            BaseObject type=new BaseObject(bargain_ratio.lock_ratio?1:0,bargain_ratio.category,bargain_ratio.ratio);
                            types.add(type);
                        }
                    }

                }else {
                    AlertToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"获取数据失败");
            }
        });
    }

    private void showSelectorDialog(String titile,List<? extends BaseObject> list, View v) {
        if (mSelectorDialog == null) return;
        // Each call resets the dialog to single choice and gives it the title, the options and the
        // view that will receive the selection.
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);
    }
}
