/*
 * Collects the details needed to start a warrant transfer, submits them with
 * WarrantRequest.wsWarrant and returns result 1 when the server accepts them. init() pre-fills the
 * form from the launching Intent and today's date, then getOptions() loads the transfer type, bank
 * and financial institution lists. Every picker, selector and the handler-selection screen writes
 * its choice into the one shared WarrantWsParam. The start button validates that object, asks for
 * confirmation and sends it.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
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
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.WarrantSettingBean;
import com.taltatix.xifang.entity.WarrantWsParam;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.WarrantRequest;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 权证-完善过户信息
 */
public class WarrantWsghActivity extends BaseActivity {
    @ViewInject(R.id.start)
    private TextView start;
    @ViewInject(R.id.ghlx)
    private TextView ghlx;
    @ViewInject(R.id.blr)
    private TextView blr;
    @ViewInject(R.id.kssj)
    private TextView kssj;
    @ViewInject(R.id.yh)
    private TextView yh;
    @ViewInject(R.id.zh)
    private EditText zh;
    @ViewInject(R.id.jrjg)
    private TextView jrjg;
    private WarrantRequest warrantRequest;
    private ValuePairSelectorDialog mSelectorDialog;
    /**
     * Selector option lists built by getOptions; each BaseObject carries the display name and, as
     * alias, the value written into warrantWsParam.
     */
    private List<BaseObject> mType, mBank, mJrjg;
    private WarrantSettingBean warrantSettingBean;
    /**
     * Request body shared by every listener; its fields hold the current selections, not the
     * TextView texts.
     */
    private WarrantWsParam warrantWsParam;
    private String type;
    private String typeid;
    private String dname;
    private String did;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warrant_wsgh);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("完善过户信息");
        warrantRequest = new WarrantRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);

        warrantWsParam = new WarrantWsParam();

        // A missing "bid" or "wid" extra defaults to 0, so the parameter becomes the string "0"
        // rather than empty.
        int bargain_id = getIntent().getIntExtra("bid", 0);
        warrantWsParam.bargain_id = "" + bargain_id;
        int warrant_id = getIntent().getIntExtra("wid", 0);
        warrantWsParam.warrant_id = "" + warrant_id;

        // The transfer type and handler are preset from the caller, so checkinput can pass without
        // the user touching those fields.
        type = getIntent().getStringExtra("type");
        ghlx.setText(type);
        typeid = getIntent().getStringExtra("typeid");
        warrantWsParam.transfer_type_id = typeid;
        dname = getIntent().getStringExtra("dname");
        blr.setText(dname);
        did = getIntent().getStringExtra("did");
        warrantWsParam.deal_id = did;

        // The start date defaults to today in the same yyyy-MM-dd format the date picker produces,
        // e.g. 2024-03-05.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date(System.currentTimeMillis());
        kssj.setText(sdf.format(currentDate));
        warrantWsParam.start_at = sdf.format(currentDate);

        // Called after warrantRequest is created here; the option lists stay null until its
        // callback fills them.
        getOptions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 66 is the request code used when blr launches SelectHouseOrgActivity; a cancelled
        // selection returns null data and keeps the previous handler.
        if (requestCode == 66) {
            if (data == null)
                return;
            String name = data.getStringExtra("name");
            blr.setText(name);
            // The handler's id comes back under the key "agent_id" and replaces the id given by
            // the "did" extra.
            warrantWsParam.deal_id = data.getStringExtra("agent_id");
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        kssj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(kssj);
            }
        });
        blr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is handled in onActivityResult under request code 66.
                startActivityForResult(new Intent(WarrantWsghActivity.this, SelectHouseOrgActivity.class)
                        .putExtra("from", "办理人"), 66);
            }
        });
        mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                // With SINGLE_CHOICE only result.get(0) matters; an empty result leaves both the
                // label and the parameter unchanged.
                if (result.size() == 0) {
                    return;
                }
                // The tapped view shows the name, while the switch below stores the alias.
                if (v instanceof TextView) {
                    ((TextView) v).setText(result.get(0).name);
                }
                // The view passed to showSelectorDialog tells which parameter field the choice
                // belongs to.
                switch (v.getId()) {
                    case R.id.ghlx:
                        warrantWsParam.transfer_type_id = result.get(0).alias;
                        break;
                    case R.id.yh:
                        warrantWsParam.bank_name = result.get(0).alias;

                        break;

                    case R.id.jrjg:
                        warrantWsParam.financial_institution = result.get(0).alias;

                        break;
                }
            }
        });
        ghlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectorDialog("过户类型", mType, ghlx);
            }
        });
        yh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectorDialog("银行类型", mBank, yh);
            }
        });
        jrjg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The institution list is created only when the server returned at least one
                // entry, so until then the tap does nothing.
                if (mJrjg != null)
                    showSelectorDialog("金融机构", mJrjg, jrjg);
            }
        });
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the confirmation dialog, so an incomplete form never
                // reaches startGh.
                if (!checkinput()) {
                    return;
                }

                showDialog("是否开启当前权证过户？", "开启后将自动进入过户流程，如有问题可终止客户", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startGh();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * 检查输入是否合法
     */
    private boolean checkinput() {
        // Only these three fields are required; bank, institution and branch may stay empty.
        String ghltemp = warrantWsParam.transfer_type_id;
        String blrtemp = warrantWsParam.deal_id;
        String kstemp = warrantWsParam.start_at;
        if (TextUtils.isEmpty(ghltemp)) {
            AlertToast("请选择过户类型");
            return false;
        }

        if (TextUtils.isEmpty(blrtemp)) {
            AlertToast("请选择办理人");
            return false;
        }

        if (TextUtils.isEmpty(kstemp)) {
            AlertToast("请选择开始时间");
            return false;
        }
        return true;
    }

    /**
     * 开始过户
     */
    private void startGh() {
        showProgressDialog();
        // The branch text field is read only at submit time, not through a listener.
        warrantWsParam.subbranch = zh.getText().toString();
        warrantRequest.wsWarrant(warrantWsParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // An HTTP 200 always shows the server message, but only business code 1000 closes
                // the screen with result 1; other codes keep the form open for another try.
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    //开始过户成功
                    if (httpResponse.result.code == 1000) {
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

    /// <summary>
    /// 显示选择对话框
    /// </summary>
    private void showSelectorDialog(String titile, List<? extends BaseObject> list, View bottomTextView) {
        // Guards against a call before init has created the dialog.
        if (mSelectorDialog == null) return;
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, bottomTextView);
    }

    /**
     * 获取下拉列表
     */
    private void getOptions() {
        // Re-creates the request object if this runs before init has assigned it.
        if (warrantRequest == null) {
            warrantRequest = new WarrantRequest(mContext);
        }
        // Hidden in both callbacks, whatever the outcome.
        showProgressDialog();
        warrantRequest.getDropDownSetting(WarrantSettingBean.class, new OkHttpCallback<WarrantSettingBean>() {
            @Override
            public void onResponse(HttpResponse<WarrantSettingBean> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // Entries are appended without clearing, so the lists match the response only
                    // when this runs once, as it does from init.
                    warrantSettingBean = httpResponse.result;
                    //过户类型
                    if (warrantSettingBean.getTransfer_type() != null) {
                        for (int i = 0; i < warrantSettingBean.getTransfer_type().size(); i++) {
                            // The transfer type list is created inside the loop, so an empty
                            // server list leaves mType null.
                            if (mType == null) {
                                mType = new ArrayList<>();
                            }
                            mType.add(new BaseObject(i, warrantSettingBean.getTransfer_type().get(i).getName(), warrantSettingBean.getTransfer_type().get(i).getId()));
                        }
                    }
                    //银行类型
                    if (warrantSettingBean.getBank_name() != null) {
                        // Banks are plain strings, so the same value serves as name and alias, and
                        // the bank name itself is sent.
                        if (mBank == null) {
                            mBank = new ArrayList<>();
                        }
                        for (int i = 0; i < warrantSettingBean.getBank_name().size(); i++) {
                            mBank.add(new BaseObject(i, warrantSettingBean.getBank_name().get(i), warrantSettingBean.getBank_name().get(i)));
                        }
                    }

                    //金融机构
                    if (warrantSettingBean.financial_institution != null && warrantSettingBean.financial_institution.size() > 0) {
                        // The institution list follows the same name-equals-alias scheme as banks.
                        if (mJrjg == null) {
                            mJrjg = new ArrayList<>();
                        }
                        for (int i = 0; i < warrantSettingBean.financial_institution.size(); i++) {
                            mJrjg.add(new BaseObject(i, warrantSettingBean.financial_institution.get(i), warrantSettingBean.financial_institution.get(i)));
                        }
                    }

                } else {
                    // A non-200 status shows the HTTP reason phrase, not a body message.
                    AlertToast(httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // A failure whose message is exactly the network-unavailable text is shown as is;
                // any other exception shows a generic failure message.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取选项失败");

            }
        });
    }

    /**
     * 时间选择器
     */
    private void showTimePicker(final View v) {
        //可选时间范围
        Calendar minDate = Calendar.getInstance();
        // The selectable range is 70 years before today to 10 years after, e.g. from 1954 to 2034
        // when run in 2024.
        minDate.add(Calendar.YEAR, -70);
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String text = "";
                        // Only the start date view stores a date; for any other view text stays
                        // empty.
                        if (v.getId() == R.id.kssj) {
                            text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                            warrantWsParam.start_at = text;
                        }
                        ((TextView) v).setText(text);
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(minDate.getTimeInMillis())
                .setMaxMillseconds(maxDate.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        // Each call builds a new dialog, so the range is recomputed from the current time on every
        // tap.
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }
}
