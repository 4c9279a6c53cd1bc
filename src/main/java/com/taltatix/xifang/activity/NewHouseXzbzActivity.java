/*
 * Creates a new viewing report. The user fills in community, client, time, count and an optional
 * note, and the right title button validates the form and posts a NewBbParam with addBb. When
 * started with a "title" extra the community is fixed to the one passed in; otherwise it is chosen
 * in NewHouseSelectActivity. param collects community, client and time as they are chosen, while
 * count and note are copied from the views only at submit. A progress dialog covers the request,
 * and server code 1000 returns result 1 and closes the screen.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetNewHouseList;
import com.taltatix.xifang.entity.NewBbParam;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewHouseRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class NewHouseXzbzActivity extends BaseActivity {

    @ViewInject(R.id.house)
    private TextView house;
    @ViewInject(R.id.client)
    private TextView client;
    @ViewInject(R.id.person)
    private TextView person;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.num)
    private TextView num;
    @ViewInject(R.id.bz)
    private EditText bz;
    private NewHouseRequest newHouseRequest;
    private UserInfo userInfo;
    /**
     * Built empty in init, so only the fields set before commit are sent.
     */
    private NewBbParam param;
    private SimpleDateFormat sdf;
    /**
     * Community id passed by the caller; used only to seed param.community_id.
     */
    private String communitid;
    /**
     * Community title passed by the caller; when non-empty it also locks the community field in
     * the house click handler.
     */
    private String title;
    private SimpleDateFormat sdf2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_xzbb);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("新增报备");
        right.setText("提交");
        right.setVisibility(View.VISIBLE);

        param = new NewBbParam();
        newHouseRequest = new NewHouseRequest(mContext);

        // Both extras are optional; with neither, the house label and param.community_id stay
        // empty until a pick returns through request code 1.
        title = getIntent().getStringExtra("title");
        communitid = getIntent().getStringExtra("id");
        // Title and id are checked separately, so a title without an id fills the label while
        // param.community_id stays unset.
        if (!TextUtils.isEmpty(title)){
            house.setText(title);
        }
        if (!TextUtils.isEmpty(communitid)){
            param.community_id = communitid;
        }

        // The agent shown is the logged-in user, read from stored preferences under "user_info".
        userInfo = PreferenceUtils.readObjectConfig("user_info", this, UserInfo.class);
        person.setText(userInfo.getName());
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkinput()){
                    commit();
                }
            }
        });
        house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A report started from a community's detail page keeps that community
                if (!TextUtils.isEmpty(title)){
                    AlertToast("楼盘详情报备不能修改楼盘");
                } else {
                    // Request code 1 matches the community branch in onActivityResult.
                    Intent intent=new Intent(NewHouseXzbzActivity.this,NewHouseSelectActivity.class);
                    startActivityForResult(intent,1);
                }
            }
        });

        client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(NewHouseXzbzActivity.this,ClientActivity.class);
                intent.putExtra("from", 10);
                intent.putExtra("is_single_select", "true");
                // A picked client returns through request code 2 with its id and name.
                startActivityForResult(intent,2);
            }
        });

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime();
            }
        });
    }

    private void commit() {
        // Count and note are read from the views only here; community, client and time were placed
        // in param when chosen.
        param.follower_num=num.getText().toString();
        param.description=bz.getText().toString();

        // Shown before the request and hidden at the start of both callbacks, so it closes on
        // success, on a server error and on a network failure.
        showProgressDialog();
        newHouseRequest.addBb(param, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // Any HTTP 200 shows the server message, but only result code 1000 sets result 1
                // and closes; any other code keeps the form for another attempt.
                if (httpResponse.response.code() == 200){
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code==1000){
                        setResult(1);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 brings a community in the "data" extra and request code 2 a client's id
        // and name. Results other than 1 keep the previous choice.
        if(requestCode==1){
            if (resultCode==1){
                GetNewHouseList.Data community = (GetNewHouseList.Data) data.getSerializableExtra("data");
                param.community_id= community.id;
                house.setText(community.title);
            }
        } else if (requestCode==2){
            if (resultCode==1){
                param.client_id=data.getStringExtra("id");
                String name=data.getStringExtra("name");
                client.setText(name);
            }
        }
    }

    private void selectTime() {
        // Fresh formatters on each call; both use one pattern, so the stored and shown times are
        // the same string.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Ten 365-day years is 315,360,000,000 ms, beyond int range; starting with 10L keeps every
        // step of the product in long.
        long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
        // The picker range is fixed at build time, from now to ten years later, starting at now.
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        param.previewed_at = sdf.format(new Date(millseconds));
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
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)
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
     * Validates labels in the order community, client, time, count; the first empty one shows its
     * toast and returns false, and the note may stay empty. A community filled from the "title"
     * extra passes even when no id came with it.
     */
    private boolean checkinput() {
        LogUtil.i("devlog", "text=" + house.getText().toString());
        if (TextUtils.isEmpty(house.getText().toString())){
            AlertToast("请选择带看楼盘");
            return false;
        }

        if (TextUtils.isEmpty(client.getText().toString())){
            AlertToast("请选择带看客户");
            return false;
        }

        if (TextUtils.isEmpty(time.getText().toString())){
            AlertToast("请选择带看时间");
            return false;
        }

        if (TextUtils.isEmpty(num.getText().toString())){
            AlertToast("请选择带看人数");
            return false;
        }

        return true;
    }
}
