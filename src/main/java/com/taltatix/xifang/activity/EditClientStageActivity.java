/*
 * Shows each client stage as a checkbox and saves which ones are lit. init copies the passed
 * stages into mStages and inflates one row per stage, keeping its checkbox in mChecks at the same
 * index. save walks both lists together, pairing each stage name with its box's current state, and
 * posts them for the client id. On success it sets result 8 and finishes; otherwise the screen
 * stays open and shows a message.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ClientStageListBean;
import com.taltatix.xifang.entity.SaveStageBean;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 编辑客源阶段
 * extras："data"（显示中的阶段列表 ClientStageListBean.ClientStage），"id"（客源 id）。
 * 勾选点亮的阶段后保存（client/{id}/update-stages），成功后以结果码 8 返回，阶段页据此刷新。
 */
public class EditClientStageActivity extends BaseActivity {
    @ViewInject(R.id.ll_edit_stage)
    private LinearLayout mStageLayout;
    @ViewInject(R.id.tv_edit_stage_submit)
    private TextView mSubmitTv;

    private String mId;
    /**
     * mStages and mChecks are parallel: index i of one belongs to index i of the other, and save
     * relies on that.
     */
    private List<ClientStageListBean.ClientStage> mStages = new ArrayList<>();
    private List<CheckBox> mChecks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_client_stage_screen);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void init() {
        super.init();
        setTitleText("编辑客源阶段");
        mId = getIntent().getStringExtra("id");
        // A missing extra leaves both lists empty, so the page shows no rows and save posts an
        // empty stage list.
        List<ClientStageListBean.ClientStage> stages = (List<ClientStageListBean.ClientStage>) getIntent().getSerializableExtra("data");
        if (stages != null) {
            mStages.addAll(stages);
        }
        for (ClientStageListBean.ClientStage stage : mStages) {
            // Inflated with the container as parent but not attached, so its layout params apply
            // and addView below adds it once.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_client_stage_screen, mStageLayout, false);
            CheckBox check = (CheckBox) view.findViewById(R.id.cb_edit_stage);
            TextView desc = (TextView) view.findViewById(R.id.tv_edit_stage_desc);
            check.setText(stage.name);
            check.setChecked(stage.is_light);
            // When a stage has a time, it replaces the description in the second line.
            desc.setText(TextUtils.isEmpty(stage.time) ? stage.desc : stage.time);
            mChecks.add(check);
            mStageLayout.addView(view);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        SaveStageBean bean = new SaveStageBean();
        bean.stages = new ArrayList<>();
        // Every stage is sent, unchanged ones included. For example, three stages with only the
        // first ticked send true, false, false.
        for (int i = 0; i < mStages.size(); i++) {
            SaveStageBean.StagesBean item = new SaveStageBean.StagesBean();
            item.name = mStages.get(i).name;
            item.is_light = mChecks.get(i).isChecked();
            bean.stages.add(item);
        }
        showProgressDialog();
        new ClientRequest(mContext).saveClientStage(mId, bean, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                // Success needs both HTTP 200 and business code 1000; only then is the result set
                // and the screen closed.
                if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.code == 1000) {
                    AlertToast(TextUtils.isEmpty(httpResponse.result.message) ? "保存成功" : httpResponse.result.message);
                    setResult(8);
                    finish();
                } else if (httpResponse.result != null && !TextUtils.isEmpty(httpResponse.result.message)) {
                    AlertToast(httpResponse.result.message);
                } else {
                    AlertToast(getString(R.string.screens_network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The connectivity message is passed through as it is; any other IO failure shows
                // the generic error string.
                AlertToast(e != null && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.screens_network_error));
            }
        });
    }
}
