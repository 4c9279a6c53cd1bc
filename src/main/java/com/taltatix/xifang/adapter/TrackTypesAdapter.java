/*
 * Shows the names of CommonOptions.TraceType items as centered text rows on a white background,
 * built in code rather than inflated from a layout.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class TrackTypesAdapter extends BaseListAdapter<CommonOptions.TraceType> {
    public TrackTypesAdapter(Context context, List<CommonOptions.TraceType> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The TextView is styled only when first created; a recycled convertView is that same
        // TextView, so later binds just replace the text.
        if(convertView==null){
            TextView menuText = new TextView(mContext);
            menuText.setGravity(Gravity.CENTER);
            menuText.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            menuText.setBackgroundResource(R.color.white);
            // Without a unit argument the size 15 is in scaled pixels; the top and bottom padding
            // both come from DisplayUtil.dip2px(mContext, 10).
            menuText.setTextSize(15);
            int padding_10 = DisplayUtil.dip2px(mContext, 10);
            menuText.setPadding(0,padding_10,0,padding_10);
            menuText.setGravity(Gravity.CENTER);
            convertView=menuText;
        }
        TextView menuText= (TextView) convertView;
        menuText.setText(mDatas.get(position).name);
        return convertView;
    }
}
