/*
 * Builds a reminder from user input and posts it to the server. init starts two settings requests.
 * The getRemindSeting callback fills the before-time, repetition-type and position lists that the
 * two popups and the position picker read, so opening them before that response arrives shows
 * empty lists. Click handlers in registerEvents open the pickers: scope and positions come back
 * through onActivityResult, times through TimePickerDialog callbacks, and before-times and the
 * repetition type through popups backed by the inner adapters. Commit runs checkInput, which
 * validates and then copies the form into the shared remindParam; only after that does addRemind
 * send it.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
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

public class NewRemindActivity extends BaseActivity {

    @ViewInject(R.id.addremind)
    private TextView addremind;

    @ViewInject(R.id.tv_commichouse)
    private TextView commit;

    /**
     * In the code here, only addRemind uses it, to post remindParam.
     */
    private TrackRequest trackRequest;

    private PopupWindow popWindow;

    @ViewInject(R.id.linepinci)
    private LinearLayout linePinCi;

    @ViewInject(R.id.txtpinci)
    private TextView txtPinCi;


    /**
     * Lists the confirmed before-times through remindPinciAdapter, which is attached the first
     * time the before-time popup is confirmed with a selection.
     */
    @ViewInject(R.id.pincilist)
    private NoScrollListView pinciList;

    private PostScopeAdapter postScopeAdapter;

    /**
     * Shows scopeObjects through postScopeAdapter, which onActivityResult creates on the first
     * scope result.
     */
    @ViewInject(R.id.scopelist)
    private NoScrollListView scopeListView;

    @ViewInject(R.id.linescope)
    private LinearLayout lineScope;

    @ViewInject(R.id.linepost)
    private LinearLayout linePost;

    /**
     * Receives the names of the chosen positions, each followed by a space.
     */
    @ViewInject(R.id.postdata)
    private TextView postdata;


    @ViewInject(R.id.linetimestart)
    private LinearLayout lineTimeStart;

    @ViewInject(R.id.linetimeend)
    private LinearLayout lineTimeEnd;

    private ListView jifenListView;

    /**
     * Both popups reassign view_blank1 and view_blank2 to their own views, so these fields always
     * point at the views of the popup opened last.
     */
    private View view_blank1;

    private View view_blank2;

    /**
     * showpinciWindow replaces this with a new adapter each time it runs, so the multi-selection
     * starts empty each time the popup opens.
     */
    private ObjectMutiListAdapter objectMutiListAdapter;



    @ViewInject(R.id.txttimestart)
    private TextView txtTimeStart;

    @ViewInject(R.id.txttimeend)
    private TextView txtTimeEnd;

    /**
     * Scope entries returned by the department picker. checkInput sends alias as orgId and alias1
     * as agentId, and a non-empty alias1 on any entry keeps the position picker closed.
     */
    private List<BaseObject2> scopeObjects;

    /**
     * Both time pickers recreate these with the same pattern; the date callbacks read the fields
     * at the moment the user confirms.
     */
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdf2;

    /**
     * Written by the date callbacks. checkInput reads the TextView text, not these fields.
     */
    private String mTime1;
    private String mTime2;




    /**
     * Only sets the layout here; the requests and data come from init, and the listeners from
     * registerEvents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_remind);
    }


    String[] strings = {"不重复", "每天重复", "每周重复", "每月重复", "每年重复"};
    /**
     * Filled by getSettingRequest.
     */
    List<BaseObject> pincis = new ArrayList<>();

    List<BaseObject> posts = new ArrayList<>();

    List<BaseObject> repets = new ArrayList<>();


    /**
     * The repetition-type popup. dissmissPopWindow1 sets it back to null when it closes the popup.
     */
    private PopupWindow popWindow1;
    private ListView remindListView;
    /**
     * Recreated on each opening of the repetition popup, so the highlighted row is not kept
     * between openings; the confirmed choice lives in selectPinciObejct.
     */
    ObjectSingleListAdapter mRemindListAdapter;

    /**
     * One instance is reused across commits. checkInput overwrites content, orgAgent, the dates,
     * date and repeat each time, but writes position only when selectPositons is non-empty;
     * otherwise position keeps whatever it already held.
     */
    private RemindParam remindParam=new RemindParam();

    private List<String> mStrings;

    /**
     * Repetition types from getRemindSeting; source list for the single-choice popup.
     */
    private List<BaseObject> pinciObjects1=new ArrayList<>();

    /**
     * Positions from getRemindSeting, handed to SelectPostActivity as the choices.
     */
    private List<BaseObject1> positionObjects=new ArrayList<>();

    /**
     * Before-time options from getRemindSeting; source list for the multi-choice popup.
     */
    private List<BaseObject> pinciObjects=new ArrayList<>();

    /**
     * The confirmed repetition type. It stays null until the repetition popup is confirmed with a
     * row highlighted, and checkInput refuses to submit while it is null.
     */
    private BaseObject selectPinciObejct;

    private String selectRemind;

    /**
     * The request objects must be assigned before the two fetches at the end, because those
     * fetches dereference settingNetRequest and commonRequest right away.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("新建提醒");
        settingNetRequest = new SettingNetRequest(this);
        commonRequest = new CommonRequest(this);
        trackRequest = new TrackRequest(this);
        mStrings = Arrays.asList(strings);

        scopeObjects = new ArrayList<>();

        getSettingRequest();
        getRemindSeting();
    }

    /**
     * Only an HTTP 200 reply is used. Each of the three arrays is converted into entries and
     * appended, not replacing, to pinciObjects, pinciObjects1 and positionObjects. Failures are
     * ignored, so the popups then stay empty.
     */
    private void getRemindSeting() {
        commonRequest.getRemindSetting(RemindGetSetting.class, new OkHttpCallback<RemindGetSetting>() {
            @Override
            public void onResponse(final HttpResponse<RemindGetSetting> response) throws IOException {
                if (response.response.code() == 200) {
                   for (RemindGetSetting.BeforeTime beforeTime : response.result.beforeTime) {
                        BaseObject baseObject = new BaseObject(1, beforeTime.value, beforeTime.key);
                        pinciObjects.add(baseObject);
                   }

                    for (RemindGetSetting.relationType relationType:response.result.repetitionType){
                        BaseObject baseObject=new BaseObject(1,relationType.value,relationType.key);
                        pinciObjects1.add(baseObject);
                    }

                    for (RemindGetSetting.Position position:response.result.position){
                        BaseObject1 baseObject1=new BaseObject1(1,position.name,position.id);
                        positionObjects.add(baseObject1);
                    }

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }



    @Override
    public void registerEvents() {
        super.registerEvents();


        lineScope.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Request code 1 routes the picker's reply to the scope branch of
                // onActivityResult.
                List<String> orgids = new ArrayList<>();
                orgids.add("1");
                startActivityForResult(new Intent(NewRemindActivity.this, DepartmentSelectPActivity.class)
                        .putStringArrayListExtra("org_id", (ArrayList<String>) orgids), 1);
            }
        });

        linePost.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

               // With an empty scope nothing happens, so at least one scope entry is needed before
               // positions can be picked.
               if (scopeObjects.size()>0){
                   // positions can only be chosen when no single agent is in the scope
                   for (BaseObject2 baseObject2:scopeObjects){
                            if (!TextUtils.isEmpty(baseObject2.alias1)){
                                return;
                            }
                   }

                   // positionObjects is declared as a List but created as an ArrayList, so the
                   // cast holds. Request code 2 routes the reply to the position branch of
                   // onActivityResult.
                   startActivityForResult(new Intent(NewRemindActivity.this, SelectPostActivity.class)
                           .putParcelableArrayListExtra("name", (ArrayList<? extends Parcelable>) positionObjects), 2);

               }

            }
        });

        txtTimeStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                selectTime1();
            }
        });

        txtTimeEnd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                selectTime2();
            }
        });


        // Opens the multi-choice before-time popup.
        addremind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                showpinciWindow();
            }
        });

        // Opens the single-choice repetition popup.
        linePinCi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPinciWindow1();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addRemind sends remindParam as it stands, so it must run only after checkInput
                // has refreshed it.
                if (checkInput()){
                    addRemind();
                }
            }
        });
    }

    /**
     * Shows a progress dialog and hides it on every outcome. On HTTP 200 with result code 1000 it
     * toasts msg and closes the screen. Any other result code toasts message and keeps the form
     * open. A non-200 status or a failure only hides the dialog.
     */
    private void addRemind() {
        showProgressDialog();
        trackRequest.addRemind(remindParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.code==1000) {
                        AlertToast(response.result.msg);
                        finish();
                    } else {
                        AlertToast(response.result.message);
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
     * Checks title, scope, start time, end time and repetition type in that order. It toasts the
     * first missing item and returns false without touching remindParam. Only when all five are
     * present does it copy the form into remindParam and return true. Before-times and positions
     * are optional, and the start is not compared with the end.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(remindDes.getText().toString())){
            AlertToast("请填写标题");
            return false;
        }
        if (scopeObjects.size()==0){
            AlertToast("请选择提醒范围");
            return false;
        }
        if (TextUtils.isEmpty(txtTimeStart.getText().toString())){
            AlertToast("请选择提醒开始时间");
            return false;
        }
        if (TextUtils.isEmpty(txtTimeEnd.getText().toString())){
            AlertToast("请选择提醒结束时间");
            return false;
        }
        if (selectPinciObejct==null){
            AlertToast("请选择重复次数");
            return false;
        }


        remindParam.content=remindDes.getText().toString();

        // A new list on each call, so scope entries from an earlier commit are not sent twice.
        remindParam.orgAgent=new ArrayList<>();
        for (BaseObject2 baseObject2:scopeObjects){
            RemindParam.OrgAgent orgAgent=new RemindParam.OrgAgent();
            orgAgent.orgId=baseObject2.alias;
            orgAgent.agentId=baseObject2.alias1;
            remindParam.orgAgent.add(orgAgent);
        }

        if (selectPositons!=null && selectPositons.size()>0){
            remindParam.position=new ArrayList<>();
            for (BaseObject1 baseObject1:selectPositons){
                remindParam.position.add(baseObject1.alias);
            }
        }


        // The picker text is sent as is, in the yyyy-MM-dd HH:mm:ss form set by the date
        // callbacks.
        remindParam.startDate=txtTimeStart.getText().toString();
        remindParam.endDate=txtTimeEnd.getText().toString();

        // Reset first so that, after every before-time row has been closed, no list is sent
        // instead of the previous commit's list.
        remindParam.date=null;
        if (remindPinciAdapter!=null && remindPinciAdapter.getCount()>0){
            remindParam.date=new ArrayList<>();
            List<BaseObject> objects=remindPinciAdapter.getDataSource();
            for (BaseObject baseObject:objects){
                // Rows display name but the server gets alias.
                remindParam.date.add(baseObject.alias);
            }
        }

        // The repetition type is also sent by its alias.
        BaseObject baseObject=selectPinciObejct;
          remindParam.repeat=baseObject.alias;
        return true;
    }


    /**
     * Opens a full-screen popup listing pinciObjects with multi-selection. Either confirm view
     * merges the selected options into the before-time list below the form and closes the popup.
     */
    private void showpinciWindow() {
        // Closes an earlier popup first, so two are never shown at once.
        dissmissPopWindow();

        View popView = View.inflate(this, R.layout.remind_pinci_dialog, null);

        jifenListView = (ListView)popView. findViewById(R.id.listjifen);

        view_blank1 = popView.findViewById(R.id.view_blank);
        view_blank2 = popView.findViewById(R.id.view_blank1);


        objectMutiListAdapter=new ObjectMutiListAdapter(this,pinciObjects);
        jifenListView.setAdapter(objectMutiListAdapter);
        jifenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                objectMutiListAdapter.updateUI(position);
            }
        });

         // view_blank2 and view_blank1 run the same merge. The first confirm with selections
         // creates remindPinciAdapter on the selected list. Later confirms add only the options
         // not already present by equals, so picking [A, B] and then [B, C] leaves [A, B, C]. An
         // empty selection leaves the list unchanged.
         view_blank2.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View view) {
                 selectpinciObjects=objectMutiListAdapter.getmSelectedOptions();
                 if (selectpinciObjects.size()>0){
                     if (remindPinciAdapter==null){
                         remindPinciAdapter=new RemindPinciAdapter(NewRemindActivity.this,selectpinciObjects);
                         pinciList.setAdapter(remindPinciAdapter);
                     }else{
                         List<BaseObject> sdatas=remindPinciAdapter.getDataSource();
                         for (BaseObject baseObject:selectpinciObjects){
                             if (!sdatas.contains(baseObject)){
                                 sdatas.add(baseObject);
                             }
                         }
                         remindPinciAdapter.setDataSource(sdatas);
                     }
                 }

                 dissmissPopWindow();
             }
         });

        view_blank1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectpinciObjects=objectMutiListAdapter.getmSelectedOptions();
                if (selectpinciObjects.size()>0){
                    if (remindPinciAdapter==null){
                        remindPinciAdapter=new RemindPinciAdapter(NewRemindActivity.this,selectpinciObjects);
                        pinciList.setAdapter(remindPinciAdapter);
                    }else{
                        List<BaseObject> sdatas=remindPinciAdapter.getDataSource();
                        for (BaseObject baseObject:selectpinciObjects){
                            if (!sdatas.contains(baseObject)){
                                sdatas.add(baseObject);
                            }
                        }
                        remindPinciAdapter.setDataSource(sdatas);
                    }
                }

                dissmissPopWindow();
            }
        });

        // -1 is MATCH_PARENT for both width and height, so the popup covers the screen over a
        // fully transparent background.
        popWindow = new PopupWindow(popView, -1, -1);
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        popWindow.setFocusable(true);
        popWindow.setAnimationStyle(R.style.AnimationPop);
        popWindow.setClippingEnabled(false);
        popWindow.showAtLocation(this.getLayoutInflater().inflate(R.layout.activity_vr, null), Gravity.CENTER, 0, 0);


    }



    /**
     * Opens a date-and-time wheel for the start time. The wheel is limited to ten years either
     * side of now and starts at the current moment.
     */
    private void selectTime1() {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 10L forces long arithmetic: 10 × 365 days = 315,360,000,000 ms, far beyond the int
        // range.
        long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;


        LogUtil.i("tracer","hhhhhhhh");

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The picked instant is formatted twice with the same pattern, for example
                        // 2 p.m. on a given day gives yyyy-MM-dd 14:00:00.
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

        LogUtil.i("tracer","tttttttt");

        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");

        LogUtil.i("tracer","yyyyyyy");
    }


    /**
     * Same dialog as selectTime1, but the result goes to mTime2 and the end-time TextView.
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

        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    private List<BaseObject> selectpinciObjects = new ArrayList<>();
    private List<BaseObject1> selectPositons;

    /**
     * Request code 1 adds one scope entry and code 2 replaces the chosen positions. The result
     * code is not checked; only a null data intent stops processing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (data == null)
                return;

            String orgname = data.getStringExtra("org_name");
            String orgid = data.getStringExtra("org_id");
            String id=data.getStringExtra("id");
            String name=data.getStringExtra("name");

            BaseObject2 baseObject;

            // A non-empty name means a single agent was picked, so the entry keeps the agent id as
            // well. Otherwise the entry stands for the whole organisation and has no agent id.
            if (!TextUtils.isEmpty(name)) {
                baseObject = new BaseObject2(1, name, orgid,id);
            } else {
                baseObject = new BaseObject2(1, orgname, orgid,null);
            }

            // contains uses BaseObject2.equals, so a repeat pick is added only if equals tells the
            // two entries apart.
            if (!scopeObjects.contains(baseObject)) {
                scopeObjects.add(baseObject);
            }

            // The adapter wraps scopeObjects itself, so later additions only need
            // notifyDataSetChanged.
            if (postScopeAdapter == null) {
                postScopeAdapter = new PostScopeAdapter(this, scopeObjects, 1);
                scopeListView.setAdapter(postScopeAdapter);
            } else {
                postScopeAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == 2) {

            if (data == null){
                return;
            }

             // Replaces the earlier choice entirely; a reply without the extra leaves
             // selectPositons null.
             selectPositons =data.getParcelableArrayListExtra("name");

          // An empty or missing reply leaves the old text in postdata.
          if (selectPositons!=null && selectPositons.size()>0){
              String txt="";
              for (BaseObject1 baseObject1:selectPositons){
                  txt+=baseObject1.name+" ";
              }
              postdata.setText(txt);

          }

        }
    }


    /**
     * Multi-selection adapter for the before-time popup. Selection is kept by name in
     * mSelectedOptions, and rows whose name is selected are drawn in the theme colour with the
     * check mark shown.
     */
    public class ObjectMutiListAdapter extends BaseListAdapter<BaseObject> {

        private List<BaseObject> mSelectedOptions = new ArrayList<>();

        public ObjectMutiListAdapter(Context ctx, List<BaseObject> datas) {
            super(ctx, datas);
        }

        private int mPosition = -1;

        public BaseObject getSelectedObject(){
            if(mPosition < 0 || mDatas == null || mDatas.size() == 0){
                return null;
            }

            return mDatas.get(mPosition);
        }

        /**
         * Example: with A selected, tapping B gives [A, B] and tapping A again gives [B]. Tapping
         * 不限 gives [不限], and tapping A after that gives [A]. Positions past the end are ignored
         * and -1 clears everything.
         */
        @Override
        public void updateUI(int position) {
            if (position > mDatas.size() - 1) {
                return;
            }


            if (position == -1) {
                mSelectedOptions.clear();
            }else {
                BaseObject option = mDatas.get(position);

                // "不限" (unlimited) excludes every other option
                if ("不限".contains(option.name)) {
                    LogUtil.e("---", "===");
                    mSelectedOptions.clear();
                    mSelectedOptions.add(option);
                } else {
                    if (getSelectedName().contains("不限")) {
                        mSelectedOptions.clear();
                    }
                // Membership is tested by name but removal uses equals on the object, so both
                // paths agree only while names are unique.
                if (!getSelectedName().contains(option.name)) {
                        mSelectedOptions.add(option);
                    }else {
                        mSelectedOptions.remove(option);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Built afresh on each call from the current selection; getView calls it once per row.
         */
        private List<String> getSelectedName() {
            List<String> selectedName = new ArrayList<>();
            for (BaseObject option : mSelectedOptions) {
                selectedName.add(option.name);
            }
            return selectedName;
        }

        /**
         * Returns the live list, not a copy, so the confirm handlers hold the same list this
         * adapter keeps mutating.
         */
        private List<BaseObject> getmSelectedOptions() {
            return mSelectedOptions;
        }

        private void setmSelectedOptions(List<BaseObject> mSelectedOptions) {
            this.mSelectedOptions.clear();
            this.mSelectedOptions.addAll(mSelectedOptions);
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaseObject> datas) {
            mPosition = -1;
            super.setDataSource(datas);
        }

        class ViewHolder{
            TextView tv_name;
            TextView tv_check;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(NewRemindActivity.this).inflate(R.layout.adapter_bargain_setting, parent, false);

                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            BaseObject ch = mDatas.get(position);

            // Compared by name, so two options with the same name are highlighted together.
            if (getSelectedName().contains(ch.name)) {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                viewHolder.tv_check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
                viewHolder.tv_check.setVisibility(View.INVISIBLE);
            }

            viewHolder.tv_name.setText(ch.name);
            return convertView;
        }
    }


    /**
     * Single-selection adapter for the repetition popup. The choice is the index mPosition, where
     * -1 means nothing is chosen.
     */
    public class ObjectSingleListAdapter extends BaseListAdapter<BaseObject> {

        private List<BaseObject> mSelectedOptions = new ArrayList<>();

        public ObjectSingleListAdapter(Context ctx, List<BaseObject> datas) {
            super(ctx, datas);
        }

        private int mPosition = -1;

        public BaseObject getSelectedObject(){
            if(mPosition < 0 || mDatas == null || mDatas.size() == 0){
                return null;
            }

            return mDatas.get(mPosition);
        }

        /**
         * Example: tapping row 2 selects it, tapping row 2 again clears it, and tapping row 3
         * after that moves the selection there.
         */
        @Override
        public void updateUI(int position) {
            // tapping the selected row again clears the selection
            if (mPosition==position){
                mPosition=-1;
            }else {
                mPosition=position;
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

        private void setmSelectedOptions(List<BaseObject> mSelectedOptions) {
            this.mSelectedOptions.clear();
            this.mSelectedOptions.addAll(mSelectedOptions);
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaseObject> datas) {
            mPosition = -1;
            super.setDataSource(datas);
        }

        class ViewHolder{
            TextView tv_name;
            TextView tv_check;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(NewRemindActivity.this).inflate(R.layout.adapter_bargain_setting, parent, false);

                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            BaseObject ch = mDatas.get(position);

            // Only the row at mPosition shows the theme colour and the check mark.
            if (mPosition == position){
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                viewHolder.tv_check.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
                viewHolder.tv_check.setVisibility(View.INVISIBLE);
            }

            viewHolder.tv_name.setText(ch.name);
            return convertView;
        }
    }

    /**
     * Stays null until the first confirm with a selection. checkInput treats null, or no rows, as
     * no before-times.
     */
    private RemindPinciAdapter remindPinciAdapter;

    @ViewInject(R.id.remindDes)
    private EditText remindDes;

    private CommonRequest commonRequest;

    /**
     * Shows the confirmed before-times, each with a close control that removes its row from the
     * data checkInput sends.
     */
    public class RemindPinciAdapter extends BaseListAdapter<BaseObject> {

        public RemindPinciAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        private int mPosition = -1;

        /**
         * Rows are not selectable, so taps do nothing.
         */
        @Override
        public void updateUI(int position) {

        }

        @Override
        public void setDataSource(List<BaseObject> datas) {
            mPosition = -1;
            super.setDataSource(datas);
        }

        class ViewHolder{
            TextView tv_name;
            TextView tv_close;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(NewRemindActivity.this).inflate(R.layout.item_pinci, parent, false);

                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

                viewHolder.tv_close=(TextView) convertView.findViewById(R.id.close);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final BaseObject ch = mDatas.get(position);

            viewHolder.tv_name.setText(ch.name);

            // The listener captures the row index from bind time. notifyDataSetChanged rebinds the
            // visible rows, so after a removal each close control gets its new index.
            viewHolder.tv_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDatas.remove(position);
                    notifyDataSetChanged();

                }
            });

            return convertView;
        }
    }

    /**
     * Opens a popup listing pinciObjects1 with single selection. Either confirm view stores the
     * highlighted row in selectPinciObejct and shows its name. With nothing highlighted the
     * earlier choice is kept.
     */
    private void showPinciWindow1() {
        LogUtil.i("tracer","55");
        dissmissPopWindow1();
        View popView = getLayoutInflater().inflate(R.layout.layout_remind, null);
        // The last argument makes the popup focusable from the start; it is as wide as the screen
        // and as tall as its content.
        popWindow1=new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);
        remindListView =(ListView) popView.findViewById(R.id.pincilist);
        mRemindListAdapter = new ObjectSingleListAdapter(this, pinciObjects1);
        remindListView.setAdapter(mRemindListAdapter);
        remindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                mRemindListAdapter.updateUI(position);

            }
        });

        LogUtil.i("tracer","88");

        view_blank1=popView.findViewById(R.id.view_blank);
        view_blank2=popView.findViewById(R.id.view_blank1);

        view_blank1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // null here means no row is highlighted, so the earlier choice stays.
                BaseObject baseObject= mRemindListAdapter.getSelectedObject();
                if(baseObject != null){
                    selectPinciObejct=baseObject;
                    txtPinCi.setText(selectPinciObejct.name);
                }

                dissmissPopWindow1();
            }
        });

        view_blank2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseObject baseObject= mRemindListAdapter.getSelectedObject();
                if(baseObject != null){
                   selectPinciObejct=baseObject;
                   txtPinCi.setText(selectPinciObejct.name);
                }
                dissmissPopWindow1();
            }
        });

        popWindow1.setAnimationStyle(R.style.AnimationPop);
        popWindow1.setBackgroundDrawable(new BitmapDrawable());
        popWindow1.setFocusable(true);
        popWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);

        // Anchored to the activity's decor view and centred on screen.
        popWindow1.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        LogUtil.i("tracer","66");
    }

    /**
     * Drops the reference only when the popup is showing. A popup that is no longer showing keeps
     * its reference until showPinciWindow1 replaces it.
     */
    private void dissmissPopWindow1() {
        if (popWindow1!=null && popWindow1.isShowing()){
            popWindow1.dismiss();
            popWindow1=null;
        }
    }


    private SettingNetRequest settingNetRequest;


    private void dissmissPopWindow() {
        if (popWindow!=null && popWindow.isShowing()){
            popWindow.dismiss();
            popWindow=null;
        }
    }




    /**
     * Fills pincis, repets and posts from the settings service, and only on an HTTP 200 reply. The
     * entries are appended, and failures are ignored.
     */
    private void getSettingRequest() {
        settingNetRequest.getRemindSetting(RemindSetting.class, new OkHttpCallback<RemindSetting>() {
            @Override
            public void onResponse(final HttpResponse<RemindSetting> response) {
                if (response.response.code() == 200) {
                    for (RemindSetting.BeforeTime beforeTime : response.result.beforeTime) {
                        BaseObject baseObject=new BaseObject(1,beforeTime.value,beforeTime.key);
                        pincis.add(baseObject);
                    }

                    for (RemindSetting.RepetitionType repetitionType : response.result.repetitionType) {
                        BaseObject baseObject=new BaseObject(1,repetitionType.value,repetitionType.key);
                        repets.add(baseObject);
                    }

                    for (RemindSetting.Position position : response.result.position) {
                        // Unlike the other entries, positions take their first value from
                        // position.id and their last from position.type.
                        BaseObject baseObject=new BaseObject(position.id,position.name,position.type);
                        posts.add(baseObject);
                    }


                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

}
