/*
 * Binds one new-house project per row. A position flag on each item chooses which of two row
 * blocks is visible. The rest of convert fills the cover image, opening time, status, title,
 * address, a summary line joined by " | ", and the average and total prices. Every text view is
 * written on each call, using "" or a "暂无" fallback, so recycled rows never keep stale values.
 */
package com.taltatix.xifang.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetNewHouseList;
import com.taltatix.xifang.widget.BaseQuickViewHolder;

import java.util.List;

public class NewHouseListAdapter extends BaseQuickAdapter<GetNewHouseList.Data, BaseQuickViewHolder> {
    public NewHouseListAdapter(int layout, List<GetNewHouseList.Data> data) {
        super(layout, data);
    }

    @Override
    protected void convert(BaseQuickViewHolder helper, GetNewHouseList.Data item) {
        // Per BaseQuickAdapter's helpers, index 1 hides both blocks, index 2 shows only item1, and
        // any other index shows only item. Because setVisible(false) only makes item invisible, it
        // still takes up its space.
        if (item.index == 1) {
            helper.setVisible(R.id.item, false);
            helper.setGone(R.id.item1, false);
        } else if (item.index == 2) {
            helper.setVisible(R.id.item, false);
            helper.setGone(R.id.item1, true);
        } else {
            helper.setVisible(R.id.item, true);
            helper.setGone(R.id.item1, false);
        }
        helper.setPlaceGlideVideoImage(mContext, R.id.himage, item.cover_link);
        if (!TextUtils.isEmpty(item.open_time)) {
            helper.setText(R.id.kpsj, "开盘：" + item.open_time);
        } else {
            helper.setText(R.id.kpsj, "开盘：暂无");
        }

        if (!TextUtils.isEmpty(item.sale_status)) {
            helper.setText(R.id.txtstatus, item.sale_status);
        } else {
            helper.setText(R.id.txtstatus, "");
        }
        if (!TextUtils.isEmpty(item.title)) {
            helper.setText(R.id.htitle, item.title);
        } else {
            helper.setText(R.id.htitle, "");
        }
        if (!TextUtils.isEmpty(item.localtion)) {
            helper.setText(R.id.address, item.localtion);
        } else {
            helper.setText(R.id.address, "");
        }
        // Builds the summary from whichever parts exist. "住宅", "80-120", "2-3" and "精装" give 住宅 |
        // 80-120m² | 2-3室 | 精装. A square_scope of "-" gets no unit. When ownership_type is empty,
        // the line starts with " | ".
        String data = "";
        if (!TextUtils.isEmpty(item.ownership_type)) {
            data += item.ownership_type;
        }
        if (!TextUtils.isEmpty(item.square_scope)) {
            if ("-".equals(item.square_scope)) {
                data = data + " | " + item.square_scope;
            } else {
                data = data + " | " + item.square_scope + "m²";
            }

        }
        if (!TextUtils.isEmpty(item.room_scope)) {
            data = data + " | " + item.room_scope + "室";
        }
        if (!TextUtils.isEmpty(item.decoration_level)) {
            data = data + " | " + item.decoration_level;
        }
        helper.setText(R.id.data, data);
        // Missing prices show fixed "暂无" wording instead of a bare prefix.
        if (!TextUtils.isEmpty(item.current_price)) {
            helper.setText(R.id.price, "均价" + item.current_price + "元/m²");
        } else {
            helper.setText(R.id.price, "均价暂无");
        }
        if (!TextUtils.isEmpty(item.total_price)) {
            helper.setText(R.id.price1, "约" + item.total_price + "万起");
        } else {
            helper.setText(R.id.price1, "总价暂无");
        }


    }
}
