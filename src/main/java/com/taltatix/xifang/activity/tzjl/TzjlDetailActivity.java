/*
 * Shows one record fetched by the "id" intent extra and lets the user edit, approve, delete or
 * bohui it. getDetail stores the response in tzjlDetail, and initData renders it: it fills each
 * text field or "暂无", builds the settingData grid and the attachment thumbnails, and shows each
 * action button only when its matching flag is set. Approve, bohui and delete each ask for
 * confirmation and then send a request with the same id. On success they either reload through
 * getDetail or, for delete, return result 1 and close. tztjRequest is created in init before the
 * first getDetail, and every request path hides the progress dialog it showed.
 */
package com.taltatix.xifang.activity.tzjl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.KeyImgActivty;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.TzjlDetail;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TztjRequest;
import com.taltatix.xifang.widget.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TzjlDetailActivity extends BaseActivity {
    @ViewInject(R.id.delete)
    private TextView delete;
    @ViewInject(R.id.xiugai)
    private TextView xiugai;
    @ViewInject(R.id.bohui)
    private TextView bohui;

    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.sh)
    private TextView sh;
    @ViewInject(R.id.bm)
    private TextView bm;
    @ViewInject(R.id.zw)
    private TextView zw;
    @ViewInject(R.id.zt)
    private TextView zt;
    @ViewInject(R.id.fs)
    private TextView fs;
    @ViewInject(R.id.rq)
    private TextView rq;
    @ViewInject(R.id.lrsj)
    private TextView lrsj;
    @ViewInject(R.id.shr)
    private TextView shr;
    @ViewInject(R.id.bz)
    private TextView bz;
    @ViewInject(R.id.gridview)
    private NoScrollGridView gridview;
    @ViewInject(R.id.fjlist)
    private NoScrollGridView fjlist;
    @ViewInject(R.id.shenhe)
    private TextView shenhe;
    @ViewInject(R.id.wfj)
    private TextView wfj;

    /**
     * Record id from the "id" extra; the detail, approve, delete and bohui requests all send it.
     */
    private String id;
    private TztjRequest tztjRequest;
    /**
     * Latest detail response; it is set only when a detail request returns HTTP 200 and is
     * replaced on each reload.
     */
    private TzjlDetail tzjlDetail;
    private TzxListAdapter tzxListAdapter;
    private ImagAdapter imagAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tzjl_detail);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("拓展详情");

        // getStringExtra gives null when the caller passed no "id", and that null is then handed
        // to every request.
        id = getIntent().getStringExtra("id");
        // Must exist before getDetail runs, since getDetail and all three action methods call
        // through this field.
        tztjRequest = new TztjRequest(mContext);
        getDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 matches the edit launch below; only a result code of 1 triggers a
        // reload, and any other result leaves the shown data as is.
        if (requestCode == 11 && resultCode == 1) {
            getDetail();
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TzjlAddMActivity.class);
                // Hands the loaded record itself to the edit screen so it can be changed there;
                // request code 11 ties its return to onActivityResult.
                intent.putExtra("data", tzjlDetail);
                startActivityForResult(intent, 11);
            }
        });

        shenhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approval runs only after the confirm button; both buttons dismiss the dialog
                // before anything else.
                showDialog("确定要审核吗？", "审核后，该操作不可恢复，请谨慎操作", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        approve();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true);
            }
        });

        // Same confirm-then-act pattern as approval, calling shanchu on confirm.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("确定要删除吗？", "删除后，该操作不可恢复，请谨慎操作", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        shanchu();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true);
            }
        });

        // Same confirm-then-act pattern, calling bh on confirm.
        bohui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("确定要反审吗？", "反审后，该操作不可恢复，请谨慎操作", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        bh();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true);
            }
        });
    }

    private void bh() {
        // The server message is toasted on any HTTP 200, but only business code 1000 reloads the
        // record, so the status and buttons show the new state.
        showProgressDialog();
        tztjRequest.bohui(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        getDetail();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                // A network failure only hides the progress dialog; no message is shown and the
                // screen keeps its old data.
                hideProgressDialog();
            }
        });
    }

    private void shanchu() {
        showProgressDialog();
        tztjRequest.delete(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        // Reports result code 1 to the caller before closing, since the removed
                        // record has nothing left to show.
                        setResult(1);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    private void approve() {
        showProgressDialog();
        tztjRequest.approve(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    // A code-1000 reply reloads the record, so the status text and the is_* button
                    // flags come from the server again.
                    if (httpResponse.result.code == 1000) {
                        getDetail();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    private void getDetail() {
        showProgressDialog();
        tztjRequest.tztjDetail(id, TzjlDetail.class, new OkHttpCallback<TzjlDetail>() {
            @Override
            public void onResponse(HttpResponse<TzjlDetail> httpResponse) throws IOException {
                hideProgressDialog();
                // A non-200 response leaves tzjlDetail and the view unchanged; on 200 the result
                // is stored before initData checks it for null.
                if (httpResponse.response.code() == 200) {
                    tzjlDetail = httpResponse.result;
                    initData();
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    private void initData() {
        // Guards against a 200 response whose parsed result is null.
        if (tzjlDetail == null) return;
        // Each text field falls back to "暂无" when its value is null or empty, so no field is left
        // blank.
        if (!TextUtils.isEmpty(tzjlDetail.agent_name)) {
            name.setText(tzjlDetail.agent_name);
        } else {
            name.setText("暂无");
        }

        if (!TextUtils.isEmpty(tzjlDetail.status)) {
            sh.setText(tzjlDetail.status);
        } else {
            sh.setText("暂无");
        }

        if (!TextUtils.isEmpty(tzjlDetail.org_name)) {
            bm.setText(tzjlDetail.org_name);
        } else {
            bm.setText("暂无");
        }

        if (!TextUtils.isEmpty(tzjlDetail.position_name)) {
            zw.setText(tzjlDetail.position_name);
        } else {
            zw.setText("暂无");
        }

        if (!TextUtils.isEmpty(tzjlDetail.agent_status)) {
            zt.setText(tzjlDetail.agent_status);
        } else {
            zt.setText("暂无");
        }

        if (!TextUtils.isEmpty(tzjlDetail.scores)) {
            fs.setText(tzjlDetail.scores);
        } else {
            fs.setText("暂无");
        }

        if (!TextUtils.isEmpty(tzjlDetail.score_at)) {
            rq.setText(tzjlDetail.score_at);
        } else {
            rq.setText("暂无");
        }

        if (!TextUtils.isEmpty(tzjlDetail.created_at)) {
            lrsj.setText(tzjlDetail.created_at);
        } else {
            lrsj.setText("暂无");
        }

        if (!TextUtils.isEmpty(tzjlDetail.approve_name)) {
            shr.setText(tzjlDetail.approve_name);
        } else {
            shr.setText("暂无");
        }

        if (!TextUtils.isEmpty(tzjlDetail.content)) {
            bz.setText(tzjlDetail.content);
        } else {
            bz.setText("暂无");
        }

        // A new adapter is built on every reload, so the grid always reflects the latest
        // settingData.
        tzxListAdapter = new TzxListAdapter(mContext, tzjlDetail.settingData);
        gridview.setAdapter(tzxListAdapter);


        // Collects attachment URLs in order; a null or empty attachments list leaves strings
        // empty.
        List<String> strings = new ArrayList<>();
        if (tzjlDetail.attachments != null && tzjlDetail.attachments.size() > 0) {
            for (TzjlDetail.Url url : tzjlDetail.attachments) {
                strings.add(url.url);
            }
        }

        // With at least one URL the image grid shows and the wfj placeholder hides; with none it
        // is the reverse, so only one of the two is visible.
        if (strings.size() > 0) {
            fjlist.setVisibility(View.VISIBLE);
            wfj.setVisibility(View.GONE);
            imagAdapter = new ImagAdapter(mContext, strings);
            fjlist.setAdapter(imagAdapter);
        } else {
            fjlist.setVisibility(View.GONE);
            wfj.setVisibility(View.VISIBLE);
        }

        // Each button's visibility follows its own flag, so a reload after approve or bohui can
        // hide actions that no longer apply.
        if (tzjlDetail.is_update) {
            xiugai.setVisibility(View.VISIBLE);
        } else {
            xiugai.setVisibility(View.GONE);
        }

        if (tzjlDetail.is_approve) {
            shenhe.setVisibility(View.VISIBLE);
        } else {
            shenhe.setVisibility(View.GONE);
        }

        if (tzjlDetail.is_delete) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }

        if (tzjlDetail.is_rebut) {
            bohui.setVisibility(View.VISIBLE);
        } else {
            bohui.setVisibility(View.GONE);
        }
    }

    /**
     * Renders settingData rows: a label cut to 10 characters and, depending on is_join, either the
     * image view value2 or the text view value1.
     */
    class TzxListAdapter extends BaseListAdapter<TzjlDetail.Data> {
        /**
         * Holder of the row being bound; it is shared across calls and reassigned in every
         * getView.
         */
        ViewHolder viewHolder;

        public TzxListAdapter(Context context, List<TzjlDetail.Data> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated and its views injected by xUtils only when no recycled view is
            // offered; a recycled row reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.tzjl_tzx_item, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (!TextUtils.isEmpty(mDatas.get(position).displayName)) {
                viewHolder.key.setText(initDate(mDatas.get(position).displayName));
            } else {
                viewHolder.key.setText("");
            }

            // Both views get an explicit visibility in each branch, so a recycled row cannot keep
            // the other state.
            if (mDatas.get(position).is_join) {
                viewHolder.value2.setVisibility(View.VISIBLE);
                viewHolder.value1.setVisibility(View.GONE);
            } else {
                viewHolder.value2.setVisibility(View.GONE);
                viewHolder.value1.setVisibility(View.VISIBLE);
            }

            return convertView;
        }


        // 超过10个字符时只保留前10个字符
        private String initDate(String date) {
            // A 12-character name returns its first 10 characters; a name of 10 or fewer
            // characters, or an empty one, comes back unchanged.
            if (!TextUtils.isEmpty(date) && date.length() > 10) {
                return date.substring(0, 10);
            } else {
                return date;
            }
        }

        class ViewHolder {

            @ViewInject(R.id.key)
            TextView key;
            @ViewInject(R.id.value1)
            TextView value1;
            @ViewInject(R.id.value2)
            ImageView value2;
        }

    }

    /**
     * Shows attachment thumbnails for viewing only and opens the full image viewer at the tapped
     * position.
     */
    class ImagAdapter extends BaseListAdapter<String> {

        public ImagAdapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call without using convertView, so each bind builds
            // new views.
            View view = TzjlDetailActivity.this.getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            ViewHolder viewHolder = new ViewHolder(view);
            // The reused edit-grid layout has a delete icon, which is hidden because this screen
            // only views attachments.
            viewHolder.deleteImg.setVisibility(View.GONE);
            // Glide loads the URL asynchronously and shows icon_placeholder if loading fails.
            Glide.with(TzjlDetailActivity.this)
                    .load(mDatas.get(position))
                    .error(R.mipmap.icon_placeholder)
                    .into(viewHolder.imgPhoto);
            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(mContext, KeyImgActivty.class);
                    // The cast requires mDatas to be an ArrayList, and initData passes an
                    // ArrayList; the viewer gets every URL plus the tapped index under "pos".
                    mIntent.putStringArrayListExtra("url", (ArrayList<String>) mDatas);
                    mIntent.putExtra("pos", position);
                    startActivity(mIntent);
                }
            });

            return view;
        }

        class ViewHolder {
            ImageView deleteImg, imgPhoto;

            /**
             * Finds the delete icon and the photo view by id in this freshly inflated row.
             */
            public ViewHolder(View convertView) {
                deleteImg = (ImageView) convertView.findViewById(R.id.delete);
                imgPhoto = (ImageView) convertView.findViewById(R.id.imgView_photo);
            }
        }
    }

}
