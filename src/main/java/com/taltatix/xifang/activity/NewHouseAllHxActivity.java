/*
 * Lists every house type passed in the "data" extra, with a horizontal row of filter chips above
 * the list. The first chip is an "all" entry counting every type; each further chip is one
 * distinct room value, together with how many types share it. Tapping a chip makes it the only
 * checked one and rebuilds the list adapter with just the matching types. The "type" extra is a
 * single label shown on every row.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.SelectHxTypeAdapter;
import com.taltatix.xifang.entity.NewHouseDetail;
import com.taltatix.xifang.entity.NewHouseHxType;
import com.taltatix.xifang.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewHouseAllHxActivity extends BaseActivity {


    @ViewInject(R.id.hxt)
    private RecyclerView hxtRecyview;
    private SelectHxTypeAdapter selectHxTypeAdapter;
    /**
     * Index 0 is always the "all" entry; the other entries are unique room values in order of
     * first appearance.
     */
    private List<NewHouseHxType> hxTypes = new ArrayList<>();

    @ViewInject(R.id.list)
    private ListView listView;

    private HouseAdapter houseAdapter;
    private  String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_allhx);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("户型列表");
        type = getIntent().getStringExtra("type");

        // The extra must be present, because its size is read a few lines below; the same list is
        // captured for filtering later.
        final List<NewHouseDetail.Data.HouseType> houseTypes = (List<NewHouseDetail.Data.HouseType>) getIntent().getSerializableExtra("data");


        hxtRecyview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,false);
        hxtRecyview.setLayoutManager(layoutManager);
        NewHouseHxType newHouseHxType = new NewHouseHxType();
        newHouseHxType.name = "全部";
        // The "all" chip counts every entry, duplicates included.
        newHouseHxType.size = houseTypes.size();
        newHouseHxType.setChecked(true);
        hxTypes.add(newHouseHxType);
        // Grouping works by room value. For example, rooms "2", "3", "2" give all(3), "2"(2),
        // "3"(1). TextUtils.equals treats two nulls as equal, so types with no room value share
        // one chip.
        for (NewHouseDetail.Data.HouseType houseType : houseTypes) {
            boolean isHas = false;
            for (NewHouseHxType hxType : hxTypes) {
                if (TextUtils.equals(hxType.name, houseType.room)) {
                    isHas = true;
                    hxType.size++;
                    break;
                }
            }
            if (!isHas) {
                NewHouseHxType newHouseHxType2 = new NewHouseHxType();
                newHouseHxType2.name = houseType.room;
                newHouseHxType2.size = 1;
                hxTypes.add(newHouseHxType2);
            }
        }
        LogUtil.i("devlog", "size=" + hxTypes.size()
        );

        // The chip adapter shares the hxTypes list, so the checked flags set on its elements are
        // what it draws.
        selectHxTypeAdapter = new SelectHxTypeAdapter(R.layout.adapter_select_imagetype3, hxTypes);
        hxtRecyview.setAdapter(selectHxTypeAdapter);
        houseAdapter = new HouseAdapter(this, houseTypes);
        listView.setAdapter(houseAdapter);

        selectHxTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.i("devlog","1212213");
                if (hxTypes != null && hxTypes.size() > 0) {
                    for (int i = 0; i < hxTypes.size(); i++) {
                        hxTypes.get(i).setChecked(false);
                    }

                    // All flags are cleared before the tapped one is set, so exactly one chip
                    // stays checked.
                    hxTypes.get(position).setChecked(true);
                    // The same list is handed back to force the chips to redraw with the new
                    // checked states.
                    selectHxTypeAdapter.setNewData(hxTypes);
                    NewHouseHxType hxType = hxTypes.get(position);
                    String name = hxType.name;
                    List<NewHouseDetail.Data.HouseType> hxs = new ArrayList<>();
                    // The "all" chip is matched by its name, not by position, and it copies every
                    // type; any other chip keeps the types whose room equals its name.
                    if ("全部".equals(name)) {
                        hxs.addAll(houseTypes);
                    } else {
                        for (NewHouseDetail.Data.HouseType houseType : houseTypes) {
                            if (TextUtils.equals(name, houseType.room)) {
                                hxs.add(houseType);
                            }
                        }
                    }
                    // Each tap builds a new adapter over the filtered copy; the original
                    // houseTypes list is never changed.
                    houseAdapter = new HouseAdapter(NewHouseAllHxActivity.this, hxs);
                    listView.setAdapter(houseAdapter);
                }
            }
        });
    }


    class HouseAdapter extends BaseListAdapter<NewHouseDetail.Data.HouseType> {
        ViewHolder viewHolder;
        public HouseAdapter(Context context, List<NewHouseDetail.Data.HouseType> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows get their holder injected and tagged, and recycled rows reuse the holder
            // from their tag.
            if(convertView==null){
                convertView= LayoutInflater.from(mContext).inflate(R.layout.item_hx_newhouse,null);
                viewHolder=new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            NewHouseDetail.Data.HouseType data = mDatas.get(position);
            //图片
            Glide.with(NewHouseAllHxActivity.this).load(data.params.get(0).img_url).placeholder(R.mipmap.icon_placeholder).into(viewHolder.img);

            // Non-empty parts are joined with their unit characters. For example, room "3", hall
            // "2", toilet "1" gives "3室2厅1卫", and an empty hall is simply left out.
            String ht = "";
            if (!TextUtils.isEmpty(data.room)) {
                ht += data.room + "室";
            }
            if (!TextUtils.isEmpty(data.hall)) {
                ht += data.hall + "厅";
            }
            if (!TextUtils.isEmpty(data.toilet)) {
                ht += data.toilet + "卫";
            }
            // Each field is set in both branches so a recycled row never shows text left over from
            // another house type.
            if (!TextUtils.isEmpty(ht)) {
                viewHolder.txt_community_title.setText(ht);
            } else {
                viewHolder.txt_community_title.setText("");
            }

            if (!TextUtils.isEmpty(data.sale_status)) {
                viewHolder.saletype.setText(data.sale_status);
            } else {
                viewHolder.saletype.setText("");
            }

            // The same type label from the intent appears on every row.
            if (!TextUtils.isEmpty(type)) {
                viewHolder.housetype.setText(type);
            } else {
                viewHolder.housetype.setText("");
            }

            if (!TextUtils.isEmpty(data.building_area)) {
                // For example, an area of "89" becomes "建面约89m²".
                viewHolder.mj.setText("建面约" + data.building_area + "m²");
            } else {
                viewHolder.mj.setText("");
            }

            if (!TextUtils.isEmpty(data.total_price)) {
                // For example, a price of "120" becomes "约120万/套".
                viewHolder.price.setText("约"+data.total_price + "万/套");
            } else {
                viewHolder.price.setText("");
            }

            if (!TextUtils.isEmpty(data.direction)) {
                viewHolder.direction.setText(data.direction);
            } else {
                viewHolder.direction.setText("");
            }
            return convertView;
        }


        /**
         * This list has no selected-row state, so the method does nothing.
         */
        @Override
        public void updateUI(int position) {

        }

        /**
         * Input longer than ten characters is cut to its first ten; shorter, empty or null input
         * is returned unchanged. For example, a 15-character string keeps characters 0–9.
         */
        private String initDate(String body_recorded_at) {
            if (!TextUtils.isEmpty(body_recorded_at)) {
                if (body_recorded_at.length() > 10)
                    return body_recorded_at.substring(0, 10);
                else return body_recorded_at;
            }
            return body_recorded_at;
        }


        class ViewHolder {

            @ViewInject(R.id.img)
            ImageView img;
            @ViewInject(R.id.txt_community_title)
            TextView txt_community_title;
            @ViewInject(R.id.mj)
            TextView mj;


            @ViewInject(R.id.price)
            TextView price;
            @ViewInject(R.id.direction)
            TextView direction;
            @ViewInject(R.id.saletype)
            TextView saletype;
            @ViewInject(R.id.housetype)
            TextView housetype;


        }
    }
}
