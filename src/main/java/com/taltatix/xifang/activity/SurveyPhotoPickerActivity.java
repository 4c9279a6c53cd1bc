/*
 * Lets the user pick photos, uploads each picked batch to the server at once, and then has them
 * sort the photos into category titles that are also fetched from the server. Each category gets a
 * size and a description through a dialog. mPaths and mImages are parallel lists: index i in both,
 * which is also grid position i, refers to the same photo. mTempImages holds the current
 * unassigned selection, and mClassifyMap plus mClassifiedImages hold the photos already assigned.
 * On submit, the launch mode taken from the "from" extra decides whether the activity uploads
 * house images, uploads one intention image, or returns the classification as JSON.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.HouseImageClassifyAdapter;
import com.taltatix.xifang.entity.GetImageTitlesResult;
import com.taltatix.xifang.entity.LoadImage;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.UploadImageResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.HouseImageSizeDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 图片选择分类
 */
public class SurveyPhotoPickerActivity extends BaseActivity {

    /**
     * Launch-mode values read from the "from" extra into mFrom. They choose the submit branch, the
     * photo limit checked by the add tile, and which modes deleteSourceImage updates local state
     * for.
     */
    public static final int FROM_ADD_HOUSE = 1;
    public static final int FROM_INTENTION = 2;
    public static final int FROM_EDIT_HOUSE = 3;
    public static final int FROM_SURVEY_TRACK = 4;
    public static final int FROM_MODIFY_HOUSE = 5;
    private static final int PHOTO_CAMARE = 1; //拍照标志
    private static final int PHOTO_GALLERY = 2;
    private static final int PHOTO_CUT = 3;//缩放标志
    /**
     * Set to Integer.MAX_VALUE, so getCount only reaches its capped branch at that many paths. In
     * practice the grid shows every path plus one add tile.
     */
    private static final int MAX_PHOTO_NUM = Integer.MAX_VALUE;
    public static final int RESULT_PHOTO_PICKER = 1;
    public static final int RESULT_PHOTO_DELETE = 2;
    /**
     * Stays 0 when the "from" extra is missing, and 0 matches no mode case, so submit falls into
     * the default branch and does nothing.
     */
    private int mFrom;

    @ViewInject(R.id.edt_length)
    EditText mLengthEdt;
    @ViewInject(R.id.edt_width)
    EditText mWidthEdt;
    @ViewInject(R.id.edt_height)
    EditText mHeightEdt;
    @ViewInject(R.id.btn_submit)
    Button mSubmitBtn;
    @ViewInject(R.id.grid_photo)
    NoScrollGridView mPhotoGrid;
    @ViewInject(R.id.img_add)
    ImageView mAddImageView;
    @ViewInject(R.id.layout_size)
    LinearLayout mSizeLayout;
    @ViewInject(R.id.grid_classify)
    NoScrollGridView mClassifyGrid;
    private HouseImageClassifyAdapter mTitleAdapter;

    private static final int MAX_COMMENT_LENGTH = 300;
    /**
     * Replaced in init by the "paths" extra. It grows only after an upload succeeds, so that it
     * stays index-aligned with mImages.
     */
    private List<String> mPaths = new ArrayList<>();  //图片uri原图路径，用于在client上面
    private List<LoadImage> mLoadImages = new ArrayList<>();
    /**
     * Collects extras for the submit branches that use it and is handed to setResult just before
     * finish.
     */
    private Intent mResultData = new Intent();
    private String mTitle;
    /**
     * Filled from the three edit texts at submit time and sent with the house image upload or
     * returned directly.
     */
    private String mLength;
    private String mWidth;
    private String mHeight;
    private String mComment;
    private PhotoGridAdapter mPhotoAdapter;
    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    private List<SourceImage> mOldImages;
    /**
     * Server records for the photos in mPaths, in the same order. It is appended by
     * uploadSurveyImages and shrunk by the delete button in the grid.
     */
    private List<SourceImageResult.SourceImage> mImages;//添加到服务器端的图片列表
    private HouseImageSizeDialog mImageSizeDialog;
    private static final int IMAGE_SELECTOR = 4;
    /**
     * Maps each category title to its assigned images. A key is removed as soon as its list
     * becomes empty, so the number of keys equals the number of titles that have at least one
     * image. Survey-track submit relies on this count.
     */
    private Map<String, List<SourceImageResult.SourceImage>>
            mClassifyMap = new HashMap<>();
    /**
     * Flat list of every image that sits in some list of mClassifyMap. It gives quick contains
     * checks for rendering and a count for the submit completeness test.
     */
    private List<SourceImageResult.SourceImage>
            mClassifiedImages = new ArrayList<>();

