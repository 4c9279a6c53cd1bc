/*
 * Lists the reminders attached to one house, with pull-to-refresh and paging when the list is
 * scrolled to the bottom. Requests are built with relation_type "sources" and relation_id taken
 * from the "id" extra. A refresh resets mPage to 1 and replaces datas; a bottom scroll increments
 * mPage and appends, but only while the last response had a next_page_url. datas is shared by the
 * response callback, the adapter and the row-click listener, which opens RemindDetailActivity with
 * that row's fields; when there are no items, the empty image takes the list's place.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.RemindHouseBeanList;
import com.taltatix.xifang.entity.RemindHouseParam;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RemindHouseActivity extends BaseActivity {
    @ViewInject(R.id.list_layout)
    MyPullUpListView myPullUpListView;
    @ViewInject(R.id.swipeRefreshLayout)
    PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.empty)
    ImageView empty;
    private TrackRequest trackRequest;
    RemindListAdapter remindListAdapter;
    /**
     * 1-based page number sent with each request; it is stepped back on failure so the same page
     * is requested again.
     */
    private int mPage = 1;
    /**
     * Only its emptiness is checked, to decide whether another page exists.
     */
    private String nextPageUrl;
    private RemindHouseParam remindHouseParam;
    private String houseid;
    private List<RemindHouseBeanList.Data> datas=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_house);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("房源提醒");
        remindHouseParam=new RemindHouseParam();
        remindHouseParam.relation_type="sources";
        houseid = getIntent().getStringExtra("id");
        remindHouseParam.relation_id=houseid;
        trackRequest=new TrackRequest(mContext);
        swipeRefreshLayout.setRefreshView(myPullUpListView);
        // Posting runs the first refresh on a later pass of the UI message queue instead of during
        // init.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getRemindList();
            }
        });
        myPullUpListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                myPullUpListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no next page, the finish footer is shown and no request is made.
                        if (TextUtils.isEmpty(nextPageUrl)) {
                            myPullUpListView.setFinishFooter();
                        } else {
                            mPage++;
                            myPullUpListView.setResetFooter();
                            getRemindList();

                        }
                    }
                });
            }
        });
        myPullUpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra keys match the ones RemindDetailActivity reads; remind_scopes_alias
                // has to be an ArrayList at runtime for this cast to work.
                startActivity(new Intent(RemindHouseActivity.this,RemindDetailActivity.class).putExtra("person",datas.get(position).agent_title)
                        .putExtra("ctime",datas.get(position).created_at)
                        .putExtra("ttime",datas.get(position).due_at)
                        .putStringArrayListExtra("scope",(ArrayList<String>) datas.get(position).remind_scopes_alias)
                        .putExtra("content",datas.get(position).description));
            }
        });
    }

    /**
     * Requests page mPage for the house. On a 200 response it records the next-page link, replaces
     * or extends datas, and switches between the list and the empty image.
     */
    private void getRemindList() {
        trackRequest.getHouseRemindList(mPage,remindHouseParam,RemindHouseBeanList.class,new OkHttpCallback<RemindHouseBeanList>() {
            @Override
            public void onResponse(HttpResponse<RemindHouseBeanList> httpResponse) throws IOException {
                // The refresh indicator is stopped whatever the response code.
                swipeRefreshLayout.refreshFinish();
                if(httpResponse.response.code()==200){
                    nextPageUrl=httpResponse.result.next_page_url;
                    // Page 1 replaces datas with the response list, and later pages append to it.
                    // For example, 10 items on page 1 plus 10 on page 2 make 20 rows.
                    if(mPage==1){
                        datas=httpResponse.result.data;
                    }else {
                        datas.addAll(httpResponse.result.data);
                    }
                    // A null list counts the same as an empty one, so the empty image is shown and
                    // becomes the refresh target.
                    if(datas!=null){
                        if(datas.size()==0){
                            empty.setVisibility(View.VISIBLE);
                            myPullUpListView.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshView(empty);
                        }else {
                            empty.setVisibility(View.GONE);
                            myPullUpListView.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setRefreshView(myPullUpListView);
                            // The adapter is created on the first non-empty response; after that,
                            // setDataSource hands it the current datas.
                            if (remindListAdapter == null) {
                                remindListAdapter = new RemindListAdapter(RemindHouseActivity.this, datas);
                                myPullUpListView.setAdapter(remindListAdapter);
                            } else {
                                remindListAdapter.setDataSource(datas);
                            }
                        }
                    }else {
                        empty.setVisibility(View.VISIBLE);
                        myPullUpListView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                // Undoes the increment from the bottom scroll, so page 1 is never reduced below 1
                // and the failed page is retried next time.
                if (mPage > 1) mPage--;
                myPullUpListView.removefooterView();
                // The exception's own message is shown only when it equals that exact text; any
                // other failure shows the network_error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Binds each reminder's agent name, creation time and description into item_remind_house rows,
     * with the holder's views injected by xUtils.
     */
    public class RemindListAdapter extends BaseListAdapter<RemindHouseBeanList.Data> {

        public RemindListAdapter(Context context, List<RemindHouseBeanList.Data> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_remind_house, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RemindHouseBeanList.Data bean = mDatas.get(position);
            // A missing agent shows a blank name, which also clears any text left from a recycled
            // row.
            if(bean.agent!=null){
                viewHolder.person.setText(bean.agent.name);
            }else {
                viewHolder.person.setText("");
            }
            viewHolder.time.setText(bean.created_at);
                viewHolder.detail.setText(bean.description);
                // The description is limited to two lines in the list; the full text appears on
                // the detail screen.
                viewHolder.detail.setMaxLines(2);
            return convertView;
        }

        @Override
        public void updateUI(int position) {

        }

        class ViewHolder {
            @ViewInject(R.id.txt_person)
            TextView person;
            @ViewInject(R.id.txt_time)
            TextView time;
            @ViewInject(R.id.txt_detail)
            TextView detail;
        }
    }
}
