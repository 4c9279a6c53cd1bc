/*
 * Shows one announcement, fetched by the id in the launching intent, and lets the user pin, unpin,
 * edit or delete it and fetch its attachments. init reads the id and calls getAnnouncementDetail,
 * whose callback stores the payload in announcementDetail and hands it to initAnnouncementDetail
 * to fill the header fields, the WebView body, a two-column commission grid, the pin buttons and
 * the attachment list. A successful pin or unpin, or an edit screen returning result code 2,
 * reloads the detail and passes result code 2 back to the caller. A successful delete passes 2 and
 * finishes. Attachment taps store the url and name in durl and dname, then pass a
 * storage-permission check whose request code decides whether the file is downloaded or opened in
 * FujianActivity.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.AnnouncementDetail;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetAnnouncementDetailResult;
import com.taltatix.xifang.http.AnnouncementRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.DividerGridItemDecoration;
import com.taltatix.xifang.widget.NoScrollListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 公告详情
 */

public class AnnouncementDetailActivity extends BaseActivity {
    /**
     * These view fields are filled by xUtils view injection, using the layout id given in each
     * annotation.
     */
    @ViewInject(R.id.delete)
    private TextView delete;
    @ViewInject(R.id.modify)
    private TextView modify;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.mobile)
    private TextView mobile;
    @ViewInject(R.id.publisher)
    private TextView publisher;
    @ViewInject(R.id.Title)
    private TextView Title;
    @ViewInject(R.id.detail)
    private WebView detail;
    /**
     * Announcement id from the "id" extra, 0 when absent; every request and the edit screen use
     * it.
     */
    private int ID;
    private AnnouncementRequest announcementRequest;
    @ViewInject(R.id.ll_content)
    private LinearLayout content;
    /**
     * Payload of the last successful detail load; each reload replaces it before
     * initAnnouncementDetail reads it.
     */
    private AnnouncementDetail announcementDetail;
    @ViewInject(R.id.gridview)
    private RecyclerView gridView;
    /**
     * Flat list of grid cells read two per row: a header pair, then one type and one person per
     * commission entry. For example, two entries give six cells in three rows, with types in the
     * left column.
     */
    private List<String> mDatas = new ArrayList<>();
    private RecyclerViewGridAdapter personAdapter;
    /**
     * Container that is hidden when the commission list is empty and shown when it has entries.
     */
    @ViewInject(R.id.views)
    private View view;
    @ViewInject(R.id.stick)
    private TextView stick;
    @ViewInject(R.id.cancleStick)
    private TextView cancleStick;
    /**
     * Bar holding the pin and unpin buttons; its visibility follows the permissions in the
     * payload.
     */
    @ViewInject(R.id.ll_bottom)
    private LinearLayout bottom;
    @ViewInject(R.id.list)
    private NoScrollListView noScrollListView;
    private WenjianAdapter wenjianAdapter;
    
    /**
     * The Event annotation routes clicks on these four ids here. Edit is started with request code
     * 0; onActivityResult reacts to result code 2, not to the request code.
     */
    @Event({R.id.modify, R.id.delete, R.id.stick, R.id.cancleStick})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.stick:
                stickAnnouncement();
                break;
            case R.id.cancleStick:
                cancleStickAnnouncement();
                break;
            case R.id.modify:
                startActivityForResult(new Intent(mContext, UpdateAnnouncementActivity.class).putExtra("id", ID), 0);
                break;
            case R.id.delete:
                deleteAnnouncement();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcementdetail);
    }

    /**
     * Reads the id before creating the request helper, then makes the first load with the content
     * hidden and a progress dialog shown.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("公告详情");
        ID = getIntent().getIntExtra("id", 0);
        announcementRequest = new AnnouncementRequest(mContext);
        getAnnouncementDetail(true);
    }

    /**
     * With ifShowProgress true, the content is hidden and a dialog shown until data arrives.
     * Reloads after pin, unpin or edit pass false, so the old content stays visible while they
     * refresh. Both callbacks hide the dialog either way.
     */
    private void getAnnouncementDetail(final boolean ifShowProgress) {
        if (ifShowProgress) {
            content.setVisibility(View.GONE);
            showProgressDialog();
        }
        announcementRequest.getAnnouncementDetail(ID, GetAnnouncementDetailResult.class, new OkHttpCallback<GetAnnouncementDetailResult>() {
            @Override
            public void onResponse(HttpResponse<GetAnnouncementDetailResult> httpResponse) {
                hideProgressDialog();
                // Success needs HTTP 200 plus a non-null result and data. Otherwise a generic
                // network error is shown, and content hidden for a first load stays hidden.
                if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.data != null) {
                    announcementDetail = httpResponse.result.data;
                    content.setVisibility(View.VISIBLE);
                    initAnnouncementDetail();
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it equals that exact message; any other
                // failure shows the network_error string instead.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Runs again after every reload, so each step here must tolerate repeating: the cell list is
     * cleared, and the divider is added only once.
     */
    private void initAnnouncementDetail() {
        Title.setText(announcementDetail.title);
        publisher.setText(announcementDetail.org_name);
        mobile.setText(announcementDetail.mobile);
        date.setText(announcementDetail.created_at);
        // The base URL comes from preferences, with a default. Joined with the id, it gives the
        // WebView a base, so relative links and images in the HTML resolve against the
        // announcement path.
        String mBaseUrl = PreferenceUtils.readStrConfig("base_url", mContext, "http://api.example/v2/");
        String url = mBaseUrl + "announcement/" + ID;
        detail.getSettings().setJavaScriptEnabled(true);
        // Both the background drawable alpha and the colour are cleared so the layout behind the
        // WebView shows through.
        detail.getBackground().setAlpha(0);
        detail.setBackgroundColor(Color.TRANSPARENT);
        detail.setWebChromeClient(new WebChromeClient());
        // The body is the description HTML string from the payload, rendered directly rather than
        // fetched from url; no history URL is recorded.
        detail.loadDataWithBaseURL(url, announcementDetail.description, "text/html", "utf-8", null);//加载html或者本地地址
        // Cleared before refilling; without this, every reload would append another copy of the
        // rows.
        mDatas.clear();
        // When commission_info is null, the container visibility is left as it was and the grid
        // gets an empty list.
        if (announcementDetail.commission_info != null) {
            if (announcementDetail.commission_info.size() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                // Header cells for the left and right columns, placed before the entry pairs.
                mDatas.add("分佣原因");
                mDatas.add("分佣人");
                for (AnnouncementDetail.CommionInfo commionInfo : announcementDetail.commission_info) {
                    mDatas.add(commionInfo.type);
                    mDatas.add(commionInfo.person);
                }
            }
        }
        // The adapter wraps the same mDatas list instance, so the cells it shows are the ones just
        // filled above.
        personAdapter = new RecyclerViewGridAdapter(this, mDatas);
        gridView.setAdapter(personAdapter);
        // Guarded because the same RecyclerView persists across reloads; each unguarded call would
        // stack another divider decoration.
        if (gridView.getItemDecorationCount() == 0) {
            gridView.addItemDecoration(new DividerGridItemDecoration(this, 2));
        }
        PhotoLayoutManage manage = new PhotoLayoutManage(this, 2);
        manage.setAutoMeasureEnabled(false);
        gridView.setHasFixedSize(false);
        // Two spans make consecutive cells pair into rows of type and person.
        gridView.setLayoutManager(new GridLayoutManager(this, 2));
        // A null permissions object leaves the bar and both buttons as they were. Otherwise the
        // bar shows if either flag is set, and each button follows its own flag. For example,
        // if_top true and if_cancel_top false shows the bar with only the pin button.
        if (announcementDetail.permissions != null) {
            if (announcementDetail.permissions.if_cancel_top || announcementDetail.permissions.if_top) {
                bottom.setVisibility(View.VISIBLE);
                if (announcementDetail.permissions.if_top) {
                    stick.setVisibility(View.VISIBLE);
                } else {
                    stick.setVisibility(View.GONE);
                }
                if (announcementDetail.permissions.if_cancel_top) {
                    cancleStick.setVisibility(View.VISIBLE);
                } else {
                    cancleStick.setVisibility(View.GONE);
                }
            } else {
                bottom.setVisibility(View.GONE);
            }
        }
        // The attachment adapter is set only when the list is present and has at least one entry.
        if (announcementDetail.accessories != null && announcementDetail.accessories.size() > 0) {
            wenjianAdapter = new WenjianAdapter(mContext, announcementDetail.accessories);
            noScrollListView.setAdapter(wenjianAdapter);
        }
    }

    /**
     * 置顶公告
     */
    private void stickAnnouncement() {
        // On HTTP 200 the server message is always shown. Only code 1000 counts as success, which
        // triggers a silent reload and result code 2 so the caller knows the announcement changed.
        showProgressDialog();
        announcementRequest.stickAnnouncement(ID, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        getAnnouncementDetail(false);
                        setResult(2);
                    }
                    AlertToast(httpResponse.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * 取消置顶公告
     */
    private void cancleStickAnnouncement() {
        // Same flow as pinning, using the unpin request: code 1000 reloads silently and sets
        // result 2, and the server message is shown for any code on HTTP 200.
        showProgressDialog();
        announcementRequest.cancleStickAnnouncement(ID, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        getAnnouncementDetail(false);
                        setResult(2);
                    }
                    AlertToast(httpResponse.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * 删除公告
     */
    private void deleteAnnouncement() {
        // On code 1000 it sets result 2 and finishes. The toast after it still runs, because
        // finish does not end the current method.
        showProgressDialog();
        announcementRequest.deleteStickAnnouncement(ID, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        setResult(2);
                        finish();
                    }
                    AlertToast(httpResponse.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Result code 2 from the edit screen triggers a silent reload and is passed on to this
     * screen's caller. Other result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            getAnnouncementDetail(false);
            setResult(2);
        }
    }

    /**
     * Grid adapter with one cell per string, in the order of the list passed in. It keeps that
     * list by reference rather than copying it.
     */
    public class RecyclerViewGridAdapter extends RecyclerView.Adapter<RecyclerViewGridAdapter.MyViewHolder> {
        private LayoutInflater mInflater;
        private List<String> mDatas;

        public RecyclerViewGridAdapter(Context mContext, List<String> objects) {
            mInflater = LayoutInflater.from(mContext);
            this.mDatas = objects;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_text_grid, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Each cell shows its string in the blackText view found by the holder.
            holder.left.setText(mDatas.get(position));
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView right;
            public TextView left;

            public MyViewHolder(View itemView) {
                super(itemView);
                left = itemView.findViewById(R.id.blackText);
            }
        }
    }

    /**
     * Attachment rows for the list view, each with an icon chosen by file extension, a download
     * button and a tappable name. The viewHolder field holds the holder of the most recently bound
     * row.
     */
    class WenjianAdapter extends BaseListAdapter<AnnouncementDetail.Access> {
        ViewHolder viewHolder;

        public WenjianAdapter(Context context, List<AnnouncementDetail.Access> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new row is inflated, injected by xUtils and tagged with its holder; a recycled row
            // gets its holder back from the tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_zsk_file, null);
                x.view().inject(viewHolder, view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final AnnouncementDetail.Access access = mDatas.get(position);
            viewHolder.name.setText(access.name);
            String ext = access.ext;
            // Icons are picked by exact string match on ext, so "DOC", null or an image type such
            // as "jpg" all fall through to the generic document icon; TextUtils.equals accepts
            // null.
            if (TextUtils.equals(ext, "doc")) {
                Glide.with(AnnouncementDetailActivity.this).load(R.mipmap.doc).into(viewHolder.image);
            } else if (TextUtils.equals(ext, "docx")) {
                Glide.with(AnnouncementDetailActivity.this).load(R.mipmap.docx).into(viewHolder.image);
            } else if (TextUtils.equals(ext, "pdf")) {
                Glide.with(AnnouncementDetailActivity.this).load(R.mipmap.pdf).into(viewHolder.image);
            } else if (TextUtils.equals(ext, "ppt")) {
                Glide.with(AnnouncementDetailActivity.this).load(R.mipmap.ppt).into(viewHolder.image);
            } else if (TextUtils.equals(ext, "rar")) {
                Glide.with(AnnouncementDetailActivity.this).load(R.mipmap.rar).into(viewHolder.image);
            } else if (TextUtils.equals(ext, "txt")) {
                Glide.with(AnnouncementDetailActivity.this).load(R.mipmap.txt).into(viewHolder.image);
            } else if (TextUtils.equals(ext, "xls")) {
                Glide.with(AnnouncementDetailActivity.this).load(R.mipmap.xls).into(viewHolder.image);
            } else if (TextUtils.equals(ext, "xlsx")) {
                Glide.with(AnnouncementDetailActivity.this).load(R.mipmap.xlsx).into(viewHolder.image);
            } else if (TextUtils.equals(ext, "zip")) {
                Glide.with(AnnouncementDetailActivity.this).load(R.mipmap.zip).into(viewHolder.image);
            } else {
                Glide.with(AnnouncementDetailActivity.this).load(R.mipmap.wendang).into(viewHolder.image);
            }
            // Download stores this row's url and name in the activity fields that showP and the
            // permission callback read later.
            viewHolder.xz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    durl = mDatas.get(position).url;
                    dname = access.name;
                    LogUtil.i("devtag", "dur=" + durl);
                    LogUtil.i("devtag", "dnamme=" + dname);
                    showP();
                }
            });

            // Zip and rar are refused, and jpg or png open in the image viewer as a one-item list
            // at position 0. Any other type goes through the permission check to FujianActivity.
            viewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.equals(mDatas.get(position).ext, "zip") || TextUtils.equals(mDatas.get(position).ext, "rar")) {
                        AlertToast("该文件不支持在线预览");
                    } else if (TextUtils.equals(mDatas.get(position).ext, "jpg") || TextUtils.equals(mDatas.get(position).ext, "png")) {
                        List<String> urls = new ArrayList<>();
                        urls.add(mDatas.get(position).url);
                        Intent i = new Intent(mContext, KeyImgActivty.class);
                        i.putStringArrayListExtra("url", (ArrayList<String>) urls);
                        i.putExtra("pos", 0);
                        startActivity(i);
                    } else {
                        LogUtil.i("devtag", "url=" + mDatas.get(position).url);
                        LogUtil.i("devtag", "name=" + mDatas.get(position).name);
                        durl = mDatas.get(position).url;
                        dname = mDatas.get(position).name;
                        showP1();
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.img)
            ImageView image;
            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.xz)
            TextView xz;
        }
    }

    /**
     * Grid layout manager sized from its first child. The width comes from the width spec and the
     * height from the first child's measured height; for example, a spec size of 1080 and a first
     * row 120 high give 1080 by 120.
     */
    public class PhotoLayoutManage extends GridLayoutManager {

        public PhotoLayoutManage(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            // getViewForPosition throws when there is no item at position 0, such as with an empty
            // adapter; the catch then falls back to standard GridLayoutManager measuring.
            try {
                View view = recycler.getViewForPosition(0);
                if (view != null) {
                    measureChild(view, widthSpec, heightSpec);
                    int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                    int measuredHeight = view.getMeasuredHeight();
                    setMeasuredDimension(measuredWidth, measuredHeight);
                }
            } catch (Exception e) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }


        }
    }

    /**
     * List adapter for commission entries, showing "type:" on the left and the person on the right
     * of each row.
     */
    public class PersonAdapter extends BaseListAdapter<AnnouncementDetail.CommionInfo> {
        private int mParentPosition;

        public PersonAdapter(Context context) {
            super(context);
        }

        public void setParentPosition(int position) {
            mParentPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The ViewHolder constructor tags the row with itself, which is what lets getTag
            // recover it when convertView is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text_grid, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.left.setText(mDatas.get(position).type + ":");
            viewHolder.right.setText(mDatas.get(position).person);
            return convertView;
        }

        @Override
        public void updateUI(int position) {

        }

        class ViewHolder {
            TextView left, right;

            public ViewHolder(View convertView) {
                left = convertView.findViewById(R.id.blackText);
                right = convertView.findViewById(R.id.grayText);
                convertView.setTag(this);
            }
        }

    }



    /**
     * Public Pictures directory plus a download subfolder, computed once when the class loads;
     * downloads are written here under the attachment name.
     */
    private static final String EXPORT_DIR_PATH =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/下载文档/";
    /**
     * Request codes that tell the permission callback which action to resume: 100 downloads, 101
     * opens the attachment.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;
    private static final int BAIDU_READ_PHONE_STATE1 = 101;
    /**
     * Set by attachment taps before the permission check and read again in
     * onRequestPermissionsResult, so they must still hold the tapped attachment when the grant
     * arrives.
     */
    private String durl, dname;
    /**
     * Downloads at once if both storage permissions are granted; otherwise it requests both, and
     * the download resumes in the callback under request code 100.
     */
    public void showP() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            downLoad(durl, dname);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE);
        }
    }

    /**
     * Same check as showP, but it opens the attachment in FujianActivity, resuming under request
     * code 101 when a grant was needed.
     */
    public void showP1() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            FujianActivity.show(this, durl, dname);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE1);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("devtag", "requestcode=" + requestCode);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // Only the first result is checked, which is the write permission because it comes
                // first in the requested array. A denial does nothing and shows no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意权限,执行下载逻辑
                    downLoad(durl, dname);
                }
                break;
            case BAIDU_READ_PHONE_STATE1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意权限,打开附件
                    LogUtil.i("devtag", "33333333");
                    FujianActivity.show(this, durl, dname);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks in order that external storage is mounted, that the url is non-empty and that the
     * cache directory exists or can be made, then streams the file to EXPORT_DIR_PATH under dname.
     * Each failed check shows its own toast.
     */
    private void downLoad(String url, String dname) {
        //检查SD卡
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, "SD卡不可用", Toast.LENGTH_LONG).show();
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            String fileDir = CommonParameter.BASE_CACHE;
            File file = new File(fileDir);
            // By operator precedence this reads (exists and is a directory) or mkdir. mkdir
            // creates only the last path level, so it fails if the parent is missing.
            if (file.exists() && file.isDirectory() || file.mkdir()) {
                LogUtil.i("devtag", "url=" + url);
                // Last path segment of the url: for example, ".../files/a.pdf" gives "a.pdf". The
                // saved file is still named after dname.
                String filename = getNameFromUrl(url);
                LogUtil.i("devtag", "filename=" + filename);
                String path = (EXPORT_DIR_PATH + dname);
                LogUtil.i("devtag", "path=" + path);
                File file1 = new File(path);
                // dname comes from the server. A name such as "../x" resolves outside the export
                // folder, so it is rejected before any file is deleted or written.
                if (!isInsideDir(new File(EXPORT_DIR_PATH), file1)) {
                    Toast.makeText(this, "下载失败", Toast.LENGTH_LONG).show();
                    return;
                }
                // Any earlier file with the same name is deleted first, so the download replaces
                // it.
                if (file1.exists()) {
                    file1.delete();
                }
                // FileCallBack writes the response body into EXPORT_DIR_PATH with dname as the
                // file name, then reports the resulting File.
                OkHttpUtils.get().url(url).build().execute(new FileCallBack(EXPORT_DIR_PATH, dname) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AlertToast("下载失败");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // The media-scanner broadcast indexes the new file so other apps can find
                        // it right away.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + response.getAbsolutePath())));
                        AlertToast("下载成功:" + "file://" + response.getAbsolutePath());
                        LogUtil.i("devtag", "path=" + response.getAbsolutePath());
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });
            } else {
                Toast.makeText(this, "创建下载失败", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "下载失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Everything after the last slash: with no slash, lastIndexOf gives -1, so the whole url is
     * returned.
     */
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is appended
     * so that a sibling such as "下载文档x" does not pass the prefix test, and the folder itself is
     * not counted as inside. For example, "/p/下载文档/a.pdf" passes and "/p/下载文档/../a.pdf" fails. A
     * path that cannot be resolved counts as outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
