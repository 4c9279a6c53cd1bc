/*
 * Android screen where the user enters a new client's basic details (name, gender, phone,
 * relation, deal type and source) before moving on to a detail screen. init reads the intent
 * extras, preselects male, loads the option lists from the server or the preference cache, and
 * asks the server whether a client source is required. Touching an option field opens a
 * single-choice OptionsDialog. Every text change, selection or gender tap reruns isCommit, which
 * fills mClientSource and colours the button green or gray. Pressing the button runs canCommit,
 * which toasts the first missing field; checkPhone then asks the server to validate the phone and,
 * on code 1000, opens AddClientDetailActivity with the filled ClientSource.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ClientSource;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.RequireOptions;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CheckFormatUtils;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class AddClientBaseInfoActivity extends BaseActivity implements View.OnClickListener, TextWatcher{
    @ViewInject(R.id.client_deal_content)
    private EditText clientDealContent;
    @ViewInject(R.id.add_needs_bt)
    private Button addNeedsBt;
    @ViewInject(R.id.client_deal_way)
    private EditText clientDealWay;
    @ViewInject(R.id.client_relation)
    private EditText clientRelation;
    @ViewInject(R.id.client_iphone)
    private EditText clientIphone;
    @ViewInject(R.id.client_name)
    private EditText clientName;
    @ViewInject(R.id.manclient_sex)
    private ImageView manImag;
    @ViewInject(R.id.tv_xing_client_deal_content)
    private TextView tv_xing_client_deal_content;
    @ViewInject(R.id.womenclient_sex)
    private ImageView womenImag;

    private ImageView currentSexImag;
    private OptionsDialog mOptionsDialog;
    private CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;
    private ClientRequest mClientRequest;
    /**
     * Built up field by field by isCommit and canCommit, then passed whole to the next screen as
     * the "client" extra.
     */
    private ClientSource mClientSource = new ClientSource();
    private String id,call_id;
    /**
     * Set only by getRequireOptions when the server marks come_from as required; while false, an
     * empty source never blocks submission.
     */
    private boolean come_from_isneed=false;
    /**
     * Gender counts as chosen from the start, because init preselects male; both gender taps also
     * set it to true.
     */
    private boolean setSelected  = false;
    /**
     * Result of the last isCommit run; it only picks the button background and never blocks the
     * click.
     */
    private boolean isCommit = false;
    /**
     * Number handed over in the intent; when present it is used as the phone instead of the masked
     * field text.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addclient_baseinfo);
    }

    @Override
    public void init() {
        super.init();
        mobile=getIntent().getStringExtra("mobile");
        call_id=getIntent().getStringExtra("call_id");
        id=getIntent().getStringExtra("id");
        // The title depends only on whether an id extra was passed.
        if (!TextUtils.isEmpty(id))setTitleText("添加新房客户");
        else setTitleText("添加客源");
        // A number passed in is kept hidden and cannot be edited
        if (!TextUtils.isEmpty(mobile)){
            clientIphone.setText("***********");
            clientIphone.setEnabled(false);
        }
        // Male is the default, so the gender check in isCommit and canCommit passes without a tap.
        setSelected = true;
        currentSexImag=manImag;
        setSelected=true;
        manImag.setImageResource(R.mipmap.man);
        womenImag.setImageResource(R.mipmap.women_gray);
        mClientSource.gender="m";
        mCommonRequest = new CommonRequest(mContext);
        mClientRequest = new ClientRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        // The preference defaults to true, so with nothing stored the options are fetched from the
        // server; otherwise the cached "common_option" object is used. If the fetch fails,
        // mCommonOptions stays null and the touch handlers retry the cache.
        if(PreferenceUtils.readBoolConfig("if_change_config",mContext,true)){
            getCommonOptions();
        }else{
            mCommonOptions=PreferenceUtils.readObjectConfig("common_option",mContext,CommonOptions.class);
        }
        // Runs on every init regardless of which branch loaded the options.
        getRequireOptions();
    }

    /**
     * Scans the client entries of the required-options response for the key "come_from"; when its
     * value is true, the marker view is shown and the source becomes mandatory. Any other response
     * leaves the source optional.
     */
    private void getRequireOptions(){
        mCommonRequest.getRequiredOptions(RequireOptions.class, new OkHttpCallback<RequireOptions>() {
            @Override
            public void onResponse(HttpResponse<RequireOptions> httpResponse) {
                if (httpResponse.response.code()==200&&httpResponse!=null&&httpResponse.result!=null) {
                    for (RequireOptions.ClientBean clientBean : httpResponse.result.client) {
                        if ("come_from".equals(clientBean.key))
                            if (clientBean.value==true) {
                                tv_xing_client_deal_content.setVisibility(View.VISIBLE);
                                come_from_isneed=true;
                            }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The message is shown only when it equals the network-unavailable text; any other
                // failure produces an empty toast.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"");
            }
        });
    }

    private void getCommonOptions() {
        // The token defaults to an empty string when none is stored.
        String token=PreferenceUtils.readStrConfig("token",mContext,"");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                // Only an HTTP 200 replaces mCommonOptions; any other status toasts the server
                // message from the result.
                if (httpResponse.response.code()==200) {
                    mCommonOptions = httpResponse.result;
                }else AlertToast(httpResponse.result.message);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if(!TextUtils.isEmpty(e.getMessage())&&"网络不可用,请检查网络".equals(e.getMessage()))AlertToast(e.getMessage());

            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Each touch listener returns true, consuming the event, so the option fields never take
        // focus or open a keyboard; they are filled only through the dialog.
        clientRelation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCommonOptions==null)
                    mCommonOptions=PreferenceUtils.readObjectConfig("common_option",mContext,CommonOptions.class);
                // Only ACTION_DOWN opens the dialog, so one tap opens it once rather than again on
                // ACTION_UP. Unlike the source case, the relation list itself is not null-checked.
                if(event.getAction()==MotionEvent.ACTION_DOWN&&mCommonOptions!=null&&mCommonOptions.options!=null){
                    mOptionsDialog.setTitle("请选择关系");
                    mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                    mOptionsDialog.setOptionData(mCommonOptions.options.client_relation, clientRelation);
                }
                return true;
            }
        });
        clientDealWay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    showOptionsDialog(v);
                }
                return true;
            }
        });
        clientDealContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    showOptionsDialog(v);
                }
                return true;
            }
        });
        manImag.setOnClickListener(this);
        womenImag.setOnClickListener(this);
        addNeedsBt.setOnClickListener(this);
        clientName.addTextChangedListener(this);
        clientIphone.addTextChangedListener(this);
        clientRelation.addTextChangedListener(this);
        clientDealWay.addTextChangedListener(this);
        clientDealContent.addTextChangedListener(this);
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                // Only in choice mode 2 is the first selected string written into the tapped view,
                // which is assumed to be an EditText. That setText also fires afterTextChanged, so
                // the form is rechecked twice.
                if(choiceMode==2){
                    EditText editText=(EditText)v;
                    editText.setText(result.get(0));
                }
                isCommit();
                if(isCommit)addNeedsBt.setBackgroundResource(R.drawable.bg_green);
                else addNeedsBt.setBackgroundResource(R.drawable.rect_gray_fill);

            }
        });
    }


    /**
     * Falls back to the cached options first, then chooses the list by view id: the deal-type
     * field shows options.type and the source field shows client_come_from. A missing list, or any
     * other id, opens nothing.
     */
    private void showOptionsDialog(View v){
        if (mCommonOptions==null)
            mCommonOptions=PreferenceUtils.readObjectConfig("common_option",mContext,CommonOptions.class);
        switch (v.getId()){
            case R.id.client_deal_way:
                if(mCommonOptions!=null&&mCommonOptions.options!=null){
                    mOptionsDialog.setTitle("请选择交易类型");
                    mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                    mOptionsDialog.setOptionData(mCommonOptions.options.type, v);
                }
                break;
            case R.id.client_deal_content:
                if(mCommonOptions!=null&&mCommonOptions.options!=null&&mCommonOptions.options.client_come_from!=null){
                    mOptionsDialog.setTitle("请选择客户来源");
                    mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                    mOptionsDialog.setOptionData(mCommonOptions.options.client_come_from, v);
                }
                break;
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The server phone check runs only after every local rule passes, so
            // mClientSource.phone is already set when checkPhone reads it.
            case R.id.add_needs_bt:
                if(canCommit()){
                    checkPhone();
                }
                break;
            case R.id.manclient_sex:
                currentSexImag=manImag;
                setSelected=true;
                manImag.setImageResource(R.mipmap.man);
                womenImag.setImageResource(R.mipmap.women_gray);
                // The "m"/"f" value is stored immediately, since the field checks leave gender
                // untouched.
                mClientSource.gender="m";
                isCommit();
                if(isCommit)addNeedsBt.setBackgroundResource(R.drawable.bg_green);
                else addNeedsBt.setBackgroundResource(R.drawable.rect_gray_fill);
                break;
            case R.id.womenclient_sex:
                currentSexImag=manImag;
                setSelected=true;
                manImag.setImageResource(R.mipmap.man_gray);
                womenImag.setImageResource(R.mipmap.women);
                mClientSource.gender="f";
                isCommit();
                if(isCommit)addNeedsBt.setBackgroundResource(R.drawable.bg_green);
                else addNeedsBt.setBackgroundResource(R.drawable.rect_gray_fill);
                break;
            default:
                break;
        }

    }
    /**
     * Holds the last result of canCommit(); it is written and returned there but not read anywhere
     * else.
     */
    boolean canCommit = false;
    // Checks the form silently and fills mClientSource; the result drives the button colour
    private void isCommit(){
        // Checks run in a fixed order: name, gender, phone, deal type, relation, then source. Each
        // passing step writes its value into mClientSource, and the first failure returns with
        // isCommit false. For example, with the name "Li" and an empty phone, name is stored,
        // phone is left as before and the button turns gray.
        if(TextUtils.isEmpty(clientName.getText().toString().trim())){
            isCommit=false;
            return;
        }
        isCommit=true;
        mClientSource.name=clientName.getText().toString().trim();
        if(!setSelected){
            isCommit=false;
            return;
        }
        isCommit=true;
        // With a mobile extra the masked field is ignored and the passed number is stored, so the
        // phone check always passes.
        if(!TextUtils.isEmpty(mobile)){
            isCommit=true;
            mClientSource.phone=mobile;
        }else {
            if (TextUtils.isEmpty(clientIphone.getText().toString().trim())) {
                isCommit=false;
                return;
            }else if (!CheckFormatUtils.isMobileOrFixedPhones(clientIphone.getText().toString().trim())){
                isCommit=false;
                return;}
            isCommit=true;
            mClientSource.phone=clientIphone.getText().toString().trim();
        }
        // The deal type is tested untrimmed but stored trimmed, while the relation is trimmed for
        // both.
        if(TextUtils.isEmpty(clientDealWay.getText().toString())){
            isCommit=false;
            return;
        }
        isCommit=true;
        mClientSource.type=clientDealWay.getText().toString().trim();
        if(TextUtils.isEmpty(clientRelation.getText().toString().trim())){
            isCommit=false;
            return;
        }
        isCommit=true;
        mClientSource.phone_attr=clientRelation.getText().toString().trim();
        // When the source is optional, comeFrom is still set to whatever the field holds, possibly
        // an empty string.
        if (come_from_isneed&&TextUtils.isEmpty(clientDealContent.getText().toString())) {
            isCommit=false;
            return;
        }
        isCommit=true;
        mClientSource.comeFrom=clientDealContent.getText().toString();
    }
    /**
     * Uses the same order and field writes as isCommit, but toasts a message naming the first
     * field that fails. The phone emptiness test reads the field text even when a mobile extra
     * exists; the masked stars set in init make it non-empty.
     */
    private boolean canCommit(){
        if(TextUtils.isEmpty(clientName.getText().toString().trim())){
            AlertToast("请输入客户姓名");
            canCommit=false;
            return canCommit;
        }
        canCommit=true;
        mClientSource.name=clientName.getText().toString().trim();
        if(!setSelected){
            AlertToast("请选择性别");
            canCommit=false;
            return canCommit;
        }
        if(TextUtils.isEmpty(clientIphone.getText().toString().trim())){
            AlertToast("请输入客户电话");
            canCommit=false;
            return canCommit;
        }
        if(!TextUtils.isEmpty(mobile)){
            canCommit=true;
            mClientSource.phone=mobile;
        }else{
            if (!CheckFormatUtils.isMobileOrFixedPhones(clientIphone.getText().toString().trim())){
                AlertToast("客户电话格式不正确");
                canCommit=false;
                return canCommit;
            }
            canCommit=true;
            mClientSource.phone=clientIphone.getText().toString().trim();
        }
        if(TextUtils.isEmpty(clientDealWay.getText().toString())){
            AlertToast("请选择交易类型");
            canCommit=false;
            return canCommit;
        }
        canCommit=true;
        mClientSource.type=clientDealWay.getText().toString().trim();
        if(TextUtils.isEmpty(clientRelation.getText().toString().trim())){
            AlertToast("请选择关系");
            canCommit=false;
            return canCommit;
        }
        canCommit=true;
        mClientSource.phone_attr=clientRelation.getText().toString().trim();
        if (come_from_isneed&&TextUtils.isEmpty(clientDealContent.getText().toString())) {
            AlertToast("请选择客户来源");
            canCommit=false;
            return canCommit;
        }
        canCommit=true;
        mClientSource.comeFrom=clientDealContent.getText().toString();
        return canCommit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The five watched fields share this handler, so any edit rechecks the whole form and
     * recolours the button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        isCommit();
        if(isCommit)addNeedsBt.setBackgroundResource(R.drawable.bg_green);
        else addNeedsBt.setBackgroundResource(R.drawable.rect_gray_fill);
    }
    private void checkPhone(){
        // The progress dialog is hidden in both callbacks, so it never stays open after a response
        // or a failure.
        showProgressDialog("正在验证电话");
        mClientRequest.checkPhone(mClientSource.phone,BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                // HTTP 200 with result code 1000 opens the detail screen; a 200 with any other
                // code toasts the server message, and any other status toasts the generic network
                // error.
                if (httpResponse.response.code()==200) {
                    if(httpResponse.result.code==1000){
                        // The extras carry the filled ClientSource, the call_id and id from this
                        // screen's intent, and the chosen deal type. This screen is not finished,
                        // so going back returns to the filled form.
                        startActivity(new Intent(mContext, AddClientDetailActivity.class)
                                .putExtra("client", mClientSource)
                                .putExtra("call_id",call_id)
                                .putExtra("type",mClientSource.type)
                                .putExtra("id", id));
                    }else AlertToast(httpResponse.result.message);
                }else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Transport failures show the same generic network error as a non-200 status.
                AlertToast(getString(R.string.network_error));
            }
        });
    }


}
