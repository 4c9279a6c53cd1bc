/*
 * Edits one existing record that arrives as a RgDetailEntity.Data in the intent extra "data", with
 * its key in "id", and sends the changes through NewHouseRequest.editRg. initData copies each
 * value both into a widget and into a single UpdateRgParam. Date pickers, the payment selector,
 * the agent picker and photo uploads then write straight into that param as the user picks. On
 * save, checkinput validates, and editRg copies every EditText back into the param before sending
 * it. The photo grid shows updateRgParam.links directly, so uploads and deletions change the list
 * that is submitted.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.RgDetailEntity;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.UpdateRgParam;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewHouseRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PictureUtils;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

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
 * Request codes 11 (camera), 22 (gallery) and 66 (agent picker) are started here and are told
 * apart again in onActivityResult.
 */
public class NewHouseEditRgActivity extends BaseActivity {
    /**
     * EditText fields are read back into updateRgParam by editRg on save. TextView fields such as
     * dates, pay way and agent are only displayed; their values reach the param through picker
     * callbacks.
     */
    @ViewInject(R.id.lp)
    private TextView lp;
    @ViewInject(R.id.emph)
    private EditText emph;
    @ViewInject(R.id.emj)
    private EditText emj;
    @ViewInject(R.id.khxm)
    private TextView khxm;
    @ViewInject(R.id.ebydh)
    private EditText ebydh;
    @ViewInject(R.id.dgrq)
    private TextView dgrq;
    @ViewInject(R.id.edgdj)
    private EditText edgdj;
    @ViewInject(R.id.edgzj)
    private EditText edgzj;
    @ViewInject(R.id.cqrq)
    private TextView cqrq;
    @ViewInject(R.id.ecqzj)
    private EditText ecqzj;
    @ViewInject(R.id.ecqdj)
    private EditText ecqdj;
    @ViewInject(R.id.wqrq)
    private TextView wqrq;
    @ViewInject(R.id.ewqdj)
    private EditText ewqdj;
    @ViewInject(R.id.ewqzj)
    private EditText ewqzj;
    @ViewInject(R.id.fkrq)
    private TextView fkrq;
    @ViewInject(R.id.fkfs)
    private TextView fkfs;
    @ViewInject(R.id.ehtbh)
    private EditText ehtbh;
    @ViewInject(R.id.jfkprq)
    private TextView jfkprq;
    @ViewInject(R.id.eysyj)
    private EditText eysyj;
    @ViewInject(R.id.zcry)
    private TextView zcry;
    @ViewInject(R.id.eqyry)
    private EditText eqyry;
    @ViewInject(R.id.eqyrydh)
    private EditText eqyrydh;
    @ViewInject(R.id.bz)
    private EditText bz;
    @ViewInject(R.id.gridview)
    private NoScrollGridView gridview;
    @ViewInject(R.id.save)
    private TextView save;

    /**
     * Single request body for the edit. It is seeded in initData, changed by pickers and upload
     * callbacks, and completed in editRg; its links list also backs the photo grid.
     */
    private UpdateRgParam updateRgParam;
    private NewHouseRequest newHouseRequest;
    private CommonRequest mCommonRequest;

    /**
     * The record passed in; only initData reads it.
     */
    private RgDetailEntity.Data data;
    /**
     * Options for the fkfs selector. Each entry's name and alias are equal, so the alias stored in
     * pay_way matches the text shown.
     */
    private List<BaseObject> payways = new ArrayList<>();
    /**
     * Key of the record being edited, passed as the first argument of editRg.
     */
    private String id;
    PopupWindow popWindow;
    /**
     * Most recent batch of captured or picked file paths. The camera branch clears it and adds one
     * path; the gallery branch replaces it with the result list.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Empty means no camera capture is pending. It is set just before the camera starts and reset
     * after an upload answered with HTTP 200.
     */
    private String mCameraPicPath = "";
    private TablePhotoGridAdapter tablePhotoGridAdapter;

