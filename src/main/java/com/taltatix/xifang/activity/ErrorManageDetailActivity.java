/*
 * Shows one error report, loaded by the id in the launching intent, and lets the handler accept or
 * reject it. init reads that id and the "two" preference, then getErrorManageDetail fetches the
 * report and initDetail fills the views and picks which action buttons appear. Accepting calls
 * agreeErrorManage directly, except for lease or sale status changes when the preference is on:
 * then getData asks getTwo first and may open TowOpenActivity, whose result feeds errorTwoBean
 * into agreeTwoErrorManage. Rejecting opens ErrorManageRejectActivity. Any result code 1 reloads
 * the report and passes result 1 on to this screen's caller. The fields detail and houseId are set
 * by the load and read by the click handlers.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ErrorTwoBean;
import com.taltatix.xifang.entity.GetErrorManageDetailResult;
import com.taltatix.xifang.entity.TwoOpenBean;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.ReportErrorMessageRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class ErrorManageDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.manageDetail)
    LinearLayout manageDetail;
    @ViewInject(R.id.manager)
    TextView manager;
    @ViewInject(R.id.type)
    TextView type;
    @ViewInject(R.id.status)
    TextView status;
    @ViewInject(R.id.agent)
    TextView agent;
    @ViewInject(R.id.code)
    TextView code;
    @ViewInject(R.id.ll_code)
    LinearLayout ll_code;
    @ViewInject(R.id.time)
    TextView time;
    @ViewInject(R.id.content)
    TextView content;
    @ViewInject(R.id.house)
    TextView house;
    @ViewInject(R.id.uuid)
    TextView uuid;
    @ViewInject(R.id.remark)
    TextView remark;
    @ViewInject(R.id.manageTime)
    TextView manageTime;
    @ViewInject(R.id.manageRemark)
    TextView manageRemark;
    @ViewInject(R.id.im_type)
    ImageView im_type;
    @ViewInject(R.id.accept)
    TextView accept;
    @ViewInject(R.id.reject)
    TextView reject;
    /**
     * Single action shown instead of the reject/accept pair when the report is final; it opens the
     * same reject screen as reject.
     */
    @ViewInject(R.id.tv_zjbc)
    TextView tv_zjbc;
    /**
     * Container for reject and accept, visible only for unhandled reports that are not final.
     */
    @ViewInject(R.id.rejectOrAccept)
    LinearLayout rejectOrAccept;
    @ViewInject(R.id.uuidd)
    TextView uuidd;
    @ViewInject(R.id.im_type1)
    ImageView im_type1;
    private ReportErrorMessageRequest reportErrorMessageRequest;
    /**
     * Null until the first successful load; each successful reload replaces it.
     */
    private GetErrorManageDetailResult.Detail detail;
    /**
     * Report id from the "id" extra, 0 if absent; sent with every request and passed to the reject
     * screen under the key "ID".
     */
    private int ID;
    private HouseRequest mHouseRequest;
    /**
     * Read once in init with default false; it gates the extra getTwo step when accepting status
     * changes.
     */
    boolean twoOpen;
    /**
     * Copied from detail.relation_id in initDetail, so it stays 0 until a load succeeds.
     */
    int houseId;
    TwoOpenBean twoOpenBean;
    List<String> datas = new ArrayList<>();
    /**
     * Holds "lease" or "sale"; getData sets it and sends it to getTwo and on to TowOpenActivity.
     */
    String type22;
    /**
     * Created in init; its circulation is filled from the TowOpenActivity result and submitted by
     * agreeTwoErrorManage.
     */
    ErrorTwoBean errorTwoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_manage_detail);
    }


    @Override
    public void init() {
        super.init();
        setTitleText("报错详情");
        ID = getIntent().getIntExtra("id", 0);
        errorTwoBean = new ErrorTwoBean();
        reportErrorMessageRequest = new ReportErrorMessageRequest(mContext);
        mHouseRequest = new HouseRequest(this);
        twoOpen = PreferenceUtils.readBoolConfig("two", this, false);
        // The views stay empty until this request answers.
        getErrorManageDetail();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        house.setOnClickListener(this);
        reject.setOnClickListener(this);
        tv_zjbc.setOnClickListener(this);
        accept.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accept://同意报错

                // Positive button: picks the accept path, then dismisses the dialog.
                final DialogInterface.OnClickListener oclickA = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.i("tester", "twoopen=" + twoOpen);
                        // Both conditions must hold: a lease or sale status change with twoOpen
                        // set goes through getData; for example the sale-status type with twoOpen
                        // false goes straight to agreeErrorManage.
                        if ((TextUtils.equals(detail.type, "修改出租状态")
                                || TextUtils.equals(detail.type, "修改出售状态")) && twoOpen) {
                            getData();
                        } else {
                            agreeErrorManage();
                        }
                        dialog.dismiss();
                    }
                };
                final DialogInterface.OnClickListener oclickA1 = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                showDialog("同意报错", "确定要同意报错吗?", "同意",
                        "取消", oclickA, oclickA1);
                break;
            case R.id.reject://拒绝报错
                // Request code 1; the reject screen returns result 1 on success, which
                // onActivityResult turns into a reload.
                startActivityForResult(new Intent(mContext, ErrorManageRejectActivity.class).putExtra("ID", ID), 1);
                break;
            case R.id.tv_zjbc:
                startActivityForResult(new Intent(mContext, ErrorManageRejectActivity.class).putExtra("ID", ID), 1);
                break;
            case R.id.house://房源或客源
                // Taps before the report has loaded are ignored.
                if (detail == null) return;
                // relation_type "sources" opens the house detail; any other value, null included,
                // opens the client detail, both with relation_id.
                if (TextUtils.equals(detail.relation_type, "sources"))
                    startActivity(new Intent(mContext, HouseDetailActivity2.class).putExtra("id", detail.relation_id));
                else
                    startActivity(new Intent(mContext, ClientDetailActivity1.class).putExtra("id", detail.relation_id));
                break;
        }
    }

    private void isTow() {
    }

    private void getData() {
        // Maps the report type to the value getTwo expects.
        if (TextUtils.equals(detail.type, "修改出租状态")) {
            type22 = "lease";
        } else if (TextUtils.equals(detail.type, "修改出售状态")) {
            type22 = "sale";
        }
        showProgressDialog();
        // Relies on houseId already set by initDetail.
        mHouseRequest.getTwo(houseId, type22, TwoOpenBean.class,
                new OkHttpCallback<TwoOpenBean>() {

                    @Override
                    public void onResponse(HttpResponse<TwoOpenBean> xmlHttpResponse) {
                        hideProgressDialog();
                        // A non-200 reply only hides the progress dialog; nothing else happens.
                        if (xmlHttpResponse.response.code() == 200) {
                            twoOpenBean = xmlHttpResponse.result;
                            // A non-null circulation means an extra step in TowOpenActivity is
                            // needed; otherwise the plain agree request is sent.
                            if (twoOpenBean.circulation != null) {
                                Intent intent = new Intent(ErrorManageDetailActivity.this, TowOpenActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("id", houseId);
                                bundle.putString("type", type22);
                                // When detail.circulation is "1", the title for opening is used
                                // and new_open is passed along; any other value, null included,
                                // uses the clearing title and sends no new_open.
                                if (detail.circulation != null && "1".equals(detail.circulation)) {
                                    bundle.putString("title", "同意开盘");
                                    bundle.putString("newopen", detail.new_open);
                                } else
                                    bundle.putString("title", "再流通清空");
                                intent.putExtras(bundle);
                                // Request code 66; a result of 2 from that screen triggers
                                // agreeTwoErrorManage in onActivityResult.
                                startActivityForResult(intent, 66);
                            } else {
                                agreeErrorManage();
                            }
                        }


                    }

                    @Override
                    public void onFailure(Call call, IOException exception) {
                        hideProgressDialog();
                        // Shows the exception text only when it equals the offline message,
                        // otherwise the generic network error, and then closes this screen.
                        AlertToast("网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() :  getString(R.string.network_error));
                        finish();
                    }


                });
    }


    /**
     * Sends the plain agree request for ID; on HTTP 200 the server message is always shown, and
     * only code 1000 marks the result and reloads so status and buttons update.
     */
    private void agreeErrorManage() {
        showProgressDialog();
        reportErrorMessageRequest.agreeErrorManage(ID, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        setResult(1);
                        getErrorManageDetail();
                    }
                } else {
                    // Non-200 replies show the generic network error.
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Same flow as agreeErrorManage, but the request also carries errorTwoBean with any
     * circulation chosen in TowOpenActivity.
     */
    private void agreeTwoErrorManage() {
        showProgressDialog();
        reportErrorMessageRequest.agreeTwoErrorManage(errorTwoBean,ID, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        setResult(1);
                        getErrorManageDetail();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }


    /**
     * Fetches the report for ID; only HTTP 200 with non-null data replaces detail and redraws,
     * otherwise the previous detail and views are kept and an error is shown.
     */
    private void getErrorManageDetail() {
        showProgressDialog();
        reportErrorMessageRequest.getErrorManageDetail(ID, new OkHttpCallback<GetErrorManageDetailResult>() {
            @Override
            public void onResponse(HttpResponse<GetErrorManageDetailResult> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200 && httpResponse.result.data != null) {
                    detail = httpResponse.result.data;
                    initDetail();
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private void initDetail() {
        // Cached here because getData reads houseId rather than detail.
        houseId = detail.relation_id;
        if (TextUtils.equals(detail.relation_type, "sources")) {
            im_type.setImageResource(R.mipmap.house_record);
            im_type1.setImageResource(R.mipmap.house_record);
            uuidd.setText("房源编号：");
        } else {
            im_type.setImageResource(R.mipmap.client_record);
            im_type1.setImageResource(R.mipmap.client_record);
            uuidd.setText("客源编号：");
        }

        type.setText(detail.type);
        status.setText(detail.status);
        // Unhandled gets yellow, rejected gets pink, and every other status gets green.
        if (TextUtils.equals("未处理", detail.status))
            status.setBackgroundResource(R.drawable.bg_yellowmy);
        else if (TextUtils.equals("已拒绝", detail.status))
            status.setBackgroundResource(R.drawable.bg_pink);
        else
            status.setBackgroundResource(R.drawable.bg_greenstatus);
        agent.setText(detail.sender_name_full);
        // The code row is hidden when the code is null or empty.
        if (TextUtils.isEmpty(detail.code))
            ll_code.setVisibility(View.GONE);
        else {
            ll_code.setVisibility(View.VISIBLE);
            code.setText(detail.code);
        }
        time.setText(detail.created_at);
        content.setText(detail.report_content);
        house.setText(detail.relation_title);
        uuid.setText(detail.relation_uuid);
        remark.setText(detail.content);

        // The handling section appears only when the report carries handling details.
        if (detail.handle_detail != null) {
            manageDetail.setVisibility(View.VISIBLE);
            manager.setText(detail.handle_detail.handle_id);
            manageTime.setText(detail.handle_detail.handled_at);
            manageRemark.setText(detail.handle_detail.handle_content);
        } else
            manageDetail.setVisibility(View.GONE);

        // Action buttons exist only for unhandled reports; every other status hides both the pair
        // and the single action.
        if (TextUtils.equals("未处理", detail.status)) {
            if (detail.buttons.if_final) {
                rejectOrAccept.setVisibility(View.GONE);
                tv_zjbc.setVisibility(View.VISIBLE);
                // Inside this branch if_final is true, so the view is always enabled and themed
                // here.
                tv_zjbc.setEnabled(detail.buttons.if_final);
                tv_zjbc.setTextColor(detail.buttons.if_final ? getResources().getColor(R.color.apptheme) : getResources().getColor(R.color.titlefont));
            } else {
                tv_zjbc.setVisibility(View.GONE);
                rejectOrAccept.setVisibility(View.VISIBLE);
                // Each of reject and accept is enabled and coloured by its own flag: theme colour
                // when allowed, title-font colour when not.
                reject.setEnabled(detail.buttons.if_reject);
                reject.setTextColor(detail.buttons.if_reject ? getResources().getColor(R.color.apptheme) : getResources().getColor(R.color.titlefont));
                accept.setEnabled(detail.buttons.if_agree);
                accept.setTextColor(detail.buttons.if_agree ? getResources().getColor(R.color.apptheme) : getResources().getColor(R.color.titlefont));
            }
        } else {
            rejectOrAccept.setVisibility(View.GONE);
            tv_zjbc.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the TowOpenActivity request with result 2 submits the two-step agree; the
        // circulation is copied only when present, but the request is sent either way.
        if (requestCode == 66 && resultCode == 2) {
            if (data != null&&data.getExtras().getSerializable("circulation")!= null){
                errorTwoBean.circulation = (TwoOpenBean.Circulation) data.getExtras().getSerializable("circulation");
            }
            agreeTwoErrorManage();
        }
        // Checked for every request code: result 1 reloads the report and forwards result 1 to the
        // caller.
        if (resultCode == 1) {
            getErrorManageDetail();
            setResult(1);
        }
    }

}
