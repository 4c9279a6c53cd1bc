/*
 * Lists TrackType names as centered text rows built in code rather than from a layout. Each
 * getView call creates a new TextView and ignores convertView, so no row is recycled.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.TrackType;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class TrackTypeListAdapter extends BaseListAdapter{

    /**
     * Same list as the one passed to the base constructor; getView reads each row's name from here
     * by position.
     */
    private List<TrackType> trackType;
    protected Context mContext;

    public TrackTypeListAdapter(Context context, List<TrackType> trackType) {
        super(context, trackType);
        this.trackType = trackType;
        this.mContext = context;
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(mContext.getResources().getColor(R.color.blackfont));
        // getDimension already returns pixels, hence the COMPLEX_UNIT_PX unit; each row fills the
        // width and takes its height from DisplayUtil.dip2px(mContext, 50).
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_xlarge));
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(mContext, 50));
        textView.setLayoutParams(lp);
        textView.setText(trackType.get(position).name);
        return textView;
    }

}
