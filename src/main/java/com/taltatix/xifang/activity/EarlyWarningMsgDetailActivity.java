/*
 * Shows one early-warning message's content and time from the launching intent and, when the
 * intent marks it unread, reports it as read to the server. A successful read call sets isRead and
 * then refreshes the stored badge counts through getBubbleCounts. Tapping the body opens the
 * detail screen that matches the message's type_class. Leaving by the back button or by system
 * back returns result 1 if the read call succeeded on this screen, and 0 otherwise.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BuddleCount;
import com.taltatix.xifang.entity.ReadErrorMsg;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class EarlyWarningMsgDetailActivity extends BaseActivity {

    @ViewInject(R.id.txt_error_detail)
    private TextView detail;
    @ViewInject(R.id.txt_right)
    private TextView rightTime;
    @ViewInject(R.id.rl_house)
    private LinearLayout data;

    /**
     * Copied from the intent in init and reused by the click handler to build the next screen's
     * extras.
     */
    private String type;
    private String type_class;
    private String if_read;
    private String id;
    /**
     * Becomes true only after the server confirms the read, and decides the result code returned
     * on exit.
     */
    private boolean isRead = false;
    private MsgRequest msgRequest;
    /**
     * Separate request object for the badge-count call, created lazily in getBubbleCounts.
     */
    private MsgRequest msgRequests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_waringmsg_detail);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("预警详情");
        String content = getIntent().getStringExtra("content");
        String time = getIntent().getStringExtra("time");
        type = getIntent().getStringExtra("type");
        type_class = getIntent().getStringExtra("type_class");
        if_read = getIntent().getStringExtra("if_read");
        id = getIntent().getStringExtra("id");

        // A missing or empty extra leaves the layout's default text in place.
        if (!TextUtils.isEmpty(content)) {
            detail.setText(content);
        }

        if (!TextUtils.isEmpty(time)) {
            rightTime.setText(time);
        }
        // Only the exact string "false" triggers the read call; null or any other value skips it.
        if("false".equals(if_read)){
            theMsgRead(id);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        data.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Both task categories open the same screen; an unknown or null type_class leaves
                // intent null, so the tap does nothing.
                if ("LeaseTask".equals(type_class)||"SaleTask".equals(type_class)) {
                    intent = new Intent(EarlyWarningMsgDetailActivity.this, TaskWarningActivity.class);

                } else if ("source".equals(type_class)) {
                    intent = new Intent(EarlyWarningMsgDetailActivity.this, HouseWarningActivity.class);
                } else if ("client".equals(type_class)) {
                    intent = new Intent(EarlyWarningMsgDetailActivity.this, ClientWarningActivity.class);
                } else if ("community".equals(type_class)) {
                    intent = new Intent(EarlyWarningMsgDetailActivity.this, BuildingWarningActivity.class);
                } else if ("trace".equals(type_class)) {
                    intent = new Intent(EarlyWarningMsgDetailActivity.this, TrackWarningActivity.class);
                }

                if (intent != null) {
                    intent.putExtra("type_class", type_class);
                    intent.putExtra("type", type);
                    // Unlike the dashboard rows, this path also passes the message id.
                    intent.putExtra("id", id);
                    startActivity(intent);
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 1 tells the caller this screen marked the message read; 0 means it did
                // not.
                if (isRead) {
                    setResult(1);
                } else {
                    setResult(0);
                }
                finish();
            }
        });
    }

    private void theMsgRead(String id) {
        showProgressDialog();

        if (isRead) {
            return;
        }

        if (msgRequest == null) {
            msgRequest = new MsgRequest(mContext);
        }

        msgRequest.readWarningMsg(id, ReadErrorMsg.class, new OkHttpCallback<ReadErrorMsg>() {
            @Override
            public void onResponse(HttpResponse<ReadErrorMsg> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // The message counts as read only with HTTP 200 and an application code of
                    // 1000; any other code leaves isRead false.
                    if (httpResponse.result.code == 1000) {
                        isRead = true;
                        if (mContext != null) {
                            getBubbleCounts(mContext);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                if (e != null) {
                    e.getMessage();
                }
            }
        });

    }

    public void getBubbleCounts(final Context context) {
        if (msgRequests == null) {
            msgRequests = new MsgRequest(context);
        }

        msgRequests.getBuddleCount(BuddleCount.class, new OkHttpCallback<BuddleCount>() {
            @Override
            public void onResponse(HttpResponse<BuddleCount> httpResponse) {
                // The shared checkCode gate runs first, and when it rejects the result nothing is
                // stored.
                if (!OkHttpUtil.checkCode(httpResponse.result, context)) {
                    return;
                }

                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        // Each count is stored as a string, by appending it to an empty string,
                        // under its own preference key; a failed request writes nothing and leaves
                        // the old values in place.
                        PreferenceUtils.writeStrConfig("baobei", httpResponse.result.new_data.report + "", context);
                        PreferenceUtils.writeStrConfig("yujing", httpResponse.result.new_data.warning + "", context);
                        PreferenceUtils.writeStrConfig("shenpi", httpResponse.result.new_data.attendance + "", context);
                        PreferenceUtils.writeStrConfig("chengjiao", httpResponse.result.new_data.bargarin + "", context);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back-button handler, so system back returns the same result code.
        if (isRead) {
            setResult(1);
        } else {
            setResult(0);
        }
        super.onBackPressed();
    }

}
