/*
 * Lets the user pick local images from the media store, newest first, in a grid whose first cell
 * can be a camera shortcut. While mShowCamera is set that cell takes position 0, so grid positions
 * are one ahead of mImages indexes. In single mode the first tap finishes with that one path. In
 * multi mode taps toggle entries in mSelected up to mMaxCount, and the right title-bar view
 * finishes with the list. A photo taken with the camera ends the screen at once.
 */
package com.taltatix.xifang.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择图片
 * extras："show_camera"（首格拍照）、"max_select_count"（最多张数，默认 9）、"select_count_mode"（0 单选，1 多选）、
 * "default_list"（已选路径）。结果 RESULT_OK，"select_result" 为所选图片的本地路径列表。
 */
public class ImageSelectActivity extends BaseActivity {
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    /**
     * Request code matched in onActivityResult to recognise the camera's answer.
     */
    private static final int REQUEST_CAMERA = 100;

    @ViewInject(R.id.gv_image_select)
    private GridView mGridView;
    @ViewInject(R.id.tv_image_select_empty)
    private TextView mEmptyTv;

    private boolean mShowCamera;
    private int mMaxCount;
    private int mMode;
    private List<String> mImages = new ArrayList<>();
    /**
     * An ArrayList because putStringArrayListExtra needs one. It holds the checkbox state and is
     * also the returned result.
     */
    private ArrayList<String> mSelected = new ArrayList<>();
    private ImageAdapter mAdapter;
    /**
     * Target file of the pending camera shot, set in openCamera and read back when the camera
     * returns.
     */
    private File mCameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select_screen);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("选择图片");
        // Defaults when extras are absent: camera cell shown, up to 9 images, multi-select.
        mShowCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        mMaxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        mMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        ArrayList<String> defaults = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (defaults != null) {
            // Preselected paths show as checked if they are in the grid, and they count toward the
            // limit.
            mSelected.addAll(defaults);
        }
        // The right title-bar view acts as the Done button and is shown only in multi mode.
        if (mMode == MODE_MULTI) {
            right.setVisibility(View.VISIBLE);
        }
        updateDone();
        loadImages();
        mAdapter = new ImageAdapter(mImages);
        mGridView.setAdapter(mAdapter);
        // The empty message appears only with no images and no camera cell, because the camera
        // cell alone keeps the grid non-empty.
        mEmptyTv.setVisibility(mImages.size() == 0 && !mShowCamera ? View.VISIBLE : View.GONE);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mShowCamera && position == 0) {
                    openCamera();
                    return;
                }
                // With the camera cell shown, grid position 3 maps to mImages index 2.
                String path = mImages.get(mShowCamera ? position - 1 : position);
                if (mMode == MODE_SINGLE) {
                    mSelected.clear();
                    mSelected.add(path);
                    finishWithResult();
                    return;
                }
                // Tapping a selected image removes it. The limit is checked only when adding, so
                // with 9 of 9 selected a tap on a new image just shows the toast.
                if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else {
                    if (mSelected.size() >= mMaxCount) {
                        AlertToast("最多只能选择" + mMaxCount + "张图片");
                        return;
                    }
                    mSelected.add(path);
                }
                // Refreshes the Done count and redraws every cell's checkbox.
                updateDone();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    // 从媒体库读取图片，按时间倒序
    private void loadImages() {
        mImages.clear();
        // Reads only the file path column. A null cursor leaves the list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Skips entries whose path is null or whose file no longer exists on disk.
            if (path != null && new File(path).exists()) {
                mImages.add(path);
            }
        }
        cursor.close();
    }

    private void openCamera() {
        // A full multi selection blocks the camera too, because its photo would be added on top.
        // Single mode always allows it.
        if (mMode == MODE_MULTI && mSelected.size() >= mMaxCount) {
            AlertToast("最多只能选择" + mMaxCount + "张图片");
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        mCameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus .provider. getUriForFile throws
        // IllegalArgumentException when no FileProvider with that authority covers this directory.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write into the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // resolveActivity returns null when no installed app handles image capture.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            AlertToast("没有可用的相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照完成即返回，多选时照片加在已选图片之后，单选时只返回照片
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && mCameraFile != null) {
            if (mMode == MODE_SINGLE) {
                mSelected.clear();
            }
            // No limit check is needed here, because openCamera already refused when the selection
            // was full.
            mSelected.add(mCameraFile.getAbsolutePath());
            finishWithResult();
        }
    }

    private void updateDone() {
        if (mMode == MODE_MULTI) {
            // With 2 of 9 selected the label reads 完成(2/9).
            right.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // Returns mSelected itself, in the order the images were picked.
        data.putStringArrayListExtra(EXTRA_RESULT, mSelected);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    class ImageAdapter extends BaseListAdapter<String> {

        ImageAdapter(List<String> datas) {
            super(ImageSelectActivity.this, datas);
        }

        @Override
        public int getCount() {
            return mDatas.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            if (mShowCamera) {
                // null marks the camera cell, and getView checks for it to draw the camera icon.
                return position == 0 ? null : mDatas.get(position - 1);
            }
            return mDatas.get(position);
        }

        @Override
        public void updateUI(int current) {
            mPosition = current;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and bound once, then its holder is kept in
            // the view tag for reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_select_screen, null);
                // x.view().inject fills the holder's @ViewInject fields from the inflated row.
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String path = getItem(position);
            if (path == null) {
                // 拍照格
                viewHolder.image.setImageResource(android.R.drawable.ic_menu_camera);
                viewHolder.check.setVisibility(View.GONE);
            } else {
                Glide.with(mContext).load(new File(path)).centerCrop().into(viewHolder.image);
                // The checkbox shows only in multi mode and is ticked when the path is in
                // mSelected.
                viewHolder.check.setVisibility(mMode == MODE_MULTI ? View.VISIBLE : View.GONE);
                viewHolder.check.setChecked(mSelected.contains(path));
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.iv_image_select)
            ImageView image;
            @ViewInject(R.id.cb_image_select)
            CheckBox check;
        }
    }
}
