/*
 * Lets a user attach one panoramic photo to each room type of a listing and submit them for VR
 * composition. init reads the listing details from the launching intent's bundle, and
 * getHouseVrEditTitle loads the room types into vrTypes, which the inner adapter draws. The
 * camera, the gallery, EventBus events and the match button give a row a local path when that path
 * contains title2 + "_" + type + "_". On commit, rows holding local files are uploaded first, with
 * progress passed through handler to a popup. The returned URLs, plus rows that already hold
 * server URLs, then go to vrCombin. Taking photos needs the camera's Wi-Fi and committing needs a
 * different network; isWifi1 tells the two apart.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetVrEditType;
import com.taltatix.xifang.entity.PathBean;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.VrCombin;
import com.taltatix.xifang.entity.VrType;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OkHttpFilesCallback;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.NetWorkUtils;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VRActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.houseVrPicListView)
    private NoScrollListView houseVrPicList;
    @ViewInject(R.id.match)
    private TextView match;
    @ViewInject(R.id.tsnet)
    private TextView tishi;
    @ViewInject(R.id.commit)
    private TextView commit;
    @ViewInject(R.id.txt_community_title)
    private TextView txt_community_title;
    @ViewInject(R.id.txt_uuid)
    private TextView txt_uuid;
    @ViewInject(R.id.ratingBar_grade)
    private RatingBar ratingBar_grade;
    @ViewInject(R.id.txt_grade)
    private TextView txt_grade;
    /**
     * One row per room type, in server order. path holds either a server URL (isUrl true) or a
     * local file path (isUrl false), and null or empty means the row has no image yet.
     */
    private List<VrType> vrTypes = new ArrayList<>();
    /**
     * Rows with a local, not yet uploaded image. It is rebuilt on every commit click and read by
     * uploadSourceImages1.
     */
    private List<VrType> numm1s ;
    private  List<String> ketings =new ArrayList<>();
    private HouseRequest mHouseRequest;
    /**
     * The listing title from the bundle. It is the first part of every file-name prefix used to
     * match photos to rows.
     */
    private String title2;
    private String houseid;
    private String communityid;
    private String mCommunityType;
    private String mRoom;
    private String mHall;
    private String mToilet;
    private String mBalcony;
    private String mKitchen;
    private int count =0;
    private HousePicEditListAdapter mPicListAdapter;
    /**
     * True when the listing already has VR images. It changes the screen title and button text,
     * picks which empty-row counter the commit check uses, and sets is_update in vrCombin.
     */
    private boolean isEdit;
    private String area;
    private String price;
    private String houseType;
    private String direction;
    private String decorate;
    private String name;
    private String oldtype;
    private String keting;
    private String uuid;
    private String star;
    @ViewInject(R.id.scroll)
    private ScrollView scrollView;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    List<SourceImage> datas = new ArrayList<>();
    private String woshi;
    private CustomDialog remindDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr);
    }

    @Override
    public void init() {
        super.init();
        // When the phone is not on the camera network, the hint is shown and TimeCount hides it
        // again after 3000 ms.
        if (!isWifi1()){
            tishi.setVisibility(View.VISIBLE);
            new TimeCount(3000,500).start();
        }else{
            tishi.setVisibility(View.GONE);
        }
        // Registration here is paired with the unregister in onDestroy, so userEventBus only
        // receives PathBean events while this activity is alive.
        EventBus.getDefault().register(this);
        LogUtil.i("vrlog","wifi1="+isWifi1());
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mHouseRequest = new HouseRequest(this);
        title2 = bundle.getString("title");
        uuid = bundle.getString("uuid");
        star = bundle.getString("star");
        houseid = bundle.getString("houseid");
        communityid = bundle.getString("communityid");
        mCommunityType = bundle.getString("community_type");
        mRoom = bundle.getString("room");
        mHall = bundle.getString("hall");
        mToilet = bundle.getString("toilet");
        mBalcony = bundle.getString("balcony");
        mKitchen = bundle.getString("kitchen");
        isEdit = bundle.getBoolean("isedit",false);
        area = bundle.getString("area");
        price = bundle.getString("price");
        houseType = bundle.getString("housetype");
        direction = bundle.getString("direction");
        decorate =bundle.getString("decorate");
        oldtype =bundle.getString("type");
        name =bundle.getString("name");
        if (isEdit){
            title.setText("编辑全景照片");
            commit.setText("重新合成");
        }else{
            title.setText("创建全景照片");
            commit.setText("合成");
        }
        txt_community_title.setText(name);
        txt_uuid.setText("房源编号:"+uuid);
        // star is parsed as a float, so "4.5" gives a rating of 4.5. A null or empty value shows 0
        // in both the bar and the text.
        if (!TextUtils.isEmpty(star)){
            ratingBar_grade.setRating(Float.parseFloat(star));
            txt_grade.setText(star);
        }else{
            ratingBar_grade.setRating(0);
            txt_grade.setText("0");
        }
        // Loads the room-type rows. mPicListAdapter only exists once this request succeeds.
        getHouseVrEditTitle();
    }

    @Override
    public void onRefresh() {
        // A pull only rechecks the camera-network hint and ends the refresh animation; the row
        // list is not reloaded.
        if (!isWifi1()){
            tishi.setVisibility(View.VISIBLE);
        }else{
            tishi.setVisibility(View.GONE);
        }
        swipeRefreshLayout.refreshFinish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // mRefreshed makes the programmatic refresh run only on the first time the window gains
        // focus, not on later focus changes.
        if (hasFocus && !mRefreshed) {
            swipeRefreshLayout.refresh();
            mRefreshed = true;
        }
    }

    private boolean mRefreshed = false;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(PathBean pathBean) {
        LogUtil.i("vrlog","path111="+pathBean.getPath());
        String  path = pathBean.getPath();
        if (!TextUtils.isEmpty(path)){
            // Every row whose prefix occurs in the path takes it and becomes a local image,
            // replacing any server URL it held.
            for (int i = 0; i < vrTypes.size(); i++) {
                // A file matches a row only by the full title2 + "_" + type + "_" prefix, as in
                // onActivityResult.
                if (path.contains(title2+"_"+vrTypes.get(i).title+"_")){
                    vrTypes.get(i).path = path;
                    vrTypes.get(i).isUrl = false;
                }
            }
            mPicListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
}

    @Override
    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshView(scrollView);
        match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> paths = getImagePathFromSD();
                // This local count shadows the field of the same name and counts only new local
                // matches in this click.
                int count = 0;
                boolean edit=false;
                if (paths != null && paths.size()>0){
                    for (String string:paths){
                        String path1 = string;
                        // Rows that already hold a server URL are never overwritten here; a
                        // matching file only sets edit. That lets the toast tell "no photos at
                        // all" apart from "no new photos".
                        for (VrType vrType : vrTypes){
                            LogUtil.i("vrlog","path1="+path1);
                            LogUtil.i("vrlog","url="+vrType.isUrl);
                            if (!vrType.isUrl){
                                // The trailing underscore keeps similar type names apart. With
                                // title2 "T" and types "1" and "12", the path ".../T_12_a.jpg"
                                // contains "T_12_" but not "T_1_", so only the "12" row matches.
                                // When several files match one row, the last one listed wins.
                                if(path1.contains(title2+"_"+vrType.title+"_")){
                                    count++;
                                    vrType.path = path1;
                                    vrType.isUrl = false;
                                }
                            }else{
                                if (path1.contains(title2+"_"+vrType.title+"_")){
                                    edit=true;
                                }
                            }
                        }
                    }
                }
                // count is zero both when the cache folder has no images and when no file matches
                // a row without a URL. edit then picks between the two messages.
                if (count == 0){
                    if (!edit){
                        AlertToast("该房源没有VR图片，请拍摄VR后匹配");
                        return;
                    }else{
                        AlertToast("没有新的VR图片匹配");
                        return;
                    }
                }else{
                    mPicListAdapter.notifyDataSetChanged();
                    AlertToast("匹配完成");
                }
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here isWifi1 being true means the phone is still on the camera network, which
                // cannot reach the server. The dialog offers to open the Wi-Fi settings.
                if (isWifi1()){
                    showDialog("请先从相机网络切换到可用网络");
                }else {
                    int count = 0;
                    int count1 = 0;
                    // Only one of count and count1 is filled, depending on isEdit; the other stays
                    // 0. With 3 rows and all paths empty, the filled counter reaches 3, equals the
                    // size, and the commit stops. With an empty vrTypes, a counter that stays 0
                    // also equals the size 0, so the commit stops too.
                    if (!isEdit) {
                        for (VrType vrType : vrTypes) {
                            if (TextUtils.isEmpty(vrType.path)) {
                                count++;
                            }
                        }
                    } else {
                        for (VrType vrType : vrTypes) {
                            if (TextUtils.isEmpty(vrType.path)) {
                                count1++;
                            }
                        }
                    }
                    if (count == vrTypes.size()) {
                        AlertToast("合成VR至少需要一张VR图片!");
                        return;
                    }
                    if (count1 == vrTypes.size()) {
                        AlertToast("合成VR至少需要一张VR图片!");
                        return;
                    }
                    // getNetWorkType is treated as unavailable when it returns null or the literal
                    // "无网络" string.
                    if (NetWorkUtils.getNetWorkType(mContext) == null){
                        AlertToast("网络不可用，请检查网络");
                        return;
                    }else if(NetWorkUtils.getNetWorkType(mContext).equals("无网络")){
                        AlertToast("网络不可用，请检查网络");
                        return;
                    }
                    int num = 0;
                    VrCombin vrCombin = new VrCombin();
                    numm1s = new ArrayList<>();
                    vrCombin.image = new ArrayList<>();
                    // Collects the rows whose images still need uploading. Rows cleared with
                    // delete have an empty path and are left out of both this set and the
                    // server-URL set below.
                    for (VrType vrType : vrTypes) {
                        if (vrType.isUrl == false && !TextUtils.isEmpty(vrType.path)) {
                            num++;
                            numm1s.add(vrType);
                        }
                    }
                    LogUtil.i("vrlog", "num=" + num);
                    // If nothing local is pending, the request is built only from rows that
                    // already hold server URLs, and the upload step is skipped.
                    if (num == 0) {
                        vrCombin.source_id = houseid;
                        for (VrType vrType : vrTypes) {
                            if (vrType.isUrl == true) {
                                if (!TextUtils.isEmpty(vrType.path)) {
                                    VrCombin.Image image = new VrCombin.Image();
                                    image.title = vrType.title;
                                    image.url = vrType.path;
                                    vrCombin.image.add(image);
                                }
                            }
                        }
                        vrCombin(vrCombin);
                    } else {
                        uploadSourceImages1(vrCombin);
                    }
                }
            }
        });
    }

    /**
     * 从图片缓存目录获取图片路径
     * @return 图片路径列表
     */
    private List<String> getImagePathFromSD() {
        // 图片列表
        List<String> imagePathList = new ArrayList<>();
        // Lists only the direct entries of the cache folder, without going into subfolders.
        String filePath = CommonParameter.BASE_IMAGE_CACHE;
        Log.i("vrlog","22="+filePath);
        File fileAll = new File(filePath);
        // 得到该文件夹下面的所有文件
        File[] files = fileAll.listFiles();
        // listFiles returns null when the path is not a readable directory. An empty list comes
        // back then, so the match button reports no images.
        if (files == null) {
            return imagePathList;
        }
        for(int i = 0; i < files.length; i++) {
            File file = files[i];
            // 如果这个文件是图片
            if (checkIsImageFile(file.getPath())) {
                imagePathList.add(file.getPath());
            }
        }
        return imagePathList;
    }

    /**
     * 判断文件是否为图片
     * @param fName 文件名
     * @return 是否是图片
     */
    private boolean checkIsImageFile(String fName) {
        boolean isImageFile = false;
        // 获取扩展名
        String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
                fName.length()).toLowerCase();
        if (FileEnd.equals("jpg") || FileEnd.equals("png") || FileEnd.equals("gif")
                || FileEnd.equals("jpeg") || FileEnd.equals("bmp")) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }

    /**
     * True only when the supplicant state maps to obtaining an address or connected, and the SSID
     * contains a fixed marker. Callers read true as "on the camera's Wi-Fi".
     */
    public boolean isWifi1() {
        WifiManager wifiMan = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        LogUtil.i("vrlog"," "+wifiInfo.getSSID());
        return wifiInfo != null &&
                (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.OBTAINING_IPADDR ||
                        WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED)&&wifiInfo.getSSID().contains("THETAYL");
    }

    public void getHouseVrEditTitle() {
        // Asks the server for the room types that fit the room, hall, toilet, kitchen and balcony
        // counts from the bundle.
        mHouseRequest.getVrTitles( houseid, mCommunityType,mRoom,mHall,mToilet,mKitchen,mBalcony,GetVrEditType.class, new OkHttpCallback<GetVrEditType>() {
            @Override
            public void onResponse(HttpResponse<GetVrEditType> httpResponse) {
                // The refresh animation is ended on success and on failure alike, so the pull
                // indicator never stays spinning.
                swipeRefreshLayout.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    // Each entry becomes a row. isUrl is set only when the server already has an
                    // image URL for that type; otherwise it keeps VrType's default.
                    for (GetVrEditType.Data data : httpResponse.result.data){
                        VrType vrType = new VrType();
                        vrType.title= data.type;
                        vrType.path = data.url;
                        if (!TextUtils.isEmpty(data.url)){
                            vrType.isUrl = true;
                        }
                        // vrTypes is appended to, not cleared, and a new adapter is bound to the
                        // same list on every successful response.
                        vrTypes.add(vrType);
                    }
                    mPicListAdapter = new HousePicEditListAdapter(mContext,vrTypes);
                    houseVrPicList.setAdapter(mPicListAdapter);
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
            }
        });
    }

    public class HousePicEditListAdapter extends BaseListAdapter<VrType> {

        public HousePicEditListAdapter(Context context,List<VrType> datas) {
            super(context,datas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // A new row view is inflated only when no recycled view is given. The ViewHolder
                // constructor stores itself as the view's tag, which is how a recycled view gets
                // its holder back.
                convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_list22, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final VrType vrType = mDatas.get(position);

            viewHolder.title_txt.setText(vrType.title);
            if (!TextUtils.isEmpty(vrType.path)){
                // A path containing "http" is loaded as a remote URL. Any other path is loaded as
                // a local file, and only if that file still exists.
                if (!vrType.path.contains("http")){
                    File imageFile = new File(vrType.path);
                    if (imageFile.exists()) {
                        Glide.with(mContext).load(imageFile).placeholder(R.drawable.mis_default_error).into(viewHolder.image1);
                    }
                }else{
                    Glide.with(mContext).load(vrType.path).placeholder(R.drawable.mis_default_error).into(viewHolder.image1);
                }
                // A row with an image shows the preview frame with its delete button. A row
                // without one shows the camera and gallery buttons instead.
                viewHolder.frame.setVisibility(View.VISIBLE);
                viewHolder.tuku.setVisibility(View.GONE);
                viewHolder.image2.setVisibility(View.GONE);
            }else{
                viewHolder.frame.setVisibility(View.GONE);
                viewHolder.tuku.setVisibility(View.VISIBLE);
                viewHolder.image2.setVisibility(View.VISIBLE);
            }
            final ViewHolder holder = viewHolder;
            viewHolder.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera button needs the phone to be on the camera's Wi-Fi, the opposite
                    // of what the commit button needs.
                    if (!isWifi1()){
                        VRActivity.this.showDialog("手机未连接到相机wifi，请切换到VR相机wifi");
                    }else {
                        if (TextUtils.isEmpty(vrType.path)) {
                            LogUtil.i("vrlog", "t1=" + title2 + " t2=" + vrType.title);
                            // The prefix handed to the camera screen is the same one
                            // onActivityResult and userEventBus later look for, so the returned
                            // file comes back to this row.
                            startActivityForResult(new Intent(VRActivity.this, TakeVrPictureActivity.class).
                                    putExtra("title", title2 + "_" + vrType.title + "_"), 1);
                        } else {
                            AlertToast("您有一张图片了，请先删除一下");
                        }
                    }
                }
            });
            viewHolder.tuku.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(vrType.path)){
                        startActivityForResult(new Intent(VRActivity.this, VrPhotoSelectActivity.class)
                                .putExtra("title",  title2 + "_" +vrType.title + "_")
                                .putExtra("name",  name), 2);
                    }else{
                        AlertToast("您有一张图片了，请先删除一下");
                    }
                }
            });
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing isUrl along with path means a removed server image is not sent
                    // again on commit. The views are switched directly instead of through
                    // notifyDataSetChanged.
                    vrType.path = null;
                    vrType.isUrl = false;
                    holder.frame.setVisibility(View.GONE);
                    holder.tuku.setVisibility(View.VISIBLE);
                    holder.image2.setVisibility(View.VISIBLE);
                }
            });

            viewHolder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets the row's path as it is, which may be either a URL or a
                    // local file path.
                    startActivity(new Intent(VRActivity.this, VRLookActivity.class).
                            putExtra("path", vrType.path));
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_title)
            TextView title_txt;
            @ViewInject(R.id.image1)
            ImageView image1;
            @ViewInject(R.id.image2)
            ImageView image2;
            @ViewInject(R.id.frame)
            FrameLayout frame;
            @ViewInject(R.id.tuku)
            ImageView tuku;
            @ViewInject(R.id.delete)
            ImageView delete;

            public ViewHolder(View convertView) {
                x.view().inject(this, convertView);
                convertView.setTag(this);
            }
        }
    }

    //上传图片
    private void uploadSourceImages1(final VrCombin vrCombin) {
        LogUtil.i("vrlog","size="+numm1s.size());
        // Upload order follows numm1s, which follows vrTypes order.
        List<String> paths = new ArrayList<>();
        for (VrType vrType: numm1s){
            paths.add(vrType.path);
        }
        mHouseRequest.vrUpload2("卫生间2",paths, SourceImageResult.class, new OkHttpFilesCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) throws IOException {
                // Code 120 goes out first to close the progress popup, whatever the response body
                // holds.
                if (httpResponse.response.code() == 200) {
                    Message msg = new Message();
                    msg.what=120;
                    handler.sendMessage(msg);

                    // The uploaded images come first in the combine list, then the images that
                    // already have server URLs. If the server returns no sourceImages, no combine
                    // request is sent.
                    if (httpResponse.result.sourceImages != null &&
                            httpResponse.result.sourceImages.size() > 0) {
                        vrCombin.source_id = houseid;
                        for (SourceImageResult.SourceImage sourceImageResult : httpResponse.result.sourceImages) {
                            VrCombin.Image image = new VrCombin.Image();
                            image.title= sourceImageResult.title;
                            image.url=sourceImageResult.url;
                            vrCombin.image.add(image);
                        }
                        LogUtil.i("vrlog","num="+num+" count="+count);
                        for (VrType vrType : vrTypes){
                            if (vrType.isUrl == true){
                                if (!TextUtils.isEmpty(vrType.path)){
                                    VrCombin.Image image = new VrCombin.Image();
                                    image.title = vrType.title;
                                    image.url =vrType.path;
                                    vrCombin.image.add(image);
                                }
                            }
                        }
                        vrCombin(vrCombin);
                    }
                } else {
                    // A non-200 reply also closes the popup, then shows the HTTP status message as
                    // a toast.
                    Message msg = new Message();
                    msg.what=120;
                    handler.sendMessage(msg);
                    LogUtil.i("onResponse",httpResponse.response.message()+"http code="+httpResponse.response.code());
                    AlertToast(httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what=120;
                handler.sendMessage(msg);
                AlertToast("网络不可用，请检查网络");

            }

            @Override
            public void onUploading(float progress) {
                // The fractional percentage is cut down to an int, so 57.8 becomes 57, and it
                // travels as msg.what to the handler.
                int progress1 = (int) progress;
                Message msg = new Message();
                msg.what=progress1;
                handler.sendMessage(msg);
            }
        });
    }

    private int num=0;
    ProgressBar progressBar;
    TextView textView;
    private PopupWindow popWindow = null;
    /**
     * Handler is created with no looper argument, so it binds to the thread that builds the
     * activity. showvrprogress then runs there, whichever thread sends the message.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showvrprogress(msg.what);
        }
    };

    private void dissmissPopWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow=null;
        }
    }

    private void showvrprogress(int progress){
        LogUtil.i("vrlog","progress="+progress);
        // The popup is built on the first progress message and reused for later ones. It covers
        // the whole window and takes focus while it is open.
        if (popWindow == null){
            dissmissPopWindow();
            View popView = View.inflate(this, R.layout.progress_vr_dialog, null);
            progressBar = (ProgressBar) popView.findViewById(R.id.pb);
            textView = (TextView) popView.findViewById(R.id.text);
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
            popWindow.setClippingEnabled(false);
            View rootview = getWindow().getDecorView();
            popWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        }
        progressBar.setProgress(progress);
        // Values from 0 to 99 show the percentage. At 100 the text changes to say the server is
        // still processing, and 120 closes the popup.
        if (progress <= 100) {
            textView.setText("图片上传中" + progress + "%");
        }
        if (progress == 100){
            textView.setText("图片上传已完成，服务器正在处理中,请耐心等待");
        }
        // 120 表示上传结束，关闭进度窗口
        if (progress == 120){
            dissmissPopWindow();
            popWindow = null;
        }
    }
    private void vrCombin(VrCombin vrCombin){
        // is_update is "1" when editing existing VR images and "0" when creating them. The other
        // fields come from the bundle read in init, and the four floor and mark fields are sent as
        // empty strings.
        if (isEdit){
            vrCombin.is_update="1";
        }else{
            vrCombin.is_update="0";
        }
        vrCombin.community_name=name;
        vrCombin.housing = new VrCombin.House();
        vrCombin.housing.area=area;
        vrCombin.housing.oldType=oldtype;
        vrCombin.housing.room_type=mRoom;
        vrCombin.housing.office_type=mHall;
        vrCombin.housing.toilet_type=mToilet;
        vrCombin.housing.price=price;
        vrCombin.housing.housetype_mark=houseType;
        vrCombin.housing.orientation_mark=direction;
        vrCombin.housing.decorate_mark=decorate;
        vrCombin.housing.in_floor="";
        vrCombin.housing.total_floor="";
        vrCombin.housing.certify_mark="";
        vrCombin.housing.elevator_mark="";
        showProgressDialog();
        mHouseRequest.sourceVrCombin(vrCombin, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                LogUtil.i("vrlog","baseentity="+new Gson().toJson(httpResponse.result));
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // Only a result code of 1000 shows the final dialog. Any other code, or a
                    // non-200 status, just hides the progress dialog and shows nothing.
                    if (httpResponse.result.code == 1000){
                        showAlernDialog(httpResponse.result.message);
                    }
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用，请检查网络");
            }
        });
    }

    private void showAlernDialog(String message){
        builder = new CustomDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent();
                        // Result code 11 tells the calling screen the composition was submitted,
                        // then this screen closes.
                        setResult(11, intent);
                        finish();
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    private CustomDialog.Builder builder;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getStringExtra("path") is used without a check on the extra itself, so each result is
        // expected to carry a path.
        if (data != null){
            if (requestCode == 1){
                String path1 = data.getStringExtra("path");
                for (int i = 0; i < vrTypes.size(); i++) {
                    // Request code 1 comes from the camera button and request code 2 from the
                    // gallery; both need the full prefix. A null
                    // `data` (for example after cancelling) changes nothing.
                    if (path1.contains(title2+"_"+vrTypes.get(i).title+"_")){
                        vrTypes.get(i).path = path1;
                        vrTypes.get(i).isUrl = false;
                    }
                }
                mPicListAdapter.notifyDataSetChanged();
            }else if (requestCode == 2){
                String  path1 = data.getStringExtra("path");
                for (int i = 0; i < vrTypes.size(); i++) {
                    LogUtil.i("vrlog","path1="+path1+" title="+title2+vrTypes.get(i).title);
                    if (path1.contains(title2+"_"+vrTypes.get(i).title+"_")){
                        LogUtil.i("vrlog","enter");
                        vrTypes.get(i).path = path1;
                        vrTypes.get(i).isUrl = false;
                    }
                }
                mPicListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showDialog(String string){
        // A new dialog is built on every call, so the message always matches the argument.
        remindDialog = null;
        if (remindDialog == null) {
            remindDialog = new CustomDialog.Builder(mContext)
                    .setTitle("提醒")
                    .setMessage(string)
                    .setCancelable(false)
                    .setMessageGravity(Gravity.START)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button opens the system Wi-Fi settings so the user can
                            // change networks.
                            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        remindDialog.show();
    }
    /**
     * Only onFinish does anything: it hides the network hint when the countdown set in init ends.
     * onTick is left empty, so the 500 ms interval has no visible effect.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            tishi.setVisibility(View.GONE);
        }
        @Override
        public void onTick(long millisUntilFinished){
        }
    }
}
