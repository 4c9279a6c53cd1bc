/*
 * Lets the user record a check-in at a nearby community. A location fix arrives in
 * onReceiveLocation, which fills coordinates and address into the shared PunchCardParam and starts
 * a lookup of surrounding houses; the first row is preselected and the user may tap another.
 * Camera photos are compressed and uploaded one after another, and each accepted image is appended
 * to sk_pic, which backs the footer grid. The save button is enabled only when checkCanClick finds
 * a chosen community and at least one uploaded image. Saving copies the remark and image links
 * into the param before posting it.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.CommonUploadImageAdapter;
import com.taltatix.xifang.adapter.PunchCardAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.AroundHouse;
import com.taltatix.xifang.entity.GetNewHouseTrackListResult;
import com.taltatix.xifang.entity.LooatDeatil;
import com.taltatix.xifang.entity.PunchCardParam;
import com.taltatix.xifang.entity.UploadCommonImageResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewSourceRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PictureUtils;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PunchCardActivity extends BaseActivity implements BDLocationListener {
    private int Select = -1;
    private int name;
    /**
     * Community id from the launching intent, 0 when absent, passed as a string to the
     * surrounding-house lookup.
     */
    private int communityid;
    private NewSourceRequest newSourceRequest;
    private String userId;
    @BindView(R.id.report)
    ImageView report;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.text)
    BGABadgeTextView text;
    @BindView(R.id.message)
    ImageView message;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.listview)
    ListView listview;
    /**
     * Rows of the surrounding-house list. The adapter holds this same instance, so it is cleared
     * and refilled in place rather than replaced.
     */
    private ArrayList<AroundHouse.DataBean> arrayList;
    private PunchCardAdapter punchCardAdapter;
    /**
     * Set only by a GPS or network fix and null before that, which is why the map click checks
     * isCanEntry first.
     */
    private LatLng latLng;
    private TextView tv_current;
    @BindView(R.id.tv_save)
    TextView tvSave;
    private int id;
    /**
     * Request body built up over the screen's life: clockable_id at creation, coordinates and
     * place from the location fix, community fields from row selection, and remark plus links at
     * save time.
     */
    private PunchCardParam param;
    String mCameraPicPath = "";     // 拍照路径
    private static final int PIC_DETAIL = 1;
    private static final int PHOTO_CAMARE = 3;    // 拍照
    /**
     * Cap handed to the grid adapter; onAddItemClick compares the current picture count with it to
     * refuse more shots.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 5;
    private CommonUploadImageAdapter mTableGridAdapter;
    /**
     * Local paths waiting for upload. uploadImage walks it by index, and each camera result resets
     * it to the single new photo.
     */
    private List<String> mTableImgPaths = new ArrayList<>();
    private NoScrollGridView gridView;
    /**
     * Images the server has accepted; the source for the grid, the save check and the links sent
     * with the check-in.
     */
    public List<UploadCommonImageResult.Image> sk_pic = new ArrayList<UploadCommonImageResult.Image>();
    private EditText et_beizhu;
    /**
     * Becomes true after the first GPS or network fix and is never reset; it gates opening the map
     * screen.
     */
    private Boolean isCanEntry=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_card);
        ButterKnife.bind(this);
        // Missing extras default to 0; id becomes the param's clockable_id.
        id = getIntent().getIntExtra("id", 0);
        name = getIntent().getIntExtra("name", 0);
        communityid = getIntent().getIntExtra("communityid", 0);
        // Stays disabled until checkCanClick finds a community and at least one picture.
        tvSave.setEnabled(false);
        setTitleText("打卡");
        // Starts positioning with this activity as the listener; results arrive in
        // onReceiveLocation.
        getLocation(0, this);
        param = new PunchCardParam();
        param.links = new ArrayList<>();
        param.clockable_id = id;
        LogUtil.i("devlog","enter punch");
        newSourceRequest = new NewSourceRequest(this);
        // User id from preferences, 0 when unset, turned into a string for the upload request.
        userId = "" + PreferenceUtils.readIntConfig("userid", mContext, 0);
        commonRequest = new CommonRequest(mContext);
        View headview = LayoutInflater.from(this).inflate(R.layout.punchcard_head, null, false);
        View footview = LayoutInflater.from(this).inflate(R.layout.punchcard_foot, null, false);
        // Header and footer shift adapter positions: the header is position 0, data rows are 1 to
        // size, and the footer is size + 1, which the item click handler relies on.
        listview.addHeaderView(headview);
        listview.addFooterView(footview);
        ImageView map = headview.findViewById(R.id.iv_map);
        tv_current = headview.findViewById(R.id.tv_current);
        gridView = footview.findViewById(R.id.gridview);
        et_beizhu = footview.findViewById(R.id.et_beizhu);
        mTableGridAdapter = new CommonUploadImageAdapter(mContext, sk_pic, MAX_TABLE_PHOTO_NUM);
        gridView.setAdapter(mTableGridAdapter);
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanEntry){
                    startActivity(new Intent(PunchCardActivity.this, CurrentLocationActivity.class).putExtra("location", latLng));
                }else {
                    AlertToast("定位失败，请您开启定位权限");
                }

            }
        });
        arrayList = new ArrayList<>();
        punchCardAdapter = new PunchCardAdapter(arrayList, this);
        listview.setAdapter(punchCardAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the header or footer are ignored. With 3 rows, positions 1 to 3 map to
                // list indices 0 to 2.
                if (position == 0 || position == arrayList.size() + 1) {
                    return;
                }
                // All checks are cleared first so only the tapped row stays selected.
                for (AroundHouse.DataBean item : arrayList) {
                    item.isChecked = false;
                }
                arrayList.get(position - 1).isChecked = true;
                param.community_id = arrayList.get(position - 1).id;
                param.community_place = arrayList.get(position - 1).address;
                // A non-empty community_id on the row marks it as a sales center; otherwise it is
                // sent as a plain community.
                if (!TextUtils.isEmpty(arrayList.get(position - 1).community_id)) {
                    param.placeable_type = "community_sale_center";
                } else {
                    param.placeable_type = "community";
                }
                punchCardAdapter.notifyDataSetChanged();
                // Re-evaluates the save button now that a community may be set.
                checkCanClick();
            }
        });

        mImageOptions = new DisplayImageOptions.Builder()
                //这里可以设置在加载的时候显示的图片
                .showImageOnLoading(R.mipmap.icon_placeholder)
                //这里可以设置加载失败的显示图片
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                //设置图片的缓存方式
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        mTableGridAdapter.setUploadImageGridViewListener(new CommonUploadImageAdapter.UploadImageGridViewListener() {
            @Override
            public void onImageItemClick(int position) {
                // Opens the picture viewer on the tapped image with the full uploaded list; the
                // edited list comes back in onActivityResult under PIC_DETAIL.
                Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                intent.putParcelableArrayListExtra("images",
                        (ArrayList<? extends Parcelable>) sk_pic);
                intent.putExtra("position", position);
                intent.putExtra("from", HousePicDetailActivity.FROM_NEW_HOUSE_TRACK);
                startActivityForResult(intent, PIC_DETAIL);
            }

            @Override
            public void onAddItemClick(int picSize, int maxNum) {
                // When the grid already holds the maximum, a toast is shown instead of opening the
                // camera.
                if (picSize == maxNum) {
                    AlertToast(getString(
                            R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                } else {
                    openCamera();
                }
            }

            @Override
            public void onDeleteItemClick(int position) {
                // Removes the image locally only, then rechecks the save button because the list
                // may now be empty.
                sk_pic.remove(position);
                mTableGridAdapter.setDataSource(sk_pic);
                checkCanClick();
            }
        });
        LogUtil.i("devlog","enter punch1122");
    }

    /**
     * Green and enabled when the community id is non-zero, the place text is non-empty and at
     * least one image is uploaded; otherwise grey and disabled.
     */
    private void checkCanClick() {
        if (param.community_id != 0 && !TextUtils.isEmpty(String.valueOf(param.community_place)) && sk_pic.size() > 0) {
            tvSave.setBackgroundResource(R.drawable.bg_green);
            tvSave.setEnabled(true);
        } else {
            tvSave.setBackgroundResource(R.drawable.bg_gary);
            tvSave.setEnabled(false);
        }
    }

    @OnClick({R.id.back, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_save:
                toPunchCard();
                break;
        }
    }

    /**
     * Reads the trimmed remark, rebuilds links from sk_pic, refuses to send without images, and
     * posts the param.
     */
    private void toPunchCard() {
        param.remark = et_beizhu.getText().toString().trim();
        // Clearing first keeps links from an earlier attempt from being sent twice.
        param.links.clear();
        for (int i = 0; i < sk_pic.size(); i++) {
            LooatDeatil.DataBean.LogBean.LinkBean linkBean = new LooatDeatil.DataBean.LogBean.LinkBean();
            linkBean.link = sk_pic.get(i).url;
            linkBean.name = sk_pic.get(i).name;
            param.links.add(linkBean);
        }
        if (param.links.size()<=0){
            Toast.makeText(mContext, "请上传凭证", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is closed in both callbacks.
        showProgressDialog("正在打卡...");
        newSourceRequest.punchCard(param, GetNewHouseTrackListResult.class, new OkHttpCallback<GetNewHouseTrackListResult>() {
            @Override
            public void onResponse(HttpResponse<GetNewHouseTrackListResult> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // Only result code 1000 closes the screen with result 1. Any other code in an
                    // HTTP 200 reply shows the server message and stays.
                    if (httpResponse.result.code == 1000) {
                        AlertToast(httpResponse.result.message);
                        // Result code 1 tells the calling screen the check-in succeeded.
                        setResult(1);
                        finish();
                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    // A non-200 HTTP status gives the generic network error.
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception message is shown only when it is exactly the no-network text; any
                // other failure falls back to the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void onReceiveLocation(final BDLocation bdLocation) {
        if (bdLocation == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_current.setText("无法获取位置信息");
                }
            });
            return;
        }
        if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
            AlertToast("定位失败，请您开启定位权限");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_current.setText("无法获取位置信息");
                }
            });
            return;
        } else if (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
            // Once set, it stays true even if later callbacks fail.
            isCanEntry=true;
            double latitude = bdLocation.getLatitude();    //获取纬度信息
            double longitude = bdLocation.getLongitude();    //获取经度信息
            latLng = new LatLng(latitude, longitude);
            // Coordinates are stored in param as strings; for example, 30.5 becomes "30.5".
            param.latitude = "" + latitude;
            param.longitude = "" + longitude;
            param.place = bdLocation.getAddress().address;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_current.setText("当前位置：" + bdLocation.getAddress().address);
                }
            });
            // Nearby houses are fetched only after a usable fix, and positioning then stops, so
            // one fix serves the whole screen.
            requestAroundHouse();
            stopLocation();
        } else {
            // For other location types positioning is not stopped, so later callbacks can still
            // deliver a fix.
            AlertToastLong("定位失败，请开启本应用的定位权限，并尝试开启GPS或移至网络信号好的地方!");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_current.setText("无法获取位置信息");
                }
            });
        }

    }

    /**
     * Fetches rows around latLng for communityid, replaces the list contents and preselects the
     * first row, copying its id, address and type into param the same way a tap does.
     */
    private void requestAroundHouse() {
        LogUtil.i("devlog","new="+newSourceRequest);
        newSourceRequest.getAroundHouse(latLng, String.valueOf(communityid), AroundHouse.class, new OkHttpCallback<AroundHouse>() {
            @Override
            public void onResponse(HttpResponse<AroundHouse> httpResponse) throws IOException {

                List<AroundHouse.DataBean> data = httpResponse.result.data;
                arrayList.clear();
                // Clears the flags from the server data so that only the first row ends up
                // checked.
                for (AroundHouse.DataBean item : data) {
                    item.isChecked = false;
                }
                arrayList.addAll(data);
                // With an empty reply the list is cleared and param keeps any earlier community.
                if (arrayList.size() > 0) {
                    arrayList.get(0).isChecked = true;
                    param.community_id = arrayList.get(0).id;
                    param.community_place = arrayList.get(0).address;
                    if (!TextUtils.isEmpty(arrayList.get(0).community_id)) {
                        param.placeable_type = "community_sale_center";
                    } else {
                        param.placeable_type = "community";
                    }
                }
                punchCardAdapter.notifyDataSetChanged();
            }

            // A failed lookup shows a network error and the list stays as it was.
            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(getString(R.string.network_error));
            }
        });
    }
    /**
     * 启动摄像
     */
    private void openCamera() {
        // Each missing permission produces a toast and an early return; nothing is requested here.
        if (!selfPermissionGranted(mContext, Manifest.permission.CAMERA)) {
            AlertToast("请开启本应用的拍照权限");
            return;
        }
        if (!selfPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertToast("请开启本应用的存储权限");
            return;
        }
        File dir = new File(CommonParameter.BASE_IMAGE_CACHE);
        // Returns silently if the cache directory neither exists nor can be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The photo is named by the current time in milliseconds plus .jpg. The path is kept in
        // the field so onActivityResult can find the file.
        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis()
                + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, PHOTO_CAMARE);
    }
    /**
     * 检测是否授权
     *
     * @param context
     * @param permission
     * @return 是否拥有权限
     */
    private boolean selfPermissionGranted(Context context, String permission) {
        // Starts true so that devices below Android M report every permission as granted.
        boolean result = true;
        // For Android < Android M, self permissions are always granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        }
        return result;
    }
    private DisplayImageOptions mImageOptions;
    private CommonRequest commonRequest;


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo is uploaded only if a path was set, compression succeeds and the file exists.
        if (requestCode == PHOTO_CAMARE) {
            if (!mCameraPicPath.equals("")) {
                // Compresses in place, writing over the original path, with the arguments 300,
                // 1280 and 960.
                if (PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960)) {
                    File file = new File(mCameraPicPath);
                    if (file.exists()) {
                        // The queue holds only the new photo, so uploadImage(0) sends exactly one
                        // file.
                        mTableImgPaths.clear();
                        mTableImgPaths.add(mCameraPicPath);
                        uploadImage(0);
                    }
                }
            }
        } else if (requestCode == PIC_DETAIL) {
            // The viewer returns the edited list, which replaces sk_pic and the grid data; a null
            // intent leaves the pictures unchanged.
            if (data != null) {
                ArrayList<UploadCommonImageResult.Image> list = data.getParcelableArrayListExtra("images");
                sk_pic = list;
                mTableGridAdapter.setDataSource(list);
                checkCanClick();
            } else {
                //没有图片
                return;
            }

        }
    }
    /**
     * Uploads the path at index time, then calls itself with time + 1 from the callback, so files
     * go strictly one after another. With 2 paths, index 0 is sent, then index 1, and the dialog
     * closes after index 1. A successful reply with images appends only the first returned image.
     */
    private void uploadImage(final int time) {
        showProgressDialog("图片上传中...");
        commonRequest.uploadCommonImage(
                userId, new File(mTableImgPaths.get(time)),
                UploadCommonImageResult.class,
                new OkHttpCallback<UploadCommonImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<UploadCommonImageResult> response) {
                        if (response.response.code() == 200) {
                            if (response.result.images != null && response.result.images.size() > 0) {
                                sk_pic.add(response.result.images.get(0));
                                mTableGridAdapter.setDataSource(sk_pic);
                                checkCanClick();
                            }

                        } else {
                            // The message numbers pictures from 1, so index 0 is reported as the
                            // first picture.
                            AlertToast("第" + (time + 1) + "张上传失败");
                        }
                        if (time + 1 == mTableImgPaths.size()) {
                            AlertToast("上传图片完毕");
                            hideProgressDialog();
                        } else {
                            uploadImage(time + 1);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failure still moves on to the next file, so one bad upload does not
                        // stop the rest.
                        AlertToast("第" + (time + 1) + "张上传失败");
                        if (time + 1 == mTableImgPaths.size()) {
                            AlertToast("上传图片完毕");
                            hideProgressDialog();
                        } else {
                            uploadImage(time + 1);
                        }
                    }
                });
    }

}
