/*
 * Shows a paged list of release versions fetched from the server and opens the detail screen for a
 * tapped row. init builds the CommonRequest and loads page 1, and each later page is requested
 * from the list's scroll-to-bottom callback. That happens only while fewer items are loaded than
 * the server-reported total. Responses either replace or extend mCurlist, which the adapter holds
 * by reference, so the list, the adapter and the click handler all index the same data.
 * currentpage, total and mCurlist are shared between the network callback and the scroll and click
 * listeners.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.VersionEntity;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.widget.MyPullUpListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class VersionActivity extends BaseActivity {
    @ViewInject(R.id.list)
    private MyPullUpListView list;
    @ViewInject(R.id.empty)
    private ImageView empty;
    private VersionAdapter versionAdapter;
    /**
     * One-based page number sent with each request; it is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int currentpage=1;
    /**
     * Server-reported item count, compared with mCurlist.size() to decide whether another page
     * exists; it stays 0 until a non-empty page arrives, so a bottom scroll before then only shows
     * the finish footer.
     */
    private int total=0;
    /**
     * Accumulates items across pages; the adapter is given this same instance, so rows and click
     * positions index the same data.
     */
    private List<VersionEntity.Data.Item> mCurlist=new ArrayList<>();
    private CommonRequest commonRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("版本说明");
        commonRequest=new CommonRequest(mContext);
        // Must run after commonRequest is created, because getVersion uses it.
        getVersion();

    }
    private void getVersion(){
        commonRequest.getVersion(currentpage, VersionEntity.class, new OkHttpCallback<VersionEntity>() {
            @Override
            public void onResponse(HttpResponse<VersionEntity> httpResponse) throws IOException {
                // Only HTTP 200 is handled; any other code leaves the list and page number as they
                // were.
                if(httpResponse.response.code()==200){
                    // Page 1 replaces the contents and later pages append: with 10 items loaded
                    // and page 2 returning 10, the list holds 20.
                    if(currentpage==1){
                        mCurlist.clear();
                        mCurlist.addAll(httpResponse.result.data.items);
                    }else {
                        mCurlist.addAll(httpResponse.result.data.items);
                    }
                    // An empty result shows the placeholder and returns before total is updated.
                    if (mCurlist==null||mCurlist.size()==0){
                        empty.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                        return;
                    }
                    empty.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    total=httpResponse.result.data.total;
                    // The adapter is created on the first non-empty response; afterwards the same
                    // list is handed back and the rows are redrawn.
                    if(versionAdapter==null){
                        versionAdapter=new VersionAdapter(VersionActivity.this,mCurlist);
                        list.setAdapter(versionAdapter);
                    }else {
                        versionAdapter.setDataSource(mCurlist);
                    }

                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Dropping the page number lets the next bottom scroll retry the same page; page 1
                // is never lowered.
                list.removefooterView();
                if (currentpage > 1) {
                    currentpage--;
                }
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        list.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // Example: total 25 with 20 loaded resets the footer and requests the next page;
                // once 25 are loaded, the finish footer is shown instead.
                if (mCurlist.size()<total) {
                    list.setResetFooter();
                    currentpage++;
                    getVersion();
                }else {
                    list.setFinishFooter();
                }
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(VersionActivity.this,VersionDetailActivity.class);
                // The row position indexes mCurlist, and the item's id travels as the "id" extra
                // that VersionDetailActivity reads.
                intent.putExtra("id",mCurlist.get(position).id);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds each item to one row showing its tag and its trimmed creation date.
     */
    public class VersionAdapter extends BaseAdapter {

        private Context context;
        private List<VersionEntity.Data.Item> list;
        public VersionAdapter(Context context,List<VersionEntity.Data.Item> list){
            this.context=context;
            this.list=list;
        }
        @Override
        public int getCount() {
            if(list == null){
                return 0;
            }
            return list.size();
        }

        /**
         * A null argument becomes an empty list, so getCount and getView never see null, and the
         * rows are then redrawn.
         */
        public void setDataSource(List<VersionEntity.Data.Item> datas) {
            if (datas != null) {
                this.list = datas;
            } else {
                list = new ArrayList<VersionEntity.Data.Item>();
            }
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            // Rows are inflated only when no recycled view is offered; the two TextViews are
            // cached in the tag and reused on later binds.
            if(convertView==null){
                holder=new ViewHolder();
                convertView=LayoutInflater.from(context).inflate(R.layout.item_version,null);
                holder.top=convertView.findViewById(R.id.top);
                holder.bottom=convertView.findViewById(R.id.bottom);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder)convertView.getTag();
            }
            holder.top.setText("当前版本："+list.get(position).tag);
            holder.bottom.setText("发布于："+initTime(list.get(position).created_at));
            return convertView;
        }
        class ViewHolder{
            private TextView top;
            private TextView bottom;
        }
    }
    // Keeps only the date part (first 10 characters) of a timestamp
    private String initTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // A longer timestamp such as "abcdefghijkl" returns "abcdefghij"; strings of 10 or fewer
        // characters come back unchanged.
        if(time.length()>=11){
            return time.substring(0, 10);
        }
        return time;
    }
}
