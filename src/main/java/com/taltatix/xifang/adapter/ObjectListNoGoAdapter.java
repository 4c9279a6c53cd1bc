/*
 * Same selection list as ObjectListAdapter, but names are left-aligned, and the selected index
 * mPosition is inherited from BaseListAdapter rather than declared here. updateUI stores the index
 * and redraws, getSelectedObject maps it back to an object, and setDataSource resets it to -1
 * before passing the list up.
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
 * ListView适配器，带对象的,左侧居左，
 * 允许修改默认选择值
 */

public class ObjectListNoGoAdapter extends BaseListAdapter<BaseObject>{

    public ObjectListNoGoAdapter(Context context, List<BaseObject> datas) {
        super(context, datas);
    }

    /**
     * Null when mPosition is negative or the list is null or empty; an index past the end of a
     * non-empty list throws from get.
     */
    public BaseObject getSelectedObject(){
        if (mPosition >= 0 &&  mDatas != null&& mDatas.size() != 0){
            return mDatas.get(mPosition);
        }else{
            return null;
        }
    }

    @Override
    public void updateUI(int position){
        // No range check: any int is stored, and only the row whose position equals it is
        // highlighted, so -1 or an out-of-range value highlights nothing.
        mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<BaseObject> objects) {
        mPosition = -1; //数据源变换就代表全部都是新的数据。
        // The reset happens before super, so the new list never starts with the old selection.
        super.setDataSource(objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView tv = new TextView(mContext);
            tv.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);//居左
            tv.setBackgroundResource(R.color.white);
            tv.setTextSize(15.0f);
            int p = DisplayUtil.dip2px(mContext, 10.0f);
            p = DisplayUtil.dip2px(mContext, 15.0f);
            int p2 = DisplayUtil.dip2px(mContext, 10.0f);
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
