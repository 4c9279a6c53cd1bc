/*
 * Registers a new key against a house listing. init reads the saved user, location and intent
 * extras, fills one AddKeyParam with defaults (the current user as agent, today's date, a
 * generated key number) and fetches key settings, which supply the type list and btx, the list of
 * field names checkInput enforces. Pickers for agent, store, date and photos report back through
 * onActivityResult or callbacks and write into that same AddKeyParam. Each photo is uploaded on
 * its own, and the returned name/url pairs go into addKeyParam.pic_links, which the grid adapter
 * shows directly. Submit runs checkInput, then commit copies the remaining form text into the
 * parameter, posts it and, on success, returns the new key's data to the caller and finishes.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.AddKeyParam;
import com.taltatix.xifang.entity.GetKeyResult;
import com.taltatix.xifang.entity.KeySetting;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KeyRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PictureUtils;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KeyAddActivity extends BaseActivity {

    /**
     * Remark text, copied into addKeyParam.remark by commit; it must be non-empty only when btx
     * contains "备注".
     */
    @ViewInject(R.id.bz)
    private EditText bz;
    /**
     * Tapping opens the single-choice options dialog over types; the chosen text is shown here,
     * and setOptionsValues recognises this view by its id.
     */
    @ViewInject(R.id.keyType)
    private TextView keyType;
    /**
     * These four marker views are only ever shown or hidden by initBtx, which decides from the
     * field names currently in btx.
     */
    @ViewInject(R.id.bzxing)
    private TextView bzxing;
    @ViewInject(R.id.fjxing)
    private TextView fjxing;
    @ViewInject(R.id.keygnumxing)
    private TextView keygnumxing;
    @ViewInject(R.id.keynumxing)
    private TextView keynumxing;
    /**
     * Shows the chosen store name with hyphens turned into slashes; the store id itself is kept in
     * addKeyParam.key_store_id, and that id is what checkInput requires.
     */
    @ViewInject(R.id.store)
    private TextView store;
    /**
     * Pre-filled by init with a generated number; commit reads it back into key_number, so any
     * edit the user makes replaces the generated value.
     */
    @ViewInject(R.id.ekeybh)
    private EditText ekeybh;
    /**
     * Password and confirmation, used for every key type except "机械锁"; checkInput requires both,
     * and commit requires them to be equal.
     */
    @ViewInject(R.id.ekeymm)
    private EditText ekeymm;
    @ViewInject(R.id.ekeymms)
    private EditText ekeymms;
    /**
     * Cupboard number for "机械锁" keys, stored as cupboard_number; it is required only when btx
     * contains "钥匙柜编号".
     */
    @ViewInject(R.id.ekeygbh)
    private EditText ekeygbh;
    /**
     * Key count for "机械锁" keys; commit stores it in key_info, the same field that holds the
     * password for other types.
     */
    @ViewInject(R.id.ekeynum)
    private EditText ekeynum;
    @ViewInject(R.id.submit)
    private TextView submit;

    /**
     * Shows key_date as yyyy-MM-dd; tapping it opens the date picker.
     */
    @ViewInject(R.id.keytime)
    private TextView keytime;
    /**
     * Shows the agent name; tapping it opens the agent picker unless is_agent is set.
     */
    @ViewInject(R.id.keyr)
    private TextView keyr;
    /**
     * line1 holds the mechanical-lock inputs and line2 the password inputs; setOptionsValues shows
     * exactly one of them.
     */
    @ViewInject(R.id.line1)
    private LinearLayout line1;
    @ViewInject(R.id.line2)
    private LinearLayout line2;
    @ViewInject(R.id.gridview)
    private GridView gridview;

    /**
     * Request codes 5, 1 and 4, together with PHOTO_CAMARE (3), must all differ, because
     * onActivityResult tells its results apart by request code alone.
     */
    private static final int IMAGE_SELECTOR = 5;

    /**
     * Photo cap: the upload tile refuses once 5 images exist, and the gallery picker is allowed
     * only the remaining slots.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 5;

    private static final int MOTIFY_KEY_AGENY = 1;

    private static final int MOTIFY_KEY_STORE = 4;

    private OptionsDialog mOptionsDialog;

    /**
     * Option strings for the key-type dialog, appended from the settings response.
     */
    private List<String> types = new ArrayList<>();

    /**
     * Local paths of the latest capture or gallery pick; it is replaced wholesale by the gallery
     * result and emptied when an upload fails.
     */
    private List<String> paths = new ArrayList<>();


    /**
     * Null until settings load; the key-type click treats null as "fetch again" instead of opening
     * the dialog.
     */
    private KeySetting keySetting;

    /**
     * Taken from the "id" extra (default 0); sent as source_id, used as the addKey path argument
     * and passed to the agent picker.
     */
    private int houseId = 0;

    /**
     * When true, the receiving agent stays fixed to the logged-in user, because the keyr click
     * returns at once.
     */
    private boolean is_agent;

    private KeyRequest keyRequest;

    private SettingNetRequest settingNetRequest;

    private UserInfo userInfo;

    /**
     * Stored location string; upper-cased, it becomes the prefix of the generated key number.
     */
    private String location;

    private TablePhotoGridAdapter tablePhotoGridAdapter;

    /**
     * The single request body, built up across the whole screen; its pic_links list is the same
     * list object the grid adapter displays.
     */
    private AddKeyParam addKeyParam;

    /**
     * From the "uuid" extra; sent as source_uuid.
     */
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_key);
    }

    @Override
    public void init() {
        // Reads configuration, fills the defaults and starts the settings fetch; it relies on
        // setContentView having run so the injected views exist.
        super.init();
        setTitleText("新增钥匙");
        keyRequest = new KeyRequest(mContext);
        // The stored user supplies both the displayed agent name and the default agent_id and
        // agent_name.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        keyr.setText(userInfo.getName());
        location = PreferenceUtils.readStrConfig("location", mContext);
        is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);
        houseId = getIntent().getIntExtra("id", 0);
        uuid = getIntent().getStringExtra("uuid");
        mOptionsDialog = new OptionsDialog(mContext);

        addKeyParam = new AddKeyParam();
        //获取到calendar对象
        Calendar calendar = Calendar.getInstance();
        //获取当前的年月日
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        //得到当前系统时间
        Date data = calendar.getTime();
        // Today's date, formatted yyyy-MM-dd, is the default for both the keytime label and
        // key_date, so the date check passes without opening the picker.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String timeString = format.format(data);
        keytime.setText(timeString);
        // The current user is the default agent, so checkInput's agent test passes unless a picker
        // result clears agent_id.
        addKeyParam.agent_id = userInfo.getId() + "";
        addKeyParam.agent_name = userInfo.getName();
        addKeyParam.source_id = houseId;
        addKeyParam.key_date = timeString;
        addKeyParam.pic_links = new ArrayList<>();
        // The adapter gets the same pic_links list, so uploads and deletions that change
        // addKeyParam.pic_links show up after notifyDataSetChanged.
        tablePhotoGridAdapter = new TablePhotoGridAdapter(addKeyParam.pic_links);
        gridview.setAdapter(tablePhotoGridAdapter);

        // The key number is the upper-cased location plus day, hour, minute and second; for
        // example, location "ab" at the 5th, 14:30:07 gives "AB05143007", and an empty location
        // gives "05143007".
        String keyno = "";
        if (!TextUtils.isEmpty(location)) {
            keyno = location.toUpperCase();
        }

        SimpleDateFormat format2 = new SimpleDateFormat("ddHHmmss");
        String time = format2.format(new Date());
        keyno = keyno + time;
        addKeyParam.key_number = keyno;
        ekeybh.setText(keyno);
        // Fetches settings; until the fetch succeeds, btx is empty, so the field checks that
        // depend on btx are skipped.
        getKeySetting();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The agent name goes through setStoreTxt (hyphens become slashes); agent_id is taken from
        // the extra even when the name is empty, and agent_name is then read back from keyr's
        // text.
        if (requestCode == MOTIFY_KEY_AGENY) {
            if (data == null) return;
            String s = data.getStringExtra("name");
            if (!TextUtils.isEmpty(s)) {
                setStoreTxt(s, keyr);
            }
            addKeyParam.agent_id = data.getStringExtra("agent_id");
            addKeyParam.agent_name = keyr.getText().toString();
        } else if (requestCode == MOTIFY_KEY_STORE) {
            if (data == null) return;
            String s = data.getStringExtra("department");
            String store_id = data.getStringExtra("key_store_id");
            addKeyParam.key_store_id = store_id;
            setStoreTxt(s, store);
        } else if (requestCode == PHOTO_CAMARE) {
            if (!mCameraPicPath.equals("")) {
                if (PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960)) {
                    File file = new File(mCameraPicPath);
                    if (file.exists()) {
                        if (paths != null) {
                            paths.clear();
                            paths.add(mCameraPicPath);
                        }
                        showProgressDialog("上传图片中");
                        upLoadKeyImgs(mCameraPicPath);
                    }
                }
            }
        } else if (requestCode == IMAGE_SELECTOR) {
            if (data == null) return;
            paths = data.getStringArrayListExtra("select_result");
            if (paths != null && paths.size() > 0) {
                showProgressDialog("上传图片中");
                for (String imgPath : paths) {
                    if (imgPath != null) {
                        upLoadKeyImgs(imgPath);
                    }
                }
            }
        }
    }

    /**
     * Turns every "-" in s into "/" (for example "East-Branch-2" becomes "East/Branch/2") and
     * writes it into the TextView passed in, which hides the store field of the same name; null is
     * treated as "".
     */
    private void setStoreTxt(String s, TextView store) {
        if (s == null) s = "";
        if (this.store != null) {
            String regex = "\\-";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(s);
            String department = m.replaceAll("/");
            if (department != null) {
                store.setText(department);
            }
        }

    }


    /**
     * Checks fields in a fixed order and stops at the first failure with a toast. Type, agent,
     * date and store are always required; key number, cupboard number, remark and receipt photos
     * are required only when btx lists them. Password equality is left to commit.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(addKeyParam.key_type)) {
            AlertToast("请选择钥匙类型");
            return false;
        }
        if (btx.contains("钥匙编号")) {
            if (TextUtils.isEmpty(ekeybh.getText().toString())) {
                AlertToast("请填写钥匙编号");
                return false;
            }
        }
        // Mechanical keys always need a count; every other type, including any non-mechanical
        // value, needs both password fields.
        if ("机械锁".equals(addKeyParam.key_type)) {
            if (TextUtils.isEmpty(ekeynum.getText().toString())) {
                AlertToast("请填写钥匙数量");
                return false;
            }
            if (btx.contains("钥匙柜编号")) {
                if (TextUtils.isEmpty(ekeygbh.getText().toString())) {
                    AlertToast("请填写钥匙柜编号");
                    return false;
                }
            }
        } else {
            if (TextUtils.isEmpty(ekeymm.getText().toString())) {
                AlertToast("请填写钥匙密码");
                return false;
            }
            if (TextUtils.isEmpty(ekeymms.getText().toString())) {
                AlertToast("请填写确认钥匙密码");
                return false;
            }
        }
        if (TextUtils.isEmpty(addKeyParam.agent_id)) {
            AlertToast("请填写收钥匙人");
            return false;
        }
        if (TextUtils.isEmpty(addKeyParam.key_date)) {
            AlertToast("请填写收取时间");
            return false;
        }
        if (TextUtils.isEmpty(addKeyParam.key_store_id)) {
            AlertToast("请选择店铺");
            return false;
        }
        if (btx.contains("备注")) {
            if (TextUtils.isEmpty(bz.getText().toString())) {
                AlertToast("请填写备注");
                return false;
            }
        }

        // Receipt photos count as present once pic_links has at least one uploaded entry; local
        // paths that have not yet been uploaded do not count.
        if (btx.contains("钥匙收据")) {
            if (addKeyParam.pic_links == null || addKeyParam.pic_links.size() == 0) {
                AlertToast("请上传附件");
                return false;
            }
        }
        return true;
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        keyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If settings have not loaded, the tap retries the fetch instead of opening an
                // empty dialog.
                if (keySetting != null) {
                    mOptionsDialog.setTitle("请选择用途");
                    mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                    mOptionsDialog.setOptionData(types, keyType);
                } else {
                    getKeySetting();
                }
            }
        });

        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                // Joins every selected string with no separator into the target view's text (a
                // single choice gives just that string), then lets setOptionsValues copy the
                // choice into the parameter.
                if (v instanceof TextView) {
                    if (result.size() > 0) {
                        String s = "";
                        for (String st : result) {
                            s = s + st;
                        }
                        ((TextView) v).setText(s);
                    } else if (result.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    setOptionsValues(v, result);
                }
            }
        });


        keyr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_agent) return;
                // Passes the house id and a "from" marker to the agent picker; its answer comes
                // back under MOTIFY_KEY_AGENY.
                startActivityForResult(new Intent(KeyAddActivity.this, SelectHouseOrgActivity.class).putExtra("houseId", houseId).putExtra("from", "钥匙"), MOTIFY_KEY_AGENY);
            }
        });

        keytime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(view);
            }
        });

        store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent motifyStoreIntent = new Intent(KeyAddActivity.this, SelectStoreActivity.class);
                KeyAddActivity.this.startActivityForResult(motifyStoreIntent, MOTIFY_KEY_STORE);
            }
        });

        // Nothing is sent unless checkInput passes.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    commit();
                }
            }
        });
    }

    /**
     * Copies the form fields that depend on the key type into addKeyParam and posts it; a password
     * mismatch aborts before the progress dialog appears.
     */
    private void commit() {
        // Re-reads the key number so any edit to the generated value is what gets sent.
        addKeyParam.key_number = ekeybh.getText().toString();
        if ("机械锁".equals(addKeyParam.key_type)) {
            addKeyParam.key_info = ekeynum.getText().toString();
            addKeyParam.cupboard_number = ekeygbh.getText().toString();
        } else {
            String key_store_code = ekeymm.getText().toString();
            String key_store_code_confirm = ekeymms.getText().toString();
            if (!key_store_code.equals(key_store_code_confirm)) {
                AlertToast("两次密码输入不一致");
                return;
            }
            // For password types, key_info carries the confirmed password; for "机械锁", it carries
            // the key count.
            addKeyParam.key_info = ekeymms.getText().toString();
        }
        showProgressDialog();

        addKeyParam.remark = bz.getText().toString();
        addKeyParam.source_uuid = uuid;

        // Posts the parameter for this house; hideProgressDialog runs in both callbacks, so the
        // dialog shown above is always dismissed.
        keyRequest.addKey(houseId + "", addKeyParam, GetKeyResult.class, new OkHttpCallback<GetKeyResult>() {
            @Override
            public void onResponse(HttpResponse<GetKeyResult> httpResponse) throws IOException {
                hideProgressDialog();
                // On HTTP 200 the server message is toasted. Code 1000 returns agent, key_data and
                // key_id (-1 when the id is empty, otherwise the parsed integer) with result code
                // 0 and closes the screen; code 1001 keeps the user here.
                if (httpResponse.response.code() == HttpURLConnection.HTTP_OK) {
                    AlertToast(httpResponse.result.message);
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
                    // Any other HTTP status shows the generic network error.
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });

    }


    /**
     * Date-only picker that runs from 70 years before now to 10 years after and starts at the
     * current time; the chosen date is formatted yyyy-MM-dd into both keytime and key_date.
     */
    private void showTimePicker(View v) {
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);

        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        Date date = new Date(millseconds);
                        String timeString = format.format(date);
                        LogUtil.i("timeString", timeString);
                        if (!TextUtils.isEmpty(timeString)) {
                            keytime.setText(timeString);
                            addKeyParam.key_date = timeString;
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


    /**
     * Loads key settings, creating the request object on first use; the loading dialog is
     * dismissed on both success and failure.
     */
    private void getKeySetting() {
        if (settingNetRequest == null) {
            settingNetRequest = new SettingNetRequest(mContext);
        }
        LoadingDialog.showLoadingDialog(mContext);
        settingNetRequest.getKeySetting(KeySetting.class, new OkHttpCallback<KeySetting>() {
            @Override
            public void onResponse(HttpResponse<KeySetting> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                // Settings are applied only on HTTP 200 with a parsed body; otherwise keySetting
                // stays null, so the next key-type tap fetches again.
                if (httpResponse.response.code() == HttpURLConnection.HTTP_OK && httpResponse.result != null) {
                    keySetting = httpResponse.result;
                    // Types are appended rather than replaced, while btx is cleared and rebuilt
                    // from each data entry's name before the markers are refreshed.
                    types.addAll(httpResponse.result.type);
                    btx.clear();
                    for (KeySetting.Data data : httpResponse.result.data) {
                        btx.add(data.name);
                    }
                    initBtx();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
            }
        });
    }

    // Shows the required-field markers for every field named in the settings
    private void initBtx() {
        keygnumxing.setVisibility(btx.contains("钥匙柜编号") ? View.VISIBLE : View.GONE);
        keynumxing.setVisibility(btx.contains("钥匙编号") ? View.VISIBLE : View.GONE);
        bzxing.setVisibility(btx.contains("备注") ? View.VISIBLE : View.GONE);
        fjxing.setVisibility(btx.contains("钥匙收据") ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the key-type view is handled. An empty selection sets key_type to null, which
     * checkInput rejects first; "机械锁" shows line1, and any other value, null included, shows
     * line2.
     */
    private void setOptionsValues(View v, List<String> result) {
        if (v.getId() == R.id.keyType) {
            addKeyParam.key_type = result.isEmpty() ? null : result.get(0);
            if ("机械锁".equals(addKeyParam.key_type)) {
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
            } else {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Created once on first use and reused, so its click handlers are bound only once.
     */
    PopupWindow popWindow;

    /**
     * Offers camera, gallery or cancel; every choice, and a tap on the blank area, dismisses the
     * window.
     */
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

            View blankBg = popView.findViewById(R.id.view_blank);
            blankBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            // Full-screen and transparent, so the blank area of the layout can catch outside taps;
            // it is focusable so it takes key input such as back.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);

        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Permission request codes for the camera path (101) and the gallery path (102), plus the
     * camera capture request code (3).
     */
    private static final int BAIDU_READ_CAMERA = 101;
    private static final int BAIDU_READ_P = 102;
    private static final int PHOTO_CAMARE = 3;
    /**
     * Target file of the pending capture; "" means none. It is reset after an HTTP 200 upload
     * response.
     */
    private String mCameraPicPath = "";

    /**
     * Needs camera, write and read storage permissions; if any is missing, all three are requested
     * and the flow resumes in onRequestPermissionsResult.
     */
    public void showC() {
        int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permiisonstorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionread = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCamera != PackageManager.PERMISSION_GRANTED || permiisonstorage != PackageManager.PERMISSION_GRANTED || permissionread != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    BAIDU_READ_CAMERA);
        } else {
            // Captures only when external storage is mounted; if the cache directory cannot be
            // created, it returns silently without launching the camera.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File dir = new File(CommonParameter.BASE_IMAGE_CACHE);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        return;
                    }
                }
                // The file is named after the current time in milliseconds, so each capture gets a
                // new path inside the cache directory.
                mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full image to mCameraPicPath, which is
                // why the result branch reads that path and not the returned Intent.
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                this.startActivityForResult(i, PHOTO_CAMARE);
            } else {
                AlertToast("SD卡不可用");
            }
        }
    }


    /**
     * Needs both storage permissions; once they are granted, it opens the selector, limited to the
     * photo slots still free.
     */
    public void showP() {
        int permiisonstorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionread = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permiisonstorage != PackageManager.PERMISSION_GRANTED || permissionread != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    BAIDU_READ_P);
        } else {
            final Intent intent = new Intent(mContext, ImageSelectActivity.class);
            // whether show camera
            intent.putExtra("show_camera", true);
            // max select image amount
            intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - addKeyParam.pic_links.size());
            // select mode
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECTOR);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("permission", "requestcode=" + requestCode);
        if (requestCode == BAIDU_READ_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File dir = new File(CommonParameter.BASE_IMAGE_CACHE);
                    if (!dir.exists()) {
                        if (!dir.mkdirs()) {
                            return;
                        }
                    }
                    mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                    i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    this.startActivityForResult(i, PHOTO_CAMARE);
                } else {
                    AlertToast("SD卡不可用");
                }
            }

        } else if (requestCode == BAIDU_READ_P) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                final Intent intent = new Intent(mContext, ImageSelectActivity.class);
                // whether show camera
                intent.putExtra("show_camera", true);
                // max select image amount
                intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - addKeyParam.pic_links.size());
                // select mode
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, IMAGE_SELECTOR);
            }
        }
    }

    /**
     * Uploads one file under the stored user id (0 when none is saved) and appends every returned
     * name/url pair to pic_links, creating the list if it is null.
     */
    private void upLoadKeyImgs(String imgPath) {
        if (mCommonRequest == null) {
            mCommonRequest = new CommonRequest(mContext);
        }
        String input = "" + PreferenceUtils.readIntConfig("userid", mContext, 0);
        mCommonRequest.upLoadKeyImgs(input, new File(imgPath), SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == HttpURLConnection.HTTP_OK) {
                    // The success toast needs code 1000, but the returned images are appended on
                    // any HTTP 200 response that carries them.
                    if (httpResponse.result.code == 1000) {
                        AlertToast("图片上传成功");
                    }
                    List<SourceImageResult.SourceImage> sourceImages = httpResponse.result.sourceImages;
                    if (addKeyParam.pic_links == null) {
                        addKeyParam.pic_links = new ArrayList<>();
                    }
                    if (sourceImages != null && sourceImages.size() > 0) {
                        for (SourceImageResult.SourceImage sourceImage : sourceImages) {
                            AddKeyParam.PicLinks picLinks = new AddKeyParam.PicLinks();
                            picLinks.name = sourceImage.name;
                            picLinks.url = sourceImage.url;
                            addKeyParam.pic_links.add(picLinks);
                        }
                        // The adapter shares pic_links, so a refresh is all the grid needs to show
                        // the new images.
                        tablePhotoGridAdapter.notifyDataSetChanged();
                    }
                    mCameraPicPath = "";
                } else {
                    hideProgressDialog();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
                // A failed upload clears the pending local paths; images already in pic_links
                // stay.
                paths.clear();
            }
        });
    }

    /**
     * Names of fields taken from the key settings; checkInput and initBtx only test whether a name
     * is present.
     */
    private List<String> btx = new ArrayList<>();

    private CommonRequest mCommonRequest;

    /**
     * The grid shows every uploaded image and then one trailing upload tile. It reads the same
     * list that deletions here and uploads in the activity change.
     */
    class TablePhotoGridAdapter extends BaseAdapter {

        private ArrayList<AddKeyParam.PicLinks> keyImgUrl;

        ViewHolder viewHolder;

        public TablePhotoGridAdapter(List<AddKeyParam.PicLinks> keyImgUrl) {
            // The cast keeps the same list object, so changes made through addKeyParam.pic_links
            // are visible here.
            this.keyImgUrl = (ArrayList<AddKeyParam.PicLinks>) keyImgUrl;
        }

        @Override
        public int getCount() {
            // One extra cell for the upload tile; for example, 2 images give 3 cells, and position
            // 2 is the tile.
            return keyImgUrl.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The upload tile has no backing item, so its position returns null.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new cell and ignores convertView, so listeners always match the
            // current position.
            viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(viewHolder, convertView);
            if (position == keyImgUrl.size()) {
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At the cap the tile shows a limit toast instead of the chooser window.
                        if (keyImgUrl.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                            return;
                        }
                        showImageEntranceWindow();
                    }
                });
            } else {
                // Opens the viewer with every image URL, in order, plus the tapped position.
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i("view", position + "");
                        List<String> url = new ArrayList<String>();
                        for (AddKeyParam.PicLinks imgUrl : keyImgUrl) {
                            url.add(imgUrl.url);
                        }
                        Intent intent = new Intent(mContext, KeyImgActivty.class);
                        intent.putStringArrayListExtra("url", (ArrayList<String>) (url));
                        intent.putExtra("pos", position);
                        startActivity(intent);
                    }
                });
                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by position from pic_links, which is the adapter's own list,
                        // then redraws so positions and the upload tile shift.
                        addKeyParam.pic_links.remove(position);
                        notifyDataSetChanged();
                    }
                });
                // Glide loads the remote URL and shows the placeholder icon if loading fails.
                Glide.with(KeyAddActivity.this).load(keyImgUrl.get(position).url).error(R.mipmap.icon_placeholder).into(viewHolder.imgPhoto);
            }
            return convertView;
        }


        /**
         * Holds the cell's views, which xUtils injects from the inflated cell layout by their
         * annotated ids.
         */
        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;

            @ViewInject(R.id.delete)
            public ImageView imgDelete;

            @ViewInject(R.id.txt_cover)
            public TextView txtCover;

        }
    }
}
