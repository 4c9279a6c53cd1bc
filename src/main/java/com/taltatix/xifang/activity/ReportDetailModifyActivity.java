/*
 * Loads one report by id, lets the user edit each item's text and score, and submits the edited
 * report. onCreate builds the views through initView, which wires the list adapter and then starts
 * the detail request. The response is kept in reportDetailResult, and refreshView fills the header
 * fields and hands the item list to the adapter. Adapter callbacks write edits straight into
 * reItemsBeanList. After loading, that is the same list object as reportDetailResult.data.items,
 * so the sum in setTotal sees each change and shows it in tv_scores. modifyDetali reads that shown
 * total back, copies the items into a ModifyReportParam, and on success sets a result and
 * finishes.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.ReportDetailModifyAdapter;
import com.taltatix.xifang.entity.ModifyReportParam;
import com.taltatix.xifang.entity.ReportDetailResult;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.ReportRequest;
import com.taltatix.xifang.widget.RemarksDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class ReportDetailModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "id" extra, 0 when absent; the same value addresses both the detail request
     * and the modify request.
     */
    int id;
    boolean isCanBackFresh;
    private TextView tv_position_name, tv_report_time, tv_start_time, tv_shenhe_time, tv_shenhe_man, tv_scores;//报告内容，考核分数

    private ReportRequest reportRequest;
    private ReportDetailResult reportDetailResult;

    private RecyclerView rv_content;
    /**
     * Null until refreshView assigns data.items, so the adapter is first built with a null list
     * and only gets real items through changeData.
     */
    private List<ReportDetailResult.DataBean.ItemsBean> reItemsBeanList;
    private ReportDetailModifyAdapter reportDetailModifyAdapter;
    private LinearLayout ll_uer_data, ll_yishenhe;
    private TextView tv_submit;
    private TextView txt_contract_number;//合同编号
    private CardView cv_status;
    private TextView tv_current_status;//当前状态
    private RelativeLayout rl_subimt;
    /**
     * Today's date as yyyy-MM-dd, taken once when the views are built and sent as report_date on
     * submit.
     */
    String time;
    /**
     * Only the exact string "修改" selects the edit title; any other value gives the review title.
     * The extra must be present, because equals is called on it.
     */
    String type;//判断是审核，还是修改

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail_modify);
        isCanBackFresh = false;
        initView();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
    }

    private void initView() {
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getStringExtra("type");
        reportRequest = new ReportRequest(this);
        Date date = new Date();//取时间
        // Locale.CHINA only fixes the formatting locale; the pattern gives digits such as
        // 2024-03-07 in any case.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        time = formatter.format(date);

        if (type.equals("修改")) {
            setTitleText("修改报告");
        } else {
            setTitleText("审核报告");
        }

        rl_subimt = (RelativeLayout) findViewById(R.id.rl_subimt);
        ll_uer_data = (LinearLayout) findViewById(R.id.ll_uer_data);
        ll_yishenhe = (LinearLayout) findViewById(R.id.ll_yishenhe);
        ll_uer_data.setVisibility(View.VISIBLE);
        txt_contract_number = findViewById(R.id.txt_contract_number);
        cv_status = findViewById(R.id.cv_status);
        tv_current_status = findViewById(R.id.current_status);
        tv_position_name = findViewById(R.id.tv_position_name);
        tv_report_time = findViewById(R.id.tv_report_time);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_shenhe_time = findViewById(R.id.tv_shenhe_time);
        tv_shenhe_man = findViewById(R.id.tv_shenhe_man);
        rv_content = findViewById(R.id.rv_content);
        tv_scores = findViewById(R.id.tv_scores);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        // The adapter must exist before the request starts, because the response path calls
        // changeData on it.
        initRecyclerView();
        //获取可编辑报告详情数据
        getEditDetail();
    }

    private void initRecyclerView() {
        rv_content.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(getApplicationContext());
        rv_content.setLayoutManager(lm);
        rv_content.setNestedScrollingEnabled(false);
        reportDetailModifyAdapter = new ReportDetailModifyAdapter(ReportDetailModifyActivity.this, reItemsBeanList);
        rv_content.setAdapter(reportDetailModifyAdapter);

        reportDetailModifyAdapter.setGetEtContent(new ReportDetailModifyAdapter.GetEtContent() {
            @Override
            public void etContent(int pos, String text) {
                // Each edit callback indexes reItemsBeanList, so it relies on the loaded items
                // having been assigned by refreshView.
                reItemsBeanList.get(pos).poster_message = text;
            }
        });

        reportDetailModifyAdapter.setGetEtSocres(new ReportDetailModifyAdapter.GetEtSocres() {
            @Override
            public void etEtSocres(int pos, String text) {
                // Integer.valueOf throws NumberFormatException on empty or non-numeric text. Text
                // "15" stores 15, then setTotal recomputes the shown total.
                reItemsBeanList.get(pos).scores = Integer.valueOf(text);
                setTotal();
            }
        });

        reportDetailModifyAdapter.setGetEtFeedBack(new ReportDetailModifyAdapter.GetEtFeedBack() {
            @Override
            public void etEtFeedBack(int pos, String text) {
                reItemsBeanList.get(pos).approvter_message = text;

            }
        });

        reportDetailModifyAdapter.setGetGetToast(new ReportDetailModifyAdapter.GetToast() {
            @Override
            public void etGetToast(String text) {
                AlertToastLong(text);
            }
        });
        reportDetailModifyAdapter.setmShowPop(new ReportDetailModifyAdapter.ShowPop() {
            @Override
            public void setmShowPop(String text) {
                // Shows the item's remark text in a dialog that can be dismissed by touching
                // outside it.
                RemarksDialog.Builder remarksDialog = new RemarksDialog.Builder(ReportDetailModifyActivity.this);
                //设置dialog的消息
                remarksDialog.setMessage(text);
                //设置可点击外部取消dialog
                remarksDialog.setCancelable(true);
                final RemarksDialog remarksDialog1 = remarksDialog.create();
                // The button listener closes the instance created just above, captured as a final
                // local for the anonymous class.
                remarksDialog.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remarksDialog1.dismiss();
                    }
                });
                remarksDialog1.show();
            }
        });

        reportDetailModifyAdapter.setmShowAndHint(new ReportDetailModifyAdapter.ShowAndHint() {
            @Override
            public void setmShowAndHint(int pos) {
                // Flips isOpen for the tapped item, then rebinds the whole list together with the
                // loaded permissions.
                if (reItemsBeanList.get(pos).isOpen) {
                    reItemsBeanList.get(pos).isOpen = false;
                } else reItemsBeanList.get(pos).isOpen = true;

                reportDetailModifyAdapter.changeData(reItemsBeanList, reportDetailResult.data.permissions);
            }
        });
    }

    /**
     * 进行分数的累计是否超过一百分
     */
    private void setTotal() {
        // Sums every item's score and shows the sum even when it exceeds 100. Scores 40, 35 and 30
        // give 105: the toast warns and 105 is shown, and modifyDetali later refuses to submit it.
        int total = 0;
        for (ReportDetailResult.DataBean.ItemsBean i : reportDetailResult.data.items) {
            total += i.scores;
        }
        if (total > 100) {
            AlertToast("总分不能大于100分");
            tv_scores.setText(String.valueOf(total));
        } else {
            tv_scores.setText(String.valueOf(total));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit view is registered with this listener.
        switch (v.getId()) {
            case R.id.tv_submit:
                modifyDetali();
                break;
        }
    }

    private void getEditDetail() {
        reportRequest.getEditReportDetail(id, ReportDetailResult.class, new OkHttpCallback<ReportDetailResult>() {
            @Override
            public void onResponse(HttpResponse<ReportDetailResult> response) {
                // On HTTP 200 the result is stored first, so later callbacks and the submit path
                // can read it. Status code 1001 shows the server message but still refreshes the
                // view. The isFinishing check skips touching views of an activity that is closing.
                if (response.response.code() == 200) {
                    reportDetailResult = response.result;
                    if (response.result.status_code == 1001) {
                        AlertToast(response.result.message);
                    }
                    if (!isFinishing()) {
                        refreshView();
                    }
                } else {
                    // On any other HTTP code only the server's message is shown, and
                    // reportDetailResult stays unset.
                    AlertToast(response.result.message);
                }
            }

            // A network failure shows a message: the fields stay empty and the submit bar stays in
            // its layout state.
            @Override
            public void onFailure(Call call, IOException e) {
                // If the exception text equals this no-network message, it is shown as is;
                // otherwise the generic network_error string is shown.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Each nullable text field is shown as empty text rather than left with its layout value.
     */
    private void refreshView() {

        if (reportDetailResult.data.org_name != null) {
            txt_contract_number.setText(reportDetailResult.data.org_name);
        } else {
            txt_contract_number.setText("");
        }

        if (reportDetailResult.data.position_name != null) {
            tv_position_name.setText(reportDetailResult.data.position_name);
        } else {
            tv_position_name.setText("");
        }

        if (reportDetailResult.data.status != null) {
            tv_current_status.setText(reportDetailResult.data.status);
        } else {
            tv_current_status.setText("");
        }

        if (reportDetailResult.data.reported_at != null) {
            // Only reported_at goes through formTime; posted_at and approve_at are shown exactly
            // as received.
            tv_report_time.setText(formTime(reportDetailResult.data.reported_at));
        } else {
            tv_report_time.setText("");
        }

        if (reportDetailResult.data.posted_at != null) {
            tv_start_time.setText(reportDetailResult.data.posted_at);
        } else {
            tv_start_time.setText("");
        }

        // This seeds tv_scores with the server total; modifyDetali parses this text back into the
        // submitted score.
        tv_scores.setText("" + reportDetailResult.data.scores);

        // The submit bar is made visible only once a detail response has been applied.
        rl_subimt.setVisibility(View.VISIBLE);
        // "待审核" turns the card yellow and hides the approval block. "已审核" turns it green and fills
        // the approval time and approver. Any other status leaves the card color and the approval
        // block as they were.
        if ("待审核".equals(reportDetailResult.data.status)) {
            cv_status.setCardBackgroundColor(getResources().getColor(R.color.color_yellow));
            ll_yishenhe.setVisibility(View.GONE);
        } else if ("已审核".equals(reportDetailResult.data.status)) {
            cv_status.setCardBackgroundColor(getResources().getColor(R.color.color_green));
            ll_yishenhe.setVisibility(View.VISIBLE);
            if (reportDetailResult.data.approve_at != null) {
                tv_shenhe_time.setText(reportDetailResult.data.approve_at);
            } else {
                tv_shenhe_time.setText("");
            }

            if (reportDetailResult.data.approver_name != null) {
                tv_shenhe_man.setText(reportDetailResult.data.approver_name);
            } else {
                tv_shenhe_man.setText("");
            }
        }

        // When items is null, reItemsBeanList stays null, and a later submit sends no item list.
        if (reportDetailResult.data.items != null) {
            reItemsBeanList = reportDetailResult.data.items;
            reportDetailModifyAdapter.changeData(reItemsBeanList, reportDetailResult.data.permissions);
        }
    }

    /**
     * 时间转化
     */

    private String formTime(String time) {
        // Parses the leading yyyy-MM-dd and formats it again, so any trailing time part is
        // dropped. If parsing fails, date stays null and the format call throws
        // NullPointerException.
        if (time == null) {
            return "";
        }
        // No locale is given here, so the device default is used for both parsing and formatting.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return simpleDateFormat.format(date);
    }

    /**
     * 提交修改后的报告
     */

    private void modifyDetali() {

        // The total is taken from the displayed text, not recomputed, so it reflects the last
        // setTotal or refreshView. A value over 100 stops the submit before any request is built.
        int s = Integer.valueOf(tv_scores.getText().toString().trim());

        if (s > 100) {
            AlertToast("总分不能大于100分");
            return;
        }
        ModifyReportParam modifyReportParam = new ModifyReportParam();

        // The body carries the id from the loaded data, while the request path uses the id from
        // the intent.
        modifyReportParam.id = reportDetailResult.data.id;
        modifyReportParam.scores = Integer.valueOf(tv_scores.getText().toString().trim());
        // The status is passed back unchanged from the loaded report.
        modifyReportParam.status = reportDetailResult.data.status;
        modifyReportParam.report_date = time;

        if (reItemsBeanList != null && reItemsBeanList.size() > 0) {
            modifyReportParam.items = new ArrayList<>();
            for (int i = 0; i < reItemsBeanList.size(); i++) {
                ModifyReportParam.ItemsBean itemsBean = new ModifyReportParam.ItemsBean();
                itemsBean.description = reItemsBeanList.get(i).description;
                itemsBean.name = reItemsBeanList.get(i).name;
                // poster_message is copied only when set, while approvter_message is copied as is,
                // including null.
                if (reItemsBeanList.get(i).poster_message != null) {
                    itemsBean.poster_message = reItemsBeanList.get(i).poster_message;
                }
                itemsBean.scores = reItemsBeanList.get(i).scores;
                itemsBean.approvter_message = reItemsBeanList.get(i).approvter_message;
                // Types are copied into a fresh list only when the item has at least one;
                // otherwise the field keeps its default.
                if (reItemsBeanList.get(i).types != null && reItemsBeanList.get(i).types.size() > 0) {
                    List<ModifyReportParam.ItemsBean.TypesBean> typesBeanList = new ArrayList<>();
                    for (int j = 0; j < reItemsBeanList.get(i).types.size(); j++) {
                        ModifyReportParam.ItemsBean.TypesBean typesBean = new ModifyReportParam.ItemsBean.TypesBean();
                        typesBean.name = reItemsBeanList.get(i).types.get(j).name;
                        typesBean.num = reItemsBeanList.get(i).types.get(j).num;
                        typesBeanList.add(typesBean);
                    }
                    itemsBean.types = typesBeanList;
                }
                modifyReportParam.items.add(itemsBean);
            }
        }
        reportRequest.putModifyReport(id, modifyReportParam, ReportDetailResult.class, new OkHttpCallback<ReportDetailResult>() {
            @Override
            public void onResponse(HttpResponse<ReportDetailResult> response) throws IOException {
                if (response.response.code() == 200) {
                    // Success needs both HTTP 200 and a status code other than 1001. It then
                    // returns result code 0, which equals Activity.RESULT_CANCELED, with an empty
                    // intent, and closes the screen.
                    if (response.result.status_code == 1001) {
                        AlertToast(response.result.message);
                    } else {
                        Intent intent = new Intent();
                        ReportDetailModifyActivity.this.setResult(0, intent);
                        ReportDetailModifyActivity.this.finish();
                    }
                } else {
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Uses the same message choice as the load failure path; the screen stays open so
                // the user can submit again.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }
}
