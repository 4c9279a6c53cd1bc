/*
 * Shows community search results with name and address and highlights the one row chosen through
 * updateUI. The chosen index is kept in mUpdatePos, which getView compares against to set each
 * row's background and getSelect uses to return the chosen Community.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Community;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 小区选择列表, 显示全部搜索结果, 并高亮 updateUI 选中的一行
 */
public class CommunityPickerAdapter3 extends BaseListAdapter<Community> {

    /**
     * 选中行在 mDatas 中的位置, -1 表示未选
     */
    private int mUpdatePos = -1;
    /**
     * Holder of the row bound last; getView reassigns it on every call before use.
     */
    ViewHolder viewHolder;

    class ViewHolder {
        @ViewInject(R.id.name)
        private TextView name;
        @ViewInject(R.id.address)
        private TextView address;
        @ViewInject(R.id.line)
        private LinearLayout line;
    }

    public CommunityPickerAdapter3(Context context, List<Community> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {
        mUpdatePos = position;
        // Redraws all rows so the old highlight is cleared and the new one drawn.
        this.notifyDataSetChanged();
    }

    public Community getSelect() {
        // Returns null when nothing is chosen, otherwise the item now at the stored index in
        // mDatas.
        return mUpdatePos == -1 ? null : mDatas.get(mUpdatePos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Community cmt = mDatas.get(position);
        viewHolder.name.setText(cmt.getTitle());
        viewHolder.address.setText(cmt.address);

        // Both branches set a color so a recycled row never keeps another row's highlight.
        if (position == mUpdatePos) {
            viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.background));
        } else {
            viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        return convertView;
    }
}
