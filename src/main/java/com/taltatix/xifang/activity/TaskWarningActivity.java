/*
 * Shows the details of one task-progress warning: the start and end times plus the planned, actual
 * and remaining amounts. init reads the type_class and type extras, sets the title, then requests
 * the detail through WarningRequest. The response callback fills the five text views from the
 * first entry of the returned list. The progress dialog shown before the request is hidden in both
 * the success and the failure callback.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetTaskEarlyWarningDetail;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.WarningRequest;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class TaskWarningActivity extends BaseActivity {
    @ViewInject(R.id.startTime)
        private TextView startTime;
    @ViewInject(R.id.endTime)
    private TextView endTime;
    @ViewInject(R.id.plan)
    private TextView plan;
    @ViewInject(R.id.real)
    private TextView real;
    @ViewInject(R.id.pending)
    private TextView pending;
    private WarningRequest warningRequest;
    private String type_class;
    private String type;
    /**
     * Sent unchanged as the counter parameter of each detail request; nothing in this class
     * reassigns it.
     */
    private String counter = "no";
    /**
     * Pattern "#.#" keeps at most one decimal and drops a trailing zero, so "12.34" shows as
     * "12.3" and "5.0" as "5".
     */
    private DecimalFormat df;
    private GetTaskEarlyWarningDetail.Data data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskwarning);

    }

    @Override
    public void init() {
        super.init();
        warningRequest = new WarningRequest(mContext);
        type_class = getIntent().getStringExtra("type_class");
        type = getIntent().getStringExtra("type");
        setTitle();
        getTaskEarlyWarningDetail();
        df = new DecimalFormat("#.#");
    }

    /**
     * A non-empty name extra wins and gives "<name>计划". Otherwise the type extra picks one of
     * seven fixed titles, and any other type leaves the title as it was.
     */
    private void setTitle() {
        if(!TextUtils.isEmpty(getIntent().getStringExtra("name"))){
            setTitleText(getIntent().getStringExtra("name") + "计划");
        }else{
            switch (type) {
                case "bargain":
                    setTitleText("单数计划");
                    break;
                case "view":
                    setTitleText("带看计划");
                    break;
                case "consult":
                    setTitleText("磋商计划");
                    break;
                case "deposit":
                    setTitleText("意向计划");
                    break;
                case "new_client":
                    setTitleText("新客计划");
                    break;
                case "trace":
                    setTitleText("跟进计划");
                    break;
                case "review":
                    setTitleText("复看计划");
                    break;
            }
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
    }

    /**
     * 获取任务进度预警详情
     */
    private void getTaskEarlyWarningDetail() {
        showProgressDialog();
        warningRequest.getTaskEarlyWarningDetail(type_class, type, counter, GetTaskEarlyWarningDetail.class,
                new OkHttpCallback<GetTaskEarlyWarningDetail>() {
                    @Override
                    public void onResponse(HttpResponse<GetTaskEarlyWarningDetail> httpResponse) {
                        hideProgressDialog();
                        // Stops quietly on a non-200 status or on a missing or empty data list, so
                        // the views keep their layout defaults.
                        if (httpResponse.response.code() != 200
                                || httpResponse.result.data == null || httpResponse.result.data.size()<=0) {
                            return;
                        }
                        // Only the first entry of the list is shown.
                        data=httpResponse.result.data.get(0);
                            startTime.setText(data.start_at);
                            endTime.setText(data.end_at);
                        // The three amounts are parsed to double before formatting. If one fails
                        // to parse, the exception is swallowed, and that field and any after it
                        // keep their previous text.
                        try {
                            plan.setText(df.format(Double.valueOf(data.plan)));
                            real.setText(df.format(Double.valueOf(data.now)));
                            pending.setText(df.format(Double.valueOf(data.remain)));
                        }catch (Exception e){}
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                    }
                });

    }

}
