/*
 * Collects panoramic photos for one listing, grouped by room title, then uploads them and asks the
 * server to generate a VR tour. init reads the intent extras and any saved draft from preferences,
 * and getImageTitles fetches the titles and builds lists with one VrImage per title, merging in
 * the draft's images. Photos join a group in two ways: from the gallery picker through
 * onActivityResult, or from a capture screen through a PathBean EventBus event matched by file
 * name. Save writes lists to preferences under the listing id. Submit flattens lists into
 * vrTypeEntity1.pics, uploads each file, shows progress through handler, and once every upload has
 * succeeded calls uploadVr1, which posts the batch and finishes with result code 1.
 */
package com.taltatix.xifang.activity.vr;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melsatra.sdkcamera.camera.InstaCameraManager;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity1;
import com.taltatix.xifang.activity.TakeVrPictureActivity;
import com.taltatix.xifang.activity.TakeVrPictureActivity1;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.VrTitleAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetImageTitlesResult;
import com.taltatix.xifang.entity.GetVrImageResult;
import com.taltatix.xifang.entity.PathBean;
import com.taltatix.xifang.entity.VrDataEntity;
import com.taltatix.xifang.entity.VrFirstImage;
import com.taltatix.xifang.entity.VrImage;
import com.taltatix.xifang.entity.VrParam;
import com.taltatix.xifang.entity.VrSingleEntity;
import com.taltatix.xifang.entity.VrTypeEntity;
import com.taltatix.xifang.entity.VrTypeEntity1;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OkHttpFilesCallback;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PictureUtils;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VrHouseActivity extends BaseActivity1 {

    @ViewInject(R.id.title1)
    private TextView title1;
    @ViewInject(R.id.data)
    private TextView data;
    @ViewInject(R.id.save)
    private TextView save;
    @ViewInject(R.id.dataListView)
    private NoScrollListView dataListView;
    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.titleListView)
    private ListView titleListView;
    private static final int MAX_TABLE_PHOTO_NUM = 6;
    /**
     * Request code for the gallery pick; onActivityResult matches it to add the picked file to the
     * group at mSelectPosition.
     */
    private static final int IMAGE_SELECTOR2 = 10;

    private String mCommunityType;
    private String mRoom;
    private String mHall;
    private String mToilet;
    private String mBalcony;
    private String mKitchen;
    private HouseRequest mHouseRequest;
    private GetImageTitlesResult imageTitlesResult;
    private VrTitleAdapter vrTitleAdapter;
    private VrPicEditListAdapter vrPicEditListAdapter;
    /**
     * One entry per server title, in server order, so the same index addresses titleListView,
     * dataListView and this list; it stays null until the titles response arrives.
     */
    private List<VrImage> lists;
    private List<String> requireTypes = new ArrayList<>();
    /**
     * Index into lists of the group that a pending gallery or capture result belongs to; set just
     * before each picker or capture screen starts.
     */
    private int mSelectPosition;
    String picturePath;
    private String id;
    private String detail;
    private String txttitle;
    /**
     * Draft loaded from preferences in init; it is read only once, when getImageTitles builds
     * lists.
     */
    private GetVrImageResult cashData;
    /**
     * Read from the "vrliguang" preference in init; true selects the isWifi1 check and
     * TakeVrPicture screens, false selects the camera-manager path with isWifi2, isWifi21 and
     * PreviewActivity1.
     */
    private boolean isLiguang = true;
    private CustomDialog remindDialog;
    private VrTypeEntity vrTypeEntity;
    private VrTypeEntity1 vrTypeEntity1;
    private VrParam vrParam;
    /**
     * Number of single-image uploads that succeeded in the current submit; uploadPothos resets it,
     * and reaching pics.size() triggers the generation request.
     */
    private int count = 0;
    /**
     * fullUrl of the first uploaded picture, returned to the caller as the "path" extra when the
     * screen finishes.
     */
    String path = "";
    /**
     * Not read or written by the code in this class.
     */
    private List<VrFirstImage.Data> vrdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_house);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("VR合成");
        mHouseRequest = new HouseRequest(mContext);
        EventBus.getDefault().register(this);
        // Read before any camera callback or click handler runs, because those branch on it.
        isLiguang = PreferenceUtils.readBoolConfig("vrliguang", mContext);

        // The listing id serves as source_id in the requests and as the preference key of the
        // saved draft.
        id = getIntent().getStringExtra("id");
        vrParam = new VrParam();
        vrParam.source_id = id;

        txttitle = getIntent().getStringExtra("title");
        title1.setText(txttitle);
        detail = getIntent().getStringExtra("detail");
        data.setText(detail);
        mCommunityType = getIntent().getStringExtra("community_type");
        mRoom = getIntent().getStringExtra("room");
        mHall = getIntent().getStringExtra("hall");
        mToilet = getIntent().getStringExtra("toilet");
        mBalcony = getIntent().getStringExtra("balcony");
        mKitchen = getIntent().getStringExtra("kitchen");
        // Reads the draft that the save button wrote under the same id; an empty value means there
        // is no draft and cashData stays null.
        String cacheStr = PreferenceUtils.readStrConfig(id, this);
        if (!TextUtils.isEmpty(cacheStr)) {
            cashData = GsonUtil.jsonToObject(GetVrImageResult.class, cacheStr);
        }

        // Runs last, so cashData is already loaded when the titles response merges it into lists.
        getImageTitles();
    }

    @Override
    public void onCameraStatusChanged(boolean enabled) {
        super.onCameraStatusChanged(enabled);
        // Connection toasts are shown only in the camera-manager mode; the other mode ignores
        // these callbacks apart from the superclass call.
        if (!isLiguang) {
            if (enabled) {
                Toast.makeText(this, R.string.main_toast_camera_connected, Toast.LENGTH_SHORT).show();
            } else {
                NetworkManager.getInstance().clearBindProcess();
                Toast.makeText(this, R.string.main_toast_camera_disconnected, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCameraConnectError() {
        super.onCameraConnectError();
    }

    @Override
    public void onCameraSDCardStateChanged(boolean enabled) {
        super.onCameraSDCardStateChanged(enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(PathBean bean) {
        String path = bean.getPath();
        if (!TextUtils.isEmpty(path)) {
            picturePath = path;
            if (PictureUtils.compressBitmap3(path, path)) {
                // The file name carries the room title, so the photo goes to the matching group
                for (VrImage vrImage : lists) {
                    // The full txttitle + "_" + title + "_" prefix given to the capture screen is
                    // matched, so a title contained in another does not take the photo too.
                    if (path.contains(txttitle + "_" + vrImage.title + "_")) {
                        VrImage.Image image = new VrImage.Image();
                        LogUtil.i("VrHouse", "path=" + path);
                        image.url = path;
                        // The first photo in a group creates the list; later photos append to it.
                        if (vrImage.images != null) {
                            vrImage.images.add(image);
                        } else {
                            vrImage.images = new ArrayList<>();
                            vrImage.images.add(image);
                        }
                    }
                }
                // One refresh after the loop covers every group that received the photo.
                vrPicEditListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reminder used when submit finds the phone still on the camera's network: the positive button
     * opens system Wi-Fi settings so the user can switch, and the negative button only closes the
     * dialog. A new dialog is built on every call.
     */
    private void showDialog(String string) {
        remindDialog = null;
        if (remindDialog == null) {
            remindDialog = new CustomDialog.Builder(mContext)
                    .setTitle("提醒")
                    .setMessage(string)
                    .setCancelable(false)
                    .setMessageGravity(Gravity.START)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(
                                            Settings.ACTION_WIFI_SETTINGS));
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        remindDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_SELECTOR2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // A URI with an authority is resolved to a file path through the MediaStore
                    // DATA column; a URI without one is taken as a plain file path.
                    if (!TextUtils.isEmpty(selectedImage.getAuthority())) {
                        Cursor cursor = getContentResolver().query(selectedImage, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        // A null cursor means the image could not be resolved, so nothing is
                        // added.
                        if (null == cursor) {
                            AlertToast("图片没找到");
                            return;
                        }
                        cursor.moveToFirst();
                        picturePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                    } else {
                        picturePath = selectedImage.getPath();
                    }
                    // The picked file joins the group recorded when the picker was opened, not the
                    // row that is currently visible.
                    VrImage surveyImage = lists.get(mSelectPosition);
                    if (surveyImage.images == null) {
                        surveyImage.images = new ArrayList<>();
                    }
                    VrImage.Image image = new VrImage.Image();
                    image.url = picturePath;
                    surveyImage.images.add(image);
                    vrPicEditListAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 11) {
            LogUtil.i("VrHouse", "234456666");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In camera-manager mode the Wi-Fi camera connection is reopened on each resume, so
        // returning from settings or a capture screen reconnects.
        if (!isLiguang) {
            InstaCameraManager.getInstance().openCamera(InstaCameraManager.CONNECT_TYPE_WIFI);
        }
    }

    /**
     * Uploads one local file and, on success, writes the server url and fullUrl into
     * vrTypeEntity1.pics at position, so the index must be the one that submit assigned. A
     * response other than HTTP 200 with result code 1000 neither counts nor reports failure, so
     * that submit never reaches uploadVr1.
     */
    private void uploadSingleVrImage(final int position, String spath) {
        mHouseRequest.uploadVrSingleImage(spath, VrSingleEntity.class, new OkHttpFilesCallback<VrSingleEntity>() {
            @Override
            public void onUploading(float progress) {
            }

            @Override
            public void onResponse(HttpResponse<VrSingleEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        synchronized (this) {
                            hideProgressDialog();
                            count++;
                            LogUtil.i("VrHouse", "count=" + count + " size=" + vrTypeEntity1.pics.size());
                            // Results are stored by index, so they stay aligned even though
                            // parallel uploads finish in any order.
                            vrTypeEntity1.pics.get(position).url = response.result.url;
                            vrTypeEntity1.pics.get(position).fullUrl = response.result.fullUrl;
                            // Progress is successes over total, rounded to two decimals. Example
                            // with 3 pictures: 1/3 gives 0.33, then 33; 2/3 gives 0.67, then 67;
                            // 3/3 gives 1.00, then 100, which closes the popup.
                            double fl = div(count, vrTypeEntity1.pics.size(), 2);
                            LogUtil.i("VrHouse", "fl=" + fl);
                            fl = fl * 100;
                            LogUtil.i("VrHouse", "fl00=" + fl);
                            int mprogress = (int) fl;
                            // The percentage travels in message.what so that handler updates the
                            // popup on the main thread.
                            Message message = new Message();
                            message.what = mprogress;
                            handler.sendMessage(message);
                        }
                        // Runs only on the callback that completes the last upload; pictures are
                        // already ordered, so picture 0 supplies the returned path.
                        if (count == vrTypeEntity1.pics.size()) {
                            hideProgressDialog();
                            path = vrTypeEntity1.pics.get(0).fullUrl;
                            uploadVr1();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Any transport failure closes the popup and reports failure, but uploads that are
                // still running go on.
                dissmissPopWindow();
                hideProgressDialog();
                AlertToast("合成失败");
            }
        });
    }

    /**
     * Turns both values into decimal text before dividing, so the binary error of a double does
     * not affect the rounding. Rounding is half-up to the given scale, for example div(2, 3, 2) =
     * 0.67. A negative scale throws, and a zero divisor makes BigDecimal.divide throw
     * ArithmeticException.
     */
    public double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Created while the activity is constructed on the main thread, so it runs showvrprogress
     * there for the percentages that the upload callbacks post.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            showvrprogress(msg.what);
        }
    };

    @Override
    public void registerEvents() {
        super.registerEvents();
        titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped title and scrolls the photo list to the same index; this
                // relies on both lists sharing the order of requireTypes.
                vrTitleAdapter.updateUI(position);
                dataListView.setSelection(position);

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading is not possible while still connected to the camera's Wi-Fi
                if (isLiguang) {
                    if (isWifi1()) {
                        showDialog("请先从相机网络切换到可用网络");
                        return;
                    }
                } else if (isWifi21()) {
                    showDialog("请先从相机网络切换到可用网络");
                    return;
                }
                List<String> picList = new ArrayList<>();
                // A fresh request object is built on each submit from the current lists: every
                // image of every group, in list order, tagged with its group's title. Empty groups
                // add nothing.
                vrTypeEntity1 = new VrTypeEntity1();
                vrTypeEntity1.source_id = id;
                vrTypeEntity1.pics = new ArrayList<>();
                for (VrImage vrImage : lists) {
                    if (vrImage.images != null && vrImage.images.size() > 0) {
                        for (VrImage.Image image : vrImage.images) {
                            VrTypeEntity1.Pic pic = new VrTypeEntity1.Pic();
                            pic.url = image.url;
                            pic.title = vrImage.title;
                            vrTypeEntity1.pics.add(pic);
                        }
                    }
                }
                // Stops when no group holds an image, so uploadPothos never starts with zero
                // pictures and the progress division never has a zero divisor.
                if (vrTypeEntity1.pics.size() == 0) {
                    AlertToast("请上传VR素材");
                    return;
                }
                showDialog("是否确认提交合成VR？", "一旦提交后，VR素材不允许修改，只能删除 VR重新上传", "确认提交", "我要补拍",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Uploading begins only after confirmation; the dialog warns that
                                // the materials cannot be edited afterwards.
                                uploadPothos();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts images across all groups; with none there is nothing worth saving and the
                // previous draft is left as it is.
                int userNum = 0;
                for (VrImage vrImages : lists) {
                    if (vrImages.images != null) {
                        userNum += vrImages.images.size();
                    }
                }
                if (userNum > 0) {
                    // The whole lists, empty groups included, is stored as JSON under the listing
                    // id and replaces any earlier draft; getImageTitles restores it by matching
                    // titles.
                    GetVrImageResult cash = new GetVrImageResult();
                    cash.vrImages = new ArrayList<>();
                    cash.vrImages.addAll(lists);
                    String cacheString = GsonUtil.objectToJson(cash);
                    PreferenceUtils.writeStrConfig(id, cacheString, VrHouseActivity.this);
                    AlertToast("保存成功");
                } else {
                    AlertToast("没有要保存的VR素材");
                }
            }
        });
    }

    /**
     * count is reset before any request is sent, because responses may begin arriving while the
     * loop is still starting uploads. One request per picture is started, all running at once.
     */
    private void uploadPothos() {
        count = 0;
        showProgressDialog();
        for (int i = 0; i < vrTypeEntity1.pics.size(); i++) {
            LogUtil.i("VrHouse", "path=" + vrTypeEntity1.pics.get(i).url);
            uploadSingleVrImage(i, vrTypeEntity1.pics.get(i).url);
        }

    }

    /**
     * Posts vrTypeEntity1 through HouseRequest; only result code 1000 finishes the screen with
     * result 1 and the path, while any other code just shows the server message.
     */
    private void uploadVr() {
        showProgressDialog();
        mHouseRequest.uploadVr(vrTypeEntity1, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        Intent intent = new Intent();
                        intent.putExtra("path", path);
                        VrHouseActivity.this.setResult(1, intent);
                        finish();
                    }

                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("VrHouse", "jhhhhh");
                hideProgressDialog();
            }
        });
    }

    /**
     * Posts vrTypeEntity1 as JSON, holding the server urls by now, to the base URL from
     * preferences or to its default. Its response is closed unread.
     */
    private void uploadVr1() {
        // The base URL comes from the "base_url" preference, with a built-in default when none is
        // stored.
        String mBaseUrl = PreferenceUtils.readStrConfig("base_url", this, "http://api.example/v2/");
        String url = mBaseUrl + "source/vr/new-generate-vr";
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        // By now every pic holds the server url and fullUrl set by uploadSingleVrImage.
        String data = GsonUtil.objectToJson(vrTypeEntity1);
        RequestBody body = RequestBody.create(JSON, data);
        LogUtil.d("VrHouse", "url-=" + url);
        LogUtil.d("VrHouse", "data-=" + data);
        Request request = new Request.Builder()
                .post(body)
                .url(url)
                .headers(getHeaders(getToken()))
                .build();
        Call call = OkHttpUtil.getOkHttpClient().newCall(request);
        // The request is asynchronous; the screen finishes below without waiting for either
        // callback.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure only cancels the call and queues an empty task on the main thread; the
                // user gets no message.
                call.cancel();
                if (mContext == null) {
                    return;
                }
                OkHttpUtil.MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read; closing it releases the connection.
                response.close();
            }
        });
        // The screen closes right away; the generation request finishes in the background
        Intent intent = new Intent();
        // path was set to the first picture's fullUrl just before this method was called.
        intent.putExtra("path", path);
        VrHouseActivity.this.setResult(1, intent);
        finish();
    }

    /**
     * Returns the stored token, with an empty string as the default when no token is saved.
     */
    protected String getToken() {
        return PreferenceUtils.readStrConfig("token", mContext, "");
    }

    /**
     * Builds the headers for uploadVr1: a versioned Accept header always, and a Bearer
     * Authorization header whenever the token is not null.
     */
    protected Headers getHeaders(String token) {
        Headers.Builder builder = new Headers.Builder();
        builder.add("Accept", "application/x..v2+json");
        if (token != null) {
            builder.add("Authorization", "Bearer " + token);
        }
        return builder.build();
    }

    /**
     * Progress views inside the popup, set each time showvrprogress builds a new one.
     */
    ProgressBar progressBar;
    TextView textView;
    /**
     * Non-null only while an upload progress popup exists; dissmissPopWindow clears it.
     */
    private PopupWindow popWindow = null;

    /**
     * Builds the full-screen popup on the first message of an upload, then updates the bar and the
     * percentage text. A value of exactly 100 dismisses the popup, so the next upload creates a
     * new one.
     */
    private void showvrprogress(int progress) {
        if (popWindow == null) {
            dissmissPopWindow();

            View v = View.inflate(this, R.layout.progress_vr_dialog, null);
            progressBar = (ProgressBar) v.findViewById(R.id.pb);
            textView = (TextView) v.findViewById(R.id.text);
            popWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
            popWindow.setClippingEnabled(false);
            // showAtLocation only needs a view for its window token, so a freshly inflated layout
            // serves as that view.
            popWindow.showAtLocation((getLayoutInflater().inflate(R.layout.activity_vr, null)),
                    Gravity.CENTER, 0, 0);

        }
        progressBar.setProgress(progress);
        if (progress <= 100) {
            textView.setText("图片上传中" + progress + "%");
        }
        if (progress == 100) {
            dissmissPopWindow();
        }
    }

    /**
     * Dismisses the popup when it is showing, and always clears the reference, so the next
     * upload builds and shows a fresh one.
     */
    private void dissmissPopWindow() {
        if (popWindow != null) {
            if (popWindow.isShowing()) {
                popWindow.dismiss();
            }
            popWindow = null;
        }

    }


    /**
     * Sends all paths in one multipart request with the listing id and forwards the float progress
     * to the popup as a whole percent. HTTP 200 finishes the screen with result 1; any other
     * outcome posts 100 to close the popup and shows a failure toast.
     */
    private void uploadVrImage(List<String> picList) {
        mHouseRequest.uploadVrImage2(id, picList, VrDataEntity.class, new OkHttpFilesCallback<VrDataEntity>() {
            @Override
            public void onUploading(float progress) {
                int mprogress = (int) progress;
                Message message = new Message();
                message.what = mprogress;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(HttpResponse<VrDataEntity> response) throws IOException {
                hideProgressDialog();
                LogUtil.i("VrHouse", "hhtt=" + response.response.code());
                if (response.response.code() == 200) {
                    LogUtil.i("VrHouse", "gson=" + new Gson().toJson(response.result));
                    AlertToast(response.result.data);

                    Intent intent = new Intent();
                    intent.putExtra("path", path);
                    VrHouseActivity.this.setResult(1, intent);
                    finish();

                } else {
                    AlertToast("合成失败");
                    // 100 is posted because showvrprogress dismisses the popup at exactly that
                    // value.
                    Message message = new Message();
                    message.what = 100;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 100;
                handler.sendMessage(message);

                hideProgressDialog();
                AlertToast("合成失败");
            }

        });
    }


    /**
     * Requests the room titles for the community type and room counts from the intent, then builds
     * lists and both adapters from them. Until this response arrives, lists and
     * vrPicEditListAdapter are null.
     */
    private void getImageTitles() {
        showProgressDialog();
        mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet, mKitchen, mBalcony, GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {

            @Override
            public void onResponse(HttpResponse<GetImageTitlesResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    imageTitlesResult = response.result;
                    if (imageTitlesResult != null) {
                        // The titles list is shared by the title adapter and the loop below, which
                        // keeps the two lists in the same order.
                        requireTypes = imageTitlesResult.titles;
                        vrTitleAdapter = new VrTitleAdapter(mContext, requireTypes);
                        titleListView.setAdapter(vrTitleAdapter);
                        // Highlights the first title so it matches the first row that dataListView
                        // shows.
                        vrTitleAdapter.updateUI(0);
                        lists = new ArrayList<>();

                        // Restore saved images from the cached draft for each title
                        for (String string : requireTypes) {
                            VrImage vrImage = new VrImage();
                            vrImage.title = string;
                            if (cashData != null && cashData.vrImages != null) {
                                for (VrImage v : cashData.vrImages) {
                                    // Groups are matched by exact title. The first match wins, and
                                    // draft groups whose titles are no longer returned are
                                    // dropped. Images are copied into a new list, so later edits
                                    // do not change cashData.
                                    if (v.title.equals(string)) {
                                        if (v.images != null && v.images.size() > 0) {
                                            vrImage.images = new ArrayList<>();
                                            vrImage.images.addAll(v.images);
                                        }
                                        break;
                                    }
                                }
                            }
                            lists.add(vrImage);
                        }

                        vrPicEditListAdapter = new VrPicEditListAdapter(mContext, lists);
                        dataListView.setAdapter(vrPicEditListAdapter);
                    }

                } else {
                    // Any status other than 200 shows the server's message.
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception message is shown only when it equals that network-unavailable
                // text; any other failure shows the generic network_error string.
                AlertToast("网络不可用,请检查网络" .equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Chooses the capture screen in isLiguang mode: isWifi1 sets 1 or 2 depending on which SSID
     * marker matched, and the value is kept until the next match.
     */
    private int index = 0;

    /**
     * Returns true when Wi-Fi is connected or obtaining an address and the SSID contains either
     * marker, and records which marker matched in index. Submit uses it to block uploads, and the
     * add cell uses it to choose a capture screen.
     */
    public boolean isWifi1() {
        WifiManager wifiMan = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        LogUtil.i("VrHouse", " " + wifiInfo.getSSID());
        if (wifiInfo != null && (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.OBTAINING_IPADDR
                || WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED)) {
            if (wifiInfo.getSSID().contains("THETAYL") || wifiInfo.getSSID().contains("THETAYJ")) {
                if (wifiInfo.getSSID().contains("THETAYL")) {
                    index = 1;
                } else if (wifiInfo.getSSID().contains("THETAYJ")) {
                    index = 2;
                }
                return true;
            }
        }
        return false;
    }

    public boolean isWifi2() {
        // The camera manager reports -1 when no camera is connected; any other type counts as
        // connected.
        return !(InstaCameraManager.getInstance().getCameraConnectedType() == -1);
    }

    /**
     * Same connection-state test as isWifi1, but matches an SSID containing "ONE"; submit uses it
     * in camera-manager mode to block uploads while on the camera's network.
     */
    public boolean isWifi21() {
        WifiManager wifiMan = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        LogUtil.i("VrHouse", " " + wifiInfo.getSSID());
        if (wifiInfo != null && (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.OBTAINING_IPADDR
                || WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED)) {
            LogUtil.i("VrHouse", "6666669999999");
            if (wifiInfo.getSSID().contains("ONE")) {
                return true;
            }
        }
        return false;
    }

    /**
     * One row per title group. Each row holds its own grid adapter, which getView rebinds to the
     * row's position and images every time, so recycled rows show the right group.
     */
    public class VrPicEditListAdapter extends BaseListAdapter<VrImage> {

        public VrPicEditListAdapter(Context context, List<VrImage> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        /**
         * Returns the title of the group at the given index in mDatas.
         */
        public String getTitle(int position) {
            return mDatas.get(position).title;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_vr_img_edit_list, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The background is set again on every bind, recycled rows included.
            viewHolder.gridView.setBackgroundResource(R.color.white);
            VrImage image = mDatas.get(position);

            if (image != null) {
                viewHolder.title_txt.setText(image.title);
                // Reset on each bind so the add cell of a recycled row targets this row's group,
                // not the one it showed before.
                viewHolder.gridAdapter.setParentPosition(position);
                viewHolder.gridAdapter.setDataSource(image.images);
            }
            return convertView;
        }

        /**
         * Fields are filled by xUtils annotation injection; the holder is stored as the row's tag
         * for reuse.
         */
        class ViewHolder {
            @ViewInject(R.id.title)
            TextView title_txt;
            @ViewInject(R.id.txt_size)
            TextView size_txt;
            @ViewInject(R.id.gv_image)
            NoScrollGridView gridView;
            VrPicEditGridAdapter gridAdapter;

            public ViewHolder(View view) {
                x.view().inject(this, view);
                gridAdapter = new VrPicEditGridAdapter(mContext);
                gridView.setAdapter(gridAdapter);
                view.setTag(this);
            }

        }
    }


    /**
     * Shows one group's photos followed by one extra add cell. mParentPosition is the group's
     * index in lists, and picker and capture results use it through mSelectPosition.
     */
    public class VrPicEditGridAdapter extends BaseListAdapter<VrImage.Image> {
        private int mParentPosition;
        private int mHidePosition = -1;

        public VrPicEditGridAdapter(Context context) {
            super(context);
        }

        public VrPicEditGridAdapter(Context context, List<VrImage.Image> data, int parentPosition) {
            super(context, data);
            mParentPosition = parentPosition;
        }

        public void setParentPosition(int parentPosition) {
            mParentPosition = parentPosition;
        }

        @Override
        public void updateUI(int position) {
        }

        @Override
        public int getCount() {
            // With no data source yet, an empty list is created so the grid still shows the add
            // cell.
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }
            // One extra cell for the "add" button
            return mDatas.size() + 1;
        }

        @Override
        public VrImage.Image getItem(int position) {
            // Positions past the last image belong to the add cell, which has no item, so null is
            // returned.
            if (position > mDatas.size() - 1) {
                return null;
            }
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is ignored, so listeners never
            // carry over from another position.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_vr_img_edit_grid, null);
            ViewHolder viewHolder = new ViewHolder(view);
            // The cell after the last image is the add button; for example, with 3 images the
            // cells are 0 to 2 for photos and 3 for adding.
            if (position == mDatas.size()) {
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload2);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each mode offers camera capture or gallery; capture first checks the
                        // camera connection and, if it fails, offers Wi-Fi settings or a tutorial
                        // screen.
                        if (!isLiguang) {
                            showDialog("请选择上传方式", "目前支持VR相机：360 ", "VR相机拍摄", "从相册选择", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (!isWifi2()) {
                                                showDialog("相机连接失败", "目前支持360相机：请检查是否连接成功", "前往设置", "查看教程",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                                                            }
                                                        }, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                Intent intent = new Intent(VrHouseActivity.this, VrEducation360Activity.class);
                                                                startActivity(intent);

                                                            }
                                                        });
                                            } else {
                                                // The "title" extra is txttitle, the group title and
                                                // an underscore between each; userEventBus looks for
                                                // this same prefix in the returned file path.
                                                InstaCameraManager.getInstance().openCamera(InstaCameraManager.CONNECT_TYPE_WIFI);
                                                mSelectPosition = mParentPosition;
                                                startActivityForResult(new Intent(VrHouseActivity.this, PreviewActivity1.class)
                                                        .putExtra("title", txttitle + "_" + lists.get(mParentPosition).title + "_"), 11);
                                            }
                                        }
                                    }
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The group index is recorded before the picker opens,
                                            // so onActivityResult knows where the file belongs.
                                            mSelectPosition = mParentPosition;
                                            Intent camera = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                            startActivityForResult(camera, IMAGE_SELECTOR2);
                                        }
                                    }
                            );
                        } else {
                            showDialog("请选择上传方式", "目前支持VR相机：理光", "VR相机拍摄", "从相册选择",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // isWifi1 also sets index, which picks one of the two
                                            // capture screens below.
                                            if (!isWifi1()) {
                                                showDialog("相机连接失败", "目前支持VR相机：理光,请检查是否连接成功", "前往设置", "查看教程",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                                                            }
                                                        }, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                Intent intent = new Intent(VrHouseActivity.this, VrEducationActivity.class);
                                                                startActivity(intent);

                                                            }
                                                        });
                                            } else {
                                                mSelectPosition = mParentPosition;
                                                if (index == 1) {
                                                    startActivityForResult(new Intent(VrHouseActivity.this, TakeVrPictureActivity.class)
                                                            .putExtra("title", txttitle + "_" + lists.get(mParentPosition).title+"_"), 1);
                                                } else if (index == 2) {
                                                    startActivityForResult(new Intent(VrHouseActivity.this, TakeVrPictureActivity1.class)
                                                            .putExtra("title", txttitle + "_" + lists.get(mParentPosition).title+"_"), 1);
                                                }
                                            }
                                        }
                                    }
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            mSelectPosition = mParentPosition;
                                            Intent camera = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                            startActivityForResult(camera, IMAGE_SELECTOR2);
                                        }
                                    }
                            );
                        }
                    }
                });
                view.setTag(viewHolder);
            } else {
                // Existing photos are local file paths, loaded by Glide with a placeholder while
                // decoding.
                final VrImage.Image pic = mDatas.get(position);
                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(new File(pic.url)).placeholder(R.mipmap.icon_placeholder).into(viewHolder.imgPhoto);
                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setMessage("确定删除此图片?");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Removes from this grid's data by the position captured when the
                                // cell was built, then refreshes the outer list so every row
                                // rebinds.
                                mDatas.remove(position);
                                vrPicEditListAdapter.notifyDataSetChanged();
                            }
                        });
                        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();

                    }
                });

                // Tapping a photo does nothing.
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            return view;
        }

        /**
         * Looks up the photo and delete views by id and stores itself as the cell's tag.
         */
        class ViewHolder {
            TextView txtCover;
            ImageView imgPhoto;
            ImageView imgDelete;

            public ViewHolder(View view) {
                imgPhoto = (ImageView) view.findViewById(R.id.imgView_photo);
                imgDelete = (ImageView) view.findViewById(R.id.delete);
                view.setTag(this);
            }
        }
    }


}
