/*
 * Shows one news article whose id arrives in the launching intent. init reads the id and calls
 * getDetail, whose callback stores a 200 reply in newDetailEntity and passes it to initData, which
 * fills the header image, title, publisher, publish time, the linked community card and the HTML
 * body. The image click listener also reads newDetailEntity, and opens HousePicDetailActivity only
 * after a reply with a non-empty image_url has arrived. A non-200 reply or a failed request leaves
 * the views as the layout set them.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.NewHouseNewDetailEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewHouseRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class NewHouseNewDetailActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    private WebView webview;
    @ViewInject(R.id.himage)
    private ImageView himage;
    @ViewInject(R.id.title1)
    private TextView title1;
    @ViewInject(R.id.kpsj)
    private TextView kpsj;
    @ViewInject(R.id.htitle)
    private TextView htitle;
    @ViewInject(R.id.address)
    private TextView address;
    @ViewInject(R.id.data)
    private TextView datat;
    @ViewInject(R.id.price)
    private TextView price;
    @ViewInject(R.id.price1)
    private TextView price1;
    @ViewInject(R.id.fbr)
    private TextView fbr;
    @ViewInject(R.id.fbsj)
    private TextView fbsj;
    @ViewInject(R.id.txtstatus)
    private TextView txtstatus;
    @ViewInject(R.id.img)
    private ImageView img;
    private NewHouseRequest newHouseRequest;
    /**
     * Set once from the intent extra "id" and passed unchanged to the detail request.
     */
    private String id;
    /**
     * Null until a 200 reply arrives; the click listener and initData both check it before use.
     */
    private NewHouseNewDetailEntity newDetailEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_newdetail);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("资讯详情");
        newHouseRequest = new NewHouseRequest(mContext);
        // NewHouseNewsListActivity sets this extra from the tapped item's id.
        id = getIntent().getStringExtra("id");
        // The request is sent last because getDetail reads both newHouseRequest and id, which are
        // set just above.
        getDetail();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These checks cover a tap before the reply, a reply without data, and an article
                // without an image; in each case the tap does nothing.
                if (newDetailEntity != null && newDetailEntity.data != null
                        && !TextUtils.isEmpty(newDetailEntity.data.image_url)) {
                    // The viewer takes a list, so the single image is wrapped in a one-element
                    // list and opened at position 0.
                    ArrayList<String> images = new ArrayList<>();
                    images.add(newDetailEntity.data.image_url);
                    Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                    intent.putStringArrayListExtra("images", images);
                    intent.putExtra("position", 0);
                    intent.putExtra("from", HousePicDetailActivity.FROM_BARGAIN_IMAGE);
                    startActivity(intent);
                }
            }
        });
    }

    private void getDetail() {
        newHouseRequest.getNewHouseNewDetail(id, NewHouseNewDetailEntity.class, new OkHttpCallback<NewHouseNewDetailEntity>() {
            @Override
            public void onResponse(HttpResponse<NewHouseNewDetailEntity> httpResponse) throws IOException {
                // A reply that arrives after the screen was left is dropped, because Glide refuses
                // a load for a destroyed activity. isDestroyed exists only from API 17.
                if (isFinishing()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }
                // Only a 200 status updates the screen; any other code is ignored and
                // newDetailEntity keeps its previous value.
                if (httpResponse.response.code() == 200) {
                    newDetailEntity = httpResponse.result;
                    initData();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Fills the views in two stages: article fields first, then the community card and the HTML
     * body, but only if community is non-null.
     */
    private void initData() {
        if (newDetailEntity == null) {
            return;
        }
        if (newDetailEntity.data == null) {
            return;
        }
        // The placeholder shows while Glide loads the image.
        Glide.with(this).load(newDetailEntity.data.image_url).placeholder(R.mipmap.icon_placeholder).into(img);
        // Empty or null text fields fall back to "" or a fixed "none" label, so each view always
        // gets a value.
        if (!TextUtils.isEmpty(newDetailEntity.data.name)) {
            title1.setText(newDetailEntity.data.name);
        } else {
            title1.setText("");
        }
        if (!TextUtils.isEmpty(newDetailEntity.data.user_name)) {
            fbr.setText("发布人：" + newDetailEntity.data.user_name);
        } else {
            fbr.setText("发布人：暂无");
        }
        if (!TextUtils.isEmpty(newDetailEntity.data.created_at)) {
            fbsj.setText("发布时间：" + newDetailEntity.data.created_at);
        } else {
            fbsj.setText("发布时间：暂无");
        }
        // Returning here also skips the web view, so an article without a community shows no body
        // text.
        if (newDetailEntity.data.community == null) {
            return;
        }
        Glide.with(this).load(newDetailEntity.data.community.cover_link).placeholder(R.mipmap.icon_placeholder).into(himage);
        // sale_status has no fallback; a null value leaves the label empty.
        txtstatus.setText(newDetailEntity.data.community.sale_status);
        if (!TextUtils.isEmpty(newDetailEntity.data.community.open_time)) {
            kpsj.setText("开盘：" + newDetailEntity.data.community.open_time);
        } else {
            kpsj.setText("开盘：暂无");
        }
        if (!TextUtils.isEmpty(newDetailEntity.data.community.title)) {
            htitle.setText(newDetailEntity.data.community.title);
        } else {
            htitle.setText("暂无");
        }
        if (!TextUtils.isEmpty(newDetailEntity.data.community.localtion)) {
            address.setText(newDetailEntity.data.community.localtion);
        } else {
            address.setText("暂无");
        }
        // Builds one line from up to four parts joined by " | ". For example, ownership_type "A",
        // square_scope "80-120", room_scope "2-3" and decoration_level "B" give "A | 80-120m² |
        // 2-3室 | B". If ownership_type is empty, the line starts with " | ".
        String data = "";
        if (!TextUtils.isEmpty(newDetailEntity.data.community.ownership_type)) {
            data += newDetailEntity.data.community.ownership_type;
        }
        if (!TextUtils.isEmpty(newDetailEntity.data.community.square_scope)) {
            // A bare "-" means there is no range, so no area unit is appended.
            if ("-".equals(newDetailEntity.data.community.square_scope)) {
                data += " | " + newDetailEntity.data.community.square_scope;
            } else {
                data += " | " + newDetailEntity.data.community.square_scope + "m²";
            }
        }
        if (!TextUtils.isEmpty(newDetailEntity.data.community.room_scope)) {
            data += " | " + newDetailEntity.data.community.room_scope + "室";
        }
        if (!TextUtils.isEmpty(newDetailEntity.data.community.decoration_level)) {
            data += " | " + newDetailEntity.data.community.decoration_level;
        }
        datat.setText(data);
        // For example, current_price "12000" shows as the average-price prefix, then 12000, then
        // the 元/m² unit.
        if (!TextUtils.isEmpty(newDetailEntity.data.community.current_price)) {
            price.setText("均价" + newDetailEntity.data.community.current_price + "元/m²");
        } else {
            price.setText("均价暂无");
        }
        // total_price is shown with a leading 约 and a trailing 万起.
        if (!TextUtils.isEmpty(newDetailEntity.data.community.total_price)) {
            price1.setText("约" + newDetailEntity.data.community.total_price + "万起");
        } else {
            price1.setText("总价暂无");
        }
        WebSettings s = webview.getSettings();
        // Text zoom is a percentage, so 200 shows the article body at twice the default size of
        // 100.
        s.setTextZoom(200);
        // The content is an HTML fragment loaded with an empty base URL, a text/html MIME type,
        // utf-8 encoding and no history URL.
        webview.loadDataWithBaseURL("", newDetailEntity.data.content, "text/html", "utf-8", null);
    }
}
