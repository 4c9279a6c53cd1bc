/*
 * Shows one photography order, fetched by the "id" intent extra, and lets the user act on it.
 * getDetail loads the order into detail, and initData fills the views and shows the action and
 * status views named in detail.button. An action either opens another screen for a result (tz,
 * zydd), where result code 1 triggers a refetch, or confirms through a dialog and posts its label
 * to cldd. On code 1000, cldd refetches and calls setResult(1) for the caller. Click handlers that
 * read detail do nothing until a fetch has filled it.
 */
package com.taltatix.xifang.activity.sheyingshi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.SheysDetailEntity;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.listener.DialogCallBack;
import com.taltatix.xifang.utils.CustomDialog;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Order detail screen; the fields marked with ViewInject are bound by xUtils to the view ids given
 * in their annotations.
 */
public class SheysDetailActivity extends BaseActivity {
    @ViewInject(R.id.phone1)
    private ImageView phone1;
    @ViewInject(R.id.phone2)
    private ImageView phone2;
    @ViewInject(R.id.xqmc)
    private TextView xqmc;
    @ViewInject(R.id.fybh)
    private TextView fybh;
    @ViewInject(R.id.fyxx)
    private TextView fyxx;
    @ViewInject(R.id.jjr)
    private TextView jjr;
    @ViewInject(R.id.ddbh)
    private TextView ddbh;
    @ViewInject(R.id.ddzt)
    private TextView ddzt;
    @ViewInject(R.id.sys)
    private TextView sys;
    @ViewInject(R.id.pslx)
    private TextView pslx;
    @ViewInject(R.id.yysd)
    private TextView yysd;
    @ViewInject(R.id.bz)
    private EditText bz;
    @ViewInject(R.id.ysxx)
    private TextView ysxx;
    @ViewInject(R.id.qxdd)
    private TextView qxdd;
    @ViewInject(R.id.zydd)
    private TextView zydd;
    @ViewInject(R.id.tz)
    private TextView tz;
    @ViewInject(R.id.pswc)
    private TextView pswc;
    @ViewInject(R.id.clwsy)
    private TextView clwsy;
    @ViewInject(R.id.ljjd)
    private TextView ljjd;
    @ViewInject(R.id.ddyqx)
    private TextView ddyqx;
    @ViewInject(R.id.yclwsy)
    private TextView yclwsy;
    @ViewInject(R.id.psywc)
    private TextView psywc;
    @ViewInject(R.id.ll_bottom1)
    private LinearLayout ll_bottom;

    /**
     * Order id taken from the intent; getDetail and every cldd call use it, not detail.id.
     */
    private String id;
    private HouseRequest houseRequest;

