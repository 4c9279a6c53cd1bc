/*
 * Drives a leave-application form: the leave types come from the server, the user picks a type and
 * then a start and end day, each with a morning or afternoon half, and the form posts them as an
 * ApplyTime. init sets default times and requests the type list into approveType and approveList,
 * which the type picker, the tips text and the date pickers all read from. Picking a type resets
 * the times to today. Each date pick recomputes the day count shown in txtDays. checkApply gates
 * submitApply, which turns each half-day marker into a clock time before sending.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ApplyTime;
import com.taltatix.xifang.entity.ApproveType;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.http.AttendanceRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.wheel.DateTypePickerDialog;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class StartApplyActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.apply_type)
    TextView applyType;
    @ViewInject(R.id.start_time)
    private TextView txtStartTime;
    @ViewInject(R.id.end_time)
    private TextView txtEndTime;
    @ViewInject(R.id.date_num)
    private TextView txtDays;
    @ViewInject(R.id.excuse)
    private EditText edExcuse;
    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.line_start_time)
    LinearLayout lineStartTime;
    @ViewInject(R.id.line_end_time)
    LinearLayout lineEndTime;
    @ViewInject(R.id.tips)
    private TextView tips;
    /**
     * Shared request helper, used here only to fetch the leave types.
     */
    private CommonRequest mCommonRequest;
    private AttendanceRequest attendanceRequest;
    /**
     * Start-date picker, rebuilt on every open so that it matches the currently selected leave
     * type.
     */
    private DateTypePickerDialog dateTypePickerDialog;
    /**
     * End-date picker, rebuilt on every open like the start picker.
     */
    private DateTypePickerDialog dateTypePickerDialog1;
    private OptionsDialog mOptionsDialog;
    /**
     * Request body built up across the screen: the type name and id are set on selection, and the
     * times, reason and days are set in submitApply.
     */
    private ApplyTime applyTime;
    /**
     * The start and end day and half-day markers live apart from the text views, so the day count
     * and the submit times are computed from these and not from the shown text.
     */
    private Date startTime;
    private String startType;
    private Date endTime;
    private String endType;
    /**
     * Last computed day count; it is only written into txtDays, and submit reads the text view
     * instead.
     */
    private float days;
    private ApproveType approveType;
    /**
     * Names offered in the type picker, filled once from the server response.
     */
    private List<String> approveList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_apply);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("请假申请");
        mCommonRequest=new CommonRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        attendanceRequest=new AttendanceRequest(mContext);
        applyTime=new ApplyTime();
        initTime();
        getApproveData();
    }

    /**
     * Resets the selection to today morning through today afternoon, a full day, so the default
     * count is 1.0. endTime and startTime share the same Date until a picker replaces one of them.
     */
    private void initTime() {
        startTime = new Date();
        startType = "上午";
        endTime = startTime;
        endType = "下午";
        String time = new SimpleDateFormat("yyyy-MM-dd").format(startTime);
        txtStartTime.setText(time + " " + startType);
        txtEndTime.setText(time + " " + endType);
        txtDays.setText("1.0");
    }
    public void getApproveData(){
        // Fetches the leave types asynchronously, so approveType stays null until a 200 response
        // arrives.
        mCommonRequest.getAprove("", ApproveType.class, new OkHttpCallback<ApproveType>() {

            @Override
            public void onResponse(HttpResponse<ApproveType> response) {
                if (response == null || response.result == null) return;
                if (response.response.code() == 200) {
                    approveType = response.result;
                    // Keeps every type except the card-correction entry in the picker list;
                    // approveType itself still holds all entries.
                    for(ApproveType.Data data:approveType.data){
                        if(!"补卡".equals(data.type)){
                            approveList.add(data.name);
                        }
                    }

                } else {
                    AlertToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("xxx", e.toString());
                if (e == null || e.getMessage() == null) return;
                // Shows the network message as is only when it matches the known offline text, and
                // otherwise shows a generic failure.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }
        });
    }
    @Override
    public void registerEvents() {
        super.registerEvents();
        applyType.setOnClickListener(this);
        lineStartTime.setOnClickListener(this);
        lineEndTime.setOnClickListener(this);
        submit.setOnClickListener(this);

        // A selection is shown as the chosen values joined with a trailing space each, then
        // recorded in applyTime.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> mOptionsValues, View v, int choiceMode) {

                if (v instanceof TextView) {

                    if (mOptionsValues.size() > 0) {
                        String strValue = "";
                        for (String value : mOptionsValues) {
                            strValue += value + " ";
                        }
                        ((TextView) v).setText(strValue);
                    } else if (mOptionsValues.size() == 0) {
                        ((TextView) v).setText("");
                    }

                    setOptionsValues(v, mOptionsValues);

                }
            }
        });
    }
    /**
     * Records the chosen type name and looks up its id in approveType by name, taking the first
     * match. The name is stored even if the types have not loaded, but the id is then left unset,
     * so checkApply rejects the form.
     */
    private void setOptionsValues(View v, List<String> mOptionsValues) {

        if (v.getId() == R.id.apply_type) {
            applyTime.approve_setting_name = mOptionsValues.get(0);
            if(approveType==null)return;
            for(ApproveType.Data data:approveType.data){
                if(mOptionsValues.get(0).equals(data.name)){
                    applyTime.approve_setting_id=data.id;
                    break;
                }
            }
            // Changing the type resets the times and refreshes the tips, because the date range
            // the pickers allow depends on the type.
            initTime();
            showTips();
        }
    }

    /**
     * Clears the tips first, so a type with no case here, or an empty name, leaves no stale text
     * behind.
     */
    private void showTips(){
        tips.setText(null);
        if(TextUtils.isEmpty(applyTime.approve_setting_name))return;
        switch (applyTime.approve_setting_name){
            case "事假":
                tips.setText("事假提交要求：\n当周请假当周内完成提交，次周无法提交上周请假！");
                break;
            case "年假":
                tips.setText(null);
                break;
            case "丧假":
                tips.setText("丧假：\n直系（父母、子女、配偶、配偶父母）3天；三代以内旁系1天；\n1、须在请假事由中备注去世亲属与本人关系；\n2、须在请假当周内录入房信ERP系统且审核至总经理，经批准后生效；\n3、过期将无法录入，系统自动默认的考勤状态为缺勤。");
                break;
            case "婚假":
                tips.setText("婚假：\n3天\n1、须提供本人结婚证扫描件，未能在核算当月工资前提交，按事假核算；\n2、结婚证登记日期在本人入职日期之后且半年内有效；\n3、须在请假当周内录入房信ERP系统且审核至总经理，经批准后生效；\n4、过期将无法录入，系统自动默认的考勤状态为缺勤。");
                break;
            case "产假":
                tips.setText(null);
                break;
            case "陪产假":
                tips.setText("陪产假：\n3天\n1、须提供婴儿出生医学证明扫描件，未能在核算当月工资前提交，按事假核算；\n2、婴儿出生日期在本人入职日期之后且两个月内有效；\n3、须在请假当周内录入房信ERP系统且审核至总经理，经批准后生效；\n4、过期将无法录入，系统自动默认的考勤状态为缺勤。");
                break;
            case "调休":
                tips.setText("调休提交要求： \n当周调休当周内完成提交，次周无法提交上周调休！");
                break;
            case "出差":
                tips.setText("出差提交要求：\n当周出差当周内完成提交，次周无法提交上周出差！");
                break;
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_type:
                showOptionsDialog(v);
                break;
            case R.id.line_end_time:
                // The time rows need a type first, because showStartTime and showEndTime pick the
                // picker configuration from the selected type.
                if(applyType.getText().toString().trim().length()==0){
                    AlertToast("请选择请假类型");
                    return;
                }
                showEndTime();

                break;
            case R.id.line_start_time:
                if(applyType.getText().toString().trim().length()==0){
                    AlertToast("请选择请假类型");
                    return;
                }

                showStartTime();
                break;
            case R.id.submit:
                if(checkApply()){
                    submitApply();
                }
                break;
        }
    }

    /**
     * Maps the half-day markers onto clock times: a start in the morning is 00:00:00 and in the
     * afternoon 12:00:00, while an end in the morning is 12:00:00 and in the afternoon 23:59:59.
     * For example, 2 to 3 with afternoon and morning sends "…-02 12:00:00" to "…-03 12:00:00".
     */
    private void submitApply() {
        applyTime.start_time= new SimpleDateFormat("yyyy-MM-dd").format(startTime);
        if ("上午".equals(startType)) {
            applyTime.start_time+=(" 00:00:00");
        } else if ("下午".equals(startType)) {
            applyTime.start_time+=(" 12:00:00");
        }

        applyTime.end_time= new SimpleDateFormat("yyyy-MM-dd").format(endTime);
        if ("上午".equals(endType)) {
            applyTime.end_time+=(" 12:00:00");
        } else if ("下午".equals(endType)) {
            applyTime.end_time+=(" 23:59:59");
        }
        applyTime.apply_content=edExcuse.getText().toString();
        // The day count is sent as the displayed text, so it reflects the last successful initDays
        // run.
        applyTime.apply_days=txtDays.getText().toString();
        showProgressDialog();
        attendanceRequest.applyTime(applyTime,BaseEntity.class, new OkHttpCallback<BaseEntity>() {


            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (null == response.response) return;
                if (response.response.code() == 200) {
                    if (response.result == null) return;
                    AlertToast(response.result.message);
                    // The server's message is always shown. Only business code 1000 counts as
                    // success, in which case result 1 is returned to the launching screen and this
                    // screen closes.
                    if (response.result.code == 1000) {
                        setResult(1);
                        finish();
                    }

                } else {
                    AlertToast("请假申请失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "请假申请失败");
            }
        });
    }

    private void showOptionsDialog(View v) {
        if (v.getId() == R.id.apply_type) {
            mOptionsDialog.setTitle("请选择请假类型");
            mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
            mOptionsDialog.setOptionData(approveList, v);
        }

    }

    /**
     * Runs the checks in order and stops at the first failure with its toast: type, start, end,
     * non-empty reason, and then the ordering check in checkTime.
     */
    private boolean checkApply() {
        if (applyTime.approve_setting_name==null || applyTime.approve_setting_id==null) {
            AlertToast("请选择请假类型");
            return false;
        }
        if (startTime == null && startType == null) {
            AlertToast("请选择开始时间");
            return false;
        }
        if (endTime == null && endType == null) {
            AlertToast("请选择结束时间");
            return false;
        }
        String excuse = edExcuse.getText().toString();
        if (excuse == null || "".equals(excuse)) {
            AlertToast("请写入请假事由");
            return false;
        }
        if (checkTime()) {

            AlertToast("开始时间大于结束时间");
            return false;
        }

        return true;
    }

    /**
     * The loop has no break, so if several types share the name, the last match decides the
     * picker. Types restrained to "week" get a picker built with the extra 365 argument.
     */
    private void showStartTime() {
        for(ApproveType.Data data:approveType.data){
            if(data.name.equals(applyTime.approve_setting_name)){
                if("week".equals(data.restrain)){
                    dateTypePickerDialog = new DateTypePickerDialog(StartApplyActivity.this,365);
                }else {
                    dateTypePickerDialog = new DateTypePickerDialog(StartApplyActivity.this);
                }
            }
        }

        dateTypePickerDialog.setTitle("开始时间");
        dateTypePickerDialog.show();
        dateTypePickerDialog.setSelectListener(new DateTypePickerDialog.OnSelectListener() {

            @Override
            public void onSelect(Date date, String apm) {
                String time =  new SimpleDateFormat("yyyy-MM-dd").format(date);
                startTime = date;
                startType = apm;
                txtStartTime.setText(time + " " + apm);
                if (endTime != null && endType != null) {
                    initDays();
                }
                // Picking a start opens the end picker right away, so both ends are usually chosen
                // in one pass.
                showEndTime();
            }
        });
    }

    private void showEndTime() {
        for(ApproveType.Data data:approveType.data){
            if(data.name.equals(applyTime.approve_setting_name)){
                if("week".equals(data.restrain)){
                    dateTypePickerDialog1 = new DateTypePickerDialog(StartApplyActivity.this,365);
                }else {
                    dateTypePickerDialog1 = new DateTypePickerDialog(StartApplyActivity.this);
                }
            }
        }
        dateTypePickerDialog1.setTitle("结束时间");
        dateTypePickerDialog1.show();
        dateTypePickerDialog1.setSelectListener(new DateTypePickerDialog.OnSelectListener() {

            @Override
            public void onSelect(Date date, String apm) {
                String time =  new SimpleDateFormat("yyyy-MM-dd").format(date);
                endTime = date;
                endType = apm;
                LogUtil.d("tester","time="+time+"apm="+apm);
                txtEndTime.setText(time + " " + apm);
                // The count is recomputed only when both ends are known.
                if (startTime != null && startType != null) {
                    initDays();
                } else {
                    AlertToast("请选择开始时间");
                }

            }
        });
    }

    /**
     * Returns true when the range is invalid: the start day falls after the end day, or both are
     * the same day running from afternoon to morning.
     */
    private boolean checkTime() {
        if (isTime()) return true;
        try {
            int betweenDays = daysBetween(startTime, endTime);
            if (betweenDays == 0 && "下午".equals(startType) && "上午".equals(endType))
                return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Counts half days from the whole-day gap. Morning to morning and afternoon to afternoon give
     * gap + 0.5, morning to afternoon gives gap + 1, and afternoon to morning gives just the gap.
     * For example, Mon morning to Wed afternoon has gap 2 and gives 3.0, and Mon afternoon to Tue
     * morning gives 1.0. Invalid ranges return early and leave the previous count on screen.
     */
    private void initDays() {
        if (isTime()) return;
        try {
            int betweenDays = daysBetween(startTime, endTime);
            if (betweenDays == 0 && "下午".equals(startType) && "上午".equals(endType))
                return;

            if ("上午".equals(startType) && "上午".equals(endType)) {
                days =(float)( betweenDays + 0.5);
            } else if ("下午".equals(startType) && "下午".equals(endType)) {
                days =(float)( betweenDays + 0.5);

            } else if ("上午".equals(startType) && "下午".equals(endType)) {
                days = (float)(betweenDays+1);
            } else if ("下午".equals(startType) && "上午".equals(endType)) {
                days = (float)(betweenDays);
            }

            txtDays.setText("" + days);
        } catch (ParseException e) {
            e.printStackTrace();

        }
    }

    /**
     * Compares only the calendar days, dropping time of day by formatting and reparsing, so two
     * picks on the same day never count as reversed.
     */
    private boolean isTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String times = sdf.format(startTime);
        String timee = sdf.format(endTime);
        long s;
        long e;
        try {
            Date strt = sdf.parse(times);
            Date endd = sdf.parse(timee);
            s = strt.getTime();
            e = endd.getTime();
        } catch (ParseException e1) {
            e1.printStackTrace();
            return false;
        }

        return s > e;
    }

    /**
     * Clears only the end selection, so later code treats the end as not yet picked.
     */
    public void initParas() {
        endTime = null;
        endType = null;
    }

    /**
     * Truncates both dates to midnight and divides the millisecond gap by 86,400,000, truncating
     * toward zero. The result is negative when bdate is the earlier day.
     */
    public static int daysBetween(Date smdate, Date bdate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        smdate = sdf.parse(sdf.format(smdate));
        bdate = sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        return Integer.parseInt(String.valueOf(between_days));
    }
}
