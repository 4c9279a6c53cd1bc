/*
 * Runs the rating screen that follows a house viewing, stepping through a list of houses passed in
 * the Intent under "houselist" and collecting per-house ratings and written comments. onCreate
 * loads the list, initUI wires the views, and clickNextNum marks which house is shown. The next
 * button validates the form in chekckData, copies the ratings into the current house with
 * getComments, then advances. Skipping advances without saving, and deleting drops the current
 * house. Each path ends in starActivity, which returns the edited list to the caller with a result
 * code of 3 (next), 1 (skip) or 2 (delete).
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.FollowComment;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.utils.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class FollowCommentActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Replaced in onCreate by the list from the Intent; houses removed by delete are gone from the
     * list returned to the caller.
     */
    ArrayList<GetHouseListResult.HouseInfo> houseList = new ArrayList<>();
    private CustomDialog.Builder builder;
    @ViewInject(R.id.app_title_bar)
    private View titileBar;
    private TextView titileTv;
    private TextView jumpTv;

    @ViewInject(R.id.house_next_bt)
    private Button houseNextBt;//下一步按钮
    @ViewInject(R.id.house_delete_bt)
    private Button houseDeleteBt;//删除

    @ViewInject(R.id.house_titile)
    private TextView houseTitile;//房源标题

    @ViewInject(R.id.house_huxing_rat)
    private RatingBar huxingRat;//户型评级
    @ViewInject(R.id.house_address)
    private TextView houseAdress;//房源地址

    @ViewInject(R.id.house_huxing_txt)
    private TextView huxingTxt;

    //房源评级
    @ViewInject(R.id.house_comment_rat)
    private RatingBar houseComment;//房源评级
    @ViewInject(R.id.house_comment)
    private EditText houseCommentEt;

    @ViewInject(R.id.ower_comment_rat)
    private RatingBar owerCommentRat;//业主综合评级
    @ViewInject(R.id.ower_comment_content)
    private EditText owerCommentEt;//业主综合评级内容

    @ViewInject(R.id.house_zhuangxiu_rat)
    private RatingBar zhuangxiuRat;//装修
    @ViewInject(R.id.house_caiguang_rat)
    private RatingBar caiguangRat;//采光
    @ViewInject(R.id.house_shiye_rat)
    private RatingBar shiyeRat;//视野
    @ViewInject(R.id.house_sheshi_rat)
    private RatingBar sheshiRat;//内部设施
    @ViewInject(R.id.ower_peihe_rat)
    private RatingBar peiheRat;//配合程度
    //显示评级
    @ViewInject(R.id.house_zhuangxiu_txt)
    private TextView zhuangxiuTxt;//装修
    @ViewInject(R.id.house_caiguang_txt)
    private TextView caiguangTxt;//采光
    @ViewInject(R.id.house_shiye_txt)
    private TextView shiyeTxt;//视野
    @ViewInject(R.id.house_sheshi_txt)
    private TextView sheshiTxt;//内部设施
    @ViewInject(R.id.ower_peihe_txt)
    private TextView peiheTxt;//配合程度

    /**
     * Index into houseList of the house on screen; it can reach houseList.size() after the last
     * house is saved, just before the activity finishes.
     */
    private int clickNextNum = 0;
    /**
     * Index-aligned with listText: resetUI clears the bar and the view at the same position, so
     * both lists must be filled in the same order.
     */
    private List<RatingBar> listRatingBar = new ArrayList<>();
    private List<TextView> listText = new ArrayList<>();
    /**
     * Written by chekckData and read right after it by changeData to decide whether to advance.
     */
    private boolean canStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_comment);

        Intent data = getIntent();
        // The incoming list is used directly as the working list, so edits and removals go into
        // the list handed back in starActivity.
        houseList = data.getParcelableArrayListExtra("houselist");
        initUI(data);
        // With a single house, the first press of the next button is already the final one, so it
        // shows the confirm label from the start.
        if (houseList.size() == 1) {
            houseNextBt.setText("确定");
        }
        // Prefilling runs after initUI because initUI calls resetUI, which would zero these bars
        // again. The stored ratings are strings parsed as floats, so they must be numeric. Each
        // setRating also fires onRatingChanged for the six bars with listeners, so their labels
        // update too.
        if (houseList.size() == 1) {
            FollowComment follow_owers_comments = houseList.get(0).follow_owers_comments;
            FollowComment follow_source_comments = houseList.get(0).follow_source_comments;
            if (follow_owers_comments != null && follow_source_comments != null) {
                GetHouseListResult.HouseInfo houseInfo = houseList.get(0);
                houseTitile.setText(TextUtils.isEmpty(houseInfo.getTitle()) ? houseInfo.communityName : houseInfo.getTitle());
                houseAdress.setText(setAdress(houseInfo));
                {
                    shiyeRat.setRating(Float.parseFloat(follow_source_comments.params.wide));
                    sheshiRat.setRating(Float.parseFloat(follow_source_comments.params.internal_facility));
                    caiguangRat.setRating(Float.parseFloat(follow_source_comments.params.daylighting));
                    peiheRat.setRating(Float.parseFloat(follow_owers_comments.params.compatibility));
                    houseComment.setRating(Float.parseFloat(follow_source_comments.score));
                    houseCommentEt.setText(follow_source_comments.description);
                }
                {
                    owerCommentRat.setRating(Float.parseFloat(follow_owers_comments.score));
                    zhuangxiuRat.setRating(Float.parseFloat(follow_source_comments.params.decoration));
                    huxingRat.setRating(Float.parseFloat(follow_source_comments.params.house_type));
                    owerCommentEt.setText(follow_owers_comments.description);
                }
            }
        }
    }

    private void initUI(Intent data){
        titileTv = (TextView)titileBar.findViewById(R.id.title);
        jumpTv = (TextView)titileBar.findViewById(R.id.right);

        titileTv.setText("带看评价");

        jumpTv.setVisibility(View.VISIBLE);
        jumpTv.setText("跳过");
        jumpTv.setOnClickListener(this);
        houseNextBt.setOnClickListener(this);

            // The ratings are stored as strings produced by getRating()+"", such as "3.0", and
            // parsed back in onCreate.
            listRatingBar.add(huxingRat);
            listRatingBar.add(zhuangxiuRat);
            listRatingBar.add(caiguangRat);
            listRatingBar.add(shiyeRat);
            listRatingBar.add(sheshiRat);
            listRatingBar.add(owerCommentRat);
            listRatingBar.add(peiheRat);
            listRatingBar.add(houseComment);

            listText.add(huxingTxt);
            listText.add(zhuangxiuTxt);
            listText.add(caiguangTxt);
            listText.add(shiyeTxt);
            listText.add(sheshiTxt);
            // The two comment EditTexts sit in the label list, so resetUI also clears the typed
            // comments for houseComment and owerCommentRat.
            listText.add(owerCommentEt);
            listText.add(peiheTxt);
            listText.add(houseCommentEt);

        // A flag of 1 disables and greys out the delete button; any other value, including a
        // missing extra, enables it.
        int flag = data.getIntExtra("flag", 0);
        if (flag == 1) {
            houseDeleteBt.setClickable(false);
            houseDeleteBt.setEnabled(false);
            houseDeleteBt.setBackgroundResource(R.color.wb_text_color1);
        } else {
            houseDeleteBt.setOnClickListener(this);
        }

        // Only these six bars update a rating label; owerCommentRat and houseComment get no
        // listener, since their paired views are the comment fields.
        huxingRat.setOnRatingBarChangeListener(this);
        zhuangxiuRat.setOnRatingBarChangeListener(this);
        caiguangRat.setOnRatingBarChangeListener(this);
        shiyeRat.setOnRatingBarChangeListener(this);
        peiheRat.setOnRatingBarChangeListener(this);
        sheshiRat.setOnRatingBarChangeListener(this);

        resetUI();

        if (houseList.size() != 0) {
            GetHouseListResult.HouseInfo houseInfo = houseList.get(0);
            houseTitile.setText(TextUtils.isEmpty(houseInfo.getTitle()) ? houseInfo.communityName : houseInfo.getTitle());
            houseAdress.setText(setAdress(houseInfo));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.house_next_bt){
            changeData(R.id.house_next_bt);
        }else if(v.getId() == R.id.right){
            // On the last house, skip finishes at once with result 1, without saving the shown
            // ratings.
            if (clickNextNum == houseList.size() - 1) {
                starActivity(R.id.right);
                return;
            } else {
                // Skipping does not call getComments, so the skipped house keeps whatever comment
                // objects it already had.
                clickNextNum ++;
                if (clickNextNum < houseList.size()) {
                    GetHouseListResult.HouseInfo houseInfo = houseList.get(clickNextNum);
                    houseTitile.setText(TextUtils.isEmpty(houseInfo.getTitle()) ? houseInfo.communityName : houseInfo.getTitle());
                    houseAdress.setText(setAdress(houseInfo));
                }
                resetUI();
                if (clickNextNum == (houseList.size() - 1)) {
                    houseNextBt.setText("确定");
                }
            }
        }else if(v.getId() == R.id.house_delete_bt){
            showDiolog();
        }
    }

    /**
     * Maps a rating onto a word label through half-open bands: 0 clears the label, (0,1] is 很差,
     * (1,2] 一般, (2,3] 好, (3,4] 很好 and (4,5] 非常好. For example, 2.5 falls in (2,3] and shows 好. A
     * value above 5 leaves the label unchanged. The ratingBar argument is not used.
     */
    private void getComment(RatingBar ratingBar, float rating, TextView Tv) {
        if (rating == 0) {
            Tv.setText("");
        }
        if (rating <= 1 && rating > 0) {
            Tv.setText("很差");
        }
        if (rating > 1 && rating <= 2) {
            Tv.setText("一般");
        }
        if (rating > 2 && rating <= 3) {
            Tv.setText("好");
        }
        if (rating > 3 && rating <= 4) {
            Tv.setText("很好");
        }
        if (rating > 4 && rating <= 5) {
            Tv.setText("非常好");
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        // Picks the label paired with the bar by view id; other ids fall through and change
        // nothing.
        switch (ratingBar.getId()) {
            case R.id.house_caiguang_rat:
                getComment(ratingBar, rating, caiguangTxt);
                break;
            case R.id.house_huxing_rat:
                getComment(ratingBar, rating, huxingTxt);
                break;
            case R.id.house_sheshi_rat:
                getComment(ratingBar, rating, sheshiTxt);
                break;
            case R.id.house_shiye_rat:
                getComment(ratingBar, rating, shiyeTxt);
                break;
            case R.id.house_zhuangxiu_rat:
                getComment(ratingBar, rating, zhuangxiuTxt);
                break;
            case R.id.ower_peihe_rat:
                getComment(ratingBar, rating, peiheTxt);
                break;
            default:
                break;
        }
    }

    /**
     * Zeroes every bar and empties every paired view before the next house is shown. Zeroing fires
     * onRatingChanged, which also blanks the labels of the bars that have listeners.
     */
    private void resetUI() {
        for (int i = 0; i < listRatingBar.size(); i++) {
            listRatingBar.get(i).setRating(0);
            listText.get(i).setText("");
        }
    }

    /**
     * Builds new comment objects for the current house by running the Parcelable creators over
     * freshly obtained parcels. Any earlier or prefilled values are replaced, not merged.
     */
    private void getComments(){
        houseList.get(clickNextNum).follow_owers_comments = FollowComment.CREATOR.createFromParcel(Parcel.obtain());
        houseList.get(clickNextNum).follow_source_comments = FollowComment.CREATOR.createFromParcel(Parcel.obtain());
        FollowComment follow_owers_comments = houseList.get(clickNextNum).follow_owers_comments;
        FollowComment follow_source_comments = houseList.get(clickNextNum).follow_source_comments;
        follow_owers_comments.params = FollowComment.Params.CREATOR.createFromParcel(Parcel.obtain());
        follow_source_comments.params = FollowComment.Params.CREATOR.createFromParcel(Parcel.obtain());
        //房源评级
        follow_source_comments.params.daylighting = caiguangRat.getRating()+"";//采光
        follow_source_comments.description = houseCommentEt.getText().toString().trim();
        follow_source_comments.params.decoration = zhuangxiuRat.getRating()+"";//装修
        follow_source_comments.params.house_type = huxingRat.getRating()+"";//户型
        follow_source_comments.score = houseComment.getRating()+"";//综合评级
        follow_source_comments.params.wide = shiyeRat.getRating()+"";
        follow_source_comments.params.internal_facility = sheshiRat.getRating()+"";

        //业主评级
        follow_owers_comments.description = owerCommentEt.getText().toString().trim();
        follow_owers_comments.params.compatibility = peiheRat.getRating()+"";
        follow_owers_comments.score = owerCommentRat.getRating()+"";
    }

    private void showDiolog() {
        builder = new CustomDialog.Builder(mContext);
        builder.setTitle("删除该套房源评价");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                // When deleting the last house in the list, the dialog is dismissed before
                // finishing, because starActivity ends the activity and the code after it would
                // not run.
                if (clickNextNum == (houseList.size() - 1)) {
                    houseList.remove(clickNextNum);
                    dialog.dismiss();
                    starActivity(R.id.house_delete_bt);
                    return;
                } else {
                    // After removal the next house slides into the same index, so clickNextNum
                    // stays put and simply shows it. For example, deleting index 1 of 3 shows the
                    // old index 2 at index 1, which is now last, so the button switches to
                    // confirm.
                    houseList.remove(clickNextNum);
                    if (clickNextNum < houseList.size()){
                        GetHouseListResult.HouseInfo houseInfo = houseList.get(clickNextNum);
                        houseTitile.setText(TextUtils.isEmpty(houseInfo.getTitle()) ? houseInfo.communityName : houseInfo.getTitle());
                        houseAdress.setText(setAdress(houseInfo));
                    }
                    resetUI();
                    if (clickNextNum == (houseList.size() - 1)) {
                        houseNextBt.setText("确定");
                    }
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The index is kept across resumes so it stays on the house being shown.
    }

    /**
     * Sorts the form into three outcomes. If every bar is at 0, it blocks quietly with no toast.
     * If every bar is non-zero, it saves and allows the advance. Otherwise it toasts about the
     * first zero bar in a fixed order, from house rating through to cooperation. The comment
     * strings read at the top are not used in the checks, so empty text never blocks.
     */
    private void chekckData(){

        String houseComment = houseCommentEt.getText().toString().trim();
        String owerComment = owerCommentEt.getText().toString().trim();

        if (huxingRat.getRating() == 0 && caiguangRat.getRating() == 0 &&
                sheshiRat.getRating() == 0 && shiyeRat.getRating() == 0 && peiheRat.getRating() == 0
                && owerCommentRat.getRating() == 0 && this.houseComment.getRating() == 0&&zhuangxiuRat.getRating()==0){
            canStart = false;
        }else if(!(huxingRat.getRating() == 0 || caiguangRat.getRating() == 0 ||
                sheshiRat.getRating() == 0 || shiyeRat.getRating() == 0 || peiheRat.getRating() == 0
                || owerCommentRat.getRating() == 0 || this.houseComment.getRating() == 0||zhuangxiuRat.getRating()==0)){
            getComments();
            canStart = true;
        }else if(this.houseComment.getRating()==0){
            canStart = false;
            AlertToast("房源评级不能为空");
        }else if(zhuangxiuRat.getRating()==0){
            canStart = false;
            AlertToast("装修评级不能为空");
        }else if(huxingRat.getRating()==0){
            canStart = false;
            AlertToast("户型评级不能为空");
        }else if(caiguangRat.getRating()==0){
            canStart = false;
            AlertToast("采光评级不能为空");
        }else if(shiyeRat.getRating()==0){
            canStart = false;
            AlertToast("视野评级不能为空");
        }else if(sheshiRat.getRating()==0){
            canStart = false;
            AlertToast("内部设施评级不能为空");
        }else if(owerCommentRat.getRating()==0){
            canStart = false;
            AlertToast("业主综合评级不能为空");
        }else if(peiheRat.getRating()==0){
            canStart = false;
            AlertToast("配合程度不能为空");
        }

    }

    /**
     * Trace with 3 houses. The first press saves house 0 and shows house 1. The second press shows
     * house 2, and the check at the end sets the confirm label. The third press saves house 2,
     * moves the index to 3 and, seeing the confirm label, finishes. The label text, not the index,
     * decides when to finish.
     */
    private void changeData(int ID){

        chekckData();

        if (canStart){
            clickNextNum ++;
            // The index can pass the end after saving the last house; this guard skips the title
            // update in that case.
            if ((clickNextNum) < houseList.size()) {
                GetHouseListResult.HouseInfo houseInfo = houseList.get(clickNextNum);
                houseTitile.setText(TextUtils.isEmpty(houseInfo.getTitle()) ? houseInfo.communityName : houseInfo.getTitle());
                houseAdress.setText(setAdress(houseInfo));
            }
            resetUI();
            if (houseNextBt.getText().equals("确定")) {
                starActivity(ID);
                return;
            }

        }
        // This also runs when validation failed, so the label stays in step with the index either
        // way.
        if (clickNextNum == (houseList.size() - 1)) {
            houseNextBt.setText("确定");
        }
    }

    @Override
    public void AlertToast(String msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        // The toast is kept in the inherited shortToast field and shown near the bottom, 200 px
        // above the edge; null or empty messages show nothing.
        Toast mToast = Toast.makeText(getApplicationContext(),
                msg, Toast.LENGTH_SHORT);

        this.shortToast = mToast;
        mToast.setGravity(Gravity.BOTTOM, 0, 200);// 设置Toast的位置在底部
        mToast.show();
    }

    /**
     * Keeps only the part before the first dot, splitting on a literal dot because split takes a
     * regex. For example, "89.56" becomes "89". A string with no dot comes back whole. A string
     * made only of dots splits to an empty array and is returned as it was.
     */
    private String resetRoomSqure(String squere) {
        String[] strings;
        String onlySqure;
        String mSqureSymbols = "\\.";
        StringBuffer squreBuffer = new StringBuffer();
        strings = squere.split(mSqureSymbols);
        if (strings.length != 0) {
            onlySqure = strings[0];
            return onlySqure;
        } else {
            return squere;
        }
    }

    /**
     * Joins the non-empty address parts with their unit words. For example, building 3, unit 2,
     * floor 5, door 501, area "89.5" and type 2室1厅 give "3栋 2单元 5层501 89m² 2室1厅". The floor suffix
     * has no trailing space, so the door number follows it directly. The final trim removes the
     * trailing space left by the door or area part.
     */
    private String setAdress(GetHouseListResult.HouseInfo houseInfo){
        StringBuffer adressBuffer = new StringBuffer();

        if (!TextUtils.isEmpty(houseInfo.getRidgepoleName())) {
            adressBuffer.append(houseInfo.getRidgepoleName() + "栋 ");
        }
        if (!TextUtils.isEmpty(houseInfo.getUnityName())) {
            adressBuffer.append(houseInfo.getUnityName() + "单元 ");
        }
        if (!TextUtils.isEmpty(houseInfo.getFloorName())) {
            adressBuffer.append(houseInfo.getFloorName() + "层");
        }
        if (!TextUtils.isEmpty(houseInfo.getDoorName())) {
            adressBuffer.append(houseInfo.getDoorName() + " ");
        }
        if (houseInfo.getArchSquare() != null && houseInfo.getArchSquare().length() != 0) {

            adressBuffer.append(resetRoomSqure(houseInfo.getArchSquare()) + "m² ");
        }
        if (!TextUtils.isEmpty(houseInfo.getRoomType())) {
            adressBuffer.append(houseInfo.getRoomType());
        }
        return adressBuffer.toString().trim();
    }

    private void starActivity(int flag){
        Intent data = new Intent();

        // The whole working list, including saved comments and removals, goes back to the caller
        // whatever the exit path.
        data.putParcelableArrayListExtra("houselist", houseList);

        // An id not listed here sets no result before finishing.
        switch (flag){
            case R.id.house_next_bt:
                setResult(3, data);
                break;
            case R.id.right:
                setResult(1,data);
                break;
            case R.id.house_delete_bt:
                setResult(2,data);
                break;
        }
        finish();
    }
}
