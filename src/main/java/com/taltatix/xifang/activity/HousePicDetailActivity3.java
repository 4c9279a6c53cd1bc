/*
 * Shows one of three attachment groups (buyer, seller, other) as a horizontal, one-page-at-a-time
 * image pager, and lets the user delete an image, move it to another group, replace it with a
 * camera or gallery picture that is uploaded first, or long-press to download it. The three
 * ElcontractImage groups come in as intent extras, live in fields, and every edit changes their
 * image lists in place. The field index picks which group the pager, page counter and all handlers
 * work on. onBackPressed hands all three groups back to the caller, so any exit, including one
 * forced when a group becomes empty, returns the edited data.
 */
package com.taltatix.xifang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.ImageTitleAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.ElcontractImage;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.entity.SurveyBean1;
import com.taltatix.xifang.entity.UploadBargainImageResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PictureUtils;
import com.taltatix.xifang.widget.BaseQuickViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 附件大图预览
 */
public class HousePicDetailActivity3 extends BaseActivity {
    @ViewInject(R.id.rv_image)
    RecyclerView rvImage;

    @ViewInject(R.id.title)
    TextView title;

    private int mTotalPicCount = 0;
    private List<SurveyBean1> surveyBeans = new ArrayList<>();
    private int index; //附件类型：1买方 2卖方 3其它
    private int parentposition = 0;
    /**
     * Page the viewer opens on, read from the "pos" extra; used for the first counter text and the
     * initial scroll.
     */
    private int position = 0;
    private int houseId;

    @ViewInject(R.id.pagenum)
    TextView pagenum;

    /**
     * Paths passed to the upload call: the camera branch clears the list and adds one path, while
     * the gallery branch swaps in the selector's returned list.
     */
    private List<String> mTableImgPaths = new ArrayList<>();
    private List<SourceImage> unNullPic = new ArrayList<>();
    private List<SourceImage> sourceImages;
    private SurveyImageViewAdapter surveyImageViewAdapter;

    /**
     * Request code for the system camera; onActivityResult tells the two pickers apart by these
     * codes.
     */
    private static final int PHOTO_CAMARE = 3;
    private static final int IMAGE_SELECTOR = 5;

    /**
     * Adapter position of the image being replaced, stored when its replace button is tapped and
     * before the picker opens; uploadImage writes the new image to this slot.
     */
    private int selectPostion = -1;
    /**
     * File the camera is told to write to; set just before launching the camera and read back in
     * onActivityResult.
     */
    private String mCameraPicPath = "";

    private CommonRequest commonRequest;

    public static final int FROM_SURVEY_TRACK = 4;
    public static final int FROM_BARGAIN_IMAGE = 10;


    private int mFrom;

    /**
     * The three groups are edited in place by delete, move and replace, and sent back unchanged in
     * identity by onBackPressed.
     */
    private ElcontractImage mffj;
    private ElcontractImage maiffj;
    private ElcontractImage qtfj;

