/*
 * Draws each BaseObject name as a centred text row built in code and shows the row at mPosition in
 * the theme colour. updateUI moves that highlight and redraws the list.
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

// 筛选adapter
public class FilterAdapter extends BaseTextListAdapter<BaseObject> {

    public FilterAdapter(Context context, List<BaseObject> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {
        // A position that matches no row, such as one past the end, leaves every row in the
        // default colour.
        mPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int padding;
        if (convertView == null) {
            // The TextView is created only when no view is recycled. Padding is 10 dp top and
            // bottom and twice that, 20 dp, on the left.
            TextView mTextView = new TextView(mContext);
            mTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            mTextView.setBackgroundResource(R.color.white);
            mTextView.setTextSize(15);
            padding = DisplayUtil.dip2px(mContext, 10);
            mTextView.setPadding(padding * 2, padding, 0, padding);
            mTextView.setGravity(Gravity.CENTER);

            convertView = mTextView;
        }

        TextView menuText = (TextView) convertView;

        // The colour is set on every bind because a recycled view may still carry the previous
        // row's highlight.
        if (position == mPosition) {
            menuText.setTextColor(mContext.getResources().getColor(
                    R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
        }

        menuText.setText(mDatas.get(position).name);

        return convertView;
    }
}
