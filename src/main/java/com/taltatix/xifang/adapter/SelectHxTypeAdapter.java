/*
 * Renders each NewHouseHxType as one checkable chip labelled with its name and count, and shows a
 * list holding a single item as one fixed checked chip.
 */
package com.taltatix.xifang.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.NewHouseHxType;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.BaseQuickViewHolder;

import java.util.List;

public class SelectHxTypeAdapter extends BaseQuickAdapter<NewHouseHxType, BaseQuickViewHolder> {
    public SelectHxTypeAdapter(int layoutResId, List<NewHouseHxType> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseQuickViewHolder helper, NewHouseHxType item) {
        // The "全部" entry is labelled name(size); any other name gets 室 before the count, so name
        // "3" with size 12 becomes "3室(12)".
        if("全部".equals(item.name)){
            helper.setText(R.id.rb_baseinfo, item.name+"("+item.size+")");
        }else {
            helper.setText(R.id.rb_baseinfo, item.name+"室("+item.size+")");
        }

        LogUtil.i("debuglog","p="+helper.getPosition());
        // With exactly one item it is shown checked on the render1 background regardless of
        // isChecked; otherwise the item's own flag drives both the check state and the white or
        // grayfont2 text.
        if(mData.size() == 1){
            helper.setBackgroundRes(R.id.rb_baseinfo,R.drawable.bg_look_checked_render1);
            helper.setCheckbox(R.id.rb_baseinfo,true);
        }else {
            helper.setBackgroundRes(R.id.rb_baseinfo,R.drawable.bg_look_checked_h16);
            if(item.isChecked()){
                helper.setCheckbox(R.id.rb_baseinfo,true);
                helper.setTextColor(R.id.rb_baseinfo,mContext.getResources().getColor(R.color.white));
            }else {
                helper.setCheckbox(R.id.rb_baseinfo,false);
                helper.setTextColor(R.id.rb_baseinfo,mContext.getResources().getColor(R.color.grayfont2));
            }
        }
    }

}
