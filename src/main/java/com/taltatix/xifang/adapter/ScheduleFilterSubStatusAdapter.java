/*
 * Shows BaseObject names as plain text rows and highlights the row at mPosition; updateUI stores
 * the chosen position and calls notifyDataSetChanged so every visible row is redrawn with the new
 * highlight.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class ScheduleFilterSubStatusAdapter extends BaseTextListAdapter<BaseObject> {

    public ScheduleFilterSubStatusAdapter(Context context, List<BaseObject> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {
        mPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are bare TextViews built in code, so a non-null convertView is cast and reused
        // directly; padding is 10dp top and bottom and twice that on the left.
        TextView textView = (TextView) convertView;
        if (convertView == null) {
            textView = new TextView(mContext);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            textView.setBackgroundResource(R.color.white);
            textView.setTextSize(15);
            int paddTop = DisplayUtil.dip2px(mContext, 10);
            textView.setPadding(paddTop*2, paddTop, 0, paddTop);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            convertView = textView;
        }
        // The color is set on every call because a reused row may have been the highlighted one.
        if (position == mPosition) {
            ((TextView) convertView).setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            ((TextView) convertView).setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
        }

        ((TextView) convertView).setText(mDatas.get(position).name);
        return convertView;
    }

}
