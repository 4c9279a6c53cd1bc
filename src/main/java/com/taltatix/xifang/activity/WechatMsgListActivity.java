/*
 * Lists "分享房源" messages fetched through MsgRequest in a pull-to-refresh list, paging by the
 * pagination data in each response. Loading starts when the window gains focus while mRefreshed is
 * set; it starts set, so the first focus gain refreshes, or shows a no-network image if checkNet
 * fails. Tapping a row opens ErrorDetailActivity for a result: code 1 sets the flag again, so the
 * list reloads when focus returns. Pulling reloads page 1, and reaching the bottom asks for the
 * page after the current one until the total is reached. Each response clears the list on page 1,
 * appends the rows, and switches between the list and the empty image.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.ErrorMsgResult;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WechatMsgListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{

    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.list_wechat)
    private SwipeMenuListView listView;

    @ViewInject(R.id.empty)
    private ImageView empty;

    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;

    private MsgRequest msgRequest;

    private WechatMsgAdapter wechatMsgAdapter;
    /**
     * Holds all loaded rows; the adapter is built on this same list, and row taps index it by
     * position.
     */
    private List<ErrorMsgResult.DataBean> shareMsgList = new ArrayList<>();

    private int currentErrorPage;//当前页码
    private int totalErrorPage;//总页数

    /**
     * Starts true so the first focus gain triggers a load; cleared after every focus change so it
     * triggers at most once per setting.
     */
    private boolean mRefreshed = true;
    private @ViewInject(R.id.im_nonet)
    ImageView imNoNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_msg_list);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("分享消息");

        msgRequest = new MsgRequest(mContext);

        // Makes the list the view the refresh layout works with; loading swaps this to the empty
        // or no-network image when those are shown.
        swipeRefreshLayout.setRefreshView(listView);
        swipeRefreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // onActivityResult is delivered before the window regains focus, so a flag set there is
        // seen here.
        if (hasFocus && mRefreshed) {
            if (OkHttpUtil.checkNet(this)) {
                swipeRefreshLayout.refresh();
            }else {
                imNoNet.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshView(imNoNet);
            }
        }

        mRefreshed = false;

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Request code 0 routes the detail screen's result to onActivityResult,
                        // which decides whether the list reloads.
                        startActivityForResult(new Intent(mContext, ErrorDetailActivity.class)
                                .putExtra("id", shareMsgList.get(position).id)
                                .putExtra("title", shareMsgList.get(position).sender_name)
                                .putExtra("relation_id", shareMsgList.get(position).relation_id)
                                .putExtra("type", shareMsgList.get(position).relation_type)
                                .putExtra("if_read", shareMsgList.get(position).if_read)
                                .putExtra("sendername", shareMsgList.get(position).sender_name)
                                .putExtra("types", shareMsgList.get(position).type),0);
                    }
                });

                listView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {
                    @Override
                    public void scrollBottomState() {
                        // Before any response both counters are 0, so 0 >= 0 shows the finished
                        // footer; with current 2 and total 3 page 3 is requested, and with 3 of 3
                        // the footer is finished.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (currentErrorPage >= totalErrorPage) {
                                    listView.setFinishFooter();
                                } else {
                                    listView.setResetFooter();
                                    getWechatList(currentErrorPage + 1);
                                }
                            }
                        }, 100);
                    }
                });


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 arms a reload on the next focus gain and 0 disarms it; any other code
        // leaves the flag unchanged.
        if (requestCode == 0) {
            if (resultCode == 1) {
                mRefreshed = true;
            } else if (resultCode == 0) {
                mRefreshed = false;
            }
        }

    }

    @Override
    public void onRefresh() {
        getWechatList(1);
    }

    private void getWechatList(int page){
        msgRequest.getWechatMsg(page, "分享房源", ErrorMsgResult.class, new OkHttpCallback<ErrorMsgResult>() {
            @Override
            public void onResponse(HttpResponse<ErrorMsgResult> result) throws IOException {
                // The refresh indicator is stopped first, whatever the status code.
                swipeRefreshLayout.refreshFinish();
                if(result.response.code()==200){
                    // A response without pagination data returns early and leaves the list and
                    // page counters unchanged.
                    if(result.result ==null || result.result.meta==null||result.result.meta.pagination==null)
                        return;
                    currentErrorPage=result.result.meta.pagination.current_page;//得到当前页码
                    totalErrorPage=result.result.meta.pagination.total_pages;//得到总页数
                    // Clearing depends on the page the server reports, not the page that was
                    // requested.
                    if(currentErrorPage==1){
                        shareMsgList.clear();
                    }
                    shareMsgList.addAll(result.result.data);
                    if(wechatMsgAdapter==null) {
                        wechatMsgAdapter = new WechatMsgAdapter(mContext,shareMsgList);
                        listView.setAdapter(wechatMsgAdapter);
                    }else {
                        // Notifying is enough because the adapter was built on shareMsgList
                        // itself, which was just updated in place.
                        wechatMsgAdapter.notifyDataSetChanged();
                    }
                    imNoNet.setVisibility(View.GONE);
                    // With no rows the list is hidden and the empty image becomes the refresh
                    // view, so the list can still be reloaded from there.
                    if(shareMsgList.size()==0){
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    }else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listView);
                    }
                }else {
                    // On a non-200 status the footer is removed and the code and message are shown
                    // as a toast; the loaded rows stay.
                    listView.removefooterView();//删除footer
                    AlertToast("获取数据失败  " +result.response.code() +" "+result.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
            }
        });
    }


    /**
     * Binds each message to a share_msg_item row, reusing recycled rows through a ViewHolder kept
     * in the view's tag.
     */
    public class WechatMsgAdapter extends BaseListAdapter<ErrorMsgResult.DataBean> {

        public WechatMsgAdapter(Context mContext, List<ErrorMsgResult.DataBean> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public void updateUI(int positon) {

        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.share_msg_item, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ErrorMsgResult.DataBean data = mDatas.get(position);
            // "已读" hides the dot but keeps its space, and "未读" shows it; a null or any other value
            // leaves the dot as the recycled row had it.
            if (data.if_read != null) {
                if (data.if_read.equals("已读")) {

                    holder.dot.setVisibility(View.INVISIBLE);
                } else if (data.if_read.equals("未读")) {
                    holder.dot.setVisibility(View.VISIBLE);
                }
            }
            holder.text.setText(data.content);
            holder.createTime.setText(data.report_created_at);
            return convertView;
        }
        class ViewHolder {
            @ViewInject(R.id.im_notread)
            ImageView dot;
            @ViewInject(R.id.text)
            TextView text;
            @ViewInject(R.id.create_time)
            TextView createTime;
        }
    }
}
