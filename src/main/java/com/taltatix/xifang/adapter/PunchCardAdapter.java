/*
 * Backs a ListView of nearby communities (AroundHouse.DataBean). Each row shows the item's title
 * and address, and its background is the background color when isChecked is TRUE and white
 * otherwise. Each row view is inflated once and then reused. Its xUtils-injected ViewHolder
 * travels in the view's tag. Every getView call sets both text and color again, so a reused row
 * does not keep the previous item's highlight.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AroundHouse;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 打卡时附近的小区, 选中(isChecked)的一行高亮
 */
public class PunchCardAdapter extends BaseAdapter {
    /**
     * May be null. getCount treats null as an empty list, and the list widget only asks getItem
     * and getView for positions below getCount.
     */
    private List<AroundHouse.DataBean> mDatas;
    private Context mContext;

    class ViewHolder {
        @ViewInject(R.id.name)
        private TextView name;
        @ViewInject(R.id.address)
        private TextView address;
        @ViewInject(R.id.line)
        private LinearLayout line;
    }

    public PunchCardAdapter(List<AroundHouse.DataBean> datas, Context context) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the root layout params of item_community are not
            // applied to the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community, null);
            viewHolder = new ViewHolder();
            // Fills the @ViewInject fields by id. It runs before setTag so that reused rows always
            // carry a populated holder.
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AroundHouse.DataBean item = mDatas.get(position);
        viewHolder.name.setText(item.title);
        viewHolder.address.setText(item.address);
        // isChecked 可能为 null, 按未选处理
        if (Boolean.TRUE.equals(item.isChecked)) {
            // Both branches set a color, because a reused row may still show the highlight of the
            // item it last displayed.
            viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.background));
        } else {
            viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        return convertView;
    }
}
