/*
 * Displays the full list of project updates handed over in the "data" intent extra, without any
 * network call. init shows an empty image when the extra is missing or empty. Otherwise it binds
 * the entries to DtAdapter, which fills each row's content and publish time.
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

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.NewHouseDetail;
import com.taltatix.xifang.utils.LogUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewHouseDtListActivity extends BaseActivity {
    @ViewInject(R.id.list)
    private ListView listView;
    @ViewInject(R.id.empty)
    private ImageView empty;
    private DtAdapter dtAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_dt);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("全部动态");
        // The extra is cast through a raw List, so element types are not checked until a row reads
        // them.
        List<NewHouseDetail.Data.Dynamic> dynamics = (List) getIntent().getSerializableExtra("data");
        if (dynamics == null || dynamics.size() == 0) {
            empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            LogUtil.i("devlog", "size="+dynamics.size());
            dtAdapter = new DtAdapter(mContext, dynamics);
            listView.setAdapter(dtAdapter);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
    }

    /**
     * Binds each Dynamic to a row, recycling rows through the ViewHolder stored in the view's tag.
     */
    class DtAdapter extends BaseListAdapter<NewHouseDetail.Data.Dynamic> {
        ViewHolder viewHolder;
        public DtAdapter(Context context, List<NewHouseDetail.Data.Dynamic> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_dt, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            NewHouseDetail.Data.Dynamic dynamic = mDatas.get(position);

            // Empty values are set to "" rather than skipped, so a recycled row drops the previous
            // entry's text.
            if (!TextUtils.isEmpty(mDatas.get(position).content)) {
                viewHolder.data.setText(mDatas.get(position).content);
            } else {
                viewHolder.data.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).published_date)) {
                viewHolder.time.setText(mDatas.get(position).published_date);
            } else {
                viewHolder.time.setText("");
            }
            return view;
        }

        class ViewHolder{
            @ViewInject(R.id.data)
            TextView data;
            @ViewInject(R.id.time)
            TextView time;
        }
    }
}
