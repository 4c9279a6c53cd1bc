/*
 * Lets the user collect up to six photos (one when opened for an intention), reorder them in a
 * drag grid, add a comment and optional length, width and height, and upload them for the caller.
 * mLoadImages is what the grid shows: server pictures seeded in init as TYPE_INTERNET, followed by
 * local picks as TYPE_LOCAL. mPaths holds only local file paths to upload, and add and remove keep
 * the two lists in step. Adding goes through a permission check to ImageSelectActivity, whose
 * result onActivityResult appends. Submit runs checkInput, then sortPathsByGrid, then the upload
 * method chosen by mFrom. Upload results and server-side deletions are written into the one shared
 * mResultData before finish.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore.Images.Media;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.LoadImage;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.UploadImageResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.dragview.DragGridBaseAdapter;
import com.taltatix.xifang.widget.dragview.NoScrollDragGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PhotoPickerActivity extends BaseActivity{
    @ViewInject(R.id.img_add)
    ImageView mAddImageView;
    @ViewInject(R.id.layout_image)
    LinearLayout mImageLayout;
    @ViewInject(R.id.layout_no_image)
    LinearLayout mNoImageLayout;
    @ViewInject(R.id.grid_photo)
    NoScrollDragGridView mPhotoGrid;
    @ViewInject(R.id.txt_word_num)
    TextView mWordNumTxt;
    @ViewInject(R.id.edt_content)
    EditText mCommentEdt;
    @ViewInject(R.id.layout_size)
    LinearLayout mSizeLayout;
    @ViewInject(R.id.edt_length)
    EditText mLengthEdt;
    @ViewInject(R.id.edt_width)
    EditText mWidthEdt;
    @ViewInject(R.id.edt_height)
    EditText mHeightEdt;
    @ViewInject(R.id.btn_submit)
    Button mSubmitBtn;

    /**
     * Created at the end of init, so its first getCount already sees the pictures seeded from
     * old_images; it reads mLoadImages directly rather than keeping its own copy.
     */
    private PhotoGridAdapter mPhotoAdapter;
    /**
     * 拍照
     */
    private static final int PHOTO_CAMARE = 1;
    /** 从相册中选择图片 */
    private static final int PHOTO_GALLERY = 2;
    /** 裁剪图片 */
    private static final int PHOTO_CUT = 3;
    /**
     * Request code for ImageSelectActivity, started from showC, showC1 and
     * onRequestPermissionsResult; its selected paths are appended in onActivityResult.
     */
    private static final int IMAGE_SELECTOR = 4;

    /**
     * Caps the grid: getCount stops showing the trailing add cell at six, and maxSelectCount asks
     * the selector only for the slots still free.
     */
    private static final int MAX_PHOTO_NUM = 6;
    /**
     * Used both by the LengthFilter on the comment field and as the denominator of the word
     * counter.
     */
    private static final int MAX_COMMENT_LENGTH = 300;
    /**
     * mComment and the three size strings are snapshots taken by checkInput with all whitespace
     * removed; for the 户型图 title the sizes are not read, so they stay null unless set earlier.
     */
    private String mComment;
    private String mLength;
    private String mWidth;
    private String mHeight;
    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    /**
     * Local file paths only, never server pictures; uploads send this list, and before each upload
     * sortPathsByGrid rewrites it into grid order. The casts to ArrayList elsewhere hold because
     * the field is created as an ArrayList.
     */
    private List<String> mPaths = new ArrayList<>();
    /**
     * Every picture the grid shows, with index 0 drawn as the cover; the add cell is not an entry,
     * it is the extra position getCount adds while fewer than six are held.
     */
    private List<LoadImage> mLoadImages = new ArrayList<>();
    /**
     * One Intent reused for every setResult, so extras from deletes such as delete_id stay in
     * whatever result upload or finish returns later.
     */
    private Intent mResultData = new Intent();
    /**
     * Ids of server pictures whose deletion the server confirmed with code 1000, accumulated
     * across deletes in this screen.
     */
    private List<Integer> mDeleteIds = new ArrayList<>();
    private String mTitle;
    /**
     * The "from" extra, 0 when absent; it picks the upload route in onClick and the add-cell limit
     * in getView.
     */
    private int mFrom;
    /**
     * The "type" extra; passed to uploadSourceImages, and when non-empty it makes getView hide the
     * delete icon on server pictures and show it on local ones.
     */
    private String type;
    private List<SourceImage> mOldImages;

    public static final int RESULT_PHOTO_PICKER = 1;
    public static final int RESULT_PHOTO_DELETE = 2;
    /**
     * Values callers pass as the "from" extra; any value without a branch in onClick, including
     * FROM_MODIFY_HOUSE, takes the default case and submit does nothing.
     */
    public static final int FROM_ADD_HOUSE = 1;
    public static final int FROM_INTENTION = 2;
    public static final int FROM_EDIT_HOUSE = 3;
    public static final int FROM_SURVEY_TRACK = 4;
    public static final int FROM_MODIFY_HOUSE = 5;

    /**
     * Permission request codes that tell onRequestPermissionsResult which launch to repeat: 101
     * opens the selector as showC does, 102 as showC1 does.
     */
    private static final int BAIDU_READ_CAMERA = 101;
    private static final int BAIDU_READ_CAMERA1 = 102;

    @Override
    public void registerEvents() {
        super.registerEvents();
        mCommentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows characters over the limit, e.g. a 12-character comment shows
                // 12/300.
                String comment = s.toString();
                mWordNumTxt.setText(comment.length()+"/"+MAX_COMMENT_LENGTH);
            }
        });
    }
    public void showC() {
        // 检测相机和存储权限
        boolean permission1 = (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA));
        // The selector opens only when camera, write and read storage are all granted; otherwise
        // all three are requested together and the launch is retried in
        // onRequestPermissionsResult.
        boolean permission2 = (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        boolean permission3 = (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE));
        // Opens the selector without the camera option and without a default list, asking for at
        // most maxSelectCount pictures; select_count_mode 1 is passed as it stands.
        if (permission1 && permission2&&permission3) {
            Intent intent1 = new Intent(mContext, ImageSelectActivity.class);
            intent1.putExtra("show_camera", false);
            intent1.putExtra("max_select_count", maxSelectCount());
            intent1.putExtra("select_count_mode", 1);
            startActivityForResult(intent1, IMAGE_SELECTOR);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_CAMERA);
        }
    }
    /**
     * Same permission gate as showC, but the selector is launched with the camera option and with
     * the current mPaths as default_list.
     */
    public void showC1() {
        // 检测相机和存储权限
        boolean permission1 = (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA));
        boolean permission2 = (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        boolean permission3 = (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE));
        if (permission1 && permission2&&permission3) {
            Intent intent1 = new Intent(mContext, ImageSelectActivity.class);
            intent1.putExtra("show_camera", true);
            intent1.putExtra("max_select_count", maxSelectCount());
            intent1.putExtra("select_count_mode", 1);
            // The cast holds because mPaths is created as an ArrayList.
            intent1.putStringArrayListExtra("default_list", (ArrayList<String>) mPaths);
            startActivityForResult(intent1, IMAGE_SELECTOR);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_CAMERA1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is tested, and it belongs to CAMERA, the first permission
        // requested, so the selector opens when the camera is granted whatever happened to the
        // storage permissions.
        LogUtil.i("devlog","requestcode="+requestCode);
        switch (requestCode){
            // Rebuilds the same Intent as showC; a change to either launch must be made in both
            // places.
            case BAIDU_READ_CAMERA:
                 if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                     LogUtil.i("devlog","entererqqqere333");
                     Intent intent1 = new Intent(mContext, ImageSelectActivity.class);
                     intent1.putExtra("show_camera", false);
                     intent1.putExtra("max_select_count", maxSelectCount());
                     intent1.putExtra("select_count_mode", 1);
                     startActivityForResult(intent1, IMAGE_SELECTOR);
                }
                break;
                // Mirrors showC1, including the default_list of current local paths.
                case BAIDU_READ_CAMERA1:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        Intent intent1 = new Intent(mContext, ImageSelectActivity.class);
                        intent1.putExtra("show_camera", true);
                        intent1.putExtra("max_select_count", maxSelectCount());
                        intent1.putExtra("select_count_mode", 1);
                        intent1.putStringArrayListExtra("default_list", (ArrayList<String>) mPaths);
                        startActivityForResult(intent1, IMAGE_SELECTOR);
                }
                    break;
                default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; extras, field setup and the adapter are handled in init.
        setContentView(R.layout.activity_photo_picker);
    }

    @Override
    public void init() {
        super.init();
        // All setup reads the starting Intent: from, title, type and the Parcelable old_images
        // list describing pictures already saved on the server.
        mFrom = getIntent().getIntExtra("from",0);
        mTitle = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        mOldImages = getIntent().getParcelableArrayListExtra("old_images");
        setTitleText(mTitle);
        // The floor-plan title hides the size fields; checkInput and onClick test the same
        // literal, so all three must stay equal.
        if("户型图".equals(mTitle)){
            mSizeLayout.setVisibility(View.GONE);
        }
        // Seeds from the first old image whose title equals this page's title: its sizes and
        // summary fill the fields and each pic becomes a TYPE_INTERNET entry with its server id. A
        // match with no pics still fills the fields, and break stops the search either way.
        if(mOldImages!=null&&mOldImages.size()>0){
            for(SourceImage sourceImage:mOldImages){
                if(sourceImage.title.equals(mTitle)){
                    mLengthEdt.setText(sourceImage.length);
                    mWidthEdt.setText(sourceImage.width);
                    mHeightEdt.setText(sourceImage.height);
                    mCommentEdt.setText(sourceImage.summary);
                    if (sourceImage.pics == null||sourceImage.pics.size()==0) {
                        break;
                    }
                    for(SourceImage.Pic pic : sourceImage.pics){
                        LoadImage loadImage = new LoadImage(pic.id,LoadImage.TYPE_INTERNET,pic.url);
                        mLoadImages.add(loadImage);
                    }
                    break;
                }
            }
        }
        // Installed after the summary is set above, so the filter limits later typing to 300
        // characters.
        mCommentEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COMMENT_LENGTH)});
       // With nothing seeded the grid area is hidden; with six seeded the submit button reads 保存
       // instead of its layout text.
       if(mLoadImages.size()==0){
           mImageLayout.setVisibility(View.GONE);
       }else{
           if(mLoadImages.size()==MAX_PHOTO_NUM){
               mSubmitBtn.setText("保存");
           }
           mNoImageLayout.setVisibility(View.GONE);
       }
        mCommonRequest = new CommonRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        mPhotoAdapter = new PhotoGridAdapter();
        mPhotoGrid.setAdapter(mPhotoAdapter);
    }
    @Event(value = {R.id.img_add, R.id.btn_submit},type = View.OnClickListener.class)
    private void onClick(View v){
        switch (v.getId()){
            case R.id.img_add:
                showC1();
                break;
            case R.id.btn_submit:
                if(checkInput()) {
                    // Grid order may have changed by dragging, so mPaths is put into grid order
                    // before any upload reads it.
                    sortPathsByGrid();
                    switch (mFrom){
                        case FROM_ADD_HOUSE:
                        case FROM_EDIT_HOUSE: {
                            LogUtil.i("devlog","-----");
                            // With no local pictures nothing is uploaded; only the text fields go
                            // back in mResultData with RESULT_OK. Example: two server pictures and
                            // no new picks return length, width, height and summary, plus any
                            // delete_id already stored.
                            if (mPaths.size() > 0) {
                                int source_id = getIntent().getIntExtra("source_id", 0);
                                String community_id = null;
                                // community_id is sent only for the floor-plan title; otherwise it
                                // stays null.
                                if ("户型图".equals(mTitle)) {
                                    community_id = getIntent().getStringExtra("community_id");
                                }
                                // A positive source_id is sent as a string and 0 as null; a
                                // negative id matches neither branch, so submit then does nothing.
                                if (source_id > 0) {
                                    uploadSourceImages(type, source_id + "", community_id);
                                } else if (source_id == 0) {
                                    uploadSourceImages(type, null, community_id);
                                }
                            } else {
                                mResultData.putExtra("length", mLength).putExtra("width", mWidth).putExtra("height", mHeight)
                                        .putExtra("summary", mComment);
                                setResult(RESULT_OK, mResultData);
                                finish();
                            }
                        }
                            break;
                        case FROM_SURVEY_TRACK:
                            if(mPaths.size()>0){
                                int source_id = getIntent().getIntExtra("source_id",0);
                                String community_id = null;
                                if("户型图".equals(mTitle)){
                                    community_id = getIntent().getStringExtra("community_id");
                                }
                                    // Unlike the branch above, any source_id that is not positive,
                                    // including a negative one, is sent as null.
                                    uploadSurveyImages(source_id>0?source_id +"":null,community_id);
                            }else{
                                mResultData.putExtra("length",mLength).putExtra("width",mWidth).putExtra("height",mHeight)
                                        .putExtra("summary",mComment);
                                setResult(RESULT_OK,mResultData);
                                finish();
                            }
                            break;
                        case FROM_INTENTION:
                            // The intention route reads string extras clientId and sourceId, not
                            // the int source_id, and leaves validation to uploadIntentionImage.
                            String client_id = getIntent().getStringExtra("clientId");
                            String sourceID = getIntent().getStringExtra("sourceId");
                            uploadIntentionImage(sourceID,client_id);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        Bitmap photo=null;
        // Anything but RESULT_OK is ignored, so a cancelled selector leaves both lists unchanged.
        if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case PHOTO_CAMARE:
                        if (data != null) {
                            // For this request code only mPaths is extended; mLoadImages, which
                            // the grid reads, is not changed here.
                            uri = data.getData();
                            if (uri != null && uri.getPath() != null) {
                                mPaths.add(uri.getPath());
                            } else {
                                Bundle extras = data.getExtras();
                                if (extras == null) {
                                    return;
                                }
                                // Without a data Uri the camera thumbnail in the "data" extra is
                                // written as a PNG into the image cache folder, named by the
                                // current time in milliseconds; if it is missing or cannot be
                                // saved the result is dropped.
                                photo = (Bitmap) extras.get("data"); // 获取点击拍照后的图片
                                String imageCachePath = CommonParameter.BASE_IMAGE_CACHE;
                                File file = new File(imageCachePath);
                                if (!file.exists()) {  // 如果不存在，则创建一个
                                    file.mkdirs();
                                }
                                String filename = imageCachePath + System.currentTimeMillis() + ".png";
                                if (photo == null || !saveImage(photo, filename)) {
                                    return;
                                }
                                mPaths.add(filename);
                            }
                            mPhotoAdapter.notifyDataSetChanged();
                        }
                        break;
                    case IMAGE_SELECTOR:
                        // data is read without a null check, unlike the other cases.
                        List<String> paths = data.getStringArrayListExtra("select_result");
                        if (paths != null && paths.size() > 0) {
                            LogUtil.i("devlog", "path===" + paths.get(0));
                            // Each returned path goes into mPaths and into mLoadImages as a
                            // TYPE_LOCAL entry with id 0, appended after existing pictures so the
                            // current cover keeps position 0.
                            mPaths.addAll(paths);
                            for (String path : paths) {
                                LoadImage loadImage = new LoadImage(0, LoadImage.TYPE_LOCAL, path);
                                mLoadImages.add(loadImage);
                            }
                            mPhotoAdapter.notifyDataSetChanged();
                            // The add cell is the last grid position while fewer than six pictures
                            // are held and must not be dragged. Example: four pictures give
                            // getCount 5, so position 4 is marked; at six there is no add cell and
                            // nothing is marked.
                            mPhotoGrid.clearNoDragPosition();
                            if (mLoadImages.size()<MAX_PHOTO_NUM){
                                mPhotoGrid.addNoDragPosition(mPhotoAdapter.getCount()-1);
                            }
                        }
                        // Runs even when nothing was selected, so the empty and grid layouts
                        // always match the list size after this result.
                        if (mLoadImages.size() == 0) {
                            mImageLayout.setVisibility(View.GONE);
                            mNoImageLayout.setVisibility(View.VISIBLE);
                        } else {
                            mImageLayout.setVisibility(View.VISIBLE);
                            mNoImageLayout.setVisibility(View.GONE);
                        }
                        break;
                    case PHOTO_GALLERY:
                        if (data != null) {
                            uri = data.getData();
                            if (uri != null && uri.getPath() != null) {
                                // A gallery content Uri is turned into a file path through the
                                // MediaStore DATA column of the first row; only mPaths receives
                                // it.
                                String[] proj = {Media.DATA};
                                Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(Media.DATA);
                                actualimagecursor.moveToFirst();
                                String img_path = actualimagecursor.getString(actual_image_column_index);
                                mPaths.add(img_path);
                            }
                            mPhotoAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
        }
    }

    public boolean saveImage(Bitmap photo, String spath) {
        // Writes the bitmap as PNG at quality 100, overwriting any existing file; PNG is lossless,
        // so Bitmap.compress ignores the quality value. Any exception is printed and reported as
        // false, which the camera path treats as a dropped photo.
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(spath, false));
            photo.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    private int maxSelectCount(){
        // An intention takes exactly one picture; otherwise the remaining slots, e.g. two loaded
        // pictures leave 6 - 2 = 4.
        return mFrom==FROM_INTENTION ? 1 : MAX_PHOTO_NUM - mLoadImages.size();
    }
    private void sortPathsByGrid(){
        // Rebuilds mPaths in grid order. Example: grid [server A, local b, local c] with mPaths
        // [c, b, x] gives [b, c], then the unmatched x is appended, giving [b, c, x]. remove takes
        // one matching path per grid entry, so duplicate paths are matched one each.
        List<String> ordered = new ArrayList<>();
        for(LoadImage loadImage:mLoadImages){
            if(loadImage.type==LoadImage.TYPE_LOCAL&&mPaths.remove(loadImage.load)){
                ordered.add(loadImage.load);
            }
        }
        ordered.addAll(mPaths);
        mPaths.clear();
        mPaths.addAll(ordered);
    }
    private boolean checkInput(){
        // Only an empty grid is rejected; the text fields are optional.
        if(mLoadImages.size()==0){
            AlertToast("请选择图片");
            return false;
        }
         // The pattern removes every whitespace character, including inner ones, so "12 5" becomes
         // "125".
         mComment = mCommentEdt.getText().toString().replaceAll("\\s*","");
        if(!"户型图".equals(mTitle)) {
            mLength = mLengthEdt.getText().toString().replaceAll("\\s*", "");
            mWidth = mWidthEdt.getText().toString().replaceAll("\\s*", "");
            mHeight = mHeightEdt.getText().toString().replaceAll("\\s*", "");
        }
        return true;
    }
    private void uploadSourceImages(String type,String sourceID,String communityId) {
        // Sends type, ids, title, comment, sizes and every path in mPaths in one request. A 200
        // reply with an empty image list hides the dialog but neither finishes nor shows a
        // message.
        showProgressDialog("图片上传中...");
        mHouseRequest.editUploadSourceImage(type,sourceID,communityId,mTitle,mComment,mLength,mWidth,mHeight,mPaths, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                LogUtil.i("devlog","result="+httpResponse.result);
                hideProgressDialog();
                if(httpResponse.response.code()==200){
                    if(httpResponse.result.sourceImages!=null&&httpResponse.result.sourceImages.size()>0){
                        for(SourceImageResult.SourceImage image:httpResponse.result.sourceImages){
                            // Images returned from this route are flagged deletable for the
                            // caller; the survey route does not set this flag.
                            image.isCanEelete = true;
                        }
                        // A local first grid entry means a new upload is the cover, so the first
                        // returned image is marked cover and its id put in cover_id. Since
                        // sortPathsByGrid ran, that entry's path is the first path sent. With a
                        // server picture in front, no cover is set here.
                        if(mLoadImages.get(0).type==LoadImage.TYPE_LOCAL){
                            httpResponse.result.sourceImages.get(0).isCover = true;
                            mResultData.putExtra("cover_id",httpResponse.result.sourceImages.get(0).id);
                        }
                        // The images, the ordered paths and any earlier delete_id and type go back
                        // together in mResultData.
                        mResultData.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) httpResponse.result.sourceImages).putStringArrayListExtra("paths", (ArrayList<String>) mPaths);
                        setResult(RESULT_OK,mResultData);
                        AlertToast("上传图片成功");
                        finish();
                    }
                }else{
                    LogUtil.i("onResponse",httpResponse.response.message()+"http code="+httpResponse.response.code());
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure",e.getMessage());
                // The exception text is shown only when it equals this exact no-network message;
                // any other failure shows the generic network error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
                hideProgressDialog();
            }
        });
    }
    private void uploadSurveyImages(String sourceID,String communityId) {
        // Follows uploadSourceImages, but sends no type, always passes the title and size fields,
        // and leaves the returned images without the deletable flag.
        showProgressDialog("图片上传中...");
        mHouseRequest.uploadSurveyImage(sourceID,communityId, mTitle,mComment,mLength,mWidth,mHeight,mPaths, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                hideProgressDialog();
                LogUtil.i("devlog","result=" +new Gson().toJson(httpResponse.result));
                if(httpResponse.response.code()==200){
                    if(httpResponse.result.sourceImages!=null&&httpResponse.result.sourceImages.size()>0){
                        if(mLoadImages.get(0).type==LoadImage.TYPE_LOCAL){
                            httpResponse.result.sourceImages.get(0).isCover = true;
                            mResultData.putExtra("cover_id",httpResponse.result.sourceImages.get(0).id);
                        }
                        mResultData.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) httpResponse.result.sourceImages).putStringArrayListExtra("paths", (ArrayList<String>) mPaths);
                        setResult(RESULT_OK,mResultData);
                        AlertToast("上传图片成功");
                        finish();
                    }
                }else{
                    LogUtil.i("onResponse",httpResponse.response.message()+"http code="+httpResponse.response.code());
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure",e.getMessage());
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
                hideProgressDialog();
            }
        });
    }
    private void uploadIntentionImage(String sourceID,String clientID){
        // Checks for a picture first, then for both ids; either failure returns with a message and
        // without the progress dialog.
        if(mPaths==null||mPaths.size()==0){
            AlertToast("未选择图片");
            return;
        }
        if(TextUtils.isEmpty(sourceID)||TextUtils.isEmpty(clientID)){
            AlertToast("未选择房源或客源");
            return;
        }
        showProgressDialog();
        // Only the first path is uploaded, which matches the one-picture limit maxSelectCount sets
        // for this route.
        mCommonRequest.uploadIntentionImage(sourceID,clientID, new File(mPaths.get(0)) , UploadImageResult.class, new OkHttpCallback<UploadImageResult>() {
            @Override
            public void onResponse(HttpResponse<UploadImageResult> httpResponse) {
                hideProgressDialog();
                // Any 200 finishes. The image is returned only when its first entry has a link;
                // otherwise the caller gets the result last set, RESULT_CANCELED unless something
                // else set one.
                if(httpResponse.response.code()==200){
                    if(httpResponse.result.images!=null&&httpResponse.result.images.size()>0
                            &&httpResponse.result.images.get(0).link!=null){
                        Intent data = new Intent().putExtra("image",(Serializable) httpResponse.result.images.get(0));
                        setResult(RESULT_OK,data);
                    }
                    finish();
                    AlertToast("上传图片成功");
                }else{
                    LogUtil.i("onResponse",httpResponse.response.message()+"http code="+httpResponse.response.code());
                    AlertToast("上传图片失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.i("onFailure",e.getMessage());
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"上传图片失败");

            }
        });
    }
    private void deleteSourceImage(final LoadImage loadImage){
        // Deletes one server picture by id through an int array. The grid only changes after a 200
        // reply whose body code is 1000; other body codes show the server's message and keep the
        // picture.
        showProgressDialog();
        mHouseRequest.deleteSourceImage(new int[]{loadImage.id}, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                hideProgressDialog();
                if(httpResponse.response.code()==200){
                    if(httpResponse.result.code==1000){
                        // Only these three routes record the deletion and update the grid; on any
                        // other route a confirmed delete just shows the success toast and the
                        // picture stays shown.
                        if(mFrom==FROM_ADD_HOUSE||mFrom==FROM_EDIT_HOUSE||mFrom==FROM_SURVEY_TRACK){
                            // mResultData is shared with submission, so delete_id and type stay in
                            // any result returned later. delete_id lists every picture deleted here.
                            mDeleteIds.add(loadImage.id);
                            mResultData.putIntegerArrayListExtra("delete_id", (ArrayList<Integer>) mDeleteIds).putExtra("type",getIntent().getStringExtra("type"));
                            setResult(RESULT_OK,mResultData);
                            // Server pictures are never in mPaths, so only mLoadImages needs the
                            // removal; the add cell and no-drag position are then rebuilt as after
                            // a selection.
                            mLoadImages.remove(loadImage);
                            mPhotoAdapter.notifyDataSetChanged();
                            mPhotoGrid.clearNoDragPosition();
                            if(mLoadImages.size()<MAX_PHOTO_NUM){
                                mPhotoGrid.addNoDragPosition(mPhotoAdapter.getCount()-1);
                            }
                            if(mLoadImages.size()==0){
                                mImageLayout.setVisibility(View.GONE);
                                mNoImageLayout.setVisibility(View.VISIBLE);
                            }else{
                                mImageLayout.setVisibility(View.VISIBLE);
                                mNoImageLayout.setVisibility(View.GONE);
                            }
                        }
                        AlertToast("删除成功");
                    }else{

                        AlertToast(httpResponse.result.message);
                    }
                }else{
                    LogUtil.i("onResponse",httpResponse.response.message()+"--http_code="+httpResponse.response.code());
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.i("onFailure",e.getMessage());
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
            }
        });
    }
    /**
     * Grid adapter over mLoadImages: positions 0 to size-1 are pictures, and position size is the
     * add cell while fewer than six are held. Through DragGridBaseAdapter the grid calls
     * reorderItems to move a picture and setHideItem to blank the one being dragged.
     */
    class PhotoGridAdapter extends BaseAdapter implements DragGridBaseAdapter {
        /**
         * Position drawn invisible while it is dragged; -1 means none.
         */
        private int mHidePosition = -1;
        /**
         * These loader options apply only to server pictures; local files are displayed with the
         * loader's defaults.
         */
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_placeholder)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_placeholder)  // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片以如何的编码方式显示
                .build();
        @Override
        public int getCount() {
            // Example: three pictures give four cells with the add cell last; six give six cells
            // and no add cell.
            if(mLoadImages.size()>=MAX_PHOTO_NUM){
                return MAX_PHOTO_NUM;
            }
            return mLoadImages.size()+1;
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no backing item, so it returns null.
            if(position>mLoadImages.size()-1){
                return null;
            }
            return mLoadImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
         // A new cell is inflated on every call and convertView is not reused, so each cell's
         // visibility and listeners start from the item layout.
         ViewHolder viewHolder = new ViewHolder();
            View view = getLayoutInflater().inflate(R.layout.item_photo_grid,null);
            x.view().inject(viewHolder,view);
            // The add cell uses a centred upload icon and no delete icon; a full grid never
            // reaches this branch because getCount stops at six.
            if(position==mLoadImages.size()){
                viewHolder.imgPhoto.setScaleType(ImageView.ScaleType.CENTER);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The add-house route refuses when six are held and the intention route
                        // when one local path exists; every other route opens the selector through
                        // showC.
                        switch (mFrom){
                            case FROM_ADD_HOUSE:
                                if(mLoadImages.size()==MAX_PHOTO_NUM){
                                    AlertToast(getString(R.string.max_photo_num,MAX_PHOTO_NUM));
                                    break;
                                }
                                showC();
                                break;
                            case FROM_INTENTION:
                                if(mPaths.size()==1){
                                    AlertToast(getString(R.string.max_photo_num,1));
                                    break;
                                }
                                showC();
                                break;
                            default:
                              showC();
                                break;
                        }

                    }
                });
                view.setTag(viewHolder);

            }else{
                final LoadImage loadImage = mLoadImages.get(position);
                viewHolder.imgPhoto.setClickable(false);
                switch (loadImage.type){
                    case LoadImage.TYPE_INTERNET:
                        ImageLoader.getInstance().displayImage(loadImage.load, viewHolder.imgPhoto,mOptions);
                        break;
                    case LoadImage.TYPE_LOCAL:
                        ImageLoader.getInstance().displayImage("file://"+loadImage.load,viewHolder.imgPhoto);
                        break;
                    default:
                        break;
                }
                // With an empty type the delete icon keeps its layout visibility for every
                // picture; with a type set, server pictures cannot be deleted from here.
                if(!TextUtils.isEmpty(type)) {
                    if (loadImage.type == LoadImage.TYPE_INTERNET) {
                        viewHolder.imgDelete.setVisibility(View.GONE);
                    } else {
                        viewHolder.imgDelete.setVisibility(View.VISIBLE);
                    }
                }

                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // A server picture needs confirmation and a server delete; a local one is
                       // removed from both lists at once with no request.
                       if(loadImage.type==LoadImage.TYPE_INTERNET){
                           CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                           builder.setMessage("确定删除此图片?");
                           builder.setTitle("提示");
                           builder.setPositiveButton("确定",
                                   new DialogInterface.OnClickListener() {
                                       public void onClick(DialogInterface dialog, int which) {
                                           dialog.dismiss();
                                        deleteSourceImage(loadImage);
                                       }
                                   });

                           builder.setNegativeButton("取消",
                                   new DialogInterface.OnClickListener() {
                                       public void onClick(DialogInterface dialog, int which) {
                                           dialog.dismiss();
                                       }
                                   });
                           builder.create().show();
                       }else if(loadImage.type==LoadImage.TYPE_LOCAL){
                           mLoadImages.remove(loadImage);
                           PhotoGridAdapter.this.notifyDataSetChanged();
                           // Removes the first equal path, matching the one added for this entry.
                           mPaths.remove(loadImage.load);
                           mPhotoGrid.clearNoDragPosition();
                           if(mLoadImages.size()<MAX_PHOTO_NUM){
                               mPhotoGrid.addNoDragPosition(mPhotoAdapter.getCount()-1);
                           }
                       }
                    }
                });
                // Position 0 is labelled as the cover, the same entry the upload callbacks test to
                // decide cover_id.
                if(position==0){
                    viewHolder.txtCover.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.txtCover.setVisibility(View.GONE);
                }
                // The picture under drag is drawn invisible.
                if(position ==mHidePosition){
                    view.setVisibility(View.INVISIBLE);
                }
            }
            return view;
        }



        @Override
        public void reorderItems(int oldPosition, int newPosition) {
            LogUtil.i("draglog", "oldPosition=" + oldPosition + ",newPosition=" + newPosition);
            if(newPosition<mLoadImages.size()&& oldPosition<mLoadImages.size()){
                LoadImage temp = mLoadImages.get(oldPosition);
                if (oldPosition < newPosition) {
                    for (int i = oldPosition; i < newPosition; i++) {
                        Collections.swap(mLoadImages, i, i + 1);
                    }
                } else if (oldPosition > newPosition) {
                    for (int i = oldPosition; i > newPosition; i--) {
                        Collections.swap(mLoadImages, i, i - 1);
                    }
                }
                mLoadImages.set(newPosition, temp);
            }

        }
        @Override
        public void setHideItem(int hidePosition) {
            this.mHidePosition = hidePosition;
            if(hidePosition>=0){
                notifyDataSetChanged();
            }
        }
        /**
         * Filled by x.view().inject from item_photo_grid inside getView.
         */
        class ViewHolder{
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }

}
