/*
 * Drives the screen for creating or editing one entrust record of a house, keeping every choice in
 * the shared `intrust` object that is finally sent to the server. init reads the intent extras,
 * presets defaults for a new record and calls getOnlySetting, whose response decides which
 * required-field markers are visible and fills the three option lists. Then either getIntrust
 * loads the existing record and shows it through showIntrustInfo, or initIntrust fills in the
 * current user. The option dialog, date pickers, organisation picker and photo uploads each write
 * into both the form and `intrust`, and text watchers recolour the submit button through
 * checkSubmitEnable. A submit tap repeats the required-field checks, submit copies the text
 * fields, and addIntrust or updateIntrust sends the record and closes with result code 1 when it
 * is accepted.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.EntrustMoney;
import com.taltatix.xifang.entity.EntrustResult;
import com.taltatix.xifang.entity.EntrustTypeBean;
import com.taltatix.xifang.entity.GetEntrustDetailResult;
import com.taltatix.xifang.entity.Intrust;
import com.taltatix.xifang.entity.IntrustResult;
import com.taltatix.xifang.entity.KeySetting;
import com.taltatix.xifang.entity.OnlyLink;
import com.taltatix.xifang.entity.UpLoadSurveyImageResult;
import com.taltatix.xifang.entity.UploadIntrustImageResult;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OnlyRequest;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 委托信息
 */
public class ModifyAuthorizeActivity extends BaseActivity {

    /**
     * Label for the decoration status; a pick from onlyStatusData is mapped to
     * intrust.decorate_status in setOptionsValues.
     */
    @ViewInject(R.id.entruststatus)//委托状态
    private TextView entruststatus;
    /**
     * Label for the sale or rent nature; init disables it in edit mode, and its picked text
     * decides intrust.type.
     */
    @ViewInject(R.id.entrustnature)//委托性质
    private TextView entrustnature;
    /**
     * Label for the entrust type; the picked text decides intrust.only_type and whether the
     * decoration date section is shown.
     */
    @ViewInject(R.id.entrusttype)//委托类型
    private TextView entrusttype;
    /**
     * Row with the creation date, made visible only on the edit path of getOnlySetting.
     */
    @ViewInject(R.id.createTimeLayout)
    private LinearLayout createTimeLayout;
    /**
     * Decoration start and end section, shown only when "金钥匙" is picked and hidden for every other
     * type and for a new record.
     */
    @ViewInject(R.id.ll_decorate)
    private LinearLayout decorate;
    @ViewInject(R.id.decorateend)
    private TextView decorateEnd;
    @ViewInject(R.id.decoratestart)
    private TextView decorateStart;
    @ViewInject(R.id.createTime)
    private TextView createTime;
    /**
     * Shows the organisation name of the chosen agent; tapping it opens the organisation picker
     * unless the permission string or a zero house id blocks it.
     */
    @ViewInject(R.id.agent)
    private TextView agent;
    /**
     * remark, money and number: their trimmed text is copied into intrust by submit, and each
     * change recolours the submit button.
     */
    @ViewInject(R.id.remark)
    private EditText remark;
    @ViewInject(R.id.money)
    private EditText money;
    @ViewInject(R.id.number)
    private EditText number;
    /**
     * startDate and endDate are filled by the date picker; their text is only checked for
     * emptiness, while the values sent are intrust.sign_date and intrust.only_date.
     */
    @ViewInject(R.id.startDate)
    private TextView startDate;
    @ViewInject(R.id.endDate)
    private TextView endDate;
    @ViewInject(R.id.submit)
    private TextView submit;

    @ViewInject(R.id.selectStartDate)
    private ImageView selectStartDate;
    @ViewInject(R.id.selectEndDate)
    private ImageView selectEndDate;
    /**
     * Arrow beside the agent; getIntrust hides it when orgAgent forbids changing the agent.
     */
    @ViewInject(R.id.selectAgent)
    private ImageView selectAgent;
    /**
     * Required-field markers: tvInput for the number, tvInput1 agent, tvInput2 deposit, tvInput3
     * sign date, tvInput4 expiry date, tvInput5 agreement photos, tvInput6 remark; a marker's
     * visibility alone decides whether its field is checked on submit.
     */
    @ViewInject(R.id.tv_input)
    private TextView tvInput;
    @ViewInject(R.id.tv_input1)
    private TextView tvInput1;
    @ViewInject(R.id.tv_input2)
    private TextView tvInput2;
    @ViewInject(R.id.tv_input5)
    private TextView tvInput5;
    @ViewInject(R.id.tv_input3)
    private TextView tvInput3;
    @ViewInject(R.id.tv_input4)
    private TextView tvInput4;
    @ViewInject(R.id.tv_input6)
    private TextView tvInput6;
    /**
     * Hint shown, together with hiding ll_submit, when the loaded record's status is "已审核", so an
     * approved record offers no submit area.
     */
    @ViewInject(R.id.tv_tishi)
    private TextView tv_tishi;
    @ViewInject(R.id.ll_submit)
    private LinearLayout ll_submit;
    /**
     * Agreement photo section, hidden when the loaded record's permission has view_agreement
     * false.
     */
    @ViewInject(R.id.linephoto)
    private LinearLayout linephoto;
    @ViewInject(R.id.ll_only)
    private RelativeLayout ll_only;

    /**
     * One dialog serves all three option fields; the view passed to setOptionData comes back in
     * onSelect and tells which field was picked.
     */
    private OptionsDialog mOptionsDialog;


    private List<String> datas = new ArrayList<>();
    /**
     * Organisation ids from the settings' view_org, passed to the organisation picker as the
     * "org_id" extra; stays empty for a new record.
     */
    private ArrayList<String> onlyOrgIds = new ArrayList<>();

