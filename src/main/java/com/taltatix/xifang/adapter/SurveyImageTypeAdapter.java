/*
 * Binds each SurveyBean1 to a checkable item whose label is its title followed by its total in
 * parentheses. Checked items, or the only item in a one-entry list, get white text, and unchecked
 * items get the grayfont2 color.
 */
package com.taltatix.xifang.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.SurveyBean1;
import com.taltatix.xifang.widget.BaseQuickViewHolder;

import java.util.List;

public class SurveyImageTypeAdapter extends BaseQuickAdapter<SurveyBean1, BaseQuickViewHolder> {
    public SurveyImageTypeAdapter(int layoutResId, List<SurveyBean1> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseQuickViewHolder helper, SurveyBean1 item) {
        // total is appended unchanged, so title Roof with total 4 shows Roof(4).
        helper.setText(R.id.rb_baseinfo, item.getTitle() + "(" + item.total + ")");
        // A single item is forced to checked whatever its isChecked value, so a one-entry list
        // always shows a selection.
        if (mData.size() == 1) {
            helper.setCheckbox(R.id.rb_baseinfo, true);
            helper.setTextColor(R.id.rb_baseinfo, mContext.getResources().getColor(R.color.white));
        } else {
            if (item.isChecked()) {
                helper.setCheckbox(R.id.rb_baseinfo, true);
                helper.setTextColor(R.id.rb_baseinfo, mContext.getResources().getColor(R.color.white));
            } else {
                helper.setCheckbox(R.id.rb_baseinfo, false);
                helper.setTextColor(R.id.rb_baseinfo, mContext.getResources().getColor(R.color.grayfont2));
            }
        }
    }
}
