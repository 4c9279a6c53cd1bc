/*
 * Shows a two-pane visit trail screen for the id passed in the launching intent. On init it
 * fetches a WechatTrail and fills the left list with one row per Data entry. The right list shows
 * the trail of the selected entry, with the first entry selected by default. Tapping a left row
 * marks it through AgentAdapter.updateUI and replaces the shared clientAdapter field with a new
 * ClientAdapter over that entry's trail. Both the load callback and the click listener write to
 * the same clientListView, so the right pane shows whichever of them ran last.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.WechatTrail;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.ShareRequest;
import com.taltatix.xifang.utils.DisplayUtil;
import com.tencent.mm.opensdk.utils.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WechatTrailActivity extends  BaseActivity {

    @ViewInject(R.id.agentList)
    ListView agentListView;
    /**
     * Both list views are touched only from the load callback and from row clicks in AgentAdapter.
     */
    @ViewInject(R.id.clientList)
    ListView clientListView;
    private AgentAdapter agentAdapter;
    /**
     * The right pane's adapter is replaced rather than refilled each time the selection changes.
     */
    private ClientAdapter clientAdapter;


    /**
     * Holds the last body received with HTTP 200; it stays null until such a reply arrives.
     */
    private WechatTrail wechatTrail;
    private ShareRequest shareRequest;
    /**
     * Read from the "id" intent extra and passed unchanged to getWechatTrail; it is null when the
     * extra is absent.
     */
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_trail);

    }

    @Override
    public void init() {
        super.init();
        setTitleText("用户访问轨迹");
        // Created before getTrailData runs, because that method uses shareRequest straight away.
        shareRequest = new ShareRequest(mContext);
        id = getIntent().getStringExtra("id");
        getTrailData();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

    }

    private void  getTrailData(){
        // The dialog shown here is hidden again in both onResponse and onFailure.
        showProgressDialog();
        shareRequest.getWechatTrail(id, WechatTrail.class, new OkHttpCallback<WechatTrail>() {
            @Override
            public void onResponse(HttpResponse<WechatTrail> httpResponse) throws IOException {
                hideProgressDialog();
                // Any other status code is dropped without a toast: the dialog closes and both
                // lists stay as they were.
                if(httpResponse.response.code()==200){
                    wechatTrail = httpResponse.result;
                    // A null result, null data or empty list leaves both panes empty, so get(0)
                    // below is reached only when at least one entry exists.
                    if(wechatTrail!=null && wechatTrail.data!=null && wechatTrail.data.size()>0){
                        agentAdapter = new AgentAdapter(WechatTrailActivity.this,wechatTrail.data );
                        agentListView.setAdapter(agentAdapter);

                        // Highlights index 0 so the left pane marks the entry whose trail
                        // (data.get(0)) is loaded on the right.
                        agentAdapter.updateUI(0);

                        clientAdapter = new ClientAdapter(WechatTrailActivity.this,wechatTrail.data.get(0).trail);
                        clientListView.setAdapter(clientAdapter);

                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
                Log.e("devlog", "getWechatTrail failed: " + exception);
                // On a network failure the lists are left untouched; only a log line and a short
                // toast report it.
                Toast.makeText(WechatTrailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });

    }




    public class AgentAdapter extends BaseListAdapter<WechatTrail.Data> {
        /**
         * Index of the highlighted row; -1 matches no position, because positions start at 0.
         */
        private int mUpdatePos = -1;

        public AgentAdapter(Context context, List<WechatTrail.Data> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
            this.mUpdatePos = position;
            this.notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<WechatTrail.Data> menus) {
            // Cleared on a new data source so that an index from the old list does not highlight a
            // row in the new one.
            this.mUpdatePos = -1;
            super.setDataSource(menus);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Styling is set only when a fresh TextView is built, and recycled rows keep it. The
            // second setGravity call replaces the first, so the text ends up centered.
            if (convertView == null) {
                TextView menuText = new TextView(this.mContext);
                menuText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                menuText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                menuText.setBackgroundResource(R.color.background);
                menuText.setTextSize(15);
                // 10 dp is turned into pixels for the vertical padding, so row height follows
                // screen density.
                int padding = DisplayUtil.dip2px(this.mContext, 10);
                menuText.setPadding(0, padding, 0, padding);
                menuText.setGravity(Gravity.CENTER);
                convertView = menuText;
            }
            TextView menuText = (TextView) convertView;
            // Both branches set the colour and background on every bind, because a recycled view
            // may still carry the highlight of another row.
            if (position == this.mUpdatePos) {
                menuText.setTextColor(mContext.getResources().getColor(R.color.blackfont));
                menuText.setBackgroundResource(R.color.white);
            } else {
                menuText.setTextColor(mContext.getResources().getColor(R.color.wb_999999));
                menuText.setBackgroundResource(R.color.background);
            }
            menuText.setText(mDatas.get(position).name);

            // The listener is set again on each bind so that the captured position matches the row
            // now shown in this view.
            menuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateUI(position);
                    // The click redraws the left pane first, then swaps the right pane to the
                    // tapped entry's trail.
                    clientAdapter = new ClientAdapter(WechatTrailActivity.this,mDatas.get(position).trail);
                    clientListView.setAdapter(clientAdapter);

                }
            });
            return convertView;
        }
    }



    /**
     * Renders the trail entries of one Data item as a numbered list, styled by whether each row is
     * first and/or last.
     */
    public class ClientAdapter extends BaseListAdapter<WechatTrail.Data.Trail> {

        public ClientAdapter(Context context, List<WechatTrail.Data.Trail> datas) {
            super(context, datas);

        }

        /**
         * There is no selection state here, so the call does nothing.
         */
        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view==null){
               viewHolder = new ViewHolder();
                // Inflation and view injection happen only for new rows. The holder is kept as the
                // view's tag, so recycled rows reuse their looked-up child views.
                view = LayoutInflater.from(mContext).inflate(R.layout.wechat_client_trail_item,null);
                x.view().inject(viewHolder,view);
                view.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) view.getTag();
            }

            WechatTrail.Data.Trail item=mDatas.get(position);
            viewHolder.client.setText(item.nick_name);
            viewHolder.createtime.setText(item.created_at);
            // The expression is evaluated left to right as an integer sum and then a string, so
            // position 2 shows "3".
            viewHolder.num.setText(position+1+"");
            Log.i("devlog","position="+position);

            // These four branches cover every combination of first and last. With three rows, row
            // 0 takes the third branch, row 1 the fourth and row 2 the second; a single row takes
            // the first. Only the last row shows lv, hides hui and uses attendance_normal text.
            // view is hidden on the last row, and view0 on the first.
            if(position==mDatas.size()-1 && position==0){
                viewHolder.lv.setVisibility(View.VISIBLE);
                viewHolder.hui.setVisibility(View.GONE);
                viewHolder.client.setTextColor(getResources().getColor(R.color.attendance_normal));
                viewHolder.createtime.setTextColor(getResources().getColor(R.color.attendance_normal));
                viewHolder.view.setVisibility(View.INVISIBLE);
                viewHolder.view0.setVisibility(View.INVISIBLE);
            }else if(position==mDatas.size()-1 && position!=0){
                viewHolder.lv.setVisibility(View.VISIBLE);
                viewHolder.hui.setVisibility(View.GONE);
                viewHolder.client.setTextColor(getResources().getColor(R.color.attendance_normal));
                viewHolder.createtime.setTextColor(getResources().getColor(R.color.attendance_normal));
                viewHolder.view.setVisibility(View.INVISIBLE);
                viewHolder.view0.setVisibility(View.VISIBLE);
            }else if(position==0&&position!=mDatas.size()-1){
                viewHolder.lv.setVisibility(View.GONE);
                viewHolder.hui.setVisibility(View.VISIBLE);
                viewHolder.view.setVisibility(View.VISIBLE);
                viewHolder.view0.setVisibility(View.INVISIBLE);

                viewHolder.client.setTextColor(getResources().getColor(R.color.color_house_uncheck));
                viewHolder.createtime.setTextColor(getResources().getColor(R.color.color_house_uncheck));


            }else {
                viewHolder.lv.setVisibility(View.GONE);
                viewHolder.hui.setVisibility(View.VISIBLE);
                viewHolder.view.setVisibility(View.VISIBLE);
                viewHolder.view0.setVisibility(View.VISIBLE);
                viewHolder.client.setTextColor(getResources().getColor(R.color.color_house_uncheck));
                viewHolder.createtime.setTextColor(getResources().getColor(R.color.color_house_uncheck));
            }
            
            return view;
        }
      
         /**
          * Fields are filled by x.view().inject from the ids in wechat_client_trail_item.
          */
         class ViewHolder {
            @ViewInject(R.id.num)
            TextView num;
            @ViewInject(R.id.client)
            TextView client;
            @ViewInject(R.id.createtime)
            TextView createtime;
            @ViewInject(R.id.lv)
            ImageView lv;
            @ViewInject(R.id.hui)
            ImageView hui;
            @ViewInject(R.id.view)
            View view;
            @ViewInject(R.id.view0)
            View view0;

        }
    }

}
