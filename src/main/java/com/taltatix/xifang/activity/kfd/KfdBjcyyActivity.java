/*
 * Creates or edits one phrase, chosen by the "index" extra: 1 sends the text through addcyy, 2
 * updates the phrase with the "id" extra through bjcyy, prefilled from the "data" extra. The
 * title-bar button checks the text is not empty and then sends it. A server code 1000 closes with
 * result 1, which the caller uses to reload its phrases, and network failures are silent and leave
 * the screen open.
 */
package com.taltatix.xifang.activity.kfd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KfdRequest;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 编辑创建常用语
 *
 */

public class KfdBjcyyActivity extends BaseActivity {
    @ViewInject(R.id.data)private EditText data;
    private int index;//1添加2编辑
    private KfdRequest kfdRequest;
    /**
     * Stays 0 when no "id" extra is sent, as when the create flow passes only the index.
     */
    private int id;
    private String content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kfdbjcyy);

    }
    @Override
    public void init() {
        super.init();
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
        kfdRequest=new KfdRequest(mContext);
        index=getIntent().getIntExtra("index",0);
        id=getIntent().getIntExtra("id",0);
        content=getIntent().getStringExtra("data");
        // Any other index leaves the title unset, and the save button then does nothing.
        if (index==1){
            setTitleText("创建常用语");
        }else if (index==2){
            setTitleText("编辑常用语");
        }
        // A missing or empty "data" extra leaves the field blank.
        if (!TextUtils.isEmpty(content)){
            data.setText(content);
        }

    }
    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both modes reject empty text with the same toast before any request is made.
                if (index==1){
                    if (TextUtils.isEmpty(data.getText().toString())){
                        AlertToast("请填写常用语");
                        return;
                    }
                    addCyy();
                }else if (index==2){
                    if (TextUtils.isEmpty(data.getText().toString())){
                        AlertToast("请填写常用语");
                        return;
                    }
                    bjCyy();
                }
            }
        });
    }
    private void bjCyy(){
        String content=data.getText().toString();
        kfdRequest.bjcyy(id, content, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                // A 200 reply always shows the server message; only code 1000 sets result 1 and
                // closes, and any other status keeps the screen open.
                if (httpResponse.response.code()==200){
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code==1000){
                        setResult(1);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }
    private void addCyy(){
        String content=data.getText().toString();
        kfdRequest.addcyy(content, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                // Same reply handling as the edit path, so the caller sees result 1 for both a
                // created phrase and an edited one.
                if (httpResponse.response.code()==200){
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code==1000){
                        setResult(1);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }
}
