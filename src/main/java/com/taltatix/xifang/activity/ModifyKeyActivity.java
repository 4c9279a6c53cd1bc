/*
 * Creates a new key record for a property source, or edits an existing one, and submits it to the
 * server. init() reads the stored user and the intent extras, then getKeySetting() fetches option
 * names that decide which marker views (tvInput to tvInput5, bzInput) become visible; the later
 * checks treat a visible marker as a required field. getKeyInfo() then either fills defaults
 * (key_id -1) or loads the saved key. Edits, picker results and photo uploads all write into the
 * shared uploadKeyInfo object and call isCommit(), which sets canCommit and the button color. The
 * commit click copies the form into uploadKeyInfo, checks each visible required field and posts it
 * through updateData().
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetKeyResult;
import com.taltatix.xifang.entity.KeyInfo;
import com.taltatix.xifang.entity.KeySetting;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.UploadKeyInfo;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KeyRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PictureUtils;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑钥匙页
 */

public class ModifyKeyActivity extends BaseActivity implements TextWatcher {
    /**
     * Request code for the agent/organisation picker; its result sets the keyPeople text, agent_id
     * and org_id. The request codes 1, 3, 4 and 5 must stay distinct because onActivityResult
     * switches on them.
     */
    private static final int MOTIFY_KEY_AGENY = 1;
    /**
     * Request code for the store picker; its result sets the store text and key_store_id.
     */
    private static final int MOTIFY_KEY_STORE = 4;
    /**
     * Permission request code used by showC(); onRequestPermissionsResult answers it by launching
     * the camera itself.
     */
    private static final int BAIDU_READ_CAMERA = 101;
    /**
     * Permission request code used by showP(); onRequestPermissionsResult answers it by opening
     * the gallery selector.
     */
    private static final int BAIDU_READ_P = 102;
    /**
     * The whole commit row. getKeyInfo hides it when the loaded key has no edit permission.
     */
    @ViewInject(R.id.commit_button)
    private LinearLayout commitButton;

    /**
     * Its background drawable is the only visible sign of canCommit: rect_gray_fill when blocked,
     * rect_grenn_fill when ready.
     */
    @ViewInject(R.id.commit_text)
    private TextView commitText;

    @ViewInject(R.id.tv_inputpeople)
    private TextView keyPeople;

    @ViewInject(R.id.tv_inputtime)
    private TextView keyDate;

    @ViewInject(R.id.tv_inputstore)
    private TextView store;

    @ViewInject(R.id.tv_inputkeynum)
    private EditText keyNum;
    @ViewInject(R.id.tv_inputcupboardnum)
    private EditText keyCupoard;

    @ViewInject(R.id.ed_bz)
    private EditText keyDes;

    /**
     * Marker views that mark required fields. A visible marker makes its field mandatory in
     * isCommit and on commit: tvInput for keyPeople, tvInput1 for keyDate, tvInput2 for store,
     * tvInput3 for keyNum, tvInput4 for keyCupoard, tvInput5 for receipt photos.
     */
    @ViewInject(R.id.tv_input)
    private TextView tvInput;
    @ViewInject(R.id.tv_input1)
    private TextView tvInput1;
    @ViewInject(R.id.tv_input2)
    private TextView tvInput2;
    @ViewInject(R.id.tv_input3)
    private TextView tvInput3;
    @ViewInject(R.id.tv_input4)
    private TextView tvInput4;

    @ViewInject(R.id.tv_input5)
    private TextView tvInput5;


    /**
     * Shown together with keyDesInput; the remark check reads the flag, not this view's
     * visibility.
     */
    @ViewInject(R.id.bz_input)
    private TextView bzInput;


    /**
     * True once a setting option containing "备注" arrives; it then makes the remark mandatory in
     * isCommit and on commit.
     */
    private boolean keyDesInput = false;


    /**
     * Hidden for agents, who also cannot open the agent picker from onViewClick.
     */
    @ViewInject(R.id.selectAgent)
    private ImageView selectAgent;

    /**
     * Shown instead of the commit row when the server denies editing; it names the current key
     * holder.
     */
    @ViewInject(R.id.tv_tishi)
    private TextView tv_tishi;

    /**
     * Read from preferences in init; when true, tapping the key-person row does nothing.
     */
    private boolean is_agent;
    private UserInfo userInfo;
    private KeyRequest keyRequest;
    private final static int PHOTO_CAMARE = 3;
    private final static int IMAGE_SELECTOR = 5;
    /**
     * Set to a fresh timestamped path just before the camera launches; "" means no capture is
     * pending. A successful upload resets it.
     */
    private String mCameraPicPath = "";
    private TablePhotoGridAdapter mTableGridAdapter;
    /**
     * Cap on receipt photos. The gallery may select at most this minus those already attached, so
     * with 2 attached the selector allows 3. The add cell refuses taps once 5 are listed.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 5;
    private String userId;
    private String location;
    private List<String> mTableImgPaths = new ArrayList<>();
    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mTablePhotoGrid;
    private DisplayImageOptions mImageOptions;

    /**
     * Passed to the agent picker as "houseId"; set from the intent source id for a new key, or
     * from the loaded key's source_id.
     */
    private int houseId = 0;

