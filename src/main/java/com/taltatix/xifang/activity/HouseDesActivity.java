/*
 * Loads one house's three description texts (source, sale and lease) by the ID passed in the "id"
 * extra and shows them in editable fields. The response's can_save flag controls whether the
 * submit button is visible and whether a click on it does anything. Submitting sends all three
 * texts back in one update request, shows the response message, and sets result code 1 when the
 * response body code is 1000.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.HouseDesEntity;
import com.taltatix.xifang.entity.HouseDesParam;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class HouseDesActivity extends BaseActivity {
    @ViewInject(R.id.houseDes)
    private EditText housedes;

    @ViewInject(R.id.saledes)
    private EditText saledes;

    @ViewInject(R.id.rentdes)
    private EditText rentdes;

    @ViewInject(R.id.submit)
    private TextView submit;
    /**
     * This ID comes from the "id" extra and is used for both the load request and the update
     * request.
     */
    private String houseId;
    private HouseDesParam houseDesParam;
    private HouseRequest houseRequest;
    /**
     * It stays false until a load response arrives, so a click before then does nothing even if
     * the button is visible.
     */
    private boolean cansave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_des);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("房源描述");
        houseId = getIntent().getStringExtra("id");
        houseRequest = new HouseRequest(mContext);
        getHouseDes();

    }

    private void getHouseDes() {
        houseRequest.getHouseDes(houseId, HouseDesEntity.class, new OkHttpCallback<HouseDesEntity>() {
            @Override
            public void onResponse(HttpResponse<HouseDesEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.description != null) {
                    if (!TextUtils.isEmpty(httpResponse.result.description.source)) {
                        // The cast requires the housedes field's parent to be a LinearLayout. The
                        // height switches to wrap_content only when source text exists, so an
                        // empty description keeps the layout's fixed height.
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) housedes.getLayoutParams(); //取输入框当前的布局参数
                        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 高度随内容自适应
                        housedes.setLayoutParams(linearParams);

                        housedes.setText(httpResponse.result.description.source);
                    }
                    saledes.setText(httpResponse.result.description.sale);
                    rentdes.setText(httpResponse.result.description.lease);
                    // INVISIBLE hides the button but keeps its space, so the layout does not shift
                    // when saving is not allowed.
                    cansave = httpResponse.result.can_save;
                    if (!cansave) {
                        submit.setVisibility(View.INVISIBLE);
                    } else {
                        submit.setVisibility(View.VISIBLE);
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
                // This check repeats the can_save gate at click time, which covers the case where
                // the button is visible before any response arrives.
                if (cansave){
                    updateDes();
                }
            }
        });

        // The title-bar back button goes through onBackPressed, so both back paths end the same
        // way.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * This is set to true once an update response carries code 1000.
     */
    private boolean isTi = false;


    @Override
    public void onBackPressed() {

        super.onBackPressed();


    }

    /**
     * All three fields are sent as they are, including empty strings, so clearing a field sends an
     * empty value rather than leaving the old one.
     */
    private void updateDes() {
        houseDesParam = new HouseDesParam();

        houseDesParam.source = this.housedes.getText().toString();
        houseDesParam.lease = rentdes.getText().toString();
        houseDesParam.sale = saledes.getText().toString();
        // The progress dialog is hidden in both callbacks, so it is dismissed whether the request
        // succeeds or fails.
        showProgressDialog();

        houseRequest.updateHouseDes(houseId, houseDesParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                    // The server's message is shown for any 200 response, whatever its body code.
                    AlertToast(httpResponse.result.message);

                    // Only code 1000 sets result 1 for the caller. The screen stays open, so the
                    // user leaves it with back.
                    if (httpResponse.result.code == 1000) {
                        setResult(1);
                        isTi = true;
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("保存失败");
            }
        });

    }
}
