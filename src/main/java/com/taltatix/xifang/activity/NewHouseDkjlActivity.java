/*
 * Shows the viewing records for the item whose id arrives in the intent, and lets the user add a
 * new one. init reads the id and the optional BbDetail.Data, decides whether the top-right add
 * button is shown, and loads the list. The button opens NewHouseAddLookActivity with request code
 * 1, and a return with result code 1 reloads the list. Each load builds a fresh LookAdapter from
 * the response data.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BbDetail;
import com.taltatix.xifang.entity.NewHouseLookEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewHouseRequest;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewHouseDkjlActivity extends BaseActivity {

    @ViewInject(R.id.list)
    private ListView list;
    @ViewInject(R.id.lempty)
    private LinearLayout lempty;
    /**
     * The key sent to getLookList, read once from the "id" extra.
     */
    private String id;
    private NewHouseRequest newHouseRequest;
    private LookAdapter lookAdapter;
    /**
     * Detail passed in by the caller and forwarded unchanged to the add screen. When present, its
     * if_new_look flag controls the add button.
     */
    private BbDetail.Data data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_dkjl);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("带看列表");
        right.setText("录入带看");
        right.setVisibility(View.VISIBLE);
        newHouseRequest = new NewHouseRequest(mContext);
        id = getIntent().getStringExtra("id");
        data = (BbDetail.Data) getIntent().getSerializableExtra("data");
        // With no data extra the button stays visible as set above; only a present data object can
        // hide it.
        if (data!=null) {
            if (data.if_new_look) {
                right.setVisibility(View.VISIBLE);
            } else {
                right.setVisibility(View.GONE);
            }
        }
        getList();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewHouseDkjlActivity.this, NewHouseAddLookActivity.class);
                intent.putExtra("data", data);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match: request 1 is the add screen, and only result 1 triggers a reload.
        // Any other result keeps the current list.
        if (requestCode == 1 && resultCode == 1) {
            getList();
        }
    }

    private void getList() {
        // The dialog is dismissed first thing in both callbacks, so a failed request does not
        // leave it on screen.
        showProgressDialog();
        newHouseRequest.getLookList(id, NewHouseLookEntity.class, new OkHttpCallback<NewHouseLookEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }

            @Override
            public void onResponse(HttpResponse<NewHouseLookEntity> response) throws IOException {
                hideProgressDialog();
                // A null or empty data list swaps the list for the empty placeholder; the adapter
                // is still rebuilt from that same data.
                if (response.response.code() == 200) {
                    if (response.result.data == null || response.result.data.size() == 0) {
                        list.setVisibility(View.GONE);
                        lempty.setVisibility(View.VISIBLE);
                    } else {
                        list.setVisibility(View.VISIBLE);
                        lempty.setVisibility(View.GONE);
                    }
                    lookAdapter = new LookAdapter(mContext, response.result.data);
                    list.setAdapter(lookAdapter);
                }
            }
        });
    }

    class LookAdapter extends BaseListAdapter<NewHouseLookEntity.Data> {
        /**
         * One holder reference for the whole adapter, reassigned on every getView call; it only
         * ever points at the row currently being bound.
         */
        ViewHolder viewHolder;
        public LookAdapter(Context context, List<NewHouseLookEntity.Data> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_gjjl, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            NewHouseLookEntity.Data data = mDatas.get(position);

            // Every field is set in both branches so a recycled row never keeps text from the
            // record it showed before.
            if (!TextUtils.isEmpty(mDatas.get(position).received_date)) {
                viewHolder.time.setText(mDatas.get(position).received_date);
            } else {
                viewHolder.time.setText("");
            }
            // The type label is the same fixed text for every row on this screen.
            viewHolder.type.setText("新房带看");
            if (!TextUtils.isEmpty(mDatas.get(position).status_zh)) {
                viewHolder.status.setText(mDatas.get(position).status_zh);
            } else {
                viewHolder.status.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).out_num)) {
                // out_num is a string count shown with a 人 suffix; "3" is shown as "3人".
                viewHolder.num.setText(mDatas.get(position).out_num+"人");
            } else {
                viewHolder.num.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).agent_org)) {
                viewHolder.bbr.setText(mDatas.get(position).agent_org);
            } else {
                viewHolder.bbr.setText("");
            }
            return view;
        }

        // 只保留前10个字符（日期部分）
        private String initDate(String data) {
            // A 19-character timestamp is cut to its first 10 characters. Null, empty or shorter
            // input comes back unchanged.
            if (!TextUtils.isEmpty(data) && data.length() > 10) {
                data = data.substring(0, 10);
            }
            return data;
        }

        class ViewHolder{
            @ViewInject(R.id.time)
            TextView time;//日期
            @ViewInject(R.id.type)
            TextView type;//二手房带看、新房带看
            @ViewInject(R.id.status)
            TextView status;//状态
            @ViewInject(R.id.num)
            TextView num;//带看人数
            @ViewInject(R.id.bbr)
            TextView bbr;//报备人，经纪人
        }
    }

}
