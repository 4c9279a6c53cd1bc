/*
 * Shows BaseObject names as a vertical tab list in which each row is a TextView built in code. The
 * row whose position matches the inherited mPosition gets theme-coloured text on a white
 * background. Every other row gets dark grey text on the background colour. updateUI stores the
 * chosen index and redraws, so selection is held only in mPosition.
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
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

/**
 * 顶部Tab切换
 *
 */
public class MsgFilterTypeAdapter1 extends BaseTextListAdapter<BaseObject> {

    public MsgFilterTypeAdapter1(Context context, List<BaseObject> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {
        // The position is not validated. An index outside the list, such as -1, means no tab is
        // drawn as selected.
        mPosition = position;
        notifyDataSetChanged();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView menuText = new TextView(mContext);
            menuText.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // This background is overwritten on every bind below, so it only covers the moment
            // before the first bind.
            menuText.setBackgroundResource(R.color.background);
            menuText.setTextSize(15);
            int dp10 = DisplayUtil.dip2px(mContext, 10);
            menuText.setPadding(dp10*2, dp10, 0, dp10);
            menuText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            convertView = menuText;
        }
        TextView menuText = (TextView) convertView;
        // The colour and background are set in both branches because a recycled row may last have
        // been the selected tab.
        if (position == mPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
            menuText.setBackgroundResource(R.color.white);
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
            menuText.setBackgroundResource(R.color.background);
        }
        // The row's label comes from the item's name field.
        menuText.setText(mDatas.get(position).name);
        return convertView;
    }
}
