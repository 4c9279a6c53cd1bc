/*
 * Single-choice list of agent names drawn as centered plain TextViews built in code. updateUI
 * stores the tapped index and redraws so that row uses the theme color and the rest gray;
 * setDataSource clears the choice back to -1 so a new list starts with nothing highlighted.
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

public class AgentsAdapter extends BaseListAdapter<Agent> {

    public AgentsAdapter(Context context, List<Agent> datas) {
        super(context, datas);
    }
    /**
     * -1 means nothing is selected, since no row position equals it.
     */
    private int mUpdatePos =-1;

    @Override
    public void updateUI(int position) {
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<Agent> datas){
        // Clearing before handing over the new data keeps an old index from coloring a row of the
        // new list.
        mUpdatePos =-1;
        super.setDataSource(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // Style is applied only when creating a view; recycled views keep it and only get
            // color and text below.
            convertView  = new TextView(mContext);
            ((TextView) convertView).setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            ((TextView) convertView).setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((TextView) convertView).setBackgroundResource(R.color.white);
            ((TextView) convertView).setTextSize(15);
            int tmep = DisplayUtil.dip2px(mContext,10);
            // Padding is 10dp on top and bottom only.
            convertView.setPadding(0,tmep,0,tmep);
            ((TextView) convertView).setGravity(Gravity.CENTER);
        }
        TextView MenuText = (TextView) convertView;
        if (position == mUpdatePos){
            MenuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        }else{
            MenuText.setTextColor(mContext.getResources().getColor(R.color.grayfont));
        }
        Agent agent = mDatas.get(position);
        MenuText.setText(agent.name);

        return convertView;
    }
}
