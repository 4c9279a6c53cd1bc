/*
 * Shows one new-house filing record, fetched by the id and relation id from the launching intent,
 * and lets the user act on it. getBbDetail loads the record into the shared field data, and
 * initData paints every view from it, so every action (confirm, cancel, invalidate or restore,
 * progress update) ends by calling getBbDetail again to repaint and by setting result code 1 for
 * the caller. Three bottom popups and one dialog are built on demand from data's permission flags.
 * The OptionsDialog listener set in registerEvents writes choices back into whichever TextView
 * opened it.
 */
package com.taltatix.xifang.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BbDetail;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewHouseRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.listener.DialogCallBack;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen logic depends on init running before registerEvents, because the listeners registered
 * there use objects that init creates.
 */
public class NewHouseBbDetailActivity  extends BaseActivity {
    /**
     * Every view field annotated with ViewInject is bound by xUtils from activity_bbdetail, so
     * each id must exist in that layout.
     */
    @ViewInject(R.id.txt_operate)
    private TextView  txt_operate;
    @ViewInject(R.id.title1)
    private TextView title1;
    @ViewInject(R.id.address)
    private TextView address;
    /**
     * The four ImageView fields dk, rc, rg and cj are stage markers that initData switches between
     * the select and unselect icons.
     */
    @ViewInject(R.id.dk)
    private ImageView dk;
    @ViewInject(R.id.rc)
    private ImageView rc;
    @ViewInject(R.id.rg)
    private ImageView rg;
    @ViewInject(R.id.cj)
    private ImageView cj;
    /**
     * txtcj is never written by initData, unlike the other three stage date labels.
     */
    @ViewInject(R.id.txtcj)
    private TextView txtcj;
    @ViewInject(R.id.txt_rg)
    private TextView txtrg;
    @ViewInject(R.id.txtrc)
    private TextView txtrc;
    @ViewInject(R.id.txt_dk)
    private TextView txtdk;
    @ViewInject(R.id.v1)
    private View v1;
    @ViewInject(R.id.v2)
    private View v2;
    @ViewInject(R.id.v3)
    private View v3;
    @ViewInject(R.id.v4)
    private View v4;
    @ViewInject(R.id.bz)
    private TextView bz;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.bh)
    private TextView bh;
    @ViewInject(R.id.gx)
    private TextView gx;
    /**
     * Holds either the full client mobile or the masked form from setXingMobile, depending on the
     * rule's hide flag.
     */
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.ys)
    private TextView ys;
    @ViewInject(R.id.hx)
    private TextView hx;
    @ViewInject(R.id.whr)
    private TextView whr;
    @ViewInject(R.id.person)
    private TextView person;
    @ViewInject(R.id.store)
    private TextView store;
    @ViewInject(R.id.bbsj)
    private TextView bbsj;
    /**
     * Copy button. It opens the copy popup only when data.if_copy is true, and its background
     * colour signals that state.
     */
    @ViewInject(R.id.fz)
    private TextView fz;
    @ViewInject(R.id.gz)
    private TextView gz;
    @ViewInject(R.id.sure)
    private TextView sure;
    @ViewInject(R.id.nsure)
    private TextView nsure;
    /**
     * Progress button. It opens the progress popup only when data.if_progress is true.
     */
    @ViewInject(R.id.gxjd)
    private TextView gxjd;


    @ViewInject(R.id.yy)
    private ImageView yy;

    @ViewInject(R.id.layout_dk)
    private LinearLayout linedk; //带看页面
    @ViewInject(R.id.layout_rg)
    private LinearLayout layoutrg;//认购页面
    @ViewInject(R.id.layoutrc)
    private LinearLayout layoutrc;
    @ViewInject(R.id.layoutcj)
    private LinearLayout layoutcj;

    /**
     * Record id from the intent extra "id". Every request in this class sends it.
     */
    private String id;
    /**
     * Value of the intent extra "relation_id". It is sent only with the detail fetch.
     */
    private String msgid;
    private NewHouseRequest newHouseRequest;
    /**
     * Latest record from the server. It is null until the first successful fetch, and every click
     * handler reads it without a null check.
     */
    private BbDetail.Data data;
    /**
     * One dialog shared by the progress picker and the company picker. Its single listener decides
     * what to do from the target view's id.
     */
    private OptionsDialog mOptionsDialog;
    /**
     * Each of these three popup fields is cleared by its matching dismiss method only if the popup
     * is still showing at that moment.
     */
    private PopupWindow popWindowOper;
    private PopupWindow popWindowfzOper;
    private PopupWindow popWindowgxjdOper;
    /**
     * Count row in the progress popup. It is assigned only when gxjdOperate builds that popup, and
     * the OptionsDialog listener toggles it afterwards.
     */
    private LinearLayout linets;
    /**
     * Cancel-confirmation dialog. It is kept so that a second tap while it is showing does not
     * open another one.
     */
    private  AlertDialog builder1;
    @ViewInject(R.id.loglistview)
    private NoScrollListView loglistview;
    private  BbLogAdapter bbLogAdapter;
    /**
     * Sets the layout that the ViewInject fields bind to. The rest of the setup happens in init
     * and registerEvents, both overridden below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbdetail);

    }

    @Override
    public void init() {
        super.init();
        setTitleText("报备详情");
        // The dialog must exist before registerEvents runs, because registerEvents attaches its
        // select listener right away.
        mOptionsDialog = new OptionsDialog(mContext);
        // The edit button starts out visible. initData later hides it when data.if_edit is false.
        right.setVisibility(View.VISIBLE);
        right.setText("修改");
        newHouseRequest=new NewHouseRequest(mContext);
        id=getIntent().getStringExtra("id");
        msgid=getIntent().getStringExtra("relation_id");
        // The first fetch starts here. Until it returns, data is null.
        getBbDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the edit screen launched by the right button. A result code of
        // 1 from it triggers a reload so the changes show here.
        if(requestCode==1&&resultCode==1){
            getBbDetail();
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Shared handler for every OptionsDialog pick. It joins the selected strings with no
        // separator and writes them into the view that opened the dialog, or clears that view when
        // nothing was chosen.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    if (result.size() > 0) {
                        String returnText = "";
                        for (String str : result) {
                            returnText += str;
                        }
                        ((TextView) v).setText(returnText);

                    } else if (result.size() == 0) {
                        ((TextView) v).setText("");

                    }
                    // For the progress field only, the count row is hidden when the first choice
                    // is one of the two early-stage labels and shown for any other label. linets
                    // must already be set by gxjdOperate.
                    if (v.getId()==R.id.jindu) {

                        if ("报备".equals(result.get(0))||"到访".equals(result.get(0))) {
                            linets.setVisibility(View.GONE);

                        } else {
                            linets.setVisibility(View.VISIBLE);
                        }

                    }


                }

            }
        });
        fz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The gate is checked on every click, so the button stays clickable even when
                // copying is not allowed.
                if(data.if_copy) {
                    fzOperate();
                }
            }
        });
        gxjd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.if_progress){
                    gxjdOperate();
                }

            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole record to the edit screen with request code 1, which
                // onActivityResult matches to reload.
                Intent datas=new Intent(NewHouseBbDetailActivity.this,NewHouseXgbzActivity.class);
                datas.putExtra("data",data);
                startActivityForResult(datas,1);
            }
        });
        gz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent datas=new Intent(NewHouseBbDetailActivity.this,NewHouseBbgzActivity.class);
                // Opens the rules screen with only data.rule. That value may be null, in which
                // case the extra is null.
                datas.putExtra("data",data.rule);
                startActivity(datas);
            }
        });
        linedk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visit-record screen gets the client id plus the whole record. The
                // subscription screen below gets the record id instead, and the chip screen gets
                // the client id. Each also receives the agent name.
                Intent datas = new Intent(mContext, NewHouseDkjlActivity.class);
                datas.putExtra("id", data.client_id);
                datas.putExtra("data",data);
                startActivity(datas);
            }
        });
        layoutrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent datas=new Intent(mContext,NewHouseRgjlActivity.class);
                datas.putExtra("id",data.id);
                datas.putExtra("name",data.create_agent_name);
                startActivity(datas);
            }
        });

        layoutrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent datas=new Intent(mContext,NewHouseRcjlActivity.class);
               datas.putExtra("id",data.client_id);
                datas.putExtra("name",data.create_agent_name);
               startActivity(datas);
            }
        });
        // Opens the action sheet. The items it shows depend on the permission flags in data.
        txt_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreOperate();
            }
        });

    }
    /**
     * Confirms the filing through qrBb, with null for both the action and the reason, which is
     * what separates it from cancels.
     */
    private void sures(){
        showProgressDialog();
        newHouseRequest.qrBb(id, null, null, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // A toast shows for any HTTP 200 reply. The caller is told, and the record
                // reloaded, only when the body code is 1000.
                if(httpResponse.response.code()==200){
                    AlertToast(httpResponse.result.message);
                    if(httpResponse.result.code==1000){
                        setResult(1);
                        getBbDetail();
                    }

                }
            }

            // On a network failure only the progress dialog is hidden. No message is shown and
            // data is left as it was.
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }
    /**
     * Fetches the record. On HTTP 200 it replaces data and repaints. A non-200 reply or a failure
     * leaves the old data and views in place.
     */
    private void getBbDetail() {
        showProgressDialog();
        newHouseRequest.getNewHouseBbDetail(id,msgid, BbDetail.class, new OkHttpCallback<BbDetail>() {
            @Override
            public void onResponse(HttpResponse<BbDetail> httpResponse) throws IOException {
                hideProgressDialog();
                if(httpResponse.response.code()==200) {
                    // Assigned before initData runs, because initData reads only the field. A null
                    // result.data makes initData return without touching any view.
                    data = httpResponse.result.data;
                    initData();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });

    }
    /**
     * Paints the screen from data. Most text fields get either their value or an empty string, so
     * a reload with a blank field clears the old text instead of leaving it.
     */
    private void initData() {
        if(data==null){
            return;
        }
        if(!TextUtils.isEmpty(data.community_name)){
            title1.setText(data.community_name);
        }else{
            title1.setText("");
        }
        if(!TextUtils.isEmpty(data.community_address)){
            address.setText(data.community_address);
        }else{
            address.setText("");
        }
        // The visit, chip and subscription stages all follow the same pattern. A present stage
        // object gets the select icon and the first ten characters of its timestamp, or the
        // placeholder text if the timestamp is empty. A missing stage gets the unselect icon and
        // the placeholder.
        if(data.look!=null){
            dk.setImageResource(R.mipmap.select);
            if(!TextUtils.isEmpty(data.look.received_at)){
                txtdk.setText(initDate(data.look.received_at));
            }else{
                txtdk.setText("暂无");
            }
        }else{
            dk.setImageResource(R.mipmap.unselect);
            txtdk.setText("暂无");
        }
        if(data.chip!=null){
            rc.setImageResource(R.mipmap.select);
            if(!TextUtils.isEmpty(data.chip.chip_at)){
                txtrc.setText(initDate(data.chip.chip_at));
            }else{
                txtrc.setText("暂无");
            }
        }else{
            rc.setImageResource(R.mipmap.unselect);
            txtrc.setText("暂无");
        }
        if(data.subscribe!=null){
            rg.setImageResource(R.mipmap.select);
            if(!TextUtils.isEmpty(data.subscribe.confirmed_at)){
                txtrg.setText(initDate(data.subscribe.confirmed_at));
            }else{
                txtrg.setText("暂无");
            }
        }else{
            rg.setImageResource(R.mipmap.unselect);
            txtrg.setText("暂无");
        }
        // The contract stage only switches its icon. No date text is set for it.
        if(data.contract!=null){
            cj.setImageResource(R.mipmap.select);
        }else{
            cj.setImageResource(R.mipmap.unselect);
        }
        if(!TextUtils.isEmpty(data.description)){
            bz.setText(data.description);
        }else{
            bz.setText("");
        }

        // When client is null, this block is skipped entirely, so the client views keep whatever
        // text they had before.
        if(data.client!=null){
            if(!TextUtils.isEmpty(data.client.name)){
                name.setText(data.client.name);
            }else{
                name.setText("");
            }
            if(!TextUtils.isEmpty(data.client.uuid)){
                bh.setText(data.client.uuid);
            }else{
                bh.setText("");
            }
            if(!TextUtils.isEmpty(data.client.relation)){
                gx.setText(data.client.relation);
            }else{
                gx.setText("");
            }
            if(!TextUtils.isEmpty(data.client.mobile)){
                // The number is masked only when a rule exists and its hide flag is on. For
                // example, an 11-digit number comes out with the first three and last four digits
                // kept and four stars in between.
                if(data.rule==null){
                    phone.setText(data.client.mobile);
                }else {
                    if(data.rule.is_hidden_mobile){
                        phone.setText(setXingMobile(data.client.mobile));
                    }else{
                        phone.setText(data.client.mobile);
                    }
                }
            }else{
                phone.setText("");
            }
            if(!TextUtils.isEmpty(data.client.budget)){
                ys.setText(data.client.budget);
            }else{
                ys.setText("");
            }
            if(!TextUtils.isEmpty(data.client.house_type)){
                hx.setText(data.client.house_type);
            }else{
                hx.setText("");
            }
        }
        if(!TextUtils.isEmpty(data.more_name)){
            whr.setText(data.more_name);
        }else{
            whr.setText("");
        }
        if(!TextUtils.isEmpty(data.create_agent_name)){
            person.setText(data.create_agent_name);
        }else{
            person.setText("");
        }
        if(!TextUtils.isEmpty(data.store_name)){
            store.setText(data.store_name);
        }else{
            store.setText("");
        }
        if(!TextUtils.isEmpty(data.previewed_at)){
            bbsj.setText(data.previewed_at);
        }else{
            bbsj.setText("");
        }
        // This overrides the visibility set in init, so the edit button reflects the server's
        // if_edit flag after each load.
        if(data.if_edit){
            right.setVisibility(View.VISIBLE);
        }else{
            right.setVisibility(View.GONE);
        }
        // Colours show whether the copy and progress actions are available. The click handlers
        // check the same flags again.
        if(data.if_copy){
            fz.setBackgroundColor(getResources().getColor(R.color.hint_color));
        }else{
            fz.setBackgroundColor(getResources().getColor(R.color.gray2));
        }
        if(data.if_progress){
            gxjd.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
        }else {
            gxjd.setBackgroundColor(getResources().getColor(R.color.gray2));
        }


       // A new adapter is built on every load, so the log list always matches the latest
       // data.logs.
       bbLogAdapter=new BbLogAdapter(mContext,data.logs);
       loglistview.setAdapter(bbLogAdapter);
    }

    /**
     * Builds the action sheet fresh each time. Any sheet already open is closed first, so only one
     * exists at a time.
     */
    private void moreOperate() {
        dissmissOperWindow();
        View popView = View.inflate(this, R.layout.dialog_nhbb_op, null);
        final TextView  queren = (TextView) popView.findViewById(R.id.queren);
        final TextView  wuxiao = (TextView) popView.findViewById(R.id.wuxiao);
        final TextView  qxqr = (TextView) popView.findViewById(R.id.qxqr);
        final TextView  hf = (TextView) popView.findViewById(R.id.hf);
        TextView  cancel = (TextView) popView.findViewById(R.id.cancle);
        View black = popView.findViewById(R.id.blank);
        // A MeasureSpec of 0 means UNSPECIFIED, so the view is measured at its natural size before
        // the popup is created.
        popView.measure(0, 0);
        if(data.if_confirm){
            queren.setVisibility(View.VISIBLE);
        }else{
            queren.setVisibility(View.GONE);
        }
        if(data.if_cancel){
            qxqr.setVisibility(View.VISIBLE);
        }else{
            qxqr.setVisibility(View.GONE);
        }
        // When invalidation is allowed, is_invalid "1" shows restore in place of invalidate. Any
        // other value shows invalidate. When it is not allowed, both items are hidden.
        if(data.if_invalid){
            if("1".equals(data.is_invalid)){
                wuxiao.setVisibility(View.GONE);
                hf.setVisibility(View.VISIBLE);
            }else{
                wuxiao.setVisibility(View.VISIBLE);
                hf.setVisibility(View.GONE);
            }
        }else {
            wuxiao.setVisibility(View.GONE);
            hf.setVisibility(View.GONE);
        }
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm item closes the sheet right away. Cancel-confirmation closes it
                // later, from the dialog's submit button.
                sures();
                dissmissOperWindow();
            }
        });
        qxqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });
        wuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invalidate and restore items both collect a reason through the same kind of
                // text dialog and send it through wxhhf. The request itself carries only the id
                // and the note.
                showEdittextCustomDialog("报备无效", "无效理由", "请输入无效理由", "", mContext, new DialogCallBack() {
                    @Override
                    public void callBack(String note, Dialog dialog) {
                        dialog.dismiss();
                        wxhhf(note);
                        dissmissOperWindow();
                    }
                });
            }
        });
        hf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEdittextCustomDialog("报备恢复", "恢复理由", "请输入恢复理由", "", mContext, new DialogCallBack() {
                    @Override
                    public void callBack(String note, Dialog dialog) {
                        dialog.dismiss();
                        wxhhf(note);
                        dissmissOperWindow();
                    }
                });
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
            }
        });
        // Tapping the blank area above the sheet closes it, just as the cancel item does.
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
            }
        });

        popWindowOper = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowOper.setAnimationStyle(R.style.AnimationPop);
        // Giving the popup a background drawable lets it close on an outside touch or the back key
        // on older platform versions.
        popWindowOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper.setFocusable(true);
        // The popup is anchored to the decor view at bottom-centre, so it does not depend on any
        // particular view being laid out.
        popWindowOper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * Sends the invalid or restore reason. Unlike the other actions it shows no progress dialog,
     * and it reloads on any HTTP 200 reply without checking the body code.
     */
    private void wxhhf(String note){
        newHouseRequest.wxhhf(id,note, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                if(httpResponse.response.code()==200) {
                    AlertToast(httpResponse.result.message);
                    getBbDetail();
                    setResult(1);
                }
            }

            // A network failure is ignored here. No toast is shown and no reload happens.
            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * The field is cleared only when the popup is still showing. A popup already closed by an
     * outside touch stays referenced until the next open replaces it.
     */
    private void dissmissOperWindow() {
        if (popWindowOper != null && popWindowOper.isShowing()) {
            popWindowOper.dismiss();
            popWindowOper = null;
        }
    }

    /**
     * Builds the copy popup. Each CheckBox pairs with the TextView after it, and the copy button
     * joins the checked pairs into clipboard text.
     */
    private void fzOperate() {
        dissmissOperfzWindow();
        View popView = View.inflate(this, R.layout.pop_nhbb_fz, null);
        final CheckBox  clpmc = (CheckBox) popView.findViewById(R.id.clpmc);
        final TextView  lpmc = (TextView) popView.findViewById(R.id.lpmc);
        final CheckBox  ckhxm = (CheckBox) popView.findViewById(R.id.ckhxm);
        final TextView  khxm = (TextView) popView.findViewById(R.id.khxm);
        final CheckBox  ckhdh = (CheckBox) popView.findViewById(R.id.ckhdh);
        final TextView  khdh = (TextView) popView.findViewById(R.id.khdh);
        final ImageView  imgmm = (ImageView) popView.findViewById(R.id.imgmm);
        final CheckBox  cbydh = (CheckBox) popView.findViewById(R.id.cbydh);
        final TextView  bydh = (TextView) popView.findViewById(R.id.bydh);
        final CheckBox  ckhxb = (CheckBox) popView.findViewById(R.id.ckhxb);
        final TextView  khxb = (TextView) popView.findViewById(R.id.khxb);
        final CheckBox  cbbgs = (CheckBox) popView.findViewById(R.id.cbbgs);
        final TextView  bbgs = (TextView) popView.findViewById(R.id.bbgs);
        final CheckBox  cbbrxm = (CheckBox) popView.findViewById(R.id.cbbrxm);
        final TextView  bbrxm = (TextView) popView.findViewById(R.id.bbrxm);
        final CheckBox  cbbrdh = (CheckBox) popView.findViewById(R.id.cbbrdh);
        final TextView  bbrdh = (TextView) popView.findViewById(R.id.bbrdh);
        final CheckBox  cys = (CheckBox) popView.findViewById(R.id.cys);
        final TextView  ys = (TextView) popView.findViewById(R.id.ys);
        final CheckBox  chx = (CheckBox) popView.findViewById(R.id.chx);
        final TextView  hx = (TextView) popView.findViewById(R.id.hx);
        final CheckBox  cyksj = (CheckBox) popView.findViewById(R.id.cyksj);
        final TextView  yksj = (TextView) popView.findViewById(R.id.yksj);
        TextView  fz = (TextView) popView.findViewById(R.id.fz);
        TextView  cancel = (TextView) popView.findViewById(R.id.cancle);
        View black = popView.findViewById(R.id.view_blank);
        // The reveal icon shows when there is no rule or hiding is off. When hiding is on, it
        // shows only if the server's if_mobile flag allows it.
        if(data.rule==null||!data.rule.is_hidden_mobile){
            imgmm.setVisibility(View.VISIBLE);
        }else{
            if(data.if_mobile){
                imgmm.setVisibility(View.VISIBLE);
            }else{
                imgmm.setVisibility(View.GONE);
            }
        }
        lpmc.setText(data.community_name);
        if(data.client!=null){
            khxm.setText(data.client.name);
            // The masking condition here is the opposite of the one initData uses for the main
            // phone view. With hiding off, the popup starts masked and the reveal icon restores
            // the full number.
            if(data.rule==null||!data.rule.is_hidden_mobile){
                khdh.setText(setXingMobile(data.client.mobile));
            }else{
                khdh.setText(data.client.mobile);
            }
            bydh.setText(data.client.standby_mobile);
            // The client's form of address is turned into a gender label. Any value other than the
            // two known honorifics leaves it empty.
            String sex = "";
            if ("先生".equals(data.client.named)) {
                sex = "男";
            } else if ("女士".equals(data.client.named)) {
                sex = "女";
            }
            khxb.setText(sex);
        }
        bbgs.setText(data.company_name);
        bbrxm.setText(data.create_agent_name);
        bbrdh.setText(data.create_agent_phone);
        if(data.client!=null){
            ys.setText(data.client.budget);
            hx.setText(data.client.house_type);
        }
        // The planned viewing time is cut to its first ten characters by initDate. A null or short
        // value passes through unchanged.
        yksj.setText(initDate(data.previewed_at));
        // Measured with UNSPECIFIED specs, the same as in the action sheet.
        popView.measure(0, 0);
        imgmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a client there is no number to reveal, so the tap does nothing.
                if(data.client==null){
                    return;
                }
                // With hiding on, the server's mobile_text is shown instead of the raw mobile. In
                // both cases the icon is hidden, so the number can be revealed only once per
                // popup.
                if(data.rule!=null&&data.rule.is_hidden_mobile){
                    khdh.setText(data.client.mobile_text);
                    imgmm.setVisibility(View.GONE);
                }else {
                    khdh.setText(data.client.mobile);
                    imgmm.setVisibility(View.GONE);
                }
            }
        });
        fz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked row adds a label, the trimmed displayed text and a newline, in a
                // fixed order. If nothing is checked, an empty string is still copied and the
                // success toast still shows.
                String copys = "";
                if(clpmc.isChecked()){
                    copys +="楼盘名称："+lpmc.getText().toString().trim()+"\n";
                }
                if(ckhxm.isChecked()){
                    copys +="客户姓名："+khxm.getText().toString().trim()+"\n";
                }
                if(ckhdh.isChecked()) {
                    copys +="客户电话："+khdh.getText().toString().trim() + "\n";
                }
                if(cbydh.isChecked()){
                    copys +="备用电话："+bydh.getText().toString().trim()+"\n";
                }
                if(ckhxb.isChecked()){
                    copys +="客户性别："+khxb.getText().toString().trim()+"\n";
                }
                if(cbbgs.isChecked()){
                    copys +="报备公司："+bbgs.getText().toString().trim()+"\n";
                }
                if(cbbrxm.isChecked()){
                    copys +="报备人姓名："+bbrxm.getText().toString().trim()+"\n";
                }
                if(cbbrdh.isChecked()){
                    copys +="报备人电话："+bbrdh.getText().toString().trim()+"\n";
                }
                if(cys.isChecked()){
                    copys +="预算："+ys.getText().toString().trim()+"\n";
                }
                if(chx.isChecked()){
                    copys +="户型："+hx.getText().toString().trim()+"\n";
                }
                if(cyksj.isChecked()){
                    copys +="预看时间："+yksj.getText().toString().trim()+"\n";
                }
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", copys);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                AlertToast("复制成功");
                dissmissOperfzWindow();
            }
        });
        // Tapping the company opens the shared OptionsDialog with data.company_info. The shared
        // listener then writes the chosen company into this row, so the copy uses that choice.
        bbgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("请选择进度");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(data.company_info, bbgs);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperfzWindow();
            }
        });
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperfzWindow();
            }
        });
        // Set up the same way as the action sheet: full width, content height, focusable and
        // anchored to the bottom.
        popWindowfzOper = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowfzOper.setAnimationStyle(R.style.AnimationPop);
        popWindowfzOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowfzOper.setFocusable(true);
        popWindowfzOper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Same dismiss rule as dissmissOperWindow, applied to the copy popup.
     */
    private void dissmissOperfzWindow() {
        if (popWindowfzOper != null && popWindowfzOper.isShowing()) {
            popWindowfzOper.dismiss();
            popWindowfzOper = null;
        }
    }

    /**
     * Builds the progress-update popup, pre-filled with the current progress label. It also stores
     * its count row in linets for the shared picker listener.
     */
    private void gxjdOperate() {
        dissmissOpergxjdWindow();
        View popView = View.inflate(this, R.layout.pop_nhbb_gxjd, null);
        final TextView  jindu = (TextView) popView.findViewById(R.id.jindu);
        linets = (LinearLayout) popView.findViewById(R.id.linets);
        final EditText  ets = (EditText) popView.findViewById(R.id.ets);
        final EditText  beizhu = (EditText) popView.findViewById(R.id.beizhu);
        TextView  save = (TextView) popView.findViewById(R.id.save);
        TextView  cancel = (TextView) popView.findViewById(R.id.cancle);
        View black = popView.findViewById(R.id.view_blank);
        jindu.setText(data.progress_zh);
        // The count row starts hidden for the same two early-stage labels that the OptionsDialog
        // listener checks, so both paths apply the same rule.
        if("报备".equals(data.progress_zh)||"到访".equals(data.progress_zh)){
            linets.setVisibility(View.GONE);
        }else{
            linets.setVisibility(View.VISIBLE);
        }
        popView.measure(0, 0);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is required. The count is required and sent only while the count row is
                // visible, otherwise it stays null. The remark may be empty.
                String sjd = jindu.getText().toString().trim();
                if (TextUtils.isEmpty(sjd)) {
                    AlertToast("请填写进度");
                    return;
                }
                String sts = null;
                if (linets.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(ets.getText().toString().trim())) {
                        AlertToast("请填写套数");
                        return;
                    }
                    sts = ets.getText().toString().trim();

                }
                String bz = beizhu.getText().toString().trim();
                gxjd(sjd,sts,bz);
                // The popup closes as soon as the request is sent, before the reply arrives.
                dissmissOpergxjdWindow();
            }
        });
        jindu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionsDialog.setTitle("请选择进度");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                // The picker offers data.progress_list and writes the choice into this field. The
                // listener in registerEvents then updates the count row.
                mOptionsDialog.setOptionData(data.progress_list, jindu);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOpergxjdWindow();
            }
        });
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOpergxjdWindow();
            }
        });
        popWindowgxjdOper = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowgxjdOper.setAnimationStyle(R.style.AnimationPop);
        popWindowgxjdOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowgxjdOper.setFocusable(true);
        popWindowgxjdOper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * Posts the new progress, count and remark. Any HTTP 200 reply reloads the record and sets
     * result 1 without checking the body code.
     */
    private void gxjd(String sjd,String sts,String bz) {
        showProgressDialog();
        newHouseRequest.postGxjd(id, sjd, sts, bz, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    getBbDetail();
                    setResult(1);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Same dismiss rule as the other two popups, applied to the progress popup.
     */
    private void dissmissOpergxjdWindow() {
        if (popWindowgxjdOper != null && popWindowgxjdOper.isShowing()) {
            popWindowgxjdOper.dismiss();
            popWindowgxjdOper = null;
        }
    }
    @Override
    public String setXingMobile(String mobile) {
        if(!TextUtils.isEmpty(mobile)){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mobile.length(); i++) {
                char c = mobile.charAt(i);
                if (i > 2 && i < mobile.length() - 4) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }else{
            return null;
        }
    }
    /**
     * Cuts timestamp strings to their first ten characters. For example, a 19-character value
     * keeps characters 0 to 9, while strings of ten characters or fewer, empty strings and null
     * come back as given.
     */
    private  String initDate(String date) {
        if (!TextUtils.isEmpty(date) && date.length() > 10) {
            return date.substring(0, 10);
        } else {
            return date;
        }
    }

    /**
     * 显示系统的antertDialog 确认dialog
     */
    private void showAlertDialog() {
        // A second tap while the dialog is up is ignored. No dialog is shown on a finishing or
        // destroyed activity, since its window is no longer valid.
        if (builder1 != null&&builder1.isShowing()) {
            return;
        }
        if(isFinishing()){
            return;
        }
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older versions only the
        // isFinishing check applies.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if(isDestroyed()){
                return;
            }
        }
        builder1 = new AlertDialog.Builder(this,R.style.AnnouncementDialog)
                .create();
        final View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_nsure_newhouse, null);
        ImageView dismiss = (ImageView) view
                .findViewById(R.id.dismiss);
        TextView reson = (TextView) view
                .findViewById(R.id.reson);

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder1 != null && builder1.isShowing()) {
                    builder1.dismiss();
                }
            }
        });
        final Button submit = (Button) view.findViewById(R.id.submit);

        final EditText bzs = (EditText) view.findViewById(R.id.bz);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is sent untrimmed and may be empty. The dialog and the action sheet
                // both close before the reply arrives.
                String string = bzs.getText().
                        toString();
                cancels(string);
                if (builder1 != null && builder1.isShowing()) {
                    builder1.dismiss();
                }
                dissmissOperWindow();
            }
        });
        // The dialog is shown before its content is replaced, because an AlertDialog installs its
        // own layout when first shown, and setting content earlier would be overwritten.
        builder1.show();
        builder1.setContentView(view);
        Window dialogWindow = builder1.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the reason EditText bring up the soft keyboard
        // inside the AlertDialog.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * Cancels confirmation with qrBb, passing the "cancel" action and the typed reason. Success
     * handling matches sures: a toast for HTTP 200, and a reload plus result 1 only when the body
     * code is 1000.
     */
    private void cancels(String des){
        showProgressDialog();
        newHouseRequest.qrBb(id, "cancel", des, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if(httpResponse.response.code()==200){
                    AlertToast(httpResponse.result.message);
                    if(httpResponse.result.code==1000){
                        getBbDetail();
                        setResult(1);
                    }

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }
    /**
     * List adapter for the record's log entries. Each row shows the time, the type label and the
     * operator's org, with empty strings for missing values.
     */
    class BbLogAdapter extends BaseListAdapter<BbDetail.Data.Log> {
        /**
         * The holder is stored in a field and reassigned in every getView call. It is only valid
         * for the row currently being bound.
         */
        ViewHolder viewHolder;
        public BbLogAdapter(Context context, List<BbDetail.Data.Log> data) {
            super(context, data);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and injected by xUtils once, then tagged. Recycled rows reuse
            // the tagged holder, so item_newhouse_bblog must contain the three holder ids.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_bblog, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rows read mDatas, the list handed in from data.logs, so position must be within that
            // list's size.
            BbDetail.Data.Log log = mDatas.get(position);
            if(!TextUtils.isEmpty(mDatas.get(position).created_at)){
                viewHolder.time.setText(mDatas.get(position).created_at);
            }else{
                viewHolder.time.setText("");
            }

            if(!TextUtils.isEmpty(mDatas.get(position).type_zh)){
                viewHolder.type.setText(mDatas.get(position).type_zh);
            }else{
                viewHolder.type.setText("");
            }
            if(!TextUtils.isEmpty(mDatas.get(position).agent_org)){
                viewHolder.czr.setText(mDatas.get(position).agent_org);
            }else{
                viewHolder.czr.setText("");
            }
            return convertView;
        }

        /**
         * Same ten-character cut as the activity's initDate. Row timestamps above are shown in
         * full, not through this method.
         */
        private String initDate(String date) {
            if (!TextUtils.isEmpty(date) && date.length() > 10) {
                return date.substring(0, 10);
            } else {
                return date;
            }
        }
        /**
         * Fields are matched to item_newhouse_bblog ids by xUtils injection in getView.
         */
        class ViewHolder {
            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.czr)
            TextView czr;
            @ViewInject(R.id.type)
            TextView type;
        }


        @Override
        public void updateUI(int position) {
        }
    }

}
