/*
 * Binds each NewItem to one tab-like radio button, showing its text and drawing checked items
 * bold, in the theme color and with the R.id.view indicator shown.
 */
package com.taltatix.xifang.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.NewItem;
import com.taltatix.xifang.widget.BaseQuickViewHolder;

import java.util.List;

/**
 * desc:RadioButtion的多类型切换adpater
 */

public class NewTypeAdapter extends BaseQuickAdapter<NewItem,BaseQuickViewHolder>{
    public NewTypeAdapter(int layoutResId, List<NewItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseQuickViewHolder helper, NewItem item) {
        helper.setText(R.id.rb_baseinfo, item.string);//赋值
        // A single item is always drawn checked, bold and themed whatever its isChecked flag, and
        // the indicator view is left as it was.
        if (mData.size() == 1){//当多类型数量为1时，强制点亮它
            helper.setCheckbox(R.id.rb_baseinfo, true);
            helper.setTextBOLD(R.id.rb_baseinfo, true);
            helper.setTextColor(R.id.rb_baseinfo, mContext.getResources().getColor(R.color.app_theme_color)); 
        } else{
            // With several items, isChecked alone decides bold, check state, indicator visibility
            // and color; both branches set all of these so recycled holders carry no stale state.
            helper.setTextBOLD(R.id.rb_baseinfo, item.isChecked);//根据判断修改BOLD
            if(item.isChecked){
                helper.setCheckbox(R.id.rb_baseinfo, true);
                helper.setVisible(R.id.view, true);
                helper.setTextColor(R.id.rb_baseinfo, mContext.getResources().getColor(R.color.app_theme_color)); 
            }else{//赋值false
                helper.setCheckbox(R.id.rb_baseinfo, false);
                helper.setVisible(R.id.view, false);
                helper.setTextColor(R.id.rb_baseinfo, mContext.getResources().getColor(R.color.grayfont2)); 
            }
        }
    }
}
