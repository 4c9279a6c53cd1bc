/*
 * Runs an off-site clock-in screen. The launching Intent supplies the location, distance, clock
 * type and an allowed-clock flag; the screen shows a static map of that position and lets the user
 * pick a field clock type and attach camera photos. Each photo is captured to the path in
 * mCameraPicPath, compressed, then uploaded, and the returned name/url entries are appended to
 * sk_pic, which PhotoGridAdapter renders followed by an add cell. On submit, the chosen type,
 * address, coordinates and sk_pic are copied into an UploadFieldCiclk and sent, and a log record
 * is sent alongside, built from the provider and permission flags read in onStart. Only an HTTP
 * 200 on submit closes the screen, with result code 1.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ClockConfigResult;
import com.taltatix.xifang.entity.FieldPic;
import com.taltatix.xifang.entity.LogParams;
import com.taltatix.xifang.http.AttendanceRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.AndroidBaseUtils;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PictureUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FieldClickActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.report)
    ImageView report;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.text)
    BGABadgeTextView text;
    @BindView(R.id.message)
    ImageView message;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.gridview)
    NoScrollGridView gridview;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.iv_map)
    ImageView ivMap;
    @BindView(R.id.tv_current_address)
    TextView tvCurrentAddress;

    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * One dialog instance is shared by every option picker; showOptionsDialog reloads its data and
     * title before each use.
     */
    private OptionsDialog mOptionsDialog;
    /**
     * Stays null until the user picks a type; submit is refused while it is empty.
     */
    private String field_clock_type;

    private DisplayImageOptions mImageOptions;
    /**
     * Screen width in pixels and a 10dp gap, read once in onCreate and used by getView to size the
     * photo cells.
     */
    private int sreenn_wedith, spaces;

    private PhotoGridAdapter photoGridAdapter;
    /**
     * Request code that onActivityResult matches against the camera capture started in goCarmear.
     */
    private static final int PHOTO_CAMARE = 0x03;
    private CommonRequest mCommonRequest;
    /**
     * Cap on attached photos, enforced both by getCount and by the add cell's click handler.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 8;
    /**
     * Holds only the path of the most recent capture; it is cleared and refilled before each
     * upload.
     */
    private List<String> mTableImgPaths;//拍摄照片地址
    private AttendanceRequest attendanceRequest;
    /**
     * One of am_in, am_out, pm_in or pm_out; it is used only to label the log record in getLog.
     */
    private String type;
    private LogParams logParams;
    double distance;
    private boolean isclock;
    /**
     * Request code that onRequestPermissionsResult matches for the camera and storage request made
     * in showC.
     */
    private static final int BAIDU_READ_CAMERA = 101;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_click);
        // Binding must come before initmap and initGridView, because both write to bound views
        // (ivMap, tvCurrentAddress, gridview).
        ButterKnife.bind(this);
        mTableImgPaths = new ArrayList<>();
        mCommonRequest = new CommonRequest(this);
        attendanceRequest = new AttendanceRequest(this);
        Point point = DisplayUtil.getScreenMetrics(mContext);
        sreenn_wedith = point.x;
        spaces = DisplayUtil.dip2px(mContext, 10);
        setTitleText("外勤打卡");
        // Intent extras fall back to 0.0, null and false when absent, and these defaults flow
        // straight into the log record.
        distance = getIntent().getDoubleExtra("distance",0.0);
        type = getIntent().getStringExtra("type");
        isclock = getIntent().getBooleanExtra("isclock",false);
        initmap();
        initDialog();
        initGridView();

    }
    /**
     * Formats the picked options into the clicked TextView, then records the value through
     * setOptionsValues.
     */
    private void initDialog() {
        mOptionsDialog = new OptionsDialog(mContext);
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (result == null) {
                    return;
                }
                if (v instanceof TextView) {
                    // A single pick keeps a trailing space, so ["A"] shows "A ". Several picks are
                    // joined with "、" and the last separator is cut off, so ["A","B"] shows "A、B".
                    // An empty pick clears the text.
                    if (result.size() == 1) {
                        String tvString = "";
                        for (String s : result) {
                            tvString = tvString + s + " ";
                        }
                        ((TextView) v).setText(tvString);
                    } else if (result.size() > 1) {
                        String tvString = "";
                        for (String s : result) {
                            tvString = tvString + s + "、";
                        }
                        ((TextView) v).setText(tvString.substring(0, tvString.length() - 1));
                    } else if (result.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    // Runs only when the clicked view is a TextView, so the stored value always
                    // matches what is displayed.
                    setOptionsValues(v, result);
                }
            }
        });
    }

    private void setOptionsValues(View v, List<String> result) {
        if (result == null) return;
        if (v.getId() == R.id.tv_type) {
            // An empty selection resets the field to null, which blocks submit again.
            field_clock_type = result.isEmpty() ? null : result.get(0);
        }

    }
    private void initGridView() {
        photoGridAdapter = new PhotoGridAdapter();
        gridview.setAdapter(photoGridAdapter);
        // The same placeholder is shown while loading, for an empty URI and on failure; images are
        // cached in memory and on disk and decoded as RGB_565 to halve bitmap memory.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    private void initmap() {
       // Assigns the shared location fields even when they are null; the submit request reads
       // these fields later in either case.
       latitude = getIntent().getStringExtra("latitude");
       longitude =   getIntent().getStringExtra("longitude");
       address =  getIntent().getStringExtra("address");
        // If any of the three values is missing, the user gets a toast and the map and address
        // stay blank. The screen stays usable.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude) || TextUtils.isEmpty(address)) {
            AlertToast("定位获取失败");
            return;
        }
        int width = DisplayUtil.getScreenMetrics(mContext).x;
        int height = DisplayUtil.dip2px(mContext, 200f);
        // Both sides are clamped to 1024 px before being put in the static map request; for
        // example, a 1440 px wide screen asks for a 1024 px wide image.
        if (width > 1024) {
            width = 1024;
        }
        if (height > 1024) {
            height = 1024;
        }
        // The Baidu static map API takes longitude before latitude, both for the center and for
        // the marker.
        String mapUrl = "http://api.map.baidu.com/staticimage/v2?ak=" + AndroidBaseUtils.getApplicationMetaValue(mContext, "com.baidu.lbsapi.API_KEY") + "&mcode=" + AndroidBaseUtils.getApplicationMetaValue(mContext, "baidu_map_mcode") + "&center=" + longitude + "," + latitude + "&markers=" + longitude + "," + latitude + "&width=" + width + "&height=" + height + "&zoom=15";
        // replaceFirst masks everything from "ak=" up to the next "&", so the API key never
        // reaches the log.
        LogUtil.i("house_detail", "mapUrl=" + mapUrl.replaceFirst("ak=[^&]*", "ak=***"));
        // This local builder shadows the mImageOptions field and is used only for the map image.
        DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(mapUrl, ivMap, mImageOptions);
        tvCurrentAddress.setText(address);

    }

     /**
      * Builds and sends an audit record for the clock attempt; the submit flow does not depend on
      * its outcome.
      */
     private void getLog() {
        logParams = new LogParams();
        String clock_type = "";
         if (!TextUtils.isEmpty(type)) {
             // Morning and afternoon "in" types map to the same label, as do the two "out" types.
             // Any other value leaves the label empty, so action_type becomes "点击打卡" + "上班", "下班"
             // or nothing.
             if (TextUtils.equals(type, "am_in")) {
                 clock_type = "上班";
             } else if (TextUtils.equals(type, "am_out")) {
                 clock_type = "下班";
             } else if (TextUtils.equals(type, "pm_in")) {
                 clock_type = "上班";
             } else if (TextUtils.equals(type, "pm_out")) {
                 clock_type = "下班";
             }
         }
        logParams.action_type = "点击打卡" + clock_type ;
        logParams.mobile_device = "Android";
        logParams.current_location = address;
        // The double is turned into text by concatenation; 12.5 becomes "12.5", and a missing
        // extra gives "0.0".
        logParams.gap = distance+"";
        // These three flags were set in onStart, which always runs before a click can reach this
        // method.
        logParams.is_authorized_location = okLocation;
        logParams.is_opened_netwoek = okNet;
        logParams.gps_status = ok;
        logParams.is_allowed_clock = isclock;
         logParams.clock_type = "外勤打卡";
        attendanceRequest.getLog(logParams, ClockConfigResult.class, new OkHttpCallback<ClockConfigResult>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<ClockConfigResult> response) {
                int code = response.response.code();
            }
        });
    }

    /**
     * Location fields set in initmap and read by getLog and by the submit request.
     */
    private String address;
    private String latitude;
    private String longitude;
    private LocationManager lm;
    /**
     * GPS provider state; together with okNet and okLocation, it is refreshed in onStart and
     * copied into the log record.
     */
    boolean ok;
    boolean okNet;
    boolean okLocation;


    @Override
    public void onStart() {
        // Re-read on every start, so coming back from the system settings updates the provider
        // flags. okLocation is only ever set to true here and stays true for the rest of the
        // activity's life.
        super.onStart();
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //判断GPS是否正常启动
        ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        okNet = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The permission is checked only when at least one provider is on; otherwise okLocation
        // keeps its earlier value.
        if (ok || okNet) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int checkPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                    okLocation = true;
                }

            } else {
                // Below API 23 this uses PermissionChecker, which also takes app-op restrictions
                // into account, not only the manifest grant.
                int checkPermission = PermissionChecker.checkPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        android.os.Process.myPid(),
                        android.os.Process.myUid(),
                        getPackageName());
                if (PermissionChecker.PERMISSION_GRANTED == checkPermission) {
                    okLocation = true;
                }

            }

        }
    }

    @OnClick({R.id.back, R.id.tv_submit, R.id.tv_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_submit:
                // Only the type is checked here. Whether photos are attached is reflected by
                // tvSubmit's enabled state, which uploadImage turns on and removeImgDiolog turns
                // off when the last photo is removed.
                if (TextUtils.isEmpty(field_clock_type)) {
                    AlertToast("请选择打卡类型");
                    return;
                }
                UploadFieldCiclk uploadFieldCiclk = new UploadFieldCiclk();
                ArrayList<PicBean> picBeans = new ArrayList<>();
                // Copies each entry into a new PicBean, so later edits to sk_pic do not change the
                // request object.
                for (int  i = 0;i<sk_pic.size();i++) {
                    PicBean  picBean1 = new PicBean();
                    picBean1.name = sk_pic.get(i).name;
                    picBean1.url = sk_pic.get(i).url;
                    picBeans.add(picBean1);
                }
                uploadFieldCiclk.pic_url = picBeans;
                uploadFieldCiclk.clock_address = address;
                // The x field takes the latitude and the y field takes the longitude.
                uploadFieldCiclk.sponsor_pos_cox = latitude;
                uploadFieldCiclk.sponsor_pos_coy = longitude;
                uploadFieldCiclk.field_clock_type = field_clock_type;
                // The log is sent before the clock request and on its own.
                getLog();
                showProgressDialog();
                attendanceRequest.fieldClick(uploadFieldCiclk, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                        hideProgressDialog();
                        int code = response.response.code();
                        // Any status other than 200 just closes the progress dialog and leaves the
                        // user on the screen to try again.
                        if (code==200) {
                            setResult(1);
                            finish();
                        }
                    }
                });
                break;
            case R.id.tv_type:
                showOptionsDialog(view);
                break;
        }
    }
    private void showOptionsDialog(View view) {
        if (view.getId() == R.id.tv_type) {
            // The options are reloaded from the "field_type" extra each time the dialog opens, and
            // only one can be chosen.
            TypeStrings =  getIntent().getStringArrayListExtra("field_type");
            mOptionsDialog.setTitle("打卡类型");
            mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
            mOptionsDialog.setOptionData(TypeStrings, view);
        }
    }
    private List<String> TypeStrings= new ArrayList<>();
    /**
     * Uploaded photos, read directly by the adapter and by submit; its order decides the grid
     * order and the start index passed to the image viewer.
     */
    public List<PicBean> sk_pic = new ArrayList<>();

    /**
     * Body of the field clock request. bssid and wifi_name are never set in this activity, so they
     * stay null.
     */
    public class UploadFieldCiclk{
        public String clock_address;
        public String sponsor_pos_coy;
        public String sponsor_pos_cox;
        public String bssid;
        public String wifi_name;
        public String field_clock_type;
        public List<PicBean> pic_url;
    }

    public class PicBean{
        public String name;
        public String url;
    }
    /**
     * Shows the photos followed by one add cell, up to MAX_TABLE_PHOTO_NUM cells in total. With 3
     * photos there are 4 cells and the last is the add button; with 8 photos there are 8 cells and
     * no add button.
     */
    class PhotoGridAdapter extends BaseAdapter{

        /**
         * Guards against a null list so getCount and getView can call size() without checks.
         */
        public PhotoGridAdapter() {
            if (sk_pic == null) {
                sk_pic = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            if (sk_pic.size() >= MAX_TABLE_PHOTO_NUM) {
                return MAX_TABLE_PHOTO_NUM;
            }
            // one extra cell for the add-photo button
            return sk_pic.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The add cell's position is past the end of sk_pic, so it has no item.
            if (position > (sk_pic.size() - 1)) {
                return null;
            }
            return sk_pic.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every call and convertView is never reused, so each
            // cell's listeners and image always match its current position.
            ViewHolder holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid1, null);
            x.view().inject(holder, convertView);
            ViewGroup.LayoutParams layoutParams = holder.imgPhoto.getLayoutParams();
            // Four equal square columns share the screen width with five gaps. For example, width
            // 1080 and a 30 px gap give (1080 - 150) / 4 = 232 px.
            layoutParams.width = (sreenn_wedith - spaces * 5) / 4;
            layoutParams.height = (sreenn_wedith - spaces * 5) / 4;
            holder.imgPhoto.setLayoutParams(layoutParams);
            // A position equal to the photo count is the trailing add cell.
            if (position == sk_pic.size()) {
                LogUtil.i("fieldlog","11111");
                holder.imgPhoto.setImageResource(R.mipmap.upload);
                holder.imgDelete.setVisibility(View.GONE);
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Second limit check. getCount already hides the add cell at 8 photos, so
                        // this guard covers a click that happens right at the limit.
                        if (sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                            return;
                        }

                        showC();

                    }
                });
                convertView.setTag(holder);
            } else {
                holder.imgDelete.setVisibility(View.VISIBLE);
                PicBean image = sk_pic.get(position);
                ImageLoader.getInstance().displayImage(image.url, holder.imgPhoto, mImageOptions);
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full URL list is passed so the viewer can page through all photos,
                        // starting at the tapped position.
                        ArrayList<String> urlList = new ArrayList<>();
                        for (PicBean image : sk_pic) {
                            urlList.add(image.url);
                        }
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        intent.putExtra("images", urlList);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_BARGAIN_IMAGE);
                        startActivity(intent);

                    }
                });
            }
            // The delete listener is attached to every cell; on the add cell the delete icon is
            // GONE, so it cannot be tapped.
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   removeImgDiolog(position);
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;

            @ViewInject(R.id.frame)
            public FrameLayout frame;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }
    public void showC() {
        // The camera opens only when all three permissions are granted; otherwise all three are
        // requested together and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            goCarmear();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("fieldlog","requestcode="+requestCode);
        switch (requestCode) {
            case BAIDU_READ_CAMERA:
                // Only grantResults[0] is checked, which is the CAMERA result, the first
                // permission requested in showC.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goCarmear();
                }
        }
    }
    private void removeImgDiolog(final int position) {
        showDialog("提示", "确定删除图片", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The photo is removed by its grid position, which matches its index in
                        // sk_pic because the photo cells come first.
                        sk_pic.remove(position);
                        photoGridAdapter.notifyDataSetChanged();
                        hideDialog();
                        // Once no photos are left, submit is greyed out and disabled until a new
                        // upload succeeds.
                        if (sk_pic.size() == 0) {
                            tvSubmit.setBackground(ContextCompat.getDrawable(FieldClickActivity.this,R.color.hui_button));
                            tvSubmit.setEnabled(false);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideDialog();
                    }
                }, true);

    }
    /**
     * An empty value means no capture has been started; onActivityResult checks this before
     * touching the file.
     */
    String mCameraPicPath = "";

    private void goCarmear() {
        LogUtil.i("fieldlog","113333");
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            LogUtil.i("fieldlog","4444444444");
            File mFile;
            String filePath = CommonParameter.BASE_IMAGE_CACHE;
            mFile = new File(filePath);
            // If the cache directory cannot be created, the method returns without a message and
            // the camera is not opened.
            if (!mFile.exists()) {
                if (!mFile.mkdirs()) {
                    return;
                }
            }
            // A millisecond timestamp gives each capture its own file name in the cache directory.
            mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.taltatix.xifang.provider", new File(mCameraPicPath)));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
            }
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            LogUtil.i("fieldlog","6666666");
            startActivityForResult(intent, PHOTO_CAMARE);
            LogUtil.i("fieldlog","888888888");
        } else {
            AlertToast("SD卡不可用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_CAMARE:

                // The branch depends on mCameraPicPath and on whether compression succeeds, not on
                // resultCode.
                if (mCameraPicPath != null && !mCameraPicPath.equals("")) {

                    // The source and destination are the same path, so the compressed image
                    // overwrites the captured file.
                    if (PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300,
                            1280, 960)) {
                        File file = new File(mCameraPicPath);
                        if (file.exists()) {
                            // The list is left with exactly one path, so each upload sends only
                            // the newest photo.
                            if (mTableImgPaths != null) {
                                mTableImgPaths.clear();
                                mTableImgPaths.add(mCameraPicPath);
                            }
                            uploadImage();
                        }
                    }
                }
                break;

        }

    }
    /**
     * Uploads the single path in mTableImgPaths while a progress dialog shows.
     */
    private void uploadImage() {
        showProgressDialog("图片上传中...");
        mCommonRequest.uploadFeildClickImage(mTableImgPaths, FieldPic.class, new OkHttpCallback<FieldPic>() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }

            @Override
            public void onResponse(HttpResponse<FieldPic> response) {
                hideProgressDialog();
                // A 200 with a non-empty data list appends the returned entries, refreshes the
                // grid and enables submit. A 200 with empty data changes nothing, a failed call
                // only closes the dialog, and any other status shows an error toast.
                if (response.response.code() == 200) {
                    if (response.result.data != null && response.result.data.size() > 0) {
                        sk_pic.addAll(response.result.data);
                        photoGridAdapter.notifyDataSetChanged();
                        tvSubmit.setBackground(ContextCompat.getDrawable(FieldClickActivity.this,R.color.lv_button));
                        tvSubmit.setEnabled(true);
                    }
                } else {
                    AlertToast("上传图片失败");
                }
            }
        });
    }
}