    private boolean ifAgent = false;
    /**
     * Sent as it stands to the organisation picker as the "special" extra.
     */
    private boolean special = false;
    private boolean noSelect = true;
    public boolean isAgent;
    private boolean inputEndDate;
    private boolean inputStartDate;
    private boolean inputAgent = true;
    private boolean isIntrust = false;
    private UserInfo userInfo;
    private Intrust intrust;
    /**
     * Current user id from the "userid" preference as text, "0" when none is stored; sent with
     * every photo upload.
     */
    private String userId;
    /**
     * House id from the intent; 0 makes the agent tap do nothing, and for a new record it becomes
     * intrust.source_id.
     */
    private int houseId;
    private String uuid;
    /**
     * sc and rc come from the intent, default true, and say whether sale or rent nature may be
     * picked; a forbidden pick is cleared in setOptionsValues.
     */
    private boolean sc = true;
    private boolean rc = true;
    /**
     * Id of the record being edited, as text; getIntrust sends 0 for an empty value, and for a new
     * record it is stamped on each image.
     */
    private String onlyId;
    private String openstatue;
    private Boolean isopen;
    /**
     * From the "isnew" extra, default true: true creates a record, false loads and edits an
     * existing one.
     */
    private Boolean isnew;
    /**
     * 跟进操作请求对象
     */
    private TrackRequest trackRequest;
    /**
     * Request helpers created once in init and shared by the callbacks below.
     */
    private HouseRequest houseRequest;
    private CommonRequest commonRequest;
    private OnlyRequest onlyRequest;

