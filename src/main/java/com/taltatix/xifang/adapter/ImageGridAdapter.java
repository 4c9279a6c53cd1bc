/*
 * Grid of survey images with toggle selection; when showCamera is on, cell 0 is an add-photo entry
 * and every image index is shifted by one. setData replaces the images and clears the selection,
 * select toggles membership in mSelectedImages, and getView marks selected cells. The camera cell
 * has its own view type, so the grid never recycles it into an image cell or the reverse.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.SurveyImage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 实勘图片网格, 可多选; showCamera 时第一格为拍照入口, 其后才是图片
 */
public class ImageGridAdapter extends BaseAdapter {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_NORMAL = 1;

    private Context mContext;
    private boolean showCamera;
    private boolean showSelectIndicator = true;
    private List<SurveyImage.Image> mImages = new ArrayList<>();
    /**
     * Live selection list; getSelectedImages returns it directly, so callers see later changes.
     */
    private List<SurveyImage.Image> mSelectedImages = new ArrayList<>();

    public ImageGridAdapter(Context context, boolean showCamera, int column) {
        this.mContext = context;
        this.showCamera = showCamera;
    }

    /**
     * 是否显示选中标记
     */
    public void showSelectIndicator(boolean b) {
        // Does not redraw by itself; the new setting shows on the next getView.
        showSelectIndicator = b;
    }

    public void setShowCamera(boolean b) {
        // Skips the redraw when the flag does not change.
        if (showCamera == b) {
            return;
        }
        showCamera = b;
        notifyDataSetChanged();
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * 选中或取消选中一张图片
     */
    public void select(SurveyImage.Image image) {
        // Membership uses List.contains, so an image already selected, by equals, is removed
        // instead of added twice.
        if (mSelectedImages.contains(image)) {
            mSelectedImages.remove(image);
        } else {
            mSelectedImages.add(image);
        }
        notifyDataSetChanged();
    }

    public List<SurveyImage.Image> getSelectedImages() {
        return mSelectedImages;
    }

    /**
     * 换一组图片, 已选的清空
     */
    public void setData(List<SurveyImage.Image> images) {
        mSelectedImages.clear();
        // Null or empty input becomes a fresh empty list, so getCount and getItem never see null.
        if (images != null && images.size() > 0) {
            mImages = images;
        } else {
            mImages = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (showCamera) {
            return position == 0 ? TYPE_CAMERA : TYPE_NORMAL;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getCount() {
        // With the camera cell, 5 images give a count of 6.
        return showCamera ? mImages.size() + 1 : mImages.size();
    }

    @Override
    public SurveyImage.Image getItem(int i) {
        // Position 0 is the camera cell and has no image; position 3 maps to image 2.
        if (showCamera) {
            if (i == 0) {
                return null;
            }
            return mImages.get(i - 1);
        } else {
            return mImages.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_survey_photo_grid, viewGroup, false);
            holder = new ViewHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Delete and classify views are hidden in both cell types.
        holder.imgDelete.setVisibility(View.GONE);
        holder.txtClassify.setVisibility(View.GONE);
        // The camera cell shows the add icon without cover or check mark and returns before any
        // image loading.
        if (getItemViewType(i) == TYPE_CAMERA) {
            holder.txtCover.setVisibility(View.GONE);
            holder.imgSelect.setVisibility(View.GONE);
            holder.imgPhoto.setImageResource(R.drawable.icon_add_photo);
            return view;
        }
        SurveyImage.Image image = getItem(i);
        // A cell is marked only when indicators are on and the image is selected; otherwise both
        // overlays are hidden so recycled cells lose old marks.
        if (showSelectIndicator && mSelectedImages.contains(image)) {
            holder.txtCover.setVisibility(View.VISIBLE);
            holder.imgSelect.setVisibility(View.VISIBLE);
            holder.imgSelect.setImageResource(R.mipmap.check02);
        } else {
            holder.txtCover.setVisibility(View.GONE);
            holder.imgSelect.setVisibility(View.GONE);
        }
        Glide.with(mContext).load(image.url).placeholder(R.mipmap.icon_placeholder).into(holder.imgPhoto);
        return view;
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
