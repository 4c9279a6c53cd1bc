/*
 * Binds one floor-plan entry per row in BaseQuickAdapter's convert. It shows the first parameter
 * image, a room, hall and toilet summary, the sale status, the built area, the total price and the
 * orientation. Every text view is set on each call, with "" when the field is empty, so a recycled
 * row never keeps the previous item's text.
 */
package com.taltatix.xifang.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.NewHouseDetail;
import com.taltatix.xifang.widget.BaseQuickViewHolder;

import java.util.List;

public class NewHouseHxListAdapter extends BaseQuickAdapter<NewHouseDetail.Data.HouseType, BaseQuickViewHolder> {
    public NewHouseHxListAdapter(int layout, List<NewHouseDetail.Data.HouseType> data) {
        super(layout, data);
    }

    @Override
    protected void convert(BaseQuickViewHolder helper, NewHouseDetail.Data.HouseType item) {
        // Only the first params entry supplies the image. When the list is null or empty, null is
        // passed instead.
        if (item.params != null && item.params.size() > 0) {
            helper.setPlaceGlideVideoImage(mContext, R.id.img, item.params.get(0).img_url);
        } else {
            helper.setPlaceGlideVideoImage(mContext, R.id.img, null);
        }
        // Each part is appended only when present. Room "3", hall "2" and toilet "1" give 3室2厅1卫,
        // while room "2" and toilet "1" give 2室1卫.
        String type = "";
        if (!TextUtils.isEmpty(item.room)) {
            type = type + item.room + "室";
        }
        if (!TextUtils.isEmpty(item.hall)) {
            type = type + item.hall + "厅";
        }
        if (!TextUtils.isEmpty(item.toilet)) {
            type = type + item.toilet + "卫";
        }

        if (!TextUtils.isEmpty(type)) {
            helper.setText(R.id.type, type);
        } else {
            helper.setText(R.id.type, "");
        }

        if (!TextUtils.isEmpty(item.sale_status)) {
            helper.setText(R.id.status, item.sale_status);
        } else {
            helper.setText(R.id.status, "");
        }

        if (!TextUtils.isEmpty(item.building_area)) {
            helper.setText(R.id.mj, "建面约" + item.building_area + "m²");
        } else {
            helper.setText(R.id.mj, "");
        }

        if (!TextUtils.isEmpty(item.total_price)) {
            helper.setText(R.id.price, "约" + item.total_price + "万/套");
        } else {
            helper.setText(R.id.price, "");
        }

        if (!TextUtils.isEmpty(item.direction)) {
            helper.setText(R.id.direction, item.direction);
        } else {
            helper.setText(R.id.direction, "");
        }

    }
}
