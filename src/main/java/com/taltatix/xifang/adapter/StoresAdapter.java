/*
 * Shows a flat list of Store names as centered TextViews and highlights at most one row: the
 * position last passed to updateUI. The highlight index is kept here in mUpdatePos. It is cleared
 * whenever setDataSource supplies a new list, and each getView reads it to choose between the
 * theme color and a fixed gray.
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
import com.taltatix.xifang.entity.Store;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class StoresAdapter extends BaseTextListAdapter<Store> {

    /**
     * -1 matches no row, since list positions start at 0.
     */
    private int mUpdatePos = -1;

    public StoresAdapter(Context context, List<Store> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {
        // Storing the index and then calling notifyDataSetChanged makes the list rebind every
        // visible row. The old highlight is repainted gray and the new row takes the theme color.
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<Store> datas) {
        // Reset before the list reaches the base class, so an index from the old list does not
        // highlight an unrelated row in the new one.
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
            view.setTextSize(15);
            int padding = DisplayUtil.dip2px(mContext, 10);
            view.setPadding(0, padding, 0, padding);
            // This later call replaces the START gravity set above, so text ends up centered in
            // both directions. The text size here is fixed at 15 rather than taken from a
            // constructor.
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            convertView = view;
        }
        TextView menuText = (TextView) convertView;
        if (position == mUpdatePos) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.grayfont));
        }
        menuText.setText(mDatas.get(position).name);
        return convertView;
    }
}
