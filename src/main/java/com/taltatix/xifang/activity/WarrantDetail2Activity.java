package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.WarrantDetailResult;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.WarrantRequest;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 权证详情：extra "id"（权证 id），读取 warrant/detail。
 * 返回时列表页总会刷新，不需要设置结果。
 */
public class WarrantDetail2Activity extends BaseActivity {
    @ViewInject(R.id.tv_warrant_detail_no)
    private TextView mNoTv;
    @ViewInject(R.id.tv_warrant_detail_status)
    private TextView mStatusTv;

    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warrant_detail_screen);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("权证详情");
        mId = getIntent().getStringExtra("id");
        mNoTv.setText("权证编号：" + (TextUtils.isEmpty(mId) ? "" : mId));
        getDetail();
    }

    private void getDetail() {
        showProgressDialog();
        new WarrantRequest(mContext).getWarrantDetail(mId, WarrantDetailResult.class, new OkHttpCallback<WarrantDetailResult>() {
            @Override
            public void onResponse(HttpResponse<WarrantDetailResult> httpResponse) {
                hideProgressDialog();
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() == 200 && httpResponse.result.code == 1000) {
                    mStatusTv.setText(TextUtils.isEmpty(httpResponse.result.message) ? "" : httpResponse.result.message);
                } else if (httpResponse.result != null && !TextUtils.isEmpty(httpResponse.result.message)) {
                    AlertToast(httpResponse.result.message);
                } else {
                    AlertToast(getString(R.string.screens_network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(e != null && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.screens_network_error));
            }
        });
    }
}