    /**
     * -1 (the default when the extra is missing) means a new key. Any other value loads and later
     * updates that key.
     */
    private int keyId;

    private List<String> imgUrlList = new ArrayList<>();

    /**
     * Local paths in the current upload batch. Its last element marks the upload whose response
     * closes the progress dialog and runs isCommit.
     */
    private List<String> paths = new ArrayList<>();

    /**
     * Server ids of pictures loaded with an existing key, in the same order as the first entries
     * of pic_links. A grid position at or beyond its size is a new upload that is deleted only
     * locally.
     */
    private List<String> picIdList = new ArrayList<>();

    private boolean isSelected = true;

    private CommonRequest mCommonRequest;
    /**
     * Request body filled step by step by the loaders, pickers, upload callbacks and the commit
     * click. pic_links is made non-null before the grid is first built.
     */
    private UploadKeyInfo uploadKeyInfo = new UploadKeyInfo();

    /**
     * Source id and uuid from the intent; the commit click uses them only for a new key (keyId
     * -1).
     */
    private int sourceID = 0;

    private String sourceUUid = "";
    /**
     * The user's name, reordered by resetOrgName to prefill keyPeople for a new key.
     */
    private String orgName;

    private String agentName;

    private int agentId;
    private HouseRequest mHouseRequest;
    private SettingNetRequest settingNetRequest;

    /**
     * Option names from the key settings response, rebuilt on each response and matched by
     * substring in initSettingOption.
     */
    private List<String> keySettingOption = new ArrayList<>();

    /**
     * Intent flag. When false, isCommit keeps the button gray and the commit click stops at the
     * canCommit gate.
     */
    private boolean isCanCommit = false;

    private List<UploadKeyInfo.PicLinks> picLinksList = new ArrayList<>();

    private int stroeId;

    /**
     * Source id and uuid of a loaded key; the commit click uses them instead of
     * sourceID/sourceUUid when editing.
     */
    private int sourceId = 0;

    private String sourceUuid = "";

    /**
     * Result of the last isCommit run; the commit click returns silently while it is false.
     */
    private boolean canCommit = false;

