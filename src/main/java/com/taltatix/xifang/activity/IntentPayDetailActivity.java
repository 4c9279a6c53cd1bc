/*
 * Shows one intent-money record loaded by its id and lets the user act on it, with each action
 * shown only if the server's permission flags allow it. A load starts from onWindowFocusChanged
 * while isRefreshed is set: the pull-to-refresh view calls onRefresh, which checks the network and
 * calls getIntentPayDetails. That response goes to fillData to fill the views and is kept in
 * detailsInfo for later clicks. Delete, pass and arrival call the server after a confirm dialog,
 * while modify, reject and refund open another screen for a result. Changes set isRefreshed so the
 * record reloads on the next focus gain, and edits set isDone so leaving reports result 1.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.ProtocolImageAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.IntentPayInfo;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.IntentMoneyRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Serves as both click listener and refresh listener, so every action button routes through
 * onClick and every pull through onRefresh.
 */
public class IntentPayDetailActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.status)
    private TextView status;
    @ViewInject(R.id.agentName)
    private TextView agentName;
    @ViewInject(R.id.pay)
    private TextView pay;
    @ViewInject(R.id.tickNum)
    private TextView tickNum;
    @ViewInject(R.id.imgType)
    private ImageView imgType;
    @ViewInject(R.id.intentPrice)
    private TextView intentPrice;
    @ViewInject(R.id.intentMoney)
    private TextView intentMoney;
    @ViewInject(R.id.acceptDate)
    private TextView acceptDate;
    @ViewInject(R.id.intentDate)
    private TextView intentDate;
    @ViewInject(R.id.houseName)
    private TextView houseName;
    @ViewInject(R.id.houseNum)
    private TextView houseNum;
    @ViewInject(R.id.clientName)
    private TextView clientName;
    @ViewInject(R.id.clientNum)
    private TextView clientNum;
    @ViewInject(R.id.content)
    private TextView content;
    @ViewInject(R.id.pics)
    private NoScrollGridView pics;
    @ViewInject(R.id.modify)
    private TextView modify;
    @ViewInject(R.id.delete)
    private TextView delete;
    @ViewInject(R.id.lookLog)
    private TextView lookLog;
    @ViewInject(R.id.toHouseDetails)
    private LinearLayout toHouseDetails;
    @ViewInject(R.id.toClientDetails)
    private LinearLayout toClientDetails;
    @ViewInject(R.id.pass)
    private TextView txtPass;
    @ViewInject(R.id.reject)
    private TextView reject;
    @ViewInject(R.id.account)
    private TextView account;

    /**
     * These rows are made visible only by fillData, depending on status: approval time and
     * approver, arrival time and receiver, and refund amount.
     */
    @ViewInject(R.id.ll_shenhe)
    private LinearLayout ll_shenhe;
    @ViewInject(R.id.tv_shenhe_time)
    private TextView tv_shenhe_time;
    @ViewInject(R.id.ll_sheheren)
    private LinearLayout ll_sheheren;
    @ViewInject(R.id.tv_sheheren)
    private TextView tv_sheheren;
    @ViewInject(R.id.ll_daozhang_time)
    private LinearLayout ll_daozhang_time;
    @ViewInject(R.id.tv_daozhang_time)
    private TextView tv_daozhang_time;
    @ViewInject(R.id.ll_daozhangren)
    private LinearLayout ll_daozhangren;
    @ViewInject(R.id.tv_daozhangren)
    private TextView tv_daozhangren;

    @ViewInject(R.id.ll_tuikuanjine)
    private LinearLayout ll_tuikuanjine;
    @ViewInject(R.id.tv_tuikuanjine)
    private TextView tv_tuikuanjine;


    @ViewInject(R.id.refund)
    private TextView refund;

    @ViewInject(R.id.layoutOprate)
    private LinearLayout layoutOprate;

    @ViewInject(R.id.pullToRefresh)
    private PullToRefreshLayout pullToRefresh;

    /**
     * Starts true so the first focus gain triggers the initial load. Actions that change the
     * record set it true again, so the next focus gain reloads.
     */
    private boolean isRefreshed = true;
    /**
     * Last successful detail response. It stays null until a load succeeds, so click handlers that
     * read it check for null first.
     */
    private IntentPayInfo detailsInfo;
    /**
     * Record id from the launching intent, 0 when the extra is absent. It drives loading and
     * deleting, and as a string it goes to the pass, reject, arrival and refund requests.
     */
    private int id;
    /**
     * Request code for the edit screen; a result code of 10 coming back with it marks the record
     * as changed.
     */
    private static final int REQUEST_CODE_MODIFY = 1;
    /**
     * Backing list shared with imageAdapter; fillData changes it in place instead of replacing it,
     * so the adapter sees new items after notifyDataSetChanged.
     */
    private List<IntentPayInfo.Data.Links> images = new ArrayList<>();

    private ProtocolImageAdapter imageAdapter;
    /**
     * Set when the record was changed through an edit or delete, so leaving the screen returns
     * result 1.
     */
    private boolean isDone = false;

    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    @ViewInject(R.id.nowifi)
    private ImageView noNet;

    private TrackRequest trackRequest;
    private IntentMoneyRequest intentMoneyRequest;
    /**
     * Raw deposit text from the last load, passed to the refund screen; it stays the empty string
     * until fillData runs.
     */
    private String deposit = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intent_pay_detail);

    }

    @Override
    public void init() {
        super.init();
        setTitleText("意向金详情");
        // A missing "id" extra yields 0, which is then sent to the server as is.
        id = getIntent().getIntExtra("id", 0);

        trackRequest = new TrackRequest(mContext);
        intentMoneyRequest = new IntentMoneyRequest(mContext);
        // The adapter is built over the same images list that fillData later refills.
        imageAdapter = new ProtocolImageAdapter(IntentPayDetailActivity.this, images);
        pics.setAdapter(imageAdapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reloads only when focus is gained and a reload is pending, so ordinary focus changes do
        // not trigger network calls.
        if (hasFocus && isRefreshed) {
            // The 50 ms delay lets the window settle before the refresh animation starts.
            pullToRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefresh.refresh();
                    // Cleared after refresh() is called, so later focus gains skip the reload
                    // until an action sets the flag again.
                    isRefreshed = false;
                }
            }, 50);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        modify.setOnClickListener(this);
        pullToRefresh.setOnRefreshListener(this);
        toHouseDetails.setOnClickListener(this);
        toClientDetails.setOnClickListener(this);
        delete.setOnClickListener(this);
        lookLog.setOnClickListener(this);
        txtPass.setOnClickListener(this);
        reject.setOnClickListener(this);
        account.setOnClickListener(this);
        refund.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Swaps the visible view and the pull target. With a connection the scroll view shows and
        // the detail request runs; without one the no-network image shows instead.
        if (OkHttpUtil.checkNet(mContext)) {
            noNet.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            // setRefreshView tells the pull-to-refresh layout which child the pull gesture tracks,
            // and it must match the view just made visible.
            pullToRefresh.setRefreshView(scrollView);
            getIntentPayDetails(id);
        } else {
            noNet.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            pullToRefresh.setRefreshView(noNet);
            AlertToast("网络不可用");
            // No request is made on this branch, so the refresh must be ended here or the spinner
            // keeps running.
            pullToRefresh.refreshFinish();
        }
    }

    /**
     * 获取意向金详情
     */
    private void getIntentPayDetails(int id) {
        trackRequest.getIntentPayDetails(id, IntentPayInfo.class, new OkHttpCallback<IntentPayInfo>() {
            @Override
            public void onResponse(HttpResponse<IntentPayInfo> httpResponse) {
                // The refresh is ended first so the spinner stops on both the success and error
                // paths.
                pullToRefresh.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    // The views are filled before detailsInfo is stored. Only an HTTP 200 response
                    // replaces the stored record, and any other status keeps the previous one.
                    fillData(httpResponse.result);
                    detailsInfo = httpResponse.result;
                } else {
                    AlertToast("获取意向金详情失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                pullToRefresh.refreshFinish();
                // The network-unavailable message is shown as is only when the exception text
                // matches it exactly; any other failure shows the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * 删除意向金
     */
    private void deleteIntentPay(int id) {
        // The progress dialog shown here is hidden first thing in both callbacks.
        showProgressDialog();
        trackRequest.deleteIntentPay(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // Only business code 1000 marks the record changed and closes the screen with
                    // result 1.
                    if (httpResponse.result.code == 1000){
                        isDone = true;
                        AlertToast("删除成功");
                        setResult(1);
                        finish();
                    } else {
                        AlertToast("删除失败");
                    }
                } else {

                    AlertToast("删除失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("删除失败");
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private void fillData(IntentPayInfo result) {
        // Reads result.data and its nested source, client, links and permission objects without
        // null checks, so a response must carry all of them.
        agentName.setText(result.data.org_name);
        pay.setText(result.data.payment_method);
        // An empty or null status hides the status label entirely instead of showing a blank
        // badge.
        if (!TextUtils.isEmpty(result.data.status)) {
            status.setText(result.data.status);
            switch (result.data.status) {
                case "未审核":
                    status.setBackgroundResource(R.drawable.bg_yellow);
                    break;
                case "已驳回":
                    status.setBackgroundResource(R.drawable.bg_red1);
                    break;
                // Each later status adds its own rows to the rows of the earlier one: approved
                // shows approval time and approver, arrived adds arrival time and receiver,
                // refunded adds the refund amount.
                case "已审核":
                    status.setBackgroundResource(R.drawable.bg_pass);
                    ll_shenhe.setVisibility(View.VISIBLE);
                    tv_shenhe_time.setText(result.data.approved_at);
                    ll_sheheren.setVisibility(View.VISIBLE);
                    tv_sheheren.setText(result.data.approvedAgent.name);
                    break;
                case "已到账":
                    status.setBackgroundResource(R.drawable.bg_pass);
                    ll_shenhe.setVisibility(View.VISIBLE);
                    tv_shenhe_time.setText(result.data.approved_at);
                    ll_sheheren.setVisibility(View.VISIBLE);
                    tv_sheheren.setText(result.data.approvedAgent.name);
                    ll_daozhang_time.setVisibility(View.VISIBLE);
                    tv_daozhang_time.setText(result.data.arrival_at);
                    ll_daozhangren.setVisibility(View.VISIBLE);
                    tv_daozhangren.setText(result.data.arrivalAgent.name);
                    break;
                case "已退款":
                    status.setBackgroundResource(R.drawable.bg_pass);
                    ll_shenhe.setVisibility(View.VISIBLE);
                    tv_shenhe_time.setText(result.data.approved_at);
                    ll_sheheren.setVisibility(View.VISIBLE);
                    tv_sheheren.setText(result.data.approvedAgent.name);
                    ll_daozhang_time.setVisibility(View.VISIBLE);
                    tv_daozhang_time.setText(result.data.arrival_at);
                    ll_daozhangren.setVisibility(View.VISIBLE);
                    tv_daozhangren.setText(result.data.arrivalAgent.name);
                    ll_tuikuanjine.setVisibility(View.VISIBLE);
                    tv_tuikuanjine.setText(result.data.refund_amount);
                    break;
                // Any unrecognised non-empty status gets the same background as the approved
                // states.
                default:
                    status.setBackgroundResource(R.drawable.bg_pass);
                    break;

            }
        } else {
            status.setVisibility(View.GONE);
        }
        tickNum.setText(result.data.bill_no);
        if (!TextUtils.isEmpty(result.data.type)) {
            // Type picks the icon and price unit: "求购" shows the price in 万 and "求租" in 元/月. Any
            // other type hides the icon and leaves the price text unchanged.
            switch (result.data.type) {
                case "求购":
                    imgType.setImageResource(R.mipmap.icon_gou);
                    // For example, price "120" shows as "120万", while an empty or null price shows
                    // an empty string instead of a bare unit.
                    intentPrice.setText(TextUtils.isEmpty(result.data.price) ? "" : result.data.price + "万");
                    break;
                case "求租":
                    imgType.setImageResource(R.mipmap.icon_zu);
                    // For example, price "3000" shows as "3000元/月".
                    intentPrice.setText(TextUtils.isEmpty(result.data.price) ? "" : result.data.price + "元/月");
                    break;
                default:
                    imgType.setVisibility(View.GONE);
                    break;
            }
        } else {
            imgType.setVisibility(View.GONE);
        }
        // For example, deposit "5000" shows as "5000元". An empty deposit shows nothing, and the
        // raw value is kept in deposit for the refund screen.
        intentMoney.setText(!TextUtils.isEmpty(result.data.deposit) ? result.data.deposit + "元" : "");
        deposit = result.data.deposit;
        acceptDate.setText(result.data.fixed_at);
        intentDate.setText(result.data.proposal_at);
        houseName.setText(result.data.source.title);
        houseNum.setText(result.data.source.uuid);
        clientName.setText(result.data.client.name);
        clientNum.setText(result.data.client.uuid);
        // A placeholder note replaces an empty description.
        content.setText(TextUtils.isEmpty(result.data.description) ? "暂无备注信息" : result.data.description);
        // Clearing before addAll keeps the old images from piling up across reloads.
        images.clear();
        images.addAll(result.data.links);
        imageAdapter.notifyDataSetChanged();
        // The whole operation bar is hidden when all seven permission flags are false. Otherwise
        // each button is shown or hidden by its own flag.
        if (!result.data.permission.if_refund &&
                !result.data.permission.if_arrival &&
                !result.data.permission.if_rebut &&
                !result.data.permission.if_approve &&
                !result.data.permission.if_edit &&
                !result.data.permission.if_delete &&
                !result.data.permission.if_log) {
            layoutOprate.setVisibility(View.GONE);
        } else {
            layoutOprate.setVisibility(View.VISIBLE);
            modify.setVisibility(result.data.permission.if_edit ? View.VISIBLE : View.GONE);
            delete.setVisibility(result.data.permission.if_delete ? View.VISIBLE : View.GONE);
            lookLog.setVisibility(result.data.permission.if_log ? View.VISIBLE : View.GONE);
            txtPass.setVisibility(result.data.permission.if_approve ? View.VISIBLE : View.GONE);
            reject.setVisibility(result.data.permission.if_rebut ? View.VISIBLE : View.GONE);
            account.setVisibility(result.data.permission.if_arrival ? View.VISIBLE : View.GONE);
            refund.setVisibility(result.data.permission.if_refund ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onActivityResult(
            int requestCode, int
                    resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child screens report back here. Only isDone and isRefreshed change, and the actual
        // reload happens in onWindowFocusChanged once this window regains focus.
        switch (requestCode) {
            case REQUEST_CODE_MODIFY:
                // Only result code 10 from the edit screen counts as a saved change; any other
                // code leaves both flags as they were.
                if (resultCode == 10) {
                    isDone = true;
                    isRefreshed = true;
                }
                break;
            // Request code 4 is shared by the reject and refund screens, and any result code from
            // them schedules a reload.
            case 4:
                isRefreshed = true;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // R.id.back is not registered in registerEvents, so this case runs only if something
            // else sends clicks on that view here.
            case R.id.back:
                onBackPressed();
                break;
            case R.id.delete:
                // The delete runs only after the user confirms. The dialog is hidden right after
                // the request is started, and the request finishes on its own.
                showDialog("提示", "确定删除", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteIntentPay(id);
                        hideDialog();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideDialog();
                    }
                }, true);
                break;
            case R.id.modify:
                // Editing waits until a load has succeeded, since the edit screen receives the
                // whole loaded record.
                if (detailsInfo != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The record is serialized under "info" inside a bundle stored as the "data"
                    // extra, so the edit screen must unpack both levels.
                    bundle.putSerializable("info", detailsInfo);
                    intent.putExtra("data", bundle);
                    intent.setClass(this, ModifyIntentPayActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_MODIFY);
                }
                break;
            case R.id.lookLog:
                if (detailsInfo == null || detailsInfo.data == null) {
                    return;
                }
                startActivity(new Intent(mContext, LookIntentPayLogActivity.class)
                        .putExtra("id", detailsInfo.data.id));
                break;
            case R.id.toHouseDetails:
                if (detailsInfo == null || detailsInfo.data == null) {
                    return;
                }
                // A rent request opens the house as category "出租"; any other type, including null,
                // opens it as "出售".
                if ("求租".equals(detailsInfo.data.type)) {
                    startActivity(new Intent(mContext, HouseDetailActivity2.class)
                            .putExtra("id", detailsInfo.data.source.id)
                            .putExtra("category", "出租"));
                } else {
                    startActivity(new Intent(mContext, HouseDetailActivity2.class)
                            .putExtra("id", detailsInfo.data.source.id)
                            .putExtra("category", "出售"));
                }
                break;
            case R.id.toClientDetails:
                if (detailsInfo == null || detailsInfo.data == null) {
                    return;
                }
                startActivity(new Intent(mContext, ClientDetailActivity1.class)
                        .putExtra("id", detailsInfo.data.client.id));
                break;
            case R.id.pass:
                showDialog1();
                break;
            case R.id.reject://驳回
                // The reject screen gets the id as a string extra and reports back under request
                // code 4.
                Intent intent1 = new Intent(IntentPayDetailActivity.this, RejectActivity.class);
                intent1.putExtra("id", id+"");
                startActivityForResult(intent1,4);
                break;
            case R.id.account://到账
                // The arrival action goes through a confirm dialog before any request is sent.
                showDialog3(id+"");
                break;
            case R.id.refund:
                Intent intent2 = new Intent(IntentPayDetailActivity.this, RefundActivity.class);
                intent2.putExtra("id", id+"");
                // The deposit from the last load goes with the refund request, and it is an empty
                // string if no load has finished yet.
                intent2.putExtra("deposit", deposit);
                startActivityForResult(intent2,4);
                break;
        }
    }

    /**
     * Dismisses the dialog before starting the arrival request, and the cancel button only
     * dismisses it.
     */
    private void showDialog3(final String id) {
        showDialog("到账审核", "确定处理到账操作吗？", "到账", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                arrivalIntentMoney(id);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    private void arrivalIntentMoney(String id) {
        showProgressDialog();
        intentMoneyRequest.arrivalIntentMoney(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                // Each missing level of the response ends the callback quietly after the progress
                // dialog is hidden. A 200 response with no body shows no message.
                if (httpResponse == null)return;
                if (httpResponse.response==null)return;
                if(httpResponse.response.code() == 200) {
                    if (httpResponse.result == null)return;
                    // The server's message is shown whatever its business code, but only code 1000
                    // schedules a reload.
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code==1000)isRefreshed = true;
                }else{
                    AlertToast("操作失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"操作失败");
            }
        });
    }

    /**
     * Same confirm-then-request pattern as showDialog3, but calls passIntentMoney, which reads the
     * id field.
     */
    private void showDialog1() {
        showDialog("温馨提示", "确定通过吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                passIntentMoney();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    private void passIntentMoney() {
        showProgressDialog();
        // The request sends the id field as a string; the callback handles responses the same way
        // as arrivalIntentMoney.
        intentMoneyRequest.passIntentMoney(id+"", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse == null)return;
                if (httpResponse.response==null)return;
                if(httpResponse.response.code() == 200) {
                    if (httpResponse.result == null)return;
                    AlertToast(httpResponse.result.message);
                    // A reload is scheduled only for business code 1000; it runs on the next focus
                    // gain, not right away.
                    if (httpResponse.result.code==1000)isRefreshed = true;
                }else{
                    AlertToast("操作失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"操作失败");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Result 1 tells the caller the record changed, through delete or a saved edit, so it can
        // refresh its list.
        if (isDone) {
            setResult(1);
        }
        // finish() is called before super.onBackPressed(), and the result code set just above goes
        // back to the caller.
        finish();
        super.onBackPressed();
    }

}
