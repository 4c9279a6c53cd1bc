package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AddHouseResult;
import com.taltatix.xifang.entity.GetHouseSourceResult;
import com.taltatix.xifang.entity.HouseSource;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 修改房源
 * 房源详情传入 "id"（房源 id）、"uuid"、"info"；录入房源时传入 "doorId"（已有房源的房号）。
 * 先读取 source/{id}/get-source，保存调用 source/{id}/update，成功后以结果码 2 返回 "category"。
 */
public class ModifyHouseActivity extends BaseActivity {
    @ViewInject(R.id.tv_modify_house_name)
    private TextView mNameTv;
    @ViewInject(R.id.et_modify_house_title)
    private EditText mTitleEdit;
    @ViewInject(R.id.et_modify_house_square)
    private EditText mSquareEdit;
    @ViewInject(R.id.et_modify_house_price)
    private EditText mPriceEdit;
    @ViewInject(R.id.et_modify_house_lease_price)
    private EditText mLeasePriceEdit;
    @ViewInject(R.id.et_modify_house_summary)
    private EditText mSummaryEdit;
    @ViewInject(R.id.tv_modify_house_submit)
    private TextView mSubmitTv;

    private HouseRequest mHouseRequest;
    private HouseSource mHouseSource;
    private int mHouseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_house_screen);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("修改房源");
        mHouseRequest = new HouseRequest(mContext);
        mHouseId = getIntent().getIntExtra("id", 0);
        int doorId = getIntent().getIntExtra("doorId", 0);
        getHouseSource(doorId > 0 ? doorId : mHouseId);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void getHouseSource(int id) {
        showProgressDialog();
        mHouseRequest.getHouseInfoForModify(id, GetHouseSourceResult.class, new OkHttpCallback<GetHouseSourceResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseSourceResult> httpResponse) {
                hideProgressDialog();
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() == 200 && httpResponse.result.code == 1000
                        && httpResponse.result.houseSource != null) {
                    mHouseSource = httpResponse.result.houseSource;
                    if (mHouseSource.id > 0) {
                        mHouseId = mHouseSource.id;
                    }
                    showHouse();
                } else if (httpResponse.result != null && !TextUtils.isEmpty(httpResponse.result.message)) {
                    AlertToast(httpResponse.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(e != null && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.screens_network_error));
            }
        });
    }

    private void showHouse() {
        StringBuilder name = new StringBuilder();
        if (!TextUtils.isEmpty(mHouseSource.communityName)) {
            name.append(mHouseSource.communityName);
        }
        if (!TextUtils.isEmpty(mHouseSource.door_detail)) {
            name.append(" ").append(mHouseSource.door_detail);
        }
        mNameTv.setText(name.toString());
        mTitleEdit.setText(mHouseSource.getTitle());
        mSquareEdit.setText(mHouseSource.getArchSquare());
        mPriceEdit.setText(mHouseSource.getHighPrice());
        mLeasePriceEdit.setText(mHouseSource.getLeasePrice());
        mSummaryEdit.setText(mHouseSource.summary);
    }

    private void submit() {
        if (mHouseSource == null) {
            AlertToast("房源信息未加载");
            return;
        }
        mHouseSource.setTitle(mTitleEdit.getText().toString().trim());
        mHouseSource.setArchSquare(mSquareEdit.getText().toString().trim());
        mHouseSource.setHighPrice(mPriceEdit.getText().toString().trim());
        mHouseSource.setLeasePrice(mLeasePriceEdit.getText().toString().trim());
        mHouseSource.summary = mSummaryEdit.getText().toString().trim();
        showProgressDialog();
        mHouseRequest.updateModifyHouse(mHouseSource.summary, mHouseId, mHouseSource, AddHouseResult.class, new OkHttpCallback<AddHouseResult>() {
            @Override
            public void onResponse(HttpResponse<AddHouseResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200 && httpResponse.result.code == 1000) {
                    AlertToast(TextUtils.isEmpty(httpResponse.result.message) ? "修改成功" : httpResponse.result.message);
                    // 房源详情以结果码 2 及 "category" 刷新
                    Intent intent = new Intent();
                    intent.putExtra("category", mHouseSource.getCategory());
                    setResult(2, intent);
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
                AlertToast(e != null && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.screens_network_error));
            }
        });
    }
}
