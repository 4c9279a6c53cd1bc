/*
 * Shows strings as left-aligned rows with one highlighted entry. updateUI stores the chosen
 * position and redraws. getView gives that row the highlight colour and a white background, while
 * the other rows get the muted colour and background. getSelectedDistrict and getSelectedPosition
 * report the choice.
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
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class VrTitleAdapter extends BaseListAdapter<String> {

    /**
     * -1 means no row is chosen; getSelectedDistrict then returns null.
     */
    private int mUpdatePos = -1;

    public VrTitleAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    /**
     * Also returns null for a null or empty list, so the stored index is not looked up when there
     * is no data.
     */
    public String getSelectedDistrict() {
        if (mUpdatePos < 0 || (mDatas == null || mDatas.size() == 0))
            return null;
        return mDatas.get(mUpdatePos);
    }

    public int getSelectedPosition() {
        return mUpdatePos;
    }

    public void updateUI(int position) {
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    public void setDataSource(List<String> datas) {
        // Cleared before the new list arrives, so the old index cannot mark or return an item of
        // the new data.
        mUpdatePos = -1;
        super.setDataSource(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView v = new TextView(mContext);
            convertView = v;
            v.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            v.setBackgroundResource(R.color.white);
            v.setTextSize(13);
            int dip10 = DisplayUtil.dip2px(mContext, 10);
            v.setPadding(dip10, dip10, 0, dip10);
            v.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        TextView textView = (TextView) convertView;
        if (position == mUpdatePos) {
            textView.setTextColor(mContext.getResources().getColor(R.color.yishenhe));
            // Background is set on every bind because a recycled view may come from a row in the
            // other state.
            textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.grayfont2));
            textView.setBackgroundColor(mContext.getResources().getColor(R.color.background));
        }
        String district = mDatas.get(position);
        textView.setText(district);
        return convertView;
    }
}
