/*
 * Builds a reminder for a house or client record and posts it to the server. init reads the
 * logged-in user and a "bundle" extra whose tag picks between house ("1") and client fields. User
 * actions then fill one shared RemindBean: the time picker sets remind_date, the person selector
 * result (request code 1) replaces agentId, and save copies the content and record ids before
 * sending. On a successful reply a dialog closes the screen.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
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

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.RemindBean;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PicDialog;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.wheel.DateTimePickerDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 创建提醒
 */

public class HouseRemindActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.time)
    TextView mtime;
    @ViewInject(R.id.save)
    Button save;
    @ViewInject(R.id.des)
    EditText des;
    @ViewInject(R.id.tv_remindperson)
    TextView tv_remindperson;
    @ViewInject(R.id.tv_textnumber)
    TextView textNumber;

    private TrackRequest mTrackRequest;
    private String id, uuId;
    private String agent_id = "";
    private UserInfo userInfo;
    /**
     * Created once in init and filled step by step by the time picker, the person selector result
     * and save; addHouseSchedule sends this same instance.
     */
    RemindBean remindBean;
    private String mTime;
    private DateTimePickerDialog dateTimePickerDialog;
    private SimpleDateFormat sdf, sdf2;
    private String type;
    private ArrayList<? extends Map<String, String>> lists;
    @ViewInject(R.id.ll_person)
    LinearLayout ll_person;
    @ViewInject(R.id.ll_time)
    LinearLayout ll_time;
    private String typeName;
    private String tag;
    private String descrption;
    private String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_houseremind);
    }

    @Override
    public void init() {
        super.init();

        setTitleText("创建提醒");
        remindBean = new RemindBean();
        mTrackRequest = new TrackRequest(mContext);
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);

        // The reminder person defaults to the logged-in user, so save's person check passes unless
        // a selector result sets an empty name.
        tv_remindperson.setText(userInfo.getName());
        remindBean.agentId = userInfo.getId() + "";
        location = PreferenceUtils.readStrConfig("location", mContext);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        //作为详情的源房源来获取值,和作为客源详情来获取值
        tag = bundle.getString("tag");//1-房源  2-客源
        // Tag "1" reads the house keys; any other tag, including a missing one, takes the client
        // branch.
        if (TextUtils.equals(tag, "1")) {
            id = bundle.getString("houseId");
            typeName = "source";
            uuId = bundle.getString("houseUuid");
        } else {
            // The client id arrives as an int, and Bundle.getInt returns 0 for a missing key,
            // which gives the string "0".
            id = bundle.getInt("clientId") + "";
            typeName = "client";
            uuId = bundle.getString("clientUuid");
        }
        type = bundle.getString("type");

        lists = bundle.getParcelableArrayList("agent");


    }

    @Override
    public void registerEvents() {
        ll_time.setOnClickListener(this);
        ll_person.setOnClickListener(this);
        save.setOnClickListener(this);
        back.setOnClickListener(this);
        des.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Sets the alpha of the whole window, from 0.0 (transparent) to 1.0 (opaque); the changed
     * attributes only take effect once they are written back with setAttributes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_person:
                // Request code 1 is matched in onActivityResult; the record id and type name
                // ("source" or "client") are passed on to the selector.
                startActivityForResult(new Intent(mContext, SelectHouseRemindActivity.class).putExtra("from", "提醒人").
                        putExtra("id",id).putExtra("typename",typeName), 1);
                break;
            case R.id.ll_time:
                selectTime2();
                break;
            case R.id.save:
                descrption = des.getText().toString().trim();
                // Checks run in the order person, time, content; the first failure shows a toast
                // and stops without sending anything.
                if (tv_remindperson.getText().toString().trim().length() == 0) {
                    AlertToast("请选择提醒人");
                    return;
                }
                if (TextUtils.isEmpty(mtime.getText().toString().trim())) {
                    AlertToast("请选择提醒时间");
                    return;
                }
                if (descrption.length() == 0) {
                    AlertToast("提醒内容不能为空");
                    return;
                }
                remindBean.content = descrption;
                // Only one pair of id fields is filled, matching the record type chosen in init;
                // sponsor uses the plural names "sources" and "clients", unlike typeName.
                if (TextUtils.equals("1", tag)) {
                    remindBean.sponsor = "sources";
                    remindBean.source_id = id;
                    remindBean.source_uuid = uuId;
                } else {
                    remindBean.sponsor = "clients";
                    remindBean.client_id = id;
                    remindBean.client_uuid = uuId;
                }

                // Every reminder created here is sent with type "TX".
                remindBean.type = "TX";

                addHouseSchedule(remindBean);//提交保存

                break;
        }
    }

    private void addHouseSchedule(RemindBean remindBean) {
        // The progress dialog is hidden in both callbacks, so every outcome clears it.
        showProgressDialog();

        mTrackRequest.addScheduleRemind(remindBean, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                // If checkCode rejects the result body, the method stops without showing the
                // success dialog or an error toast.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) return;
                if (httpResponse.response.code() == 200) {
                    PicDialog.Builder builder = new PicDialog.Builder(mContext);

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }

                    });
                    builder.create().show();
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("devtag", "onError:" + httpResponse.response.code() + httpResponse
                            .response.message());
                }
            }


            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.d("devtag", "onFailure:" + e.getMessage());
                // Only an exception whose message is exactly the offline text is shown word for
                // word; any other failure shows the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }

        });

    }

    /**
     * Restores full window opacity when a popup closes, undoing any dimming done with
     * backgroundAlpha.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }


    private void selectTime2() {
        dateTimePickerDialog = new DateTimePickerDialog(this);
        dateTimePickerDialog.setTitle("选择时间");
        dateTimePickerDialog.show();
        dateTimePickerDialog.setSelectListener(new DateTimePickerDialog.OnSelectListener() {
            @Override
            public void onSelect(Date date) {
                // The time is kept to the minute with no seconds, for example "14:07"; the same
                // string is shown in the label and stored as remind_date, so the two stay in step.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String format = dateFormat.format(date);
                mtime.setText(format);
                remindBean.remind_date = format;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing result Intent means nothing was picked, so the current person is kept.
        if (data == null) {
            return;
        }
        // Only request code 1, the person selector, is handled; the returned name is displayed,
        // and agent_id replaces the default user id set in init.
        if (requestCode == 1) {
            String content = data.getStringExtra("name");
            agent_id = data.getStringExtra("agent_id");
            tv_remindperson.setText(content);
            remindBean.agentId = agent_id;
        }
    }
}