    /**
     * Restores the camera file path so that a camera result delivered after the activity was
     * recreated can still find the captured file in onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCameraPicPath = savedInstanceState.getString("camera_pic_path");
        }
        setContentView(R.layout.activity_authorize);
    }

    /**
     * Saves the pending camera file path under the same key onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_pic_path", mCameraPicPath);
    }

    /**
     * Organisation name for the agent: from the "org_name" preference for a new record, from the
     * loaded record, or from the picker; updateIntrust falls back to it for the result extra.
     */
    private String orgName;
    private String onlyType;
    /**
     * Record loaded by getIntrust; replaced by the server result on success.
     */
    private EntrustMoney entrustMoney;
    /**
     * Created on first use in getOnlySetting.
     */
    private SettingNetRequest settingNetRequest;
    /**
     * xUtils binds this one handler to the listed views: option labels open the dialog, date icons
     * open the picker, the agent opens the organisation picker and submit validates and sends.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.agent,R.id.submit,
            R.id.entrustnature,R.id.entruststatus, R.id.entrusttype, R.id.selectStartDate,
             R.id.selectEndDate,
            R.id.selectDecorateStart,
            R.id.selectDecorateEnd})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.entrustnature:
            case R.id.entruststatus:
            case R.id.entrusttype:
                showOptionsDialog(v);
                break;
            case R.id.selectStartDate:
            case R.id.selectDecorateEnd:
            case R.id.selectEndDate:
            case R.id.selectDecorateStart:
                showTimePicker(v);
                break;
            case R.id.agent:
                // In edit mode an orgAgent of "false" or "agent" means the agent may not be
                // changed, so the tap is ignored; a new record skips this check.
                if(!isnew){
                    if(TextUtils.equals(orgAgent,"false")|| TextUtils.equals(orgAgent,"agent")){
                        return;
                    }
                }
                if(houseId == 0){
                    return;
                }
                // The picker's answer comes back in onActivityResult under SELECT_AGENT; the
                // current org ids, permission string and type extra go along as extras.
                startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class)
                        .putExtra("from","委托")
                        .putExtra("houseId",houseId)
                        .putExtra("view",orgAgent)
                        .putExtra("special",special)
                        .putExtra("isnew",isnew)
                        .putExtra("typess",type)

                        .putStringArrayListExtra("org_id",onlyOrgIds), SELECT_AGENT);
                break;
            case R.id.submit: //提交信息
                // When no sale or rent type is set yet, intrust.type is filled from the nature
                // label before the checks and the request run.
                if(TextUtils.isEmpty(intrust.type)){
                    if(TextUtils.equals(entrustnature.getText().toString().trim(),"出售委托")){
                        intrust.type = "出售";
                    }else{
                        intrust.type = "出租";
                    }
                }
                // Each check below runs only when its marker is visible, and the first empty field
                // shows its toast and stops; the order is number, agent, deposit, sign date,
                // expiry date, remark, photos, the same as checkedCommit.
                if(tvInput.getVisibility()==View.VISIBLE){
                    if(TextUtils.isEmpty(number.getText().toString().trim())){
                        AlertToast("请填写委托编号");
                        return;
                    }
                }
                 if(tvInput1.getVisibility()==View.VISIBLE) {
                     if (TextUtils.isEmpty(agent.getText().toString().trim())) {
                         AlertToast("请选择经济人");
                         return;
                     }
                 }
                if(tvInput2.getVisibility()==View.VISIBLE) {
                    if (TextUtils.isEmpty(money.getText().toString().trim())) {
                        AlertToast("请输入保证金");
                        return;
                    }
                }
                if(tvInput3.getVisibility()==View.VISIBLE) {
                    if (TextUtils.isEmpty(startDate.getText().toString().trim())) {
                        AlertToast("请选择签订日期");
                        return;
                    }
                }
                if(tvInput4.getVisibility()==View.VISIBLE) {
                    if (TextUtils.isEmpty(endDate.getText().toString().trim())) {
                        AlertToast("请选择到期时间");
                        return;
                    }
                }
                if(tvInput6.getVisibility()==View.VISIBLE) {
                    if (TextUtils.isEmpty(remark.getText().toString().trim())) {
                        AlertToast("请输入委托备注");
                        return;
                    }
                }
                if(tvInput5.getVisibility()==View.VISIBLE) {
                    if (sk_pic.size() <= 0 ) {
                        AlertToast("请上传委托协议图片");
                        return;
                    }
                }
                // checkSubmitEnable returns false when isCanCommit is false or when no marker is
                // visible at all, so in those cases the tap sends nothing even though every check
                // above passed.
                if(checkSubmitEnable()) {
                    submit();
                }
                break;
        }
    }

    /**
     * Sets title and single-choice mode and hands the matching list to the shared dialog; the pick
     * returns through the listener set in registerEvents.
     */
    private void showOptionsDialog(View v) {
        switch (v.getId()){
            case R.id.entrustnature:
                mOptionsDialog.setTitle("委托性质");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(onlyNatureData, v);
                break;
            case R.id.entruststatus:
                mOptionsDialog.setTitle("委托状态");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(onlyStatusData, v);
                break;
            case R.id.entrusttype:
                // With no cached types the list is fetched first and the dialog opens from the
                // callback; the break inside the if keeps the dialog from opening on an empty list
                // meanwhile.
                if(onlyTypeData.size() == 0) {
                    showProgressDialog();
                    onlyRequest.getEntrustType(EntrustTypeBean.class, new OkHttpCallback<EntrustTypeBean>() {

                        @Override
                        public void onResponse(HttpResponse<EntrustTypeBean> httpResponse) throws IOException {
                            hideProgressDialog();
                            if(httpResponse.response.code()==200){
                                List<EntrustTypeBean.OnlySearchTypesBean> only_search_types = httpResponse.result.only_search_types;
                                // The fetched values stay in onlyTypeData, so later taps use the
                                // cached branch below without another request.
                                for(int j=0;j<only_search_types.size();j++){
                                    onlyTypeData.add(only_search_types.get(j).value);
                                }
                                mOptionsDialog.setTitle("委托类型");
                                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                                mOptionsDialog.setOptionData(onlyTypeData, v);
                            }else{
                                // A non-200 response shows the server's message and opens no
                                // dialog.
                                AlertToast(httpResponse.result.message);
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed call only hides the progress, so nothing opens and the next
                            // tap tries again.
                            hideProgressDialog();
                        }
                    });
                    break;
                }
                mOptionsDialog.setTitle("委托类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(onlyTypeData, v);
                break;
        }
    }

    /**
     * Option lists filled by getOnlySetting: onlyTypeData from only_types, onlyNatureData from
     * only_search_types, onlyStatusData from decorate.
     */
    private List<String> onlyTypeData = new ArrayList<>();
    private List<String> onlyNatureData = new ArrayList<>();
    private List<String> onlyStatusData = new ArrayList<>();
    /**
     * Loads the entrust settings that drive the form and then branches into the edit or new path;
     * a non-200 response or a failed call closes the screen.
     */
    private void getOnlySetting() {
        showProgressDialog();
        if(settingNetRequest == null) settingNetRequest = new SettingNetRequest(mContext);
        settingNetRequest.getOnlySetting(KeySetting.class, new OkHttpCallback<KeySetting>() {
            @Override
            public void onResponse(HttpResponse<KeySetting> httpResponse) {
                hideProgressDialog();
                if(httpResponse.response.code()==200){
                    if (httpResponse.result != null) { //获取委托设置成功
                        // For a new entrust the agent permission comes from the sale or rent
                        // setting that matches the "type" extra.
                        if(isnew){
                            if("出售委托".equals(type)){
                                orgAgent = httpResponse.result.edit_only_agent.sale;
                            }else{
                                orgAgent = httpResponse.result.edit_only_agent.rent;
                            }
                        }
                        // Five markers are reset to hidden first; tvInput1 (agent) and tvInput3
                        // (sign date) are not reset, so they keep the visibility set by the
                        // layout.
                        tvInput.setVisibility(View.GONE);
                        tvInput2.setVisibility(View.GONE);
                        tvInput5.setVisibility(View.GONE);
                        tvInput4.setVisibility(View.GONE);
                        tvInput6.setVisibility(View.GONE);
                        //委托类型
                        onlyTypeData.clear();
                        if (httpResponse.result.only_types != null) { // 委托类型
                            for (KeySetting.OnlyType type : httpResponse.result.only_types) {
                                onlyTypeData.add(type.value);
                            }
                        }

                        //委托性质
                        onlyNatureData.clear();
                        if (httpResponse.result.only_search_types != null) { // 委托性质
                            for (KeySetting.OnlyType type : httpResponse.result.only_search_types) {
                                onlyNatureData.add(type.value);
                            }
                        }

                        // Each list is cleared before refilling so a repeated load does not
                        // duplicate options; a null list from the server leaves it empty.
                        onlyStatusData.clear();
                        if (httpResponse.result.decorate != null) {
                            for (KeySetting.OnlyType type : httpResponse.result.decorate) {
                                onlyStatusData.add(type.value);
                            }
                        }
                        // Each setting whose name contains a keyword turns on one marker; the
                        // checks are not exclusive, so the last matching keyword wins. Example: a
                        // name containing both "协议" and "备注" passes the "协议" check, then the "备注"
                        // check overwrites v, so only tvInput6 is shown.
                        for (KeySetting.Data data : httpResponse.result.data) {
                            View v =null;
                            if(data.name.contains("编号")){
                                v = tvInput;
                            }
                            if(data.name.contains("经纪人")){
                                v = tvInput1;
                            }
                            if(data.name.contains("保证金")){
                                v = tvInput2;
                            }
                            if(data.name.contains("签订")){
                                v = tvInput3;
                            }
                            if(data.name.contains("到期")){
                                v = tvInput4;
                            }
                            if(data.name.contains("协议")){
                                v = tvInput5;
                            }
                            if(data.name.contains("备注")){
                                v = tvInput6;
                            }
                            if(v!=null)
                                v.setVisibility(View.VISIBLE);
                        }

                    }
                  // Edit mode shows the creation date, copies the allowed org ids and the if_agent
                  // flag, then loads the record; a new record reads its organisation name from the
                  // "org_name" preference, passing the user's name as the third argument, and
                  // fills in the current user.
                  if(!isnew){
                      createTimeLayout.setVisibility(View.VISIBLE);
                      if(httpResponse.result.view_org!=null && httpResponse.result.view_org.org_ids!= null){
                          onlyOrgIds=new ArrayList<>();
                          onlyOrgIds.addAll(httpResponse.result.view_org.org_ids);
                      }
                      if(httpResponse.result.view_org!=null){
                          ifAgent = httpResponse.result.view_org.if_agent;
                      }
                      getIntrust();
                      isIntrust = true;
                  }else{
                      orgName = PreferenceUtils.readStrConfig("org_name",
                              mContext, userInfo.getName());
                      initIntrust();
                  }
                }else{
                    AlertToast("获取委托信息失败");
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                finish();
            }
        });
    }


    /**
     * Reverses the order of slash-separated segments for display; e.g. "A/B/C" splits into three
     * parts and is rebuilt from the last, giving "C/B/A". A name without "/" is returned as it is,
     * untrimmed.
     */
    private String resetOrgName (String orgName){
        if(orgName.contains("/")){
            StringBuffer name = new StringBuffer();
            String[] splitName = orgName.split("\\/");
            for(int i=splitName.length-1;i>=0;i--){
                if(i==0){
                    name.append(splitName[i]);
                }else{
                    name.append(splitName[i]+"/");
                }
            }
            return name.toString().trim();
        }
        return orgName;
    }

    /**
     * Sets up the dialog, request helpers and image options, reads the user and the intent extras,
     * then requests the settings; the grid adapter is attached after that request is issued.
     */
    @Override
    public void init() {
        super.init();
        mOptionsDialog = new OptionsDialog(mContext);
        setTitleText("委托信息");
        intrust = new Intrust();
        entrustMoney = new EntrustMoney();
        trackRequest = new TrackRequest(mContext);
        houseRequest = new HouseRequest(mContext);
        commonRequest = new CommonRequest(mContext);
        onlyRequest = new OnlyRequest(mContext);
        // Placeholder for loading, empty and failed images, cached in memory and on disk, decoded
        // as RGB_565 without scaling.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        // Concatenation turns a missing id into "0".
        userId = "" + PreferenceUtils.readIntConfig("userid", mContext, 0);
        sc=getIntent().getBooleanExtra("sc", true);
        rc=getIntent().getBooleanExtra("rc", true);
        openstatue=getIntent().getStringExtra("openstatue");
        isopen=getIntent().getBooleanExtra("isopen", true);
        isnew=getIntent().getBooleanExtra("isnew", true);
        type = getIntent().getStringExtra("type");
        // A new record starts as an ordinary type (only_type ""), status "签约" sent as "sign", with
        // the decoration section hidden; any type extra other than "出售委托", null included, gives
        // rent.
        if(isnew){
            entrustnature.setEnabled(true);
            intrust.only_type ="";
            entrusttype.setText("普通委托");
            if("出售委托".equals(type)){
                intrust.type ="出售";
                entrustnature.setText("出售委托");
            }else{
                intrust.type ="出租";
                entrustnature.setText("出租委托");
            }
            intrust.decorate_status = "sign";
            entruststatus.setText("签约");
            decorate.setVisibility(View.GONE);
        }else{
            // Editing may not change the nature, because the label is disabled.
            entrustnature.setEnabled(false);
        }
        onlyId = getIntent().getStringExtra("onlyId");
        houseId=getIntent().getIntExtra("houseId", 0);
        uuid = getIntent().getStringExtra("uuid");
        createDate = getIntent().getStringExtra("createDate");
        isCanCommit = getIntent().getBooleanExtra("isCanCommit",true);
        getOnlySetting();
        mTableGridAdapter = new IntrustPhotoGridAdapter();
        mTablePhotoGrid.setAdapter(mTableGridAdapter);
    }

    /**
     * Raw "type" extra, compared with "出售委托" and "出租委托" to choose the sale or rent permission; ""
     * until init reads the extra.
     */
    private String type="";

    /**
     * Every editable field re-runs checkSubmitEnable after each change, so the button colour
     * tracks whether a submit would go through.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        agent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitEnable();
            }
        });
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitEnable();
            }
        });
        remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitEnable();
            }
        });
        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitEnable();
            }
        });
        startDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitEnable();
            }
        });
        endDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSubmitEnable();
            }
        });
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    // Picked entries are joined with a trailing space each; e.g. ["独家"] gives "独家
                    // ", which is why the submit path trims the nature label before comparing it.
                    if (result.size() > 0) {
                        String text = "";
                        for (String str : result) {
                            text += str + " ";
                        }
                        ((TextView) v).setText(text);
                    } else if (result.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    // After the label is set, the first picked entry is translated into the value
                    // sent to the server.
                    setOptionsValues(v, result);

                }
            }
        });

    }

    /**
     * Translates the first picked label into the code stored in intrust; showIntrustInfo also
     * feeds loaded labels through here so the codes match what a manual pick gives. A label
     * matching no branch leaves the previous code unchanged.
     */
    private void setOptionsValues(View v, List<String> result) {
        switch (v.getId()){
            case R.id.entrustnature:
                // A nature forbidden by rc or sc clears the label with a toast and leaves
                // intrust.type as it was.
                if("出租委托".equals(result.get(0))){
                    if(!rc){
                        AlertToast("不能出租委托");
                        entrustnature.setText(null);
                    }else{
                        intrust.type ="出租";
                    }
                }else if ("出售委托".equals(result.get(0))){
                    if(!sc){
                        AlertToast("不能出售委托");
                        entrustnature.setText(null);
                    }else{
                        intrust.type ="出售";
                    }
                }
                break;
            case R.id.entruststatus: //委托状态
                if("签约".equals(result.get(0))){
                   intrust.decorate_status="sign";
                }else if("装修中".equals(result.get(0))){
                    intrust.decorate_status="decorating";
                }else if("装修完成".equals(result.get(0))){
                    intrust.decorate_status="decorated";
                }
                break;
            // "独家" and "限时" both map to "only"; only "金钥匙", sent as "gold", shows the decoration
            // dates.
            case R.id.entrusttype: //委托类型
                if("普通委托".equals(result.get(0))){
                    intrust.only_type="";
                    decorate.setVisibility(View.GONE);
                }else if("独家".equals(result.get(0)) || "限时".equals(result.get(0))){
                    intrust.only_type="only";
                    decorate.setVisibility(View.GONE);

                }else if("金钥匙".equals(result.get(0))){
                    intrust.only_type="gold";
                    decorate.setVisibility(View.VISIBLE);
                }
                break;
        }
    }



    /**
     * Returns false at the first visible marker whose field is empty; true needs at least one
     * visible marker with its field filled, plus isCanCommit. Example: only the agent and
     * sign-date markers visible, agent chosen, sign date blank, gives false at the sign-date
     * check.
     */
    private boolean checkedCommit()
    {
        boolean isCommit = false;
        if(tvInput.getVisibility()==View.VISIBLE) {
            if (TextUtils.isEmpty(number.getText().toString().trim())) {
                return false;
            }
            isCommit = true;
        }
        if(tvInput1.getVisibility()==View.VISIBLE) {
            if (TextUtils.isEmpty(agent.getText().toString().trim())) {
                return false;
            }
            isCommit = true;
        }
        if(tvInput2.getVisibility()==View.VISIBLE) {
            if (TextUtils.isEmpty(money.getText().toString().trim())) {
                return false;
            }
            isCommit = true;
        }
        if(tvInput3.getVisibility()==View.VISIBLE) {
            if (TextUtils.isEmpty(startDate.getText().toString().trim())) {
                return false;
            }
            isCommit = true;
        }
        if(tvInput4.getVisibility()==View.VISIBLE) {
            if (TextUtils.isEmpty(endDate.getText().toString().trim())) {
                return false;
            }
            isCommit = true;
        }
        if(tvInput6.getVisibility()==View.VISIBLE) {
            if (TextUtils.isEmpty(remark.getText().toString().trim())) {
                return false;
            }
            isCommit = true;
        }
        if(tvInput5.getVisibility()==View.VISIBLE) {
            if (sk_pic.size() <= 0 ) {
                return false;
            }
            isCommit = true;
        }
        return isCommit && isCanCommit;
    }


    /**
     * Copies the text fields into intrust; an empty deposit becomes null instead of "". agent_org
     * and only_link are reset, and the picture list is attached by reference.
     */
    private void submit() {
        intrust.only_number=number.getText().toString().trim();
        intrust.only_money=!TextUtils.isEmpty(money.getText().toString().trim()) ?  money.getText().toString().trim() : null;
        intrust.note=remark.getText().toString().trim();
        intrust.agent_org=null;
        intrust.only_link = null;
        intrust.source_only_pics=sk_pic;
        if(!isnew){
            updateIntrust();
        }else{
            // For a new record the house id and uuid come from the intent, and every image is
            // stamped with uuid and onlyId before sending.
            intrust.source_id=houseId;
            intrust.source_uuid=uuid;
            for(UploadIntrustImageResult.Image image : intrust.source_only_pics){
                image.source_uuid=uuid;
                image.source_only_id=onlyId;
            }
            addIntrust();
        }
    }

    /**
     * Permission string that decides whether the agent may be changed; "false" or "agent" lock it.
     * A new record takes it from the settings, an existing one from the loaded record.
     */
    String orgAgent="";


    /**
     * A new record defaults to the current user as agent, with the user's own org as the only org
     * id.
     */
    private void initIntrust(){
        agent.setText(resetOrgName(orgName));
        intrust.agent_id=userInfo.getId()+"";
        intrust.org_id=new ArrayList<>();
        intrust.org_id.add(userInfo.org_id); //自己
    }

    /**
     * Opens a day-precision picker that starts at the current time; the chosen millis are
     * formatted as yyyy-MM-dd and written both to the label and to intrust.
     */
    private void showTimePicker(final View v) {
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String text = null;
                        // selectStartDate fills sign_date, selectEndDate fills only_date, and the
                        // decoration icons fill decorate_start_date and decorate_end_date.
                        switch (v.getId()) {
                            case R.id.selectDecorateStart:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                decorateStart.setText(text);
                                intrust.decorate_start_date=text;
                                break;
                            case R.id.selectDecorateEnd:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                decorateEnd.setText(text);
                                intrust.decorate_end_date=text;

                                break;
                            case R.id.selectStartDate:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                startDate.setText(text);
                                intrust.sign_date=text;
                                break;

                            case R.id.selectEndDate:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                endDate.setText(text);
                                intrust.only_date=text;
                                break;
                        }
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择日期")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Green background when checkedCommit passes, gray otherwise; the same result is returned for
     * the submit tap.
     */
    private boolean checkSubmitEnable() {
        if (checkedCommit()) {
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_green_fill));
            return true;
        } else {
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_gray_fill));
            return false;

        }
    }

