/*
 * Single-choice list of agent names drawn as plain TextViews built in code. updateUI records the
 * tapped index and redraws so that row uses the theme color; getSelectedPosition reports that
 * index, or -1 when nothing has been picked since the last data change.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Agent;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class AgentPickerAdapter extends BaseListAdapter<Agent> {

    public AgentPickerAdapter(Context context, List<Agent> datas) {
        super(context, datas);
    }

    /**
     * -1 means no row is selected; any value compared against a real row position never matches
     * then.
     */
    private int mUpdatePos = -1;

    @Override
    public void updateUI(int position) {
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<Agent> datas) {
        // Resetting first keeps an index from the old list from highlighting an unrelated row in
        // the new one.
        mUpdatePos = -1;
        super.setDataSource(datas);
    }

    public int getSelectedPosition() {
        return mUpdatePos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The TextView and its style are set up only once per new view; recycled views keep
            // them and only get color and text below.
            convertView = new TextView(mContext);
            ((TextView) convertView).setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((TextView) convertView).setBackgroundResource(R.color.white);
            ((TextView) convertView).setTextSize(15);
            int tmep = DisplayUtil.dip2px(mContext, 10);
            // 10dp on the left, top and bottom, none on the right.
            convertView.setPadding(tmep, tmep, 0, tmep);
            ((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        TextView MenuText = (TextView) convertView;
        if (position == mUpdatePos) {
            MenuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            MenuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        Agent agent = mDatas.get(position);
        MenuText.setText(agent.name);
        return convertView;
    }

}
