/*
 * Lets the user write a report for a chosen day: it loads that day's report items from the server,
 * shows them in an editable list, and posts the edited items back. initView sets today's date,
 * builds the list and starts the first load, and picking a date in the dialog reloads for that
 * date. The load response is copied into reItemsBeanList. The adapter callbacks edit that list in
 * place, and submitSave reads it to build the request, so the list must be loaded before either
 * runs. A successful submit returns result code 100 to the caller and closes the screen.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.WriteReportAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ReportDetailResult;
import com.taltatix.xifang.entity.WriteReportParam;
import com.taltatix.xifang.entity.WriteReportResult;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.ReportRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.RemarksDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class WriteReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Today's date in yyyy-MM-dd, set once in initView. Later picks update only tv_time, and its
     * text is what loads and submits read.
     */
    String time;
    private TextView tv_time;
    private RelativeLayout rl_total;
    private TextView tv_scores;
    private TextView tv_submit;
    private RelativeLayout rl_report_time;
    private NestedScrollView sv_detail;
    private RecyclerView rv_content;
    private RelativeLayout rl_subimt;

    private ReportRequest reportRequest;

    /**
     * Holds the last load response; its datas are copied into reItemsBeanList rather than shown
     * directly.
     */
    private WriteReportResult writeReportResult;
    private WriteReportAdapter writeReportAdapter;
    /**
     * Working copy of the day's items, null until the first successful load. Adapter callbacks
     * index it by list position and write edits and open state into its elements, and submitSave
     * reads those same elements.
     */
    private List<ReportDetailResult.DataBean.ItemsBean> reItemsBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_report);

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

    /**
     * The date defaults to today as "yyyy-MM-dd" in a fixed locale. The submit bar and total
     * stay invisible until a load succeeds.
     */
    private void initView() {
        // Created first because the load at the end of initView uses it.
        reportRequest = new ReportRequest(this);
        Date date = new Date();
        // Locale.CHINA fixes how the pattern is printed, while the date itself comes from the
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        time = sdf.format(date);
        setTitleText("写报告");
        rl_report_time = (RelativeLayout) findViewById(R.id.rl_report_time);
        rl_total = (RelativeLayout) findViewById(R.id.rl_total);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setOnClickListener(this);
        tv_time.setText(time);
        sv_detail = (NestedScrollView) findViewById(R.id.sv_detail);
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
        tv_scores = (TextView) findViewById(R.id.tv_scores);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        rl_subimt = (RelativeLayout) findViewById(R.id.rl_subimt);
        rl_subimt.setVisibility(View.INVISIBLE);
        rl_total.setVisibility(View.INVISIBLE);
        tv_submit.setOnClickListener(this);
        // The adapter must exist before the load, because a successful response hands the items to
        // it through refreshViewWriteView.
        initRecyclerView();
        // Reads back the label just set, so the first load is for today.
        getDataBeforeWrite(tv_time.getText().toString());

    }

    private void getDataBeforeWrite(String time) {
        reportRequest.postReportSetting(WriteReportResult.class, time, new OkHttpCallback<WriteReportResult>() {
            @Override
            public void onResponse(HttpResponse<WriteReportResult> result) throws IOException {
                // HTTP 200 alone does not mean items came back: status_code 1001 in the body marks
                // a day with nothing to write, and any other code is taken as data.
                if (result.response.code() == 200) {
                    writeReportResult = result.result;
                    if (writeReportResult.status_code == 1001) {
                        if (writeReportResult.message != null) {
                            AlertToast(writeReportResult.message);
                        }
                        sv_detail.setVisibility(View.GONE);
                        rl_subimt.setVisibility(View.GONE);
                    } else {
                        sv_detail.setVisibility(View.VISIBLE);
                        rl_subimt.setVisibility(View.VISIBLE);
                        rl_total.setVisibility(View.VISIBLE);
                        // Each load builds a fresh list, so text typed for a previous date is
                        // dropped. Example: two datas entries, the first with three types and the
                        // second with types null, give two items holding three and zero TypesBean
                        // respectively.
                        reItemsBeanList = new ArrayList<>();
                        for (int i = 0; i < writeReportResult.datas.size(); i++) {
                            ReportDetailResult.DataBean.ItemsBean item = new ReportDetailResult.DataBean.ItemsBean();

                            // Fields are copied only when non-null; otherwise the new item keeps
                            // its own defaults.
                            if (writeReportResult.datas.get(i).description != null) {
                                item.description = writeReportResult.datas.get(i).description;
                            }

                            if (writeReportResult.datas.get(i).name != null) {
                                item.name = writeReportResult.datas.get(i).name;
                            }

                            if (writeReportResult.datas.get(i).poster_message != null) {
                                item.poster_message = writeReportResult.datas.get(i).poster_message;
                            }

                            List<ReportDetailResult.DataBean.ItemsBean.TypesBean> typesBeanList = new ArrayList<>();

                            if (writeReportResult.datas.get(i).types != null) {
                                for (int j = 0; j < writeReportResult.datas.get(i).types.size(); j++) {
                                    ReportDetailResult.DataBean.ItemsBean.TypesBean typebean = new ReportDetailResult.DataBean.ItemsBean.TypesBean();
                                    typebean.name = writeReportResult.datas.get(i).types.get(j).name;
                                    typebean.num = writeReportResult.datas.get(i).types.get(j).num;
                                    typesBeanList.add(typebean);
                                }
                            }
                            // types is always set to a list, even when the source had none, so
                            // readers see an empty list rather than null.
                            item.types = typesBeanList;
                            reItemsBeanList.add(item);
                        }
                        refreshViewWriteView();
                    }
                } else {
                    // A non-200 reply shows the message from the parsed body.
                    AlertToast(result.result.message);
                }
            }

            // A network failure hides the detail and submit areas, so items loaded for another
            // date cannot be submitted under the date shown.
            @Override
            public void onFailure(Call call, IOException e) {
                sv_detail.setVisibility(View.GONE);
                rl_subimt.setVisibility(View.GONE);
            }
        });
    }

    private void refreshViewWriteView() {
        // The list is null only before any successful load. The log line records how many items
        // were handed over.
        if (reItemsBeanList != null) {
            writeReportAdapter.changeData(reItemsBeanList);
            LogUtil.e("reItemsBeanList2", reItemsBeanList.size() + "sssss");
        }
    }

    /**
     * reItemsBeanList is still null when the adapter is created here; items reach it later through
     * changeData.
     */
    private void initRecyclerView() {
        rv_content.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(getApplicationContext());
        rv_content.setLayoutManager(lm);
        // Nested scrolling is off so the list moves with the surrounding NestedScrollView instead
        // of scrolling on its own.
        rv_content.setNestedScrollingEnabled(false);
        writeReportAdapter = new WriteReportAdapter(this, reItemsBeanList);
        rv_content.setAdapter(writeReportAdapter);
        writeReportAdapter.setGetEtContent(new WriteReportAdapter.GetEtContent() {
            @Override
            public void etContent(int pos, String text) {
                // Stores the edited text on the item at pos so submitSave sends it as
                // poster_message.
                reItemsBeanList.get(pos).poster_message = text;
            }
        });
        writeReportAdapter.setmShowPop(new WriteReportAdapter.ShowPop() {
            @Override
            public void setmShowPop(String text) {
                // Shows the given text in a cancelable dialog.
                RemarksDialog.Builder remarksDialog = new RemarksDialog.Builder(WriteReportActivity.this);
                remarksDialog.setMessage(text);
                remarksDialog.setCancelable(true);
                final RemarksDialog remarksDialog1 = remarksDialog.create();
                remarksDialog.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remarksDialog1.dismiss();
                    }
                });
                remarksDialog1.show();
            }
        });
        writeReportAdapter.setmShowAndHint(new WriteReportAdapter.ShowAndHint() {
            @Override
            public void setmShowAndHint(int pos) {
                // Flips the item's isOpen flag and hands the whole list back to the adapter so it
                // can reflect the new state.
                if (reItemsBeanList.get(pos).isOpen) {
                    reItemsBeanList.get(pos).isOpen = false;
                } else {
                    reItemsBeanList.get(pos).isOpen = true;
                }
                writeReportAdapter.changeData(reItemsBeanList);

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the date label and the submit button register this listener.
        int id = v.getId();
        if (id == R.id.tv_time) {
            showTimePicker(v);
        } else if (id == R.id.tv_submit) {
            submitSave();
        }
    }

    private void submitSave() {
        WriteReportParam writeReportParam = new WriteReportParam();
        // The total score is sent as 0; item contents are copied from reItemsBeanList.
        writeReportParam.scores = 0;
        // The label holds the date last picked, or today if none was picked.
        writeReportParam.report_date = tv_time.getText().toString();
        writeReportParam.items = new ArrayList<>();
        for (int i = 0; i < reItemsBeanList.size(); i++) {
            WriteReportParam.ItemsBean item = new WriteReportParam.ItemsBean();

            if (reItemsBeanList.get(i).description != null) {
                item.description = reItemsBeanList.get(i).description;
            }

            if (reItemsBeanList.get(i).name != null) {
                item.name = reItemsBeanList.get(i).name;
            }

            if (reItemsBeanList.get(i).poster_message != null) {
                item.poster_message = reItemsBeanList.get(i).poster_message;
            }

            // types is attached only when it has entries, so items with an empty list get no types
            // set here.
            if (reItemsBeanList.get(i).types != null && reItemsBeanList.get(i).types.size() > 0) {
                List<WriteReportParam.ItemsBean.TypesBean> typesBeanList = new ArrayList<>();
                for (int j = 0; j < reItemsBeanList.get(i).types.size(); j++) {
                    WriteReportParam.ItemsBean.TypesBean typesBean = new WriteReportParam.ItemsBean.TypesBean();
                    typesBean.name = reItemsBeanList.get(i).types.get(j).name;
                    typesBean.num = reItemsBeanList.get(i).types.get(j).num;
                    typesBeanList.add(typesBean);
                }
                item.types = typesBeanList;
            }
            writeReportParam.items.add(item);
        }

        reportRequest.postAddReportinal(BaseEntity.class, writeReportParam, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> result) throws IOException {
                // On HTTP 200 the server's message is shown, result code 100 with an empty intent
                // goes back to the caller, and the screen closes.
                if (result.response.code() == 200) {
                    AlertToast(result.result.message);
                    Intent intent = new Intent();
                    setResult(100, intent);
                    finish();
                } else {
                    AlertToast(result.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure keeps the screen open with reItemsBeanList untouched, so the
                // user can submit again.
                AlertToast("提交失败，请检查网络");
            }
        });
    }

    private void showTimePicker(final View v) {
        // The selectable range runs from 70 years before now to 10 years after. The wheel opens at
        // the current time, not at the date in the label.
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);
        // 时间选择器
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Formats the picked instant the same way as initView and reloads items
                        // for it. The label is updated before the request, so a later submit uses
                        // the new date.
                        if (v.getId() == R.id.tv_time) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                            String timeString = sdf.format(new Date(millseconds));
                            tv_time.setText(timeString);
                            getDataBeforeWrite(timeString);
                        }
                    }
                })
                // 取消文字
                .setCancelStringId("取消")
                // 确定文字
                .setSureStringId("确定")
                // 标题
                .setTitleStringId("")
                // 年文字
                .setYearText("年")
                // 月文字
                .setMonthText("月")
                // 日文字
                .setDayText("日")
                // 时文字
                .setHourText("时")
                // 分文字
                .setMinuteText("分")
                // 是否循环显示
                .setCyclic(false)
                // 最小显示日期
                .setMinMillseconds(cMin.getTimeInMillis())
                // 最大显示日期
                .setMaxMillseconds(cMax.getTimeInMillis())
                // 当前显示日期
                .setCurrentMillseconds(System.currentTimeMillis())
                // 主题色
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                // 滚轮字体未选中颜色
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                // 滚轮字体选中取色
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                // 滚轮字体大小
                .setWheelItemTextSize(16)
                .build();
        // The tag names this dialog fragment in the support fragment manager.
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

}