    /**
     * Only sets the layout. initData writes into the views, so they must exist before init runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_newhouse_rg);
    }

    /**
     * Creates mSelectorDialog, which registerEvents uses when it calls setSelectListener, so init
     * must run before registerEvents.
     */
    @Override
    public void init() {
        super.init();

        setTitleText("编辑");

        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        updateRgParam = new UpdateRgParam();
        newHouseRequest = new NewHouseRequest(mContext);

        // If the "data" extra is missing, data is null and initData throws a NullPointerException
        // on its first line.
        data = (RgDetailEntity.Data) getIntent().getSerializableExtra("data");
        id = getIntent().getStringExtra("id");
        initData();

        // Entries are appended on each init call, so calling init twice would duplicate the
        // options.
        BaseObject baseObject1 = new BaseObject(1, "不限", "不限");
        BaseObject baseObject2 = new BaseObject(1, "一次性", "一次性");
        BaseObject baseObject3 = new BaseObject(1, "按揭贷款", "按揭贷款");
        BaseObject baseObject4 = new BaseObject(1, "公积金", "公积金");
        payways.add(baseObject1);
        payways.add(baseObject2);
        payways.add(baseObject3);
        payways.add(baseObject4);
    }

    /**
     * Seeds the param as well as the widgets, so fields the user never touches still go out with
     * their original values. This matters most for dates, pay way and org/agent ids, which editRg
     * does not read back from the views.
     */
    private void initData() {
        lp.setText(data.community_name);
        emph.setText(data.door_name);
        updateRgParam.door_name = data.door_name;
        emj.setText(data.arch_square);
        updateRgParam.arch_square = data.arch_square;
        khxm.setText(data.client_name);
        // client_info is created only here, and editRg writes standby_mobile into it, so initData
        // must run before any save. name is set only here, because khxm has no listener.
        updateRgParam.client_info = new UpdateRgParam.ClientInfo();
        updateRgParam.client_info.name = data.client_name;
        ebydh.setText(data.standby_mobile);
        updateRgParam.client_info.standby_mobile = data.standby_mobile;
        // The view shows the truncated date, but the param keeps the full original string until a
        // new date is picked.
        dgrq.setText(initDate(data.confirmed_at));
        updateRgParam.confirmed_at = data.confirmed_at;
        edgdj.setText(data.confirm_unit_price);
        updateRgParam.confirm_unit_price = data.confirm_unit_price;
        edgzj.setText(data.confirm_price);
        updateRgParam.confirm_price = data.confirm_price;
        cqrq.setText(initDate(data.initial_signed_at));
        updateRgParam.initial_signed_at = data.initial_signed_at;
        ecqzj.setText(data.initial_sign_price);
        updateRgParam.initial_sign_price = data.initial_sign_price;
        ecqdj.setText(data.initial_sign_unit_price);
        updateRgParam.initial_sign_unit_price = data.initial_sign_unit_price;
        wqrq.setText(initDate(data.network_signed_at));
        updateRgParam.network_signed_at = data.network_signed_at;
        ewqdj.setText(data.network_sign_unit_price);
        updateRgParam.network_sign_unit_price = data.network_sign_unit_price;
        ewqzj.setText(data.network_sign_price);
        updateRgParam.network_sign_price = data.network_sign_price;
        fkrq.setText(initDate(data.mortgaged_at));
        updateRgParam.mortgaged_at = data.mortgaged_at;
        fkfs.setText(data.pay_way);
        updateRgParam.pay_way = data.pay_way;
        ehtbh.setText(data.contract_uuid);
        updateRgParam.contract_uuid = data.contract_uuid;
        jfkprq.setText(initDate(data.invoiced_at));
        updateRgParam.invoiced_at = data.invoiced_at;
        eysyj.setText(data.receivable_commission);
        updateRgParam.receivable_commission = data.receivable_commission;
        // Only the agent's name is shown. org_id and agent_id travel in the param and change only
        // when a result arrives for request 66.
        zcry.setText(data.agent_name);
        updateRgParam.org_id = data.org_id;
        updateRgParam.agent_id = data.agent_id;
        eqyry.setText(data.sign_name);
        updateRgParam.sign_name = data.sign_name;
        eqyrydh.setText(data.sign_mobile);
        updateRgParam.sign_mobile = data.sign_mobile;
        bz.setText(data.remarks);
        updateRgParam.remarks = data.remarks;

        // A null list is replaced by an empty one. The adapter, the five-photo limit and the
        // gallery's max count all call size() on it.
        updateRgParam.links = data.links;
        if (updateRgParam.links == null) {
            updateRgParam.links = new ArrayList<>();
        }
        tablePhotoGridAdapter = new TablePhotoGridAdapter();
        gridview.setAdapter(tablePhotoGridAdapter);
    }
    /**
     * Keeps only the first 10 characters of longer values; for example, a 19-character timestamp
     * keeps characters 0 to 9. Null, empty and short strings are returned unchanged.
     */
    private String initDate(String str){
        if (!TextUtils.isEmpty(str) && str.length() >10)
            return str.substring(0,10);
        return str;
    }
    @Override
    public void registerEvents() {
        super.registerEvents();
        // Nothing is sent unless checkinput passes; its failure toasts come from checkinput
        // itself.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkinput()){
                    editRg();
                }
            }
        });
        // All five date views share showTimePicker, which picks the target param field from the
        // clicked view's id.
        dgrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(v);
            }
        });
        cqrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(v);
            }
        });
        wqrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(v);
            }
        });
        fkrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(v);
            }
        });
        jfkprq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(v);
            }
        });
        zcry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen agent comes back through onActivityResult with request code 66.
                startActivityForResult(new Intent(NewHouseEditRgActivity.this, SelectHouseOrgActivity.class).putExtra("from", "驻场人"), 66);
            }
        });
        fkfs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectorDialog("类型", payways, v);
            }
        });

        // The dialog hands back the view it was opened for. An empty selection is ignored.
        // Otherwise the first item's name is displayed, and for fkfs its alias is stored as
        // pay_way.
        mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                if (result.size() == 0) {
                    return;
                }
                if (v instanceof TextView) {
                    ((TextView) v).setText(result.get(0).name);
                }
                if (v.getId() == R.id.fkfs) {
                    updateRgParam.pay_way = result.get(0).alias;
                }
            }
        });
    }

    private ValuePairSelectorDialog mSelectorDialog;

    /**
     * Single choice is set before each use, since the dialog instance is shared. The clicked view
     * is passed along so the select listener knows which field to update.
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
     * Overwrites the seeded text values with the current EditText contents. Date, pay way and
     * agent fields are not touched here because their pickers already updated the param.
     */
    private void editRg() {
        updateRgParam.door_name = emph.getText().toString();
        updateRgParam.arch_square = emj.getText().toString();
        updateRgParam.client_info.standby_mobile = ebydh.getText().toString();
        updateRgParam.confirm_unit_price = edgdj.getText().toString();
        updateRgParam.confirm_price = edgzj.getText().toString();
        updateRgParam.initial_sign_price = ecqzj.getText().toString();
        updateRgParam.initial_sign_unit_price = ecqdj.getText().toString();
        updateRgParam.network_sign_unit_price = ewqdj.getText().toString();
        updateRgParam.network_sign_price = ewqzj.getText().toString();
        updateRgParam.contract_uuid = ehtbh.getText().toString();
        updateRgParam.receivable_commission = eysyj.getText().toString();
        updateRgParam.sign_name = eqyry.getText().toString();
        updateRgParam.sign_mobile = eqyrydh.getText().toString();
        updateRgParam.remarks = bz.getText().toString();

        // The progress dialog is hidden in both callbacks, whatever the outcome.
        showProgressDialog();
        newHouseRequest.editRg(id, updateRgParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(final HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // Any HTTP 200 toasts the server message, but the record counts as saved only when
                // the body code is 1000. The screen then returns result 1 and closes. A non-200
                // reply only hides the progress dialog.
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        setResult(1);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                hideProgressDialog();

                AlertToast(getString(R.string.network_error));
            }
        });
    }
    /**
     * Order of checks: door number text, area text, then confirmed_at. confirmed_at is read from
     * the param, not the view. A record loaded with an empty confirmed_at cannot be saved until
     * the user picks that date.
     */
    private boolean checkinput(){
        if (TextUtils.isEmpty(emph.getText().toString())){
            AlertToast("请填写门牌号");
            return false;
        }if (TextUtils.isEmpty(emj.getText().toString())){
            AlertToast("请填写面积");
            return false;
        }if (TextUtils.isEmpty(updateRgParam.confirmed_at)){
            AlertToast("请选择订购日期");
            return false;
        }
        return true;
    }

    /**
     * The picker allows dates from 70 years back to 10 years ahead, opens at today, and uses
     * Type.YEAR_MONTH_DAY, so only a day is chosen.
     */
    private void showTimePicker(final View v){
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -70);
        Calendar c1 = Calendar.getInstance();
        c1.add(Calendar.YEAR, 10);

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String text = "";
                        // The picked moment is formatted as yyyy-MM-dd and stored in the param
                        // field matching the clicked view. The same text is then shown in that
                        // view, replacing the truncated original.
                        switch (v.getId()){
                            case R.id.dgrq:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                updateRgParam.confirmed_at = text;
                                break;
                            case R.id.cqrq:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                updateRgParam.initial_signed_at = text;
                                break;
                            case R.id.wqrq:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                updateRgParam.network_signed_at = text;
                                break;
                            case R.id.fkrq:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                updateRgParam.mortgaged_at = text;
                                break;
                            case R.id.jfkprq:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                updateRgParam.invoiced_at = text;
                                break;
                        }
                        ((TextView)v).setText(text);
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
                .setMinMillseconds(c.getTimeInMillis())
                .setMaxMillseconds(c1.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        mDialogAll.show(getSupportFragmentManager(),  "mDialogAll");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera result. The photo is compressed in place at mCameraPicPath. If compression
        // reports failure or the file is missing, nothing is uploaded and the path stays set.
        if (requestCode == 11) {
            // 拍照返回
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
        } else if (requestCode == 22) {
            // 相册选择返回
            if (data == null){
                return;
            }
            // Gallery result. paths is replaced by the selection, and each non-null entry is
            // uploaded with its own request under one shared progress dialog.
            paths = data.getStringArrayListExtra("select_result");
            if (paths != null && paths.size() > 0) {
                showProgressDialog("上传图片中");
                for (String url : paths) {
                    if (url != null) {
                        upLoadKeyImgs(url);
                    }
                }
            }
        }  else if (requestCode == 66) {
            // 驻场人选择返回
            if (data == null)
                return;
            // Agent picker result. The name is shown and agent_id is taken as returned. org_id
            // changes only when the returned list has at least one entry, and then it takes the
            // first one.
            String name = data.getStringExtra("name");
            zcry.setText(name);
            updateRgParam.agent_id = data.getStringExtra("agent_id");
            List<String> orgid = data.getStringArrayListExtra("org_id");
            if (orgid != null && orgid.size() > 0){
                updateRgParam.org_id = orgid.get(0);
            }
        }
    }


    /**
     * CommonRequest is created lazily on first upload. The user id comes from preferences as an
     * int turned into a string, falling back to "0" when no value is stored.
     */
    private void upLoadKeyImgs(String path) {
        if (mCommonRequest == null) {
            mCommonRequest = new CommonRequest(mContext);

        }
        String userId = "" + PreferenceUtils.readIntConfig("userid", mContext, 0);
        File file = new File(path);
        mCommonRequest.upLoadKeyImgs(userId, file, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(final HttpResponse<SourceImageResult> httpResponse) {
                hideProgressDialog();
                // On HTTP 200, every returned image URL is appended as a Link and the grid is
                // refreshed, whatever the body code. The success toast appears only when the code
                // is 1000.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        AlertToast("图片上传成功");
                    }
                    List<SourceImageResult.SourceImage> images = httpResponse.result.sourceImages;
                    if (updateRgParam.links == null){
                        updateRgParam.links = new ArrayList<>();
                    }
                    if (images != null && images.size() > 0) {
                        for (SourceImageResult.SourceImage i : images) {
                            RgDetailEntity.Data.Link picLinks = new RgDetailEntity.Data.Link();
                            picLinks.link = i.url;
                            updateRgParam.links.add(picLinks);
                        }
                        tablePhotoGridAdapter.notifyDataSetChanged();
                    }
                    // Cleared so a later camera result cannot reuse this path.
                    mCameraPicPath = "";
                } else {
                    hideProgressDialog();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }
    /**
     * The popup is built on the first call and reused afterwards, so its listeners are set up only
     * once.
     */
    private void showImageEntranceWindow() {
        if (popWindow == null) {
            View view = View.inflate(this, R.layout.popwin_avatar, null);
            TextView camera = (TextView) view.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The camera option needs mounted external storage and an existing or
                    // creatable cache directory. The file is named after the current time in
                    // milliseconds and handed to the camera as EXTRA_OUTPUT, so the image lands
                    // where onActivityResult looks for it.
                    if (Environment.MEDIA_MOUNTED
                            .equals(Environment.getExternalStorageState())) {
                        String dir = CommonParameter.BASE_IMAGE_CACHE;
                        File file = new File(dir);
                        if (!file.exists()) {
                            if (!file.mkdirs()) {
                                return;
                            }
                        }
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, 11);
                    } else {
                        AlertToast("SD卡不可用");
                    }
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            TextView gallery = (TextView) view.findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    // 是否显示调用相机拍照
                    intent.putExtra("show_camera", true);
                    // 最大图片选择数量
                    intent.putExtra("max_select_count", (5 - updateRgParam.links.size()));
                    // 设置选择模式
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, 22);

                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            TextView cancle = (TextView) view.findViewById(R.id.cancle);
            cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            // Tapping the blank area of the full-screen popup dismisses it, as cancel does.
            view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shows one cell per link plus a final upload tile. For example, with 2 links getCount is 3
     * and position 2 is the upload tile.
     */
    class TablePhotoGridAdapter extends BaseAdapter {
        ViewHolder viewHolder;

        public TablePhotoGridAdapter() {
        }

        @Override
        public int getCount() {
            return updateRgParam.links.size() +1;
        }

        @Override
        public Object getItem(int position) {
            // The upload tile has no item, so it returns null.
            if (position > updateRgParam.links.size() -1) {
                return null;
            } else {
                return updateRgParam.links.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated and injected on every call instead of reusing convertView.
            // Each cell's listeners are therefore set fresh for its current position.
            viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(viewHolder, convertView);
            // Upload tile. It hides the delete icon and opens the camera/gallery popup, or shows a
            // toast when 5 photos are already present.
            if (position == updateRgParam.links.size()){
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (updateRgParam.links.size() == 5) {
                            AlertToast(getString(R.string.max_photo_num, 5));
                            return;
                        }
                        showImageEntranceWindow();
                    }
                });
            }else {
                // Tapping a photo opens KeyImgActivty with the URLs of all links and the tapped
                // index, so the viewer can start at that image.
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LogUtil.i("view", position + "");
                        List<String> urls = new ArrayList<>();
                        for (RgDetailEntity.Data.Link link:updateRgParam.links){
                            urls.add(link.link);
                        }
                        Intent intent = new Intent(mContext, KeyImgActivty.class);
                        intent.putStringArrayListExtra("url", (ArrayList<String>) urls);
                        intent.putExtra("pos", position);
                        startActivity(intent);
                    }
                });
                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Removes the link at this cell's position from the list that editRg will
                        // submit. The refresh then shifts later photos down one cell.
                        updateRgParam.links.remove(position);
                        notifyDataSetChanged();
                    }
                });
                // Glide shows icon_placeholder when the image fails to load.
                Glide.with(NewHouseEditRgActivity.this).load(updateRgParam.links.get(position).link).error(R.mipmap.icon_placeholder).into(viewHolder.imgPhoto);
            }

            return convertView;
        }

        /**
         * Fields are filled by x.view().inject from item_house_img_edit_grid, matched by the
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
