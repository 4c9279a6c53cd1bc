/*
 * Renders a single-choice community list using plain TextViews built in code, with the selected
 * row in the theme color. updateUI stores the selection and redraws, and getSelectedPosition and
 * getSelectItem read it back. Loading new data through setDataSource clears the selection first,
 * so an old index is not carried into the new list.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class CommunityPickerAdapter extends BaseListAdapter<Community> {

    /**
     * Selected row index; -1 means no selection. getSelectItem indexes mDatas with it directly, so
     * it needs a real selection.
     */
    private int mUpdatePos = -1;

    public CommunityPickerAdapter(Context context, List<Community> datas) {
        super(context, datas);
    }


    @Override
    public void updateUI(int position) {
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    public Community getSelectItem() {
        return mDatas.get(mUpdatePos);
    }

    @Override
    public void setDataSource(List<Community> datas) {
        // The selection is cleared before the base class receives the new list.
        mUpdatePos = -1;
        super.setDataSource(datas);
    }

    public int getSelectedPosition() {
        return mUpdatePos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView menuText;
        if (convertView == null) {
            menuText = new TextView(mContext);
            menuText.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//设置子控件显示宽高
            menuText.setBackgroundResource(R.color.white);//设置显示的背景色
            menuText.setTextSize(15);//设置字体大小
            // One 10dp value serves as left, top and bottom padding; the right padding stays zero.
            int pandding = DisplayUtil.dip2px(mContext, 10);
            menuText.setPadding(pandding, pandding, 0, pandding);
            menuText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);//设置内容位置为垂直居中、靠左
            convertView = menuText;
        } else {
            menuText = (TextView) convertView;
        }
        // Text color is set on every bind because a recycled TextView may still be colored from
        // the selected row it showed before.
        if (position == mUpdatePos) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        Community community = mDatas.get(position);
        menuText.setText(community.getTitle());
        return menuText;
    }
}
