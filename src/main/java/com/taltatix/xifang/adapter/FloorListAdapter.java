/*
 * Shows Floor entries as centred, gray-bordered text rows with the floor name followed by "层",
 * using the text colour and size given to BaseTextListAdapter. updateUI does nothing, so no row is
 * ever highlighted.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Floor;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class FloorListAdapter extends BaseTextListAdapter<Floor> {

    public FloorListAdapter(Context context, List<Floor> datas) {
        super(context, datas);
    }

    public FloorListAdapter(Context context, List<Floor> datas, int textColor, int textSize) {
        super(context, datas, textColor, textSize);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int padding;
        // Size, border and padding are applied only when a row is created; the colour and text are
        // reapplied on each bind.
        if (convertView == null) {
            TextView mTextView = new TextView(mContext);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            mTextView.setBackgroundResource(R.drawable.rect_gray_border);
            mTextView.setTextSize(mTextSize);
            padding = DisplayUtil.dip2px(mContext, 10);
            mTextView.setPadding(0, padding, 0, padding);
            convertView = mTextView;
        }
        TextView menuText = (TextView) convertView;

        menuText.setTextColor(mTextColor);

        // A name of "3" shows as "3层", and a null name shows as "null层" through string
        // concatenation.
        menuText.setText(mDatas.get(position).name + "层");

        return convertView;

    }
}
