/*
 * Drives a photo grid for uploading images. It shows one cell per image in the list, plus a
 * trailing add cell until the list reaches the maximum given to the constructor. Clicks are
 * forwarded to the listener set by setUploadImageGridViewListener. The add cell reports the
 * current image count and the maximum, an image cell reports its position, and a delete badge
 * reports its position. setDataSource swaps in a new list and redraws.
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
import com.taltatix.xifang.entity.UploadCommonImageResult;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommonUploadImageAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Per instance, so each grid keeps the maxNum passed to its own constructor.
     */
    private int MAX_TABLE_PHOTO_NUM = 0;

    private List<UploadCommonImageResult.Image> sk_pic;

    private UploadImageGridViewListener uploadImageGridViewListener;

    public CommonUploadImageAdapter(Context context, List<UploadCommonImageResult.Image> sk_pic, int maxNum) {
        this.mContext = context;
        this.sk_pic = sk_pic;
        this.MAX_TABLE_PHOTO_NUM = maxNum;
    }

    @Override
    public int getCount() {
        // With a maximum of 9, 3 images give 4 cells (3 plus the add cell), while 9 or more give
        // exactly 9 cells and no add cell.
        if (sk_pic.size() >= MAX_TABLE_PHOTO_NUM)
            return MAX_TABLE_PHOTO_NUM;
        else
            return sk_pic.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the last image, meaning the add cell, return null.
        if (position > sk_pic.size() - 1)
            return null;
        else
            return sk_pic.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDataSource(List<UploadCommonImageResult.Image> datas){
        // A null list is replaced with an empty one, so later size() calls have a list to read;
        // with a maximum above zero an empty list shows only the add cell.
        if(datas!=null){
            this.sk_pic=datas;
        }else{
            this.sk_pic=new ArrayList<UploadCommonImageResult.Image>();
        }
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each cell gets a
        // fresh holder.
        ViewHolder viewHolder = new ViewHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_common_pic_grid, null);
        x.view().inject(viewHolder, view);

        // The cell whose position equals the image count is the add cell; getCount makes it exist
        // only while the count is below the maximum.
        if (position == sk_pic.size()) {
            viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
            viewHolder.imgDelete.setVisibility(View.GONE);
            view.setTag(viewHolder);
        } else {
            UploadCommonImageResult.Image photo = sk_pic.get(position);
            // Glide loads the image from its url into the cell's photo view.
            Glide.with(mContext).load(photo.url).into(viewHolder.imgPhoto);
            viewHolder.imgDelete.setVisibility(View.VISIBLE);
        }
        // One listener serves both the photo and the delete views and tells them apart by view id;
        // position comes from the final parameter captured here.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imgView_photo:
                        // Tapping the add cell passes the current image count and the maximum,
                        // e.g. 3 and 9, leaving 6 free slots.
                        if (position == sk_pic.size()) {
                            if (uploadImageGridViewListener != null) {
                                uploadImageGridViewListener.onAddItemClick(sk_pic.size(), MAX_TABLE_PHOTO_NUM);
                            }
                        } else {
                            if (uploadImageGridViewListener != null) {
                                uploadImageGridViewListener.onImageItemClick(position);
                            }
                        }
                        break;
                    case R.id.delete:
                        // The delete badge is hidden on the add cell, so only image cells reach
                        // this branch.
                        if (uploadImageGridViewListener != null) {
                            uploadImageGridViewListener.onDeleteItemClick(position);
                        }
                        break;

                }
            }
        };

        viewHolder.imgPhoto.setOnClickListener(onClickListener);
        viewHolder.imgDelete.setOnClickListener(onClickListener);

        return view;
    }

    public void setUploadImageGridViewListener(UploadImageGridViewListener uploadImageGridViewListener) {
        this.uploadImageGridViewListener = uploadImageGridViewListener;
    }

    /**
     * Positions passed to these callbacks are grid positions, which line up with indexes in the
     * image list.
     */
    public interface UploadImageGridViewListener {
        void onAddItemClick(int selectedImageCount, int maxImageCount);

        void onDeleteItemClick(int position);

        void onImageItemClick(int position);
    }

    class ViewHolder {
        @ViewInject(R.id.imgView_photo)
        public ImageView imgPhoto;

        @ViewInject(R.id.delete)
        public ImageView imgDelete;

        @ViewInject(R.id.txt_cover)
        public TextView txtCover;
    }
}
