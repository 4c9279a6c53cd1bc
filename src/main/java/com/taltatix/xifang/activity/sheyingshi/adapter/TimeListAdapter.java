/*
 * Binds each house type of a new-house detail into one list row: the first params image, a layout
 * label, the sale status, the area, the total price and the orientation. Every text view is set on
 * each bind, and gets an empty string when its field is empty, so a recycled row never keeps the
 * previous item's values.
 */
package com.taltatix.xifang.activity.sheyingshi.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.NewHouseDetail;
import com.taltatix.xifang.widget.BaseQuickViewHolder;

import java.util.List;

public class TimeListAdapter extends BaseQuickAdapter<NewHouseDetail.Data.HouseType, BaseQuickViewHolder> {
    public TimeListAdapter(int layoutResId, List<NewHouseDetail.Data.HouseType> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseQuickViewHolder helper, NewHouseDetail.Data.HouseType item) {
        // Only the first entry of params supplies the image; a null or empty params list passes
        // null to the same loader rather than skipping the call.
        if (item.params != null && item.params.size() > 0) {
            helper.setPlaceGlideVideoImage(mContext, R.id.img, item.params.get(0).img_url);
        } else {
            helper.setPlaceGlideVideoImage(mContext, R.id.img, null);
        }
        // Builds the layout label from whichever of room, hall and toilet are non-empty, each
        // followed by its unit character; room "3", hall "2", toilet "1" gives "3室2厅1卫", while
        // only room "2" gives "2室".
        String ht = "";
        if (!TextUtils.isEmpty(item.room)) {
            ht += item.room + "室";
        }

        if (!TextUtils.isEmpty(item.hall)) {
            ht += item.hall + "厅";
        }

        if (!TextUtils.isEmpty(item.toilet)) {
            ht += item.toilet + "卫";
        }

        if (!TextUtils.isEmpty(ht)) {
            helper.setText(R.id.type, ht);
        } else {
            helper.setText(R.id.type, "");
        }

        if (!TextUtils.isEmpty(item.sale_status)) {
            helper.setText(R.id.status, item.sale_status);
        } else {
            helper.setText(R.id.status, "");
        }

        if (!TextUtils.isEmpty(item.building_area)) {
            // An area of "89" displays as "建面约89m²".
            helper.setText(R.id.mj, "建面约" + item.building_area + "m²");
        } else {
            helper.setText(R.id.mj, "");
        }

        if (!TextUtils.isEmpty(item.total_price)) {
            // A total_price of "120" displays as "约120万/套".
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
