/*
 * Drives a form that records progress for one step of a warrant and posts it to the server. The
 * form is filled from intent extras, optionally including an existing record. The user picks a
 * status from three fixed options, a finish date, owner and client items in multi-select popups,
 * and photos from the camera or an image picker. Every choice is written into the single shared
 * warrantTrackBean: item selections fetch suggested message texts, and photos are uploaded at once
 * and appended to its pics list. The submit button copies the remaining form fields into the bean
 * and posts it. init must run before registerEvents, because registerEvents uses the selector
 * dialog that init creates.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.MessageBean;
import com.taltatix.xifang.entity.SurveyTableImage;
import com.taltatix.xifang.entity.UpLoadSurveyImageResult;
import com.taltatix.xifang.entity.WarrantDetailResult;
import com.taltatix.xifang.entity.WarrantTrackBean;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.http.WarrantRequest;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 录入进度
 */
public class WarrantTrackActivity extends BaseActivity implements View.OnClickListener,
        ValuePairSelectorDialog.OnSelectListener {
    /**
     * Fields marked with ViewInject are filled by xUtils view injection from the layout id, so
     * they stay null until that injection has run.
     */
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;


    /**
     * Holds the chosen status text. onSelect writes the selected option's name here, and
     * checkParam reads this text back as the status that is sent.
     */
    @ViewInject(R.id.process_status)
    private TextView process_status;
    /**
     * Single-choice dialog for the status; the selection comes back through onSelect.
     */
    private ValuePairSelectorDialog mSelectorDialog;
    /**
     * Sent as step_id on submit and used as the step key when fetching suggested messages in
     * getMessages.
     */
    private String stepId;
    private String warrantId;
    private String transferTypeId;
    /**
     * Copied onto the bean as content_id in submitData, just before posting.
     */
    private String contentId;

    @ViewInject(R.id.tv_yz_info)
    private TextView tv_yz_info;
    @ViewInject(R.id.tv_client_info)
    private TextView tv_client_info;

    @ViewInject(R.id.ll_client_detail)
    private LinearLayout ll_client_detail;
    @ViewInject(R.id.ll_yzdetail)
    private LinearLayout ll_yzdetail;
    @ViewInject(R.id.picListView)
    private NoScrollGridView picListView;


    @ViewInject(R.id.img_add)
    private ImageView img_add;
    /**
     * Replaced in init by the intent extra, which may be null. initData checks for null before
     * copying these images into warrantTrackBean.pics.
     */
    private List<WarrantDetailResult.Voher_img_urls> contentPics = new ArrayList<>();


    @ViewInject(R.id.ll_time_finish)
    private LinearLayout ll_time_finish;
    @ViewInject(R.id.time_finish)
    private TextView time_finish;
    @ViewInject(R.id.note)
    private EditText note;
    @ViewInject(R.id.rbn_client)
    private CheckBox rbn_client;
    @ViewInject(R.id.rbn_owner)
    private CheckBox rbn_owner;
    @ViewInject(R.id.note_yz)
    private EditText note_yz;
    @ViewInject(R.id.note_client)
    private EditText note_client;

    /**
     * Request codes that onActivityResult matches to tell a camera shot from a picker result.
     */
    private static final int PHOTO_CAMARE = 3;
    private static final int PHOTO_ALBUM = 4;
    private static final int IMAGE_SELECTOR = 5;
    private String mCameraPicPath;

    /**
     * Permission request codes. onRequestPermissionsResult resumes the camera flow for 101 and the
     * image picker flow for 102.
     */
    private static final int BAIDU_READ_CAMERA = 101;
    private static final int BAIDU_READ_P = 102;

    /**
     * Names already prepared, read from the intent. initData joins them into the info text, and
     * onClick uses them to preselect rows when a popup opens.
     */
    private ArrayList<String> clientPrepare=new ArrayList<>();
    private ArrayList<String> ownerPrepare=new ArrayList<>();
    /**
     * Initial checkbox states from the intent. initData only ever sets the boxes to checked and
     * never clears them.
     */
    private boolean sendClient;
    private boolean sendOwner;
    /**
     * Built in initData with one row per yzList entry, in the same order, so an index into yzList
     * is also a row position for updateUI.
     */
    private ArrayList<BaseObject> yzListDatas = new ArrayList<>();
    /**
     * A new adapter is created each time showPopupWindow runs, and it is null before the first
     * popup opens. onClick's preselect loop depends on showPopupWindow having just set it.
     */
    private ObjectMutiListAdapter ownerMultiListAdapter;
    /**
     * Replaced in init by the intent extra. initData iterates it without a null check, so the
     * extra must be present.
     */
    private ArrayList<String> yzList = new ArrayList<>();
    private ArrayList<String> clientList = new ArrayList<>();
    private ObjectMutiListAdapter clientMultiListAdapter;
    private ArrayList<BaseObject> clientListDatas = new ArrayList<>();
    /**
     * The three fixed status options shown by the status selector.
     */
    private List<BaseObject> datas = new ArrayList<>();
    private TrackRequest trackRequest;
    private Boolean isTab = false;
    private DisplayImageOptions mImageOptions;
    private TablePhotoGridAdapter mTableGridAdapter;
    /**
     * Reused buffer of image links that is handed to the full-screen viewer.
     */
    List<String> imgData = new ArrayList<>();
    /**
     * Single request object that collects status, date, selections, messages and images across the
     * whole screen; submitData posts it.
     */
    private WarrantTrackBean warrantTrackBean;
    /**
     * Read from the intent. initData puts these texts into the message fields after the
     * contentBean values, so these texts are the ones left showing.
     */
    private String yzmessage;
    private String clientmessage;
    /**
     * Passed to the picker as max_select_count.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 1024;
    /**
     * Local file paths for the next upload. A camera shot replaces the contents with one path, and
     * a picker result replaces the whole list reference.
     */
    private List<String> mTableImgPaths = new ArrayList<>();
    private WarrantRequest warrantRequest;

    /**
     * Existing progress record from the intent. When it is present, initData prefills status, date
     * and notes from it.
     */
    private WarrantDetailResult.StepsBean.ContentBean contentBean;


    /**
     * Only sets the layout; all fields and views are filled in init and initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warrant_track);
    }

    @Override
    public void init() {
        super.init();
        title.setText("录入进度");
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        warrantTrackBean = new WarrantTrackBean();
        warrantRequest = new WarrantRequest(this);
        trackRequest = new TrackRequest(this);
        mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder).showImageOnFail(R.mipmap.icon_placeholder).cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        stepId = getIntent().getStringExtra("stepId");
        warrantId = getIntent().getStringExtra("warrantId");
        transferTypeId = getIntent().getStringExtra("transferTypeId");
        yzList = getIntent().getStringArrayListExtra("yzList");
        clientList = getIntent().getStringArrayListExtra("clientList");
        contentPics = getIntent().getParcelableArrayListExtra("contentPics");
        clientPrepare = getIntent().getStringArrayListExtra("clientPrepare");
        ownerPrepare = getIntent().getStringArrayListExtra("ownerPrepare");
        contentId=getIntent().getStringExtra("contentId");
        contentBean=getIntent().getParcelableExtra("content");
        yzmessage=getIntent().getStringExtra("yzmessage");
        clientmessage=getIntent().getStringExtra("clientmessage");
        sendClient= getIntent().getBooleanExtra("sendClient",false);
        sendOwner= getIntent().getBooleanExtra("sendOwner",false);
        initData();
    }

    /**
     * Populates the form in a fixed order: the default date, then values from the existing record,
     * then the intent messages, then status visibility, the selector data and the image grid. A
     * later step can overwrite an earlier one: the note fields are set twice, and the intent
     * messages win.
     */
    private void initData() {

        // Today's date, formatted as yyyy-MM-dd, is the default finish date whenever no existing
        // record supplies one.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        time_finish.setText(format.format(date));

        if (contentBean!=null){
            process_status.setText(contentBean.getStatus());
            // updated_at must be non-null here, since toString is called on it.
            String dateStr = contentBean.getUpdated_at().toString().trim();
            if (dateStr.length()>0){
                // Keeps only the part before the first space. For example, a value shaped like
                // "yyyy-MM-dd HH:mm:ss" splits into two parts, and part 0 is the date. A non-empty
                // string always splits into at least one part.
                String[] split = dateStr.split(" ");
                if (split.length>0){
                    time_finish.setText(split[0]);
                }
            }
            note.setText(contentBean.getDescription());
            note_yz.setText(contentBean.getOwner_message());
            note_client.setText(contentBean.getClient_message());

        }
        // The flags can only switch the boxes on. When a flag is false, the box keeps its layout
        // default.
        if (sendOwner){
            rbn_owner.setChecked(true);
        }
        if (sendClient){
            rbn_client.setChecked(true);
        }
        // end_at starts as whichever date is displayed: today, or the stored record's date. It
        // changes later only through the date picker.
        warrantTrackBean.end_at = time_finish.getText().toString().trim();

        // Builds a comma-joined list and then cuts the trailing comma. For example, ["A","B"]
        // becomes "A,B," and then "A,B". The size check guarantees the string is at least one
        // character long before substring runs.
        String str_yz = "";
        if (ownerPrepare!=null&&ownerPrepare.size() > 0) {
            for (int i = 0; i < ownerPrepare.size(); i++) {

                str_yz = str_yz + ownerPrepare.get(i)+",";
            }
            tv_yz_info.setText(str_yz.substring(0, str_yz.length()-1));
        }

        String str_client = "";
        if (clientPrepare!=null&&clientPrepare.size() > 0) {
            for (int i = 0; i < clientPrepare.size(); i++) {

                str_client = str_client + clientPrepare.get(i)+",";

            }
            tv_client_info.setText(str_client.substring(0, str_client.length()-1));
        }

        // Overwrites the messages set from contentBean, even when these extras are absent.
        note_yz.setText(yzmessage);
        note_client.setText(clientmessage);
        // Only the completed status shows the finish-date row and ll_show here. Any other status
        // leaves their layout visibility unchanged.
        if (TextUtils.equals(process_status.getText().toString().trim(),"已完成")){

            ll_time_finish.setVisibility(View.VISIBLE);
            ll_show.setVisibility(View.VISIBLE);

        }
        // id, name and alias hold the same text in each option. onSelect displays name and stores
        // alias, so both paths give the same status string.
        datas.clear();
        datas.add(new BaseObject(0, "未办理", "未办理"));
        datas.add(new BaseObject(1, "办理中", "办理中"));
        datas.add(new BaseObject(2, "已完成", "已完成"));

        yzListDatas.clear();
        clientListDatas.clear();
        // Row i takes its id from the index i, so rows line up with yzList.
        for (int i = 0; i < yzList.size(); i++) {
            BaseObject baseObject = new BaseObject(i, yzList.get(i), yzList.get(i));
            yzListDatas.add(baseObject);
        }
        for (int i = 0; i < clientList.size(); i++) {
            BaseObject baseObject = new BaseObject(i, clientList.get(i), clientList.get(i));
            clientListDatas.add(baseObject);
        }
        // Converts the incoming image records into the bean's own type, so that they show in the
        // grid and are sent back on submit.
        if (contentPics != null && contentPics.size() > 0) {
            warrantTrackBean.pics = new ArrayList<>();
            for (WarrantDetailResult.Voher_img_urls voherImgUrls : contentPics) {
                WarrantTrackBean.Voher_img_urls img = new WarrantTrackBean.Voher_img_urls();
                img.name = voherImgUrls.name;
                img.link = voherImgUrls.link;
                warrantTrackBean.pics.add(img);
            }
        }
        // Created after pics is filled. The constructor makes pics non-null when there were no
        // incoming images.
        mTableGridAdapter = new TablePhotoGridAdapter();
        picListView.setAdapter(mTableGridAdapter);
    }

    @Override
    public void registerEvents() {
        // mSelectorDialog is created in init, so init must have run before this method, or the
        // listener call fails.
        super.registerEvents();
        process_status.setOnClickListener(this);
        time_finish.setOnClickListener(this);
        mSelectorDialog.setSelectListener(this);
        ll_yzdetail.setOnClickListener(this);
        ll_client_detail.setOnClickListener(this);
        img_add.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id. The two detail rows open a multi-select popup and then add the
        // prepared names to the selection.
        switch (v.getId()) {
            case R.id.process_status:
                showSelectorDialog("进度状态", datas, v);
                break;
            case R.id.time_finish:
                showTimePicker(v);
                break;
            case R.id.ll_client:
                showTimePicker(v);
                break;
            case R.id.ll_yzdetail:
                showPopupWindow(v);
                // showPopupWindow has already run updateUI for every name in checkOwnerValue. Each
                // call flips a selection, so a name from ownerPrepare that is already selected is
                // skipped and stays selected. A name found in only one of them ends up selected.
                if (ownerPrepare!=null&&ownerPrepare.size()>0){
                    // Compares every prepared name against every row. When yzList holds the same
                    // name twice, only the first row is toggled, because after that the name
                    // already counts as selected.
                    for (int i = 0; i < ownerPrepare.size(); i++) {
                        String s = ownerPrepare.get(i);
                        for (int j = 0; j < yzList.size(); j++) {
                            if (TextUtils.equals(yzList.get(j),s)&&!ownerMultiListAdapter.getSelectedName().contains(s)){
                                ownerMultiListAdapter.updateUI(j);
                            }
                        }
                    }
                }
                break;
            case R.id.ll_client_detail:
                showClientPopupWindow(v);
                // Same toggle rule as the owner list: a name from clientPrepare that is already
                // selected is skipped and stays selected.
                if (clientPrepare!=null&&clientPrepare.size()>0){
                    for (int i = 0; i < clientPrepare.size(); i++) {
                        String s = clientPrepare.get(i);
                        for (int j = 0; j < clientList.size(); j++) {
                            if (TextUtils.equals(clientList.get(j),s)&&!clientMultiListAdapter.getSelectedName().contains(s)){
                                clientMultiListAdapter.updateUI(j);
                            }
                        }
                    }
                }
                break;
            case R.id.img_add:
                showImageEntranceWindow();
                break;
            case R.id.btn_submit:
                checkParam();
                break;
        }
    }

    /**
     * Stops with a toast when no status is shown. Otherwise it copies the status, ids,
     * description, checkbox flags and both messages into the bean. end_at, pics and the selection
     * lists are already in the bean from earlier actions.
     */
    private void checkParam() {
        if (TextUtils.isEmpty(process_status.getText().toString().trim())){
            AlertToast("选择进度状态");
            return;
        }
        warrantTrackBean.status = process_status.getText().toString().trim();
        warrantTrackBean.step_id = stepId;
        warrantTrackBean.warrant_id = warrantId;
        warrantTrackBean.transfer_type_id = transferTypeId;
        warrantTrackBean.description=note.getText().toString();
        // Both flags are reset before the checkboxes are read, so unchecking a box after an
        // earlier submit sends false.
        warrantTrackBean.sendOwner=false;
        warrantTrackBean.sendClient=false;
        if (rbn_owner.isChecked()) {
            warrantTrackBean.sendOwner=true;
        }
        if (rbn_client.isChecked()) {
            warrantTrackBean.sendClient=true;
        }
        // The owner message field is sent as source_message.
        warrantTrackBean.source_message = note_yz.getText().toString().trim();
        warrantTrackBean.client_message = note_client.getText().toString().trim();
        submitData();
    }

    /**
     * Posts the whole bean. On HTTP 200 it always shows the server's message, and it closes the
     * screen only when the result code is 1000. For example, code 1000 finishes and then toasts,
     * while any other code only toasts. A non-200 response hides the progress dialog and shows
     * nothing else.
     */
    private void submitData() {
        warrantTrackBean.content_id=contentId;
        showProgressDialog();
        warrantRequest.postTrack(warrantTrackBean, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code==1000){
                        finish();
                    }
                    AlertToast(httpResponse.result.message);

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("提交失败");
            }
        });

    }

    /**
     * Built lazily on the first tap and reused afterwards. It fills the screen over a fully
     * transparent background, so tapping the blank area, cancel, or either option dismisses it.
     */
    PopupWindow popWindow;
    private void showImageEntranceWindow() {
        if (popWindow == null) {
            View popView = View.inflate(this, R.layout.popwin_avatar, null);
            TextView camera = popView.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showC();
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView gallery = popView.findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showP();
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView cancle = popView.findViewById(R.id.cancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            View cview = popView.findViewById(R.id.view_blank);
            cview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            popWindow = new PopupWindow(popView, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popWindow.setFocusable(true);// 获取焦点
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The camera needs all three permissions. When any is missing, it requests them under code
     * 101, and onRequestPermissionsResult repeats this capture flow once they are granted.
     */
    public void showC() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_CAMERA);
        } else {
            // Needs mounted external storage. If the cache directory cannot be created, the method
            // returns silently without starting the camera.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String fileDir = CommonParameter.BASE_IMAGE_CACHE;
                File dir = new File(fileDir);
                if (!dir.exists()) {
                    boolean isMkSuccess = dir.mkdirs();
                    if (!isMkSuccess) {
                        return;
                    }
                }
                // The file name is the current time in milliseconds plus ".jpg". The path is kept
                // in a field so onActivityResult can find the photo the camera wrote.
                mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis()
                        + ".jpg";
                Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                camera_intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(camera_intent, PHOTO_CAMARE);
            } else {
                AlertToast("SD卡不可用");
            }
        }
    }

    /**
     * The picker needs both storage permissions; otherwise they are requested under code 102. The
     * picker is opened with its own camera option turned off.
     */
    public void showP() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_P);
        } else {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM);
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECTOR);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. For code 101 that is the camera permission, and
        // for code 102 it is write storage.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Repeats the capture steps of showC, so changes to the camera flow must be
                    // made in both places.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        String fileDir = CommonParameter.BASE_IMAGE_CACHE;
                        File dir = new File(fileDir);
                        if (!dir.exists()) {
                            boolean isMkSuccess = dir.mkdirs();
                            if (!isMkSuccess) {
                                return;
                            }
                        }
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis()
                                + ".jpg";
                        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                        camera_intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(camera_intent, PHOTO_CAMARE);
                    } else {
                        AlertToast("SD卡不可用");
                    }

                }
                break;
            case BAIDU_READ_P:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", false);
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                }
                break;
        }

    }

    /**
     * Builds a new popup and a new adapter on every call, so row selection is not kept between
     * openings. Only the names last submitted, in checkOwnerValue, are reselected here. The caller
     * then adds the prepared names.
     */
    private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popu_warrant_track, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        ListView listView = contentView.findViewById(R.id.listview);
        TextView submit = contentView.findViewById(R.id.submit);
        TextView tv_close = contentView.findViewById(R.id.tv_close);
        ownerMultiListAdapter = new ObjectMutiListAdapter(mContext, yzListDatas);
        listView.setAdapter(ownerMultiListAdapter);
        if (warrantTrackBean.checkOwnerValue == null)
            warrantTrackBean.checkOwnerValue = new ArrayList<>();

        if (warrantTrackBean.checkOwnerValue.size()>0){
            for (int i = 0; i < warrantTrackBean.checkOwnerValue.size(); i++) {
                String s = warrantTrackBean.checkOwnerValue.get(i);
                for (int j = 0; j < yzList.size(); j++) {
                    // Every row whose name matches is toggled. On a fresh adapter each toggle
                    // selects, unless checkOwnerValue repeats a name.
                    if (TextUtils.equals(yzList.get(j),s)){
                        ownerMultiListAdapter.updateUI(j);
                    }
                }
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isTab = false;
                ownerMultiListAdapter.updateUI(position);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner list is reset before the empty check. Submitting with nothing selected
                // therefore leaves checkOwnerValue empty, while tv_yz_info keeps its previous
                // text.
                popupWindow.dismiss();
                warrantTrackBean.checkOwnerValue = new ArrayList<>();
                if (ownerMultiListAdapter.getSelectedName().size() == 0) {
                    return;
                }
                warrantTrackBean.checkOwnerValue.addAll(ownerMultiListAdapter.getSelectedName());
                String str = "";
                for (int i = 0; i < warrantTrackBean.checkOwnerValue.size(); i++) {
                    str = str + warrantTrackBean.checkOwnerValue.get(i)+",";
                }
                // Joined in selection order with the trailing comma cut. For example, tapping "B"
                // then "A" shows "B,A".
                tv_yz_info.setText(str.substring(0, str.length()-1));
                // The server answers with a suggested owner message, which replaces the text in
                // note_yz.
                getMessages("checkOwnerValue",warrantTrackBean.checkOwnerValue);
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("touchlog", "onTouch : ");

                return false;
                //这里如果返回true的话，touch事件将被拦截
                //拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // Dims the activity to 60% opacity while the popup is open. The close button and the
        // dismiss listener restore it to 1.
        backgroundAlpha(0.6f);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));  //要为popWindow设置一个背景才有效
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        //设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
//message,针对不同的类型，更新source_message或者client_message
    private void getMessages( final String tag,List<String> list) {
        // The body maps the tag to the selected names. On HTTP 200, the tag "checkOwnerValue"
        // writes owner_message into note_yz, and any other tag writes client_message into
        // note_client, replacing anything typed there. A failure only hides the progress dialog.
        Map<String, List<String>> params=new HashMap<>();
        params.put(tag,list);
        showProgressDialog();
        warrantRequest.postMessage(stepId,params, MessageBean.class, new OkHttpCallback<MessageBean>() {
            @Override
            public void onResponse(HttpResponse<MessageBean> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (TextUtils.equals(tag, "checkOwnerValue")){
                        note_yz.setText(httpResponse.result.owner_message);
                    }else {
                        note_client.setText(httpResponse.result.client_message);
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
     * Mirrors showPopupWindow for client items, with its own title. One difference: submitting
     * with nothing selected returns before the reset, so the previous checkClientValue is kept.
     */
    private void showClientPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popu_warrant_track, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ListView listView = contentView.findViewById(R.id.listview);
        TextView submit = contentView.findViewById(R.id.submit);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        tv_title.setText("客户资料明细");
        TextView tv_close = contentView.findViewById(R.id.tv_close);
        clientMultiListAdapter = new ObjectMutiListAdapter(mContext, clientListDatas);
        listView.setAdapter(clientMultiListAdapter);
        if (warrantTrackBean.checkClientValue == null)
            warrantTrackBean.checkClientValue = new ArrayList<>();

        if (warrantTrackBean.checkClientValue.size()>0){
            for (int i = 0; i < warrantTrackBean.checkClientValue.size(); i++) {
                String s = warrantTrackBean.checkClientValue.get(i);
                for (int j = 0; j < clientList.size(); j++) {
                    if (TextUtils.equals(clientList.get(j),s)){
                        clientMultiListAdapter.updateUI(j);
                    }
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clientMultiListAdapter.updateUI(position);
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Returning here leaves checkClientValue and tv_client_info as they were.
                if (clientMultiListAdapter.getSelectedName().size() == 0) {
                    return;
                }
                warrantTrackBean.checkClientValue = new ArrayList<>();
                warrantTrackBean.checkClientValue.addAll(clientMultiListAdapter.getSelectedName());
                String str = "";
                for (int i = 0; i < warrantTrackBean.checkClientValue.size(); i++) {
                    str = str + warrantTrackBean.checkClientValue.get(i)+",";
                }
                tv_client_info.setText(str.substring(0, str.length()-1));
                getMessages("checkClientValue",warrantTrackBean.checkClientValue);
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("touchlog", "onTouch : ");

                return false;
                //这里如果返回true的话，touch事件将被拦截
                //拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        backgroundAlpha(0.6f);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));  //要为popWindow设置一个背景才有效
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        //设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window, ranging from 0 (invisible) to 1 (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Quietly does nothing when the dialog is missing. The view passed with the options is the one
     * onSelect later checks by id.
     */
    private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {
        if (mSelectorDialog == null) {
            return;
        }
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);

        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);
    }


    /**
     * Shown together with the finish-date row only while the status is completed.
     */
    @ViewInject(R.id.ll_show)
    private LinearLayout ll_show;

    @Override
    public void onSelect(List<BaseObject> result, View v, int choiceMode) {
        if (result.size() == 0) {
            return;
        }
        if (v instanceof TextView) {
            ((TextView) v).setText(result.get(0).name);
        }
        if(v.getId()==R.id.process_status ){
            warrantTrackBean.status = result.get(0).alias;
            if(TextUtils.equals("已完成",warrantTrackBean.status)){
                ll_time_finish.setVisibility(View.VISIBLE);
                ll_show.setVisibility(View.VISIBLE);
            }else {
                ll_time_finish.setVisibility(View.GONE);
                ll_show.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The picker spans from 70 years before now to 10 years after, and shows only year, month and
     * day.
     */
    private void showTimePicker(final View v) {
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {

                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Starts from the current finish date. Only a pick made from the
                        // time_finish view replaces it, so a pick from any other view writes back
                        // the same text. In both cases end_at follows the displayed text.
                        String text = time_finish.getText().toString();
                        if (v.getId() == R.id.time_finish) {
                            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                            text = sf.format(new Date(millseconds));
                        }

                        if (!TextUtils.isEmpty(text)) {
                            time_finish.setText(text);
                            warrantTrackBean.end_at=text;
                        }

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
                .setMinMillseconds(cMin.getTimeInMillis())
                .setMaxMillseconds(cMax.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_CAMARE:
                if (mCameraPicPath == null) {
                    return;
                }
                File file = new File(mCameraPicPath);
                if (file.exists()) {
                    // A camera result uploads just the new photo, so earlier paths are cleared
                    // first.
                    mTableImgPaths.clear();
                    mTableImgPaths.add(mCameraPicPath);
                    uploadSurveyTableImage();
                }
                break;
            case IMAGE_SELECTOR:
                if (data == null) {
                    return;
                }
                List<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    // The list now points at the picker's result list; a following camera shot
                    // clears and refills that same list.
                    mTableImgPaths = paths;
                    uploadSurveyTableImage();
                } else {
                    AlertToast("请选择图片");
                }
                break;
        }
    }

    /**
     * Uploads the paths in mTableImgPaths. On HTTP 200 it appends each returned image, mapping url
     * to link and keeping name, after the existing pics, so earlier images stay. Then it refreshes
     * the grid. Any other status code, or a failure, shows the network error text.
     */
    private void uploadSurveyTableImage() {
        showProgressDialog("图片上传中...");

        trackRequest.uploadSurveyTableImage(mTableImgPaths, UpLoadSurveyImageResult.class, new OkHttpCallback<UpLoadSurveyImageResult>() {

            @Override
            public void onResponse(HttpResponse<UpLoadSurveyImageResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (warrantTrackBean.pics == null) {
                        warrantTrackBean.pics = new ArrayList<>();
                    }
                    List<SurveyTableImage> list = httpResponse.result.data;
                    for (SurveyTableImage image : list) {
                        WarrantTrackBean.Voher_img_urls voher_img_urls = new WarrantTrackBean.Voher_img_urls();
                        voher_img_urls.link = image.url;
                        voher_img_urls.name = image.name;
                        warrantTrackBean.pics.add(voher_img_urls);
                    }
                    mTableGridAdapter.notifyDataSetChanged();
                    AlertToast("上传图片成功");
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Reads warrantTrackBean.pics directly rather than keeping a copy. Any change to pics
     * therefore needs notifyDataSetChanged before the grid reflects it.
     */
    class TablePhotoGridAdapter extends BaseAdapter {


        public TablePhotoGridAdapter() {
            if (warrantTrackBean.pics == null) {
                warrantTrackBean.pics = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return warrantTrackBean.pics.size();
        }

        @Override
        public WarrantTrackBean.Voher_img_urls getItem(int position) {
            return warrantTrackBean.pics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh cell on every call, ignoring convertView. Each cell loads its link
         * through ImageLoader with the shared options and always shows a delete button.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
            String image = warrantTrackBean.pics.get(position).link;
            ImageLoader.getInstance().displayImage(image, viewHolder.imgPhoto, mImageOptions);
            viewHolder.imgDelete.setVisibility(View.VISIBLE);
            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the cell is bound. The refresh right after the
                    // removal rebinds every cell, so the remaining buttons get their new indexes.
                    // For example, deleting index 0 of three makes the old index 2 become 1.
                    warrantTrackBean.pics.remove(position);
                    notifyDataSetChanged();
                }
            });

            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collects every current link, so the viewer can page through them all,
                    // starting at the tapped one.
                    imgData.clear();
                    for (WarrantTrackBean.Voher_img_urls img : warrantTrackBean.pics) {
                        imgData.add(img.link);
                    }
                    Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                    // The cast holds because imgData is created as an ArrayList.
                    intent.putStringArrayListExtra("images", (ArrayList<String>) imgData);
                    intent.putExtra("position", position);
                    intent.putExtra("from", HousePicDetailActivity.FROM_BARGAIN_IMAGE);
                    startActivity(intent);
                }


            });
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }

    /**
     * Multi-select list whose selection is a list of BaseObject, but membership is always compared
     * by name. Rows that share a name therefore act as one selected entry.
     */
    public class ObjectMutiListAdapter extends BaseListAdapter<BaseObject> {

        private List<BaseObject> mSelectedOptions = new ArrayList<>();
        private int mPosition = -1;

        public ObjectMutiListAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        public BaseObject getSelectedObject() {
            if (mPosition < 0 || mDatas == null || mDatas.size() == 0) {
                return null;
            } else {
                return mDatas.get(mPosition);
            }
        }

        /**
         * Returns a new list of names in the order they were selected; submit joins them in this
         * order.
         */
        private List<String> getSelectedName() {
            List<String> selectedName = new ArrayList<>();
            for (BaseObject option : mSelectedOptions) {
                selectedName.add(option.name);
            }
            return selectedName;
        }

        private List<BaseObject> getmSelectedOptions() {
            return mSelectedOptions;
        }

        private void setmSelectedOptions(List<BaseObject> options) {
            mSelectedOptions.clear();
            mSelectedOptions.addAll(options);
            notifyDataSetChanged();
        }

        @Override
        public void updateUI(int position) {
            if (position > mDatas.size() - 1) {
                return;
            }
            if (position == -1) {
                mSelectedOptions.clear();
            } else {
                BaseObject option = mDatas.get(position);
                List<String> names = getSelectedName();

                boolean isSelected = names.contains(option.name);
                if (!isSelected) {
                    mSelectedOptions.add(option);
                } else {
                    // Removal finds the entry through equals. The entry added for this row is the
                    // same element taken from mDatas.
                    mSelectedOptions.remove(option);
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
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(WarrantTrackActivity.this)
                        .inflate(R.layout.adapter_warrant_setting, parent, false);
                viewHolder.tv_name =  convertView.findViewById(R.id.tv_name);
                viewHolder.tv_check =convertView.findViewById(R.id.tv_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BaseObject baseObject = mDatas.get(position);
            if (getSelectedName().contains(baseObject.name)) {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                viewHolder.tv_check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
                viewHolder.tv_check.setVisibility(View.INVISIBLE);
            }
            viewHolder.tv_name.setText(baseObject.name);

            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_check;

        }
    }
}
