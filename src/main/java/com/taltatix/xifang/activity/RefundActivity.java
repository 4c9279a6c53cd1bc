/*
 * Runs a refund screen where the user enters an amount and a reason, attaches photos and submits a
 * refund request for the id passed in the launching intent. Two text watchers enable the save
 * button only while both fields are non-empty. save checks the amount against the deposit extra
 * and sends refundBean through intentMoneyRequest. Photos come from the camera or
 * ImageSelectActivity and are uploaded one at a time through mCommonRequest. Each uploaded image
 * is appended both to refundBean.refund_pics and to imgUrlList, which the grid adapter draws, so
 * the two lists stay aligned by index. paths and mCameraPicPath carry state from the picker and
 * camera results to the upload callbacks.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ModifyIntentPayInfo;
import com.taltatix.xifang.entity.RefundBean;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.IntentMoneyRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PictureUtils;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RefundActivity extends BaseActivity {
    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mRefundPhotoGridView;
    /**
     * Built in init around imgUrlList, so new entries appear in the grid once notifyDataSetChanged
     * is called.
     */
    private TablePhotoGridAdapter gridAdapter;

    @ViewInject(R.id.save)
    private TextView save;

    @ViewInject(R.id.refund_reason)
    private EditText refund_reason;
    @ViewInject(R.id.refundprice)
    private EditText refundprice;

    private IntentMoneyRequest intentMoneyRequest;

    /**
     * Upper bound on grid photos, enforced only when the trailing upload tile is tapped.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 100;

    /**
     * Links of uploaded images, in upload order. The adapter holds this same list instance, and
     * index i here matches refundBean.refund_pics index i.
     */
    private List<String> imgUrlList = new ArrayList<>();

    /**
     * Request code for the camera capture, handled in onActivityResult.
     */
    private static final int PHOTO_CAMARE = 3;

    /**
     * Request code for ImageSelectActivity, whose result arrives under the "select_result" extra.
     */
    private static final int IMAGE_SELECTOR = 5;
    private CommonRequest mCommonRequest;
    private DisplayImageOptions mImageOptions;

    /**
     * Last trimmed text of refund_reason, kept so the price watcher can check it when deciding
     * whether save is enabled.
     */
    private String reason = "";

    /**
     * Last trimmed text of refundprice, read by the reason watcher for the same check.
     */
    private String price = "";

    private ModifyIntentPayInfo modifyIntentPayInfo = new ModifyIntentPayInfo();

    /**
     * Accumulates refund_pics as uploads succeed. Amount and description are filled in only at
     * submit time.
     */
    private RefundBean refundBean = new RefundBean();

    /**
     * Permission request code from showC; its result relaunches the capture in
     * onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_CAMERA = 101;

    /**
     * Permission request code from showP; its result opens the picker in
     * onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_P = 102;

    /**
     * Local file paths of the current upload batch. Its last entry decides which upload callback
     * hides the progress dialog.
     */
    private List<String> paths = new ArrayList<>();

    /**
     * Refund target id from the intent extras, appended to the request in save.
     */
    private String id = "";

    /**
     * Deposit from the intent extras, parsed in save as the upper bound for the refund amount. It
     * is null when the extra is absent.
     */
    private String deposit = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("退款操作");
        // Save starts disabled, and only the text watchers enable it once both the reason and the
        // price are non-empty.
        save.setEnabled(false);
        intentMoneyRequest = new IntentMoneyRequest(mContext);

        id = getIntent().getStringExtra("id");
        deposit = getIntent().getStringExtra("deposit");
        initData();
        mCommonRequest = new CommonRequest(mContext);
        gridAdapter = new TablePhotoGridAdapter(imgUrlList);
        mRefundPhotoGridView.setAdapter(gridAdapter);
        // Every image state falls back to the same placeholder. Images are cached in memory and on
        // disk, drawn unscaled, and decoded as RGB_565, which uses two bytes per pixel.
        mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder) // resource or drawable
                .showImageForEmptyUri(R.mipmap.icon_placeholder) // resource or drawable
                .showImageOnFail(R.mipmap.icon_placeholder) // resource or drawable
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private void initData() {
    }

    private void save() {
        // Both values are parsed as doubles. Text that is not a number, or a missing deposit
        // extra, shows a failure toast and sends nothing. An amount above deposit only
        // shows a dialog and sends nothing.
        double amount;
        double limit;
        try {
            amount = Double.parseDouble(refundprice.getText().toString().trim());
            limit = Double.parseDouble(deposit);
        } catch (NumberFormatException | NullPointerException e) {
            AlertToast("操作失败");
            return;
        }
        // A strict comparison, so an amount equal to the deposit is accepted: with deposit "100",
        // "100" is sent and "100.01" opens the dialog.
        if (amount > limit) {
            showDialog();
        } else {
            showProgressDialog();
            // The trimmed text is sent as typed, not the parsed double, so "80.50" goes out as
            // "80.50".
            refundBean.refund_amount = refundprice.getText().toString().trim();
            refundBean.description = refund_reason.getText().toString().trim();
            intentMoneyRequest.refundIntentMoney(refundBean, id + "", BaseEntity.class, new OkHttpCallback<BaseEntity>() {


                @Override
                public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                    hideProgressDialog();
                    // A missing response ends silently with only the progress dialog hidden.
                    if (httpResponse == null || httpResponse.response == null) {
                        return;
                    }
                    if (httpResponse.response.code() == 200) {
                        if (httpResponse.result == null) {
                            return;
                        }
                        AlertToast(httpResponse.result.message);
                        // Only result code 1000 closes the screen, returning result code 4 to the
                        // caller. Other codes leave the user on the form after the server message
                        // toast.
                        if (httpResponse.result.code == 1000) {
                            setResult(4);
                            RefundActivity.this.finish();
                        }

                    } else {
                        AlertToast("操作失败");
                    }

                }

                @Override
                public void onFailure(Call call, IOException e) {
                    hideProgressDialog();
                    // The exception message is shown only when it equals that exact network text.
                    // Any other failure shows the generic failure toast.
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "操作失败");
                }
            });

        }
    }

    private void showDialog() {
        // A single-button dialog whose button only dismisses it, leaving the form as it is for the
        // user to correct the amount.
        showDialog("操作失败", "退款金额超出意向金", "确定", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null, true);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        refund_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled only when this trimmed reason and the stored price are both
                // non-empty. For example, a reason of "  " trims to empty and disables save even
                // if a price is present.
                reason = s.toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    save.setBackgroundResource(R.drawable.bg_gray_round_bar);
                    save.setEnabled(false);
                } else {
                    if (TextUtils.isEmpty(price)) {
                        save.setBackgroundResource(R.drawable.bg_gray_round_bar);
                        save.setEnabled(false);
                    } else {
                        save.setBackgroundResource(R.drawable.bg_blue_round_bar);
                        save.setEnabled(true);
                    }
                }
            }
        });

        refundprice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the reason watcher: a non-empty trimmed price enables save only if the
                // stored reason is also non-empty.
                price = s.toString().trim();
                if (TextUtils.isEmpty(price)) {
                    save.setBackgroundResource(R.drawable.bg_gray_round_bar);
                    save.setEnabled(false);
                } else {
                    if (TextUtils.isEmpty(reason)) {
                        save.setBackgroundResource(R.drawable.bg_gray_round_bar);
                        save.setEnabled(false);
                    } else {
                        save.setBackgroundResource(R.drawable.bg_blue_round_bar);
                        save.setEnabled(true);
                    }
                }
            }
        });
    }

    PopupWindow popWindow;

    /**
     * The popup is inflated and wired once, on the first call, and the same instance is shown
     * again on later calls.
     */
    private void showImageEntranceWindow() {
        if (popWindow == null) {
            View popView = View.inflate(this, R.layout.popwin_avatar, null);
            TextView camera = (TextView) popView.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showC();
                    // Each option calls its action first and then closes the popup, so the
                    // permission dialog or the next screen is already requested when the popup
                    // goes away.
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView gallery = (TextView) popView.findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showP();
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            TextView cancle = (TextView) popView.findViewById(R.id.cancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            // view_blank is the area outside the option buttons in the full-screen popup, so
            // tapping it closes the popup like cancel does.
            popView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            // Full-screen popup with a transparent background. Being focusable, it takes key
            // input, such as back, while shown.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }

        // Anchored to the window's decor view at the bottom centre, so it does not depend on any
        // grid tile view.
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Target path of the pending camera capture. It is set before launching the camera, read in
     * onActivityResult, and reset to empty after a successful upload response.
     */
    String mCameraPicPath = "";

    public void showC() {
        // Any one of the three permissions missing triggers a request for all three. The capture
        // then resumes from onRequestPermissionsResult instead of here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,}, BAIDU_READ_CAMERA);

        } else {
            // Capture needs mounted external storage and an existing or creatable cache directory.
            // If mkdirs fails, the method returns with no toast.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String fileDir = CommonParameter.BASE_IMAGE_CACHE;
                File destDir = new File(fileDir);
                if (!destDir.exists()) {
                    if (!destDir.mkdirs()) {
                        return;
                    }
                }
                // A timestamped file name, so a call at millisecond 123 targets BASE_IMAGE_CACHE +
                // "123.jpg" and each capture gets its own file.
                mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app receives a FileProvider content URI whose authority is the
                // package name plus ".provider", and it writes the photo straight to
                // mCameraPicPath.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(mCameraPicPath)));
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, PHOTO_CAMARE);
            } else {
                AlertToast("SD卡不可用");
            }
        }
    }

    /**
     * Needs both storage permissions. If either is missing, the picker opens later from
     * onRequestPermissionsResult instead.
     */
    public void showP() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,}, BAIDU_READ_P);

        } else {
            //打开选择,本次允许选择的数量
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            // 是否显示拍摄图片
            intent.putExtra("show_camera", true);
            // 最大可选择图片数量
            intent.putExtra("max_select_count", 97);
            // 选择模式
            intent.putExtra("select_count_mode", 1);
            // The chosen paths come back in onActivityResult under "select_result" as a string
            // list.
            startActivityForResult(intent, IMAGE_SELECTOR);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Logs the request code to tell which of the two permission flows answered.
        LogUtil.i("permission", "requestcode=" + requestCode);
        switch (requestCode) {
            case BAIDU_READ_CAMERA:
                // All three requested permissions must be granted before launching capture, as in
                // showC.
                if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        String fileDir = CommonParameter.BASE_IMAGE_CACHE;
                        File destDir = new File(fileDir);
                        if (!destDir.exists()) {
                            if (!destDir.mkdirs()) {
                                return;
                            }
                        }
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(mCameraPicPath)));
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, PHOTO_CAMARE);
                    } else {
                        AlertToast("SD卡不可用");
                    }
                }
                break;

            case BAIDU_READ_P:
                // Only the first result, the write permission, is checked before opening the
                // picker.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //打开选择,本次允许选择的数量
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    // 是否显示拍摄图片
                    intent.putExtra("show_camera", true);
                    // 最大可选择图片数量
                    intent.putExtra("max_select_count", 97);
                    // 选择模式
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Deletes the same index from the displayed URLs and from refundBean.refund_pics, which relies
     * on both lists having been filled together in upload order.
     */
    private void removeImgDiolog(final int position, final ArrayList<String> keyImgUrl) {

        showDialog("提示", "确定删除图片",
                "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // keyImgUrl is the adapter's list, the same instance as imgUrlList, so
                        // this removal also changes what the grid shows after
                        // notifyDataSetChanged.
                        keyImgUrl.remove(position);
                        refundBean.refund_pics.remove(position);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_CAMARE:
                // The branch is chosen by the stored path, not by resultCode. It uploads only if
                // compressBitmap, which reads and writes the same path, returns true and the file
                // then exists.
                if (!mCameraPicPath.equals("")) {
                    if (PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960)) {
                        File mFile = new File(mCameraPicPath);
                        if (mFile.exists()) {
                            if (paths != null) {
                                // The batch becomes just this one path, so its callback counts as
                                // the last one and hides the progress dialog.
                                paths.clear();
                                paths.add(mCameraPicPath);
                            }
                            showProgressDialog("上传图片中");
                            upLoadProtocolImage(mCameraPicPath);
                        }
                    }
                }
                break;
            case IMAGE_SELECTOR: {
                if (data == null) {
                    return;
                }
                // paths is replaced by the whole selection and every non-null path is uploaded at
                // once. With [a, b, c], three requests go out and one progress dialog covers them.
                paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    showProgressDialog("上传图片中");
                    for (final String path : paths) {
                        if (path != null) {
                            upLoadProtocolImage(path);
                        }
                    }
                }
            }
        }
    }


    private void upLoadProtocolImage(final String imgPath) {
        // The user id is stored as an int in preferences, with 0 as the default, and sent as its
        // decimal string.
        String userid = PreferenceUtils.readIntConfig("userid", mContext, 0) + "";
        mCommonRequest.upLoadKeyImgs(userid, new File(imgPath), SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                // The dialog is hidden when the callback for the last path of the batch answers,
                // whatever order the requests finish in. For [a, b, c] that is c's response, even
                // if a is still pending.
                if (paths.size() == 0) {
                } else if (imgPath.equals(paths.get(paths.size() - 1))) {
                    hideProgressDialog();
                }

                // On HTTP 200, the returned images are appended even when the result code is not
                // 1000. The code only decides whether the success toast is shown.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        AlertToast("图片上传成功");
                    }
                    List<SourceImageResult.SourceImage> imageWalls = httpResponse.result.sourceImages;
                    // refund_pics is created on the first successful upload, so it is non-null
                    // whenever the grid has a deletable image.
                    if (refundBean.refund_pics == null) {
                        refundBean.refund_pics = new ArrayList<>();
                    }
                    if (imageWalls == null || imageWalls.size() <= 0) {
                    } else {
                        // Each returned image is added to refund_pics and to imgUrlList in the
                        // same step, which keeps the index alignment that removeImgDiolog depends
                        // on.
                        for (SourceImageResult.SourceImage image : imageWalls) {
                            RefundBean.RefundPics imageWall = new RefundBean.RefundPics();
                            imageWall.name = image.name;
                            imageWall.link = image.url;
                            refundBean.refund_pics.add(imageWall);
                            imgUrlList.add(imageWall.link);
                        }
                    }
                    gridAdapter.notifyDataSetChanged();
                    // Clearing the camera path here means a later camera result without a new
                    // capture finds an empty path and uploads nothing.
                    mCameraPicPath = "";
                } else {
                    // A non-200 answer shows the network error only for the batch's last path.
                    // Errors for earlier paths pass silently.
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
                    // paths is cleared only once the last upload of the batch has answered.
                    paths.clear();
                }
            }
        });
    }

    class TablePhotoGridAdapter extends BaseAdapter {
        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }

        /**
         * The cast keeps the caller's list instance rather than a copy, so appends to imgUrlList
         * show up here.
         */
        private ArrayList<String> imageUrls;

        public TablePhotoGridAdapter(List<String> keyImgUrl) {
            imageUrls = (ArrayList<String>) keyImgUrl;
        }

        @Override
        public int getCount() {
            // One extra trailing tile for uploads: with 3 images the grid has 4 tiles, and
            // position 3 is the upload tile.
            return imageUrls.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the last image, which means the upload tile, map to null.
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated once, and their children are injected into a ViewHolder stored in
            // the tag for reuse on recycled views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.item_house_img_edit_grid, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The view is bound only when position equals the number of children the parent
            // already holds. Otherwise it comes back without any data or listeners bound.
            if (parent.getChildCount() != position) {
                return convertView;
            }
            // The tile at index imageUrls.size() is the upload button: delete is hidden, the
            // upload icon is shown, and a tap opens the camera or gallery popup.
            if (position == imageUrls.size()) {
                {
                    holder.imgDelete.setVisibility(View.GONE);
                    holder.imgPhoto.setImageResource(R.mipmap.upload);
                    holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks against the 100-photo cap. Only this tile blocks
                            // adding more.
                            if (imageUrls.size() >= MAX_TABLE_PHOTO_NUM) {
                                AlertToast(getString(R.string.max_photo_num,
                                        MAX_TABLE_PHOTO_NUM));
                            } else {
                                showImageEntranceWindow();
                            }
                        }
                    });
                }
            } else {
                holder.imgDelete.setVisibility(View.VISIBLE);
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i("view", position + "");
                        Intent intent = new Intent(mContext, KeyImgActivty.class);
                        // The viewer gets the full URL list and the tapped index. For example,
                        // tapping the second image sends pos 1.
                        intent.putStringArrayListExtra("url", imageUrls);
                        intent.putExtra("pos", position);
                        startActivity(intent);
                    }
                });
                holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final and captured, so the dialog removes the index this
                        // tile was bound with.
                        removeImgDiolog(position, imageUrls);
                    }
                });
                // Loads the remote URL with the shared options, so the placeholder shows while
                // loading or on failure.
                ImageLoader.getInstance().displayImage(
                        imageUrls.get(position), holder.imgPhoto,
                        mImageOptions);
                LogUtil.i("url", imageUrls.get(position));
            }
            return convertView;
        }
    }
}
