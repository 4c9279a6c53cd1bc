/*
 * Fetches a list of recommended room sheets from the server, shows each as a row with cover image,
 * title, listing count and update time, and opens a detail screen for a tapped row. init creates
 * the KfdRequest and starts the fetch; only an HTTP 200 response builds the adapter and attaches
 * it to the ListView, while failures and other codes leave the list without rows. Tapping a row
 * starts KfdDetailActivity with request code 1, and a result code of 1 from that screen is passed
 * on to this activity's caller before it closes.
 */
package com.taltatix.xifang.activity.kfd;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.KfdEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KfdRequest;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KfdTjActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kfdtj);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("推荐房单");
        // The request object must exist before getKfd runs, because getKfd calls through it
        // straight away.
        kfdRequest = new KfdRequest(mContext);
        getKfd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, used for the detail screen, with result code 1 is forwarded; any
        // other result leaves this screen open.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        tjlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, KfdDetailActivity.class);
                // index 1 and the tapped row's id go to the detail screen; the row's data comes
                // from the adapter, which exists once rows are on screen.
                intent.putExtra("index", 1);
                intent.putExtra("id", kfdAdapter1.getItem(position).id);
                startActivityForResult(intent, 1);
            }
        });
    }

    @ViewInject(R.id.tjlist)
    private ListView tjlist;

    private KfdRequest kfdRequest;
    private KfdAdapter1 kfdAdapter1;

    private void getKfd() {
        kfdRequest.getTjKfd(KfdEntity.class, new OkHttpCallback<KfdEntity>() {
            @Override
            public void onResponse(HttpResponse<KfdEntity> response) throws IOException {
                // Only HTTP 200 fills the list; on any other code no adapter is set and the list
                // stays empty.
                if (response.response.code() == 200) {
                    // A new adapter is built from the response's data list on each successful
                    // fetch, replacing any earlier one.
                    kfdAdapter1 = new KfdAdapter1(mContext, response.result.data);
                    tjlist.setAdapter(kfdAdapter1);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    class KfdAdapter1 extends BaseListAdapter<KfdEntity.Data> {

        private boolean isSure = true;
        ViewHolder viewHolder;
        private Drawable checkedDrawable;

        public KfdAdapter1(Context context, List<KfdEntity.Data> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {
            // Stores the chosen row in the inherited mPosition and asks the ListView to redraw its
            // visible rows.
            mPosition = position;
            notifyDataSetChanged();
        }

        public void setSure(boolean sure) {
            isSure = sure;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated only when the ListView has no recycled view to reuse;
            // otherwise the holder cached in the view's tag is reused, skipping inflation and view
            // lookup.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_kfd, null);
                viewHolder = new ViewHolder();
                // xUtils fills the holder's @ViewInject fields from the inflated row, so each
                // field below must have a matching id in item_kfd.
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Glide is called on every bind, so a recycled row gets a new load for the current
            // position's cover image.
            Glide.with(mContext).load(mDatas.get(position).cover_image).into(viewHolder.photo);
            viewHolder.kfd.setText(mDatas.get(position).title);
            // The listing count is the number of source ids in the entry; for example, three ids
            // show "3房源".
            int size = mDatas.get(position).source_ids.size();
            viewHolder.data1.setText(size + "房源");
            viewHolder.data3.setText(mDatas.get(position).updated_at + "更新");

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.photo)
            ImageView photo;
            @ViewInject(R.id.kfd)
            TextView kfd;
            @ViewInject(R.id.data1)
            TextView data1;
            @ViewInject(R.id.data2)
            TextView data2;
            @ViewInject(R.id.data3)
            TextView data3;
        }
    }
}
