/*
 * Shows a scan-to-pay screen for one payment. init reads the payment id, an optional "sec" flag,
 * and the payer, amount and payment way passed by the caller, fills the labels, and requests the
 * payment code image for that id. Submit posts an "online" action for the same id. On a 200 it
 * toasts the server message, opens RmbDetailActivity only when sec is empty, and closes. Network
 * failures in either request leave the screen unchanged.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CodeEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.PaymentRequest;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class RmbOnlineActivity extends BaseActivity {

    @ViewInject(R.id.person)
    private TextView person;

    @ViewInject(R.id.img)
    private ImageView img;

    @ViewInject(R.id.money)
    private TextView money;

    @ViewInject(R.id.submit)
    private TextView submit;

    @ViewInject(R.id.txt)
    private TextView txt;

    private String id;

    /**
     * Only tested for emptiness, to decide whether the detail screen opens after a successful
     * submit.
     */
    private String sec;

    private PaymentRequest paymentRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rmb_online);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("在线收款");
        paymentRequest = new PaymentRequest(mContext);

        id = getIntent().getStringExtra("id");
        sec = getIntent().getStringExtra("sec");

        String sperson = getIntent().getStringExtra("person");
        String smoney = getIntent().getStringExtra("money");
        String sway = getIntent().getStringExtra("way");

        // String concatenation renders a missing extra as the text "null".
        person.setText("付款人：" + sperson);
        money.setText("付款金额：" + smoney + "元");
        // Only an exact match on this transfer label picks the first prompt. Any other way,
        // including null, gets the second.
        if ("微信转账".equals(sway)) {
            txt.setText("请使用微信扫码付款");
        } else {
            txt.setText("请使用支付宝扫码付款");
        }

        getCode();
    }

    private void getCode() {
        paymentRequest.getCode(id, CodeEntity.class, new OkHttpCallback<CodeEntity>() {
            @Override
            public void onResponse(HttpResponse<CodeEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    // The code image is loaded only on a 200 with a non-empty url. Otherwise the
                    // layout's image stays in place.
                    if (!TextUtils.isEmpty(httpResponse.result.image_url)) {
                        Glide.with(RmbOnlineActivity.this).load(httpResponse.result.image_url).into(img);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentRequest.actionRmb(id, "online", "", BaseEntity.class,
                        new OkHttpCallback<BaseEntity>() {
                            @Override
                            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                                if (httpResponse.response.code() == 200) {
                                    AlertToast(httpResponse.result.message);

                                    // When sec is set, no detail screen opens and finish returns
                                    // the user to the caller. When it is empty, the detail screen
                                    // opens first, and finish still runs.
                                    if (TextUtils.isEmpty(sec)) {
                                        Intent intent = new Intent(RmbOnlineActivity.this, RmbDetailActivity.class);
                                        intent.putExtra("id", id);
                                        startActivity(intent);
                                    }

                                    finish();

                                }
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {

                            }
                        });

            }
        });
    }
}
