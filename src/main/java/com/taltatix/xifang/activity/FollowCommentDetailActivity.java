/*
 * Shows a read-only detail screen for a viewing evaluation. onCreate fills the header from intent
 * extras, puts every rating bar and comment widget into display mode, then requests the evaluation
 * by track and source id. The network callback passes the returned comments to setDatas. setDatas
 * routes each comment by acceptor type to the owner widgets or the property widgets, parses the
 * string scores into ratings and writes a word label under each sub-rating. initUI runs before the
 * request is sent, so the widgets are already configured when data arrives.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.FollowComment;
import com.taltatix.xifang.entity.FollowCommentDetail;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.StretchyTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class FollowCommentDetailActivity extends BaseActivity {
    @ViewInject(R.id.follow_detail_source)
    private StretchyTextView sourceComment;
    @ViewInject(R.id.follow_detail_oweners)
    private StretchyTextView owenerComment;//业主评价
    @ViewInject(R.id.house_bt)
    private View btView;
    @ViewInject(R.id.house_titile)
    private TextView houseTitile;
    @ViewInject(R.id.house_address)
    private TextView houseAdress;
    @ViewInject(R.id.house_shiye_txt)
    private TextView shiyeTxt;
    @ViewInject(R.id.house_shiye_rat)
    private RatingBar shiyeRat;
    @ViewInject(R.id.house_huxing_txt)
    private TextView huxingTxt;
    @ViewInject(R.id.house_huxing_rat)
    private RatingBar huxingRat;

    @ViewInject(R.id.house_zhuangxiu_txt)
    private TextView zhuangxiuTxt;
    @ViewInject(R.id.house_zhuangxiu_rat)
    private RatingBar zhuangxiuRat;
    @ViewInject(R.id.house_caiguang_txt)
    private TextView caiguangTxt;

    @ViewInject(R.id.house_caiguang_rat)
    private RatingBar caiguangRat;

    @ViewInject(R.id.house_comment_rat)
    private RatingBar houseComment;//综合评价
    @ViewInject(R.id.house_comment)
    private EditText houseCommentEt;
    @ViewInject(R.id.house_sheshi_txt)
    private TextView sheshiTxt;

    @ViewInject(R.id.house_sheshi_rat)
    private RatingBar sheshiRat;
    @ViewInject(R.id.ower_comment_content)
    private EditText owerCommentEt;
    @ViewInject(R.id.ower_comment_rat)
    private RatingBar owerCommentRat;

    @ViewInject(R.id.ower_peihe_txt)
    private TextView peiheTxt;
    @ViewInject(R.id.ower_peihe_rat)
    private RatingBar peiheRat;
    @ViewInject(R.id.house_next_bt)
    private Button houseNextBt;
    @ViewInject(R.id.house_delete_bt)
    private Button houseDeleteBt;

    @ViewInject(R.id.remaind_txt1)
    private TextView remaindTV1;
    @ViewInject(R.id.remaind_txt2)
    private TextView remaindTv2;

    @ViewInject(R.id.app_title_bar)
    private View titileBar;
    /**
     * Holds all eight rating bars so they can be made indicator-only in one loop in
     * resetRatingBar.
     */
    private List<RatingBar> listRatingBar = new ArrayList<>();
    private List<TextView> listText = new ArrayList<>();
    private TextView titileTv;
    private TextView jumpTv;
    /**
     * Created in onCreate after initUI and before getCommentDetails, which depends on it being
     * non-null.
     */
    private TrackRequest trackRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_comment);
        initUI();
        trackRequest = new TrackRequest(mContext);
        Intent intent = getIntent();
        // Missing extras default to 0, and the ids are later sent as strings by concatenation, so
        // an absent id is requested as "0".
        int soucesId = intent.getIntExtra("source_id", 0);
        int followId = intent.getIntExtra("trackID", 0);
        String communityName = intent.getStringExtra("communityName");
        String title = intent.getStringExtra("title");
        houseTitile.setText(communityName);
        houseAdress.setText(title);
        // The fetch starts only after initUI, so the rating bars are already read-only when
        // setDatas fills them.
        getCommentDetails("" + followId, "" + soucesId);
    }


    private void getCommentDetails(String followId, String soureId) {
        // The dialog shows "loading", and both callback paths hide it first so it never stays up
        // after a response or failure.
        showProgressDialog("正在加载");
        trackRequest.getFollowCommentDetail(followId, soureId, FollowCommentDetail.class, new OkHttpCallback<FollowCommentDetail>() {
            @Override
            public void onResponse(HttpResponse<FollowCommentDetail> response) {
                hideProgressDialog();
                // When checkCode rejects the result body, the callback returns before the HTTP
                // status is looked at, so nothing is shown or logged here.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    FollowCommentDetail followDetails = response.result;
                    setDatas(followDetails.comments);
                } else {
                    // On a non-200 status the screen keeps its initial state and only the server
                    // message is logged.
                    LogUtil.d("zyh", response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only an exception whose message is exactly the "network unavailable, please
                // check network" text is shown; any other failure produces a toast with an empty
                // string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "");
            }
        });
    }


    /**
     * Each comment is matched by acceptor_type, "owners" or "sources"; other types are skipped. If
     * two comments share a type, the later one overwrites the widgets. An empty list leaves the
     * views as resetRatingBar set them. A null acceptor_type throws a NullPointerException. A
     * non-numeric score throws a NumberFormatException from Float.parseFloat.
     */
    private void setDatas(List<FollowComment> listFollow) {
        for (FollowComment f : listFollow) {
            Log.d("------------------", "onCreate: " + f.acceptor_type);
            if (f.acceptor_type.equals("owners")) {
                String owerDescription = f.description;
                float owerCompatibility = Float.parseFloat(f.params.compatibility);
                float owerScoree = Float.parseFloat(f.score);
                owerCommentRat.setRating(owerScoree);
                // An empty or null description shows the placeholder "no review yet" instead of
                // blank text.
                if (TextUtils.isEmpty(owerDescription)) {
                    owenerComment.setContent("暂无评价");
                } else {
                    owenerComment.setContent(owerDescription);
                }
                peiheRat.setRating(owerCompatibility);
                // The label is read back from the bar, so it reflects the rating the bar stored
                // rather than the raw parsed value.
                getComment(peiheRat, peiheTxt);
            }
            if (f.acceptor_type.equals("sources")) {
                String souresDescription = f.description;
                if (TextUtils.isEmpty(souresDescription)) {
                    sourceComment.setContent("暂无评价");
                } else {
                    sourceComment.setContent(souresDescription);
                }
                String souresScore = f.score;
                // The overall property score has no word label; only the five sub-ratings below
                // get one.
                houseComment.setRating(Float.parseFloat(souresScore));

                String souresWide = f.params.wide;
                shiyeRat.setRating(Float.parseFloat(souresWide));
                getComment(shiyeRat, shiyeTxt);

                String soureHhouseType = f.params.house_type;
                huxingRat.setRating(Float.parseFloat(soureHhouseType));
                getComment(huxingRat, huxingTxt);

                String soureDecoration = f.params.decoration;
                zhuangxiuRat.setRating(Float.parseFloat(soureDecoration));

                getComment(zhuangxiuRat, zhuangxiuTxt);

                String soureInternalFacility = f.params.internal_facility;
                sheshiRat.setRating(Float.parseFloat(soureInternalFacility));

                getComment(sheshiRat, sheshiTxt);

                caiguangRat.setRating(Float.parseFloat(f.params.daylighting));
                getComment(caiguangRat, caiguangTxt);
            }
        }

    }

    private void initUI() {
        resetRatingBar();
    }

    /**
     * Switches the shared evaluation layout from entry mode to display mode. It sets the title,
     * hides the button area, the two comment inputs and both reminder texts, and shows the two
     * expandable comment views styled at 14sp with three collapsed lines.
     */
    private void resetRatingBar() {
        titileTv = (TextView) titileBar.findViewById(R.id.title);
        titileTv.setText("带看评价详情");
        btView.setVisibility(View.GONE);
        owenerComment.setVisibility(View.VISIBLE);
        sourceComment.setVisibility(View.VISIBLE);
        houseCommentEt.setVisibility(View.GONE);
        owerCommentEt.setVisibility(View.GONE);
        owenerComment.setMaxLineCount(3);
        owenerComment.setContentTextSize(14);
        owenerComment.setContentTextColor(getResources().getColor(R.color.wb_text_color1));
        owenerComment.setOperTextSize(14);
        owenerComment.setOperTextColor(getResources().getColor(R.color.wb_text_color2));
        sourceComment.setMaxLineCount(3);
        sourceComment.setContentTextSize(14);
        sourceComment.setContentTextColor(getResources().getColor(R.color.wb_text_color1));
        sourceComment.setOperTextSize(14);
        sourceComment.setOperTextColor(getResources().getColor(R.color.wb_text_color2));
        remaindTV1.setVisibility(View.GONE);
        remaindTv2.setVisibility(View.GONE);
        listRatingBar.add(huxingRat);
        listRatingBar.add(zhuangxiuRat);
        listRatingBar.add(caiguangRat);
        listRatingBar.add(shiyeRat);
        listRatingBar.add(sheshiRat);
        listRatingBar.add(owerCommentRat);
        listRatingBar.add(peiheRat);
        listRatingBar.add(houseComment);
        // Making each bar an indicator stops the user from changing a displayed score.
        for (RatingBar r : listRatingBar) {
            r.setIsIndicator(true);
        }
    }

    /**
     * Maps a rating to a word label: 0 clears the text, then (0,1] very poor, (1,2] average, (2,3]
     * good, (3,4] very good, (4,5] excellent. For example, 3.5 falls in (3,4] and shows "很好". A
     * value below 0 or above 5 matches no branch and leaves the text unchanged.
     */
    private void setRatingTxt(float rat, TextView tv) {
        if (rat == 0.0) {
            tv.setText("");
        }
        if (rat <= 1.0 && rat > 0.0) {
            tv.setText("很差");
        }
        if (rat > 1.0 && rat <= 2.0) {
            tv.setText("一般");
        }
        if (rat > 2.0 && rat <= 3.0) {
            tv.setText("好");
        }
        if (rat > 3.0 && rat <= 4.0) {
            tv.setText("很好");
        }
        if (rat > 4.0 && rat <= 5.0) {
            tv.setText("非常好");
        }
    }


    // Shows the text label matching the bar's current rating
    private void getComment(RatingBar bar, TextView Tv) {
        // Uses the same bands as setRatingTxt(float, TextView). For example, a stored rating of
        // 2.0 satisfies rat <= 2.0 and shows "一般", while 2.5 shows "好".
        float rat = bar.getRating();
        if (rat == 0.0) {
            Tv.setText("");
        }
        if (rat <= 1.0 && rat > 0.0) {
            Tv.setText("很差");
        }
        if (rat > 1.0 && rat <= 2.0) {
            Tv.setText("一般");
        }
        if (rat > 2.0 && rat <= 3.0) {
            Tv.setText("好");
        }
        if (rat > 3.0 && rat <= 4.0) {
            Tv.setText("很好");
        }
        if (rat > 4.0 && rat <= 5.0) {
            Tv.setText("非常好");
        }
    }

    private String setRatingTxt(RatingBar bar) {
        bar.getRating();
        bar.getId();
        return null;
    }
}
