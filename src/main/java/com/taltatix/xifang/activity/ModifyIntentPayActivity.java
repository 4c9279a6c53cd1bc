/*
 * Lets the user edit an existing earnest-money (意向金) record and send the changes to the server.
 * init reads an IntentPayInfo from the launching intent. fillData shows it in the form and copies
 * it into modifyIntentPayInfo, which is the body later sent by updateIntentPayInfo. Text watchers,
 * the date picker, the payment-method OptionsDialog and the house picker result each update the
 * views or that body as the user edits. Photos picked from the gallery or taken with the camera
 * are uploaded one by one. Each returned URL is appended both to imgUrlList, which the grid
 * adapter shows, and to modifyIntentPayInfo.links, so both lists stay index-aligned. Saving
 * validates the required fields first and only then sends the update.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.EarnestOptions;
import com.taltatix.xifang.entity.IntentPayInfo;
import com.taltatix.xifang.entity.ModifyIntentPayInfo;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.IntentMoneyRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PictureUtils;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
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

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改意向金
 */
public class ModifyIntentPayActivity extends BaseActivity implements OnClickListener, TextWatcher {
    @ViewInject(R.id.intentPrice)
    private EditText intentPrice;
    @ViewInject(R.id.priceUnit)
    private TextView priceUnit;
    @ViewInject(R.id.pay_mothed)
    private TextView pay_mothed;
    @ViewInject(R.id.agentName)
    private TextView agentName;
    @ViewInject(R.id.tickNum)
    private EditText tickNum;
    @ViewInject(R.id.acceptDate)
    private TextView acceptDate;
    @ViewInject(R.id.intentDate)
    private TextView intentDate;
    @ViewInject(R.id.content)
    private EditText content;
    @ViewInject(R.id.houseNum)
    private TextView houseNum;
    @ViewInject(R.id.hostName)
    private TextView hostName;
    @ViewInject(R.id.clientNum)
    private TextView clientNum;
    @ViewInject(R.id.clientName)
    private TextView clientName;
    @ViewInject(R.id.toDate1)
    private LinearLayout toDate1;
    @ViewInject(R.id.toDate2)
    private LinearLayout toDate2;
    @ViewInject(R.id.intentMoney)
    private EditText intentMoney;
    @ViewInject(R.id.toHouseDetails)
    private LinearLayout toHouseDetails;
    @ViewInject(R.id.save)
    private TextView save;
    @ViewInject(R.id.gridView)
    private NoScrollGridView gridView;
    @ViewInject(R.id.toOrg)
    private LinearLayout toOrg;
    /**
     * Used only to send the final update request built from modifyIntentPayInfo.
     */
    private TrackRequest trackRequest;

