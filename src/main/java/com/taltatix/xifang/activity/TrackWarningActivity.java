/*
 * Shows the follow-up validity warning for one item: its name, total and valid counts, and planned
 * and actual rates. init reads the type_class and type extras and requests the detail through
 * WarningRequest. The callback copies the single returned data object into the five text views.
 * The progress dialog shown before the request is hidden on both success and failure.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetTraceEarlyWarningDetail;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.WarningRequest;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class TrackWarningActivity extends BaseActivity {
    @ViewInject(R.id.name)
        private TextView name;
    @ViewInject(R.id.total)
    private TextView total;
    @ViewInject(R.id.valid)
    private TextView valid;
    @ViewInject(R.id.planPercent)
    private TextView planPercent;
    @ViewInject(R.id.realPercent)
    private TextView realPercent;
    private WarningRequest warningRequest;
    private String type_class;
    private String type;
    /**
     * Sent unchanged as the counter parameter; no code here changes it.
     */
    private String counter = "no";
    private GetTraceEarlyWarningDetail.Data data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackwarning);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("跟进有效率预警");
        warningRequest = new WarningRequest(mContext);
        type_class = getIntent().getStringExtra("type_class");
        type = getIntent().getStringExtra("type");
        getTraceEarlyWarningDetail();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
    }

    /**
     * 跟进有效率预警详情
     */
    private void getTraceEarlyWarningDetail() {
        showProgressDialog();
        warningRequest.getTraceEarlyWarningDetail(type_class,  type, counter, GetTraceEarlyWarningDetail.class,
                new OkHttpCallback<GetTraceEarlyWarningDetail>() {
                    @Override
                    public void onResponse(HttpResponse<GetTraceEarlyWarningDetail> httpResponse) {
                        hideProgressDialog();
                        // Here data is one object rather than a list. A non-200 status or missing
                        // data leaves every view untouched.
                        if (httpResponse.response.code() != 200 || httpResponse.result.data == null) {
                            return;
                        }
                        data=httpResponse.result.data;
                            name.setText(data.name);
                            // Values are set as returned, with no formatting.
                            total.setText(data.all_value);
                            valid.setText(data.now_value);
                            planPercent.setText(data.limit);
                            realPercent.setText(data.now);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Failures only close the progress dialog; no message is shown and the
                        // screen stays open.
                        hideProgressDialog();
                    }
                });
    }

}
