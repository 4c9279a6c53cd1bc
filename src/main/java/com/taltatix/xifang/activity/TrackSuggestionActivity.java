/*
 * Collects a reason for marking a follow-up record invalid and submits it. init sets the title,
 * shows the right toolbar button as "确定" and reads the record id extra. Tapping the button checks
 * that a reason was typed, then sends it through TrackRequest. On success the screen returns
 * result code 2 and closes.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.TrackExcuse;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class TrackSuggestionActivity extends BaseActivity {
    @ViewInject(R.id.excuse)
    private EditText excuse;
    private int id;
    private TrackRequest mTrackRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_suguestion);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("无效理由");
        right.setText("确定");
        right.setTextColor(getResources().getColor(R.color.colorAccent));
        right.setVisibility(View.VISIBLE);
        // Defaults to 0 when the caller passes no id.
        id = getIntent().getIntExtra("id", 0);
        mTrackRequest = new TrackRequest(this);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(excuse.getText().toString())) {
                    approveInvalidTrack(id);
                } else {
                    AlertToast("请填写审批理由");
                }
            }
        });
    }

    /**
     * 跟进审批无效
     */
    private void approveInvalidTrack(final int id) {
        // The typed text goes into log.description of a new TrackExcuse, which becomes the request
        // body.
        TrackExcuse excuseBean = new TrackExcuse();
        excuseBean.log = new TrackExcuse.Log();
        excuseBean.log.description = excuse.getText().toString();
        showProgressDialog();
        mTrackRequest.approveInvalidTrack1(id, excuseBean, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // A 200 status can still carry a business failure: a code or status_code of
                    // 1001 shows the server's message and keeps the screen open for another try.
                    if (httpResponse.result.code == 1001 || httpResponse.result.status_code == 1001) {
                        AlertToast(httpResponse.result.message);
                        return;
                    }
                    AlertToast("无效成功");
                    setResult(2);
                    finish();
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only the exact no-network message is shown as is; other failures show
                // network_error. Unlike on success, the screen stays open.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())? e.getMessage() : getString(R.string.network_error));
            }

        });
    }
}
