/*
 * Renders subway lines as centered TextView rows and tracks one selected row. updateUI stores the
 * tapped position and redraws the list. getView then paints that row in the theme color and the
 * other rows gray. getSelectedLine reads the same position back, and setDataSource clears it
 * before handing the new list to the base class.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.SubwayLine;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class AreaFilterLineAdapter extends BaseListAdapter<SubwayLine>{

    /**
     * Index into mDatas of the highlighted line. -1 means nothing is selected, so getSelectedLine
     * returns null and no row matches in getView.
     */
    private int mUpdatePos = -1;

    public AreaFilterLineAdapter(Context context, List<SubwayLine> datas) {
        super(context, datas);
    }

    public SubwayLine getSelectedLine() {
        // Covers the no-selection case and a null or empty list. After updateUI(2) on a four-item
        // list, this returns mDatas.get(2).
        if (mUpdatePos >= 0 && mDatas != null && mDatas.size() != 0) {
            return mDatas.get(mUpdatePos);
        }
        return null;
    }

    @Override
    public void updateUI(int position) {
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    public void setDataSource(List<SubwayLine> datas) {
        // Reset first so that an index chosen in the old list never highlights or returns a row of
        // the new one.
        mUpdatePos = -1;
        super.setDataSource(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is built only when there is none to recycle. Styling set here carries over to
        // reused views, so per-row state such as color must be set below on every call.
        if (null == convertView) {
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);
            textView.setBackgroundResource(R.color.white);
            textView.setTextSize(15);

            int padding = DisplayUtil.dip2px(mContext, 10);
            textView.setPadding(0, padding, 0, padding);
            textView.setGravity(Gravity.CENTER);
            convertView = textView;
        }
        TextView txt = (TextView) convertView;
        // Color is set on each call because a recycled view keeps the color of the row it last
        // showed.
        if (position == mUpdatePos) {
            txt.setTextColor(mContext.getResources().getColor(
                    R.color.app_theme_color));
        } else {
            txt.setTextColor(mContext.getResources().getColor(
                    R.color.grayfont));
        }
        SubwayLine title = mDatas.get(position);
        txt.setText(title.name);
        return convertView;
    }
}
