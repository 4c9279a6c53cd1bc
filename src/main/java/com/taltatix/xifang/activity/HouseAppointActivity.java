/*
 * Lets the user complete a house appointment. It reads the house id, uuid, appointment type and
 * type name from the starting intent. It then collects a required description, a required date and
 * time from a picker dialog, and, where the stored location allows it, a photographer picked in
 * SelectHouseOrgActivity. Save checks the fields, packs them into an AddSchedule and posts it
 * through TrackRequest together with myLocation, and success closes the screen. The picker
 * callbacks fill the time into mTime and the photographer id into agent_id before Save reads them.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AddSchedule;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class HouseAppointActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_houseuuid)
    TextView houseuuid;
    @ViewInject(R.id.save)
    Button save;
    @ViewInject(R.id.des)
    EditText des;
    @ViewInject(R.id.tv_textnumber)
    TextView textNumber;
    @ViewInject(R.id.time)
    TextView time;
    @ViewInject(R.id.ll_time)
    LinearLayout ll_time;
    @ViewInject(R.id.followtype)
    TextView followtype;
    @ViewInject(R.id.cameraman)
    TextView cameraman;//摄影师 指定给摄影下拉
    @ViewInject(R.id.ll_cameraman)
    LinearLayout ll_cameraman;
    private String descrption;//点评
    private String type;//预约类型
    private String houseID;
    private SimpleDateFormat sdf, sdf2;
    /**
     * Formatted appointment time, set only by the picker callback; Save stops with a toast while
     * it is null or empty.
     */
    private String mTime;
    private TrackRequest mTrackRequest;
    private String typeName;
    private String location;
    private String mHouseUuid;
    /**
     * Photographer id returned by the picker; it stays empty when none is chosen, so the request
     * then carries an empty photographer_id.
     */
    private String agent_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finishappoint);
        getLocation();
    }

    @Override
    public void init() {
        super.init();
        setTitleText("完善预约内容");
        mTrackRequest = new TrackRequest(mContext);
        location = PreferenceUtils.readStrConfig("location", mContext);
        // The photographer row is made visible only when the stored location equals "zhongzhu";
        // otherwise its layout visibility is left as it is.
        if (TextUtils.equals(location, "zhongzhu")) {
            ll_cameraman.setVisibility(View.VISIBLE);
        }
        // The starting intent must carry a Bundle under "bundle", because getString is called on
        // it directly; an intent without it fails here.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        houseID = bundle.getString("houseId");
        type = bundle.getString("type");
        typeName = bundle.getString("name");
        followtype.setText(typeName);
        mHouseUuid = bundle.getString("houseUuid");
        houseuuid.setText(mHouseUuid);
    }

    @Override
    public void registerEvents() {
        ll_time.setOnClickListener(this);
        ll_cameraman.setOnClickListener(this);
        save.setOnClickListener(this);
        back.setOnClickListener(this);
        des.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter updates only up to 300 characters, so 12 typed characters show
                // "12/300"; past 300 it keeps the last value shown.
                if (s.length() <= 300) {
                    textNumber.setText(s.length() + "/300");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_time:
                selectTime();
                break;
            //选择摄影师
            case R.id.ll_cameraman:
                startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class).putExtra("from", "摄影师"), 1);
                break;
            case R.id.save:
                // Because the text is trimmed, a description made only of spaces counts as empty
                // and is rejected before the time check.
                descrption = des.getText().toString().trim();
                if (descrption.length() == 0) {
                    AlertToast("内容不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTime)){
                    AlertToast("请选择预约时间");
                    return;
                }

                // houseID goes into source_id and also into the single InviterableBean, sponsor is
                // fixed to "sources", and due_at repeats mTime.
                AddSchedule addHouseSchedule = new AddSchedule();
                AddSchedule.InviterableBean sourceBean = new AddSchedule.InviterableBean(houseID, mTime);
                List<AddSchedule.InviterableBean> sourcesBeanList = new ArrayList<>();
                sourcesBeanList.add(sourceBean);
                addHouseSchedule.type = type;
                addHouseSchedule.description = descrption;
                addHouseSchedule.sponsor = "sources";
                addHouseSchedule.due_at = mTime;
                addHouseSchedule.source_id = houseID;
                addHouseSchedule.source_uuid = mHouseUuid;
                addHouseSchedule.photographer_id = agent_id;
                LogUtil.d("lijiantao", new Gson().toJson(addHouseSchedule));
                addHouseSchedule(addHouseSchedule);
                break;
        }
    }

    private void addHouseSchedule(AddSchedule addHouseSchedule) {
        // The progress dialog is hidden first in both callbacks, so it never stays up after a
        // reply or a failure.
        showProgressDialog();
        mTrackRequest.addSchedule(addHouseSchedule, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                // When OkHttpUtil.checkCode rejects the parsed result, the callback returns
                // without its own toast and without finishing.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                // Only HTTP 200 counts as success and closes the screen; any other code shows the
                // generic network error toast and logs the code and message.
                if (httpResponse.response.code() == 200) {
                    AlertToast("预约成功");
                    finish();
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("lijiantao", "onError:" + httpResponse.response.code() + httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.d("lijiantao", "onFailure:" + e.getMessage());
                // The exception text is shown only when it is exactly the no-network message; any
                // other failure falls back to the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }


    private void selectTime() {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Ten years of 365 days in milliseconds: 10 × 365 × 24 × 60 × 60 × 1000 = 315,360,000,000,
        // ignoring leap days. It caps the picker at that span ahead of now, and now is also the
        // minimum and the starting value.
        long tenYear = 10L * 365 * 1000 * 60 * 60 * 24L;
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // mTime is the text Save sends as due_at, and the label shows the same
                        // yyyy-MM-dd HH:mm:ss text to the user.
                        mTime = sdf.format(new Date(millseconds));
                        time.setText(sdf2.format(new Date(millseconds)));
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择预约时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + tenYear)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Sets the alpha of the whole window, for example 1f for fully opaque; poponDismissListener
     * restores 1f when a popup is dismissed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, such as when the picker closes without returning data, leaves the earlier
        // photographer choice unchanged; resultCode is not examined.
        if (data == null) return;
        switch (requestCode) {
            // Request code 1 is the one used when opening SelectHouseOrgActivity for the
            // photographer; the returned name fills the label, and agent_id is later sent as
            // photographer_id.
            case 1://摄影师
                String name = data.getStringExtra("name");
                agent_id = data.getStringExtra("agent_id");
                cameraman.setText(name);
                break;
        }

    }
}