    /**
     * Shares the imgUrlList instance, so any add or remove on imgUrlList followed by
     * notifyDataSetChanged is reflected in the grid.
     */
    private TablePhotoGridAdapter gridAdapter;
    /**
     * Image URLs shown in the grid. Position i here matches position i in
     * modifyIntentPayInfo.links, because both lists are appended and removed together.
     */
    private List<String> imgUrlList = new ArrayList<>();
    private CommonRequest mCommonRequest;
    /**
     * Local file paths of the current upload batch. Upload callbacks compare their own path with
     * the last entry to decide when to hide the progress dialog.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Request code for the in-app gallery picker, handled in onActivityResult.
     */
    private static final int IMAGE_SELECTOR = 5;
    /**
     * Request code for the system camera capture, handled in onActivityResult.
     */
    private static final int PHOTO_CAMARE = 3;
    /**
     * Created lazily on first use in showImageEntranceWindow and reused afterwards.
     */
    PopupWindow popWindow;
    /**
     * Request code for the house picker. onActivityResult matches it through the literal case 1.
     */
    private static final int RESULT_CODE_HOUSE = 1;
    private IntentPayInfo intentPayInfo;
    /**
     * Request body for the update call. fillData seeds it from the loaded record, and later edits
     * overwrite single fields.
     */
    private ModifyIntentPayInfo modifyIntentPayInfo = new ModifyIntentPayInfo();
    /**
     * Permission request codes, matched in onRequestPermissionsResult to resume the camera or
     * gallery flow after the user answers.
     */
    private static final int BAIDU_READ_CAMERA = 101;
    private static final int BAIDU_READ_P = 102;
    private DisplayImageOptions mImageOptions;
    /**
     * Upper bound on attached photos. It limits the upload tile and sets the gallery's remaining
     * selection count.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 100;
    /**
     * Payment-method choices loaded from the server. It stays null until a 200 response arrives,
     * and onClick uses null to trigger a reload.
     */
    private List<String> payment_method;
    private OptionsDialog mOptionsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_intent_pay);

    }

    @Override
    public void init() {
        super.init();
        setTitleText("修改意向金");
        // The record to edit arrives as a Serializable under key "info" inside the "data" bundle
        // extra.
        Bundle bundle = getIntent().getBundleExtra("data");
        intentPayInfo = (IntentPayInfo) bundle.getSerializable("info");
        // The adapter is attached before fillData runs, so the notifyDataSetChanged inside
        // fillData refreshes a grid that is already bound.
        gridAdapter = new TablePhotoGridAdapter(imgUrlList);
        gridView.setAdapter(gridAdapter);
        if (intentPayInfo != null) {
            fillData(intentPayInfo.data);
        }
        mCommonRequest = new CommonRequest(mContext);
        trackRequest = new TrackRequest(mContext);
        // Shared display options for grid thumbnails. The placeholder image is used while loading,
        // for empty URIs and on failure, and images are cached in memory and on disk.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mOptionsDialog = new OptionsDialog(mContext);
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            // Joins the chosen options into the target TextView's text, then stores the selection
            // in the request body. One choice ["A"] gives "A " with a trailing space. Two choices
            // ["A","B"] become "A、B、" with the last separator cut off, giving "A、B". No choice
            // clears the text.
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView){
                    if (result.size() == 1){
                        String param = "";
                        for (String str : result){
                            param += str+" ";
                        }
                        ((TextView) v).setText(param);
                    }else if (result.size()>1){
                        String param = "";
                        for (String str : result){
                            param += str+"、";
                        }
                        ((TextView) v).setText(param.substring(0,param.length()-1));
                    }else if (result.size()==0){
                        ((TextView) v).setText("");
                    }
                    setOptionsValues(v,result);
                }
            }
        });
        // The payment-method list is requested eagerly, so it is usually loaded before the user
        // taps the field.
        getPayMethodOptions();
    }

    /**
     * Copies the loaded record into the form views and into modifyIntentPayInfo. After this,
     * saving without edits sends back the same values. Reads data.source and data.client without
     * null checks.
     */
    private void fillData(IntentPayInfo.Data data) {
        intentMoney.setText(data.deposit);
        intentPrice.setText(data.price);
        // Sets the price unit from the record type: "求购" shows 万 and "求租" shows 元/月. Any other
        // value, or an empty type, leaves the unit as the layout defined it.
        if (!TextUtils.isEmpty(data.type)){
            switch (data.type) {
                case "求购":
                    priceUnit.setText("万");
                    break;
                case "求租":
                    priceUnit.setText("元/月");
                    break;
            }
        }
        pay_mothed.setText(data.payment_method);
        agentName.setText(data.org_name);
        tickNum.setText(data.bill_no);
        acceptDate.setText(data.fixed_at);
        intentDate.setText(data.proposal_at);
        content.setText(data.description);
        // Fills the grid list from the record's links, in the same order used for
        // modifyIntentPayInfo.links below, to keep the two lists index-aligned.
        if (data.links != null) for (IntentPayInfo.Data.Links links : data.links) {
            imgUrlList.add(links.url);
        }
        gridAdapter.notifyDataSetChanged();
        // Places the cursor at the end of the restored description, or at 0 when it is empty.
        content.setSelection(TextUtils.isEmpty(data.description) ? 0 : data.description.length());
        houseNum.setText(data.source.uuid);
        hostName.setText(data.source.name);
        clientNum.setText(data.client.uuid);
        clientName.setText(data.client.name);
        modifyIntentPayInfo.id = data.id;
        // The request expects a list of org ids, so the single org id from the record is wrapped
        // in a new one-element list.
        modifyIntentPayInfo.org_id = new ArrayList<String>();
        modifyIntentPayInfo.org_id.add(data.org_id);
        modifyIntentPayInfo.agent_id = data.agent_id;
        modifyIntentPayInfo.payment_method = data.payment_method;
        modifyIntentPayInfo.source_id = data.source.id;
        modifyIntentPayInfo.client_id = data.client.id;
        modifyIntentPayInfo.type = data.type;
        modifyIntentPayInfo.status = data.status;
        modifyIntentPayInfo.deposit = data.deposit;
        modifyIntentPayInfo.fixed_at = data.fixed_at;
        modifyIntentPayInfo.proposal_at = data.proposal_at;
        modifyIntentPayInfo.description = data.description;
        modifyIntentPayInfo.bill_no = data.bill_no;
        // Rebuilds the link list as ModifyIntentPayInfo.links objects, keeping type, name and url.
        // When there are no links, it sets an empty list, so later size() and add() calls never
        // hit null.
        List<ModifyIntentPayInfo.links> linkss = new ArrayList<>();
        if (data.links != null && data.links.size() > 0) {
            for (IntentPayInfo.Data.Links link : data.links) {
                ModifyIntentPayInfo.links modifyLink = new ModifyIntentPayInfo.links();
                modifyLink.type = link.type;
                modifyLink.name = link.name;
                modifyLink.url = link.url;
                linkss.add(modifyLink);
            }
            modifyIntentPayInfo.links = linkss;
        } else {
            modifyIntentPayInfo.links = new ArrayList<>();
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        intentMoney.addTextChangedListener(this);
        intentPrice.addTextChangedListener(this);
        acceptDate.addTextChangedListener(this);
        intentDate.addTextChangedListener(this);
        houseNum.addTextChangedListener(this);
        pay_mothed.setOnClickListener(this);
        toDate1.setOnClickListener(this);
        toDate2.setOnClickListener(this);
        toHouseDetails.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    /**
     * Uploads one local image. The returned image entries are appended to the request links with
     * type "deposit" and to the grid list. One call is made per selected file, and the calls
     * complete independently.
     */
    private void upLoadProtocolImage(final String imgPath) {
        // The stored int user id is sent as a string. A missing value reads as 0 and becomes "0".
        final String userId = PreferenceUtils.readIntConfig("userid", mContext, 0) + "";
        mCommonRequest.upLoadKeyImgs(userId, new File(imgPath), SourceImageResult.class,
                new OkHttpCallback<SourceImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                        // The progress dialog is hidden only by the callback whose path equals the
                        // last entry in paths. With paths [a, b, c], only c's response or failure
                        // hides it.
                        if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {
                            hideProgressDialog();
                        }
                        // On HTTP 200 the returned images are appended even when result.code is
                        // not 1000. Only the success toast depends on 1000.
                        if ((httpResponse.response.code() == 200)) {
                            if (httpResponse.result.code == 1000) {
                                AlertToast("图片上传成功");
                            }
                            List<SourceImageResult.SourceImage> data = httpResponse.result.sourceImages;
                            if (modifyIntentPayInfo.links == null) {
                                modifyIntentPayInfo.links = new ArrayList<>();
                            }
                            if (data != null && data.size() > 0) {
                                for (SourceImageResult.SourceImage imageResult : data) {
                                    ModifyIntentPayInfo.links url = new ModifyIntentPayInfo.links();
                                    url.name = imageResult.name;
                                    url.url = imageResult.url;
                                    url.type = "deposit";
                                    modifyIntentPayInfo.links.add(url);
                                    imgUrlList.add(url.url);
                                }
                            }
                            gridAdapter.notifyDataSetChanged();
                            // Clearing the camera path makes a later PHOTO_CAMARE result without a
                            // new capture return early instead of uploading the same file again.
                            mCameraPicPath = "";
                        } else {
                            if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {
                                hideProgressDialog();
                                AlertToast(getString(R.string.network_error));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (paths.size() != 0 && imgPath.equals(paths.get(paths.size() - 1))) {
                            hideProgressDialog();
                            AlertToast(getString(R.string.network_error));
                            // Clearing paths after the last entry fails means any later response in
                            // the same batch sees an empty list and does not touch the progress dialog.
                            paths.clear();
                        }
                    }

                });
    }

    /**
     * Sends modifyIntentPayInfo as it stands. checkAndSave fills deposit, price, bill_no and
     * description just before calling this.
     */
    private void updateIntentPayInfo() {
        showProgressDialog();
        trackRequest.updateIntentPay(modifyIntentPayInfo, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if ((httpResponse.response.code() == 200)) {
                    // Code 1000 reports success with result 10 and closes the screen. Code 1001
                    // only shows the server message and keeps the form open. Other codes inside a
                    // 200 response show nothing.
                    if (httpResponse.result.code == 1000) {
                        AlertToast(httpResponse.result.message);
                        setResult(10);
                        finish();
                    }
                    if (httpResponse.result.code == 1001) {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    AlertToast("更新失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception message is shown only when it is exactly the offline text. Any
                // other failure shows the generic network_error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both other TextWatcher callbacks are empty. Re-evaluating after the text settles is enough
     * to colour the save button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        canSave();
    }

    /**
     * Shows a full-screen popup with camera, gallery and cancel choices at the bottom of the
     * window. Tapping the blank area or cancel dismisses it. The transparent background drawable
     * together with focusable allows outside touches to close it.
     */
    private void showImageEntranceWindow() {
        if (popWindow == null) {
            View contentView = View.inflate(this, R.layout.popwin_avatar, null);
            TextView camera = (TextView) contentView.findViewById(R.id.camera);
            camera.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showC();
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView gallery = (TextView) contentView.findViewById(R.id.gallery);
            gallery.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showP();
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView cancle = (TextView) contentView.findViewById(R.id.cancle);
            cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            View blank = contentView.findViewById(R.id.view_blank);
            blank.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            popWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }

        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    /**
     * Launches the system camera once camera and both storage permissions are granted. Otherwise
     * it asks for all three, and onRequestPermissionsResult continues the flow under
     * BAIDU_READ_CAMERA.
     */
    public void showC() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String state = CommonParameter.BASE_IMAGE_CACHE;
                File folder = new File(state);
                if (!folder.exists()) {
                    // If the cache folder cannot be created, the camera is not started, and
                    // nothing is shown to the user.
                    boolean success = folder.mkdirs();
                    if (!success) {
                        return;
                    }
                }
                // Each capture gets a fresh file named by the current millisecond, for example
                // BASE_IMAGE_CACHE + "<millis>.jpg". The path is kept in mCameraPicPath for
                // onActivityResult.
                mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, PHOTO_CAMARE);
            } else {
                AlertToast("SD卡不可用");
            }

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    BAIDU_READ_CAMERA);
        }
    }

    /**
     * Opens the in-app gallery picker once both storage permissions are granted. Otherwise it asks
     * for them and resumes under BAIDU_READ_P.
     */
    public void showP() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            intent.putExtra("show_camera", false);
            // The allowed selection is what remains under the cap. With 3 links already attached,
            // the picker gets max_select_count 100 - 3 = 97.
            intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - modifyIntentPayInfo.links.size());
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECTOR);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    BAIDU_READ_P);
        }
    }

    /**
     * Repeats the camera or gallery launch after the permission dialog closes. Only the first
     * grant result is checked, which is the camera permission for BAIDU_READ_CAMERA and the
     * write-storage permission for BAIDU_READ_P. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("wangbo", "requestcode=" + requestCode);
        switch (requestCode) {
            case BAIDU_READ_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        String state = CommonParameter.BASE_IMAGE_CACHE;
                        File folder = new File(state);
                        if (!folder.exists()) {
                            boolean success = folder.mkdirs();
                            if (!success) {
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
                }
                break;
            case BAIDU_READ_P:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", false);
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - modifyIntentPayInfo.links.size());
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                }
                break;
        }
    }

    /**
     * After confirmation, removes the same index from the grid list and from the request links,
     * keeping the two lists aligned. position is the grid index that was bound when the tile was
     * drawn.
     */
    private void removeImgDiolog(final int position, final ArrayList<String> keyImgUrl) {
        showDialog("提示", "确定删除图片", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                keyImgUrl.remove(position);
                modifyIntentPayInfo.links.remove(position);
                gridAdapter.notifyDataSetChanged();
                hideDialog();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideDialog();
            }
        }, true);
    }

    /**
     * Opens a year-month-day picker limited to 70 years before and 10 years after now, starting at
     * today. The picked date is formatted as yyyy-MM-dd, shown in v and stored in the request
     * field that matches v's id.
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
                        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        String timeString = dateformat.format(new Date(millseconds));
                        LogUtil.i("timeString", timeString);
                        if (TextUtils.isEmpty(timeString)) return;
                        ((TextView) v).setText(timeString);
                        // intentDate feeds proposal_at and acceptDate feeds fixed_at. Any other
                        // view only gets the text.
                        switch (v.getId()) {
                            case R.id.intentDate:
                                modifyIntentPayInfo.proposal_at = timeString;
                                break;
                            case R.id.acceptDate:
                                modifyIntentPayInfo.fixed_at = timeString;
                                break;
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
     * Checks the required fields in form order and stops at the first empty one with a toast.
     * Deposit and price are written into the request as each one passes, so a failed check can
     * leave earlier fields already updated.
     */
    private void checkAndSave() {
        if (TextUtils.isEmpty(intentMoney.getText())) {
            AlertToast("意向金额不能为空");
            return;
        }
        modifyIntentPayInfo.deposit = intentMoney.getText().toString().trim();
        if (TextUtils.isEmpty(intentPrice.getText())) {
            AlertToast("意向成交价不能为空");
            return;
        }
        modifyIntentPayInfo.price = intentPrice.getText().toString().trim();
        // An empty bill number is sent as null, not as an empty string.
        if (TextUtils.isEmpty(tickNum.getText())) {
            modifyIntentPayInfo.bill_no = null;
        } else {
            modifyIntentPayInfo.bill_no = tickNum.getText().toString().trim();
        }
        // The dates are only checked for presence here. Their values already sit in the request,
        // set by fillData or the date picker.
        if (TextUtils.isEmpty(acceptDate.getText())) {
            AlertToast("收款日期不能为空");
            return;
        }
        if (TextUtils.isEmpty(intentDate.getText())) {
            AlertToast("意向金成交日不能为空");
            return;
        }
        // An empty description is sent as an empty string.
        if (!TextUtils.isEmpty(content.getText())) {
            modifyIntentPayInfo.description = content.getText().toString().trim();
        } else {

            modifyIntentPayInfo.description = "";
        }
        if (TextUtils.isEmpty(houseNum.getText())) {
            AlertToast("房源编号不能为空");
            return;
        }
        updateIntentPayInfo();
    }

    /**
     * Path of the photo being captured. showC or the permission callback sets it, and it is
     * cleared after a successful upload.
     */
    String mCameraPicPath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_SELECTOR:
                if (data == null) {
                    return;
                }
                // The selection replaces the current batch in paths, so the upload callbacks
                // compare against these entries. Null entries are skipped but remain in the list.
                paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    showProgressDialog("上传图片中");
                    for (String imgPath : paths) {
                        if (imgPath == null) continue;
                        upLoadProtocolImage(imgPath);
                    }
                }
                break;
            case PHOTO_CAMARE:
                // An empty path means no capture is pending, so the result is ignored. This also
                // covers a cancelled or repeated result after a successful upload cleared it.
                if (mCameraPicPath.equals("")) return;
                // Compresses the photo in place, because the source and target paths are the same.
                // The upload runs only if compression succeeds and the file exists.
                boolean isMakeSuccess = PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300,
                        1280, 960);
                if (isMakeSuccess) {
                    File file = new File(mCameraPicPath);
                    if (file.exists()) {
                        if (paths != null) {
                            // Makes the camera file the only entry in paths, so its upload
                            // callback counts as the last one and hides the progress dialog.
                            paths.clear();
                            paths.add(mCameraPicPath);
                        }
                        showProgressDialog("上传图片中");
                        upLoadProtocolImage(mCameraPicPath);
                    }
                }
                break;
            // House picker result (RESULT_CODE_HOUSE). The house number and source_id are replaced
            // only when a non-empty uuid comes back. A missing id defaults to 0. The host name is
            // always overwritten, with an empty string when none is returned.
            case 1:
                if (data == null) {
                    return;
                }
                String uuid = data.getStringExtra("uuid");
                String userName = data.getStringExtra("userName");
                int id = data.getIntExtra("id", 0);
                if (!TextUtils.isEmpty(uuid)) {
                    houseNum.setText(uuid + "");
                    modifyIntentPayInfo.source_id = id;
                }
                if (!TextUtils.isEmpty(userName)) {
                    hostName.setText(userName);
                } else {
                    hostName.setText("");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toDate1:
                showTimePicker(acceptDate);
                break;
            case R.id.toDate2:
                showTimePicker(intentDate);
                break;
            case R.id.toHouseDetails:
                Intent intent = new Intent(this, HouseDictionaryActivity.class);
                startActivityForResult(intent, RESULT_CODE_HOUSE);
                break;
            case R.id.save:
                checkAndSave();
                break;
            // If the options are not loaded yet, this tap only starts the request, and the user
            // must tap again once it completes.
            case R.id.pay_mothed:
                if (payment_method == null) {
                    getPayMethodOptions();
                    return;
                }
                showOptionsDialog(v);
                break;
        }
    }

    /**
     * Loads the payment-method options under a progress dialog. payment_method stays unchanged,
     * and null if never loaded, when the response is not 200 or the call fails.
     */
    private void getPayMethodOptions() {
        showProgressDialog();
        IntentMoneyRequest intentMoneyRequest = new IntentMoneyRequest(this);
        intentMoneyRequest.getEarnestCommon(EarnestOptions.class, new OkHttpCallback<EarnestOptions>() {
            @Override
            public void onResponse(HttpResponse<EarnestOptions> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    payment_method = httpResponse.result.payment_method;
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Configures the shared OptionsDialog for single choice with the loaded options. The select
     * listener set in init then writes the result back to v and the request.
     */
    private void showOptionsDialog(View v) {
        switch (v.getId()) {
            case R.id.pay_mothed:
                mOptionsDialog.setTitle("请选择支付方式");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(payment_method,v);
                break;
        }
    }

    /**
     * Mirrors the required-field checks of checkAndSave: deposit, price, both dates and house
     * number. It only switches the button background between green and gray. The button stays
     * clickable either way, and checkAndSave shows which field is missing.
     */
    private void canSave() {
        boolean flag = true;
        if (TextUtils.isEmpty(intentMoney.getText())) {
            flag = false;
        }
        if (TextUtils.isEmpty(intentPrice.getText()) && flag) {
            flag = false;
        }
        if (TextUtils.isEmpty(acceptDate.getText()) && flag) {
            flag = false;
        }
        if (TextUtils.isEmpty(intentDate.getText()) && flag) {
            flag = false;
        }
        if (TextUtils.isEmpty(houseNum.getText()) && flag) {
            flag = false;
        }
        if (flag) {
            save.setBackgroundResource(R.drawable.rect_grenn_fill);
        } else {
            save.setBackgroundResource(R.drawable.rect_gray_fill);
        }
    }

    /**
     * Stores the first selected payment method in the request, or an empty string when nothing is
     * selected.
     */
    private void setOptionsValues(View v, List<String> valuse) {
        switch (v.getId()) {
            case R.id.pay_mothed:
                if (modifyIntentPayInfo == null) return;
                modifyIntentPayInfo.payment_method = valuse.isEmpty() ? "" : valuse.get(0);
                break;
        }
    }

    /**
     * Grid adapter for the attached photos plus one trailing upload tile. It works directly on the
     * activity's imgUrlList instance.
     */
    class TablePhotoGridAdapter extends BaseAdapter {
        class ViewHolder {
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }

        private ArrayList<String> imageUrls;

        public TablePhotoGridAdapter(List<String> keyImgUrl) {
            // The cast works because the activity passes its ArrayList field. Keeping the same
            // instance lets outside edits show after notifyDataSetChanged.
            imageUrls = (ArrayList<String>) keyImgUrl;
        }

        @Override
        public int getCount() {

            // One extra cell for the upload tile. An empty list still shows that single tile.
            return imageUrls.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The upload tile position, equal to size(), has no URL and returns null.
            if (position > imageUrls.size() - 1) {
                return null;
            }
            return imageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The view is bound only when position equals the parent's current child count.
            // Otherwise the recycled or new view is returned as is.
            if (parent.getChildCount() == position) {
                // Upload tile: no delete icon, the upload image is shown, and a tap opens the
                // camera or gallery popup unless the cap of 100 photos is reached.
                if (position == imageUrls.size()) {
                    viewHolder.imgDelete.setVisibility(View.GONE);
                    viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                    viewHolder.imgPhoto.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (imageUrls.size() == MAX_TABLE_PHOTO_NUM) {
                                AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                                return;
                            }
                            showImageEntranceWindow();
                        }
                    });
                } else {
                    viewHolder.imgDelete.setVisibility(View.VISIBLE);
                    viewHolder.imgPhoto.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.i("view", position + "");
                            Intent intent = new Intent(mContext, KeyImgActivty.class);
                            intent.putStringArrayListExtra("url", imageUrls);
                            intent.putExtra("pos", position);
                            startActivity(intent);
                        }
                    });
                    viewHolder.imgDelete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeImgDiolog(position, imageUrls);
                        }
                    });
                    ImageLoader.getInstance().displayImage(imageUrls.get(position), viewHolder.imgPhoto, mImageOptions);
                    LogUtil.i("url", imageUrls.get(position));
                }
            }

            return convertView;
        }

    }
}
