/*
 * Lists Ridgepole entries as centred, gray-bordered TextViews. The text colour and size come from
 * the base class fields mTextColor and mTextSize, which the four-argument constructor sets.
 * updateUI does nothing, so rows carry no selection highlight.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Ridgepole;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

/**
 * 楼号
 *
 */
public class RidgepoleListAdapter extends BaseTextListAdapter<Ridgepole> {

    public RidgepoleListAdapter(Context context, List<Ridgepole> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int pos) {

    }

    public RidgepoleListAdapter(Context context, List<Ridgepole> datas, int textColor, int textSize) {
        super(context, datas, textColor, textSize);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView menuText = new TextView(mContext);
            menuText.setGravity(Gravity.CENTER);
            menuText.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            menuText.setBackgroundResource(R.drawable.rect_gray_border);
            // The size is applied only when a view is first created, so reused views keep it.
            menuText.setTextSize(mTextSize);
            int padding = DisplayUtil.dip2px(mContext, 10);
            menuText.setPadding(0, padding, 0, padding);
            convertView = menuText;
        }
        TextView menuText = (TextView) convertView;
        // Colour and text are set on every bind, so reused views always show the current row.
        menuText.setTextColor(mTextColor);
        // Adds a fixed suffix to the name: a name of "3" shows as "3号楼".
        menuText.setText(mDatas.get(position).name + "号楼");

        return convertView;
    }
}
