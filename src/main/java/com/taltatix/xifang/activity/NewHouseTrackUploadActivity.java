/*
 * Lets the user attach viewing-receipt photos to the new-house record named by the "id" extra and
 * submit them with a remark. Photos come from the camera or from a multi-select gallery screen,
 * each behind a runtime permission check. Chosen file paths go into mTableImgPaths, and
 * uploadImage uploads them one at a time, appending each returned image to sk_pic. sk_pic is the
 * one list shared by the grid adapter, the detail screen and the submit request, so every change
 * to it is followed by setSubmitColor and setDataSource. submit turns sk_pic into name/url links
 * and, on server code 1000, returns result 1 and closes.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.CommonUploadImageAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.NewHouseTrackUpload;
import com.taltatix.xifang.entity.UploadCommonImageResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewSourceRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 上传新房看房单据
 *
 */
public class NewHouseTrackUploadActivity extends BaseActivity {

    /**
     * Local file paths waiting to be uploaded. uploadImage reads entries from it by index, so it
     * must be filled before uploadImage(0) is called and should not change while the upload chain
     * runs.
     */
    private List<String> mTableImgPaths = new ArrayList<>();
    /**
     * Target file for the camera intent. onActivityResult decides whether a photo was taken by
     * checking this path, which is why it is also saved and restored across activity recreation.
     */
    private String mCameraPicPath;

    //上传图片
    public List<UploadCommonImageResult.Image> sk_pic = new ArrayList<>();
    private CommonUploadImageAdapter mTableGridAdapter;
    /**
     * With Integer.MAX_VALUE as the limit, both the grid cap and the selector's "max_select_count"
     * allow as many photos as the user picks.
     */
    private static final int MAX_TABLE_PHOTO_NUM = Integer.MAX_VALUE;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; each must stay
     * distinct from the others.
     */
    private static final int PIC_DETAIL = 1;
    private static final int PHOTO_CAMARE = 3;
    private static final int IMAGE_SELECTOR = 5;

    @ViewInject(R.id.gridView)
    NoScrollGridView gridView;

    @ViewInject(R.id.remake)
    EditText remake;

    @ViewInject(R.id.submit)
    Button submit;

    PopupWindow popWindow;

    private String userId;
    private CommonRequest commonRequest;

    /**
     * Permission request codes routed in onRequestPermissionsResult: 101 for the camera flow, 102
     * for the gallery flow.
     */
    private static final int BAIDU_READ_CAMERA = 101;
    private static final int BAIDU_READ_P = 102;

    private NewHouseTrackUpload param;
    private NewSourceRequest newSourceRequest;
    /**
     * Record id from the launching intent; it is 0 when the extra is absent.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path if the activity was recreated while the camera app was
        // in front, so the PHOTO_CAMARE result can still find the file.
        if (savedInstanceState != null) {
            mCameraPicPath = savedInstanceState.getString("camera_pic_path");
        }
        setContentView(R.layout.activity_newhouse_upload);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_pic_path", mCameraPicPath);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("上传看房单据");

        id = getIntent().getIntExtra("id",0);
        param = new NewHouseTrackUpload();

        // The stored user id is read as an int, defaulting to 0, and turned into the string that
        // uploadCommonImage sends with each file.
        userId = PreferenceUtils.readIntConfig("userid", mContext, 0) + "";
        commonRequest = new CommonRequest(mContext);

        newSourceRequest = new NewSourceRequest(mContext);

        // The adapter is given the sk_pic list object itself. Because sk_pic can later be replaced
        // by the PIC_DETAIL result, later code pushes the current list back with setDataSource.
        mTableGridAdapter = new CommonUploadImageAdapter(mContext, sk_pic, MAX_TABLE_PHOTO_NUM);
        gridView.setAdapter(mTableGridAdapter);
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        mTableGridAdapter.setUploadImageGridViewListener
                (new CommonUploadImageAdapter.UploadImageGridViewListener() {
                    @Override
                    public void onImageItemClick(int position) {
                        // Opens the detail screen on the full current list at the tapped position.
                        // It returns the possibly edited list under "images", which is handled in
                        // onActivityResult's PIC_DETAIL case.
                        Intent intent = new Intent(mContext,
                                HousePicDetailActivity.class);
                        intent.putParcelableArrayListExtra("images",
                                (ArrayList<? extends Parcelable>) sk_pic);
                        intent.putExtra("position", position);
                        intent.putExtra("from", 15);
                        startActivityForResult(intent, PIC_DETAIL);
                    }

                    @Override
                    public void onAddItemClick(int picSize, int maxNum) {
                        // Only an exact match with the limit blocks adding. With the limit at
                        // Integer.MAX_VALUE, the picker popup opens whenever a real list size is
                        // passed.
                        if (picSize == maxNum) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                        } else {
                            showSelectImageWindow();
                        }
                    }

                    @Override
                    public void onDeleteItemClick(int position) {
                        // Removing by index shifts later items down, so the grid is refreshed from
                        // sk_pic straight after.
                        sk_pic.remove(position);
                        setSubmitColor();
                        mTableGridAdapter.setDataSource(sk_pic);
                    }

                });
    }

    /**
     * 上传后按钮变绿颜色
     */
    private void setSubmitColor() {
        // Gray means nothing to submit and green means at least one uploaded image; this runs
        // after every change to sk_pic.
        if (sk_pic == null || sk_pic.isEmpty()) {
            submit.setBackground(getResources().getDrawable(R.drawable.bg_gray));
        } else {
            submit.setBackground(getResources().getDrawable(R.drawable.bg_green));
        }
    }

