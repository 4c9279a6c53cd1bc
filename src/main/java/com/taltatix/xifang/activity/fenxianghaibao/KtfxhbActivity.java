/*
 * Shows share-poster VIP plans in a horizontal list, lets the user pick one, and starts a WeChat
 * Pay request for the chosen plan. On every resume, getPay loads the plans and membership status,
 * stores the plan list in datas and builds a new adapter. Tapping a plan marks it as the only
 * checked entry and shows its price. The open button then finds the checked plan, saves its amount
 * and calls scdd, which asks the server for an order and passes the returned payment fields to the
 * WeChat API. Both requests go through payRequest and api, which are created in init.
 */
package com.taltatix.xifang.activity.fenxianghaibao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.entity.MoneyTypeBean;
import com.taltatix.xifang.entity.PayBackEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.PayRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.BaseQuickViewHolder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class KtfxhbActivity extends BaseActivity {
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.checks)
    private ImageView checks;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.price)
    private TextView price;
    @ViewInject(R.id.ljkt)
    private TextView ljkt;
    private List<MoneyTypeBean> moneyTypeBeans = new ArrayList<>();
    private MoneyTypeAdapter moneyTypeAdapter;
    private PayRequest payRequest;
    /**
     * Null until the first successful plan fetch, then the same list the adapter displays, so
     * isChecked flags set in the item click handler are what convert reads when it redraws.
     */
    private List<MoneyTypeBean.Data> datas;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ktfxhb);

    }

    @Override
    public void init() {
        super.init();
        setTitleText("开通分享海报VIP");
        // This handle sends the PayReq that scdd builds from the server's order response.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        payRequest = new PayRequest(mContext);
        recyclerview.setHasFixedSize(true);
        LinearLayoutManager lm1 = new LinearLayoutManager(this.getApplicationContext(), RecyclerView.HORIZONTAL, false);
        recyclerview.setLayoutManager(lm1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("wangbo", "onresume======");
        // Runs on every resume, so the expiry text is refreshed after returning from payment, but
        // datas and the adapter are replaced and any earlier selection is not carried over.
        getPay();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        ljkt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 支付
                if (datas == null) {
                    return;
                }
                // Takes the first checked plan. If none is checked, the click does nothing, so
                // normally the user must tap a plan first.
                MoneyTypeBean.Data data = null;
                for (MoneyTypeBean.Data data1 : datas) {
                    if (data1.isChecked) {
                        data = data1;
                        break;
                    }
                }
                if (data != null) {
                    // The amount is written before the order request, so it is stored even when
                    // the order request fails or returns a non-200 status.
                    PreferenceUtils.writeStrConfig("tcjq", data.amount, mContext);
                    scdd(data);
                }

            }
        });
    }

    private void scdd(MoneyTypeBean.Data data) {
        payRequest.scdd(data.payment_setting_id, PayBackEntity.class, new OkHttpCallback<PayBackEntity>() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(HttpResponse<PayBackEntity> response) throws IOException {
                int resultCode = response.response.code();
                // Only an HTTP 200 leads to a payment request; any other status ends silently, and
                // so do failures reaching onFailure.
                if (resultCode == 200) {
                    PayReq request = new PayReq();
                    request.appId = response.result.appid;
                    request.partnerId = response.result.partnerid;
                    request.prepayId = response.result.prepayid;
                    request.nonceStr = response.result.noncestr;
                    request.timeStamp = response.result.timestamp;
                    request.packageValue = response.result.packagename;
                    request.sign = response.result.sign;
                    // The signed fields above come from the server unchanged; only extData is set
                    // locally, to a fixed string.
                    request.extData = "app data";

                    Toast.makeText(KtfxhbActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
                    api.sendReq(request);
                }

            }
        });
    }

    private void getPay() {

        payRequest.getPayment(MoneyTypeBean.class, new OkHttpCallback<MoneyTypeBean>() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(final HttpResponse<MoneyTypeBean> response) throws IOException {
                int resultCode = response.response.code();
                // The adapter and its click listener are rebuilt only on a 200 response, so after
                // a failed fetch the previous list stays on screen.
                if (resultCode == 200) {
                    datas = response.result.data;
                    moneyTypeAdapter = new MoneyTypeAdapter(R.layout.item_fxhy, response.result.data);
                    recyclerview.setAdapter(moneyTypeAdapter);

                    // With no agentVip in the response, the expiry label keeps whatever text it
                    // had before.
                    if (response.result.agentVip != null) {
                        if (response.result.agentVip.isVip) {
                            time.setText("到期时间：" + initTime(response.result.agentVip.end_at));
                        } else {
                            time.setText("到期时间：未开通会员");
                        }
                    }


                    moneyTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            LogUtil.i("wangbo", "1212213");
                            if (datas != null && datas.size() > 0) {

                                // Clearing every flag before setting the tapped one keeps exactly
                                // one plan checked. setNewData then redraws the rows so convert
                                // swaps the backgrounds.
                                for (MoneyTypeBean.Data data : datas) {
                                    data.isChecked = false;
                                }
                                datas.get(position).isChecked = true;
                                moneyTypeAdapter.setNewData(datas);
                                price.setText(datas.get(position).amount + "元");

                            }

                        }
                    });

                }

            }
        });

    }

    /**
     * Keeps only the first 10 characters of strings of 11 or more characters, for example a
     * 19-character date-time becomes its 10-character date part. Shorter strings are returned as
     * they are, and null or empty input gives "".
     */
    public String initTime(String s) {
        if (android.text.TextUtils.isEmpty(s)) {
            return "";
        } else if (s.length() >= 11) {
            return s.substring(0, 10);

        }
        return s;
    }

    /**
     * Binds one plan per row from the item_fxhy layout; a row's look depends only on the plan's
     * fields and its isChecked flag.
     */
    class MoneyTypeAdapter extends BaseQuickAdapter<MoneyTypeBean.Data, BaseQuickViewHolder> {
        public MoneyTypeAdapter(int layoutResId, List<MoneyTypeBean.Data> data) {
            super(layoutResId, data);

        }

        @Override
        protected void convert(BaseQuickViewHolder helper, MoneyTypeBean.Data item) {
            // Calling equals on the literal means a null number_description simply hides the gehk
            // view.
            if ("终身Vip".equals(item.number_description)) {
                helper.setVisible(R.id.gehk, true);
            } else {
                helper.setVisible(R.id.gehk, false);
            }
            helper.setText(R.id.number_description, item.number_description);
            helper.setText(R.id.amount, item.amount);
            helper.setText(R.id.promotion_note, item.promotion_note);
            helper.setText(R.id.note, item.note);
            // The selected plan gets bg_huiyuan and all other plans get bg_huiyuan1, so every
            // redraw reflects the current flags in datas.
            if (item.isChecked) {
                helper.setBackgroundRes(R.id.background, R.drawable.bg_huiyuan);
            } else {
                helper.setBackgroundRes(R.id.background, R.drawable.bg_huiyuan1);
            }
        }

    }

}
