/*
 * Shows announcement option keys as a single-choice text list in which each row is a plain
 * TextView built in code. The row whose position equals the inherited mPosition gets the theme
 * colour and every other row gets a dark grey. Callers select a row by passing its index to
 * updateUI, which stores it and redraws the list.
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
import com.taltatix.xifang.entity.GetAnnouncementOptionsResult;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

/**
 * 公告标题过滤
 *
 */
public class MsgFilterSubTypeAdapter extends BaseTextListAdapter<GetAnnouncementOptionsResult.AnnouncementType.Option> {

    public MsgFilterSubTypeAdapter(Context context, List<GetAnnouncementOptionsResult.AnnouncementType.Option> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {
        // Any int is stored without a check. A value that matches no row, such as -1, leaves every
        // row unhighlighted.
        mPosition = position;
        notifyDataSetChanged();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView menuText = new TextView(mContext);
            menuText.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            menuText.setBackgroundResource(R.color.white);
            menuText.setTextSize(15);
            // dp10 is 10dp converted to pixels, so the left padding is twice that. If dp10 is
            // 20px, for example, the padding is 40px on the left and 20px on the top and bottom.
            int dp10 = DisplayUtil.dip2px(mContext, 10);
            menuText.setPadding(dp10*2, dp10, 0, dp10);
            menuText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            convertView = menuText;
        }
        TextView menuText = (TextView) convertView;
        // The colour is set on every bind in both branches because a recycled TextView may have
        // been the highlighted row before.
        if (position == mPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));

        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
        }
        menuText.setText(mDatas.get(position).key);
        return convertView;
    }
}
