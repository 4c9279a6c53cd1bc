/*
 * Shows one warrant's details and lets the user open two editing screens from it. getDetail
 * fetches the record, stores it in mData and calls initData, which fills the header texts and
 * rebuilds one row per step through addStep. The transfer button and each step row start an editor
 * with startActivityForResult, and onActivityResult fetches again on every return. mData is null
 * until the first successful response, and the transfer button does nothing until then.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.WarrantDetailResult;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.WarrantRequest;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 权证详情：extra "id"（权证 id），读取 warrant/detail。
 * 显示过户类型、办理人和各办理步骤；"完善过户信息"进入 WarrantWsghActivity，点步骤进入 WarrantTrackActivity 录入进度，
 * 返回后重新读取。列表页在本页返回时总会刷新，不需要设置结果。
 */
public class WarrantDetail2Activity extends BaseActivity {
    @ViewInject(R.id.tv_warrant_detail_no)
    private TextView mNoTv;
    @ViewInject(R.id.tv_warrant_detail_status)
    private TextView mStatusTv;
    @ViewInject(R.id.tv_warrant_detail_type)
    private TextView mTypeTv;
    @ViewInject(R.id.tv_warrant_detail_handler)
    private TextView mHandlerTv;
    @ViewInject(R.id.ll_warrant_detail_steps)
    private LinearLayout mStepsLayout;
    @ViewInject(R.id.tv_warrant_detail_transfer)
    private TextView mTransferTv;

    /**
     * Sent to the request unchanged; it is null if the "id" extra is absent.
     */
    private String mId;
    /**
     * Replaced on each successful fetch; step rows read it when clicked rather than when built.
     */
    private WarrantDetailResult.DataBean mData;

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
        // This text is temporary: initData later overwrites the same view with the contract
        // number.
        mNoTv.setText("权证编号：" + (TextUtils.isEmpty(mId) ? "" : mId));
        getDetail();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mTransferTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps made before the first load has completed.
                if (mData == null) {
                    return;
                }
                Intent intent = new Intent(mContext, WarrantWsghActivity.class);
                intent.putExtra("bid", mData.bargain_id);
                intent.putExtra("wid", mData.id);
                intent.putExtra("type", mData.transfer_type);
                intent.putExtra("typeid", mData.transfer_type_id);
                intent.putExtra("dname", mData.deal_name);
                intent.putExtra("did", mData.deal_id);
                // Request code 1; onActivityResult does not check the code, so it only marks where
                // the call came from.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 两个录入页关闭时都不设结果，返回即重新读取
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
                // On code 1000 mData is replaced even when data is null, and initData then returns
                // early, leaving the views as they were.
                if (httpResponse.response.code() == 200 && httpResponse.result.code == 1000) {
                    mData = httpResponse.result.data;
                    initData();
                } else if (httpResponse.result != null && !TextUtils.isEmpty(httpResponse.result.message)) {
                    AlertToast(httpResponse.result.message);
                } else {
                    // A failed response with no message still shows the generic error string.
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

    private void initData() {
        if (mData == null) {
            return;
        }
        // Each field falls back to an empty string so its label always shows; e.g. a null
        // deal_name gives "办理人：".
        mNoTv.setText("合同编号：" + (TextUtils.isEmpty(mData.agreement_no) ? "" : mData.agreement_no));
        mStatusTv.setText(TextUtils.isEmpty(mData.status) ? "" : mData.status);
        mTypeTv.setText("过户类型：" + (TextUtils.isEmpty(mData.transfer_type) ? "" : mData.transfer_type));
        mHandlerTv.setText("办理人：" + (TextUtils.isEmpty(mData.deal_name) ? "" : mData.deal_name));
        // Rows are removed before being added again, so a refetch replaces the list instead of
        // appending duplicates.
        mStepsLayout.removeAllViews();
        if (mData.steps != null) {
            for (WarrantDetailResult.StepsBean step : mData.steps) {
                addStep(step);
            }
        }
    }

    private void addStep(final WarrantDetailResult.StepsBean step) {
        // Inflating with attachToRoot false gives the row the parent's layout params without
        // attaching it; addView at the end attaches it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_elcontract_param_screen, mStepsLayout, false);
        TextView name = (TextView) view.findViewById(R.id.tv_elcontract_param_name);
        TextView status = (TextView) view.findViewById(R.id.tv_elcontract_param_value);
        name.setText(step.name);
        // A step with no content shows "未办理"; otherwise the status is taken from the content
        // object.
        status.setText(step.content == null ? "未办理" : step.content.getStatus());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WarrantTrackActivity.class);
                intent.putExtra("stepId", step.id);
                // The warrant id is sent here as a string, while the transfer intent sends it
                // unconverted as "wid".
                intent.putExtra("warrantId", "" + mData.id);
                intent.putExtra("transferTypeId", mData.transfer_type_id);
                // Each paper list is copied into a new ArrayList, empty when null, because
                // array-list intent extras require an ArrayList.
                intent.putStringArrayListExtra("yzList", list(mData.owner_paper));
                intent.putStringArrayListExtra("clientList", list(mData.client_paper));
                intent.putStringArrayListExtra("ownerPrepare", list(mData.owner_checked_paper));
                intent.putStringArrayListExtra("clientPrepare", list(mData.client_checked_paper));
                // Image entries go as a Parcelable list, which is empty when the step has none.
                intent.putParcelableArrayListExtra("contentPics", step.voher_img_urls == null
                        ? new ArrayList<WarrantDetailResult.Voher_img_urls>() : new ArrayList<>(step.voher_img_urls));
                intent.putExtra("contentId", step.content_id);
                // content, yzmessage and clientmessage are put only when the step has content, so
                // for a step without content these extras are absent.
                if (step.content != null) {
                    intent.putExtra("content", step.content);
                    intent.putExtra("yzmessage", step.content.getOwner_message());
                    intent.putExtra("clientmessage", step.content.getClient_message());
                }
                intent.putExtra("sendOwner", step.send_owner);
                intent.putExtra("sendClient", step.send_client);
                // Request code 2 is likewise not checked when the screen returns.
                startActivityForResult(intent, 2);
            }
        });
        mStepsLayout.addView(view);
    }

    /**
     * Always returns a new list, empty for null input, so changing the result never changes mData.
     */
    private static ArrayList<String> list(List<String> items) {
        return items == null ? new ArrayList<String>() : new ArrayList<>(items);
    }
}
