/*
 * Backs a draggable photo grid for editing house images. getView draws each local file with a
 * delete button and marks the first cell as the cover. The drag widget calls reorderItems to move
 * a picture and setHideItem to blank the cell being dragged. The order of mDatas is the display
 * order, so whichever picture ends up first is labeled cover.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.dragview.DragGridBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

/**
 * 房源图片编辑适配器
 */
public class HousePicEditGridAdapter extends BaseListAdapter<SourceImage.Pic>
        implements DragGridBaseAdapter {

    /**
     * -1 means no cell is hidden, since it never equals a real position.
     */
    private int mHidePosition = -1; // 隐藏的位置

    public HousePicEditGridAdapter(Context context, List<SourceImage.Pic> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call instead of reusing convertView. The cover label
        // and hidden state therefore always start from the layout defaults.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_house_img_edit_grid, null);
        final ImageView imgPhoto = (ImageView) view.findViewById(R.id.imgView_photo);
        ImageView imgDelete = (ImageView) view.findViewById(R.id.delete);
        TextView txtCover = (TextView) view.findViewById(R.id.txt_cover);
        final SourceImage.Pic pic = mDatas.get(position);
        ImageLoader.getInstance().displayImage("file://" + pic.url, imgPhoto);

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by object rather than by index, so the picture captured when the cell
                // was bound is the one removed, even after earlier deletions shift the positions.
                mDatas.remove(pic);
                notifyDataSetChanged();
            }
        });
        if (position == 0) {
            txtCover.setVisibility(View.VISIBLE);
        }
        if (position == mHidePosition) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }


    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        LogUtil.i("fangxin", "oldPosition=" + oldPosition + ",newPosition=" + newPosition);
        // Moves the picture by adjacent swaps. Moving index 1 to 3 in [A,B,C,D] gives [A,C,B,D]
        // and then [A,C,D,B], so the items in between slide back one. The final set stores the
        // moved picture at newPosition.
        if (newPosition < mDatas.size() && oldPosition < mDatas.size()) {
            SourceImage.Pic temp = mDatas.get(oldPosition);
            if (oldPosition < newPosition) {
                for (int i = oldPosition; i < newPosition; i++) {
                    Collections.swap(mDatas, i, i + 1);
                }
            } else if (oldPosition > newPosition) {
                for (int i = oldPosition; i > newPosition; i--) {
                    Collections.swap(mDatas, i, i - 1);
                }
            }
            mDatas.set(newPosition, temp);
        }
    }

    @Override
    public void setHideItem(int hidePosition) {
        // Refreshing the grid makes the newly hidden cell invisible and shows the previously
        // hidden one again.
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

}
