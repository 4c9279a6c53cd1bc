/*
 * Form that records one action on a key: returning it, lending it, or, for any other or missing
 * "status" extra, handing it back to the owner. The status sets the title and the person label.
 * init fills a shared parameter object with the key id from the "id" extra, the status, and the
 * current user's name and id read from preferences. Tapping the person opens an organisation
 * picker whose result replaces the agent. Submit adds the remark and sends the request, and result
 * code 1000 sets result 1 and closes the page.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.KeyOperatorParam;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KeyRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class KeyOpActivity extends BaseActivity {
    @ViewInject(R.id.person)
    private TextView person;
    @ViewInject(R.id.ps)
    private TextView ps;
    @ViewInject(R.id.bz)
    private EditText bz;
    @ViewInject(R.id.submit)
    private TextView submit;
    /**
     * Read from the "id" extra and used both in the request path and as source_key_id in the
     * parameters.
     */
    private String keyid;
    private String status;
    private KeyRequest keyRequest;
    /**
     * Created once in init and changed in place by the picker result and by submit, so the last
     * chosen agent is what gets sent.
     */
    private KeyOperatorParam keyOperatorParam;
    private UserInfo userInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_opertion);
    }

    @Override
    public void init() {
        super.init();
        keyRequest = new KeyRequest(mContext);
        keyOperatorParam = new KeyOperatorParam();
        keyid = getIntent().getStringExtra("id");
        status = getIntent().getStringExtra("status");
        if ("归还".equals(status)) {
            setTitleText("归还钥匙");
            ps.setText("归还人");
        } else if ("借出".equals(status)) {
            setTitleText("借出钥匙");
            ps.setText("借出人");
        } else {
            setTitleText("退回业主");
            ps.setText("退回人");
        }
        keyOperatorParam.source_key_id = keyid;
        keyOperatorParam.status = status;
        // The logged-in user, stored under "user_info", is the default agent until another person
        // is picked.
        userInfo = PreferenceUtils.readObjectConfig("user_info", this, UserInfo.class);
        person.setText(userInfo.getName());
        keyOperatorParam.agent_name = userInfo.getName();
        keyOperatorParam.agent_id = "" + userInfo.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the picker started from the person click; null data leaves the
        // current agent unchanged.
        if (requestCode == 0) {
            if (data != null) {
                String orgName = data.getStringExtra("name");
                // A missing agent_id extra defaults to 0, which is then sent as the string "0".
                int id = data.getIntExtra("agent_id", 0);
                keyOperatorParam.agent_id = id + "";
                person.setText(orgName);
                keyOperatorParam.agent_name = orgName;
            }
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class).putExtra("from", "成交编辑"), 0);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateKey(keyid);
            }
        });
    }

    private void operateKey(String keyId) {
        showProgressDialog();
        // Without a network the dialog is hidden and nothing is sent or shown.
        if (!OkHttpUtil.checkNet(mContext)) {
            hideProgressDialog();
            return;
        }
        // The remark is read at submit time, so edits right up to the tap are included.
        keyOperatorParam.remark = bz.getText().toString();
        keyRequest.operatedKey1(keyId, keyOperatorParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // Code 1000 counts as success; result code 1 tells the caller to reload, and
                    // any other code only shows the server message.
                    if (httpResponse.result.code == 1000) {
                        AlertToast(httpResponse.result.message);
                        setResult(1);
                        finish();
                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    AlertToast(httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException Ex) {
                hideProgressDialog();
                // Only the exact no-network message is shown as it is; any other IOException
                // message becomes a generic failure text.
                AlertToast("网络不可用,请检查网络".equals(Ex.getMessage()) ? Ex.getMessage() : "操作失败");
            }
        });
    }
}
