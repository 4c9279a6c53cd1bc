/*
 * Edits the receivable performance value of a deal, taken as text from the "data" extra, and sends
 * it with the "id" extra through xgYsyj. The header's right button becomes the save action and
 * refuses an empty field. A watcher trims decimal input as it is typed. On HTTP 200 the server
 * message is shown, and result code 1000 returns 1 to the caller and closes the screen.
 */
package com.taltatix.xifang.activity.bargain;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 修改应收业绩
 */
public class EditBargainYsyjActivity extends BaseActivity {
    @ViewInject(R.id.eysyj)
    private EditText eysyj;
    private BarginRequest barginRequest;
    private String ysyj,id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ysyj);
    }

    @Override
    public void init() {
        super.init();
        barginRequest=new BarginRequest(mContext);
        setTitleText("修改应收业绩");
        ysyj=getIntent().getStringExtra("data");
        id=getIntent().getStringExtra("id");
        eysyj.setText(ysyj);
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(eysyj.getText().toString())){
                    AlertToast("请填写应收业绩");
                }else {
                    save();
                }
            }
        });
        eysyj.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                LogUtil.i("devtag","temp="+temp+" pos="+posDot);
                // Text without a dot is left untouched, so integers such as "05" keep their
                // leading zero.
                if (posDot <0) return ;
                // The edits below change s, which runs this watcher again; each returns at once
                // and the next pass checks the new text, for example ".5" becomes "0.5".
                if (temp.startsWith(".")) {
                    if (posDot == 0) {
                        s.insert(0, "0");
                        return;
                    }
                }
                // "05.5" becomes "5.5", while "0.5" stays as it is.
                if (temp.startsWith("0") && temp.length() > 1) {
                    if (posDot==-1 || posDot > 1) {
                        s.delete(0, 1);
                        return;
                    }
                }
                // More than two decimals loses the third one, for example "3.141" becomes "3.14".
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                    return;
                }
            }
        });

    }

    private void save() {
        // Sends the text exactly as typed, after the watcher's trimming.
        String ysyj=eysyj.getText().toString();
        barginRequest.xgYsyj(id, ysyj, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                if(httpResponse.response.code()==200){
                    AlertToast(httpResponse.result.message);
                    if(httpResponse.result.code==1000){
                        EditBargainYsyjActivity.this.setResult(1);
                        EditBargainYsyjActivity.this.finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }
}
