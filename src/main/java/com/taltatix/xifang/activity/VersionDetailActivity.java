/*
 * Shows one version's details. init reads the "id" extra that the version list puts on the intent,
 * then getDetail fetches that version. On HTTP 200 with data present, it fills the tag, the
 * trimmed date and the feature text, and it renders the HTML content in the WebView.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.VersionDetailEntity;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class VersionDetailActivity extends BaseActivity {
    @ViewInject(R.id.title1)
    private TextView title1;
    @ViewInject(R.id.top)
    private TextView top;
    @ViewInject(R.id.bottom)
    private TextView bottom;
    @ViewInject(R.id.webview)
    private WebView webview;
    private CommonRequest commonRequest;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_detail);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("版本说明");
        // Read before getDetail because the request is keyed by this id.
        id=getIntent().getStringExtra("id");
        commonRequest=new CommonRequest(mContext);
        getDetail();
    }

    private void getDetail() {
        commonRequest.getVersionDetail(id, VersionDetailEntity.class, new OkHttpCallback<VersionDetailEntity>() {
            @Override
            public void onResponse(HttpResponse<VersionDetailEntity> httpResponse) throws IOException {
                if(httpResponse.response.code()==200){
                    // A body without data leaves every view at its layout default.
                    if(httpResponse.result==null||httpResponse.result.data==null){
                        return;
                    }
                    top.setText("当前版本："+httpResponse.result.data.tag);
                    bottom.setText("发布于："+initTime(httpResponse.result.data.created_at));
                    title1.setText(httpResponse.result.data.feature);
                    // The content string is rendered directly as UTF-8 HTML with an empty base URL
                    // and no history URL.
                    webview.loadDataWithBaseURL("", httpResponse.result.data.content, "text/html", "utf-8", null);
                }
            }

            // Failures are ignored, so the screen simply stays unfilled.
            @Override
            public void onFailure(Call call, IOException e) {

            }
        });

    }
    // Keeps only the date part (first 10 characters) of a timestamp
    private String initTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // Same trimming as the list screen: a timestamp of 11 or more characters keeps its first
        // 10.
        if(time.length()>=11){
            return time.substring(0, 10);
        }
        return time;
    }
}
