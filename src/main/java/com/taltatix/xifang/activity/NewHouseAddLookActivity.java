/*
 * Form for recording a new-house viewing. The user picks a community through
 * NewHouseSelectActivity (request 1), a client through ClientActivity (request 2), and a time from
 * a picker, then enters a head count and a description. A BbDetail.Data extra can prefill the
 * community and client. All picks write into one AddNewLookParam and one Community object. At
 * submit, the community is wrapped into a one-element list and posted with
 * NewHouseRequest.addLook. The screen closes with result 1 only when HTTP returns 200 and the body
 * code is 1000.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AddNewLookParam;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BbDetail;
import com.taltatix.xifang.entity.GetNewHouseList;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewHouseRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class NewHouseAddLookActivity extends BaseActivity {


    @ViewInject(R.id.save)
    private TextView save;

    @ViewInject(R.id.house)
    private TextView house;

    @ViewInject(R.id.bbr)
    private TextView bbr;

    @ViewInject(R.id.num)
    private EditText num;

    @ViewInject(R.id.client)
    private TextView client;

    @ViewInject(R.id.time)
    private TextView time;

    @ViewInject(R.id.carset)
    private CheckBox carset;

    @ViewInject(R.id.des)
    private EditText des;

    /**
     * Both objects are created once in init. The pickers and the prefill then change them in
     * place, and commit reads them.
     */
    private AddNewLookParam addNewLookParam;
    private AddNewLookParam.Community community;
    private NewHouseRequest newHouseRequest;
    private BbDetail.Data data;
    private UserInfo userInfo;

    /**
     * Both formatters are created inside selectTime and read only by its callback, so they are
     * null until the picker opens.
     */
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdf2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_newhouse_look);
    }

    @Override
    public void init() {
        super.init();

        setTitleText("录入带看");
        // The header's right button serves as the submit button.
        right.setVisibility(View.VISIBLE);
        right.setText("提交");
        newHouseRequest = new NewHouseRequest(mContext);

        addNewLookParam = new AddNewLookParam();
        community = new AddNewLookParam.Community();


        // The local variable hides the field of the same name, so the next line copies it into the
        // field.
        BbDetail.Data data = (BbDetail.Data) getIntent().getSerializableExtra("data");
        this.data = data;
        // Without prefill data, the house and client text stay empty, and checkinput then makes
        // the user pick both.
        if (data != null) {
            this.community.id = data.community_id;
            this.community.title = data.community_name;
            house.setText(data.community_name);
            this.community.pos_coy = data.pos_coy;
            this.community.pos_cox = data.pos_cox;
            this.community.city_name = data.city_name;
            this.community.address = data.community_address;
            // client_id is taken from the data even when the nested client is null. In that case
            // no name is shown, so checkinput still asks for a client.
            addNewLookParam.client_id = data.client_id;
            if (data.client != null) {
                client.setText(data.client.name);
            }

        }
        // Expects a UserInfo saved under "user_info". If none is stored, the getName call below
        // fails.
        userInfo = PreferenceUtils.readObjectConfig("user_info", this, UserInfo.class);
        bbr.setText(userInfo.getName());
        // Appending "" turns the id into the string form the param expects; for example, 42
        // becomes "42".
        addNewLookParam.agent_id=userInfo.getId()+"";
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit runs only after every required field has passed checkinput.
                if (checkinput()) {
                    commit();
                }

            }
        });

        house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(NewHouseAddLookActivity.this, NewHouseSelectActivity.class), 1);
            }
        });

        client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewHouseAddLookActivity.this, ClientActivity.class);
                intent.putExtra("from", 10);
                intent.putExtra("is_single_select", "true");
                // The client screen sends back "id" and "name", which onActivityResult reads under
                // request code 2.
                startActivityForResult(intent, 2);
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

        // A fresh list is built on each submit, so pressing submit again after a failed post does
        // not add the same community twice.
        addNewLookParam.communities = new ArrayList<>();
        addNewLookParam.communities.add(community);
        // The head count is sent as raw text, with no parsing.
        addNewLookParam.out_num = num.getText().toString();
        addNewLookParam.description = des.getText().toString();
        showProgressDialog();

        newHouseRequest.addLook(addNewLookParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();

                // The server's message is shown for any HTTP 200, but only body code 1000 closes
                // the screen. Other codes leave the form open for another try.
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    //返回码 1000 请求成功
                    if (httpResponse.result.code == 1000) {
                        setResult(1);
                        finish();
                    }
                }
            }

            // On failure the dialog is hidden and no message is shown.
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();

            }
        });


    }


    /**
     * Checks house, client, time and head count in that order. It stops at the first empty one
     * with its own toast. The description and the carset box are not required.
     */
    private boolean checkinput() {
        if (TextUtils.isEmpty(house.getText().toString())) {

            AlertToast("请选择带看楼盘");
            return false;
        }

        if (TextUtils.isEmpty(client.getText().toString())) {

            AlertToast("请选择带看客户");
            return false;
        }

        if (TextUtils.isEmpty(time.getText().toString())) {

            AlertToast("请选择带看时间");
            return false;
        }

        if (TextUtils.isEmpty(num.getText().toString())) {

            AlertToast("请选择带看人数");
            return false;
        }
        return true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled, so backing out of a picker leaves the current choice
        // unchanged. A result of 1 is expected to come with a non-null data Intent.
        if (requestCode == 1) {
            if (resultCode == 1) {
                GetNewHouseList.Data comm = (GetNewHouseList.Data) data.getSerializableExtra("data");
                // Overwrites the same community object, so a pick replaces any prefilled
                // community.
                this.community.id = comm.id;
                this.community.address = comm.address;
                this.community.city_name = comm.city_name;
                this.community.pos_cox = comm.pos_cox;
                this.community.pos_coy = comm.pos_coy;
                this.community.title = comm.title;
                house.setText(comm.title);
            }
        } else if (requestCode == 2) {
            if (resultCode == 1) {
                // The picked client replaces any client_id that came from the prefill data.
                addNewLookParam.client_id = data.getStringExtra("id");
                String name=data.getStringExtra("name");
                client.setText(name);
            }

        }
    }


    //弹窗选择时间
    private void selectTime() {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Ten 365-day years in milliseconds: 10·365·1000·60·60·24 = 315,360,000,000. The 10L
        // operand keeps the whole product in long arithmetic, and leap days are ignored.
        long tenYear = 10L * 365 * 1000 * 60 * 60 * 24L;

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The chosen time is stored on the community, not on the top-level param.
                        // It is also written to the time field so that checkinput sees it as
                        // filled.
                        community.new_look_at = sdf.format(new Date(millseconds));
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

        // The dialog is shown through the support fragment manager under the tag "mDialogAll".
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");

    }
}
