/*
 * Binds each SurveyImage to a checkable item labelled with its title and image count. The item's
 * isChecked flag sets both the check state and the text color. When the list holds only one item,
 * that item is always shown as checked and its text color is left as it was.
 */
package com.taltatix.xifang.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.SurveyImage;
import com.taltatix.xifang.widget.BaseQuickViewHolder;

import java.util.List;

public class SurveyBatchTypeAdapter extends BaseQuickAdapter<SurveyImage, BaseQuickViewHolder> {
    public SurveyBatchTypeAdapter(int layoutResId, List<SurveyImage> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseQuickViewHolder helper, SurveyImage item) {
        // A null image list is shown as a count of zero. A title Kitchen with null images reads
        // Kitchen(0), and with 3 images reads Kitchen(3).
        if(item.images==null){
            helper.setText(R.id.rb_baseinfo, item.title+"(0)");
        }else{
            helper.setText(R.id.rb_baseinfo, item.title+"("+item.images.size()+")");
        }
        // mData is the adapter's whole list, so this branch depends on the list's size rather than
        // on the item.
        if (mData.size() == 1) {
            helper.setCheckbox(R.id.rb_baseinfo, true);
        } else {
            if (item.isChecked) {
                helper.setCheckbox(R.id.rb_baseinfo, true);
                helper.setTextColor(R.id.rb_baseinfo, mContext.getResources().getColor(R.color.house_list_text_color_default1));
            } else {
                helper.setCheckbox(R.id.rb_baseinfo, false);
                helper.setTextColor(R.id.rb_baseinfo, mContext.getResources().getColor(R.color.grayfont2));
            }
        }
    }
}
