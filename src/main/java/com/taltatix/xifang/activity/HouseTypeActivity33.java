/*
 * Displays the floor-plan images returned for a community and source in a three-column grid and
 * keeps a single user choice. onCreate takes CommunityId, source_id and tag from the intent, binds
 * the adapter to the shared `list`, and requests the images; a 200 response clears every item's
 * isCheck flag and swaps the items into `list`. Each thumbnail tap leaves exactly that item
 * checked and alone in `select`. On confirm, tag 1 sends `select` back as result code 2, while any
 * other tag posts the choice through submit, which copies each selected url into `params.pics`.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.HouseTypeBean;
import com.taltatix.xifang.entity.SourceTypeParams;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HouseTypeActivity33 extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.report)
    ImageView report;
    @BindView(R.id.message)
    ImageView message;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.text)
    BGABadgeTextView text;
    @BindView(R.id.layout_option)
    LinearLayout layoutOption;
    @BindView(R.id.txt_notice)
    TextView txtNotice;
    @BindView(R.id.txt_conform)
    TextView txtConform;
    @BindView(R.id.gridview)
    GridView gridview;

    private HouseRequest houseRequest;
    private HouseTypeAdapter houseTypeAdapter;
    String communityId;
    int source_id;
    /**
     * The grid reads this list through the adapter; it is cleared and refilled in place, never
     * reassigned.
     */
    private List<HouseTypeBean.DataBean> list = new ArrayList<>();
    /**
     * Holds the chosen bean; the tap handler in getView empties it before adding, so its size is 0
     * or 1.
     */
    private List<HouseTypeBean.DataBean> select = new ArrayList<>();
    // 配置图片解析的参数
    private DisplayImageOptions mOptions;
    //1 -->返回选中结果      其他 -->直接提交
    int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_type);
        ButterKnife.bind(this);
        setTitleText("户型图");
        params = new SourceTypeParams();
        // One placeholder covers loading, empty URI and failure; RGB_565 halves the per-pixel
        // memory compared with ARGB_8888, and ImageScaleType.NONE keeps the decoded size.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        houseRequest = new HouseRequest(this);
        houseTypeAdapter = new HouseTypeAdapter();
        gridview.setAdapter(houseTypeAdapter);
        communityId = getIntent().getStringExtra("CommunityId");
        source_id = getIntent().getIntExtra("source_id", 0);
        // tag defaults to 0 when absent, which selects the direct-submit path on confirm.
        tag = getIntent().getIntExtra("tag", 0);
        houseRequest.getHousePic22(communityId, source_id, HouseTypeBean.class, new OkHttpCallback<HouseTypeBean>() {
            @Override
            public void onResponse(HttpResponse<HouseTypeBean> httpResponse) throws IOException {
                // A status other than 200 leaves the grid as it was and shows nothing.
                if (httpResponse.response.code() == 200) {
                    List<HouseTypeBean.DataBean> dataList = httpResponse.result.data;
                    // Reset flags so the grid starts with no check mark.
                    for (int i = 0; i < dataList.size(); i++) {
                        HouseTypeBean.DataBean bean = dataList.get(i);
                        bean.isCheck = false;
                    }
                    list.clear();
                    list.addAll(dataList);
                    houseTypeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed fetch only toasts; the grid stays empty and nothing retries.
                AlertToast("户型图加载失败，请检查网络后重试");
            }
        });

    }

    @OnClick({R.id.back, R.id.txt_conform})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.txt_conform:
                // Confirm needs one picked image; otherwise a toast appears and nothing else
                // happens.
                if (select.size() == 0) {
                    AlertToast("请选择一张户型图片");
                    break;
                } else {
                    if (tag != 1) {
                        submit();
                    } else {
                        Intent intent = new Intent();
                        // The result uses code 2 and the key "select", which the caller must match
                        // to read the pick.
                        intent.putParcelableArrayListExtra("select", (ArrayList) select);
                        setResult(2, intent);
                        finish();

                    }
                }
                break;
        }
    }

    /**
     * Built in onCreate and reused; submit replaces pics on each call rather than appending.
     */
    SourceTypeParams params;
    private void submit() {
        params.title = "户型图";
        params.pics = new ArrayList<>();
        // Only the url of each selected bean is sent, as one Pic per selection.
        for (HouseTypeBean.DataBean bean : select
                ) {
            SourceTypeParams.Pic pic = new SourceTypeParams.Pic();
            pic.url = bean.url;
            params.pics.add(pic);
        }
        showProgressDialog();
        houseRequest.postHousePic22(params, source_id, HouseTypeBean.class, new OkHttpCallback<HouseTypeBean>() {
            @Override
            public void onResponse(HttpResponse<HouseTypeBean> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // The screen closes on body code 1000, and the server's message is shown for
                    // every HTTP 200 reply, success or not; other statuses just hide the dialog.
                    if (httpResponse.result.code == 1000) {
                        finish();
                    }
                    AlertToast(httpResponse.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the dialog is hidden and the screen stays open with the selection
                // intact.
                hideProgressDialog();
            }
        });
    }

    //适配器
    class HouseTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Views are inflated and sized once, then reused through the holder stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.house_type_photo_item, parent, false);

                viewHolder.rl_photo = convertView.findViewById(R.id.rl_photo);
                viewHolder.iv_isCheck = convertView.findViewById(R.id.iv_isCheck);
                viewHolder.iv_photo = convertView.findViewById(R.id.iv_photo);
                //动态设置图片的宽高 （这样无论换什么尺寸的设备都会平铺到屏幕上）
                ViewGroup.LayoutParams layoutParams = viewHolder.rl_photo.getLayoutParams();
                // Cell side = (screen width − dip2px(6)) / 3 in integer pixels; with 720 and 12
                // that is 236 for width and height.
                layoutParams.width = (ScreenUtils.getScreenWidth(parent.getContext()) - DisplayUtil.dip2px(parent.getContext(), 6)) / 3;
                layoutParams.height = (ScreenUtils.getScreenWidth(parent.getContext()) - DisplayUtil.dip2px(parent.getContext(), 6)) / 3;
                viewHolder.rl_photo.setLayoutParams(layoutParams);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //填充数据
            HouseTypeBean.DataBean data = list.get(position);
            // Setting the icon in both branches stops a recycled cell from showing a stale check
            // mark.
            if (data.isCheck) {
                viewHolder.iv_isCheck.setImageResource(R.mipmap.select_pic);
            } else {
                viewHolder.iv_isCheck.setImageResource(R.mipmap.unselect_pic);
            }
            ImageLoader.getInstance().displayImage(
                    data.url, viewHolder.iv_photo, mOptions);

            //选中
            viewHolder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing all flags before marking one enforces single choice; repeated taps
                    // on one item keep it checked.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).isCheck = false;
                    }
                    select.clear();
                    list.get(position).isCheck = true;
                    select.add(list.get(position));
                    txtNotice.setText("已选择"+select.size()+"张");
                    // Redraws the grid so only the tapped cell shows the check icon.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }


        class ViewHolder {
            RelativeLayout rl_photo;
            ImageView iv_isCheck;//是否选中
            ImageView iv_photo;//图片
        }
    }
}
