/*
 * Shows the subscription records for one item whose id and name arrive as intent extras. init
 * stores them and calls getList, which fetches the records by id and switches between the list and
 * an empty-state layout. Rows are drawn by the inner adapter, which fills each field from one
 * record and shows the intent's name on every row. Only an HTTP 200 reply updates the screen;
 * other codes just close the progress dialog, and a transport failure shows a network-error toast.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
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
import com.taltatix.xifang.entity.NewHouseRgListEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewHouseRequest;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewHouseRgjlActivity extends BaseActivity {
    private NewHouseRequest newHouseRequest;
    @ViewInject(R.id.list)
    private ListView list;
    private RgAdapter rgAdapter;
    /**
     * Both come from the launching intent and stay fixed for the activity's life; id selects the
     * records to load, while name is only displayed, in every row's bbr field.
     */
    private String id,name;
    @ViewInject(R.id.lempty)
    private LinearLayout lempty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_rc);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("认购记录");
        newHouseRequest=new NewHouseRequest(mContext);
        id=getIntent().getStringExtra("id");
        name=getIntent().getStringExtra("name");
        getList();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
    }

    /**
     * Shows the progress dialog, then requests the records; each callback path hides it again. On
     * 200, a null or empty data list hides the list and shows lempty, otherwise the reverse. In
     * both cases a new adapter is built from the returned data and set, replacing any earlier one.
     */
    private void getList() {
        showProgressDialog();
        newHouseRequest.getRgList(id, NewHouseRgListEntity.class, new OkHttpCallback<NewHouseRgListEntity>() {
            @Override
            public void onResponse(HttpResponse<NewHouseRgListEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.data==null||httpResponse.result.data.size()==0){
                        list.setVisibility(View.GONE);
                        lempty.setVisibility(View.VISIBLE);
                    }else{
                        list.setVisibility(View.VISIBLE);
                        lempty.setVisibility(View.GONE);
                    }
                    rgAdapter=new RgAdapter(mContext, httpResponse.result.data);
                    list.setAdapter(rgAdapter);
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Binds NewHouseRgListEntity.Data records to item_newhouse_rgjl rows using the view-holder
     * pattern; viewHolder is just the holder of the row currently being bound.
     */
    class RgAdapter extends BaseListAdapter<NewHouseRgListEntity.Data> {
        ViewHolder viewHolder;

        @Override
        public void updateUI(int position) {

        }

        public RgAdapter(Context mContext, List<NewHouseRgListEntity.Data> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when the list offers no recycled view; the holder is
            // stored as the view's tag so a recycled row gets its TextViews back without another
            // lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_rgjl, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            NewHouseRgListEntity.Data bean = mDatas.get(position);
            // Each field falls back to an empty string rather than being skipped, so a recycled
            // row never keeps text left over from the record it showed before.
            if (!TextUtils.isEmpty(mDatas.get(position).confirme_date)) {
                viewHolder.time.setText(mDatas.get(position).confirme_date);
            } else {
                viewHolder.time.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).status_zh)) {
                viewHolder.status.setText(mDatas.get(position).status_zh);
            } else {
                viewHolder.status.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).uuid)) {
                viewHolder.rgbh.setText(mDatas.get(position).uuid);
            } else {
                viewHolder.rgbh.setText("");
            }
            // The price gets the 元 suffix only when present, e.g. confirm_price "350000" becomes
            // "350000元"; an empty price shows nothing, not a bare suffix.
            if (!TextUtils.isEmpty(mDatas.get(position).confirm_price)) {
                viewHolder.num.setText(mDatas.get(position).confirm_price+"元");
            } else {
                viewHolder.num.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).door_name)) {
                viewHolder.mph.setText(mDatas.get(position).door_name);
            } else {
                viewHolder.mph.setText("");
            }
            // name is the activity-level value from the intent, not a per-record field, so every
            // row shows the same text here.
            if (!TextUtils.isEmpty(name)) {
                viewHolder.bbr.setText(name);
            } else {
                viewHolder.bbr.setText("");
            }

            return convertView;
        }

        class ViewHolder {

            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.status)
            TextView status;
            @ViewInject(R.id.rgbh)
            TextView rgbh;
            @ViewInject(R.id.num)
            TextView num;
            @ViewInject(R.id.mph)
            TextView mph;
            @ViewInject(R.id.bbr)
            TextView bbr;
            @ViewInject(R.id.type)
            TextView type;
        }
    }
}
