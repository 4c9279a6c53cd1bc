/*
 * Draws a vertical list of string tabs in which each row is a TextView built in code. The tab at
 * the inherited mPosition shows theme-coloured text on white, and the others show dark grey text
 * on the background colour. updateUI records the chosen index and redraws, so only one tab looks
 * active at a time.
 */
package com.taltatix.xifang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

/**
 * 顶部Tab切换
 *
 */
public class MsgFilterTypeAdapter extends BaseTextListAdapter<String> {

    public MsgFilterTypeAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {
        // The index is stored as given. A value matching no row leaves every tab in the unselected
        // style.
        mPosition = position;
        notifyDataSetChanged();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView menuText = new TextView(mContext);
            menuText.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // This initial background only matters until the first bind, since the code below sets
            // the background again on every call.
            menuText.setBackgroundResource(R.color.background);
            menuText.setTextSize(15);
            int dp10 = DisplayUtil.dip2px(mContext, 10);
            menuText.setPadding(dp10*2, dp10, 0, dp10);
            menuText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            convertView = menuText;
        }
        TextView menuText = (TextView) convertView;
        // Text colour and background change together so the active tab looks lifted. Both are
        // reset in the else branch because the views are recycled.
        if (position == mPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
            menuText.setBackgroundResource(R.color.white);
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
            menuText.setBackgroundResource(R.color.background);
        }
        menuText.setText(mDatas.get(position));
        return convertView;
    }
}
