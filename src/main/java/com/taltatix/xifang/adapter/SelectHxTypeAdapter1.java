/*
 * Renders each NewHouseHxType as a label of name and count, marking checked items only by text
 * color.
 */
package com.taltatix.xifang.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.NewHouseHxType;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.BaseQuickViewHolder;

import java.util.List;

public class SelectHxTypeAdapter1 extends BaseQuickAdapter<NewHouseHxType, BaseQuickViewHolder> {
    public SelectHxTypeAdapter1(int layoutResId, List<NewHouseHxType> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseQuickViewHolder helper, NewHouseHxType item) {
        // Same labelling as SelectHxTypeAdapter: "全部" gives name(size), and any other name gets 室
        // inserted before the count.
        if("全部".equals(item.name)){
            helper.setText(R.id.rb_baseinfo, item.name+"("+item.size+")");
        }else {
            helper.setText(R.id.rb_baseinfo, item.name+"室("+item.size+")");
        }

        LogUtil.i("debuglog","p="+helper.getPosition());
        // Both branches set a color because holders are recycled; wbgreencolor marks a checked
        // item and blackfont1 an unchecked one.
        if(item.isChecked()){
            helper.setTextColor(R.id.rb_baseinfo,mContext.getResources().getColor(R.color.wbgreencolor));
        }else {
            helper.setTextColor(R.id.rb_baseinfo,mContext.getResources().getColor(R.color.blackfont1));
        }
    }

}
