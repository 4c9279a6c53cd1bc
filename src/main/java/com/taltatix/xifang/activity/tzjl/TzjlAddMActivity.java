/*
 * Runs a form that either creates a new record or modifies the one passed in the "data" extra,
 * where a non-null extra means edit mode. It collects a department, an agent, a date, a list of
 * action items chosen on another screen, up to five image attachments and a remark. Every input is
 * written into the single addParam object, which the save button sends through TztjRequest as an
 * add or a modify. Sub-screens report back through onActivityResult by request code. Images are
 * uploaded as soon as they are picked, and their server name and url are appended to
 * addParam.attachments, the same list the photo grid displays.
 */
package com.taltatix.xifang.activity.tzjl;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.DepartmentActivity;
import com.taltatix.xifang.activity.DepartmentAgentActivity;
import com.taltatix.xifang.activity.ImageSelectActivity;
import com.taltatix.xifang.activity.KeyImgActivty;
import com.taltatix.xifang.activity.tzjl.entity.AddParam;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.TzjlDetail;
import com.taltatix.xifang.entity.TztjSetEntity;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TztjRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PictureUtils;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TzjlAddMActivity extends BaseActivity {
    /**
     * Request codes matched in onActivityResult. The action-item screen uses the literal 6, so new
     * codes must not reuse 1, 2, 6, 13 or 15.
     */
    private static final int IMAGE_SELECTOR = 15;
    private static final int PHOTO_CAMARE = 13;

    /**
     * These are request codes sent with startActivityForResult, not result codes, despite their
     * names.
     */
    private static final int RESULT_FOR_ORG=1;//从部门选择返回
    private static final int RESULT_FOR_AGENT=2;//从人员选择返回

    @ViewInject(R.id.linebm)
    private LinearLayout linebm;
    @ViewInject(R.id.bm)
    private TextView bm;

    @ViewInject(R.id.linery)
    private LinearLayout linery;
    @ViewInject(R.id.ry)
    private TextView ry;

    @ViewInject(R.id.linedate)
    private LinearLayout linedate;
    @ViewInject(R.id.date)
    private TextView date;

    @ViewInject(R.id.linetzx)
    private LinearLayout linetzx;

    @ViewInject(R.id.tzxgridview)
    private NoScrollGridView tzxgridview;

    @ViewInject(R.id.fjlist)
    private NoScrollGridView fjlist;

    @ViewInject(R.id.bz)
    private EditText bz;

    @ViewInject(R.id.save)
    private TextView save;

    /**
     * Org ids handed to the agent picker as its "org_id" list. The list stays empty until a
     * department is chosen, then becomes a one-element list holding that department.
     */
    private  List<String> orgIdForAgent=new ArrayList<>();

    /**
     * Non-null only in edit mode. It locks the department, agent and date rows, and it makes save
     * call modify() instead of add().
     */
    private TzjlDetail tzjlDetail;

    private TztjRequest tztjRequest;

    /**
     * Request body for both add and modify. It is filled by init, the picker results, the date
     * dialog, the upload callback and finally the remark on save.
     */
    private AddParam addParam;

    private TzjlGridAdapter tzjlGridAdapter;
    private TablePhotoGridAdapter tablePhotoGridAdapter;
    /**
     * Attachment cap. The add tile refuses at this size, and the gallery is asked for at most this
     * many minus the attachments already held.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tzjl_add);
    }

    @Override
    public void init() {
        super.init();
        addParam=new AddParam();
        tzjlDetail= (TzjlDetail) getIntent().getSerializableExtra("data");
        if(tzjlDetail!=null){
            setTitleText("修改拓展");
        }else{
            setTitleText("添加拓展");
        }
        tztjRequest= new TztjRequest(mContext);

        if(tzjlDetail!=null){
            if(!TextUtils.isEmpty(tzjlDetail.org_name)){
                bm.setText(tzjlDetail.org_name);
            }else{
                bm.setText(null);
            }

            if(!TextUtils.isEmpty(tzjlDetail.agent_name)){
                ry.setText(tzjlDetail.agent_name);
            }else{
                ry.setText(null);
            }

            if(!TextUtils.isEmpty(tzjlDetail.agent_name)){
                ry.setText(tzjlDetail.agent_name);
            }else{
                ry.setText(null);
            }

            // Ids are copied straight across because the department and agent rows cannot be
            // changed in edit mode.
            addParam.org_id=tzjlDetail.org_id;
            addParam.agent_id=tzjlDetail.agent_id;

            if(!TextUtils.isEmpty(tzjlDetail.score_at)){
                date.setText(tzjlDetail.score_at);
                addParam.score_at= tzjlDetail.score_at;
            }else{
                date.setText(null);
            }

            // Only items with is_join are kept, and keys go into actions in the same order as the
            // grid list. For example, settingData [A joined, B not, C joined] gives actions
            // [A.key, C.key] and a grid of A, C. TzjlGridAdapter relies on this index alignment
            // when it deletes.
            if(tzjlDetail.settingData!=null&&tzjlDetail.settingData.size()>0){
                addParam.actions=new ArrayList<>();
                List<TztjSetEntity.Data> ss=new ArrayList<>();
                for(TzjlDetail.Data nr:tzjlDetail.settingData){
                    if(nr.is_join){
                        addParam.actions.add(nr.key);
                        TztjSetEntity.Data tz=new TztjSetEntity.Data();
                        tz.key=nr.key;
                        tz.displayName=nr.displayName;
                        ss.add(tz);
                    }
                }
                 tzjlGridAdapter = new TzjlGridAdapter(mContext, ss);
                tzxgridview.setAdapter(tzjlGridAdapter);
            }


            // Existing attachments are converted to AddParam.Data so they are resent with the
            // record unless the user deletes them.
            if(tzjlDetail.attachments!=null&&tzjlDetail.attachments.size()>0){
                addParam.attachments=new ArrayList<>();
                for(TzjlDetail.Url nurl:tzjlDetail.attachments){
                    AddParam.Data data=new AddParam.Data();
                    data.url=nurl.url;
                    data.name=nurl.name;
                    addParam.attachments.add(data);
                }
            }

            // Guarantees a non-null list. The adapter then holds the same instance as
            // addParam.attachments, so uploads and deletions on that list show in the grid after
            // notifyDataSetChanged.
            if (addParam.attachments == null) {
                addParam.attachments = new ArrayList<>();
            }
            tablePhotoGridAdapter = new TablePhotoGridAdapter(addParam.attachments);
            fjlist.setAdapter(tablePhotoGridAdapter);

            bz.setText(tzjlDetail.content);
            addParam.content=tzjlDetail.content;
        }else{//添加时
            if (addParam.attachments == null) {
                addParam.attachments = new ArrayList<>();
            }
            tablePhotoGridAdapter = new TablePhotoGridAdapter(addParam.attachments);
            fjlist.setAdapter(tablePhotoGridAdapter);
        }


    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        linebm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the click is ignored and the department stays as loaded.
                if(tzjlDetail!=null){//修改时，不修改部门人员
                    return;
                }
                Intent intent = new Intent(mContext, DepartmentActivity.class);
                startActivityForResult(intent, RESULT_FOR_ORG);            }
        });

        linery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tzjlDetail!=null){//修改时，不修改部门人员
                    return;
                }
                Intent intent = new Intent(mContext, DepartmentAgentActivity.class);
                // A copy of orgIdForAgent is sent, so the picker's extra does not share the
                // field's list.
                ArrayList<String> s=new ArrayList<>();
                s.addAll(orgIdForAgent);
                intent.putStringArrayListExtra("org_id", s);
                startActivityForResult(intent, RESULT_FOR_AGENT);
            }
        });

        linedate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tzjlDetail!=null){//修改时，不修改时间
                    return;
                }
                showTimePicker(date);
            }
        });

        // Current grid items are passed as "data" only when there are some. The screen answers
        // under request code 6 with a "datas" list.
        linetzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data=new Intent(mContext, TzjlSettingActivity.class);
                if(tzjlGridAdapter!=null){
                    List<TztjSetEntity.Data> datas=tzjlGridAdapter.getDataSource();
                    if(datas!=null&&datas.size()>0){
                        data.putExtra("data", (Serializable) datas);
                    }
                }

                startActivityForResult(data,6);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the remark is read at save time; every other field was already written into
                // addParam when it was chosen.
                addParam.content=bz.getText().toString();
                if(tzjlDetail==null){
                    add();
                }else{
                    modify();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read here. Each branch decides from data, or from mCameraPicPath in
        // the camera case.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RESULT_FOR_ORG:{
                if (data == null) {
                    return;
                }
                // Choosing a department clears the agent, both its id and its text. It also
                // narrows the next agent picker to this one department through orgIdForAgent.
                addParam.org_id=data.getStringExtra("org_id");

                List<String> s=new ArrayList<>();
                s.add(addParam.org_id);
                orgIdForAgent=s;

                addParam.agent_id=null;

                bm.setText(data.getStringExtra("org_name"));
                ry.setText(null);
            }
            break;

            case RESULT_FOR_AGENT:{
                if (data == null) {
                    return;
                }
                // The agent picker returns its department too, so both ids and both labels are
                // overwritten together.
                addParam.org_id=data.getStringExtra("org_id");
                addParam.agent_id=data.getStringExtra("id");

                bm.setText(data.getStringExtra("org_name"));
                ry.setText(data.getStringExtra("name"));
            }
                break;

            case 6: {
                if (data == null) {
                    return;
                }
                // The returned list replaces actions entirely. The grid is rebuilt from that same
                // list, so grid position i and actions index i refer to the same key.
                List<TztjSetEntity.Data> datas= (List<TztjSetEntity.Data>) data.getSerializableExtra("datas");

                addParam. actions=new ArrayList<>();
                for(TztjSetEntity.Data dnr:datas){
                    addParam. actions.add(dnr.key);
                }


                 tzjlGridAdapter = new TzjlGridAdapter(mContext, datas);
                tzxgridview.setAdapter(tzjlGridAdapter);
            }
            break;

            case PHOTO_CAMARE: {
                // The path is set just before the camera starts and reset to empty after a
                // successful upload; empty means no capture is pending.
                if (mCameraPicPath.equals("")) {
                    break;
                }
                // The photo is compressed in place, with the same source and target path. It is
                // uploaded only when compression returns true and the file exists.
                if (PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960)) {
                    File file = new File(mCameraPicPath);
                    if (file.exists()) {
                        // paths is reduced to just this photo before the upload starts.
                        if (paths != null) {
                            paths.clear();
                            paths.add(mCameraPicPath);
                        }
                        showProgressDialog("上传图片中");
                        upLoadKeyImgs(mCameraPicPath);
                    }
                }
                break;
            }
            case IMAGE_SELECTOR: {
                if (data == null) {
                    return;
                }
                // Each selected path is uploaded separately under one progress dialog. Every
                // upload response hides that dialog, so the first reply to arrive closes it.
                paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    showProgressDialog("上传图片中");
                    for (String imgPath : paths) {
                        if (imgPath != null) {
                            upLoadKeyImgs(imgPath);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends addParam as the new content of record tzjlDetail.id. On HTTP 200 the server message is
     * always toasted, and only result code 1000 sets result 1 and closes the screen. On failure
     * only the dialog is hidden, and the form stays filled for a retry.
     */
    private void modify() {
        showProgressDialog();
        tztjRequest.modifyTzjl(tzjlDetail.id, addParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if(httpResponse.response.code() == 200){
                    AlertToast(httpResponse.result.message);
                    if(httpResponse.result.code==1000){
                        setResult(1);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });

    }

    /**
     * Same flow as modify() without a record id. Only code 1000 sets result 1 and finishes; any
     * other code leaves the form open after the toast.
     */
    private void add() {
        showProgressDialog();
        tztjRequest.addTzjl(addParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if(httpResponse.response.code() == 200){
                    AlertToast(httpResponse.result.message);
                    if(httpResponse.result.code==1000){
                        setResult(1);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Opens a year-month-day wheel limited to the range from 70 years ago to 10 years ahead,
     * starting at now. The chosen day is formatted as yyyy-MM-dd into both addParam.score_at and
     * the date label.
     */
    private void showTimePicker(View v) {
        /*
         * @description 上下滚动,大小为70年前，到10年后。
         */
        Calendar cMin = Calendar.getInstance();
        // 往后年数往前加
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        // 往前年数往后加
        cMax.add(Calendar.YEAR, +10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Only the date view is handled; a call with any other view id would
                        // ignore the chosen time.
                        switch (v.getId()){
                            case R.id.date:{
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                String time = sdf.format(new Date(millseconds));
                                addParam. score_at=time;
                                date.setText(time);
                            }
                                break;
                        }

                    }
                }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("")
                .setYearText("年").setMonthText("月").setDayText("日").setHourText("时")
                .setMinuteText("分").setCyclic(false).setMinMillseconds(cMin.getTimeInMillis())
                .setMaxMillseconds(cMax.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16).build();

        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Camera output path for the current capture. An empty string means nothing is waiting to be
     * uploaded.
     */
    private String mCameraPicPath = "";
    PopupWindow popWindow;

    /**
     * Builds the camera/gallery/cancel popup once and reuses it afterwards. It fills the screen
     * with a transparent background, so tapping view_blank acts as tapping outside.
     */
    private void showImageEntranceWindow() {
        if (popWindow == null) {
            View popView = View.inflate(this, R.layout.popwin_avatar, null);

            TextView camera = (TextView) popView.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The camera is launched only when external storage is mounted and the cache
                    // directory exists or can be created. If mkdirs fails, the click returns
                    // without dismissing the popup.
                    String state = Environment.getExternalStorageState();    //获取SD卡状态
                    if (Environment.MEDIA_MOUNTED.equals(state)) {    //判断SD卡是否插入，可用
                        String fileDir = CommonParameter.BASE_IMAGE_CACHE;
                        File dir = new File(fileDir);
                        if (!dir.exists()) {
                            if (!dir.mkdirs()) {//创建照片的存储目录
                                return;
                            }
                        }
                        // A millisecond timestamp names the file, and EXTRA_OUTPUT makes the
                        // camera app write the full image to that path for the PHOTO_CAMARE branch
                        // to read.
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));//设置图片输出地址
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, PHOTO_CAMARE);
                    } else {
                        AlertToast("SD卡不可用");
                    }
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            TextView gallery = (TextView) popView.findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", true);
                    // Remaining capacity, for example 5 - 2 attachments = 3 selectable images.
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - addParam.attachments.size());
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);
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
            popView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0));

            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);//添加动画
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    /**
     * Grid of attachment thumbnails followed by one extra "add" tile. It works directly on the
     * addParam.attachments list passed in.
     */
    class TablePhotoGridAdapter extends BaseAdapter {
        ViewHolder viewHolder;

        private ArrayList<AddParam.Data> tzxImgUrl;

        public TablePhotoGridAdapter(List<AddParam.Data> tzxImgUrl) {
            // The cast requires an ArrayList. Keeping the same instance, rather than a copy, is
            // what lets uploads and deletions made through addParam.attachments appear here.
            this.tzxImgUrl = (ArrayList<AddParam.Data>) tzxImgUrl;
            if (this.tzxImgUrl == null) {
                this.tzxImgUrl = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            // One extra cell for the add tile. For example, 2 photos give 3 cells: positions 0 and
            // 1 are photos and position 2 is the tile.
            return tzxImgUrl.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the add tile position, which has no data item.
            if (position > tzxImgUrl.size() - 1) {
                return null;
            } else {
                return tzxImgUrl.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            /**
             * 图片
             */
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            /**
             * 显示是否为封面
             */
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
            /**
             * 删除图片按钮
             */
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call and convertView is never reused. The shared
            // viewHolder field is overwritten each time and only used within this call.
            viewHolder = new ViewHolder();
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(viewHolder, view);

            // The add tile hides its delete icon. At the cap it only shows a toast; otherwise it
            // opens the camera/gallery popup.
            if (position == tzxImgUrl.size()) {//添加按钮
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tzxImgUrl.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                            return;
                        }
                        showImageEntranceWindow();
                    }
                });
            } else {//显示图片item
                // Opens the image viewer with every attachment url and the tapped index so it can
                // start on that image.
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i("view", position + "");
                        List<String> urls = new ArrayList<>();

                        for (AddParam.Data picLinks : tzxImgUrl) {
                            urls.add(picLinks.url);
                        }

                        Intent intent = new Intent(mContext, KeyImgActivty.class);
                        intent.putStringArrayListExtra("url", (ArrayList<String>) urls);
                        intent.putExtra("pos", position);
                        startActivity(intent);
                    }
                });

                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes from addParam.attachments, which is this adapter's own list, so
                        // the attachment is dropped from the request and from the grid. The
                        // position is the one captured when the cell was bound.
                        addParam.attachments.remove(position);
                        notifyDataSetChanged();
                    }
                });

                //用Glide加载图片
                Glide.with(TzjlAddMActivity.this).load(tzxImgUrl.get(position).url)
                        .error(R.mipmap.icon_placeholder)
                        .into(viewHolder.imgPhoto);


            }
            return view;
        }
    }

    /**
     * Uploads one local image, and on success appends every returned source image to
     * addParam.attachments and refreshes the photo grid. The request helper is created on first
     * use. The user id is read from preferences as an int, defaulting to 0, and sent as text.
     */
    private void upLoadKeyImgs(String imgPath) {
        if (mCommonRequest == null) {
            mCommonRequest = new CommonRequest(mContext);
        }
        String userId = "" + PreferenceUtils.readIntConfig("userid", mContext, 0);
        mCommonRequest.upLoadKeyImgs(userId, new File(imgPath), SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                hideProgressDialog();
                // On HTTP 200 the success toast needs code 1000, but returned images are appended
                // whatever the code is. The grid is refreshed only when at least one image came
                // back.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        AlertToast("图片上传成功");
                    }
                    List<SourceImageResult.SourceImage> imageList = httpResponse.result.sourceImages;

                    if (addParam.attachments == null) {
                        addParam.attachments=new ArrayList<>();
                    }
                    if (imageList != null && imageList.size() > 0) {
                        for (SourceImageResult.SourceImage image : imageList) {
                            AddParam.Data picLinks=new AddParam.Data();
                            picLinks.name=image.name;
                            picLinks.url=image.url;
                            addParam.attachments.add(picLinks);
                        }
                        tablePhotoGridAdapter.notifyDataSetChanged();
                    }
                    // Clears the pending camera path so a later camera result without a new
                    // capture is skipped.
                    mCameraPicPath = "";
                } else {
                    // A non-200 reply shows the network error toast and attaches nothing.
                    hideProgressDialog();
                    AlertToast(getString(R.string.network_error));

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
                // On a transport failure the remembered paths are dropped.
                paths.clear();
            }
        });
    }

    /**
     * Grid of chosen action items, each showing its display name and a delete icon. Tapping a row
     * removes that item from the grid and removes the same index from addParam.actions.
     */
    public class TzjlGridAdapter extends BaseListAdapter<TztjSetEntity.Data> {
        ViewHolder viewHolder;

        public TzjlGridAdapter(Context context, List<TztjSetEntity.Data> data) {
            super(context, data);
        }

        /**
         * -1 means nothing is selected, and getSelect then returns null. Otherwise getSelect
         * returns the item at the last position passed to updateUI.
         */
        private int mUpdatePos = -1;
        @Override
        public void updateUI(int position) {
            mUpdatePos = position;
            notifyDataSetChanged();
        }

        public TztjSetEntity.Data getSelect() {
            if (mUpdatePos == -1) {
                return null;
            }
            return mDatas.get(mUpdatePos);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are recycled through the tag, so the holder is created only when a cell is
            // first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_hhouse, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final TztjSetEntity.Data data = mDatas.get(position);

            viewHolder.name.setText(data.displayName);
            viewHolder.delete.setVisibility(View.VISIBLE);
            // The whole row acts as the delete button. Removing the same position from mDatas and
            // addParam.actions keeps the two lists aligned, as init and the code-6 result build
            // them in the same order.
            viewHolder.line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.i("devuser","ppp="+position);
                    mDatas.remove(position);
                    addParam.actions.remove(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.line)
            LinearLayout line;

            @ViewInject(R.id.name)
            TextView name;
            //删除
            @ViewInject(R.id.delete)
            ImageView delete;
        }
    }

    /**
     * Created lazily by upLoadKeyImgs and reused for later uploads.
     */
    private CommonRequest mCommonRequest;
    /**
     * Local paths of the most recent camera capture or gallery selection. It is replaced on each
     * selection and cleared when an upload fails.
     */
    private List<String> paths=new ArrayList<>();
}
