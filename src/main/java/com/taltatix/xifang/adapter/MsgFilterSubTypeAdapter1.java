/*
 * Shows BaseObject names as a single-choice text list in which each row is a TextView built in
 * code. The row at the inherited mPosition is drawn in the theme colour and the others in dark
 * grey. Selection changes only through updateUI, which records the index and redraws every row.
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
 * 公告标题过滤
 *
 */
public class MsgFilterSubTypeAdapter1 extends BaseTextListAdapter<BaseObject> {

    public MsgFilterSubTypeAdapter1(Context context, List<BaseObject> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {
        // The index is not range-checked. Passing -1 or any out-of-range value clears the visible
        // highlight.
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
            // Left padding is twice the converted 10dp value and the vertical padding is once that
            // value. With dp10 = 30px this gives 60px on the left and 30px on the top and bottom.
            int dp10 = DisplayUtil.dip2px(mContext, 10);
            menuText.setPadding(dp10*2, dp10, 0, dp10);
            menuText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            convertView = menuText;
        }
        TextView menuText = (TextView) convertView;
        // Both branches set the colour because a recycled row may still carry the highlight from
        // another position.
        if (position == mPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));

        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
        }
        menuText.setText(mDatas.get(position).name);
        return convertView;
    }
}
