/*
 * Opens the detail for one training video: init reads the id extra from the launching intent and
 * requests that video's detail as a TrainVedioEntity.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.TrainVedioEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrainRequest;

import java.io.IOException;

import okhttp3.Call;

public class TrainVedioDetailActivity extends BaseActivity {


    private TrainRequest trainRequest;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainvideo_detail);
    }

    @Override
    public void init() {
        super.init();
        trainRequest = new TrainRequest(this);
        // getStringExtra returns null when the launcher sent no "id", and that null is passed to
        // the request unchanged.
        id = getIntent().getStringExtra("id");
        getDetail();
    }

    private void getDetail() {
        trainRequest.getTrainDetail(id, TrainVedioEntity.class, new OkHttpCallback<TrainVedioEntity>() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<TrainVedioEntity> response) throws IOException {

            }
        });
    }
}
