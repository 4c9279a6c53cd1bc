package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.MsgErrorDetailAdapter;
import com.taltatix.xifang.entity.BuddleCount;
import com.taltatix.xifang.entity.ErrorMsgDetail;
import com.taltatix.xifang.entity.ReadErrorMsg;
import com.taltatix.xifang.entity.ReplyResult;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 异动详情
 */
public class ErrorDetailActivity extends BaseActivity implements View.OnClickListener {
    private int houseid;
    private String msgId;
    private String hasRead;
    private String senderName;
    private String type;
    private boolean isRead=false;

    @ViewInject(R.id.reply)
    private LinearLayout replyLinear;

    @ViewInject(R.id.lv_error_detail)
    private ListView listViewError;

    @ViewInject(R.id.im_right)
    private ImageView imRight;

    @ViewInject(R.id.img_refresh)
    private ImageView imgRefresh;

    @ViewInject(R.id.rl_house)
    private RelativeLayout rlHouse;

    @ViewInject(R.id.tv_text)
    private TextView tvText;

    @ViewInject(R.id.ed_answer)
    private EditText edAnswer;

    @ViewInject(R.id.btn_send)
    private TextView btnSend;
    private MsgRequest msgRequest, msgRequests;
    private List<ErrorMsgDetail.InnerMessageRepliesBean> innerMessageList = new ArrayList<>();
    private MsgErrorDetailAdapter msgErrorDetailAdapter;
    private String types;
    private boolean isShare;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_detail);
    }

    @Override
    public void init() {
        super.init();
        msgRequest = new MsgRequest(this);
        msgId = getIntent().getStringExtra("id");
        houseid = getIntent().getIntExtra("relation_id",0);
        type = getIntent().getStringExtra("type");
        types =getIntent().getStringExtra("types");
        if (!TextUtils.isEmpty(types)){
            isShare=true;
        }else {
            isShare=false;
        }
        LogUtil.i("wangbo","type="+type);
        hasRead = getIntent().getStringExtra("if_read");
        senderName = getIntent().getStringExtra("sendername");
        if ("系统".equals(senderName)||"客户".equals(senderName)){
            replyLinear.setVisibility(View.GONE);
            imgRefresh.setVisibility(View.GONE);
        }else {
            replyLinear.setVisibility(View.VISIBLE);
        }

        if (houseid==0){
            rlHouse.setVisibility(View.GONE);
        }
        initText();

        setTitleText(getIntent().getStringExtra("title"));
        RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) title.getLayoutParams();//取控件title当前的布局参数
        paramTest.rightMargin = 0;
        paramTest.leftMargin = (int) mContext.getResources().getDimension(R.dimen.wb_error_item_height);
        title.setLayoutParams(paramTest);//使设置好的布局参数应用到控件title
        getMsgDetail(false);
    }

    private void initText() {
        if (type!=null){
            if (type.equals("sources")) {
                tvText.setText("房源详情");
            } else if (type.equals("clients")) {
                tvText.setText("客源详情");
            } else if (type.equals("bargains")) {
                tvText.setText("成交详情");
            }else if (type.equals("new_source_reports")){
                tvText.setText("报备详情");
            }else {
                rlHouse.setVisibility(View.GONE);
            }
        }else {
            rlHouse.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void theMsgRead() {
        if (isRead)
            return;
        msgRequest.readMsg(msgId, ReadErrorMsg.class, new OkHttpCallback<ReadErrorMsg>() {
            @Override
            public void onResponse(HttpResponse<ReadErrorMsg> httpResponse) {
                if (httpResponse.response.code() == 200) {
                   ReadErrorMsg result =  httpResponse.result;
                   if (httpResponse.result==null){
                       return;
                   }
                   if (httpResponse.result.code == 1000){
                       isRead=true;
                       if (mContext!=null)
                            getBubbleCounts(mContext);
                   }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (e!=null){
                    e.getMessage();
                }
            }
        });
    }


    //获取未读消息气泡数量
    public void getBubbleCounts(final Context context) {
        if (msgRequests == null) {
            msgRequests = new MsgRequest(context);
        }
        msgRequests.getBuddleCount(BuddleCount.class, new OkHttpCallback<BuddleCount>() {
            @Override
            public void onResponse(HttpResponse<BuddleCount> httpResponse) {
                if (!OkHttpUtil.checkCode(httpResponse.result, context))
                    return;
                if (httpResponse.response.code() == 200
                        && httpResponse.result.code == 1000) {
                    PreferenceUtils.writeStrConfig("baobei",
                            (httpResponse.result.new_data.report + ""), context);
                    PreferenceUtils.writeStrConfig("yujing",
                            (httpResponse.result.new_data.warning + ""), context);
                    PreferenceUtils.writeStrConfig("shenpi",
                            (httpResponse.result.new_data.attendance + ""), context);
                    PreferenceUtils.writeStrConfig("chengjiao",
                            (httpResponse.result.new_data.bargarin + ""), context);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }


    public void getMsgDetail(final boolean isAnimation) {
        showProgressDialog();
        msgRequest.getErrorMsgDetail(msgId, ErrorMsgDetail.class, new OkHttpCallback<ErrorMsgDetail>() {
            @Override
            public void onResponse(HttpResponse<ErrorMsgDetail> httpResponse) {
                Log.d("wangbo", "haha="+new Gson().toJson(httpResponse.result));
                hideProgressDialog();
                if (isAnimation)
                     imgRefresh.clearAnimation();
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext))
                    return;
                if (httpResponse.response.code() == 200) {
                    innerMessageList.clear();
                    if(httpResponse.result.inner_message_replies==null){
                        return;
                    }
                    innerMessageList.addAll(httpResponse.result.inner_message_replies);
                    msgErrorDetailAdapter = new MsgErrorDetailAdapter(mContext, innerMessageList,isShare);
                    listViewError.setAdapter(msgErrorDetailAdapter);
                    listViewError.setSelection(listViewError.getBottom());

                    LogUtil.d("wangbo", "hasRead=" + hasRead);
                    if ("未读".equals(hasRead)) {
                        theMsgRead();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                if (e != null && e.getMessage() != null) {
                    String message = "网络不可用,请检查网络".equals(e.getMessage()) ?
                            e.getMessage() : getString(R.string.network_error);
                    AlertToast(message);
                }
                if (isAnimation)
                    imgRefresh.clearAnimation();
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        btnSend.setOnClickListener(this);
        rlHouse.setOnClickListener(this);
        imgRefresh.setOnClickListener(this);
        edAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (s.length() > 0) {
                        btnSend.setBackgroundResource(R.drawable.wb_bg_blue);
                        btnSend.setTextColor(getResources().getColor(R.color.white));
                    } else if (s.length() == 0) {
                        btnSend.setBackgroundResource(R.drawable.wb_bg_gray);
                        btnSend.setTextColor(getResources().getColor(R.color.wb_black_shallow1));
                    }
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRead)
                    setResult(1);
                else
                    setResult(0);
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        if (isRead)
            setResult(1);
        else
            setResult(0);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sendMsgDetail();
                break;
            case R.id.rl_house:
                if ("sources".equals(type)) {
                    startActivity(new Intent(mContext, HouseDetailActivity2.class).putExtra("id", houseid));
                } else if ("clients".equals(type)) {
                    startActivity(new Intent(mContext, ClientDetailActivity1.class).putExtra("id", houseid));
                } else if ("bargains".equals(type)) {
                    startActivity(new Intent(mContext,DealDetailActivity.class).putExtra("id",houseid+""));
                }
                break;
            case R.id.img_refresh:
                Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.refresh);
                imgRefresh.startAnimation(animation);
                getMsgDetail(true);
                break;
        }
    }

    /**
     * 发送回复消息
     */
    private void sendMsgDetail() {
        final String content = edAnswer.getText().toString();
        if (TextUtils.isEmpty(content)) {
            AlertToast("发送数据不能为空");
            return;
        }
        showProgressDialog();
        msgRequest.repleyMsg(msgId, content, ReplyResult.class, new OkHttpCallback<ReplyResult>() {
            @Override
            public void onResponse(HttpResponse<ReplyResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    getMsgDetail(false);
                    edAnswer.setText("");
                } else {
                    hideProgressDialog();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                String message = "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error);
                AlertToast(message);
            }
        });
    }
}
