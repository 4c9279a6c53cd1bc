/*
 * Lets the user manage a list of saved phrases. getCyy fetches them, and each fetched result that
 * is not null replaces datas and installs a new adapter. Each row has three buttons: zd and sc
 * send a request, show the server message and reload the whole list on code 1000. bj opens
 * KfdBjcyyActivity with request code 1, and a result of 1 there triggers the same reload.
 */
package com.taltatix.xifang.activity.kfd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.KfdCyyEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KfdRequest;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KfdGlcyyActivity extends BaseActivity {

    @ViewInject(R.id.list)
    private ListView list;

    private KfdRequest kfdRequest;
    private KfdCyyAdapter kfdCyyAdapter;
    /**
     * Backing list for the adapter; getCyy clears and refills it in place before building a new
     * adapter over it.
     */
    private List<KfdCyyEntity.Data> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kfdglcyy);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("管理常用语");
        kfdRequest = new KfdRequest(mContext);
        getCyy();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from a row's bj button, and result 1 means the phrase changed, so
        // the list is fetched again.
        if (requestCode == 1) {
            if (resultCode == 1) {
                getCyy();
            }
        }
    }

    private void getCyy() {
        kfdRequest.getCyy(KfdCyyEntity.class, new OkHttpCallback<KfdCyyEntity>() {
            @Override
            public void onResponse(HttpResponse<KfdCyyEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    // A null result keeps the current rows and adapter unchanged; an empty one
                    // clears them.
                    if (response.result.data != null) {
                        datas.clear();
                        datas.addAll(response.result.data);
                        kfdCyyAdapter = new KfdCyyAdapter(mContext, datas);
                        list.setAdapter(kfdCyyAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Converts dp to pixels for the current screen density, adding 0.5 so the int cast rounds to
     * nearest; for example, at density 1.5, 13dp gives 19.5 + 0.5 = 20 px.
     */
    public int dpTpPx(float dp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm) + 0.5);
    }

    class KfdCyyAdapter extends BaseListAdapter<KfdCyyEntity.Data> {

        ViewHolder viewHolder;

        public KfdCyyAdapter(Context mContext, List<KfdCyyEntity.Data> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_kfdglcyy, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.data.setText(mDatas.get(position).content);
            // Only the string "1" marks a pinned row; any other value, null included, is shown as
            // unpinned.
            if ("1".equals(mDatas.get(position).is_top)) {
                viewHolder.zd.setText("取消置顶");
                viewHolder.zhiding.setVisibility(View.VISIBLE);
                // Pinned rows show the zhiding icon, so their text gets 10dp left padding instead
                // of the unpinned 20dp.
                viewHolder.data.setPadding(dpTpPx(10), dpTpPx(13), 0, dpTpPx(13));
            } else {
                viewHolder.zd.setText("置顶");
                viewHolder.zhiding.setVisibility(View.GONE);
                viewHolder.data.setPadding(dpTpPx(20), dpTpPx(13), 0, dpTpPx(13));
            }
            // Listeners are set on every bind so a recycled row acts on its current position, not
            // the one it was first made for.
            viewHolder.zd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zdcyy(mDatas.get(position).id);
                }
            });
            viewHolder.bj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(KfdGlcyyActivity.this, KfdBjcyyActivity.class);
                    // Index 2 plus the phrase content and id are passed to the edit screen;
                    // request code 1 brings its result back to onActivityResult.
                    intent.putExtra("index", 2);
                    intent.putExtra("data", mDatas.get(position).content);
                    intent.putExtra("id", mDatas.get(position).id);
                    startActivityForResult(intent, 1);
                }
            });
            viewHolder.sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sccyy(mDatas.get(position).id);
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.data)
            TextView data;
            @ViewInject(R.id.zhiding)
            ImageView zhiding;
            @ViewInject(R.id.zd)
            TextView zd;
            @ViewInject(R.id.bj)
            TextView bj;
            @ViewInject(R.id.sc)
            TextView sc;
        }
    }

    private void sccyy(int id) {
        kfdRequest.sccyy(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    // Success reloads the full list from the server rather than removing the row
                    // locally.
                    if (response.result.code == 1000) {
                        getCyy();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * The same request is sent whether the row is pinned or not; the new state shows only after
     * the reload on code 1000.
     */
    private void zdcyy(int id) {
        kfdRequest.zdcyy(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        getCyy();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

}
