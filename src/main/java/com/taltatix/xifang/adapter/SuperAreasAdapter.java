/*
 * Presents SuperArea names as a flat list of centered TextViews. The row last selected through
 * updateUI is painted in the theme color and every other row in the base class's mTextColor.
 * mUpdatePos holds that selection: it starts at -1 so no row matches, and drops back to -1 when
 * setDataSource installs a new list.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.SuperArea;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class SuperAreasAdapter extends BaseTextListAdapter<SuperArea> {

    private int mUpdatePos = -1;

    public SuperAreasAdapter(Context context, List<SuperArea> datas) {
        super(context, datas);
    }

    /**
     * The text color and size given here reach getView through the inherited mTextColor and
     * mTextSize.
     */
    public SuperAreasAdapter(Context context, List<SuperArea> datas, int textColor, int textSize) {
        super(context, datas, textColor, textSize);
    }

    @Override
    public void updateUI(int position) {
        // The repaint comes from notifyDataSetChanged, which makes the list call getView again for
        // the visible rows.
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<SuperArea> datas) {
        // Without this reset, a position picked in the old list would light up whatever row sits
        // at that index in the new one.
        mUpdatePos = -1;
        super.setDataSource(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            view.setBackgroundResource(R.color.white);
            view.setTextSize(mTextSize);
            int padding = DisplayUtil.dip2px(mContext, 10);
            view.setPadding(0, padding, 0, padding);
            // Replaces the START gravity applied a few lines up, so the label is centered
            // horizontally too.
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            convertView = view;
        }
        TextView menuText = (TextView) convertView;
        // The color is written on every bind because a reused view would otherwise keep the
        // highlight from its previous row.
        if (position == mUpdatePos) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mTextColor);
        }
        menuText.setText(mDatas.get(position).name);
        return convertView;
    }
}
