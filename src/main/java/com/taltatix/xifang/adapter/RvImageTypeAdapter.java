/*
 * Draws each BooleanItem as a dot in R.id.image, using greendot when bool is true and graydot
 * otherwise; nothing else in the row changes per item.
 */
package com.taltatix.xifang.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BooleanItem;
import com.taltatix.xifang.widget.BaseQuickViewHolder;

import java.util.List;

public class RvImageTypeAdapter extends BaseQuickAdapter<BooleanItem, BaseQuickViewHolder> {

    public RvImageTypeAdapter(int layoutResId, List<BooleanItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseQuickViewHolder helper, BooleanItem item) {
        if (item.bool){
            helper.setBackgroundRes(R.id.image,R.mipmap.greendot);
        }else {
            helper.setBackgroundRes(R.id.image,R.mipmap.graydot);
        }
    }


}
