/*
 * Shows a single-choice list of SearchReppleResult.Data names as plain TextViews. mUpdatePos holds
 * the selected index: updateUI sets it, and that row is drawn in the theme colour while the others
 * use the neirong colour. setDataSource clears the selection before passing the new list to the
 * base class, so an old index never points into new data. getSelectItem reads mDatas at
 * mUpdatePos, so callers should first check that getSelectedPosition is not -1, which would make
 * the get call throw.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.SearchReppleResult;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class RepplePickerAdapter extends BaseListAdapter<SearchReppleResult.Data> {
    /**
     * -1 means nothing is selected.
     */
    private int mUpdatePos = -1;

    public RepplePickerAdapter(Context context, List<SearchReppleResult.Data> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int pos) {
        mUpdatePos = pos;
        notifyDataSetChanged();
    }

    public SearchReppleResult.Data getSelectItem() {
        return mDatas.get(mUpdatePos);
    }


    @Override
    public void setDataSource(List<SearchReppleResult.Data> datas) {
        mUpdatePos = -1;
        super.setDataSource(datas);
    }

    public int getSelectedPosition() {
        return mUpdatePos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row view is built in code only when no reusable view is passed in. Later binds
        // change just the colour and the text.
        if (convertView == null) {
            TextView menuText = new TextView(mContext);
            menuText.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            menuText.setBackgroundResource(R.color.white);
            menuText.setTextSize(15);
            // 10dp is converted to pixels and used for every side except the right, which gets 0.
            int padding = DisplayUtil.dip2px(mContext, 10);

            menuText.setPadding(padding, padding, 0, padding);
            menuText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            convertView = menuText;
        }
        TextView menuText = (TextView) convertView;
        if (position == mUpdatePos) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        final SearchReppleResult.Data community = mDatas.get(position);
        menuText.setText(community.name);

        return convertView;
    }


}
