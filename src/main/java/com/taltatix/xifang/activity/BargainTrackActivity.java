/*
 * Lets the user enter a follow-up note for a bargain record, attach uploaded images to it, and
 * post it through TrackRequest. init reads the intent extras and sets up the attachment grid. The
 * grid's trailing tile opens a popup that leads to showC for the camera or showP for the gallery;
 * each either asks for permissions first or starts the picker. onActivityResult then hands local
 * paths to uploadImage, whose server-returned Image entries are appended to sk_pic and drawn by
 * the grid. commit checks the note, bundles sk_pic into a BargainTrackBean and finishes with
 * result code 2 on HTTP 200, while callCancel lets a call-driven screen close only if the server
 * reports no connected call.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BargainTrackBean;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.UploadBargainImageResult;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PictureUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One screen serves both the plain entry mode and the call-driven mode; the intent extras tag,
 * trace_type and iscall choose which fields are sent and which controls appear.
 */
public class BargainTrackActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back)
    private ImageView back;

    @ViewInject(R.id.submit)
    private Button submit;
    @ViewInject(R.id.followtype)
    private TextView followtype;
    @ViewInject(R.id.customid)
    private TextView customid;
    @ViewInject(R.id.note)
    private EditText note;

    @ViewInject(R.id.followtime)
    private TextView followtime;
    @ViewInject(R.id.tips)
    private TextView tips;

    @ViewInject(R.id.linegj)
    private LinearLayout linegj;
    @ViewInject(R.id.lineremindtime)
    private LinearLayout lineremindtime;

    @ViewInject(R.id.ll_type)
    private LinearLayout ll_type;
    @ViewInject(R.id.ll_custom)
    private LinearLayout ll_custom;

    @ViewInject(R.id.ll_fujian)
    private LinearLayout ll_fujian;

    @ViewInject(R.id.gridView)
    private NoScrollGridView gridView;

    /**
     * Hidden by default and shown only when the iscall extra is true; clicking it runs callCancel
     * instead of submitting.
     */
    @ViewInject(R.id.no_pass)
    Button no_pass;

    /**
     * The pattern gives a 19-character local timestamp such as 2000-01-01 09:05:00, zero-padded
     * with a 24-hour clock.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
    private String postTime;
    /**
     * Taken from the launching intent in init; bargain_id is always sent, and the other ids are
     * sent only when tag is not "1".
     */
    private String bargain_id;
    private String source_id;
    private String callId;
    private String client_id;
    private String trace_type;
    private String type;
    private String typeName;

    /**
     * Selects the submit payload in commit ("1" sends fewer fields) and, when it is "2", blocks
     * leaving through back until a follow-up is saved.
     */
    private String tag;
    private String from;
    private String houseID = null;

    private String clientID = null;

    boolean iscall;

    private static final int IMAGE_SELECTOR = 5;
    /**
     * Holds the server-side image records, not local files; the grid shows one cell per entry plus
     * an add tile, and commit sends the whole list.
     */
    public List<UploadBargainImageResult.Image>  sk_pic = new ArrayList<>();
    BargainTrackPhotoGridAdapter mBargainGridAdapter;
    /**
     * Empty until showC or the permission callback starts the camera; onActivityResult ignores the
     * camera result while it is empty.
     */
    String mCameraPicPath = "";

    private CommonRequest commonRequest;
    TrackRequest trackRequest;
    private CallRequest mCallRequest;

    private DisplayImageOptions mImageOptions;

    /**
     * Built once on first use by showImageEntranceWindow and reused on every later tap of the add
     * tile.
     */
    PopupWindow popWindow;

    /**
     * Request code that routes the camera result to the compress-and-upload branch of
     * onActivityResult.
     */
    private static final int PHOTO_CAMARE = 3;

    /**
     * Overwritten by callCancel with the server's exists flag, and set to true when that request
     * fails.
     */
    private boolean hasCall = true;


    /**
     * Used with the camera-plus-storage permission request in showC, so that
     * onRequestPermissionsResult can relaunch the camera.
     */
    private static final int BAIDU_READ_CAMERA = 101; //定义一个权限返回码

    /**
     * Used with the storage-only permission request in showP, so that onRequestPermissionsResult
     * can reopen the gallery.
     */
    private static final int BAIDU_READ_P = 102;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonfollow);
        getLocation();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        submit.setOnClickListener(this);
        no_pass.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Reads everything from getIntent().getExtras(), so the launching intent must carry an extras
     * bundle; a missing string key leaves the field null.
     */
    @Override
    public void init() {
        Bundle extras = getIntent().getExtras();
        bargain_id = extras.getString("bargain_id");
        source_id = extras.getString("source_id");
        client_id = extras.getString("client_id");
        trace_type = extras.getString("trace_type");
        callId = extras.getString("callId");
        tag = extras.getString("tag");
        iscall = extras.getBoolean("iscall", false);
        if (iscall) {
            no_pass.setVisibility(View.VISIBLE);
        }
        followtype.setText("查看电话跟进");

        if (TextUtils.equals(tag, "1")){
            title.setText("录入跟进");
            ll_type.setVisibility(View.GONE);
            ll_custom.setVisibility(View.GONE);
        }else {
            title.setText("录入跟进");
            ll_type.setVisibility(View.GONE);
            ll_custom.setVisibility(View.GONE);
        }
        linegj.setVisibility(View.GONE);
        lineremindtime.setVisibility(View.GONE);

        // Both the visible time and postTime come from the moment the screen opens, not from the
        // moment of submission.
        followtime.setText(sdf2.format(new Date()));
        postTime = sdf2.format(new Date());

        commonRequest = new CommonRequest(mContext);
        trackRequest = new TrackRequest(mContext);

        // The attachment grid gets an adapter only for these two trace_type values; for any other
        // value no adapter is created and the section keeps its layout visibility.
        if (TextUtils.equals(trace_type, "手动录入")){
            ll_fujian.setVisibility(View.VISIBLE);
            mBargainGridAdapter = new BargainTrackPhotoGridAdapter();
            gridView.setAdapter(mBargainGridAdapter);
        }else if(TextUtils.equals(trace_type,"查看电话")){
            ll_fujian.setVisibility(View.VISIBLE);
            mBargainGridAdapter = new BargainTrackPhotoGridAdapter();
            gridView.setAdapter(mBargainGridAdapter);
        }
        // A failed, empty or pending link shows the same placeholder. RGB_565 stores 2 bytes per
        // pixel instead of 4 for ARGB_8888, so a 1280x960 image needs about 2.4 MB rather than 4.9
        // MB.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.submit:
                commit();
                break;
            case R.id.no_pass:
                callCancel();
                break;
        }
    }

    /**
     * Validation runs on the trimmed note, empty first and then length. For example, "  abc  "
     * trims to 3 characters and stops at the second check. Length counts UTF-16 chars, so eight
     * Chinese characters are enough.
     */
    private void commit() {
        if (note.getText().toString().trim().length()==0){
            AlertToast("备注不能为空");
            return;
        }
        if (note.getText().toString().trim().length()<8){
            AlertToast("备注至少输入8个字");
            return;
        }
        // The dialog is hidden in both callbacks, so each outcome clears it exactly once.
        showProgressDialog();
        addFollow = new BargainTrackBean();
        // With tag "1" the source, client and call ids are left unset on the bean; any other tag
        // also sends them along with callId as the call sid.
        if (TextUtils.equals(tag, "1")){
            addFollow.setBargain_id(bargain_id);
            addFollow.setTrace_type(trace_type);
            addFollow.setDescription(note.getText().toString().trim());
        }else {
            addFollow.setBargain_id(bargain_id);
            addFollow.setDescription(note.getText().toString().trim());
            addFollow.setSource_id(source_id);
            addFollow.setClient_id(client_id);
            addFollow.setCallSid(callId);
            addFollow.setTrace_type(trace_type);
        }
        // Images are attached in every mode; when nothing was uploaded this is an empty list.
        addFollow.setImage_url(sk_pic);
        trackRequest.addBrgainFollow(addFollow, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // When OkHttpUtil.checkCode rejects the returned result, the callback stops here
                // and neither toast below is shown.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    AlertToast("提交跟进成功");
                    // Result code 2 tells the launching screen that a follow-up was saved before
                    // this one closes.
                    setResult(2);
                    finish();
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("devtrack", response.response.code() + response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
                // The exception text is shown only when it equals the specific no-network message;
                // any other failure shows the generic network_error string.
                AlertToast("网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() : getString(R.string.network_error));
                LogUtil.d("devtrack", exception.getMessage());
            }
        });
    }
    /**
     * Uses the application context and centres the toast, so it still shows while this activity is
     * finishing.
     */
    @Override
    public void AlertToast(String msg){
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    /**
     * Asks the server whether the call behind callId was connected. If it was, the user must stay
     * and record a follow-up; if not, the screen closes without posting anything. The CallRequest
     * is created on first use and then reused.
     */
    private void callCancel() {
        if (mCallRequest == null) {
            mCallRequest = new CallRequest(mContext);
        }
        showProgressDialog();
        mCallRequest.callCancel(callId, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    hasCall = response.result.exists;
                    if (hasCall){
                        AlertToast("电话已接通，必须录跟进");
                    }else {
                        finish();
                    }
                } else {
                    // A non-200 status keeps the screen open and leaves hasCall unchanged.
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
                hasCall = true;
            }
        });
    }

    /**
     * Also handles the header back icon through onClick, so with tag "2" neither path leaves the
     * screen; every other tag just finishes.
     */
    @Override
    public void onBackPressed() {
        if(TextUtils.equals(tag, "2") ){
            AlertToast("请录入跟进");
        }else {
            finish();
        }
    }

    /**
     * resultCode is not checked. The camera branch instead depends on the compression succeeding
     * and the file existing at mCameraPicPath, and the gallery branch depends on a non-null data
     * intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> paths ;
        switch (requestCode) {
            case PHOTO_CAMARE://拍照

                if (mCameraPicPath != null && !mCameraPicPath.equals("")) {
                    String imagePath = mCameraPicPath;
                    // Source and destination are the same path, so the photo is compressed in
                    // place before it is uploaded.
                    boolean isSuccess = PictureUtils.compressBitmap(imagePath, imagePath, 300, 1280, 960);
                    if (isSuccess){
                        File photoFile = new File(imagePath);
                        if (photoFile.exists()) {
                            // The list is reset to just the new photo, so a single upload sends
                            // only this capture and not earlier selections.
                            if (mTableImgPaths != null) {
                                mTableImgPaths.clear();
                                mTableImgPaths.add(imagePath);
                            }
                            uploadImage(0);
                        }
                    }

                }

                break;
            case IMAGE_SELECTOR:    //选择图片
                if (data == null){
                    return;
                }
                // The selector returns local paths under "select_result"; they replace the pending
                // list wholesale before uploading.
                paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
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
     * Local file paths for the next upload batch; it is rebuilt for each camera shot or gallery
     * pick, so it never accumulates.
     */
    private List<String> mTableImgPaths = new ArrayList<>();

    /**
     * Sends every path in mTableImgPaths in one request. Returned images are appended, so repeated
     * uploads accumulate in sk_pic and the grid redraws from it; an empty images list adds nothing
     * and shows no message.
     */
    private void uploadImage(final int time) {
        showProgressDialog("图片上传中...");
        commonRequest.uploadBargainImage(mTableImgPaths, UploadBargainImageResult.class, new OkHttpCallback<UploadBargainImageResult>() {


            @Override
            public void onResponse(HttpResponse<UploadBargainImageResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.images != null && response.result.images.size() > 0) {
                        sk_pic.addAll(response.result.images);
                        mBargainGridAdapter.notifyDataSetChanged();
                    }
                } else {
                    AlertToast("上传图片失败");
                }

            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
                AlertToast("上传图片失败");
                LogUtil.d("devtrack", exception.getMessage());
            }
        });
    }
    /**
     * If any of the three permissions is missing, all three are requested and the launch continues
     * in onRequestPermissionsResult. Otherwise the cache folder is created if needed and a file
     * name from the current milliseconds is chosen.
     */
    public void showC() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //提示用户开户权限
            String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, perms, BAIDU_READ_CAMERA);
        } else {
            //有权限了，去放手去做

            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File file = new File(CommonParameter.BASE_IMAGE_CACHE);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        return;
                    }
                }
                // The path is kept in a field because with EXTRA_OUTPUT the camera writes the full
                // image to that file, and onActivityResult reads it back from there.
                mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(openCameraIntent, PHOTO_CAMARE);
            } else {
                AlertToast("SD卡不可用");
            }
        }
    }

    /**
     * Needs only the two storage permissions. The selector is opened with its own camera entry
     * turned off and a maximum count of Integer.MAX_VALUE.
     */
    public void showP() {
        if ( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //提示用户开户权限
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, perms, BAIDU_READ_P);
        } else {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("max_select_count", Integer.MAX_VALUE);
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECTOR);
        }
    }
    /**
     * Only grantResults[0] is checked, which is the camera permission for the camera code and
     * write storage for the gallery code. A denial does nothing and shows no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("devperm", "requestcode=" + requestCode);
        switch (requestCode) {
            // Repeats the camera launch from showC, so a change to the file naming or the extras
            // must be made in both places.
            case BAIDU_READ_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //已开户权限，执行你的操作
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        File file = new File(CommonParameter.BASE_IMAGE_CACHE);
                        if (!file.exists()) {
                            if (!file.mkdirs()) {
                                return;
                            }
                        }
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                        openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(openCameraIntent, PHOTO_CAMARE);

                    } else {
                        AlertToast("SD卡不可用");
                    }
                }
                break;
            case BAIDU_READ_P:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //已开户权限，执行你的操作

                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", false);
                    intent.putExtra("max_select_count", Integer.MAX_VALUE);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Draws one cell per uploaded image plus a final add tile. For example, with two images
     * getCount returns 3: positions 0 and 1 are images and position 2 is the upload tile.
     */
    class BargainTrackPhotoGridAdapter extends BaseAdapter {

        public BargainTrackPhotoGridAdapter() {
            if (sk_pic == null) {
                sk_pic = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return sk_pic.size()+1;
        }

        @Override
        public Object getItem(int position) {
            // The trailing add tile has no backing image, so its position maps to null.
            if (position > sk_pic.size()-1 ){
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
            // Each call inflates a new item view and fills the holder fields through xUtils
            // injection.
            final ViewHolder viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid1, null);
            x.view().inject(viewHolder, convertView);
            // The index equal to sk_pic.size() is the add tile; its delete icon is hidden, so the
            // delete listener set below cannot be reached for it.
            if (position == sk_pic.size()) {
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        showImageEntranceWindow();
                    }
                });
                convertView.setTag(viewHolder);

            }else {
                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                UploadBargainImageResult.Image ImgUrl = sk_pic.get(position);
                ImageLoader.getInstance().displayImage(ImgUrl.link, viewHolder.imgPhoto, mImageOptions);

                viewHolder.imgPhoto.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // The viewer receives every link in list order plus the tapped index, so
                        // it opens on the tapped image.
                        ArrayList<String> urlsList = new ArrayList<>();
                        for (UploadBargainImageResult.Image pictureInfo : sk_pic) {
                            urlsList.add(pictureInfo.link);
                        }

                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        intent.putExtra("images", urlsList);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_BARGAIN_IMAGE);
                        startActivity(intent);
                    }
                });
            }
            // Removes by the position captured when this view was built, then notifyDataSetChanged
            // rebuilds every cell with fresh positions. For example, deleting index 0 of three
            // images shifts the other two to 0 and 1, and the count drops from 4 to 3.
            viewHolder.imgDelete.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    sk_pic.remove(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }

        /**
         * The popup is full screen with a transparent background, so tapping view_blank outside
         * the menu closes it. Because it is focusable, it takes input while it is shown.
         */
        private void showImageEntranceWindow() {
            if (popWindow == null) {
                View popView = View.inflate(BargainTrackActivity.this, R.layout.popwin_avatar, null);
                TextView camera = (TextView) popView.findViewById(R.id.camera);
                camera.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // Starts the camera flow first and then dismisses the popup, whether that
                        // flow opened the camera or only asked for permissions.
                        showC();
                        if (popWindow != null && popWindow.isShowing())
                            popWindow.dismiss();
                    }
                });
                TextView gallery = (TextView) popView.findViewById(R.id.gallery);
                gallery.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        showP();
                        if (popWindow != null && popWindow.isShowing())
                            popWindow.dismiss();
                    }
                });

                TextView cancle = (TextView) popView.findViewById(R.id.cancle);
                cancle.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        if (popWindow != null && popWindow.isShowing())
                            popWindow.dismiss();
                    }
                });
                popView.findViewById(R.id.view_blank).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        if (popWindow != null && popWindow.isShowing())
                            popWindow.dismiss();
                    }
                });


                popWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                popWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                popWindow.setFocusable(true);
                popWindow.setAnimationStyle(R.style.AnimationPop);
            }
            // Anchored to the activity's decor view at the bottom centre, with the slide-in style
            // set by AnimationPop.
            popWindow.showAtLocation(BargainTrackActivity.this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    /**
     * A new bean is built on each commit, so fields from an earlier attempt never carry over.
     */
    BargainTrackBean addFollow;

}