    /**
     * Null until a fetch returns data, and replaced on every refresh, so handlers re-read it on
     * each click.
     */
    private SheysDetailEntity.Data detail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Provides the layout whose view ids the injected fields refer to.
        setContentView(R.layout.activity_sys_detail);

    }

    @Override
    public void init() {
        super.init();
        setTitleText("摄影订单详情");
        houseRequest = new HouseRequest(mContext);
        // If the extra is absent, id stays null and is passed as is to getSysInfo and cldd.
        id = getIntent().getStringExtra("id");
        getDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from the tz screen and code 2 from the zydd screen; only result code 1 from
        // either refetches, and other results leave the shown data unchanged.
        if (requestCode == 1) {
            if (resultCode == 1) {
                getDetail();
            }
        } else if (requestCode == 2) {
            if (resultCode == 1) {
                getDetail();
            }
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        fybh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail == null) {
                    return;
                }
                // The fybh view shows source_uuid, but the house screen is opened with source_id.
                startActivity(new Intent(mContext, HouseDetailActivity2.class).putExtra("id", detail.source_id));
            }
        });
        phone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail == null) {
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + detail.agent_mobile);
                intent.setData(data);
                startActivity(intent);
            }
        });
        phone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // phone2 dials the photographer, phone1 the agent; initData shows only one of
                // them, based on is_photographer.
                Uri data = Uri.parse("tel:" + detail.photographer_mobile);
                intent.setData(data);
                startActivity(intent);
            }
        });
        pswc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpswc();
            }
        });
        clwsy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showclwsy();
            }
        });
        ljjd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showljjd();
            }
        });
        tz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initData only greys tz when can_adjust is false, so this check is what actually
                // blocks the tap.
                if (detail == null || !detail.can_adjust) {
                    return;
                }
                Intent intent = new Intent(mContext, SheysTimeActivity.class);
                intent.putExtra("id", detail.id);
                intent.putExtra("pid", detail.photographer_id);
                intent.putExtra("isp", detail.is_photographer);
                // Request code 1 matches the refetch branch in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        qxdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQxdd();
            }
        });
        zydd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail == null) {
                    return;
                }
                Intent data = new Intent(mContext, SheysAgentActivity.class);
                // Passes index 1 with the order, agent and photographer ids; the result comes back
                // under request code 2.
                data.putExtra("index", 1);
                data.putExtra("id", detail.id);
                data.putExtra("aid", detail.agent_id);
                data.putExtra("pid", detail.photographer_id);
                startActivityForResult(data, 2);
            }
        });
    }

    /**
     * 点击了拍摄完成
     */
    private void showpswc() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("是否确定当前订单已拍摄完成?");
        builder.setMessage("拍摄完后订单不可恢复");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The action sent is the same label that enabled the pswc view through
                // detail.button, with no reason.
                cldd(id, "拍摄完成", null);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 点击了立即接单按钮
     */
    private void showljjd() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("是否确定接单?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cldd(id, "立即接单", null);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 点击了处理为爽约按钮
     */
    private void showclwsy() {
        showEdittextRebutCustomDialog1(SheysDetailActivity.this, "是否确定将当前订单处理为爽约?", "处理为爽约后订单不可恢复,需由经纪人重新预约摄影",
                new DialogCallBack() {
                    @Override
                    public void callBack(String value, Dialog dialog) {
                        // TextUtils.isEmpty rejects only null or zero-length text, so a reason of
                        // one space passes and is sent as is; an empty reason keeps the dialog
                        // open.
                        if (TextUtils.isEmpty(value)) {
                            AlertToast("请输入爽约理由");
                        } else {
                            dialog.dismiss();
                            cldd(id, "处理为爽约", value);
                        }
                    }
                });
    }

    /**
     * 点击了取消订单按钮
     */
    private void showQxdd() {
        showEdittextRebutCustomDialog1(SheysDetailActivity.this,
                "是否确定取消当前预约摄影订单?", "摄影订单取消后不可恢复,"
                        + "需重新预约摄影", new DialogCallBack() {

                    @Override
                    public void callBack(String value, Dialog dialog) {
                        // Same rule as the no-show dialog: the dialog closes only once a non-empty
                        // reason is given.
                        if (TextUtils.isEmpty(value)) {
                            AlertToast("请输入理由");
                        } else {
                            dialog.dismiss();
                            cldd(id, "取消订单", value);
                        }
                    }
                });
    }

    /**
     * 订单处理
     */
    private void cldd(String id, String dz, String reason) {
        // Progress stays shown until one of the two callbacks hides it.
        showProgressDialog();
        houseRequest.cldd(id, dz, reason, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // Only HTTP 200 is handled; any other status or an IO failure just hides the
                // progress with no message.
                if (httpResponse.response.code() == 200) {
                    // The server message is shown whether or not the action succeeded.
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        // Refetching lets the server supply the new status and button list, so the
                        // bottom bar changes with the order.
                        getDetail();
                        // Result 1 tells the launching screen that the order changed.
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
     * 获取详情
     */
    private void getDetail() {
        showProgressDialog();
        houseRequest.getSysInfo(id, SheysDetailEntity.class, new OkHttpCallback<SheysDetailEntity>() {
            @Override
            public void onResponse(HttpResponse<SheysDetailEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // If the body has no data, detail becomes null and initData returns, leaving
                    // the old text shown while handlers ignore taps.
                    detail = httpResponse.result.data;
                    initData();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    private void initData() {
        if (detail == null) {
            return;
        }
        xqmc.setText(detail.community_name);
        fybh.setText(detail.source_uuid);
        fyxx.setText(detail.source_info);
        jjr.setText(detail.agent_name);
        ddbh.setText(detail.bill_no);
        ddzt.setText(detail.status);
        sys.setText(detail.photographer);
        pslx.setText(detail.photo_type);
        yysd.setText(detail.order_interval);
        bz.setText(detail.content);
        ysxx.setText(detail.key_info);
        // All eight action and status views are hidden first, so a refresh that returns fewer
        // buttons leaves none of the old ones showing.
        qxdd.setVisibility(View.GONE);
        ddyqx.setVisibility(View.GONE);
        yclwsy.setVisibility(View.GONE);
        psywc.setVisibility(View.GONE);
        zydd.setVisibility(View.GONE);
        ljjd.setVisibility(View.GONE);
        clwsy.setVisibility(View.GONE);
        pswc.setVisibility(View.GONE);
        // is_photographer true shows the agent's dial button, otherwise the photographer's, so
        // each side can call the other.
        if (detail.is_photographer) {
            phone1.setVisibility(View.VISIBLE);
            phone2.setVisibility(View.GONE);
        } else {
            phone1.setVisibility(View.GONE);
            phone2.setVisibility(View.VISIBLE);
        }
        // Only the colour signals adjustability; the tz click handler enforces it.
        if (detail.can_adjust) {
            tz.setTextColor(getResources().getColor(R.color.app_theme_color));
        } else {
            tz.setTextColor(getResources().getColor(R.color.gray));
        }
        // 按返回的按钮文字显示对应的操作或状态
        if (detail.button != null && detail.button.size() > 0) {
            ll_bottom.setVisibility(View.VISIBLE);
            // Example: a list of "拍摄完成" and "处理为爽约" shows pswc and clwsy; unknown labels are
            // ignored and repeats are harmless.
            for (String s : detail.button) {
                if ("取消订单".equals(s)) {
                    qxdd.setVisibility(View.VISIBLE);
                }
                if ("转移订单".equals(s)) {
                    zydd.setVisibility(View.VISIBLE);
                }
                if ("立即接单".equals(s)) {
                    ljjd.setVisibility(View.VISIBLE);
                }
                if ("处理为爽约".equals(s)) {
                    clwsy.setVisibility(View.VISIBLE);
                }
                if ("拍摄完成".equals(s)) {
                    pswc.setVisibility(View.VISIBLE);
                }
                if ("订单已取消".equals(s)) {
                    ddyqx.setVisibility(View.VISIBLE);
                }
                if ("已处理为爽约".equals(s)) {
                    yclwsy.setVisibility(View.VISIBLE);
                }
                if ("拍摄已完成".equals(s)) {
                    psywc.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A null or empty button list hides the whole bottom bar.
            ll_bottom.setVisibility(View.GONE);
        }
    }
}
