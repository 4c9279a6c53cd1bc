/*
 * Records a follow-up note after a phone call, either for a house listing (category "sources") or
 * for a client (category "clients"). initType reads the launching "bundle" extra, fills the
 * labels, and keeps the ids that later go into the request. Tapping confirm checks the note first,
 * and only then does commit send it through TrackRequest. The body used is a CallTrackBargainBean
 * when bargain_call_phone is set, and a CallTrackBean otherwise. On success the screen sets result
 * 2 and closes.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AddFollow;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CallTrackBargainBean;
import com.taltatix.xifang.entity.CallTrackBean;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.StringUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

public class NewCallTrackActivity extends BaseActivity {

    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_typeNumber)
    TextView tv_typeNumber;
    @BindView(R.id.note)
    EditText note;
    /**
     * Follow-up type taken from the bundle. It is sent as trace_type in the bargain body and as
     * type in the plain body.
     */
    private String type;
    /**
     * These ids start as null, and initType fills only the pair that matches the category. The
     * house pair is set for "sources" and the client pair for "clients"; the other pair stays
     * null.
     */
    private String houseID = null;
    private String houseUUID = null;
    private String callId = null;
    private String callSid = null;
    private String bargain_id = null;
    private String clientID = null;
    private String clientUUID = null;

    /**
     * Defaults to "" when the bundle has no category. In that case neither branch in initType or
     * commit runs, so the labels keep their layout text and no owner id is sent.
     */
    private String category;
    private String ownerName;
    /**
     * Holds the same 24-hour timestamp that onCreate shows in tvTime, taken when the screen opens.
     */
    private String postTime;
    TrackRequest trackRequest;
    AddFollow addFollow;

    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * getBoolean returns false when the extra is absent, so the plain CallTrackBean path is the
     * default.
     */
    private boolean bargain_call_phone;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcall_track);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, because initType writes into the bound views.
        initType();
        tvTime.setText(sdf2.format(new Date()));
        postTime=sdf2.format(new Date());
        // Created here, before any click can happen, because commit relies on it.
        trackRequest = new TrackRequest(mContext);
    }
    
    @Override
    public void init() {
        super.init();
        setTitleText("电话跟进补录");
    }
    
    private void initType() {
        // The launching intent must carry a Bundle under "bundle". Without it, the getString calls
        // below throw a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        type = bundle.getString("type");
        category = bundle.getString("category","");
        ownerName = bundle.getString("name","");
        tvName.setText(StringUtils.getNoNullString(ownerName));
        callId = bundle.getString("callId");
        callSid = bundle.getString("callSid");
        bargain_id = bundle.getString("bargain_id");
        bargain_call_phone = bundle.getBoolean("bargain_call_phone");
        if ("sources".equals(category)){
            tips.setText("业主");
            houseID = bundle.getString("houseId");
            houseUUID = bundle.getString("houseUuid");
            tv_typeNumber.setText("房源编号");
            tvNumber.setText(bundle.getString("houseUuid"));
        }else if ("clients".equals(category)){
            tips.setText("姓名");
            clientID = bundle.getString("clientId");
            clientUUID = bundle.getString("clientUuid");
            tv_typeNumber.setText("客源编号");
            tvNumber.setText(bundle.getString("clientUuid"));
        }
        
    }
    
    
    @OnClick(R.id.confirm)
    public void onViewClicked() {
        // The note is trimmed first, so a note made only of spaces is treated as empty.
        if (note.getText().toString().trim().length()==0){
            AlertToast("备注不能为空");
            return;
        }
        // The limit counts characters after trimming. For example, "call ok" has 7 characters and
        // is rejected, while eight Chinese characters pass.
        if (note.getText().toString().trim().length()<8){
            AlertToast("备注至少输入8个字");
            return;
        }
        commit();
    }
    
    private void commit() {
    
        // Every callback path below hides this dialog again, both on response and on failure.
        showProgressDialog();
        if (bargain_call_phone){
            CallTrackBargainBean trackBargain = new CallTrackBargainBean();
            // Only the id that matches the category is set. The bargain body carries no uuid and
            // no sponsor.
            if ("sources".equals(category)) trackBargain.source_id = houseID;
            else if ("clients".equals(category)) trackBargain.client_id = clientID;
            trackBargain.trace_type = type;
            trackBargain.callSid = callSid;
            trackBargain.bargain_id = bargain_id;
            trackBargain.laiyuan = "app";
            trackBargain.description = note.getText().toString().trim();
            // The call id goes as its own argument, next to the body and the location held by the
            // base activity.
            trackRequest.addCallBargainTrack(callId, trackBargain, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                @Override
                public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                    hideProgressDialog();
                    // The dialog is already hidden, so if checkCode rejects the body the method
                    // simply stops here.
                    if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) return;
                    if (httpResponse.response.code() == 200) {
                        AlertToast("提交跟进成功");
                        // Result code 2 tells the calling screen that the follow-up was saved.
                        setResult(2);
                        finish();
                    } else {
                        AlertToast(getString(R.string.network_error));
                        LogUtil.d("track_debug", httpResponse.response.code() + httpResponse.response.message());
                    }
                }
    
                @Override
                public void onFailure(Call call, IOException e) {
                    hideProgressDialog();
                    // The exception's own text is shown only when it is exactly the offline
                    // message. Any other failure shows the generic network error string.
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
                    LogUtil.d("track_debug", e.getMessage());
                }
            });
        }else {
            // Unlike the bargain body, the plain body also names the sponsor and carries the uuid
            // along with the id.
            CallTrackBean trackBean = new CallTrackBean();
            if ("sources".equals(category)) {
                trackBean.sponsor = "sources";
                trackBean.source_id = houseID;
                trackBean.source_uuid = houseUUID;
                
            }
            else if ("clients".equals(category)) {
                trackBean.sponsor = "clients";
                trackBean.client_id = clientID;
                trackBean.client_uuid = clientUUID;
            }
            trackBean.type = type;
            trackBean.laiyuan = "app";
            trackBean.description = note.getText().toString().trim();
            trackRequest.addCallTrack(callId, trackBean, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                @Override
                public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                    hideProgressDialog();
                    if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) return;
                    if (httpResponse.response.code() == 200) {
                       AlertToast("提交跟进成功");
                        setResult(2);
                        finish();
                    } else {
                        AlertToast(getString(R.string.network_error));
                        LogUtil.d("track_debug", httpResponse.response.code() + httpResponse.response.message());
                    }
                }
                
                @Override
                public void onFailure(Call call, IOException e) {
                    hideProgressDialog();
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
                    LogUtil.d("track_debug", e.getMessage());
                }
            });
        }
        
    }
    
}
