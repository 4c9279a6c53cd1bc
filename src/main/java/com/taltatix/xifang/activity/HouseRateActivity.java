/*
 * Shows the rating of one house: an overall score, the category scores decoration, wide,
 * house_type, daylighting and internal_facility, each as a number and a RatingBar, and a list of
 * comments. init reads the house id from the "id" extra and requestData fetches a HouseRate
 * through HouseRequest behind a progress dialog. On success only the first entry of its data list
 * is shown, by initData; when there is no entry, or that entry has no comments, the scroll view is
 * hidden and the empty image shown instead.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.HouseRateAdaper;
import com.taltatix.xifang.entity.HouseRate;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.NoScrollListView;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class HouseRateActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.rating)
    private TextView rating;
    @ViewInject(R.id.rating1)
    private TextView rating1;
    @ViewInject(R.id.rating2)
    private TextView rating2;
    @ViewInject(R.id.rating3)
    private TextView rating3;
    @ViewInject(R.id.rating4)
    private TextView rating4;
    @ViewInject(R.id.rating5)
    private TextView rating5;
    @ViewInject(R.id.ratingbar)
    private RatingBar ratingbar;
    @ViewInject(R.id.ratingbar1)
    private RatingBar ratingbar1;
    @ViewInject(R.id.ratingbar2)
    private RatingBar ratingbar2;
    @ViewInject(R.id.ratingbar3)
    private RatingBar ratingbar3;
    @ViewInject(R.id.ratingbar4)
    private RatingBar ratingbar4;
    @ViewInject(R.id.ratingbar5)
    private RatingBar ratingbar5;
    @ViewInject(R.id.listview)
    private NoScrollListView listview;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    private int houseID;
    private HouseRate houseRate;
    private HouseRequest houseRequest;
    private HouseRateAdaper houseRateAdaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_rate);
    }

    @Override
    public void init() {
        super.init();
        title.setText("房源评级");
        // A missing "id" extra defaults to 0, which is still sent as the house id.
        houseID = getIntent().getIntExtra("id",0);
         houseRequest = new HouseRequest(mContext);

        requestData();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
    }

    private void requestData(){
        showProgressDialog();
        houseRequest.getHouseRate(houseID, HouseRate.class, new OkHttpCallback<HouseRate>() {
            @Override
            public void onResponse(HttpResponse<HouseRate> response) {
                // The dialog is hidden first so that every path below, including the early return,
                // leaves it closed.
                hideProgressDialog();
                // When OkHttpUtil.checkCode rejects the result the handler stops here without
                // touching the views.
                if (!OkHttpUtil.checkCode(response.result, mContext)) return;
                // A result that passed checkCode is shown only for HTTP 200; any other status
                // gives the generic network error toast.
                if (response.response.code() == 200) {
                    houseRate = response.result;
                    // Only data.get(0) is used; an absent or empty data list and a first entry
                    // without comments both lead to the same empty state.
                    if (houseRate.data == null || houseRate.data.size() == 0){
                        scrollView.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    }
                    else if (houseRate.data.get(0).comment == null ||houseRate.data.get(0).comment.size() == 0)
                    {
                        scrollView.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);

                    }
                    else {
                        scrollView.setVisibility(View.VISIBLE);
                        initData(houseRate.data.get(0));

                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception message is shown only when it is exactly the no-network text
                // "网络不可用,请检查网络"; any other failure shows R.string.network_error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private void initData(HouseRate.Data data){
        // Each score is shown twice, as text built by string concatenation and as the bar's
        // rating; the category scores sit in the nested data.data object.
        rating.setText(data.score+"");
        ratingbar.setRating(data.score);
        rating1.setText(data.data.decoration+"");
        ratingbar1.setRating(data.data.decoration);
        rating2.setText(data.data.wide+"");
        ratingbar2.setRating(data.data.wide);
        rating3.setText(data.data.house_type+"");
        ratingbar3.setRating(data.data.house_type);
        rating4.setText(data.data.daylighting+"");
        ratingbar4.setRating(data.data.daylighting);
        rating5.setText(data.data.internal_facility+"");
        ratingbar5.setRating(data.data.internal_facility);
        // A new adapter is built on each call from this entry's comment list.
        houseRateAdaper = new HouseRateAdaper(mContext,data.comment);
        listview.setAdapter(houseRateAdaper);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;
        }
    }
}
