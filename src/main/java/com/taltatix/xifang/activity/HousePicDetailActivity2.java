/*
 * Shows one of three attachment groups in a horizontal pager that moves one image per swipe, and
 * lets the user edit it. The three groups come in as serializable extras, and the "index" extra
 * picks which one is shown and edited, starting at page "pos". Per page the user can delete the
 * image, move it to another group through a type popup, or replace it from camera or gallery. A
 * replacement flows through permission checks, then onActivityResult, then uploadImage, which
 * overwrites the slot saved in selectPostion. Long-press saves the image to storage. Every edit
 * changes the groups' image lists in place, and onBackPressed returns all three groups to the
 * caller.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
 * 附件详情页面
 */
public class HousePicDetailActivity2 extends BaseActivity {
    /**
     * Page label in "current/total" form. housePicList sets it at start, and convert rewrites it
     * each time an item is bound.
     */
    @ViewInject(R.id.pagenum)
    TextView pagenum;
    private int mTotalPicCount = 0;
    private int houseId;
    /**
     * Every branch in this class compares against 1, 2 and 3 to choose between mffj, maiffj and
     * qtfj. The default from getIntExtra is 0, which matches no branch, so no adapter is created.
     */
    private int index;// 1 客户资料 2 业主资料 3 其他资料
    @ViewInject(R.id.title)
    TextView title;
    private List<SurveyBean1> surveyBeans = new ArrayList<>();
    private int parentposition = 0;
    /**
     * Zero-based page to open first. The label shows it plus one.
     */
    private int position = 0;
    /**
     * The three groups, matching index 1, 2 and 3. Their images lists are mutated directly by
     * delete, move and replace, so onBackPressed can return them with no separate copy.
     */
    private ElcontractImage mffj;
    private ElcontractImage maiffj;
    private ElcontractImage qtfj;
    private List<SourceImage> sourceImages;
    public static final int FROM_SURVEY_TRACK = 4;
    public static final int FROM_BARGAIN_IMAGE = 10;
    private int mFrom;      // 来自哪里
    private HouseRequest houseRequest;
    private List<String> fjTypes;
    ImageTitleAdapter mTitleAdapter;
    ListView mTitleList;
    /**
     * Source chooser for a replacement image (camera, gallery or cancel). It is built on first use
     * in showImageEntranceWindow and reused after that.
     */
    PopupWindow popWindow;
    /**
     * 显示图片填写标题popwindow
     */
    PopupWindow mTitleWindow;
    /**
     * Single adapter, bound to the images list of the group chosen by index. Delete and replace
     * hand it the same list again through setNewData.
     */
    private SurveyImageViewAdapter surveyImageViewAdapter;
    /**
     * mCurrentTitle holds the name of the image being reclassified. mSelctTitle holds the target
     * group picked in the type popup and is reset to null each time that popup opens, so Save
     * without a pick only shows a toast.
     */
    String mCurrentTitle;
    String mSelctTitle;
    @ViewInject(R.id.rv_image)
    RecyclerView rvImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_pic_detail2);
    }

    /**
     * Creates the request helper, then builds the pager. housePicList reads rvImage, title and
     * pagenum directly, so those views must already be bound when this runs.
     */
    @Override
    public void init() {
        super.init();
        houseRequest = new HouseRequest(mContext);
        housePicList();
    }

    /**
     * All three groups are sent back, not just the shown one, because a move changes two lists at
     * once. The result code is the literal 1, so the caller has to test for that value.
     */
    @Override
    public void onBackPressed() {
        // 返回修改后的附件数据
        Intent intent = new Intent();
        intent.putExtra("mffj", mffj);
        intent.putExtra("maiffj", maiffj);
        intent.putExtra("qtfj", qtfj);
        setResult(1, intent);
        super.onBackPressed();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Routes the screen's back control through onBackPressed, so leaving that way also returns
        // the edited groups.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HousePicDetailActivity2.this.onBackPressed();
            }
        });
    }

    /**
     * Request codes for the gallery picker and the camera. onActivityResult tells the two results
     * apart by these values.
     */
    private static final int IMAGE_SELECTOR = 5;    // 本地选择跳转
    private static final int PHOTO_CAMARE = 3;      // 相机
    /**
     * Created lazily by the first upload and reused for later uploads.
     */
    private CommonRequest commonRequest;

    /**
     * Handles both replacement sources, and each ends in uploadImage. Neither branch reads
     * resultCode. The camera branch goes on only if compression reports success and the file
     * exists at mCameraPicPath. The gallery branch goes on only if data carries a non-empty
     * "select_result" list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 相机 */
        if (requestCode == PHOTO_CAMARE) {
            // mCameraPicPath is only filled in just before the camera is launched. While it is
            // still empty, a camera result does nothing.
            if (mCameraPicPath != null && !mCameraPicPath.equals("")) {
                //-- 对刚生成的文件大小进行压缩 超过300k
                boolean fileState = PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960);
                if (fileState) {
                    /** 压缩成功 */
                    File file = new File(mCameraPicPath);
                    if (file.exists()) {
                        // After clearing, the list holds only the new photo, so the upload sends
                        // one path even if a gallery pick put something there earlier.
                        if (mTableImgPaths != null) {
                            // 之前已有发送过的,先清空一下
                            mTableImgPaths.clear();
                            mTableImgPaths.add(mCameraPicPath);
                        }
                        uploadImage(0);
                    }
                }
            }
        } else if (requestCode == IMAGE_SELECTOR) {
            if (data == null) {       // 防止用户选择完直接按底部返回键之类
                return;
            }
            // 获取图片的列表，字符串格式，若使用多选模式则可返回多条
            List<String> localPathList = data.getStringArrayListExtra("select_result");
            if (localPathList != null && localPathList.size() > 0) {
                // The field is replaced by the picker's list. The picker is started with
                // max_select_count 1, so the list normally holds one path.
                mTableImgPaths = localPathList;
                uploadImage(0);
            } else {
                AlertToast("请选择图片");
            }

        }
    }

    /**
     * Local file paths sent by the next upload. Both result branches fill it before calling
     * uploadImage.
     */
    private List<String> mTableImgPaths = new ArrayList<>();

    /**
     * 上传图片
     */
    private void uploadImage(int time) {
        showProgressDialog("图片上传中...");
        if (commonRequest == null) {
            commonRequest = new CommonRequest(mContext);
        }

        commonRequest.uploadBargainImageNoType(mTableImgPaths, UploadBargainImageResult.class, new OkHttpCallback<UploadBargainImageResult>() {
            @Override
            public void onResponse(HttpResponse<UploadBargainImageResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.images != null && response.result.images.size() > 0) {
                        ElcontractImage.Image image = new ElcontractImage.Image();
                        image.name = response.result.images.get(0).name;
                        image.url = response.result.images.get(0).url;
                        if (index == 1) {
                            // set replaces the entry rather than inserting one, so the count stays
                            // the same. For example, with 3 images and selectPostion 1, the list
                            // still has 3 images and the new one sits second. setNewData then
                            // redraws the pager with the updated entry.
                            mffj.images.set(selectPostion, image);
                            surveyImageViewAdapter.setNewData(mffj.images);
                        } else if (index == 2) {
                            maiffj.images.set(selectPostion, image);
                            surveyImageViewAdapter.setNewData(maiffj.images);
                        } else if (index == 3) {
                            qtfj.images.set(selectPostion, image);
                            surveyImageViewAdapter.setNewData(qtfj.images);
                        }
                    }
                } else {
                    AlertToast("上传图片失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure hides the dialog and shows a message, and the list is not changed.
                hideProgressDialog();
                AlertToast("上传图片失败");
            }
        });
    }

    /**
     * Reads the extras, sets up a horizontal pager with snapping, and binds the adapter for the
     * group chosen by index.
     */
    private void housePicList() {
        // The order follows index 1, 2, 3. These exact strings are also what the type popup's Save
        // compares mSelctTitle against, so renaming one here breaks the move logic.
        fjTypes = new ArrayList<>();
        fjTypes.add("客户资料");
        fjTypes.add("业主资料");
        fjTypes.add("其他资料");
        // Each extra is read with no check. The group picked by index must arrive in the intent,
        // because its images list is used right away below.
        index = getIntent().getIntExtra("index", 0);
        position = getIntent().getIntExtra("pos", 0);
        mffj = (ElcontractImage) getIntent().getSerializableExtra("mffj");
        maiffj = (ElcontractImage) getIntent().getSerializableExtra("maiffj");
        qtfj = (ElcontractImage) getIntent().getSerializableExtra("qtfj");
        rvImage.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        // Snaps the list to whole items, so each swipe settles on a single image.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();

        rvImage.setLayoutManager(linearLayoutManager);
        pagerSnapHelper.attachToRecyclerView(rvImage);
        if (index == 1) {
            title.setText("客户资料");
            // For example, pos 0 with 5 images gives "1/5".
            int s = position + 1;
            pagenum.setText(s + "/" + mffj.images.size());
            surveyImageViewAdapter = new SurveyImageViewAdapter(R.layout.adapter_elcontract_image, mffj.images);
            rvImage.setAdapter(surveyImageViewAdapter);
            // Scrolling happens after setAdapter, so the pager opens on the image the caller chose
            // instead of the first one.
            rvImage.scrollToPosition(position);
        } else if (index == 2) {
            title.setText("业主资料");
            int s = position + 1;
            pagenum.setText(s + "/" + maiffj.images.size());
            surveyImageViewAdapter = new SurveyImageViewAdapter(R.layout.adapter_elcontract_image, maiffj.images);
            rvImage.setAdapter(surveyImageViewAdapter);
            rvImage.scrollToPosition(position);
        } else if (index == 3) {
            title.setText("其他资料");
            int s = position + 1;
            pagenum.setText(s + "/" + qtfj.images.size());
            surveyImageViewAdapter = new SurveyImageViewAdapter(R.layout.adapter_elcontract_image, qtfj.images);
            rvImage.setAdapter(surveyImageViewAdapter);
            rvImage.scrollToPosition(position);
        }


        // When a swipe comes to rest, the whole adapter is refreshed. Each visible holder then
        // runs convert again and rewrites pagenum from its own position. With one snapped page on
        // screen, the label ends up showing that page.
        rvImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滚动停止时
                    linearLayoutManager.findFirstVisibleItemPosition();
                    // 刷新以更新页码
                    surveyImageViewAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

    }

    /**
     * Address of the image to save. It is kept in a field because when storage permission must
     * first be requested, the save runs later from onRequestPermissionsResult.
     */
    private String url;

    /**
     * Inner adapter, so it reads the outer index, groups, pagenum and selectPostion directly. Each
     * page binds the image and four actions: long-press save, delete, change type and replace.
     */
    public class SurveyImageViewAdapter extends BaseQuickAdapter<ElcontractImage.Image, BaseQuickViewHolder> {

        public SurveyImageViewAdapter(int layoutResId, List<ElcontractImage.Image> data) {
            super(layoutResId, data);
        }

        private Handler mHandler;

        /**
         * Loads the image, then sets pagenum to this holder's adapter position plus one, over the
         * current group's size. The label therefore reflects whichever item was bound last.
         */
        @Override
        protected void convert(final BaseQuickViewHolder helper, final ElcontractImage.Image item) {
            helper.setPlaceGlideImage(mContext, R.id.iv_house, item.url + "!t1000", 2);
            if (index == 1) {
                int s = helper.getAdapterPosition() + 1;
                LogUtil.i("chenyu", "pos=" + s);
                pagenum.setText(s + "/" + mffj.images.size());
            } else if (index == 2) {
                int s = helper.getAdapterPosition() + 1;
                pagenum.setText(s + "/" + maiffj.images.size());
            } else if (index == 3) {
                int s = helper.getAdapterPosition() + 1;
                pagenum.setText(s + "/" + qtfj.images.size());
            }
            // Asks for confirmation before saving. Confirming stores the item's url and goes
            // through the permission check in showP. Returning true consumes the long press.
            helper.setOnLongClickListener(R.id.iv_house, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("保存图片");
                    //设置取消按钮
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    //设置确定按钮
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            url = item.url;
                            showP();
                        }
                    });
                    //使用builder创建出对话框对象
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return true;

                }
            });
            // Removes by object, not by position, so the current item is the one removed even
            // after earlier changes shifted positions. When the group becomes empty the page
            // closes through onBackPressed, which still returns all three groups.
            helper.setOnClickListener(R.id.shanchu, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (index == 1) {
                        mffj.images.remove(item);
                        setNewData(mffj.images);
                        if (mffj.images.size() == 0) {
                            onBackPressed();
                        }

                    } else if (index == 2) {
                        maiffj.images.remove(item);
                        setNewData(maiffj.images);
                        if (maiffj.images.size() == 0) {
                            onBackPressed();
                        }
                    } else if (index == 3) {
                        qtfj.images.remove(item);
                        setNewData(qtfj.images);
                        if (qtfj.images.size() == 0) {
                            onBackPressed();
                        }
                    }

                }
            });

            // Opens the type popup for this page's current adapter position.
            helper.setOnClickListener(R.id.gffjlx, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageTitleWindow1s(helper.getAdapterPosition());
                }
            });
            // The slot is recorded before the source chooser opens. uploadImage later writes the
            // uploaded image into this slot.
            helper.setOnClickListener(R.id.cxsc, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPostion = helper.getAdapterPosition();
                    showImageEntranceWindow();
                }
            });

        }


    }


    private static final int BAIDU_READ_PHONE_STATE = 100;//保存图片的存储权限请求
    private static final int BAIDU_READ_CAMERA = 101;//相机权限请求
    private static final int BAIDU_READ_P = 102;//相册权限请求

    /**
     * Saving needs both storage permissions. If either is missing, it requests both under the
     * storage request code, and onRequestPermissionsResult finishes the save with url. Otherwise
     * it saves at once.
     */
    public void showP() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,}, BAIDU_READ_PHONE_STATE);
        } else {
            savePic(url);
        }
    }


    /**
     * Slot that a replacement upload overwrites. It stays -1 until a replace button is pressed.
     */
    private int selectPostion = -1;

    /**
     * 显示图片填写标题 选择 popwindow
     */
    private void showImageTitleWindow1s(final int position) {

        LogUtil.i("chenyu", "po=" + position);

        if (index == 1) {
            mCurrentTitle = mffj.images.get(position).name;
        } else if (index == 2) {
            mCurrentTitle = maiffj.images.get(position).name;
        } else if (index == 3) {
            mCurrentTitle = qtfj.images.get(position).name;
        }
        final View view = getLayoutInflater().inflate(R.layout.popwindow_survey_housetype, null);
        mTitleWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mTitleList = (ListView) view.findViewById(R.id.list_title);
        TextView txt = (TextView) view.findViewById(R.id.txt);
        txt.setText("请选择附件类型");

        TextView cancle = (TextView) view.findViewById(R.id.cancel);
        TextView save = (TextView) view.findViewById(R.id.save);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleWindow.dismiss();


            }
        });

        // Moves the image at position to the end of the chosen group, then removes it from the
        // current group by index and refreshes the pager. For example, with index 1 and three
        // images, moving position 0 to the owner group leaves mffj with two images and appends the
        // image to maiffj. If the chosen group equals the current one, no branch matches and the
        // popup just closes.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mSelctTitle)) {
                    AlertToast("请选择类型");
                    return;
                }
                if ("客户资料".equals(mSelctTitle)) {
                    if (index == 2) {
                        ElcontractImage.Image myImage = maiffj.images.get(position);
                        mffj.images.add(myImage);
                        maiffj.images.remove(position);
                        surveyImageViewAdapter.notifyDataSetChanged();
                        if (maiffj.images.size() == 0) {
                            onBackPressed();
                        }
                    } else if (index == 3) {
                        ElcontractImage.Image myImage = qtfj.images.get(position);
                        mffj.images.add(myImage);
                        qtfj.images.remove(position);
                        surveyImageViewAdapter.notifyDataSetChanged();
                        if (qtfj.images.size() == 0) {
                            onBackPressed();
                        }
                    }

                } else if ("业主资料".equals(mSelctTitle)) {

                    if (index == 1) {
                        ElcontractImage.Image myImage = mffj.images.get(position);
                        maiffj.images.add(myImage);
                        mffj.images.remove(position);
                        surveyImageViewAdapter.notifyDataSetChanged();
                        if (mffj.images.size() == 0) {
                            onBackPressed();
                        }
                    } else if (index == 3) {
                        ElcontractImage.Image myImage = qtfj.images.get(position);
                        maiffj.images.add(myImage);
                        qtfj.images.remove(position);
                        surveyImageViewAdapter.notifyDataSetChanged();
                        if (qtfj.images.size() == 0) {
                            onBackPressed();
                        }
                    }
                } else if ("其他资料".equals(mSelctTitle)) {
                    if (index == 1) {
                        ElcontractImage.Image myImage = mffj.images.get(position);
                        qtfj.images.add(myImage);
                        mffj.images.remove(position);
                        surveyImageViewAdapter.notifyDataSetChanged();
                        if (mffj.images.size() == 0) {
                            onBackPressed();
                        }
                    } else if (index == 2) {
                        ElcontractImage.Image myImage = maiffj.images.get(position);
                        qtfj.images.add(myImage);
                        maiffj.images.remove(position);
                        surveyImageViewAdapter.notifyDataSetChanged();
                        if (maiffj.images.size() == 0) {
                            onBackPressed();
                        }
                    }
                }
                mTitleWindow.dismiss();

            }
        });


        // A fresh adapter is made each time, and mSelctTitle is cleared, so a pick from an earlier
        // opening never carries over.
        mTitleAdapter = new ImageTitleAdapter(mContext, fjTypes);
        mTitleList.setAdapter(mTitleAdapter);
        if (null != mTitleAdapter) {
            mTitleAdapter.updateUI(-1);
        }
        mSelctTitle = null;

        mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果选择的是本身 直接取消操作
                if (mCurrentTitle.equals(mTitleAdapter.getItem(position))) {
                    return;
                }
                // Only a group different from mCurrentTitle gets marked and stored as the target.
                mTitleAdapter.updateUI(position);
                mSelctTitle = mTitleAdapter.getItem(position);


            }
        });

        // 需要设置一下此参数，点击外边可消失
        mTitleWindow.setBackgroundDrawable(new BitmapDrawable());
        mTitleWindow.setAnimationStyle(R.style.AnimationPop);
        mTitleWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 显示附件添加方式popwindow
     */
    private void showImageEntranceWindow() {
        if (popWindow == null) {
            View popView = View.inflate(this, R.layout.popwin_avatar, null);
            TextView camera = (TextView) popView.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** 相机 */
                    HousePicDetailActivity2.this.showC();
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView gallery = (TextView) popView.findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** 相册 */
                    HousePicDetailActivity2.this.showP1();
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView cancle = (TextView) popView.findViewById(R.id.cancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            // The popup covers the whole screen, and this blank area dismisses it, so a tap
            // outside the panel closes it.
            View view_blank = popView.findViewById(R.id.view_blank);
            view_blank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Target file for the camera photo. It is set just before each capture and read back in
     * onActivityResult.
     */
    private String mCameraPicPath = "";    // 相机生成的照片存储在本地的文件路径

    /**
     * Capture needs camera plus both storage permissions. If any is missing, all three are
     * requested under the camera request code, and onRequestPermissionsResult repeats the launch
     * steps below after a grant.
     */
    public void showC() {
        /** 6.0权限适配 相机 */
        if (ContextCompat.checkSelfPermission(HousePicDetailActivity2.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(HousePicDetailActivity2.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(HousePicDetailActivity2.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,}, BAIDU_READ_CAMERA);
        } else {
            /** 有权限可以访问 */
            String id = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(id)) {
                String basepath = CommonParameter.BASE_IMAGE_CACHE;
                File baseFile = new File(basepath);
                /** 文件目录不存在,强制建目录 */
                if (!baseFile.exists() && !baseFile.mkdirs()) {
                    return;
                }
                // The current time in milliseconds names the file, so each capture gets a new file
                // under BASE_IMAGE_CACHE.
                mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
                // "output" is the key for the standard image-capture output extra, so the camera
                // app writes the full photo to this file and does not return a thumbnail.
                intent1.putExtra("output", Uri.fromFile(new File(mCameraPicPath)));
                intent1.putExtra("android.intent.extra.videoQuality", 1);
                /** 按照指定的路径存储 */
                startActivityForResult(intent1, PHOTO_CAMARE);
            } else {
                AlertToast("SD卡不可用");
            }
        }
    }

    /**
     * Needs both storage permissions. If either is missing it requests them under the gallery
     * request code. Otherwise it opens ImageSelectActivity without a camera entry and with
     * max_select_count 1, and the result comes back under IMAGE_SELECTOR.
     */
    public void showP1() {
        /** 6.0权限适配 相册 */
        if (ContextCompat.checkSelfPermission(HousePicDetailActivity2.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,}, BAIDU_READ_P);
        } else {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("max_select_count", 1);
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECTOR); //启动图片选择
        }
    }

    /**
     * Resumes whichever flow asked for permissions, chosen by request code. Each case goes on only
     * when the first entry in grantResults is granted. A denial, or an empty array after a
     * cancelled request, does nothing further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("chenyu","requestcode="+requestCode);
        switch (requestCode) {
            // Finishes the save confirmed by long-press, using the url stored before the request.
            case BAIDU_READ_PHONE_STATE:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        LogUtil.i("chenyu","33333333");
                        savePic(url);
                    } else {
                        LogUtil.i("chenyu","666666=");
                    }
                break;
            // Same steps as the granted branch of showC: it checks storage, makes the folder,
            // picks a new file name and starts the camera.
            case BAIDU_READ_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String id = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(id)) {
                        String basepath = CommonParameter.BASE_IMAGE_CACHE;
                        File baseFile = new File(basepath);
                        /** 文件目录不存在,强制建目录 */
                        if (!baseFile.exists() && !baseFile.mkdirs()) {
                            return;
                        }
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                        Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent1.putExtra("output", Uri.fromFile(new File(mCameraPicPath)));
                        intent1.putExtra("android.intent.extra.videoQuality", 1);
                        /** 按照指定的路径存储 */
                        startActivityForResult(intent1, PHOTO_CAMARE);
                    } else {
                        AlertToast("SD卡不可用");
                    }
                }
                break;
            // Same picker launch as the granted branch of showP1.
            case BAIDU_READ_P:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", false);
                    intent.putExtra("max_select_count", 1);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR); //启动图片选择
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns quietly, with no message, if external storage is not mounted, the address is empty,
     * or checkNet reports no network. Otherwise it downloads the image into BASE_IMAGE_CACHE under
     * a millisecond-stamped name.
     */
    private void savePic(String avatarUrl) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        if (!OkHttpUtil.checkNet(mContext)) {
            return;
        }

        final String avatarFileDir = CommonParameter.BASE_IMAGE_CACHE;
        final String avatarFileName = System.currentTimeMillis() + ".jpg";

        OkHttpUtils
                .get()
                .url(avatarUrl)
                .build()
                .execute(new FileCallBack(avatarFileDir, avatarFileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AlertToast("保存失败，请稍后再试");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // The media-scan broadcast registers the new file so gallery apps can find
                        // it. Then one toast shows the saved path and another reports success.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + response.getAbsolutePath())));
                        AlertToast("file://" + response.getAbsolutePath());
                        AlertToast("保存成功");
                    }
                });
    }
}
