/*
 * Lists image category names, each labeled with an image count in brackets, and marks two
 * independent states. The selected row, stored in the base adapter's mPosition, gets a green
 * label. A separate highlight position gets a highlighted row background. Counts live in a
 * parallel list indexed like the data and padded with zeros as the data grows.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;

import java.util.ArrayList;
import java.util.List;

public class HouseImageClassifyAdapter extends BaseListAdapter<String> {

    private int mHighLightPosition = -1;
    /**
     * Field initializers run after the base constructor, so mDatas already holds the constructor's
     * list when this capacity is read.
     */
    private List<Integer> mCounts = new ArrayList<>(mDatas.size());

    public HouseImageClassifyAdapter(Context context, List<String> datas) {
        super(context, datas);
        // One zero count per category, so getView can read mCounts.get(position) for every row.
        for (int i = 0; i < mDatas.size(); i++) {
            mCounts.add(0);
        }
    }

    /**
     * Unlike the selection, the highlight position is not cleared by setDataSource.
     */
    public void setHighLight(int position) {
        mHighLightPosition = position;
        notifyDataSetChanged();
    }

    /**
     * position must be below the size of the current list; set() does not grow the list, and
     * setDataSource only grows it to the new list size.
     */
    public void setImageCount(int position, int count) {
        mCounts.set(position, count);
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<String> datas) {
        // Clears the selection before the base replaces the data, so no old index shows as
        // selected in the new list.
        mPosition = -1;
        super.setDataSource(datas);
        // Counts are only padded, never trimmed or reset. For example, counts [2, 0, 5] with a new
        // 4-item list become [2, 0, 5, 0], keeping the old numbers for the first three rows.
        while (mCounts.size() < mDatas.size()) {
            mCounts.add(0);
        }
    }

    @Override
    public void updateUI(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_image_classify, null);
        }
        TextView menuText = (TextView) convertView.findViewById(R.id.txt_title);
        // For example, "Bedroom" with count 3 shows "Bedroom [3]".
        menuText.setText(mDatas.get(position) + " [" + String.valueOf(mCounts.get(position)) + "]");
        if (mPosition == position) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.white));
            menuText.setBackgroundResource(R.drawable.bg_green);
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.grayfont_5));
            menuText.setBackgroundResource(R.drawable.bg_image_classify_item_normal);
        }
        // The highlight sets the whole row's background, apart from the label styling above, so a
        // row can be both selected and highlighted.
        if (mHighLightPosition == position) {
            convertView.setBackgroundResource(R.drawable.bg_image_title_high_light);
        } else {
            convertView.setBackgroundResource(R.color.white);
        }
        return convertView;
    }
}
