/*
 * Read-only view of an electronic contract. It shows the contract number from the "htbh" extra,
 * the template name, and one name/value row for each contract parameter in "data".
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ElContractDetail;
import com.taltatix.xifang.entity.Param;

import org.xutils.view.annotation.ViewInject;

/**
 * 电子合同信息
 * extras："data"（ElContractDetail.Data 合同详情），"htbh"（合同编号参数，详情页已从 params 中取出）。
 * 逐项列出合同参数（名称与显示值）；接口中没有修改合同参数的请求，此页只显示，不设置结果。
 */
public class ElcontractEditActivity extends BaseActivity {
    @ViewInject(R.id.tv_elcontract_template)
    private TextView mTemplateTv;
    @ViewInject(R.id.tv_elcontract_no)
    private TextView mNoTv;
    @ViewInject(R.id.ll_elcontract_params)
    private LinearLayout mParamsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elcontract_info_screen);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("合同信息");
        ElContractDetail.Data data = (ElContractDetail.Data) getIntent().getSerializableExtra("data");
        Param htbh = (Param) getIntent().getSerializableExtra("htbh");
        if (htbh != null) {
            // The number prefers val and falls back to value, and a null value shows as an empty
            // string.
            mNoTv.setText("合同编号：" + (TextUtils.isEmpty(htbh.val) ? (htbh.value == null ? "" : htbh.value) : htbh.val));
        }
        // The number can still show when data is missing; the template and parameter rows then
        // stay empty.
        if (data == null) {
            return;
        }
        mTemplateTv.setText(data.template_name);
        if (data.params != null) {
            for (Param param : data.params) {
                addParam(param);
            }
        }
    }

    private void addParam(Param param) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_elcontract_param_screen, mParamsLayout, false);
        TextView name = (TextView) view.findViewById(R.id.tv_elcontract_param_name);
        TextView value = (TextView) view.findViewById(R.id.tv_elcontract_param_value);
        // Each row is labelled with the description, or the raw key when the description is empty.
        // It shows val, falling back to value.
        name.setText(TextUtils.isEmpty(param.description) ? param.key : param.description);
        value.setText(TextUtils.isEmpty(param.val) ? param.value : param.val);
        mParamsLayout.addView(view);
    }
}
