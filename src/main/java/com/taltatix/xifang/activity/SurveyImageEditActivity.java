/*
 * Lets the user attach survey images to a listing, fill in length, width, height and a
 * description, and return the result to the calling screen. init reads the caller's extras
 * ("from", "title", "old_images") into mImages, which backs the photo grid and, when non-empty,
 * pre-fills the form from its first element. Picking images through ImageSelectActivity uploads
 * them at once with uploadSurveyImages, and the server's reply is appended to mImages. On submit,
 * checkInput must run first because it fills mComment, mLength, mWidth and mHeight; then mFrom
 * selects uploadSourceImages, uploadIntentionImage or a direct return of the edited mImages.
 * Results go back through setResult, in mResultData or a fresh Intent, before finish.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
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

import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.LoadImage;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.UploadImageResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Descrption: 查勘图添加编辑界面
 */

public class SurveyImageEditActivity extends BaseActivity {

    /**
     * Request code for ImageSelectActivity. It differs from the camera and gallery codes so that
     * onActivityResult can tell the replies apart.
     */
    private static final int IMAGE_SELECTOR = 4;
    /**
     * Enforced by the LengthFilter set in init, and used as the denominator of the word counter.
     */
    private static final int MAX_COMMENT_LENGTH = 300;
    /**
     * Because a list size can never reach Integer.MAX_VALUE, getCount always adds the trailing add
     * cell. The FROM_ADD_HOUSE limit check in the add cell compares mLoadImages against this
     * value.
     */
    private static final int MAX_PHOTO_NUM = Integer.MAX_VALUE;
    @ViewInject(R.id.img_add)
    ImageView mAddImageView;
    @ViewInject(R.id.btn_submit)
    Button mSubmitBtn;
    @ViewInject(R.id.txt_word_num)
    TextView mWordNumTxt;
    @ViewInject(R.id.layout_size)
    LinearLayout mSizeLayout;
    @ViewInject(R.id.edt_length)
    EditText mLengthEdt;
    @ViewInject(R.id.edt_width)
    EditText mWidthEdt;
    @ViewInject(R.id.edt_height)
    EditText mHeightEdt;
    @ViewInject(R.id.edt_content)
    EditText mCommentEdt;
    @ViewInject(R.id.layout_image)
    LinearLayout mImageLayout;
    @ViewInject(R.id.layout_no_image)
    LinearLayout mNoImageLayout;
    @ViewInject(R.id.grid_photo)
    NoScrollGridView mPhotoGrid;
    /**
     * Local file paths. Camera and gallery results each append one path, and picker results are
     * appended only in the intention flow. uploadSourceImages sends the whole list;
     * uploadIntentionImage sends only the first entry.
     */
    private List<String> mPaths = new ArrayList<>();
    /**
     * Read by the add-cell limit check and by uploadSourceImages, where a first element of type 2
     * makes the first returned image the cover. deleteSourceImage removes entries from it.
     */
    private List<LoadImage> mLoadImages = new ArrayList<>();

    /**
     * Request codes matched in onActivityResult, next to IMAGE_SELECTOR.
     */
    private static final int PHOTO_CAMARE = 1;
    private static final int PHOTO_GALLERY = 2;
    private static final int PHOTO_CUT = 3;
    /**
     * Holds the extras returned in the FROM_ADD_HOUSE and FROM_EDIT_HOUSE flows. The submit branch
     * and the upload callback both write to it before setResult.
     */
    private Intent mResultData = new Intent();

    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    private PhotoGridAdapter mPhotoAdapter;
    /**
     * Set by checkInput on every submit. For the 户型图 title the three size fields are never read,
     * so they stay null unless set earlier.
     */
    private String mLength, mWidth, mHeight, mComment;
    /**
     * Ids confirmed deleted by the server in deleteSourceImage, returned to the caller as
     * "delete_id".
     */
    private List<Integer> mDeleteIds = new ArrayList<>();
    /**
     * One of the FROM_ constants below, from the "from" extra. The default of 0 matches no case,
     * so submit then only validates.
     */
    private int mFrom;
    private String mTitle;
    /**
     * The list shared by the grid, the delete buttons and the upload callback. It starts from
     * "old_images" or empty, grows with upload replies, shrinks on delete taps, and is returned as
     * a whole in the survey-track flow.
     */
    private List<SourceImageResult.SourceImage> mImages;
    private List<SourceImageResult.SourceImage> mOldImages;
    /**
     * Values the caller passes as "from" to select the submit behaviour.
     */
    public static final int FROM_ADD_HOUSE = 1;
    public static final int FROM_INTENTION = 2;
    public static final int FROM_EDIT_HOUSE = 3;
    public static final int FROM_SURVEY_TRACK = 4;
    public static final int FROM_MODIFY_HOUSE = 5;