    /**
     * Photos tapped but not yet assigned to a title. When the dialog is confirmed, this exact list
     * object is stored in or merged into mClassifyMap and then replaced with a fresh list.
     */
    private List<SourceImageResult.SourceImage>
            mTempImages = new ArrayList<>();


    /**
     * Bound by the xUtils event annotation to the top add image and the submit button.
     */
    @Event(value = {R.id.img_add, R.id.btn_submit}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_add:
                // Passes the current paths as "default_list" so the picker opens with them shown.
                // The result comes back to onActivityResult under IMAGE_SELECTOR.
                Intent intent = new Intent(mContext, ImageSelectActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("max_select_count", 0);
                intent.putExtra("select_count_mode", 1);
                intent.putStringArrayListExtra("default_list", (ArrayList<String>) mPaths);
                startActivityForResult(intent, IMAGE_SELECTOR);
                break;
            case R.id.btn_submit:
                // checkInput returns true unconditionally, so this gate never blocks submit.
                if (checkInput()) {
                    switch (mFrom) {
                        case FROM_ADD_HOUSE:
                        case FROM_EDIT_HOUSE:
                            mLength = mLengthEdt.getText().toString();
                            mWidth = mWidthEdt.getText().toString();
                            mHeight = mHeightEdt.getText().toString();
                            // With photos, the sizes go to the server together with the files.
                            // Without photos, the sizes are returned straight to the caller.
                            if (mPaths.size() > 0) {
                                // The "source_id" extra defaults to 0. A positive id is sent as a
                                // decimal string house id, and 0 sends null as the id.
                                int source_Id = getIntent().getIntExtra("source_id", 0);
                                String community_id = null;

                                // A community id is attached only when the title equals that exact
                                // string; every other title uploads with a null community id.
                                if ("户型图".equals(mTitle)) {
                                    community_id = getIntent().getStringExtra("community_id");
                                }

                                if (source_Id > 0) {
                                    uploadSourceImages("" + source_Id, community_id);
                                } else if (source_Id == 0) {
                                    uploadSourceImages(null, community_id);
                                }

                            } else {
                                // No files to upload, so only the three sizes and the summary go
                                // back to the caller.
                                mResultData.putExtra("length", mLength).putExtra("width", mWidth)
                                        .putExtra("height", mHeight).putExtra("summary", mComment);

                                setResult(RESULT_OK, mResultData);
                                finish();
                            }


                            break;
                        case FROM_INTENTION:
                            // Both ids are read as string extras; uploadIntentionImage rejects the
                            // upload if either one is empty.
                            String clientId = getIntent().getStringExtra("clientId");
                            String sourceId = getIntent().getStringExtra("sourceId");
                            uploadIntentionImage(sourceId, clientId);
                            break;
                        case FROM_SURVEY_TRACK:
                            // mTitleAdapter is created only when the title request succeeds, so it
                            // is still null while that request is pending or after it failed.
                            if (mTitleAdapter == null) {
                                AlertToast("获取类型数据失败");
                                break;
                            }
                            int titleCount = mTitleAdapter.getCount();
                            // Completion needs every uploaded image to be classified and every
                            // title to own at least one image. For example, with 5 images and 3
                            // titles, 5 classified images and 3 map keys return the JSON; 4
                            // classified images take the highlight branch instead.
                            if (mClassifiedImages.size() == mImages.size() && mClassifyMap.size() == titleCount) {
                                // The keys are plain strings, so the map serializes as a JSON
                                // object from each title to an array of image objects.
                                Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                                        .create();
                                String mapStr = gson.toJson(mClassifyMap);
                                mResultData.putExtra("images", mapStr);
                                setResult(RESULT_OK, mResultData);
                                finish();
                            } else {
                                // 高亮未分类的图片和没有图片的分类
                                for (int i = 0; i < mImages.size(); i++) {
                                    // Assumes grid child i is the cell for adapter position i.
                                    View childAt = mPhotoGrid.getChildAt(i);
                                    ImageView imgView = (ImageView) childAt.findViewById(R.id.imgView_photo);
                                    // Classified cells get their background cleared, so highlights
                                    // from an earlier failed submit disappear once those photos
                                    // are sorted.
                                    if (!mClassifiedImages.contains(mImages.get(i))) {
                                        imgView.setBackgroundResource(R.drawable.bg_house_image_high_light);

                                    } else {
                                        imgView.setBackgroundColor(getResources().getColor(R.color.transparent));
                                    }
                                }

                                // Only titles without images get highlighted; titles that already
                                // have images are not reset here.
                                for (int i = 0; i < titleCount; i++) {
                                    if (!mClassifyMap.containsKey(mTitleAdapter.getItem(i))) {
                                        ((TextView) mClassifyGrid.getChildAt(i).findViewById(R.id.txt_title))
                                                .setBackgroundResource(R.drawable.bg_image_title_high_light);
                                    }
                                }


                            }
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_photo_picker);
    }

    @Override
    public void init() {
        super.init();
        // A missing "from" extra gives 0, and missing string or list extras give null.
        mFrom = getIntent().getIntExtra("from", 0);
        mTitle = getIntent().getStringExtra("title");
        mPaths = getIntent().getStringArrayListExtra("paths");
        mImages = getIntent().getParcelableArrayListExtra("images");
        setTitleText("分类");

        mCommonRequest = new CommonRequest(mContext);

        mHouseRequest = new HouseRequest(mContext);
        mPhotoAdapter = new PhotoGridAdapter();
        mPhotoGrid.setAdapter(mPhotoAdapter);

        // Asynchronous; the classify grid stays empty until the response creates mTitleAdapter.
        getImageTitles();

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Tapping a category opens a dialog that assigns every photo in mTempImages to that title.
        mClassifyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                final String title = mTitleAdapter.getItem(i);
                // With nothing selected, no dialog opens and the title highlight is not changed.
                if (mTempImages.size() == 0){
                    AlertToast("请选择图片~");
                    return;
                }
                // Highlights the tapped title; the dismiss listener below resets it with -1.
                mTitleAdapter.updateUI(i);
                HouseImageSizeDialog.Builder builder =
                        new HouseImageSizeDialog.Builder(mContext);

                builder.setClickListener(new HouseImageSizeDialog.ClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id, String length, String
                            width, String height, String summary) {
                        // Only the dialog's submit id changes state; any other id leaves every
                        // list untouched.
                        if (id == R.id.btn_submit) {
                            // Returning before dismiss keeps the dialog open so the user can enter
                            // a description.
                            if (TextUtils.isEmpty(summary)) {
                                AlertToast("请输入图片描述");
                                return;
                            }
                            int source_Id = getIntent().getIntExtra("source_id", 0);

                            // Stamps every selected image with the same title, sizes and summary.
                            // The source id becomes a string, so a missing extra yields "0".
                            for (SourceImageResult.SourceImage image : mTempImages) {
                                image.title = title;
                                image.length = length;
                                image.width = width;
                                image.height = height;
                                image.summary = summary;
                                image.source_Id = source_Id + "";
                            }

                            // The first assignment stores the mTempImages list itself; later
                            // assignments append to the list already stored.
                            if (mClassifyMap.get(title) == null) {

                                mClassifyMap.put(title, mTempImages);
                            } else {
                                mClassifyMap.get(title).addAll(mTempImages);

                            }
                            mClassifiedImages.addAll(mTempImages);
                            // A fresh list is needed because the old one may now be the map's
                            // value, and further taps must not change that category.
                            mTempImages = new ArrayList<>();
                            // The count shown under the title is the size of its list after the
                            // append, e.g. 2 existing plus 3 new gives 5.
                            mTitleAdapter.setImageCount(mTitleAdapter.getPosition(), mClassifyMap.get(title).size());

                            // Rebinding the grid moves the assigned cells from the pending look to
                            // the classified look with their title label.
                            mPhotoAdapter.notifyDataSetChanged();
                            dialog.dismiss();


                        }

                    }
                });

                builder.setTitle(title);
                // Tells the dialog how many photos this assignment covers.
                builder.setCount(mTempImages.size());
                // 用该分类最后一张图片的尺寸和描述预填对话框
                if (mClassifyMap.get(title) != null && mClassifyMap.get(title).size() > 0) {
                    SourceImageResult.SourceImage old = mClassifyMap.get(title).get(mClassifyMap.get(title).size() - 1);
                    builder.setImage(old.length, old.width
                            , old.height, old.summary);
                }

                // The dismiss listener clears the title highlight however the dialog closes.
                mImageSizeDialog = builder.create();
                mImageSizeDialog.show();
                mImageSizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mTitleAdapter.updateUI(-1);
                    }
                });

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is null when the picker returns without a result, for example after a back press.
        if (requestCode == IMAGE_SELECTOR) {
            if (data == null) {
                return;
            }
            List<String> paths = data.getStringArrayListExtra("select_result");

            if (paths != null && paths.size() > 0) {
                // Picked paths are not added to mPaths here; uploadSurveyImages adds them only
                // together with the server records.
                uploadSurveyImages(paths);

            }


        }
    }

    /**
     * Shows one cell per path plus a trailing add tile. A cell's overlay depends on whether its
     * image is in mClassifiedImages, in mTempImages, or in neither.
     */
    private class PhotoGridAdapter extends BaseAdapter {
        /**
         * update toggles a path in this list: it removes the path if present and adds it
         * otherwise.
         */
        private List<String> tempPaths = new ArrayList<>();
        /**
         * Shows the placeholder while loading, for an empty uri and on failure, and caches in
         * memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4.
         */
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                // 设置图片下载期间显示的图片
                .showImageOnLoading(R.mipmap.icon_placeholder)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                        // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnFail(R.mipmap.icon_placeholder)
                        // 设置为true,将图片缓存到内存中
                .cacheInMemory(true)
                        // 设置图片的解码类型
                .imageScaleType(ImageScaleType.NONE)
                        // 设置任何下载的图片是否缓存在磁盘上。
                .cacheOnDisk(true)
                        // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                        // 创建实例
                .build();


        public PhotoGridAdapter() {
        }

        public void update(int position) {
            String item = getItem(position);
            if (tempPaths.contains(item)) {
                tempPaths.remove(item);
            } else {
                tempPaths.add(item);
            }
        }

        @Override
        public int getCount() {
            // For example, 3 paths give 4 cells, and position 3 is the add tile.
            if (mPaths.size() >= MAX_PHOTO_NUM) {
                return MAX_PHOTO_NUM;
            }
            return mPaths.size() + 1;
        }

        @Override
        public String getItem(int position) {
            // The add tile's position has no path, so getItem returns null there.
            if (position > mPaths.size() - 1) {
                return null;
            }
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates only when no recycled view is available. x.view().inject fills the holder
            // fields from their annotations, and the holder is kept in the view's tag for reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_survey_photo_grid, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Clears any highlight set by a failed survey-track submit whenever the cell is bound
            // again.
            viewHolder.imgPhoto.setBackgroundColor(getResources().getColor(R.color.transparent));
            // 最后一格为添加图片按钮
            if (position == mPaths.size()) {
                // The add tile hides all overlays and the delete button.
                viewHolder.txtCover.setVisibility(View.GONE);
                viewHolder.imgSelect.setVisibility(View.GONE);
                viewHolder.txtClassify.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("drawable://2131624629",
                        viewHolder.imgPhoto);
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Intention mode allows only one photo. Add-house mode checks
                        // MAX_PHOTO_NUM, and every other mode has no limit.
                        switch (mFrom) {
                            case FROM_ADD_HOUSE:
                                if (mPaths.size() == MAX_PHOTO_NUM) {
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

                            default:
                                break;
                        }
                        // Unlike the top add button, no "default_list" is passed here, so the
                        // picker starts with nothing preselected.
                        Intent intent = new Intent(mContext, ImageSelectActivity.class);
                        intent.putExtra("show_camera", true);
                        intent.putExtra("max_select_count", 0);
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, IMAGE_SELECTOR);
                    }
                });
            } else {
                final String path = mPaths.get(position);
                // Depends on mImages having the same order and length as mPaths.
                final SourceImageResult.SourceImage image = mImages.get(position);
                // Classified photos show the check01 mark and their title. Selected but unassigned
                // photos show check02 without a label, and all other photos show no overlay.
                if (mClassifiedImages.contains(image)) {
                    viewHolder.txtCover.setVisibility(View.VISIBLE);
                    viewHolder.imgSelect.setVisibility(View.VISIBLE);
                    viewHolder.txtClassify.setVisibility(View.VISIBLE);
                    viewHolder.imgSelect.setImageResource(R.mipmap.check01);
                    viewHolder.txtClassify.setText(image.title);
                } else if (mTempImages.contains(image)) {
                    viewHolder.txtCover.setVisibility(View.VISIBLE);
                    viewHolder.imgSelect.setVisibility(View.VISIBLE);
                    viewHolder.txtClassify.setVisibility(View.GONE);
                    viewHolder.imgSelect.setImageResource(R.mipmap.check02);
                } else {
                    viewHolder.txtCover.setVisibility(View.GONE);
                    viewHolder.imgSelect.setVisibility(View.GONE);
                    viewHolder.txtClassify.setVisibility(View.GONE);
                }
                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + path, viewHolder.imgPhoto, mOptions);
                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removing a classified photo also shrinks its title's count. If the
                        // title's list becomes empty, the title's key is removed, so survey-track
                        // submit treats that title as missing again.
                        if (mClassifiedImages.contains(image)) {
                            mClassifiedImages.remove(image);
                            mClassifyMap.get(image.title).remove(image);
                            mTitleAdapter.setImageCount(mTitleAdapter.positionOf(image.title),
                                    mClassifyMap.get(image.title).size());
                            if (mClassifyMap.get(image.title).size() == 0) {
                                mClassifyMap.remove(image.title);
                            }
                        } else if (mTempImages.contains(image)) {
                            mTempImages.remove(image);
                        }
                        // mPaths is cut by index and mImages by object, so both lose the same
                        // photo and stay aligned. notifyDataSetChanged rebinds the cells whose
                        // positions shifted.
                        mPaths.remove(position);
                        mImages.remove(image);
                        notifyDataSetChanged();

                    }
                });

                final ViewHolder finalViewHolder = viewHolder;
                // Each tap moves the photo one step: classified becomes plain and leaves its
                // category, pending becomes plain, and plain becomes pending. The held views are
                // updated directly, without a full rebind.
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mClassifiedImages.contains(image)) {
                            mClassifiedImages.remove(image);
                            finalViewHolder.txtCover.setVisibility(View.GONE);
                            finalViewHolder.imgSelect.setVisibility(View.GONE);
                            finalViewHolder.txtClassify.setVisibility(View.GONE);
                            mClassifyMap.get(image.title).remove(image);
                            mTitleAdapter.setImageCount(mTitleAdapter.positionOf(image.title),
                                    mClassifyMap.get(image.title).size());
                            if (mClassifyMap.get(image.title).size() == 0) {
                                mClassifyMap.remove(image.title);
                            }
                        } else if (mTempImages.contains(image)) {
                            mTempImages.remove(image);
                            finalViewHolder.txtCover.setVisibility(View.GONE);
                            finalViewHolder.imgSelect.setVisibility(View.GONE);
                            finalViewHolder.txtClassify.setVisibility(View.GONE);
                        } else {
                            mTempImages.add(image);
                            finalViewHolder.txtCover.setVisibility(View.VISIBLE);
                            finalViewHolder.imgSelect.setVisibility(View.VISIBLE);
                            finalViewHolder.imgSelect.setImageResource(R.mipmap.check02);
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
            @ViewInject(R.id.img_select)
            ImageView imgSelect;
            @ViewInject(R.id.txt_cover)
            TextView txtCover;
            @ViewInject(R.id.txt_classify)
            TextView txtClassify;
        }
    }

    private boolean checkInput() {
        return true;
    }

    /**
     * 上传实勘图片
     */
    private void uploadSourceImages(String houseId, String communityId) {
        // Sends every path in one request together with the title, comment and sizes. On HTTP 200
        // with records, it returns images and paths and closes the activity.
        showProgressDialog("图片上传中...");
        mHouseRequest.uploadSourceImage(houseId, communityId, mTitle, mComment, mLength, mWidth,
                mHeight, mPaths, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result.sourceImages != null && httpResponse.result
                                    .sourceImages.size() >
                                    0) {
                                // When the first LoadImage has type 2, the first returned record
                                // is marked as cover and its id is returned as "cover_id".
                                if (!mLoadImages.isEmpty() && mLoadImages.get(0).type == 2) {
                                    httpResponse.result.sourceImages.get(0).isCover = true;
                                    mResultData.putExtra("cover_id", httpResponse.result
                                            .sourceImages.get(0).id);
                                }
                                mResultData.putParcelableArrayListExtra("images", (ArrayList)
                                        httpResponse.result.sourceImages)
                                        .putStringArrayListExtra("paths", (ArrayList) mPaths);

                                setResult(RESULT_OK, mResultData);
                                finish();

                            }
                            // Shown for any HTTP 200. If no records came back, the activity stays
                            // open.
                            AlertToast("上传图片成功");
                        } else {
                            LogUtil.i("onResponse", httpResponse.response.message() + "http code" +
                                    "=" + httpResponse
                                    .response.code());
                            AlertToast("上传图片失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i("onFailure", e.getMessage());
                        // The exception message is shown only if it equals that exact string; any
                        // other failure shows the generic upload message.
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "上传图片失败");
                        hideProgressDialog();
                    }
                });
    }

    /**
     * 上传那勘图片到网络服务器
     */
    private void uploadSurveyImages(final List<String> paths) {
        // Uploads only the newly picked paths. On success, records and paths are appended in the
        // same step, so each appended path lines up with the record at the same index, provided
        // the server returns one record per path.
        showProgressDialog("图片上传中...");
        mCommonRequest.uploadSurveyImage(paths, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.sourceImages != null && httpResponse.result
                            .sourceImages.size() >
                            0) {
                        mImages.addAll(httpResponse.result.sourceImages);
                        mPaths.addAll(paths);
                        mPhotoAdapter.notifyDataSetChanged();
                    }
                } else {
                    LogUtil.i("onResponse", httpResponse.response.message() + "http code" +
                            "=" + httpResponse
                            .response.code());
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
     * 意向的图片上传
     */
    private void uploadIntentionImage(String sourceId, String clientId) {
        // Checked before the ids, so an empty selection is reported first.
        if (mPaths == null || mPaths.size() == 0) {
            AlertToast("未选择图片");
            return;
        }
        if (TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(clientId)) {
            AlertToast("未选择房源或客源");
            return;
        }
        showProgressDialog();
        // Only the first path is sent; the add tile keeps intention mode to one photo.
        mCommonRequest.uploadIntentionImage(sourceId, clientId, new File(mPaths.get(0)),
                UploadImageResult.class, new OkHttpCallback<UploadImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<UploadImageResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result.images != null && httpResponse.result
                                    .images.size() >
                                    0 && httpResponse.result.images.get(0).link != null) {
                                // A result is set only when the first returned image has a link.
                                // The activity finishes on every HTTP 200 either way.
                                Intent date = new Intent().putExtra("image", (Serializable)
                                        httpResponse
                                                .result.images.get(0));
                                setResult(RESULT_OK, date);
                            }

                            finish();
                            AlertToast("上传图片成功");
                        } else {
                            LogUtil.i("onResponse", httpResponse.response.message() + "http code" +
                                    "=" + httpResponse
                                    .response.code());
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
     * 删除源图片
     */
    private void deleteSourceImage(final SourceImageResult.SourceImage image, final int position, final boolean isCancel) {
        // Deletes one image on the server by id. With isCancel true it only drops the photo's
        // classification and overlay; with false it also removes the path from the grid.
        showProgressDialog();
        mHouseRequest.deleteSourceImage(new int[]{image.id}, SourceImageResult
                .class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // HTTP 200 alone is not success; only a result code of 1000 updates local
                    // state, and any other code shows the server's message.
                    if (httpResponse.result.code == 1000) {
                        switch (mFrom) {
                            case FROM_ADD_HOUSE:
                            case FROM_EDIT_HOUSE:
                            case FROM_SURVEY_TRACK:
                                if (isCancel) {
                                    mClassifyMap.get(image.title).remove(image);
                                    mTitleAdapter.setImageCount(mTitleAdapter.positionOf(image.title), mClassifyMap.get(image.title).size());
                                    if (mClassifyMap.get(image.title).size() == 0) {
                                        mClassifyMap.remove(image.title);
                                    }

                                    // Uses grid child index equal to position to reach the cell
                                    // directly, without a rebind.
                                    View view = mPhotoGrid.getChildAt(position);
                                    view.findViewById(R.id.txt_cover).setVisibility(View.GONE);
                                    view.findViewById(R.id.img_select).setVisibility(View.GONE);
                                    view.findViewById(R.id.txt_classify).setVisibility(View.GONE);
                                    AlertToast("取消成功");
                                } else {
                                    mPaths.remove(position);
                                    mClassifyMap.get(image.title).remove(image);
                                    mTitleAdapter.setImageCount(mTitleAdapter.positionOf(image.title), mClassifyMap.get(image.title).size());
                                    if (mClassifyMap.get(image.title).size() == 0) {
                                        mClassifyMap.remove(image.title);
                                    }
                                    mPhotoAdapter.notifyDataSetChanged();
                                    AlertToast("删除成功");

                                }

                                break;
                            default:
                                break;
                        }
                    } else {
                        AlertToast(httpResponse.result.message);
                    }

                } else {
                    LogUtil.i("onResponse", httpResponse.response.message() + "--http_code=" +
                            httpResponse.response.code());
                    if (isCancel) {
                        AlertToast("取消失败");
                    } else {
                        AlertToast("删除失败");
                    }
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

    private void getImageTitles() {
        // Layout counts and the community type are passed as strings from the caller and decide
        // which titles the server returns.
        String community_type = getIntent().getStringExtra("community_type");
        String room = getIntent().getStringExtra("room");
        String hall = getIntent().getStringExtra("hall");
        String toilet = getIntent().getStringExtra("toilet");
        String balcony = getIntent().getStringExtra("balcony");
        String kitchen = getIntent().getStringExtra("kitchen");
        showProgressDialog();
        mHouseRequest.getImageTitles(community_type, room, hall, toilet, kitchen, balcony,
                GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetImageTitlesResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {

                            // The first successful response creates and attaches the adapter;
                            // later responses only replace its data.
                            if (mTitleAdapter == null) {
                                mTitleAdapter = new HouseImageClassifyAdapter(mContext, httpResponse.result.titles);
                                mClassifyGrid.setAdapter(mTitleAdapter);
                            } else {
                                mTitleAdapter.setDataSource(httpResponse.result.titles);
                            }
                        } else {
                            // On a non-200 response the error text is taken from the parsed
                            // result's message.
                            AlertToast(httpResponse.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取类型数据失败");
                    }
                });

    }
}