    /**
     * Runs the checks in a fixed order and stops at the first failure, painting the button gray
     * and clearing canCommit; passing them all paints it green. Example: tvInput3 visible and
     * keyNum empty gives gray and false. Only the remark is trimmed here, so a keyNum of spaces
     * passes this check but is caught by the trimmed check on commit.
     */
    private void isCommit() {

        // The intent flag comes before any field check, so with isCanCommit false the button stays
        // gray whatever is filled in.
        if (!isCanCommit) {
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;
            return;
        }

        if (tvInput.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(keyPeople.getText().toString())) {
                commitText.setBackgroundResource(R.drawable.rect_gray_fill);
                canCommit = false;
                return;
            }
        }
        if (tvInput1.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(keyDate.getText().toString())) {
                commitText.setBackgroundResource(R.drawable.rect_gray_fill);
                canCommit = false;
                return;
            }
        }

        if (tvInput2.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(store.getText().toString())) {
                commitText.setBackgroundResource(R.drawable.rect_gray_fill);
                canCommit = false;
                return;
            }
        }
        if (tvInput3.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(keyNum.getText().toString())) {
                commitText.setBackgroundResource(R.drawable.rect_gray_fill);
                canCommit = false;
                return;
            }
        }

        if (tvInput4.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(keyCupoard.getText().toString())) {
                commitText.setBackgroundResource(R.drawable.rect_gray_fill);
                canCommit = false;
                return;
            }
        }

        // The remark requirement depends on keyDesInput rather than on a marker view.
        if (TextUtils.isEmpty(keyDes.getText().toString().trim()) && keyDesInput) {
            commitText.setBackgroundResource(R.drawable.rect_gray_fill);
            canCommit = false;
            return;
        }
        // The receipt requirement counts attached links, not grid cells, so the add cell never
        // counts as a photo.
        if (tvInput5.getVisibility() == View.VISIBLE) {
            if (uploadKeyInfo.pic_links == null || uploadKeyInfo.pic_links.size() == 0) {
                commitText.setBackgroundResource(R.drawable.rect_gray_fill);
                canCommit = false;
                return;
            }
        }
        commitText.setBackgroundResource(R.drawable.rect_grenn_fill);
        canCommit = true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; field setup and the network chain start in init().
        setContentView(R.layout.activity_key);
    }


    private void getKeySetting() {
        // Created lazily and reused across calls.
        if (settingNetRequest == null) {
            settingNetRequest = new SettingNetRequest(mContext);
        }
        // This dialog stays open through getKeyInfo, which dismisses it on every path it takes.
        LoadingDialog.showLoadingDialog(mContext);
        settingNetRequest.getKeySetting(KeySetting.class, new OkHttpCallback<KeySetting>() {
            @Override
            public void onResponse(HttpResponse<KeySetting> httpResponse) {
                // There are three outcomes. A 200 with a result builds the options, and
                // initSettingOption then calls getKeyInfo. A 200 with a null result loads the key
                // with no markers shown. Any other status makes all six markers visible and then
                // loads the key.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null) {
                        Gson gson = new Gson();
                        LogUtil.i(KeySetting.class.getSimpleName(), gson.toJson(httpResponse.result.data));
                        // Cleared first so a repeated response does not duplicate option names.
                        keySettingOption.clear();
                        for (KeySetting.Data data : httpResponse.result.data) {
                            keySettingOption.add(data.name);
                        }
                        initSettingOption();
                    } else {
                        getKeyInfo(keyId);
                    }
                } else {
                    // Without usable settings, every field except the remark becomes required.
                    tvInput.setVisibility(View.VISIBLE);
                    tvInput1.setVisibility(View.VISIBLE);
                    tvInput2.setVisibility(View.VISIBLE);
                    tvInput3.setVisibility(View.VISIBLE);
                    tvInput4.setVisibility(View.VISIBLE);
                    tvInput5.setVisibility(View.VISIBLE);
                    getKeyInfo(keyId);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only the dialog is dismissed here; getKeyInfo is not called, so the form keeps
                // its init() state.
                LoadingDialog.dismissLoadingDialog();
            }
        });
    }


    /**
     * Each option name is tested against every keyword in separate ifs, and a later matching
     * keyword overwrites view, so at most one marker is shown per name. A "备注" match only sets the
     * remark flag and shows bzInput.
     */
    private void initSettingOption() {
        if (keySettingOption != null) {
            for (String res : keySettingOption) {
                View view = null;
                if (res.contains("钥匙人")) {
                    view = tvInput;
                }
                if (res.contains("收取时间")) {
                    view = tvInput1;
                }
                if (res.contains("店铺")) {
                    view = tvInput2;
                }
                if (res.contains("钥匙编号")) {
                    view = tvInput3;
                }
                if (res.contains("柜编号")) {
                    view = tvInput4;
                }
                if (res.contains("备注")) {
                    keyDesInput = true;
                    bzInput.setVisibility(View.VISIBLE);
                }
                if (res.contains("收据")) {
                    view = tvInput5;
                }

                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        // getKeyInfo is called even when there are no options, so loading the key always follows
        // the settings.
        getKeyInfo(keyId);
    }

    /**
     * Defaults for a new key: the agent is the current user, org_id holds the user's single org,
     * the source comes from the intent, and the key number is the upper-cased location plus
     * ddHHmmss. Example: location "bj" on day 5 at 14:03:09 gives "BJ05140309"; an empty location
     * gives just the eight digits. userInfo must be non-null here.
     */
    private void initInfo() {
        uploadKeyInfo.agent_id = "" + userInfo.getId();
        uploadKeyInfo.org_id = new ArrayList<>();
        uploadKeyInfo.org_id.add(userInfo.org_id);
        uploadKeyInfo.source_id = sourceID;
        uploadKeyInfo.source_uuid = sourceUUid;
        houseId = sourceID;
        String keyStr = "";
        if (!TextUtils.isEmpty(location)) {
            keyStr = location.toUpperCase();
        }
        // No locale is given, so the digits follow the device default locale.
        SimpleDateFormat sf = new SimpleDateFormat("ddHHmmss");
        String time = sf.format(new Date());
        keyStr = "" + keyStr + time;
        uploadKeyInfo.key_number = keyStr;
        keyNum.setText(keyStr);
        LogUtil.i("uploadKeyInfo", uploadKeyInfo.toString());
    }

    /**
     * Reverses the slash-separated segments of a name: "A/B/C" becomes "C/B/A". A name without "/"
     * is returned unchanged, and null or empty gives "". Because split drops trailing empty
     * strings, "A/B/" becomes "B/A".
     */
    private String resetOrgName(String orgName) {

        if (TextUtils.isEmpty(orgName)) {
            return "";
        } else {
            if (orgName.contains("/")) {
                StringBuffer ss = new StringBuffer();
                String[] split = orgName.split("\\/");
                int i = split.length - 1;
                for (int j = i; j >= 0; j--) {
                    if (j == 0) {
                        ss.append(split[j]);
                    } else {
                        ss.append(split[j] + "/");
                    }
                }
                return ss.toString().trim();
            } else {
                return orgName;
            }
        }
    }

    @Override
    public void init() {
        super.init();
        // Preference keys shared with the rest of the app; userId defaults to "0" when none is
        // stored.
        is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        userId = "" + PreferenceUtils.readIntConfig("userid", mContext, 0);
        location = PreferenceUtils.readStrConfig("location", mContext);
        setTitleText("钥匙信息");
        Intent intent = getIntent();
        // A missing extra gives -1, which is treated as a new key.
        keyId = intent.getIntExtra("key_id", -1);
        isCanCommit = intent.getBooleanExtra("isCanCommit", false);
        LogUtil.i("key_id", "" + keyId);

        // For a new key the person and date are prefilled here; an existing key overwrites both
        // from the server in initKeyInfo. getName needs userInfo to be non-null.
        if (keyId == -1) {
            orgName = userInfo.getName();
            keyPeople.setText(resetOrgName(orgName));
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR); //年
            int month = calendar.get(Calendar.MONTH);//月
            int day = calendar.get(Calendar.DAY_OF_MONTH);//日
            Date data = calendar.getTime();
            // The same yyyy-MM-dd format is used by the date picker, so keyDate always holds one
            // date format.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String timeString = simpleDateFormat.format(data);
            LogUtil.i("timeString", timeString);
            keyDate.setText(timeString);
        }
        sourceID = intent.getIntExtra("id", 0);
        sourceUUid = intent.getStringExtra("uuid");
        LogUtil.i("source", "sourceUUid=" + sourceUUid + "sourceID=" + sourceID);
        // Each of the three edit boxes re-runs isCommit through afterTextChanged on every change.
        keyNum.addTextChangedListener(this);
        keyDes.addTextChangedListener(this);
        keyCupoard.addTextChangedListener(this);
        // A placeholder for loading, empty URI and failure; memory and disk caching; unscaled
        // RGB_565 bitmaps for the thumbnails.
        mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder).showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Starts the chain: settings, then key info, then the grid and the defaults or loaded
        // values.
        getKeySetting();
        if (is_agent) {
            selectAgent.setVisibility(View.GONE);
        }
    }


    /**
     * @param keyId 钥匙id，-1 表示新建
     */
    private void getKeyInfo(int keyId) {
        // Created lazily; removeKeyPic shares the same instance.
        if (mHouseRequest == null) {
            mHouseRequest = new HouseRequest(mContext);
        }

        // A new key needs no request: an empty picture list gives a grid with only the add cell,
        // initInfo fills the defaults, and the dialog from getKeySetting is closed.
        if (keyId == -1) {
            uploadKeyInfo.pic_links = new ArrayList<>();
            setmTableGridAdapter();
            initInfo();
            LoadingDialog.dismissLoadingDialog();
            return;
        }

        // initKeyInfo runs before the null check below because it handles a null data itself and
        // still dismisses the dialog.
        mHouseRequest.getKeyInfo(keyId, KeyInfo.class, new OkHttpCallback<KeyInfo>() {
            @Override
            public void onResponse(HttpResponse<KeyInfo> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    KeyInfo.Data data = httpResponse.result.data;
                    initKeyInfo(data);
                    if (data == null) {
                        return;
                    }
                    // Kept apart from the intent's sourceID/sourceUUid; the commit click sends
                    // these when editing.
                    sourceId = data.source_id;
                    sourceUuid = data.source_uuid;
                    // Editing is allowed only when permission is present and if_edit is true; a
                    // missing permission is treated as read-only.
                    if (data.permission != null && data.permission.if_edit) {
                        commitButton.setVisibility(View.VISIBLE);
                        tv_tishi.setVisibility(View.GONE);
                    } else {
                        commitButton.setVisibility(View.GONE);
                        tv_tishi.setVisibility(View.VISIBLE);
                        tv_tishi.setText("当前房源已存在钥匙人" + data.agent_org_reverse + ",您无法更改");
                    }
                } else {
                    // A non-200 status closes the screen, and onFailure closes it without a toast.
                    finish();
                    AlertToast("获取钥匙信息失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                finish();
            }
        });


    }

    private void initKeyInfo(KeyInfo.Data data) {
        // Made non-null first, since the commit click and showP call size() on it.
        if (uploadKeyInfo.pic_links == null) {
            uploadKeyInfo.pic_links = new ArrayList<>();
        }

        if (data == null) {
            LoadingDialog.dismissLoadingDialog();
            return;
        }

        // Appending "" to any value, null included, gives a non-empty string, so every isEmpty(x +
        // "") check in this method passes. The id is copied only when editing.
        if (keyId != -1 && !TextUtils.isEmpty(data.id + "")) {
            uploadKeyInfo.id = data.id;
        }

        if (!TextUtils.isEmpty(data.source_id + "")) {
            houseId = data.source_id;
            uploadKeyInfo.source_id = data.source_id;
        }

        if (!TextUtils.isEmpty(data.source_uuid)) {
            String sourceUuId = data.source_uuid;
            LogUtil.i("获取房源编号", sourceUuId);
            uploadKeyInfo.source_uuid = data.source_uuid;
        }

        if (!TextUtils.isEmpty(data.agent_id)) {
            uploadKeyInfo.agent_id = data.agent_id;
        }
        if (!TextUtils.isEmpty(data.org_id + "")) {
            uploadKeyInfo.org_id = new ArrayList<>();
            uploadKeyInfo.org_id.add(data.org_id);
        }
        if (!TextUtils.isEmpty(data.key_store_id + "")) {
            uploadKeyInfo.key_store_id = data.key_store_id + "";
        }

        // Each field below fills both the visible view and uploadKeyInfo, so a commit without
        // edits resends the loaded values.
        if (!TextUtils.isEmpty(data.key_date)) {
            keyDate.setText(data.key_date);
            uploadKeyInfo.key_date = data.key_date;
        }
        if (!TextUtils.isEmpty(data.key_number)) {
            keyNum.setText(data.key_number);
            uploadKeyInfo.key_number = data.key_number;
        }
        if (!TextUtils.isEmpty(data.cupboard_number + "")) {
            keyCupoard.setText(data.cupboard_number);
            uploadKeyInfo.cupboard_number = data.cupboard_number;
        }
        // The remark goes only into the view; the commit click copies it into uploadKeyInfo.
        if (!TextUtils.isEmpty(data.remark)) {
            keyDes.setText(data.remark);
        }
        if (!TextUtils.isEmpty(data.store_org_reverse)) {
            store.setText(data.store_org_reverse);
        }
        if (!TextUtils.isEmpty(data.agent_org_reverse)) {
            keyPeople.setText(data.agent_org_reverse);
        }
        // Loaded links are appended to pic_links, and their ids go into picIdList in the same
        // order, so grid position i maps to picIdList i for saved pictures.
        if (data.pic_links != null && data.pic_links.size() != 0) {
            for (KeyInfo.Data.PicLinks picLinks : data.pic_links) {
                UploadKeyInfo.PicLinks link = new UploadKeyInfo.PicLinks();
                link.name = picLinks.name;
                link.url = picLinks.url;
                uploadKeyInfo.pic_links.add(link);
                imgUrlList.add(link.url);
                picIdList.add(picLinks.id);
            }
        }

        // The grid is rebuilt from pic_links, then isCommit recolors the button with the loaded
        // values.
        setmTableGridAdapter();
        isCommit();
    }

    /**
     * Builds a fresh URL list from pic_links and a new adapter on every call. The adapter owns
     * that list, so deletions must remove the same index from both lists to keep them aligned.
     */
    private void setmTableGridAdapter() {
        List<String> list = new ArrayList<>();
        if (uploadKeyInfo.pic_links == null) {
            uploadKeyInfo.pic_links = new ArrayList<>();
        }
        if (uploadKeyInfo.pic_links.size() != 0) {
            for (UploadKeyInfo.PicLinks picLinks : uploadKeyInfo.pic_links) {
                list.add(picLinks.url);
            }
        }
        mTableGridAdapter = new TablePhotoGridAdapter(list);
        mTablePhotoGrid.setAdapter(mTableGridAdapter);
    }


    private void updateData( int sourceId) {
        // The dialog opens before the network check, which dismisses it again when the device is
        // offline.
        LoadingDialog.showLoadingDialog(mContext);
        if (keyRequest == null) {
            keyRequest = new KeyRequest(mContext);
        }
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用");
            LoadingDialog.dismissLoadingDialog();
            return;
        }
        // Sends keyId, the source id as a string, and the whole uploadKeyInfo body.
        keyRequest.upLoadKey( keyId, sourceId + "", uploadKeyInfo, GetKeyResult.class, new OkHttpCallback<GetKeyResult>() {
            @Override
            public void onResponse(HttpResponse<GetKeyResult> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    // Code 1000 returns the new key holder (agent), date and id to the caller with
                    // result code 0 and closes the screen. An empty id is returned as -1. Code
                    // 1001 only shows the message.
                    if (httpResponse.result.code == 1000) {
                        Intent intent = new Intent();
                        if (httpResponse.result != null && httpResponse.result.agent_reverse != null) {
                            intent.putExtra("agent", httpResponse.result.agent_reverse.agent);
                            intent.putExtra("key_data", httpResponse.result.agent_reverse.key_date);
                            if (TextUtils.isEmpty(httpResponse.result.agent_reverse.id)) {
                                intent.putExtra("key_id", -1);
                            } else {
                                intent.putExtra("key_id", Integer.parseInt(httpResponse.result.agent_reverse.id));
                            }
                        }
                        setResult(0, intent);
                        finish();
                    } else if (httpResponse.result.code == 1001) {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.key_time_rl, R.id.key_person_rl, R.id.key_store_rl, R.id.commit_button})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.key_time_rl:

                showTimePicker(v);
                break;
            case R.id.key_person_rl:
                // Agents cannot change the key holder; others pick one for this houseId.
                if (is_agent) {
                    return;
                } else {
                    Intent intent = new Intent(this, SelectHouseOrgActivity.class).putExtra("houseId", houseId).putExtra("from", "钥匙");
                    startActivityForResult(intent, MOTIFY_KEY_AGENY);
                }
                break;
            case R.id.key_store_rl:
                Intent motifyStoreIntent = new Intent(this, SelectStoreActivity.class);
                startActivityForResult(motifyStoreIntent, MOTIFY_KEY_STORE);
                break;
            // The commit checks run in order: remark, cupboard number, date, key number, receipt,
            // store. The first visible required field that is empty shows its toast and stops. The
            // text is copied into uploadKeyInfo as each check passes.
            case R.id.commit_button:
                if (!TextUtils.isEmpty(keyDes.getText().toString())) {
                    uploadKeyInfo.remark = keyDes.getText().toString();
                } else {
                    uploadKeyInfo.remark = "";
                    if (keyDesInput) {
                        AlertToast("请输入钥匙描述");
                        return;
                    }
                }
                if (!TextUtils.isEmpty(keyCupoard.getText().toString())) {
                    uploadKeyInfo.cupboard_number = keyCupoard.getText().toString();
                } else {
                    uploadKeyInfo.cupboard_number = "";
                    if (tvInput4.getVisibility() == View.VISIBLE) {
                        AlertToast("请输入钥匙柜号");
                        return;
                    }
                }
                if (TextUtils.isEmpty(keyDate.getText().toString().trim())) {
                    uploadKeyInfo.key_date = "";
                    if (tvInput1.getVisibility() == View.VISIBLE) {
                        AlertToast("请选择日期");
                        return;
                    }
                } else {
                    uploadKeyInfo.key_date = keyDate.getText().toString().trim();
                }
                if (TextUtils.isEmpty(keyNum.getText().toString().trim())) {
                    uploadKeyInfo.key_number = "";
                    if (tvInput3.getVisibility() == View.VISIBLE) {
                        AlertToast("请输入钥匙编号");
                        return;
                    }

                } else {
                    uploadKeyInfo.key_number = keyNum.getText().toString().trim();
                }

                if (uploadKeyInfo.pic_links.size() == 0 && tvInput5.getVisibility() == View.VISIBLE) {
                    AlertToast("至少上传一张钥匙收据");
                    return;
                }

                if (TextUtils.isEmpty(store.getText().toString().trim()) && tvInput2.getVisibility() == View.VISIBLE) {
                    AlertToast("请选择所在店铺");
                    return;
                }
                // This catches what the toasts above do not, such as isCanCommit being false or an
                // empty key person, and returns silently.
                if (!canCommit) return;

                // Editing sends the loaded key's source; when either part is missing nothing is
                // sent and no toast appears. A new key sends the intent's source.
                if (keyId != -1) {
                    uploadKeyInfo.source_id = sourceId;
                    uploadKeyInfo.source_uuid = sourceUuid;
                    if (sourceId == 0 || sourceUuid.equals("")) {
                        return;
                    } else {
                        updateData(sourceId);
                    }
                } else {
                    uploadKeyInfo.source_id = sourceID;
                    uploadKeyInfo.source_uuid = sourceUUid;
                    updateData(sourceID);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; each branch relies on the returned data or on the capture
        // file.
        switch (requestCode) {
            case MOTIFY_KEY_AGENY:

                // No data means the picker returned nothing, so the current holder stays.
                if (data == null) {
                    return;
                }
                if (keyId == -1) {
                    isSelected = true;
                }
                String name = data.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    // Hyphens in the picked name are shown as slashes (see setStoreTxt).
                    setStoreTxt(name, keyPeople);
                }
                // agent_id and org_id are replaced wholesale with the picker's values.
                uploadKeyInfo.agent_id = data.getStringExtra("agent_id");
                uploadKeyInfo.org_id = new ArrayList<>();
                uploadKeyInfo.org_id.addAll(data.getStringArrayListExtra("org_id"));
                isCommit();
                break;
            // The camera writes to mCameraPicPath through EXTRA_OUTPUT, so this branch reads the
            // file path rather than the returned data.
            case PHOTO_CAMARE:
                if (!mCameraPicPath.equals("")) {//拍照获取的图片
                    String sourcePage = mCameraPicPath;
                    String targetPage = mCameraPicPath;
                    int midth = 300;
                    int widthPixels = 1280;
                    int heightPixels = 960;
                    // Same source and target path, so PictureUtils overwrites the capture in place
                    // with these fixed arguments; the upload starts only if it reports success and
                    // the file exists.
                    boolean flag = PictureUtils.compressBitmap(sourcePage, targetPage, midth, widthPixels, heightPixels);

                    if (flag) {
                        File file = new File(mCameraPicPath);
                        if (file.exists()) {
                            if (paths != null) {
                                // The batch becomes this single path, so its upload response
                                // counts as the last one and closes the dialog.
                                paths.clear();
                                paths.add(mCameraPicPath);
                            }

                            showProgressDialog("上传图片中");
                            upLoadKeyImgs(mCameraPicPath);
                        }
                    }
                }
                break;
            case IMAGE_SELECTOR:
                if (data == null) {
                    return;
                }
                // The selection replaces paths, and every path uploads concurrently under one
                // progress dialog that the last path's response closes.
                paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    showProgressDialog("上传图片中");
                    for (String imgPath : paths) {
                        if (imgPath != null) {
                            upLoadKeyImgs(imgPath);
                        }
                    }
                }
                break;
            case MOTIFY_KEY_STORE:
                if (data == null) {
                    return;
                }

                // The department name is shown with hyphens turned into slashes; only key_store_id
                // goes into the request body.
                String stroeName = data.getStringExtra("department");
                String stroeId = data.getStringExtra("key_store_id");
                uploadKeyInfo.key_store_id = stroeId;
                LogUtil.i("stroeId", stroeId + stroeName);
                setStoreTxt(stroeName, store);
                isCommit();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit re-runs isCommit, so the button color follows the text.
        isCommit();
    }


    /**
     * Built once on first use and reused for later photo taps.
     */
    PopupWindow popWindow;

    /**
     * 弹窗  选择照片类型
     */
    private void showImageEntranceWindow() {
        // The popup offers camera, gallery, or cancel; the camera and gallery entries dismiss it
        // after starting their flow.
        if (popWindow == null) {
            View popView = View.inflate(this, R.layout.popwin_avatar, null);

            TextView camera = (TextView) popView.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 拍照

                    showC();
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            TextView gallery = (TextView) popView.findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    showP();
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            TextView cancle = (TextView) popView.findViewById(R.id.cancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            // view_blank covers the area outside the menu, so a tap there dismisses the popup.
            popView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            // Full-screen with a transparent background so the blank area receives taps; being
            // focusable lets back dismiss it.
            popWindow = new PopupWindow(popView, FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        // Anchored to the decor view at the bottom on every call.
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void showC() {
        // The camera, write-storage and read-storage permissions must all be granted. Otherwise
        // all three are requested, and onRequestPermissionsResult repeats these launch steps.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                File fileDir = new File(CommonParameter.BASE_IMAGE_CACHE);

                // If the cache directory cannot be created, nothing is launched and no message is
                // shown.
                if (!fileDir.exists()) {
                    boolean flag = fileDir.mkdirs();
                    if (!flag) {
                        return;
                    }
                }
                // A millisecond timestamp gives each capture its own file name.
                mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, PHOTO_CAMARE);
            } else {
                AlertToast("SD卡不可用");
            }
        } else {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_CAMERA);
        }
    }

    public void showP() {
        // The remaining slot count is passed to the selector. Example: 4 attached gives
        // max_select_count 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - uploadKeyInfo.pic_links.size());
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECTOR);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_P);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("devuser", "requestcode=" + requestCode);
        // An empty result, as when the request is interrupted, does nothing.
        if (grantResults.length == 0) {
            return;
        }
        // A denied CAMERA permission stops both flows. Storage results are not checked here, so a
        // storage request always continues to its launch.
        for (int i = 0; i < grantResults.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        switch (requestCode) {
            // Repeats showC's launch steps without checking permissions again.
            case BAIDU_READ_CAMERA:
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                    File fileDir = new File(CommonParameter.BASE_IMAGE_CACHE);

                    if (!fileDir.exists()) {
                        boolean flag = fileDir.mkdirs();
                        if (!flag) {
                            return;
                        }
                    }
                    mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    startActivityForResult(intent, PHOTO_CAMARE);
                } else {
                    AlertToast("SD卡不可用");
                }
                return;
            // Falls out of the switch to the gallery launch below; unknown codes return.
            case BAIDU_READ_P:
                break;
            default:
                return;
        }
        Intent intent = new Intent(mContext, ImageSelectActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - uploadKeyInfo.pic_links.size());
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, IMAGE_SELECTOR);
    }


    private void setStoreTxt(String stroe, TextView storeTv) {

        // Null becomes "". Every "-" is replaced by "/", so "North-Shop 1" shows as "North/Shop
        // 1". The text is written only while the store field is non-null, even when the target is
        // keyPeople.
        if (stroe == null) {
            stroe = "";
        }
        if (store != null) {
            String regEx = "\\-";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(stroe);
            stroe = m.replaceAll("/");
            if (stroe != null) {
                storeTv.setText(stroe);
            }
        }
    }

    /**
     * 上传钥匙照片
     */
    private void upLoadKeyImgs(final String imgPath) {
        // Created lazily. Each call uploads one file under the stored user id, and responses from
        // a batch may arrive in any order.
        if (mCommonRequest == null) {
            mCommonRequest = new CommonRequest(mContext);
        }
        String userId = "" + PreferenceUtils.readIntConfig("userid", mContext, 0);
        mCommonRequest.upLoadKeyImgs(userId, new File(imgPath), SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                // Only the response for the last path in paths closes the dialog. Example: with
                // paths [a,b,c], c's response closes it even while a is pending; a's later
                // response still appends its links.
                if (!(paths.size() == 0) && imgPath.equals(paths.get(paths.size() - 1))) {
                    hideProgressDialog();
                }
                // On a 200 the returned images are appended whatever result.code is; the success
                // toast appears only for 1000.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        AlertToast("图片上传成功");
                    }

                    List<SourceImageResult.SourceImage> sourceImages = httpResponse.result.sourceImages;

                    if (uploadKeyInfo.pic_links == null) {
                        uploadKeyInfo.pic_links = new ArrayList<>();
                    }
                    if (sourceImages != null && sourceImages.size() > 0) {
                        for (SourceImageResult.SourceImage image : sourceImages) {

                            UploadKeyInfo.PicLinks link = new UploadKeyInfo.PicLinks();
                            link.name = image.name;
                            link.url = image.url;
                            uploadKeyInfo.pic_links.add(link);
                            imgUrlList.add(link.url);
                        }
                    }
                    // The grid is rebuilt after every response so each new thumbnail appears, but
                    // isCommit waits for the last path.
                    setmTableGridAdapter();
                    mCameraPicPath = "";

                    if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {
                        isCommit();
                    }


                } else {
                    // Error toasts are limited to the last path's response, so one batch shows at
                    // most one error.
                    if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {
                        hideProgressDialog();
                        AlertToast(getString(R.string.network_error));
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed upload adds no link; only the last path shows an error.
                if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {
                    hideProgressDialog();
                    AlertToast(getString(R.string.network_error));
                    // paths is cleared only once the last upload of the batch has answered.
                    paths.clear();
                }
            }
        });
    }


    /**
     * 时间选择器
     */
    private void showTimePicker(View v) {

        Calendar cMin = Calendar.getInstance();
        // The allowed range runs from 70 years back to 10 years ahead, and the picker opens at the
        // current time showing year, month and day only.
        cMin.add(Calendar.YEAR, -70); // 70年前

        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10); // 10年后
        // 全部参数
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                // The format matches the default date from init, so keyDate always holds
                // yyyy-MM-dd.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String timeString = simpleDateFormat.format(new Date(millseconds));
                LogUtil.i("timeString", timeString);
                if (!TextUtils.isEmpty(timeString)) {
                    keyDate.setText(timeString);
                }
                isCommit();
            }
        }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("").setYearText("年").setMonthText("月").setDayText("日").setHourText("时").setMinuteText("分").setCyclic(false).setMinMillseconds(cMin.getTimeInMillis()).setMaxMillseconds(cMax.getTimeInMillis()).setCurrentMillseconds(System.currentTimeMillis()).setThemeColor(getResources().getColor(R.color.apptheme)).setType(Type.YEAR_MONTH_DAY).setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont)).setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg)).setWheelItemTextSize(16).build();

        // Shown through the support fragment manager with a fixed tag.
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }


    /**
     * 删除图片的对话框
     */
    private void removeImgDiolog(final int position, final ArrayList<String> keyImgUrl) {

        // Confirm removes the picture at this position; cancel just closes the dialog.
        showDialog("提示", "确定删除图片", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Saved pictures come first in pic_links, so a position inside picIdList is
                // deleted on the server; later positions are unsaved uploads removed only locally.
                // Example: 2 loaded and 1 new, so position 2 is removed locally.
                if (picIdList.size() != 0 && !(position > picIdList.size() - 1)) {
                    removeKeyPic(keyImgUrl, picIdList.get(position), position);
                } else {
                    // The adapter list and pic_links lose the same index, so the grid and the
                    // request body stay aligned.
                    keyImgUrl.remove(position);
                    uploadKeyInfo.pic_links.remove(position);
                    if (mTableGridAdapter != null) {
                        mTableGridAdapter.notifyDataSetChanged();
                    }
                    isCommit();
                    hideDialog();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideDialog();
            }
        }, true);
    }

    /**
     * 删除图片
     */
    private void removeKeyPic(final ArrayList<String> keyImgUrl, String keyPicId, final int position) {
        if (mHouseRequest == null) {
            mHouseRequest = new HouseRequest(mContext);
        }
        // The loading dialog covers the delete request; both the response and the failure dismiss
        // it.
        LoadingDialog.showLoadingDialog(mContext);

        mHouseRequest.removevKeyPic(keyPicId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    // Only code 1000 removes the entry, from picIdList, the adapter list and
                    // pic_links at the same index, keeping all three aligned. Any 200 shows the
                    // server message.
                    if (httpResponse.result.code == 1000) {
                        picIdList.remove(position);
                        keyImgUrl.remove(position);
                        uploadKeyInfo.pic_links.remove(position);
                        if (mTableGridAdapter != null) {
                            mTableGridAdapter.notifyDataSetChanged();
                        }
                        isCommit();
                        hideDialog();
                    }
                    AlertToast(httpResponse.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
            }
        });

    }

    /**
     * 钥匙图片Grid
     */
    class TablePhotoGridAdapter extends BaseAdapter {
        /**
         * One holder field reused by every getView call; each call reassigns it before use.
         */
        ViewHolder viewHolder;
        /**
         * The list built by setmTableGridAdapter; deletions remove entries from it directly.
         */
        private ArrayList<String> keyImgUrl;

        public TablePhotoGridAdapter(List<String> list) {
            // The cast holds because setmTableGridAdapter always passes an ArrayList.
            this.keyImgUrl = (ArrayList<String>) list;

        }

        @Override
        public int getCount() {
            // One more than the number of photos: the last cell is the add button.
            return keyImgUrl.size() + 1;
        }

        @Override
        public Object getItem(int position) {

            // The add cell has no URL, so it yields null.
            if (position > keyImgUrl.size() - 1) {
                return null;
            } else {
                return keyImgUrl.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views keep their holder in the tag, so injection happens once per inflated
            // view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The add cell hides the delete icon and opens the photo source popup, unless
            // MAX_TABLE_PHOTO_NUM photos are already listed.
            if (position == keyImgUrl.size()) {//最后一个是添加图片按钮
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (keyImgUrl.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                            return;
                        }

                        showImageEntranceWindow();
                    }
                });
            } else {
                // A photo cell opens KeyImgActivty with the whole URL list and its index. Its
                // delete icon asks for confirmation first.
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i("view", "" + position);
                        Intent i = new Intent(mContext, KeyImgActivty.class);
                        i.putStringArrayListExtra("url", keyImgUrl);
                        i.putExtra("pos", position);
                        startActivity(i);
                    }
                });
                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeImgDiolog(position, keyImgUrl);
                    }
                });
                // Loaded asynchronously with the placeholder and caching options set in init.
                ImageLoader.getInstance().displayImage(keyImgUrl.get(position), viewHolder.imgPhoto, mImageOptions);
                LogUtil.i("url", keyImgUrl.get(position));
            }
            return convertView;
        }

        class ViewHolder {
            /**
             * Bound by x.view().inject in getView using these ids.
             */
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;

            @ViewInject(R.id.delete)
            public ImageView imgDelete;

            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }

}
