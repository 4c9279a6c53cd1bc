/*
 * Edits an existing key record passed in the "data" extra. init fills the form from it. submit
 * builds an AddKeyParam that copies unchanged fields from the record, takes cupboard number, key
 * info and remark from the inputs, and keeps the existing pictures. It sends this through
 * KeyRequest.editKey while a progress dialog shows. On success it returns result code 1 and
 * closes; otherwise it stays open and shows a message.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AddKeyParam;
import com.taltatix.xifang.entity.GetKeyDetails;
import com.taltatix.xifang.entity.GetKeyResult;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KeyRequest;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 编辑钥匙
 * extras："data"（GetKeyDetails.Data 钥匙详情），"view"（能否查看钥匙信息/密码）。
 * 保存调用 key/{id}/update，成功后以结果码 1 返回，详情页据此刷新。
 */
public class KeyEditActivity extends BaseActivity {
    @ViewInject(R.id.tv_key_edit_house)
    private TextView mHouseTv;
    @ViewInject(R.id.tv_key_edit_type)
    private TextView mTypeTv;
    @ViewInject(R.id.et_key_edit_cupboard)
    private EditText mCupboardEdit;
    @ViewInject(R.id.ll_key_edit_info)
    private LinearLayout mInfoLayout;
    @ViewInject(R.id.et_key_edit_info)
    private EditText mInfoEdit;
    @ViewInject(R.id.et_key_edit_remark)
    private EditText mRemarkEdit;
    @ViewInject(R.id.tv_key_edit_submit)
    private TextView mSubmitTv;

    /**
     * Read once in init. While it is null the form stays blank and submit does nothing.
     */
    private GetKeyDetails.Data mDetails;
    private boolean mCanView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_edit_screen);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("编辑钥匙");
        mDetails = (GetKeyDetails.Data) getIntent().getSerializableExtra("data");
        // Defaults to false, so without the extra the key info row is hidden and its value is
        // never taken from the input.
        mCanView = getIntent().getBooleanExtra("view", false);
        // 无查看权限时不显示钥匙信息
        mInfoLayout.setVisibility(mCanView ? View.VISIBLE : View.GONE);
        if (mDetails != null) {
            if (mDetails.source != null) {
                mHouseTv.setText(mDetails.source.title);
            }
            mTypeTv.setText(mDetails.key_type);
            mCupboardEdit.setText(mDetails.cupboard_number);
            mInfoEdit.setText(mDetails.key_info);
            mRemarkEdit.setText(mDetails.note);
        }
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

    private void submit() {
        if (mDetails == null) {
            return;
        }
        AddKeyParam param = new AddKeyParam();
        // The numeric id becomes a string by concatenation, and the same string is used as the
        // path id in editKey.
        param.id = mDetails.id + "";
        // Fields the form does not expose are copied from the record so the update keeps them.
        param.key_store_id = mDetails.key_store_id;
        param.key_type = mDetails.key_type;
        param.key_date = mDetails.key_date;
        param.agent_id = mDetails.agent_id;
        param.agent_name = mDetails.agent_name;
        if (mDetails.source != null) {
            param.source_id = mDetails.source.id;
            param.source_uuid = mDetails.source.uuid;
        }
        param.cupboard_number = mCupboardEdit.getText().toString().trim();
        // 看不到钥匙信息时原样提交
        param.key_info = mCanView ? mInfoEdit.getText().toString().trim() : mDetails.key_info;
        param.remark = mRemarkEdit.getText().toString().trim();
        // 已有图片原样保留
        param.pic_links = new ArrayList<>();
        if (mDetails.pics != null) {
            for (GetKeyDetails.Data.Pics pic : mDetails.pics) {
                AddKeyParam.PicLinks link = new AddKeyParam.PicLinks();
                link.id = pic.id;
                // Picture fields are renamed on the way: img_name becomes name and img_url becomes
                // url, with the same id.
                link.name = pic.img_name;
                link.url = pic.img_url;
                param.pic_links.add(link);
            }
        }
        showProgressDialog();
        new KeyRequest(mContext).editKey(mDetails.id + "", param, GetKeyResult.class, new OkHttpCallback<GetKeyResult>() {
            @Override
            public void onResponse(HttpResponse<GetKeyResult> httpResponse) {
                hideProgressDialog();
                // Success needs both HTTP 200 and the body's code 1000. The server's message is
                // shown when present, otherwise a default text.
                if (httpResponse.response.code() == 200 && httpResponse.result.code == 1000) {
                    AlertToast(TextUtils.isEmpty(httpResponse.result.message) ? "修改成功" : httpResponse.result.message);
                    // Result code 1 with no data tells the caller to reload. Any other outcome
                    // leaves the screen open for another try.
                    setResult(1);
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
                // Only an exception whose message is exactly 网络不可用,请检查网络 is shown as-is. Any other
                // failure, or a null exception, shows the generic network error string.
                AlertToast(e != null && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.screens_network_error));
            }
        });
    }
}
