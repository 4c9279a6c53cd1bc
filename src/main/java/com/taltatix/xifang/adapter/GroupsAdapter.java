/*
 * Shows StoreGroup names in a flat list as centered TextViews built in code, and tints one chosen
 * row with the theme color. updateUI stores that row's index and redraws, and setDataSource clears
 * it before handing the new list to the base adapter.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.StoreGroup;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class GroupsAdapter extends BaseListAdapter<StoreGroup> {

    /**
     * 需要刷新的位置
     */
    private int mUpdatePos = -1;

    public GroupsAdapter(Context context, List<StoreGroup> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<StoreGroup> datas) {
        // Reset to -1, which matches no row, so an index chosen in the old list does not highlight
        // whatever item now sits at that position.
        mUpdatePos = -1;
        super.setDataSource(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            view.setBackgroundResource(R.color.white);
            view.setTextSize(15);
            int padding = DisplayUtil.dip2px(mContext, 10);
            // Only vertical padding is set; horizontal centering comes from the gravity.
            view.setPadding(0, padding, 0, padding);
            view.setGravity(Gravity.CENTER);
            convertView = view;
        }
        TextView menuText = (TextView) convertView;
        // Every bind sets one of the two colors, so a reused view never keeps the highlight of the
        // row it showed before.
        if (position == mUpdatePos) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.grayfont));
        }
        menuText.setText(mDatas.get(position).name);
        return convertView;
    }
}
