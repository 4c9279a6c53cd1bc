/*
 * Lists count integers as an arithmetic sequence, each row a centered white TextView showing from
 * + rate × position.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.DisplayUtil;

/**
 * listview中最基本的自定义adapter
 */
public class NumberListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * mCount, mFrom and mRate fully define the content; no list of values is stored.
     */
    private int mCount = 0;
    private int mFrom = 0;
    private int mRate = 1;

    public NumberListAdapter(Context context, int count, int from, int rate) {
        this.mContext = context;
        this.mCount = count;
        this.mFrom = from;
        this.mRate = rate;

    }

    /**
     * Unlike update, setCount and setFrom do not call notifyDataSetChanged, so the shown rows
     * change only after something else notifies the list.
     */
    public void setCount(int count) {
        this.mCount = count;
    }

    public void setFrom(int from) {
        this.mFrom = from;
    }

    public void update(int count, int from, int rate) {
        this.mCount = count;
        this.mFrom = from;
        this.mRate = rate;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Integer getItem(int position) {
        // Worked example: from 1 and rate 5 give 1, 6, 11, 16 for positions 0 to 3; a negative
        // rate counts down, and large values wrap on int overflow.
        return mFrom + mRate * position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are built in code with 10dp vertical padding instead of being inflated, so every
        // recycled convertView is a TextView and the cast below holds.
        if (convertView == null) {
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            tv.setBackgroundResource(R.color.white);
            tv.setTextSize(15.0f);
            int p = DisplayUtil.dip2px(mContext, 10.0f);
            tv.setPadding(0, p, 0, p);
            tv.setGravity(Gravity.CENTER);
            convertView = tv;
        }
        TextView menuText = (TextView) convertView;
        menuText.setText(Integer.toString(getItem(position)));
        return convertView;
    }

}