    /**
     * Labels in the order of index 1, 2, 3; the save handler of the type popup compares the chosen
     * label with these exact strings, so changing the text must be done in both places.
     */
    private List<String> fjTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_pic_detail3);
    }

    @Override
    public void init() {
        super.init();
        // housePicList needs the injected views, so it runs here rather than in onCreate.
        houseRequest = new HouseRequest(mContext);
        housePicList();
    }

    @Override
    public void onBackPressed() {
        // Always returns all three groups with result code 1, including the ones not shown,
        // because a move changes two groups at once.
        Intent intent = new Intent();
        intent.putExtra("mffj", mffj);
        intent.putExtra("maiffj", maiffj);
        intent.putExtra("qtfj", qtfj);
        setResult(1,intent);
        super.onBackPressed();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // resultCode is not checked; the camera branch proceeds only if compression succeeds and
        // the file exists, and the gallery branch only if a non-empty list comes back.
        switch (requestCode) {
            // 相机回调
            case PHOTO_CAMARE: {
                if (mCameraPicPath != null && !mCameraPicPath.equals("")) {
                    // 压缩
                    if (PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960)) {
                        File oldPic = new File(mCameraPicPath);
                        if (oldPic.exists()) {
                            if (mTableImgPaths != null) {
                                // Clearing first leaves exactly one path, so only this photo is
                                // uploaded.
                                mTableImgPaths.clear();
                                mTableImgPaths.add(mCameraPicPath);
                            }

                            uploadImage(0);
                        }
                    }
                }
            }
            break;
            case IMAGE_SELECTOR: {
                if (intent == null) break;
                List<String> resultPath = intent.getStringArrayListExtra("select_result");
                if (resultPath != null && resultPath.size() > 0) {
                    // The selector was opened with max_select_count 1, so the list normally holds
                    // one path.
                    mTableImgPaths = resultPath;
                    uploadImage(0);
                } else {
                    AlertToast("请选择图片");
                }
            }
            break;
        }
    }

    private void uploadImage(final int time) {
        showProgressDialog("图片上传中...");

        if (commonRequest == null) commonRequest = new CommonRequest(mContext);
        // Only the first returned image is used: its name and url go into a new Image that
        // overwrites the slot at selectPostion in the group chosen by index, so the group size and
        // page count stay the same. A non-200 code shows a toast; a network failure only hides the
        // dialog.
        commonRequest.uploadBargainImageNoType(mTableImgPaths, UploadBargainImageResult.class, new OkHttpCallback<UploadBargainImageResult>() {
            @Override
            public void onResponse(HttpResponse<UploadBargainImageResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.images != null && response.result.images.size() > 0) {
                        ElcontractImage.Image image = new ElcontractImage.Image();
                        image.name = response.result.images.get(0).name;
                        image.url = response.result.images.get(0).url;

                        // set replaces rather than inserts; for example replacing slot 1 of a
                        // 3-image group keeps 3 images with the new one at slot 1.
                        if (index == 1){
                            mffj.images.set(selectPostion,image);
                            surveyImageViewAdapter.setNewData(mffj.images);
                        }else if (index == 2){
                            maiffj.images.set(selectPostion,image);
                            surveyImageViewAdapter.setNewData(maiffj.images);
                        }else if (index == 3){
                            qtfj.images.set(selectPostion,image);
                            surveyImageViewAdapter.setNewData(qtfj.images);
                        }
                    }
                }else {
                    AlertToast("上传图片失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });

    }

    private HouseRequest houseRequest;

    private void housePicList() {
        fjTypes = new ArrayList<>();
        fjTypes.add("买方附件");
        fjTypes.add("卖方附件");
        fjTypes.add("其它附件");

        // index defaults to 0 when the extra is missing, in which case none of the branches below
        // build an adapter; for 1 to 3 the matching group extra must be present because its images
        // list is dereferenced.
        index = getIntent().getIntExtra("index", 0);
        position = getIntent().getIntExtra("pos", 0);
        mffj = (ElcontractImage) getIntent().getSerializableExtra("mffj");
        maiffj = (ElcontractImage) getIntent().getSerializableExtra("maiffj");
        qtfj = (ElcontractImage) getIntent().getSerializableExtra("qtfj");


        // A horizontal LinearLayoutManager plus PagerSnapHelper makes each fling settle on exactly
        // one full image.
        rvImage.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        rvImage.setLayoutManager(lm);
        pagerSnapHelper.attachToRecyclerView(rvImage);

        if (index == 1){
            title.setText("买方附件");
            // Counter is one-based: opening at pos 2 of 5 images shows "3/5".
            pagenum.setText((position + 1) + "/" + mffj.images.size());
            surveyImageViewAdapter = new SurveyImageViewAdapter(R.layout.adapter_elcontract_image, mffj.images);
            rvImage.setAdapter(surveyImageViewAdapter);
            // Jumps straight to the tapped image without animating through earlier pages.
            rvImage.scrollToPosition(position);
        }else if (index == 2){
            title.setText("卖方附件");
            pagenum.setText((position + 1) + "/" + maiffj.images.size());
            surveyImageViewAdapter = new SurveyImageViewAdapter(R.layout.adapter_elcontract_image, maiffj.images);
            rvImage.setAdapter(surveyImageViewAdapter);
            rvImage.scrollToPosition(position);
        }else if (index == 3){
            title.setText("其它附件");
            pagenum.setText((position + 1) + "/" + qtfj.images.size());
            surveyImageViewAdapter = new SurveyImageViewAdapter(R.layout.adapter_elcontract_image, qtfj.images);
            rvImage.setAdapter(surveyImageViewAdapter);
            rvImage.scrollToPosition(position);
        }


        rvImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // convert writes the counter from the holder it binds, so rebinding after the
                // scroll stops makes the text come from the bound items; it shows whichever item
                // was bound last.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lm.findFirstVisibleItemPosition();
                    // 刷新列表以更新页码
                    surveyImageViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Name of the image the type popup was opened for; a list click whose label equals it is
     * ignored.
     */
    String mCurrentTitle;
    /**
     * Label picked in the type popup; reset to null on each opening so save requires a fresh pick.
     */
    String mSelctTitle;
    ListView mTitleList;
    ImageTitleAdapter mTitleAdapter;
    PopupWindow mTitleWindow;

    /**
     * 附件类型
     *
     * @param po 当前图片位置
     */
    private void showImageTitleWindow1s(final int po) {
        // The window is rebuilt on every call, so po is bound to the image tapped this time.
        LogUtil.i("wangbo", "po=" + po);
        if (index == 1){
            mCurrentTitle = mffj.images.get(po).name;
        }else if (index == 2){
            mCurrentTitle = maiffj.images.get(po).name;
        }else if (index == 3){
            mCurrentTitle = qtfj.images.get(po).name;
        }

        View bottomView = getLayoutInflater().inflate(R.layout.popwindow_survey_housetype, null);
        mTitleWindow = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mTitleList = (ListView) bottomView.findViewById(R.id.list_title);
        ((TextView) bottomView.findViewById(R.id.txt)).setText("请选择附件类型");

        TextView cancle = bottomView.findViewById(R.id.cancel);
        TextView save = bottomView.findViewById(R.id.save);


        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleWindow.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No branch matches picking the current group's own label, so save then only
                // dismisses.
                if (TextUtils.isEmpty(mSelctTitle)) {
                    AlertToast("请选择类型");
                } else {
                    if (mSelctTitle.equals("买方附件")){
                        if (index == 2){
                            //把maiffj的数据加到mffj中去 且删除maiffj中当前的那一条
                            ElcontractImage.Image image = maiffj.images.get(po);
                            mffj.images.add(image);
                            // remove with an int removes by position, unlike the delete button in
                            // the adapter, which removes by object.
                            maiffj.images.remove(po);
                            surveyImageViewAdapter.notifyDataSetChanged();
                            // An emptied group leaves the screen through onBackPressed, so the
                            // caller still gets all three groups.
                            if (maiffj.images.size() == 0) onBackPressed();
                        }else if (index == 3){
                            //把qtfj的数据加到mffj中去 且删除qtfj中当前的那一条
                            ElcontractImage.Image image = qtfj.images.get(po);
                            mffj.images.add(image);
                            qtfj.images.remove(po);
                            surveyImageViewAdapter.notifyDataSetChanged();
                            if (qtfj.images.size() == 0) onBackPressed();
                        }
                    }else if (mSelctTitle.equals("卖方附件")){
                        if (index == 1){
                            //把mffj的数据加到maiffj中 且删除mffj中当前的那一条
                            ElcontractImage.Image image = mffj.images.get(po);
                            maiffj.images.add(image);
                            mffj.images.remove(po);
                            surveyImageViewAdapter.notifyDataSetChanged();
                            if (mffj.images.size() == 0) onBackPressed();

                        }else if (index == 3){
                            //把qtfj的数据加到maiffj中去 且删除qtfj中当前的那一条
                            ElcontractImage.Image image = qtfj.images.get(po);
                            maiffj.images.add(image);
                            qtfj.images.remove(po);
                            surveyImageViewAdapter.notifyDataSetChanged();
                            if (qtfj.images.size() == 0) onBackPressed();
                        }
                    }else if (mSelctTitle.equals("其它附件")){
                        if (index == 1){
                            //把mffj的数据加到qtfj中去 且删除mffj中当前的那一条
                            ElcontractImage.Image image = mffj.images.get(po);
                            qtfj.images.add(image);
                            mffj.images.remove(po);
                            surveyImageViewAdapter.notifyDataSetChanged();
                            if (mffj.images.size() == 0) onBackPressed();
                        }else if (index == 2){
                            //把maiffj的数据加到qtfj中去 且删除maiffj中当前的那一条
                            ElcontractImage.Image image = maiffj.images.get(po);
                            qtfj.images.add(image);
                            maiffj.images.remove(po);
                            surveyImageViewAdapter.notifyDataSetChanged();
                            if (maiffj.images.size() == 0) onBackPressed();
                        }
                    }
                    mTitleWindow.dismiss();
                }
            }
        });

        mTitleAdapter = new ImageTitleAdapter(mContext, fjTypes);
        mTitleList.setAdapter(mTitleAdapter);
        if (mTitleAdapter != null) {
            mTitleAdapter.updateUI(-1);
        }
        // Cleared after the list is set up so a pick from an earlier opening cannot be saved
        // again.
        mSelctTitle = null;

        mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Comparison is against the image name stored in mCurrentTitle, not against the
                // current group's label.
                if (mCurrentTitle.equals(mTitleAdapter.getItem(position))) {
                    return;
                }
                mTitleAdapter.updateUI(position);
                mSelctTitle = mTitleAdapter.getItem(position);
            }
        });

        // On older platform versions a PopupWindow only closes on outside touch or back when it
        // has a background drawable.
        mTitleWindow.setBackgroundDrawable(new BitmapDrawable());
        mTitleWindow.setAnimationStyle(R.style.AnimationPop);
        mTitleWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    PopupWindow popWindow;

    private void showImageEntranceWindow() {
        // Built once and reused; selectPostion is set by the caller before each showing, so the
        // listeners need no per-image state.
        if (popWindow == null) {
            View contentView = View.inflate(this, R.layout.popwin_avatar, null);
            TextView camera = (TextView) contentView.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // app sd 卡image 文件夹路径
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        // If the cache folder cannot be created the click returns early and the
                        // popup stays open.
                        File tempFile = new File(CommonParameter.BASE_IMAGE_CACHE);
                        if (!tempFile.exists()) {
                            if (!tempFile.mkdirs()) {
                                return;
                            }
                        }

                        // A millisecond timestamp gives each capture its own file name in the
                        // cache folder.
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                        // 启动系统相机拍照
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full-size photo to this file instead of returning
                        // a thumbnail in the result intent.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                        cameraIntent.putExtra("android.intent.extra.videoQuality", 1);
                        startActivityForResult(cameraIntent, PHOTO_CAMARE);
                    } else {
                        AlertToast("SD卡不可用");
                    }

                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            TextView gallery = (TextView) contentView.findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the app's own selector limited to one image; its result arrives under
                    // "select_result" in onActivityResult.
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", 1);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);

                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            TextView cancel = (TextView) contentView.findViewById(R.id.cancle);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            // The popup fills the whole screen, so this blank area acts as tap-outside-to-close.
            contentView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Fully transparent background, so only the layout's own content shows.
            popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Binds each image of the current group to a full-page item with delete, change-type and
     * replace buttons; it reads index and the three groups from the activity.
     */
    public class SurveyImageViewAdapter extends BaseQuickAdapter<ElcontractImage.Image, BaseQuickViewHolder> {

        private Handler mHandler;

        public SurveyImageViewAdapter(int layoutResId, @Nullable List<ElcontractImage.Image> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseQuickViewHolder helper, ElcontractImage.Image item) {
            // The "!t1000" suffix is appended to the stored url for display only; downloads use
            // the plain url.
            helper.setPlaceGlideImage(mContext, R.id.iv_house, item.url + "!t1000", 2);
            if (index == 1){
                // Adapter position is zero-based, so the first image shows "1/n"; n is read live
                // from the group, so it tracks deletes and moves.
                int pos = helper.getAdapterPosition() + 1;
                LogUtil.i("wangbo","pos="+pos);
                pagenum.setText(pos + "/" + mffj.images.size());
            }else if (index == 2){
                int pos = helper.getAdapterPosition() + 1;
                pagenum.setText(pos + "/" + maiffj.images.size());
            }else if (index == 3){
                int pos = helper.getAdapterPosition() + 1;
                pagenum.setText(pos + "/" + qtfj.images.size());
            }


            // Long press asks for confirmation before downloading the original url through
            // savePic.
            helper.setOnLongClickListener(R.id.iv_house, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("保存图片");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            savePic(item.url);
                        }
                    });
                    builder.show();
                    return true;
                }
            });

            // remove with the item removes the first equal element, then setNewData rebinds the
            // adapter with the same list.
            helper.setOnClickListener(R.id.shanchu, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == 1){
                        mffj.images.remove(item);
                        setNewData(mffj.images);
                        if (mffj.images.size() == 0) onBackPressed();
                    }else if (index == 2){
                        maiffj.images.remove(item);
                        setNewData(maiffj.images);
                        if (maiffj.images.size() == 0) onBackPressed();
                    }else if (index == 3){
                        qtfj.images.remove(item);
                        setNewData(qtfj.images);
                        if (qtfj.images.size() == 0) onBackPressed();
                    }
                }
            });

            // Passes the position at click time, not at bind time, so it stays right after earlier
            // items were removed.
            helper.setOnClickListener(R.id.gffjlx, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageTitleWindow1s(helper.getAdapterPosition());
                }
            });

            helper.setOnClickListener(R.id.cxsc, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembered here because the upload result arrives later and must know which
                    // slot to overwrite.
                    selectPostion = helper.getAdapterPosition();
                    showImageEntranceWindow();
                }
            });
        }
    }

    /**
     * Downloads an image url into the app's image cache and announces the file to the media
     * scanner.
     */
    private void savePic(String path) {
        // Returns without any message when storage is not mounted, the path is empty or there is
        // no network.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (!OkHttpUtil.checkNet(mContext)) {
            return;
        }

        String fileDir = CommonParameter.BASE_IMAGE_CACHE;
        // A millisecond timestamp name keeps repeated saves of the same image from overwriting
        // each other.
        String fileName = System.currentTimeMillis()+".jpg";
        OkHttpUtils.get().url(path).build().execute(new FileCallBack(fileDir, fileName) {
            @Override
            public void onError(Call call, Exception e, int i) {
                AlertToast("保存失败，请稍后再试");
            }

            @Override
            public void onResponse(File file, int i) {
                // The scan broadcast makes the saved file show up in gallery apps; the two toasts
                // then show the file path and a success message.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                AlertToast("file://" + file.getAbsolutePath());
                AlertToast("保存成功");
            }
        });
    }
}
