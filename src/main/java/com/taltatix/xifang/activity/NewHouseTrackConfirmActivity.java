/*
 * Collects a confirmation for one new-house viewing and submits it for the record whose id came in
 * the intent. The inputs are the receiving agent picked on NewHouseAgentActivity, an actual
 * viewing date from a time picker, and an optional remark. init creates the request helper and an
 * empty NewHouseTrackConfirm that onActivityResult and submit fill in; the agent id is stored as
 * soon as an agent is returned, and the date and remark only at submit time. A successful submit
 * sets result 1 and finishes, and leaving with any field filled asks for confirmation first.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetAssignerAgentListResult;
import com.taltatix.xifang.entity.NewHouseTrackConfirm;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewSourceRequest;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 新房确认带看
 */

public class NewHouseTrackConfirmActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.recepter)
    TextView recepter;
    @ViewInject(R.id.date)
    TextView date;
    @ViewInject(R.id.remake)
    EditText remake;
    @ViewInject(R.id.submit)
    Button submit;

    private NewSourceRequest newSourceRequest;
    /**
     * Shared payload: agent_id is written when an agent is chosen, and remark and received_at just
     * before sending.
     */
    private NewHouseTrackConfirm confirm;
    /**
     * Record id from the intent extra "id", 0 when the extra is absent.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_confirm);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("确认带看");
        id = getIntent().getIntExtra("id", 0);
        newSourceRequest = new NewSourceRequest(mContext);
        confirm = new NewHouseTrackConfirm();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        recepter.setOnClickListener(this);
        date.setOnClickListener(this);
        submit.setOnClickListener(this);
        // The back view is routed to onClick, whose R.id.back case calls onBackPressed, so it gets
        // the same unsaved-input prompt as the system back key.
        back.setOnClickListener(this);
        date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Only the button's background follows the date text, green when a date is set and
            // gray when blank; the button stays clickable and checkSubmit does the real check.
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    submit.setBackgroundResource(R.drawable.bg_gray);
                } else {
                    submit.setBackgroundResource(R.drawable.bg_green);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.recepter:
                Intent intent = new Intent(mContext, NewHouseAgentActivity.class);
                // The communityId extra this screen received is forwarded to the agent screen; the
                // request code 1 is not checked when the result comes back.
                intent.putExtra("communityId", getIntent().getIntExtra("communityId", 0));
                startActivityForResult(intent, 1);
                break;
            case R.id.date:
                showTimePicker(view);
                break;
            case R.id.submit:
                if (checkSubmit()) {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The picker allows times from 70 years before now to 10 years after, starts at the current
     * time and, with Type.ALL, picks year through minute. The chosen time is written to the tapped
     * TextView as yyyy-MM-dd HH:mm, which also fires the date watcher.
     */
    private void showTimePicker(final View v) {
        Calendar calendarMin = Calendar.getInstance();
        calendarMin.add(Calendar.YEAR, -70);
        Calendar calendarMax = Calendar.getInstance();
        calendarMax.add(Calendar.YEAR, +10);

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millSeconds) {
                        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millSeconds));
                        ((TextView) v).setText(text);
                    }
                }).setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(calendarMin.getTimeInMillis())
                .setMaxMillseconds(calendarMax.getTimeInMillis())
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
     * Only the date is required; agent and remark may be empty.
     */
    private boolean checkSubmit() {
        if (TextUtils.isEmpty(date.getText().toString().trim())) {
            AlertToast("请选择实际带看日期");
            return false;
        }
        return true;
    }

    /**
     * Reads remark and date at send time, so edits made after choosing an agent are included;
     * received_at is sent in exactly the picker's text format.
     */
    private void submit() {
        showProgressDialog();
        confirm.remark = remake.getText().toString().trim();
        confirm.received_at = date.getText().toString();
        newSourceRequest.confirmOrCancleConfirmNewHouseTrack(id, confirm, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // Only business code 1000 counts as success. Any other code with HTTP 200
                    // leaves the screen open and shows a failure message.
                    if (httpResponse.result.code == 1000) {
                        AlertToast("确认成功");
                        setResult(1);
                        finish();
                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown as-is only when it equals that exact message; any
                // other failure shows the generic network-error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying a serializable "agent" extra is taken, whatever its request or
        // result code; results without it change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (data.getSerializableExtra("agent") != null) {
                GetAssignerAgentListResult.AssignerAgent agent =
                        (GetAssignerAgentListResult.AssignerAgent) data.getSerializableExtra("agent");
                // Join the "/"-separated parts of the full name in reverse order
                String name_full = "";
                if (agent.name_full != null) {
                    String[] nameFulls = agent.name_full.split("/");
                    for (int i = nameFulls.length - 1; i >= 0; i--) {
                        name_full += nameFulls[i] + "/";
                    }
                }
                // For example, name_full "A/B/C" is reversed to "C/B/A/" and the trailing slash is
                // then dropped, giving "C/B/A"; a null name_full shows an empty label.
                recepter.setText(name_full.endsWith("/") ? name_full.substring(0, name_full.length() - 1) : name_full);
                // The numeric agent id is sent as its string form.
                this.confirm.agent_id = agent.id + "";
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving directly is allowed only when agent, date and remark are all blank. Otherwise
        // the dialog's positive button finishes without saving and the negative one just closes
        // the dialog.
        if (TextUtils.isEmpty(recepter.getText().toString().trim())
                && TextUtils.isEmpty(date.getText().toString().trim())
                && TextUtils.isEmpty(remake.getText().toString().trim())) {
            super.onBackPressed();
        } else {
            showDialog("确定返回", "您未保存信息，确定退出当前页面吗？", "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }
}