    private void submit() {
        // Submission needs at least one uploaded image; the remark may be empty.
        if (sk_pic==null||sk_pic.isEmpty()){
            AlertToast("请选择上传凭证");
        }else {
            showProgressDialog();
            param.remark = remake.getText().toString().trim();
            if (sk_pic != null && !sk_pic.isEmpty()) {
                // links is rebuilt from scratch on every submit, so pressing submit again does not
                // duplicate entries; null images are skipped.
                param.links = new ArrayList<>();
                for (UploadCommonImageResult.Image item : sk_pic) {
                    if (item != null) {
                        param.links.add(new NewHouseTrackUpload.Link(item.name, item.url));
                    }
                }
            }
            // Only HTTP 200 with result code 1000 shows the server message, sets result 1 for the
            // caller and closes. Any other result code at HTTP 200 leaves the screen as it is.
            newSourceRequest.uploadNewHouseTrack(id, param, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                @Override
                public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                    hideProgressDialog();
                    if (httpResponse.response.code() == 200) {
                        if (httpResponse.result.code == 1000){
                            AlertToast(httpResponse.result.message);
                            setResult(1);
                            finish();
                        }
                    } else {
                        AlertToast(getString(R.string.network_error));
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    hideProgressDialog();
                    // The exception text is shown as-is only when it equals that exact no-network
                    // message; any other message is replaced by the generic network error string.
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
                }
            });
        }
    }

    public void showC() {
        // All three permissions must already be granted. Otherwise they are requested together
        // under BAIDU_READ_CAMERA, and the capture is started from onRequestPermissionsResult
        // instead.
        if ((ContextCompat.checkSelfPermission(NewHouseTrackUploadActivity.this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(NewHouseTrackUploadActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(NewHouseTrackUploadActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        ) {
            String fileDir = CommonParameter.BASE_IMAGE_CACHE;
            File file = new File(fileDir);
            if (!file.exists()) {
                // If the cache directory cannot be created, the method returns without starting
                // the camera.
                if (!file.mkdirs()) {
                    return;
                }
            }

            // A millisecond timestamp gives each shot its own file name. Because the path is built
            // by plain concatenation, BASE_IMAGE_CACHE must end with a path separator for the file
            // to land inside that directory.
            mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定调用相机拍照后照片的储存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // The result comes back to onActivityResult as PHOTO_CAMARE, which looks for the
            // written file at mCameraPicPath.
            startActivityForResult(intent, PHOTO_CAMARE);
        } else {
            ActivityCompat.requestPermissions(NewHouseTrackUploadActivity.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_CAMERA);
        }
    }

    public void showP() {
        // The gallery flow needs only the storage permissions, because the selector is opened with
        // its camera hidden.
        if ((ContextCompat.checkSelfPermission(NewHouseTrackUploadActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(NewHouseTrackUploadActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        ) {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            // 是否显示相机
            intent.putExtra("show_camera", false);
            // 最大图片选择数量
            intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM);
            // 设置模式 (多选)
            intent.putExtra("select_count_mode", 1);
            // The selector returns the chosen paths under "select_result".
            startActivityForResult(intent, IMAGE_SELECTOR);
        } else {
            ActivityCompat.requestPermissions(NewHouseTrackUploadActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_P);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("wangbo", "requestcode=" + requestCode);
        switch (requestCode) { // requestCode即所声明的权限获取码，在requestPermissions时传入
            case BAIDU_READ_CAMERA:
                // Only the first entry, CAMERA, is checked; then the same directory and capture
                // steps as showC run. A denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String fileDir = CommonParameter.BASE_IMAGE_CACHE;
                    File file = new File(fileDir);
                    if (!file.exists()) {
                        if (!file.mkdirs()) {
                            return;
                        }
                    }

                    mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定调用相机拍照后照片的储存路径
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    startActivityForResult(intent, PHOTO_CAMARE);
                }
                break;
            case BAIDU_READ_P:
                // Only the first entry, WRITE_EXTERNAL_STORAGE, is checked before opening the same
                // multi-select screen as showP.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    // 是否显示相机
                    intent.putExtra("show_camera", false);
                    // 最大图片选择数量
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM);
                    // 设置模式 (多选)
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                }
                break;
        }
    }

    private void showSelectImageWindow() {
        // The popup is built once and reused. Each of its four targets dismisses it, and the
        // camera and gallery options first start their own flow.
        if (popWindow == null) {
            View popView = View.inflate(this, R.layout.popwin_select_image, null);

            TextView camera = (TextView) popView.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showC();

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

            popView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            // The popup fills the screen so that the blank area, view_blank, covers the rest of
            // the window and closes it when tapped.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Below Android M it returns true without checking, since runtime permission checks start at
     * that version.
     */
    private boolean selfPermissionGranted(Context context, String permission) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = PermissionChecker.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_CAMARE:
                // The camera's resultCode is not checked; the existence of the file at
                // mCameraPicPath decides. A capture that wrote no file adds nothing.
                final File file = new File(mCameraPicPath);
                if (file.exists()) {//文件是否存在
                    // The queue is reset to just this path, so uploadImage(0) uploads only the new
                    // photo.
                    mTableImgPaths.clear();
                    mTableImgPaths.add(mCameraPicPath);
                    uploadImage(0);
                }
                break;
            case PIC_DETAIL:
                if (data == null) {
                    return;
                }
                // The returned list replaces sk_pic entirely, so deletions made on the detail
                // screen carry over. A null intent leaves the current list untouched.
                sk_pic = data.getParcelableArrayListExtra("images");
                setSubmitColor();
                mTableGridAdapter.setDataSource(sk_pic);
                break;
            case IMAGE_SELECTOR:
                if (data == null) {
                    return;
                }

                List<String> result = data.getStringArrayListExtra("select_result");
                if ((result != null) && (result.size() > 0)) {
                    // The selector's list becomes the upload queue. An empty or missing result
                    // shows a prompt and uploads nothing.
                    mTableImgPaths = result;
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
     * Uploads mTableImgPaths strictly in order: each response or failure starts the next index,
     * and the chain stops when time+1 equals the list size. For three paths the calls run with 0,
     * 1 and 2; at index 2 the check 3 == 3 shows the completion toast and hides the dialog.
     */
    private void uploadImage(final int time) {
        showProgressDialog("图片上传中...");
        commonRequest.uploadCommonImage(userId, new File(mTableImgPaths.get(time)), UploadCommonImageResult.class,
                new OkHttpCallback<UploadCommonImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<UploadCommonImageResult> httpResponse) {
                        if (httpResponse.response.code() == 200) {
                            // Only the first returned image is appended. An HTTP 200 that carries
                            // no images adds nothing and shows no error.
                            if (httpResponse.result.images != null && httpResponse.result.images.size() > 0) {
                                sk_pic.add(httpResponse.result.images.get(0));

                                setSubmitColor();
                                mTableGridAdapter.setDataSource(sk_pic);
                            }
                        } else {
                            // time is zero-based, so the toast counts from 1; for example, a
                            // failure at index 1 is reported as picture 2.
                            AlertToast("第" + (time + 1) + "张上传失败");
                        }
                        if ((time + 1) == mTableImgPaths.size()) {
                            AlertToast("上传图片完毕");
                            hideProgressDialog();
                        } else {
                            uploadImage(time + 1);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure also moves on to the next file, so one failed file
                        // does not stop the rest of the queue.
                        AlertToast("第" + (time + 1) + "张上传失败");
                        if ((time + 1) == mTableImgPaths.size()) {
                            AlertToast("上传图片完毕");
                            hideProgressDialog();
                        } else {
                            uploadImage(time + 1);
                        }
                    }
                });
    }
}
