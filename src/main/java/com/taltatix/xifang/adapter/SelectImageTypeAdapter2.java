/*
 * Renders each PictureBean title in a checkable rb_baseinfo view and logs title, position and flag
 * on every bind; a list of exactly one item is shown as checked.
 */
package com.taltatix.xifang.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.PictureBean;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.BaseQuickViewHolder;

import java.util.List;

public class SelectImageTypeAdapter2 extends BaseQuickAdapter<PictureBean, BaseQuickViewHolder> {
    public SelectImageTypeAdapter2(int layoutResId,List<PictureBean> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseQuickViewHolder helper, PictureBean item) {
        helper.setText(R.id.rb_baseinfo,item.getTitle());
        LogUtil.i("debuglog","d="+item.getTitle());
        LogUtil.i("debuglog","p="+helper.getPosition());
        LogUtil.i("debuglog","checked="+item.isChecked());
        // A single item uses bg_look_checked_render1 and is checked regardless of isChecked.
        // Otherwise each item uses bg_look_checked_h5 and mirrors its own flag, with both states
        // written so reused holders reset.
        if(mData.size() == 1){
            helper.setBackgroundRes(R.id.rb_baseinfo,R.drawable.bg_look_checked_render1);
            helper.setCheckbox(R.id.rb_baseinfo,true);
        }else {
            helper.setBackgroundRes(R.id.rb_baseinfo,R.drawable.bg_look_checked_h5);
            if(item.isChecked()){
                helper.setCheckbox(R.id.rb_baseinfo,true);
            }else {
                helper.setCheckbox(R.id.rb_baseinfo,false);
            }
        }
    }

}
