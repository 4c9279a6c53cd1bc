/*
 * Collects a written follow-up after a call and posts it through TrackRequest.callTrace together
 * with myLocation, or cancels the call follow-up through CallRequest.callCancel. The launch bundle
 * sets the mode: a traceid means a return-visit follow-up with the fixed type DKHF. Without one
 * the type starts as DH, and when typeb is set the user can switch between two options that
 * setOptionsValues maps to DH or HFGJ. The hasCall flag keeps the back key consumed until a trace
 * is added or the server reports that the call no longer exists. onBackPressed is empty, so the
 * screen closes through its own finish calls.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CallTrace;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class CallTraceActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.followtime)
    TextView followtime;
    @ViewInject(R.id.followtype)
    TextView followType;
    @ViewInject(R.id.ll_type)
    LinearLayout ll_type;
    @ViewInject(R.id.img)
    ImageView img;
    @ViewInject(R.id.no_pass)
    Button noPass;
    @ViewInject(R.id.note)
    EditText note;
    @ViewInject(R.id.submit)
    Button submit;

    /**
     * Minute-precision format for the time shown in followtime; that time is only displayed and is
     * not put into the CallTrace.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private String type, no_show_type;
    private CallRequest mCallRequest;

    /**
     * Option order and text matter: setOptionsValues maps the chosen text back to a trace code by
     * exact string match.
     */
    private List<String> strTypes = new ArrayList();
    private OptionsDialog mOptionsDialog;
    private String description;
    /**
     * Trace code sent as trace_type; it is set in init and may be changed by the option dialog.
     */
    private String traceType;
    private String toable_type;
    private String toable_id;
    private String orderId;
    private String callId;
    private String traceid;
    private boolean typeb;
    private String nowTime;
    private TrackRequest trackRequest;
    private boolean ifnew;

    /**
     * Starts true so the back key is swallowed from the moment the screen opens.
     */
    private boolean hasCall = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calltrack);
        // The location is requested at creation, ahead of any submit that passes myLocation to
        // callTrace.
        getLocation();
    }

    @Override
    public void init() {
        setTitleText("完善通话内容");
        strTypes.clear();
        strTypes.add("电话跟进");
        strTypes.add("回访跟进");
        mOptionsDialog = new OptionsDialog(mContext);
        // Every launch parameter is read from a Bundle stored under the extra "bundle".
        Bundle bundle = getIntent().getBundleExtra("bundle");
        traceid = bundle.getString("traceid");
        typeb = bundle.getBoolean("typeb");
        ifnew = bundle.getBoolean("ifnew");
        // A non-empty traceid marks a return-visit follow-up, which hides the image and fixes the
        // type; otherwise typeb decides whether the image is visible.
        if (!TextUtils.isEmpty(traceid)) {//来自跟进列表
            img.setVisibility(View.GONE);
            followType.setText("回访跟进");//跟进类型不能为空
            traceType = "DKHF";
        } else {//来自客户列表
            traceType = "DH";//跟进类型不能为空
            if (typeb) img.setVisibility(View.VISIBLE);
            else img.setVisibility(View.GONE);
        }
        LogUtil.d("devtag2", bundle == null ? "bundle=null" : "bundle!=null");
        toable_type = bundle.getString("toable_type");
        type = bundle.getString("type");
        toable_id = bundle.getString("toable_id");
        orderId = bundle.getString("orderId");
        callId = bundle.getString("callId");
        no_show_type = bundle.getString("no_show_type");
        // Any non-empty no_show_type hides the whole follow-up type row.
        if (!TextUtils.isEmpty(no_show_type)) {
            ll_type.setVisibility(View.GONE);
        }
        nowTime = sdf.format(new Date());
        followtime.setText(nowTime);
        trackRequest = new TrackRequest(mContext);
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        submit.setOnClickListener(this);
        noPass.setOnClickListener(this);
        back.setOnClickListener(this);
        followtime.setOnClickListener(this);
        followType.setOnClickListener(this);
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                // Selected items are joined with a trailing space each, so a single choice of the
                // first option shows that text plus a space; an empty selection clears the label
                // before the code is mapped.
                if (v instanceof TextView) {
                    if (result.size() > 0) {
                        String str = "";
                        for (String r : result) {
                            str += r + " ";
                        }
                        ((TextView) v).setText(str);
                    } else if (result.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    setOptionsValues(v, result);
                }
            }
        });
    }


    private void commit() {
        String des = note.getText().toString().trim();
        // The trimmed note must be non-empty and at least 8 characters long, so a 7-character note
        // is rejected with its own toast.
        if (des.length() == 0) {
            AlertToast("备注不能为空");
            return;
        }
        if (des.length() < 8) {
            AlertToast("备注至少输入8个字");
            return;
        }
        description = des;
        CallTrace callTrace = new CallTrace();
        callTrace.toable_type = toable_type;
        callTrace.type = type;
        callTrace.toable_id = toable_id;
        callTrace.orderId = orderId;
        callTrace.callSid = callId;
        callTrace.description = description;
        callTrace.trace_type = traceType;
        callTrace.original_trace_id = traceid;
        callTrace.if_new = ifnew;
        showProgressDialog();
        // Only the exact success message counts as added; any other server message is shown and
        // the screen stays open for another try.
        trackRequest.callTrace(callTrace, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                // Status code and message are inspected only after OkHttpUtil.checkCode accepts
                // the result.
                if (OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    if (httpResponse.response.code() == 200) {
                        if (httpResponse.result.message.equals("添加成功")) {
                            AlertToast("添加成功");
                            // Clearing hasCall releases the back key before the screen finishes.
                            hasCall = false;
                            finish();
                        } else {
                            AlertToast(httpResponse.result.message);
                        }
                    } else {
                        AlertToast(getString(R.string.network_error));
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // A failure carrying exactly this network-unavailable text is shown as is; any
                // other failure gets the generic network error.
                String msg = "网络不可用,请检查网络";
                if (msg.equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });

    }


    private void setOptionsValues(View v, List<String> result) {
        // Only the type view's first selection is mapped; an unrecognised text leaves traceType
        // unchanged.
        if (v.getId() == R.id.followtype && !result.isEmpty()) {
            if ("电话跟进".equals(result.get(0))) {
                traceType = "DH";
            } else if ("回访跟进".equals(result.get(0))) {
                traceType = "HFGJ";
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // Exceptions thrown while building or sending the trace are caught and printed, so
                // a click cannot crash the screen.
                try {
                    commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.followtype:
                // The type can be changed only for a customer-list follow-up, where typeb is set
                // and there is no traceid.
                if (typeb) {
                    if (TextUtils.isEmpty(traceid))
                        showOptionsDialog(followType);//从客户列表过来跟进方式可修改
                }
                break;
            // The back view is also routed to this listener, but only submit, followtype and
            // no_pass have cases.
            case R.id.no_pass:
                callCancel();//取消通话跟进
                break;
        }
    }


    private void callCancel() {
        // The cancel request object is created lazily on the first cancel.
        if (mCallRequest == null) {
            mCallRequest = new CallRequest(mContext);
        }
        showProgressDialog();
        mCallRequest.callCancel(callId, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // The server's exists flag becomes hasCall: true keeps the screen open and
                    // shows the message, while false finishes it.
                    hasCall = httpResponse.result.exists;
                    if (hasCall) {
                        AlertToast(httpResponse.result.message);
                    } else
                        finish();
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // A failed cancel keeps hasCall true, so the back key stays blocked.
                hasCall = true;
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key while a call still needs follow-up; otherwise
        // normal key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && hasCall) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty, so a back press that reaches this method does not finish the screen.
     */
    @Override
    public void onBackPressed() {
    }

    private void showOptionsDialog(View v) {
        if (v.getId() == R.id.followtype) {
            mOptionsDialog.setTitle("请选择跟进方式");
            mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
            // followType is passed as the target view and comes back as v in onSelect, which is
            // how the label and traceType get updated.
            mOptionsDialog.setOptionData(strTypes, followType);
        }

    }
}
