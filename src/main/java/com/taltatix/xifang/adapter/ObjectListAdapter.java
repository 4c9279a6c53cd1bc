/*
 * Shows a flat list of BaseObject names as centered TextViews and remembers one selected position,
 * drawn in the theme color. updateUI sets the selection, getSelectedObject reads it back, and
 * setDataSource clears it before handing the new list to the base adapter.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

/**
 * 带对象的adapter
 */

public class ObjectListAdapter extends BaseListAdapter<BaseObject>{
    /**
     * -1 means nothing is selected; any other value is a direct index into mDatas, not an id.
     */
    private int mPosition = -1; //上次选择的数据
    public ObjectListAdapter(Context context, List<BaseObject> datas) {
        super(context, datas);
    }

    public BaseObject getSelectedObject(){
        // Returns null when nothing is selected or the list is null or empty; a position past the
        // end of a non-empty list makes get throw.
        if (mPosition >= 0 &&  mDatas != null&& mDatas.size() != 0){
            return mDatas.get(mPosition);
        }else{
            return null;
        }
    }

    @Override
    public void updateUI(int position){
        mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<BaseObject> objects) {
        mPosition = -1; //数据源变换就代表全部都是新的数据。
        // Cleared before calling super so no old index carries over into the new list.
        super.setDataSource(objects);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView tv = new TextView(mContext);
            tv.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.color.white);
            tv.setTextSize(15.0f);
            int p = DisplayUtil.dip2px(mContext, 10.0f);
            p = DisplayUtil.dip2px(mContext, 15.0f);
            int p2 = DisplayUtil.dip2px(mContext, 10.0f);
            // Left padding is 15dp and vertical padding is 10dp.
            tv.setPadding(p, p2, 0, p2);
            convertView = tv;
        }
        TextView menuText = (TextView) convertView;
        BaseObject data = mDatas.get(position);
        menuText.setText(data.name);
        //高亮当前选中项
        if ( position == mPosition){
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        }else{
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        return convertView;
    }
}
