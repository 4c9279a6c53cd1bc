/*
 * Shows one schedule entry handed over in the intent and lets the user delete it, mark it done,
 * mark it invalid with a reason, or open the reminder editor. init reads the entry, fills the
 * labels and shows each action button only when the entry's matching flag is set. Every button
 * goes through onClick, which opens a confirmation dialog or an input popup before the matching
 * TrackRequest call runs. The delete, done and invalid calls close the screen only when the HTTP
 * status is 200 and the body code is 1000. A second group of handlers (remindNext, complete,
 * txComplete, cancleSchedule) works from mScheduleDetail and mTrackRequest and reports success to
 * the caller with result code 7.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.HouseListScheduleAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GetScheduleDetailResult;
import com.taltatix.xifang.entity.ScheduleEntity1;
import com.taltatix.xifang.entity.SourceIds;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.wheel.DateTimePickerDialog;
import com.taltatix.xifang.widget.wheel.DateTimePickerRemindDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Implements View.OnClickListener so that registerEvents can route the back, message and four
 * action buttons to the single switch in onClick.
 */
public class ScheduleDetailActivity1 extends BaseActivity implements View.OnClickListener {

    /**
     * Fields marked with ViewInject are bound to layout ids by xUtils; initData and registerEvents
     * read them, so they must be bound before either runs.
     */
    @ViewInject(R.id.maincontent)
    private ScrollView maincontent;
    @ViewInject(R.id.im_nonet)
    private ImageView imNonet;
    @ViewInject(R.id.agent)
    private TextView agent;

    @ViewInject(R.id.type)
    private TextView type;
    @ViewInject(R.id.scheduleStatue)
    private TextView scheduleStatue;
    @ViewInject(R.id.time)
    private TextView time;

    @ViewInject(R.id.createTime)
    private TextView createTime;
    @ViewInject(R.id.content)
    private TextView content;

    /**
     * The visibility of these four action views comes from the matching boolean flags of
     * customSchedule in initData.
     */
    @ViewInject(R.id.delete)
    private TextView delete;//删除
    @ViewInject(R.id.complete)
    private TextView complete;//完成
    @ViewInject(R.id.wuxiao)
    private TextView wuxiao;//无效

    @ViewInject(R.id.modify)
    private TextView modify;//修改提醒


    private List<String> idList = new ArrayList<>();
    /**
     * The id, type_name, client and survey fields of this record drive remindNext, complete,
     * txComplete and cancleSchedule, while the buttons on this screen use customSchedule instead.
     */
    private GetScheduleDetailResult.ScheduleDetail mScheduleDetail;
    private GetHouseListResult.HouseInfo mHouseInfo;
    private String scheduleID;
    private HouseListScheduleAdapter houseListScheduleAdapter;
    /**
     * complete reads only the first element of this list for the survey branch, so it must be
     * non-empty when that branch runs.
     */
    private List<GetHouseListResult.HouseInfo> houseInfoList = new ArrayList<>();
    private List<SourceIds> sourceIdsList;
    /**
     * Both formatters are rebuilt on every selectTime call with a pattern that includes seconds;
     * sdf turns the picked instant into mTime.
     */
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdf2;
    /**
     * Holds the last instant picked in selectTime, as text like 2024-05-01 14:30:00.
     */
    private String mTime;
    private int currentPage, totalPage;
    private boolean isCheckMode;
    private boolean requesting = true;
    private int position = 0;
    private boolean fromNotice;

    /**
     * cancleSchedule creates this dialog from adb, and its button listeners dismiss it through
     * this field, so they act on whichever dialog was created last.
     */
    private AlertDialog dialog;
    private AlertDialog.Builder adb;
    /**
     * Due time sent by remindNext: either a computed time or the picker text unchanged.
     */
    String timess;


    private CustomDialog.Builder builder;
    private DateTimePickerRemindDialog dateTimePickerDialog;
    private DateTimePickerDialog mTimePickerDialog;

