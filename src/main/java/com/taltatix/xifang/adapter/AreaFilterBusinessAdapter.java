/*
 * Single-choice list of business areas drawn as TextViews built in code. mUpdatePos holds the
 * chosen row index, with -1 for none. updateUI sets it and redraws, and setDataSource clears it
 * before replacing the list, so an old index never applies to new data. The chosen row shows in
 * green on white, and the others in the regular text color on another background.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Business;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class AreaFilterBusinessAdapter extends BaseListAdapter<Business> {
    private int mUpdatePos = -1;

    public AreaFilterBusinessAdapter(Context context, List<Business> datas) {
        super(context, datas);
    }

    /**
     * Returns null while nothing is chosen or the list is null or empty; otherwise returns the
     * entry at the stored index.
     */
    public Business getSelectedBusiness() {
        if (mUpdatePos < 0 || mDatas == null || mDatas.size() == 0) {
            return null;
        }
        return mDatas.get(mUpdatePos);
    }

    public int getSelectedPosition() {
        return mUpdatePos;
    }

    @Override
    public void updateUI(int position) {
        // Any position is stored as given, so passing -1 clears the selection.
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<Business> datas) {
        mUpdatePos = -1;
        super.setDataSource(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView label = new TextView(mContext);
            label.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            label.setBackgroundResource(R.color.white);
            label.setTextSize(15f);
            int padding = DisplayUtil.dip2px(mContext, 10);
            label.setPadding(padding, padding, 0, padding);
            label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            convertView = label;
        }

        TextView menuText = (TextView) convertView;
        // Colors are set on every bind, so a recycled label never keeps another row's highlight.
        if (position == mUpdatePos) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.wbgreencolor));
            menuText.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.txtcolor));
            menuText.setBackgroundColor(mContext.getResources().getColor(R.color.wb_xxfont));
        }
        Business business = mDatas.get(position);
        menuText.setText(business.getName());
        return convertView;
    }
}
