/*
 * Builds list rows entirely in code, with no layout file: each is a centred TextView, full width
 * and 50dp tall, showing one string from trackType. Views are created only when none is recycled;
 * reused ones just get new text.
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
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class HuifangTypeListAdapter extends BaseListAdapter {
    /**
     * This field and trackType hide or sit beside the inherited ones and are set once in the
     * constructor.
     */
    protected Context mContext;
    private List<String> trackType;
    public HuifangTypeListAdapter(Context context, List<String> trackType) {
        super(context, trackType);
        this.mContext = context;
        this.trackType = trackType;
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Styling happens only when a view is created. Recycled views already carry it.
        if (convertView == null) {
            TextView mTextView = new TextView(mContext);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setTextColor(mContext.getResources().getColor(R.color.blackfont));
            // getDimension returns pixels, so COMPLEX_UNIT_PX avoids scaling the size twice.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_xlarge));
            // AbsListView.LayoutParams is the type a list parent expects for its children. The
            // height is 50dp converted to pixels.
            mTextView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 50)));
            convertView = mTextView;
        }
        ((TextView) convertView).setText(trackType.get(position));
        return convertView;
    }
}
