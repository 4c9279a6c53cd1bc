/*
 * Lists per-community new-house statistics and lets the user narrow them to one community chosen
 * on a search screen. init loads the list once with no community selected. Tapping searchlp opens
 * SearchNewHouseActivity with request code 1, and a result code of 1 stores the returned id in
 * communityid, shows the returned name and reloads. getList sends communityid with the request,
 * switches between the list and the empty image according to whether data came back, and installs
 * a fresh adapter built from it.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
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
import com.taltatix.xifang.entity.NewHouseTjEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewHouseRequest;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewHouseTjActivity extends BaseActivity {

    private NewHouseRequest newHouseRequest;
    @ViewInject(R.id.listview)
    private ListView listview;
    private TjAdapter tjAdapter;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.searchlp)
    private TextView searchlp;
    /**
     * Null until a search result supplies a non-empty id; getList passes it as the filter on every
     * request.
     */
    private String communityid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_tj);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("新房统计");
        newHouseRequest = new NewHouseRequest(mContext);
        getList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 1; any other result leaves the filter
        // and label unchanged.
        if (requestCode==1){
            if (resultCode==1){
                String name=data.getStringExtra("name");
                String id=data.getStringExtra("id");
                // An empty returned id resets the filter to null, while the label still shows
                // whatever name came back.
                if (!TextUtils.isEmpty(id)){
                    communityid=id;
                }else{
                    communityid=null;
                }
                searchlp.setText(name);
                getList();
            }

        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        searchlp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(NewHouseTjActivity.this, SearchNewHouseActivity.class);
                // The current label text is passed on so the search screen can start from it.
                intent.putExtra("name",searchlp.getText().toString());
                startActivityForResult(intent,1);
            }
        });
    }

    /**
     * On HTTP 200 a null or empty data list shows the empty image and hides the list, otherwise
     * the reverse, and a new adapter built from the data replaces the old one. Non-200 replies and
     * transport failures only hide the progress dialog, so the previous list stays on screen.
     */
    private void getList() {
        showProgressDialog();
        newHouseRequest.getNewHouseTjs(communityid, NewHouseTjEntity.class, new OkHttpCallback<NewHouseTjEntity>() {
            @Override
            public void onResponse(HttpResponse<NewHouseTjEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.data==null||httpResponse.result.data.size()==0){
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }else{
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }
                    tjAdapter=new TjAdapter(mContext, httpResponse.result.data);
                    listview.setAdapter(tjAdapter);
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Binds one statistics record to each row of item_newhouse_tj; viewHolder holds the holder of
     * the row being bound at the moment.
     */
    class TjAdapter extends BaseListAdapter<NewHouseTjEntity.Data> {
        ViewHolder viewHolder;

        @Override
        public void updateUI(int position) {

        }

        public TjAdapter(Context mContext, List<NewHouseTjEntity.Data> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered; the holder travels in the
            // view's tag so recycled rows reuse their TextViews.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_tj, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            NewHouseTjEntity.Data bean = mDatas.get(position);
            if (!TextUtils.isEmpty(bean.community_name)) {
                viewHolder.title.setText(mDatas.get(position).community_name);
            } else {
                // Clearing empty fields is needed because a recycled row would otherwise keep the
                // text of its previous record.
                viewHolder.title.setText("");
            }

            // This branch tests day_close_rate and shows it followed by "%".
            if (!TextUtils.isEmpty(bean.day_close_rate)) {
                viewHolder.cjl.setText("成交率："+mDatas.get(position).day_close_rate+"%");
            } else {
                viewHolder.cjl.setText("");
            }

            // Counts get unit suffixes appended to the raw string, e.g. day_report "12" shows
            // "12人" and day_look "5" shows "5次", while day_chip and day_bargain both use 套.
            if (!TextUtils.isEmpty(mDatas.get(position).day_report)) {
                viewHolder.bb.setText(mDatas.get(position).day_report+"人");
            } else {
                viewHolder.bb.setText("");
            }

            if (!TextUtils.isEmpty(mDatas.get(position).day_look)) {
                viewHolder.dk.setText(mDatas.get(position).day_look+"次");
            } else {
                viewHolder.dk.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).day_chip)) {
                viewHolder.rc.setText(mDatas.get(position).day_chip+"套");
            } else {
                viewHolder.rc.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).day_bargain)) {
                viewHolder.rg.setText(mDatas.get(position).day_bargain+"套");
            } else {
                viewHolder.rg.setText("");
            }
            return convertView;
        }

        class ViewHolder {

            @ViewInject(R.id.title)
            TextView title;
            @ViewInject(R.id.cjl)
            TextView cjl;
            @ViewInject(R.id.bb)
            TextView bb;
            @ViewInject(R.id.dk)
            TextView dk;
            @ViewInject(R.id.rc)
            TextView rc;
            @ViewInject(R.id.rg)
            TextView rg;


        }
    }
}
