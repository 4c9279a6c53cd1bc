package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.ErrorMsgAdapter;
import com.taltatix.xifang.entity.AttendanceNoticeParam;
import com.taltatix.xifang.entity.BargainMsg;
import com.taltatix.xifang.entity.BuddleCount;
import com.taltatix.xifang.entity.ErrorMsgResult;
import com.taltatix.xifang.entity.InoutBoxParam;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 消息（首页消息页签）
 * 上方为各类消息入口及未读数，下方为站内信收件箱/发件箱列表，右上角进入批量操作。
 */
public class MsgActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.tv_msg_report)
    private TextView mReportTv;
    @ViewInject(R.id.tv_msg_warning)
    private TextView mWarningTv;
    @ViewInject(R.id.tv_msg_share)
    private TextView mShareTv;
    @ViewInject(R.id.tv_msg_bargain)
    private TextView mBargainTv;
    @ViewInject(R.id.tv_msg_approve)
    private TextView mApproveTv;
    @ViewInject(R.id.tv_msg_received)
    private TextView mReceivedTv;
    @ViewInject(R.id.tv_msg_sent)
    private TextView mSentTv;
    @ViewInject(R.id.srl_msg)
    private SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.lv_msg)
    private ListView mListView;
    @ViewInject(R.id.tv_msg_empty)
    private TextView mEmptyTv;

    private MsgRequest mMsgRequest;
    private InoutBoxParam mParam;
    private ErrorMsgAdapter mAdapter;
    private List<ErrorMsgResult.DataBean> mDatas = new ArrayList<>();
    private int currentPage;
    private int totalPage;
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_screen);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("消息");
        right.setVisibility(View.VISIBLE);
        right.setText("批量操作");
        mMsgRequest = new MsgRequest(mContext);
        mParam = new InoutBoxParam();
        mParam.status = "all";
        mParam.box_type = "received";
        selectBox("received");
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // 返回时设置结果，首页据此刷新消息数
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        right.setOnClickListener(this);
        mReportTv.setOnClickListener(this);
        mWarningTv.setOnClickListener(this);
        mShareTv.setOnClickListener(this);
        mBargainTv.setOnClickListener(this);
        mApproveTv.setOnClickListener(this);
        mReceivedTv.setOnClickListener(this);
        mSentTv.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ErrorMsgResult.DataBean bean = mDatas.get(position);
                if (TextUtils.equals("报备提醒", bean.type)) {
                    startActivityForResult(new Intent(mContext, BaobeiDetailActivity.class)
                            .putExtra("id", "" + bean.relation_id)
                            .putExtra("from_type", "inner_message")
                            .putExtra("relation_id", bean.id)
                            .putExtra("tag", 1), 1);
                } else {
                    startActivityForResult(new Intent(mContext, ErrorDetailActivity.class)
                            .putExtra("id", bean.id)
                            .putExtra("title", "received".equals(mParam.box_type) ? bean.sender_name : bean.receiver_name)
                            .putExtra("relation_id", bean.relation_id)
                            .putExtra("type", bean.relation_type)
                            .putExtra("if_read", bean.if_read)
                            .putExtra("sendername", bean.sender_name)
                            .putExtra("types", bean.type), 1);
                }
            }
        });
        // 滑到底部加载下一页
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !isLoading && currentPage < totalPage) {
                    getMsgList(currentPage + 1);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCounts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                startActivityForResult(new Intent(mContext, MsgOpterListActivity.class)
                        .putExtra("type", "received".equals(mParam.box_type) ? 5 : 6)
                        .putExtra("param", mParam), 1);
                break;
            case R.id.tv_msg_report:
                startActivityForResult(new Intent(mContext, ReportActivity.class), 1);
                break;
            case R.id.tv_msg_warning:
                startActivityForResult(new Intent(mContext, EarlyWarningActivity.class), 1);
                break;
            case R.id.tv_msg_share:
                startActivityForResult(new Intent(mContext, WechatMsgListActivity.class), 1);
                break;
            case R.id.tv_msg_bargain:
                BargainMsg bargainMsg = new BargainMsg();
                bargainMsg.status = "all";
                startActivityForResult(new Intent(mContext, BargainMsgOpterListActivity.class)
                        .putExtra("param", bargainMsg), 1);
                break;
            case R.id.tv_msg_approve:
                AttendanceNoticeParam noticeParam = new AttendanceNoticeParam();
                noticeParam.status = "all";
                startActivityForResult(new Intent(mContext, AttendaceOptereActivity.class)
                        .putExtra("param", noticeParam), 1);
                break;
            case R.id.tv_msg_received:
                selectBox("received");
                break;
            case R.id.tv_msg_sent:
                selectBox("sent");
                break;
        }
    }

    /**
     * 切换收件箱/发件箱并重新加载
     */
    private void selectBox(String boxType) {
        mParam.box_type = boxType;
        boolean received = "received".equals(boxType);
        mReceivedTv.setSelected(received);
        mSentTv.setSelected(!received);
        mReceivedTv.setTextColor(getResources().getColor(received ? R.color.screens_primary : R.color.screens_text_gray));
        mSentTv.setTextColor(getResources().getColor(received ? R.color.screens_text_gray : R.color.screens_primary));
        mDatas.clear();
        // 收件箱显示发件人，发件箱显示收件人
        mAdapter = new ErrorMsgAdapter(mContext, mDatas, received ? 0 : 1);
        mAdapter.setType(received ? null : boxType);
        mListView.setAdapter(mAdapter);
        mRefreshLayout.setRefreshing(true);
        getMsgList(1);
    }

    @Override
    public void onRefresh() {
        getMsgList(1);
        getCounts();
    }

    private void getMsgList(int page) {
        isLoading = true;
        mMsgRequest.sendReciveBox(page, mParam, ErrorMsgResult.class, new OkHttpCallback<ErrorMsgResult>() {
            @Override
            public void onResponse(HttpResponse<ErrorMsgResult> httpResponse) {
                isLoading = false;
                mRefreshLayout.setRefreshing(false);
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() != 200) {
                    AlertToast(getString(R.string.screens_network_error));
                    return;
                }
                if (httpResponse.result == null || httpResponse.result.meta == null
                        || httpResponse.result.meta.pagination == null) {
                    return;
                }
                currentPage = httpResponse.result.meta.pagination.current_page;
                totalPage = httpResponse.result.meta.pagination.total_pages;
                if (currentPage == 1) {
                    mDatas.clear();
                }
                if (httpResponse.result.data != null) {
                    mDatas.addAll(httpResponse.result.data);
                }
                mAdapter.notifyDataSetChanged();
                mEmptyTv.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                isLoading = false;
                mRefreshLayout.setRefreshing(false);
                AlertToast(e != null && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.screens_network_error));
            }
        });
    }

    /**
     * 各类未读数，同时存入配置供其它页面读取
     */
    private void getCounts() {
        mMsgRequest.getBuddleCount(BuddleCount.class, new OkHttpCallback<BuddleCount>() {
            @Override
            public void onResponse(HttpResponse<BuddleCount> httpResponse) {
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() == 200 && httpResponse.result.code == 1000
                        && httpResponse.result.new_data != null) {
                    BuddleCount.NewData data = httpResponse.result.new_data;
                    PreferenceUtils.writeStrConfig("baobei", "" + data.report, mContext);
                    PreferenceUtils.writeStrConfig("yujing", "" + data.warning, mContext);
                    PreferenceUtils.writeStrConfig("shenpi", "" + data.attendance, mContext);
                    PreferenceUtils.writeStrConfig("chengjiao", "" + data.bargarin, mContext);
                    mReportTv.setText(withCount("报备消息", data.report));
                    mWarningTv.setText(withCount("预警消息", data.warning));
                    mShareTv.setText(withCount("分享消息", data.share));
                    mBargainTv.setText(withCount("成交通知", data.bargarin));
                    mApproveTv.setText(withCount("审批通知", data.attendance));
                    mReceivedTv.setText(withCount("收件箱", data.received));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    private String withCount(String name, int count) {
        return count > 0 ? name + "(" + count + ")" : name;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            getMsgList(1);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(1);
        super.onBackPressed();
    }
}