    @Override
    public void init() {
        mFrom = getIntent().getIntExtra("from", 0);
        mTitle = getIntent().getStringExtra("title");
        mImages = getIntent().<SourceImageResult.SourceImage>getParcelableArrayListExtra("old_images");
        // Replaces a missing extra with an empty list, so size() calls here and in the adapter
        // need no null check.
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        setTitleText(mTitle);

        // The 户型图 title hides the size inputs. checkInput skips reading them for the same title.
        if ("户型图".equals(mTitle)) {
            mSizeLayout.setVisibility(View.GONE);
        }

        // Only the first image pre-fills the form; the survey-track submit writes the same values
        // back into every image.
        if (mImages != null && mImages.size() > 0) {
            SourceImageResult.SourceImage image = mImages.get(0);
            mLengthEdt.setText(image.length);
            mWidthEdt.setText(image.width);
            mHeightEdt.setText(image.height);
            mCommentEdt.setText(image.summary);
        }
        // Truncates typed or pasted text at 300 characters, so the counter cannot exceed 300/300.
        mCommentEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COMMENT_LENGTH)});
        // Exactly one of the two layouts is shown. The same toggle is repeated after each delete
        // tap and each upload reply.
        if (mImages.size() == 0) {
            mImageLayout.setVisibility(View.GONE);
        } else {
            mNoImageLayout.setVisibility(View.GONE);
        }

        mCommonRequest = new CommonRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        // Created after mImages is set, because getCount and getView read that list.
        mPhotoAdapter = new PhotoGridAdapter();
        mPhotoGrid.setAdapter(mPhotoAdapter);
    }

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
                String ss = s.toString();
                // Shows the current length against the cap, e.g. 12 characters gives "12/300".
                mWordNumTxt.setText(ss.length() + "/" + MAX_COMMENT_LENGTH);
            }
        });
    }


    @Event(value = {R.id.btn_submit, R.id.img_add},
            type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // On a false result the screen stays open and the values cached by checkInput are
                // simply overwritten next time.
                if (checkInput()) {
                    switch (mFrom) {
                        case FROM_ADD_HOUSE:
                        case FROM_EDIT_HOUSE:
                            // With local paths the upload happens first, and the upload callback
                            // returns the result and finishes.
                            if (mPaths.size() > 0) {
                                // A source_id of 0 (the default) sends a null house id. A negative
                                // value matches neither branch, so nothing is sent.
                                int source_Id = getIntent()
                                        .getIntExtra("source_id", 0);
                                String community_id = null;
                                // community_id is only sent for the 户型图 title; otherwise it stays
                                // null.
                                if ("户型图".equals(mTitle)) {
                                    community_id = getIntent().getStringExtra("community_id");
                                }
                                if (source_Id > 0) {
                                    uploadSourceImages(source_Id + "", community_id);
                                } else if (source_Id == 0) {
                                    uploadSourceImages(null, community_id);
                                }

                            } else {
                                // Without local paths no request is made: the form values and
                                // delete ids go straight back to the caller.
                                mResultData.putExtra("length", mLength)
                                        .putExtra("width", mWidth)
                                        .putExtra("height", mHeight)
                                        .putExtra("summary", mComment);
                                mResultData.putIntegerArrayListExtra(
                                        "delete_id",
                                        (ArrayList<Integer>) mDeleteIds);
                                setResult(RESULT_OK, mResultData);
                                finish();
                            }
                            break;

                        // Submit does nothing in this flow beyond validation.
                        case FROM_MODIFY_HOUSE:
                            break;

                        case FROM_INTENTION:
                            // These ids come as string extras, unlike the int source_id used
                            // elsewhere. uploadIntentionImage rejects empty values.
                            String clientId = getIntent().getStringExtra("clientId");
                            String sourceId = getIntent().getStringExtra("sourceId");
                            uploadIntentionImage(sourceId, clientId);
                            break;
                        case FROM_SURVEY_TRACK:
                            int source_id = getIntent().getIntExtra("source_id", 0);
                            // Copies the same title, sizes and summary into every image and stores
                            // the id as a string, e.g. source_id 42 becomes "42".
                            for (SourceImageResult.SourceImage image : mImages) {
                                image.title = mTitle;
                                image.length = mLength;
                                image.width = mWidth;
                                image.height = mHeight;
                                image.summary = mComment;
                                image.source_Id = Integer.toString(source_id);
                            }
                            Intent data = new Intent();
                            // The cast holds because mImages is either the ArrayList from
                            // getParcelableArrayListExtra or the one created in init.
                            data.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) mImages);
                            setResult(RESULT_OK, data);
                            finish();
                            break;
                    }

                }
                break;

            case R.id.img_add:
                // Opens the picker with the current mPaths as "default_list". The selection comes
                // back under IMAGE_SELECTOR.
                Intent intent = new Intent(mContext, ImageSelectActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("max_select_count", 0);
                intent.putExtra("select_count_mode", 1);
                intent.putStringArrayListExtra("default_list", (ArrayList<String>) mPaths);
                startActivityForResult(intent, IMAGE_SELECTOR);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_image_edit);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera reply either carries a Uri whose path is stored, or a thumbnail
                // Bitmap in the "data" extra that is saved as a PNG first.
                case PHOTO_CAMARE:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (null != uri && uri.getPath() != null) {
                            mPaths.add(uri.getPath());
                        } else {
                            // 如果没有指定uri存储地址，则会自动生成缩略图
                            Bundle extras = data.getExtras();
                            // Without extras there is no thumbnail, so nothing is added and the
                            // grid is not refreshed.
                            if (null == extras) {
                                return;
                            }
                            Bitmap photo = (Bitmap) extras.get("data"); // 获取相机返回的数据，并转换为Bitmap图片格式
                            String saveDir = CommonParameter.BASE_IMAGE_CACHE;
                            File dirFile = new File(saveDir);
                            // The cache directory is created before saving so that the
                            // FileOutputStream can open the file.
                            if (!dirFile.exists()) {
                                dirFile.mkdirs(); // 创建文件夹
                            }
                            // The name is the millisecond timestamp plus ".png", so each capture
                            // gets its own file.
                            String fileName = saveDir + System.currentTimeMillis() + ".png";// 照片命名

                            // A missing bitmap or a failed write leaves mPaths unchanged.
                            if (null == photo || !saveImage(photo, fileName)) {
                                return;
                            }
                            mPaths.add(fileName);
                        }
                        mPhotoAdapter.notifyDataSetChanged();
                    }
                    break;
                case PHOTO_GALLERY:
                    if (data != null) {

                        Uri selectedImage = data.getData();
                        // Resolves the gallery content Uri to a file path by reading the
                        // MediaStore DATA column of the first row.
                        if (null != selectedImage && selectedImage.getPath() != null) {
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = managedQuery(selectedImage, filePathColumn, null, null, null);
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            String picturePath = cursor.getString(column_index);
                            mPaths.add(picturePath);
                        }
                        mPhotoAdapter.notifyDataSetChanged();
                    }
                    break;
                case IMAGE_SELECTOR:
                    // Picker results are uploaded right away and, outside the intention flow,
                    // never added to mPaths. The grid is fed by the images the server returns.
                    List<String> mCurrentPath = data.getStringArrayListExtra("select_result");
                    // An empty or missing selection triggers no upload.
                    if (null != mCurrentPath && mCurrentPath.size() > 0) {
                        // The intention flow also keeps the local paths, because
                        // uploadIntentionImage sends the file at mPaths.get(0).
                        if (mFrom == FROM_INTENTION) {
                            mPaths.addAll(mCurrentPath);
                        }
                        uploadSurveyImages(mCurrentPath);
                    }
            }
        }
    }


    /**
     * Writes the bitmap as PNG, overwriting any existing file, since append is false. PNG is
     * lossless, so the quality value of 100 has no effect. Returns false after printing the stack
     * trace if any exception occurs.
     */
    public boolean saveImage(Bitmap photo, String spath) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(spath, false));
            photo.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Shows one cell per entry of mImages, followed by one add cell that opens the picker.
     */
    class PhotoGridAdapter extends BaseAdapter {

        DisplayImageOptions mOptions;

        public PhotoGridAdapter() {
            // The placeholder covers loading, empty and failed states. RGB_565 uses two bytes per
            // pixel instead of four for ARGB_8888.
            mOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.icon_placeholder)
                    .showImageForEmptyUri(R.mipmap.icon_placeholder) // resource
                    // or
                    // drawable
                    .showImageOnFail(R.mipmap.icon_placeholder) // resource or drawable
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        @Override
        public int getCount() {
            // For example, three images give four cells, and index 3 is the add cell.
            return mImages.size() < MAX_PHOTO_NUM ? mImages.size() + 1 : MAX_PHOTO_NUM;
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no backing image, so it returns null.
            if (position > mImages.size() - 1) {
                return null;
            } else {
                return mImages.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard view-holder reuse: xUtils injects the holder's fields once, and recycled
            // views fetch the holder from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_survey_photo_grid, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // These overlays are hidden on every bind, because a recycled view may come from any
            // cell.
            viewHolder.txtCover.setVisibility(View.GONE);
            viewHolder.imgSelect.setVisibility(View.GONE);
            viewHolder.txtClassify.setVisibility(View.GONE);

            // The position just past the last image is the add cell.
            if (position == mImages.size()) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_add_photo,
                        viewHolder.imgPhoto,
                        mOptions);
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Per-flow limits: FROM_ADD_HOUSE compares mLoadImages with MAX_PHOTO_NUM,
                        // and the intention flow allows one local path. Other flows have no limit.
                        switch (mFrom) {
                            case FROM_ADD_HOUSE:
                                if (mLoadImages.size() == MAX_PHOTO_NUM) {
                                    AlertToast(getString(R.string.max_photo_num, MAX_PHOTO_NUM));
                                    return;
                                }
                                break;
                            case FROM_INTENTION:
                                if (mPaths.size() == 1) {
                                    AlertToast(getString(R.string.max_photo_num, 1));
                                    return;
                                }
                                break;
                        }
                        // Unlike the img_add button, this picker gets no default_list.
                        Intent intent = new Intent(mContext, ImageSelectActivity.class);
                        intent.putExtra("show_camera", true);
                        intent.putExtra("max_select_count", 0);
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, IMAGE_SELECTOR);
                    }
                });

                convertView.setTag(viewHolder);
            } else {
                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                // The final position is captured by the delete listener. notifyDataSetChanged
                // rebinds every cell, so the listeners pick up the new positions after each
                // removal.
                final SourceImageResult.SourceImage image = mImages.get(position);

                // A recycled add cell may still carry the picker listener, which made it
                // clickable, so clicks on photos are switched off.
                viewHolder.imgPhoto.setClickable(false);
                ImageLoader.getInstance().displayImage(
                        image.url,
                        viewHolder.imgPhoto,
                        mOptions);

                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the image only from the local list; no server request is made,
                        // and the layout toggle follows the new size.
                        mImages.remove(position);
                        mPhotoAdapter.notifyDataSetChanged();
                        if (mImages.size() == 0) {
                            mImageLayout.setVisibility(View.GONE);
                            mNoImageLayout.setVisibility(View.VISIBLE);
                        } else {
                            mImageLayout.setVisibility(View.VISIBLE);
                            mNoImageLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            return convertView;
        }


        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            ImageView imgPhoto;
            @ViewInject(R.id.delete)
            ImageView imgDelete;
            @ViewInject(R.id.txt_cover)
            TextView txtCover;
            @ViewInject(R.id.img_select)
            ImageView imgSelect;
            @ViewInject(R.id.txt_classify)
            TextView txtClassify;
        }
    }

    /**
     * Trims the description and rejects it when empty. The size fields are read only when the
     * title is not 户型图. The cached values are used by every submit branch.
     */
    private boolean checkInput() {
        mComment = mCommentEdt.getText().toString().trim();
        if (TextUtils.isEmpty(mComment)) {
            AlertToast("请输入图片描述");
            return false;
        }

        if (!"户型图".equals(mTitle)) {
            mLength = mLengthEdt.getText().toString().replace("\\s*", "");
            mWidth = mWidthEdt.getText().toString().replace("\\s*", "");
            mHeight = mHeightEdt.getText().toString().replace("\\s*", "");
        }
        return true;
    }


    /**
     * Sends every path in mPaths together with the title, description and sizes. house_id is null
     * for a new listing. The progress dialog is hidden in both callbacks.
     */
    private void uploadSourceImages(String house_id, final String community_id) {
        showProgressDialog("图片上传中...");
        mHouseRequest.uploadSourceImage(house_id, community_id, mTitle, mComment,
                mLength, mWidth, mHeight,
                mPaths, SourceImageResult.class,
                new OkHttpCallback<SourceImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                        hideProgressDialog();
                        // Success is judged by the HTTP status alone.
                        if (httpResponse.response.code() == 200) {

                            // An empty list in a 200 reply still shows the success toast, but no
                            // result is set and the screen stays open.
                            if (null != httpResponse.result.sourceImages
                                    && httpResponse.result.sourceImages.size() > 0) {
                                // If the first entry of mLoadImages has type 2, the first returned
                                // image becomes the cover and its id is returned as "cover_id".
                                if (!mLoadImages.isEmpty() && mLoadImages.get(0).type == 2) {
                                    httpResponse.result.sourceImages.get(0).isCover = true;
                                    mResultData.putExtra("cover_id", httpResponse.result.sourceImages.get(0).id);
                                }
                                // Returns the server images, the local paths and the delete ids
                                // together in mResultData.
                                mResultData.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) httpResponse.result.sourceImages)
                                        .putStringArrayListExtra("paths", (ArrayList<String>) mPaths);
                                mResultData.putIntegerArrayListExtra("delete_id", (ArrayList<Integer>) mDeleteIds);
                                setResult(RESULT_OK, mResultData);
                                finish();
                            }
                            AlertToast("上传图片成功");
                        } else {
                            LogUtil.i("onResponse", httpResponse.response.message() + "http code=" + httpResponse.response.code());
                            AlertToast("上传图片失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i("onFailure", e.getMessage());
                        // The network-unavailable message is shown as it is; any other failure
                        // shows the generic upload-failed text.
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "上传图片失败");
                        hideProgressDialog();
                    }
                });

    }

    /**
     * Uploads the picked files and appends the returned images to mImages, which adds grid cells
     * before the add cell. A failure leaves mImages unchanged.
     */
    private void uploadSurveyImages(List<String> paths) {
        showProgressDialog("图片上传中...");
        mCommonRequest.uploadSurveyImage(paths, SourceImageResult.class,
                new OkHttpCallback<SourceImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {

                            if (httpResponse.result.sourceImages != null && httpResponse.result.sourceImages.size() > 0) {
                                mImages.addAll(httpResponse.result.sourceImages);
                                mPhotoAdapter.notifyDataSetChanged();
                                if (mImages.size() == 0) {
                                    mImageLayout.setVisibility(View.GONE);
                                    mNoImageLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mImageLayout.setVisibility(View.VISIBLE);
                                    mNoImageLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            LogUtil.i("onResponse", httpResponse.response.message() + "http code=" + httpResponse.response.code());
                            AlertToast("上传图片失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i("onFailure", e.getMessage());
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "上传图片失败");
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Requires at least one local path and both ids, and uploads only the file at mPaths.get(0).
     */
    private void uploadIntentionImage(String sourceId, String clientId) {
        if (mPaths == null || mPaths.size() == 0) {
            AlertToast("未选择图片");
            return;
        }
        if (TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(clientId)) {
            AlertToast("未选择房源或客源");
            return;
        }
        showProgressDialog();
        mCommonRequest.uploadIntentionImage(sourceId, clientId, new File(mPaths.get(0)),
                UploadImageResult.class, new OkHttpCallback<UploadImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<UploadImageResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            // The image is returned only when its link is present. finish runs
                            // either way, so without setResult the caller receives
                            // RESULT_CANCELED.
                            if (null != httpResponse.result.images && httpResponse.result.images.size() > 0
                                    && null != httpResponse.result.images.get(0).link) {
                                Intent date = new Intent().putExtra("image", (Serializable) httpResponse.result.images.get(0));
                                setResult(RESULT_OK, date);
                            }
                            finish();
                            AlertToast("上传图片成功");
                        } else {
                            LogUtil.i("onResponse", httpResponse.response.message() + "http code=" + httpResponse.response.code());
                            AlertToast("上传图片失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        LogUtil.i("onFailure", e.getMessage());
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "上传图片失败");
                    }
                });
    }


    /**
     * Deletes one image on the server by id. HTTP 200 alone is not enough: the body code must be
     * 1000, otherwise the server's message is shown. In the add, edit and survey-track flows the
     * id is recorded in mDeleteIds, the entry is dropped from mLoadImages, and the layouts follow
     * the new mLoadImages size.
     */
    private void deleteSourceImage(final LoadImage loadImage) {
        showProgressDialog();
        mHouseRequest.deleteSourceImage(new int[]{loadImage.id}, SourceImageResult.class,
                new OkHttpCallback<SourceImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result.code == 1000) {
                                switch (mFrom) {
                                    case FROM_ADD_HOUSE:
                                    case FROM_EDIT_HOUSE:
                                    case FROM_SURVEY_TRACK:
                                        mDeleteIds.add(loadImage.id);
                                        mLoadImages.remove(loadImage);
                                        mPhotoAdapter.notifyDataSetChanged();
                                        if (mLoadImages.size() == 0) {
                                            mImageLayout.setVisibility(View.GONE);
                                            mNoImageLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            mImageLayout.setVisibility(View.VISIBLE);
                                            mNoImageLayout.setVisibility(View.GONE);
                                        }
                                        break;
                                    case FROM_MODIFY_HOUSE:
                                        //从查看修改房源页面过去的
                                        break;
                                }

                                AlertToast("删除成功");
                            } else {
                                AlertToast(httpResponse.result.message);
                            }
                        } else {
                            LogUtil.i("onResponse", httpResponse.response.message() + "--http_code=" + httpResponse.response.code());
                            AlertToast("删除失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        LogUtil.i("onFailure", e.getMessage());
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "删除失败");
                    }
                });
    }
}
