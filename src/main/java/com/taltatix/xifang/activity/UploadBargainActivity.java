/*
 * Lets the user add contract images to a bargain in three categories, "client", "owner" and
 * "other", and save only the ones added here. init splits the incoming "pic" list into
 * per-category originals (mffj, maiffj, qtfj) and copies them into working lists (skmffj,
 * skmaiffj, skqtfj), which the three grid adapters display. An add tile checks storage permission
 * and opens ImageSelectActivity. The picked files come back through onActivityResult to
 * uploadMffjImage, which appends the server's image records to a working list. Save sends each
 * working-list entry past its original count; delete is offered only there, so originals stay at
 * the front.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BarginDetail;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.UploadBargainImageResult;
import com.taltatix.xifang.entity.UploadData;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SurveyRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 上传合同附件
 */

public class UploadBargainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in init and used by uploadMffjImage to send the picked files; the save request uses
     * a separate BarginRequest.
     */
    private CommonRequest mCommonRequest;
    private DisplayImageOptions mImageOptions;

    private int userid;
    private MffjGridAdapter mffjGridAdapter;//买方附件
    private MaiffjGridAdapter maiffjGridAdapter;//卖房附件
    private QtfjGridAdapter qtfjGridAdapter;//其他附件

    /**
     * Raw "pic" extra as received; init only splits it by category into the three lists below.
     */
    private List<BarginDetail.DataBean.Pic> pics;
    public List<BarginDetail.DataBean.Pic> sk_pic = new ArrayList<>();
    private List<String> mTableImgPaths = new ArrayList<>();
    private String bargain_id = "";
    private SurveyRequest surveyRequest;

    /**
     * Per-category pictures that arrived with the intent. Each stays null when no picture of that
     * category arrives, which is why the save check and the save loops treat null and non-null
     * apart.
     */
    List<BarginDetail.DataBean.Pic> mffj;//买方附件
    List<BarginDetail.DataBean.Pic> maiffj;//卖房附件
    List<BarginDetail.DataBean.Pic> qtfj;//其他附件

    /**
     * Working lists shown by the grids: the originals first, then images uploaded on this screen.
     * Save sends only the entries at or past the original count.
     */
    List<BarginDetail.DataBean.Pic> skmffj = new ArrayList<>();//买方附件
    List<BarginDetail.DataBean.Pic> skmaiffj = new ArrayList<>();//卖房附件
    List<BarginDetail.DataBean.Pic> skqtfj = new ArrayList<>();//其他附件

    @ViewInject(R.id.gridmffj)
    private NoScrollGridView gridmffj;
    @ViewInject(R.id.gridqtfj)
    private NoScrollGridView gridqtfj;
    @ViewInject(R.id.gridmaiffj)
    private NoScrollGridView gridmaiffj;

    private static final int PHOTO_CAMARE = 3;// 拍照
    private static final int IMAGE_SELECTOR = 5;
    /**
     * Request codes for ImageSelectActivity, one per category; onActivityResult maps 12, 13 and 16
     * to upload index 1, 2 and 3.
     */
    private static final int IMAGE_MFFJ = 12;//买方附件
    private static final int IMAGE_MAIFFJ = 13;//卖方附件
    private static final int IMAGE_QTFJ = 16;//其他附件
    private static final int MAX_TABLE_PHOTO_NUM = 100;//图片最大数量
    /**
     * Per-category caps. The add tile refuses at this size, and the selector is told to allow only
     * the room left, e.g. 12 - 4 = 8.
     */
    private static final int MAX_MFFJ_PHOTO_NUM = 12;//图片最大数量
    private static final int MAX_MAIFFJ_PHOTO_NUM = 12;//图片最大数量
    private static final int MAX_QTFJ_PHOTO_NUM = 12;//图片最大数量

    String mCameraPicPath="";
    /**
     * Permission request codes, one per showP method, so onRequestPermissionsResult can reopen the
     * selector for the matching category.
     */
    private static final int BAIDU_READ_PHONE_STATE1 =101;
    private static final int BAIDU_READ_PHONE_STATE2 =102;
    private static final int BAIDU_READ_PHONE_STATE3 =103;
    PopupWindow popWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_bargain);
        // Bargain id from the "id" extra, later passed as the target of the save request;
        // getStringExtra yields null when the extra is absent, replacing the "" default.
        bargain_id = getIntent().getStringExtra("id");
    }

    @Override
    public void init() {
        super.init();
        setTitleText("上传合同附件");
        userid = PreferenceUtils.readIntConfig("userid", mContext, 0);
        // The title bar's right button becomes the save action handled in onClick.
        right.setVisibility(View.VISIBLE);
        right.setText("保存");

        mCommonRequest = new CommonRequest(mContext);
        // The loop dereferences this list, so the starting Intent must carry a "pic" extra (an
        // empty list works). A picture goes to one list by its category string; any other category
        // string is not shown or saved here.
        pics = (List<BarginDetail.DataBean.Pic>) getIntent().getSerializableExtra("pic");
        for (BarginDetail.DataBean.Pic pic : pics) {
            if ("client".equals(pic.category)) {
                if (mffj==null)
                    mffj = new ArrayList<>();
                mffj.add(pic);
            }
            if ("owner".equals(pic.category)) {
                if (maiffj==null)
                    maiffj = new ArrayList<>();
                maiffj.add(pic);
            }
            if ("other".equals(pic.category)) {
                if (qtfj==null)
                    qtfj = new ArrayList<>();
                qtfj.add(pic);
            }
        }
        // Working lists start as copies of the originals, so an index below the original size is
        // an existing picture and anything at or beyond it was added on this screen.
        if (mffj != null && mffj.size() > 0) {
            skmffj.addAll(mffj);
        }
        if (maiffj != null && maiffj.size() > 0) {
            skmaiffj.addAll(maiffj);
        }
        if (qtfj != null && qtfj.size() > 0) {
            skqtfj.addAll(qtfj);
        }

        // Each adapter reads its working list directly, so a change to a list must be followed by
        // notifyDataSetChanged on the matching adapter.
        mffjGridAdapter = new MffjGridAdapter();
        gridmffj.setAdapter(mffjGridAdapter);

        maiffjGridAdapter = new MaiffjGridAdapter();
        gridmaiffj.setAdapter(maiffjGridAdapter);

        qtfjGridAdapter = new QtfjGridAdapter();
        gridqtfj.setAdapter(qtfjGridAdapter);
    }



    @Override
    public void registerEvents() {
        super.registerEvents();
        // Back and save both route to this activity's onClick.
        back.setOnClickListener(this);
        right.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right: {
                // Stops with a toast when no category gained entries: each working list has
                // exactly its original size, or is empty when the category had no originals. E.g.
                // originals 2/0/1 with working sizes 2/0/1 stop here; 3/0/1 goes on to save.
                if ((this.maiffj != null && skmaiffj.size() == this.maiffj.size() || this.maiffj == null && skmaiffj.size() == 0)
                        && (this.mffj != null && skmffj.size() == this.mffj.size() || this.mffj == null && skmffj.size() == 0)
                        && (this.qtfj != null && skqtfj.size() == this.qtfj.size() || this.qtfj == null && skqtfj.size() == 0)) {
                    AlertToast("请上传合同");
                    return;
                }

                // This local list of upload records is separate from the pics field above.
                BarginRequest barginRequest = new BarginRequest(this);
                UploadData up = new UploadData();
                List<UploadData.Data> pics = new ArrayList<>();
                // With originals present, new entries start at the original size: mffj of 2 and
                // skmffj of 5 send indexes 2, 3 and 4. With no originals every working entry is
                // sent.
                if (this.mffj != null) {
                    for (int i = this.mffj.size(); i < skmffj.size(); i++) {

                        UploadData.Data data = new UploadData.Data();
                        data.agent_id = skmffj.get(i).agent_id;
                        data.name = skmffj.get(i).name;
                        data.link = skmffj.get(i).link;
                        // Every sent entry copies agent_id, name and link from the uploaded image
                        // record and is flagged new with its category string.
                        data.is_new = true;
                        data.category = "client";
                        pics.add(data);
                    }
                } else {
                    for (int i = 0; i < skmffj.size(); i++) {

                        UploadData.Data data = new UploadData.Data();
                        data.agent_id = skmffj.get(i).agent_id;
                        data.name = skmffj.get(i).name;
                        data.link = skmffj.get(i).link;
                        data.is_new = true;
                        data.category = "client";
                        pics.add(data);
                    }
                }

                // Same start-index rule for the "owner" category.
                if (this.maiffj != null) {
                    for (int i = this.maiffj.size(); i < skmaiffj.size(); i++) {

                        UploadData.Data data = new UploadData.Data();
                        data.agent_id = skmaiffj.get(i).agent_id;
                        data.name = skmaiffj.get(i).name;
                        data.link = skmaiffj.get(i).link;
                        data.is_new = true;
                        data.category = "owner";
                        pics.add(data);
                    }
                } else {
                    for (int i = 0; i < skmaiffj.size(); i++) {

                        UploadData.Data data = new UploadData.Data();
                        data.agent_id = skmaiffj.get(i).agent_id;
                        data.name = skmaiffj.get(i).name;
                        data.link = skmaiffj.get(i).link;
                        data.is_new = true;
                        data.category = "owner";
                        pics.add(data);
                    }
                }

                // Same start-index rule for the "other" category.
                if (this.qtfj != null) {
                    for (int i = this.qtfj.size(); i < skqtfj.size(); i++) {
                        UploadData.Data data = new UploadData.Data();
                        data.agent_id = skqtfj.get(i).agent_id;
                        data.name = skqtfj.get(i).name;
                        data.link = skqtfj.get(i).link;
                        data.is_new = true;
                        data.category = "other";
                        pics.add(data);
                    }
                } else {
                    for (int i = 0; i < skqtfj.size(); i++) {
                        UploadData.Data data = new UploadData.Data();
                        data.agent_id = skqtfj.get(i).agent_id;
                        data.name = skqtfj.get(i).name;
                        data.link = skqtfj.get(i).link;
                        data.is_new = true;
                        data.category = "other";
                        pics.add(data);
                    }
                }
                up.pics = pics;
                // The progress dialog is hidden in both callbacks, whatever the outcome.
                showProgressDialog();
                barginRequest.uploadBargainFile(bargain_id, up, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                    @Override
                    public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                        hideProgressDialog();
                        // Only HTTP 200 shows the server message, sets result code 1 for the
                        // caller and closes; any other code just hides the dialog and leaves the
                        // screen open.
                        if (response.response.code() == 200) {
                            AlertToast(response.result.message);
                            setResult(1);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        // A network-level failure leaves the lists as they were, so the user can
                        // press save again.
                        AlertToast("保存失败");
                    }
                });
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a null Intent is skipped; resultCode is not checked, so any returned Intent's
        // "select_result" list is uploaded. The 1, 2 or 3 passed on picks the working list and
        // adapter that receive the images.
        if (requestCode == IMAGE_MFFJ) {

            if (data == null)
                return;
            ArrayList<String> stringArrayListExtra = data
                    .getStringArrayListExtra("select_result");
            uploadMffjImage(stringArrayListExtra, 1);
        } else if (requestCode == IMAGE_MAIFFJ) {
            if (data == null)
                return;
            ArrayList<String> stringArrayListExtra = data
                    .getStringArrayListExtra("select_result");
            uploadMffjImage(stringArrayListExtra, 2);

        } else if (requestCode == IMAGE_QTFJ) {
            if (data == null)
                return;
            ArrayList<String> stringArrayListExtra = data
                    .getStringArrayListExtra("select_result");
            uploadMffjImage(stringArrayListExtra, 3);
        }
    }

    /**
     * Uploads the picked file paths in one request. On HTTP 200 each returned image becomes a Pic
     * with its link, name and agent_id, appended to the working list chosen by index (1 skmffj, 2
     * skmaiffj, 3 skqtfj), and that grid is refreshed. Pictures enter a list only after the server
     * answers, so the links later saved are the ones it returned.
     */
    private void uploadMffjImage(List<String> filelist, final int index) {
        showProgressDialog();
        mCommonRequest.uploadBargainImage(filelist, UploadBargainImageResult.class, new OkHttpCallback<UploadBargainImageResult>() {
            @Override
            public void onResponse(HttpResponse<UploadBargainImageResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // A missing or empty images list changes nothing and shows no message; only a
                    // non-200 code or a failure toasts.
                    if (response.result.images != null && response.result.images.size() > 0) {
                        if (index == 1) {
                            for (UploadBargainImageResult.Image sourceImageResult : response.result.images) {
                                BarginDetail.DataBean.Pic pic = new BarginDetail.DataBean.Pic();
                                pic.link = sourceImageResult.link;
                                pic.name = sourceImageResult.name;
                                pic.agent_id = sourceImageResult.agent_id;
                                skmffj.add(pic);
                            }
                            mffjGridAdapter.notifyDataSetChanged();
                        } else if (index == 2) {
                            for (UploadBargainImageResult.Image sourceImageResult : response.result.images) {
                                BarginDetail.DataBean.Pic pic = new BarginDetail.DataBean.Pic();
                                pic.link = sourceImageResult.link;
                                pic.name = sourceImageResult.name;
                                pic.agent_id = sourceImageResult.agent_id;
                                skmaiffj.add(pic);
                            }
                            maiffjGridAdapter.notifyDataSetChanged();
                        } else if (index == 3) {
                            for (UploadBargainImageResult.Image sourceImageResult : response.result.images) {
                                BarginDetail.DataBean.Pic pic = new BarginDetail.DataBean.Pic();
                                pic.link = sourceImageResult.link;
                                pic.name = sourceImageResult.name;
                                pic.agent_id = sourceImageResult.agent_id;
                                skqtfj.add(pic);
                            }
                            qtfjGridAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    AlertToast("上传图片失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("上传图片失败");
            }
        });
    }

    /**
     * Opens the selector for the "client" grid if both storage permissions are granted, without
     * camera, in mode 1, allowing 12 minus the current count (12 - 3 = 9). Otherwise asks for both
     * under code 101, and the selector opens from onRequestPermissionsResult once granted.
     */
    public void showP1() {
        if(ContextCompat.checkSelfPermission(UploadBargainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(UploadBargainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("select_count_mode", 1);
            intent.putExtra("max_select_count", MAX_MFFJ_PHOTO_NUM - skmffj.size());
            startActivityForResult(intent, IMAGE_MFFJ);
        } else {
            ActivityCompat.requestPermissions(UploadBargainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE1);
        }
    }

    /**
     * Same flow for the "owner" grid, with its own request code 102 and room left in skmaiffj.
     */
    public void showP2() {
        if(ContextCompat.checkSelfPermission(UploadBargainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(UploadBargainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("select_count_mode", 1);
            intent.putExtra("max_select_count", MAX_MAIFFJ_PHOTO_NUM - skmaiffj.size());
            startActivityForResult(intent, IMAGE_MAIFFJ);
        } else {
            ActivityCompat.requestPermissions(UploadBargainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE2);
        }
    }

    /**
     * Same flow for the "other" grid, with request code 103 and room left in skqtfj.
     */
    public void showP3() {
        if(ContextCompat.checkSelfPermission(UploadBargainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(UploadBargainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("select_count_mode", 1);
            intent.putExtra("max_select_count", MAX_QTFJ_PHOTO_NUM - skqtfj.size());
            startActivityForResult(intent, IMAGE_QTFJ);
        } else {
            ActivityCompat.requestPermissions(UploadBargainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE3);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("wangbo", "requestcode=" + requestCode);
        // Each code reopens the selector for its category, with the room left at the time of the
        // answer. Only grantResults[0] is checked, which is WRITE_EXTERNAL_STORAGE by the order of
        // the request arrays; a denial does nothing.
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 存储权限获取成功
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", false);
                    intent.putExtra("select_count_mode", 1);
                    intent.putExtra("max_select_count", MAX_MFFJ_PHOTO_NUM - skmffj.size());
                    startActivityForResult(intent, IMAGE_MFFJ);

                }
                break;
            }
            case BAIDU_READ_PHONE_STATE2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 存储权限获取成功
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", false);
                    intent.putExtra("select_count_mode", 1);
                    intent.putExtra("max_select_count", MAX_MAIFFJ_PHOTO_NUM - skmaiffj.size());
                    startActivityForResult(intent, IMAGE_MAIFFJ);

                }
                break;
            }
            case BAIDU_READ_PHONE_STATE3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 存储权限获取成功
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", false);
                    intent.putExtra("select_count_mode", 1);
                    intent.putExtra("max_select_count", MAX_QTFJ_PHOTO_NUM - skqtfj.size());
                    startActivityForResult(intent, IMAGE_QTFJ);

                }
                break;
            }
        }
    }

    /**
     * 买方附件列表
     */
    class MffjGridAdapter extends BaseAdapter {

        /**
         * One cell per picture plus a trailing add tile: 5 pictures give 6 cells, with the add
         * tile at position 5. At 12 or more the count is held at 13, so with 12 pictures the add
         * tile still sits at position 12 and tapping it shows the limit message.
         */
        @Override
        public int getCount() {
            if (skmffj.size() >= 12) {
                return 13;
            } else {
                return skmffj.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // Positions past the last picture, which here means the add tile, return null.
            if (position > skmffj.size() - 1) {
                return null;
            } else {
                return skmffj.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a fresh cell on each call without reusing convertView, then injects its imgPhoto
         * and delete views into a new PhotoItem.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoItem view1;
            view1 = new PhotoItem();
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid1,
                    null);
            x.view().inject(view1, view);
            // The position equal to the list size is the add tile, which never shows a delete
            // button.
            if (position == skmffj.size()) {
                view1.delete.setVisibility(View.GONE);
                view1.imgPhoto.setImageResource(R.mipmap.upload1);
                view1.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At the cap only the limit message shows; below it showP1 checks
                        // permission and opens the selector.
                        if (skmffj.size() == MAX_MFFJ_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_MFFJ_PHOTO_NUM));
                        } else {
                            showP1();

                        }
                    }
                });
                view.setTag(view1);
            } else {
                // Delete is hidden for original pictures, the front positions below the mffj size,
                // and shown for ones added here, so only new uploads can be removed.
                if (mffj != null && position < mffj.size()) {
                    view1.delete.setVisibility(View.GONE);
                } else {
                    view1.delete.setVisibility(View.VISIBLE);
                }
                BarginDetail.DataBean.Pic pic = skmffj.get(position);
                Glide.with(mContext).load(pic.link).into(view1.imgPhoto);

                // Tapping opens KeyImgActivty with every link in the list and this cell's index,
                // so the viewer starts at the tapped picture.
                view1.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> urls = new ArrayList<>();
                        for (BarginDetail.DataBean.Pic p : skmffj) {
                            urls.add(p.link);
                        }
                        Intent intent = new Intent(mContext, KeyImgActivty.class);
                        intent.putStringArrayListExtra("url", urls);
                        intent.putExtra("pos", position);
                        startActivity(intent);
                    }
                });

                // Removes by the position captured when this cell was built; notifyDataSetChanged
                // then rebuilds every cell, so later cells pick up their shifted positions.
                view1.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skmffj.remove(position);
                        mffjGridAdapter.notifyDataSetChanged();
                    }
                });
            }


            return view;
        }

        /**
         * View holder whose two fields xUtils fills from R.id.imgView_photo and R.id.delete in the
         * inflated cell.
         */
        class PhotoItem {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView delete;
        }
    }

    /**
     * 卖方附件列表
     */
    class MaiffjGridAdapter extends BaseAdapter {

        /**
         * Same counting as the first grid over skmaiffj: n + 1 cells below 12 pictures, held at 13
         * from 12 on.
         */
        @Override
        public int getCount() {
            if (skmaiffj.size() >= 12) {
                return 13;
            } else {
                return skmaiffj.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            if (position > skmaiffj.size() - 1) {
                return null;
            } else {
                return skmaiffj.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Same cell rules over skmaiffj: add tile at position size, delete shown only at or past
         * the maiffj size, tap opens the viewer.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoItem view1;
            view1 = new PhotoItem();
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid1,
                    null);
            x.view().inject(view1, view);
            if (position == skmaiffj.size()) {
                view1.delete.setVisibility(View.GONE);
                view1.imgPhoto.setImageResource(R.mipmap.upload1);
                view1.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At the cap only the limit message shows; below it showP2 checks
                        // permission and opens the selector.
                        if (skmaiffj.size() == MAX_MAIFFJ_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_MAIFFJ_PHOTO_NUM));
                        } else {
                            showP2();

                        }
                    }
                });
                view.setTag(view1);
            } else {
                // Original "owner" pictures keep delete hidden so they stay at the front of
                // skmaiffj.
                if (maiffj != null && position < maiffj.size()) {
                    view1.delete.setVisibility(View.GONE);
                } else {
                    view1.delete.setVisibility(View.VISIBLE);
                }
                BarginDetail.DataBean.Pic pic = skmaiffj.get(position);
                Glide.with(mContext).load(pic.link).into(view1.imgPhoto);

                view1.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> urls = new ArrayList<>();
                        for (BarginDetail.DataBean.Pic p : skmaiffj) {
                            urls.add(p.link);
                        }
                        Intent intent = new Intent(mContext, KeyImgActivty.class);
                        intent.putStringArrayListExtra("url", urls);
                        intent.putExtra("pos", position);
                        startActivity(intent);
                    }
                });

                view1.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by captured position, then the refresh rebuilds all cells with
                        // current positions.
                        skmaiffj.remove(position);
                        maiffjGridAdapter.notifyDataSetChanged();
                    }
                });
            }


            return view;
        }

        class PhotoItem {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView delete;
        }
    }

    /**
     * Grid for the "other" category over skqtfj, with the same add-tile, delete and viewer rules
     * as the two grids above.
     */
    class QtfjGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // n + 1 cells below 12 pictures, held at 13 from 12 on, so the add tile stays
            // reachable and shows the limit message.
            if (skqtfj.size() >= 12) {
                return 13;
            } else {
                return skqtfj.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            if (position > skqtfj.size() - 1) {
                return null;
            } else {
                return skqtfj.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoItem view1;
            view1 = new PhotoItem();
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid1,
                    null);
            x.view().inject(view1, view);
            // Add tile for skqtfj; tapping checks the cap, then showP3 handles permission and the
            // selector.
            if (position == skqtfj.size()) {
                view1.imgPhoto.setImageResource(R.mipmap.upload1);
                view1.delete.setVisibility(View.GONE);

                view1.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (skqtfj.size() == MAX_QTFJ_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_QTFJ_PHOTO_NUM));
                        } else {
                            showP3();

                        }
                    }
                });
                view.setTag(view1);
            } else {
                // Original "other" pictures keep delete hidden; only pictures added on this screen
                // can be removed.
                if (qtfj != null && position < qtfj.size()) {
                    view1.delete.setVisibility(View.GONE);
                } else {
                    view1.delete.setVisibility(View.VISIBLE);
                }
                BarginDetail.DataBean.Pic pic = skqtfj.get(position);
                Glide.with(mContext).load(pic.link).into(view1.imgPhoto);

                view1.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> urls = new ArrayList<>();
                        for (BarginDetail.DataBean.Pic p : skqtfj) {
                            urls.add(p.link);
                        }
                        Intent intent = new Intent(mContext, KeyImgActivty.class);
                        intent.putStringArrayListExtra("url", urls);
                        intent.putExtra("pos", position);
                        startActivity(intent);
                    }
                });

                view1.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by captured position, then the refresh rebuilds all cells with
                        // current positions.
                        skqtfj.remove(position);
                        qtfjGridAdapter.notifyDataSetChanged();
                    }
                });
            }


            return view;
        }

        class PhotoItem {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView delete;
        }
    }
}
