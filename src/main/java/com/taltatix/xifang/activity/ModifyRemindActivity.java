/*
 * Edits an existing schedule reminder: the schedule arrives as the intent extra "name", and
 * initData copies it into the shared new-reminder layout and into remindParam, the request body.
 * Two settings requests fill the option lists behind the popups. The frequency popup allows
 * several choices, which are merged into a list whose items can be removed; the repetition popup
 * allows one choice. On the modify button, checkInput copies the current screen values into
 * remindParam and addRemind posts it. remindParam, remindPinciAdapter and selectPinciObejct are
 * shared by all of these steps, and the popup option lists stay empty until the settings reply has
 * arrived.
 */
package com.taltatix.xifang.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.PostScopeAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.BaseObject1;
import com.taltatix.xifang.entity.BaseObject2;
import com.taltatix.xifang.entity.RemindGetSetting;
import com.taltatix.xifang.entity.RemindParam;
import com.taltatix.xifang.entity.RemindSetting;
import com.taltatix.xifang.entity.ScheduleEntity1;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.NoScrollListView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class ModifyRemindActivity extends BaseActivity {
    private SimpleDateFormat sdf, sdf2;
    /**
     * Five repetition labels; init wraps them with Arrays.asList, which gives a fixed-size list
     * view over this array.
     */
    String[] strings = new String[]{"不重复", "每天重复", "每周重复", "每月重复", "每年重复"};
    private List<String> mStrings;
    /**
     * pincis, posts and repets are filled by getSettingRequest; the popups read the lists filled
     * by getRemindSeting instead.
     */
    List<BaseObject> pincis = new ArrayList<>();
    List<BaseObject> posts = new ArrayList<>();
    List<BaseObject> repets = new ArrayList<>();
    private String selectRemind;
    private CommonRequest commonRequest;
    private SettingNetRequest settingNetRequest;
    private TrackRequest trackRequest;

    /**
     * Repetition choice confirmed in the single-choice popup; while it stays null, checkInput
     * keeps the repetition_type copied from the schedule.
     */
    private BaseObject selectPinciObejct;
    /**
     * Frequency items taken from the schedule in initData; after that, each confirmed frequency
     * popup replaces this with that popup's selection.
     */
    private List<BaseObject> selectpinciObjects = new ArrayList<>();
    private List<BaseObject1> selectPositons;
    /**
     * Request body. initData seeds it, including the schedule id, and checkInput overwrites
     * content, dates, date list and possibly repeat before each send.
     */
    private RemindParam remindParam = new RemindParam();
    /**
     * Repetition options, shown by the single-choice popup.
     */
    private List<BaseObject> pinciObjects1 = new ArrayList<>();
    private List<BaseObject1> positionObjects = new ArrayList<>();
    /**
     * Before-time options, shown by the multi-choice frequency popup.
     */
    private List<BaseObject> pinciObjects = new ArrayList<>();

    @ViewInject(R.id.linepost)
    private LinearLayout linePost;

    @ViewInject(R.id.linescope)
    private LinearLayout lineScope;
    @ViewInject(R.id.linepinci)
    private LinearLayout linePinCi;
    @ViewInject(R.id.linetimestart)
    private LinearLayout lineTimeStart;
    @ViewInject(R.id.linetimeend)
    private LinearLayout lineTimeEnd;

    @ViewInject(R.id.txtpinci)
    private TextView txtPinCi;

    @ViewInject(R.id.txttimestart)
    private TextView txtTimeStart;
    private String mTime1;
    @ViewInject(R.id.txttimeend)
    private TextView txtTimeEnd;
    private String mTime2;

    @ViewInject(R.id.addremind)
    private TextView addremind;

    @ViewInject(R.id.postdata)
    private TextView postdata;
    @ViewInject(R.id.remindDes)
    private EditText remindDes;

    @ViewInject(R.id.modify)
    private TextView modify;

    @ViewInject(R.id.tv_commichouse)
    private TextView commit;

    @ViewInject(R.id.pincilist)
    private NoScrollListView pinciList;
    @ViewInject(R.id.scopelist)
    private NoScrollListView scopeListView;

    @ViewInject(R.id.go1)
    private ImageView go1;
    private PostScopeAdapter postScopeAdapter;
    private List<BaseObject2> scopeObjects;
    private ScheduleEntity1.CustomSchedule customSchedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the new-reminder layout; init then hides or swaps the controls that differ on the
        // modify screen.
        setContentView(R.layout.activity_new_remind);

    }

    @Override
    public void init() {
        super.init();
        setTitleText("修改日程提醒");
        // The position row's arrow icons are hidden here, and the submit button is swapped for the
        // modify button.
        go1.setVisibility(View.GONE);
        postdata.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        modify.setVisibility(View.VISIBLE);
        commit.setVisibility(View.GONE);
        // Precondition: the extra must be a ScheduleEntity1.CustomSchedule. If it is absent,
        // customSchedule is null and initData throws a NullPointerException on its first field
        // access.
        customSchedule = (ScheduleEntity1.CustomSchedule) getIntent().getSerializableExtra("name");
        // initData runs before the request helpers are built because it only touches views,
        // adapters and remindParam.
        initData();
        settingNetRequest = new SettingNetRequest(this);
        commonRequest = new CommonRequest(this);
        trackRequest = new TrackRequest(this);
        mStrings = Arrays.asList(strings);
        scopeObjects = new ArrayList<>();
        //获取设置
        getSettingRequest();
        getRemindSeting();

    }


    /**
     * Copies the passed schedule into the views and into remindParam. Each optional list (scope,
     * positions, dates) is handled only when it is non-null and non-empty, so an empty list leaves
     * its view and param field as they were.
     */
    private  void initData(){
        remindParam.id=customSchedule.id;
        remindDes.setText(customSchedule.content);
        remindParam.content=customSchedule.content;
        if (customSchedule.orgAgent != null && customSchedule.orgAgent.size() > 0) {
            remindParam.orgAgent = new ArrayList<>();
            scopeObjects = new ArrayList<>();
            for (ScheduleEntity1.CustomSchedule.OrgAgent obj : customSchedule.orgAgent) {
                // Each scope entry becomes one display row for the scope list and one
                // orgId/agentId pair in the request.
                BaseObject2 organizationDataEntity = new BaseObject2(1,obj.agentName,obj.orgId, obj.agentId);
                RemindParam.OrgAgent orgAgent = new RemindParam.OrgAgent();
                orgAgent.orgId = obj.orgId;
                orgAgent.agentId = obj.agentId;
                remindParam.orgAgent.add(orgAgent);
                scopeObjects.add(organizationDataEntity);
            }
            postScopeAdapter = new PostScopeAdapter(this, scopeObjects,2);
            scopeListView.setAdapter(postScopeAdapter);
        }
        //推送职位

        if (customSchedule.position != null && customSchedule.position.size()>0) {
            selectPositons=new ArrayList<>();
            // Names are joined with a trailing space each; for example, positions named A and B
            // give the text "A B ".
            String postStr="";
            remindParam.position = new ArrayList<>();
            for (ScheduleEntity1.CustomSchedule.Position obj : customSchedule.position) {
                BaseObject1 baseObject =new BaseObject1(1,obj.name,obj.id);
                postStr+=baseObject.name+" ";
                // The request keeps each position's alias, while the text view shows the names.
                remindParam.position.add(baseObject.alias);
                selectPositons.add(baseObject);
            }
            postdata.setText(postStr);

        }
        txtTimeStart.setText(customSchedule.startDate);
        txtTimeEnd.setText(customSchedule.endDate);
        remindParam.startDate=customSchedule.startDate;
        remindParam.endDate=customSchedule.endDate;

        //提醒频次
        if (customSchedule.date != null && customSchedule.date.size() > 0) {
            // The date list sent by default is the schedule's own values. checkInput later
            // rebuilds it from the adapter rows.
            remindParam.date = new ArrayList<>();
            for (ScheduleEntity1.CustomSchedule.Date obj : customSchedule.date) {
                BaseObject baseObject = new BaseObject(1,obj.name,obj.value);
                remindParam.date.add(obj.value);
                selectpinciObjects.add(baseObject);
            }
            // The frequency adapter exists only when the schedule has dates. Otherwise it stays
            // null until the frequency popup is confirmed, and checkInput rejects the form while
            // it is null.
            remindPinciAdapter=new RemindPinciAdapter(this,selectpinciObjects);
            pinciList.setAdapter(remindPinciAdapter);
        }
        //重复方式
        remindParam.repeat= customSchedule.repetition_type;
        // checkInput requires this text to be non-empty, so a schedule with an empty label must be
        // given a new repetition choice before it can be sent.
        txtPinCi.setText(customSchedule.repetition_type1);
    }

    private View view_blank1, view_blank2;
    private PopupWindow popWindow, popWindow1;
    private ListView jifenListView, remindListView;
    ObjectSingleListAdapter mRemindListAdapter;
    private ObjectMutiListAdapter objectMutiListAdapter;

    private RemindPinciAdapter remindPinciAdapter;

    /**
     * Loads the option lists used by the two popups. The lists are appended to and never cleared,
     * so each reply adds its entries after any already present.
     */
    private void getRemindSeting() {
        commonRequest.getRemindSetting(RemindGetSetting.class, new OkHttpCallback<RemindGetSetting>() {
            @Override
            public void onResponse(HttpResponse<RemindGetSetting> response) throws IOException {
                // Only an HTTP 200 reply is read; any other status leaves the lists empty without
                // notice.
                if (response.response.code() == 200) {
                    for (RemindGetSetting.BeforeTime obj : response.result.beforeTime) {
                        // Each before-time entry becomes a BaseObject built from its value and
                        // key; checkInput later sends the alias of these objects.
                        BaseObject baseObject = new BaseObject(1, obj.value, obj.key);
                        pinciObjects.add(baseObject);
                    }
                    for (RemindGetSetting.relationType rel : response.result.repetitionType) {
                        BaseObject baseObject = new BaseObject(1, rel.value, rel.key);
                        pinciObjects1.add(baseObject);
                    }
                    for (RemindGetSetting.Position pos : response.result.position) {
                        BaseObject1 baseObject = new BaseObject1(1, pos.name, pos.id);
                        positionObjects.add(baseObject);
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows a notice, and the popups then open with empty lists.
                AlertToast("获取提醒设置失败");
            }
        });
    }

    /**
     * Wires the start and end time pickers, the two popups and the modify button. Modify sends
     * only after checkInput passes.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        txtTimeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime1();
            }
        });

        txtTimeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime2();
            }
        });

        addremind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpinciWindow();
            }
        });
        linePinCi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPinciWindow1();
            }
        });
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    addRemind();
                }
            }
        });
    }

    /**
     * Posts remindParam, whose id was copied from the passed schedule in initData, using the
     * fields checkInput has just refreshed.
     */
    private void addRemind() {

        // Success needs both HTTP 200 and result code 1000; then result 1 is set and the screen
        // closes. Any other result code shows the message field, a network failure shows a notice,
        // and a non-200 reply shows nothing.
        trackRequest.addRemind(remindParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        AlertToast(response.result.msg);
                        // Result code 1 is handed back to the caller before the screen closes.
                        setResult(1);
                        finish();
                    } else {
                        AlertToast(response.result.message);
                    }


                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // remindParam keeps the values from checkInput, so tapping modify again resends
                // them after rerunning validation.
                AlertToast("网络错误，修改失败");
            }
        });
    }

    /**
     * Checks the fields in a fixed order: title, start time, end time, frequency list, repetition
     * label. The first empty one shows its notice and returns false. Only when all pass are the
     * screen values copied into remindParam. Start and end are compared only for emptiness, not
     * against each other.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(remindDes.getText().toString())) {
            AlertToast("请填写标题");
            return false;
        }
        if (TextUtils.isEmpty(txtTimeStart.getText().toString())) {
            AlertToast("请选择提醒开始时间");
            return false;
        }
        if (TextUtils.isEmpty(txtTimeEnd.getText().toString())) {
            AlertToast("请选择提醒结束时间");
            return false;
        }

        // The check fails both when no frequency adapter exists and when every row was removed
        // with its close button.
        if (remindPinciAdapter == null || remindPinciAdapter.getCount() == 0) {
            AlertToast("请选择提醒频次");
            return false;
        }
        if (TextUtils.isEmpty(txtPinCi.getText().toString())) {
            AlertToast("请选择重复次数");
            return false;
        } else {
            // The text views hold the picker output in yyyy-MM-dd HH:mm:ss form, or the schedule's
            // own date strings if no new time was picked.
            remindParam.content = remindDes.getText().toString();
            remindParam.startDate = txtTimeStart.getText().toString();
            remindParam.endDate = txtTimeEnd.getText().toString();
            if (remindPinciAdapter != null && remindPinciAdapter.getCount() > 0){
                // A new list replaces the one from initData. For example, if the schedule had
                // three dates and the user removed one and added none, two aliases are sent.
                remindParam.date = new ArrayList<>();
                List<BaseObject> objects = remindPinciAdapter.getDataSource();
                for (BaseObject obj:objects) {
                    remindParam.date.add(obj.alias);
                }
            }
            // repeat is overwritten only when a choice was kept from the single-choice popup.
            // Otherwise the repetition_type taken from the passed schedule is sent unchanged.
            if (selectPinciObejct != null) {
                remindParam.repeat=selectPinciObejct.alias;
            }
        }
        return true;
    }

    /**
     * Opens the full-screen multi-choice frequency popup. Confirming it merges the chosen items
     * into the frequency list below the form.
     */
    private void showpinciWindow() {
        // Any popup still showing is dismissed first, so only one instance is on screen.
        dissmissPopWindow();
        View view1 = View.inflate(this, R.layout.remind_pinci_dialog, null);
        jifenListView = (ListView) view1.findViewById(R.id.listjifen);
        view_blank1 = view1.findViewById(R.id.view_blank);
        view_blank2 = view1.findViewById(R.id.view_blank1);
        // A new adapter is built on each opening, so the popup starts with nothing ticked,
        // whatever was chosen earlier.
        objectMutiListAdapter = new ObjectMutiListAdapter(this, pinciObjects);
        jifenListView.setAdapter(objectMutiListAdapter);
        jifenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // updateUI toggles the tapped row and handles the "不限" row exclusively; see
                // ObjectMutiListAdapter.updateUI.
                objectMutiListAdapter.updateUI(position);
            }
        });
        view_blank2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both blank areas confirm the same way. An empty selection leaves the existing
                // frequency list untouched and just closes the popup.
                selectpinciObjects = objectMutiListAdapter.getmSelectedOptions();
                if (selectpinciObjects.size() > 0) {
                    if (remindPinciAdapter == null) {
                        remindPinciAdapter = new RemindPinciAdapter(ModifyRemindActivity.this, selectpinciObjects);
                        pinciList.setAdapter(remindPinciAdapter);
                    } else {
                        // Merging adds only the items for which contains reports false, so rows
                        // already present, as judged by BaseObject's equality, are not added
                        // twice. For example, rows [A] plus selection [A, B] give [A, B].
                        List<BaseObject> sdatas = remindPinciAdapter.getDataSource();
                        for (BaseObject b : selectpinciObjects) {
                            if (!sdatas.contains(b)) {
                                sdatas.add(b);
                            }
                        }
                        remindPinciAdapter.setDataSource(sdatas);
                    }
                }
                dissmissPopWindow();
            }
        });
        view_blank1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectpinciObjects = objectMutiListAdapter.getmSelectedOptions();
                if (selectpinciObjects.size() > 0) {
                    if (remindPinciAdapter == null) {
                        remindPinciAdapter = new RemindPinciAdapter(ModifyRemindActivity.this, selectpinciObjects);
                        pinciList.setAdapter(remindPinciAdapter);
                    } else {
                        List<BaseObject> sdatas = remindPinciAdapter.getDataSource();
                        for (BaseObject b : selectpinciObjects) {
                            if (!sdatas.contains(b)) {
                                sdatas.add(b);
                            }
                        }
                        remindPinciAdapter.setDataSource(sdatas);

                    }

                }
                dissmissPopWindow();
            }
        });

        // MATCH_PARENT in both directions lets the layout's blank areas cover the whole screen and
        // serve as tap targets.
        popWindow = new PopupWindow(view1,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null, fully transparent background keeps the area behind the popup visible.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        popWindow.setFocusable(true);
        popWindow.setAnimationStyle(R.style.AnimationPop);
        // With clipping disabled, the popup may extend past the screen bounds, for example over
        // the status bar area.
        popWindow.setClippingEnabled(false);
        View parent = getWindow().getDecorView();

        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows a date-and-time picker for the start time. The chosen moment is written as yyyy-MM-dd
     * HH:mm:ss into mTime1 and into the start text view.
     */
    private void selectTime1() {
        // The formatters are fields, and the callback reads them when a date is set; both picker
        // methods assign the same pattern, so either call leaves them equivalent.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The leading 10L makes the whole product long: 10 × 365 × 1000 × 60 × 60 × 24 =
        // 315,360,000,000 ms, about 3,650 days. In int arithmetic, 365 × 1000 × 60 × 60 × 24 alone
        // is 31,536,000,000, beyond the int maximum of 2,147,483,647.
        long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
        LogUtil.i("trace", "hhhhhhhh");
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()

                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        mTime1 = sdf.format(new Date(millseconds));
                        txtTimeStart.setText(sdf2.format(new Date(millseconds)));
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
                .setMinMillseconds(System.currentTimeMillis() - tenYears)
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        LogUtil.i("trace", "tttttttt");
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
        LogUtil.i("trace", "yyyyyyy");
    }

    /**
     * Same picker as selectTime1, but the result goes into mTime2 and the end text view.
     */
    private void selectTime2() {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()

                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        mTime2 = sdf.format(new Date(millseconds));
                        txtTimeEnd.setText(sdf2.format(new Date(millseconds)));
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
                .setMinMillseconds(System.currentTimeMillis() - tenYears)
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();

        // Both pickers use the same fragment tag.
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Request code 2 returns a chosen position list under "name"; request code 1 is accepted and
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                break;
            case 2:
                if (data != null) {
                    // A null or empty list leaves the shown text unchanged. remindParam.position
                    // is not touched here; only initData fills it.
                    selectPositons = data.getParcelableArrayListExtra("name");
                    if (selectPositons != null && selectPositons.size() > 0) {
                        String pst = "";
                        for (BaseObject1 obj : selectPositons) {
                            pst += obj.name + " ";
                        }
                        postdata.setText(pst);
                    }
                }
                break;
        }
    }

    /**
     * Loads a second settings set into pincis, repets and posts. A non-200 status or a failure
     * leaves these lists empty and shows nothing.
     */
    private void getSettingRequest() {
        settingNetRequest.getRemindSetting(RemindSetting.class, new OkHttpCallback<RemindSetting>() {
            @Override
            public void onResponse(HttpResponse<RemindSetting> response) {
                if (response.response.code() == 200) {
                    for (RemindSetting.BeforeTime obj : response.result.beforeTime) {
                        BaseObject baseObject = new BaseObject(1, obj.value, obj.key);
                        pincis.add(baseObject);
                    }
                    for (RemindSetting.RepetitionType rel : response.result.repetitionType) {
                        BaseObject baseObject = new BaseObject(1, rel.value, rel.key);
                        repets.add(baseObject);
                    }
                    for (RemindSetting.Position pos : response.result.position) {
                        // Position entries here use the id as the first constructor argument and
                        // the type as the third, unlike the other lists, which pass 1 and the key.
                        BaseObject baseObject = new BaseObject(pos.id, pos.name, pos.type);
                        posts.add(baseObject);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * Single-choice list used by the repetition popup. The chosen row is tracked only by
     * mPosition, where -1 means none.
     */
    public class ObjectSingleListAdapter extends BaseListAdapter<BaseObject> {
        private List<BaseObject> mSelectedOptions = new ArrayList<>();
        private int mPosition = -1;

        public ObjectSingleListAdapter(Context context, List<BaseObject> data) {
            super(context, data);
        }

        /**
         * Returns the row at mPosition, or null when nothing is chosen or the data is empty.
         */
        public BaseObject getSelectedObject() {
            if (mPosition >= 0 && mDatas != null && mDatas.size() != 0) {
                return mDatas.get(mPosition);
            }
            return null;
        }

        @Override
        public void updateUI(int currentPosition) {
            // Tapping the chosen row again clears the choice. For example, tapping rows 2, 2, 3
            // leaves mPosition at 2, then -1, then 3.
            if (mPosition == currentPosition) {
                mPosition = -1;
            } else {
                mPosition = currentPosition;
            }
            notifyDataSetChanged();
        }

        private List<String> getSelectedName() {
            List<String> selectedName = new ArrayList<>();
            for (BaseObject option : mSelectedOptions) {
                selectedName.add(option.name);
            }
            return selectedName;
        }

        private void setmSelectedOptions(List<BaseObject> selectedOptions) {
            mSelectedOptions.clear();
            mSelectedOptions.addAll(selectedOptions);
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaseObject> datas) {
            // The position is reset because an index into the old data could point at a different
            // item or past the end of the new data.
            mPosition = -1;
            super.setDataSource(datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Rows are inflated once and then recycled through the ViewHolder stored as the
                // view's tag.
                convertView = LayoutInflater.from(ModifyRemindActivity.this).inflate(R.layout.adapter_bargain_setting, parent, false);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BaseObject current = mDatas.get(position);
            // Only the row at mPosition gets the theme colour and the visible tick. INVISIBLE
            // keeps the tick's space, so names stay aligned.
            if (position == mPosition) {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                viewHolder.tv_check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
                viewHolder.tv_check.setVisibility(View.INVISIBLE);
            }
            viewHolder.tv_name.setText(current.name);
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_check;
        }
    }

    /**
     * Opens the single-choice repetition popup. Confirming stores the choice in selectPinciObejct
     * and shows its name; checkInput turns it into remindParam.repeat.
     */
    private void showPinciWindow1() {
        LogUtil.i("trace", "55");
        int pWidth = ActionBar.LayoutParams.MATCH_PARENT;
        int pHeight = ActionBar.LayoutParams.WRAP_CONTENT;
        dissmissPopWindow1();
        View view = getLayoutInflater().inflate(R.layout.layout_remind, null);
        // The last constructor argument makes the popup focusable from the start; it is
        // WRAP_CONTENT in height and centred on the screen.
        popWindow1 = new PopupWindow(view, pWidth, pHeight, true);

        remindListView = (ListView) view.findViewById(R.id.pincilist);
        // A new adapter is built on each opening, so the current repetition is not
        // pre-highlighted.
        mRemindListAdapter = new ObjectSingleListAdapter(this, pinciObjects1);
        remindListView.setAdapter(mRemindListAdapter);
        remindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRemindListAdapter.updateUI(position);
            }
        });
        LogUtil.i("trace", "88");
        view_blank1 = view.findViewById(R.id.view_blank);
        view_blank2 = view.findViewById(R.id.view_blank1);
        view_blank1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing is chosen, the earlier choice and label stay as they were and the
                // popup just closes.
                BaseObject baseObject = mRemindListAdapter.getSelectedObject();
                if (baseObject != null) {
                    selectPinciObejct = baseObject;
                    txtPinCi.setText(selectPinciObejct.name);
                }
                dissmissPopWindow1();
            }
        });
        view_blank2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseObject baseObject = mRemindListAdapter.getSelectedObject();
                if (baseObject != null) {
                    selectPinciObejct = baseObject;
                    txtPinCi.setText(selectPinciObejct.name);
                }
                dissmissPopWindow1();
            }
        });
        LogUtil.i("trace", "77");
        popWindow1.setAnimationStyle(R.style.AnimationPop);
        // Any non-null background is set here together with focus before showing; the soft-input
        // settings let the popup resize when a keyboard appears.
        popWindow1.setBackgroundDrawable(new BitmapDrawable());
        popWindow1.setFocusable(true);
        popWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        popWindow1.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        LogUtil.i("trace", "66");
    }

    /**
     * The reference is cleared only after a dismiss. A popup that exists but is not showing keeps
     * its reference until showPinciWindow1 replaces it.
     */
    private void dissmissPopWindow1() {
        if (popWindow1 != null && popWindow1.isShowing()) {
            popWindow1.dismiss();
            popWindow1 = null;
        }
    }

    private void dissmissPopWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Multi-choice list used by the frequency popup. The selection is mSelectedOptions, and rows
     * are matched by name when drawn and toggled.
     */
    public class ObjectMutiListAdapter extends BaseListAdapter<BaseObject> {

        private List<BaseObject> mSelectedOptions = new ArrayList<>();
        private int mPosition = -1;

        public ObjectMutiListAdapter(Context context, List<BaseObject> data) {
            super(context, data);
        }

        public BaseObject getSelectedObject() {
            if (mPosition >= 0 && mDatas != null && mDatas.size() != 0) {
                return mDatas.get(mPosition);
            }
            return null;
        }

        private List<String> getSelectedName() {
            List<String> selectedName = new ArrayList<>();
            for (BaseObject option : mSelectedOptions) {
                selectedName.add(option.name);
            }
            return selectedName;
        }

        /**
         * Returns the adapter's own list, not a copy, so later taps in this adapter change the
         * list held by the caller.
         */
        private List<BaseObject> getmSelectedOptions() {
            return mSelectedOptions;
        }

        private void setmSelectedOptions(List<BaseObject> selectedOptions) {
            mSelectedOptions.clear();
            mSelectedOptions.addAll(selectedOptions);
            notifyDataSetChanged();
        }

        @Override
        public void updateUI(int currentPosition) {
            // Positions past the last row are ignored; -1 clears the whole selection.
            if (currentPosition > mDatas.size() - 1) {
                return;
            }
            if (currentPosition == -1) {
                mSelectedOptions.clear();
            } else {
                BaseObject candidate = mDatas.get(currentPosition);
                // The test asks whether the string "不限" contains the candidate's name. When it
                // does, that row replaces the whole selection, so it is never combined with other
                // rows.
                if ("不限".contains(candidate.name)) {
                    LogUtil.e("---", "===");
                    mSelectedOptions.clear();
                    mSelectedOptions.add(candidate);
                } else {
                    // Choosing any other row first drops a selected "不限". For example, selection
                    // [不限] followed by a tap on X gives [X].
                    if (getSelectedName().contains("不限")) {
                        mSelectedOptions.clear();
                    }
                    // Other rows toggle: the name decides membership, and the object is removed by
                    // equality. For example, tapping X twice gives [X], then [].
                    if (!getSelectedName().contains(candidate.name)) {
                        mSelectedOptions.add(candidate);
                    } else {
                        mSelectedOptions.remove(candidate);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaseObject> datas) {
            mPosition = -1;
            super.setDataSource(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ModifyRemindActivity.this).inflate(R.layout.adapter_bargain_setting, parent, false);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BaseObject current = mDatas.get(position);
            // Highlighting is by name, so rows that share a name are ticked or cleared together.
            if (getSelectedName().contains(current.name)) {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                viewHolder.tv_check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
                viewHolder.tv_check.setVisibility(View.INVISIBLE);
            }
            viewHolder.tv_name.setText(current.name);
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_check;
        }
    }


    /**
     * Shows the chosen frequency items under the form, each with a close control. updateUI does
     * nothing, so tapping a row has no effect.
     */
    public class RemindPinciAdapter extends BaseListAdapter<BaseObject> {

        private int mPosition = -1;

        public RemindPinciAdapter(Context context, List<BaseObject> data) {
            super(context, data);
        }

        @Override
        public void updateUI(int currentPosition) {

        }

        @Override
        public void setDataSource(List<BaseObject> datas) {
            mPosition = -1;
            super.setDataSource(datas);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ModifyRemindActivity.this).inflate(R.layout.item_pinci, parent, false);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_close = (TextView) convertView.findViewById(R.id.close);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BaseObject current = mDatas.get(position);
            viewHolder.tv_name.setText(current.name);
            // The listener is set again on every bind, so a recycled row removes the position it
            // currently shows. Removal changes mDatas directly, and checkInput reads that list
            // through getDataSource.
            viewHolder.tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDatas.remove(position);
                    notifyDataSetChanged();

                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_close;

        }
    }
}
