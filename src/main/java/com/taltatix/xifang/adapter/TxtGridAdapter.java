/*
 * Grid of plain strings. Each cell puts one string in the blackText view and hides the grayText
 * view. Views are looked up with findViewById once per inflated cell and kept in the tag.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;

import java.util.List;

/**
 * 文字网格(房源配套设施等), 每格一个名称
 */
public class TxtGridAdapter extends BaseListAdapter<String> {

    public TxtGridAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int current) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the cell layout's params without
            // adding the view twice.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text_grid, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.blackText);
            viewHolder.other = (TextView) convertView.findViewById(R.id.grayText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(mDatas.get(position));
        // The gray secondary text is never used by this grid, so it is hidden for new and reused
        // cells alike.
        viewHolder.other.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView other;
    }
}