    /**
     * Loads the record only once: isFirst is cleared on success, so later calls return at once; a
     * failed load hides the submit button.
     */
    private void getIntrust() {
        if(!isFirst){
            return;
        }
        showProgressDialog();
        LogUtil.i("wangbo","enter instruct");
        // An empty onlyId is sent as 0.
        onlyRequest.getEntrustEditDetail(TextUtils.isEmpty(onlyId) ? 0 : Integer.valueOf(onlyId), GetEntrustDetailResult.class, new OkHttpCallback<GetEntrustDetailResult>() {

            @Override
            public void onResponse(HttpResponse<GetEntrustDetailResult> httpResponse) {
                hideProgressDialog();
                if(httpResponse.response.code()==200){
                    isFirst = false;
                    submit.setVisibility(View.VISIBLE);
                    entrustMoney = httpResponse.result.entrustMoney;
                    // The type extra picks the rent or sale agent permission; any other value
                    // leaves orgAgent unchanged.
                    if(TextUtils.equals(type, "出租委托")){
                        orgAgent = entrustMoney.permission.edit_only_agent.rent;
                    }else if(TextUtils.equals(type,"出售委托")){
                        orgAgent = entrustMoney.permission.edit_only_agent.sale;
                    }
                    if(entrustMoney.permission.view_agreement == false){ //没有查看委托协议图片的权限
                        linephoto.setVisibility(View.GONE);
                    }else{
                        linephoto.setVisibility(View.VISIBLE);
                    }
                    // Org and agent ids start as the record's own values, so an unchanged agent is
                    // sent back as it was.
                    intrust.org_id = new ArrayList<>();
                    intrust.org_id.add(entrustMoney.org_id);
                    intrust.agent_id=entrustMoney.agent_id+"";
                    if(TextUtils.equals(orgAgent,"false")|| TextUtils.equals(orgAgent,"agent")){
                        selectAgent.setVisibility(View.GONE);
                    }
                    // An approved record shows the hint and hides the submit area.
                    if ("已审核".equals(entrustMoney.status)){
                        tv_tishi.setVisibility(View.VISIBLE);
                        ll_submit.setVisibility(View.GONE);
                    }
                    // Id, dates and source are copied into intrust here, because showIntrustInfo
                    // only fills the labels for the sign and expiry dates.
                    intrust.id = entrustMoney.id+"";
                    intrust.sign_date=entrustMoney.sign_date;
                    intrust.only_date=entrustMoney.only_date;
                    intrust.source_id=entrustMoney.source.id;
                    intrust.source_uuid=entrustMoney.source.uuid;
                    showIntrustInfo(entrustMoney);
                }else{
                    submit.setVisibility(View.GONE);
                    AlertToast(getString(R.string.network_error));
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                submit.setVisibility(View.GONE);
                // The exception message is shown only when it is exactly this text; any other
                // failure shows the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
            }
        });
    }

    /**
     * From the "isCanCommit" extra, default true; false keeps the button gray and blocks every
     * submit.
     */
    private boolean isCanCommit = true;

    /**
     * Fills the form from a loaded record and rebuilds the option codes by passing each label
     * through setOptionsValues, reusing one list.
     */
    private void showIntrustInfo(EntrustMoney entrustMoney) {
        orgName = entrustMoney.org_name;
        agent.setText(resetOrgName(entrustMoney.org_name));
        List<String> list = new ArrayList<>();

        entrusttype.setText(entrustMoney.only_type);
        list.add(entrustMoney.only_type);
        setOptionsValues(entrusttype, list);

        entrustnature.setText(entrustMoney.type);
        list.clear();
        list.add(entrustMoney.type);
        // Through setOptionsValues, a loaded nature that rc or sc forbids is cleared with a toast.
        setOptionsValues(entrustnature, list);

        entruststatus.setText(entrustMoney.decorate_status);
        list.clear();
        list.add(entrustMoney.decorate_status);
        setOptionsValues(entruststatus, list);
        decorateStart.setText(entrustMoney.decorate_start_at);
        decorateEnd.setText(entrustMoney.decorate_end_at);
        // Empty decoration dates are stored as null.
        if(TextUtils.isEmpty(entrustMoney.decorate_start_at)){
            intrust.decorate_start_date = null;
        }else {
            intrust.decorate_start_date = entrustMoney.decorate_start_at;
        }
        if(TextUtils.isEmpty(entrustMoney.decorate_end_at)){
            intrust.decorate_end_date = null;
        }else {
            intrust.decorate_end_date = entrustMoney.decorate_end_at;
        }
        money.setText(TextUtils.isEmpty(entrustMoney.only_money)? "" : entrustMoney.only_money);
        number.setText(entrustMoney.uuid);
        // Keeps the first 10 characters of a longer creation date, e.g. "yyyy-MM-dd HH:mm:ss"
        // becomes "yyyy-MM-dd".
        if(!TextUtils.isEmpty(entrustMoney.create_date) && entrustMoney.create_date.length()>10){
            createTime.setText(entrustMoney.create_date.substring(0,10));
        }else{
            createTime.setText(entrustMoney.create_date);
        }
        startDate.setText(entrustMoney.sign_date);
        endDate.setText(entrustMoney.expire_date);
        remark.setText(entrustMoney.note);

       // Stored agreement links become image entries appended to sk_pic; getIntrust runs this only
       // once, so they are not added twice.
       for (OnlyLink link :entrustMoney.only_link){
           UploadIntrustImageResult.Image image=new UploadIntrustImageResult.Image();
           image.id=link.id;
           image.img_name=link.img_name;
           image.img_url=link.img_url;
           image.source_only_id=link.source_only_id;
           image.source_uuid=link.source_uuid;

           sk_pic.add(image);
       }
        checkSubmitEnable();
        mTableGridAdapter.notifyDataSetChanged();
    }

    /**
     * When both dates are set the sign date must be strictly earlier; equal dates make
     * isDateOneBigger return false, so same-day values are rejected. On a 200 response, code 1001
     * shows the server message and keeps the screen open; anything else finishes with result 1.
     */
    private void addIntrust() {
        //到期时间与签订时间
        if(!TextUtils.isEmpty(intrust.sign_date)&&!TextUtils.isEmpty(intrust.only_date)) {
            if (!isDateOneBigger(intrust.sign_date, intrust.only_date)) {
                AlertToast("签订时间不能大于到期时间");
                return;
            }
        }
        showProgressDialog();
        houseRequest.addIntrust(intrust,IntrustResult.class,new OkHttpCallback<IntrustResult>() {
            @Override
            public void onResponse(HttpResponse<IntrustResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if(httpResponse.result.code== 1001){
                        AlertToast(httpResponse.result.message);
                    }else{
                        AlertToast("新增委托成功");
                        setResult(1,new Intent());
                        finish();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
            }
        });
    }
    /**
     * 判断时间大小
     *
     * @return str1是否早于str2，早于返回true,否则false
     */
    public  boolean isDateOneBigger(String str1, String str2) {
        // Parses both strings as yyyy-MM-dd and compares millis; only a strictly earlier first
        // date gives true, so equal dates leave false.
        boolean isBigger = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = df.parse(str1);
            dt2 = df.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = false;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = true;
        }
        return isBigger;
    }

    private String createDate;
    /**
     * Same date-order check as addIntrust, then sends the edit for onlyId; on success the result
     * carries the org name and end date, from the server's data when present, otherwise from
     * orgName and intrust.only_date.
     */
    private void updateIntrust() {

        if(!TextUtils.isEmpty(intrust.sign_date)&&!TextUtils.isEmpty(intrust.only_date)){
            if(!isDateOneBigger(intrust.sign_date,intrust.only_date)){
                AlertToast("签订时间不能大于到期时间");
                return;
            }
        }showProgressDialog();
        onlyRequest.putEditEntrust(Integer.valueOf(onlyId),intrust, EntrustResult.class, new OkHttpCallback<EntrustResult>() {
            @Override
            public void onResponse(HttpResponse<EntrustResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // Code 1001 is treated as a refusal: its message is shown and the screen stays
                    // open.
                    if(httpResponse.result.code== 1001){
                        AlertToast(httpResponse.result.message);
                    }else{
                        AlertToast("修改委托成功");
                        EntrustResult entrustResult=httpResponse.result;
                        if(entrustResult!=null && entrustResult.data!=null){
                            setResult(1,new Intent().putExtra("org", entrustResult.data.org_name).putExtra("endDate",entrustResult.data.expire_date));
                        }else{
                            setResult(1,new Intent().putExtra("org", orgName).putExtra("endDate",intrust.only_date));
                        }
                        finish();
                    }
                } else {
                    AlertToast("修改委托失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
            }
        });
    }

    /**
     * Request codes routed in onActivityResult: organisation picker, gallery picker and camera.
     */
    private final static int SELECT_AGENT = 1;
    private final static int IMAGE_SELECTOR = 5;
    private final static int PHOTO_CAMARE = 3;

    /**
     * 图片适配器
     */
    private IntrustPhotoGridAdapter mTableGridAdapter;
    /**
     * 展示委托协议图片
     */
    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mTablePhotoGrid;
    private DisplayImageOptions mImageOptions;
    /**
     * 最多表格图片张数
     */
    private static final int MAX_TABLE_PHOTO_NUM = 10;
    /**
     * 表格照片路径
     */
    private List<String> mTableImgPaths = new ArrayList<>();

    /**
     * 到下发到后台的委托图片
     */
    public List<UploadIntrustImageResult.Image> sk_pic = new ArrayList<>();

    /**
     * resultCode is not checked; each branch decides by the returned data or by the file on disk
     * whether anything came back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_AGENT: //选择组织
                // Null data means the picker returned nothing and the current agent stays.
                if(data != null){
                    orgName=data.getStringExtra("name");
                    agent.setText(orgName);
                    LogUtil.i("wangbo","strings="+data.getStringArrayListExtra("org_id"));
                    // The org id list is replaced, not merged.
                    intrust.org_id=new ArrayList<>();
                    intrust.org_id.addAll(data.getStringArrayListExtra("org_id"));
                    intrust.agent_id=data.getStringExtra("agent_id");
                }
                break;
            case PHOTO_CAMARE://拍照图片
                // The path comes from the camera intent or the saved state; the upload starts only
                // if a file exists at that path.
                File tempFile = new File(mCameraPicPath);
                if (tempFile.exists()) {
                    mTableImgPaths.clear();
                    mTableImgPaths.add(mCameraPicPath);
                    uploadImage(0);
                }
                break;
            case IMAGE_SELECTOR://相册图片,支持多选
                if (data == null) {
                    return;
                }
                List<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    // The picked list replaces the queue, and uploads start from index 0.
                    mTableImgPaths = paths;
                    uploadImage(0);
                } else {
                    AlertToast("请选择图片");
                }
                break;
           default:
                break;
        }
    }

    /**
     * Uploads mTableImgPaths one at a time: each call sends the file at index time, and the next
     * call starts only from the callback, so uploads never overlap. Failures are reported with a
     * 1-based number and skipped. Example: with three paths and a failed second upload, the user
     * sees "第2张上传失败", the third is still sent, then "上传图片完毕" and the progress closes.
     */
    private void uploadImage(final int time) {
        showProgressDialog("图片上传中...");
        File image = new File(mTableImgPaths.get(time));
        commonRequest.uploadIntrustImage(userId, image,
                UpLoadSurveyImageResult.class, new OkHttpCallback<UpLoadSurveyImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<UpLoadSurveyImageResult> httpResponse) {
                        if (httpResponse.response.code() == 200) {
                            // Only the first returned file entry is kept, and the new Image
                            // carries just its name and url.
                            if (httpResponse.result.data != null && httpResponse.result.data.size() > 0) {
                                UploadIntrustImageResult.Image image = new UploadIntrustImageResult.Image();
                                image.img_name = httpResponse.result.data.get(0).name;
                                image.img_url = httpResponse.result.data.get(0).url;
                                sk_pic.add(image);
                                checkSubmitEnable();
                                mTableGridAdapter.notifyDataSetChanged();
                            }
                        } else {
                            AlertToast("第" + (time + 1) + "张上传失败");
                        }
                        if (time + 1 == mTableImgPaths.size()) {
                            AlertToast("上传图片完毕");
                            hideProgressDialog();
                        } else {
                            uploadImage(time + 1);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertToast("第" + (time + 1) + "张上传失败");
                        if (time + 1 == mTableImgPaths.size()) {
                            AlertToast("上传图片完毕");
                            hideProgressDialog();
                        } else {
                            uploadImage(time + 1);
                        }
                    }
                });
    }

    /**
     * 拍照图片路径
     */
    private String mCameraPicPath;
    /**
     * Created on first use and reused for every later showing.
     */
    PopupWindow popWindow;

    /**
     * 显示上传图片途径
     */
    private void showImageEntranceWindow() {
        // Offers camera, gallery or cancel in a full-screen popup anchored at the bottom; a tap on
        // the blank area also dismisses it.
        if (popWindow == null) {
            View popView = View.inflate(this, R.layout.popwin_avatar, null);
            TextView btnCamara = (TextView) popView
                    .findViewById(R.id.camera);
            btnCamara.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The camera needs mounted external storage; the cache folder is created if
                    // absent, and the handler returns without opening the camera if that fails.
                    if (Environment.MEDIA_MOUNTED.equals(Environment
                            .getExternalStorageState())) {
                        String fileDir = CommonParameter.BASE_IMAGE_CACHE;
                        File baseCache = new File(fileDir);
                        if (!baseCache.exists()) {
                            if (!baseCache.mkdirs()) {
                                return;
                            }
                        }
                        // Unique name from the current millis; the camera writes the photo to this
                        // file through EXTRA_OUTPUT, and onActivityResult reads it back from
                        // mCameraPicPath.
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, PHOTO_CAMARE);
                    } else {
                        AlertToast("SD卡不可用");
                    }

                    if (popWindow != null && popWindow.isShowing())
                        popWindow.dismiss();
                }
            });
            TextView gallery = (TextView) popView
                    .findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The gallery may pick only as many as still fit under MAX_TABLE_PHOTO_NUM;
                    // e.g. 4 pictures already attached allow 6 more.
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    // 是否显示相机
                    intent.putExtra("show_camera", true);
                    // 最大可选择图片数量
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - sk_pic.size());
                    // 选择模式
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                    if (popWindow != null && popWindow.isShowing())
                        popWindow.dismiss();
                }
            });
            TextView cancle = (TextView) popView.findViewById(R.id.cancle);
            cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing())
                        popWindow.dismiss();

                }
            });
            popView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing())
                        popWindow.dismiss();
                }
            });
            popWindow = new PopupWindow(popView,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Transparent background for the full-screen popup.
            popWindow.setBackgroundDrawable(new ColorDrawable(0));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);

        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
    }

    /**
     * Guard for getIntrust; true until the record has loaded once.
     */
    boolean isFirst = true;
    /**
     * Grid over sk_pic with an extra add tile at the end while fewer than MAX_TABLE_PHOTO_NUM
     * pictures exist.
     */
    class IntrustPhotoGridAdapter extends BaseAdapter{
        public IntrustPhotoGridAdapter() {
            if (sk_pic == null) {
                sk_pic = new ArrayList<>();
            }
        }
        @Override
        public int getCount() {
            // Example: 3 pictures give 4 cells, the last being the add tile; 10 or more give 10
            // cells and no add tile.
            return sk_pic.size() >= MAX_TABLE_PHOTO_NUM ? MAX_TABLE_PHOTO_NUM :  sk_pic.size() + 1;
        }
        @Override
        public Object getItem(int position) {
            // The add tile has no item, so null is returned for it.
            if (position > sk_pic.size() - 1) {
                return null;
            }
            return sk_pic.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every position and convertView is not reused, so each
            // cell gets fresh listeners.
            ViewHolder viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(viewHolder, convertView);
            // The cell after the last picture is the add tile: upload icon, no delete button, and
            // a tap opens the source popup.
            if (position == sk_pic.size()) {
                viewHolder.imgPhoto.setEnabled(true);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgDelete.setVisibility(View.GONE);

                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                        } else {
                            showImageEntranceWindow();
                        }
                    }
                });
                convertView.setTag(viewHolder);
            } else {
                // A picture cell loads its url and opens the viewer with the whole list and this
                // position.
                viewHolder.imgPhoto.setEnabled(false);
                UploadIntrustImageResult.Image image = sk_pic.get(position);
                ImageLoader.getInstance().displayImage(image.img_url, viewHolder.imgPhoto, mImageOptions);
                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) sk_pic);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_INTRUST_IMAGE);
                        startActivity(intent);
                    }
                });

            }
            // The delete listener is set on both kinds of cell but its button is hidden on the add
            // tile; removing recolours submit and redraws the grid.
            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除
                    sk_pic.remove(position);
                    checkSubmitEnable();
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Fields filled by x.view().inject from the inflated cell.
         */
        class ViewHolder {
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }
}