    /**
     * Read from the "serial" extra in init; it supplies every label and the id sent by the done,
     * delete and invalid requests, and the cast requires the sender to store exactly this type.
     */
    private ScheduleEntity1.CustomSchedule customSchedule;
    /**
     * Built lazily in showPopWindow and set back to null in dissmissPopWindow, so the next open
     * after that dismiss inflates a fresh view with an empty input.
     */
    private PopupWindow popWindow;
    /**
     * trackRequest, created in init, serves finishRemind, deleteSchedule and invalidSchedule;
     * mTrackRequest is the one remindNext, txComplete and cancleSchedule call.
     */
    private TrackRequest trackRequest;
    private TrackRequest mTrackRequest;
    private HouseRequest mHouseRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduledetail1);

    }

    @Override
    public void init() {
        super.init();
        title.setText("日程详情");
        message.setVisibility(View.VISIBLE);
        trackRequest = new TrackRequest(mContext);
        // A missing extra gives null here, and initData then throws on its first field read.
        customSchedule = (ScheduleEntity1.CustomSchedule) getIntent().getSerializableExtra("serial");

        // Kept in a field so cancleSchedule can create its reason dialog from it later.
        adb = new AlertDialog.Builder(this);

        // Runs last because it dereferences customSchedule, which is assigned just above.
        initData();
    }

    /**
     * Copies the server's display strings into the labels; which of the four actions the user may
     * take is decided entirely by the entry's button flags.
     */
    private void initData() {
        agent.setText(customSchedule.org_agent_name);
        type.setText(customSchedule.repetition_type1);
        scheduleStatue.setText(customSchedule.status1);
        time.setText(customSchedule.due_at);
        createTime.setText(customSchedule.created_at);
        content.setText(customSchedule.content);

        if (customSchedule.delete_button) delete.setVisibility(View.VISIBLE);
        else delete.setVisibility(View.GONE);

        if (customSchedule.change_button) modify.setVisibility(View.VISIBLE);
        else modify.setVisibility(View.GONE);

        if (customSchedule.finished_button) complete.setVisibility(View.VISIBLE);
        else complete.setVisibility(View.GONE);

        if (customSchedule.invalid_button) wuxiao.setVisibility(View.VISIBLE);
        else wuxiao.setVisibility(View.GONE);
    }

    @Override
    public void registerEvents() {
        back.setOnClickListener(this);
        message.setOnClickListener(this);
        complete.setOnClickListener(this);//完成
        modify.setOnClickListener(this);//修改提醒
        wuxiao.setOnClickListener(this);//无效
        delete.setOnClickListener(this);//删除
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                onBackPressed();
                break;
            case R.id.complete://完成
                showComplete();
                break;
            case R.id.wuxiao://无效
                showPopWindow(customSchedule.id);
                break;
            case R.id.modify://修改提醒
                 // Sends the whole entry under the "name" extra and uses request code 1 so that
                 // onActivityResult can recognise the reply.
                 startActivityForResult(new Intent(ScheduleDetailActivity1.this, ModifyRemindActivity.class).putExtra("name", customSchedule),1);
                break;
            case R.id.delete://删除
                showDelete();
                break;
            case R.id.message:
                goActivity(MsgActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Confirmation step for deletion: only the positive button calls deleteSchedule, and it
     * dismisses the dialog first; the negative button just closes it.
     */
    private void showDelete() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("您确定删除？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteSchedule();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Same confirmation pattern as showDelete, leading to finishRemind.
     */
    private void showComplete() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("您确定完成？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishRemind();

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //完成日程
    private void finishRemind() {
        // The progress dialog opened here is hidden first thing in both callbacks, so it closes
        // whatever the outcome.
        showProgressDialog();
        trackRequest.finshRemind(customSchedule.id,BaseEntity.class,new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // Two checks are needed: HTTP 200 and then body code 1000; success shows the msg
                // field, a failure shows the message field, and a non-200 status only hides the
                // progress.
                if (httpResponse.response.code() == 200){
                    if (httpResponse.result.code == 1000) {
                        AlertToast(httpResponse.result.msg);
                        finish();
                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only hides the progress, leaving the screen open with no
                // toast.
                hideProgressDialog();
            }
        });
    }

    //删除日程
    private void deleteSchedule() {
        showProgressDialog();
        trackRequest.deleteRemind(customSchedule.id,BaseEntity.class,new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200){
                    if (httpResponse.result.code == 1000) {
                        AlertToast(httpResponse.result.msg);
                        finish();
                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }


    //日程无效
    private void invalidSchedule(String content) {
        showProgressDialog();
        trackRequest.invaildRemind(customSchedule.id, content,BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200){
                    if (httpResponse.result.code == 1000) {
                        AlertToast(httpResponse.result.msg);
                        finish();
                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Builds the reason popup on the first call after a reset and shows it docked at the bottom of
     * the window; one listener serves send, cancel and the blank area.
     */
    private void showPopWindow(String receveId) {
        if (popWindow == null) {
            View popView = getLayoutInflater().inflate(R.layout.layout_invalidremind, null);
            popWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

            TextView cancel = popView.findViewById(R.id.cancel);
            TextView send = popView.findViewById(R.id.send);
            View black = popView.findViewById(R.id.view_blank);
            final EditText editText = popView.findViewById(R.id.input);
            // Asks for the keyboard as soon as the input exists so the user can type the reason
            // straight away.
            showInputMethodDelayed(editText);//显示键盘

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.send:
                            // Input that is empty after trimming only shows a toast; the popup
                            // stays open so the user can retry.
                            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                                AlertToast("请输入内容");
                                return;
                            }
                            // Dismissing first also clears popWindow, so the next invalid tap
                            // starts with an empty input.
                            dissmissPopWindow();
                            invalidSchedule(editText.getText().toString().trim());
                            break;
                        default:
                            // Both cancel and the blank area fall through to here and close the
                            // popup without sending.
                            dissmissPopWindow();
                    }
                }
            };
            cancel.setOnClickListener(onClickListener);
            send.setOnClickListener(onClickListener);
            black.setOnClickListener(onClickListener);
            popWindow.setAnimationStyle(R.style.AnimationPop);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setFocusable(true);

            // Resizing the window for the keyboard keeps the input visible while typing.
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        }
        // If the popup was closed by a route that skips dissmissPopWindow, popWindow is still set,
        // so this call reshows the old view with its earlier text.
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Acts only while the popup is showing; otherwise the field is left as it is.
     */
    private void dissmissPopWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    private PopupWindow RemindPopupWindow;
    private PopupWindow mobilePopupWindow;

    /**
     * Works only on RemindPopupWindow, dismissing it if it is showing.
     */
    private void hideMobilePop() {
        if (RemindPopupWindow != null && RemindPopupWindow.isShowing())
            RemindPopupWindow.dismiss();
    }



    /**
     * A new picker is created on each call, and the text the user selects is passed straight to
     * remindNext.
     */
    private void selectTime2() {
        dateTimePickerDialog = new DateTimePickerRemindDialog(mContext);
        dateTimePickerDialog.show();
        dateTimePickerDialog.setSelectListener(new DateTimePickerRemindDialog.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                remindNext(text);
                System.out.println("==ss" + text);
            }
        });

    }

    /**
     * Turns a relative choice into an absolute time; for example, "30分钟后" adds 30*60*1000 =
     * 1,800,000 ms to now, and the largest step, 3 hours, is 10,800,000 ms, which still fits in
     * int arithmetic.
     */
    private void remindNext(String remind) {
        long l = System.currentTimeMillis();
        if (TextUtils.equals("5分钟后", remind)) {
            l += 5 * 60 * 1000;
        }
        if (TextUtils.equals("10分钟后", remind)) {
            l += 10 * 60 * 1000;
        }
        if (TextUtils.equals("30分钟后", remind)) {
            l += 30 * 60 * 1000;
        }
        if (TextUtils.equals("1小时后", remind)) {
            l += 1 * 60 * 60 * 1000;
        }
        if (TextUtils.equals("2小时后", remind)) {
            l += 2 * 60 * 60 * 1000;
        }
        if (TextUtils.equals("3小时后", remind)) {
            l += 3 * 60 * 60 * 1000;
        }
        // Any text containing 后 is formatted to minutes, so such text that matches none of the six
        // labels sends the current time; text without it is sent as the time unchanged.
        if (remind.contains("后")) {
            Date date = new Date(l);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            timess = sdf.format(date);
        } else {
            timess = remind;
        }
        showProgressDialog();
        mTrackRequest.continueSchedule(timess, mScheduleDetail.id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {

                hideProgressDialog();
                // Success is judged on HTTP 200 alone, with no body code check; result code 7 then
                // tells the caller that the schedule changed.
                if (httpResponse.response.code() == 200) {
                    AlertToast("继续提醒成功");
                    setResult(7);
                    finish();
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("sample_user", "onError:" + httpResponse.response.code() + httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it equals the no-network message exactly;
                // any other failure shows the generic network_error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                LogUtil.d("sample_user", "onFailure:" + e.getMessage());
            }

        });

    }

    /**
     * Opens a date-and-time wheel limited to the next ten years, counted as 10*365 days =
     * 315,360,000,000 ms with leap days ignored; the choice only updates mTime.
     */
    private void selectTime() {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        mTime = sdf.format(new Date(millseconds));
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();

        // The picker is a fragment dialog, so it is shown through the support fragment manager
        // under the tag "mDialogAll".
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");

    }

    /**
     * Chooses the follow-up step from type_name: the DK branch opens LookHouseActivity with the
     * checked houses, the SK branch opens a measure screen for the first house, the third branch
     * completes the schedule directly, and any other name does nothing before setResult(7).
     */
    private void complete() {
        Bundle bundle = new Bundle();
        bundle.putInt("schedule_id", mScheduleDetail.id);
        if ("带看".equals(mScheduleDetail.type_name)) {
            // The DK branch needs at least one house ticked in the adapter; when none is, it
            // returns before setResult, so the caller sees no change.
            if (houseListScheduleAdapter.getCheckedHouseInfo() == null || houseListScheduleAdapter.getCheckedHouseInfo().size() == 0) {
                AlertToast("请选择添加跟进房源");
                return;
            } else {
                bundle.putString("type", "DK");
                bundle.putString("clientId", "" + mScheduleDetail.client.client_id);
                bundle.putString("clientUuid", mScheduleDetail.client.client_uuid);
                bundle.putString("clientName", mScheduleDetail.client.client_name);
                bundle.putString("clientGender", mScheduleDetail.client.client_gender);
                bundle.putString("category", mScheduleDetail.client.category);
                bundle.putBoolean("if_view_client_name", mScheduleDetail.if_view_client_name);
                bundle.putInt("schedule_id", mScheduleDetail.id);
                bundle.putInt("flag", 1);
                // The cast to a Parcelable list requires that the adapter's checked list holds
                // Parcelable HouseInfo items in an ArrayList.
                bundle.putParcelableArrayList("houselist", (ArrayList<? extends Parcelable>) houseListScheduleAdapter.getCheckedHouseInfo());
                startActivity(new Intent(this, LookHouseActivity.class).putExtra("bundle", bundle));
            }
        } else if ("实勘".equals(mScheduleDetail.type_name)) {
            // The stored if_survey flag, false by default, picks the screen: when it is set, a
            // non-empty survey_message blocks the step and InsertMeasureTrackActivity1 opens
            // otherwise; when it is unset, MeasureTrackActivity opens.
            if (PreferenceUtils.readBoolConfig("if_survey", ScheduleDetailActivity1.this, false)) {
                if (!TextUtils.isEmpty(mScheduleDetail.survey_message)) {
                    AlertToast(mScheduleDetail.survey_message);
                    return;
                } else {
                    // get(0) throws if houseInfoList is empty, so the survey branch needs at least
                    // one house loaded.
                    final GetHouseListResult.HouseInfo houseInfo = houseInfoList.get(0);
                    bundle.putString("houseId", "" + houseInfo.getId());
                    bundle.putString("houseUuid", houseInfo.getUuid());
                    bundle.putString("community_id", "" + houseInfo.communityId);
                    bundle.putString("category", houseInfo.category);
                    bundle.putString("type", "SK");
                    bundle.putString("community_type", houseInfo.communityType);
                    bundle.putString("room", houseInfo.room);
                    bundle.putString("hall", houseInfo.hall);
                    bundle.putString("toilet", houseInfo.toilet);
                    bundle.putString("balcony", houseInfo.balcony);
                    bundle.putString("kitchen", houseInfo.kitchen);
                    startActivity(new Intent(this, InsertMeasureTrackActivity1.class).putExtra("bundle", bundle));
                }
            } else {
                final GetHouseListResult.HouseInfo houseInfo = houseInfoList.get(0);
                bundle.putString("houseId", "" + houseInfo.getId());
                bundle.putString("houseUuid", houseInfo.getUuid());
                bundle.putString("community_id", "" + houseInfo.communityId);
                bundle.putString("category", houseInfo.category);
                bundle.putString("type", "SK");
                bundle.putString("community_type", houseInfo.communityType);
                bundle.putString("room", houseInfo.room);
                bundle.putString("hall", houseInfo.hall);
                bundle.putString("toilet", houseInfo.toilet);
                bundle.putString("balcony", houseInfo.balcony);
                bundle.putString("kitchen", houseInfo.kitchen);
                startActivity(new Intent(this, MeasureTrackActivity.class).putExtra("bundle", bundle));
            }
        } else if ("提醒".equals(mScheduleDetail.type_name)) {
            txComplete();
        }
        // Reached after every branch except the early returns, including the one that has only
        // started txComplete, whose own success path sets 7 again.
        setResult(7);
    }


    /**
     * Marks the reminder done through completeSchedule; like remindNext, it treats HTTP 200 as
     * success without reading the body code.
     */
    private void txComplete() {
        showProgressDialog();
        mTrackRequest.completeSchedule(mScheduleDetail.id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {

                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast("完成日程成功");
                    setResult(7);
                    finish();
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("sample_user", "onError:" + httpResponse.response.code() + httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                LogUtil.d("sample_user", "onFailure:" + e.getMessage());
            }

        });
    }

    /**
     * Builds a reason dialog each time it is called; a reason shorter than 10 characters after
     * trimming (for example 9) shows a toast and keeps the dialog open.
     */
    private void cancleSchedule() {
        View dialogview = View.inflate(this, R.layout.dialog_wuxiao, null);
        final EditText input = dialogview.findViewById(R.id.reason);
        TextView ok = dialogview.findViewById(R.id.positiveButton);
        TextView cancle = dialogview.findViewById(R.id.negativeButton);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消预约
                String reason = input.getText().toString().trim();
                if (reason.length() < 10) {
                    AlertToast("请输入至少于10个字的原因");
                } else {
                    // The dialog is closed before the request, so a failed cancellation leaves
                    // only the toast and the user has to open the dialog again to retry.
                    dialog.dismiss();
                    showProgressDialog();
                    mTrackRequest.cancleSchedule(reason, mScheduleDetail.id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                        @Override
                        public void onResponse(HttpResponse<BaseEntity> httpResponse) {

                            hideProgressDialog();
                            if (httpResponse.response.code() == 200) {
                                AlertToast("取消预约成功");
                                setResult(7);
                                finish();
                            } else {
                                AlertToast(getString(R.string.network_error));
                                LogUtil.d("sample_user", "onError:" + httpResponse.response.code() + httpResponse.response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            hideProgressDialog();
                            AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                            LogUtil.d("sample_user", "onFailure:" + e.getMessage());
                        }
                    });

                }

            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The view is attached after create and before show, and the field is set here so that
        // both button listeners can reach this dialog.
        dialog = adb.create();
        dialog.setView(dialogview);
        dialog.show();
    }
}
