/*
 * Shows an in-app message conversation with one agent and lets the user send a reply; the agent's
 * id, name, role, department and avatar arrive as intent extras. The stored "userid" preference is
 * the sender, and the agent id is the key for fetching, marking read and replying. getMsgDetail
 * loads the reply list for that agent into a ListView scrolled to the last entry. When called with
 * isFirstEnter it also marks the conversation read through theMsgRead. Tapping send posts the
 * typed text and closes the screen on result code 1000; tapping the agent header opens
 * AgentDetailActivity.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.MsgErrorDetailAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ErrorMsgDetail;
import com.taltatix.xifang.entity.ReadErrorMsg;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 功能：短信详情
 */

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

    private String msgId;
    @ViewInject(R.id.lv_error_detail)
    private ListView listViewError;
    @ViewInject(R.id.img_refresh)
    private ImageView imgRefresh;
    @ViewInject(R.id.btn_send)
    private TextView btnSend;
    @ViewInject(R.id.ed_answer)
    private EditText edAnswer;
    @ViewInject(R.id.rl_house)
    private RelativeLayout rlHouse;
    @ViewInject(R.id.photo)
    private CircleImageView imgePhoto;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_role)
    private TextView tvRole;
    @ViewInject(R.id.tv_area)
    private TextView tvArea;
    /**
     * Reply list owned by this screen. Each successful fetch clears and refills it, then builds a
     * new adapter over it.
     */
    private List<ErrorMsgDetail.InnerMessageRepliesBean> innerMessageList = new ArrayList<>();
    private MsgRequest msgRequest;
    private MsgErrorDetailAdapter msgErrorDetailAdapter;
    /**
     * Agent id from the "agentID" extra, 0 if missing. It is used as receiver when replying and as
     * the key when fetching or marking read.
     */
    private int receiveId;
    /**
     * Sender id from the saved "userid" preference, defaulting to 0.
     */
    private int sendId;
    private int houseid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
    }

    @Override
    public void init() {
        super.init();
        sendId = PreferenceUtils.readIntConfig("userid", mContext, 0);
        msgRequest = new MsgRequest(this);
        setTitleText("站内信");
        receiveId = getIntent().getIntExtra("agentID", 0);
        tvName.setText(getIntent().getStringExtra("agentName"));
        tvRole.setText(getIntent().getStringExtra("agentRole"));
        tvArea.setText(getIntent().getStringExtra("agentDepartment"));
        ImageLoader.getInstance().displayImage(
                getIntent().getStringExtra("agentAvatar"), imgePhoto);
        //更改右侧距离为0
        RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) title.getLayoutParams();
        paramTest.rightMargin = 0;
        paramTest.leftMargin = (int) mContext.getResources().getDimension(R.dimen.wb_error_item_height);
        title.setLayoutParams(paramTest);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 标记站内信已读
     */
    private void theMsgRead() {
        // Marks the conversation read using the agent id, the same key getMsgDetail fetches with.
        msgRequest.readMsg("" + receiveId, ReadErrorMsg.class, new OkHttpCallback<ReadErrorMsg>() {
            @Override
            public void onResponse(HttpResponse<ReadErrorMsg> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    ReadErrorMsg result = httpResponse.result;
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (e != null) {
                    e.getMessage();
                }
            }
        });
    }

    /**
     * 获取站内信详情
     */
    public void getMsgDetail(final boolean isAnimation, final boolean isFirstEnter) {
        // isAnimation makes both callbacks stop the refresh icon's animation when the request
        // ends, on success or failure. isFirstEnter decides whether a successful load also marks
        // the conversation read.
        showProgressDialog();
        Log.d("devlog", "msgId=" + msgId);
        msgRequest.getErrorMsgDetail("" + receiveId, ErrorMsgDetail.class, new OkHttpCallback<ErrorMsgDetail>() {
            @Override
            public void onResponse(HttpResponse<ErrorMsgDetail> httpResponse) {
                hideProgressDialog();
                if (isAnimation) {
                    imgRefresh.clearAnimation();
                }
                // Returns early when OkHttpUtil.checkCode rejects the parsed result, before the
                // HTTP status is examined.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                Log.d("devlog", "result=" + new Gson().toJson(httpResponse.result));
                if (httpResponse.response.code() == 200) {
                    // The list is cleared first. If the response carries no replies, the method
                    // returns with the list empty, sets no new adapter and does not mark the
                    // conversation read.
                    innerMessageList.clear();
                    if (httpResponse.result.inner_message_replies == null) {
                        return;
                    }
                    innerMessageList.addAll(httpResponse.result.inner_message_replies);
                    msgErrorDetailAdapter = new MsgErrorDetailAdapter(mContext, innerMessageList, false);
                    listViewError.setAdapter(msgErrorDetailAdapter);
                    // Scrolls to the newest entry; with 5 replies the selection is position 4.
                    listViewError.setSelection(innerMessageList.size() - 1);
                    if (isFirstEnter) {
                        theMsgRead();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only failures that carry a message produce a toast. The network-unavailable text
                // is shown verbatim; anything else shows network_error.
                if (e != null && e.getMessage() != null) {
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                }
                if (isAnimation) {
                    imgRefresh.clearAnimation();
                }
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        btnSend.setOnClickListener(this);
        rlHouse.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //发送私信
            case R.id.btn_send:
                sendMsgDetail();

                break;
            case R.id.rl_house:
                // Opens the agent's profile, passing the same receiver id under the "agent_id"
                // key.
                startActivity(new Intent(mContext, AgentDetailActivity.class).putExtra("agent_id", receiveId));
                break;
        }
    }


    /**
     * 发送站内信
     */
    private void sendMsgDetail() {
        String content = edAnswer.getText().toString();
        // Empty text is rejected locally with a toast and no request is sent. Whitespace-only text
        // is not empty to TextUtils.isEmpty and is sent.
        if (TextUtils.isEmpty(content)) {
            AlertToast("发送数据不能为空");
            return;
        }
        showProgressDialog();

        // Sends the agent id as receiver, the typed text, and the stored user id as sender.
        msgRequest.repleyContactMsg(receiveId, content, sendId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {

                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result == null) {
                        return;
                    }

                    // Result code 1000 counts as success: the server message is toasted, the input
                    // cleared and the activity finished. Otherwise only status_code 1001 shows the
                    // server message, and any other value shows nothing.
                    if (httpResponse.result.code == 1000) {
                        AlertToast(httpResponse.result.message);
                        edAnswer.setText("");
                        MessageDetailActivity.this.finish();

                    } else if (httpResponse.result.status_code == 1001) {

                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    hideProgressDialog();

                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();

                // Uses the same failure toast rule as getMsgDetail: the network-unavailable text
                // verbatim, anything else as network_error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }
}
