/*
 * Shows each PictureBean title and marks the checked item by bold text and a visible iv_img.
 */
package com.taltatix.xifang.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.PictureBean;
import com.taltatix.xifang.widget.BaseQuickViewHolder;

import java.util.List;

public class SelectImageTypeAdapter extends BaseQuickAdapter<PictureBean, BaseQuickViewHolder> {
    public SelectImageTypeAdapter(int layoutResId,List<PictureBean> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseQuickViewHolder helper, PictureBean item) {
        helper.setText(R.id.tv_house_type,item.getTitle());
        // Both calls take the flag directly, so a recycled holder is reset whenever it is bound to
        // an unchecked item.
        helper.setTextBOLD(R.id.tv_house_type,item.isChecked());
        helper.setVisible(R.id.iv_img,item.isChecked());

    }

}
